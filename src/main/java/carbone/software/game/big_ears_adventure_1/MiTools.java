/*
 * MiTools groups three nested helpers used by the game's characters. Bonus keeps the score, coins,
 * stars, lives and the current life level, and turns coins and points into extra lives. Invicible
 * is a small emitter: while enabled, it spawns star sprites around a gravity point, steps each one
 * along a strip of animation tiles and removes it after the last tile. Mouvment is a plain holder
 * of position, direction, speeds and distances. Invicible must be started with startMotion before
 * motion() advances frames, and stopMotion releases its bitmap through AppResource under its own
 * id.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.Random;

/********************************************************************************************
 *
 * MiTools
 * Define some classes to be used by Mii
 *
 *******************************************************************************************/
public class MiTools
{
	/********************************************************************************************
	 *
	 * Bonus
	 * All that can appear from a sprite
	 *
	 *******************************************************************************************/
	public static class Bonus
	{
		private int												_MaximumLifeLevel							= 2;									// Maximum level of life per life
		private boolean											_UnlimitedLives								= false;								// Are lives unlimited?
		private boolean											_LicencePayed 								= false;								// Is the licence free or payed?
		private int												_LifeLevel									= 2;									// Current level of life
		private int												_NbLife										= 5;									// Number of lives
		private int												_NbStar										= 5;									// Number of stars
		private int												_NbCoin										= 0;									// Number of corresponding coins (100 coins: 1 life)
		private int												_NbPoint									= 0;									// Number of points
		private int												_LandmarkNumber								= 0;									// Number of the landmark for passing through
		
		/**
		 * Unlike the field initializers (life level 2, five lives, five stars), init() sets life
		 * level, lives and stars to zero, while the maximum life level goes back to 2.
		 */
		public void init()
		{
			_MaximumLifeLevel							= 2;
			_UnlimitedLives								= false;
			_LicencePayed								= false;
			_LifeLevel									= 0;
			_NbLife										= 0;
			_NbStar										= 0;
			_NbCoin										= 0;
			_NbPoint									= 0;
			_LandmarkNumber								= 0;
		}
		
		/**
		 * Copies every field, coins and landmark included, so this Bonus becomes a full copy of
		 * the other one.
		 */
		public void set(
				Bonus p_Bonus)
		{
			_MaximumLifeLevel							= p_Bonus._MaximumLifeLevel;
			_UnlimitedLives								= p_Bonus._UnlimitedLives;
			_LicencePayed								= p_Bonus._LicencePayed;
			_LifeLevel									= p_Bonus._LifeLevel;
			_NbLife										= p_Bonus._NbLife;
			_NbStar										= p_Bonus._NbStar;
			_NbCoin										= p_Bonus._NbCoin;
			_NbPoint									= p_Bonus._NbPoint;
			_LandmarkNumber								= p_Bonus._LandmarkNumber;
		}
		
		/**
		 * Reads only the six values the settings manager provides; life level, coins and landmark
		 * keep whatever they held before.
		 */
		public void set(
				AppSettingManager p_SettingsManager)
		{
			_MaximumLifeLevel							= p_SettingsManager.getMaximumLifeLevel();
			_UnlimitedLives								= p_SettingsManager.isUnlimitedLives();
			_LicencePayed								= p_SettingsManager.isLicencePayed();
			_NbLife										= p_SettingsManager.getNbLife();
			_NbStar										= p_SettingsManager.getNbStar();
			_NbPoint									= p_SettingsManager.getNbPoint();
		}
		
		public void setNbLife(
				int p_NbLife)
		{
			_NbLife = p_NbLife;
		}
		
		public int getNbLife() { return _NbLife; }
		
		public void setNbStar(
				int p_NbStar)
		{
			_NbStar = p_NbStar;
		}
		
		public int getNbStar() { return _NbStar; }
		
		/**
		 * Stars never go below zero; false means no star was left to spend.
		 */
		public boolean decreaseNbStar()
		{
			boolean l_Decreased = false;
			
			if(_NbStar > 0)
			{
				_NbStar--;
				l_Decreased = true;
			}
			
			return l_Decreased;
		}
		
		public void setNbPoint(
				int p_NbPoint)
		{
			_NbPoint = p_NbPoint;
		}
		
		public int getNbPoint() { return _NbPoint; }
		
		public int getMaximumLifeLevel() { return _MaximumLifeLevel; }
		public boolean isUnlimitedLives() { return _UnlimitedLives; }
		public boolean isLicencePayed() { return _LicencePayed; }
		public int getLifeLevel() { return _LifeLevel; }
		public int getNbCoin() { return _NbCoin; }
		
		/**
		 * A new maximum also refills the current level to that maximum, while passing the current
		 * maximum again leaves a partly spent level as it is.
		 */
		public void setMaximumLifeLevel(
				int p_MaximumLifeLevel)
		{
			if(_MaximumLifeLevel != p_MaximumLifeLevel)
			{
				_MaximumLifeLevel = p_MaximumLifeLevel;
				_LifeLevel = _MaximumLifeLevel;
			}
		}
		
		public void setUnlimitedLives(
				boolean p_UnlimitedLives)
		{
			if(_UnlimitedLives != p_UnlimitedLives)
			{
				_UnlimitedLives = p_UnlimitedLives;
			}
		}
		
		public void setLicencePayed(
				boolean p_LicencePayed)
		{
			_LicencePayed = p_LicencePayed;
		}
		
		/**
		 * Decrease the life level; returns true when a life has been lost.
		 */
		public boolean decreaseLifeLevel()
		{
			boolean l_LifeLost = false;
			
			// Each hit removes one level, and only the hit that brings it to zero counts as a lost
			// life: with maximum 2, two hits from full cost one life. A level already at zero
			// returns false and costs nothing, so the level has to be refilled
			// (setLifeLevelAtMaximum or increaseNbLife) before later hits count again.
			if(_LifeLevel > 0)
			{
				_LifeLevel--;
				
				if(_LifeLevel == 0)
				{
					// The life count stops at zero, but the loss is still reported when no life
					// was left to remove.
					if(_NbLife > 0) _NbLife--;
					l_LifeLost = true;
				}
			}
			
			return l_LifeLost;
		}
		
		/**
		 * Drains the whole level in one step and costs at most one life, however many levels
		 * remained; returns false when the level was already zero.
		 */
		public boolean resetLifeLevel()
		{
			boolean l_Reset = false;
			
			if(_LifeLevel > 0)
			{
				_LifeLevel = 0;
				l_Reset = true;
				
				if(_NbLife > 0) _NbLife--;
			}
			
			return l_Reset;
		}
		
		public void setLifeLevelAtMaximum()
		{
			_LifeLevel = _MaximumLifeLevel;
		}
		
		/**
		 * Coins also count as points, so one pickup can grant lives twice: through the 1000-point
		 * steps in increaseNbPoint and through each full 100 coins here. Example: 30 coins held,
		 * add 175 gives 205; the loop subtracts 100 twice, leaving 5, and grants two lives. The
		 * result only reflects lives won through coins, and a zero or negative amount changes
		 * nothing and returns false.
		 */
		public boolean increaseNbCoin(
				int p_NbCoin)
		{
			boolean l_NbLifeIncreased = true;
			
			if(p_NbCoin > 0)
			{
				increaseNbPoint(p_NbCoin);
				_NbCoin += p_NbCoin;
				if(100 <= _NbCoin)
				{
					while(100 <= _NbCoin)
					{
						_NbCoin -= 100;
						
						increaseNbLife(1); // Bonus
					}
				}
				else
				{
					l_NbLifeIncreased = false;
				}
			}
			else
			{
				l_NbLifeIncreased = false;
			}
			
			return l_NbLifeIncreased;
		}
		
		public void resetNbCoin()
		{
			_NbCoin = 0;
		}
		
		public void increaseNbLife(
				int p_NbLife)
		{
			// Gaining a life also refills the life level to its maximum.
			_LifeLevel = _MaximumLifeLevel;
			_NbLife += p_NbLife;
			// The life count is capped at 99, so extra lives beyond that are lost.
			if(99 < _NbLife) _NbLife = 99;
		}
		
		/**
		 * Points are clamped to the range 0 to 1,000,000, and each multiple of 1000 crossed grants
		 * one life. Example: 980 + 50 = 1030 moves the thousand from 0 to 1, granting one life. A
		 * negative amount can lower the thousand but never removes lives, and the result is true
		 * only when lives were granted.
		 */
		public boolean increaseNbPoint(
				int p_NbPoint)
		{
			boolean l_NbLifeIncreased = false;
			int l_PreviousThousand;
			int l_NewThousand;
			
			l_PreviousThousand = _NbPoint / 1000;
			_NbPoint += p_NbPoint;
			if(_NbPoint < 0)
			{
				_NbPoint = 0;
			}
			else
			{
				if(1000000 < _NbPoint) _NbPoint = 1000000;
			}
			l_NewThousand = _NbPoint / 1000;
			if(l_PreviousThousand < l_NewThousand)
			{
				increaseNbLife(l_NewThousand - l_PreviousThousand); // Bonus
				l_NbLifeIncreased = true;
			}
			
			return l_NbLifeIncreased;
		}
		
		public void setLandmarkNumber(
				int p_LandmarkNumber)
		{
			_LandmarkNumber = p_LandmarkNumber;
		}
		
		public int getLandmarkNumber() { return _LandmarkNumber; }
	}
	
	/********************************************************************************************
	 *
	 * Invicible
	 *
	 *******************************************************************************************/
	public static class Invicible
	{
		private static final int								NB_GENERATED_SPRITE_PER_RATE				= 4;
		private static final int								NB_SPRITE									= 50;					// Maximum number of sprites
		/**
		 * Both rates serve as the modulus in computeMotion, so spawning and animation steps happen
		 * only on frames whose counter is a multiple of the rate, not on every frame.
		 */
		private static final long								GENERATION_RATE								= (AppConstants.MOTION_NB_FRAME_PER_SECOND / 16);
		private static final long								MOTION_RATE									= (AppConstants.MOTION_NB_FRAME_PER_SECOND / 16);
		
		private AppResource										_Resource									= null;									// Reference to the main resource
		private long											_UnicId										= 0;									// Sprite processor unic Id (used with AppResource)
		private AppSoundManager									_SoundManager								= null;									// Reference to the main sound manager
		private int												_LevelComputing								= 1;									// Computing level (1: High, 2: Medium, 3: Low, 4: Done)
		private boolean											_MustBeRepainted							= false;								// Must be repainted?
		private int												_GravityX									= 0;									// Gravity (X)
		private int												_GravityY									= 0;									// Gravity (Y)
		private int												_Radius										= 0;									// Radius
		private boolean											_Enabled									= false;								// Is invicibility enabled?
		private IMotion.State									_MotionState								= IMotion.State.STOPPED;				// Motion state
		private long											_MotionCounter								= 0;									// Motion counter
		private Bitmap											_Bitmap										= null;									// Star bitmap
		private int												_TileSize									= 0;									// Tile (square) size of the star
		private int												_NbTile										= 0;									// Number of tile of the star
		private int												_NbSprite									= 0;									// Number of sprites
		/**
		 * These three arrays run in parallel over indexes 0 to _NbSprite-1. The Rect objects are
		 * created once in the constructor and changed in place, so adding and removing copies
		 * coordinates and never swaps references.
		 */
		private Rect[]											_SpriteSources								= new Rect[NB_SPRITE];					// Sources of the sprites
		private Rect[]											_SpriteTargets								= new Rect[NB_SPRITE];					// Targets of the sprites
		private int[]											_SpriteMotionCounters						= new int[NB_SPRITE];					// Motion counters for each sprite
		
		//------------------------------------------------------------------------------------------
		// Constructors & Destructor
		//------------------------------------------------------------------------------------------
		public Invicible(
				AppResource p_Resource,
				AppSoundManager p_SoundManager)
		{
			this._Resource = p_Resource;
			// The id ties this emitter's bitmap to AppResource: computeLevel_High fetches under it
			// and stopMotion clears under it.
			this._UnicId = this._Resource.getUnicId();
			this._SoundManager = p_SoundManager;
			
			try
			{
				for(int l_CpSprite = 0; l_CpSprite < NB_SPRITE; l_CpSprite++)
				{
					this._SpriteSources[l_CpSprite] = new Rect(0, 0, 0, 0);
					this._SpriteTargets[l_CpSprite] = new Rect(0, 0, 0, 0);
				}
			}
			catch(Exception p_Exception___)
			{
			}
		}
		
		//------------------------------------------------------------------------------------------
		// Methods
		//------------------------------------------------------------------------------------------
		/**
		 * Add a star.
		 */
		private void addStar(
				int p_GravityX,
				int p_GravityY)
		{
			try
			{
				// Once all 50 slots are used, new stars are dropped. Each star starts on the first
				// tile of the strip and is centred on the given point: a tile of 17 at (100, 50)
				// gives left 92, right 109, top 42, bottom 59.
				if(_NbSprite < NB_SPRITE)
				{
					// Normalization on the star
					_SpriteSources[_NbSprite].left = 0;
					_SpriteSources[_NbSprite].top = 0;
					_SpriteSources[_NbSprite].right = (_SpriteSources[_NbSprite].left + _TileSize);
					_SpriteSources[_NbSprite].bottom = _TileSize;
					
					// Target
					_SpriteTargets[_NbSprite].left = (p_GravityX - (_TileSize / 2));
					_SpriteTargets[_NbSprite].top = (p_GravityY - (_TileSize / 2));
					_SpriteTargets[_NbSprite].right = (_SpriteTargets[_NbSprite].left + _TileSize);
					_SpriteTargets[_NbSprite].bottom = (_SpriteTargets[_NbSprite].top + _TileSize);
					
					// Motion counter
					_SpriteMotionCounters[_NbSprite] = 0;
					
					_NbSprite++;
				}
			}
			catch(Exception p_Exception___)
			{
			}
		}
		
		/**
		 * Destroy a sprite.
		 */
		private void destroySprite(
				int p_ItemNumber)
		{
			try
			{
				// Entries after the removed one are shifted down by copying their values, which
				// keeps the order. The last old slot keeps stale values until addStar overwrites
				// it.
				if(p_ItemNumber >= 0 && p_ItemNumber < _NbSprite)
				{
					for(int l_CpItem = (p_ItemNumber + 1);l_CpItem < _NbSprite;l_CpItem++)
					{
						_SpriteSources[l_CpItem - 1].left = _SpriteSources[l_CpItem].left;
						_SpriteSources[l_CpItem - 1].top = _SpriteSources[l_CpItem].top;
						_SpriteSources[l_CpItem - 1].right = _SpriteSources[l_CpItem].right;
						_SpriteSources[l_CpItem - 1].bottom = _SpriteSources[l_CpItem].bottom;
						
						_SpriteTargets[l_CpItem - 1].left = _SpriteTargets[l_CpItem].left;
						_SpriteTargets[l_CpItem - 1].top = _SpriteTargets[l_CpItem].top;
						_SpriteTargets[l_CpItem - 1].right = _SpriteTargets[l_CpItem].right;
						_SpriteTargets[l_CpItem - 1].bottom = _SpriteTargets[l_CpItem].bottom;
						
						_SpriteMotionCounters[l_CpItem - 1] = _SpriteMotionCounters[l_CpItem];
					}
					
					_NbSprite--;
				}
			}
			catch(Exception p_Exception___)
			{
			}
		}
		
		/**
		 * Compute the motion of a sprite.
		 */
		private void computeSpriteMotion(
				int p_SpriteNumber)
		{
			try
			{
				if(p_SpriteNumber >= 0 && p_SpriteNumber < _NbSprite)
				{
					// Moves the source window one tile to the right along the strip, which gives
					// the next animation frame.
					_SpriteSources[p_SpriteNumber].left += _TileSize;
					_SpriteSources[p_SpriteNumber].right += _TileSize;
				}
			}
			catch(Exception p_Exception___)
			{
			}
		}
		
		/**
		 * Compute the motion.
		 */
		private void computeMotion()
		{
			int l_CpSprite;	
			int l_GravityX;
			int l_GravityY;
			
			try
			{
				// The loop runs from the last sprite to the first, so the shift done by
				// destroySprite only moves sprites already handled in this pass.
				if((_MotionCounter % MOTION_RATE) == 0)
				{
					// Compute each sprite
					for(l_CpSprite = _NbSprite - 1;l_CpSprite >= 0;l_CpSprite--)
					{
						_SpriteMotionCounters[l_CpSprite]++;
						// A star lives for _NbTile steps: counts 1 to _NbTile-1 move it to the
						// next tile, and reaching _NbTile removes it. With _NbTile at 0 (no
						// bitmap), every star is removed on its first step.
						if(_NbTile <= _SpriteMotionCounters[l_CpSprite])
						{
							destroySprite(l_CpSprite);
						}
						else
						{
							computeSpriteMotion(l_CpSprite);
						}
					}
				}
			}
			catch(Exception p_Exception___)
			{
			}
			
			try
			{
				if(_Enabled)
				{
					if((_MotionCounter % GENERATION_RATE) == 0)
					{
						for(l_CpSprite = 0; l_CpSprite < NB_GENERATED_SPRITE_PER_RATE; l_CpSprite++)
						{
							// nextInt(2*radius) gives 0 to 2r-1, so each star's centre falls in
							// the square from gravity-r to gravity+r-1 on each axis, with four
							// stars per generation tick. A radius of zero or less makes nextInt
							// throw, which the catch below absorbs, so no star is spawned.
							l_GravityX = new Random().nextInt(_Radius * 2) + _GravityX - _Radius;
							l_GravityY = new Random().nextInt(_Radius * 2) + _GravityY - _Radius;
							addStar(l_GravityX, l_GravityY);
						}
					}
				}
			}
			catch(Exception p_Exception___)
			{
			}
		}
		
		/**
		 * Set computing level.
		 */
		private void setComputingLevel(
				int p_ComputingLevel)
		{
			// Only lowers the level. Each computeLevel_ step runs when the level is at or below
			// its number and then raises it, so a request for 3 reruns only the motion step, while
			// 1 also reloads the bitmap.
			if(p_ComputingLevel < _LevelComputing) _LevelComputing = p_ComputingLevel;
		}
		
		/**
		 * Compute level High.
		 */
		private void computeLevel_High()
		{
			if(_LevelComputing <= 1)
			{
				_LevelComputing = 2;
				try
				{
					if(_Resource != null)
					{
						_Bitmap = _Resource.getBitmap(_UnicId, "invicible_star_8x17x17");
					}
				}
				catch(Exception p_Exception___)
				{
				}
				try
				{
					// Without a bitmap the tile size falls back to 40 and the tile count to 0, so
					// stars are removed as soon as they are stepped.
					if(_Bitmap == null)
					{
						_TileSize = 40;
						_NbTile = 0;
					}
					else
					{
						_TileSize = _Bitmap.getHeight();
						// Only half the strip width is divided into square tiles: a strip 20 high
						// and 400 wide gives 400 / 40 = 10 tiles.
						_NbTile = (_Bitmap.getWidth() / (_TileSize * 2));
					}
				}
				catch(Exception p_Exception___)
				{
					_TileSize = 40;
					_NbTile = 0;
				}
			}
		}
		
		/**
		 * Compute level Medium.
		 */
		private void computeLevel_Medium()
		{
			if(_LevelComputing <= 2)
			{
				_LevelComputing = 3;
			}
		}
		
		/**
		 * Compute level Low.
		 */
		private void computeLevel_Low()
		{
			if(_LevelComputing <= 3)
			{
				_LevelComputing = 4;
				
				// Running computeMotion here means each frame passed to motion() costs exactly one
				// motion step.
				computeMotion();
			}
		}
		
		/**
		 * Compute all levels.
		 */
		private void computeLevels()
		{
			computeLevel_High();
			computeLevel_Medium();
			computeLevel_Low();
		}
		
		/**
		 * Ask the interface to set internal parameters.
		 */
		public void setParameters(
				int p_GravityX,
				int p_GravityY,
				int p_Radius)
		{
			_GravityX = p_GravityX;
			_GravityY = p_GravityY;
			_Radius = p_Radius;
		}
		
		/**
		 * Ask the interface to set the gravity.
		 */
		public void setGravity(
				int p_GravityX,
				int p_GravityY)
		{
			_GravityX = p_GravityX;
			_GravityY = p_GravityY;
		}
		
		/**
		 * Ask the interface to set the enabling or not of the sprite.
		 */
		public void setEnabled(
				boolean p_Enabled)
		{
			this._Enabled = p_Enabled;
		}
		
		/**
		 * Start the motion.
		 */
		public void startMotion()
		{
			// Resets the counter and forces level 1 so the bitmap is loaded again. The first
			// computeMotion then runs at counter 0, a multiple of both rates, so an enabled
			// emitter spawns stars at once. Stars left from an earlier run are kept, because
			// _NbSprite is not reset.
			this._MotionCounter = 0;
			setComputingLevel(1);
			computeLevels();
			_MotionState = IMotion.State.STARTED;
		}
		
		/**
		 * Compute the given number of frames.
		 */
		public void motion(
				long p_NbFrameToCompute)
		{
			// Each frame raises the counter and asks for level 3, so only the motion step runs
			// again. While paused or stopped, frames are ignored and the counter does not move.
			if(_MotionState == IMotion.State.STARTED)
			{
				long l_CpFrame;
				
				for(l_CpFrame = 0; l_CpFrame < p_NbFrameToCompute; l_CpFrame++)
				{
					this._MotionCounter++;
					setComputingLevel(3);
					computeLevels();
				}
			}
		}
		
		/**
		 * Pause the motion.
		 */
		public void pauseMotion()
		{
			if(_MotionState == IMotion.State.STARTED)
			{
				_MotionState = IMotion.State.PAUSE;
			}
		}

		/**
		 * Resume the motion.
		 */
		public void resumeMotion()
		{
			if(_MotionState == IMotion.State.PAUSE)
			{
				_MotionState = IMotion.State.STARTED;
			}
		}
		
		/**
		 * Stop the motion.
		 */
		public void stopMotion()
		{
			// Stopping drops the bitmap and clears this id's resources, so paint draws nothing
			// until startMotion loads them again.
			if(_MotionState == IMotion.State.STOPPED) return;
			
			_MotionState = IMotion.State.STOPPED;
			
			this._Bitmap = null;
			try
			{
				if(_Resource != null)
				{
					_Resource.clearRessource(_UnicId);
				}
			}
			catch(Exception p_Exception___)
			{
			}
		}
		
		/**
		 * Must be repainted?
		 */
		public boolean mustBeRepainted()
		{
			return _MustBeRepainted;
		}
		
		/**
		 * Paint the visible stars.
		 */
		public void paint(
				Canvas p_Canvas,
				int p_ScreenX, 
				int p_ScreenY, 
				int p_ScreenWidth, 
				int p_ScreenHeight)
		{
			// Targets are in world coordinates; each one is shifted by the screen origin and drawn
			// only if it meets AppConstants.BUFFER_SIZE, with the source window picking the star's
			// current tile.
			if(_MotionState == IMotion.State.STOPPED) return;
			if(_Bitmap == null) return;
			
			try
			{
				Rect l_rctTarget = new Rect();
				
				for(int l_CpSprite = 0; l_CpSprite < _NbSprite; l_CpSprite++)
				{
					l_rctTarget.left = _SpriteTargets[l_CpSprite].left - p_ScreenX;
					l_rctTarget.top = _SpriteTargets[l_CpSprite].top - p_ScreenY;
					l_rctTarget.right = _SpriteTargets[l_CpSprite].right - p_ScreenX;
					l_rctTarget.bottom = _SpriteTargets[l_CpSprite].bottom - p_ScreenY;
					
					if(Rect.intersects(AppConstants.BUFFER_SIZE, l_rctTarget))
					{
						p_Canvas.drawBitmap(
								_Bitmap,
								_SpriteSources[l_CpSprite],
								l_rctTarget,
								_Resource.getBitmapPainter_NoQuality());
					}
				}
			}
			catch(Exception p_Exception___)
			{
			}
		}
	}
	
	/********************************************************************************************
	 *
	 * Mouvment
	 * Movement of a sprite
	 *
	 *******************************************************************************************/
	public static class Mouvment
	{
		public enum Direction
		{
			NORTH,
			EAST,
			SOUTH,
			WEST,
			CENTER
		}
		
		/**
		 * X is kept as a double and Y as an int, so only horizontal movement keeps a fractional
		 * position.
		 */
		public double											gravityX									= 0.0;									// Gravity (X)
		public int												gravityY									= 0;									// Gravity (Y)
		public Direction										direction									= Direction.EAST;						// Direction
		public double											speed										= 0.0;									// Speed
		public double											speedH										= 0.0;									// Horizontal speed
		public double											speedV										= 0.0;									// Vertical speed
		public int												horizontalDistance							= 0;									// Horizontal distance
		public int												verticalDistance							= 0;									// Vertical distance
		
		/**
		 * Copies position, direction, speed and both distances; speedH and speedV keep their
		 * previous values.
		 */
		public void set(
				Mouvment p_MovementTo)
		{
			this.gravityX					= p_MovementTo.gravityX;
			this.gravityY					= p_MovementTo.gravityY;
			this.direction					= p_MovementTo.direction;
			this.speed						= p_MovementTo.speed;
			this.horizontalDistance			= p_MovementTo.horizontalDistance;
			this.verticalDistance			= p_MovementTo.verticalDistance;
		}
	}
}
