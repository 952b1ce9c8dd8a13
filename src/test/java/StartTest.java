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
        assertTrue(Play.paint().images.contains(Play.get("splashImage")));
        Play.waitState(254);
        Play.key(-6);
        // the music player is made before musicEnabled is set, which can take a while
        Play.waitFor("musicEnabled", Boolean.TRUE);
        Play.Screen cover = Play.paint();
        assertTrue(cover.images.contains(Play.get("coverImage")));
        assertTrue(Play.get("bgmPlayer") != null);
        Play.waitFor("blinkedOnce", Boolean.TRUE);
        assertEquals(254, Play.state());
        Play.key(-5);
        Play.waitState(2);
        Play.Screen menu = Play.paint();
        assertTrue(menu.images.contains(Play.get("backgroundImage")));
        // the frame overlay is drawn last, over the whole screen
        assertSame(Play.get("frameOverlayImage"), menu.images.get(menu.images.size() - 1));
        // it covers the margins around the play area at (72, 16), which stays in view
        int[] px = new int[6];
        int[][] at = { { 0, 0 }, { 71, 100 }, { 248, 100 }, { 100, 15 }, { 100, 224 }, { 160, 120 } };
        for (int i = 0; i < px.length; i++) {
            menu.image.getRGB(px, i, 1, at[i][0], at[i][1], 1, 1);
        }
        assertTrue(px[0] >>> 24 == 0xff && px[0] != 0xffffffff && px[0] != px[5]);
        assertEquals(px[0], px[1]);
        assertEquals(px[0], px[2]);
        assertEquals(px[0], px[3]);
        assertEquals(px[0], px[4]);
        assertFalse(menu.images.contains(null));
    }
}
