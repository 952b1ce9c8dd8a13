import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 16, the cheat: typed on the help screen, it makes a hit cost no life. */
public class CheatTest {
    @Test
    public void withTheCheatAHitCostsNoLife() {
        Play.toMenu();
        Play.cheat();
        assertEquals(Boolean.TRUE, Play.get("cheatEnabled"));
        Play.activateFromMenu();
        Play.key(-6);
        Play.waitState(8);
        // Two hits in a row, each leaving lives at 4, so one hit that happened to cost nothing
        // can't pass alone.
        for (int hits = 0; hits < 2; hits++) {
            assertTrue(Play.within(30000, "playing", Boolean.FALSE));
            assertEquals(4, Play.num("lives"));
            assertTrue(Play.within(5000, "playing", Boolean.TRUE));
        }
    }
}
