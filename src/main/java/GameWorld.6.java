import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {
    private String serverUrl = "http://portal.example/gamecms/go/jpgd";
    /**
     * Proportional, plain, small. wrapText measures with this font, so line breaks depend on it.
     */
    private final Font font = Font.getFont(64, 0, 8);
    private Boss settings;
    private boolean running = true;
    private int state = 0;
    private int tickCount = 0;
    private int countdown = 0;
    private int pauseTimer = 0;
    private int animPeriod = -1;
    private int fireCooldown;
    private boolean musicOn;
    private int level;
    private static int baseStatA = 4;
    private static int baseStatB = 4;
    private Image buttonImage;
    private int skinIndex;
    private static Image playerImage2;
    private static Image helpImage;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private int fadeTimer;
    private int blinkCounter;
    private final int[] cheatCode;
    private int cheatProgress;
    private boolean bossDefeated;
    private int cheatTimer;
    private Image arrowImage3;
    private Image highlightImage;
    private Image backgroundImage;
    private Image arrowImage;
    private boolean demoMode;
    private boolean demoRunning;
    private int animFrame;
    private int bonusOffset;
    private int explosionFrame2;
    private int enemyY;
    private boolean blinkPrompt;
    private int menuCursor;
    private int blinkTimer;
    private int[] menuItemY;
    private String[] mainMenuItems;
    private Image cursorImage;
    private Image iconImage;
    private int confirmCursor;
    private String[] hints;
    private int hintIndex;
    private int cursorIndex;
    private boolean blinkedOnce;
    private Image hudImage;
    private Image hudOverlay;
    private int animFrame2;
    private long animElapsed;
    private int[] cursorY;
    private int language;
    private int difficultyLevel;
    private int fps;
    private int bonusCounter;
    private Image[] animationFrames;

    @Override
    protected final void keyReleased(int keyCode) {
        switch (state) {
            case 2:
                return;
            case 23:
                if (running) {
                    switch (keyCode) {
                        case -4:
                        case 54:
                            rightPressed = false;
                            break;
                        case -3:
                        case 52:
                            leftPressed = false;
                            break;
                        case -2:
                        case 56:
                            downPressed = false;
                            break;
                        case -1:
                        case 50:
                            upPressed = false;
                            break;
                    }
                }
                break;
            case 8:
                if (running) {
                    switch (keyCode) {
                        case -4:
                        case 54:
                            rightPressed = false;
                            break;
                        case -3:
                        case 52:
                            leftPressed = false;
                            break;
                        case -2:
                        case 56:
                            downPressed = false;
                            break;
                        case -1:
                        case 50:
                            upPressed = false;
                            break;
                    }
                }
                break;
            case 10:
                // key sequence cheat entered on the help screen
                if (!bossDefeated) {
                    switch (keyCode) {
                        case 50:
                            // A '2' pressed at progress zero counts as step 0 at once, and the
                            // same key is then matched against cheatCode[1].
                            if (cheatProgress == 0) {
                                cheatProgress = 1;
                            }
                            break;
                    }
                    // Any mismatch drops the progress back to zero. Progress reaches 10 only after
                    // cheatCode[9] matches, so cheatCode needs at least ten entries.
                    if (cheatCode[cheatProgress] == keyCode) {
                        cheatProgress++;
                    } else {
                        cheatProgress = 0;
                    }
                    // Once bossDefeated is set, the outer check stops further input, so
                    // cheatProgress stays at 10.
                    if (cheatProgress > 9) {
                        if (!bossDefeated) {
                            bossDefeated = true;
                        } else {
                            bossDefeated = false;
                        }
                        cheatTimer = 20;
                    }
                }
                break;

        }

    }

    public final void paint(Graphics g) {
        try {
            if (cursorImage == null) {
                cursorImage = Image.createImage("/cmp.png");
            }
        } catch (Exception e1) {
        }

        // The 176x208 play area is centred on a 320x240 screen: (320-176)/2 = 72 and (240-208)/2 =
        // 16. Every state below draws in play-area coordinates, so this shift must come first.
        g.translate(72, 16);
        g.setFont(font);
        GameWorld world = this;
        // Loaded only while null, so a later change of skinIndex does not reload it.
        if (playerImage2 == null) {
            playerImage2 = loadImage("/p" + world.skinIndex + ".png");
        }
        clearScreen(g);
        int state = world.state;
        switch (state) {
            // Drop the HUD and help images when this screen is shown so their memory can be
            // reclaimed; they are reloaded elsewhere when needed.
            case 2:
                if (world.hudImage != null) {
                    world.hudImage = null;
                }
                if (world.hudOverlay != null) {
                    world.hudOverlay = null;
                }
                if (helpImage != null) {
                    helpImage = null;
                }
                world.blinkCounter++;
                clearScreen(g);
                g.drawImage(world.backgroundImage, 0, 0, 0);
                // Same 4-on/4-off bob as the main menu, between x 128 and 131. cursorY must hold
                // an entry for every level.
                if (world.blinkCounter % 8 < 4) {
                    g.setClip(125, world.cursorY[world.level] - 7, 18, 14);
                    g.drawImage(world.arrowImage, 128, world.cursorY[world.level], 6);
                    break;
                } else if (world.blinkCounter % 8 < 8) {
                    g.setClip(128, world.cursorY[world.level] - 7, 18, 14);
                    g.drawImage(world.arrowImage, 131, world.cursorY[world.level], 6);
                    break;
                } else {
                    break;
                }
            case 1:
                g.setColor(16777215);
                g.fillRect(0, 0, 178, 210);
                world.fadeTimer++;
                break;
            case 3:
                world.drawExtraHelpScreen(g);
                break;
            case 8:
                world.drawGameFrame(g);
                break;
            case 10:
                world.drawHelpScreen(g);
                break;
            case 12:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString("祝贺指挥官", 88, 20, 17);
                g.drawString("战役胜利", 88, 120, 17);
                g.drawString("是否进入下一关？", 88, 145, 17);
                // These counters advance once per repaint of this screen, so their pace follows
                // the repaint rate. language stops at 20 and difficultyLevel rises by 3 up to 53.
                // fps cycles 0..10.
                world.language = ++world.language > 20 ? 20 : world.language;
                world.difficultyLevel = world.difficultyLevel + 3 > 53 ? 53 : world.difficultyLevel + 3;
                world.fps = ++world.fps > 10 ? 0 : world.fps;
                // Only fps values 8, 9 and 10 pass, so bonusCounter gains 3 of every 11 repaints,
                // up to 30.
                if (world.fps >= 8) {
                    world.bonusCounter = ++world.bonusCounter > 30 ? 30 : world.bonusCounter;
                }
                g.drawString("确定", 0, 208, 36);
                break;
            case 13:
                g.setColor(0);
                g.fillRect(0, 0, 176, 176);
                if (world.buttonImage == null) {
                    world.buttonImage = loadImage("/tongguan.png");
                }
                g.drawImage(world.buttonImage, (176 - world.buttonImage.getWidth()) / 2, 90, 0);
                g.setColor(-1);
                g.drawString("确定", 0, 208, 36);
                break;
            case 14:
                world.drawLoadingScreen(g);
                break;
            case 21:
                world.drawAskPanel(g);
                break;
            case 22:
                world.paintScene(g);
                break;
            case 24:
                world.paintInput(g);
                break;
            case 103:
                // System face, bold, medium. Its height and width place the soft-key labels 5 px
                // from the bottom corners.
                Font font2 = Font.getFont(0, 1, 0);
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(-1);
                g.drawString("确认回菜单", 88, 104, 17);
                g.drawString("是", 2, 208 - font2.getHeight() - 5, 0);
                g.drawString("否", 176 - font2.stringWidth("否") - 5, 208 - font2.getHeight() - 5, 0);
                break;
            case 116:
                world.blinkTimer++;
                g.setClip(0, 0, 176, 208);
                // 2000 is a multiple of 8, so the wrap does not break the blink phase below.
                if (world.blinkTimer >= 2000) {
                    world.blinkTimer = 0;
                }
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString(world.mainMenuItems[0], 88, 55, 17);
                g.drawString(world.mainMenuItems[1], 88, 80, 17);
                g.drawString(world.mainMenuItems[2], 88, 105, 17);
                g.drawString(world.mainMenuItems[3], 88, 130, 17);
                g.drawString(world.mainMenuItems[4], 88, 155, 17);
                // The arrow moves 3 px right every 4 repaints; menuItemY must cover every
                // menuCursor value.
                if (world.blinkTimer % 8 < 4) {
                    g.setClip(115, world.menuItemY[world.menuCursor] - 7, 18, 14);
                    g.drawImage(world.arrowImage, 115, world.menuItemY[world.menuCursor], 6);
                } else if (world.blinkTimer % 8 < 8) {
                    g.setClip(118, world.menuItemY[world.menuCursor] - 7, 18, 14);
                    g.drawImage(world.arrowImage, 118, world.menuItemY[world.menuCursor], 6);
                }
                world.drawSoftKeys(g, "确定", null);
                break;
            case 118:
                clearScreen(g);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(255, 255, 255);
                g.drawString("音乐设置", 88, 104, 17);
                g.drawString("开启", 0, 208, 36);
                g.drawString("关闭", 176, 208, 40);
                break;
            case 176:
                try {
                    if (world.iconImage == null) {
                        world.iconImage = Image.createImage("/sp.png");
                    }
                } catch (Exception e) {
                }
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 176, 208);
                g.drawImage(world.iconImage, (176 - world.iconImage.getWidth()) / 2, (208 - world.iconImage.getHeight()) / 2, 0);
                break;
            case 225:
                world.drawExitDialog(g, 176, 208);
                break;
            case 226:
                int screenHeight = 208;
                int screenWidth = 176;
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
                // demoMode.
                if (world.demoMode) {
                    world.demoRunning = true;
                    world.playMusic();
                } else {
                    world.demoRunning = false;
                    stopMusic();
                }
                g.setClip(0, 0, 176, 208);
                // All frames are centred using the size of animationFrames[0], so they should
                // match it. Indices up to 11 are used, so the array needs at least 12 images.
                g.drawImage(world.animationFrames[5], (176 - world.animationFrames[0].getWidth()) / 2, (208 - world.animationFrames[0].getHeight()) / 2, 20);
                switch (world.cursorIndex) {

                    case 0:
                        g.setClip(0, 0, 176, 208);
                        if (world.animElapsed < 40 * world.animFrame2) {
                            // shake the frame by the current time
                            if (System.currentTimeMillis() % 6L <= 2) {
                                g.drawImage(world.animationFrames[world.animFrame2], (176 - world.animationFrames[0].getWidth()) / 2 - 3, (208 - world.animationFrames[0].getHeight()) / 2 - 5, 20);
                            } else if (System.currentTimeMillis() % 6L > 2 && System.currentTimeMillis() % 6L <= 4) {
                                g.drawImage(world.animationFrames[world.animFrame2], (176 - world.animationFrames[0].getWidth()) / 2, (208 - world.animationFrames[0].getHeight()) / 2, 20);
                            } else {
                                g.drawImage(world.animationFrames[world.animFrame2], (176 - world.animationFrames[0].getWidth()) / 2 + 3, (208 - world.animationFrames[0].getHeight()) / 2 + 5, 20);
                            }
                        }
                        break;
                    case 1:
                        g.setClip(0, 0, 176, 208);
                        if (System.currentTimeMillis() % 6L <= 2) {
                            g.drawImage(world.animationFrames[5], (176 - world.animationFrames[0].getWidth()) / 2 - 3, (208 - world.animationFrames[0].getHeight()) / 2 - 5, 20);
                        } else if (System.currentTimeMillis() % 6L > 2 && System.currentTimeMillis() % 6L <= 4) {
                            g.drawImage(world.animationFrames[5], (176 - world.animationFrames[0].getWidth()) / 2, (208 - world.animationFrames[0].getHeight()) / 2, 20);
                        } else {
                            g.drawImage(world.animationFrames[5], (176 - world.animationFrames[0].getWidth()) / 2 + 3, (208 - world.animationFrames[0].getHeight()) / 2 + 5, 20);
                        }
                        break;
                    case 2:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(world.animationFrames[5], (176 - world.animationFrames[0].getWidth()) / 2, (208 - world.animationFrames[0].getHeight()) / 2, 20);
                        // The source x of 181 * animFrame selects one 181x97 cell of the strip;
                        // for example, animFrame 2 reads from x 362.
                        drawClippedImage(g, world.animationFrames[9], (176 - world.animationFrames[9].getWidth() / 3) / 2 + 15, world.bonusOffset, 181 * world.animFrame, 0, 181, 97);

                        // Five of every eight millisecond values show frame 10 and the rest show
                        // frame 11.
                        if (System.currentTimeMillis() % 8 <= 4) {
                            drawClippedImage(g, world.animationFrames[10], (176 - world.animationFrames[10].getWidth()) / 2, world.bonusOffset - 30, 0, 0, 208, 173);
                        } else if (System.currentTimeMillis() % 8 <= 8) {
                            drawClippedImage(g, world.animationFrames[11], (176 - world.animationFrames[10].getWidth()) / 2, world.bonusOffset - 30, 0, 0, 208, 173);
                        }

                        break;
                    case 3:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(world.animationFrames[5], (176 - world.animationFrames[0].getWidth()) / 2, (208 - world.animationFrames[0].getHeight()) / 2, 20);
                        drawClippedImage(g, world.animationFrames[9], (176 - world.animationFrames[9].getWidth() / 3) / 2 + 15, world.bonusOffset, 181 * world.animFrame, 0, 181, 97);
                        // The clip reveals frame 7 left to right in steps of (width + 6) / 3. A
                        // 174 px frame grows by 60 px per step and is fully shown at
                        // explosionFrame2 = 3.
                        g.setClip(0, 0, (world.animationFrames[7].getWidth() + 6) / 3 * world.explosionFrame2, 208);
                        g.drawImage(world.animationFrames[7], (176 - world.animationFrames[7].getWidth()) / 2, 80, 20);

                        break;
                    case 4:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(world.animationFrames[5], (176 - world.animationFrames[0].getWidth()) / 2, (208 - world.animationFrames[0].getHeight()) / 2, 20);
                        drawClippedImage(g, world.animationFrames[9], (176 - world.animationFrames[9].getWidth() / 3) / 2 + 15, world.bonusOffset, 181 * world.animFrame, 0, 181, 97);
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(world.animationFrames[7], (176 - world.animationFrames[7].getWidth()) / 2, 80, 20);
                        drawClippedImage(g, world.animationFrames[8], (176 - world.animationFrames[8].getWidth()) / 2, world.enemyY, 0, 0, 208, 97);
                        if (world.blinkPrompt) {
                            world.blinkedOnce = true;
                            // blinkedOnce records that the prompt phase was reached. The prompt
                            // itself is visible for 9 of every 16 millisecond values.
                            if (System.currentTimeMillis() % 16 <= 8) {
                                g.setClip((176 - world.animationFrames[6].getWidth()) / 2, 173, 176, 208);
                                g.drawImage(world.animationFrames[6], (176 - world.animationFrames[6].getWidth()) / 2, 173, 20);
                            }
                        }
                        break;
                }
                break;
            case 229:
                world.drawPromoDialog(g, 176, 208);
                break;
            case 232:
                clearScreen(g);
                // The hint scrolls left 3 px per repaint and restarts at x 250 once it is more
                // than 208 px off the left edge.
                world.hintIndex -= 3;
                if (world.hintIndex < -208) {
                    world.hintIndex = 250;
                }
                g.setClip(0, 0, 176, 208);
                g.drawImage(world.arrowImage3, 88, 134, 3);
                // Only one 35 px band of the highlight image shows, at y 99 + 35 * confirmCursor;
                // for example, cursor 1 gives y 134.
                g.setClip(0, 99 + world.confirmCursor * 35, 176, 35);
                g.drawImage(world.highlightImage, 88, 134, 3);
                g.setClip(0, 0, 176, 208);
                g.setFont(world.font);
                g.setColor(16776960);
                // A hint is shown only when the cursor points at the option matching the current
                // music setting.
                if (world.confirmCursor == 0 && world.musicOn) {
                    g.drawString(world.hints[0], world.hintIndex, 174, 20);
                }
                if (world.confirmCursor == 1 && !world.musicOn) {
                    g.drawString(world.hints[1], world.hintIndex, 174, 20);
                }
                world.drawSoftKeys(g, "确定", "返回");
                break;
            case 233:
                g.setColor(0);
                g.fillRect(0, 0, 208, 208);
                g.setColor(16777215);
                g.drawString("没有保存记录", 88, 104, 17);
                g.drawString("返回", 176, 206, 40);
                break;
            case 234:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(16777215);
                g.drawString("保存成功", 88, 104, 17);
                g.drawString("返回", 176, 206, 40);
                break;
            case 254:
                world.drawSplash(g);
                break;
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
        // Undo the shift and widen the clip before the frame overlay, because several states leave
        // a narrow clip that would otherwise cut the overlay.
        g.translate(-72, -16);
        g.setClip(0, 0, 320, 240);
        g.drawImage(cursorImage, 0, 0, 0);
    }

    private String[] wrapText(String text, int maxWidth) {
        int start = 0, text_len = 0, char_len;
        Vector v = new Vector();
        // The trailing '\n' flushes the last line. Empty text yields a single empty line.
        String text_reverse = text + '\n';
        for (int i = 0; i < text_reverse.length(); i++) {
            char_len = font.charWidth(text_reverse.charAt(i));
            text_len += char_len;
            // The character that reaches maxWidth starts the next line, and the count restarts at
            // zero without its width.
            if (text_len >= maxWidth || text_reverse.charAt(i) == '\n') {
                v.addElement(new String(text_reverse.substring(start, i)));
                pauseTimer++;
                start = i;
                if (text_reverse.charAt(i) == '\n') {
                    // Skip the newline itself so it does not start the next line.
                    start++;
                }
                text_len = 0;
            }
            // remember the line holding the '&' marker
            if (text_reverse.charAt(i) == '&') {
                // pauseTimer counts the lines emitted so far, so this records the index of the
                // line the marker falls in.
                animPeriod = pauseTimer;
            }
        }
        String[] arr = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            arr[i] = (String) v.elementAt(i);
            // The first character of the marked line is removed. animPeriod stays -1 when no '&'
            // has been seen.
            if (i == animPeriod && animPeriod != -1) {
                int len = arr[i].length();
                arr[i] = arr[i].substring(1, len);
            }
        }

        return arr;
    }

    /**
     * Returns null on any load failure after logging, so callers must allow for a null image.
     */
    private static Image loadImage(String path) {
        Image loadimage = null;
        try {

            loadimage = Image.createImage(path);
        } catch (Exception exception) {
            System.out.println("加图片出错！");
        }
        return loadimage;
    }
}
