import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: splash, sound question, cover, then the main menu, on the 320x240 screen. */
public class StartTest {
    @Test
    public void splashSoundQuestionCoverMenu() {
        Play.start();
        assertSame(Play.game, Play.current());
        assertEquals(176, Play.state());
        // the splash image loads on the first paint; the second draws the one kept
        Play.paint();
        assertTrue(Play.paint().images.contains(Play.get("iconImage")));
        Play.waitState(254);
        Play.key(-6);
        Play.pause(300);
        Play.Screen cover = Play.paint();
        assertTrue(cover.images.contains(Play.get("hudImage")));
        assertTrue(Play.get("bgmPlayer") != null);
        Play.waitFor("blinkedOnce", Boolean.TRUE);
        assertEquals(254, Play.state());
        Play.key(-5);
        Play.waitState(2);
        Play.Screen menu = Play.paint();
        assertTrue(menu.images.contains(Play.get("backgroundImage")));
        // the frame overlay is drawn last, over the whole screen
        assertSame(Play.get("cursorImage"), menu.images.get(menu.images.size() - 1));
        assertFalse(menu.images.contains(null));
    }
}
