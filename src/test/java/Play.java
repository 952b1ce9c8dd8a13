import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Plays the game as a player does: starts GameMidlet in MicroEmulator's window (each test class
 * runs in a JVM of its own), presses keys, and looks at what paint draws and what fields hold.
 * Fields are only read, never set.
 */
final class Play {
    static GameMidlet midlet;
    /** The game on screen: the MIDlet's GameWorld, or after {@link #restartWith(byte[])} a new one. */
    static Object game;

    /** Starts the MIDlet in the emulator, with fresh in-memory record stores. */
    static void start() {
        org.microemu.app.Main.main(new String[] { "--usesystemclassloader", "--rms", "memory",
                "--resizableDevice", "320", "240", "GameMidlet" });
        long end = System.currentTimeMillis() + 20000;
        while (GameMidlet.app == null || GameMidlet.app.mc == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            pause(50);
        }
        midlet = GameMidlet.app;
        game = midlet.mc;
        waitScreen(GameWorld.class);
    }

    /** Starts the game and plays through splash, sound question (music off) and cover. */
    static void toMenu() {
        start();
        intro();
    }

    /** Splash, sound question (music off) and cover, to the main menu. */
    static void intro() {
        waitState(254);
        key(-7);
        waitFor("blinkedOnce", Boolean.TRUE);
        key(-5);
        waitState(2);
    }

    /** From the main menu: types the cheat on the help screen and comes back, arrow on entry 0. */
    static void cheat() {
        keys(-2, -2);
        key(-6);
        waitState(10);
        keys(50, 50, 56, 56, 52, 54, 52, 54, 53);
        key(-7);
        waitState(2);
        keys(-1, -1);
    }

    /** Buys the activation through the billing stand-in's test call, then opens the new-game screen. */
    static void activate() {
        toMenu();
        activateFromMenu();
    }

    /** From the main menu: buys the activation and opens the new-game screen. */
    static void activateFromMenu() {
        key(-6);
        InfoScreen info = (InfoScreen) waitScreen(InfoScreen.class);
        info.answer(true);
        waitScreen(game.getClass());
        key(-5);
        waitState(2);
        key(-6);
        waitState(232);
    }

    /** Starts a new game from the menu and waits for the battle. */
    static void battle() {
        activate();
        key(-6);
        waitState(8);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static Displayable waitScreen(Class type) {
        long end = System.currentTimeMillis() + 5000;
        while (!type.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen is " + current() + ", not " + type.getName());
            }
            pause(20);
        }
        return current();
    }

    /** Presses and releases one key, then gives the game a few frames. */
    static void key(int code) {
        display().keyPressed(code);
        pause(60);
        display().keyReleased(code);
        pause(120);
    }

    /** Presses a key and reads a field once the game has handled the press, as callSerially orders it. */
    static Object afterPress(int code, final String field) {
        display().keyPressed(code);
        final Object[] seen = new Object[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                Object value = get(field);
                seen[0] = value instanceof boolean[] ? ((boolean[]) value).clone() : value;
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (seen[0] == null && System.currentTimeMillis() < end) {
            pause(1);
        }
        display().keyReleased(code);
        return seen[0];
    }

    /** Moves a menu's cursor, held in the named field, to an entry with the down and up keys. */
    static void select(String cursor, int entry) {
        while (num(cursor) != entry) {
            key(num(cursor) < entry ? -2 : -1);
        }
    }

    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    private static final boolean[] held = new boolean[5];

    /** Holds the arrow keys that fly the plane towards (x, y) and lets go of the others. */
    static void steer(int x, int y) {
        int px = num("playerX"), py = num("playerY");
        press(-1, y < py - 2);
        press(-2, y > py + 2);
        press(-3, x < px - 2);
        press(-4, x > px + 2);
    }

    /** Lets go of all arrow keys held by {@link #steer(int, int)}. */
    static void letGo() {
        for (int code = -1; code >= -4; code--) {
            press(code, false);
        }
    }

    /** The slot of the first live enemy, or -1. */
    static int enemy() {
        boolean[] alive = (boolean[]) get("enemyAlive");
        int[] kind = (int[]) get("enemyType");
        int[] x = (int[]) get("enemyX");
        for (int i = 0; i < alive.length; i++) {
            if (alive[i] && kind[i] != 0 && x[i] < 170) {
                return i;
            }
        }
        return -1;
    }

    /** Flies level with the first live enemy, 40 px in from the left, so the gun hits it. */
    static void hunt() {
        hunt(enemy());
    }

    /** Flies level with the enemy in slot i (mid-height for -1), 40 px in from the left. */
    static void hunt(int i) {
        steer(40, i < 0 ? 104 : ((int[]) get("enemyY"))[i] + 10);
    }

    /** Flies to the first item on screen, or hunts when there is none; tells whether it saw one. */
    static boolean collect() {
        boolean[] item = (boolean[]) get("itemActive");
        int[] x = (int[]) get("itemX");
        int[] y = (int[]) get("itemY");
        for (int i = 0; i < item.length; i++) {
            if (item[i] && y[i] < 200 && x[i] > 0 && x[i] < 176) {
                steer(x[i], y[i]);
                return true;
            }
        }
        hunt();
        return false;
    }

    /**
     * One step of a fight: level with the boss and bombing it while it is in, else collecting
     * items and hunting enemies.
     */
    static void fight() {
        Object boss = get("localBoss");
        if (boss == null || !((Boolean) get(boss, "alive")).booleanValue()) {
            collect();
            return;
        }
        steer(30, ((Integer) get(boss, "centerY")).intValue());
        if (((Boolean) get(boss, "entered")).booleanValue() && num("bombCount") > 0 && num("invulnerableTimer") == 0 && Boolean.TRUE.equals(get("playing"))) {
            key(-5);
        }
    }

    static int count(String flags) {
        boolean[] b = (boolean[]) get(flags);
        int n = 0;
        for (int i = 0; i < b.length; i++) {
            if (b[i]) {
                n++;
            }
        }
        return n;
    }

    private static void press(int code, boolean down) {
        if (held[-code] != down) {
            held[-code] = down;
            if (down) {
                display().keyPressed(code);
            } else {
                display().keyReleased(code);
            }
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits, up to the given time, until the field holds the value; tells whether it did. */
    static boolean within(long millis, String field, Object value) {
        long end = System.currentTimeMillis() + millis;
        while (!value.equals(get(field))) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            pause(20);
        }
        return true;
    }

    /** Reads a field of the running game, static or not. */
    static Object get(String name) {
        return get(game, name);
    }

    /** Reads a field of an object of the game's, static or not. */
    static Object get(Object game, String name) {
        try {
            Field f = game.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a new GameWorld from fresh copies of the game's classes, as the next start of the
     * game does: its statics start from their defaults and it reads the record stores anew.
     */
    static Object freshGame() throws Exception {
        final URL classes = new File("target/classes").toURI().toURL();
        ClassLoader loader = new URLClassLoader(new URL[] { classes }, Play.class.getClassLoader()) {
            protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.indexOf('.') < 0) {
                    Class c = findLoadedClass(name);
                    return c != null ? c : findClass(name);
                }
                return super.loadClass(name, resolve);
            }
        };
        Class midlet = loader.loadClass("GameMidlet");
        return loader.loadClass("GameWorld").getConstructor(new Class[] { midlet }).newInstance(new Object[] { null });
    }

    /**
     * Starts the game anew, as the player does after quitting, from a game saved in "LD" as the
     * pause menu writes it: money, weapon level, weapon type, map stage, stage, lives, bombs and
     * three flags. The new game takes the screen and plays its intro to the main menu.
     */
    static void restartWith(byte[] save) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("LD", true);
        if (rs.getNumRecords() > 0) {
            rs.setRecord(1, save, 0, save.length);
        } else {
            rs.addRecord(save, 0, save.length);
        }
        rs.closeRecordStore();
        game = freshGame();
        Display.getDisplay(midlet).setCurrent((Displayable) game);
        waitScreen(game.getClass());
        intro();
    }

    /** Continues the saved game from the main menu and waits for the battle. */
    static void continueSaved() {
        key(-6);
        waitState(232);
        key(-2);
        key(-6);
        waitState(8);
    }

    /** The first record of a record store, or null when it holds none. */
    static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
        } finally {
            rs.closeRecordStore();
        }
    }

    static int num(String name) {
        return ((Number) get(name)).intValue();
    }

    static int state() {
        return num("state");
    }

    static void waitState(int state) {
        waitFor("state", Integer.valueOf(state), 15000);
    }

    static void waitFor(String field, Object value) {
        waitFor(field, value, 15000);
    }

    static void waitFor(String field, Object value, long millis) {
        if (!within(millis, field, value)) {
            throw new AssertionError(field + " is " + get(field) + ", not " + value);
        }
    }

    /** Paints the game once into a 320x240 off-screen image and returns what it drew. */
    static Screen paint() {
        Screen s = new Screen();
        try {
            game.getClass().getMethod("paint", new Class[] { Graphics.class }).invoke(game, new Object[] { s });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return s;
    }

    /** Paints now and then for up to two seconds; tells whether the text was drawn (it may blink). */
    static boolean showsSoon(String text) {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            if (paint().shows(text)) {
                return true;
            }
            pause(25);
        }
        return false;
    }

    /** Graphics on an off-screen image that also notes the strings and images drawn. */
    static final class Screen extends Graphics {
        final Image image = Image.createImage(320, 240);
        final Graphics g = image.getGraphics();
        final List texts = new ArrayList();
        final List images = new ArrayList();

        boolean shows(String text) {
            for (int i = 0; i < texts.size(); i++) {
                if (((String) texts.get(i)).indexOf(text) >= 0) {
                    return true;
                }
            }
            return false;
        }

        public void drawString(String str, int x, int y, int anchor) {
            texts.add(str);
            g.drawString(str, x, y, anchor);
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            if (img == null) {
                throw new NullPointerException("image not loaded");
            }
            images.add(img);
            g.drawImage(img, x, y, anchor);
        }

        public void drawRegion(Image img, int sx, int sy, int w, int h, int t, int x, int y, int a) {
            images.add(img);
            g.drawRegion(img, sx, sy, w, h, t, x, y, a);
        }

        public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
        public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
        public int getClipX() { return g.getClipX(); }
        public int getClipY() { return g.getClipY(); }
        public int getClipWidth() { return g.getClipWidth(); }
        public int getClipHeight() { return g.getClipHeight(); }
        public void translate(int x, int y) { g.translate(x, y); }
        public int getTranslateX() { return g.getTranslateX(); }
        public int getTranslateY() { return g.getTranslateY(); }
        public void setColor(int rgb) { g.setColor(rgb); }
        public void setColor(int r, int gr, int b) { g.setColor(r, gr, b); }
        public int getColor() { return g.getColor(); }
        public void setFont(Font font) { g.setFont(font); }
        public Font getFont() { return g.getFont(); }
        public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }
        public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }
        public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }
        public void fillArc(int x, int y, int w, int h, int s, int a) { g.fillArc(x, y, w, h, s, a); }
        public void drawArc(int x, int y, int w, int h, int s, int a) { g.drawArc(x, y, w, h, s, a); }
        public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { g.fillRoundRect(x, y, w, h, aw, ah); }
        public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { g.drawRoundRect(x, y, w, h, aw, ah); }
    }
}
