import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the script brings waves that fly and fire; a hit costs a life; the plane comes back. */
public class EnemiesTest {
    @Test
    public void wavesFlyAndFireAndAHitCostsALife() {
        Play.battle();
        int script = Play.num("scriptIndex");
        long end = System.currentTimeMillis() + 10000;
        // Up to 10 s for the first wave; enemy shots get 20 s more.
        while (Play.enemy() < 0 && System.currentTimeMillis() < end) {
            Play.pause(20);
        }
        int i = Play.enemy();
        assertTrue("a wave came", i >= 0);
        int x = ((int[]) Play.get("enemyX"))[i];
        Play.pause(300);
        assertTrue("it flies", ((int[]) Play.get("enemyX"))[i] != x);
        while (Play.count("active") == 0 && System.currentTimeMillis() < end + 20000) {
            Play.pause(20);
        }
        assertTrue("enemies fire", Play.count("active") > 0);
        assertTrue("the script goes on", Play.num("scriptIndex") > script);

        // the plane waits where it is until something hits it
        assertTrue(Play.within(30000, "playing", Boolean.FALSE));
        // The hit costs one of four lives, and the plane comes back still at 3 without the game
        // leaving state 8.
        assertEquals(3, Play.num("lives"));
        assertTrue(Play.within(5000, "playing", Boolean.TRUE));
        assertEquals(3, Play.num("lives"));
        assertEquals(8, Play.state());
    }
}
