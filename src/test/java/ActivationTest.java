/*
 * Takes a fresh game to the menu, opens the activation screen twice and answers unpaid each time,
 * checking that the game stays locked and writes no "LD1" record. It then answers paid and checks
 * the flag and its stored byte. Last, it loads a new game instance to see the flag read back at
 * start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Job 3: the game is locked until the billing screen answers paid. */
public class ActivationTest {
    @Test
    public void unpaidStaysLockedPaidUnlocksAndTheFlagIsReadBack() throws Exception {
        Play.toMenu();
        // Checked through a freshly started game, so it reflects what "LD1" holds and not the
        // static field in this test's class loader.
        assertFalse(activatedAtNextStart());
        // Two unpaid rounds show that a refusal neither sticks nor writes anything; each round has
        // to end back on state 2.
        for (int tries = 0; tries < 2; tries++) {
            Play.key(-6);
            InfoScreen info = (InfoScreen) Play.waitScreen(InfoScreen.class);
            assertEquals("进入游戏前需要进行游戏正版激活，激活", ((StringItem) info.get(0)).getText());
            // the player's soft key: the stand-in answers unpaid
            info.commandAction(null, info);
            assertSame(Play.game, Play.waitScreen(GameWorld.class));
            // -5 wakes the game from the paused state it entered while the activation screen hid
            // it, and it returns to the menu.
            Play.key(-5);
            Play.waitState(2);
            assertFalse(ActivationListener.activated);
            assertNull(Play.record("LD1"));
        }

        Play.key(-6);
        ((InfoScreen) Play.waitScreen(InfoScreen.class)).answer(true);
        assertTrue(ActivationListener.activated);
        // The flag is stored as a single byte, 1 for activated.
        assertArrayEquals(new byte[] { 1 }, Play.record("LD1"));
        Play.waitScreen(GameWorld.class);
        Play.key(-5);
        Play.waitState(2);
        // Once activated, -6 on the menu reaches state 232 instead of the activation screen.
        Play.key(-6);
        Play.waitState(232);
        // the next start reads the flag back from "LD1"
        assertTrue(activatedAtNextStart());
    }

    /**
     * Loading ActivationListener through the new game's class loader gives that loader's own copy
     * of the static flag. Because a different loader means a different runtime package, the
     * package-private field needs setAccessible; getBoolean takes null because the field is
     * static.
     */
    private static boolean activatedAtNextStart() throws Exception {
        ClassLoader next = Play.freshGame().getClass().getClassLoader();
        java.lang.reflect.Field activated = next.loadClass("ActivationListener").getDeclaredField("activated");
        activated.setAccessible(true);
        return activated.getBoolean(null);
    }
}
