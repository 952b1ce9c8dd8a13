import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 11, the end: clearing stage 4 shows the all-clear screen, and -6 goes back to the menu. */
public class AllClearTest {
    @Test
    public void clearingStageFourEndsTheCampaign() throws Exception {
        Play.activate();
        // a game saved at stage 4 with the laser at level 4
        Play.restartWith(new byte[] { 0, 4, 2, 0, 4, 4, 4, 0, 0, 1 });
        Play.cheat();
        Play.continueSaved();
        assertEquals(4, Play.num("stageIndex"));
        long end = System.currentTimeMillis() + 600000;
        while (Play.state() == 8 && System.currentTimeMillis() < end) {
            Play.fight();
            Play.pause(10);
        }
        Play.letGo();
        assertEquals(13, Play.state());
        Play.Screen all = Play.paint();
        assertTrue(all.images.contains(Play.get("buttonImage")));
        assertTrue(all.shows("确定"));
        Play.key(-6);
        Play.waitState(2);
        assertEquals(Boolean.FALSE, Play.get("gameStarted"));
    }
}
