import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Game canvas laid out for a fixed 176 x 208 screen. Other classes read and update its state
 * through the static accessors at the end.
 */
public final class GameWorld extends Canvas implements Runnable {
    private String      linkUrl = "http://portal.example/go";
    /**
     * Font constants: FACE_PROPORTIONAL (64), STYLE_PLAIN (0), SIZE_SMALL (8).
     */
    private final Font  font = Font.getFont(64, 0, 8);
    private static Player mainPlayer;
    private GameMidlet midlet;
    private Thread      gameThread;
    private Random      random;
    private Boss        settings;
    private boolean     running = true;
    private int         scrollOffset = 0;
    private int         tickCount = 0;
    private int         countdown = 0;
    private int         pauseTimer = 0;
    private Image[]     iconImages = new Image[2];
    private String[]    labels;
    private boolean     loaded;
    private int         bulletCount;
    private boolean     confirmPending;
    private boolean     paused;
    private int         cameraZoom;
    private static int  baseStatA = 4;
    private static int  baseStatB = 4;
    private int         catAnimFrame;
    private int         catAnimTimer;
    private final int[] offsetX;
    private final int[] mapData;
    private final int[] damageTable;
    private final int[] angles;
    private int         playerX;
    private int         playerY;
    private int         score;
    private int[]       enemyX2;
    private int[]       enemyY3;
    private int[]       aimVector;
    private int         gridStep;
    private boolean     exitRequested2;
    private int         fontHeight;
    private int         buttonPad;
    private int         charWidth;
    private String[]    slotNames;
    private int         pressCount;
    private Image       bossHeadImage;
    private Image       buttonDown;
    private Image       buttonFocus;
    private Image       buttonDisabled;
    private Image       iconHeart;
    private Image       chujiImage;
    private Image       background;
    private Image       dianImage;
    private Image       iconBomb;
    private Image       footerImage;
    private Image       hudBar;
    private Image       bubbleImage;
    private Image       bubbleImageAlt;
    private Image       arrowImage2;
    private Image       bubbleSelected;
    private Image[]     spriteFrames;       // 序列帧数组
    private int[]       spriteX;            // 序列帧x坐标
    private int[]       spriteY;            // 序列帧y坐标
    private int[]       iconSpriteX;
    private int[]       iconSpriteY;
    private int[]       iconFrames;
    private int[]       progressBarX;
    private int[]       progressBarY;
    private int         animSpeed;
    private boolean     animDone;           // 动画播放完毕标志
    private int         cameraTargetX;
    private int         animTick;           // 当前帧计时器
    private int         currentCameraTargetZ;
    private int         blinkTick;
    private static boolean confirmVisible = false;
    private boolean     hasSaveData;
    private static final StringBuffer inputText = new StringBuffer("");
    private byte        bow0;
    private static int  cursorCol = 0;
    private static int  cursorRow = 0;
    private String      charTable;
    private Image       fontImage;

    private void paintHud(Graphics graphics) {
        graphics.setColor(0xe1f0f6);
        // Clears the whole fixed-size screen before drawing the background, in case the background
        // image does not cover it.
        graphics.fillRect(0, 0, 176, 208);
        graphics.drawImage(background, 0, 0, 0);
        switch (currentCameraTargetZ) {
            case 0:
                // Every case places its image using bossHeadImage's width. bossHeadImage must
                // therefore be loaded in every stage, and the other images line up only if they
                // share that width.
                graphics.drawImage(bossHeadImage, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 1:
                graphics.drawImage(buttonDown, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 2:
                graphics.drawImage(buttonFocus, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 3:
                graphics.drawImage(buttonDisabled, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
                
            case 4:
                graphics.drawImage(iconHeart, 176 - bossHeadImage.getWidth(), (background.getHeight() >> 1) + 25, 0);
                break;
           
        }
        
        graphics.setColor(0xffffff);
        // Shows the current contents of the shared input buffer on the HUD.
        graphics.drawString("" + inputText.toString(), hudBar.getWidth() / 3 - 8, hudBar.getHeight() + 15 + 33, 0);
        
        graphics.drawImage(chujiImage, 0, 0, 0);
        graphics.drawImage(bubbleImage, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
        graphics.drawImage(bubbleImageAlt, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
        graphics.drawImage(bubbleImage, background.getWidth() / 3 + 1, (background.getHeight() >> 1) + 64 - 23, 0);
        graphics.drawImage(bubbleImage, background.getWidth() / 8, (background.getHeight() >> 1) + 65 - 23, 0);
        graphics.drawImage(bubbleImage, background.getWidth() / 5, (background.getHeight() >> 1) + 38 - 23, 0);
        graphics.drawImage(bubbleSelected, background.getWidth() >> 1, (background.getHeight() >> 1) + 100 - 23, 0);
        // Completed stages are marked cumulatively: stage n overlays bubbleSelected on the first n
        // bubbles.
        switch (currentCameraTargetZ) {
            case 1:
                graphics.drawImage(bubbleSelected, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                break;
                
            case 2:
                graphics.drawImage(bubbleSelected, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                graphics.drawImage(bubbleSelected, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
                break;
                
            case 3:
                graphics.drawImage(bubbleSelected, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                graphics.drawImage(bubbleSelected, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
                graphics.drawImage(bubbleSelected, background.getWidth() / 5, (background.getHeight() >> 1) + 38 - 23, 0);
                break;

            case 4:
                graphics.drawImage(bubbleSelected, (background.getWidth() >> 1) + 3, (background.getHeight() >> 1) + 72 - 23, 0);
                graphics.drawImage(bubbleSelected, (background.getWidth() >> 1) - 4, (background.getHeight() >> 1) + 25 - 23, 0);
                graphics.drawImage(bubbleSelected, background.getWidth() / 5, (background.getHeight() >> 1) + 38 - 23, 0);
                graphics.drawImage(bubbleSelected, background.getWidth() / 3 + 1, (background.getHeight() >> 1) + 64 - 23, 0);
                break;

           
        }
        // Cycles 0, 1, 2, so the hint arrow below blinks on one frame in three.
        blinkTick = ++blinkTick > 2 ? 0 : blinkTick;
        // Without save data only stage 0 shows text. pressCount picks the page: 0 to 2 show
        // slotNames[pressCount] with the blinking arrow, and 3 shows slotNames[3] with the confirm
        // label. pressCount must stay within 0..3.
        if (!hasSaveData) {
            if (currentCameraTargetZ == 0) {
                if (pressCount == 3) {
                    graphics.drawImage(footerImage, 0, 208 - footerImage.getHeight(), 0);
                    labels = wrapText(slotNames[3], 130);
                    int draw3x = footerImage.getWidth() + 28;
                    int draw3y = 242;
                    for (int arrow1_2 = 0; arrow1_2 < labels.length; ++arrow1_2) {
                        drawLabel(graphics, labels[arrow1_2], draw3x - 50, draw3y + arrow1_2 * fontHeight, 0xffffff, 20);
                    }
                    // Anchor 36 is BOTTOM | LEFT, pinning the label to the bottom-left corner.
                    graphics.drawString("确定", 0, 208, 36);
                } else {
                    graphics.drawImage(iconBomb, 176 - iconBomb.getWidth(), 208 - iconBomb.getHeight(), 0);
                    labels = wrapText(slotNames[pressCount], 130);
                    int drawslot = 10;
                    int nameY2 = 242;
                    for (int j = 0; j < labels.length; ++j) {
                        drawLabel(graphics, labels[j], drawslot, nameY2 + j * fontHeight, 0xffffff, 20);
                    }
                    if (blinkTick == 1) {
                        graphics.drawImage(arrowImage2, 176 - iconBomb.getWidth() - arrowImage2.getWidth() + 15, 208 - iconBomb.getHeight() + 25 + 15, 0);
                    }
                }
            }
        } else if (currentCameraTargetZ == 0) {
            graphics.drawImage(footerImage, 0, 208 - footerImage.getHeight(), 0);
            labels = wrapText(slotNames[3], 208 - iconBomb.getWidth());
            int drawslot2 = footerImage.getWidth() + 38;
            int nameY2 = 208 - iconBomb.getHeight() + 25;
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], drawslot2, nameY2 + j * fontHeight, 0xffffff, 17);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
        } else if (currentCameraTargetZ == 1) {
            graphics.drawImage(footerImage, 0, 208 - footerImage.getHeight(), 0);
            labels = wrapText(slotNames[4], 208 - iconBomb.getWidth());
            int drawslot3 = footerImage.getWidth() + 10;
            int nameY3 = 208 - iconBomb.getHeight() + 25;
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], drawslot3, nameY3 + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", footerImage.getWidth() + 10, 153, 0);
        } else if (currentCameraTargetZ == 2) {
            graphics.drawImage(footerImage, 0, 208 - footerImage.getHeight(), 0);
            labels = wrapText(slotNames[5], 176 - iconBomb.getWidth());    //求出要被切分成多少行  
            int drawslot4 = footerImage.getWidth() + 10;
            int nameY4 = 208 - iconBomb.getHeight() + 25;    //求出第一行所绘制的具体位置，
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], drawslot4, nameY4 + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", footerImage.getWidth() + 10, 153, 0);
        } else if (currentCameraTargetZ == 3) {
            graphics.drawImage(footerImage, 0, 208 - footerImage.getHeight(), 0);
            labels = wrapText(slotNames[6], 208 - iconBomb.getWidth());    //求出要被切分成多少行  
            int drawslot5 = footerImage.getWidth() + 10;
            int nameY5 = 208 - iconBomb.getHeight() + 25;    //求出第一行所绘制的具体位置，
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], drawslot5, nameY5 + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", footerImage.getWidth() + 10, 153, 0);
        } else if (currentCameraTargetZ == 4) {
            graphics.drawImage(footerImage, 0, 208 - footerImage.getHeight(), 0);
            labels = wrapText(slotNames[7], 176 - iconBomb.getWidth());    //求出要被切分成多少行  
            int drawslot6 = footerImage.getWidth() + 10;
            int nameY6 = 208 - iconBomb.getHeight() + 25;    //求出第一行所绘制的具体位置，
            for (int j = 0; j < labels.length; ++j) {
                drawLabel(graphics, labels[j], drawslot6, nameY6 + j * fontHeight, 0xffffff, 0);
            }
            if (confirmVisible) {
                graphics.drawString("确定", 0, 208, 36);
            }
            graphics.drawString("上下选择关卡", footerImage.getWidth() + 10, 153, 0);
        }
        // Sets the number of path frames this stage reveals: 3, 6, 12, 6 and 9 for stages 0 to 4.
        // spriteFrames must hold at least the largest count used below.
        switch (currentCameraTargetZ) {
            case 0:
                cameraTargetX = 3;
                break;
                
            case 1:
                cameraTargetX = 6;
                break;
                
            case 2:
                cameraTargetX = 12;
                break;
                
            case 3:
                cameraTargetX = 6;
                break;
                
            case 4:
                cameraTargetX = 9;
                break;
                
            
        }
        // One more path frame is revealed every 20 ticks. When the step count equals
        // cameraTargetX, the counter restarts from 0, so the reveal loops. For example, stage 2
        // has 12 frames, giving a 240-tick cycle.
        if (animTick / 20 == cameraTargetX) {
            animDone = true;
            animTick = 0;
            animDone = false;
        }
        if (!animDone) {
 animTick++;
        }
        if (currentCameraTargetZ == 0) {
            if (!animDone) {
                // Reveals stage 0 upward from y = 191: the clip's top rises 5 px per step.
                graphics.setClip(120, 191 - animTick / 20 * 5, animTick / 20 + 6, (5 * animTick / 20) + 5);
            }
            for (int i1_2 = 0; i1_2 < cameraTargetX; ++i1_2) {
                graphics.drawImage(spriteFrames[i1_2], spriteX[i1_2], spriteY[i1_2], 0);
            }
            // Restores the full 176 x 208 clip so that later drawing is not cut.
            graphics.setClip(0, 0, 176, 208);
        } else if (currentCameraTargetZ == 1) {
            // Each stage first redraws the completed paths of earlier stages in full, then draws
            // only its own path through the growing clip.
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(spriteFrames[j], spriteX[j], spriteY[j], 0);
            }
            if (!animDone) {
                // The clip index animTick / 20 reaches cameraTargetX for one frame before the
                // counter resets, so it runs 0..6 here. iconSpriteX, iconSpriteY and iconFrames
                // therefore need at least 7 entries.
                graphics.setClip(iconSpriteX[animTick / 20], iconSpriteY[animTick / 20] - 1, iconSpriteX[animTick / 20] + iconFrames[animTick / 20], iconSpriteY[animTick / 20] + animSpeed);
            }
            for (int j2 = 0; j2 < cameraTargetX; ++j2) {
                graphics.drawImage(spriteFrames[j2], iconSpriteX[j2] - 1, iconSpriteY[j2], 0);
            }
            graphics.setClip(0, 0, 176, 208);
        }
        else if (currentCameraTargetZ == 2) {
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(spriteFrames[j], spriteX[j], spriteY[j], 0);
            }
            for (int j3 = 0; j3 < 6; ++j3) {
                graphics.drawImage(spriteFrames[j3], iconSpriteX[j3], iconSpriteY[j3], 0);
            }
            
            if (!animDone) {
                // The left edge moves 6 px left per step while the width grows by the same amount,
                // so the right edge stays at 122. For example, at step 2 the clip is x = 104 with
                // width 18.
                graphics.setClip(116 - animTick / 20 * 6, 116, 6 + animTick / 20 * 6, 40);
            }
            for (int k = 0; k < cameraTargetX; ++k) {
                graphics.drawImage(spriteFrames[k], progressBarX[k], progressBarY[k], 0);
            }
            graphics.setClip(0, 0, 176, 208);
        } else if (currentCameraTargetZ == 3) {
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(spriteFrames[j], spriteX[j], spriteY[j], 0);
            }
            for (int j4 = 0; j4 < 6; ++j4) {
                graphics.drawImage(spriteFrames[j4], iconSpriteX[j4], iconSpriteY[j4] - 1, 0);
            }
            for (int j5 = 0; j5 < 12; ++j5) {
                graphics.drawImage(spriteFrames[j5], progressBarX[j5], progressBarY[j5], 0);
            }
            if (!animDone) {
                // Widens by 6 px per step from (50, 147), following frames placed diagonally at 50
                // + 6j, 147 + j.
                graphics.setClip(50, 147, animTick / 20 * 6 + dianImage.getWidth(), animTick / 20 + 100);
            }

            for (int j6 = 0; j6 < cameraTargetX; ++j6) {
                graphics.drawImage(spriteFrames[j6], 50 + j6 * 6, j6 + 147, 0);
            }
            graphics.setClip(0, 0, 176, 208);
        } else if (currentCameraTargetZ == 4) {
            for (int j = 0; j < 3; ++j) {
                graphics.drawImage(spriteFrames[j], spriteX[j], spriteY[j], 0);
            }
            for (int j7 = 0; j7 < 6; ++j7) {
                graphics.drawImage(spriteFrames[j7], iconSpriteX[j7], iconSpriteY[j7] - 1, 0);
            }
            for (int j8 = 0; j8 < 12; ++j8) {
                graphics.drawImage(spriteFrames[j8], progressBarX[j8], progressBarY[j8], 0);
            }
            for (int j9 = 0; j9 < 7; ++j9) {
                graphics.drawImage(spriteFrames[j9], 50 + (j9 * 6), j9 + 147, 0);
            }
            if (!animDone) {
                // Grows leftwards with the right edge fixed at 86 (80 - 6s + 6 + 6s), matching
                // frames drawn at 80 - 6j.
                graphics.setClip(80 - animTick / 20 * 6, 174, 6 + animTick / 20 * 6, 10);
            }
            for (int j10 = 0; j10 < cameraTargetX; ++j10) {
                graphics.drawImage(spriteFrames[j10], 80 - (j10 * 6), 174, 0);
            }
            graphics.setClip(0, 0, 176, 208);
        }
        
       // Anchor 40 is BOTTOM | RIGHT, pinning the label to the bottom-right corner.
       graphics.drawString("返回", 176, 208, 40);
    }

    private void paintInput(Graphics graphics) {
        // Any exception while painting is swallowed, so the rest of this frame is simply not
        // drawn.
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
            // bow0 is checked before it is incremented, so the cursor shows when it was 2 or 3.
            // After the reset below, the cursor is visible 2 frames out of every 4.
            if (bow0++ > 1) {
                graphics.drawLine(cursorX, 43 - 1, cursorX, graphics.getFont().getHeight() + 40 - 5);
            }
            if (bow0 > 3) {
                bow0 = 0;
            }
            
            // 主输入区域
            int charIndex = 0;
            graphics.setFont(font);
            
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 7; col++) {
                    // index never exceeds 3 * 6 + 6 = 24, so all 4 x 7 cells are drawn. charIndex
                    // advances once per cell, so charTable must hold at least 28 characters. A
                    // shorter table throws, and the empty catch ends the frame there.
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
            // Puts the selection box over the cell at cursorCol and cursorRow: 19 px per column
            // and 20 px per row, matching the character grid above.
            int cursorPixelY = 156 + cursorRow * 20 - 3;

            graphics.setColor(0xFFFFFF);

            graphics.drawRoundRect(cursorPixelX - 9 + 1, cursorPixelY - 6, 15, 12, 4, 4);
     
            graphics.setColor(0xffffff);
            graphics.drawString("选择", 1 * 2, 208 - fontHeight, 0);
            graphics.drawString("完成", 176 - 2 * buttonPad, 208 - fontHeight, 0);

        } catch (Exception e) {
        }
    }

    private void drawGlyphs(Graphics g, String text, int x, int y, int glyphW) {
        for (int i = 0; i < text.length(); i++) {
            String ch = text.substring(i, i + 1);
            // String.hashCode of a one-character string is that character's code. The source
            // offset is (code - 48) * charWidth, so '0' draws column 0 of a 10-column glyph strip,
            // and '3' (51) draws from 3 * charWidth.
            int charIndex = ch.hashCode() - 32;
            charWidth = fontImage.getWidth() / 10;
            int drawX = 24 + i * charWidth;
            g.setClip(drawX, y, charWidth, fontImage.getHeight());
            g.drawImage(fontImage, drawX - (charIndex - 16) * charWidth, y, 20);
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Stores Options.saveFlag as a single boolean in the record store "LD1". Any failure is only
     * printed, and the previous value is kept.
     */
    public static void saveSettings() {
        try {
            RecordStore rs = RecordStore.openRecordStore("LD1", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeBoolean(Options.saveFlag);
            // DataOutputStream writes the byte straight into baos, so toByteArray already holds it
            // without a flush.
            byte[] bytes = baos.toByteArray();
            // Record 1 holds the only value. In a store with no records, addRecord creates it, and
            // later saves overwrite it.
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
     * positions are zeroed each time, so enemyY3 must be at least as long as enemyX2.
     */
    private void loadImages() {
        for (int i = 0; i < iconImages.length; i++) {
            if (iconImages[i] == null) {
            	 iconImages[i] = loadImage("/load/load_" + (i + 1) + ".png");
            }
        }
         for (int i = 0; i < enemyX2.length; ++i) {
            enemyX2[i] = 0;
            enemyY3[i] = 0;
        }
    }

    /**
     * Shows a w x h window of icon whose left edge is source column u, drawn TOP | LEFT at (x, y).
     * The clip is then restored to the full screen.
     */
    private static void drawClippedImage(Graphics g, Image icon, int x, int y, int u, int v, int w, int h) {
        g.setClip(x, y, w, h);
        g.drawImage(icon, x - u, y, 20);
        g.setClip(0, 0, 176, 208);
    }

    static int getGridStep(GameWorld _this) {
        return _this.gridStep;
    }

    static int[] getSpeeds(GameWorld _this) {
        return _this.damageTable;
    }

    static int[] getAngles(GameWorld _this) {
        return _this.angles;
    }

    /**
     * Returns scrollOffset before advancing it by one, so the first call returns 0.
     */
    static int nextTick(GameWorld _this) {
        return _this.scrollOffset++;
    }

    static int getLevelIndex(GameWorld _this) {
        return _this.tickCount;
    }

    static Boss getGameData(GameWorld _this) {
        return _this.settings;
    }

    static Random getRandom(GameWorld _this) {
        return _this.random;
    }

    static int[] getXPositions(GameWorld _this) {
        return _this.offsetX;
    }

    static int[] getYPositions(GameWorld _this) {
        return _this.mapData;
    }

    static int[] setScoreTable(GameWorld _this, int[] table) {
        return _this.aimVector = table;
    }

    static int getCursorX(GameWorld _this) {
        return _this.playerX;
    }

    static int getCursorY(GameWorld _this) {
        return _this.playerY;
    }

    static int[] getScoreTable(GameWorld _this) {
        return _this.aimVector;
    }

    /**
     * Adds n to score and returns the new total.
     */
    static int addScrollY(GameWorld _this, int n) {
        return _this.score += n;
    }

    static boolean markLoaded(GameWorld _this, boolean b) {
        return _this.loaded = true;
    }

    static int resetDelay(GameWorld _this, int n) {
        return _this.bulletCount = 40;
    }

    static boolean markExitRequested(GameWorld _this, boolean b) {
        return _this.exitRequested2 = true;
    }

    static int resetCountdown(GameWorld _this, int n) {
        return _this.countdown = 100;
    }
}
