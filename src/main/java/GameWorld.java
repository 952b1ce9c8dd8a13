import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Extends Canvas for drawing and key events, and implements Runnable so a game loop can run on its
 * own thread, held in gameThread.
 */
public final class GameWorld extends Canvas implements Runnable {

    // ==================== 字段 ====================
    private String portalUrl = "http://games.example/gamecms/go/jpgd";
    /**
     * MIDP constants: face 64 is FACE_PROPORTIONAL, style 0 is STYLE_PLAIN, size 8 is SIZE_SMALL.
     * Being final, the same font is kept for the life of the canvas.
     */
    private final Font proportionalFont = Font.getFont(64, 0, 8);
    /**
     * Static, so the player is shared by every GameWorld and outlives any single canvas instance.
     */
    private static Player bgmPlayer;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random;
    private Boss mainScreen;
    private Boss settings;
    /**
     * Starts true, so a loop that tests it keeps going until something sets it to false.
     */
    private boolean running = true;

    // 状态变量
    private int state = 0;
    private int scrollOffset = 0;
    private int tickCount = 0;
    private int countdown = 0;
    private int pauseTimer = 0;
    private int animPeriod = -1;
    /**
     * Both slots are null until assigned.
     */
    private Image[] iconImages = new Image[2];
    private String[] labels;
    private int fireCooldown;
    private boolean paused;
    private int bulletCount;
    private Image background2;
    private boolean confirmPending;
    private boolean musicOn;
    private int level;
    private String[] entries;
    private int[] menuX;
    private String[] helpText;
    private boolean armed;
    private boolean purchaseOk;
    private boolean hasNet;
    /**
     * These counters are static, so a new GameWorld does not reset them; only an explicit
     * assignment does.
     */
    private static int coins = 0;
    private static int baseStatA = 4;
    private static int baseStatB = 4;
    private static int mode = 0;
    private static int difficulty = 1;
    private Image bgImage;
    private int bossHealth;
    private Image tileImage;
    private Image bossHp0Image;
    private Image bossHp1Image;
    private Image bossHp2Image;
    private Image playerImage;
    private int cursorA;
    private int cursorB;
    private int ammoA;
    private int ammoB;
    private int ammoC;
    private int ammoD;
    private int ammoE;
    private Image buttonImage;
    private int animFrame3;
    private Image cursorImage2;
    /**
     * These final arrays have no initializer, so every constructor must assign each exactly once
     * or the class will not compile. The references are then fixed, but the elements can still be
     * changed.
     */
    private final int[] offsetX;
    private final int[] mapData;
    private final int[] damageTable;
    private final int[] angles;
    private final int[] hitHalfWidths;
    private final int[] delayTable;
    private static Image playerImage2;
    private static Image stageImage;
    private static Image hudIcon;
    private static Image bombIconImage;
    private static Image bombIcon0Image;
    private static Image bombIcon1Image;
    private static Image cursorImage3;
    private static Image bombImage;
    private static Image shieldImage;
    /**
     * Static array with four slots. Every slot is null until an image is stored in it, and the
     * images are shared by all instances.
     */
    private static Image[] digitImages = new Image[4];

    private static Image flashImage;
    private static Image helpImage;
    private int comboTimer;
    private int playerX;
    private int playerY;
    private int[] cursorXs;
    private int[] cursorYs;
    private int maxBombs;
    private boolean playing;
    private int explosionFrame;
    private int deaths;
    /**
     * Static like the counters above, so values carry over between instances.
     */
    private static int lives;
    private static int bombCount;
    private int bonus;
    private int score;
    private int bombTimer;
    private int bonusA;
    private int weaponLevel;
    private int[] enemyX;
    private int[] enemyY2;
    private int[] bulletXs;
    private int[] bulletYs;
    private int[] enemySlotTimer;
    private boolean[] bonusTaken;
    private int[] enemyHp;
    private int attackTimer;
    private int flashTimer;
    private int bombY;
    private int pauseTicks;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    /**
     * Nine static slots, all null until loaded. Indexing past 8 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Image[] enemyImages = new Image[9];
    private static Image bombPlayerImage;
    private static Image backImage;
    private boolean[] enemyAlive;
    private int[] bulletX2;
    private int[] enemyX2;
    private int[] enemyY3;
    private int[] bulletVy;
    private int[] bulletType;
    private int[] bestTimes;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] bombTimer2;
    private int[] explosionX;
    private int[] enemyStartY;
    private int[] costs;
    private int[] age;
    private Image[] sprites;
    private boolean[] active;
    private int[] itemX;
    private int[] itemY;
    private int[] animXs;
    private int[] animYs;
    private int[] animDelays;
    private int[] aimVector;
    private boolean[] animActive;
    private static Image frameImage;
    private int[] bulletKind;
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletLife;
    private int[] effectTimer;
    private int[] effectType;
    private int[] bulletFrame;
    private static Image bossBombImage;
    private int fadeTimer;
    private int loadState;
    private int blinkCounter;
    private int animStep;
    private int colWidth;
    private boolean bossSpawned;
    private int[] cellColors;
    private int cellSize;
    private boolean gridVisible;
    private boolean connected;
    private boolean exitRequested2;
    /**
     * Static and package-visible, so any class in the package can read or clear it. It starts
     * true.
     */
    static boolean alive = true;
    /**
     * Final with no initializer like the tables above, so every constructor must assign it exactly
     * once.
     */
    private final int[] cheatCode;
    private int cheatProgress;
    private boolean bossDefeated;
    private int cheatTimer;
    private boolean gameStarted;
    private Image arrowImage3;
    private Image highlightImage;
    private Image backgroundImage;
    private Image arrowImage;
    private boolean demoMode;
    private boolean demoRunning;
    private int lastScreen;
    private int animFrame;
    private int bonusOffset;
    private int explosionFrame2;
    private int enemyY;
    private boolean blinkPrompt;
    private int bufferLen;
    private String channelCodeA;
    private String channelCodeB;
    private String channelCodeC;
    private String channelCodeD;
    private int serverId;

    private String contactUrl;
    private String activationText;
    private String statusText;

    // 游戏内菜单文字
    private static String[] menuLabels = {
            "返回游戏", "保存游戏", "游戏帮助", "游戏设置", "回主菜单"
    };
    private int menuCursor;
    private int blinkTimer;
    private int[] menuItemY;
    private String[] mainMenuItems;
    private Image cursorImage;

    private int fontHeight;
    private int buttonPad;
    private Image bannerImage;
    private Image arrowShopImage;
    private Image dialogBackground;
    private int listCursor;
    private int blinkStep;
    private Image iconImage;
    private int idleTicks;
    private int confirmCursor;
    private String[] hints;
    private int hintIndex;
    private int cursorIndex;
    private boolean blinkedOnce;
    private Image hudImage;
    private Image hudOverlay;
    private Image askImage;
    private boolean scrolling;
    private int animFrame2;
    private long animElapsed;
    private int[] cursorY;
    private int charWidth;
    private int bestStreak;
    private String[] helpItems;
    private String[] aboutLines;
    private int lineHeight;
    private Random rng;
    private int levelBonus;
    private int musicVolume2;
    private int introSpeed;
    private int brightness;
    private int language;
    private int difficultyLevel;
    private int fps;
    private int bonusCounter;
    /**
     * Face 0 is FACE_SYSTEM, style 0 is plain and size 8 is small. Being static, one font is
     * shared by every GameWorld.
     */
    private static Font menuFont = Font.getFont(0, 0, 8);
    private int explosionStep;
    private int introDelay;
    private int effectTicks;
    private String[] slotNames;
    private int pressCount;
    private Image bossHeadImage;
    private Image buttonDown;
    private Image buttonFocus;
    private Image buttonDisabled;
    private Image iconHeart;
    private Image chujiImage;
    private Image background;
    private Image dianImage;
    private Image iconBomb;
    private Image footerImage;
    private Image hudBar;
    private Image bubbleImage;
    private Image bubbleImageAlt;
    private Image arrowImage2;
    private Image bubbleSelected;
    private Image[] spriteFrames;
    private int[] spriteX;
    private int[] spriteY;
    private int[] iconSpriteX;
    private int[] iconSpriteY;
    private int[] iconFrames;
    private int[] progressBarX;
    private int[] progressBarY;
    private int animSpeed;
    private boolean cameraActive;

    private int cameraTargetX;
    private int animTick;
    private int cameraZoom;
    private int blinkTick;
    /**
     * Static, so the value is shared by all instances and kept while the class stays loaded.
     */
    private static boolean resourcesLoaded = false;

    private int animPhase;
    private boolean explosionActive;
    private boolean hasSaveData;
    private int roundCounter;

    private boolean roundOver;
    private boolean battleStart;

    /**
     * Static and final, so every instance shares one buffer. The reference never changes, but its
     * contents are mutable and StringBuffer synchronizes each call.
     */
    private static final StringBuffer inputText = new StringBuffer("");
    /**
     * A byte holds -128 to 127 and wraps to -128 if it is incremented past 127.
     */
    private byte blinkPhase;
    private static int cursorRow = 0;
    private static int keyCode = 0;
    private String charTable;
    private Image gameOverImage;
    private Image fontImage;
    private Image loseImage;
    private int musicVolume;

    private int saveX;
    private int pageOffset;
    private int languageIndex;
    private int savedStatA;
    private int savedStatB;

    private boolean flagE;
    private boolean exitRequested;
    private Image[] animationFrames;

}
