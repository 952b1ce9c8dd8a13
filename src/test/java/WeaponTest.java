import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The weapon table: what each weapon type fires at each level, from games saved with them. */
public class WeaponTest {
    /** The shots the plane fires in its first second, while the start shield lasts, as "type/dx/dy". */
    private static Set fired(int type, int level) throws Exception {
        Play.restartWith(new byte[] { 0, (byte) level, (byte) type, 0, 1, 4, 4, 0, 0, 1 });
        Play.continueSaved();
        assertEquals(level, Play.num("weaponLevel"));
        assertEquals(type, Play.num("weaponType"));
        Set seen = new HashSet();
        for (int n = 0; n < 60; n++) {
            boolean[] used = (boolean[]) Play.get("playerShotActive");
            int[] kind = (int[]) Play.get("playerShotType");
            int[] dx = (int[]) Play.get("playerShotDx");
            int[] dy = (int[]) Play.get("playerShotDy");
            for (int i = 0; i < used.length; i++) {
                if (used[i]) {
                    seen.add(kind[i] + "/" + dx[i] + "/" + dy[i]);
                }
            }
            Play.pause(15);
        }
        assertEquals(Boolean.TRUE, Play.get("playing"));
        return seen;
    }

    private static Set set(String... shots) {
        return new HashSet(Arrays.asList(shots));
    }

    @Test
    public void eachTypeAndLevelFiresItsShots() throws Exception {
        Play.activate();
        assertEquals(set("0/70/0"), fired(0, 1));
        assertEquals(set("0/80/0"), fired(0, 2));
        assertEquals(set("0/90/0"), fired(0, 3));
        assertEquals(set("0/90/0"), fired(0, 4));
        assertEquals(set("1/110/10", "1/110/-10"), fired(1, 1));
        assertEquals(set("1/120/0", "1/100/20", "1/110/-20"), fired(1, 2));
        assertEquals(set("1/110/10", "1/110/-10", "1/100/30", "1/100/-30"), fired(1, 3));
        assertEquals(set("1/110/10", "1/110/-10", "1/100/30", "1/100/-30"), fired(1, 4));
        // the laser fires no shots: its beam reaches from the plane towards the right edge
        assertEquals(set(), fired(2, 1));
        assertTrue(Play.num("laserLength") > 0);
    }
}
