import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start of the game: creates the GameWorld canvas once and shows it. app lets GameWorld reach
 * the MIDlet for platformRequest.
 */
public class GameMidlet extends MIDlet {
    static GameMidlet app;
    GameWorld mc;

    public GameMidlet() {
        // Set in the constructor, before startApp, so GameWorld can reach the MIDlet from its
        // first frame.
        app = this;
    }

    protected void startApp() {
        // startApp runs again on resume after a pause, and reusing mc keeps the running game's
        // state.
        if (mc == null) {
            mc = new GameWorld(this);
        }
        Display.getDisplay(this).setCurrent(mc);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
