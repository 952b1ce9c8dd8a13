/*
 * Runs the whole game on one canvas. A thread in run() steps the logic for the current integer
 * state, repaints and sleeps, while paint() draws that state and keyPressed/keyReleased turn keys
 * into per-state actions. changeState loads the images a screen needs, releases what it no longer
 * needs, and only then switches state. Player shots, enemies, enemy shots and items live in
 * fixed-size parallel arrays, and shot positions are kept in tenths of a pixel. run moves these
 * objects, but most hits on enemies, the boss and the player are resolved inside paint through
 * drawGameFrame. Progress is a ten-byte record in the "LD" record store and the activation flag is
 * one boolean in "LD1"; the constructor reads both before the loop thread starts.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Extends Canvas for drawing and key events, and implements Runnable so a game loop can run on its
 * own thread, held in thread.
 *
 * This is the game canvas, and its key handling is driven by the integer state. -1 to -4 are
 * paired with keys 2, 8, 4 and 6 as up, down, left and right, and -5 selects. Across screens, -6
 * confirms and -7 goes back.
 *
 * Main game canvas for a 176x208 screen. Most sprites are strips of frames: the code clips to one
 * frame-sized window, then offsets the whole image so only the wanted frame shows through.
 *
 * All layout assumes a 176x208 screen. Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER.
 *
 * Game screen and update loop. Sprites are kept as parallel arrays indexed by slot, and a slot
 * whose type is 0 counts as free.
 *
 * Game canvas laid out for a fixed 176 x 208 screen. Other classes read and update its state
 * through the static accessors at the end.
 */
public final class GameWorld extends Canvas implements Runnable {

    // ==================== 字段 ====================
    // 主画布类，负责游戏的逻辑与绘制。
    // 服务器地址
    private String serverUrl = "http://portal.example/gamecms/go/jpgd";
    /**
     * MIDP constants: face 64 is FACE_PROPORTIONAL, style 0 is STYLE_PLAIN, size 8 is SIZE_SMALL.
     * Being final, the same font is kept for the life of the canvas.
     *
     * These are the MIDP constants 64 = FACE_PROPORTIONAL, 0 = STYLE_PLAIN and 8 = SIZE_SMALL.
     *
     * Uses the MIDP constants FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
     *
     * Proportional, plain, small. wrapText measures with this font, so line breaks depend on it.
     *
     * Proportional face, plain style, small size.
     *
     * Font constants: FACE_PROPORTIONAL (64), STYLE_PLAIN (0), SIZE_SMALL (8).
     */
    private final Font font = Font.getFont(64, 0, 8);
    /**
     * Shared by every instance. playMusic builds it on first use, and stopMusic closes it and sets
     * it back to null, so the next playMusic call builds a fresh player that starts from the
     * beginning of the tune.
     */
    private static Player bgmPlayer; // 音乐播放器对象
    /**
     * Owner used to end the application from run and the exit dialogs, and passed to Display when
     * the activation screen is shown.
     */
    private GameMidlet midlet;
    /**
     * Created and started only at the end of the constructor, after both record stores have been
     * read, so run never sees the pre-load defaults.
     */
    private Thread thread;
    /**
     * Handed out by getRandom to other classes. randomInRange draws from rng, not from this
     * generator.
     */
    private Random random;
    /**
     * Boss that resetLevel builds when none is held. When the spawn script ends, run moves it into
     * localBoss and clears this field, so the next resetLevel has to build a new one.
     */
    private Boss bossObj;
    // Boss 实例
    private Boss localBoss;
    /**
     * Gates all per-state logic in run and every movement and bomb key; resetLevel sets it true
     * and nothing in this class clears it.
     */
    private boolean running = true;

    // 状态变量
    private int state = 0;
    /**
     * Changed only through onBossDrawn, which returns the old value and then adds one.
     */
    private int bossDrawCount = 0;
    // 帧计数，用于动画切换
    private int tickCount = 0;
    /**
     * Set from outside through setClearDelay. While stageCleared is set, run counts it down by one
     * per tick and moves on to the tally or the ending when it hits 0.
     */
    private int clearDelay = 0;
    /**
     * Reset to 0 and counted up by each wrapText call; it ends equal to the number of lines that
     * call produced.
     */
    private int wrapLineCount = 0;
    /**
     * Reset to -1 by each wrapText call and set to the index of the line where a '&' was seen.
     */
    private int markedLineIndex = -1;
    // 载入画面图片
    private Image[] loadingImages = new Image[2];
    /**
     * Holds the latest wrapText result in drawStageMap, only between wrapping and drawing the
     * lines.
     */
    private String[] labels;
    /**
     * Raised by destroyEnemy whenever score passes it. It is not part of the saved record.
     */
    private int highScore;
    /**
     * Set from outside through setBossExploding. drawGameFrame draws one boss explosion frame per
     * call only while this is true and bossExplosionFrames is above 0.
     */
    private boolean bossExploding;
    /**
     * Set through setBossExplosionFrames; drawGameFrame takes one off for every explosion frame it
     * draws.
     */
    private int bossExplosionFrames;
    // 对话框背景图
    private Image exitDialogImage = null;
    /**
     * In the training state 23, the first -6 sets this flag and the second returns to the stage
     * map. changeState(22) clears it again.
     */
    private boolean confirmPending;
    /**
     * Written as the last of the three flags in the save record. Start-menu entry 1 continues only
     * while it is true, and choosing a new game rewrites the record with it false.
     */
    private boolean gameSaved = false;
    /**
     * Index 0 to 4 into the main-menu entries and into cursorY for the arrow position.
     */
    private int mainMenuCursor;
    /**
     * Shop entry labels. listCursor, shopPrices and helpText all follow this order and are indexed
     * together, so all four arrays must keep the same length.
     */
    private String[] entries = { "飞机换色", "增加生命", "增加炸弹", "更换武器", "升级威力" };
    /**
     * Only drawn beside each entry. The purchase code in keyPressed compares coins against its own
     * literals, so changing a price here does not change what is charged.
     */
    private int[] shopPrices = { 20, 20, 20, 30, 50 };
    /**
     * One line per shop entry. drawShop splits an entry after 15 characters when its estimated
     * width reaches 208, so the longer entries must have more than 15 characters.
     */
    private String[] helpText = { "更换战机的颜色。", "增加战机一条命.", "增加战机一枚炸弹.", "更换武器的种类，共三种", "提升武器威力,最高三级" };
    /**
     * True while a colour or weapon choice is open in the shop; drawShop then draws the chooser
     * panel instead of a result message.
     */
    private boolean armed;
    /**
     * Result of the last shop purchase. drawShop shows the success panel when it is true and the
     * failure panel when it is false.
     */
    private boolean purchaseOk;
    private boolean atLimit; // 武器已升至最高级
    /**
     * These counters are static, so a new GameWorld does not reset them; only an explicit
     * assignment does.
     *
     * Static, so the value is shared by every GameWorld and outlives a new instance.
     *
     * These statics outlive any one GameWorld instance.
     *
     * These statics outlive any single GameWorld, so shop purchases and progress carry over while
     * the application runs.
     *
     * Static, so coins, bomb slots, lives and bombs are shared by every instance of this canvas.
     */
    private static int coins = 0;
    /**
     * Lives given at the start of each game and after a continue. Shop entry 1 adds one per
     * purchase.
     */
    private static int initialLives = 4;
    /**
     * Bomb capacity, at most 7 through the shop. It refills bombCount at every start and respawn
     * and sizes the row of bomb icons.
     */
    private static int bombSlots = 4;
    /**
     * Weapon chosen in the shop. The training round copies it into weaponType, but startGame
     * resets weaponType to 0.
     */
    private static int initialWeaponType = 0;
    /**
     * Starting weapon level, at most 3 through the shop. startGame and the training round copy it
     * into weaponLevel.
     */
    private static int initialWeaponLevel = 1;
    /**
     * Two-strip gauge image loaded by changeState for play and read by drawGameFrame.
     */
    private Image bombGaugeImage;
    /**
     * Number of filled gauge cells out of 13, recomputed from bombCharge on every frame in which
     * the gauge shows.
     */
    private int bombGaugeFill = 1;
    /**
     * Loaded for play and released on return to the main menu.
     */
    private Image dialogBackground;
    /**
     * The three boss health-bar images are loaded for play and released on return to the main
     * menu.
     */
    private Image bossHpImage0;
    private Image bossHpImage1;
    private Image bossHpImage2;
    /**
     * Plane preview for the shop, loaded from /p0.png whatever planeColor is. drawShop divides its
     * width by 3 to get one frame.
     */
    private Image shopPlaneImage;
    /**
     * Plane colour choice, 0 or 1. It changes only while the colour entry is on its first press
     * and is copied into planeColor on purchase.
     */
    private int colorCursor;
    /**
     * Weapon choice 0 to 2 in the shop, wrapping at both ends. It is copied into initialWeaponType
     * and weaponType on purchase.
     */
    private int weaponCursor = 0;
    /**
     * Each shop entry has its own press counter. drawShop shows a result panel while any of them
     * is non-zero, and moving the cursor or backing out sets them all to 0.
     */
    private int colorPressCount;
    private int lifePressCount;
    private int bombPressCount;
    private int weaponPressCount;
    private int powerPressCount;
    private Image allClearImage;
    /**
     * Picks the file /p<planeColor>.png. It only takes effect where planeImage is null, which a
     * colour purchase arranges.
     */
    private int planeColor;
    /**
     * Backdrop for every shop message and chooser panel, drawn at (40, 110).
     */
    private Image shopPanelImage;
    // sine and cosine lookup tables, scaled to 10
    private final int[] burstDx = { 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10 };
    /**
     * burstDy is burstDx shifted by eight entries (burstDy[i] == burstDx[i + 8]). Thirty-two steps make a
     * full turn, so each step is 11.25 degrees; index 8 is 90 degrees, giving sin 10 and cos 0.
     * Entries 32 to 39 repeat 0 to 7, so indexes up to 39 stay in bounds.
     */
    private final int[] burstDy = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2 };
    /**
     * Entry 0 is 0. The array is returned live to other classes through spriteWidths.
     */
    private final int[] bossWidths = { 0, 122, 177, 65, 83 };
    /**
     * Entry 0 is 0; returned live through spriteHeights.
     */
    private final int[] bossHeights = { 0, 71, 101, 120, 60 };
    // Boss 命中判定的半宽（按 stageIndex 取值）
    private final int[] hitHalfWidths = { 0, 80, 130, 60, 50 };
    // Boss 命中判定的半高（按 stageIndex 取值）
    private final int[] hitHalfHeights = { 0, 70, 70, 50, 40 };
    /**
     * These sprite images are static, so they outlive a new GameWorld. changeState for states 8
     * and 23 loads each one only while it is null.
     */
    private static Image planeImage;
    private static Image stageImage;
    private static Image lifeIconImage;
    private static Image emptyBombSlotImage;
    private static Image bombIcon0Image;
    private static Image bombIcon1Image;
    private static Image absorberImage;
    private static Image playerShotImage;
    private static Image subShotImage;
    // 激光段图片，按 weaponLevel 选用
    private static Image[] laserImages = new Image[4];

    /**
     * Drawn at the laser's end. While it is held, entering the main menu keeps the enemy shot
     * images.
     */
    private static Image laserHitImage;
    /**
     * Loaded on first use by the bomb sweep drawing and dropped when the main menu is painted.
     */
    private static Image bombShotImage;
    /**
     * 0 means no bomb effect is running. useBomb sets it to 1 and updateAttacks then adds one per
     * tick, and drawGameFrame tints the screen on its even values 2 to 8.
     */
    private int ticksSinceBomb = 0;
    /**
     * Player centre in whole pixels. It starts at -20, and drawGameFrame lifts any value under 20
     * back to 20.
     */
    private int playerX;
    private int playerY;
    /**
     * Only index 0 is used. drawGameFrame copies the player position into it every frame, and
     * enemy shots that reach the box around it charge the bomb gauge instead of hitting the
     * player.
     */
    private int[] absorberXs = new int[2];
    private int[] absorberYs = new int[2];
    // 玩家每帧移动步长
    private int playerSpeed = 3;
    /**
     * False from a fatal hit until updateAttacks respawns the player. While false, the player
     * neither moves, fires, picks up items nor collides.
     */
    private boolean playing = true;
    /**
     * Death explosion counter. drawGameFrame advances it once per frame up to 40, and
     * updateAttacks respawns the player once it reaches 40.
     */
    private int explosionFrame = 0;
    /**
     * While above 0 the player drifts right by 2 px per tick and ignores the direction keys.
     */
    private int flyInTimer = 0;
    /**
     * Static, so the count survives a new instance. It is saved as one byte, and at 0
     * drawGameFrame draws the game-over overlay.
     */
    private static int lives;
    /**
     * Bombs in hand, between 0 and bombSlots. Static and saved as one byte.
     */
    private static int bombCount;
    /**
     * Each absorbed enemy shot adds 40 while the rack is not full. A bomb is added once bombCharge
     * / 40 passes 15; starting from 1, the 16th absorbed shot gives 641 / 40 = 16.
     */
    private int bombCharge = 0;
    /**
     * Run score. destroyEnemy adds the enemy's value, pickups at top level add 1000 and addScore
     * lets other classes add more.
     */
    private int score = 0;
    /**
     * Hits are ignored while it is above 0. It counts down once per tick in updateAttacks, and
     * drawGameFrame makes the plane blink during it.
     */
    private int invulnerableTimer = 0;
    /**
     * 0 fires straight shots, 1 fires angled spreads and 2 is the laser. Item pickups of another
     * type switch it.
     */
    private int weaponType;
    /**
     * Raised to at most 4 by pickups and reset to 1 by every fatal hit. Weapon 0 fires nothing at
     * levels outside 1 to 5.
     */
    private int weaponLevel;
    /**
     * Only the length of this array is used, as the player-shot pool size of 30. Every other
     * player-shot array is indexed by the same slot.
     */
    private int[] playerShotSlots = new int[30];
    /**
     * Position in tenths of a pixel, so a value of 1200 is x 120.
     */
    private int[] playerShotX = new int[30];
    private int[] playerShotY = new int[30];
    /**
     * Per-tick step in tenths of a pixel, so 70 moves the shot 7 px each tick.
     */
    private int[] playerShotDx = new int[30];
    private int[] playerShotDy = new int[30];
    /**
     * Slot-in-use flags for the player-shot pool. spawnShot takes the first false slot.
     */
    private boolean[] playerShotActive = new boolean[30];
    /**
     * 0 and 1 are gun and spread shots, 3 and 4 are heavy shots, 5 is the bomb sweep and 10 and 11
     * are sub shots. Each type has its own bounds, damage and drawing.
     */
    private int[] playerShotType = new int[30];
    /**
     * Fire cooldown. updateAttacks fires when it drops below 0 and reloads it.
     */
    private int attackTimer;
    /**
     * Only counted down in updateAttacks; nothing in this class sets it above 0.
     */
    private int flashTimer;
    /**
     * Length in pixels of the laser beyond the gun. Each laser refire resets it to reach past the
     * right edge, and updateAndDrawBattle shortens it to a target in line.
     */
    private int laserLength;
    /**
     * Backdrop offset in pixels. It runs from 0 down to -240 and then wraps to 0, and the backdrop
     * is drawn twice, 240 px apart.
     */
    private int scrollX;
    /**
     * The four direction flags are set by keyPressed and cleared by keyReleased, clearKeys or
     * resetLevel, so holding a key keeps the player moving.
     */
    private boolean upPressed = false;
    private boolean downPressed = false;
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    /**
     * changeState fills indexes 1 to 8 from /enemy/e1.png to /enemy/e8.png.
     */
    private static Image[] enemyImages = new Image[9];
    /**
     * Seven-frame strip, 41 px per frame, used for player explosions.
     */
    private static Image bombPlayerImage;
    /**
     * Six-frame strip, 30 px per frame, used when an enemy dies.
     */
    private static Image enemyExplosionImage;
    /**
     * Enemy pool of 20 slots. Every enemy array below is indexed by the same slot.
     */
    private boolean[] enemyAlive = new boolean[20];
    private int[] enemyType = new int[20];
    private int[] enemyX = new int[20];
    private int[] enemyY = new int[20];
    /**
     * Movement phase of each enemy. updateSprites switches on it per kind, and fireShots reads it
     * for kind 7.
     */
    private int[] enemyMoveState = new int[20];
    private int[] enemyDy = new int[20];
    /**
     * Per-tick step in whole pixels; enemy positions are not scaled like shot positions.
     */
    private int[] enemyDx = new int[20];
    /**
     * Copied from spawnSprite's width table. Hit boxes use half of this value.
     */
    private int[] enemyWidth = new int[20];
    private int[] enemyHeight = new int[20];
    /**
     * Damage left. Hits that find it at or below 0 destroy the enemy, so an enemy survives the hit
     * that takes it below 0.
     */
    private int[] enemyHealth = new int[20];
    /**
     * Points added by destroyEnemy, copied from spawnSprite's table when the slot is filled.
     */
    private int[] enemyScore = new int[20];
    /**
     * Item kind dropped on death. 0 to 3 drop that item kind, and spawnDefault's 99 drops nothing.
     */
    private int[] enemyDrop = new int[20];
    /**
     * spawnSprite sets enemyBlastFrame to 99 when it fills a slot. It only reuses a slot whose
     * timer is at least 18. enemyAge counts calls to fireShots since the spawn.
     */
    private int[] enemyBlastFrame = new int[20];
    /**
     * Ticks alive, advanced by fireShots; firing schedules and the kind-8 pause are timed from it.
     * resetLevel sets it to 99.
     */
    private int[] enemyAge = new int[20];
    /**
     * Enemy shot images /eshot0.png to /eshot7.png, indexed by shot kind; kind 6 draws index 0.
     */
    private Image[] sprites = new Image[8];
    /**
     * Enemy shot pool of 100 slots; spawnBullet takes the first free one.
     */
    private boolean[] active = new boolean[100];
    /**
     * Shot kind: 2 bounces, 3 bursts into 16 shots near the left, 4 re-aims at the left edge, and
     * 5 and 6 fly straight.
     */
    private int[] shotKind = new int[100];
    /**
     * Position in tenths of a pixel; moveEnemyShots adds shotVx to it each tick.
     */
    private int[] shotX = new int[100];
    private int[] shotY = new int[100];
    /**
     * Velocity in tenths of a pixel per tick, often taken from computeVelocity.
     */
    private int[] shotVx = new int[100];
    private int[] shotVy = new int[100];
    /**
     * Shared scratch result of computeVelocity. Each spawnBullet call must read it before the next
     * computeVelocity call overwrites it.
     */
    private int[] aimVector = new int[2];
    /**
     * Item pool of 10 slots, filled by spawnItem. Item positions are in whole pixels.
     */
    private boolean[] itemActive = new boolean[10];
    /**
     * Strip of 28 px frames: two per item kind for drawGameFrame, plus the weapon icons the shop
     * clips out.
     */
    private static Image itemImage;
    /**
     * Item kind 0 to 3, which decides both the pickup effect and the frames drawn.
     */
    private int[] itemKind = new int[10];
    private int[] itemX = new int[10];
    private int[] itemY = new int[10];
    /**
     * Direction code of the item's looping path. The codes follow the numeric keypad, so 8 is up
     * and 2 is down.
     */
    private int[] itemDirection = new int[10];
    /**
     * Per-step offset chosen from itemDirection and applied every other tick.
     */
    private int[] itemDX = new int[10];
    private int[] itemDY = new int[10];
    /**
     * Steps left in the current direction. At 0 it is reset to 4 and the direction changes.
     */
    private int[] itemStepTimer = new int[10];
    /**
     * Six-frame strip, 35 px per frame, used by drawExplosionSpark.
     */
    private static Image bossBombImage;
    /**
     * Counter for state 1 and for the loading sprite. The state-1 key handler jumps it to 100 or
     * 200.
     */
    private int fadeTimer = 0;
    /**
     * Loading-screen tick count. run loads the stage image during ticks 1 to 59 and starts play
     * once it passes 59, so every path into state 14 should reset it to 0.
     */
    private int loadingTicks = 0;
    /**
     * Advanced on each main-menu repaint to time the bobbing arrow.
     */
    private int blinkCounter = 0;
    /**
     * Current stage from 0 to 4, where 0 is the training round and reuses stage 1's backdrop. It
     * also indexes the boss hit tables.
     */
    private int stageIndex = 0;
    /**
     * Stage that startGame begins at.
     */
    private int startWorld = 1;
    /**
     * False until advanceScript has picked this stage's spawn script; resetLevel clears it so each
     * run reloads the script.
     */
    private boolean scriptLoaded = false;
    /**
     * Spawn codes for the current stage, one entry played every 30 ticks.
     */
    private int[] spawnScript = null;
    /**
     * Next script entry; it stops on the last entry.
     */
    private int scriptIndex;
    /**
     * Set when the script reaches its end. run then hands the held boss over and runs the boss
     * attacks.
     */
    private boolean isBossStage = false;
    /**
     * Set the first time run hands over the boss, so a boss that has been beaten is not handed
     * over again.
     */
    private boolean bossSpawned = false;
    /**
     * Set from outside through setStageCleared. It starts the clear countdown in run and the
     * blinking message in drawGameFrame.
     */
    private boolean stageCleared = false;
    /**
     * Static and package-visible, so any class in the package can read or clear it. It starts
     * true.
     *
     * Clearing this ends the run loop, which then destroys the midlet.
     */
    static boolean alive = true;
    /**
     * Final with no initializer like the tables above, so every constructor must assign it exactly
     * once.
     *
     * Indexed by stage number 1 to 10, and entry 0 is padding.
     */
    private final int[] cheatCode = { 0, 50, 50, 56, 56, 52, 54, 52, 54, 53, 53 };
    /**
     * Position reached in cheatCode by the keys released on the help screen.
     */
    private int cheatProgress = 0;
    /**
     * While true, handleDeath ends play on a hit but takes no life.
     */
    private boolean cheatEnabled = false;
    /**
     * Set to 20 when the help-screen sequence completes, then counted down by run while on the
     * help screen.
     */
    private int stateTimer = 0;
    /**
     * True while a game is in progress. Back keys on the help, music and quit screens then return
     * to the pause menu instead of the main menu.
     */
    private boolean gameStarted = false;
    /**
     * Start-menu images, loaded on entering state 232 and released by the loading screen.
     */
    private Image startMenuImage;
    private Image highlightImage;
    private Image backgroundImage;
    private Image arrowImage;
    /**
     * Wanted music setting. drawSplash and the logo state start or stop playback on every repaint
     * from it.
     */
    private boolean musicEnabled = false;
    /**
     * Remembers whether music was playing, so a key press after hideNotify restarts it.
     */
    private boolean musicPlaying; // 演示/运行
    /**
     * State saved by hideNotify and restored by the next key press.
     */
    private int lastState = 3;
    /**
     * Strip cell 0 to 2, advanced on each logo tick. paint multiplies it by 181 to find the cell's
     * source x.
     */
    private int logoStripFrame;
    /**
     * Top of the sliding logo strip in logo phase 2. It moves 6 px per tick until it reaches its
     * stop.
     */
    private int logoSlideY = -100;
    /**
     * Reveal step 0 to 3 of the logo title in phase 3.
     */
    private int logoAnimIndex = 0;
    /**
     * Top of the last logo image in phase 4. It rises 3 px per tick from -97 and stops at 0.
     */
    private int logoPosY = -97;
    /**
     * Set when the logo or cover sequence is done, and enables the blinking prompt.
     */
    private boolean blinkPrompt;
    // last key code received by keyPressed
    private int keyCode = 8888;
    /**
     * These channel codes and the three strings below are passed unchanged to InfoScreen when
     * activation is shown.
     */
    private String channelCodeA = "199";
    private String channelCodeB = "001";
    private String channelCodeC = "00";
    private String channelCodeD = "000";
    /**
     * Passed to InfoScreen along with the channel codes.
     */
    private int serverId = 4;

    private String contactUrl = "【道具名称或产品名称】";
    private String activationText = "进入游戏前需要进行游戏正版激活，激活";
    private String statusText = "010-12345678";

    // 游戏内菜单文字
    /**
     * There are five pause-menu labels, and their order must match the pauseMenuCursor cases in state
     * 116.
     */
    private static String[] menuLabels = {
            "返回游戏", "保存游戏", "游戏帮助", "游戏设置", "回主菜单"
    };
    /**
     * Pause-menu entry 0 to 4, wrapping at both ends.
     */
    private int pauseMenuCursor = 0;
    /**
     * Counts pause-menu repaints to time the arrow, and wraps to 0 at 2000.
     */
    private int blinkTimer = 0;
    /**
     * Arrow y for each pause-menu entry, indexed by pauseMenuCursor.
     */
    private int[] menuItemY = { 64, 89, 114, 138, 163 };
    /**
     * Labels drawn in the pause menu; menuLabels only supplies the entry count for wrapping.
     */
    private String[] pauseMenuItems = { "继续游戏", "保存游戏", "游戏帮助", "游戏设置", "回主菜单" };
    /**
     * Loaded on the first paint and drawn last each time, over the whole display and outside the
     * translated game area.
     */
    private Image frameOverlayImage = null;

    /**
     * Measured once from the canvas font. drawStageMap uses it as the line pitch for wrapped text,
     * and paintInput puts its labels one line above the bottom.
     */
    private int fontHeight = this.font.getHeight();
    /**
     * Width of one wide glyph in the canvas font; paintInput right-aligns its right label with two
     * of them.
     */
    private int wideCharWidth = this.font.stringWidth("我");
    // --- 图片 ---
    private Image shopImage;
    /**
     * Shop row selector, placed from listCursor.
     */
    private Image shopSelectorImage;
    /**
     * Arrow under the chosen colour or weapon in the shop.
     */
    private Image arrowShopImage;
    /**
     * Shop row 0 to 4. Unlike the menus it stops at both ends instead of wrapping.
     */
    private int listCursor = 0;
    /**
     * Cycles 0 to 3, once per shop repaint. Values above 2 show the arrows and swap the item
     * frames.
     */
    private int blinkStep = 0;
    /**
     * Splash image for state 176, centred on white.
     */
    private Image splashImage;
    /**
     * Ticks spent on the splash state 176; at 80, run moves on to state 254.
     */
    private int idleTicks;
    /**
     * Start-menu entry: 0 for a new game, 1 to continue.
     */
    private int confirmCursor;
    /**
     * Index 0 is shown on the new-game entry when a save exists, and index 1 on the continue entry
     * when none does.
     */
    private String[] hints = { "提示:新游戏将会删除记录!", "提示:没有记录!" };
    /**
     * X position of the start-menu hint. It moves 3 px left per repaint and jumps back to 250 once
     * it passes -208.
     */
    private int hintScrollX = 250;
    /**
     * Phase 0 to 4 of the logo animation, advanced by run in state 228.
     */
    private int logoPhase = 0;
    /**
     * Set once the blinking prompt has been drawn. Only then does a key leave the logo state 228
     * or the cover state 254 for the main menu.
     */
    private boolean blinkedOnce = false;
    private Image coverImage; // /fengmian.png
    private Image coverPromptImage; // /fengmian1.png
    private Image askImage; // /soundAsk.png
    /**
     * False while the sound question is shown. -6 or -7 answers it, and the cover image follows.
     */
    private boolean soundAnswered = false;
    /**
     * Logo intro frame 0 to 5, drawn from animationFrames in phase 0.
     */
    private int logoIntroFrame;
    /**
     * Tick counter for logo phases 0 and 1, reset when each phase ends.
     */
    private long logoCounter;
    /**
     * Arrow y for each main-menu entry.
     */
    private int[] cursorY = { 38, 68, 94, 121, 148 };
    /**
     * Width estimate for drawShop's text split. drawGlyphs overwrites it with fontImage's width /
     * 10, so the shop estimate changes once the HUD has been drawn.
     */
    private int charWidth = 13;
    /**
     * X of the moving sprite on the loading screen. It advances 4 px per frame and jumps from 232
     * back to -8.
     */
    private int loadingSpriteX = 0;
    /**
     * Drawn one per line on the help screen, lineHeight px apart.
     */
    private String[] helpItems = { "操作方法", "导航键上下左右", "分别对应上下左右", "导航中键:放炸弹", "左软键:菜单/确定", "右软键:返回" };
    /**
     * Drawn one per line on the about screen, left-aligned.
     */
    private String[] aboutLines = { "关于", "内容提供:", "示例游戏", "工作室", "电话及邮箱", "010-00000000", "service@studio.example" };
    /**
     * Line pitch for the help and about screens.
     */
    private int lineHeight = 25;
    /**
     * Source for randomInRange.
     */
    private Random rng = new Random();
    /**
     * Stage-clear bonus, rerolled between 100 and 200 at each clear.
     */
    private int levelBonus = 200;
    /**
     * Adds 10 per item picked up and a random 0 to 50 at each clear. It is not reset between
     * stages.
     */
    private int itemScore;
    /**
     * Set at each clear as initialLives * 50 - lives * 20 - a roll of 0 to 40. For example,
     * initialLives 4, lives 3 and a roll of 10 give 200 - 60 - 10 = 130.
     */
    private int lifeBonus;
    /**
     * itemScore + levelBonus + lifeBonus; a tenth of it is added to coins.
     */
    private int stageTotal;
    /**
     * The three tally counters are advanced by paint on the tally screen, as its own comments
     * explain.
     */
    private int stageClearTicks;
    private int stageClearCountUp;
    private int stageClearCycle;
    /**
     * Only raised on the tally screen, up to 30.
     */
    private int bonusCounter;
    // 对话框字体
    private static Font dialogFont = Font.getFont(0, 0, 8);
    /**
     * Ticks the gauge has been shown; at 19 and 20 drawGameFrame hides it again.
     */
    private int chargeGaugeTicks;
    /**
     * X offset that positions the row of bomb icons from the right edge.
     */
    private int bombIconOffset = 75;
    /**
     * Counts enemy explosion frames drawn.
     */
    private int effectTicks;
    /**
     * Story lines for the stage map. drawStageMap uses 0 to 3 in the first-run dialogue and 3 to 7
     * for the selected stages.
     */
    private String[] storyLines = { "勇士,欢迎加入拯救家园的行动!", "如果你是第一次进入游戏，就跟我去训练场吧!", "罪恶的纳粹占领了我们的家园,让我们去夺回吧!", "请进入教学关!", "初战纳粹!", "乘胜追击!", "深入敌后!", "重返家园!" };
    /**
     * -5 presses on the stage map without save data, capped at 3. It picks the dialogue page and,
     * at 3, enables the training round.
     */
    private int pressCount = 0;
    /**
     * The stage-map images below are loaded on entering state 22 and released when play starts.
     */
    private Image bossHeadImage;
    private Image numberFourImage;
    private Image numberThreeImage;
    private Image numberTwoImage;
    private Image numberOneImage;
    private Image sortieImage;
    private Image background;
    private Image dianImage;
    private Image commanderImage;
    private Image playerPortraitImage;
    private Image hudBar;
    private Image bubbleImage;
    private Image bubbleImageAlt;
    private Image arrowImage2;
    private Image bubbleCleared;
    /**
     * Built on entering the stage map: 14 entries, all set to dianImage.
     */
    private Image[] pathFrames = null; // 序列帧数组
    private int[] stage0PathX = { 120, 121, 122 }; // 序列帧x坐标
    private int[] stage0PathY = { 191, 186, 181 }; // 序列帧y坐标
    /**
     * Seven entries for stage 1's path; the clip index can reach 6.
     */
    private int[] stage1PathX = { 122, 121, 120, 119, 118, 117, 116 };
    private int[] stage1PathY = { 162, 157, 152, 147, 142, 137, 132 };
    /**
     * Clip width added to the path x for each stage-1 step.
     */
    private int[] stage1PathClipWidths = { 6, 6, 6, 6, 6, 6, 6 };
    /**
     * Thirteen steps of stage 2's path, 6 px left and 1 px down each.
     */
    private int[] stage2PathX = { 116, 110, 104, 98, 92, 86, 80, 74, 68, 62, 56, 50, 44 };
    private int[] stage2PathY = { 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128 };
    /**
     * Clip height for stage 1's path steps.
     */
    private int stage1PathClipHeight = 5;
    private boolean animDone; // 动画播放完毕标志

    /**
     * Path frames revealed for the selected stage, set on every stage-map repaint.
     */
    private int pathFrameCount;
    private int animTick; // 当前帧计时器
    /**
     * Stage chosen on the map. With save data it stays between 1 and stageIndex; on a first run it
     * is 0.
     */
    private int selectedStage = 0;
    /**
     * Cycles 0 to 2 on stage-map repaints; the dialogue arrow shows only at 1.
     */
    private int blinkTick;
    /**
     * Set after three -5 presses on the stage map, and saved in the record.
     */
    private static boolean confirmVisible = false;

    /**
     * Cycles on play frames and times the flicker of the bomb icons.
     */
    private int animPhase;
    /**
     * Set each time an enemy shot is absorbed; shows the charge gauge for a short while.
     */
    private boolean chargeGaugeVisible;
    /**
     * Read from the save record. With it, the stage map lets the player pick a stage; without it,
     * the first-run dialogue plays.
     */
    private boolean hasSaveData;
    /**
     * Cleared when the training round starts; nothing else in this class reads it.
     */
    private int magnetTimer;

    /**
     * The two flags below are only cleared when the training round starts.
     */
    private boolean roundOver;
    private boolean battleStart;

    /**
     * Static and final, so every instance shares one buffer. The reference never changes, but its
     * contents are mutable and StringBuffer synchronizes each call.
     *
     * Static buffer whose text appears both in the shop greeting and on the HUD bar.
     */
    private static final StringBuffer inputText = new StringBuffer("");
    /**
     * Caret blink counter for the name entry screen, cycling 0 to 3.
     */
    private byte caretBlinkCounter = 0;
    /**
     * Static grid cursor for name entry: column 0 to 6 and row 0 to 3.
     */
    private static int cursorCol = 0;
    private static int cursorRow = 0;
    /**
     * 28 selectable characters; cursorCol + cursorRow * 7 must stay in 0 to 27.
     */
    private String charTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZ <";
    /**
     * Loaded on entering the tally state 12.
     */
    private Image gameOverImage;
    /**
     * Digit strip of 10 equal cells drawn by drawGlyphs for the life count.
     */
    private Image fontImage;
    /**
     * Loaded for play and released on return to the main menu.
     */
    private Image loseImage;
    /**
     * The new-game values below are only written into the fresh save record; they are never copied
     * into the live fields.
     */
    private int newGameWeaponLevel = 1;

    private int newGameWeaponType = 0;
    private int newGameStageIndex = 0;
    private int newGameSelectedStage = 0;
    private int newGameLives;
    private int newGameBombs;

    private boolean newGameHasSaveData = false;
    private boolean newGameConfirmVisible = false;
    /**
     * Logo images. State 228 draws indexes 0 and 5 to 11, so those must be set before that state
     * is reached.
     */
    private Image[] animationFrames = new Image[12];


  public GameWorld(GameMidlet midlet)
  {
    new Random();
    String[] tips = { "飞机前边的能量转换器能吸收敌人子弹的能量转换成炸弹", "在出击界面按上下左右，可以选择玩过的关卡重复游戏", "不同的BOSS适合用不同的炸弹去战胜他！" };
    new ActivationListener();
    String[] startMenuItems = { "新游戏", "继续游戏" };
    int[] smallFlameSizes = { 6, 6, 6 };
    String[] tutorialLines = { "欢迎来到教学关，这里我会告诉你，如何去和敌人战斗。", "战场上有三种能量弹，每种能量弹都配有不同威力的炸弹,按0释放。", "去试一下吧！", "", "机体前面那两个能量转换器,可以吸收敌人的子弹，转换为炸弹。", "当满天子弹飞来的时候，找到一个好位置，然后就吸收能力，放炸弹！", "击毁前面的敌机，你就通过了！", "", "", "", "" };
    String[] bossOneLines = { "哇哈哈哈哈,原来他们派来的就是你这个小兔崽子？", ".....没素质.纳粹将军说话也这么不靠谱", "去死吧！", "说什么？？等死吧！" };
    String[] bossTwoLines = { "老四果然败给了你这个小兔崽子", "除了小兔崽子你们还会说别的吗？没素质……", "哼…你竟然敢说我没素质…找死!", "再怎么有素质也是第二个就出场的…", "啊啊啊啊！！气死我了！", "如果不是我们策划喜欢小白脸,我怎么可能背上3号！", "小兔崽子，说我没素质，你要付出代价", "哼哼…" };
    String[] bossThreeLines = { "小子。前面是你的家园可惜这里就是你的坟墓。", "…那什么，你就是老三说的小白脸吗？", "不像啊…", "…说什么呢你！！讨厌！！没素质！！", "…这话是我说的！看来你们策划果然喜欢小白脸！" };
    String[] bossFourLines = { "八年了…别提它了", "恩？虾米东西？", "八年了，终于有人能走到这里。", "我已经等的太久了…", "……你病了？", "……小子在我的地盘还敢猖狂,好好珍惜吧。", "这是你最后一次在空中飞了", "呵呵！你果然有病" };
    setFullScreenMode(true);
    this.midlet = midlet;
    this.thread = null;
    // Generator shared with other classes through getRandom.
    this.random = new Random();
    // Starts the player left of the screen, matching resetLevel's start point.
    this.playerX = -20;
    this.playerY = 104;
    // Preloads the two loading-screen images and zeroes every enemy position.
    loadImages();
    // Gives each player-shot slot a rightward default step and marks every enemy slot free for
    // spawnSprite.
    resetObjects();
    // saved progress and settings
    try
    {
      // The record holds seven values written with write(int), so read() returns each as 0 to 255,
      // followed by three booleans in the order the pause menu saves them.
      RecordStore recordstore = RecordStore.openRecordStore("LD", true);
      // A new, empty store leaves the field defaults in place.
      if (recordstore.getNumRecords() > 0)
      {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        // Static fields are set here as well, so the loaded coins, lives and bombs apply to every
        // instance.
        coins = datainputstream.read();
        this.weaponLevel = datainputstream.read();
        this.weaponType = datainputstream.read();
        this.selectedStage = datainputstream.read();
        this.stageIndex = datainputstream.read();
        lives = datainputstream.read();
        bombCount = datainputstream.read();
        // Flags are read in the same order the pause menu writes them; any reordering must change
        // both places.
        this.hasSaveData = datainputstream.readBoolean();
        confirmVisible = datainputstream.readBoolean();
        this.gameSaved = datainputstream.readBoolean();
        datainputstream.close();
        bytearrayinputstream.close();
      }
      // Closing the store releases it; an exception thrown earlier skips the close.
      recordstore.closeRecordStore();
    }
    catch (Exception exception)
    {
      // A failure part-way leaves the values read so far assigned and the rest at their defaults.
      System.out.println("Can't load Role RMS");
    }
    // activation flag
    try
    {
      // Separate store holding only the activation flag, written by saveSettings.
      RecordStore recordstore = RecordStore.openRecordStore("LD1", true);
      if (recordstore.getNumRecords() > 0)
      {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        // Without a record the flag keeps whatever value the ActivationListener class already
        // holds.
        ActivationListener.activated = datainputstream.readBoolean();
        datainputstream.close();
        bytearrayinputstream.close();
      }
      recordstore.closeRecordStore();
    }
    catch (Exception exception)
    {
      System.out.println("Can't load Role RMS");
    }
    // The loop thread starts only after both stores are read, so run and paint never see the
    // defaults.
    this.thread = new Thread(this);
    this.thread.start();
    randomInRange(0, 2);
    // Begins on the splash screen; run moves on to the cover after 80 ticks.
    changeState(176);
  }

  /**
   * Sets every player-shot slot to a 24-tenths rightward step with no vertical drift, and marks
   * every enemy slot's blast timer as finished so spawnSprite may use it.
   */
  private void resetObjects()
  {
    // playerShotSlots, playerShotDx and playerShotDy all have 30 slots, so playerShotSlots.length bounds the other two.
    for (int i = 0; i < this.playerShotSlots.length; i++)
    {
      this.playerShotDx[i] = 24;
      this.playerShotDy[i] = 0;
    }
    for (int i = 0; i < 20; i++)
      this.enemyBlastFrame[i] = 99;
  }

	/**
	 * Frees the images the old screen no longer needs and loads the new screen's images, then
	 * records the new state. Images load only while null, so re-entering a state reuses what is
	 * held, and states without a case only switch.
	 */
	private void changeState(int newState) {
		switch (newState) {
		// Main menu: the gameplay images are released and the menu images loaded.
		case 2:
			stageImage = null;
			fontImage = null;
			loseImage = null;
			bossHpImage0 = null;
			bossHpImage1 = null;
			bossHpImage2 = null;
			// The laser images are dropped only when every listed sprite image is already null.
			if (planeImage == null && playerShotImage == null && subShotImage == null
					&& lifeIconImage == null && emptyBombSlotImage == null && bombIcon0Image == null
					&& bombIcon1Image == null && absorberImage == null
					&& bombPlayerImage == null && bombShotImage == null
					&& enemyExplosionImage == null && bossBombImage == null) {
				for (int i = 0; i < 4; i++) {
					laserImages[i] = null;
				}
			}
			// The enemy shot images are kept while laserHitImage is still held.
			if (laserHitImage == null) {
				for (int i = 0; i < 8; i++) {
					sprites[i] = null;
				}
			}

			// Item, dialog, backdrop, gauge and HUD images are released outright on return to the
			// menu.
			itemImage = null;
			dialogBackground = null;
			stageImage = null;
			bombGaugeImage = null;
			hudBar = null;
			for (int i = 0; i < enemyImages.length; i++) {
				if (enemyImages[i] != null)
					enemyImages[i] = null;
			}
			// Asks the VM for a collection after the gameplay images are released, before the menu
			// art loads.
			System.gc();
			if (backgroundImage == null)
				backgroundImage = loadImage("/menu.png");
			if(arrowImage==null)
				arrowImage = loadImage("/jiantou1.png");
			break;
		// Play and training: the stage-map art is released and every gameplay image loaded.
		case 8:
		case 23:
			bossHeadImage = null;
			numberFourImage = null;
			numberThreeImage = null;
			numberTwoImage = null;
			numberOneImage = null;
			background = null;
			dianImage = null;
			bubbleImage = null;
			bubbleImageAlt = null;
			bubbleCleared = null;
			pathFrames = null;
			// Each gameplay image below is loaded only when missing, so a stage restart reuses the
			// images already held.
			if (bombGaugeImage == null) {
				bombGaugeImage = loadImage("/dancao.png");
			}
			
			if (fontImage == null) {
				fontImage = loadImage("/ming.png");
			}
			if (loseImage == null) {
				loseImage = loadImage("/qian.png");
			}

			if (bossHpImage0 == null)
				bossHpImage0 = loadImage("/bosshp0.png");
			if (bossHpImage1 == null)
				bossHpImage1 = loadImage("/bosshp1.png");
			if (bossHpImage2 == null)
				bossHpImage2 = loadImage("/bosshp2.png");
			// The file is picked from planeColor only when the image is first loaded. A later
			// change to planeColor has no effect while planeImage is held.
			if (planeImage == null)
				planeImage = loadImage("/p" + planeColor + ".png");
			if (playerShotImage == null)
				playerShotImage = loadImage("/tshot.png");
			if (subShotImage == null)
				subShotImage = loadImage("/subShot.png");

			if (lifeIconImage == null)
				lifeIconImage = loadImage("/lifeicon.png");
			if (emptyBombSlotImage == null)
				emptyBombSlotImage = loadImage("/bombicon.png");
			if (bombIcon0Image == null)
				bombIcon0Image = loadImage("/bombicon0.png");
			if (bombIcon1Image == null)
				bombIcon1Image = loadImage("/bombicon1.png");
			if (absorberImage == null)
				absorberImage = loadImage("/pg.png");
			if (bombPlayerImage == null)
				bombPlayerImage = loadImage("/bomb_p.png");
			if (enemyExplosionImage == null)
				enemyExplosionImage = loadImage("/ebomb2.png");

			if (bossBombImage == null)
				bossBombImage = loadImage("/bomb_boss.png");

			for (int i = 0; i < 4; i++) {
				if (laserImages[i] == null) {
					laserImages[i] = loadImage("/jg_" + i + ".png");
				}
			}
			if (laserHitImage == null) {
				laserHitImage = loadImage("/lazerHit.png");
			}
			// Slot 0 is never loaded here; slots 1 to 8 come from /enemy/e1.png to e8.png.
			for (int i = 1; i < 9; i++) {
				if (enemyImages[i] == null) {
					enemyImages[i] = loadImage("/enemy/e" + i + ".png");
				}
			}
			// Enemy shot images are reloaded on every entry, unlike the others, which are loaded
			// only while null.
			for (int i = 0; i < 8; i++) {
				sprites[i] = loadImage("/eshot" + i + ".png");
			}
			if (itemImage == null)
				itemImage = loadImage("/item.png");

			if (dialogBackground == null)
				dialogBackground = loadImage("/x.png");

			// Stage 0 borrows stage 1's backdrop; other stages load /stage<stageIndex>.png.
			if (stageImage == null) {
				if (stageIndex == 0) {
					stageImage = loadImage("/stage1.png");
				} else {
					stageImage = loadImage("/stage" + stageIndex + ".png");
				}
			}

			if (hudBar == null)
				hudBar = loadImage("/player_tou.png");
			// The menu backdrop is released while playing.
			if (backgroundImage != null)
				backgroundImage = null;

			break;
		// Tally screen: only its digit image is needed.
		case 12:
			if (gameOverImage == null)
				gameOverImage = loadImage("/guoguannum.png");
			break;
		// Shop: the collection runs first so the shop art has room.
		case 21:
			System.gc();
			if (itemImage == null)
				itemImage = loadImage("/item.png");

			if (shopPlaneImage == null)
				shopPlaneImage = loadImage("/p0.png");
			if (shopImage == null)
				shopImage = loadImage("/shangdian.png");

			if (shopSelectorImage == null)
				shopSelectorImage = loadImage("/xuanze.png");
			if (arrowShopImage == null)
				arrowShopImage = loadImage("/jiantou.png");
			if (shopPanelImage == null)
				shopPanelImage = loadImage("/shangdianbeijing.png");

			break;
		// Stage map: a pending leave from training is cancelled and the map art loaded.
		case 22:
			
			confirmPending=false;
			if (bossHeadImage == null)
				bossHeadImage = loadImage("/BOSS_tou.png");
			if (numberFourImage == null)
				numberFourImage = loadImage("/no4.png");
			if (numberThreeImage == null)
				numberThreeImage = loadImage("/no3.png");

			if (numberTwoImage == null)
				numberTwoImage = loadImage("/no2.png");
			if (numberOneImage == null)
				numberOneImage = loadImage("/no1.png");

			if (sortieImage == null)
				sortieImage = loadImage("/chuji.png");
			if (background == null)
				background = loadImage("/map.png");
			if (dianImage == null)
				dianImage = loadImage("/dian.png");
			if (commanderImage == null)
				commanderImage = loadImage("/siling.png");
			if (playerPortraitImage == null)
				playerPortraitImage = loadImage("/player.png");
			if (hudBar == null)
				hudBar = loadImage("/player_tou.png");
			if (bubbleImage == null)
				bubbleImage = loadImage("/qizhi.png");
			if (bubbleImageAlt == null)
				bubbleImageAlt = loadImage("/oldqizhi.png");
			if (arrowImage2 == null)
				arrowImage2 = loadImage("/sanjiao.png");
			if (bubbleCleared == null)
				bubbleCleared = loadImage("/guoguan.png");
			// every frame starts out as the dot image
			if (pathFrames == null) {
				// Fourteen frames, more than the 12 the largest stage uses.
				pathFrames = new Image[14];
				for (int i = 0; i < 14; i++) {
					if (pathFrames[i] == null)
						pathFrames[i] = dianImage;
				}
			}
			break;
		case 24:
			System.gc();
			break;
		// Quit-with-link dialog and quit prompt both use the same dialog image.
		case 225:
			if (exitDialogImage == null)
				exitDialogImage = loadImage("/last.png");
			break;
		case 226:
			if (exitDialogImage == null)
				exitDialogImage = loadImage("/last.png");
			break;
		// Start menu images, released again by the loading screen.
		case 232:
			if (startMenuImage == null)
				startMenuImage = loadImage("/newMenu1.png");
			if (highlightImage == null)
				highlightImage = loadImage("/newMenu2.png");
			break;
		default:
			break;
		}
		// The state changes only after the loads above have finished.
		state = newState;
	}

	/**
	 * Builds the looping MIDI player on first use, then starts it. If building fails, bgmPlayer
	 * stays null, and the start call's exception is caught and printed.
	 */
	private void playMusic() {
		if (bgmPlayer == null) {
			try {
				InputStream is = this.getClass()
						.getResourceAsStream("/1.mid");
				bgmPlayer = Manager.createPlayer(is, "audio/midi");
				bgmPlayer.realize();
				bgmPlayer.prefetch();
				// A loop count of -1 repeats the tune without end.
				bgmPlayer.setLoopCount(-1);
			} catch (Exception e) {
			}
		}
		// Marked enabled before starting, so the repaint-driven checks keep music on.
		musicEnabled = true;
		try {
			bgmPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the player and forgets it, so music starts from the beginning next time. Any error
	 * while closing is ignored.
	 */
	private static void stopMusic() {
		try {
			if (bgmPlayer != null) {
				bgmPlayer.close();
			}
			bgmPlayer = null;
		} catch (Exception e) {
		}
	}

   /**
    * Game loop. Each pass runs the current state's logic while running is set, repaints and waits
    * for the paint to finish, then sleeps so a pass takes at least 30 ms. It ends only when alive
    * is cleared.
    */
   public final void run() {
      while(alive) {
         // Start time of the pass, used below to pad the pass to 30 ms.
         long frameStart = System.currentTimeMillis();
         // Lets the event thread deliver keys before this pass's logic runs.
         Thread.yield();
         if(running) {
            switch(state) {
            // Main play. Player shots, player movement, the script, enemies and enemy shots are
            // stepped here, while most hits are resolved in paint through drawGameFrame.
            case 8:
               ++this.tickCount;
               // The backdrop scrolls 1 px left per tick and wraps after 240 px, the gap between
               // its two copies.
               if(this.scrollX == -240) {
                  this.scrollX = 0;
               } else {
                  --this.scrollX;
               }

               // Timers, firing and player-shot movement come before the player moves, so new
               // shots start from the previous position.
               this.updateAttacks();
               this.updatePlayerMove();
               // One script entry every 30 ticks, so a script of n entries takes 30n ticks.
               if(this.tickCount % 30 == 0) {
                  this.advanceScript();
               }

               // Enemies move first, then fire from their new positions, and then every enemy shot
               // moves.
               this.updateSprites();
               this.fireShots();
               this.moveEnemyShots();
               // When the script has ended and no boss is active, the held boss becomes localBoss,
               // but only the first time; bossSpawned then stays true, so a beaten boss is not
               // replaced.
               if(this.isBossStage && this.localBoss == null && !this.stageCleared) {
                  if(!this.bossSpawned) {
                     this.localBoss = this.bossObj;
                     this.bossObj = null;
                  }

                  this.bossSpawned = true;
               }

               // Once the boss has shown 40 explosion frames it is dropped; stageCleared takes
               // over from there.
               if(this.localBoss != null && this.localBoss.explosionFrame >= 40) {
                  this.localBoss = null;
               }

               if(this.isBossStage && this.localBoss != null) {
                  // Burst timer counts down once per tick while the boss is active.
                  if(this.localBoss.burstTimer > 0) {
                     --this.localBoss.burstTimer;
                  }

                  // Moves the boss before its attack frame is stepped and checked below.
                  this.localBoss.move();
                  // attackFrame advances only after the boss has entered, and it wraps to 0 after
                  // reaching attackCycleEnd. A cycle is attackCycleEnd + 1 frames, so any attack window
                  // starting beyond attackCycleEnd never fires.
                  if(this.localBoss.entered) {
                     if(this.localBoss.attackFrame == this.localBoss.attackCycleEnd) {
                        this.localBoss.attackFrame = 0;
                     } else {
                        ++this.localBoss.attackFrame;
                     }
                  }

                  // Attack windows are keyed to attackFrame ranges. World 1 skips frame 0 but
                  // world 4 includes it, world 2 fires only every 2nd or 3rd frame in its first
                  // two windows, and world 4 replays 11 and then 10.
                  switch(this.stageIndex) {
                  case 1:
                     if(this.localBoss.attackFrame > 0 && this.localBoss.attackFrame < 20) {
                        this.localBoss.fireAttack(0);
                     } else if(this.localBoss.attackFrame >= 60 && this.localBoss.attackFrame < 80) {
                        this.localBoss.fireAttack(1);
                     } else if(this.localBoss.attackFrame >= 100 && this.localBoss.attackFrame < 120) {
                        this.localBoss.fireAttack(2);
                     }
                     break;
                  case 2:
                     if(this.localBoss.attackFrame > 0 && this.localBoss.attackFrame < 40 && this.localBoss.attackFrame % 2 == 0) {
                        this.localBoss.fireAttack(3);
                     } else if(this.localBoss.attackFrame >= 60 && this.localBoss.attackFrame < 80 && this.localBoss.attackFrame % 3 == 0) {
                        this.localBoss.fireAttack(4);
                     } else if(this.localBoss.attackFrame >= 120 && this.localBoss.attackFrame < 180) {
                        this.localBoss.fireAttack(5);
                     }
                     break;
                  case 3:
                     if(this.localBoss.attackFrame > 0 && this.localBoss.attackFrame < 60) {
                        this.localBoss.fireAttack(6);
                     } else if(this.localBoss.attackFrame >= 80 && this.localBoss.attackFrame < 140) {
                        this.localBoss.fireAttack(7);
                     } else if(this.localBoss.attackFrame >= 150 && this.localBoss.attackFrame < 200) {
                        this.localBoss.fireAttack(8);
                     }
                     break;
                  case 4:
                     if(this.localBoss.attackFrame >= 0 && this.localBoss.attackFrame < 20) {
                        this.localBoss.fireAttack(9);
                     } else if(this.localBoss.attackFrame >= 40 && this.localBoss.attackFrame < 100) {
                        this.localBoss.fireAttack(10);
                     } else if(this.localBoss.attackFrame >= 120 && this.localBoss.attackFrame < 180) {
                        this.localBoss.fireAttack(11);
                     } else if(this.localBoss.attackFrame >= 200 && this.localBoss.attackFrame < 260) {
                        this.localBoss.fireAttack(11);
                     } else if(this.localBoss.attackFrame >= 280 && this.localBoss.attackFrame < 360) {
                        this.localBoss.fireAttack(10);
                     }
                  }

                  // The boss dies only once its health is below 0, so exactly 0 keeps it alive.
                  if(this.localBoss.health < 0) {
                     this.localBoss.die();
                  }
               }

               // Escort waves during the fight: stage 1 at attack frame 100, stage 2 at 100 and
               // 200, stage 3 at frames 1, 71, 141 and so on.
               if(this.isBossStage && this.localBoss != null && !this.localBoss.dying) {
                  switch(this.stageIndex) {
                  case 1:
                     if(this.localBoss.attackFrame == 100) {
                        this.spawnPattern(5);
                     }
                     break;
                  case 2:
                     if(this.localBoss.attackFrame == 100 || this.localBoss.attackFrame == 200) {
                        this.spawnPattern(6);
                     }
                     break;
                  case 3:
                     if(this.localBoss.attackFrame % 70 == 1) {
                        this.spawnPattern(9);
                     }
                  }
               }

               // Items move on even ticks only. Each direction lasts 4 steps, and the directions
               // cycle 8, 7, 4, 1, 2, 3, 6, 9 back to 8, tracing a loop.
               for(int i = 0; i < this.itemActive.length; ++i) {
                  if(this.itemActive[i] && this.tickCount % 2 == 0 && this.itemStepTimer[i] >= 0) {
                     --this.itemStepTimer[i];
                     switch(this.itemDirection[i]) {
                     case 1:
                        this.itemDX[i] = -2;
                        this.itemDY[i] = 2;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 2;
                           this.itemStepTimer[i] = 4;
                        }
                        break;
                     case 2:
                        this.itemDX[i] = 0;
                        this.itemDY[i] = 3;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 3;
                           this.itemStepTimer[i] = 4;
                        }
                        break;
                     case 3:
                        this.itemDX[i] = 2;
                        this.itemDY[i] = 2;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 6;
                           this.itemStepTimer[i] = 4;
                        }
                        break;
                     case 4:
                        this.itemDX[i] = -3;
                        this.itemDY[i] = 0;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 1;
                           this.itemStepTimer[i] = 4;
                        }
                        break;
                     case 6:
                        this.itemDX[i] = 3;
                        this.itemDY[i] = 0;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 9;
                           this.itemStepTimer[i] = 4;
                        }
                        break;
                     case 7:
                        this.itemDX[i] = -2;
                        this.itemDY[i] = -2;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 4;
                           this.itemStepTimer[i] = 4;
                        }
                        break;
                     case 8:
                        this.itemDX[i] = 0;
                        this.itemDY[i] = -3;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 7;
                           this.itemStepTimer[i] = 4;
                        }
                        break;
                     case 9:
                        this.itemDX[i] = 2;
                        this.itemDY[i] = -2;
                        if(this.itemStepTimer[i] == 0) {
                           this.itemDirection[i] = 8;
                           this.itemStepTimer[i] = 4;
                        }
                     }

                     // The chosen step is applied after any direction change, so the new
                     // direction's step is taken on the next move.
                     this.itemX[i] += this.itemDX[i];
                     this.itemY[i] += this.itemDY[i];
                     // Inside the even-tick branch this adds 1 px down on every other move, so the
                     // loop sinks slowly until y reaches 218.
                     if(this.tickCount % 4 == 0) {
                        ++this.itemY[i];
                     }
                  }
               }

               // Pickup box: within 25 px horizontally and 20 px vertically of the player's
               // centre.
               for(int i = 0; i < this.itemActive.length; ++i) {
                  if(this.playing && this.itemActive[i] && Math.abs(this.playerX - this.itemX[i]) <= 25 && Math.abs(this.playerY - this.itemY[i]) <= 20) {
                     // picking up the current weapon type raises its level, another type switches to it
                     switch(this.itemKind[i]) {
                     // Kind 0 raises the level of whatever weapon is held; at level 4 it gives
                     // 1000 points instead.
                     case 0:
                        this.itemScore += 10;
                        if(this.weaponLevel >= 4) {
                           this.score += 1000;
                        } else {
                           ++this.weaponLevel;
                        }
                        break;
                     case 1:
                        this.itemScore += 10;
                        if(this.weaponType == 0) {
                           if(this.weaponLevel >= 4) {
                              this.score += 1000;
                           } else {
                              ++this.weaponLevel;
                           }
                        } else {
                           this.weaponType = 0;
                        }
                        break;
                     case 2:
                        this.itemScore += 10;
                        if(this.weaponType == 1) {
                           if(this.weaponLevel >= 4) {
                              this.score += 1000;
                           } else {
                              ++this.weaponLevel;
                           }
                        } else {
                           this.weaponType = 1;
                        }
                        break;
                     case 3:
                        this.itemScore += 10;
                        if(this.weaponType == 2) {
                           if(this.weaponLevel >= 4) {
                              this.score += 1000;
                           } else {
                              ++this.weaponLevel;
                           }
                        } else {
                           this.weaponType = 2;
                        }
                     }

                     // Every pickup also gives 30 ticks of invulnerability.
                     this.invulnerableTimer = 30;
                     this.itemActive[i] = false;
                  }

                  // Items are freed once y reaches 218, 10 px below the screen.
                  if(this.itemY[i] >= 218) {
                     this.itemActive[i] = false;
                  }
               }

               // Enemies of kinds 2, 3 and 7 are harmless to touch. Others kill on contact within
               // half their size plus 15 px of (playerX - 10, playerY - 10).
               for(int i = 0; i < 20; ++i) {
                  if(this.enemyType[i] != 0 && this.enemyType[i] != 3 && this.enemyType[i] != 7 && this.enemyType[i] != 2 && this.enemyAlive[i] && this.playing && Math.abs(this.enemyX[i] - (this.playerX - 10)) <= this.enemyWidth[i] / 2 + 15 && Math.abs(this.enemyY[i] - (this.playerY - 10)) <= this.enemyHeight[i] / 2 + 15) {
                     this.handleDeath();
                  }
               }

               // Touching a live boss within 27 px on both axes is fatal.
               if(this.localBoss != null && this.localBoss.alive && this.playing && Math.abs(this.localBoss.centerX - this.playerX) <= 27 && Math.abs(this.localBoss.centerY - this.playerY) <= 27) {
                  this.handleDeath();
               }

               // Clear sequence: the delay runs out, the bonuses are rolled, and the tally or the
               // ending follows.
               if(this.stageCleared) {
                  if(this.clearDelay > 0) {
                     --this.clearDelay;
                  }

                  if(this.clearDelay == 0) {
                     // Stages below 4, training included, go to the tally screen 12; stage 4 goes
                     // straight to the ending 13.
                     if(this.stageIndex < 4) {
                        // Example: levelBonus 150, itemScore 60 plus a roll of 20 gives 80, and
                        // lifeBonus 130, for a stageTotal of 360 and 36 coins.
                        this.levelBonus = this.randomInRange(100, 200);
                        this.itemScore += this.randomInRange(0, 50);
                        this.lifeBonus = initialLives * 50 - lives * 20 - this.randomInRange(0, 40);
                        // Restarts the tally animation's first counter for this screen.
                        this.stageClearTicks = 0;
                        this.stageTotal = this.itemScore + this.levelBonus + this.lifeBonus;
                        // coins is static and grows by a tenth of the stage total with integer
                        // division, so 347 adds 34.
                        coins += this.stageTotal / 10;
                        this.changeState(12);
                     } else {
                        this.changeState(13);
                     }

                     // Releasing stageImage here lets loadStageImage load the next world's image,
                     // because it returns early while an image is cached.
                     stageImage = null;
                  }
               }
               break;
            // Help screen: counts down the timer set when the key sequence completes.
            case 10:
               if(this.stateTimer > 0) {
                  --this.stateTimer;
               }
               break;
            // Loading screen: the stage image is fetched within the first 59 ticks, then play
            // begins.
            case 14:
               ++this.loadingTicks;
               if(this.loadingTicks > 0 && this.loadingTicks <= 59) {
                  this.loadStageImage();
               }

               if(this.loadingTicks > 59) {
                  // The loading images are freed before play; drawLoadingScreen loads them again
                  // next time.
                  for(int i = 0; i < this.loadingImages.length; ++i) {
                     this.loadingImages[i] = null;
                  }

                  // Clears all pools and places the player for the stage just loaded.
                  this.resetLevel();
                  this.changeState(8);
               }
               break;
            // Training round: the player moves and fires, but no script runs and no enemies or
            // collisions are stepped.
            case 23:
               ++this.tickCount;
               if(this.scrollX == -240) {
                  this.scrollX = 0;
               } else {
                  --this.scrollX;
               }

               this.updateAttacks();
               this.updatePlayerMove();
               break;
            // Splash: about 80 passes of at least 30 ms each, roughly 2.4 s, before the cover.
            case 176:
               ++this.idleTicks;
               if(this.idleTicks >= 80) {
                  this.changeState(254);
               }
               break;
            // Each logo tick sleeps 100 ms on top of the frame pacing, so the logo phases move far
            // slower than play.
            case 228:
               ++this.logoStripFrame;
               if(this.logoStripFrame >= 3) {
                  this.logoStripFrame = 0;
               }

               try {
                  Thread.sleep(100L);
               } catch (Exception ignored) {
                  ;
               }

               // Phase 0 advances logoIntroFrame once per tick, with 130 ms of extra sleep, until
               // it reaches 5, then switches to phase 1.
               switch(this.logoPhase) {
               case 0:
                  ++this.logoCounter;
                  if(this.logoIntroFrame >= 5) {
                     this.logoCounter = 0L;
                     this.logoIntroFrame = 0;
                     this.logoPhase = 1;
                     this.logoStripFrame = 0;
                  } else {
                     try {
                        ++this.logoIntroFrame;
                        Thread.sleep(100L);
                     } catch (Exception ignored) {
                        ;
                     }
                  }

                  try {
                     Thread.sleep(30L);
                  } catch (Exception ignored) {
                     ;
                  }
                  break;
               // Phase 1 holds for 10 ticks.
               case 1:
                  ++this.logoCounter;
                  if(this.logoCounter >= 10L) {
                     this.logoCounter = 0L;
                     this.logoPhase = 2;
                  }
                  break;
               // Phase 2 slides the strip down 6 px per tick to its stop.
               case 2:
                  this.logoSlideY += 6;
                  // The slide stops at 208 minus the height of animationFrames[9] minus 60, so that
                  // image must be loaded before this state.
                  if(this.logoSlideY >= 208 - this.animationFrames[9].getHeight() - 60) {
                     this.logoSlideY = 208 - this.animationFrames[9].getHeight() - 60;
                     this.logoPhase = 3;
                  }

                  try {
                     Thread.sleep(100L);
                  } catch (Exception ignored) {
                     ;
                  }
                  break;
               // Phase 3 takes 3 ticks to reveal the title fully.
               case 3:
                  ++this.logoAnimIndex;
                  if(this.logoAnimIndex >= 3) {
                     this.logoAnimIndex = 3;
                     this.logoPhase = 4;
                  }
                  break;
               // Phase 4 lifts logoPosY from -97 by 3 px per tick, reaching 0 after 33 ticks, and
               // then turns on the prompt.
               case 4:
                  this.logoPosY += 3;
                  if(this.logoPosY >= 0) {
                     this.logoPosY = 0;
                     this.blinkPrompt = true;
                  }
               }
               break;
            // Cover screen: the blinking prompt shows at once.
            case 254:
               this.blinkPrompt = true;
            }
         }

         // serviceRepaints waits for paint to finish, so each pass draws the state it has just
         // updated before sleeping.
         this.repaint();
         this.serviceRepaints();
         long frameEnd;
         // Example: a pass that took 12 ms sleeps 18 ms; one that took 30 ms or more does not
         // sleep.
         if((frameEnd = System.currentTimeMillis()) - frameStart < 30L) {
            try {
               Thread.sleep(30L - (frameEnd - frameStart));
            } catch (Exception ignored) {
               ;
            }
         }
      }

      // This is reached only after alive is cleared.
      try {
         // The midlet is shut down from the loop thread once the loop has ended.
         this.midlet.destroyApp(false);
         this.midlet.notifyDestroyed();
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Releases all four direction flags so the player stops moving, for example when leaving play
    * for a menu.
    */
   private void clearKeys() {
      this.upPressed = false;
      this.downPressed = false;
      this.leftPressed = false;
      this.rightPressed = false;
   }

   /**
    * When the canvas is hidden, music stops, the current state is saved in lastState and the pause
    * screen 1230 shows; the next key press restores the saved state.
    */
   protected final void hideNotify() {
      if(musicPlaying) {
         stopMusic();
      }

      // Checking for 1230 keeps a second hide from overwriting lastState with the pause screen
      // itself.
      if(running && state != 1230) {
         this.lastState = state;
         state = 1230;
      }

      // Forgets the last key and held directions, so nothing carries over once the canvas is shown
      // again.
      this.keyCode = 8888;
      this.clearKeys();
   }

   /**
    * Nothing happens when the canvas is shown; the pause screen waits for a key.
    */
   public final void showNotify() {
   }

   /**
    * This does nothing while stageImage is set, so the stage image must be released before the next
    * stage starts. If loading fails, stageImage stays null and a later call tries again.
    */
   private void loadStageImage() {
      try {
         if (stageImage != null) {
            return;
         }

         // Stage 0 borrows stage 1's backdrop, as changeState does.
         if (this.stageIndex != 0) {
            stageImage = Image.createImage("/stage" + this.stageIndex + ".png");
         } else {
            stageImage = Image.createImage("/stage1.png");
         }
      } catch (Exception ignored) {
         // Failed to load stage image
      }
   }

   /**
    * Starts a run from startWorld with score 0, lives and bombs from the shop values, weaponType 0
    * and the shop's starting level, then clears the stage.
    */
   private void startGame() {
      this.gameStarted = true;
      this.scrollX = 0;
      // startGame does not touch selectedStage; the stage map and the tally track it.
      this.stageIndex = this.startWorld;
      this.score = 0;
      lives = initialLives;
      bombCount = bombSlots;
      this.weaponType = 0;
      this.weaponLevel = initialWeaponLevel;
      this.stageCleared = false;
      this.resetLevel();
   }

   /**
    * Clears every pool and the boss state for a fresh run of the current stage. The player
    * restarts at x -20 with 60 ticks of invulnerability and a 20-tick fly-in.
    */
   private void resetLevel() {
      this.stageCleared = false;
      running = true;
      this.playing = true;
      this.playerX = -20;
      this.playerY = 104;
      this.upPressed = false;
      this.downPressed = false;
      this.leftPressed = false;
      this.rightPressed = false;
      this.explosionFrame = 0;
      this.invulnerableTimer = 60;
      this.flyInTimer = 20;
      // Clearing this makes advanceScript load the current stage's script again on its next call.
      this.scriptLoaded = false;
      this.scriptIndex = 0;
      this.isBossStage = false;
      this.bossSpawned = false;
      this.localBoss = null;
      // The boss object is kept across restarts and only built when missing, such as after
      // releaseAssets or a handover.
      if (this.bossObj == null) {
         this.bossObj = new Boss(this);
      }

      for (int i = 0; i < 30; ++i) {
         this.playerShotActive[i] = false;
      }

      for (int i = 0; i < 20; ++i) {
         this.enemyAlive[i] = false;
         this.enemyType[i] = 0;
         // 99 means the slot's enemy has not fired yet, and a finished explosion lets spawnSprite
         // reuse it.
         this.enemyAge[i] = 99;
         this.enemyBlastFrame[i] = 99;
      }

      for (int i = 0; i < 100; ++i) {
         this.active[i] = false;
      }

      for (int i = 0; i < 10; ++i) {
         this.itemActive[i] = false;
      }
   }

   /**
    * Drops the held boss and the stage backdrop, so the next stage builds and loads fresh ones.
    */
   private void releaseAssets() {
      this.bossObj = null;
      stageImage = null;
   }

   /**
    * Per-tick player upkeep: respawn after the death explosion, countdowns, firing, moving every
    * player shot, and bomb recharge.
    */
   private void updateAttacks() {
      // respawn after the death explosion while lives remain
      if (!playing && explosionFrame >= 40 && lives > 0) {
         // Respawn at x 20 with a full bomb rack, 60 ticks of invulnerability and a new fly-in.
         playing = true;
         explosionFrame = 0;
         bombCount = bombSlots;
         invulnerableTimer = 60;
         flyInTimer = 20;
         playerX = 20;
         playerY = 104;
      }

      if(this.flyInTimer > 0) {
         --this.flyInTimer;
      }

      if(this.invulnerableTimer > 0) {
         --this.invulnerableTimer;
      }

      // Counts down every tick, even while dead; spawnShot refuses shots while the player is not
      // playing.
      --this.attackTimer;
      if(this.attackTimer < 0) {
         fire:
         switch(this.weaponType) {
         // Weapon 0: straight shots at 7 to 9 px per tick. Levels 2 and above add parallel rows 10
         // px apart.
         case 0:
            switch(this.weaponLevel) {
            case 1:
               this.spawnShot(0, 70, 0, this.playerX + 20, this.playerY);
               break;
            case 2:
               this.spawnShot(0, 80, 0, this.playerX + 20, this.playerY - 5);
               this.spawnShot(0, 80, 0, this.playerX + 20, this.playerY + 5);
               break;
            case 3:
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY + 15);
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY - 5);
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY - 15);
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY + 5);
               break;
            case 4:
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY + 15);
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY - 5);
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY - 15);
               this.spawnShot(0, 90, 0, this.playerX + 20, this.playerY + 5);
               break;
            case 5:
               break;
            default:
               // other levels neither fire nor reset the cooldown
               break fire;
            }

            // Gun and spread reload to 5, so a volley leaves every sixth tick.
            this.attackTimer = 5;
            break;
         // Weapon 1: shots fan out with a vertical step of 10 to 30 tenths per tick.
         case 1:
            switch(this.weaponLevel) {
            case 1:
               this.spawnShot(1, 110, 10, this.playerX + 20, this.playerY);
               this.spawnShot(1, 110, -10, this.playerX + 20, this.playerY);
               break;
            case 2:
               this.spawnShot(1, 120, 0, this.playerX + 20, this.playerY);
               this.spawnShot(1, 100, 20, this.playerX + 20, this.playerY);
               this.spawnShot(1, 110, -20, this.playerX + 20, this.playerY);
               break;
            case 3:
               this.spawnShot(1, 110, 10, this.playerX + 20, this.playerY);
               this.spawnShot(1, 110, -10, this.playerX + 20, this.playerY);
               this.spawnShot(1, 100, 30, this.playerX + 20, this.playerY);
               this.spawnShot(1, 100, -30, this.playerX + 20, this.playerY);
               break;
            case 4:
               this.spawnShot(1, 110, 10, this.playerX + 20, this.playerY);
               this.spawnShot(1, 110, -10, this.playerX + 20, this.playerY);
               this.spawnShot(1, 100, 30, this.playerX + 20, this.playerY);
               this.spawnShot(1, 100, -30, this.playerX + 20, this.playerY);
            }

            this.attackTimer = 5;
            break;
         // Weapon 2: the laser reaches past the right edge again, for example 176 - 40 + 40 = 176
         // with playerX 40, and updateAndDrawBattle shortens it on a hit.
         case 2:
            this.laserLength = 176 - this.playerX + 40;
            // A reload of 1 refreshes the laser every other tick.
            this.attackTimer = 1;
         }
      }

      // Counted down here, but never set above 0 in this class.
      if(this.flashTimer > 0) {
         --this.flashTimer;
      }

      // Every slot moves whether or not it is active, and playerShotSlots.length is used as the slot
      // count.
      for(int i = 0; i < this.playerShotSlots.length; ++i) {
         if(this.playerShotType[i] == 3) {
            // While ticksSinceBomb stays at 0, 0 % 8 == 0 holds, so type-3 shots reverse dy on every
            // frame.
            if(this.ticksSinceBomb % 8 == 0) {
               this.playerShotDy[i] = -this.playerShotDy[i];
            }
         }

         // Player shots move in tenths of a pixel per tick; their bounds and hits are checked in
         // paint.
         this.playerShotX[i] += this.playerShotDx[i];
         this.playerShotY[i] += this.playerShotDy[i];
      }

      // With a full rack the charge is pinned at 1, so a gauge starts from 1 after each bomb.
      if(bombCount == bombSlots) {
         this.bombCharge = 1;
      }

      // Once past 15 units of 40 a bomb is added and the charge restarts.
      if(this.bombCharge / 40 > 15) {
         ++bombCount;
         this.bombCharge = 1;
      }

      // Once ticksSinceBomb is above 0 it keeps counting up; at 0 it stays 0.
      if(this.ticksSinceBomb > 0) {
         ++this.ticksSinceBomb;
      }
   }
	
	
	
	/**
	 * Dispatches each key press by the current state. Handlers that change screens often store
	 * 8888 in keyCode, so drawSplash's polling does not see the same press again.
	 */
	protected final void keyPressed(int keyCode) {
		
		// State 1230 swallows the key. Any press returns to lastState without recording keyCode,
		// and restarts music when musicPlaying is set.
		if(state == 1230){
			state = lastState;//back to previous screen
			
			if (musicPlaying){
				playMusic();
				return;
			}

			return;
		}
			// Recorded for every state except the pause screen, which returns early above.
			this.keyCode = keyCode;
			
			// State 1 jumps its fade ahead to the next 100 mark on a key press.
			if (state == 1) {
				if (fadeTimer < 100)
					fadeTimer = 100;
				else if ((fadeTimer > 100) && (fadeTimer < 200))
					fadeTimer = 200;
			}

			switch (this.state) {
				case -5:
					if (running)
						useBomb();
					break;
		
				// Main menu: -6, -5 or 5 chooses the entry under mainMenuCursor, while -1 and -2
				// move the cursor.
				case 2:
					switch (keyCode) {
					case -6: case -5: case Canvas.KEY_NUM5:
						switch (mainMenuCursor) {
						// Entry 0 goes to the start menu only once activation is recorded;
						// otherwise it shows the activation screen with a new listener.
						case 0: {
							if (ActivationListener.activated){
								changeState(232);
								this.keyCode = 8888;
								clearKeys();

								break;
							}
							
							InfoScreen activationScreen = new InfoScreen(midlet, midlet.mc,
									this.channelCodeA, this.channelCodeB,this.channelCodeC, this.channelCodeD,
									this.serverId, this.contactUrl, this.activationText,this.statusText);

							activationScreen.setListener(new ActivationListener());
							Display.getDisplay(midlet).setCurrent(activationScreen);

							break;
						}
							
						// Entry 1 opens music settings, 2 help, 3 about and 4 the quit prompt.
						case 1:
							changeState(227);
							break;
						case 2:
							changeState(10);
							break;
						case 3:
							changeState(3);
							break;
						case 4:
							changeState(226);
							this.keyCode = 8888;
							
							break;
						}
						break;
					case -2:
						// mainMenuCursor selects one of five main-menu entries, 0 to 4, and wraps at both
						// ends.
						mainMenuCursor = (++mainMenuCursor > 4) ? 0 : mainMenuCursor;
						break;
					case -1:
						mainMenuCursor = (--mainMenuCursor < 0) ? 4 : mainMenuCursor;
						break;
					default: 
						break;
						}
					break;
					
				// About screen: -7 returns to the main menu.
				case 3:
					switch (keyCode) {
					case -7: 
						changeState(2);
						break;
					default:
						break;
					}
					break;
					
				// Play: -7 opens the shop, or leaves to the menu after game over; -6 pauses, or
				// continues after game over; -5, 0 and 5 bomb; the rest move.
				case 8:
					switch (keyCode) {
						
						// -7 leaves the game only when no lives remain; otherwise it opens the shop.
						case -7: if (lives == 0)
						{
							gameStarted = false;
							changeState(2);
						}
						else
							changeState(21);
					break;
					
						// After game over, -6 restores lives and bombs and reloads the stage
						// through the loading state.
						case -6:
							if (lives == 0) {
							
								lives = initialLives;
								bombCount = bombSlots;
								randomInRange(0,2);
								gameStarted = true;

								changeState(14);
							} else {
								// Pausing releases the direction flags so the player does not
								// drift on return.
								if (running) {
									clearKeys();
									changeState(116);
									this.keyCode = 8888;
								} 
							}
							break;
						case -5:
						if (running)
						useBomb();
							break;
						// Direction flags stay set until keyReleased clears them, so holding a key
						// keeps the player moving.
						case -4: case Canvas.KEY_NUM6:
							if (running)
							rightPressed = true;
								break;
						case -3: case Canvas.KEY_NUM4:
							if (running)
							leftPressed = true;
								break;
						case -2: case Canvas.KEY_NUM8:
							if (running)
								downPressed = true;
								break;
						case -1: case Canvas.KEY_NUM2:
							if (running)
							upPressed = true;  
								break;
						case Canvas.KEY_NUM0: case Canvas.KEY_NUM5:
							if (running)
							useBomb();
								break;
					default:
					break;
					}
					break;
					
				// Help: -7 returns to the pause menu during a game, otherwise to the main menu.
				case 10:
					switch (keyCode) {
					case -7:
						if (gameStarted) {
							changeState(116);
						}
						else
							changeState(2);
						
						break;
					default:
						break;
					}
					
					break;

				// Tally screen: -6 moves on to the next stage.
				case 12:
					switch (keyCode) {
					case -6:
						// stageIndex counts stages up to 4. Once it reaches 4, state 13 is entered
						// instead of another stage.
						if (stageIndex < 4) {
							stageIndex = stageIndex + 1;
							// selectedStage follows the stage, so the map shows the progress made.
							selectedStage += 1;
							loadingTicks = 0;
							randomInRange(0,2);
							changeState(14);	
							break;
						}
						changeState(13);
						break;
					default:
						break;
					}
					break;
				// Ending: -6 returns to the main menu and ends the game.
				case 13:
					switch (keyCode) {
					case -6:
						changeState(2);
						
						gameStarted = false;
						break;
					default:
						break;
					}
					break;
				
				case 20:
					break;

               // Shop: -7 backs out, -6 and -5 press the current entry, -3 and -4 change a pending
               // choice, and -1 and -2 move between rows.
               case 21:
				switch (keyCode) {
				// Back leaves the shop only when no entry is mid-purchase; otherwise it cancels
				// the pending choice and stays.
				case -7:
					if (colorPressCount == 0 && lifePressCount == 0 && bombPressCount == 0 &&
							weaponPressCount == 0 && powerPressCount == 0) {

						armed = false;
						colorPressCount = 0;
						lifePressCount = 0;
						bombPressCount = 0;
						powerPressCount=0;	
						weaponPressCount = 0;

						// Leaving returns to play when a game is running, otherwise to the main
						// menu.
						if (gameStarted) {
							changeState(8);
						} else {
							changeState(2);
						}
						break;
						}
					
					armed = false;
					colorPressCount = 0;
					lifePressCount = 0;
					bombPressCount = 0;
					powerPressCount = 0;
					weaponPressCount = 0;

					// Re-entering the shop state reloads nothing new; the counters cleared above
					// close the result panel.
					changeState(21);
					
					break;
				case -6:
				case -5: 
					// Each entry keeps its own press counter. Spending happens only when
					// coins covers the cost, so coins never drops below zero here.
					// Entries 0 to 2 cost 20, entry 3 costs 30 and entry 4 costs 50.
					switch (listCursor) {
					case 0:
						// Entry 0 needs two presses. The first arms it so left and right can pick
						// colorCursor (0 or 1), and the second buys that choice. A third press wraps
						// the counter to 0. With coins at 45, a purchase leaves 25.
						colorPressCount += 1;
						if (colorPressCount > 2)   
							colorPressCount = 0;
						atLimit = false;
						if (colorPressCount > 0) {
							armed = true;
							if (colorPressCount >= 2)
								if (coins - 20 >= 0) {
									armed = false;
									purchaseOk = true;
									coins -= 20;
									planeColor = colorCursor;
									planeImage	= null;
								} else {
									armed = false;
									purchaseOk = false;
								}
						}
						break;

					case 1:
						// Entry 1 buys on every other press and has no upper limit on initialLives.
						lifePressCount += 1;
						if (lifePressCount > 1)
							lifePressCount = 0;
						if (lifePressCount == 1) {
							atLimit = false;
							if (coins - 20 >= 0) {
								coins -= 20;
								initialLives += 1;
								lives += 1;

							purchaseOk = true;
								armed = false;
							} else {
								armed = false;
								purchaseOk = false;
							}
						}
						break;

					case 2:
						// bombSlots is capped at 7. At the cap, a press sets atLimit instead of
						// spending.
						if (bombSlots < 7) {
							bombPressCount += 1;
							if (bombPressCount > 1)
								bombPressCount = 0;
							if (bombPressCount == 1) {
								atLimit = false;

								if (coins - 20 >= 0) {
									coins -= 20;
									bombSlots += 1;
									bombCount += 1;
									
									armed = false;
									purchaseOk = true;
								} else {
									armed = false;
									purchaseOk = false;
								}
							}
							break;
						}
						// already at the maximum of 7
						bombPressCount += 1;
						if (bombPressCount > 1)
							bombPressCount = 0;
						if (bombPressCount == 1) {
							bombSlots = 7;
							atLimit = true;
							armed = false;
						}
						break;						
						
						case 3:
							weaponPressCount += 1;
							if (weaponPressCount > 2)
								weaponPressCount = 0;
							atLimit = false;
							
							// Entry 3 works like entry 0 but chooses weaponCursor from 0 to 2 before
							// buying.
							if (weaponPressCount > 0) {
								armed = true;
								if (weaponPressCount >= 2)
									if (coins - 30 >= 0) {
										coins -= 30;
										initialWeaponType = weaponCursor;
										weaponType = weaponCursor;
										armed = false;
										purchaseOk = true;
									} else {
										armed = false;
										purchaseOk = false;
									}
							}
							break;
						
						case 4:
							// initialWeaponLevel is capped at 3. At the cap, atLimit is set and nothing is
							// spent. Every other press leaves atLimit false.
							if (initialWeaponLevel >= 3) {
								powerPressCount += 1;
						
								if (powerPressCount > 1)
									powerPressCount = 0;
								if (powerPressCount == 1) {
									initialWeaponLevel = 3;
									atLimit = true;
									armed = false;
									purchaseOk = false;

								}
								break;
							}
						
							powerPressCount += 1;
							if (powerPressCount > 1)
								powerPressCount = 0;
						
							if (powerPressCount == 1) {
								atLimit = false;
								
								if (coins - 50 >= 0) {
									
									coins -= 50;
									initialWeaponLevel += 1;
									weaponLevel += 1;
									
									armed = false;
									purchaseOk = true;
									
								} else {
									armed = false;
									purchaseOk = false;
								}

							}
							break;


						default:
							break;
					
					}
					break;

				// Right changes a choice only while its entry is on its first press; the weapon
				// wraps 0 to 2 and the colour 0 to 1.
				case -4:
					
					if (weaponPressCount == 1) {
						weaponCursor = (++weaponCursor > 2) ? 0 : weaponCursor;
						
					}
					if (colorPressCount == 1) {
						colorCursor = (++colorCursor > 1) ? 0 : colorCursor;
						break;
					}
					break;
				// Left does the same in reverse.
				case -3:
				
					if (weaponPressCount == 1) {
						weaponCursor = (--weaponCursor < 0) ? 2 : weaponCursor;
						
					}
					if (colorPressCount == 1) {
						colorCursor = (--colorCursor < 0) ? 1 : colorCursor;
					break;
					}
					break;
				// Moving down cancels any pending choice and stops at the last row.
				case -2:
					
					armed = false;
					colorPressCount = 0;
					lifePressCount = 0;
					bombPressCount = 0;
					powerPressCount=0;
					weaponPressCount = 0;
					
					listCursor = (++listCursor > (entries.length - 1)) ? (entries.length - 1) : listCursor;
					break;
				// Moving up cancels any pending choice and stops at row 0.
				case -1:
					
					armed = false;
					colorPressCount = 0;
					lifePressCount = 0;
					bombPressCount = 0;
					powerPressCount=0;
					weaponPressCount = 0;
					
					listCursor = (--listCursor < 0) ? 0 : listCursor;
					break;
				default:
					break;
				}
				break;

			// Stage map: -7 returns to the main menu, -6 starts, -5 pages the first-run dialogue,
			// and -1 and -2 pick a stage.
			case 22:
				switch (keyCode) {
				case -7:
					changeState(2);
					break;
				case -6:
					// With save data, -6 launches the selected stage through the loading screen.
					if (hasSaveData) {
						// selectedStage picks the starting stage from 1 to 4. Stage 1 calls
						// releaseAssets and startGame; stages 2 to 4 skip both and set stageIndex
						// to the chosen stage.
						switch (selectedStage) {
						// Only stage 1 resets score, weapon and the boss through startGame; stages
						// 2 to 4 keep the current score and weapon.
						case 1:
							releaseAssets();
							startGame();
							loadingTicks = 0;
							lives = initialLives;
							bombCount = bombSlots;
							randomInRange(0,2);
							changeState(14);
							System.gc();
							break;
						case 2:
							lives = initialLives;
							bombCount = bombSlots;
							stageIndex = 2;
							loadingTicks = 0;
							randomInRange(0,2);
							changeState(14);
							break;
						case 3:
							lives = initialLives;
							bombCount = bombSlots;
							stageIndex = 3;
							loadingTicks = 0;
							randomInRange(0,2);
							changeState(14);
							break;
						case 4:
							lives = initialLives;
							bombCount = bombSlots;
							stageIndex = 4;
							loadingTicks = 0;
							randomInRange(0,2);
							changeState(14);
							break;
						default:
							break;
						}
						break;
					}
					// Without save data, the third -5 press enables the training round, which
					// starts with the player below the screen at y 228.
					if (confirmVisible) {
						stageIndex = 0;
						lives = initialLives;
						bombCount = bombSlots;
						weaponType = initialWeaponType;
						weaponLevel = initialWeaponLevel;
						playerX = 88;
						playerY = 228;
						battleStart = false;
						tickCount = 0;
						roundOver = false;
						weaponType = 0;
						weaponLevel = 1;
						magnetTimer = 0;
						changeState(23);
						prepareStage();
						changeState(23);
					}
					break;
				// Pages the first-run dialogue; after the third press the training round can
				// start.
				case -5:
					// three presses set confirmVisible
					if (!confirmVisible) {
						pressCount++;
					}
					if (pressCount >= 3) {
						pressCount = 3;
						confirmVisible = true;
					}
					break;
				// Down lowers the chosen stage, stopping at 1.
				case -2:
					if (hasSaveData) {
						// selectedStage stays between 1 and stageIndex. For example, with stageIndex 3,
						// pressing up at 3 keeps 3.
						selectedStage = (--selectedStage <= 0) ? 1 : selectedStage;
						animTick = 0;
					}
					break;
				// Up raises the chosen stage, stopping at stageIndex, the furthest stage reached.
				case -1:
					if (hasSaveData) {
						selectedStage = (++selectedStage > stageIndex) ? stageIndex : selectedStage;
						animTick = 0;
					}
					break;
				default:
					break;
				}
				break;

			// Training: -6 twice returns to the map when save data exists; the direction keys move
			// the player.
			case 23:
				switch (keyCode) {
				case -6:
					if (hasSaveData) {
						// Leaving needs two presses of -6. confirmPending is not cleared here.
						if (confirmPending) {
							changeState(22);
							break;
						}
						confirmPending = true;
					}
					break;
				case -4: case Canvas.KEY_NUM6:
					if (running)
						rightPressed = true;
					break;
				case -3: case Canvas.KEY_NUM4:
					if (running)
						leftPressed = true;
					break;
				case -2: case Canvas.KEY_NUM8:
					if (running) {
						downPressed = true;
						System.out.println("down keypress");
					}
					break;
				case -1: case Canvas.KEY_NUM2:
					if (running)
						upPressed = true;
					break;
				default:
					break;
				}
				break;

			// Name entry: -7 returns to the map, -6 types the highlighted cell, and the arrows
			// move the cursor.
			case 24:
				switch (keyCode) {
				case -7:
					changeState(22);
					break;
				case -6:
					// character grid: 7 columns, bottom-right cell deletes
					if (cursorRow * 5 + cursorCol < 28) {
						if (cursorCol == 6 && cursorRow == 3) {
							if (inputText.length() > 0) {
								inputText.deleteCharAt(inputText.length() - 1);
							}
						} else if (inputText.length() < 5) {
							inputText.append(charTable.charAt(cursorCol + cursorRow * 7));
						}
					}
					break;
				// Right wraps from column 6 back to 0 on every row.
				case -4:
					if (cursorRow < 3) {
						if (cursorCol == 6) {
							cursorCol = 0;
						} else {
							cursorCol++;
						}
					} else {
						if (cursorCol == 6) {
							cursorCol = 0;
						} else {
							cursorCol++;
						}
					}
					break;
				// Left wraps from column 0 to 6 on every row.
				case -3:
					if (cursorCol <= 0) {
						if (cursorRow < 3) {
							cursorCol = 6;
						} else {
							cursorCol = 6;
						}
					} else {
						cursorCol--;
					}
					break;
				// Down wraps from row 3 back to row 0.
				case -2:
					if (cursorRow == 3) {
						cursorRow = 0;
						break;
					}
					if (cursorRow == 2 && cursorCol > 6) {
						cursorCol = 6;
					}
					cursorRow++;
					break;
				// Up wraps from row 0 to row 3.
				case -1:
					if (cursorRow <= 0) {
						cursorRow = 3;
						if (cursorCol > 6) {
							cursorCol = 6;
						}
						cursorRow = 3;
						break;
					}
					cursorRow--;
					break;
				default:
					break;
				}
				break;
				
				case 48: case 53:
					if(running) useBomb(); 
					break;

			// Return-to-menu prompt: -7 goes back to the pause menu, and -6 leaves for the main
			// menu and ends the game.
			case 103:
				switch (keyCode) {
				case -7: 
					changeState(116);
					clearKeys(); this.keyCode = 8888;
					break;
				case -6:
					clearKeys(); changeState(2);
					gameStarted = false;
					this.keyCode = 8888;
					break;
				default:
					break;
				}
				break;
			
			// Pause menu: confirm keys act on pauseMenuCursor, and down or up moves it with
			// wrap-around.
			case 116:
				switch (keyCode) {
				case -6:case -5:
				case Canvas.KEY_NUM5:
					switch(pauseMenuCursor){
					// Entry 0 resumes play.
					case 0:
							changeState(8);
							this.keyCode = 8888;
							break;

					case 1:
						clearKeys(); 
						
						// This is set before writing, so the last flag in this saved record is
						// always true. State 232 offers to continue only while gameSaved is true.
						gameSaved	= true;
						
						// save progress to the "LD" record store
						try {
							RecordStore rs = RecordStore.openRecordStore("LD", true);
							ByteArrayOutputStream bs = new ByteArrayOutputStream();
							DataOutputStream ds = new DataOutputStream(bs);
							
							// DataOutputStream.write(int) keeps only the low 8 bits, so each of
							// these seven values is stored modulo 256; a coins of 300 would
							// be saved as 44. The record is always 10 bytes: seven single bytes,
							// then three booleans.
							ds.write(coins);
							// Only the current weapon and position are saved, not score;
							// continuing restores the stage but not the score.
							ds.write(weaponLevel);						
							ds.write(weaponType);
							ds.write(selectedStage);
							ds.write(stageIndex);
							ds.write(lives);
							ds.write(bombCount);
							
							// The three flags follow as one byte each, matching the constructor's
							// readBoolean calls in order.
							ds.writeBoolean(hasSaveData);

							ds.writeBoolean(confirmVisible);
							
							ds.writeBoolean(gameSaved);
							
							byte[] record = bs.toByteArray();

							// Record 1 is overwritten when present, else added, so the store holds
							// a single record.
							if (rs.getNumRecords() > 0)
								rs.setRecord(1, record, 0, record.length);
							else
								rs.addRecord(record, 0, record.length);

							bs.close();
							rs.closeRecordStore();
							
						} catch (Exception e) {
							System.out.println("Can't save Role RMS");
						}
						
						// State 234 reports the save; -7 there returns to the pause menu.
						changeState(234);
						break;
					// Entry 2 opens help, 3 music settings and 4 the return-to-menu prompt.
					case 2:
						changeState(10);
						this.keyCode = 8888;
						break;
							
					case 3:
						changeState(227);
						this.keyCode = 8888;
						break;
						
					case 4:
						changeState(103);
						this.keyCode = 8888;
						break;
					}
					break;
				// The wrap uses menuLabels' length, which must equal the number of pause entries
				// drawn.
				case -2:case Canvas.KEY_NUM8:
					pauseMenuCursor = (++pauseMenuCursor > (menuLabels.length - 1)) ? 0 : pauseMenuCursor;
					
					downPressed = false;
						break;
				case -1:case Canvas.KEY_NUM2:
					pauseMenuCursor =  (--pauseMenuCursor < 0) ? (menuLabels.length - 1) : pauseMenuCursor;
					
					upPressed = false;
						break;
				default:
					break;
				}
				break;
				

			// Music screen 118: -6 turns music on and -7 leaves it as it is; both go on to the
			// logo.
			case 118:
				switch (keyCode) {
				case -7:
					changeState(228);
					break;
				case -6:
					musicEnabled = true; 
					if (musicEnabled) {
						musicPlaying = true;
						playMusic();
					} else {
						musicPlaying = false;
						stopMusic();
					}
					
					changeState(228);
					break;
				default:
					break;
				}
				break;

			// Link dialog: -6 asks the platform to open serverUrl, then ends the application; -7
			// frees the dialog image and returns to the main menu.
			case 225:
				switch (keyCode) {
				case -6:
					
					try {
					GameMidlet.app.platformRequest(serverUrl);
					} catch (Exception e) {
			e.printStackTrace();
				}
					
					// alive is cleared first, so run's loop ends as well.
					try {
						alive = false;
						midlet.destroyApp(false);					
						midlet.notifyDestroyed();

					} catch (Exception e) {
				
					}

					this.keyCode = 8888;
					break;
				
				case -7:
					if(exitDialogImage	!= null)
						exitDialogImage	= null;
					changeState(2);
					this.keyCode = 8888;
					break;
				}
				break;

			// Quit prompt: -6 cancels back to the pause menu or main menu; -7 ends the
			// application.
			case 226:
				switch(keyCode) {
				case -6:
						if(gameStarted) {
							if(exitDialogImage	!= null)
								exitDialogImage	= null;
							changeState(116);
							} else {
							if(exitDialogImage	!= null)
								exitDialogImage	= null;
							changeState(2);
							this.keyCode = 8888;
							}
					   break;
				
				case -7:
					try {
						alive = false;
						midlet.destroyApp(false);					
						midlet.notifyDestroyed();

					} catch (Exception e) {
				
					}		
					break;
				}
				break;
				
			// Music settings: -6 turns music on, -7 turns it off, and both return to where the
			// player came from.
			case 227:
				switch(keyCode) {
				case -6:
					musicEnabled = true;
					// musicEnabled is set just above, so this branch always plays music. -6 here turns
					// music on and -7 turns it off.
					if (musicEnabled) {
						musicEnabled = true;
						musicPlaying = true;
						playMusic();
					} else {
						musicPlaying = false;
						stopMusic();
					}
					
					if(gameStarted) {
						changeState(116);
						
						clearKeys();this.keyCode = 8888;
					} else {
						changeState(2);
					}
					
					break;
					
				case -7:
					musicEnabled = false;
					if (musicEnabled) {
						musicPlaying = true;
						playMusic();
					} else {
						musicPlaying = false;
						stopMusic();
					}
					
					if(gameStarted) {
						changeState(116);
						clearKeys();this.keyCode = 8888;
					} else {
						changeState(2);
					}
					break;
				}
				break;
			
			// Logo: a key leaves for the main menu only after the prompt has been shown.
			case 228:
				if (blinkedOnce){
				changeState(2);
				}
				break;
			
			// Promo dialog: -6 opens the link and exits, and -7 exits.
			case 229:
				switch(keyCode) {
				case -6:
					try {
						GameMidlet.app.platformRequest(serverUrl);
						} catch (Exception e) {
				e.printStackTrace();
					}
						
						try {
							alive = false;
							midlet.destroyApp(false);					
							midlet.notifyDestroyed();

						} catch (Exception e) {
							
						}
						this.keyCode = 8888;
						
						break;
					
					case -7:
						try {
							alive = false;
							midlet.destroyApp(false);					
							midlet.notifyDestroyed();

						} catch (Exception e) {
					
						}		
						this.keyCode = 8888;
						break;
				}
						break;
			
			// Start menu: -7 goes back, -6 and -5 choose, and -1 and -2 toggle between the two
			// entries.
			case 232:
				switch(keyCode) {
				
				case -7:
					changeState(2);
					break;
				case  -6:case -5:
				// confirmCursor 0 starts a new game. 1 continues, but only while gameSaved is true.
				if(0==confirmCursor){
					// new game: reset the saved record
					try {
						// A new game rewrites the record with 0 coins, level 1, stage 0 and all
						// flags false, replacing any earlier save.
						coins = 0;
						newGameWeaponLevel = 1;
						newGameWeaponType = 0;
						newGameSelectedStage = 0;
						newGameStageIndex = 0;
						newGameLives = initialLives;
						newGameBombs = bombSlots;
						newGameHasSaveData = false;
						newGameConfirmVisible = false;
						gameSaved = false;
						
						RecordStore rs = RecordStore.openRecordStore("LD", true);
						ByteArrayOutputStream bs = new ByteArrayOutputStream();
						DataOutputStream ds = new DataOutputStream(bs);
						ds.write(coins);
						ds.write(newGameWeaponLevel);
						ds.write(newGameWeaponType);
						ds.write(newGameSelectedStage);
						ds.write(newGameStageIndex);
						ds.write(newGameLives);
						ds.write(newGameBombs);
						ds.writeBoolean(false);
						ds.writeBoolean(false);
						ds.writeBoolean(gameSaved);
						
						byte[] record = bs.toByteArray();

						if (rs.getNumRecords() > 0)
							rs.setRecord(1, record, 0, record.length);
						else
							rs.addRecord(record, 0, record.length);

						bs.close();
						rs.closeRecordStore();
						
					} catch (Exception e) {
						System.out.println("Can't save Role RMS");
					}	
					
					// The boss and backdrop are dropped so startGame and the loading screen build
					// fresh ones.
					releaseAssets();
					startGame();					
					loadingTicks = 0;
					lives = initialLives;
					bombCount = bombSlots;
					randomInRange(0,2);
					changeState(14);
					System.gc();
					break;
					}
			// continue a saved game
			if((1==confirmCursor)&&(gameSaved)){
				// Continuing enters loading with the stageIndex, lives and bombs already held, as
				// read from the record at startup.
				changeState(14);
					gameStarted = true;
				}
			
			break;
				// Up from entry 0 wraps to 1.
				case -1:
					if(0 < confirmCursor){
					--confirmCursor;
					break;
					}
					
					confirmCursor = 1;
					break;
				// Down from entry 1 wraps to 0.
				case -2:
					if(confirmCursor<=0){
						++confirmCursor;
					break;}
					confirmCursor = 0;
					break;	
					
				default:
					break;
				}
				break;
						
				// No-save notice: -7 returns to the main menu.
				case 233:
					if(-7 ==  keyCode){
						changeState(2);
						this.keyCode = 8888;
					}
						break;	

				case 234:
					switch(keyCode) {
					case -7:
						changeState(116);
						
						clearKeys();this.keyCode = 8888;
						break;
					}
					break;

			// Cover: a key leaves for the main menu once the prompt has shown.
			case 254:
				if (blinkedOnce){
				changeState(2);
				}
				break;

			default:
				break;
			}				
					
	}

	/**
	 * Readies the training round: keys cleared, the player alive and the pools empty, with the
	 * player kept where the caller placed it.
	 */
	private void prepareStage() {
		int x = playerX, y = playerY;
		// resetLevel places the player at x -20, so the position is saved first and put back
		// afterwards.
		resetLevel();
		playerX = x;
		playerY = y;
	}

    /**
     * Clears the direction flags when keys are released in play or training. On the help screen it
     * checks released keys against cheatCode to toggle cheatEnabled.
     */
    @Override
    protected final void keyReleased(int keyCode) {
        switch (state) {
            case 2:
                return;
            case 23:
                if (running) {
                    switch (keyCode) {
                        case -4:
                        case Canvas.KEY_NUM6:
                            rightPressed = false;
                            break;
                        case -3:
                        case Canvas.KEY_NUM4:
                            leftPressed = false;
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            downPressed = false;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            upPressed = false;
                            break;
                    }
                }
                break;
            case 8:
                if (running) {
                    switch (keyCode) {
                        case -4:
                        case Canvas.KEY_NUM6:
                            rightPressed = false;
                            break;
                        case -3:
                        case Canvas.KEY_NUM4:
                            leftPressed = false;
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            downPressed = false;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            upPressed = false;
                            break;
                    }
                }
                break;
            case 10:
                // key sequence cheat entered on the help screen
                if (!cheatEnabled) {
                    switch (keyCode) {
                        case Canvas.KEY_NUM2:
                            // A KEY_NUM2 release at progress 0 moves to 1 before the table check
                            // below.
                            if (cheatProgress == 0) {
                                cheatProgress = 1;
                            }
                            break;
                    }
                    // A matching key advances the sequence; any other key starts it over at 0.
                    if (cheatCode[cheatProgress] == keyCode) {
                        cheatProgress++;
                    } else {
                        cheatProgress = 0;
                    }
                    // Once cheatEnabled is set, the outer check stops further input, so
                    // cheatProgress stays at 10.
                    if (cheatProgress > 9) {
                        if (!cheatEnabled) {
                            cheatEnabled = true;
                        } else {
                            cheatEnabled = false;
                        }
                        stateTimer = 20;
                    }
                }
                break;

        }

    }

    /**
     * Draws the current state inside a 176x208 area translated by (72, 16), then undoes the
     * translation and draws the frame overlay over the whole display.
     */
    public final void paint(Graphics g) {
        try {
            if (frameOverlayImage == null) {
                frameOverlayImage = Image.createImage("/cmp.png");
            }
        } catch (Exception e1) {
        }

        // Every coordinate in the state drawing is relative to this corner, so the game area sits
        // 72 px right and 16 px down.
        g.translate(72, 16);
        g.setFont(font);
        // Loaded only while null, so a later change of planeColor does not reload it.
        if (planeImage == null) {
            planeImage = loadImage("/p" + planeColor + ".png");
        }
        // Clears the game area before any state draws.
        clearScreen(g);
        switch (state) {
            // Entering the menu also drops the cover images and the bomb sweep image.
            case 2:
                if (coverImage != null) {
                    coverImage = null;
                }
                if (coverPromptImage != null) {
                    coverPromptImage = null;
                }
                if (bombShotImage != null) {
                    bombShotImage = null;
                }
                blinkCounter++;
                clearScreen(g);
                g.drawImage(backgroundImage, 0, 0, 0);
                // Same 4-on/4-off bob as the main menu, between x 128 and 131. cursorY must hold
                // an entry for every mainMenuCursor value.
                if (blinkCounter % 8 < 4) {
                    g.setClip(125, cursorY[mainMenuCursor] - 7, 18, 14);
                    g.drawImage(arrowImage, 128, cursorY[mainMenuCursor], 6);
                    break;
                } else if (blinkCounter % 8 < 8) {
                    g.setClip(128, cursorY[mainMenuCursor] - 7, 18, 14);
                    g.drawImage(arrowImage, 131, cursorY[mainMenuCursor], 6);
                    break;
                } else {
                    break;
                }
            // State 1 is a white screen whose fade counter rises on every repaint.
            case 1:
                g.setColor(16777215);
                g.fillRect(0, 0, 178, 210);
                fadeTimer++;
                break;
            case 3:
                drawAboutScreen(g);
                break;
            case 8:
                drawGameFrame(g);
                break;
            case 10:
                drawHelpScreen(g);
                break;
            // Stage-clear tally, asking whether to go on to the next stage.
            case 12:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString("祝贺指挥官", 88, 20, 17);
                g.drawString("战役胜利", 88, 120, 17);
                g.drawString("是否进入下一关？", 88, 145, 17);
                // These counters advance once per repaint of this screen, so their pace follows
                // the repaint rate. stageClearTicks stops at 20 and stageClearCountUp rises by 3 up to 53.
                // stageClearCycle cycles 0..10.
                stageClearTicks = ++stageClearTicks > 20 ? 20 : stageClearTicks;
                stageClearCountUp = stageClearCountUp + 3 > 53 ? 53 : stageClearCountUp + 3;
                stageClearCycle = ++stageClearCycle > 10 ? 0 : stageClearCycle;
                // Only stageClearCycle values 8, 9 and 10 pass, so bonusCounter gains 3 of every 11 repaints,
                // up to 30.
                if (stageClearCycle >= 8) {
                    bonusCounter = ++bonusCounter > 30 ? 30 : bonusCounter;
                }
                g.drawString("确定", 0, 208, 36);
                break;
            // Ending screen with the all-clear image, loaded on first use and centred
            // horizontally.
            case 13:
                g.setColor(0);
                g.fillRect(0, 0, 176, 176);
                if (allClearImage == null) {
                    allClearImage = loadImage("/tongguan.png");
                }
                g.drawImage(allClearImage, (176 - allClearImage.getWidth()) / 2, 90, 0);
                g.setColor(-1);
                g.drawString("确定", 0, 208, 36);
                break;
            case 14:
                drawLoadingScreen(g);
                break;
            case 21:
                drawShop(g);
                break;
            case 22:
                drawStageMap(g);
                break;
            case 24:
                paintInput(g);
                break;
            // Return-to-menu prompt with labels placed from a bold font's size.
            case 103:
                Font font2 = Font.getFont(0, 1, 0);
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(-1);
                g.drawString("确认回菜单", 88, 104, 17);
                g.drawString("是", 2, 208 - font2.getHeight() - 5, 0);
                g.drawString("否", 176 - font2.stringWidth("否") - 5, 208 - font2.getHeight() - 5, 0);
                break;
            // Pause menu with the five labels at fixed heights.
            case 116:
                blinkTimer++;
                g.setClip(0, 0, 176, 208);
                if (blinkTimer >= 2000) {
                    blinkTimer = 0;
                }
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString(pauseMenuItems[0], 88, 55, 17);
                g.drawString(pauseMenuItems[1], 88, 80, 17);
                g.drawString(pauseMenuItems[2], 88, 105, 17);
                g.drawString(pauseMenuItems[3], 88, 130, 17);
                g.drawString(pauseMenuItems[4], 88, 155, 17);
                // The arrow moves 3 px right every 4 repaints; menuItemY must cover every
                // pauseMenuCursor value.
                if (blinkTimer % 8 < 4) {
                    g.setClip(115, menuItemY[pauseMenuCursor] - 7, 18, 14);
                    g.drawImage(arrowImage, 115, menuItemY[pauseMenuCursor], 6);
                } else if (blinkTimer % 8 < 8) {
                    g.setClip(118, menuItemY[pauseMenuCursor] - 7, 18, 14);
                    g.drawImage(arrowImage, 118, menuItemY[pauseMenuCursor], 6);
                }
                drawSoftKeys(g, "确定", null);
                break;
            // Music setting screen 118, with its confirm label bottom-left and cancel label
            // bottom-right.
            case 118:
                clearScreen(g);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString("音乐设置", 88, 104, 17);
                g.drawString("开启", 0, 208, 36);
                g.drawString("关闭", 176, 208, 40);
                break;
            // Splash centred on white. A failed load leaves splashImage null.
            case 176:
                try {
                    if (splashImage == null) {
                        splashImage = Image.createImage("/sp.png");
                    }
                } catch (Exception e) {
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 176, 208);
                g.drawImage(splashImage, (176 - splashImage.getWidth()) / 2, (208 - splashImage.getHeight()) / 2, 0);
                break;
            case 225:
                drawExitDialog(g, 176, 208);
                break;
            case 226:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(8421504);
                g.drawRect(0, 0, 175, 207);
                g.setColor(16777215);
                g.drawString("退出游戏？", 88, 104, 33);
                g.drawString("否", 3, 206, 36);
                g.drawString("是", 173, 206, 40);
                break;
            case 227:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString("音乐设置", 88, 104, 17);
                g.drawString("开启", 0, 208, 36);
                g.drawString("关闭", 176, 208, 40);
                break;
            case 228:
                // Music is started or stopped on every repaint of this screen according to
                // musicEnabled.
                if (musicEnabled) {
                    musicPlaying = true;
                    playMusic();
                } else {
                    musicPlaying = false;
                    stopMusic();
                }
                g.setClip(0, 0, 176, 208);
                // Frame 5 is the logo backdrop, centred using frame 0's size.
                g.drawImage(animationFrames[5], (176 - animationFrames[0].getWidth()) / 2, (208 - animationFrames[0].getHeight()) / 2, 20);
                switch (logoPhase) {

                    // Frame logoIntroFrame is drawn while logoCounter < 40 * logoIntroFrame,
                    // jittered into one of three offsets by the clock's milliseconds modulo 6.
                    case 0:
                        g.setClip(0, 0, 176, 208);
                        if (logoCounter < 40 * logoIntroFrame) {
                            // shake the frame by the current time
                            if (System.currentTimeMillis() % 6L <= 2) {
                                g.drawImage(animationFrames[logoIntroFrame], (176 - animationFrames[0].getWidth()) / 2 - 3, (208 - animationFrames[0].getHeight()) / 2 - 5, 20);
                            } else if (System.currentTimeMillis() % 6L > 2 && System.currentTimeMillis() % 6L <= 4) {
                                g.drawImage(animationFrames[logoIntroFrame], (176 - animationFrames[0].getWidth()) / 2, (208 - animationFrames[0].getHeight()) / 2, 20);
                            } else {
                                g.drawImage(animationFrames[logoIntroFrame], (176 - animationFrames[0].getWidth()) / 2 + 3, (208 - animationFrames[0].getHeight()) / 2 + 5, 20);
                            }
                        }
                        break;
                    // Phase 1 shakes the backdrop in the same three-offset way.
                    case 1:
                        g.setClip(0, 0, 176, 208);
                        if (System.currentTimeMillis() % 6L <= 2) {
                            g.drawImage(animationFrames[5], (176 - animationFrames[0].getWidth()) / 2 - 3, (208 - animationFrames[0].getHeight()) / 2 - 5, 20);
                        } else if (System.currentTimeMillis() % 6L > 2 && System.currentTimeMillis() % 6L <= 4) {
                            g.drawImage(animationFrames[5], (176 - animationFrames[0].getWidth()) / 2, (208 - animationFrames[0].getHeight()) / 2, 20);
                        } else {
                            g.drawImage(animationFrames[5], (176 - animationFrames[0].getWidth()) / 2 + 3, (208 - animationFrames[0].getHeight()) / 2 + 5, 20);
                        }
                        break;
                    case 2:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(animationFrames[5], (176 - animationFrames[0].getWidth()) / 2, (208 - animationFrames[0].getHeight()) / 2, 20);
                        // The source x of 181 * logoStripFrame selects one 181x97 cell of the strip;
                        // for example, logoStripFrame 2 reads from x 362.
                        drawClippedImage(g, animationFrames[9], (176 - animationFrames[9].getWidth() / 3) / 2 + 15, logoSlideY, 181 * logoStripFrame, 0, 181, 97);

                        // Frames 10 and 11 alternate with the clock, 30 px above the strip.
                        if (System.currentTimeMillis() % 8 <= 4) {
                            drawClippedImage(g, animationFrames[10], (176 - animationFrames[10].getWidth()) / 2, logoSlideY - 30, 0, 0, 208, 173);
                        } else if (System.currentTimeMillis() % 8 <= 8) {
                            drawClippedImage(g, animationFrames[11], (176 - animationFrames[10].getWidth()) / 2, logoSlideY - 30, 0, 0, 208, 173);
                        }

                        break;
                    case 3:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(animationFrames[5], (176 - animationFrames[0].getWidth()) / 2, (208 - animationFrames[0].getHeight()) / 2, 20);
                        drawClippedImage(g, animationFrames[9], (176 - animationFrames[9].getWidth() / 3) / 2 + 15, logoSlideY, 181 * logoStripFrame, 0, 181, 97);
                        // The clip reveals frame 7 left to right in steps of (width + 6) / 3. A
                        // 174 px frame grows by 60 px per step and is fully shown at
                        // logoAnimIndex = 3.
                        g.setClip(0, 0, (animationFrames[7].getWidth() + 6) / 3 * logoAnimIndex, 208);
                        g.drawImage(animationFrames[7], (176 - animationFrames[7].getWidth()) / 2, 80, 20);

                        break;
                    // Phase 4 shows everything at rest, slides frame 8 in from above, and blinks
                    // the prompt once it is on.
                    case 4:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(animationFrames[5], (176 - animationFrames[0].getWidth()) / 2, (208 - animationFrames[0].getHeight()) / 2, 20);
                        drawClippedImage(g, animationFrames[9], (176 - animationFrames[9].getWidth() / 3) / 2 + 15, logoSlideY, 181 * logoStripFrame, 0, 181, 97);
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(animationFrames[7], (176 - animationFrames[7].getWidth()) / 2, 80, 20);
                        drawClippedImage(g, animationFrames[8], (176 - animationFrames[8].getWidth()) / 2, logoPosY, 0, 0, 208, 97);
                        if (blinkPrompt) {
                            blinkedOnce = true;
                            if (System.currentTimeMillis() % 16 <= 8) {
                                g.setClip((176 - animationFrames[6].getWidth()) / 2, 173, 176, 208);
                                g.drawImage(animationFrames[6], (176 - animationFrames[6].getWidth()) / 2, 173, 20);
                            }
                        }
                        break;
                }
                break;
            case 229:
                drawPromoDialog(g, 176, 208);
                break;
            // Start menu: the highlight image is clipped to a 35 px band at y 99 + 35 *
            // confirmCursor, so only the chosen row appears lit.
            case 232:
                clearScreen(g);
                hintScrollX -= 3;
                if (hintScrollX < -208) {
                    hintScrollX = 250;
                }
                g.setClip(0, 0, 176, 208);
                g.drawImage(startMenuImage, 88, 134, 3);
                g.setClip(0, 99 + confirmCursor * 35, 176, 35);
                g.drawImage(highlightImage, 88, 134, 3);
                g.setClip(0, 0, 176, 208);
                g.setFont(font);
                g.setColor(16776960);
                // The hint scrolls across y 174 under the entries.
                if (confirmCursor == 0 && gameSaved) {
                    g.drawString(hints[0], hintScrollX, 174, 20);
                }
                if (confirmCursor == 1 && !gameSaved) {
                    g.drawString(hints[1], hintScrollX, 174, 20);
                }
                drawSoftKeys(g, "确定", "返回");
                break;
            // No-save notice.
            case 233:
                g.setColor(0);
                g.fillRect(0, 0, 208, 208);
                g.setColor(16777215);
                g.drawString("没有保存记录", 88, 104, 17);
                g.drawString("返回", 176, 206, 40);
                break;
            // Save confirmation.
            case 234:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(16777215);
                g.drawString("保存成功", 88, 104, 17);
                g.drawString("返回", 176, 206, 40);
                break;
            case 254:
                drawSplash(g);
                break;
            // Pause screen shown after hideNotify.
            case 1230:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(16777215);
                g.drawString("游戏暂停", 88, 104, 33);
                g.drawString("按任意键返回", 88, 109, 17);
                break;
            default:
                break;
        }
        // Undoes the translation so the overlay covers the whole display.
        g.translate(-72, -16);
        // The overlay is clipped to a 320x240 area from the display's corner.
        g.setClip(0, 0, 320, 240);
        g.drawImage(frameOverlayImage, 0, 0, 0);
    }

    /**
     * Splits text into lines of less than maxWidth in the canvas font, breaking at '\n' as well.
     * The width is checked after adding each glyph, so the glyph that overflows starts the next
     * line.
     */
    private String[] wrapText(String text, int maxWidth) {
        int start = 0, lineWidth = 0, glyphWidth;
        Vector lines = new Vector();
        // The added '\n' flushes the last line.
        String padded = text + '\n';
        wrapLineCount = 0;
        markedLineIndex = -1;
        for (int i = 0; i < padded.length(); i++) {
            glyphWidth = font.charWidth(padded.charAt(i));
            lineWidth += glyphWidth;
            // Example: maxWidth 20 and 6 px glyphs give 6, 12, 18 and then 24, so the fourth glyph
            // ends the line and starts the next, counted from 0.
            if (lineWidth >= maxWidth || padded.charAt(i) == '\n') {
                lines.addElement(padded.substring(start, i));
                wrapLineCount++;
                start = i;
                if (padded.charAt(i) == '\n') {
                    // A newline is skipped, while an overflowing glyph is kept for the next line.
                    start++;
                }
                lineWidth = 0;
            }
            // remember the line holding the '&' marker
            if (padded.charAt(i) == '&') {
                // wrapLineCount counts the lines emitted so far, so this records the index of the
                // line the marker falls in.
                markedLineIndex = wrapLineCount;
            }
        }
        String[] result = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            result[i] = (String) lines.elementAt(i);
            // The first character of the marked line is removed. markedLineIndex stays -1 when no '&'
            // has been seen.
            if (i == markedLineIndex && markedLineIndex != -1) {
                int len = result[i].length();
                result[i] = result[i].substring(1, len);
            }
        }

        return result;
    }

    /**
     * Returns null after printing a message when the image cannot be created, so callers must cope
     * with null.
     */
    private static Image loadImage(String path) {
        Image image = null;
        try {

            image = Image.createImage(path);
        } catch (Exception exception) {
            System.out.println("加图片出错！");
        }
        return image;
    }

    /**
     * Draws the shop: coins, the five entries with prices, the help line for the chosen row, any
     * open chooser or result panel, and the greeting with the typed name.
     */
    private void drawShop(Graphics g) {
        g.setColor(15717805);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(shopImage, 0, 0, 0);
        // Rows are 26 px apart; for example, listCursor 2 puts the selector at 2 * 25 + 96 + 2 =
        // 148.
        g.drawImage(this.shopSelectorImage, 130, listCursor * 25 + 96 + listCursor, 0);
        g.setColor(16777215);
        g.drawString("" + coins, 65, 53, 0);

        for (int i = 0; i < entries.length; i++) {
            // The same 26 px pitch as the selector keeps labels and selector aligned.
            g.drawString(entries[i], 30, 94 + (25 * i) + i, 0);
            g.drawString("" + shopPrices[i], 105, 94 + (25 * i) + i, 0);
        }

        int overflow;

        // Text width is estimated as length * charWidth; 208 or more splits after 15 characters.
        // With charWidth 13, a 16-character line gives 208 / 208 = 1 and is split.
        if ((overflow = helpText[listCursor].length() * this.charWidth / 208) < 0) {
            overflow = 0;
        }

        if (overflow > 0) {
            g.drawString(helpText[listCursor].substring(0, 15), 19, 265, 0);
            g.drawString(helpText[listCursor].substring(15, helpText[listCursor].length()), 19, 285, 0);
        } else {
            g.drawString(helpText[listCursor], 19, 265, 0);
        }

        this.blinkStep = (++this.blinkStep > 3) ? 0 : this.blinkStep;

        // Width of one plane frame out of the three in the preview.
        int width = this.shopPlaneImage.getWidth() / 3;

        // A panel shows only while some entry's press counter is non-zero.
        if (this.colorPressCount > 0 || this.lifePressCount > 0 || this.bombPressCount > 0 || powerPressCount > 0 || weaponPressCount > 0) {
            if (this.armed) {
                switch (listCursor) {
                case 0: {
                    g.drawImage(this.shopPanelImage, 40, 110, 0);
                    // shopPlaneImage holds three frames of equal width. The clip exposes only the
                    // middle one, at x 25 + width.
                    g.setClip(25 + width, 130, width, this.shopPlaneImage.getHeight());
                    g.drawImage(this.shopPlaneImage, 25, 130, 0);
                    g.setClip(0, 0, 208, 208);
                    if (this.blinkStep > 2) {
                        // Arrow steps one frame width per colorCursor step, starting at width + 45.
                        g.drawImage(this.arrowShopImage, width + 45 + colorCursor * width, 130 + this.shopPlaneImage.getHeight(), 0);
                    }
                    break;
                }
                case 3: {
                    g.drawImage(this.shopPanelImage, 40, 110, 0);
                    // The three 28 px windows at x 60, 88 and 116 each alternate between two 28 px
                    // frames of itemImage. Window 60 with the image at 4 shows columns 56..84,
                    // and with the image at -24 it shows 84..112.
                    g.setClip(60, 130, 28, 28);
                    if (this.blinkStep > 2) {
                        g.drawImage(itemImage, 4, 130, 20);
                    } else {
                        g.drawImage(itemImage, -24, 130, 20);
                    }
                    g.setClip(88, 130, 28, 28);
                    if (this.blinkStep > 2) {
                        g.drawImage(itemImage, -24, 130, 20);
                    } else {
                        g.drawImage(itemImage, -52, 130, 20);
                    }
                    g.setClip(116, 130, 28, 28);
                    if (this.blinkStep > 2) {
                        g.drawImage(itemImage, -52, 130, 20);
                    } else {
                        g.drawImage(itemImage, -80, 130, 20);
                    }
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    if (this.weaponCursor == 0) {
                        g.drawString("机炮", 100, 130 + itemImage.getHeight() + 20, 0);
                    }
                    if (this.weaponCursor == 1) {
                        g.drawString("散弹", 100, 130 + itemImage.getHeight() + 20, 0);
                    }
                    if (this.weaponCursor == 2) {
                        g.drawString("激光", 100, 130 + itemImage.getHeight() + 20, 0);
                    }
                    if (this.blinkStep > 2) {
                        // Arrow sits under the window for weaponCursor: 70, 98 or 126.
                        g.drawImage(this.arrowShopImage, 70 + weaponCursor * 28, 130 + itemImage.getHeight(), 0);
                    }
                    break;
                }
                }
            } else if (this.atLimit) {
                g.drawImage(this.shopPanelImage, 40, 110, 0);
                g.drawString("已升至最高级", 64, 134, 0);
            } else if (!this.purchaseOk) {
                g.drawImage(this.shopPanelImage, 40, 110, 0);
                g.drawString("金钱不足", 70, 134, 0);
                g.drawString("购买失败", 70, 154, 0);
            } else {
                g.drawImage(this.shopPanelImage, 40, 110, 0);
                g.drawString("购买成功", 70, 134, 0);
            }
        }
        // Greeting box with the player's typed name, placed partly outside the 176 px game area.
        g.setColor(204, 165, 134);
        g.fillRect(150, 40, 90, 40);
        g.setColor(-1);
        g.drawString("Hi~!" + inputText.toString(), 155, 42, 0);
        g.drawString("需要什么？", 155, 60, 0);
        g.drawString("确定", 0, 208, 36);
        g.drawString("返回", 176, 208, 40);
    }

    // 声音询问画面与封面
    private void drawSplash(Graphics g) {
        // Music is started or stopped on every call according to musicEnabled.
        if (musicEnabled) {
            musicPlaying = true;
            playMusic();
        } else {
            musicPlaying = false;
            stopMusic();
        }
        // Each image is loaded once; a failure leaves it null.
        try {
            if (askImage == null)
                askImage = Image.createImage("/soundAsk.png");
            if (coverImage == null)
                coverImage = Image.createImage("/fengmian.png");
            if (coverPromptImage == null)
                coverPromptImage = Image.createImage("/fengmian1.png");
        } catch (Exception ignore) {
        }
        // The sound question stays up until a -6 or -7 press arrives through keyCode.
        if (!soundAnswered) {
            g.setClip(0, 0, 176, 208);
            g.drawImage(askImage, 0, 0, 0);
            // On the sound question, keyCode -6 turns music on and -7 turns it off. Either one
            // switches to the cover screen.
            if (keyCode == -6) {
                soundAnswered = true;
                playMusic();
                return;
            } else if (keyCode == -7) {
                soundAnswered = true;
                stopMusic();
                return;
            }
        } else {
            // After the answer, the cover image shows with the prompt blinking on the clock once
            // the prompt is on.
            if (soundAnswered) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(coverImage, 0, 0, 0);
                if (blinkPrompt) {
                    blinkedOnce = true;
                    if ((System.currentTimeMillis() % 16) <= 8) {
                        g.setClip((176 - coverPromptImage.getWidth()) / 2, 173, 176,
                                208);
                        g.drawImage(coverPromptImage, (176 - coverPromptImage.getWidth()) / 2, 173, 20);
                    }
                }
            }
        }
    }


    /**
     * Draws the fixed confirm and back labels in the bottom corners. The arguments only decide
     * whether each label appears, not its text.
     */
    private void drawSoftKeys(Graphics graphics, String okLabel, String backLabel) {
        graphics.setClip(0, 0, 176, 208);
        if (okLabel != null) {
            graphics.drawString("确定", 0, 208, 36);
        }
        if (backLabel != null) {
            graphics.drawString("返回", 176, 208, 40);
        }
    }

    /**
     * Draws one play frame, and also retires off-screen objects, clamps the player, resolves hits
     * through updateAndDrawBattle and updateAndDrawEnemyShots, and advances explosions, so it
     * changes game state as well as drawing.
     */
    private void drawGameFrame(Graphics graphics) {
        // Enemies that pass x -30 are marked dead here, before updateSprites frees them at -100.
        for (int i = 0; i < enemyX.length; i++) {
            if (enemyX[i] < -30) {
                enemyAlive[i] = false;
            }
        }
        for (int j = 0; j < shotY.length; j++) {
            // Enemy shots left of -100 (shotX is tenths) are parked at -200.
            if (shotX[j] / 10 < -10) {
                shotX[j] = -200;
            }
        }
        for (int k = 0; k < itemY.length; k++) {
            // Items past y 173 are parked at 228, below the 208 px screen.
            if (itemY[k] > 173) {
                itemY[k] = 228;
            }
        }
        // The player is held at x 20 or more, so the fly-in always starts on screen.
        if (playerX < 20) {
            playerX = 20;
        }
        // During boss explosion frames 21 to 39 the screen flashes, white for two frames and black
        // for two.
        if (localBoss != null && !localBoss.alive && localBoss.explosionFrame > 20 && localBoss.explosionFrame < 40) {
            if (localBoss.explosionFrame % 4 != 0 && localBoss.explosionFrame % 4 != 1) {
                graphics.setColor(255, 255, 255);
            } else {
                graphics.setColor(0, 0, 0);
            }
            graphics.fillRect(0, 0, 176, 208);
        } else {
            // Backdrop drawn at scrollX and again 240 px further right.
            graphics.drawImage(stageImage, scrollX, 0, 20);
            // Second copy of the backdrop is drawn 240 px to the right of the first, so the strip
            // stays covered as scrollX shifts.
            graphics.drawImage(stageImage, scrollX + 240, 0, 20);
        }
        // Full-screen tint on even ticksSinceBomb values 2..8, coloured by weaponType. Other
        // weaponType values fill with the current colour.
        if (ticksSinceBomb > 0 && ticksSinceBomb < 10 && (ticksSinceBomb % 2) == 0) {
            switch (weaponType) {
            case 0: {
                graphics.setColor(242, 76, 78);
                break;
            }
            case 1: {
                graphics.setColor(255, 204, 1);
                break;
            }
            case 2: {
                graphics.setColor(76, 182, 255);
                break;
            }
            }
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(16777215);
        }
        // The boss is drawn before enemies, so enemies appear on top of it.
        if (localBoss != null) {
            localBoss.draw(graphics);
            // Boss explosion advances one frame per call while bossExploding, for bossExplosionFrames calls.
            if (bossExploding && bossExplosionFrames > 0) {
                localBoss.drawExplosion(graphics);
                localBoss.explosionFrame++;
                bossExplosionFrames--;
            }
        }

        // Each enemy is drawn as one frame of its strip, or as its explosion once it is dead.
        for (int i = 0; i < enemyType.length; ++i) {
            graphics.setClip(0, 0, 176, 208);
            if (enemyAlive[i]) {
                // enemyType holds the enemy kind. Kind k draws enemyImages[k - 1].
                switch (enemyType[i]) {
                case 1: {
                    if (tickCount % 6 < 3) {
                        graphics.drawImage(enemyImages[0], enemyX[i], enemyY[i], 3);
                        break;
                    }
                    if (tickCount % 6 < 6) {
                        graphics.drawImage(enemyImages[0], enemyX[i], enemyY[i], 3);
                        break;
                    }
                    break;
                }
                // Kind 2 clips a 52x32 window and shifts its strip by 26 px, so one half shows at
                // a time.
                case 2: {
                    graphics.setClip(enemyX[i] - 26, enemyY[i] - 16, 52, 32);
                    if (tickCount % 10 < 5) {
                        graphics.drawImage(enemyImages[1], enemyX[i] + 26, enemyY[i], 3);
                        break;
                    }
                    if (tickCount % 6 < 10) {
                        graphics.drawImage(enemyImages[1], enemyX[i] - 26, enemyY[i], 3);
                        break;
                    }
                    break;
                }
                case 3: {
                    graphics.drawImage(enemyImages[2], enemyX[i], enemyY[i], 3);
                    break;
                }
                case 4: {
                    // Kind 4's window is 20 px left of its position, and the strip moves by 30 px
                    // within it.
                    graphics.setClip(enemyX[i] - 30 - 20, enemyY[i] - 21, 59, 42);
                    if (tickCount % 12 < 6) {
                        graphics.drawImage(enemyImages[3], enemyX[i] + 30 - 20, enemyY[i], 3);
                        break;
                    }
                    if (tickCount % 12 < 12) {
                        graphics.drawImage(enemyImages[3], enemyX[i] - 30 - 20, enemyY[i], 3);
                        break;
                    }
                    break;
                }
                case 5: {
                    graphics.setClip(enemyX[i] - 11, enemyY[i] - 35, 50, 46);
                    if (tickCount % 6 < 3) {
                        graphics.drawImage(enemyImages[4], enemyX[i] + 39, enemyY[i], 3);
                        break;
                    }
                    if (tickCount % 6 < 6) {
                        graphics.drawImage(enemyImages[4], enemyX[i] - 11, enemyY[i], 3);
                        break;
                    }
                    break;
                }
                case 6: {
                    graphics.drawImage(enemyImages[5], enemyX[i], enemyY[i], 0x21);
                    break;
                }
                case 7: {
                    graphics.setClip(enemyX[i] - 32, enemyY[i] - 28, 64, 56);
                    if (tickCount % 6 < 3) {
                        graphics.drawImage(enemyImages[6], enemyX[i] + 32, enemyY[i], 3);
                        break;
                    }
                    if (tickCount % 6 < 6) {
                        graphics.drawImage(enemyImages[6], enemyX[i] - 32, enemyY[i], 3);
                        break;
                    }
                    break;
                }
                case 8: {
                    graphics.setClip(enemyX[i] - 26, enemyY[i] - 22, 52, 44);
                    if (tickCount % 6 < 3) {
                        graphics.drawImage(enemyImages[7], enemyX[i] + 26, enemyY[i], 3);
                        break;
                    }
                    if (tickCount % 6 < 6) {
                        graphics.drawImage(enemyImages[7], enemyX[i] - 26, enemyY[i], 3);
                        break;
                    }
                    break;
                }
                case 9: {
                    graphics.setClip(enemyX[i] - 20, enemyY[i] - 16, 41, 32);
                    if (tickCount % 6 < 3) {
                        graphics.drawImage(enemyImages[8], enemyX[i] + 20, enemyY[i], 3);
                        break;
                    }
                    if (tickCount % 6 < 6) {
                        graphics.drawImage(enemyImages[8], enemyX[i] - 20, enemyY[i], 3);
                        break;
                    }
                }
                }

            } else if (enemyBlastFrame[i] < 18) {
                // 敌机爆炸动画，共 18 帧
                int frame = enemyBlastFrame[i];
                // The explosion plays at the enemy's last position, stepping through six 30 px
                // frames, three frames each.
                int x = enemyX[i];
                int y = enemyY[i];
                graphics.setClip(x - 15, y - 19, 30, 38);
                if (frame % 18 < 3) {
                    graphics.drawImage(enemyExplosionImage, x - 15 - 37, y - 19, 0x14);
                } else if (frame % 18 < 6) {
                    graphics.drawImage(enemyExplosionImage, x - 15 - 30 - 37, y - 19, 0x14);
                } else if (frame % 18 < 9) {
                    graphics.drawImage(enemyExplosionImage, x - 15 - 60 - 37, y - 19, 0x14);
                } else if (frame % 18 < 12) {
                    graphics.drawImage(enemyExplosionImage, x - 15 - 90 - 37, y - 19, 0x14);
                } else if (frame % 18 < 15) {
                    graphics.drawImage(enemyExplosionImage, x - 15 - 120 - 37, y - 19, 0x14);
                } else if (frame % 18 < 18) {
                    graphics.drawImage(enemyExplosionImage, x - 15 - 150 - 37, y - 19, 0x14);
                }
                graphics.setClip(0, 0, 176, 208);
                ++effectTicks;
                // Once enemyBlastFrame[i] reaches 18 the dead enemy is no longer drawn.
                ++enemyBlastFrame[i];
            }
        }
        // Items are clipped to a 28 px square around their centre.
        for (int i = 0; i < itemActive.length; ++i) {
            graphics.setClip(itemX[i] - 14, itemY[i] - 14, 28, 28);
            if (itemActive[i]) {
                // Item kinds 0..3 each own two 28 px frames of itemImage, swapped every 5 ticks.
                // Frame n sits at x - 14 - 28n, so kind 2's second frame is frame 5, at x - 154.
                switch (itemKind[i]) {
                case 0: {
                    if (tickCount % 10 < 5) {
                        graphics.drawImage(itemImage, itemX[i] - 14, itemY[i] - 14, 0x14);
                        break;
                    }
                    graphics.drawImage(itemImage, itemX[i] - 42, itemY[i] - 14, 0x14);
                    break;
                }
                case 1: {
                    if (tickCount % 10 < 5) {
                        graphics.drawImage(itemImage, itemX[i] - 70, itemY[i] - 14, 0x14);
                        break;
                    }
                    graphics.drawImage(itemImage, itemX[i] - 98, itemY[i] - 14, 0x14);
                    break;
                }
                case 2: {
                    if (tickCount % 10 < 5) {
                        graphics.drawImage(itemImage, itemX[i] - 126, itemY[i] - 14, 0x14);
                        break;
                    }
                    graphics.drawImage(itemImage, itemX[i] - 154, itemY[i] - 14, 0x14);
                    break;
                }
                case 3: {
                    if (tickCount % 10 < 5) {
                        graphics.drawImage(itemImage, itemX[i] - 182, itemY[i] - 14, 0x14);
                        break;
                    }
                    graphics.drawImage(itemImage, itemX[i] - 210, itemY[i] - 14, 0x14);
                    break;
                }
                }

            }
        }
        // Resets the clip after the item loop, which leaves it on the last item.
        graphics.setClip(0, 0, 176, 208);
        ++animPhase;// 动画阶段
        // Empty bomb slots run from bombSlots down to bombCount + 1. Filled ones run from
        // bombCount down to 1.
        for (int slot = bombSlots; slot > bombCount; --slot) {// 空炸弹槽
            // Example: with 10 px icons and bombIconOffset 75, slot 4 lands at 176 - 75 + 1 + 40 =
            // 142.
            graphics.drawImage(emptyBombSlotImage, 176 - bombIconOffset + 1 + slot * bombIcon0Image.getWidth(),
                    206, 0x24);
        }
        // Filled icons follow the same placement as the empty slots, so a filled icon covers the
        // slot of the same number.
        for (int bomb = bombCount; bomb > 0; --bomb) {
            if (animPhase < 2) {
                graphics.drawImage(bombIcon0Image, 176 - bombIconOffset + bomb * bombIcon0Image.getWidth(),
                        206, 0x24);
            }
            if (animPhase > 2) {
                graphics.drawImage(bombIcon1Image, 176 - bombIconOffset + bomb * bombIcon1Image.getWidth(),
                        206, 0x24);
            }
        }
        // animPhase is drawn at values 1 to 5: icon 0 at 1, nothing at 2 and icon 1 at 3 to 5,
        // which makes the bombs flicker.
        if (animPhase > 4) {
            animPhase = 0;
        }
        // Gauge is shown after a bomb is used and chargeGaugeVisible is set. chargeGaugeTicks wraps past
        // 20 to 0, and steps 19..20 clear the flag.
        if (bombCount < bombSlots && chargeGaugeVisible) {
            // Gauge fill is bombCharge / 40 thirteenths of the width, with both divisions truncating.
            // bombCharge 200 gives 5, so 5 * (width / 13) px.
            bombGaugeFill = bombCharge / 40;

            // bombGaugeImage stacks two strips. The top half, drawn at 208 - h/2, is the empty gauge. The
            // bottom half, drawn with the image at 208 - h and clipped to the fill width, overlays
            // it.
            graphics.setClip(70 + bombGaugeImage.getWidth() / 2, 208 - bombGaugeImage.getHeight() / 2,
                    bombGaugeImage.getWidth(), bombGaugeImage.getHeight());
            graphics.drawImage(bombGaugeImage, 70 + bombGaugeImage.getWidth() / 2,
                    208 - bombGaugeImage.getHeight() / 2, 0);

            graphics.setClip(70 + bombGaugeImage.getWidth() / 2, 208 - bombGaugeImage.getHeight() / 2,
                    bombGaugeImage.getWidth() / 13 * bombGaugeFill, bombGaugeImage.getHeight() / 2);
            graphics.drawImage(bombGaugeImage, 70 + bombGaugeImage.getWidth() / 2,
                    208 - bombGaugeImage.getHeight(), 0);

            graphics.setClip(0, 0, 176, 208);
            // Wraps past 20 back to 0.
            chargeGaugeTicks = (++chargeGaugeTicks > 20) ? 0 : chargeGaugeTicks;
            if (chargeGaugeTicks > 18) {
                chargeGaugeVisible = false;
            }
        }

        // 底部信息
        graphics.drawImage(hudBar, 0, 208 - hudBar.getHeight(), 0);
        graphics.setColor(255, 0, 0);
        // Life count in bitmap digits from fontImage, in red above the bar.
        drawGlyphs(graphics, "" + lives, 24,
                208 - hudBar.getHeight() - 10, 0);
        graphics.setColor(-1);
        graphics.drawString("" + inputText.toString(), 23,
                208 - hudBar.getHeight() + 15, 0);
        // Life icon bottom-left, above the bar.
        graphics.drawImage(lifeIconImage, 5, 208 - hudBar.getHeight() - 2, 36);
        graphics.setColor(255, 255, 255);
        // Score top-left, stage number top-right.
        graphics.drawString("" + score, 2, 0, 20);
        graphics.drawString("第 " + stageIndex + " 关", 146, 5, 24);
        // 飞机
        graphics.setClip(playerX - 20, playerY - 32, 40, 80);
        if (playing) {
            // While invulnerableTimer is positive the player is drawn only on ticks where invulnerableTimer % 4 is
            // 0, so it blinks. planeImage has three frames 40 px apart, cycled every 3 ticks.
            if (invulnerableTimer > 0 && invulnerableTimer % 4 == 0) {
                if (tickCount % 9 < 3) {
                    graphics.drawImage(planeImage, playerX - 40, playerY, 3);
                } else if (tickCount % 9 < 6) {
                    graphics.drawImage(planeImage, playerX, playerY, 3);
                }

                else if (tickCount % 9 < 9) {
                    graphics.drawImage(planeImage, playerX + 40, playerY, 3);
                }
            } else if (invulnerableTimer <= 0) {
                if (tickCount % 9 < 3) {
                    graphics.drawImage(planeImage, playerX - 40, playerY, 3);
                } else if (tickCount % 9 < 6) {
                    graphics.drawImage(planeImage, playerX, playerY, 3);
                }

                else if (tickCount % 9 < 9) {
                    graphics.drawImage(planeImage, playerX + 40, playerY, 3);
                }
            }
        }
        graphics.setClip(0, 0, 176, 208);

        if (playing == false) {
            drawPlayerExplosion(graphics);
        }

        // Player-shot hits and the laser are resolved and drawn here, inside paint.
        updateAndDrawBattle(graphics);

        if (this.playing == false && explosionFrame < 40) {
            drawPlayerExplosion(graphics);
            explosionFrame++;
        }
        // 另一个跟随光标
        // Cursor copies the player position each frame. Anchor 6 is VCENTER|LEFT.
        absorberXs[0] = playerX;
        absorberYs[0] = playerY;

        graphics.setClip(0, 0, 208, 208);
        graphics.drawImage(absorberImage, absorberXs[0], absorberYs[0], 6);
        // Enemy-shot movement hits and absorption are resolved while drawing them.
        updateAndDrawEnemyShots(graphics);// 画敌人子弹
        if (localBoss != null) {
            if (localBoss.health <= 0) {
                localBoss.drawExplosion(graphics);
            }
        }
        // Game-over overlay covers the frame while no lives remain; the play state's keys answer
        // it.
        if (lives == 0) {
            graphics.setClip(0, 0, 176, 208);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(255, 255, 255);
            graphics.drawString("游戏结束     ", 88, 103, 17);
            graphics.drawString("是否继续游戏? ", 88, 128, 17);
            graphics.drawString("确定", 0, 208, 36);
            graphics.drawString("返回", 176, 208, 40);
        }
        // The clear message blinks, two frames on and two off.
        if (this.stageCleared) {
            if (tickCount % 4 < 2) {
                graphics.drawString("目标完成!", 88, 89, 17);
            }
        }

    }


    /**
     * Draws the loading strip with a sprite sliding along it, loading the two images on first use
     * and releasing the start-menu images.
     */
    private void drawLoadingScreen(Graphics graphics) {
        try {
            for (int i = 0; i < loadingImages.length; i++) {
                if (loadingImages[i] == null) {
                    loadingImages[i] = Image.createImage("/load/load_" + (i + 1) + ".png");
                }
            }
        } catch (Exception unused) {
        }
        // Drawn only while loadingTicks is 0 to 59.
        if (loadingTicks <= 59 && loadingTicks >= 0) {
            fadeTimer++;
            // The sprite moves 4 px per frame and jumps from 232 back to -8.
            loadingSpriteX += 4;
            if (loadingSpriteX >= 232) {
                loadingSpriteX = -8;
            }
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(loadingImages[0], 0, 154, 20);
            if ((fadeTimer % 20) < 20) {
                drawClippedImage(graphics, loadingImages[1], loadingSpriteX, 154, 0, 0, 33, 30);
            }
            if (startMenuImage != null) {
                startMenuImage = null;
            }
            if (highlightImage != null) {
                highlightImage = null;
            }
        }
    }


    /**
     * Help screen: title, then helpItems lineHeight px apart, with only a back label.
     */
    private void drawHelpScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        graphics.drawString("帮助", 88, 5, 17);
        for (int i = 0; i < helpItems.length; i++) {
            drawText(helpItems[i], 88, 20 + (lineHeight * i), 17, graphics);
        }
        drawSoftKeys(graphics, null, "返回");
    }

    /**
     * About screen: aboutLines left-aligned, lineHeight px apart.
     */
    private void drawAboutScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        for (int i = 0; i < aboutLines.length; i++) {
            drawText(aboutLines[i], 0, 10 + (lineHeight * i), 20, graphics);
        }
        drawSoftKeys(graphics, null, "返回");
    }

    // 返回 [min, max] 范围内的随机数
    private int randomInRange(int min, int max) {
        // Requires max >= min, and max == min - 1 divides by zero. For n = max - min + 1 the remainder runs
        // from -(n-1) to n-1, and abs folds it to 0..n-1. For example, (3,5) gives 3, 4 or 5.
        return Math.abs(rng.nextInt() % ((max - min) + 1)) + min;
    }

    /**
     * Fills one pixel beyond each edge of the 176x208 area with black.
     */
    private static void clearScreen(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(-1, -1, 178, 210);
    }
    //===================================对话框==========================================

    private void drawExitDialog(Graphics graphics, int x, int y) {
        // Dialog for opening the link and quitting, drawn with the dialog font and restored to the
        // caller's font.
        String[] dialogText = {"", "访问游戏频道", "并退出游戏？"};
        Font originalFont = graphics.getFont();
        graphics.setFont(dialogFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0x808080);
        graphics.drawRect(0, 0, 176 - 1, 208 - 1);
        graphics.setColor(0xFFFFFF);
        graphics.drawImage(exitDialogImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < dialogText.length; i++) {
            graphics.drawString(dialogText[i], 88, 69 + (dialogFont.getHeight() + 4) * i, Graphics.TOP | Graphics.HCENTER);
        }
        //按钮
        graphics.setColor(0xFFFFFF);
        graphics.drawString("确定", 3, 208 - 2, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("返回", 176 - 3, 208 - 2, Graphics.RIGHT | Graphics.BOTTOM);


        graphics.setFont(originalFont);
    }

    /**
     * Promo dialog with the same layout as the link dialog.
     */
    private void drawPromoDialog(Graphics graphics, int x, int y) {
        String[] promoText = {"更多精彩游戏", "尽在游戏频道", "wap.channel.example"};
        Font originalFont = graphics.getFont();
        graphics.setFont(dialogFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0x808080);
        graphics.drawRect(0, 0, 176 - 1, 208 - 1);
        graphics.setColor(0xFFFFFF);
        graphics.drawImage(exitDialogImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < promoText.length; i++) {
            graphics.drawString(promoText[i], 88, 69 + (dialogFont.getHeight() + 4) * i, Graphics.TOP | Graphics.HCENTER);
        }
        //按钮
        graphics.setColor(0xFFFFFF);
        graphics.drawString("确定", 3, 208 - 2, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("退出", 176 - 3, 208 - 2, Graphics.RIGHT | Graphics.BOTTOM);

        graphics.setFont(originalFont);
    }
    //===================================对话框结束=========================================

    //============================玩家移动===========================================
    private void updatePlayerMove() {
        // Moves the player by playerSpeed for each held direction, within y 7 to 201 and x 3 to
        // 173; during the fly-in it only drifts right.
        if (flyInTimer > 0) {
            playerX += 2;
        }
        if ((!playing) || (flyInTimer > 0)) {
            return;
        }
        // Bounds are checked before the step, so for one frame the player can pass a bound by up
        // to playerSpeed - 1 px before being clamped. With playerSpeed 4, playerY 8 becomes 4, then 7.
        // The limits are y 7 to 201 and x 3 to 173.
        if (upPressed) {
            if (playerY <= 7) {
                playerY = 7;
            } else {
                playerY -= playerSpeed;
            }
        }
        if (downPressed) {
            if (playerY >= (208 - 7)) {
                playerY = (208 - 7);
            } else {
                playerY += playerSpeed;
            }
        }
        if (leftPressed) {
            if (playerX <= 3) {
                playerX = 3;
            } else {
                playerX -= playerSpeed;
            }
        }
        // At the right bound the method returns, which leaves nothing else to do since right is
        // checked last.
        if (rightPressed) {
            if (playerX >= (176 - 3)) {
                playerX = (176 - 3);
                return;
            }
            playerX += playerSpeed;
        }
    }

    //===================效果====================

    //敌人爆炸动画
    protected static void drawExplosionSpark(Graphics graphics, int frame, int x, int y) {

        // Six 35 px frames of bossBombImage, three frames each, drawn 45 px left of x; static so
        // other classes can call it.
        graphics.setClip(x - 17 - 45, y - 27, 42, 54);
        if ((frame % 18) < 3) {
            graphics.drawImage(bossBombImage, (x - 17) - 45, y - 27, 20);
        } else if ((frame % 18) < 6) {
            graphics.drawImage(bossBombImage, ((x - 17) - 35) - 45, y - 27, 20);
        } else if ((frame % 18) < 9) {
            graphics.drawImage(bossBombImage, ((x - 17) - 70) - 45, y - 27, 20);
        } else if ((frame % 18) < 12) {
            graphics.drawImage(bossBombImage, ((x - 17) - 105) - 45, y - 27, 20);
        } else if ((frame % 18) < 15) {
            graphics.drawImage(bossBombImage, ((x - 17) - 140) - 45, y - 27, 20);
        } else if ((frame % 18) < 18) {
            graphics.drawImage(bossBombImage, ((x - 17) - 175) - 45, y - 27, 20);
        }
        graphics.setClip(0, 0, 176, 208);
    }

    //玩家爆炸动画
    protected static void drawExplosionRing(Graphics graphics, int frame, int x, int y) {

        // Seven 41 px frames of bombPlayerImage, three frames each, drawn 45 px left of x.
        graphics.setClip(x - 20 - 45, y - 15, 41, 30);
        if ((frame % 21) < 3) {
            graphics.drawImage(bombPlayerImage, (x - 45) - 20, y - 15, 20);
        } else if ((frame % 21) < 6) {
            graphics.drawImage(bombPlayerImage, ((x - 45) - 20) - 41, y - 15, 20);
        } else if ((frame % 21) < 9) {
            graphics.drawImage(bombPlayerImage, ((x - 45) - 20) - 82, y - 15, 20);
        } else if ((frame % 21) < 12) {
            graphics.drawImage(bombPlayerImage, ((x - 45) - 20) - 123, y - 15, 20);
        } else if ((frame % 21) < 15) {
            graphics.drawImage(bombPlayerImage, ((x - 45) - 20) - 164, y - 15, 20);
        } else if ((frame % 21) < 18) {
            graphics.drawImage(bombPlayerImage, ((x - 45) - 20) - 205, y - 15, 20);
        } else if ((frame % 21) < 21) {
            graphics.drawImage(bombPlayerImage, ((x - 45) - 20) - 246, y - 15, 20);
        }
        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Spends a bomb when one is in hand and the player is alive: 30 ticks of invulnerability, the
     * tint counter starts, every enemy shot is removed, and the bomb shots are launched.
     */
    private void useBomb() {
        if (bombCount <= 0) {
            return;
        }
        if (!playing) {
            return;
        }
        // handleDeath ignores hits while invulnerableTimer is above 0.
        invulnerableTimer = 30;
        ticksSinceBomb = 1;
        bombCount--;
        // A bomb clears the whole enemy-shot pool at once.
        for (int i = 0; i < 100; i++) {
            active[i] = false;
        }
        // Only weaponType 0 to 2 releases shots, and any other value spends the bomb with no shots.
        // The three type-5 shots start at x=104 with y=176, 96 and 16, and the 50 goes to
        // playerShotDx.
        switch (weaponType) {
            case 0:
            case 1:
            case 2:
                spawnShot(5, 10 * 5, 0, 104, 176);
                spawnShot(5, 10 * 5, 0, 104, 96);
                spawnShot(5, 10 * 5, 0, 104, 16);
                break;
            default:
                break;
        }
    }

    //====================受到攻击============================
    private void handleDeath() {
        // Hits are ignored while invulnerableTimer is running. After the boss is defeated a hit still ends
        // play but costs no life, and weaponLevel always drops back to 1.
        if (invulnerableTimer <= 0) {
            // Cheat mode keeps the life but still ends play, so the respawn sequence runs as
            // usual.
            if (!cheatEnabled) {
                lives--;
            }
            playing = false;
            // A hit always drops the weapon back to level 1.
            weaponLevel = 1;
        }
    }

    // 在玩家当前位置逐帧绘制爆炸
    private void drawPlayerExplosion(Graphics g) {
        // Plays once: nothing is drawn after explosionFrame reaches 21. It uses the same strip as
        // drawExplosionRing, without the 45 px shift, placed at the player.
        if (explosionFrame < 21) {
            // One 41 px frame per three explosion frames, centred on the player.
            int frame = explosionFrame;
            int x = playerX;
            int y = playerY;
            g.setClip(x - 20, y - 15, 41, 30);
            if ((frame % 21) < 3) {
                g.drawImage(bombPlayerImage, x - 20, y - 15, 20);
            } else if ((frame % 21) < 6) {
                g.drawImage(bombPlayerImage, x - 20 - 41, y - 15, 20);
            } else if ((frame % 21) < 9) {
                g.drawImage(bombPlayerImage, x - 20 - 82, y - 15, 20);
            } else if ((frame % 21) < 12) {
                g.drawImage(bombPlayerImage, x - 20 - 123, y - 15, 20);
            } else if ((frame % 21) < 15) {
                g.drawImage(bombPlayerImage, x - 20 - 164, y - 15, 20);
            } else if ((frame % 21) < 18) {
                g.drawImage(bombPlayerImage, x - 20 - 205, y - 15, 20);
            } else if ((frame % 21) < 21) {
                g.drawImage(bombPlayerImage, x - 20 - 246, y - 15, 20);
            }
            g.setClip(0, 0, 176, 208);
        }
    }

    //向空闲的子弹池槽位写入数据，激活一发子弹
    private void spawnShot(int type, int vx, int vy, int x, int y) {
        // No shots are created while the player is dead or exploding.
        if (!playing) {
            return;
        }
        // Takes the first free slot, and a shot is dropped without notice when every slot is
        // taken. playerShotActive, playerShotType, playerShotX, playerShotY, playerShotDx and playerShotDy need at least
        // playerShotSlots.length entries.
        for (int slot = 0; slot < playerShotSlots.length; slot++) {
            // 如果当前槽位未被占用
            if (!playerShotActive[slot]) {
                playerShotActive[slot] = true; // 标记为占用
                playerShotType[slot] = type;    // 设置类型
                playerShotX[slot] = (10 * x); // 起始 x*10
                playerShotY[slot] = (10 * y); // 起始 y*10
                playerShotDx[slot] = vx;
                playerShotDy[slot] = vy;
                return; // 放置完成后退出
            }
        }
    }

    /**
     * Resolves player fire: the laser damages what is in line every frame, then each active player
     * shot is checked against enemies and the boss, and finally the laser and shots are drawn.
     */
    private void updateAndDrawBattle(Graphics g) {
        // The laser needs no shot slots and hits every frame it is on.
        if (weaponType == 2 && playing) {
            // weaponType 2 is the laser mode, and a non-zero enemyType marks an enemy as present. Only
            // enemies at or right of playerX and within half their height plus 4 of playerY - 10
            // are in the beam.
            for (int i = 0; i < 20; i++) {
                if (enemyAlive[i]) {
                    if (enemyType[i] != 0) {
                        if (enemyX[i] >= playerX) {
                            if (enemyX[i] >= (-(enemyWidth[i] >> 1)) - 4) {
                                if (Math.abs((playerY - 10) - enemyY[i]) <= (enemyHeight[i] >> 1) + 4) {
                                    // Every enemy in line overwrites laserLength, so the laser length
                                    // follows the last index hit in this loop (then the boss
                                    // below), not the nearest target. Example: an enemy at x=120
                                    // and the player at x=40 give 120 - 40 - 20 = 60.
                                    laserLength = (enemyX[i] - playerX) - 20;
                                    if (enemyHealth[i] < 0) {
                                        destroyEnemy(i);
                                    } else {
                                        enemyHealth[i] = enemyHealth[i] - weaponLevel;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The boss is hit when it is to the right and within its stage's half-height of the
            // player, losing weaponLevel per frame.
            if (localBoss != null && localBoss.alive && Math.abs(playerY - localBoss.centerY) <= hitHalfHeights[stageIndex]) {
                if (localBoss.centerX >= playerX) {
                    laserLength = (localBoss.centerX - playerX) - 20;
                    localBoss.takeDamage(weaponLevel);
                }
            }
        }

        for (int shot = 0; shot < playerShotSlots.length; shot++) {
            // 如果槽位被占用
            if (playerShotActive[shot]) {
                // Gun, spread and sub shots deal 6 per hit and are used up by it.
                switch (playerShotType[shot]) {
                    case 10:
                    case 11:
                    case 0:
                    case 1:
                        // Coordinates are tenths of a pixel: playerShotX/10 is x and playerShotY/10 is y.
                        // Freeing the slot here does not skip this frame's collision tests below.
                        if (playerShotY[shot] / 10 < 10 || playerShotX[shot] / 10 > 186 || playerShotY[shot] / 10 > 208 + 10) {
                            playerShotActive[shot] = false;
                        }
                        for (int idx = 0; idx < 20; idx++) {
                            // 检查当前敌人是否存活

                            if (enemyAlive[idx] && enemyType[idx] != 0) {
                                // 计算子弹与敌人的 x、y 距离
                                int dx = Math.abs(playerShotX[shot] / 10 - enemyX[idx]);
                                int dy = Math.abs(playerShotY[shot] / 10 - enemyY[idx]);

                                // 判断是否进入碰撞范围
                                if (dx <= (enemyWidth[idx] >> 1) && dy <= (enemyHeight[idx] >> 1)) {
                                    // 标记子弹已消耗
                                    playerShotActive[shot] = false;
                                    // An enemy already at 0 or below is destroyed by the next hit,
                                    // so one with health 2 drops to -4 on the first hit and dies
                                    // on the second.
                                    if (enemyHealth[idx] <= 0) {
                                        destroyEnemy(idx);
                                    } else {
                                        // 否则扣减，降幅固定为 6
                                        enemyHealth[idx] -= 6;
                                    }
                                }
                            }
                        }

                        // 如果 Boss 存在且活着，检查 Boss 碰撞
                        if (localBoss != null && localBoss.alive) {
                            // x 方向是否进入 Boss 命中范围
                            if (Math.abs(playerShotX[shot] / 10 - localBoss.centerX) <= hitHalfWidths[stageIndex]) {
                                // y 方向是否进入 Boss 命中范围
                                if (Math.abs(playerShotY[shot] / 10 - localBoss.centerY) <= hitHalfHeights[stageIndex]) {
                                    // 命中 Boss，销毁子弹
                                    playerShotActive[shot] = false;
                                    // Boss 扣血 6
                                    localBoss.takeDamage(6);
                                    if (localBoss.entered) {
                                    }
                                }
                            }
                        }
                        break;

                    // Bomb sweep: it hurts every present enemy every frame until it leaves its
                    // bounds.
                    case 5:
                        if (playerShotY[shot] / 10 < 0 - 10 || playerShotX[shot] / 10 > 208 + 18 || playerShotY[shot] / 10 > 176 + 42) {
                            playerShotActive[shot] = false;
                        }
                        for (int idx = 0; idx < 20; idx++) {
                            // A bomb shot ignores position. Every live, present enemy loses 30
                            // each frame while the slot stays occupied, and destroyEnemy runs once
                            // the value is at or below 0.
                            if (enemyAlive[idx] && enemyType[idx] != 0) {
                                if (enemyHealth[idx] <= 0) {
                                    destroyEnemy(idx);
                                } else {
                                    enemyHealth[idx] -= 30;
                                }
                            }

                            // This check sits inside the enemy loop, so on every fifth tick it
                            // runs 20 times. A boss within hitHalfHeights plus 50 px vertically then
                            // loses 3 twenty times, 60 per bomb shot, and x is never tested.
                            if (localBoss != null && localBoss.alive && Math.abs(playerShotY[shot] / 10 - localBoss.centerY) <= hitHalfHeights[stageIndex] + 50 && tickCount % 5 == 0) {
                                localBoss.takeDamage(3);
                            }
                        }
                        break;

                    // Type-4 shots pierce: they deal 15 to each enemy they touch every frame and
                    // stay active.
                    case 4:
                        if (playerShotY[shot] / 10 < -14 || playerShotX[shot] / 10 > 208 + 5 || playerShotY[shot] / 10 > 176 + 46) {
                            playerShotActive[shot] = false;
                        }
                        for (int idx = 0; idx < 20; idx++) {

                            if (enemyAlive[idx] && enemyType[idx] != 0) {
                                // 计算子弹与敌人的 x、y 距离
                                int dx = Math.abs(playerShotX[shot] / 10 - enemyX[idx]);
                                int dy = Math.abs(playerShotY[shot] / 10 - enemyY[idx]);

                                // 判断是否进入碰撞范围
                                if (dx <= (enemyWidth[idx] >> 1) && dy <= (enemyHeight[idx] >> 1)) {

                                    // Same rule as the gun: at 0 or below the enemy is destroyed,
                                    // otherwise it loses health.
                                    if (enemyHealth[idx] <= 0) {
                                        destroyEnemy(idx);
                                    } else {
                                        // 否则扣减，降幅固定为 15
                                        enemyHealth[idx] -= 15;
                                    }
                                }
                            }
                        }

                        // 如果 Boss 存在且活着，检查 Boss 碰撞
                        if (localBoss != null && localBoss.alive) {
                            // x 方向是否进入 Boss 命中范围
                            if (Math.abs(playerShotX[shot] / 10 - localBoss.centerX) <= hitHalfWidths[stageIndex]) {
                                // y 方向是否进入 Boss 命中范围
                                if (Math.abs(playerShotY[shot] / 10 - localBoss.centerY) <= hitHalfHeights[stageIndex]) {
                                    // Boss 扣血 60
                                    localBoss.takeDamage(60);
                                    if (localBoss.entered) {
                                    }
                                }
                            }
                        }
                        break;

                    // Type-3 shots deal 30 and are used up on contact.
                    case 3:
                        if (playerShotY[shot] / 10 < 0 - 18 || playerShotX[shot] / 10 > 194 || playerShotY[shot] / 10 > 226) {
                            playerShotActive[shot] = false;
                        }
                        for (int idx = 0; idx < 20; idx++) {
                            // 检查当前敌人是否存活

                            if (enemyAlive[idx] && enemyType[idx] != 0) {
                                // 计算子弹与敌人的 x、y 距离
                                int dx = Math.abs(playerShotX[shot] / 10 - enemyX[idx]);
                                int dy = Math.abs(playerShotY[shot] / 10 - enemyY[idx]);
                                // 判断是否进入碰撞范围
                                if (dx <= (enemyWidth[idx] >> 1) && dy <= (enemyHeight[idx] >> 1)) {
                                    // 标记子弹已消耗
                                    playerShotActive[shot] = false;
                                    if (enemyHealth[idx] <= 0) {
                                        destroyEnemy(idx);
                                    } else {
                                        // 否则扣减，降幅固定为 30
                                        enemyHealth[idx] -= 30;
                                    }
                                }
                            }
                        }
                        // 如果 Boss 存在且活着，检查 Boss 碰撞
                        if (localBoss != null && localBoss.alive) {
                            // x 方向是否进入 Boss 命中范围
                            if (Math.abs(playerShotX[shot] / 10 - localBoss.centerX) <= hitHalfWidths[stageIndex]) {
                                // y 方向是否进入 Boss 命中范围
                                if (Math.abs(playerShotY[shot] / 10 - localBoss.centerY) <= hitHalfHeights[stageIndex]) {
                                    // 命中 Boss，销毁子弹
                                    playerShotActive[shot] = false;
                                    // Boss 扣血 60
                                    localBoss.takeDamage(60);
                                    if (localBoss.entered) {
                                    }
                                }
                            }
                        }

                        break;
                }
            }
        }

        // 绘制激光
        if (weaponType == 2 && playing) {
            // laserLength keeps its earlier value when nothing is in line. Segments are 10 px, so laserLength
            // 60 gives 7 segments and puts the flash at playerX + 80.
            int segments = laserLength / 10 + 1;
            // Segments are drawn 10 px apart, starting 10 px behind the gun at playerX + 28, and
            // the clip trims them to the beam's height for weaponLevel.
            for (int segment = 0; segment < segments; segment++) {
                if (tickCount % 4 < 4) {
                    switch (weaponLevel) {
                        case 1:
                            g.setClip(playerX + 28, playerY, 176 + 10, 6);
                            g.drawImage(laserImages[0], (playerX + 28) + ((segment - 1) * 10), playerY, 20);
                            break;

                        case 2:
                            g.setClip(playerX + 28, playerY - 3, 176 + 10, 10);
                            g.drawImage(laserImages[1], (playerX + 28) + ((segment - 1) * 10), playerY - 3, 20);
                            break;

                        case 3:
                            g.setClip(playerX + 28, playerY - 5, 176 + 10, 16);
                            g.drawImage(laserImages[2], (playerX + 28) + ((segment - 1) * 10), playerY - 5, 20);
                            break;

                        case 4:
                            g.setClip(playerX + 28, playerY - 10, 176 + 10, 24);
                            g.drawImage(laserImages[3], (playerX + 28) + ((segment - 1) * 10), playerY - 10, 20);
                            break;
                    }
                }
            }

            g.setClip(0, 0, 176, 208);
            if (tickCount % 4 < 2) {
                // The hit flash sits 10 px beyond the last segment and shows on half the ticks.
                g.drawImage(laserHitImage, playerX + (10 * (segments + 1)), playerY - 10, Graphics.HCENTER | Graphics.VCENTER);
            }

        }

        // 绘制子弹
        for (int idx = 0; idx < playerShotSlots.length; idx++) {
            //如果槽位被占用
            if (playerShotActive[idx]) {
                // Gun and spread shots are drawn centred; the other types use their own clip
                // windows.
                switch (playerShotType[idx]) {
                    case 0:
                    case 1:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(playerShotImage, playerShotX[idx] / 10, playerShotY[idx] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;

                    case 3:
                        g.setClip(playerShotX[idx] / 10 - 18, playerShotY[idx] / 10 - 18, 37, 37);
                        if (Math.abs(playerShotDx[idx]) > playerShotDy[idx] && playerShotDy[idx] < 0) {
                            g.drawImage(null, playerShotX[idx] / 10 - 18, playerShotY[idx] / 10 - 18, 20);
                        }
                        if (Math.abs(playerShotDx[idx]) > playerShotDy[idx] && playerShotDy[idx] > 0) {
                            g.drawImage(null, playerShotX[idx] / 10 - 18, (playerShotY[idx] / 10 - 37) - 18, 20);
                        }
                        if (playerShotDy[idx] == 0) {
                            g.drawImage(null, playerShotX[idx] / 10 - 18, (playerShotY[idx] / 10 - 74) - 18, 20);
                        }
                        break;

                    case 4:
                        if (playerShotDy[idx] == 0 && playerShotDx[idx] > 0) {
                            if (tickCount % 4 < 2) { // 画面切换
                                g.setClip(playerShotX[idx] / 10 - 37, playerShotY[idx] / 10 - 23, 74, 46); // 画面剪裁
                                g.drawImage(null, playerShotX[idx] / 10 - 37, playerShotY[idx] / 10 - 23, 20);
                            } else {
                                g.setClip(playerShotX[idx] / 10 - 37, playerShotY[idx] / 10 - 19, 74, 38); // 画面剪裁
                                g.drawImage(null, playerShotX[idx] / 10 - 37, (playerShotY[idx] / 10 - 103) - 19, 20);
                            }
                        }
                        if (playerShotDx[idx] > 0) {
                            if (playerShotDy[idx] < 0) {
                                g.setClip(playerShotX[idx] / 10 - 10, playerShotY[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (playerShotX[idx] / 10 - 10) - 53, (playerShotY[idx] / 10 - 14) - 47, 20);
                            }
                            if (playerShotDy[idx] > 0) {
                                g.setClip(playerShotX[idx] / 10 - 10, playerShotY[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (playerShotX[idx] / 10 - 10) - 53, ((playerShotY[idx] / 10 - 28) - 14) - 47, 20);
                            }
                        }
                        if (playerShotDy[idx] == 0 && playerShotDx[idx] < 0) {
                            g.setClip(playerShotX[idx] / 10 - 15, playerShotY[idx] / 10 - 5, 30, 13); // 画面剪裁
                            g.drawImage(null, playerShotX[idx] / 10 - 15, (playerShotY[idx] / 10 - 46) - 5, 20);
                        }
                        if (playerShotDx[idx] < 0) {
                            if (playerShotDy[idx] < 0) {
                                g.setClip(playerShotX[idx] / 10 - 10, playerShotY[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (playerShotX[idx] / 10 - 10) - 30, (playerShotY[idx] / 10 - 48) - 14, 20);
                            }
                            if (playerShotDy[idx] > 0) {
                                g.setClip(playerShotX[idx] / 10 - 10, playerShotY[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (playerShotX[idx] / 10 - 10) - 30, ((playerShotY[idx] / 10 - 48) - 28) - 14, 20);
                            }
                        }
                        break;
                    // The bomb image is drawn 104 px below or above the shot's y, alternating
                    // every two ticks.
                    case 5:
                        try {
                            // Loaded on first use. A failed load is tried again each frame, and
                            // bombShotImage stays null meanwhile.
                            if (bombShotImage == null) {
                                bombShotImage = loadImage("/sa3.png");
                            }
                        } catch (Exception e) {
                        }

                        g.setClip(0, 0, 176, 208);
                        if (tickCount % 4 < 2) {
                            g.drawImage(bombShotImage, playerShotX[idx] / 10, 104 + playerShotY[idx] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(bombShotImage, playerShotX[idx] / 10, -104 + playerShotY[idx] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;

                    // Sub shots swap between two 5 px frames every two ticks.
                    case 10:
                    case 11:
                        g.setClip(playerShotX[idx] / 10 - 7, playerShotY[idx] / 10 - 2, 14, 5);
                        if (tickCount % 4 < 2) {
                            g.drawImage(subShotImage, playerShotX[idx] / 10 - 7, playerShotY[idx] / 10 - 2, 20);
                        } else {
                            g.drawImage(subShotImage, playerShotX[idx] / 10 - 7, playerShotY[idx] / 10 - 5 - 2, 20);
                        }
                        break;

                }
            }
        }

        // Resets the clip for the drawing that follows in drawGameFrame.
        g.setClip(0, 0, 176, 208);

    }

    /**
     * Called every 30 ticks. The first call only picks the stage's script; each later call spawns
     * one entry and moves to the next.
     */
    private void advanceScript() {
        if (!scriptLoaded) {
            switch (stageIndex) {
                case 1:
                    // Each entry is a spawnPattern code, and codes 0, 3, 13, 14 and 15 spawn
                    // nothing, acting as pauses.
                    spawnScript = new int[]{16, 0, 2, 0, 3, 0, 2, 0, 5, 0, 2, 0, 0, 0, 2, 0, 0, 13, 0, 0, 0, 2, 0, 0, 14, 0, 0, 0, 0, 2, 5, 0, 0, 15, 0, 0, 2, 0, 0, 5, 0, 0, 2, 0, 3, 0, 0, 0, 2, 0, 5, 0, 0, 0, 2, 0, 0, 13, 0, 0, 0, 2, 0, 0, 14, 0, 0, 0, 0, 2, 5, 0, 0, 15, 0, 0, 14, 0, 0, 0, 0};
                    scriptLoaded = true;
                    return;

                case 2:
                    spawnScript = new int[]{16, 0, 2, 0, 4, 6, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 6, 0, 0, 4, 0, 0, 2, 0, 0, 6, 0, 0, 2, 5, 0, 0, 4, 0, 6, 2, 0, 0, 6, 16, 0, 2, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 6, 0, 0, 4, 0, 0, 2, 0, 0, 6, 0, 0, 2, 5, 0, 0, 4, 0, 0, 2, 0, 0, 6, 0};
                    scriptLoaded = true;
                    return;

                case 3:
                    spawnScript = new int[]{16, 0, 2, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 4, 0, 0, 4, 0, 0, 2, 0, 0, 8, 0, 0, 2, 5, 0, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 2, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 4, 0, 0, 7, 0, 0, 2, 0, 0, 8, 0, 0, 2, 5, 0, 0, 4, 0, 0, 9, 9, 9, 0, 0};
                    scriptLoaded = true;
                    return;

                case 4:
                    spawnScript = new int[]{16, 0, 2, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 4, 0, 0, 4, 0, 0, 2, 0, 0, 8, 0, 0, 2, 5, 0, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 2, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 4, 0, 0, 7, 0, 0, 2, 0, 0, 8, 0, 0, 2, 5, 0, 0, 4, 0, 0, 9, 9, 9, 0, 0};
                    scriptLoaded = true;
                    return;
            }
            // For any other state the script stays null and scriptLoaded stays false. The next
            // call therefore checks stageIndex again and never indexes the null array.
            spawnScript = null;
            return;
        }
        // At the end the index stays on the last entry, which is spawned again on every call;
        // every script ends in 0, so that spawns nothing.
        spawnPattern(this.spawnScript[this.scriptIndex]);

        // The script ends on its last entry; the stage is cleared once no boss is left or coming
        if (this.scriptIndex >= this.spawnScript.length - 1) {
            if ((this.localBoss == null) && (!this.bossSpawned))
                this.isBossStage = true;
        } else {
            this.scriptIndex += 1;
        }
    }

    /**
     * Fills the first free enemy slot with the kind's size, score and health from the tables
     * below, indexed by kind 1 to 9. When no slot is free the spawn is dropped.
     */
    private void spawnSprite(int type, int x, int y, int moveState, int variant) {
        int[] bulletHeights = {0, 52, 77, 59, 100, 29, 33, 32, 32, 25};

        int[] bulletWidths = {0, 32, 114, 42, 65, 35, 58, 56, 56, 45};

        int[] bulletScores = {0, 100, 150, 100, 100, 100, 1000, 2000, 500, 150};

        int[] bulletHealths = {0, 2, 2, 20, 20, 20, 24, 50, 30, 2};

        // Take the first slot that is empty and has been free for long enough
        for (int idx = 0; idx < 20; idx++) {
            // A slot is free only when it has no kind and its explosion has finished.
            if ((enemyType[idx] != 0) || (enemyBlastFrame[idx] < 18))
                continue;
            enemyAlive[idx] = true;
            // Raising the timer past 18 keeps the slot claimed in the timer as well as in
            // enemyType.
            enemyBlastFrame[idx] = 99;
            enemyType[idx] = type;
            enemyMoveState[idx] = moveState;
            enemyWidth[idx] = bulletWidths[type];
            enemyHeight[idx] = bulletHeights[type];
            enemyScore[idx] = bulletScores[type];
            enemyHealth[idx] = bulletHealths[type];
            enemyX[idx] = x;
            enemyY[idx] = y;
            enemyDrop[idx] = variant;
            enemyAge[idx] = 0;
            return;
        }
    }

    /**
     * Variant 99 means the enemy drops no item.
     */
    private void spawnDefault(int type, int x, int y, int moveState) {
        spawnSprite(type, x, y, moveState, 99);
    }

    /**
     * The variant becomes the item kind dropped on death.
     */
    private void spawnVariant(int type, int x, int y, int moveState, int variant) {
        spawnSprite(type, x, y, moveState, variant);
    }

    /**
     * Spawns a fixed formation for each pattern code; most start right of x 176 so they fly in.
     */
    private void spawnPattern(int pattern) {
        switch (pattern) {
            case 0:
                return;

            case 1:
                // Three kind-1 enemies 20 px apart above the top edge, dropping items 1, 2 and 3.
                spawnVariant(1, 44, -15, 3, 1);
                spawnVariant(1, 44, -35, 3, 2);
                spawnVariant(1, 44, -55, 3, 3);
                return;

            case 2:
                // Four kind-2 enemies staggered between x 196 and 206.
                spawnDefault(2, 196, 41, 2);
                spawnDefault(2, 206, 82, 2);
                spawnDefault(2, 196, 123, 2);
                spawnDefault(2, 206, 164, 2);
                return;

            case 3:
                return;

            case 4:
                spawnDefault(4, 196, 69, 2);
                spawnDefault(4, 196, 138, 2);
                return;

            case 5:
                spawnVariant(5, 226, 60, 2, 0);
                spawnVariant(5, 195, 104, 2, 0);
                spawnVariant(5, 226, 148, 2, 0);
                return;

            case 6:
                spawnDefault(6, 236, 208, 2);
                return;

            case 7:
                spawnDefault(7, 196, 42, 2);
                spawnDefault(7, 196, 166, 2);
                return;

            case 8:
                spawnDefault(8, 216, 52, 2);
                spawnDefault(8, 216, 156, 2);
                return;

            case 9:
                // Two kind-7 enemies enter at x 132, one from above in state 6 and one from below
                // in state 4.
                spawnDefault(7, 132, -20, 6);
                spawnDefault(7, 132, 228, 4);
                return;

            case 10:
                spawnDefault(8, 216, 52, 2);
                spawnDefault(8, 236, 104, 2);
                spawnDefault(8, 216, 156, 2);
                return;

            case 11:
                spawnDefault(2, 256, 4, 2);
                spawnDefault(2, 216, 54, 2);
                spawnDefault(2, 186, 104, 2);
                spawnDefault(2, 216, 154, 2);
                spawnDefault(2, 256, 204, 2);
                return;

            case 12:
                spawnDefault(7, 196, 69, 2);
                spawnDefault(7, 196, 138, 2);
                spawnDefault(7, 226, 69, 2);
                spawnDefault(7, 226, 138, 2);
                return;

            case 13:
                return;

            case 14:
                return;

            case 15:
                return;

            case 16:
                // For non-negative weaponType the two variants are distinct and in 1..3. For example,
                // weaponType 0 gives 2 and 3, and weaponType 1 gives 3 and 1.
                spawnVariant(9, 196, 69, 2, (this.weaponType + 1) % 3 + 1);
                spawnVariant(9, 196, 138, 2, (this.weaponType + 2) % 3 + 1);
                break;

            default:
                break;
        }
    }

    /**
     * Moves each live enemy by its kind's movement rules, after releasing any that have gone far
     * outside the screen.
     */
    private void updateSprites() {
        for (int i = 0; i < this.enemyType.length; i++) {
            // Sprites that leave the play area are released
            if ((enemyX[i] < -100) || (enemyX[i] > 276) || (enemyY[i] < -100) || (enemyY[i] > 308)) {
                enemyAlive[i] = false;
                enemyType[i] = 0;
            }
            if (!enemyAlive[i])
                continue;
            switch (enemyType[i]) {
                // Kind 1 walks through states 3 to 9, each with its own slope and switching at a
                // fixed x or y, and state 9 runs left at 3 px per tick.
                case 1:
                    switch (enemyMoveState[i]) {
                        case 3:
                            enemyDx[i] = 0;
                            enemyDy[i] = 3;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 88) {
                                enemyX[i] = 88;
                                enemyMoveState[i] = 4;
                            }
                            break;

                        case 4:
                            enemyDx[i] = -1;
                            enemyDy[i] = 2;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 83) {
                                enemyX[i] = 83;
                                enemyMoveState[i] = 5;
                            }
                            break;

                        case 5:
                            enemyDx[i] = -2;
                            enemyDy[i] = 1;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 78) {
                                enemyX[i] = 78;
                                enemyMoveState[i] = 6;
                            }
                            break;

                        case 6:
                            enemyDx[i] = 0;
                            enemyDy[i] = 3;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyY[i] >= 58) {
                                enemyY[i] = 58;
                                enemyMoveState[i] = 7;
                            }
                            break;

                        case 7:
                            enemyDx[i] = -1;
                            enemyDy[i] = 2;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyY[i] >= 74) {
                                enemyY[i] = 74;
                                enemyMoveState[i] = 8;
                            }
                            break;

                        case 8:
                            enemyDx[i] = -2;
                            enemyDy[i] = 1;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyY[i] >= 79) {
                                enemyY[i] = 79;
                                enemyMoveState[i] = 9;
                            }
                            break;

                        case 9:
                            enemyDx[i] = -3;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] -= this.enemyDy[i];
                    }

                    break;

                // Kind 2 enters at 3 px per tick, slows in stages from x 88 down to x 71, then
                // reverses right at 3 px.
                case 2:
                    switch (enemyMoveState[i]) {
                        case 1:
                            enemyDx[i] = -2;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 78) {
                                enemyX[i] = 78;
                                enemyMoveState[i] = 4;
                            }
                            break;

                        case 2:
                            enemyDx[i] = -3;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 88) {
                                enemyX[i] = 88;
                                enemyMoveState[i] = 1;
                            }
                            break;

                        case 4:
                            enemyDx[i] = -1;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 73) {
                                enemyX[i] = 73;
                                enemyMoveState[i] = 7;
                            }
                            break;

                        case 7:
                            enemyDx[i] = -1;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 71) {
                                enemyX[i] = 71;
                                enemyMoveState[i] = 8;
                            }
                            break;

                        case 8:
                            enemyDx[i] = 3;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                    }

                    break;

                // Kind 3 sinks 2 px per tick in state 2 and drifts left 1 px every 10 ticks.
                case 3:
                    switch (enemyMoveState[i]) {
                        case 2:
                            enemyDy[i] = 2;
                            enemyY[i] += this.enemyDy[i];
                    }

                    if (this.tickCount % 10 == 0)
                        this.enemyX[i] -= 1;
                    break;

                // Kind 4 comes in to x 180, then tracks the player's y by 1 px every other tick.
                case 4:
                    // Moves in to x 180, then follows the player vertically
                    if ((enemyX[i] <= 180) && (enemyMoveState[i] == 2)) {
                        enemyX[i] = 180;
                        if (enemyY[i] > this.playerY)
                            enemyMoveState[i] = 3;
                        else if (enemyY[i] < this.playerY)
                            enemyMoveState[i] = 4;
                    }
                    else if (enemyX[i] > 180) {
                        enemyDx[i] = -3;
                        enemyX[i] += this.enemyDx[i];
                    }
                    if ((enemyY[i] > this.playerY) && (this.tickCount % 2 == 0)) {
                        enemyMoveState[i] = 3;
                        enemyY[i] -= 1;
                    }
                    if ((enemyY[i] < this.playerY) && (this.tickCount % 2 == 0)) {
                        enemyMoveState[i] = 4;
                        enemyY[i] += 1;
                    }
                    if (enemyY[i] == this.playerY)
                        enemyMoveState[i] = 0;
                    break;

                // Kinds 5 and 6 fly straight left at 3 and 2 px per tick.
                case 5:
                    enemyDx[i] = -3;
                    enemyX[i] += this.enemyDx[i];
                    break;

                case 6:
                    enemyDx[i] = -2;
                    enemyX[i] += this.enemyDx[i];
                    break;

                // Kind 7 drifts left in state 2, rises to y 171 from below in state 4 or falls to
                // y 37 from above in state 6, then flies left in state 8.
                case 7:
                    switch (enemyMoveState[i]) {
                        case 2:
                            enemyDx[i] = -1;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            break;

                        case 4:
                            enemyDx[i] = 0;
                            enemyDy[i] = -1;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyY[i] < 171) {
                                enemyY[i] = 171;
                                enemyMoveState[i] = 8;
                            }
                            break;

                        case 6:
                            enemyDx[i] = 0;
                            enemyDy[i] = 1;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyY[i] > 37) {
                                enemyY[i] = 37;
                                enemyMoveState[i] = 8;
                            }
                            break;

                        case 8:
                            enemyDx[i] = -2;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                    }

                    break;

                // Kind 8 moves only in state 2, and stops while its age is 85 to 160 so its
                // volleys leave from one spot.
                case 8:
                    if (enemyMoveState[i] != 2)
                        continue;
                    // Holds still while its firing window is open
                    if ((this.enemyAge[i] <= 160) && (this.enemyAge[i] >= 85)) {
                        enemyDx[i] = 0;
                        enemyDy[i] = 0;
                    } else {
                        enemyDx[i] = -1;
                        enemyDy[i] = 0;
                    }
                    enemyX[i] += this.enemyDx[i];
                    enemyY[i] += this.enemyDy[i];
                    break;

                // Kind 9 follows kind 2's path at 2 px per tick.
                case 9:
                    switch (enemyMoveState[i]) {
                        case 1:
                            enemyDx[i] = -2;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 78) {
                                enemyX[i] = 78;
                                enemyMoveState[i] = 4;
                            }
                            break;

                        case 2:
                            enemyDx[i] = -2;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 88) {
                                enemyX[i] = 88;
                                enemyMoveState[i] = 1;
                            }
                            break;

                        case 4:
                            enemyDx[i] = -1;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 73) {
                                enemyX[i] = 73;
                                enemyMoveState[i] = 7;
                            }
                            break;

                        case 7:
                            enemyDx[i] = -1;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                            if (enemyX[i] <= 71) {
                                enemyX[i] = 71;
                                enemyMoveState[i] = 8;
                            }
                            break;

                        case 8:
                            enemyDx[i] = 2;
                            enemyDy[i] = 0;
                            enemyX[i] += this.enemyDx[i];
                            enemyY[i] += this.enemyDy[i];
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Advances each live enemy's age and fires on age-based schedules per kind; aimed shots go
     * through computeVelocity and then spawnBullet.
     */
    private void fireShots() {
        for (int i = 0; i < this.enemyAlive.length; i++) {
            if (this.enemyAlive[i]) {
                this.enemyAge[i] += 1;
                switch (enemyType[i]) {
                    case 2:
                        if (this.enemyAge[i] == 34) {
                            // Example: from (100, 50) toward (40, 80), computeVelocity returns
                            // (-36, 16), that is 3.6 px left and 1.6 px down per tick.
                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 26, this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    case 4:
                        // Kind 4 fires at ages 40, 60, 80 and so on: four fixed shots and one
                        // aimed shot.
                        if ((this.enemyAge[i] >= 24) && (this.enemyAge[i] % 20 == 0)) {
                            spawnBullet(6, this.enemyX[i] - 30, this.enemyY[i] + 1, -40, -5);

                            spawnBullet(6, this.enemyX[i] - 30, this.enemyY[i] + 11, -40, 5);

                            spawnBullet(6, this.enemyX[i] - 30, this.enemyY[i] - 9, -20, -5);

                            spawnBullet(6, this.enemyX[i] - 30, this.enemyY[i] + 21, -20, 5);

                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 30, this.enemyY[i] + 6, this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    case 5:
                        // Kind 5 fires two fixed diagonal shots at ages 40, 60, 80 and so on.
                        if ((this.enemyAge[i] >= 24) && (this.enemyAge[i] % 20 == 0)) {
                            spawnBullet(5, this.enemyX[i] - 36, this.enemyY[i] - 20, -40, -15);

                            spawnBullet(5, this.enemyX[i] - 19, this.enemyY[i] - 20, -40, 15);
                        }
                        break;

                    case 6:
                        // Kind 6 fires three aimed shots at ages 30, 45, 60 and so on, spread
                        // around the player.
                        if ((this.enemyAge[i] >= 24) && (this.enemyAge[i] % 15 == 0)) {
                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX - 15, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 34, this.enemyY[i] - 23, this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX, this.playerY + 9, 4);

                            spawnBullet(5, this.enemyX[i] - 34, this.enemyY[i] - 23, this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX + 15, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 34, this.enemyY[i] - 23, this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    case 7:
                        // Kind 7 fires one aimed shot every 20 ticks in state 8 and three spread
                        // shots in state 2.
                        if ((this.enemyMoveState[i] == 8) && (this.enemyAge[i] % 20 == 0)) {
                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 16, this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }

                        if ((this.enemyMoveState[i] == 2) && (this.enemyAge[i] % 20 == 0)) {
                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX - 15, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 16, this.enemyY[i], this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX, this.playerY + 9, 4);

                            spawnBullet(5, this.enemyX[i] - 16, this.enemyY[i], this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX + 15, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 16, this.enemyY[i], this.aimVector[0], this.aimVector[1]);
                        }

                        break;

                    case 8:
                        // Kind 8 fires pairs at ages 85, 90 and 95, and again at 125, 130 and 135,
                        // inside its pause window.
                        if ((this.enemyAge[i] == 85) || (this.enemyAge[i] == 125)) {
                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX - 10, this.playerY - 5, 4);

                            spawnBullet(5, this.enemyX[i] - 26, this.enemyY[i] - 2, this.aimVector[0], this.aimVector[1]);

                            spawnBullet(5, this.enemyX[i] - 26, this.enemyY[i] + 2, this.aimVector[0], this.aimVector[1]);
                        } else if ((this.enemyAge[i] == 90) || (this.enemyAge[i] == 130)) {
                            this.aimVector = computeVelocity(enemyX[i] - 26, enemyY[i], this.playerX - 10, this.playerY, 4);

                            spawnBullet(5, this.enemyX[i] - 26, this.enemyY[i] - 2, this.aimVector[0], this.aimVector[1]);

                            spawnBullet(5, this.enemyX[i] - 26, this.enemyY[i] + 2, this.aimVector[0], this.aimVector[1]);
                        } else {
                            if ((this.enemyAge[i] != 95) && (this.enemyAge[i] != 135))
                                break;
                            this.aimVector = computeVelocity(enemyX[i], enemyY[i], this.playerX - 10, this.playerY + 5, 4);

                            spawnBullet(5, this.enemyX[i] - 26, this.enemyY[i] - 2, this.aimVector[0], this.aimVector[1]);

                            spawnBullet(5, this.enemyX[i] - 26, this.enemyY[i] + 2, this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Kills enemy slot i: kinds 2, 4, 7 and 8 fire a parting volley, the drop is spawned, the
     * score is added, and the slot starts its explosion and becomes free.
     */
    private void destroyEnemy(int i) {
        if (enemyType[i] == 2) {
            // aimVector is a shared scratch array that each call overwrites.
            aimVector = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
            spawnBullet(5, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
        }
        if (enemyType[i] == 7) {
            // Kind 7's fan points down when it is above the player and up otherwise.
            if (enemyY[i] <= playerY) {
                spawnBullet(5, enemyX[i], enemyY[i], -10, 30);
                spawnBullet(5, enemyX[i], enemyY[i], -20, 20);
                spawnBullet(5, enemyX[i], enemyY[i], -30, 10);
            } else {
                spawnBullet(5, enemyX[i], enemyY[i], -10, -30);
                spawnBullet(5, enemyX[i], enemyY[i], -20, -20);
                spawnBullet(5, enemyX[i], enemyY[i], -30, -10);
            }
        }
        if (enemyType[i] == 4) {
            aimVector = computeVelocity(enemyX[i], enemyY[i], playerX - 15, playerY, 4);
            spawnBullet(5, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
            aimVector = computeVelocity(enemyX[i], enemyY[i], playerX, playerY + 9, 4);
            spawnBullet(5, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
            aimVector = computeVelocity(enemyX[i], enemyY[i], playerX + 15, playerY, 4);
            spawnBullet(5, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
            aimVector = computeVelocity(enemyX[i], enemyY[i], playerX - 30, playerY, 4);
            spawnBullet(5, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
            aimVector = computeVelocity(enemyX[i], enemyY[i], playerX, playerY + 18, 4);
            spawnBullet(5, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
            aimVector = computeVelocity(enemyX[i], enemyY[i], playerX + 30, playerY, 4);
            spawnBullet(5, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
        }
        // Kind 8 fires eight shots outward, two of them both straight left.
        if (enemyType[i] == 8) {
            spawnBullet(5, enemyX[i], enemyY[i], 20, -20);
            spawnBullet(5, enemyX[i], enemyY[i], -30, 0);
            spawnBullet(5, enemyX[i], enemyY[i], 20, 20);
            spawnBullet(5, enemyX[i], enemyY[i], 0, -30);
            spawnBullet(5, enemyX[i], enemyY[i], 0, 30);
            spawnBullet(5, enemyX[i], enemyY[i], -20, -20);
            spawnBullet(5, enemyX[i], enemyY[i], -30, 0);
            spawnBullet(5, enemyX[i], enemyY[i], -20, 20);
        }
        // Only drops 0 to 3 spawn an item. Other values leave none.
        switch (enemyDrop[i]) {
        case 0:
            spawnItem(0, enemyX[i], enemyY[i]);
            break;
        case 1:
            spawnItem(1, enemyX[i], enemyY[i]);
            break;
        case 2:
            spawnItem(2, enemyX[i], enemyY[i]);
            break;
        case 3:
            spawnItem(3, enemyX[i], enemyY[i]);
            break;
        }
        // Score and highScore rise by the enemy's value before the slot is cleared.
        score += enemyScore[i];
        if (score > highScore) {
            highScore = score;
        }
        enemyAlive[i] = false;
        // Blast timer 0 starts the 18-frame explosion; the slot can be reused only once it reaches
        // 18.
        enemyBlastFrame[i] = 0;
        enemyType[i] = 0;
    }

    // Positions are stored in tenths of a pixel.
    protected final void spawnBullet(int kind, int x, int y, int vx, int vy) {
        // Takes the first free slot of 100; when all are taken the shot is dropped.
        for (int i = 0; i < 100; i++) {
            if (!active[i]) {
                active[i] = true;
                shotKind[i] = kind;
                shotX[i] = x * 10;
                shotY[i] = y * 10;
                shotVx[i] = vx;
                shotVy[i] = vy;
                return;
            }
        }
    }

    /**
     * Bursts kind-3 shots near the left, frees shots that leave the screen, lets the absorber take
     * shots in its box, kills the player on a hit, then draws every remaining shot.
     */
    private void updateAndDrawEnemyShots(Graphics g) {
        for (int i = 0; i < 100; i++) {
            if (active[i]) {
                // kind 3 bursts into 16 shots once it reaches the left side
                if (shotKind[i] == 3 && shotX[i] / 10 <= 40) {
                    int burstX = shotX[i] / 10;
                    int burstY = shotY[i] / 10;
                    // Even burst indexes 0 to 30 give 16 directions 22.5 degrees apart, and
                    // doubling makes each component up to 20 tenths per tick.
                    spawnBullet(5, burstX, burstY, burstDx[0] << 1, burstDy[0] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[2] << 1, burstDy[2] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[4] << 1, burstDy[4] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[6] << 1, burstDy[6] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[8] << 1, burstDy[8] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[10] << 1, burstDy[10] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[12] << 1, burstDy[12] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[14] << 1, burstDy[14] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[16] << 1, burstDy[16] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[18] << 1, burstDy[18] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[20] << 1, burstDy[20] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[22] << 1, burstDy[22] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[24] << 1, burstDy[24] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[26] << 1, burstDy[26] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[28] << 1, burstDy[28] << 1);
                    spawnBullet(5, burstX, burstY, burstDx[30] << 1, burstDy[30] << 1);
                    active[i] = false;
                }
                // Shots more than 10 px outside the 176x208 area are freed.
                if (shotX[i] / 10 < -10 || shotX[i] / 10 > 186 || shotY[i] / 10 < -10 || shotY[i] / 10 > 218) {
                    active[i] = false;
                } else if (playing && Math.abs(shotX[i] / 10 - (absorberXs[0] + 30)) <= 20 && Math.abs(shotY[i] / 10 - absorberYs[0]) <= 50) {
                    if (bombCount < bombSlots) {
                        bombCharge += 40;
                    }
                    chargeGaugeVisible = true;
                    active[i] = false;
                } else if (active[i] && playing && Math.abs(shotX[i] / 10 - (playerX - 10)) <= 15 && Math.abs(shotY[i] / 10 - (playerY - 10)) <= 20) {
                    active[i] = false;
                    handleDeath();
                }
            }
        }
        for (int j = 0; j < 100; j++) {
            // Kinds 1 to 5 swap between two frames every two ticks, kind 6 draws image 0 offset 55
            // px left, and kind 7 draws image 7 centred.
            if (active[j] && shotKind[j] <= 7) {
                switch (shotKind[j]) {
                case 1:
                    g.setClip(shotX[j] / 10 - 5, shotY[j] / 10 - 4, 10, 8);
                    if (tickCount % 4 < 2) {
                        g.drawImage(sprites[1], shotX[j] / 10 - 5, shotY[j] / 10 - 4, 20);
                    } else {
                        g.drawImage(sprites[1], shotX[j] / 10 - 15, shotY[j] / 10 - 4, 20);
                    }
                    break;
                case 2:
                    g.setClip(shotX[j] / 10 - 1, shotY[j] / 10 - 5, 3, 10);
                    if (tickCount % 4 < 2) {
                        g.drawImage(sprites[2], shotX[j] / 10 - 1, shotY[j] / 10 - 5, 20);
                    } else {
                        g.drawImage(sprites[2], shotX[j] / 10 - 4, shotY[j] / 10 - 5, 20);
                    }
                    break;
                case 3:
                    g.setClip(shotX[j] / 10 - 8, shotY[j] / 10 - 8, 17, 17);
                    if (tickCount % 4 < 2) {
                        g.drawImage(sprites[3], shotX[j] / 10 - 8, shotY[j] / 10 - 8, 20);
                    } else {
                        g.drawImage(sprites[3], shotX[j] / 10 - 25, shotY[j] / 10 - 8, 20);
                    }
                    break;
                case 4:
                    g.setClip(shotX[j] / 10 - 1, shotY[j] / 10 - 5, 3, 10);
                    if (tickCount % 4 < 2) {
                        g.drawImage(sprites[4], shotX[j] / 10 - 1, shotY[j] / 10 - 5, 20);
                    } else {
                        g.drawImage(sprites[4], shotX[j] / 10 - 4, shotY[j] / 10 - 5, 20);
                    }
                    break;
                case 5:
                    g.setClip(shotX[j] / 10 - 4, shotY[j] / 10 - 4, 8, 8);
                    if (tickCount % 4 < 2) {
                        g.drawImage(sprites[5], shotX[j] / 10 - 4, shotY[j] / 10 - 4, 20);
                    } else {
                        g.drawImage(sprites[5], shotX[j] / 10 - 12, shotY[j] / 10 - 4, 20);
                    }
                    break;
                case 6:
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(sprites[0], shotX[j] / 10 - 55, shotY[j] / 10, 3);
                    break;
                default:
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(sprites[shotKind[j]], shotX[j] / 10, shotY[j] / 10, 3);
                    break;
                }
                g.setClip(0, 0, 176, 208);
            }
        }
    }

    /**
     * Moves every active enemy shot by its velocity, after bouncing kind 2 off the left, top and
     * bottom edges and re-aiming kind 4 at the player when it reaches the left edge.
     */
    private void moveEnemyShots() {
        for (int i = 0; i < 100; i++) {
            if (active[i]) {
                if (shotKind[i] == 2) {
                    if (shotX[i] / 10 <= 0) {
                        shotVx[i] = -shotVx[i];
                    }
                    // Kind 2 bounces off the top and bottom by reversing its vertical speed.
                    if (shotY[i] / 10 <= 0 || shotY[i] / 10 >= 208) {
                        shotVy[i] = -shotVy[i];
                    }
                }
                // Kind 4 turns toward the player once it reaches the left edge, and re-aims every
                // tick while it stays there.
                if (shotKind[i] == 4 && shotX[i] / 10 <= 0) {
                    aimVector = computeVelocity(shotX[i] / 10, shotY[i] / 10, playerX, playerY, 4);
                    shotVx[i] = aimVector[0];
                    shotVy[i] = aimVector[1];
                }
                shotX[i] += shotVx[i];
                shotY[i] += shotVy[i];
            }
        }
    }

    /**
     * Item coordinates stay in pixels, unlike shot positions. Each item starts with direction 8
     * and a step timer of 4. It is dropped when every slot is busy.
     */
    private void spawnItem(int kind, int x, int y) {
        // Takes the first free item slot.
        for (int i = 0; i < itemActive.length; i++) {
            if (!itemActive[i]) {
                itemActive[i] = true;
                itemKind[i] = kind;
                itemDirection[i] = 8;
                itemStepTimer[i] = 4;
                itemX[i] = x;
                itemY[i] = y;
                return;
            }
        }
    }

    // Speed 9 along the longer axis, scaled proportionally on the other, then multiplied by 4.
    public static int[] computeVelocity(int fromX, int fromY, int toX, int toY, int speed) {
        int vx;
        int vy;
        // Example: from (0, 0) to (30, 10), x is longer, so vx = 9 and vy = 10 * 9 / 30 = 3,
        // returned as (36, 12).
        if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
            vx = toX < fromX ? -9 : 9;
            vy = toY < fromY ? -(Math.abs(fromY - toY) * 9 / Math.abs(fromX - toX)) : Math.abs(fromY - toY) * 9 / Math.abs(fromX - toX);
        } else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) {
            vy = toY < fromY ? -9 : 9;
            vx = toX < fromX ? -(Math.abs(fromX - toX) * 9 / Math.abs(fromY - toY)) : Math.abs(fromX - toX) * 9 / Math.abs(fromY - toY);
        } else {
            vy = toY < fromY ? -9 : 9;
            vx = toX < fromX ? -9 : 9;
        }
        // Shifting left by 2 multiplies by 4; the speed argument is not applied.
        return new int[] {vx << 2, vy << 2};
    }

    /**
     * Draws in white with the caller's anchor.
     */
    private static void drawText(String text, int x, int y, int anchor, Graphics g) {
        g.setColor(-1);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws in white with the canvas font and the caller's anchor.
     */
    private void drawLabel(Graphics g, String text, int x, int y, int color, int anchor) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws the stage map: the backdrop, the boss marker for the selected stage, the stage flags
     * with cleared ones covered, the dialogue for the selected stage, and the path animation
     * leading to it.
     */
    private void drawStageMap(Graphics graphics) {
        graphics.setColor(0xe1f0f6);
        graphics.fillRect(0, 0, 176, 208);
        graphics.drawImage(background, 0, 0, 0);
        // selectedStage 1 to 4 show numberFourImage down to numberOneImage, all placed using
        // bossHeadImage's width.
        switch (selectedStage) {
            case 0:
                graphics.drawImage(bossHeadImage, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 1:
                graphics.drawImage(numberFourImage, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 2:
                graphics.drawImage(numberThreeImage, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 3:
                graphics.drawImage(numberTwoImage, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 4:
                graphics.drawImage(numberOneImage, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
           
        }
        
        // The typed name is shown under the HUD strip's position.
        graphics.setColor(0xffffff);
        graphics.drawString("" + inputText.toString(), hudBar.getWidth() / 3 - 8, hudBar.getHeight() + 15 + 33, 0);
        
        graphics.drawImage(sortieImage, 0, 0, 0);
        graphics.drawImage(bubbleImage, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
        graphics.drawImage(bubbleImageAlt, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
        graphics.drawImage(bubbleImage, background.getWidth() / 3 + 1, (background.getHeight() >> 1) + 64 - 23, 0);
        graphics.drawImage(bubbleImage, background.getWidth() / 8, (background.getHeight() >> 1) + 65 - 23, 0);
        graphics.drawImage(bubbleImage, background.getWidth() / 5, (background.getHeight() >> 1) + 38 - 23, 0);
        graphics.drawImage(bubbleCleared, background.getWidth() >> 1, (background.getHeight() >> 1) + 100 - 23, 0);
        // Completed stages are marked cumulatively: stage n overlays bubbleCleared on the first n
        // bubbles.
        switch (selectedStage) {
            case 1:
                graphics.drawImage(bubbleCleared, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                break;
                
            case 2:
                graphics.drawImage(bubbleCleared, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                graphics.drawImage(bubbleCleared, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
                break;
                
            case 3:
                graphics.drawImage(bubbleCleared, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                graphics.drawImage(bubbleCleared, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
                graphics.drawImage(bubbleCleared, background.getWidth() / 5, (background.getHeight() >> 1) + 38 - 23, 0);
                break;

            case 4:
                graphics.drawImage(bubbleCleared, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                graphics.drawImage(bubbleCleared, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
                graphics.drawImage(bubbleCleared, background.getWidth() / 5, (background.getHeight() >> 1) + 38 - 23, 0);
                graphics.drawImage(bubbleCleared, background.getWidth() / 3 + 1, (background.getHeight() >> 1) + 64 - 23, 0);
                break;

           
        }
        // Cycles 0 to 2, so the dialogue arrow blinks one frame in three.
        blinkTick = ++blinkTick > 2 ? 0 : blinkTick;
        // Without save data only stage 0 shows text. pressCount picks the page: 0 to 2 show
        // storyLines[pressCount] with the blinking arrow, and 3 shows storyLines[3] with the confirm
        // label. pressCount must stay within 0..3.
        if (!hasSaveData) {
            if (selectedStage == 0) {
                if (pressCount == 3) {
                    graphics.drawImage(playerPortraitImage, 0, 208 - playerPortraitImage.getHeight(), 0);
                    labels = wrapText(storyLines[3], 130);
                    int textX = playerPortraitImage.getWidth() + 28;
                    int textY = 242;
                    for (int i = 0; i < labels.length; ++i) {
                        drawLabel(graphics, labels[i], textX - 50, textY + i * fontHeight, 0xffffff, 20);
                    }
                    graphics.drawString("确定", 0, 208, 36);
                } else {
                    graphics.drawImage(commanderImage, 176 - commanderImage.getWidth(), 208 - commanderImage.getHeight(), 0);
                    labels = wrapText(storyLines[pressCount], 130);
                    int textX = 10;
                    int textY = 242;
                    for (int j = 0; j < labels.length; ++j) {
                        drawLabel(graphics, labels[j], textX, textY + j * fontHeight, 0xffffff, 20);
                    }
                    if (blinkTick == 1) {
                        graphics.drawImage(arrowImage2, 176 - commanderImage.getWidth() - arrowImage2.getWidth() + 15, 208 - commanderImage.getHeight() + 25 + 15, 0);
                    }
                }
            }
        } else if (selectedStage == 0) {
            graphics.drawImage(playerPortraitImage, 0, 208 - playerPortraitImage.getHeight(), 0);
            labels = wrapText(storyLines[3], 208 - commanderImage.getWidth());
            int textX = playerPortraitImage.getWidth() + 38;
            int textY = 208 - commanderImage.getHeight() + 25;
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], textX, textY + j * fontHeight, 0xffffff, 17);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
        } else if (selectedStage == 1) {
            graphics.drawImage(playerPortraitImage, 0, 208 - playerPortraitImage.getHeight(), 0);
            labels = wrapText(storyLines[4], 208 - commanderImage.getWidth());
            int textX = playerPortraitImage.getWidth() + 10;
            int textY = 208 - commanderImage.getHeight() + 25;
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], textX, textY + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", playerPortraitImage.getWidth() + 10, 153, 0);
        } else if (selectedStage == 2) {
            graphics.drawImage(playerPortraitImage, 0, 208 - playerPortraitImage.getHeight(), 0);
            labels = wrapText(storyLines[5], 176 - commanderImage.getWidth());    //求出要被切分成多少行  
            int textX = playerPortraitImage.getWidth() + 10;
            int textY = 208 - commanderImage.getHeight() + 25;    //求出第一行所绘制的具体位置，
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], textX, textY + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", playerPortraitImage.getWidth() + 10, 153, 0);
        } else if (selectedStage == 3) {
            graphics.drawImage(playerPortraitImage, 0, 208 - playerPortraitImage.getHeight(), 0);
            labels = wrapText(storyLines[6], 208 - commanderImage.getWidth());    //求出要被切分成多少行  
            int textX = playerPortraitImage.getWidth() + 10;
            int textY = 208 - commanderImage.getHeight() + 25;    //求出第一行所绘制的具体位置，
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], textX, textY + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", playerPortraitImage.getWidth() + 10, 153, 0);
        } else if (selectedStage == 4) {
            graphics.drawImage(playerPortraitImage, 0, 208 - playerPortraitImage.getHeight(), 0);
            labels = wrapText(storyLines[7], 176 - commanderImage.getWidth());    //求出要被切分成多少行  
            int textX = playerPortraitImage.getWidth() + 10;
            int textY = 208 - commanderImage.getHeight() + 25;    //求出第一行所绘制的具体位置，
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], textX, textY + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", playerPortraitImage.getWidth() + 10, 153, 0);
        }
        // Sets the number of path frames this stage reveals: 3, 6, 12, 6 and 9 for stages 0 to 4.
        // pathFrames must hold at least the largest count used below.
        switch (selectedStage) {
            case 0:
                pathFrameCount = 3;
                break;
                
            case 1:
                pathFrameCount = 6;
                break;
                
            case 2:
                pathFrameCount = 12;
                break;
                
            case 3:
                pathFrameCount = 6;
                break;
                
            case 4:
                pathFrameCount = 9;
                break;
                
            
        }
        // One more path frame is revealed every 20 ticks. When the step count equals
        // pathFrameCount, the counter restarts from 0, so the reveal loops. For example, stage 2
        // has 12 frames, giving a 240-tick cycle.
        if (animTick / 20 == pathFrameCount) {
            animDone = true;
            animTick = 0;
            animDone = false;
        }
        if (!animDone) {
 animTick++;
        }
        if (selectedStage == 0) {
            if (!animDone) {
                // Stage 0's clip grows with the step count, revealing its three path dots from the
                // bottom up.
                graphics.setClip(120, 191 - animTick / 20 * 5, animTick / 20 + 6, (5 * animTick / 20) + 5);
            }
            for (int i = 0; i < pathFrameCount; ++i) {
                graphics.drawImage(pathFrames[i], stage0PathX[i], stage0PathY[i], 0);
            }
            graphics.setClip(0, 0, 176, 208);
        } else if (selectedStage == 1) {
            // Later stages redraw the paths of earlier stages in full, then reveal their own path
            // step by step.
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(pathFrames[j], stage0PathX[j], stage0PathY[j], 0);
            }
            if (!animDone) {
                // The clip index animTick / 20 reaches pathFrameCount for one frame before the
                // counter resets, so it runs 0..6 here. stage1PathX, stage1PathY and stage1PathClipWidths
                // therefore need at least 7 entries.
                graphics.setClip(stage1PathX[animTick / 20], stage1PathY[animTick / 20] - 1, stage1PathX[animTick / 20] + stage1PathClipWidths[animTick / 20], stage1PathY[animTick / 20] + stage1PathClipHeight);
            }
            for (int i = 0; i < pathFrameCount; ++i) {
                graphics.drawImage(pathFrames[i], stage1PathX[i] - 1, stage1PathY[i], 0);
            }
            graphics.setClip(0, 0, 176, 208);
        }
        else if (selectedStage == 2) {
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(pathFrames[j], stage0PathX[j], stage0PathY[j], 0);
            }
            for (int i = 0; i < 6; ++i) {
                graphics.drawImage(pathFrames[i], stage1PathX[i], stage1PathY[i], 0);
            }
            
            if (!animDone) {
                graphics.setClip(116 - animTick / 20 * 6, 116, 6 + animTick / 20 * 6, 40);
            }
            for (int k = 0; k < pathFrameCount; ++k) {
                graphics.drawImage(pathFrames[k], stage2PathX[k], stage2PathY[k], 0);
            }
            graphics.setClip(0, 0, 176, 208);
        } else if (selectedStage == 3) {
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(pathFrames[j], stage0PathX[j], stage0PathY[j], 0);
            }
            for (int i = 0; i < 6; ++i) {
                graphics.drawImage(pathFrames[i], stage1PathX[i], stage1PathY[i] - 1, 0);
            }
            for (int i = 0; i < 12; ++i) {
                graphics.drawImage(pathFrames[i], stage2PathX[i], stage2PathY[i], 0);
            }
            if (!animDone) {
                // Stage 3's path is drawn at 6 px right and 1 px down per dot from (50, 147).
                graphics.setClip(50, 147, animTick / 20 * 6 + dianImage.getWidth(), animTick / 20 + 100);
            }

            for (int i = 0; i < pathFrameCount; ++i) {
                graphics.drawImage(pathFrames[i], 50 + i * 6, i + 147, 0);
            }
            graphics.setClip(0, 0, 176, 208);
        } else if (selectedStage == 4) {
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(pathFrames[j], stage0PathX[j], stage0PathY[j], 0);
            }
            for (int i = 0; i < 6; ++i) {
                graphics.drawImage(pathFrames[i], stage1PathX[i], stage1PathY[i] - 1, 0);
            }
            for (int i = 0; i < 12; ++i) {
                graphics.drawImage(pathFrames[i], stage2PathX[i], stage2PathY[i], 0);
            }
            for (int i = 0; i < 7; ++i) {
                graphics.drawImage(pathFrames[i], 50 + (i * 6), i + 147, 0);
            }
            if (!animDone) {
                // Stage 4's clip grows leftward from x 86 by 6 px per step.
                graphics.setClip(80 - animTick / 20 * 6, 174, 6 + animTick / 20 * 6, 10);
            }
            for (int i = 0; i < pathFrameCount; ++i) {
                graphics.drawImage(pathFrames[i], 80 - (i * 6), 174, 0);
            }
            graphics.setClip(0, 0, 176, 208);
        }
        
       graphics.drawString("返回", 176, 208, 40);
    }

    /**
     * Draws the name entry screen: the typed text with a blinking caret, the 28-cell character
     * grid, the highlight box at (cursorCol, cursorRow), and two labels. Drawing errors are
     * swallowed.
     */
    private void paintInput(Graphics graphics) {
        try {
            // 背景
            graphics.setColor(0xcca586);
            graphics.fillRect(0, 0, 176, 208);
            
            // 裁剪区域
            graphics.setClip(0, 0, 176, 208);
            graphics.setClip(0, 0, 176, 208);

            graphics.setColor(0x000000);
            graphics.fillRect(48, 40, 136, 16);
            
            graphics.setFont(font);
            graphics.setColor(0xffffff);
            graphics.drawRect(48, 40, 136, 16);
            graphics.drawString(inputText.toString(), 55, 41, 0);
             // 闪烁光标
            int cursorX = 30 + graphics.getFont().stringWidth(inputText.toString()) + 20 + 5;
            // caretBlinkCounter is checked before it is incremented, so the cursor shows when it was 2 or 3.
            // After the reset below, the cursor is visible 2 frames out of every 4.
            if (caretBlinkCounter++ > 1) {
                graphics.drawLine(cursorX, 43 - 1, cursorX, graphics.getFont().getHeight() + 40 - 5);
            }
            if (caretBlinkCounter > 3) {
                caretBlinkCounter = 0;
            }
            
            // 主输入区域
            int charIndex = 0;
            graphics.setFont(font);
            
            // Cells are drawn in charTable order, 7 per row, 19 px apart from x 60, with rows 20
            // px apart from y 145.
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 7; col++) {
                    int index = row * 6 + col;
                    if (index < 28) {
                        String ch = charTable.substring(charIndex, charIndex + 1);
                        charIndex++;
                        
                        // 计算位置
                        int charX = 60 + col * 19;
                        int charY = 145 + row * 20;

                        // 绘制字符
                        graphics.setColor(0xffffff);
                        graphics.drawString(ch, charX, charY, Graphics.TOP | Graphics.HCENTER);
                    }
                }
            }

            graphics.setColor(0xffffff);
            graphics.drawString("", 195, 141, Graphics.TOP | Graphics.HCENTER);
            
            // 选择框
            int cursorPixelX = 60 + cursorCol * 19;
            int cursorPixelY = 156 + cursorRow * 20 - 3;

            graphics.setColor(0xFFFFFF);

            graphics.drawRoundRect(cursorPixelX - 9 + 1, cursorPixelY - 6, 15, 12, 4, 4);
     
            graphics.setColor(0xffffff);
            graphics.drawString("选择", 1 * 2, 208 - fontHeight, 0);
            graphics.drawString("完成", 176 - 2 * wideCharWidth, 208 - fontHeight, 0);

        } catch (Exception e) {
        }
    }

    /**
     * Draws digits from fontImage, a strip of 10 equal cells, starting at x 24. A one-character
     * String's hashCode is that character's value, so charIndex - 16 is the digit: '7' gives 55 -
     * 32 - 16 = 7 and shifts the strip 7 cells left.
     */
    private void drawGlyphs(Graphics g, String text, int x, int y, int glyphW) {
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            int charIndex = ch.hashCode() - 32;
            // Also updates the field charWidth, which drawShop then uses for its text estimate.
            charWidth = fontImage.getWidth() / 10;
            int drawX = 24 + i * charWidth;
            g.setClip(drawX, y, charWidth, fontImage.getHeight());
            g.drawImage(fontImage, drawX - (charIndex - 16) * charWidth, y, 20);
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Stores ActivationListener.activated as a single boolean in the record store "LD1". Any failure is only
     * printed, and the previous value is kept.
     */
    public static void saveSettings() {
        try {
            RecordStore rs = RecordStore.openRecordStore("LD1", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(ActivationListener.activated);
            byte[] bytes = baos.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, bytes, 0, bytes.length);
            } else {
                rs.addRecord(bytes, 0, bytes.length);
            }
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't save Role RMS");
        }
    }

    /**
     * Loads only icon slots that are still null, so repeated calls do not reload images. The enemy
     * positions are zeroed each time, so enemyY must be at least as long as enemyX.
     */
    private void loadImages() {
        for (int i = 0; i < loadingImages.length; i++) {
            if (loadingImages[i] == null) {
            	 loadingImages[i] = loadImage("/load/load_" + (i + 1) + ".png");
            }
        }
         for (int i = 0; i < enemyX.length; ++i) {
            enemyX[i] = 0;
            enemyY[i] = 0;
        }
    }

    /**
     * Shows the w x h window of icon starting at column u, by shifting the image left by u under
     * the clip, then resets the clip to the game area.
     */
    private static void drawClippedImage(Graphics g, Image icon, int x, int y, int u, int v, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(icon, x - u, y, 20);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Current stage, read by other classes.
     */
    int getStage() {
        return this.stageIndex;
    }

    /**
     * Returns the array itself, so a caller's change affects this instance.
     */
    static int[] spriteWidths(GameWorld game) {
        return game.bossWidths;
    }

    static int[] spriteHeights(GameWorld game) {
        return game.bossHeights;
    }

    /**
     * Returns bossDrawCount before advancing it by one, so the first call returns 0.
     */
    int onBossDrawn() {
        return this.bossDrawCount++;
    }

    /**
     * Current tick count for other classes' timing.
     */
    int getTick() {
        return this.tickCount;
    }

    Random getRandom() {
        return this.random;
    }

    /**
     * Returns the burst tables themselves, shared with this class's burst code.
     */
    int[] getBurstDx() {
        return this.burstDx;
    }

    int[] getBurstDy() {
        return this.burstDy;
    }

    /**
     * Replaces the shared scratch vector that spawnBullet's callers read.
     */
    void setAimVector(int[] vector) {
        this.aimVector = vector;
    }

    int getPlayerX() {
        return this.playerX;
    }

    int getPlayerY() {
        return this.playerY;
    }

    int[] getAimVector() {
        return this.aimVector;
    }

    /**
     * Adds n to the score and returns the new total; highScore is not updated here.
     */
    int addScore(int n) {
        return this.score += n;
    }

    void setBossExploding(boolean exploding) {
        this.bossExploding = exploding;
    }

    void setBossExplosionFrames(int frames) {
        this.bossExplosionFrames = frames;
    }

    /**
     * Setting this starts the clear countdown in run, which uses clearDelay.
     */
    void setStageCleared(boolean cleared) {
        this.stageCleared = cleared;
    }

    void setClearDelay(int delay) {
        this.clearDelay = delay;
    }
}
