/**
 * Holds whether the game was activated, and hears the activation screen's answer. The flag is kept
 * in record store "LD1": GameWorld reads it at start, and saveSettings writes it.
 */
public class ActivationListener implements InfoScreen.Listener {
    static boolean activated;

    public void onResult(boolean paid) {
        if (paid) {
            activated = true;
            // Written at once, so the next start reads the game as activated from LD1.
            GameWorld.saveSettings();
        }
    }
}
