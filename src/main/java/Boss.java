/*
 * Models one stage boss: its position, health, movement, bullet patterns, drawing and death. The
 * stage number read from GameWorld picks the start values, the sprite and the patrol path. move
 * slides the boss in from the right and then patrols; reaching the patrol area sets entered, and
 * takeDamage counts hits only after that. fireAttack turns attackFrame and the current health
 * fraction into calls to game.spawnBullet. die hands score and the explosion to the game exactly
 * once, and draw and drawExplosion render the living sprite and then the blast. The
 * package-visible fields are shared with GameWorld; this class zeroes attackFrame and
 * explosionFrame at construction and otherwise only reads them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Boss 
{

	/**
	 * Centre of the boss in screen pixels. All four stages start it at 256, to the right of the
	 * 176-pixel-wide clip, so the boss begins off screen and move pulls it in.
	 */
	int centerX;
	
	int centerY;
	
	/**
	 * Applied to centerX by move only on every third tick once the boss has entered. Stages 1 and
	 * 3 start at 0, and move sets it when the patrol turning points are reached.
	 */
	private int velocityX;
	
	private int velocityY;
	
	/**
	 * Lowered by takeDamage. fireAttack compares it with fractions of maxHealth to switch between
	 * the stronger and weaker variants of a pattern.
	 */
	int health;
	
	/**
	 * Fixed at construction and used only as the base for health thresholds. For stage 4,
	 * maxHealth / 2 is 13000, maxHealth / 3 is 8666, and (maxHealth / 3) << 1 is 17332.
	 */
	private int maxHealth;
	
	/**
	 * Points handed to game.addScore the first time die runs.
	 */
	private int scoreValue;
	
	/**
	 * True from construction until die. While true, draw shows the sprite, move runs, fireAttack
	 * fires and takeDamage applies.
	 */
	boolean alive;
	
	/**
	 * Set by move once centerX has reached 185; until then takeDamage ignores every hit.
	 */
	boolean entered;
	
	/**
	 * Latch that keeps the one-time work in die from repeating on later calls.
	 */
	boolean dying;
	
	/**
	 * Stays null if the image fails to load, because the constructor swallows the exception.
	 */
	private Image sprite;
	
	/**
	 * Explosion progress, which this class only reads. From 1 to 19 draw still shows the sprite,
	 * below 20 drawExplosion draws sparks, from 20 it draws rings, and at 39 die marks the stage
	 * cleared.
	 */
	int explosionFrame;
	
	/**
	 * Pattern clock that fireAttack matches against fixed windows and moduli to decide which
	 * frames spawn bullets.
	 */
	int attackFrame;
	
	/**
	 * Length of the attack cycle for each stage, set in the constructor: 140, 200, 210 or 372 for
	 * stages 1 to 4.
	 */
	int attackCycleEnd;
	
	/**
	 * Sprite size taken from GameWorld's per-stage tables; draw subtracts half of it to turn the
	 * centre into a top-left corner.
	 */
	private int spriteWidth;
	
	private int spriteHeight;
	
	/**
	 * Zeroed here and set to 8 by attack pattern 6; it is not counted down anywhere in this class.
	 */
	int burstTimer;
	
	/**
	 * Shared world the boss works through: stage number, tick, random source, direction tables,
	 * aim vector, bullet spawning, score and stage-clear state.
	 */
	private final GameWorld game;
	
	/**
	 * Builds a living boss that has not yet entered and has no explosion or attack progress, then
	 * loads the stage values, the sprite size and the image.
	 */
	Boss( final GameWorld game )
	{
		this.game = game;
		
		alive = true;
		entered = false;
		dying = false;
		explosionFrame = 0;
		attackFrame = 0;
		burstTimer = 0;
		
		// The stage number picks the start point, health, score and attack cycle. Any stage
		// outside 1 to 4 leaves all of these at 0.
		switch( game.getStage() )
		{
			case 1 :
				
				centerX = 256;
				centerY = 104;
				
				health = 5000;
				maxHealth = 5000;
				
				scoreValue = 10000;
				
				attackCycleEnd = 140;			
				
			break;
			
			case 2 :
				
				centerX = 256;
				centerY = 104;
				
				// Stages 2 and 4 start moving diagonally up-left (-1, 1). Stages 1 and 3 keep
				// velocityY at 0, so they only ever move horizontally.
				velocityX = -1;
				velocityY = 1;
				
				health = 8200;
				maxHealth = 8200;
				
				scoreValue = 20000;
				
				attackCycleEnd = 200;
			
			break;
			
			case 3 :
				
				centerX = 256;
				centerY = 104;
								
				health = 12000;
				maxHealth = 12000;
				
				scoreValue = 30000;
				
				attackCycleEnd = 210;
			
			break;
			
			case 4 :
			
				centerX = 256;
				centerY = 104;
								
				velocityX = -1;
				velocityY = 1;
				
				health = 26000;
				maxHealth = 26000;
				
				scoreValue = 40000;
				
				attackCycleEnd = 372;
			
			break;
			
			default :
			break;
		}
		
		// The tables are indexed by the raw stage number, so each needs an entry at that index;
		// stage 4 reads index 4.
		spriteWidth = GameWorld.spriteWidths( game )[ game.getStage() ];
		
		spriteHeight = GameWorld.spriteHeights( game )[ game.getStage() ];
		
		// The path is built from the stage number, so stage 2 loads "/stage2/boss_2.png". A
		// failure leaves sprite null and construction carries on.
		try
		{
			sprite = 
				Image.createImage(
					"/stage" + game.getStage()
						+ "/boss_" + game.getStage() + ".png"
				);
		} 
		catch( final Exception e )
		{			
		}
		
	}
	
	protected final void draw( final Graphics g )
	{
		
		// Resets the clip to the full 176 by 208 area so earlier clipping cannot hide the boss; it
		// is reset again on exit for whatever draws next.
		g.setClip( 0, 0, 176, 208 );
		
		// The anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so each x and y below is a
		// top-left corner. That corner is the centre minus half the sprite size plus a per-stage
		// nudge. For example, a 60-pixel-wide stage 1 sprite at centerX 185 has its left edge at
		// 185 - 30 - 20 = 135.
		if( alive )
		{
			switch( game.getStage() )
			{
				case 1 :
					
					g.drawImage(
						sprite,
						centerX - ( spriteWidth / 2 ) - 20,
						centerY - ( spriteHeight / 2 ) + 10,
						20
					);
					
				break;
				
				// Stage 2 is drawn exactly centred with no nudge. Stages 2, 3 and 4 then call
				// game.onBossDrawn, and stage 1 does not.
				case 2 :
					
					g.drawImage( 
						sprite, 
						centerX - ( spriteWidth / 2 ),
						centerY - ( spriteHeight / 2 ),
						20
					);
					
					game.onBossDrawn();
					
				break;
				
				case 3 :
					
					g.drawImage( 
						sprite, 
						centerX - ( spriteWidth / 2 ) - 20,
						centerY - ( spriteHeight / 2 ) + 20,
						20
					);
					
					game.onBossDrawn();
				
				break;
				
				case 4 :
				
					g.drawImage( 
						sprite, 
						centerX - ( spriteWidth / 2 ) - 20,
						centerY - ( spriteHeight / 2 ),
						20
					);
					
					game.onBossDrawn();
				
				break;
				
				default :
				break;
			}		
		}
		else
		{
			// After death the sprite stays visible only for explosionFrame 1 to 19, using the same
			// per-stage nudges as the living boss. Frame 0 and frames from 20 on draw nothing
			// here, and onBossDrawn is not called.
			if( explosionFrame > 0 && explosionFrame < 20 )
			{
				if( game.getStage() == 2 )
				{
					g.drawImage( 
						sprite, 
						centerX - ( spriteWidth / 2 ),
						centerY - ( spriteHeight / 2 ),
						20
					);
				}
				// Stage 1 keeps its extra 10 pixels down and stage 4 gets none, matching the
				// living offsets.
				if( game.getStage() == 1 || game.getStage() == 4 )
				{
					g.drawImage( 
						sprite, 
						centerX - ( spriteWidth / 2 ) - 20,
						centerY - ( spriteHeight / 2 ) + ( game.getStage() == 1 ? 10 : 0 ),
						20
					);
				}
				if( game.getStage() == 3 )
				{
					g.drawImage( 
						sprite, 
						centerX - ( spriteWidth / 2 ) - 20,
						centerY - ( spriteHeight / 2 )+ 20,
						20
					);
				}
			}
		}
		
		g.setClip( 0, 0, 176, 208 );
		
	}
	
	/**
	 * Below frame 20, three sparks share one animation frame: 20 px up-left, 20 px up-right and at
	 * the centre. From frame 20 the drawing switches to eight rings.
	 */
	protected final void drawExplosion( final Graphics g )
	{
		if( explosionFrame < 20 )
		{
			GameWorld.drawExplosionSpark(
				g, explosionFrame, centerX - 20, centerY - 20
			);
			GameWorld.drawExplosionSpark(
				g, explosionFrame, centerX + 20, centerY - 20
			);			
			GameWorld.drawExplosionSpark(
				g, explosionFrame, centerX, centerY
			);
		}
		else
		{
			// Rings sit on a 3 by 3 grid around the centre, with the centre cell left empty,
			// spaced 2 pixels per frame past 20. At explosionFrame 25 the offset is 5 and the
			// rings are 10 px out; at 39 they are 38 px out.
			final int explosionFrameOffset = explosionFrame - 20;
			
			GameWorld.drawExplosionRing(
				g, 
				explosionFrameOffset,  
				centerX - ( explosionFrameOffset << 1 ), 
				centerY - ( explosionFrameOffset << 1 )
			);
			GameWorld.drawExplosionRing(
				g, 
				explosionFrameOffset,
				centerX,
				centerY - ( explosionFrameOffset << 1 )
			);
			GameWorld.drawExplosionRing(
				g, 
				explosionFrameOffset, 
				centerX + ( explosionFrameOffset << 1 ),
				centerY - ( explosionFrameOffset << 1 )
			);
			GameWorld.drawExplosionRing(
				g, 
				explosionFrameOffset,
				centerX - ( explosionFrameOffset << 1 ),
				centerY
			);
			GameWorld.drawExplosionRing(
				g, 
				explosionFrameOffset,
				centerX + ( explosionFrameOffset << 1 ),
				centerY
			);	
			GameWorld.drawExplosionRing(
				g,  
				explosionFrameOffset,
				centerX - ( explosionFrameOffset << 1 ),
				centerY + ( explosionFrameOffset << 1 )
			);
			GameWorld.drawExplosionRing(
				g, 
				explosionFrameOffset,
				centerX,
				centerY + ( explosionFrameOffset << 1 )
			);
			GameWorld.drawExplosionRing(
				g, 
				explosionFrameOffset,
				centerX + ( explosionFrameOffset << 1 ),
				centerY + ( explosionFrameOffset << 1 )
			);
		}
		
	}
	
	protected final void move()
	{		
		// Does nothing once the boss is dead, so a dying boss stays where it was hit.
		if( alive )
		{
			// Entry phase: one pixel left on every call, with no tick gating, returning before any
			// patrol logic. Starting from 256 it takes 71 calls to reach 185.
			if( centerX > 185 )
			{
				centerX--;
				
				return;
			}
			
			// Setting entered here on every later call is harmless; it only ever goes from false
			// to true.
			if( centerX <= 185 )
			{
				entered = true;
				
				switch( game.getStage() )
				{
					case 1 :
						
						// The turning points are matched with ==, so steps must land on them
						// exactly. Moving right by 2 from 165 passes 167, 169 and so on up to 185,
						// because the gap of 20 is even.
						if( centerX == 185 )
						{
							velocityX = - 1;
						} 
						if( centerX == 165 )
						{
							velocityX = 2;
						}
						
					break;
					
					case 2 :
						
						// Stages 2 and 4 bounce vertically between 40 and 165 and horizontally
						// between 165 and 185. The y checks use >= and <=, so a value past a bound
						// still turns the boss back.
						if( centerY >= 165 )
						{
							velocityY = -1;
						}
						if( centerY <= 40 )
						{
							velocityY = 1;
						}
						
						if( centerX == 185 )
						{
							velocityX = -1;
						}
						if( centerX == 165 )
						{
							velocityX = 1;
						}
						
					break;
					
					case 3 :
						
						// Stage 3 turns left at 145 and right at 155; stepping +2 from 145 lands
						// exactly on 155, because the gap of 10 is even.
						if( centerX == 145 )
						{
							velocityX = -1;
						}
						if( centerX == 155 )
						{
							velocityX = 2;
						}
						
					break;
					
					case 4 :
						
						if( centerY >= 165 )
						{
							velocityY = -1;
						}
						if( centerY <= 40 )
						{
							velocityY = 1;
						}
						
						if( centerX == 185 )
						{
							velocityX = -1;
						}
						if( centerX == 165 )
						{
							velocityX = 1;
						}
						
					break;
					
					default :
					break;
				}
				
				// Velocities are applied only on ticks divisible by 3, so a patrol moves at a
				// third of the entry speed. The turning checks run every call, which is harmless
				// because the position does not change between steps. For example, stage 2 climbs
				// the 125 px from 40 to 165 in 375 ticks.
				if( game.getTick() % 3 == 0 )
				{
					centerX += velocityX;
					centerY += velocityY;					
				}
			}
		}
		
	}
	
	/**
	 * attackType selects the pattern, and attackFrame, which GameWorld advances, decides which frames fire.
	 * Nothing fires once the boss is dead. Most patterns place their muzzle relative to the
	 * centre, for example 56 px left and 20 px down.
	 */
	protected final void fireAttack( final int attackType )
	{
		
		// In every pattern the last two spawnBullet arguments act as a horizontal and vertical
		// component pair, built from constants or from the burst direction tables.
		if( alive == false )
		{
			return;
		}
		
		// attackType values outside 0 to 11 match no case and fire nothing.
		switch( attackType )
		{
			case 0 :
			{
				// Every 4 frames this alternates a five-bullet fan with vertical parts -16 to 16
				// in steps of 8, and a four-bullet fan at -12, -4, 4 and 12 that fills the gaps.
				// The staggered x offsets bend the five-bullet fan.
				if( attackFrame % 8 == 4 )
				{
					game.spawnBullet(
						5, centerX - 5 - 56, centerY + 20, -30, -16
					);
					
					game.spawnBullet(
						5, centerX - 3 - 56, centerY + 20, -30, -8
					);
					
					game.spawnBullet(
						5, centerX - 1 - 56, centerY + 20, -30, 0
					);
					
					game.spawnBullet(
						5, centerX - 3 - 56, centerY + 20, -30, 8
					);
					
					game.spawnBullet(
						5, centerX - 5 - 56, centerY + 20, -30, 16
					);
				}
				else if( attackFrame % 8 == 0 )
				{
					game.spawnBullet(
						5, centerX - 4 - 56, centerY + 20, -30, -12
					);
					
					game.spawnBullet(
						5, centerX - 2 - 56, centerY + 20, -30, -4
					);
					
					game.spawnBullet(
						5, centerX - 2 - 56, centerY + 20, -30, 4
					);
					
					game.spawnBullet(
						5, centerX - 4 - 56, centerY + 20, -30, 12
					);
				}
			}
			break;
			
			case 1 :
			{
				// Every 5 frames: on multiples of 10, three bullets at muzzle heights +10, +20 and
				// +30 with vertical parts -10, 0 and 10; on frames ending in 5, two bullets at +15
				// and +25 heading up and down.
				if( attackFrame % 10 == 0 )
				{
					game.spawnBullet(
						1, centerX - 56, centerY + 20, -70, 0
					);
					
					game.spawnBullet(
						1, centerX - 56, centerY - 10 + 20, -70, -10
					);
					
					game.spawnBullet(
						1, centerX - 56, centerY + 10 + 20, -70, 10
					);
				}
				else if( attackFrame % 10 == 5 )
				{
					game.spawnBullet(
						1, centerX - 56, centerY - 5 + 20, -70, -10
					);
					
					game.spawnBullet(
						1, centerX - 56, centerY + 5 + 20, -70, 10
					);
				}				
			}
			break;
			
			case 2 :
			{
				// While health is at least half, frames 100 to 105 each fire eight bullets whose
				// directions rotate with frameOffset. At offset 3 the first bullet gets (60, -30)
				// and the fifth gets (60 - 21, -60 - 21) = (39, -81).
				if( health >= maxHealth / 2 )
				{
					if( 
						attackFrame >= 100 
							&& 
						attackFrame < 106 
					)
					{
						final int frameOffset = attackFrame - 100;
						
						game.spawnBullet(
							1, 
							centerX - 56, 
							centerY + 20, 
							60, 
							- 10 * frameOffset
						);
						game.spawnBullet(
							1, centerX - 56, centerY + 20, -60, 10 * frameOffset
						);
	
						game.spawnBullet(
							1, centerX - 56, centerY + 20, 
							- 10 * frameOffset, -60
						);
						game.spawnBullet(
							1, centerX - 56, centerY + 20, 
							10 * frameOffset, 60
						);
						
						game.spawnBullet(
							1, centerX - 56, centerY + 20,
							60 - ( frameOffset * 7 ), 
							-60 - ( frameOffset * 7 )
						);
	
						game.spawnBullet(
							1, centerX - 56, centerY + 20,
							-60 - ( frameOffset * 7 ), 
							-60 + ( frameOffset * 7 )
						);
	
						game.spawnBullet(
							1, centerX - 56, centerY + 20, 
							60 + ( frameOffset * 7 ), 
							60 - ( frameOffset * 7 )
						);
						
						game.spawnBullet(
							1, centerX - 56, centerY + 20, 
							-60 + ( frameOffset * 7 ), 
							60 + ( frameOffset * 7 )
						);
					}
				}
				else
				{
					// Below half health, each frame from 100 to 119 fires three bullets in random
					// directions from three muzzle points, each table component scaled by 3.
					if( 
						attackFrame >= 100 
							&& 
						attackFrame < 120
					)
					{
						// Math.abs of nextInt() % 16 gives 0 to 15. Adding 16 gives indexes 16 to
						// 31, so the burst step tables need 32 entries.
						int startAngle =
							Math.abs( game.getRandom().nextInt() % 16 ) + 16;
						game.spawnBullet(
							0,
							centerX - 12 - 56, 
							centerY - 12 + 20, 
							game.getBurstDx()[ startAngle ] * 3, 
							game.getBurstDy()[ startAngle ] * 3
						);
						
						startAngle =
							Math.abs( game.getRandom().nextInt() % 16 ) + 16;
						game.spawnBullet(
							0,
							centerX - 6 - 56, 
							centerY + 20, 
							game.getBurstDx()[ startAngle ] * 3, 
							game.getBurstDy()[ startAngle ] * 3
						);
						
						startAngle =
							Math.abs( game.getRandom().nextInt() % 16 ) + 16;
						game.spawnBullet(
							0,
							centerX - 12 - 56, 
							centerY + 12 + 20, 
							game.getBurstDx()[ startAngle ] * 3, 
							game.getBurstDy()[ startAngle ] * 3
						);
					}					
				}
			}
			break;
			
			case 3 :
			{
				int angleOffset = 0;
				
				// angleOffset counts 0 to 9 twice, over frames 0 to 19 and 20 to 39, and stays 0
				// from frame 40 on. At attackFrame 7 it is 3, so the table index is (3 << 1) + 16
				// = 22.
				if( attackFrame >= 0 && attackFrame < 20 )
				{
					angleOffset = attackFrame >> 1;
				}
				else if( attackFrame >= 20 && attackFrame < 40 )
				{
					angleOffset = ( attackFrame - 20 ) >> 1;
				}
				
				// This pattern fires on every call. Unary minus binds tighter than <<, so the
				// second bullet gets (-dx) * 4, mirroring the first horizontally. Below half
				// health the scale rises from 4 to 6.
				if( health >= maxHealth / 2 )
				{
					game.spawnBullet( 
						5, 
						centerX + 10, 
						centerY + 10, 
						game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] << 2, 
						game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] << 2
					);
					
					game.spawnBullet( 
						5, 
						centerX + 10, 
						centerY + 10, 
						- game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] << 2, 
						game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] << 2
					);
				}
				else
				{
					game.spawnBullet( 
						5, 
						centerX + 10, 
						centerY + 10, 
						game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] * 6, 
						game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] * 6
					);
					
					game.spawnBullet( 
						5, 
						centerX + 10, 
						centerY + 10, 
						- game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] * 6, 
						game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] * 6
					);
					
					game.spawnBullet( 
						5, 
						centerX + 10, 
						centerY + 10, 
						game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] * 6, 
						game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] * 6
					);
					
					game.spawnBullet( 
						5, 
						centerX + 10, 
						centerY + 10, 
						- game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] * 6, 
						game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] * 6
					);
				}
			}
			break;
			
			case 4 :
			{
				// Six angles (table indexes 18 to 28 in steps of 2) fire from two muzzles 14 px
				// above and below, with the lower one mirrored horizontally, for 12 bullets. With
				// health at least half this happens every 6 frames; below half it happens every
				// call.
				if( health >= maxHealth / 2 )
				{
					if( attackFrame % 6 == 0 )
					{			
						for( 
							int angleOffset = 2; 
							angleOffset <= 12; 
							angleOffset += 2 
						)
						{
							game.spawnBullet( 
								0, 
								centerX - 40, 
								centerY - 14, 
								game.getBurstDx()[ angleOffset + 16 ] * 6, 
								game.getBurstDy()[ angleOffset + 16 ] * 6
							);
							
							game.spawnBullet( 
								0, 
								centerX - 40, 
								centerY + 14, 
								- game.getBurstDx()[ angleOffset + 16 ] * 6, 
								game.getBurstDy()[ angleOffset + 16 ] * 6
							);	
						}
					}
				}
				else
				{
					for( 
						int angleOffset = 2; 
						angleOffset <= 12; 
						angleOffset += 2 
					)
					{
						game.spawnBullet( 
							0, 
							centerX - 40, 
							centerY - 14, 
							game.getBurstDx()[ angleOffset + 16 ] * 6, 
							game.getBurstDy()[ angleOffset + 16 ] * 6
						);
						
						game.spawnBullet( 
							0, 
							centerX - 40, 
							centerY + 14, 
							- game.getBurstDx()[ angleOffset + 16 ] * 6, 
							game.getBurstDy()[ angleOffset + 16 ] * 6
						);	
					}
				}
			}
			break;
			
			case 5 :
			{
				if( health >= maxHealth / 2 )
				{
					// Frames 130 to 169 fire a three-bullet fan whose aim follows frameOffset % 9.
					// Phases 0, 4 and 8 point straight ahead, 1 to 3 tilt up with 2 the highest,
					// and 5 to 7 tilt down with 6 the lowest. At attackFrame 141 the offset is 11,
					// which is phase 2, the highest fan.
					if( 
						attackFrame >= 130 
							&& 
						attackFrame < 170 
					)
					{
						final int frameOffset = attackFrame - 130;
						
						switch( frameOffset % 9 )
						{
							case 0 :
							case 4 :
							case 8 :
							{
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 90, 
									- 20
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									-100, 
									0
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 90, 
									20
								);
							}
							break;
							
							case 1 :
							case 3 :
							{
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 80, 
									- 40
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 90, 
									- 20
								);
								game.spawnBullet(
									5, 
									centerX + 10,
									centerY + 10, 
									-100, 
									0
								);
							}							
							break;
							
							case 2 :
							{
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 70, 
									- 60
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 80, 
									- 40
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 90, 
									- 20
								);
							}
							break;
							
							case 5 :
							case 7 :
							{
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 80, 
									40
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 90, 
									20
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									-100, 
									0
								);
							}
							break;
							
							case 6 :
							{
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 70, 
									60
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 80, 
									40
								);
								game.spawnBullet(
									5, 
									centerX + 10, 
									centerY + 10, 
									- 90, 
									20
								);
							}
							break;
						}
					}
				}
				else
				{
					// attackFrame % 32 walks the whole table, indexes 0 to 31, one step per
					// frame.
					final int angleOffset = 
						attackFrame % 32;
					
					// Spins a mirrored pair through all 32 directions, scaled by 4.
					game.spawnBullet(
						1, 
						centerX + 10, 
						centerY + 10, 
						game.getBurstDx()[ angleOffset ] << 2, 
						game.getBurstDy()[ angleOffset ] << 2
					);
					
					game.spawnBullet(
						1, 
						centerX + 10, 
						centerY + 10, 
						- game.getBurstDx()[ angleOffset ] << 2,
						game.getBurstDy()[ angleOffset ] << 2
					);
				}
			}
			break;
			
			case 6 :
			{
				// Three volleys, at frames 15, 35 and 55. Each is one kind-7 bullet straight left
				// plus nine angles from two muzzles 32 px above and below, both aimed the same
				// way, for 19 bullets.
				if( 
					attackFrame == 15
						||
					attackFrame == 35
						||
					attackFrame == 55
				)
				{
					// burstTimer is set to 8 on frames 15, 35 and 55 only.
					burstTimer = 8;
					
					game.spawnBullet(
						7, 
						centerX, 
						centerY, 
						-40, 
						0
					);
					
					for( int angleOffset = 0; angleOffset < 9; angleOffset++ )
					{
						game.spawnBullet( 
							5, 
							centerX, 
							centerY - 32, 
							game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] * 6
						);
						
						game.spawnBullet( 
							5, 
							centerX, 
							centerY + 32, 
							game.getBurstDx()[ ( angleOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()[ ( angleOffset << 1 ) + 16 ] * 6
						);
					}		
				}
			}
			break;
			
			case 7 :
			{
				// Four six-frame windows starting at 80, 90, 100 and 110, each firing eight
				// rotating bullets per frame. Windows 80 and 100 rotate one way and 90 and 110 the
				// other. At frame 83 the first four bullets are (60, 30), (-60, -30), (-30, 60)
				// and (30, -60).
				if( 
					attackFrame >= 80 
						&& 
					attackFrame < 86
				)
				{
					final int frameOffset = attackFrame - 80;
					
					game.spawnBullet(
						1, centerX, centerY, 
						60, 
						10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, 
						-60, 
						- 10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, 
						- 10 * frameOffset, 
						60
					);
					game.spawnBullet(
						1, centerX, centerY, 
						10 * frameOffset, 
						-60
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						60 - ( frameOffset * 7 ), 
						60 + ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY,
						-60 - ( frameOffset * 7 ), 
						60 - ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY, 
						60 + ( frameOffset * 7 ), 
						-60 + ( frameOffset * 7 )
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						-60 + ( frameOffset * 7 ), 
						-60 - ( frameOffset * 7 )
					);
				}
				else if( 
					attackFrame >= 90 
						&& 
					attackFrame < 96
				)
				{
					final int frameOffset = attackFrame - 90;
					
					game.spawnBullet(
						1, centerX, centerY, 
						60, 
						- 10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, 
						-60, 
						10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, 
						- 10 * frameOffset, 
						-60
					);
					game.spawnBullet(
						1, centerX, centerY, 
						10 * frameOffset, 
						60
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						60 - ( frameOffset * 7 ), 
						-60 - ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY,
						-60 - ( frameOffset * 7 ), 
						-60 + ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY, 
						60 + ( frameOffset * 7 ), 
						60 - ( frameOffset * 7 )
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						-60 + ( frameOffset * 7 ), 
						60 + ( frameOffset * 7 )
					);
				}
				else if( 
					attackFrame >= 100 
						&& 
					attackFrame < 106
				)
				{
					final int frameOffset = attackFrame - 100;
					
					game.spawnBullet(
						1, centerX, centerY, 
						60, 
						10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, -60, -10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, 
						- 10 * frameOffset, 
						60
					);
					game.spawnBullet(
						1, centerX, centerY, 
						10 * frameOffset, 
						-60
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						60 - ( frameOffset * 7 ), 
						60 + ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY,
						-60 - ( frameOffset * 7 ), 
						60 - ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY, 
						60 + ( frameOffset * 7 ), 
						-60 + ( frameOffset * 7 )
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						-60 + ( frameOffset * 7 ), 
						-60 - ( frameOffset * 7 )
					);
				}
				else if( 
					attackFrame >= 110 
						&& 
					attackFrame < 116
				)
				{
					final int frameOffset = attackFrame - 110;
					
					game.spawnBullet(
						1, centerX, centerY, 
						60, 
						- 10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, 
						-60, 
						10 * frameOffset
					);
					game.spawnBullet(
						1, centerX, centerY, 
						- 10 * frameOffset, 
						-60
					);
					game.spawnBullet(
						1, centerX, centerY, 
						10 * frameOffset, 
						60
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						60 - ( frameOffset * 7 ), 
						-60 - ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY,
						-60 - ( frameOffset * 7 ), 
						-60 + ( frameOffset * 7 )
					);
	
					game.spawnBullet(
						1, centerX, centerY, 
						60 + ( frameOffset * 7 ), 
						60 - ( frameOffset * 7 )
					);
					
					game.spawnBullet(
						1, centerX, centerY, 
						-60 + ( frameOffset * 7 ), 
						60 + ( frameOffset * 7 )
					);
				}
			}
			break;
			
			case 8 :
			{
				// Frames 150 to 189 form four 10-frame windows that step even table indexes 16 to
				// 34. Alternate windows flip the horizontal sign, so the sweep swings back and
				// forth: one bullet per frame at or above half health, and two below half.
				if( health >= maxHealth / 2 )
				{
					if( 
						attackFrame >= 150 
							&& 
						attackFrame < 160 
					)
					{
						final int frameOffset = attackFrame - 150;

						game.spawnBullet(
							1, centerX, centerY, 
							- game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
	
					if( 
						attackFrame >= 160
							&& 
						attackFrame < 170 
					)
					{
						final int frameOffset = attackFrame - 160;
	
						game.spawnBullet(
							1, centerX, centerY, 
							game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
	
					if( 
						attackFrame >= 170
							&& 
						attackFrame < 180 
					)
					{
						final int frameOffset = attackFrame - 170;
	
						game.spawnBullet(
							1, centerX, centerY, 
							- game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
	
					if( 
						attackFrame >= 180
							&& 
						attackFrame < 190 
					)
					{
						final int frameOffset = attackFrame - 180;
	
						game.spawnBullet(
							1, centerX, centerY, 
							game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
				}
				else
				{
					if( 
						attackFrame >= 150 
							&& 
						attackFrame < 160 
					)
					{
						// Below half health the two muzzles sit 25 px up-left and 25 px down-left,
						// and within each window one of them is mirrored relative to the other.
						final int frameOffset = attackFrame - 150;

						game.spawnBullet(
							1, centerX - 25, centerY - 25, 
							- game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
						
						game.spawnBullet(
							1, centerX - 25, centerY + 25, 
							game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
	
					if( 
						attackFrame >= 160
							&& 
						attackFrame < 170 
					)
					{
						final int frameOffset = attackFrame - 160;
	
						game.spawnBullet(
							1, centerX - 25, centerY - 25, 
							game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
						
						game.spawnBullet(
							1, centerX - 25, centerY + 25, 
							- game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
	
					if( 
						attackFrame >= 170
							&& 
						attackFrame < 180 
					)
					{
						final int frameOffset = attackFrame - 170;
	
						game.spawnBullet(
							1, centerX - 25, centerY - 25, 
							- game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
						
						game.spawnBullet(
							1, centerX - 25, centerY + 25, 
							game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
	
					if( 
						attackFrame >= 180
							&& 
						attackFrame < 190 
					)
					{
						final int frameOffset = attackFrame - 180;
	
						game.spawnBullet(
							1, centerX - 25, centerY - 25, 
							game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
						
						game.spawnBullet(
							1, centerX - 25, centerY + 25, 
							- game.getBurstDx()
								[ ( frameOffset << 1 ) + 16 ] * 6, 
							game.getBurstDy()
								[ ( frameOffset << 1 ) + 16 ] * 6
						);
					}
				}
			}
			break;
			
			case 9 :
			{
				// Every call fires three kind-6 bullets, each in its own random direction from
				// indexes 16 to 31, scaled by 8.
				int startAngle = 
					Math.abs( game.getRandom().nextInt() % 16 ) + 16;
				game.spawnBullet(
					6,
					centerX - 20, 
					centerY, 
					game.getBurstDx()[ startAngle ] << 3, 
					game.getBurstDy()[ startAngle ] << 3
				);
				
				startAngle =
					Math.abs( game.getRandom().nextInt() % 16 ) + 16;
				game.spawnBullet(
					6,
					centerX - 20, 
					centerY, 
					game.getBurstDx()[ startAngle ] << 3, 
					game.getBurstDy()[ startAngle ] << 3
				);
				
				startAngle =
					Math.abs( game.getRandom().nextInt() % 16 ) + 16;
				game.spawnBullet(
					6,
					centerX - 20, 
					centerY, 
					game.getBurstDx()[ startAngle ] << 3, 
					game.getBurstDy()[ startAngle ] << 3
				);
			}
			break;
			
			case 10 :
			{
				// Health is split into thirds. Java evaluates / before <<, so this threshold and
				// the one below are both (maxHealth / 3) * 2. A health exactly equal to maxHealth
				// / 3 meets both the middle test (>=) and the last test (<=), so both of those
				// blocks fire.
				if( health >= ( maxHealth / 3 ) << 1 )
				{
					int startAngle =
						Math.abs( game.getRandom().nextInt() % 16 ) + 16;
					game.spawnBullet(
						5,
						centerX - 20, 
						centerY, 
						game.getBurstDx()[ startAngle ] << 2, 
						game.getBurstDy()[ startAngle ] << 2
					);
					
					// Each entry is 0 to 5 only inside the six-frame windows starting at 40, 70,
					// 120 and 150. Even i (40 and 120) and odd i (70 and 150) rotate the
					// eight-bullet ring in opposite directions.
					int[ ] frameOffsets = 
						{ 
							attackFrame - 40,
							attackFrame - 70, 
							attackFrame - 120, 
							attackFrame - 150
						};
					
					for( int i = 0; i < 4; i++ )
					{
						if( 
							frameOffsets[ i ] < 6
								&& 
							frameOffsets[ i ] >= 0 
						)
						{
							if( i % 2 == 0 )
							{
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									60, 
									10 * frameOffsets[ i ]
								);
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									-60, 
									- 10 * frameOffsets[ i ]
								);
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									- 10 * frameOffsets[ i ], 
									60
								);
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									10 * frameOffsets[ i ], 
									-60
								);
								
								game.spawnBullet(
									1, centerX - 20, centerY, 
									60 - ( frameOffsets[ i ] * 7 ), 
									60 + ( frameOffsets[ i ] * 7 )
								);
				
								game.spawnBullet(
									1, centerX - 20, centerY,
									-60 - ( frameOffsets[ i ] * 7 ), 
									60 - ( frameOffsets[ i ] * 7 )
								);
				
								game.spawnBullet(
									1, centerX - 20, centerY, 
									60 + ( frameOffsets[ i ] * 7 ), 
									-60 + ( frameOffsets[ i ] * 7 )
								);
								
								game.spawnBullet(
									1, centerX - 20, centerY, 
									-60 + ( frameOffsets[ i ] * 7 ), 
									-60 - ( frameOffsets[ i ] * 7 )
								);
							}
							else
							{
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									60, 
									- 10 * frameOffsets[ i ]
								);
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									-60, 
									10 * frameOffsets[ i ]
								);
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									- 10 * frameOffsets[ i ], 
									-60
								);
								game.spawnBullet(
									1, 
									centerX - 20, 
									centerY, 
									10 * frameOffsets[ i ], 
									60
								);
								
								game.spawnBullet(
									1, centerX - 20, centerY, 
									60 - ( frameOffsets[ i ] * 7 ), 
									-60 - ( frameOffsets[ i ] * 7 )
								);
				
								game.spawnBullet(
									1, centerX - 20, centerY,
									-60 - ( frameOffsets[ i ] * 7 ), 
									-60 + ( frameOffsets[ i ] * 7 )
								);
				
								game.spawnBullet(
									1, centerX - 20, centerY, 
									60 + ( frameOffsets[ i ] * 7 ), 
									60 - ( frameOffsets[ i ] * 7 )
								);
								
								game.spawnBullet(
									1, centerX - 20, centerY, 
									-60 + ( frameOffsets[ i ] * 7 ), 
									60 + ( frameOffsets[ i ] * 7 )
								);
							}
						}
					}
				}
				
				if( 
					health < maxHealth / 3 << 1 
						&& 
					health >= maxHealth / 3
				)
				{
					final int frameOffset = attackFrame - 40;
					
					// Java's % returns 0 for negative multiples too, so this fires whenever
					// attackFrame is a multiple of 20, including 0 and 20.
					if( frameOffset % 20 == 0 )
					{
						// computeVelocity aims from the boss centre at the player with a scale of
						// 4, but the bullet spawns 20 px left of that centre.
						game.setAimVector(
							GameWorld.computeVelocity( 
								centerX, 
								centerY, 
								game.getPlayerX(), 
								game.getPlayerY(), 
								4
							)
						);
						// The aim vector is read right after computeVelocity is called; keep these two
						// calls in this order.
						game.spawnBullet( 
							3, 
							centerX - 20, 
							centerY, 
							game.getAimVector()[ 0 ], 
							game.getAimVector()[ 1 ]
						);
					}
				}
				
				if( health <= maxHealth / 3 )
				{
					final int frameOffset = attackFrame - 40;

					if( frameOffset % 20 == 0 )
					{
						// In the last third, shots are sent toward the two lower corners, (0,
						// 168) and (176, 168), instead of toward the player.
						game.setAimVector( GameWorld.computeVelocity( centerX, centerY, 0, 168, 4 ) );
						game.spawnBullet( 
							3, 
							centerX - 20, 
							centerY, 
							game.getAimVector()[ 0 ], 
							game.getAimVector()[ 1 ]
						);
						
						game.setAimVector(
							GameWorld.computeVelocity( centerX, centerY, 176, 168, 4 )
						);
						game.spawnBullet( 
							3, 
							centerX - 20, 
							centerY, 
							game.getAimVector()[ 0 ], 
							game.getAimVector()[ 1 ]
						);
					}
				}
			}
			break;
			
			case 11 :
			{
				// At or above a third of health the target depends on the player's side. With the
				// player at or right of centerX the boss aims at (0, 52); otherwise it aims at (0,
				// 156).
				if( health >= maxHealth / 3 )
				{
					final int frameOffset = attackFrame - 120;
					
					// Like the frameOffset check in case 10, this fires whenever attackFrame is a multiple of
					// 10.
					if( frameOffset % 10 == 0 )
					{
						if( game.getPlayerX() >= centerX )
						{						
							game.setAimVector(
								GameWorld.computeVelocity( centerX, centerY, 0, 52, 4 )
							);
							
							game.spawnBullet( 
								4, 
								centerX - 20, 
								centerY, 
								game.getAimVector()[ 0 ], 
								game.getAimVector()[ 1 ]
							);
						}
						else
						{
							game.setAimVector(
								GameWorld.computeVelocity( centerX, centerY, 0, 156, 4 )
							);
							
							game.spawnBullet( 
								4, 
								centerX - 20, 
								centerY, 
								game.getAimVector()[ 0 ], 
								game.getAimVector()[ 1 ]
							);
						}
					}
				}
				else
				{
					final int frameOffset = attackFrame - 120;
					
					if( frameOffset % 10 == 0 )
					{
						// Below a third of health each firing frame sends two kind-2 bullets, one
						// steeply up-left and one steeply down-left.
						game.spawnBullet( 2, centerX - 20, centerY, -20, -60 );
						game.spawnBullet( 2, centerX - 20, centerY, -20, 60 );
					}
				}
			}
			break;
		}		
		
	}
	
	protected final void takeDamage( final int damage )
	{
		
		// Hits on a dead boss are ignored.
		if( alive == false )
		{
			return;
		}
		
		// Hits before entry are dropped. health is not clamped, so 30 damage at 20 health leaves
		// -10.
		if( entered )
		{
			health -= damage;
		}
		
	}
	
	/**
	 * This can be called every frame. Score, the explosion flag and its frame budget happen only on the
	 * first call, because dying is set afterwards.
	 */
	protected final void die()
	{
		
		// Only the first call stops the boss, awards its score and starts a 40-frame explosion on
		// the game side.
		if( dying == false )
		{
			alive = false;
			
			game.addScore( scoreValue );
			
			game.setBossExploding( true );
			
			game.setBossExplosionFrames( 40 );
		}
		
		dying = true;
		
		// 39 is one less than the 40 frames passed to setBossExplosionFrames. Because
		// explosionFrame is advanced elsewhere, this triggers on any call made while it reads 39,
		// and then starts a 100-step delay before the stage ends.
		if( explosionFrame == 39 )
		{
			game.setStageCleared( true );
			
			game.setClearDelay( 100 );
		}	
		
	}
	
}
