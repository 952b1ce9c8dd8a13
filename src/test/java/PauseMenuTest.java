import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: the pause menu resumes, saves, opens help and music settings and leaves the game. */
public class PauseMenuTest {
    /** Opens pause menu entry n from the battle's pause menu and waits for its screen. */
    private static void open(int entry, int screen) {
        Play.select("pauseMenuCursor", entry);
        Play.key(-6);
        Play.waitState(screen);
    }

    @Test
    public void pauseMenuEntries() throws Exception {
        Play.battle();
        Play.key(-6);
        Play.waitState(116);
        Play.Screen menu = Play.paint();
        assertTrue(menu.shows("继续游戏"));
        assertTrue(menu.shows("回主菜单"));
        int tick = Play.num("tickCount");
        Play.pause(300);
        assertEquals(tick, Play.num("tickCount"));
        open(0, 8);

        Play.key(-6);
        Play.waitState(116);
        open(1, 234);
        assertTrue(Play.paint().shows("保存成功"));
        byte[] saved = Play.record("LD");
        assertEquals(10, saved.length);
        assertEquals(1, saved[4]);
        assertEquals(1, saved[9]);
        Play.key(-7);
        Play.waitState(116);

        open(2, 10);
        Play.key(-7);
        Play.waitState(116);
        open(3, 227);
        Play.key(-7);
        Play.waitState(116);

        open(4, 103);
        assertTrue(Play.paint().shows("确认回菜单"));
        Play.key(-7);
        Play.waitState(116);
        open(4, 103);
        Play.key(-6);
        Play.waitState(2);
    }
}
