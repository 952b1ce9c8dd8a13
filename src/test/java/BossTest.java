/*
 * Plays stage 1 with the cheat on, so hits cost no life, until its boss appears, then watches the
 * boss object's fields by name. The boss must slide in from the right without losing health, then
 * fire and take damage until it dies. It explodes and the stage clears, the clear screen's bonus
 * sums and coin gain must add up, and -6 loads stage 2. One 200-second deadline covers the search
 * loop and both fight loops.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 10 and 11: at the end of stage 1's script its boss slides in, fires, takes damage only once
 * in, explodes over 40 frames; the stage clears with a bonus, and -6 loads stage 2.
 */
public class BossTest {
    /**
     * Set once localBoss first appears, and read by both helpers below.
     */
    private static Object boss;

    /**
     * Goes through Number, so any numeric field type of the boss reads as an int.
     */
    private static int boss(String field) {
        return ((Number) Play.get(boss, field)).intValue();
    }

    private static boolean bossIs(String flag) {
        return ((Boolean) Play.get(boss, flag)).booleanValue();
    }

    @Test
    public void bossFightClearsTheStage() {
        Play.toMenu();
        Play.cheat();
        Play.activateFromMenu();
        Play.key(-6);
        Play.waitState(8);

        long end = System.currentTimeMillis() + 200000;
        while (Play.get("localBoss") == null && System.currentTimeMillis() < end) {
            Play.fight();
            Play.pause(10);
        }
        assertEquals(Boolean.TRUE, Play.get("isBossStage"));
        boss = Play.get("localBoss");
        assertTrue(Play.paint().images.contains(Play.get(boss, "sprite")));
        int x = boss("centerX");
        boolean fired = false, hurt = false;
        while (!bossIs("entered") && System.currentTimeMillis() < end) {
            Play.fight();
            // centerX must never grow during the slide-in.
            assertTrue("it slides in from the right", boss("centerX") <= x);
            x = boss("centerX");
            // 5000 is the starting health; the fight loop below treats any lower value as a hit.
            assertEquals("no damage before it is in", 5000, boss("health"));
            Play.pause(10);
        }
        while (bossIs("alive") && System.currentTimeMillis() < end) {
            Play.fight();
            fired |= Play.count("active") > 0;
            hurt |= boss("health") < 5000;
            Play.pause(10);
        }
        Play.letGo();
        assertTrue("the boss fires", fired);
        assertTrue("the boss takes damage", hurt);
        // Health must go below zero, not just reach it.
        assertTrue(boss("health") < 0);
        int score = Play.num("score");
        assertTrue(score >= 10000);
        // the explosion runs 40 frames, then the stage is cleared
        assertTrue(bossIs("dying"));
        assertTrue(Play.within(5000, "stageCleared", Boolean.TRUE));
        // At least 39 matches an explosion counted over frames 0 to 39.
        assertTrue(boss("explosionFrame") >= 39);
        assertTrue(Play.showsSoon("目标完成!"));
        int money = Play.num("coins");
        Play.waitState(12);
        assertNull(Play.get("localBoss"));
        Play.Screen clear = Play.paint();
        assertTrue(clear.shows("祝贺指挥官"));
        assertTrue(clear.shows("战役胜利"));
        int total = Play.num("stageTotal");
        assertEquals(Play.num("itemScore") + Play.num("levelBonus") + Play.num("lifeBonus"), total);
        // Each bonus has its own range: the level bonus must lie between 100 and 200.
        assertTrue(Play.num("levelBonus") >= 100 && Play.num("levelBonus") <= 200);
        // Bound for the life bonus: with the cheat's 4 lives, 200 − 80 = 120, so anything from 80
        // to 120 passes.
        int life = 4 * 50 - Play.num("lives") * 20;
        assertTrue(Play.num("lifeBonus") <= life && Play.num("lifeBonus") >= life - 40);
        // Coins grow by a tenth of the total, rounded down: a total of 1234 adds 123.
        assertEquals(money + total / 10, Play.num("coins"));

        Play.key(-6);
        // State 14 is the loading screen, then state 8 is the battle on the next stage.
        Play.waitState(14);
        Play.waitState(8);
        assertEquals(2, Play.num("stageIndex"));
        assertFalse(((Boolean) Play.get("stageCleared")).booleanValue());
    }
}
