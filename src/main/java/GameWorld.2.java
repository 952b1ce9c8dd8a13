import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameWorld
  extends Canvas
  implements Runnable
{
  private String serviceUrl = "http://games.example/gamecms/go/jpgd";
  /**
   * These are the MIDP constants 64 = FACE_PROPORTIONAL, 0 = STYLE_PLAIN and 8 = SIZE_SMALL.
   */
  private final Font font = Font.getFont(64, 0, 8);
  private GameMidlet midlet;
  private Thread thread;
  private Random random;
  private Boss settings;
  private int state = 0;
  private int subState = 0;
  private Image image = null;
  private boolean musicOn = false;
  private int shopIndex;
  /**
   * Names, prices and descriptions are parallel arrays; one index is one shop item, and all three
   * must keep five entries.
   */
  private String[] shopItemNames = { "飞机换色", "增加生命", "增加炸弹", "更换武器", "升级威力" };
  private int[] shopItemPrices = { 20, 20, 20, 30, 50 };
  private String[] shopItemDescriptions = { "更换战机的颜色。", "增加战机一条命.", "增加战机一枚炸弹.", "更换武器的种类，共三种", "提升武器威力,最高三级" };
  /**
   * Static, so the value is shared by every GameWorld and outlives a new instance.
   */
  private static int coins = 0;
  private int planeColor = 1;
  private int tick;
  private int scrollY = 0;
  // sine and cosine lookup tables, scaled to 10
  private final int[] sinTable = { 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10 };
  /**
   * cosTable is sinTable shifted by eight entries (cos[i] == sin[i + 8]). Thirty-two steps make a
   * full turn, so each step is 11.25 degrees; index 8 is 90 degrees, giving sin 10 and cos 0.
   * Entries 32 to 39 repeat 0 to 7, so indexes up to 39 stay in bounds.
   */
  private final int[] cosTable = { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2 };
  /**
   * Boss tables are indexed 1 to 4, and entry 0 is padding. The hit box is smaller than the drawn
   * image.
   */
  private final int[] bossImageWidth = { 0, 122, 177, 65, 83 };
  private final int[] bossImageHeight = { 0, 71, 101, 120, 60 };
  private final int[] bossHitWidth = { 0, 80, 130, 60, 50 };
  private final int[] bossHitHeight = { 0, 70, 70, 50, 40 };
  private int playerFrame = 0;
  private int playerY;
  private int playerX;
  private int[] converterX = new int[2];
  private int[] converterY = new int[2];
  private int playerSpeed = 3;
  private boolean playing = true;
  private int killCount = 0;
  private int deaths = 0;
  private static int lives;
  private static int bombCount;
  private int bomb = 0;
  private int score = 0;
  private int combo = 0;
  private int bonusA;
  private int weaponLevel;
  private int[] enemyX = new int[30];
  private int[] enemyY2 = new int[30];
  private int[] bulletXs = new int[30];
  private int[] bulletYs = new int[30];
  private int[] enemyStates = new int[30];
  private boolean[] enemyAlive = new boolean[30];
  private int[] enemyHp = new int[30];
  private boolean isUpPressed = false;
  private boolean isDownPressed = false;
  private boolean isLeftPressed = false;
  private boolean isRightPressed = false;
  private boolean[] shotActive = new boolean[20];
  private int[] shotX = new int[20];
  private int[] shotY = new int[20];
  private int[] shotDx = new int[20];
  private int[] shotDy = new int[20];
  private int[] shotSpeed = new int[20];
  private int[] weaponIds = new int[20];
  private int[] shotDamage = new int[20];
  private int[] shotFrame = new int[20];
  private int[] shotWidth = new int[20];
  private int[] shotHeight = new int[20];
  private int[] shotTimer = new int[20];
  private int[] shotTarget = new int[20];
  private int[] shotAngle = new int[20];
  private Image[] images = new Image[8];
  private boolean[] enemyBulletActive = new boolean[100];
  private int[] enemyYs = new int[100];
  private int[] enemyBulletX = new int[100];
  private int[] enemyBulletY = new int[100];
  private int[] enemyBulletDx = new int[100];
  private int[] enemyBulletDy = new int[100];
  private int[] aimVector = new int[2];
  private boolean[] explosionActive = new boolean[10];
  private int[] explosionX = new int[10];
  private int[] explosionY = new int[10];
  private int[] explosionFrame = new int[10];
  private int[] explosionType = new int[10];
  private int[] explosionTimer = new int[10];
  private int[] explosionWidth = new int[10];
  private int[] explosionHeight = new int[10];
  private int bossX = 0;
  private int bossY = 0;
  private int bossHp = 0;
  private int stageIndex = 0;
  private int colWidth = 1;
  private boolean bossActive = false;
  private int[] aimY = null;
  private boolean paused = false;
  private boolean gameOver = false;
  private boolean stageClear = false;
  /**
   * Indexed by stage number 1 to 10, and entry 0 is padding.
   */
  private final int[] stageLengths = { 0, 50, 50, 56, 56, 52, 54, 52, 54, 53, 53 };
  private int stageTimer = 0;
  private boolean bossWarning = false;
  private int warningTimer = 0;
  private boolean dialogShown = false;
  private boolean dialogDone = false;
  private int payCountdown = 3;
  private int payPanelY = -100;
  private int payStep = 0;
  private int payPanelX = -97;
  private int payCode = 8888;
  private String priceCode = "199";
  private String channelCode = "001";
  private String versionCode = "00";
  private String serialCode = "000";
  private int codeCount = 4;
  private String productName = "【道具名称或产品名称】";
  private String activationPrompt = "进入游戏前需要进行游戏正版激活，激活";
  private String servicePhone = "010-12345678";
  private int pauseMenuIndex = 0;
  private int pauseMenuTimer = 0;
  /**
   * One y position per entry of pauseMenuItems; the two arrays must stay the same length.
   */
  private int[] pauseMenuY = { 64, 89, 114, 138, 163 };
  private String[] pauseMenuItems = { "继续游戏", "保存游戏", "游戏帮助", "游戏设置", "回主菜单" };
  private Image pauseImage = null;
  /**
   * This relies on font being initialised above. Field initialisers run in declaration order, so
   * moving font below this line would leave it null here.
   */
  private int fontHeight = this.font.getHeight();
  private int charWidth = this.font.stringWidth("我");
  private int mainMenuIndex = 0;
  private int mainMenuTimer = 0;
  private String[] mainMenuHints = { "提示:新游戏将会删除记录!", "提示:没有记录!" };
  private int hintTimer = 250;
  private int hintIndex = 0;
  private boolean showHint = false;
  private boolean confirmNewGame = false;
  /**
   * One y position per main menu row, five rows.
   */
  private int[] mainMenuY = { 38, 68, 94, 121, 148 };
  private int lineHeight = 13;
  private int textScroll = 0;
  private String[] helpLines = { "操作方法", "导航键上下左右", "分别对应上下左右", "导航中键:放炸弹", "左软键:菜单/确定", "右软键:返回" };
  private String[] aboutLines = { "关于", "内容提供:", "示例游戏", "工作室", "电话及邮箱", "010-00000000", "service@studio.example" };
  private int loadStep = 25;
  private Random introRandom = new Random();
  private int introTimer = 200;
  private int introY = 75;
  private String[] storyLines = { "勇士,欢迎加入拯救家园的行动!", "如果你是第一次进入游戏，就跟我去训练场吧!", "罪恶的纳粹占领了我们的家园,让我们去夺回吧!", "请进入教学关!", "初战纳粹!", "乘胜追击!", "深入敌后!", "重返家园!" };
  private int storyIndex = 0;
  private Image[] storyImages = null;
  private int[] smallFlameX = { 120, 121, 122 };
  private int[] smallFlameY = { 191, 186, 181 };
  private int[] mediumFlameX = { 122, 121, 120, 119, 118, 117, 116 };
  private int[] mediumFlameY = { 162, 157, 152, 147, 142, 137, 132 };
  private int[] mediumFlameSize = { 6, 6, 6, 6, 6, 6, 6 };
  private int[] largeFlameY = { 116, 110, 104, 98, 92, 86, 80, 74, 68, 62, 56, 50, 44 };
  private int[] largeFlameX = { 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128 };
  private int animationSpeed = 5;
  private int cameraZoom = 0;
  private static boolean vibrationOn = false;
  private boolean hasSaveData;
  private byte letterIndex = 0;
  /**
   * 28 selectable characters; letterIndex must stay in 0 to 27.
   */
  private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ <";
  private int rankPage = 1;
  private int rankScroll = 0;
  private int rankTimer = 0;
  private int rankFrame = 0;
  private boolean rankShown = false;
  private boolean nameEntered = false;
  private Image[] digitImages = new Image[12];

  public GameWorld(GameMidlet midlet)
  {
    new Random();
    String[] tips = { "飞机前边的能量转换器能吸收敌人子弹的能量转换成炸弹", "在出击界面按上下左右，可以选择玩过的关卡重复游戏", "不同的BOSS适合用不同的炸弹去战胜他！" };
    new ActivationState();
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
    this.random = new Random();
    this.playerY = -20;
    this.playerX = 104;
    loadImages();
    resetObjects();
    // saved progress and settings
    try
    {
      // Passing true creates the store on first run. It then has no records, so every saved field
      // keeps its initial value.
      RecordStore recordstore = RecordStore.openRecordStore("LD", true);
      if (recordstore.getNumRecords() > 0)
      {
        // MIDP record IDs start at 1, so this is the first record ever added.
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        // Record 1 holds seven single bytes and then three booleans, in exactly this order. read()
        // returns one unsigned byte, so each of these values only keeps 0 to 255, and it returns
        // -1 if the record is too short.
        coins = datainputstream.read();
        this.weaponLevel = datainputstream.read();
        this.bonusA = datainputstream.read();
        this.cameraZoom = datainputstream.read();
        this.stageIndex = datainputstream.read();
        lives = datainputstream.read();
        bombCount = datainputstream.read();
        // readBoolean throws EOFException on a short record. The catch below then leaves the
        // fields read so far loaded and the rest at their defaults.
        this.hasSaveData = datainputstream.readBoolean();
        vibrationOn = datainputstream.readBoolean();
        this.musicOn = datainputstream.readBoolean();
        datainputstream.close();
        bytearrayinputstream.close();
      }
      recordstore.closeRecordStore();
    }
    catch (Exception exception)
    {
      System.out.println("Can't load Role RMS");
    }
    // activation flag
    try
    {
      RecordStore recordstore = RecordStore.openRecordStore("LD1", true);
      if (recordstore.getNumRecords() > 0)
      {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        // The flag has its own store, "LD1", so it is read even if the game record fails to load.
        ActivationState.activated = datainputstream.readBoolean();
        datainputstream.close();
        bytearrayinputstream.close();
      }
      recordstore.closeRecordStore();
    }
    catch (Exception exception)
    {
      System.out.println("Can't load Role RMS");
    }
    // The thread starts only after both stores are read, so run() sees the loaded values.
    this.thread = new Thread(this);
    this.thread.start();
    randomInRange(0, 2);
    changeState(176);
  }

  private void resetObjects()
  {
    // enemyX, bulletYs and enemyStates all have 30 slots, so enemyX.length bounds the other two.
    for (int i1 = 0; i1 < this.enemyX.length; i1++)
    {
      this.bulletYs[i1] = 24;
      this.enemyStates[i1] = 0;
    }
    // 20 matches the size of every shot array.
    for (int i2 = 0; i2 < 20; i2++)
      this.shotTarget[i2] = 99;
  }

}
