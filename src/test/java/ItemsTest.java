import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: a picked-up item raises the weapon level or switches the weapon; at level 4 it scores 1000. */
public class ItemsTest {
    /** The first item on screen, of any kind or only of those that raise the level; or -1. */
    private static int target(boolean raisingOnly) {
        boolean[] item = (boolean[]) Play.get("itemActive");
        int[] kind = (int[]) Play.get("itemKind");
        int[] y = (int[]) Play.get("itemY");
        for (int i = 0; i < item.length; i++) {
            // Kind 0 or the weapon's own kind (type + 1) raises the level; only items above y 200
            // are chased.
            if (item[i] && y[i] < 200 && (!raisingOnly || kind[i] == 0 || kind[i] == Play.num("weaponType") + 1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the plane alive while it waits for an item: flies level with the enemies that carry
     * one (variant 0), else waits low, and bombs any enemy that comes close.
     */
    private static void guard() {
        boolean[] alive = (boolean[]) Play.get("enemyAlive");
        int[] variant = (int[]) Play.get("enemyDrop");
        int[] x = (int[]) Play.get("enemyX");
        int[] y = (int[]) Play.get("enemyY");
        int px = Play.num("playerX"), py = Play.num("playerY"), ty = 120;
        for (int i = 0; i < alive.length; i++) {
            // The last carrier left of x 170 sets the height to fly at; otherwise 120.
            if (alive[i] && variant[i] == 0 && x[i] < 170) {
                ty = y[i] + 10;
            }
            // Bombs only with one in hand and the plane not already shielded.
            if (alive[i] && Math.abs(x[i] - px) < 60 && Math.abs(y[i] - py + 10) < 45 && Play.num("invulnerableTimer") == 0
                    && Play.num("bombCount") > 0) {
                Play.key(-5);
            }
        }
        Play.steer(20, ty);
    }

    /** Flies to items until one is picked up; returns its kind, or -1 on time-out. */
    private static int pickUp(long end, boolean raisingOnly) {
        int picked = Play.num("itemScore"), kind = -1;
        // itemScore rises on each pick-up, so its change marks one.
        while (Play.num("itemScore") == picked && System.currentTimeMillis() < end) {
            int i = target(raisingOnly);
            if (i >= 0) {
                kind = ((int[]) Play.get("itemKind"))[i];
                Play.steer(((int[]) Play.get("itemX"))[i], ((int[]) Play.get("itemY"))[i]);
            } else if (raisingOnly) {
                guard();
            } else {
                Play.hunt();
            }
            Play.pause(5);
        }
        // The kind returned is that of the item last steered to.
        return Play.num("itemScore") > picked ? kind : -1;
    }

    @Test
    public void itemsRaiseTheLevelOrSwitchTheWeapon() throws Exception {
        Play.battle();
        boolean switched = false, raised = false;
        long end = System.currentTimeMillis() + 90000;
        while (!(switched && raised) && System.currentTimeMillis() < end) {
            int type = Play.num("weaponType"), level = Play.num("weaponLevel");
            int kind = pickUp(end, false);
            // A time-out, or a pick-up while the plane is down, tells nothing about the weapon.
            if (kind < 0 || Boolean.FALSE.equals(Play.get("playing"))) {
                continue;
            }
            if (kind == 0 || kind == type + 1) {
                assertEquals(type, Play.num("weaponType"));
                assertEquals(level + 1, Play.num("weaponLevel"));
                raised = true;
            } else {
                assertEquals(kind - 1, Play.num("weaponType"));
                assertEquals(level, Play.num("weaponLevel"));
                switched = true;
            }
        }
        assertTrue("an item switched the weapon", switched);
        assertTrue("an item raised the level", raised);

        // at level 4 a pick-up of the weapon's own kind scores 1000 instead
        boolean scored = false;
        for (int tries = 0; tries < 4 && !scored; tries++) {
            // Gun at level 4 on stage 1; up to four tries, each ending once the level is no longer
            // 4.
            Play.restartWith(new byte[] { 0, 4, 0, 0, 1, 4, 4, 0, 0, 1 });
            Play.continueSaved();
            end = System.currentTimeMillis() + 60000;
            while (!scored && Play.num("weaponLevel") == 4 && System.currentTimeMillis() < end) {
                int type = Play.num("weaponType"), score = Play.num("score");
                int kind = pickUp(end, true);
                // A raising kind picked at level 4 keeps the level and must add at least 1000 to
                // the score.
                if ((kind == 0 || kind == type + 1) && Play.num("weaponLevel") == 4) {
                    assertTrue(Play.num("score") >= score + 1000);
                    scored = true;
                }
            }
        }
        Play.letGo();
        assertTrue("at level 4 an item scores 1000", scored);
    }
}
