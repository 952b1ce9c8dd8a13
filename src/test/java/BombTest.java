import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: bombs clear the enemy shots, fire bomb shots and shield the plane; absorbed shots make bombs. */
public class BombTest {
    private static int bombShots() {
        boolean[] used = (boolean[]) Play.get("playerShotActive");
        int[] type = (int[]) Play.get("playerShotType");
        int n = 0;
        for (int i = 0; i < used.length; i++) {
            if (used[i] && type[i] == 5) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void bombsClearShootAndShieldAndAbsorbedShotsChargeANewOne() {
        Play.toMenu();
        // with the cheat a hit costs no life, so the plane can wait for the charge
        Play.cheat();
        Play.activateFromMenu();
        Play.key(-6);
        Play.waitState(8);

        Play.Screen hud = Play.paint();
        assertTrue(hud.shows("第 1 关"));
        assertTrue(hud.shows("" + Play.num("score")));
        assertTrue(hud.images.contains(Play.get("lifeIconImage")));
        assertTrue(hud.images.contains(Play.get("hudBar")));
        // lives in the glyph strip, bombs as icons
        assertTrue(hud.images.contains(Play.get("fontImage")));
        boolean icons = false;
        for (int i = 0; i < 3; i++) {
            // the bomb icons blink: one phase in six shows none
            Play.Screen s = Play.paint();
            icons |= s.images.contains(Play.get("bombIcon0Image")) || s.images.contains(Play.get("bombIcon1Image"));
        }
        assertTrue(icons);

        long end = System.currentTimeMillis() + 20000;
        // Waits until enemy shots are out and the plane is in play and unshielded, so each bomb
        // has shots to clear.
        while ((Play.count("active") == 0 || Play.num("invulnerableTimer") > 0 || Boolean.FALSE.equals(Play.get("playing")))
                && System.currentTimeMillis() < end) {
            Play.pause(5);
        }
        assertTrue(Play.count("active") > 0);
        // -5, 5 and 0 all drop a bomb.
        int[] keys = { -5, 53, 48 };
        for (int i = 0; i < keys.length; i++) {
            boolean[] active = (boolean[]) Play.afterPress(keys[i], "active");
            for (int k = 0; k < active.length; k++) {
                assertTrue("shots are cleared", !active[k]);
            }
            // From four bombs each press spends one: 3, 2, 1.
            assertEquals(3 - i, Play.num("bombCount"));
            assertTrue(Play.num("invulnerableTimer") > 0);
        }
        assertTrue(bombShots() > 0);
        Play.pause(500);
        // Half a second of bomb shots leaves no enemy alive.
        assertEquals(-1, Play.enemy());

        // sit behind the converter in the way of enemy shots until sixteen are absorbed
        int charge = 1, bombs = Play.num("bombCount");
        boolean converted = false, charged = false;
        end = System.currentTimeMillis() + 150000;
        while (!converted && System.currentTimeMillis() < end) {
            int nowBombs = Play.num("bombCount"), nowCharge = Play.num("bombCharge");
            charged |= nowCharge == charge + 40;
            // The charge starts at 1 and gains 40 per absorbed shot: 1 + 15 * 40 = 601, so the
            // sixteenth makes a bomb and resets it to 1.
            converted = nowBombs == bombs + 1 && charge >= 601 && nowCharge == 1;
            if (nowBombs == 4 && Boolean.TRUE.equals(Play.get("playing"))) {
                // full again after a respawn: spend one so the charge counts
                Play.key(-5);
                nowBombs = Play.num("bombCount");
                nowCharge = Play.num("bombCharge");
            }
            bombs = nowBombs;
            charge = nowCharge;
            boolean[] active = (boolean[]) Play.get("active");
            int[] x = (int[]) Play.get("shotX");
            int[] y = (int[]) Play.get("shotY");
            int px = Play.num("playerX"), target = 104, nearest = 999;
            for (int i = 0; i < 100; i++) {
                // Follows the nearest enemy shot more than 30 right of the plane; with none it
                // waits at height 104.
                if (active[i] && x[i] / 10 > px + 30 && x[i] / 10 - px < nearest) {
                    nearest = x[i] / 10 - px;
                    target = y[i] / 10;
                }
            }
            // Holds x 20 and moves to that shot's height, so the shot runs into the plane.
            Play.steer(20, target);
            Play.pause(10);
        }
        Play.letGo();
        assertTrue("an absorbed shot adds 40 to the charge", charged);
        assertTrue("sixteen absorbed shots make a bomb", converted);
    }
}
