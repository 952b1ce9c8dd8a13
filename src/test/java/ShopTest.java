import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 14: the shop opens from the battle, shows its prices, refuses without money, and returns. */
public class ShopTest {
    @Test
    public void shopOpensFromTheBattleAndSellsAtItsPrices() {
        Play.battle();
        Play.key(-7);
        Play.waitState(21);
        Play.Screen shop = Play.paint();
        assertTrue(shop.shows("飞机换色"));
        assertTrue(shop.shows("升级威力"));
        assertTrue(shop.shows("50"));
        assertTrue(shop.texts.contains("0"));
        // no money: the life is not sold
        Play.select("listCursor", 1);
        Play.key(-6);
        assertTrue(Play.paint().shows("金钱不足"));
        assertEquals(4, Play.num("lives"));
        // back cancels the pending entry, a second back returns to the battle
        Play.key(-7);
        assertEquals(21, Play.state());
        Play.key(-7);
        Play.waitState(8);
    }
}
