import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The shop's prices and caps, with money from a saved game. */
public class ShopRulesTest {
    private static int money() {
        return Play.num("coins");
    }

    @Test
    public void pricesAndCaps() throws Exception {
        Play.activate();
        Play.restartWith(new byte[] { (byte) 255, 1, 0, 0, 1, 4, 4, 0, 0, 1 });
        Play.continueSaved();
        Play.key(-7);
        Play.waitState(21);
        assertTrue(Play.paint().texts.contains("255"));

        // plane colour, 20: the first press arms the choice, right picks colour 1, the second buys
        Play.select("listCursor", 0);
        Play.key(-6);
        Play.key(-4);
        Play.key(-6);
        assertEquals(235, money());
        assertEquals(1, Play.num("planeColor"));
        assertTrue(Play.paint().shows("购买成功"));

        // a life, 20
        Play.select("listCursor", 1);
        Play.key(-6);
        assertEquals(215, money());
        assertEquals(5, Play.num("lives"));
        assertEquals(5, Play.num("initialLives"));

        // bombs, 20 each, up to seven slots
        Play.select("listCursor", 2);
        for (int slots = 5; slots <= 7; slots++) {
            Play.key(-6);
            assertEquals(slots, Play.num("bombSlots"));
            Play.key(-6);
        }
        assertEquals(155, money());
        Play.key(-6);
        assertTrue(Play.paint().shows("已升至最高级"));
        assertEquals(155, money());
        assertEquals(7, Play.num("bombSlots"));

        // weapon type, 30: right picks the spread
        Play.select("listCursor", 3);
        Play.key(-6);
        Play.key(-4);
        Play.key(-6);
        assertEquals(125, money());
        assertEquals(1, Play.num("weaponType"));

        // weapon power, 50 each, up to level 3
        Play.select("listCursor", 4);
        Play.key(-6);
        Play.key(-6);
        Play.key(-6);
        assertEquals(25, money());
        assertEquals(3, Play.num("weaponLevel"));
        Play.key(-6);
        Play.key(-6);
        assertTrue(Play.paint().shows("已升至最高级"));
        assertEquals(25, money());

        // 25 buys one more life, then the money runs short
        Play.select("listCursor", 1);
        Play.key(-6);
        Play.key(-6);
        Play.key(-6);
        assertEquals(5, money());
        assertEquals(6, Play.num("lives"));
        assertTrue(Play.paint().shows("金钱不足"));
        assertFalse(Play.paint().shows("购买成功"));
        Play.key(-7);
        Play.key(-7);
        Play.waitState(8);
    }
}
