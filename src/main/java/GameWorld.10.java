import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {

    private String portalUrl = "http://portal.example/cms/go/jpgd";
    /**
     * Proportional face, plain style, small size.
     */
    private final Font smallFont = Font.getFont(64, 0, 8);
    private int frameCounter = 0;
    private int phase = 0;
    private int highScore;
    private int enemyType;
    private static int baseStatB = 4;
    private static int mode = 0;
    private int stage;
    private final int[] burstDx;
    private final int[] burstDy;
    private int playerX;
    private int playerY;
    private int[] guardX;
    private int[] guardY;
    private boolean playing;
    private static int statLevel;
    private int bonus;
    private int score;
    private boolean[] enemyAlive;
    private int[] bulletKind;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyPoints;
    private int[] deathEffect;
    private int[] enemyTimer;
    private Image[] sprites;
    private boolean[] active;
    private int[] shotKind;
    private int[] shotX;
    private int[] shotY;
    private int[] shotVx;
    private int[] shotVy;
    private int[] velocity;
    private boolean[] explosionOn;
    private int[] explosionKind;
    private int[] explosionX;
    private int[] explosionY;
    private int[] explosionFrames;
    private int[] explosionDelay;
    private boolean guardHit;

    private void destroyEnemy(int _i) {
        if (bulletKind[_i] == 2) {
            // velocity is a shared scratch array that each call overwrites.
            velocity = computeVelocity(enemyX[_i], enemyY[_i], playerX, playerY, 4);
            spawnEnemy(5, enemyX[_i], enemyY[_i], velocity[0], velocity[1]);
        }
        if (bulletKind[_i] == 7) {
            // The fan points down when the enemy is at or above the player, otherwise up. All
            // three shots drift left.
            if (enemyY[_i] <= playerY) {
                spawnEnemy(5, enemyX[_i], enemyY[_i], -10, 30);
                spawnEnemy(5, enemyX[_i], enemyY[_i], -20, 20);
                spawnEnemy(5, enemyX[_i], enemyY[_i], -30, 10);
            } else {
                spawnEnemy(5, enemyX[_i], enemyY[_i], -10, -30);
                spawnEnemy(5, enemyX[_i], enemyY[_i], -20, -20);
                spawnEnemy(5, enemyX[_i], enemyY[_i], -30, -10);
            }
        }
        // Six aimed shots target points 15 and 30 pixels either side of the player and 9 and 18
        // below.
        if (bulletKind[_i] == 4) {
            velocity = computeVelocity(enemyX[_i], enemyY[_i], playerX - 15, playerY, 4);
            spawnEnemy(5, enemyX[_i], enemyY[_i], velocity[0], velocity[1]);
            velocity = computeVelocity(enemyX[_i], enemyY[_i], playerX, playerY + 9, 4);
            spawnEnemy(5, enemyX[_i], enemyY[_i], velocity[0], velocity[1]);
            velocity = computeVelocity(enemyX[_i], enemyY[_i], playerX + 15, playerY, 4);
            spawnEnemy(5, enemyX[_i], enemyY[_i], velocity[0], velocity[1]);
            velocity = computeVelocity(enemyX[_i], enemyY[_i], playerX - 30, playerY, 4);
            spawnEnemy(5, enemyX[_i], enemyY[_i], velocity[0], velocity[1]);
            velocity = computeVelocity(enemyX[_i], enemyY[_i], playerX, playerY + 18, 4);
            spawnEnemy(5, enemyX[_i], enemyY[_i], velocity[0], velocity[1]);
            velocity = computeVelocity(enemyX[_i], enemyY[_i], playerX + 30, playerY, 4);
            spawnEnemy(5, enemyX[_i], enemyY[_i], velocity[0], velocity[1]);
        }
        if (bulletKind[_i] == 8) {
            spawnEnemy(5, enemyX[_i], enemyY[_i], 20, -20);
            spawnEnemy(5, enemyX[_i], enemyY[_i], -30, 0);
            spawnEnemy(5, enemyX[_i], enemyY[_i], 20, 20);
            spawnEnemy(5, enemyX[_i], enemyY[_i], 0, -30);
            spawnEnemy(5, enemyX[_i], enemyY[_i], 0, 30);
            spawnEnemy(5, enemyX[_i], enemyY[_i], -20, -20);
            spawnEnemy(5, enemyX[_i], enemyY[_i], -30, 0);
            spawnEnemy(5, enemyX[_i], enemyY[_i], -20, 20);
        }
        // Only death effects 0 to 3 make an explosion. Other values leave none.
        switch (deathEffect[_i]) {
        case 0:
            spawnExplosion(0, enemyX[_i], enemyY[_i]);
            break;
        case 1:
            spawnExplosion(1, enemyX[_i], enemyY[_i]);
            break;
        case 2:
            spawnExplosion(2, enemyX[_i], enemyY[_i]);
            break;
        case 3:
            spawnExplosion(3, enemyX[_i], enemyY[_i]);
            break;
        }
        // highScore only rises here.
        score += enemyPoints[_i];
        if (score > highScore) {
            highScore = score;
        }
        // Cleared last because the spawns above read this slot's position and kind.
        enemyAlive[_i] = false;
        enemyTimer[_i] = 0;
        bulletKind[_i] = 0;
    }

    // Positions are stored in tenths of a pixel.
    protected final void spawnEnemy(int _kind, int _x, int _y, int _vx, int _vy) {
        // When all 100 slots are in use the shot is silently dropped. Velocities are passed
        // already in tenths of a pixel per tick.
        for (int _i = 0; _i < 100; _i++) {
            if (!active[_i]) {
                active[_i] = true;
                shotKind[_i] = _kind;
                shotX[_i] = _x * 10;
                shotY[_i] = _y * 10;
                shotVx[_i] = _vx;
                shotVy[_i] = _vy;
                return;
            }
        }
    }

    private void paintEnemies(Graphics g) {
        for (int _i = 0; _i < 100; _i++) {
            if (active[_i]) {
                // kind 3 bursts into 16 shots once it reaches the left side
                if (shotKind[_i] == 3 && shotX[_i] / 10 <= 40) {
                    int _t = shotX[_i] / 10;
                    int _u = shotY[_i] / 10;
                    // Only the even entries 0 to 30 of burstDx and burstDy are used, doubled, so
                    // both arrays need at least 31 entries. Burst shots take free slots that may
                    // come later in this same loop, so they are hit-tested this frame.
                    spawnEnemy(5, _t, _u, burstDx[0] << 1, burstDy[0] << 1);
                    spawnEnemy(5, _t, _u, burstDx[2] << 1, burstDy[2] << 1);
                    spawnEnemy(5, _t, _u, burstDx[4] << 1, burstDy[4] << 1);
                    spawnEnemy(5, _t, _u, burstDx[6] << 1, burstDy[6] << 1);
                    spawnEnemy(5, _t, _u, burstDx[8] << 1, burstDy[8] << 1);
                    spawnEnemy(5, _t, _u, burstDx[10] << 1, burstDy[10] << 1);
                    spawnEnemy(5, _t, _u, burstDx[12] << 1, burstDy[12] << 1);
                    spawnEnemy(5, _t, _u, burstDx[14] << 1, burstDy[14] << 1);
                    spawnEnemy(5, _t, _u, burstDx[16] << 1, burstDy[16] << 1);
                    spawnEnemy(5, _t, _u, burstDx[18] << 1, burstDy[18] << 1);
                    spawnEnemy(5, _t, _u, burstDx[20] << 1, burstDy[20] << 1);
                    spawnEnemy(5, _t, _u, burstDx[22] << 1, burstDy[22] << 1);
                    spawnEnemy(5, _t, _u, burstDx[24] << 1, burstDy[24] << 1);
                    spawnEnemy(5, _t, _u, burstDx[26] << 1, burstDy[26] << 1);
                    spawnEnemy(5, _t, _u, burstDx[28] << 1, burstDy[28] << 1);
                    spawnEnemy(5, _t, _u, burstDx[30] << 1, burstDy[30] << 1);
                    // The bursting shot is cleared only after its 16 spawns, so the burst never
                    // reuses its own slot.
                    active[_i] = false;
                }
                // Shots are culled 10 pixels outside the 176x208 screen.
                if (shotX[_i] / 10 < -10 || shotX[_i] / 10 > 186 || shotY[_i] / 10 < -10 || shotY[_i] / 10 > 218) {
                    active[_i] = false;
                } else if (playing && Math.abs(shotX[_i] / 10 - (guardX[0] + 30)) <= 20 && Math.abs(shotY[_i] / 10 - guardY[0]) <= 50) {
                    if (statLevel < baseStatB) {
                        bonus += 40;
                    }
                    guardHit = true;
                    active[_i] = false;
                } else if (active[_i] && playing && Math.abs(shotX[_i] / 10 - (playerX - 10)) <= 15 && Math.abs(shotY[_i] / 10 - (playerY - 10)) <= 20) {
                    active[_i] = false;
                    playerHit();
                }
            }
        }
        for (int _j = 0; _j < 100; _j++) {
            // Kinds above 7 are never drawn. Kind 7 falls to the default centred draw.
            if (active[_j] && shotKind[_j] <= 7) {
                switch (shotKind[_j]) {
                case 1:
                    g.setClip(shotX[_j] / 10 - 5, shotY[_j] / 10 - 4, 10, 8);
                    // Each sheet holds two frames side by side. The clip shows one frame, and the
                    // shifted offset shows the second frame on two of every four ticks. Anchor 20
                    // is TOP|LEFT; anchor 3 is HCENTER|VCENTER.
                    if (frameCounter % 4 < 2) {
                        g.drawImage(sprites[1], shotX[_j] / 10 - 5, shotY[_j] / 10 - 4, 20);
                    } else {
                        g.drawImage(sprites[1], shotX[_j] / 10 - 15, shotY[_j] / 10 - 4, 20);
                    }
                    break;
                case 2:
                    g.setClip(shotX[_j] / 10 - 1, shotY[_j] / 10 - 5, 3, 10);
                    if (frameCounter % 4 < 2) {
                        g.drawImage(sprites[2], shotX[_j] / 10 - 1, shotY[_j] / 10 - 5, 20);
                    } else {
                        g.drawImage(sprites[2], shotX[_j] / 10 - 4, shotY[_j] / 10 - 5, 20);
                    }
                    break;
                case 3:
                    g.setClip(shotX[_j] / 10 - 8, shotY[_j] / 10 - 8, 17, 17);
                    if (frameCounter % 4 < 2) {
                        g.drawImage(sprites[3], shotX[_j] / 10 - 8, shotY[_j] / 10 - 8, 20);
                    } else {
                        g.drawImage(sprites[3], shotX[_j] / 10 - 25, shotY[_j] / 10 - 8, 20);
                    }
                    break;
                case 4:
                    g.setClip(shotX[_j] / 10 - 1, shotY[_j] / 10 - 5, 3, 10);
                    if (frameCounter % 4 < 2) {
                        g.drawImage(sprites[4], shotX[_j] / 10 - 1, shotY[_j] / 10 - 5, 20);
                    } else {
                        g.drawImage(sprites[4], shotX[_j] / 10 - 4, shotY[_j] / 10 - 5, 20);
                    }
                    break;
                case 5:
                    g.setClip(shotX[_j] / 10 - 4, shotY[_j] / 10 - 4, 8, 8);
                    if (frameCounter % 4 < 2) {
                        g.drawImage(sprites[5], shotX[_j] / 10 - 4, shotY[_j] / 10 - 4, 20);
                    } else {
                        g.drawImage(sprites[5], shotX[_j] / 10 - 12, shotY[_j] / 10 - 4, 20);
                    }
                    break;
                case 6:
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(sprites[0], shotX[_j] / 10 - 55, shotY[_j] / 10, 3);
                    break;
                default:
                    g.setClip(0, 0, 176, 208);
                    g.drawImage(sprites[shotKind[_j]], shotX[_j] / 10, shotY[_j] / 10, 3);
                    break;
                }
                // The clip is reset to the full screen so later drawing is not cut to the last
                // sprite.
                g.setClip(0, 0, 176, 208);
            }
        }
    }

    private void moveEnemies() {
        for (int _i = 0; _i < 100; _i++) {
            if (active[_i]) {
                if (shotKind[_i] == 2) {
                    // Kind 2 reflects off the left, top and bottom edges. The right edge stays
                    // open.
                    if (shotX[_i] / 10 <= 0) {
                        shotVx[_i] = -shotVx[_i];
                    }
                    if (shotY[_i] / 10 <= 0 || shotY[_i] / 10 >= 208) {
                        shotVy[_i] = -shotVy[_i];
                    }
                }
                // Kind 4 re-aims at the player on every tick it is at or past the left edge.
                if (shotKind[_i] == 4 && shotX[_i] / 10 <= 0) {
                    velocity = computeVelocity(shotX[_i] / 10, shotY[_i] / 10, playerX, playerY, 4);
                    shotVx[_i] = velocity[0];
                    shotVy[_i] = velocity[1];
                }
                // Velocity is applied after any bounce or re-aim so the new direction counts this
                // tick.
                shotX[_i] += shotVx[_i];
                shotY[_i] += shotVy[_i];
            }
        }
    }

    /**
     * Explosion coordinates stay in pixels, unlike shot positions. Each explosion runs 8 frames
     * with a delay of 4. It is dropped when every slot is busy.
     */
    private void spawnExplosion(int _n, int _px, int _py) {
        for (int _i = 0; _i < explosionOn.length; _i++) {
            if (!explosionOn[_i]) {
                explosionOn[_i] = true;
                explosionKind[_i] = _n;
                explosionFrames[_i] = 8;
                explosionDelay[_i] = 4;
                explosionX[_i] = _px;
                explosionY[_i] = _py;
                return;
            }
        }
    }

    // Speed 9 along the longer axis, scaled proportionally on the other, then multiplied by 4.
    public static int[] computeVelocity(int _fx, int _fy, int _tx, int _ty, int _s) {
        int _vx;
        int _vy;
        if (Math.abs(_fx - _tx) > Math.abs(_fy - _ty)) {
            _vx = _tx < _fx ? -9 : 9;
            _vy = _ty < _fy ? -(Math.abs(_fy - _ty) * 9 / Math.abs(_fx - _tx)) : Math.abs(_fy - _ty) * 9 / Math.abs(_fx - _tx);
        } else if (Math.abs(_fx - _tx) < Math.abs(_fy - _ty)) {
            _vy = _ty < _fy ? -9 : 9;
            _vx = _tx < _fx ? -(Math.abs(_fx - _tx) * 9 / Math.abs(_fy - _ty)) : Math.abs(_fx - _tx) * 9 / Math.abs(_fy - _ty);
        } else {
            _vy = _ty < _fy ? -9 : 9;
            _vx = _tx < _fx ? -9 : 9;
        }
        int[] _r = {_vx << 2, _vy << 2};
        return _r;
    }

    private static void drawText(String _s, int _x, int _y, int _a, Graphics _g) {
        // setColor ignores the top byte, so -1 draws white.
        _g.setColor(-1);
        _g.drawString(_s, _x, _y, _a);
    }

    private void drawLabel(Graphics _g, String _s, int _x, int _y, int _col, int _a) {
        _g.setFont(smallFont);
        _g.setColor(0xFFFFFF);
        _g.drawString(_s, _x, _y, _a);
    }

}
