import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * This is the game canvas, and its key handling is driven by the integer state. -1 to -4 are
 * paired with keys 2, 8, 4 and 6 as up, down, left and right, and -5 selects. Across screens, -6
 * confirms and -7 goes back.
 */
public final class GameWorld extends Canvas implements Runnable {
	/**
	 * This address is opened with platformRequest just before exiting from states 225 and 229.
	 */
	private String serverUrl = "http://portal.example/gamecms/go/jpgd";
	private GameMidlet midlet;
	
	
	private boolean running = true;

	private int state = 0;
	@SuppressWarnings("unused")
	private int tickCount = 0; 

	private int countdown = 0;
	private int pauseTimer = 0;
	private int fireCooldown;
	private int bulletCount;
	
	private Image background2;  
	private boolean backPressed;
	private boolean musicOn;
	private int level;
	private String[] entries;
	private boolean armed;
	private boolean purchaseOk;
	
	private boolean hasNet;

	
	/**
	 * These statics outlive any single GameWorld, so shop purchases and progress carry over while
	 * the application runs.
	 */
	private static int savedStage = 0;
	private static int baseStatA = 4;
	private static int baseStatB = 4;
	private static int mode = 0;
	private static int difficulty = 1;
	private int cursorA;
	private int cursorB;
	
	private int ammoA;
	private int ammoB;
	private int ammoC;
	private int ammoD;
	private int ammoE;
	
	private int animFrame3;
		
		private static Image playerImage2;
		
	private int playerX;
	private int playerY;
	private static int lives;
	private static int bombCount;
	private int bonusA;
	private int weaponLevel;
	
	
	private boolean upPressed;
	private boolean downPressed;
	private boolean leftPressed;
	private boolean rightPressed;
	private int fadeTimer;
	private int loadState;
	private int zoomLimit;
	static boolean alive = true;
	
	private boolean gameStarted;
	
	private Image backgroundImage;
	private boolean demoMode;
	private boolean demoRunning;
	private int lastScreen;

	// last key code received by keyPressed
	private int keyCode;
	private String channelCodeA;
	private String channelCodeB;
	
	private String channelCodeC;
	private String channelCodeD;
	
	private int serverId;
	private String contactUrl;
	
	private String activationText;
	private String statusText;
	
	/**
	 * There are five pause-menu labels, and their order must match the menuCursor cases in state
	 * 116.
	 */
	private static String[] menuLabels = {
		"\u8fd4\u56de\u6e38\u620f",
		"\u4fdd\u5b58\u6e38\u620f",
		"\u6e38\u620f\u5e2e\u52a9",
		"\u6e38\u620f\u8bbe\u7f6e",
		"\u56de\u4e3b\u83dc\u5355"
	};
	
	private int menuCursor;
	private int listCursor;
	private int confirmCursor;
	
	
	private boolean blinkedOnce;
	private int pressCount;
	private int animTick;
	
	private int cameraZoom;
	private static boolean confirmVisible = false;
	private boolean hasSaveData;
	@SuppressWarnings("unused")
	private int magnetTimer;
	private boolean roundOver;
	@SuppressWarnings("unused")
	private boolean battleStart;
	
	private static final  StringBuffer inputText = new  StringBuffer("");
	private static int cursorCol = 0;
	private static int cursorRow = 0;
	
	private String charTable;
	private int musicVolume;
	private int saveX;
	private int pageOffset;
	private int languageIndex;
	private int savedStatA;
	private int savedStatB;
	
	private boolean flagE;
	@SuppressWarnings("unused")
	private boolean exitRequested;
	
	
	
	protected final void keyPressed(int keyCode) {
		
		// State 1230 swallows the key. Any press returns to lastScreen without recording keyCode,
		// and restarts music when demoRunning is set.
		if(state == 1230){
			state = lastScreen;//back to previous screen
			
			if (demoRunning){
				playMusic();
				return;
			}

			return;
		}
			this.keyCode = keyCode;
			
			// In state 1 a key skips the fade to its next boundary. A value below 100 jumps to
			// 100, and one between 100 and 200 jumps to 200. Exactly 100, or 200 and above, are
			// left unchanged.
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
		
				case 2:
					switch (keyCode) {
					case -6: case -5: case Canvas.KEY_NUM5:
						switch (level) {
						case 0: {
							if (ActivationListener.activated){
								changeState(232);
								// 8888 matches none of the key codes handled in this method, so
								// the stored key no longer equals the one that caused the change.
								this.keyCode = 8888;
								clearKeys();

								break;
							}
							
							InfoScreen timerScreen3 = new InfoScreen(midlet, midlet.mc,
									this.channelCodeA, this.channelCodeB,this.channelCodeC, this.channelCodeD,
									this.serverId, this.contactUrl, this.activationText,this.statusText);

							timerScreen3.setListener(new ActivationListener());
							Display.getDisplay(midlet).setCurrent(timerScreen3);

							break;
						}
							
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
						// level selects one of five main-menu entries, 0 to 4, and wraps at both
						// ends.
						level = (++level > 4) ? 0 : level;
						break;
					case -1:
						level = (--level < 0) ? 4 : level;
						break;
					default: 
						break;
						}
					break;
					
				case 3:
					switch (keyCode) {
					case -7: 
						changeState(2);
						break;
					default:
						break;
					}
					break;
					
				case 8:
					switch (keyCode) {
						
						// -7 leaves the game only when no lives remain; otherwise it is ignored.
						case -7: if (lives == 0)
						{
							gameStarted = false;
							changeState(2);
						}
					break;
					
						case -6:
							if (lives == 0) {
							
								// Continuing after losing all lives refills lives and bombs from
								// the base stats raised in the shop.
								lives = baseStatA;
								bombCount = baseStatB;
								randomInRange(0,2);
								gameStarted = true;

								changeState(14);
							} else {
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

				case 12:
					switch (keyCode) {
					case -6:
						// zoomLimit counts stages up to 4. Once it reaches 4, state 13 is entered
						// instead of another stage.
						if (zoomLimit < 4) {
							zoomLimit = zoomLimit + 1;
							cameraZoom += 1;
							loadState = 0;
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
				case 13:
					switch (keyCode) {
					case -6:
						if (backgroundImage	== null)
						backgroundImage =	null;
							
						changeState(2);
						
						gameStarted = false;
						break;
					default:
						break;
					}
					break;
				
				case 20:
					break;

               case 21:
				switch (keyCode) {
				case -7:
					// Back with nothing pending leaves the shop, to state 8 during a game or to
					// the main menu otherwise. With an item half-selected, it only cancels the
					// item and stays in state 21.
					if (ammoA == 0 && ammoB == 0 && ammoC == 0 &&
							ammoD == 0 && ammoE == 0) {

						armed = false;
						ammoA = 0;
						ammoB = 0;
						ammoC = 0;
						ammoE=0;	
						ammoD = 0;

						if (gameStarted) {
							changeState(8);
						} else {
							changeState(2);
						}
						break;
						}
					
					armed = false;
					ammoA = 0;
					ammoB = 0;
					ammoC = 0;
					ammoE = 0;
					ammoD = 0;

					changeState(21);
					
					break;
				case -6:
				case -5: 
					// Each entry keeps its own press counter. Spending happens only when
					// savedStage covers the cost, so savedStage never drops below zero here.
					// Entries 0 to 2 cost 20, entry 3 costs 30 and entry 4 costs 50.
					switch (listCursor) {
					case 0:
						// Entry 0 needs two presses. The first arms it so left and right can pick
						// cursorA (0 or 1), and the second buys that choice. A third press wraps
						// the counter to 0. With savedStage at 45, a purchase leaves 25.
						ammoA += 1;
						if (ammoA > 2)   
							ammoA = 0;
						hasNet = false;
						if (ammoA > 0) {
							armed = true;
							if (ammoA >= 2)
								if (savedStage - 20 >= 0) {
									armed = false;
									purchaseOk = true;
									savedStage -= 20;
									animFrame3 = cursorA;
									playerImage2	= null;
								} else {
									armed = false;
									purchaseOk = false;
								}
						}
						break;

					case 1:
						// Entry 1 buys on every other press and has no upper limit on baseStatA.
						ammoB += 1;
						if (ammoB > 1)
							ammoB = 0;
						if (ammoB == 1) {
							hasNet = false;
							if (savedStage - 20 >= 0) {
								savedStage -= 20;
								baseStatA += 1;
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
						// baseStatB is capped at 7. At the cap, a press sets hasNet instead of
						// spending.
						if (baseStatB < 7) {
							ammoC += 1;
							if (ammoC > 1)
								ammoC = 0;
							if (ammoC == 1) {
								hasNet = false;

								if (savedStage - 20 >= 0) {
									savedStage -= 20;
									baseStatB += 1;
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
						ammoC += 1;
						if (ammoC > 1)
							ammoC = 0;
						if (ammoC == 1) {
							baseStatB = 7;
							hasNet = true;
							armed = false;
						}
						break;						
						
						case 3:
							ammoD += 1;
							if (ammoD > 2)
								ammoD = 0;
							hasNet = false;
							
							// Entry 3 works like entry 0 but chooses cursorB from 0 to 2 before
							// buying.
							if (ammoD > 0) {
								armed = true;
								if (ammoD >= 2)
									if (savedStage - 30 >= 0) {
										savedStage -= 30;
										mode = cursorB;
										bonusA = cursorB;
										armed = false;
										purchaseOk = true;
									} else {
										armed = false;
										purchaseOk = false;
									}
							}
							break;
						
						case 4:
							// difficulty is capped at 3. At the cap, hasNet is set and nothing is
							// spent. Every other press leaves hasNet false.
							if (difficulty >= 3) {
								ammoE += 1;
						
								if (ammoE > 1)
									ammoE = 0;
								if (ammoE == 1) {
									difficulty = 3;
									hasNet = true;
									armed = false;
									purchaseOk = false;

								}
								break;
							}
						
							ammoE += 1;
							if (ammoE > 1)
								ammoE = 0;
						
							if (ammoE == 1) {
								hasNet = false;
								
								if (savedStage - 50 >= 0) {
									
									savedStage -= 50;
									difficulty += 1;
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

				case -4:
					
					if (ammoD == 1) {
						cursorB = (++cursorB > 2) ? 0 : cursorB;
						
					}
					if (ammoA == 1) {
						cursorA = (++cursorA > 1) ? 0 : cursorA;
						break;
					}
					break;
				case -3:
				
					if (ammoD == 1) {
						cursorB = (--cursorB < 0) ? 2 : cursorB;
						
					}
					if (ammoA == 1) {
						cursorA = (--cursorA < 0) ? 1 : cursorA;
					break;
					}
					break;
				case -2:
					
					// Moving the list cursor drops any half-finished selection.
					armed = false;
					ammoA = 0;
					ammoB = 0;
					ammoC = 0;
					ammoE=0;
					ammoD = 0;
					
					// listCursor clamps instead of wrapping. entries must be non-null while in
					// state 21.
					listCursor = (++listCursor > (entries.length - 1)) ? (entries.length - 1) : listCursor;
					break;
				case -1:
					
					armed = false;
					ammoA = 0;
					ammoB = 0;
					ammoC = 0;
					ammoE=0;
					ammoD = 0;
					
					listCursor = (--listCursor < 0) ? 0 : listCursor;
					break;
				default:
					break;
				}
				break;

			case 22:
				switch (keyCode) {
				case -7:
					changeState(2);
					break;
				case -6:
					if (hasSaveData) {
						// cameraZoom picks the starting stage from 1 to 4. Stage 1 calls
						// releaseAssets and startGame; stages 2 to 4 skip both and set zoomLimit
						// to the chosen stage.
						switch (cameraZoom) {
						case 1:
							releaseAssets();
							startGame();
							loadState = 0;
							lives = baseStatA;
							bombCount = baseStatB;
							randomInRange(0,2);
							changeState(14);
							System.gc();
							break;
						case 2:
							lives = baseStatA;
							bombCount = baseStatB;
							zoomLimit = 2;
							loadState = 0;
							randomInRange(0,2);
							changeState(14);
							break;
						case 3:
							lives = baseStatA;
							bombCount = baseStatB;
							zoomLimit = 3;
							loadState = 0;
							randomInRange(0,2);
							changeState(14);
							break;
						case 4:
							lives = baseStatA;
							bombCount = baseStatB;
							zoomLimit = 4;
							loadState = 0;
							randomInRange(0,2);
							changeState(14);
							break;
						default:
							break;
						}
						break;
					}
					if (confirmVisible) {
						zoomLimit = 0;
						lives = baseStatA;
						bombCount = baseStatB;
						bonusA = mode;
						weaponLevel = difficulty;
						playerX = 88;
						playerY = 228;
						battleStart = false;
						tickCount = 0;
						roundOver = false;
						bonusA = 0;
						weaponLevel = 1;
						magnetTimer = 0;
						changeState(23);
						prepareStage();
						changeState(23);
					}
					break;
				case -5:
					// three presses set confirmVisible
					if (!confirmVisible) {
						pressCount++;
					}
					if (pressCount >= 3) {
						// The counter is held at 3. confirmVisible is static, so it persists into
						// later instances of this class.
						pressCount = 3;
						confirmVisible = true;
					}
					break;
				case -2:
					if (hasSaveData) {
						// cameraZoom stays between 1 and zoomLimit. For example, with zoomLimit 3,
						// pressing up at 3 keeps 3.
						cameraZoom = (--cameraZoom <= 0) ? 1 : cameraZoom;
						animTick = 0;
					}
					break;
				case -1:
					if (hasSaveData) {
						cameraZoom = (++cameraZoom > zoomLimit) ? zoomLimit : cameraZoom;
						animTick = 0;
					}
					break;
				default:
					break;
				}
				break;

			case 23:
				switch (keyCode) {
				case -6:
					if (hasSaveData) {
						// Leaving needs two presses of -6. backPressed is not cleared here.
						if (backPressed) {
							changeState(22);
							break;
						}
						backPressed = true;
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
				case -4:
					// Columns run 0 to 6 and wrap at both ends on every row.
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
				case -2:
					// Rows run 0 to 3 and wrap at both ends.
					if (cursorRow == 3) {
						cursorRow = 0;
						break;
					}
					if (cursorRow == 2 && cursorCol > 6) {
						cursorCol = 6;
					}
					cursorRow++;
					break;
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
				
				// These are state values, not key codes. In states 48 and 53, any key uses a bomb
				// while running.
				case 48: case 53:
					if(running) useBomb(); 
					break;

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
			
			case 116:
				switch (keyCode) {
				case -6:case -5:
				case Canvas.KEY_NUM5:
					// Cases 0 to 4 follow the order of menuLabels: 0 resumes state 8, 1 saves, 2
					// opens state 10, 3 opens state 227 and 4 opens state 103.
					switch(menuCursor){
					case 0:
							changeState(8);
							this.keyCode = 8888;
							break;

					case 1:
						clearKeys(); 
						
						// This is set before writing, so the last flag in this saved record is
						// always true. State 232 offers to continue only while musicOn is true.
						musicOn	= true;
						
						// save progress to the "LD" record store
						try {
							RecordStore rs = RecordStore.openRecordStore("LD", true);
							ByteArrayOutputStream bs = new ByteArrayOutputStream();
							DataOutputStream ds = new DataOutputStream(bs);
							
							// DataOutputStream.write(int) keeps only the low 8 bits, so each of
							// these seven values is stored modulo 256; a savedStage of 300 would
							// be saved as 44. The record is always 10 bytes: seven single bytes,
							// then three booleans.
							ds.write(savedStage);
							ds.write(weaponLevel);						
							ds.write(bonusA);
							ds.write(cameraZoom);
							ds.write(zoomLimit);
							ds.write(lives);
							ds.write(bombCount);
							
							ds.writeBoolean(hasSaveData);

							ds.writeBoolean(confirmVisible);
							
							ds.writeBoolean(musicOn);
							
							byte[] header = bs.toByteArray();

							// Record ID 1 is overwritten when the store already holds a record.
							// Otherwise the first record is added.
							if (rs.getNumRecords() > 0)
								rs.setRecord(1, header, 0, header.length);
							else
								rs.addRecord(header, 0, header.length);

							bs.close();
							rs.closeRecordStore();
							
						} catch (Exception e) {
							// A failure to open or write the store is only logged, and the menu
							// still moves to state 234.
							System.out.println("Can't save Role RMS");
						}
						
						changeState(234);
						break;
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
				case -2:case Canvas.KEY_NUM8:
					// The cursor wraps over all menuLabels entries, and the held-direction flag
					// from this key is cleared.
					menuCursor = (++menuCursor > (menuLabels.length - 1)) ? 0 : menuCursor;
					
					downPressed = false;
						break;
				case -1:case Canvas.KEY_NUM2:
					menuCursor =  (--menuCursor < 0) ? (menuLabels.length - 1) : menuCursor;
					
					upPressed = false;
						break;
				default:
					break;
				}
				break;
				

			case 118:
				switch (keyCode) {
				case -7:
					changeState(228);
					break;
				case -6:
					demoMode = true; 
					if (demoMode) {
						demoRunning = true;
						playMusic();
					} else {
						demoRunning = false;
						stopMusic();
					}
					
					changeState(228);
					break;
				default:
					break;
				}
				break;

			case 225:
				switch (keyCode) {
				case -6:
					
					try {
					// serverUrl is opened first, and the exit still proceeds if the request
					// throws. alive is cleared before destroyApp, and shutdown exceptions are
					// ignored.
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
					if(background2	!= null)
						background2	= null;
					changeState(2);
					this.keyCode = 8888;
					break;
				}
				break;

			case 226:
				switch(keyCode) {
				case -6:
						if(gameStarted) {
							if(background2	!= null)
								background2	= null;
							changeState(116);
							} else {
							if(background2	!= null)
								background2	= null;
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
				
			case 227:
				switch(keyCode) {
				case -6:
					demoMode = true;
					// demoMode is set just above, so this branch always plays music. -6 here turns
					// music on and -7 turns it off.
					if (demoMode) {
						demoMode = true;
						demoRunning = true;
						playMusic();
					} else {
						demoRunning = false;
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
					demoMode = false;
					if (demoMode) {
						demoRunning = true;
						playMusic();
					} else {
						demoRunning = false;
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
			
			case 228:
				// Keys are ignored until blinkedOnce is set.
				if (blinkedOnce){
				changeState(2);
				}
				break;
			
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
			
			case 232:
				switch(keyCode) {
				
				case -7:
					changeState(2);
					break;
				case  -6:case -5:
				// confirmCursor 0 starts a new game. 1 continues, but only while musicOn is true.
				if(0==confirmCursor){
					// new game: reset the saved record
					try {
						savedStage = 0;
						musicVolume = 1;
						saveX = 0;
						languageIndex = 0;
						pageOffset = 0;
						savedStatA = baseStatA;
						savedStatB = baseStatB;
						flagE = false;
						exitRequested = false;
						musicOn = false;
						
						// This writes the same 10-byte layout as the pause-menu save: seven single
						// bytes, then three booleans, with the two middle flags false.
						RecordStore rs = RecordStore.openRecordStore("LD", true);
						ByteArrayOutputStream bs = new ByteArrayOutputStream();
						DataOutputStream ds = new DataOutputStream(bs);
						ds.write(savedStage);
						ds.write(musicVolume);
						ds.write(saveX);
						ds.write(languageIndex);
						ds.write(pageOffset);
						ds.write(savedStatA);
						ds.write(savedStatB);
						ds.writeBoolean(false);
						ds.writeBoolean(false);
						ds.writeBoolean(musicOn);
						
						byte[] header = bs.toByteArray();

						if (rs.getNumRecords() > 0)
							rs.setRecord(1, header, 0, header.length);
						else
							rs.addRecord(header, 0, header.length);

						bs.close();
						rs.closeRecordStore();
						
					} catch (Exception e) {
						System.out.println("Can't save Role RMS");
					}	
					
					releaseAssets();
					startGame();					
					loadState = 0;
					lives = baseStatA;
					bombCount = baseStatB;
					randomInRange(0,2);
					changeState(14);
					System.gc();
					break;
					}
			// continue a saved game
			if((1==confirmCursor)&&(musicOn)){
				changeState(14);
					gameStarted = true;
				}
			
			break;
				case -1:
					if(0 < confirmCursor){
					--confirmCursor;
					break;
					}
					
					// confirmCursor holds only 0 or 1. Up from 0 and down from 1 wrap to the other
					// value.
					confirmCursor = 1;
					break;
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

			case 254:
				if (blinkedOnce){
				changeState(2);
				}
				break;

			default:
				break;
			}				
					
	}
	
}
