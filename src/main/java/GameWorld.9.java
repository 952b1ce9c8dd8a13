import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Game screen and update loop. Sprites are kept as parallel arrays indexed by slot, and a slot
 * whose type is 0 counts as free.
 */
public final class GameWorld extends Canvas implements Runnable {
    private String serverUrl = "http://portal.example/gamecms/go/jpgd";

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private Boss boss;
    private int tickCount = 0, countdown = 0, pauseTimer = 0;
    private int level;
    private static int difficulty = 1;

    private int enemiesRemaining, enemiesSpawned;

    private int playerX, playerY;
    private int bonusA;

    /**
     * All bullet* arrays are indexed by the same slot number. A sprite's fields are spread across
     * them, so they must be written and cleared together.
     */
    private boolean[] bulletAlive;
    private int[] bulletType, bulletX, bulletY, bulletState, bulletDy, bulletDx;
    private int[] bulletWidth, bulletHeight, bulletHealth, bulletScore, bulletVariant;
    /**
     * spawnSprite sets bulletFreeTimer to 99 when it fills a slot. It only reuses a slot whose
     * timer is at least 18. bulletAge counts calls to fireShots since the spawn.
     */
    private int[] bulletFreeTimer, bulletAge;

    /**
     * Shared scratch result of computeVelocity. Each spawnEnemy call must read it before the next
     * computeVelocity call overwrites it.
     */
    private int[] aimVector;

    private int state;
    private boolean scriptLoaded;

    /**
     * Pattern ids for spawnPattern. After loading, advanceScript consumes one entry per call.
     */
    private int[] spawnScript;
    private int scriptIndex;
    private boolean stageCleared;
    private boolean bossPending;

    /**
     * Steps the stage's spawn script by one entry. The call that loads the script spawns nothing.
     * scriptIndex is not reset here.
     */
    private void advanceScript() {
        if (!scriptLoaded) {
            switch (state) {
                case 1:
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
                    // Same sequence as stage 3.
                    spawnScript = new int[]{16, 0, 2, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 4, 0, 0, 4, 0, 0, 2, 0, 0, 8, 0, 0, 2, 5, 0, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 2, 0, 4, 0, 0, 2, 0, 0, 5, 0, 0, 0, 2, 0, 0, 4, 0, 0, 7, 0, 0, 2, 0, 0, 8, 0, 0, 2, 5, 0, 0, 4, 0, 0, 9, 9, 9, 0, 0};
                    scriptLoaded = true;
                    return;
            }
            // For any other state the script stays null and scriptLoaded stays false. The next
            // call therefore checks state again and never indexes the null array.
            spawnScript = null;
            return;
        }
        // Once scriptIndex stops at the last entry, that entry is spawned again on every call. All
        // four scripts end with 0 so nothing repeats.
        spawnPattern(this.spawnScript[this.scriptIndex]);

        // The script ends on its last entry; the stage is cleared once no boss is left or coming
        if (this.scriptIndex >= this.spawnScript.length - 1) {
            if ((this.boss == null) && (!this.bossPending))
                this.stageCleared = true;
        } else {
            this.scriptIndex += 1;
        }
    }

    /**
     * type indexes the size, score and health tables, so only 0..9 are valid and a larger value
     * throws. When all 20 searched slots are busy, the spawn is dropped without notice.
     */
    private void spawnSprite(int type, int x, int y, int moveState, int variant) {
        // Entry 0 of each table is a placeholder, since type 0 marks a free slot.
        int[] bulletHeights = {0, 52, 77, 59, 100, 29, 33, 32, 32, 25};

        int[] bulletWidths = {0, 32, 114, 42, 65, 35, 58, 56, 56, 45};

        int[] bulletScores = {0, 100, 150, 100, 100, 100, 1000, 2000, 500, 150};

        int[] bulletHealths = {0, 2, 2, 20, 20, 20, 24, 50, 30, 2};

        // Take the first slot that is empty and has been free for long enough
        for (int idx = 0; idx < 20; idx++) {
            if ((bulletType[idx] != 0) || (bulletFreeTimer[idx] < 18))
                continue;
            bulletAlive[idx] = true;
            // Raising the timer past 18 keeps the slot claimed in the timer as well as in
            // bulletType.
            bulletFreeTimer[idx] = 99;
            bulletType[idx] = type;
            bulletState[idx] = moveState;
            bulletWidth[idx] = bulletWidths[type];
            bulletHeight[idx] = bulletHeights[type];
            bulletScore[idx] = bulletScores[type];
            bulletHealth[idx] = bulletHealths[type];
            bulletX[idx] = x;
            bulletY[idx] = y;
            bulletVariant[idx] = variant;
            bulletAge[idx] = 0;
            return;
        }
    }

    /**
     * Variant 99 is what every non-variant spawn carries.
     */
    private void spawnDefault(int type, int x, int y, int moveState) {
        spawnSprite(type, x, y, moveState, 99);
    }

    private void spawnVariant(int type, int x, int y, int moveState, int variant) {
        spawnSprite(type, x, y, moveState, variant);
    }

    /**
     * Ids 0, 3, 13, 14, 15 and any unknown id spawn nothing. In a script they act as a pause of
     * one advanceScript call.
     */
    private void spawnPattern(int pattern) {
        switch (pattern) {
            case 0:
                return;

            case 1:
                // Same column, spaced 20 apart above the top edge, so they enter one after
                // another.
                spawnVariant(1, 44, -15, 3, 1);
                spawnVariant(1, 44, -35, 3, 2);
                spawnVariant(1, 44, -55, 3, 3);
                return;

            case 2:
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
                // Type 7 in state 6 moves down and in state 4 moves up. Both turn left on reaching
                // their row in updateSprites.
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
                // For non-negative bonusA the two variants are distinct and in 1..3. For example,
                // bonusA 0 gives 2 and 3, and bonusA 1 gives 3 and 1.
                spawnVariant(9, 196, 69, 2, (this.bonusA + 1) % 3 + 1);
                spawnVariant(9, 196, 138, 2, (this.bonusA + 2) % 3 + 1);
                break;

            default:
                break;
        }
    }

    /**
     * Moves every live sprite one step. Each type is a small state machine. When a threshold is
     * crossed, the position is snapped to it and the next state is set, so a path always passes
     * the same points.
     */
    private void updateSprites() {
        for (int i = 0; i < this.bulletType.length; i++) {
            // Sprites that leave the play area are released
            if ((bulletX[i] < -100) || (bulletX[i] > 276) || (bulletY[i] < -100) || (bulletY[i] > 208)) {
                bulletAlive[i] = false;
                bulletType[i] = 0;
            }
            if (!bulletAlive[i])
                continue;
            switch (bulletType[i]) {
                case 1:
                    // States run in order 3, 4, 5, 6, 7, 8, 9, each ending at its own clamp value.
                    // State 9 has no exit and only stops when the sprite leaves the play area.
                    switch (bulletState[i]) {
                        case 3:
                            bulletDx[i] = 0;
                            bulletDy[i] = 3;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 88) {
                                bulletX[i] = 88;
                                bulletState[i] = 4;
                            }
                            break;

                        case 4:
                            bulletDx[i] = -1;
                            bulletDy[i] = 2;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 83) {
                                bulletX[i] = 83;
                                bulletState[i] = 5;
                            }
                            break;

                        case 5:
                            bulletDx[i] = -2;
                            bulletDy[i] = 1;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 78) {
                                bulletX[i] = 78;
                                bulletState[i] = 6;
                            }
                            break;

                        case 6:
                            bulletDx[i] = 0;
                            bulletDy[i] = 3;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] -= this.bulletDy[i];
                            if (bulletY[i] >= 58) {
                                bulletY[i] = 58;
                                bulletState[i] = 7;
                            }
                            break;

                        case 7:
                            bulletDx[i] = -1;
                            bulletDy[i] = 2;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] -= this.bulletDy[i];
                            if (bulletY[i] >= 74) {
                                bulletY[i] = 74;
                                bulletState[i] = 8;
                            }
                            break;

                        case 8:
                            bulletDx[i] = -2;
                            bulletDy[i] = 1;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] -= this.bulletDy[i];
                            if (bulletY[i] >= 79) {
                                bulletY[i] = 79;
                                bulletState[i] = 9;
                            }
                            break;

                        case 9:
                            bulletDx[i] = -3;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] -= this.bulletDy[i];
                    }

                    break;

                case 2:
                    // Path is state 2, 1, 4, 7, 8. Speed drops from 3 to 2 to 1 as x reaches 88,
                    // 78, 73 and 71. State 8 then reverses at +3 until x passes 276 and the slot
                    // is released.
                    switch (bulletState[i]) {
                        case 1:
                            bulletDx[i] = -2;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 78) {
                                bulletX[i] = 78;
                                bulletState[i] = 4;
                            }
                            break;

                        case 2:
                            bulletDx[i] = -3;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 88) {
                                bulletX[i] = 88;
                                bulletState[i] = 1;
                            }
                            break;

                        case 4:
                            bulletDx[i] = -1;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 73) {
                                bulletX[i] = 73;
                                bulletState[i] = 7;
                            }
                            break;

                        case 7:
                            bulletDx[i] = -1;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 71) {
                                bulletX[i] = 71;
                                bulletState[i] = 8;
                            }
                            break;

                        case 8:
                            bulletDx[i] = 3;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                    }

                    break;

                case 3:
                    // Only state 2 moves vertically, 2 per call. The leftward drift of 1 every
                    // tenth tick applies in every state.
                    switch (bulletState[i]) {
                        case 2:
                            bulletDy[i] = 2;
                            bulletY[i] += this.bulletDy[i];
                    }

                    if (this.tickCount % 10 == 0)
                        this.bulletX[i] -= 1;
                    break;

                case 4:
                    // Moves in to x 180, then follows the player vertically
                    if ((bulletX[i] <= 180) && (bulletState[i] == 2)) {
                        bulletX[i] = 180;
                        // States 3, 4 and 0 only record the tracking direction. Once out of state
                        // 2, neither x branch applies, so x stays at 180.
                        if (bulletY[i] > this.playerY)
                            bulletState[i] = 3;
                        else if (bulletY[i] < this.playerY)
                            bulletState[i] = 4;
                    }
                    else if (bulletX[i] > 180) {
                        bulletDx[i] = -3;
                        bulletX[i] += this.bulletDx[i];
                    }
                    // Vertical tracking also runs during the approach. It moves 1 pixel on even
                    // ticks only, so it closes a 10 pixel gap in about 20 calls.
                    if ((bulletY[i] > this.playerY) && (this.tickCount % 2 == 0)) {
                        bulletState[i] = 3;
                        bulletY[i] -= 1;
                    }
                    if ((bulletY[i] < this.playerY) && (this.tickCount % 2 == 0)) {
                        bulletState[i] = 4;
                        bulletY[i] += 1;
                    }
                    if (bulletY[i] == this.playerY)
                        bulletState[i] = 0;
                    break;

                case 5:
                    bulletDx[i] = -3;
                    bulletX[i] += this.bulletDx[i];
                    break;

                case 6:
                    bulletDx[i] = -2;
                    bulletX[i] += this.bulletDx[i];
                    break;

                case 7:
                    switch (bulletState[i]) {
                        case 2:
                            bulletDx[i] = -1;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            break;

                        case 4:
                            bulletDx[i] = 0;
                            bulletDy[i] = -1;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletY[i] < 171) {
                                bulletY[i] = 171;
                                bulletState[i] = 8;
                            }
                            break;

                        case 6:
                            bulletDx[i] = 0;
                            bulletDy[i] = 1;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletY[i] > 37) {
                                bulletY[i] = 37;
                                bulletState[i] = 8;
                            }
                            break;

                        case 8:
                            bulletDx[i] = -2;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                    }

                    break;

                case 8:
                    // continue moves to the next slot, not just out of the switch. A type 8 sprite
                    // in any other state stands still.
                    if (bulletState[i] != 2)
                        continue;
                    // Holds still while its firing window is open
                    if ((this.bulletAge[i] <= 160) && (this.bulletAge[i] >= 85)) {
                        // The 85..160 age range covers all six type 8 shot ages in fireShots (85
                        // to 135), so every burst leaves from the same spot.
                        bulletDx[i] = 0;
                        bulletDy[i] = 0;
                    } else {
                        bulletDx[i] = -1;
                        bulletDy[i] = 0;
                    }
                    bulletX[i] += this.bulletDx[i];
                    bulletY[i] += this.bulletDy[i];
                    break;

                case 9:
                    // Same path and clamp points as type 2. It enters at 2 per call instead of 3
                    // and leaves at +2.
                    switch (bulletState[i]) {
                        case 1:
                            bulletDx[i] = -2;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 78) {
                                bulletX[i] = 78;
                                bulletState[i] = 4;
                            }
                            break;

                        case 2:
                            bulletDx[i] = -2;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 88) {
                                bulletX[i] = 88;
                                bulletState[i] = 1;
                            }
                            break;

                        case 4:
                            bulletDx[i] = -1;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 73) {
                                bulletX[i] = 73;
                                bulletState[i] = 7;
                            }
                            break;

                        case 7:
                            bulletDx[i] = -1;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                            if (bulletX[i] <= 71) {
                                bulletX[i] = 71;
                                bulletState[i] = 8;
                            }
                            break;

                        case 8:
                            bulletDx[i] = 2;
                            bulletDy[i] = 0;
                            bulletX[i] += this.bulletDx[i];
                            bulletY[i] += this.bulletDy[i];
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Ages every live sprite by one per call before deciding shots. Age is 0 at spawn, so the
     * first call sees 1, and each trigger age below fires on exactly one call.
     */
    private void fireShots() {
        for (int i = 0; i < this.bulletAlive.length; i++) {
            if (this.bulletAlive[i]) {
                this.bulletAge[i] += 1;
                switch (bulletType[i]) {
                    case 2:
                        // Fires a single aimed shot, on the 34th call only.
                        if (this.bulletAge[i] == 34) {
                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 26, this.bulletY[i], this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    case 4:
                        // With age at least 24 and a multiple of 20, the first volley is at 40,
                        // then 60, 80 and so on. Four shots use fixed directions and the fifth is
                        // aimed at the player.
                        if ((this.bulletAge[i] >= 24) && (this.bulletAge[i] % 20 == 0)) {
                            spawnEnemy(6, this.bulletX[i] - 30, this.bulletY[i] + 1, -40, -5);

                            spawnEnemy(6, this.bulletX[i] - 30, this.bulletY[i] + 11, -40, 5);

                            spawnEnemy(6, this.bulletX[i] - 30, this.bulletY[i] - 9, -20, -5);

                            spawnEnemy(6, this.bulletX[i] - 30, this.bulletY[i] + 21, -20, -5);

                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 30, this.bulletY[i] + 6, this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    case 5:
                        // Same timing as type 4: two fixed-direction shots at ages 40, 60, 80 and
                        // so on.
                        if ((this.bulletAge[i] >= 24) && (this.bulletAge[i] % 20 == 0)) {
                            spawnEnemy(5, this.bulletX[i] - 36, this.bulletY[i] - 20, -40, -15);

                            spawnEnemy(5, this.bulletX[i] - 19, this.bulletY[i] - 20, -40, 15);
                        }
                        break;

                    case 6:
                        // Volleys at ages 30, 45, 60 and so on. The first multiple of 15 at or
                        // above 24 is 30.
                        if ((this.bulletAge[i] >= 24) && (this.bulletAge[i] % 15 == 0)) {
                            // Three shots from one muzzle, aimed left of, below and right of the
                            // player. They spread instead of stacking.
                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX - 15, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 34, this.bulletY[i] - 23, this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX, this.playerY + 9, 4);

                            spawnEnemy(5, this.bulletX[i] - 34, this.bulletY[i] - 23, this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX + 15, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 34, this.bulletY[i] - 23, this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    case 7:
                        // There is no start delay in state 8. It fires at ages 20, 40 and so on,
                        // as long as it stays in that state.
                        if ((this.bulletState[i] == 8) && (this.bulletAge[i] % 20 == 0)) {
                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 16, this.bulletY[i], this.aimVector[0], this.aimVector[1]);
                        }

                        // In state 2 the same ages fire the three-way spread instead of a single
                        // shot.
                        if ((this.bulletState[i] == 2) && (this.bulletAge[i] % 20 == 0)) {
                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX - 15, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 16, this.bulletY[i], this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX, this.playerY + 9, 4);

                            spawnEnemy(5, this.bulletX[i] - 16, this.bulletY[i], this.aimVector[0], this.aimVector[1]);

                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX + 15, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 16, this.bulletY[i], this.aimVector[0], this.aimVector[1]);
                        }

                        break;

                    case 8:
                        // Two bursts of three, at 85/90/95 and 125/130/135. Each one aims at the
                        // player offset by -5, 0 and +5 in y. Both shots of a pair share one
                        // vector, so they fly parallel, 4 pixels apart.
                        if ((this.bulletAge[i] == 85) || (this.bulletAge[i] == 125)) {
                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX - 10, this.playerY - 5, 4);

                            spawnEnemy(5, this.bulletX[i] - 26, this.bulletY[i] - 2, this.aimVector[0], this.aimVector[1]);

                            spawnEnemy(5, this.bulletX[i] - 26, this.bulletY[i] + 2, this.aimVector[0], this.aimVector[1]);
                        } else if ((this.bulletAge[i] == 90) || (this.bulletAge[i] == 130)) {
                            // Only the middle pair aims from the muzzle x minus 26 rather than
                            // from the sprite's own x.
                            this.aimVector = computeVelocity(bulletX[i] - 26, bulletY[i], this.playerX - 10, this.playerY, 4);

                            spawnEnemy(5, this.bulletX[i] - 26, this.bulletY[i] - 2, this.aimVector[0], this.aimVector[1]);

                            spawnEnemy(5, this.bulletX[i] - 26, this.bulletY[i] + 2, this.aimVector[0], this.aimVector[1]);
                        } else {
                            // Any age outside the six burst ages fires nothing.
                            if ((this.bulletAge[i] != 95) && (this.bulletAge[i] != 135))
                                break;
                            this.aimVector = computeVelocity(bulletX[i], bulletY[i], this.playerX - 10, this.playerY + 5, 4);

                            spawnEnemy(5, this.bulletX[i] - 26, this.bulletY[i] - 2, this.aimVector[0], this.aimVector[1]);

                            spawnEnemy(5, this.bulletX[i] - 26, this.bulletY[i] + 2, this.aimVector[0], this.aimVector[1]);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
