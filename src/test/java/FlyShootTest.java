import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 6: the stage scrolls, the plane flies within the play area, its gun fires and kills. */
public class FlyShootTest {
    /** Holds a key until the field reaches the bound (a death only delays it), then checks it stays. */
    private static void fly(int key, String field, int bound) {
        // Held, not pressed, so the plane keeps moving until the bound.
        Play.display().keyPressed(key);
        long end = System.currentTimeMillis() + 15000;
        while (Play.num(field) != bound && System.currentTimeMillis() < end) {
            Play.pause(20);
        }
        Play.pause(200);
        // a left step may show before paint clamps x back to 20: wait for a settled frame
        assertTrue(field + " is " + Play.num(field), Play.within(500, field, Integer.valueOf(bound)));
        Play.display().keyReleased(key);
        Play.pause(60);
    }

    @Test
    public void planeFliesWithinBoundsAndTheGunKills() {
        Play.battle();
        int scroll = Play.num("scrollX");
        Play.pause(300);
        assertTrue(Play.num("scrollX") != scroll);
        // the gun fires by itself
        assertTrue(Play.count("playerShotActive") > 0);

        // Bounds are y 7 to 201 and x 20 to 173; the arrows and 2, 6, 8, 4 move the same way.
        fly(-1, "playerY", 7);
        fly(-4, "playerX", 173);
        fly(-2, "playerY", 201);
        fly(-3, "playerX", 20);
        fly(50, "playerY", 7);
        fly(54, "playerX", 173);
        fly(56, "playerY", 201);
        fly(52, "playerX", 20);

        // hunt enemies: shots take hit points, and at none the enemy dies and scores
        int[] spawnHp = { 0, 2, 2, 20, 20, 20, 24, 50, 30, 2 };
        int score = 0;
        boolean shotDown = false;
        long end = System.currentTimeMillis() + 60000;
        while (!shotDown && System.currentTimeMillis() < end) {
            int hurt = -1;
            // read before the scan, so a kill during it still counts as a rise
            score = Play.num("score");
            Play.hunt();
            boolean[] alive = (boolean[]) Play.get("enemyAlive");
            int[] hp = (int[]) Play.get("enemyHealth");
            int[] kind = (int[]) Play.get("enemyType");
            for (int i = 0; i < 20; i++) {
                if (alive[i] && hp[i] < spawnHp[kind[i]]) {
                    hurt = i;
                }
            }
            Play.pause(5);
            if (hurt < 0) {
                continue;
            }
            // Stays on that one enemy until it is gone, by kill or by leaving the screen.
            while (((boolean[]) Play.get("enemyAlive"))[hurt] && System.currentTimeMillis() < end) {
                Play.hunt(hurt);
                Play.pause(5);
            }
            // one that flew off the screen keeps its timer at 99: hunt another
            shotDown = ((int[]) Play.get("enemyBlastFrame"))[hurt] < 18;
        }
        Play.letGo();
        assertTrue("a hurt enemy was shot down", shotDown);
        assertTrue("and it scored", Play.num("score") > score);
    }
}
