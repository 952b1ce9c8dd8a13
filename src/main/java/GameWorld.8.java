import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All layout assumes a 176x208 screen. Anchor 20 is TOP|LEFT and 17 is TOP|HCENTER.
 */
public final class GameWorld extends Canvas implements Runnable {
    // 主画布类，负责游戏的逻辑与绘制。

    // 服务器地址
    private String serverUrl = "http://portal.example/gamecms/go/jpgd";

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // Boss 实例
    private Boss settings;

    private boolean running = true;

    // 帧计数，用于动画切换
    private int tickCount = 0;

    private int countdown = 0;

    private int pauseTimer = 0;

    private int animPeriod = -1;

    // 载入画面图片
    private Image[] iconImages = new Image[2];

    private int fireCooldown;

    private int bulletCount;

    // 对话框背景图
    private Image background2;

    private int level;

    private static int baseStatA = 4;

    private static int baseStatB = 4;

    private static int mode = 0;

    // Boss 命中判定的半宽（按 stageIndex 取值）
    private final int[] hitHalfWidths;

    // Boss 命中判定的半高（按 stageIndex 取值）
    private final int[] delayTable;

    private static Image bombImage;

    private static Image shieldImage;

    // 激光段图片，按 weaponLevel 选用
    private static Image[] digitImages = new Image[4];

    private static Image flashImage;

    private static Image helpImage;

    private int comboTimer;

    private int playerX;

    private int playerY;

    // 玩家每帧移动步长
    private int maxBombs;

    private boolean playing;

    private int explosionFrame;

    private int deaths;

    private static int lives;

    private static int bombCount;

    private int bombTimer;

    /**
     * Value 2 turns on the laser in updateAndDrawBattle, and useBomb releases shots only for 0 to
     * 2.
     */
    private int bonusA;

    private int weaponLevel;

    /**
     * Its length sets the size of the shot pool scanned by spawnShot and updateAndDrawBattle.
     */
    private int[] enemyX;

    private int[] enemyY2;

    private int[] bulletXs;

    private int[] bulletYs;

    private int[] enemySlotTimer;

    private boolean[] bonusTaken;

    private int[] enemyHp;

    private int bombY;

    private boolean upPressed;

    private boolean downPressed;

    private boolean leftPressed;

    private boolean rightPressed;

    private static Image bombPlayerImage;

    private boolean[] enemyAlive;

    private int[] bulletX2;

    private int[] enemyX2;

    private int[] enemyY3;

    private int[] enemyWidth;

    private int[] enemyHeight;

    private int[] bombTimer2;

    private boolean[] active;

    private static Image bossBombImage;

    private int fadeTimer;

    private int loadState;

    private int stageIndex;

    private boolean bossDefeated;

    private Image arrowImage3;

    private Image highlightImage;

    private int bestStreak;

    private String[] helpItems;

    private String[] aboutLines;

    private int lineHeight;

    private Random rng;

    // 对话框字体
    private static Font menuFont = Font.getFont(0,0,Font.SIZE_SMALL);


    private void drawLoadingScreen(Graphics graphics) {
        // A load failure is swallowed and leaves the slot null, and the load is tried again on the
        // next call.
        try {
            for (int i = 0; i < iconImages.length; i++) {
                if (iconImages[i] == null) {
                    iconImages[i] = Image.createImage(new StringBuffer().append("/load/load_").append((i + 1)).append(".png").toString());
                }
            }
        } catch (Exception unused) {
        }
        // Drawn only while loadState is 0 to 59.
        if (loadState <= 59 && loadState >= 0) {
            fadeTimer++;
            // The sprite slides right 4 px per frame. After 228 it reaches 232, past the 176 px
            // width, and wraps to -8, so it reenters from just off the left edge.
            bestStreak += 4;
            if (bestStreak >= 232) {
                bestStreak = -8;
            }
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(iconImages[0], 0, 154, 20);
            if ((fadeTimer % 20) < 20) {
                drawClippedImage(graphics, iconImages[1], bestStreak, 154, 0, 0, 33, 30);
            }
            if (arrowImage3 != null) {
                arrowImage3 = null;
            }
            if (highlightImage != null) {
                highlightImage = null;
            }
        }
    }


    private void drawHelpScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        graphics.drawString("帮助", 88, 5, 17);
        for (int i2 = 0; i2 < helpItems.length; i2++) {
            drawText(helpItems[i2], 88, 20 + (lineHeight * i2), 17, graphics);
        }
        drawSoftKeys(graphics, null, "返回");
    }

    private void drawExtraHelpScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(255, 255, 255);
        for (int i = 0; i < aboutLines.length; i++) {
            drawText(aboutLines[i], 0, 10 + (lineHeight * i), 20, graphics);
        }
        drawSoftKeys(graphics, null, "返回");
    }

    // 返回 [i, i2] 范围内的随机数
    private int randomInRange(int i, int i2) {
        // Requires i2 >= i, and i2 == i - 1 divides by zero. For n = i2 - i + 1 the remainder runs
        // from -(n-1) to n-1, and abs folds it to 0..n-1. For example, (3,5) gives 3, 4 or 5.
        return Math.abs(rng.nextInt() % ((i2 - i) + 1)) + i;
    }

    private static void clearScreen(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        // Fills one pixel past every edge of the 176x208 screen.
        graphics.fillRect(-1, -1, 178, 210);
    }
    //===================================对话框==========================================

    private void drawExitDialog(Graphics graphics, int x, int y) {
        String[] dialogText = {"", "访问游戏频道", "并退出游戏？"};
        // The caller's font is saved here and restored at the end. The text rows start at y=69 and
        // step by the font height plus 4.
        Font originalFont = graphics.getFont();
        graphics.setFont(menuFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0x808080);
        graphics.drawRect(0, 0, 176 - 1, 208 - 1);
        graphics.setColor(0xFFFFFF);
        graphics.drawImage(background2, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < dialogText.length; i++) {
            graphics.drawString(dialogText[i], 88, 69 + (menuFont.getHeight() + 4) * i, Graphics.TOP | Graphics.HCENTER);
        }
        //按钮
        graphics.setColor(0xFFFFFF);
        graphics.drawString("确定", 3, 208 - 2, Graphics.LEFT | Graphics.BOTTOM);
        graphics.drawString("返回", 176 - 3, 208 - 2, Graphics.RIGHT | Graphics.BOTTOM);


        graphics.setFont(originalFont);
    }

    private void drawPromoDialog(Graphics graphics, int x, int y) {
        String[] promoText = {"更多精彩游戏", "尽在游戏频道", "wap.channel.example"};
        Font originalFont = graphics.getFont();
        graphics.setFont(menuFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(0x808080);
        graphics.drawRect(0, 0, 176 - 1, 208 - 1);
        graphics.setColor(0xFFFFFF);
        graphics.drawImage(background2, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < promoText.length; i++) {
            graphics.drawString(promoText[i], 88, 69 + (menuFont.getHeight() + 4) * i, Graphics.TOP | Graphics.HCENTER);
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
        // During a death the player drifts right 2 px per call and input is ignored.
        if (deaths > 0) {
            playerX += 2;
        }
        if ((!playing) || (deaths > 0)) {
            return;
        }
        // Bounds are checked before the step, so for one frame the player can pass a bound by up
        // to maxBombs - 1 px before being clamped. With maxBombs 4, playerY 8 becomes 4, then 7.
        // The limits are y 7 to 201 and x 3 to 173.
        if (upPressed) {
            if (playerY <= 7) {
                playerY = 7;
            } else {
                playerY -= maxBombs;
            }
        }
        if (downPressed) {
            if (playerY >= (208 - 7)) {
                playerY = (208 - 7);
            } else {
                playerY += maxBombs;
            }
        }
        if (leftPressed) {
            if (playerX <= 3) {
                playerX = 3;
            } else {
                playerX -= maxBombs;
            }
        }
        if (rightPressed) {
            if (playerX >= (176 - 3)) {
                playerX = (176 - 3);
                return;
            }
            playerX += maxBombs;
        }
    }

    //===================效果====================

    //敌人爆炸动画
    protected static void drawEnemyAnimation(Graphics graphics, int frame, int x, int y) {

        // Six 35 px frames, each held 3 ticks, for an 18-tick cycle. Shifting the sheet left by
        // k*35 puts frame k in the 42x54 clip, which sits 45 px left of x - 17. Example: frame 7
        // gives 7 % 18 = 7, the third frame, and a 70 px shift.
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
    protected static void drawExplosion(Graphics graphics, int frame, int x, int y) {

        // Seven 41 px frames, 3 ticks each, for a 21-tick cycle, shown in a 41x30 window 45 px
        // left of x - 20. Example: frame 13 is the fifth frame, with the sheet shifted 164 px.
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

    private void useBomb() {
        if (bombCount <= 0) {
            return;
        }
        if (!playing) {
            return;
        }
        // handleDeath ignores hits while bombTimer is above 0.
        bombTimer = 30;
        comboTimer = 1;
        // The charge is spent before the shots are placed, so a full pool still costs a bomb.
        bombCount--;
        // Clears the first 100 entries, so active needs at least 100 slots.
        for (int i = 0; i < 100; i++) {
            active[i] = false;
        }
        // Only bonusA 0 to 2 releases shots, and any other value spends the bomb with no shots.
        // The three type-5 shots start at x=104 with y=176, 96 and 16, and the 50 goes to
        // bulletYs.
        switch (bonusA) {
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
        // Hits are ignored while bombTimer is running. After the boss is defeated a hit still ends
        // play but costs no life, and weaponLevel always drops back to 1.
        if (bombTimer <= 0) {
            if (!bossDefeated) {
                lives--;
            }
            playing = false;
            weaponLevel = 1;
        }
    }

    // 在玩家当前位置逐帧绘制爆炸
    private void drawPlayerExplosion(Graphics g) {
        // Plays once: nothing is drawn after explosionFrame reaches 21. It uses the same strip as
        // drawExplosion, without the 45 px shift, placed at the player.
        if (explosionFrame < 21) {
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
    private void spawnShot(int type, int count, int iterations, int x, int y) {
        if (!playing) {
            return;
        }
        // Takes the first free slot, and a shot is dropped without notice when every slot is
        // taken. bonusTaken, enemyHp, enemyY2, bulletXs, bulletYs and enemySlotTimer need at least
        // enemyX.length entries.
        for (int slot = 0; slot < enemyX.length; slot++) {
            // 如果当前槽位未被占用
            if (!bonusTaken[slot]) {
                bonusTaken[slot] = true; // 标记为占用
                enemyHp[slot] = type;    // 设置类型
                // Positions are stored times ten and divided by 10 when read, so x=104 becomes
                // 1040 and reads back as 104.
                enemyY2[slot] = (10 * x); // 起始 x*10
                bulletXs[slot] = (10 * y); // 起始 y*10
                bulletYs[slot] = count;
                enemySlotTimer[slot] = iterations;
                return; // 放置完成后退出
            }
        }
    }

    private void updateAndDrawBattle(Graphics g) {
        GameWorld game = this;
        if (game.bonusA == 2 && game.playing) {
            // bonusA 2 is the laser mode, and a non-zero bulletX2 marks an enemy as present. Only
            // enemies at or right of playerX and within half their height plus 4 of playerY - 10
            // are in the beam.
            for (int i3 = 0; i3 < 20; i3++) {
                if (game.enemyAlive[i3]) {
                    if (game.bulletX2[i3] != 0) {
                        if (game.enemyX2[i3] >= game.playerX) {
                            if (game.enemyX2[i3] >= (-(game.enemyWidth[i3] >> 1)) - 4) {
                                if (Math.abs((game.playerY - 10) - game.enemyY3[i3]) <= (game.enemyHeight[i3] >> 1) + 4) {
                                    // Every enemy in line overwrites bombY, so the laser length
                                    // follows the last index hit in this loop (then the boss
                                    // below), not the nearest target. Example: an enemy at x=120
                                    // and the player at x=40 give 120 - 40 - 20 = 60.
                                    game.bombY = (game.enemyX2[i3] - game.playerX) - 20;
                                    // The laser waits for a value strictly below 0, while shots
                                    // below fire at 0 or less. Each frame in the beam subtracts
                                    // weaponLevel.
                                    if (game.bombTimer2[i3] < 0) {
                                        game.firePattern(i3);
                                    } else {
                                        game.bombTimer2[i3] = game.bombTimer2[i3] - game.weaponLevel;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // For the boss, only the vertical distance and whether it is to the right are checked.
            // It then loses weaponLevel per frame.
            if (game.settings != null && game.settings.alive && Math.abs(game.playerY - game.settings.centerY) <= game.delayTable[game.stageIndex]) {
                if (game.settings.centerX >= game.playerX) {
                    game.bombY = (game.settings.centerX - game.playerX) - 20;
                    game.settings.takeDamage(game.weaponLevel);
                }
            }
        }

        for (int i_bullet = 0; i_bullet < game.enemyX.length; i_bullet++) {
            // 如果槽位被占用
            if (game.bonusTaken[i_bullet]) {
                // Types 0, 1, 10 and 11 take 6 from an enemy and are freed on a hit. Type 3 takes
                // 30 and is freed. Type 4 takes 15 and passes through. Type 5 hits everything.
                // Other type values are skipped here.
                switch (game.enemyHp[i_bullet]) {
                    case 10:
                    case 11:
                    case 0:
                    case 1:
                        // Coordinates are tenths of a pixel: enemyY2/10 is x and bulletXs/10 is y.
                        // Freeing the slot here does not skip this frame's collision tests below.
                        if (game.bulletXs[i_bullet] / 10 < 10 || game.enemyY2[i_bullet] / 10 > 186 || game.bulletXs[i_bullet] / 10 > 208 + 10) {
                            game.bonusTaken[i_bullet] = false;
                        }
                        // The loop keeps going after a hit, so one shot can damage several
                        // overlapping enemies in the same frame.
                        for (int idx = 0; idx < 20; idx++) {
                            // 检查当前敌人是否存活

                            if (game.enemyAlive[idx] && game.bulletX2[idx] != 0) {
                                // 计算子弹与敌人的 x、y 距离
                                int dx = Math.abs(game.enemyY2[i_bullet] / 10 - game.enemyX2[idx]);
                                int dy = Math.abs(game.bulletXs[i_bullet] / 10 - game.enemyY3[idx]);

                                // 判断是否进入碰撞范围
                                if (dx <= (game.enemyWidth[idx] >> 1) && dy <= (game.enemyHeight[idx] >> 1)) {
                                    // 标记子弹已消耗
                                    game.bonusTaken[i_bullet] = false;
                                    if (game.bombTimer2[idx] <= 0) {
                                        game.firePattern(idx);
                                    } else {
                                        // 否则扣减，降幅固定为 6
                                        game.bombTimer2[idx] -= 6;
                                    }
                                }
                            }
                        }

                        // 如果 Boss 存在且活着，检查 Boss 碰撞
                        if (game.settings != null && game.settings.alive) {
                            // x 方向是否进入 Boss 命中范围
                            if (Math.abs(game.enemyY2[i_bullet] / 10 - game.settings.centerX) <= game.hitHalfWidths[game.stageIndex]) {
                                // y 方向是否进入 Boss 命中范围
                                if (Math.abs(game.bulletXs[i_bullet] / 10 - game.settings.centerY) <= game.delayTable[game.stageIndex]) {
                                    // 命中 Boss，销毁子弹
                                    game.bonusTaken[i_bullet] = false;
                                    // Boss 扣血 6
                                    game.settings.takeDamage(6);
                                    if (game.settings.entered) {
                                    }
                                }
                            }
                        }
                        break;

                    case 5:
                        if (game.bulletXs[i_bullet] / 10 < 0 - 10 || game.enemyY2[i_bullet] / 10 > 208 + 18 || game.bulletXs[i_bullet] / 10 > 176 + 42) {
                            game.bonusTaken[i_bullet] = false;
                        }
                        for (int idx = 0; idx < 20; idx++) {
                            // A bomb shot ignores position. Every live, present enemy loses 30
                            // each frame while the slot stays occupied, and firePattern runs once
                            // the value is at or below 0.
                            if (game.enemyAlive[idx] && game.bulletX2[idx] != 0) {
                                if (game.bombTimer2[idx] <= 0) {
                                    game.firePattern(idx);
                                } else {
                                    game.bombTimer2[idx] -= 30;
                                }
                            }

                            // This check sits inside the enemy loop, so on every fifth tick it
                            // runs 20 times. A boss within delayTable plus 50 px vertically then
                            // loses 3 twenty times, 60 per bomb shot, and x is never tested.
                            if (game.settings != null && game.settings.alive && Math.abs(game.bulletXs[i_bullet] / 10 - game.settings.centerY) <= game.delayTable[game.stageIndex] + 50 && game.tickCount % 5 == 0) {
                                game.settings.takeDamage(3);
                            }
                        }
                        break;

                    case 4:
                        if (game.bulletXs[i_bullet] / 10 < -14 || game.enemyY2[i_bullet] / 10 > 208 + 5 || game.bulletXs[i_bullet] / 10 > 176 + 46) {
                            game.bonusTaken[i_bullet] = false;
                        }
                        for (int idx = 0; idx < 20; idx++) {

                            // This shot is never freed on a hit, so it takes 15 from each enemy
                            // and 60 from the boss on every frame it overlaps them.
                            if (game.enemyAlive[idx] && game.bulletX2[idx] != 0) {
                                // 计算子弹与敌人的 x、y 距离
                                int dx = Math.abs(game.enemyY2[i_bullet] / 10 - game.enemyX2[idx]);
                                int dy = Math.abs(game.bulletXs[i_bullet] / 10 - game.enemyY3[idx]);

                                // 判断是否进入碰撞范围
                                if (dx <= (game.enemyWidth[idx] >> 1) && dy <= (game.enemyHeight[idx] >> 1)) {

                                    if (game.bombTimer2[idx] <= 0) {
                                        game.firePattern(idx);
                                    } else {
                                        // 否则扣减，降幅固定为 15
                                        game.bombTimer2[idx] -= 15;
                                    }
                                }
                            }
                        }

                        // 如果 Boss 存在且活着，检查 Boss 碰撞
                        if (game.settings != null && game.settings.alive) {
                            // x 方向是否进入 Boss 命中范围
                            if (Math.abs(game.enemyY2[i_bullet] / 10 - game.settings.centerX) <= game.hitHalfWidths[game.stageIndex]) {
                                // y 方向是否进入 Boss 命中范围
                                if (Math.abs(game.bulletXs[i_bullet] / 10 - game.settings.centerY) <= game.delayTable[game.stageIndex]) {
                                    // Boss 扣血 60
                                    game.settings.takeDamage(60);
                                    if (game.settings.entered) {
                                    }
                                }
                            }
                        }
                        break;

                    case 3:
                        if (game.bulletXs[i_bullet] / 10 < 0 - 18 || game.enemyY2[i_bullet] / 10 > 194 || game.bulletXs[i_bullet] / 10 > 226) {
                            game.bonusTaken[i_bullet] = false;
                        }
                        for (int idx = 0; idx < 20; idx++) {
                            // 检查当前敌人是否存活

                            if (game.enemyAlive[idx] && game.bulletX2[idx] != 0) {
                                // 计算子弹与敌人的 x、y 距离
                                int dx = Math.abs(game.enemyY2[i_bullet] / 10 - game.enemyX2[idx]);
                                int dy = Math.abs(game.bulletXs[i_bullet] / 10 - game.enemyY3[idx]);
                                // 判断是否进入碰撞范围
                                if (dx <= (game.enemyWidth[idx] >> 1) && dy <= (game.enemyHeight[idx] >> 1)) {
                                    // 标记子弹已消耗
                                    game.bonusTaken[i_bullet] = false;
                                    if (game.bombTimer2[idx] <= 0) {
                                        game.firePattern(idx);
                                    } else {
                                        // 否则扣减，降幅固定为 30
                                        game.bombTimer2[idx] -= 30;
                                    }
                                }
                            }
                        }
                        // 如果 Boss 存在且活着，检查 Boss 碰撞
                        if (game.settings != null && game.settings.alive) {
                            // x 方向是否进入 Boss 命中范围
                            if (Math.abs(game.enemyY2[i_bullet] / 10 - game.settings.centerX) <= game.hitHalfWidths[game.stageIndex]) {
                                // y 方向是否进入 Boss 命中范围
                                if (Math.abs(game.bulletXs[i_bullet] / 10 - game.settings.centerY) <= game.delayTable[game.stageIndex]) {
                                    // 命中 Boss，销毁子弹
                                    game.bonusTaken[i_bullet] = false;
                                    // Boss 扣血 60
                                    game.settings.takeDamage(60);
                                    if (game.settings.entered) {
                                    }
                                }
                            }
                        }

                        break;
                }
            }
        }

        // 绘制激光
        if (game.bonusA == 2 && game.playing) {
            // bombY keeps its earlier value when nothing is in line. Segments are 10 px, so bombY
            // 60 gives 7 segments and puts the flash at playerX + 80.
            int lengthBomb = game.bombY / 10 + 1;
            for (int i5 = 0; i5 < lengthBomb; i5++) {
                if (game.tickCount % 4 < 4) {
                    switch (game.weaponLevel) {
                        // weaponLevel picks the beam image and a clip height of 6, 10, 16 or 24
                        // px, and any other value draws no beam. The first segment starts 10 px
                        // left of playerX + 28, under the clip's left edge.
                        case 1:
                            g.setClip(game.playerX + 28, game.playerY, 176 + 10, 6);
                            g.drawImage(digitImages[0], (game.playerX + 28) + ((i5 - 1) * 10), game.playerY, 20);
                            break;

                        case 2:
                            g.setClip(game.playerX + 28, game.playerY - 3, 176 + 10, 10);
                            g.drawImage(digitImages[1], (game.playerX + 28) + ((i5 - 1) * 10), game.playerY - 3, 20);
                            break;

                        case 3:
                            g.setClip(game.playerX + 28, game.playerY - 5, 176 + 10, 16);
                            g.drawImage(digitImages[2], (game.playerX + 28) + ((i5 - 1) * 10), game.playerY - 5, 20);
                            break;

                        case 4:
                            g.setClip(game.playerX + 28, game.playerY - 10, 176 + 10, 24);
                            g.drawImage(digitImages[3], (game.playerX + 28) + ((i5 - 1) * 10), game.playerY - 10, 20);
                            break;
                    }
                }
            }

            g.setClip(0, 0, 176, 176);
            if (game.tickCount % 4 < 2) {
                g.drawImage(flashImage, game.playerX + (10 * (lengthBomb + 1)), game.playerY - 10, Graphics.HCENTER | Graphics.VCENTER);
            }

        }

        // 绘制子弹
        for (int idx = 0; idx < game.enemyX.length; idx++) {
            //如果槽位被占用
            if (game.bonusTaken[idx]) {
                switch (game.enemyHp[idx]) {
                    case 0:
                    case 1:
                        g.setClip(0, 0, 176, 208);
                        g.drawImage(bombImage, game.enemyY2[idx] / 10, game.bulletXs[idx] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;

                    case 3:
                        g.setClip(game.enemyY2[idx] / 10 - 18, game.bulletXs[idx] / 10 - 18, 37, 37);
                        if (Math.abs(game.bulletYs[idx]) > game.enemySlotTimer[idx] && game.enemySlotTimer[idx] < 0) {
                            g.drawImage(null, game.enemyY2[idx] / 10 - 18, game.bulletXs[idx] / 10 - 18, 20);
                        }
                        if (Math.abs(game.bulletYs[idx]) > game.enemySlotTimer[idx] && game.enemySlotTimer[idx] > 0) {
                            g.drawImage(null, game.enemyY2[idx] / 10 - 18, (game.bulletXs[idx] / 10 - 37) - 18, 20);
                        }
                        if (game.enemySlotTimer[idx] == 0) {
                            g.drawImage(null, game.enemyY2[idx] / 10 - 18, (game.bulletXs[idx] / 10 - 74) - 18, 20);
                        }
                        break;

                    case 4:
                        if (game.enemySlotTimer[idx] == 0 && game.bulletYs[idx] > 0) {
                            if (game.tickCount % 4 < 2) { // 画面切换
                                g.setClip(game.enemyY2[idx] / 10 - 37, game.bulletXs[idx] / 10 - 23, 74, 46); // 画面剪裁
                                g.drawImage(null, game.enemyY2[idx] / 10 - 37, game.bulletXs[idx] / 10 - 23, 20);
                            } else {
                                g.setClip(game.enemyY2[idx] / 10 - 37, game.bulletXs[idx] / 10 - 19, 74, 38); // 画面剪裁
                                g.drawImage(null, game.enemyY2[idx] / 10 - 37, (game.bulletXs[idx] / 10 - 103) - 19, 20);
                            }
                        }
                        if (game.bulletYs[idx] > 0) {
                            if (game.enemySlotTimer[idx] < 0) {
                                g.setClip(game.enemyY2[idx] / 10 - 10, game.bulletXs[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (game.enemyY2[idx] / 10 - 10) - 53, (game.bulletXs[idx] / 10 - 14) - 47, 20);
                            }
                            if (game.enemySlotTimer[idx] > 0) {
                                g.setClip(game.enemyY2[idx] / 10 - 10, game.bulletXs[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (game.enemyY2[idx] / 10 - 10) - 53, ((game.bulletXs[idx] / 10 - 28) - 14) - 47, 20);
                            }
                        }
                        if (game.enemySlotTimer[idx] == 0 && game.bulletYs[idx] < 0) {
                            g.setClip(game.enemyY2[idx] / 10 - 15, game.bulletXs[idx] / 10 - 5, 30, 13); // 画面剪裁
                            g.drawImage(null, game.enemyY2[idx] / 10 - 15, (game.bulletXs[idx] / 10 - 46) - 5, 20);
                        }
                        if (game.bulletYs[idx] < 0) {
                            if (game.enemySlotTimer[idx] < 0) {
                                g.setClip(game.enemyY2[idx] / 10 - 10, game.bulletXs[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (game.enemyY2[idx] / 10 - 10) - 30, (game.bulletXs[idx] / 10 - 48) - 14, 20);
                            }
                            if (game.enemySlotTimer[idx] > 0) {
                                g.setClip(game.enemyY2[idx] / 10 - 10, game.bulletXs[idx] / 10 - 14, 21, 28); // 画面剪裁
                                g.drawImage(null, (game.enemyY2[idx] / 10 - 10) - 30, ((game.bulletXs[idx] / 10 - 48) - 28) - 14, 20);
                            }
                        }
                        break;
                    case 5:
                        try {
                            // Loaded on first use. A failed load is tried again each frame, and
                            // helpImage stays null meanwhile.
                            if (helpImage == null) {
                                helpImage = loadImage("/sa3.png");
                            }
                        } catch (Exception e) {
                        }

                        g.setClip(0, 0, 176, 208);
                        // Alternates every two ticks between y + 104 and y - 104, which are 208 px
                        // apart, one full screen height.
                        if (game.tickCount % 4 < 2) {
                            g.drawImage(helpImage, game.enemyY2[idx] / 10, 104 + game.bulletXs[idx] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                            g.drawImage(helpImage, game.enemyY2[idx] / 10, -104 + game.bulletXs[idx] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        break;

                    case 10:
                    case 11:
                        g.setClip(game.enemyY2[idx] / 10 - 7, game.bulletXs[idx] / 10 - 2, 14, 5);
                        // Two-frame strip with the second frame 5 px lower in the image, so the
                        // image is raised 5 px inside the 14x5 clip.
                        if (game.tickCount % 4 < 2) {
                            g.drawImage(shieldImage, game.enemyY2[idx] / 10 - 7, game.bulletXs[idx] / 10 - 2, 20);
                        } else {
                            g.drawImage(shieldImage, game.enemyY2[idx] / 10 - 7, game.bulletXs[idx] / 10 - 5 - 2, 20);
                        }
                        break;

                }
            }
        }

        // Resets the clip so later drawing is not limited to the last shot's box.
        g.setClip(0, 0, 176, 208);

    }
}
