import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: a new game resets the save, loads stage 1 behind the loading strip and starts the battle. */
public class NewGameTest {
    @Test
    public void newGameResetsTheSaveAndStartsStageOne() throws Exception {
        Play.activate();
        // Once activated the confirm cursor starts at 0, new game.
        assertEquals(0, Play.num("confirmCursor"));
        Play.key(-6);
        // State 14 shows the first loading image before the battle (8).
        Play.waitState(14);
        assertTrue(Play.paint().images.contains(((Object[]) Play.get("loadingImages"))[0]));
        // money 0, weapon level 1, gun, stage 0, four lives and bombs, no save
        assertArrayEquals(new byte[] { 0, 1, 0, 0, 0, 4, 4, 0, 0, 0 }, Play.record("LD"));
        Play.waitState(8);
        // The save holds stage 0, but play starts at stageIndex 1.
        assertEquals(1, Play.num("stageIndex"));
        assertEquals(4, Play.num("lives"));
        assertEquals(4, Play.num("bombCount"));
        assertEquals(0, Play.num("score"));
        assertEquals(0, Play.num("weaponType"));
        assertEquals(1, Play.num("weaponLevel"));
        assertTrue(Play.paint().shows("第 1 关"));
    }
}
