import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11, the end: clearing stage 4 shows the all-clear screen, and -6 goes back to the menu. */
public class AllClearTest {
    private static int n(Object o, String field) {
        return ((Number) Play.get(o, field)).intValue();
    }

    /**
     * In the middle third of its health boss 4 fires shots of kind 3 at the plane: counts those
     * just fired, checking that each flies towards the plane.
     */
    private static int aimedShots() {
        Object boss = Play.get("localBoss");
        // With integer division 26000 / 3 is 8666 and times 2 is 17332: only in that health band
        // does the boss aim.
        if (boss == null || n(boss, "health") >= 26000 / 3 * 2 || n(boss, "health") < 26000 / 3) {
            return 0;
        }
        boolean[] active = (boolean[]) Play.get("active");
        int[] kind = (int[]) Play.get("shotKind");
        int[] x = (int[]) Play.get("shotX");
        int[] y = (int[]) Play.get("shotY");
        int[] vx = (int[]) Play.get("shotVx");
        int[] vy = (int[]) Play.get("shotVy");
        // Shots leave 20 left of the boss centre.
        int bx = n(boss, "centerX") - 20, by = n(boss, "centerY");
        int px = Play.num("playerX"), py = Play.num("playerY"), seen = 0;
        for (int i = 0; i < active.length; i++) {
            // Shot positions are ten times screen units; only shots within 4 of the muzzle count
            // as just fired.
            if (active[i] && kind[i] == 3 && Math.abs(x[i] / 10 - bx) <= 4 && Math.abs(y[i] / 10 - by) <= 4) {
                assertTrue(vx[i] < 0 == px < bx);
                // Near the boss's own height vy may point either way, so its sign is checked only
                // beyond 20.
                if (Math.abs(py - by) > 20) {
                    assertTrue(vy[i] < 0 == py < by);
                }
                seen++;
            }
        }
        return seen;
    }

    /** Spawn pattern 9 sends a kind 7 sprite up from below the play area, to stop at y 171. */
    private static boolean risen() {
        boolean[] alive = (boolean[]) Play.get("enemyAlive");
        int[] kind = (int[]) Play.get("enemyType");
        int[] y = (int[]) Play.get("enemyY");
        for (int i = 0; i < alive.length; i++) {
            if (alive[i] && kind[i] == 7 && y[i] > 170 && y[i] < 228) {
                return true;
            }
        }
        return false;
    }

    /** Once in, boss 4 swings between x 185 and 165: counts its legs, left, back, left again. */
    private static int swing(int legs) {
        Object boss = Play.get("localBoss");
        if (boss == null || !((Boolean) Play.get(boss, "entered")).booleanValue()) {
            return legs;
        }
        int x = n(boss, "centerX");
        // Legs count only in order: reach 165, back to 185, then below 180 again.
        return legs == 0 && x == 165 || legs == 1 && x == 185 || legs == 2 && x < 180 ? legs + 1 : legs;
    }

    @Test
    public void clearingStageFourEndsTheCampaign() throws Exception {
        Play.activate();
        // a game saved at stage 4 with the laser at level 4
        Play.restartWith(new byte[] { 0, 4, 2, 0, 4, 4, 4, 0, 0, 1 });
        Play.cheat();
        Play.continueSaved();
        assertEquals(4, Play.num("stageIndex"));
        long end = System.currentTimeMillis() + 600000;
        int aimed = 0, legs = 0;
        boolean rose = false;
        // State 8 is the battle; the clear leaves it for 13, else the loop ends after ten minutes.
        while (Play.state() == 8 && System.currentTimeMillis() < end) {
            Play.fight();
            aimed += aimedShots();
            rose |= risen();
            legs = swing(legs);
            Play.pause(10);
        }
        Play.letGo();
        assertTrue("the boss aims at the plane", aimed > 0);
        assertTrue("pattern 9 rises from below", rose);
        assertEquals("the boss swings", 3, legs);
        assertEquals(13, Play.state());
        Play.Screen all = Play.paint();
        assertTrue(all.images.contains(Play.get("allClearImage")));
        assertTrue(all.shows("确定"));
        Play.key(-6);
        Play.waitState(2);
        assertEquals(Boolean.FALSE, Play.get("gameStarted"));
    }
}
