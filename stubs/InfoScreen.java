import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the carrier's SMS billing screen, which is not part of this project and cannot be
 * had here. It shows the activation prompt it is given and always answers unpaid: no message is
 * sent and nothing is charged. Its listener is told, and the display returns to the screen it was
 * handed. Only a test's own call of answer(true) makes it answer paid.
 */
public class InfoScreen extends Form implements CommandListener {
    /** Hears the answer of a billing attempt. */
    public interface Listener {
        void onResult(boolean paid);
    }

    private final MIDlet midlet;
    private final Displayable back;
    private Listener listener;

    public InfoScreen(MIDlet midlet, Displayable back, String priceCode, String channelCode,
            String versionCode, String serialCode, int codeCount, String productName,
            String prompt, String servicePhone) {
        super(productName);
        this.midlet = midlet;
        this.back = back;
        append(prompt);
        append(servicePhone);
        addCommand(new Command("确定", Command.OK, 1));
        addCommand(new Command("返回", Command.BACK, 1));
        setCommandListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Either command ends the attempt unpaid. */
    public void commandAction(Command c, Displayable d) {
        answer(false);
    }

    /** Tells the listener the answer and returns to the screen it came from. */
    public void answer(boolean paid) {
        if (listener != null) {
            listener.onResult(paid);
        }
        Display.getDisplay(midlet).setCurrent(back);
    }
}
