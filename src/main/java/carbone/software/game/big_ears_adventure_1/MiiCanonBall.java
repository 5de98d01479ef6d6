/*
 * A cannon ball sits still at its start point until a character enters a horizontal range measured
 * from that point, then flies east or west, alternating two sprite cells, and becomes DEAD after 5
 * × MOTION_NB_FRAME_PER_SECOND motion steps. setGravity and setMouvment fix the start point,
 * direction, speed and range width. startMotion loads the sprite sheet through the computing-level
 * chain, and each tick of motion(counter) runs one step of computeMotion. trigger moves the ball
 * from STOPPED to NORMAL, intersects tests probe points against the red channel of a mask cell,
 * and paint draws the current cell relative to the view origin. All of these share _Mouvment,
 * _State, _MotionState and _BitmapTarget.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Two independent state machines live here: _State (STOPPED, NORMAL, DEAD) is the ball's own life,
 * and _MotionState (STOPPED, STARTED, PAUSE) is the engine-driven animation state; collisions need
 * both to be active.
 */
public class MiiCanonBall implements Mii
{	
	// Motion physical attributes
	private static double HORIZONTAL_SPEED = -100.0 / AppConstants.MOTION_NB_FRAME_PER_SECOND;

	// Motion framerate
	private static long FRAME_RATE = AppConstants.MOTION_NB_FRAME_PER_SECOND / 10;
	/**
	 * Only the two flying cells are cycled; the mask cell at index 2 sits after them and is never
	 * drawn. Animation advances every FRAME_RATE steps, e.g. with 50 steps per second FRAME_RATE
	 * is 5, so the frame flips every 5 steps.
	 */
	private static int NB_SPRITE = 2 ;
	
	// Bitmap sizes for each sprites (all sprites must have the same size)
	private static int  SPRITE_WIDTH  = 40;
	/**
	 * Cells sit side by side in one row of the sheet, cell i spanning x from 40*i to 40*(i+1), so
	 * the mask cell covers x 80 to 120 and y 0 to 40.
	 */
	private static int  SPRITE_HEIGHT = 40;

	// Sprites indexes	
	private static int  SPRITE_INDEX_FLYING_1 = 0;
	/**
	 * These indexes select entries of SPRITE_SOURCES; _BitmapSource is computed as
	 * SPRITE_INDEX_FLYING_1 plus the animation index.
	 */
	private static int  SPRITE_INDEX_FLYING_2 = 1;
	private static int  SPRITE_INDEX_MASK     = 2;
	
	// Sprites dimensions
	private static Rect[] SPRITE_SOURCES =
		{ new Rect(SPRITE_WIDTH * 0, 0, SPRITE_WIDTH * 1, SPRITE_HEIGHT), // Flying 1
		  new Rect(SPRITE_WIDTH * 1, 0, SPRITE_WIDTH * 2, SPRITE_HEIGHT), // Flying 2
		  new Rect(SPRITE_WIDTH * 2, 0, SPRITE_WIDTH * 3, SPRITE_HEIGHT), // Mask
		};
	
	// Bitmap displaying
	private static final int DISPLAYING_OFFSET_X = -20;
	/**
	 * The offsets are minus half the sprite size, so the gravity point is the sprite centre;
	 * intersects uses them to turn world coordinates into positions inside the mask cell.
	 */
	private static final int DISPLAYING_OFFSET_Y = -20;
	private static final int DISPLAYING_WIDTH    =  40;
	private static final int DISPLAYING_HEIGHT   =  40;

	// Resources
	private AppResource _Resource = null;
	/**
	 * Taken from the resource at construction and used as the key for both loading and clearing
	 * this ball's bitmaps, so the resource passed in must not be null.
	 */
	private long        _UnicId   = 0;
	
	private AppSoundManager _SoundManager = null;
	private Mii.Listener    _Listener     = null;
	
	// Computing levels: 1 = high, 2 = medium, 3 = low
	private int _LevelComputing = 1;
	
	// Motion data
	private boolean _MustBeRepainted = false;
	/**
	 * STOPPED while waiting at the start point, NORMAL while flying, DEAD once the lifetime is
	 * used up; no shown code leaves DEAD.
	 */
	private Mii.State _State = Mii.State.STOPPED;
	/**
	 * The start point stays fixed as the anchor of the trigger range, while _Mouvment.gravityX
	 * moves during flight.
	 */
	public int _OriginalGravityX = 0;
	public int _OriginalGravityY = 0;
	/**
	 * Holds direction, speed, trigger range width and the current centre in double precision, so
	 * sub-pixel steps accumulate instead of being lost.
	 */
	private MiTools.Mouvment  _Mouvment = new MiTools.Mouvment();

	// Motion state
	private IMotion.State _MotionState = IMotion.State.STOPPED;
		
	private enum MotionType { WAITING, LAUCHING, LAUCHED }
	private MotionType _MotionType = MotionType.WAITING;

	/**
	 * Counts flying steps since the trigger; reset to 0 in trigger and used for both the lifetime
	 * limit and the animation timing.
	 */
	private long _MotionCounter = 0;
	/**
	 * Current flying frame, always in 0 to NB_SPRITE - 1 after the wrap below.
	 */
	private int  _MotionIndex   = 0;
	
	// Bitmap data
	private Bitmap _MainBitmap = null;
	// Indexes for the sprite bitmap (only for the level computing)
	private int _BitmapSource = -1;
	/**
	 * The sprite's world rectangle, rebuilt on every flying step; _BitmapSource stays -1 until the
	 * first such step.
	 */
	private RectF _BitmapTarget = new RectF();
	
	// Constructor
	public
	MiiCanonBall(AppResource resource, AppSoundManager soundManager)
	{
		// The resource is dereferenced right away, so construction fails on a null resource.
		_Resource     = resource;
		_UnicId       = _Resource.getUnicId();
		_SoundManager = soundManager;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	private void
	computeMotion()
	{
		// Only NORMAL moves the ball; in STOPPED and DEAD nothing changes, so a waiting ball keeps
		// its start position and a dead one freezes.
		switch(_State)
		{
			case NORMAL:
			{
				// count motion iterations
				++ _MotionCounter;

				// Check if the ball must be removed
				if ( AppConstants.MOTION_NB_FRAME_PER_SECOND * 5 <= _MotionCounter)
				{
					// The counter is incremented before the check, so with 50 steps per second the
					// ball dies on step 250; once DEAD it is no longer intersectable and this
					// branch never runs again.
					_State  = Mii.State.DEAD;

					// Clear motion images
					_Resource.clearRessource(_UnicId);
				}
				// The ball is still flying
				else
				{
					// save the original positions/indexes
					int nBitmapSource  = _BitmapSource;
					// The previous cell and edges are kept so the repaint flag is raised only when
					// something visible changed.
					float nBitmapTargetLeft   = _BitmapTarget.left;
					float nBitmapTargetRight  = _BitmapTarget.right;
					float nBitmapTargetTop    = _BitmapTarget.top;
					float nBitmapTargetBottom = _BitmapTarget.bottom;
					
					// Move ########################################################################################
					switch(_Mouvment.direction)
					{
						// Speed is per second and split into per-step moves, e.g. speed 100 at 50
						// steps per second moves 2 px per step; speed is treated as a magnitude,
						// with direction giving the sign, and any other direction leaves the ball
						// in place.
						case EAST : _Mouvment.gravityX += (_Mouvment.speed / (double)AppConstants.MOTION_NB_FRAME_PER_SECOND); break;						
						case WEST : _Mouvment.gravityX -= (_Mouvment.speed / (double)AppConstants.MOTION_NB_FRAME_PER_SECOND); break;						
					}
					
					// Modulo timing on the step counter: with FRAME_RATE 5, steps 5, 10, 15
					// advance the frame, giving 0, 1, 0, 1.
					if ( 0 == _MotionCounter % FRAME_RATE )
					{
						++ _MotionIndex;
						if ( NB_SPRITE <= _MotionIndex)
							_MotionIndex = 0;
					}
					
					// Set the raw bitmap to draw ######################################################
					_BitmapSource = SPRITE_INDEX_FLYING_1 + _MotionIndex;
					
					// Calculate the real Bitmap coordinates on the screen
					_BitmapTarget.left   = (float)(_Mouvment.gravityX - SPRITE_WIDTH  / 2.0);
					// The rectangle is centred on the gravity point, e.g. centre (300, 200) gives
					// left 280, right 320, top 180, bottom 220.
					_BitmapTarget.right  = (float)(_Mouvment.gravityX + SPRITE_WIDTH  / 2.0);
					_BitmapTarget.top    = (float)(_Mouvment.gravityY - SPRITE_HEIGHT / 2.0);
					_BitmapTarget.bottom = (float)(_Mouvment.gravityY + SPRITE_HEIGHT / 2.0);

					// Define is this character must be repainted
					if ( nBitmapSource   != _BitmapSource
					||   nBitmapTargetLeft   != _BitmapTarget.left
					||   nBitmapTargetRight  != _BitmapTarget.right
					||   nBitmapTargetTop    != _BitmapTarget.top
					||   nBitmapTargetBottom != _BitmapTarget.bottom )
						
						_MustBeRepainted = true;
				}
			}
			// The repaint flag raised above is only cleared by paint, so a change stays flagged
			// until it is drawn.
			break;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////
	private void
	setComputingLevel(int level)
	{
		// The level can only be lowered here; computeLevels then runs every stage whose threshold
		// is at or above the current level, and each stage raises it, so the level ends at 4 and
		// must be lowered again before the next run.
		if ( level < _LevelComputing)
			_LevelComputing = level;
	}
	
	private void
	computeLevel_High()
	{
		// Only a run started at level 1 (from startMotion) reaches this stage, so the bitmap is
		// loaded once per start; a load failure is swallowed and leaves _MainBitmap null, which
		// paint checks for.
		if ( _LevelComputing <= 1)
		{
			_LevelComputing = 2;
			
			// Load the sprite bitmap
			try
			{
				if ( _Resource != null) _MainBitmap = _Resource.getBitmap(_UnicId, "canon_ball_3x40x40");
			}
			catch (Exception e) {}		
		}
	}
	
	private void
	computeLevel_Medium()
	{
		// This stage only passes control on by raising the level to 3.
		if ( _LevelComputing <= 2)
		{
			_LevelComputing = 3;
		}
	}
	
	private void
	computeLevel_Low()
	{
		if ( _LevelComputing <= 3)
		{
			_LevelComputing = 4;
			// One motion step per pass through this stage; startMotion also gets one step, which
			// does nothing while the ball is still STOPPED.
			computeMotion();
		}
	}
	
	private void
	computeLevels()
	{
		// Order matters: each stage raises the level just enough for the next one to run, so
		// starting at 1 runs all three and starting at 3 runs only the low stage.
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	setListener(Mii.Listener listener)
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public Mii.Type
	getType()
	{
		return Mii.Type.CANON_BALL;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public Mii.State
	getState()
	{
		return _State;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void
	setClever(boolean clever)
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public boolean
	isClever()
	{
		return false;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	setManager(MiiCharacterManager manager)
	{
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	setMouvment(MiTools.Mouvment.Direction direction, double speed, int horizontalDistance, int verticalDistance)
	{
		// horizontalDistance is the width of the trigger range measured from the start point in
		// the direction of travel.
		_Mouvment.direction = direction;
		_Mouvment.speed     = speed;
		_Mouvment.horizontalDistance = horizontalDistance;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public boolean
	isOrientedWestToEast()
	{
		return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public boolean
	isOrientedSouthToNorth()
	{
		return true;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public int
	getLowerControlPointY()
	{
		return 0;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	setGravity(int x, int y)
	{
		// Sets both the fixed trigger anchor and the current centre; calling it during flight
		// moves the ball and its trigger range together.
		_OriginalGravityX = x;
		_OriginalGravityY = y;
		_Mouvment.gravityX = x;
		_Mouvment.gravityY = y;		
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public int
	getGravityX()
	{
		// The double position is truncated toward zero by the cast.
		return (int)_Mouvment.gravityX;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public int
	getGravityY()
	{
		return (int)_Mouvment.gravityY;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public MiTools.Mouvment.Direction
	getDirection()
	{
		return _Mouvment.direction;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public double
	getSpeed()
	{
		return _Mouvment.speed;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public boolean
	containsEmbeddedCharacter()
	{
		return false;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public int
	getEmbededCharacterGravityX()
	{
		return 0;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public int
	getEmbededCharacterGravityY()
	{
		return 0;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public boolean
	isIntersectable()
	{
		// A ball waiting in STOPPED, a DEAD ball, or one whose motion is paused or stopped never
		// collides.
		return (  IMotion.State.STARTED == _MotionState && Mii.State.NORMAL == _State) ? true : false;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	intersects(AppBonusManager manager)
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	intersects(Mii character)
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void
	trigger(Mii character)
	{
		// A ball arms only from STOPPED and only for an intersectable character; once NORMAL or
		// DEAD, further triggers do nothing.
		if (    Mii.State.STOPPED == _State
			 && character.isIntersectable() )
		{
			switch(_Mouvment.direction)
			{
				// Inclusive range from the start point eastward, e.g. start 500 and distance 200
				// trigger for character x from 500 to 700, so 650 fires and 710 does not.
				case EAST: if ( _OriginalGravityX    <= character.getGravityX()
					        &&  character.getGravityX()<= _OriginalGravityX + _Mouvment.horizontalDistance)
					{
			            _MotionCounter = 0;
			            _State = Mii.State.NORMAL;
				        // Sound errors are swallowed so the state change above stands either way.
				        try { _SoundManager.playSoundEffect(7); } catch (Exception e) {}	
		 	        }
		        	break;
					
				// Mirror of the east case, e.g. start 500 and distance 200 trigger for character x
				// from 300 to 500.
				case WEST: if ( _OriginalGravityX - _Mouvment.horizontalDistance <= character.getGravityX()
						&&     character.getGravityX() <= _OriginalGravityX)
				    {
						 _MotionCounter = 0;
						_State = Mii.State.NORMAL;
						try { _SoundManager.playSoundEffect(7); } catch (Exception e) {}	
				    }
				    break;
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean
	intersects(int gravityX, int gravityY, int nbPoint, int[] offsetXs, int[] offsetYs, boolean dieIfIntersection)
	{
		// Initialization ###########
		boolean bResult = false;
		
		// Check if the two characters can intersect
		boolean intersectable = isIntersectable();
		
		// Compute return value
		try
		{
			// The result is false when the ball cannot intersect, and also when any exception
			// occurs before a hit, such as a null bitmap or nbPoint exceeding the offset arrays.
			if ( intersectable )
			{
				Rect rctMask  = SPRITE_SOURCES[SPRITE_INDEX_MASK];
				
				// Points are tested in order and the first hit ends the loop.
				for (int nPoint = 0; nPoint < nbPoint; ++ nPoint)
				{
					// Converts a probe point into sprite-sheet pixels of the mask cell. The ball
					// origin is shifted by the display offsets (-20, -20), then the mask cell's
					// left (80) is added. A probe exactly at the ball centre gives nX = 0 + 20 +
					// 80 = 100, nY = 20.
					int nX = offsetXs[nPoint] + gravityX - ((int)_Mouvment.gravityX + DISPLAYING_OFFSET_X) + rctMask.left;
					int nY = offsetYs[nPoint] + gravityY - ((int)_Mouvment.gravityY + DISPLAYING_OFFSET_Y) + rctMask.top;
					
					// Rect.contains is half-open, so only x from 80 to 119 and y from 0 to 39 are
					// sampled; points outside the mask cell are skipped, not counted as misses of
					// the whole test.
					if ( rctMask.contains(nX, nY))
					{
						int nColor = _MainBitmap.getPixel(nX, nY);

						// Any nonzero red component in the mask counts as solid, whatever the
						// other channels hold.
						if ( 0 < Color.red(nColor))
						{
							bResult = true;
							break;
						}
					}
				}
			}
		}
		catch (Exception e) {} 
		
		// Return value
		return bResult;
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	setGameLevel(AppGameLevels.Layer        pathLayer,
                 AppGameLevels.Layer        surfaceLayer,
                 int          tileWidth,
                 int          tileHeight)
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	public void
	setBonus(MiTools.Bonus bonus)
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void
	actionJump()
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void
	actionSlowDown()
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void
	actionAccelerate()
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void
	actionStar()
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void
	actionMoveToLeft()
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void
	actionMoveToRight()
	{
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void
	actionPlay()
	{
	}

	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	public void
	startMotion()
	{
		// Level 1 makes the whole chain run, loading the bitmap and taking one motion step before
		// the state becomes STARTED.
		setComputingLevel(1);
		computeLevels();
		
		_MotionState = IMotion.State.STARTED;
	}

	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	public void
	motion (long counter)
	{
		// While paused or stopped, ticks are dropped rather than queued, so no catch-up happens on
		// resume.
		if (IMotion.State.STARTED == _MotionState)
		{
			// Compute all values
			for (long nCounter = 0; nCounter < counter; ++ nCounter)
			{
				// Level 3 skips loading and runs one computeMotion per tick, e.g. counter 3 moves
				// the ball three steps.
				setComputingLevel(3);
				computeLevels();
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void
	pauseMotion()
	{
		// Pause the motion
		if ( IMotion.State.STARTED == _MotionState )
			_MotionState  = IMotion.State.PAUSE;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void
	resumeMotion()
	{
		// Resume the motion
		if (IMotion.State.PAUSE == _MotionState )
			_MotionState  = IMotion.State.STARTED;
	}

	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	public void
	stopMotion()
	{
		// Repeat calls do nothing; dropping the bitmap stops painting, and only startMotion brings
		// motion back since resumeMotion acts on PAUSE alone.
		if ( IMotion.State.STOPPED != _MotionState)
		{
			_MotionState  = IMotion.State.STOPPED;

			_MainBitmap   = null;
			// Release the bitmap resources
			try { if ( null != _Resource ) _Resource.clearRessource(_UnicId); } catch (Exception e) {}
			
		}
	}

	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	public boolean
	isMotionStopped()
	{
		return (_MotionState == IMotion.State.STOPPED ) ? true : false;
	}

	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	public IPlanOrder.Plan
	getDisplayingPlan()
	{
		return IPlanOrder.Plan.FOREGROUND;
	}

	/**************************************************************************************************************************************/
	/**************************************************************************************************************************************/
	/**************************************************************************************************************************************/
	public boolean
	mustBeRepainted()
	{
		// Raised by computeMotion when the cell or position changes, and cleared at the start of
		// every paint call.
		return _MustBeRepainted;
	}

	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	/***************************************************************************************************************************************/
	public void
	paint(Canvas canvas, int x, int y, int width, int height)
	{
		// Reset the displaying flag
		_MustBeRepainted = false;
		
		// Paint if OK
		if (    IMotion.State.STARTED == _MotionState
		     && null != _MainBitmap)
		{
			// Create character target 
			RectF rctTarget  = new RectF(_BitmapTarget.left  - x,
					                     _BitmapTarget.top   - y, 
					                     _BitmapTarget.right  - x,
					                     _BitmapTarget.bottom - y);
			
			// Create frame RectF
			RectF rctFrame   = new RectF(0,0,width, height);
			
			// Trigger a painting if the character is visible
			if (RectF.intersects(rctFrame, rctTarget))
				canvas.drawBitmap(_MainBitmap, SPRITE_SOURCES[_BitmapSource], rctTarget, _Resource.getBitmapPainter_NoQuality());
		}		
	}
}
