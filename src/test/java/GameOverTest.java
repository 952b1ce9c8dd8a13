/*
 * Lets the plane sit idle in stage 1 without the cheat until hits use up every life. It answers
 * the continue question twice: -6 refills lives and bombs to 4 and stays on stage 1, and -7 goes
 * back to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: with no lives left the game asks to continue; -6 refills and goes on, -7 leaves. */
public class GameOverTest {
    @Test
    public void continueRefillsThenBackLeaves() {
        Play.battle();
        assertTrue(Play.within(90000, "lives", Integer.valueOf(0)));
        // Gives the game time to draw the question; the state stays 8 while it is shown.
        Play.pause(1500);
        Play.Screen over = Play.paint();
        assertTrue(over.shows("游戏结束"));
        assertTrue(over.shows("是否继续游戏?"));
        assertEquals(8, Play.state());
        Play.key(-6);
        assertTrue(Play.within(5000, "lives", Integer.valueOf(4)));
        Play.waitState(8);
        assertEquals(Boolean.TRUE, Play.get("playing"));
        assertEquals(4, Play.num("bombCount"));
        assertEquals(1, Play.num("stageIndex"));

        assertTrue(Play.within(90000, "lives", Integer.valueOf(0)));
        Play.key(-7);
        Play.waitState(2);
    }
}
