/*
 * Runs several menu tests on one game that reaches the menu once. Each test starts on state 2 and
 * has to finish there, or the next test's wait fails. They cover the cursor wrap over five
 * entries, the screen each entry opens, the music player's life, the help screen's cheat sequence,
 * the about screen and the pause when the canvas is hidden.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2, 15, 16, 17 and 19: the main menu and the screens it opens; each test ends on the menu. */
public class MenuTest {
    @BeforeClass
    public static void start() {
        Play.toMenu();
    }

    /**
     * Every test relies on this wait, so a test that strands the game elsewhere breaks the ones
     * after it.
     */
    @Before
    public void onMenu() {
        Play.waitState(2);
    }

    @Test
    public void arrowWrapsAndEachEntryOpensItsScreen() {
        Play.select("mainMenuCursor", 0);
        // Up from entry 0 wraps to 4, down from 4 wraps to 0, and four downs from 0 reach 4.
        Play.key(-1);
        assertEquals(4, Play.num("mainMenuCursor"));
        Play.key(-2);
        assertEquals(0, Play.num("mainMenuCursor"));
        Play.keys(-2, -2, -2, -2);
        assertEquals(4, Play.num("mainMenuCursor"));

        // Three arrays indexed by entry − 1: the state each entry opens, the key that opens it and
        // the key that closes it. Entry 2 opens with -5 and entry 3 with 53, so the other open
        // keys are checked too.
        int[] screens = { 227, 10, 3, 226 };
        int[] openKeys = { -6, -5, 53, -6 };
        int[] backKeys = { -7, -7, -7, -6 };
        for (int entry = 1; entry <= 4; entry++) {
            Play.select("mainMenuCursor", entry);
            Play.key(openKeys[entry - 1]);
            Play.waitState(screens[entry - 1]);
            Play.key(backKeys[entry - 1]);
            Play.waitState(2);
        }
        // Entry 0 in a game that isn't activated opens the activation screen, answered unpaid
        // here.
        Play.select("mainMenuCursor", 0);
        Play.key(-6);
        assertTrue(Play.waitScreen(InfoScreen.class) instanceof InfoScreen);
        ((InfoScreen) Play.current()).commandAction(null, Play.current());
        assertSame(Play.game, Play.waitScreen(GameWorld.class));
        // the billing screen hid the game, so it waits for a key
        assertEquals(1230, Play.state());
        Play.key(-5);
    }

    @Test
    public void musicSettingsPlayInALoopAndStop() throws Exception {
        Play.select("mainMenuCursor", 1);
        Play.key(-6);
        Play.waitState(227);
        Play.Screen settings = Play.paint();
        assertTrue(settings.shows("音乐设置"));
        // -6 on the settings screen turns the music on and -7 turns it off.
        Play.key(-6);
        Play.waitState(2);
        Player player = (Player) Play.get("bgmPlayer");
        assertEquals(Player.STARTED, player.getState());
        // 1.mid lasts two seconds: still playing after it, so it loops
        Play.pause(2500);
        assertEquals(Player.STARTED, player.getState());

        Play.select("mainMenuCursor", 1);
        Play.key(-6);
        Play.waitState(227);
        Play.key(-7);
        Play.waitState(2);
        // Turning music off both closes the player and clears the field.
        assertNull(Play.get("bgmPlayer"));
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void helpListsTheControlsAndTheKeySequenceSetsTheCheat() {
        Play.select("mainMenuCursor", 2);
        Play.key(-6);
        Play.waitState(10);
        Play.Screen help = Play.paint();
        assertTrue(help.shows("操作方法"));
        assertTrue(help.shows("右软键:返回"));
        assertFalse(((Boolean) Play.get("cheatEnabled")).booleanValue());
        // a wrong key starts the sequence over
        Play.keys(50, 50, 56, 54);
        assertFalse(((Boolean) Play.get("cheatEnabled")).booleanValue());
        // The cheat only switches on after the whole sequence is typed from its start.
        Play.keys(50, 50, 56, 56, 52, 54, 52, 54, 53);
        assertTrue(((Boolean) Play.get("cheatEnabled")).booleanValue());
        Play.key(-7);
        Play.waitState(2);
    }

    @Test
    public void aboutListsTheCredits() {
        Play.select("mainMenuCursor", 3);
        Play.key(-6);
        Play.waitState(3);
        Play.Screen about = Play.paint();
        assertTrue(about.shows("关于"));
        assertTrue(about.shows("service@studio.example"));
        Play.key(-7);
        Play.waitState(2);
    }

    @Test
    public void hiddenScreenPausesAndStopsTheMusicUntilAKey() {
        Play.select("mainMenuCursor", 1);
        Play.key(-6);
        Play.waitState(227);
        Play.key(-6);
        Play.waitState(2);
        assertTrue(Play.get("bgmPlayer") != null);

        // Showing another screen hides the canvas; the game goes to state 1230 and lets the music
        // player go.
        Display display = Display.getDisplay(Play.midlet);
        display.setCurrent(new Form("call"));
        Play.waitState(1230);
        assertNull(Play.get("bgmPlayer"));
        display.setCurrent(Play.midlet.mc);
        Play.waitScreen(GameWorld.class);
        Play.Screen paused = Play.paint();
        assertTrue(paused.shows("游戏暂停"));
        assertTrue(paused.shows("按任意键返回"));
        // Any key leaves the pause, and the music comes back because it was on when the canvas was
        // hidden.
        Play.key(-2);
        Play.waitState(2);
        assertEquals(Player.STARTED, ((Player) Play.get("bgmPlayer")).getState());
    }
}
