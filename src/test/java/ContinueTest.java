/*
 * Checks continue before and after a save. With no save it is refused and the question screen
 * stays put. After a save made from the in-game menu, the seven saved values come back in record
 * order, both in the running game and in a freshly loaded game. The "LD" record is read as soon as
 * the save is made, so later play cannot change what is compared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: continue is refused without a save, and loads the saved game after one. */
public class ContinueTest {
    @Test
    public void continueNeedsASaveThenLoadsIt() throws Exception {
        Play.activate();
        // Down moves the question's cursor to continue, index 1.
        Play.key(-2);
        assertEquals(1, Play.num("confirmCursor"));
        assertTrue(Play.paint().shows("提示:没有记录!"));
        Play.key(-6);
        Play.pause(500);
        // Without a save, -6 leaves the game on the question screen, state 232.
        assertEquals(232, Play.state());

        Play.key(-1);
        Play.key(-6);
        Play.waitState(8);
        // Lets the battle run before -6 opens the in-game menu, state 116.
        Play.pause(2000);
        Play.key(-6);
        Play.waitState(116);
        Play.key(-2);
        Play.key(-6);
        Play.waitState(234);
        // Read here, before anything else can write the record.
        byte[] saved = Play.record("LD");
        Play.key(-7);
        Play.waitState(116);
        // Three downs reach the entry that leaves through state 103 back to the menu.
        Play.keys(-2, -2, -2);
        Play.key(-6);
        Play.waitState(103);
        Play.key(-6);
        Play.waitState(2);

        Play.key(-6);
        Play.waitState(232);
        Play.key(-2);
        assertFalse(Play.paint().shows("提示:没有记录!"));
        Play.key(-6);
        Play.waitState(8);
        // Same order as the first seven bytes of "LD": coins, weapon level, weapon type, selected
        // stage, stage index, lives, bombs.
        int[] now = { Play.num("coins"), Play.num("weaponLevel"), Play.num("weaponType"),
                Play.num("selectedStage"), Play.num("stageIndex"), Play.num("lives"),
                Play.num("bombCount") };
        for (int i = 0; i < now.length; i++) {
            assertEquals(saved[i], now[i]);
        }
        assertEquals(1, now[4]);

        // the next start of the game reads the same values from "LD"
        Object next = Play.freshGame();
        String[] names = { "coins", "weaponLevel", "weaponType", "selectedStage", "stageIndex", "lives", "bombCount" };
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], saved[i], ((Number) Play.get(next, names[i])).intValue());
        }
        // The fresh game also knows a save exists, which is what lets continue through.
        assertEquals(Boolean.TRUE, Play.get(next, "gameSaved"));
    }
}
