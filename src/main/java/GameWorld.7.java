import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas for a 176x208 screen. Most sprites are strips of frames: the code clips to one
 * frame-sized window, then offsets the whole image so only the wanted frame shows through.
 */
public final class GameWorld extends Canvas implements Runnable {
    private String serverUrl = "http://portal.example/cms/go/jpgd";
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Boss settings;
    private int tickCount = 0;
    private int countdown = 0;
    private int pauseTimer = 0;
    private boolean paused;
    private int bulletCount;
    private int level;
    private String[] entries;
    private int[] menuX;
    private String[] helpText;
    private boolean armed;
    private boolean purchaseOk;
    private boolean hasNet;// 武器已升至最高级
    /**
     * Static, so coins, bomb slots, lives and bombs are shared by every instance of this canvas.
     */
    private static int coins = 0;
    /**
     * Number of bomb slots drawn in the HUD. Slots above bombCount are drawn empty.
     */
    private static int baseStatB = 4;
    private Image bgImage;
    private int bossHealth;
    private Image playerImage;
    private int cursorA;
    private int cursorB;
    private int ammoC;
    private int ammoD;
    private int ammoE;
    private int ammoA;
    private int ammoB;
    private Image cursorImage2;
    private static Image playerImage2;
    private static Image stageImage;
    private static Image hudIcon;
    private static Image bombIconImage;
    private static Image bombIcon0Image;
    private static Image bombIcon1Image;
    private static Image cursorImage3;
    private int comboTimer;
    private int playerX;
    private int playerY;
    private int[] cursorXs;
    private int[] cursorYs;
    private boolean playing;
    private int explosionFrame;
    private static int lives;
    private static int bombCount;
    private int bonus;
    private int score;
    private int bombTimer;
    private int comboCount;
    private int pauseTicks;
    private static Image[] enemyImages = new Image[9];
    private static Image backImage;
    private boolean[] enemyAlive;
    private int[] bulletX2;
    private int[] enemyX2;
    private int[] enemyY3;
    private int[] costs;
    private int[] itemY;
    private int[] animXs;
    private boolean[] animActive;
    private static Image frameImage;
    private int[] bulletKind;
    private int[] bulletX;
    private int[] bulletY;
    private int stageNumber;
    private boolean exitRequested2;
    private boolean bossDefeated;
    private boolean demoMode;
    private boolean demoRunning;// 演示/运行
    private boolean blinkPrompt;
    private int bufferLen;

    // --- 图片 ---
    private Image dialogBackground;
    private Image bannerImage;
    private Image arrowShopImage;

    private int listCursor;
    private int blinkStep;
    private boolean blinkedOnce;
    private Image hudImage; // /fengmian.png
    private Image hudOverlay; // /fengmian1.png
    private Image askImage; // /soundAsk.png
    private boolean scrolling;
    private int charWidth;
    private int explosionStep;
    private int introDelay;
    private int effectTicks;
    private Image hudBar;
    private int animPhase;
    private boolean explosionActive;
    /**
     * Static buffer whose text appears both in the shop greeting and on the HUD bar.
     */
    private static final StringBuffer inputText = new StringBuffer("");

    /**
     * Shop screen. Rows are 26 px apart (25 * i + i), so row 2 text sits at y 146 and the selector
     * for listCursor 2 at y 148.
     */
    private void drawAskPanel(Graphics g) {
        g.setColor(15717805);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(dialogBackground, 0, 0, 0);
        g.drawImage(this.bannerImage, 130, listCursor * 25 + 96 + listCursor, 0);
        g.setColor(16777215);
        g.drawString("" + coins, 65, 53, 0);

        for (int i = 0; i < entries.length; i++) {
            g.drawString(entries[i], 30, 94 + (25 * i) + i, 0);
            g.drawString("" + menuX[i], 105, 94 + (25 * i) + i, 0);
        }

        int overflow;

        // Help text is split after 15 characters once its estimated pixel width (length *
        // charWidth) reaches 208.
        if ((overflow = helpText[listCursor].length() * this.charWidth / 208) < 0) {
            overflow = 0;
        }

        if (overflow > 0) {
            g.drawString(helpText[listCursor].substring(0, 15), 19, 265, 0);
            g.drawString(helpText[listCursor].substring(15, helpText[listCursor].length()), 19, 285, 0);
        } else {
            g.drawString(helpText[listCursor], 19, 265, 0);
        }

        // blinkStep cycles 0..3, and the arrows below are drawn only at step 3, so they show one
        // frame in four.
        this.blinkStep = (++this.blinkStep > 3) ? 0 : this.blinkStep;

        int width = this.playerImage.getWidth() / 3;

        // Item detail or purchase result is shown only while some ammo counter is positive.
        if (this.ammoC > 0 || this.ammoD > 0 || this.ammoE > 0 || ammoB > 0 || ammoA > 0) {
            // When armed is false the last purchase result is shown instead: max level reached,
            // not enough money, or success.
            if (this.armed) {
                switch (listCursor) {
                case 0: {
                    g.drawImage(this.cursorImage2, 40, 110, 0);
                    // playerImage holds three frames of equal width. The clip exposes only the
                    // middle one, at x 25 + width.
                    g.setClip(25 + width, 130, width, this.playerImage.getHeight());
                    g.drawImage(this.playerImage, 25, 130, 0);
                    g.setClip(0, 0, 208, 208);
                    if (this.blinkStep > 2) {
                        // Arrow steps one frame width per cursorA step, starting at width + 45.
                        g.drawImage(this.arrowShopImage, width + 45 + cursorA * width, 130 + this.playerImage.getHeight(), 0);
                    }
                    break;
                }
                case 3: {
                    g.drawImage(this.cursorImage2, 40, 110, 0);
                    // The three 28 px windows at x 60, 88 and 116 each alternate between two 28 px
                    // frames of frameImage. Window 60 with the image at 4 shows columns 56..84,
                    // and with the image at -24 it shows 84..112.
                    g.setClip(60, 130, 28, 28);
                    if (this.blinkStep > 2) {
                        g.drawImage(frameImage, 4, 130, 20);
                    } else {
                        g.drawImage(frameImage, -24, 130, 20);
                    }
                    g.setClip(88, 130, 28, 28);
                    if (this.blinkStep > 2) {
                        g.drawImage(frameImage, -24, 130, 20);
                    } else {
                        g.drawImage(frameImage, -52, 130, 20);
                    }
                    g.setClip(116, 130, 28, 28);
                    if (this.blinkStep > 2) {
                        g.drawImage(frameImage, -52, 130, 20);
                    } else {
                        g.drawImage(frameImage, -80, 130, 20);
                    }
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    if (this.cursorB == 0) {
                        g.drawString("机炮", 100, 130 + frameImage.getHeight() + 20, 0);
                    }
                    if (this.cursorB == 1) {
                        g.drawString("散弹", 100, 130 + frameImage.getHeight() + 20, 0);
                    }
                    if (this.cursorB == 2) {
                        g.drawString("激光", 100, 130 + frameImage.getHeight() + 20, 0);
                    }
                    if (this.blinkStep > 2) {
                        // Arrow sits under the window for cursorB: 70, 98 or 126.
                        g.drawImage(this.arrowShopImage, 70 + cursorB * 28, 130 + frameImage.getHeight(), 0);
                    }
                    break;
                }
                }
            } else if (this.hasNet) {
                g.drawImage(this.cursorImage2, 40, 110, 0);
                g.drawString("已升至最高级", 64, 134, 0);
            } else if (!this.purchaseOk) {
                g.drawImage(this.cursorImage2, 40, 110, 0);
                g.drawString("金钱不足", 70, 134, 0);
                g.drawString("购买失败", 70, 154, 0);
            } else {
                g.drawImage(this.cursorImage2, 40, 110, 0);
                g.drawString("购买成功", 70, 134, 0);
            }
        }
        g.setColor(204, 165, 134);
        g.fillRect(150, 40, 90, 40);
        g.setColor(-1);
        g.drawString("Hi~!" + inputText.toString(), 155, 42, 0);
        g.drawString("需要什么？", 155, 60, 0);
        // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, which places the soft-key labels in the
        // bottom corners.
        g.drawString("确定", 0, 208, 36);
        g.drawString("返回", 176, 208, 40);
    }

    // 声音询问画面与封面
    private void drawSplash(Graphics g) {
        // Music is started or stopped on every call according to demoMode.
        if (demoMode) {
            demoRunning = true;
            playMusic();
        } else {
            demoRunning = false;
            stopMusic();
        }
        // Images load lazily, once each. Any load failure is swallowed and leaves that image null.
        try {
            if (askImage == null)
                askImage = Image.createImage("/soundAsk.png");
            if (hudImage == null)
                hudImage = Image.createImage("/fengmian.png");
            if (hudOverlay == null)
                hudOverlay = Image.createImage("/fengmian1.png");
        } catch (Exception ignore) {
        }
        if (!scrolling) {
            g.setClip(0, 0, 176, 208);
            g.drawImage(askImage, 0, 0, 0);
            // On the sound question, bufferLen -6 turns music on and -7 turns it off. Either one
            // switches to the cover screen.
            if (bufferLen == -6) {
                scrolling = true;
                playMusic();
                return;
            } else if (bufferLen == -7) {
                scrolling = true;
                stopMusic();
                return;
            }
        } else {
            if (scrolling) {
                g.setClip(0, 0, 176, 208);
                g.drawImage(hudImage, 0, 0, 0);
                if (blinkPrompt) {
                    blinkedOnce = true;
                    // Prompt is drawn only when the millisecond clock mod 16 is 0..8.
                    if ((System.currentTimeMillis() % 16) <= 8) {
                        g.setClip((176 - hudOverlay.getWidth()) / 2, 173, 176,
                                208);
                        g.drawImage(hudOverlay, (176 - hudOverlay.getWidth()) / 2, 173, 20);
                    }
                }
            }
        }
    }


    /**
     * The labels are fixed text. The arguments only decide, by being non-null, whether each label
     * is drawn.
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
     * Draws one game frame. Order matters because later draws cover earlier ones: backdrop, flash,
     * boss, enemies, items, HUD, player, battle, cursor, then overlays.
     */
    private void drawGameFrame(Graphics graphics) {
        // Enemies that have moved past x -30 are marked dead.
        for (int i = 0; i < enemyX2.length; i++) {
            if (enemyX2[i] < -30) {
                enemyAlive[i] = false;
            }
        }
        for (int j = 0; j < animXs.length; j++) {
            // Items above -100 (itemY is tenths) are parked at -200.
            if (itemY[j] / 10 < -10) {
                itemY[j] = -200;
            }
        }
        for (int k = 0; k < bulletY.length; k++) {
            // Bullets past y 173 are parked at 228, below the 208 px screen.
            if (bulletY[k] > 173) {
                bulletY[k] = 228;
            }
        }
        if (playerX < 20) {
            playerX = 20;
        }
        Graphics backdrop = graphics;
        // While a dead boss has explosionFrame 21..39, the screen flashes instead of showing the
        // backdrop. Frames with mod 4 of 2 or 3 are white, 0 or 1 black, so the colour flips every
        // two frames.
        if (settings != null && !settings.alive && settings.explosionFrame > 20 && settings.explosionFrame < 40) {
            if (settings.explosionFrame % 4 != 0 && settings.explosionFrame % 4 != 1) {
                backdrop.setColor(255, 255, 255);
            } else {
                backdrop.setColor(0, 0, 0);
            }
            backdrop.fillRect(0, 0, 176, 208);
        } else {
            backdrop.drawImage(stageImage, pauseTicks, 0, 20);
            // Second copy of the backdrop is drawn 240 px to the right of the first, so the strip
            // stays covered as pauseTicks shifts.
            backdrop.drawImage(stageImage, pauseTicks + 240, 0, 20);
        }
        Graphics flashGraphics = graphics;
        GameWorld flashWorld = this;
        // Full-screen tint on even comboTimer values 2..8, coloured by comboCount. Other
        // comboCount values fill with the current colour.
        if (flashWorld.comboTimer > 0 && flashWorld.comboTimer < 10 && (flashWorld.comboTimer % 2) == 0) {
            switch (flashWorld.comboCount) {
            case 0: {
                flashGraphics.setColor(242, 76, 78);
                break;
            }
            case 1: {
                flashGraphics.setColor(255, 204, 1);
                break;
            }
            case 2: {
                flashGraphics.setColor(76, 182, 255);
                break;
            }
            }
            flashGraphics.fillRect(0, 0, 176, 208);
            flashGraphics.setColor(16777215);
        }
        if (settings != null) {
            settings.draw(graphics);
            // Boss explosion advances one frame per call while paused, for bulletCount calls.
            if (paused && bulletCount > 0) {
                settings.drawExplosion(graphics);
                settings.explosionFrame++;
                bulletCount--;
            }
        }

        Graphics enemyGraphics = graphics;
        GameWorld enemyWorld = this;
        for (int i = 0; i < enemyWorld.bulletX2.length; ++i) {
            enemyGraphics.setClip(0, 0, 176, 208);
            if (enemyWorld.enemyAlive[i]) {
                // bulletX2 holds the enemy kind. Kind k draws enemyImages[k - 1].
                switch (enemyWorld.bulletX2[i]) {
                case 1: {
                    if (enemyWorld.tickCount % 6 < 3) {
                        enemyGraphics.drawImage(enemyImages[0], enemyWorld.enemyX2[i], enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    if (enemyWorld.tickCount % 6 < 6) {
                        enemyGraphics.drawImage(enemyImages[0], enemyWorld.enemyX2[i], enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    break;
                }
                case 2: {
                    // Two-frame sheets: the clip is one frame wide around the enemy, and drawing
                    // the centred image at x + 26 or x - 26 exposes one half or the other.
                    enemyGraphics.setClip(enemyWorld.enemyX2[i] - 26, enemyWorld.enemyY3[i] - 16, 52, 32);
                    if (enemyWorld.tickCount % 10 < 5) {
                        enemyGraphics.drawImage(enemyImages[1], enemyWorld.enemyX2[i] + 26, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    if (enemyWorld.tickCount % 6 < 10) {
                        enemyGraphics.drawImage(enemyImages[1], enemyWorld.enemyX2[i] - 26, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    break;
                }
                case 4: {
                    enemyGraphics.setClip(enemyWorld.enemyX2[i] - 30 - 20, enemyWorld.enemyY3[i] - 21, 59, 42);
                    if (enemyWorld.tickCount % 12 < 6) {
                        enemyGraphics.drawImage(enemyImages[3], enemyWorld.enemyX2[i] + 30 - 20, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    if (enemyWorld.tickCount % 12 < 12) {
                        enemyGraphics.drawImage(enemyImages[3], enemyWorld.enemyX2[i] - 30 - 20, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    break;
                }
                case 5: {
                    enemyGraphics.setClip(enemyWorld.enemyX2[i] - 11, enemyWorld.enemyY3[i] - 35, 50, 46);
                    if (enemyWorld.tickCount % 6 < 3) {
                        enemyGraphics.drawImage(enemyImages[4], enemyWorld.enemyX2[i] + 39, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    if (enemyWorld.tickCount % 6 < 6) {
                        enemyGraphics.drawImage(enemyImages[4], enemyWorld.enemyX2[i] - 11, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    break;
                }
                case 6: {
                    enemyGraphics.drawImage(enemyImages[5], enemyWorld.enemyX2[i], enemyWorld.enemyY3[i], 0x21);
                    break;
                }
                case 7: {
                    enemyGraphics.setClip(enemyWorld.enemyX2[i] - 32, enemyWorld.enemyY3[i] - 28, 64, 56);
                    if (enemyWorld.tickCount % 6 < 3) {
                        enemyGraphics.drawImage(enemyImages[6], enemyWorld.enemyX2[i] + 32, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    if (enemyWorld.tickCount % 6 < 6) {
                        enemyGraphics.drawImage(enemyImages[6], enemyWorld.enemyX2[i] - 32, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    break;
                }
                case 8: {
                    enemyGraphics.setClip(enemyWorld.enemyX2[i] - 26, enemyWorld.enemyY3[i] - 22, 52, 44);
                    if (enemyWorld.tickCount % 6 < 3) {
                        enemyGraphics.drawImage(enemyImages[7], enemyWorld.enemyX2[i] + 26, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    if (enemyWorld.tickCount % 6 < 6) {
                        enemyGraphics.drawImage(enemyImages[7], enemyWorld.enemyX2[i] - 26, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    break;
                }
                case 9: {
                    enemyGraphics.setClip(enemyWorld.enemyX2[i] - 20, enemyWorld.enemyY3[i] - 16, 41, 32);
                    if (enemyWorld.tickCount % 6 < 3) {
                        enemyGraphics.drawImage(enemyImages[8], enemyWorld.enemyX2[i] + 20, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                    if (enemyWorld.tickCount % 6 < 6) {
                        enemyGraphics.drawImage(enemyImages[8], enemyWorld.enemyX2[i] - 20, enemyWorld.enemyY3[i], 3);
                        break;
                    }
                }
                }

            } else if (enemyWorld.costs[i] < 18) {
                // 敌机爆炸动画，共 18 帧
                int counter = enemyWorld.costs[i];
                int enemyX = enemyWorld.enemyX2[i];
                int enemyY = enemyWorld.enemyY3[i];
                int x = enemyX;
                int frame = counter;
                Graphics blastGraphics = enemyGraphics;
                GameWorld blastWorld = enemyWorld;
                blastGraphics.setClip(x - 15, enemyY - 19, 30, 38);
                if (frame % 18 < 3) {
                    blastGraphics.drawImage(backImage, x - 15 - 37, enemyY - 19, 0x14);
                } else if (frame % 18 < 6) {
                    blastGraphics.drawImage(backImage, x - 15 - 30 - 37, enemyY - 19, 0x14);
                } else if (frame % 18 < 9) {
                    blastGraphics.drawImage(backImage, x - 15 - 60 - 37, enemyY - 19, 0x14);
                } else if (frame % 18 < 12) {
                    blastGraphics.drawImage(backImage, x - 15 - 90 - 37, enemyY - 19, 0x14);
                } else if (frame % 18 < 15) {
                    blastGraphics.drawImage(backImage, x - 15 - 120 - 37, enemyY - 19, 0x14);
                } else if (frame % 18 < 18) {
                    blastGraphics.drawImage(backImage, x - 15 - 150 - 37, enemyY - 19, 0x14);
                }
                Graphics clipGraphics = blastGraphics;
                GameWorld clipWorld = blastWorld;
                clipGraphics.setClip(0, 0, 176, 208);
                ++clipWorld.effectTicks;
                // Once costs[i] reaches 18 the dead enemy is no longer drawn.
                ++blastWorld.costs[i];
            }
        }
        Graphics itemGraphics = graphics;
        GameWorld itemWorld = this;
        for (int i = 0; i < itemWorld.animActive.length; ++i) {
            itemGraphics.setClip(itemWorld.bulletX[i] - 14, itemWorld.bulletY[i] - 14, 28, 28);
            if (itemWorld.animActive[i]) {
                // Item kinds 0..3 each own two 28 px frames of frameImage, swapped every 5 ticks.
                // Frame n sits at x - 14 - 28n, so kind 2's second frame is frame 5, at x - 154.
                switch (itemWorld.bulletKind[i]) {
                case 0: {
                    if (itemWorld.tickCount % 10 < 5) {
                        itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 14, itemWorld.bulletY[i] - 14, 0x14);
                        break;
                    }
                    itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 42, itemWorld.bulletY[i] - 14, 0x14);
                    break;
                }
                case 1: {
                    if (itemWorld.tickCount % 10 < 5) {
                        itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 70, itemWorld.bulletY[i] - 14, 0x14);
                        break;
                    }
                    itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 98, itemWorld.bulletY[i] - 14, 0x14);
                    break;
                }
                case 2: {
                    if (itemWorld.tickCount % 10 < 5) {
                        itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 126, itemWorld.bulletY[i] - 14, 0x14);
                        break;
                    }
                    itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 154, itemWorld.bulletY[i] - 14, 0x14);
                    break;
                }
                case 3: {
                    if (itemWorld.tickCount % 10 < 5) {
                        itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 182, itemWorld.bulletY[i] - 14, 0x14);
                        break;
                    }
                    itemGraphics.drawImage(frameImage, itemWorld.bulletX[i] - 210, itemWorld.bulletY[i] - 14, 0x14);
                    break;
                }
                }

            }
        }
        itemGraphics.setClip(0, 0, 176, 208);
        Graphics hudGraphics = graphics;
        GameWorld hudWorld = this;
        ++hudWorld.animPhase;// 动画阶段
        // Empty bomb slots run from baseStatB down to bombCount + 1. Filled ones run from
        // bombCount down to 1.
        for (int slot = baseStatB; slot > bombCount; --slot) {// 空炸弹槽
            hudGraphics.drawImage(bombIconImage, 176 - hudWorld.introDelay + 1 + slot * bombIcon0Image.getWidth(),
                    206, 0x24);
        }
        for (int bomb = bombCount; bomb > 0; --bomb) {
            // animPhase cycles 0..5. Phases 0..1 show one icon, 3..5 the other, and phase 2 shows
            // none, so filled bombs blink.
            if (hudWorld.animPhase < 2) {
                hudGraphics.drawImage(bombIcon0Image, 176 - hudWorld.introDelay + bomb * bombIcon0Image.getWidth(),
                        206, 0x24);
            }
            if (hudWorld.animPhase > 2) {
                hudGraphics.drawImage(bombIcon1Image, 176 - hudWorld.introDelay + bomb * bombIcon1Image.getWidth(),
                        206, 0x24);
            }
        }
        if (hudWorld.animPhase > 4) {
            hudWorld.animPhase = 0;
        }
        // Gauge is shown after a bomb is used and explosionActive is set. explosionStep wraps past
        // 20 to 0, and steps 19..20 clear the flag.
        if (bombCount < baseStatB && hudWorld.explosionActive) {
            // Gauge fill is bonus / 40 thirteenths of the width, with both divisions truncating.
            // bonus 200 gives 5, so 5 * (width / 13) px.
            hudWorld.bossHealth = hudWorld.bonus / 40;

            // bgImage stacks two strips. The top half, drawn at 208 - h/2, is the empty gauge. The
            // bottom half, drawn with the image at 208 - h and clipped to the fill width, overlays
            // it.
            hudGraphics.setClip(70 + hudWorld.bgImage.getWidth() / 2, 208 - hudWorld.bgImage.getHeight() / 2,
                    hudWorld.bgImage.getWidth(), hudWorld.bgImage.getHeight());
            hudGraphics.drawImage(hudWorld.bgImage, 70 + hudWorld.bgImage.getWidth() / 2,
                    208 - hudWorld.bgImage.getHeight() / 2, 0);

            hudGraphics.setClip(70 + hudWorld.bgImage.getWidth() / 2, 208 - hudWorld.bgImage.getHeight() / 2,
                    hudWorld.bgImage.getWidth() / 13 * hudWorld.bossHealth, hudWorld.bgImage.getHeight() / 2);
            hudGraphics.drawImage(hudWorld.bgImage, 70 + hudWorld.bgImage.getWidth() / 2,
                    208 - hudWorld.bgImage.getHeight(), 0);

            hudGraphics.setClip(0, 0, 176, 208);
            hudWorld.explosionStep = (++hudWorld.explosionStep > 20) ? 0 : hudWorld.explosionStep;
            if (hudWorld.explosionStep > 18) {
                hudWorld.explosionActive = false;
            }
        }

        // 底部信息
        hudGraphics.drawImage(hudWorld.hudBar, 0, 208 - hudWorld.hudBar.getHeight(), 0);
        hudGraphics.setColor(255, 0, 0);
        hudWorld.drawGlyphs(hudGraphics, "" + lives, 24,
                208 - hudWorld.hudBar.getHeight() - 10, 0);
        hudGraphics.setColor(-1);
        hudGraphics.drawString("" + inputText.toString(), 23,
                208 - hudWorld.hudBar.getHeight() + 15, 0);
        hudGraphics.drawImage(hudIcon, 5, 208 - hudWorld.hudBar.getHeight() - 2, 36);
        hudGraphics.setColor(255, 255, 255);
        hudGraphics.drawString("" + hudWorld.score, 2, 0, 20);
        hudGraphics.drawString("第 " + hudWorld.stageNumber + " 关", 146, 5, 24);
        // 飞机
        hudGraphics = graphics;
        hudGraphics.setClip(hudWorld.playerX - 20, hudWorld.playerY - 32, 40, 80);
        if (hudWorld.playing) {
            // While bombTimer is positive the player is drawn only on ticks where bombTimer % 4 is
            // 0, so it blinks. playerImage2 has three frames 40 px apart, cycled every 3 ticks.
            if (hudWorld.bombTimer > 0 && hudWorld.bombTimer % 4 == 0) {
                if (hudWorld.tickCount % 9 < 3) {
                    hudGraphics.drawImage(playerImage2, hudWorld.playerX - 40, hudWorld.playerY, 3);
                } else if (hudWorld.tickCount % 9 < 6) {
                    hudGraphics.drawImage(playerImage2, hudWorld.playerX, hudWorld.playerY, 3);
                }

                else if (hudWorld.tickCount % 9 < 9) {
                    hudGraphics.drawImage(playerImage2, hudWorld.playerX + 40, hudWorld.playerY, 3);
                }
            } else if (hudWorld.bombTimer <= 0) {
                if (hudWorld.tickCount % 9 < 3) {
                    hudGraphics.drawImage(playerImage2, hudWorld.playerX - 40, hudWorld.playerY, 3);
                } else if (hudWorld.tickCount % 9 < 6) {
                    hudGraphics.drawImage(playerImage2, hudWorld.playerX, hudWorld.playerY, 3);
                }

                else if (hudWorld.tickCount % 9 < 9) {
                    hudGraphics.drawImage(playerImage2, hudWorld.playerX + 40, hudWorld.playerY, 3);
                }
            }
        }
        hudGraphics.setClip(0, 0, 176, 208);

        if (hudWorld.playing == false) {
            hudWorld.drawPlayerExplosion(hudGraphics);
        }

        updateAndDrawBattle(graphics);

        if (this.playing == false && explosionFrame < 40) {
            drawPlayerExplosion(graphics);
            explosionFrame++;
        }
        // 另一个跟随光标
        Graphics cursorGraphics = graphics;
        GameWorld cursorWorld = this;
        // Cursor copies the player position each frame. Anchor 6 is VCENTER|LEFT.
        cursorWorld.cursorXs[0] = cursorWorld.playerX;
        cursorWorld.cursorYs[0] = cursorWorld.playerY;

        cursorGraphics.setClip(0, 0, 208, 208);
        cursorGraphics.drawImage(cursorImage3, cursorWorld.cursorXs[0], cursorWorld.cursorYs[0], 6);
        paintEnemies(graphics);// 画敌机
        if (settings != null) {
            if (settings.health <= 0) {
                settings.drawExplosion(graphics);
            }
        }
        // Game-over panel is drawn after everything else so it covers the whole frame while lives
        // is 0.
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
        if (this.exitRequested2) {
            // Stage-clear text blinks, shown two ticks out of every four.
            if (tickCount % 4 < 2) {
                graphics.drawString("目标完成!", 88, 89, 17);
            }
        }

    }

}
