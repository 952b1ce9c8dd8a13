import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameWorld extends Canvas implements Runnable {
	private String serverUrl = "http://portal.example/gamecms/go/jpgd";
	private static Player bgmPlayer; // 音乐播放器对象
	private int state = 0;
	private int tickCount = 0;
	private int timerCount = 0;
	private int scoreCount = 0;
	private Image background2;
	private boolean confirmPending;
	private int level;
	private Image bgImage;
	private Image dialogBackground;
	private Image bossbh0;
	private Image bossbh1;
	private Image bossbh2;
	private Image playerImage;
	private int animFrame3;
	private Image cursorImage2;
	private static Image flyImage2;
	private static Image stageImage;
	private static Image hudIcon;
	private static Image tIcon;
	private static Image bombIcon0Image;
	private static Image bombIcon1Image;
	private static Image cursorImage3;
	private static Image bombImage;
	private static Image zhendang;
	private static Image[] numbers = new Image[4];
	private static Image dleftImage;
	private static Image helpImage;
	private static Image[] enemyImages = new Image[9];
	private static Image bombPlayerImage;
	private static Image backImage;
	private Image[] sprites;
	private static Image zhenImage;
	private static Image bossBombImage;
	private int stageIndex;
	private Image banner;
	private Image drip;
	private Image backgroundImage;
	private Image arrowImage;
	private boolean demoMode;
	private Image bossheadImage;
	private Image bannerImage;
	private Image arrowShopImage;
	private Image bossemo2_0;
	private Image bossemo2_1;
	private Image drightImage;
	private Image fontImage2;
	private Image numberOneImage;
	private Image changguanImage;
	private Image background;
	private Image dianImage;
	private Image titleImage2;
	private Image playerBodyImage;
	private Image sliderIndicatorImage;
	private Image bubbleImage;
	private Image bubbleImageAlt;
	private Image bubbleSelected;
	private Image guoguanImage;
	private Image[] spriteFrames;
	private Image gameOverImage;
	private Image fontImage;
	private Image loseImage;

	/**
	 * Switches screens by dropping images other screens use and loading the ones the new state
	 * needs. Each load runs only while its field is null, so re-entering a state reuses what is
	 * still cached. The state field is set only after loading ends.
	 */
	private void changeState(int newState) {
		switch (newState) {
		case 2:
			stageImage = null;
			fontImage = null;
			loseImage = null;
			bossbh0 = null;
			bossbh1 = null;
			bossbh2 = null;
			// The digit images are dropped only when every other static in-game image is already
			// null.
			if (flyImage2 == null && bombImage == null && zhendang == null
					&& hudIcon == null && tIcon == null && bombIcon0Image == null
					&& bombIcon1Image == null && cursorImage3 == null
					&& bombPlayerImage == null && helpImage == null
					&& backImage == null && bossBombImage == null) {
				for (int i = 0; i < 4; i++) {
					numbers[i] = null;
				}
			}
			// The enemy shot images are kept while dleftImage is still held.
			if (dleftImage == null) {
				for (int i = 0; i < 8; i++) {
					sprites[i] = null;
				}
			}

			zhenImage = null;
			dialogBackground = null;
			stageImage = null;
			bgImage = null;
			sliderIndicatorImage = null;
			// Slot 0 is never loaded (loading starts at index 1), so clearing checks every slot.
			for (int i = 0; i < enemyImages.length; i++) {
				if (enemyImages[i] != null)
					enemyImages[i] = null;
			}
			// Collects the images released above before the menu images are loaded.
			System.gc();
			if (backgroundImage == null)
				backgroundImage = loadImage("/menu.png");
			if(arrowImage==null)
				arrowImage = loadImage("/jiantou1.png");
			break;
		case 8:
		case 23:
			bossemo2_0 = null;
			bossemo2_1 = null;
			drightImage = null;
			fontImage2 = null;
			numberOneImage = null;
			background = null;
			dianImage = null;
			bubbleImage = null;
			bubbleImageAlt = null;
			guoguanImage = null;
			spriteFrames = null;
			if (bgImage == null) {
				bgImage = loadImage("/dancao.png");
			}
			
			if (fontImage == null) {
				fontImage = loadImage("/ming.png");
			}
			if (loseImage == null) {
				loseImage = loadImage("/qian.png");
			}

			if (bossbh0 == null)
				bossbh0 = loadImage("/bosshp0.png");
			if (bossbh1 == null)
				bossbh1 = loadImage("/bosshp1.png");
			if (bossbh2 == null)
				bossbh2 = loadImage("/bosshp2.png");
			// The file is picked from animFrame3 only when the image is first loaded. A later
			// change to animFrame3 has no effect while flyImage2 is held.
			if (flyImage2 == null)
				flyImage2 = loadImage("/p" + animFrame3 + ".png");
			if (bombImage == null)
				bombImage = loadImage("/tshot.png");
			if (zhendang == null)
				zhendang = loadImage("/subShot.png");

			if (hudIcon == null)
				hudIcon = loadImage("/lifeicon.png");
			if (tIcon == null)
				tIcon = loadImage("/bombicon.png");
			if (bombIcon0Image == null)
				bombIcon0Image = loadImage("/bombicon0.png");
			if (bombIcon1Image == null)
				bombIcon1Image = loadImage("/bombicon1.png");
			if (cursorImage3 == null)
				cursorImage3 = loadImage("/pg.png");
			if (bombPlayerImage == null)
				bombPlayerImage = loadImage("/bomb_p.png");
			if (backImage == null)
				backImage = loadImage("/ebomb2.png");

			if (bossBombImage == null)
				bossBombImage = loadImage("/bomb_boss.png");

			for (int i = 0; i < 4; i++) {
				if (numbers[i] == null) {
					numbers[i] = loadImage("/jg_" + i + ".png");
				}
			}
			if (dleftImage == null) {
				dleftImage = loadImage("/lazerHit.png");
			}
			// Index 0 stays empty; enemy files run e1 to e8.
			for (int i = 1; i < 9; i++) {
				if (enemyImages[i] == null) {
					enemyImages[i] = loadImage("/enemy/e" + i + ".png");
				}
			}
			// Unlike the other images, these eight are reloaded every time this state is entered,
			// even if already loaded.
			for (int i = 0; i < 8; i++) {
				sprites[i] = loadImage("/eshot" + i + ".png");
			}
			if (zhenImage == null)
				zhenImage = loadImage("/item.png");

			if (dialogBackground == null)
				dialogBackground = loadImage("/x.png");

			// Index 0 and index 1 both load stage1.png.
			if (stageImage == null) {
				if (stageIndex == 0) {
					stageImage = loadImage("/stage1.png");
				} else {
					stageImage = loadImage("/stage" + stageIndex + ".png");
				}
			}

			if (sliderIndicatorImage == null)
				sliderIndicatorImage = loadImage("/player_tou.png");
			// Drops the menu background while in game; state 2 loads it again.
			if (backgroundImage != null)
				backgroundImage = null;

			break;
		case 12:
			if (gameOverImage == null)
				gameOverImage = loadImage("/guoguannum.png");
			break;
		case 21:
			// Frees memory before the shop images are loaded.
			System.gc();
			if (zhenImage == null)
				zhenImage = loadImage("/item.png");

			if (playerImage == null)
				playerImage = loadImage("/p0.png");
			if (bossheadImage == null)
				bossheadImage = loadImage("/shangdian.png");

			if (bannerImage == null)
				bannerImage = loadImage("/xuanze.png");
			if (arrowShopImage == null)
				arrowShopImage = loadImage("/jiantou.png");
			if (cursorImage2 == null)
				cursorImage2 = loadImage("/shangdianbeijing.png");

			break;
		case 22:
			
			confirmPending=false;
			if (bossemo2_0 == null)
				bossemo2_0 = loadImage("/BOSS_tou.png");
			if (bossemo2_1 == null)
				bossemo2_1 = loadImage("/no4.png");
			if (drightImage == null)
				drightImage = loadImage("/no3.png");

			if (fontImage2 == null)
				fontImage2 = loadImage("/no2.png");
			if (numberOneImage == null)
				numberOneImage = loadImage("/no1.png");

			if (changguanImage == null)
				changguanImage = loadImage("/chuji.png");
			if (background == null)
				background = loadImage("/map.png");
			if (dianImage == null)
				dianImage = loadImage("/dian.png");
			if (titleImage2 == null)
				titleImage2 = loadImage("/siling.png");
			if (playerBodyImage == null)
				playerBodyImage = loadImage("/player.png");
			if (sliderIndicatorImage == null)
				sliderIndicatorImage = loadImage("/player_tou.png");
			if (bubbleImage == null)
				bubbleImage = loadImage("/qizhi.png");
			if (bubbleImageAlt == null)
				bubbleImageAlt = loadImage("/oldqizhi.png");
			if (bubbleSelected == null)
				bubbleSelected = loadImage("/sanjiao.png");
			if (guoguanImage == null)
				guoguanImage = loadImage("/guoguan.png");
			// every frame starts out as the dot image
			if (spriteFrames == null) {
				// All 14 slots share the one dianImage object, which is loaded just above, so this
				// block has to stay after that load.
				spriteFrames = new Image[14];
				for (int i = 0; i < 14; i++) {
					if (spriteFrames[i] == null)
						spriteFrames[i] = dianImage;
				}
			}
			break;
		case 24:
			System.gc();
			break;
		// States 225 and 226 both need only last.png.
		case 225:
			if (background2 == null)
				background2 = loadImage("/last.png");
			break;
		case 226:
			if (background2 == null)
				background2 = loadImage("/last.png");
			break;
		case 232:
			if (banner == null)
				banner = loadImage("/newMenu1.png");
			if (drip == null)
				drip = loadImage("/newMenu2.png");
			break;
		default:
			break;
		}
		state = newState;
	}

	/**
	 * The player is built once, kept in a static field, and reused until stopMusic clears it.
	 */
	private void playMusic() {
		if (bgmPlayer == null) {
			try {
				InputStream is = this.getClass()
						.getResourceAsStream("/1.mid");
				bgmPlayer = Manager.createPlayer(is, "audio/midi");
				bgmPlayer.realize();
				bgmPlayer.prefetch();
				// A loop count of -1 repeats the track without end.
				bgmPlayer.setLoopCount(-1);
			} catch (Exception e) {
			}
		}
		// This is set even when no player could be made.
		demoMode = true;
		try {
			// If creation failed above, bgmPlayer is null here; the exception is caught and
			// printed.
			bgmPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing frees the player's resources. Clearing the field makes the next playMusic build a
	 * new one.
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

}
