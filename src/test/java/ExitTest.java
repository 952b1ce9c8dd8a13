/*
 * Opens the exit question from the menu's last entry and backs out with -6. It then reopens the
 * question and sends -7, and the emulator's current MIDlet must no longer be this game.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 18: the exit question; -6 goes back to the menu, -7 ends the MIDlet. */
public class ExitTest {
    @Test
    public void exitAsksThenEndsTheMidlet() {
        Play.toMenu();
        // From entry 0, up wraps to the last entry, 4, which opens the exit question.
        Play.keys(-1);
        Play.key(-6);
        Play.waitState(226);
        assertTrue(Play.paint().shows("退出游戏？"));
        Play.key(-6);
        Play.waitState(2);
        Play.key(-6);
        Play.waitState(226);
        Play.display().keyPressed(-7);
        Play.pause(500);
        assertNotSame(Play.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
