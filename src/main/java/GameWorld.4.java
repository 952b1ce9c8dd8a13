import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameWorld extends Canvas implements Runnable {

   public final void run() {
      while(appRunning) {
         long frameStart = System.currentTimeMillis();
         Thread.yield();
         if(isRunning) {
            switch(state) {
            case 8:
               ++this.tickCount;
               // The background scrolls 1 px per frame and wraps after 241 frames (0 down to
               // -240).
               if(this.scrollX == -240) {
                  this.scrollX = 0;
               } else {
                  --this.scrollX;
               }

               this.updateAttacks();
               this.updatePlayerMove();
               // The script advances every 30 ticks; since each frame takes at least 30 ms, that
               // is at least 900 ms.
               if(this.tickCount % 30 == 0) {
                  this.advanceScript();
               }

               this.updateSprites();
               this.fireShots();
               this.moveEnemies();
               // bossObj is handed to localBoss only once and then set to null, so the same Boss
               // cannot be spawned twice. bossSpawned stays true after the boss is gone, which
               // keeps a later pass from spawning it again.
               if(this.isBossStage && this.localBoss == null && !this.stageCleared) {
                  if(!this.bossSpawned) {
                     this.localBoss = this.bossObj;
                     this.bossObj = null;
                  }

                  this.bossSpawned = true;
               }

               // The boss is removed 40 explosion frames after death.
               if(this.localBoss != null && this.localBoss.explosionFrame >= 40) {
                  this.localBoss = null;
               }

               if(this.isBossStage && this.localBoss != null) {
                  if(this.localBoss.burstCount > 0) {
                     --this.localBoss.burstCount;
                  }

                  this.localBoss.move();
                  // frameCounter advances only after the boss has entered, and it wraps to 0 after
                  // reaching attackRange. A cycle is attackRange + 1 frames, so any attack window
                  // starting beyond attackRange never fires.
                  if(this.localBoss.entered) {
                     if(this.localBoss.frameCounter == this.localBoss.attackRange) {
                        this.localBoss.frameCounter = 0;
                     } else {
                        ++this.localBoss.frameCounter;
                     }
                  }

                  // Attack windows are keyed to frameCounter ranges. World 1 skips frame 0 but
                  // world 4 includes it, world 2 fires only every 2nd or 3rd frame in its first
                  // two windows, and world 4 replays 11 and then 10.
                  switch(this.world) {
                  case 1:
                     if(this.localBoss.frameCounter > 0 && this.localBoss.frameCounter < 20) {
                        this.localBoss.drawAttack(0);
                     } else if(this.localBoss.frameCounter >= 60 && this.localBoss.frameCounter < 80) {
                        this.localBoss.drawAttack(1);
                     } else if(this.localBoss.frameCounter >= 100 && this.localBoss.frameCounter < 120) {
                        this.localBoss.drawAttack(2);
                     }
                     break;
                  case 2:
                     if(this.localBoss.frameCounter > 0 && this.localBoss.frameCounter < 40 && this.localBoss.frameCounter % 2 == 0) {
                        this.localBoss.drawAttack(3);
                     } else if(this.localBoss.frameCounter >= 60 && this.localBoss.frameCounter < 80 && this.localBoss.frameCounter % 3 == 0) {
                        this.localBoss.drawAttack(4);
                     } else if(this.localBoss.frameCounter >= 120 && this.localBoss.frameCounter < 180) {
                        this.localBoss.drawAttack(5);
                     }
                     break;
                  case 3:
                     if(this.localBoss.frameCounter > 0 && this.localBoss.frameCounter < 60) {
                        this.localBoss.drawAttack(6);
                     } else if(this.localBoss.frameCounter >= 80 && this.localBoss.frameCounter < 140) {
                        this.localBoss.drawAttack(7);
                     } else if(this.localBoss.frameCounter >= 150 && this.localBoss.frameCounter < 200) {
                        this.localBoss.drawAttack(8);
                     }
                     break;
                  case 4:
                     if(this.localBoss.frameCounter >= 0 && this.localBoss.frameCounter < 20) {
                        this.localBoss.drawAttack(9);
                     } else if(this.localBoss.frameCounter >= 40 && this.localBoss.frameCounter < 100) {
                        this.localBoss.drawAttack(10);
                     } else if(this.localBoss.frameCounter >= 120 && this.localBoss.frameCounter < 180) {
                        this.localBoss.drawAttack(11);
                     } else if(this.localBoss.frameCounter >= 200 && this.localBoss.frameCounter < 260) {
                        this.localBoss.drawAttack(11);
                     } else if(this.localBoss.frameCounter >= 280 && this.localBoss.frameCounter < 360) {
                        this.localBoss.drawAttack(10);
                     }
                  }

                  // Only a negative health kills the boss; health of exactly 0 does not.
                  if(this.localBoss.health < 0) {
                     this.localBoss.die();
                  }
               }

               // Extra patterns spawn only while the boss is not dying. For world 3, 70 == 1 gives
               // frame counts 1, 71, 141 and so on.
               if(this.isBossStage && this.localBoss != null && !this.localBoss.dying) {
                  switch(this.world) {
                  case 1:
                     if(this.localBoss.frameCounter == 100) {
                        this.spawnPattern(5);
                     }
                     break;
                  case 2:
                     if(this.localBoss.frameCounter == 100 || this.localBoss.frameCounter == 200) {
                        this.spawnPattern(6);
                     }
                     break;
                  case 3:
                     if(this.localBoss.frameCounter % 70 == 1) {
                        this.spawnPattern(9);
                     }
                  }
               }

               // Items move only on even ticks while itemStepTimer is at least 0. Each leg is 4
               // moves, and the directions run 1, 2, 3, 6, 9, 8, 7, 4 and back to 1, so the item
               // circles. A direction outside these values keeps the previous dx/dy and never
               // reloads the timer, so the item stops once the timer reaches -1.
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

                     this.itemX[i] += this.itemDX[i];
                     this.itemY[i] += this.itemDY[i];
                     // Moves happen only on even ticks, so this extra 1 px drop lands on every
                     // second move.
                     if(this.tickCount % 4 == 0) {
                        ++this.itemY[i];
                     }
                  }
               }

               for(int i = 0; i < this.itemActive.length; ++i) {
                  // The pickup box is 25 px either side horizontally and 20 px vertically.
                  if(this.playerAlive && this.itemActive[i] && Math.abs(this.playerX - this.itemX[i]) <= 25 && Math.abs(this.playerY - this.itemY[i]) <= 20) {
                     // picking up the current weapon type raises its level, another type switches to it
                     switch(this.itemType[i]) {
                     // Type 0 raises the level whatever the weapon. Types 1 to 3 raise it only for
                     // the matching weapon and otherwise switch weapon while keeping the level. At
                     // level 4 a pickup scores 1000 instead.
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

                     this.highlightTimer = 30;
                     this.itemActive[i] = false;
                  }

                  // This bound is checked after the pickup test, so an item collected this frame
                  // is simply cleared again.
                  if(this.itemY[i] >= 218) {
                     this.itemActive[i] = false;
                  }
               }

               for(int i = 0; i < 20; ++i) {
                  // Enemy types 0, 2, 3 and 7 never kill on contact. The box is centred 10 px up
                  // and left of the player and widened by 15 px on each axis beyond half the enemy
                  // size.
                  if(this.enemyType[i] != 0 && this.enemyType[i] != 3 && this.enemyType[i] != 7 && this.enemyType[i] != 2 && this.enemyActive[i] && this.playerAlive && Math.abs(this.enemyX[i] - (this.playerX - 10)) <= this.enemyWidth[i] / 2 + 15 && Math.abs(this.enemyY[i] - (this.playerY - 10)) <= this.enemyHeight[i] / 2 + 15) {
                     this.handleDeath();
                  }
               }

               // Contact with a live boss kills when both centre distances are within 27 px.
               if(this.localBoss != null && this.localBoss.alive && this.playerAlive && Math.abs(this.localBoss.centerX - this.playerX) <= 27 && Math.abs(this.localBoss.centerY - this.playerY) <= 27) {
                  this.handleDeath();
               }

               // clearDelay counts down to 0. Worlds below 4 then get a bonus tally and state 12;
               // world 4 and above go to state 13.
               if(this.stageCleared) {
                  if(this.clearDelay > 0) {
                     --this.clearDelay;
                  }

                  if(this.clearDelay == 0) {
                     if(this.world < 4) {
                        this.levelBonus = this.randomInRange(100, 200);
                        this.itemScore += this.randomInRange(0, 50);
                        // For example, with initialLives 4 and lives 2 this is 200 - 40 -
                        // randomInRange(0, 40).
                        this.lifeBonus = initialLives * 50 - lives * 20 - this.randomInRange(0, 40);
                        this.extraBonus = 0;
                        this.stageTotal = this.itemScore + this.levelBonus + this.lifeBonus;
                        // highScore is static and grows by a tenth of the stage total with integer
                        // division, so 347 adds 34.
                        highScore += this.stageTotal / 10;
                        this.changeState(12);
                     } else {
                        this.changeState(13);
                     }

                     // Releasing bgImg here lets loadStageImage load the next world's image,
                     // because it returns early while an image is cached.
                     bgImg = null;
                  }
               }
               break;
            case 10:
               if(this.stateTimer > 0) {
                  --this.stateTimer;
               }
               break;
            // The loading state lasts at least 60 frames. Only the first successful loadStageImage
            // call does any work, and a failed load is tried again on every frame up to 59.
            case 14:
               ++this.loadState;
               if(this.loadState > 0 && this.loadState <= 59) {
                  this.loadStageImage();
               }

               if(this.loadState > 59) {
                  for(int i = 0; i < this.loadingImages.length; ++i) {
                     this.loadingImages[i] = null;
                  }

                  this.resetLevel();
                  this.changeState(8);
               }
               break;
            // This state only scrolls and moves the player, with no enemies, items or collisions.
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
            case 176:
               ++this.idleTicks;
               if(this.idleTicks >= 80) {
                  this.changeState(254);
               }
               break;
            // The sleeps in these phases add to the frame time, so the logo runs slower than
            // normal frames.
            case 228:
               ++this.drawSpecialCtr;
               if(this.drawSpecialCtr >= 3) {
                  this.drawSpecialCtr = 0;
               }

               try {
                  Thread.sleep(100L);
               } catch (Exception ignored) {
                  ;
               }

               switch(this.logoFrame) {
               case 0:
                  ++this.logoCounter;
                  if(this.logoTimer >= 5) {
                     this.logoCounter = 0L;
                     this.logoTimer = 0;
                     this.logoFrame = 1;
                     this.drawSpecialCtr = 0;
                  } else {
                     try {
                        ++this.logoTimer;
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
               case 1:
                  ++this.logoCounter;
                  if(this.logoCounter >= 10L) {
                     this.logoCounter = 0L;
                     this.logoFrame = 2;
                  }
                  break;
               case 2:
                  this.logoPosX += 6;
                  // The slide stops at 208 minus the height of logoImages[9] minus 60, so that
                  // image must be loaded before this state.
                  if(this.logoPosX >= 208 - this.logoImages[9].getHeight() - 60) {
                     this.logoPosX = 208 - this.logoImages[9].getHeight() - 60;
                     this.logoFrame = 3;
                  }

                  try {
                     Thread.sleep(100L);
                  } catch (Exception ignored) {
                     ;
                  }
                  break;
               case 3:
                  ++this.logoAnimIndex;
                  if(this.logoAnimIndex >= 3) {
                     this.logoAnimIndex = 3;
                     this.logoFrame = 4;
                  }
                  break;
               case 4:
                  this.logoPosY += 3;
                  if(this.logoPosY >= 0) {
                     this.logoPosY = 0;
                     this.introFinished = true;
                  }
               }
               break;
            case 254:
               this.introFinished = true;
            }
         }

         // serviceRepaints blocks until painting finishes, so the 30 ms pacing below includes
         // paint time.
         this.repaint();
         this.serviceRepaints();
         long frameEnd;
         // Short frames are padded to 30 ms. Longer frames are not made up, so the game slows down
         // rather than skipping updates.
         if((frameEnd = System.currentTimeMillis()) - frameStart < 30L) {
            try {
               Thread.sleep(30L - (frameEnd - frameStart));
            } catch (Exception ignored) {
               ;
            }
         }
      }

      // This is reached only after appRunning is cleared.
      try {
         this.midlet.destroyApp(false);
         this.midlet.notifyDestroyed();
      } catch (Exception ignored) {
         ;
      }

   }

   private void clearKeys() {
      this.key_top = false;
      this.key_down = false;
      this.key_left = false;
      this.key_right = false;
   }

   /**
    * lastState is saved only when not already paused, so repeated hides never overwrite it with
    * 1230. Keys are cleared so a key held during the hide does not stay pressed.
    */
   protected final void hideNotify() {
      if(soundEnabled) {
         stopMusic();
      }

      if(isRunning && state != 1230) {
         this.lastState = state;
         state = 1230;
      }

      this.keyBuf = 8888;
      this.clearKeys();
   }

   public final void showNotify() {
   }

   /**
    * This does nothing while bgImg is set, so the stage image must be released before the next
    * stage starts. If loading fails, bgImg stays null and a later call tries again.
    */
   private void loadStageImage() {
      try {
         if (bgImg != null) {
            return;
         }

         if (this.world != 0) {
            bgImg = Image.createImage(new StringBuffer().append("/stage").append(this.world).append(".png").toString());
         } else {
            bgImg = Image.createImage("/stage1.png");
         }
      } catch (Exception ignored) {
         // Failed to load stage image
      }
   }

   /**
    * The weapon always starts as type 0 at initialWeaponLevel.
    */
   private void startGame() {
      this.gameStarted = true;
      this.scrollX = 0;
      this.world = this.startWorld;
      this.score = 0;
      lives = initialLives;
      bombs = initialBombs;
      this.weaponType = 0;
      this.weaponLevel = initialWeaponLevel;
      this.stageCleared = false;
      this.resetLevel();
   }

   /**
    * The player starts 20 px off the left edge. The Boss is created only when none is cached, and
    * the loop bounds must match the array sizes.
    */
   private void resetLevel() {
      this.stageCleared = false;
      isRunning = true;
      this.playerAlive = true;
      this.playerX = -20;
      this.playerY = 104;
      this.key_top = false;
      this.key_down = false;
      this.key_left = false;
      this.key_right = false;
      this.explosionFrame = 0;
      this.highlightTimer = 60;
      this.invincibleTimer = 20;
      this.warningActive = false;
      this.bossTimer = 0;
      this.isBossStage = false;
      this.bossSpawned = false;
      this.localBoss = null;
      if (this.bossObj == null) {
         this.bossObj = new Boss(this);
      }

      for (int i = 0; i < 30; ++i) {
         this.shotActive[i] = false;
      }

      for (int i = 0; i < 20; ++i) {
         this.enemyActive[i] = false;
         this.enemyType[i] = 0;
         this.enemyPhase[i] = 99;
         this.enemyTimer[i] = 99;
      }

      for (int i = 0; i < 100; ++i) {
         this.bulletActive[i] = false;
      }

      for (int i = 0; i < 10; ++i) {
         this.itemActive[i] = false;
      }
   }

   /**
    * Dropping bossObj makes the next resetLevel build a new Boss.
    */
   private void releaseAssets() {
      this.bossObj = null;
      bgImg = null;
   }

   /**
    * The respawn restores bombs and invincibility but places the player at x 20, unlike the -20
    * used by resetLevel.
    */
   private void updateAttacks() {
      // respawn after the death explosion while lives remain
      if (!playerAlive && explosionFrame >= 40 && lives > 0) {
         playerAlive = true;
         explosionFrame = 0;
         bombs = initialBombs;
         highlightTimer = 60;
         invincibleTimer = 20;
         playerX = 20;
         playerY = 104;
      }

      if(this.invincibleTimer > 0) {
         --this.invincibleTimer;
      }

      if(this.highlightTimer > 0) {
         --this.highlightTimer;
      }

      // The weapon fires once attackTimer goes negative. A reset to 5 gives one volley every 6
      // frames, and the laser's reset to 1 gives one every 2 frames.
      --this.attackTimer;
      if(this.attackTimer < 0) {
         fire:
         switch(this.weaponType) {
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
            // Level 5 fires nothing but still resets the cooldown.
            default:
               // other levels neither fire nor reset the cooldown
               break fire;
            }

            this.attackTimer = 5;
            break;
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
         case 2:
            // The length runs from the player to a fixed edge. For example, playerX 40 gives 176 -
            // 40 + 40 = 176.
            this.laserLength = 176 - this.playerX + 40;
            this.attackTimer = 1;
         }
      }

      if(this.flashTimer > 0) {
         --this.flashTimer;
      }

      // Every slot moves whether or not it is active, and shotPower.length is used as the slot
      // count.
      for(int i = 0; i < this.shotPower.length; ++i) {
         if(this.shotType[i] == 3) {
            // While comboTimer stays at 0, 0 % 8 == 0 holds, so type-3 shots reverse dy on every
            // frame.
            if(this.comboTimer % 8 == 0) {
               this.shotDY[i] = -this.shotDY[i];
            }
         }

         this.shotX[i] += this.shotDX[i];
         this.shotY[i] += this.shotDY[i];
      }

      // bombCharge is pinned at 1 while bombs are full. One bomb is added when bombCharge / 40
      // exceeds 15; for example, 640 / 40 = 16.
      if(bombs == initialBombs) {
         this.bombCharge = 1;
      }

      if(this.bombCharge / 40 > 15) {
         ++bombs;
         this.bombCharge = 1;
      }

      // Once comboTimer is above 0 it keeps counting up; at 0 it stays 0.
      if(this.comboTimer > 0) {
         ++this.comboTimer;
      }
   }

    private String cmslink = "http://portal.example/cms/go/jpgd";
    /**
     * Uses the MIDP constants FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
     */
    private final Font font = Font.getFont(64, 0, 8);
    private GameMidlet midlet;
    private Boss bossObj;
    private Boss localBoss;
    private boolean isRunning = true;
    private int state = 0;
    private int tickCount = 0;
    private int clearDelay = 0;
    private int menuCursor = 0;
    private int selectedItem = -1;
    private Image[] loadingImages = new Image[2];
    private int loadingProgress;
    private boolean loadingDone;
    private int textOffset;
    private int textLine;
    /**
     * These statics outlive any one GameWorld instance.
     */
    private static int highScore = 0;
    private static int initialLives = 4;
    private static int initialBombs = 4;
    private static int initialWeaponType = 0;
    private static int initialWeaponLevel = 1;
    private int cursorX;
    private int cursorY;
    private int cursorTimer;
    private static Image bgImg;
    private int comboTimer;
    private int playerX;
    private int playerY;
    private boolean playerAlive;
    private int explosionFrame;
    private int invincibleTimer;
    private static int lives;
    private static int bombs;
    private int bombCharge;
    private int score;
    private int highlightTimer;
    private int weaponType;
    private int weaponLevel;
    private int[] shotPower;
    private int[] shotX;
    private int[] shotY;
    private int[] shotDX;
    private int[] shotDY;
    private boolean[] shotActive;
    private int[] shotType;
    private int attackTimer;
    private int flashTimer;
    private int laserLength;
    private int scrollX;
    private boolean key_top;
    private boolean key_down;
    private boolean key_left;
    private boolean key_right;
    private boolean[] enemyActive;
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyTimer;
    private int[] enemyPhase;
    private boolean[] bulletActive;
    private boolean[] itemActive;
    private int[] itemType;
    private int[] itemX;
    private int[] itemY;
    private int[] itemDirection;
    private int[] itemDX;
    private int[] itemDY;
    private int[] itemStepTimer;
    private int loadState;
    private int world;
    private int startWorld;
    private boolean warningActive;
    private int bossTimer;
    private boolean isBossStage;
    private boolean bossSpawned;
    private boolean stageCleared;
    /**
     * Clearing this ends the run loop, which then destroys the midlet.
     */
    static boolean appRunning = true;
    private int stateTimer;
    private boolean gameStarted;
    private boolean soundEnabled;
    private int lastState;
    private int drawSpecialCtr;
    private int logoPosX;
    private int logoAnimIndex;
    private int logoPosY;
    private boolean introFinished;
    private int keyBuf;
    private int idleTicks;
    private int logoFrame;
    private int logoTimer;
    private long logoCounter;
    private int levelBonus;
    private int itemScore;
    private int lifeBonus;
    private int stageTotal;
    private int extraBonus;
    private Image[] logoImages;

}
