/*
 * Shows a fixed landmark sprite that stays closed until probe points touch the red area of its
 * mask frame, then plays a one-second opening animation and stays open. The constructor
 * precomputes a table holding a scale factor and a sprite index for each frame. startMotion loads
 * the sprite strip and computes the first frame. Each tick counted by motion then calls
 * computeOpeningMotion, which picks the source frame, centres the target rectangle on the gravity
 * point and raises a repaint flag when either one changed. paint draws that rectangle in screen
 * coordinates and clears the flag, while most other Mii calls do nothing or return fixed answers.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;

public class MiiLandmark implements Mii
{
	//----------------------------------------------------------------------------
	//	DECLARATION
	//----------------------------------------------------------------------------
	private static final int DISPLAYING_WIDTH = 120;
	private static final int DISPLAYING_HEIGHT = 68;
    
	private static long FRAME_RATE = AppConstants.MOTION_NB_FRAME_PER_SECOND / 8;

    private static int SPRITE_WIDTH = 80;
    private static int SPRITE_HEIGHT = 96;
    private static int SPRITE_INDEX_CLOSED = 0;
    private static int SPRITE_INDEX_OPENING_1 = 1;
    private static int SPRITE_INDEX_OPENING_2 = 2;
    private static int SPRITE_INDEX_OPENING_3 = 3;
    private static int SPRITE_INDEX_OPENED = 4;
    private static int SPRITE_INDEX_MASK = 5;
	/**
	 * Six 80x96 frames lie side by side in one bitmap, frame i spanning x from 80*i to 80*(i+1).
	 * The mask frame (index 5) spans x 400 to 480 and is only read pixel by pixel in intersects;
	 * it is never chosen as a drawn source.
	 */
	private static Rect[] SPRITE_SOURCES = new Rect[]
    {
		new Rect(0 * SPRITE_WIDTH, 0, 1 * SPRITE_WIDTH, SPRITE_HEIGHT),	// Sprite 0 = Closed
		new Rect(1 * SPRITE_WIDTH, 0, 2 * SPRITE_WIDTH, SPRITE_HEIGHT),	// Sprite 1 = Opening 1
		new Rect(2 * SPRITE_WIDTH, 0, 3 * SPRITE_WIDTH, SPRITE_HEIGHT),	// Sprite 2 = Opening 2
		new Rect(3 * SPRITE_WIDTH, 0, 4 * SPRITE_WIDTH, SPRITE_HEIGHT),	// Sprite 3 = Opening 3
		new Rect(4 * SPRITE_WIDTH, 0, 5 * SPRITE_WIDTH, SPRITE_HEIGHT),	// Sprite 4 = Opened
		new Rect(5 * SPRITE_WIDTH, 0, 6 * SPRITE_WIDTH, SPRITE_HEIGHT)		// Sprite 5 = Mask
	};
    
	private AppResource _Resource						= null;
	private long _UnicId								= 0;
	private AppSoundManager _SoundManager				= null;
	private Mii.Listener _Listener						= null;
	/**
	 * Lowest computing stage still to run: 1 reloads the bitmap, 2 does no work, 3 recomputes the
	 * frame and 4 means all is current. setComputingLevel only lowers it, and each stage raises it
	 * past itself.
	 */
	private int _LevelComputing 	                    = 1;
	/**
	 * Set by computeOpeningMotion when the frame or rectangle changed, cleared only by paint.
	 */
	private boolean _MustBeRepainted					= false;
	
	private OpeningState _OpeningState					= OpeningState.CLOSED;
	public int _GravityX								= 0;
	public int _GravityY								= 0;
	
	private IMotion.State _MotionState					= IMotion.State.STOPPED;
	/**
	 * False means the next OPENING tick restarts the animation at frame 0; intersects clears it so
	 * each trigger replays from the start.
	 */
	private boolean _Motion_OpeningEffect 				= false;
	private int _Motion_OpeningEffect_Index				= 0;
	private int _Motion_OpeningEffect_NbFrame           = 0;
	/**
	 * Parallel tables, one entry per animation frame, filled once in the constructor and read by
	 * index in computeOpeningMotion.
	 */
	private int[] _Motion_OpeningEffect_SpriteIndexes 	= new int[0];
	private double[] _Motion_OpeningEffect_Values 		= new double[0];
    
    private Bitmap _MainBitmap 							= null;
    /**
     * Stays -1 until the first computeOpeningMotion; startMotion computes a frame before the state
     * becomes STARTED, so paint never indexes SPRITE_SOURCES with -1.
     */
    private int _BitmapSource                 = -1;         // No Bitmap
    /**
     * Held in world coordinates; paint shifts it by the screen origin.
     */
    private RectF _BitmapTarget = new RectF();
    
    private int _Number = 0;
	
	//----------------------------------------------------------------------------
	//	CONSTRUCTOR - DESTRUCTOR
	//----------------------------------------------------------------------------
	public MiiLandmark(AppResource resource, AppSoundManager soundManager)
	{
		super();
		_Resource = resource;
		// This id keys both the bitmap load in computeLevel_High and the release in stopMotion.
		_UnicId = _Resource.getUnicId();
		_SoundManager = soundManager;
		
		//--------------------------------
		// Compute effect of Openning.
		//--------------------------------
		double dDeltaMax = 0.25;
		// Running write position shared by both parts, which fill the table in order from index 0.
		int nArrayIndex = 0;

		// PART 0 = Opening #1
		_Motion_OpeningEffect_NbFrame = AppConstants.MOTION_NB_FRAME_PER_SECOND * 1;
		// The table covers one second of frames; both defaults below are overwritten wherever a
		// part writes.
		_Motion_OpeningEffect_Values = new double[_Motion_OpeningEffect_NbFrame];
		Arrays.fill(_Motion_OpeningEffect_Values, 1.0);
		_Motion_OpeningEffect_SpriteIndexes = new int[_Motion_OpeningEffect_NbFrame];
		Arrays.fill(_Motion_OpeningEffect_SpriteIndexes, SPRITE_INDEX_CLOSED);
		
		double dNbSecond = 0.2;
		double dNbFrame = ((double) AppConstants.MOTION_NB_FRAME_PER_SECOND) * dNbSecond;
		// The angle keeps running from the opening into the opened oscillation.
		double dAngle = 0;
		{
			double dAngleIncrement = Math.PI / dNbFrame;
			int nNbFrame = (int) dNbFrame;
			// Example at 30 frames per second: dNbFrame is 6, angles run PI/6 to PI, values are
			// 1.125, 1.2165, 1.25, 1.2165, 1.125, 1.0, and with 2 frames per step frames 0-1, 2-3
			// and 4-5 use opening sprites 1, 2 and 3.
			int nNbFramePerStep = nNbFrame / 3;
			for (int nFrame = 0; nFrame < nNbFrame; ++nFrame)
			{
				// When dNbFrame is whole the angle ends at exactly PI, so the scale is back to 1.0
				// and part 1 continues from that same angle.
				dAngle += dAngleIncrement;
				double dSin = Math.sin(dAngle);
				_Motion_OpeningEffect_Values[nArrayIndex] = 1.0 + dDeltaMax * dSin;
				
				int nSpriteIndex = nFrame / nNbFramePerStep;
				switch (nSpriteIndex)
				{
				case 0:
					_Motion_OpeningEffect_SpriteIndexes[nArrayIndex] = SPRITE_INDEX_OPENING_1;
					break;
				case 1:
					_Motion_OpeningEffect_SpriteIndexes[nArrayIndex] = SPRITE_INDEX_OPENING_2;
					break;
				default:
					_Motion_OpeningEffect_SpriteIndexes[nArrayIndex] = SPRITE_INDEX_OPENING_3;
					break;
				}
				
				++nArrayIndex;
			}
		}
		
		// PART 1 = Opened
		dNbSecond = 0.5;
		dNbFrame = ((double) AppConstants.MOTION_NB_FRAME_PER_SECOND) * dNbSecond;
		{
			int nNbFrame = (int) dNbFrame;
			double dNbCyclePerSecond = 4.0;
			// Four cycles per second gives two full cycles over the half second; starting at PI,
			// the sine first goes negative, so the sprite first shrinks below full size.
			double dAngleIncrement = 2.0 * Math.PI * dNbCyclePerSecond / ((double) AppConstants.MOTION_NB_FRAME_PER_SECOND);
			{
				// Spring coefficient fading the oscillation from 1 down to 0.
				double dSpringAngle = Math.PI / 2.0;
				// The spring angle climbs from PI/2 to PI over the part, so its sine falls from
				// near 1 to 0 and the last opened frame is back at scale 1.0 (15 frames at 30
				// frames per second).
				double dSpringAngleIncrement = (Math.PI / 2.0) / dNbFrame;
				
				for (int nFrame = 0; nFrame < nNbFrame; ++nFrame)
				{
					dAngle += dAngleIncrement;
					double dSin = Math.sin(dAngle);
					double dDeltaCurrent = dDeltaMax * dSin;
					dSpringAngle += dSpringAngleIncrement;
					// The expression reduces to sin(dSpringAngle).
					double dSin2 = 1.0 - (1.0 - Math.sin(dSpringAngle));
					_Motion_OpeningEffect_Values[nArrayIndex] = 1.0 + (dDeltaCurrent * dSin2);
					_Motion_OpeningEffect_SpriteIndexes[nArrayIndex] = SPRITE_INDEX_OPENED;
					++nArrayIndex;
				}
			}
			
			// Remaining frames: opened, no scaling
			while (nArrayIndex < _Motion_OpeningEffect_NbFrame)
			{
				_Motion_OpeningEffect_Values[nArrayIndex] = 1.0;
				_Motion_OpeningEffect_SpriteIndexes[nArrayIndex] = SPRITE_INDEX_OPENED;
				
				++nArrayIndex;
			}
		}
	}
	
	//----------------------------------------------------------------------------
	//	OPENING MOTION
	//----------------------------------------------------------------------------
    private void computeOpeningMotion()
    {
		// Snapshot of the previous frame, compared at the end to decide whether a repaint is due.
		int nBitmapSource = _BitmapSource;
		float nBitmapTargetLeft = _BitmapTarget.left;
		float nBitmapTargetRight = _BitmapTarget.right;
		float nBitmapTargetTop = _BitmapTarget.top;
		float nBitmapTargetBottom = _BitmapTarget.bottom;
		
		switch (_OpeningState)
		{
		case CLOSED:
			_BitmapSource = SPRITE_INDEX_CLOSED;
			// Example: gravity (100,200) gives the rectangle (60,152)-(140,248), the full 80x96
			// frame centred on that point.
			_BitmapTarget.left = (float) (((double) _GravityX) - (((double) SPRITE_WIDTH) / 2.0));
			_BitmapTarget.right = (float) (((double) _GravityX) + (((double) SPRITE_WIDTH) / 2.0));
			_BitmapTarget.top = (float) (((double) _GravityY) - (((double) SPRITE_HEIGHT) / 2.0));
			_BitmapTarget.bottom = (float) (((double) _GravityY) + (((double) SPRITE_HEIGHT) / 2.0));
			break;
			
		case OPENING:
			// The first tick after a trigger shows frame 0; later ticks step through the table.
			if (_Motion_OpeningEffect == false)
			{
				_Motion_OpeningEffect = true;
				_Motion_OpeningEffect_Index = 0;

				// Example: scale 1.25 makes the frame 100x120, so left is gravityX - 50 and top is
				// gravityY - 60.
				double dSpriteWidth = _Motion_OpeningEffect_Values[0] * ((double) SPRITE_WIDTH);
				double dSpriteHeight = _Motion_OpeningEffect_Values[0] * ((double) SPRITE_HEIGHT);
				_BitmapTarget.left = (float) (((double) _GravityX) - (dSpriteWidth / 2.0));
				_BitmapTarget.right = (float) (((double) _GravityX) + (dSpriteWidth / 2.0));
				_BitmapTarget.top = (float) (((double) _GravityY) - (dSpriteHeight / 2.0));
				_BitmapTarget.bottom = (float) (((double) _GravityY) + (dSpriteHeight / 2.0));
				_BitmapSource = _Motion_OpeningEffect_SpriteIndexes[0];
			}
			else
			{
				++_Motion_OpeningEffect_Index;
				// The tick after the last table frame settles into OPENED at full size, so the
				// animation lasts exactly _Motion_OpeningEffect_NbFrame ticks.
				if (_Motion_OpeningEffect_NbFrame <= _Motion_OpeningEffect_Index)
				{
					_OpeningState = OpeningState.OPENED;
					_BitmapSource = SPRITE_INDEX_OPENED;
					_BitmapTarget.left = (float) (((double) _GravityX) - (((double) SPRITE_WIDTH) / 2.0));
					_BitmapTarget.right = (float) (((double) _GravityX) + (((double) SPRITE_WIDTH) / 2.0));
					_BitmapTarget.top = (float) (((double) _GravityY) - (((double) SPRITE_HEIGHT) / 2.0));
					_BitmapTarget.bottom = (float) (((double) _GravityY) + (((double) SPRITE_HEIGHT) / 2.0));
				}
				else
				{
					double dSpriteWidth = _Motion_OpeningEffect_Values[_Motion_OpeningEffect_Index] * ((double) SPRITE_WIDTH);
					double dSpriteHeight = _Motion_OpeningEffect_Values[_Motion_OpeningEffect_Index] * ((double) SPRITE_HEIGHT);
					_BitmapTarget.left = (float) (((double) _GravityX) - (dSpriteWidth / 2.0));
					_BitmapTarget.right = (float) (((double) _GravityX) + (dSpriteWidth / 2.0));
					_BitmapTarget.top = (float) (((double) _GravityY) - (dSpriteHeight / 2.0));
					_BitmapTarget.bottom = (float) (((double) _GravityY) + (dSpriteHeight / 2.0));
					_BitmapSource = _Motion_OpeningEffect_SpriteIndexes[_Motion_OpeningEffect_Index];
				}
			}
			break;
			
		case OPENED:
			_BitmapSource = SPRITE_INDEX_OPENED;
			_BitmapTarget.left = (float) (((double) _GravityX) - (((double) SPRITE_WIDTH) / 2.0));
			_BitmapTarget.right = (float) (((double) _GravityX) + (((double) SPRITE_WIDTH) / 2.0));
			_BitmapTarget.top = (float) (((double) _GravityY) - (((double) SPRITE_HEIGHT) / 2.0));
			_BitmapTarget.bottom = (float) (((double) _GravityY) + (((double) SPRITE_HEIGHT) / 2.0));
			break;
		}
		
		// Exact float comparison; any change sets the flag, which only paint clears.
		if (nBitmapSource != _BitmapSource
			|| nBitmapTargetLeft != _BitmapTarget.left
			|| nBitmapTargetRight != _BitmapTarget.right
			|| nBitmapTargetTop != _BitmapTarget.top
			|| nBitmapTargetBottom != _BitmapTarget.bottom)
			_MustBeRepainted = true;
    }
	
	//----------------------------------------------------------------------------
	//	COMPUTING
	//----------------------------------------------------------------------------
	private void setComputingLevel(int level)
	{
		// Only lowering keeps a deeper pending recompute from being lost.
		if (level < _LevelComputing)
			_LevelComputing = level;
	}
	
	private void computeLevel_High()
	{
		// Loads the bitmap once per start; a failing load is swallowed and leaves it null, so
		// paint draws nothing and intersects reports no hit.
		if (_LevelComputing <= 1)
		{
			_LevelComputing = 2;
			
			try
			{
				if (_Resource != null)
					_MainBitmap = _Resource.getBitmap(_UnicId, "landmark_6x80x96");
			}
			catch (Exception e) {}
		}
	}
	
	private void computeLevel_Medium()
	{
		if (_LevelComputing <= 2)
			_LevelComputing = 3;
	}
	
	private void computeLevel_Low()
	{
		if (_LevelComputing <= 3)
		{
			_LevelComputing = 4;
			// The low stage recomputes the current frame and advances any running animation.
			computeOpeningMotion();
		}
	}
	
	/**
	 * The stages run in order, each only if the level is low enough, so startMotion (level 1) runs
	 * all three and each motion tick (level 3) runs only the last.
	 */
	private void computeLevels()
	{
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	//----------------------------------------------------------------------------
	//	MII
	//----------------------------------------------------------------------------
	@Override
	public void setListener(Mii.Listener listener)
	{
	}

	@Override
	public Mii.Type getType()
	{
		return Mii.Type.LANDMARK;
	}

	@Override
	public Mii.State getState()
	{
		return Mii.State.NORMAL;
	}

	@Override
	public void setClever(boolean clever)
	{
	}

	@Override
	public boolean isClever()
	{
		return false;
	}

	@Override
	public void setManager(MiiCharacterManager manager)
	{
	}

	@Override
	public void setMouvment(MiTools.Mouvment.Direction direction, double speed, int horizontalDistance, int verticalDistance)
	{
	}

	@Override
	public boolean isOrientedWestToEast()
	{
		return true;
	}

	@Override
	public boolean isOrientedSouthToNorth()
	{
		return true;
	}

	@Override
	public int getLowerControlPointY()
	{
		return 0;
	}

	@Override
	public void setGravity(int x, int y)
	{
		_GravityX = x;
		_GravityY = y;
	}

	@Override
	public int getGravityX()
	{
		return _GravityX;
	}

	@Override
	public int getGravityY()
	{
		return _GravityY;
	}

	@Override
	public MiTools.Mouvment.Direction getDirection()
	{
		return MiTools.Mouvment.Direction.CENTER;
	}

	@Override
	public double getSpeed()
	{
		return 0.0;
	}

	@Override
	public boolean containsEmbeddedCharacter()
	{
		return false;
	}

	@Override
	public int getEmbededCharacterGravityX()
	{
		return 0;
	}

	@Override
	public int getEmbededCharacterGravityY()
	{
		return 0;
	}

	@Override
	public boolean isIntersectable()
	{
		// Only a started, closed landmark can be hit; opening or opened ones ignore probes.
		return _MotionState == IMotion.State.STARTED && _OpeningState == OpeningState.CLOSED;
	}

	@Override
	public void intersects(AppBonusManager manager)
	{
	}

	@Override
	public void intersects(Mii character)
	{
	}

	@Override
	public void trigger(Mii character)
	{
	}

	@Override
	public boolean intersects(int gravityX, int gravityY, int nbPoint, int[] offsetXs, int[] offsetYs, boolean dieIfIntersection)
	{
		boolean bResult = false;
		boolean bIntersectable = isIntersectable();
        // Any exception, such as offset arrays shorter than nbPoint or a bitmap that is not
        // loaded, ends the scan with false, since bResult turns true only right before break.
        try
        {
        	if (bIntersectable)
        	{
            	Rect rctMask = SPRITE_SOURCES[SPRITE_INDEX_MASK];
            	for (int nPoint = 0; nPoint < nbPoint; ++nPoint)
            	{
    				// Maps the probe point into bitmap coordinates of the mask sprite: its offset
    				// from the drawn sprite's top-left corner (gravity minus half the sprite size) is
    				// shifted by the mask's left edge, five sprite widths in.
    				int nX = offsetXs[nPoint] + gravityX - (_GravityX - SPRITE_WIDTH / 2) + rctMask.left;
    				// Example: landmark gravity (100,200), probe gravity (70,160) and offset (0,0)
    				// give x = 70 - 60 + 400 = 410 and y = 160 - 152 + 0 = 8, inside the mask
    				// (400,0)-(480,96). The unscaled size is right here because only the closed,
    				// full-size state is intersectable.
    				int nY = offsetYs[nPoint] + gravityY - (_GravityY - SPRITE_HEIGHT / 2) + rctMask.top;
        			
    				// Rect.contains excludes the right and bottom edges; points outside the mask
    				// frame are skipped, so neighbouring frames are never sampled.
    				if (rctMask.contains(nX, nY))
    				{
    					int nColor = _MainBitmap.getPixel(nX, nY);
    					int nRed = Color.red(nColor);
    		    		// Any nonzero red counts as solid, and the first hit ends the scan.
    		    		if (nRed > 0)
    		    		{
    		    			bResult = true;
    		    			break;
    		    		}
    				}
            	}
            	
            	if (bResult == true)
            	{
            		// Starting the opening also makes isIntersectable false, so later probes miss;
            		// without dieIfIntersection the hit is only reported.
            		if (dieIfIntersection)
            		{
                		_Motion_OpeningEffect = false;
                    	_OpeningState = OpeningState.OPENING;
            		}
            	}
        	}
        }
        catch (Exception e) {}
        
		return bResult;
	}
	
	@Override
	public void setGameLevel(AppGameLevels.Layer pathLayer, AppGameLevels.Layer surfaceLayer, int tileWidth, int tileHeight)
	{
	}

	@Override
	public void setBonus(MiTools.Bonus bonus)
	{
	}

	@Override
	public void startMotion()
	{
		// Level 1 forces a bitmap reload and a first computed frame before the state becomes
		// STARTED.
		setComputingLevel(1);
		computeLevels();
		
		_MotionState = IMotion.State.STARTED;
	}
	
	@Override
	public void motion(long counter)
	{
		if (_MotionState == IMotion.State.STARTED)
		{
			// One frame per counted tick, so a counter of 3 advances three frames; paused or
			// stopped landmarks ignore ticks.
			for (long nCounter = 0; nCounter < counter; ++nCounter)
			{
				setComputingLevel(3);
				computeLevels();
			}
		}
	}

	@Override
	public void pauseMotion()
	{
		if (_MotionState == IMotion.State.STARTED)
			_MotionState = IMotion.State.PAUSE;
	}

	@Override
	public void resumeMotion()
	{
		if (_MotionState == IMotion.State.PAUSE)
			_MotionState = IMotion.State.STARTED;
	}

	@Override
	public void stopMotion()
	{
		// Releases only once; a later startMotion reloads because it resets the level to 1.
		if (_MotionState != IMotion.State.STOPPED)
		{
			_MotionState = IMotion.State.STOPPED;
	        
	        // Release Ressource.
			_MainBitmap = null;
	        try
			{
				if (_Resource != null)
					_Resource.clearRessource(_UnicId);
			}
			catch (Exception e) {}
		}
	}

	@Override
	public boolean isMotionStopped()
	{
		return _MotionState == IMotion.State.STOPPED;
	}

	@Override
	public IPlanOrder.Plan getDisplayingPlan()
	{
		return IPlanOrder.Plan.FOREGROUND;
	}

	@Override
	public boolean mustBeRepainted()
	{
		return _MustBeRepainted;
	}
	
	@Override
	public void paint(Canvas canvas, int screenX, int screenY, int screenWidth, int screenHeight)
	{
		// Cleared even when nothing is drawn, so a stopped or unloaded landmark stops asking for
		// repaints.
		_MustBeRepainted = false;
		if (_MotionState == IMotion.State.STARTED)
		{
			if (_MainBitmap != null)
			{
				// Example: world rectangle (60,152)-(140,248) with screen origin (50,100) is drawn
				// at (10,52)-(90,148).
				RectF rctTarget = new RectF(_BitmapTarget.left - ((float) screenX), _BitmapTarget.top - ((float) screenY), _BitmapTarget.right - ((float) screenX), _BitmapTarget.bottom - ((float) screenY));
				RectF rctFrame = new RectF(0, 0, (float) screenWidth, (float) screenHeight);
				// Frames wholly off screen are skipped.
				if (RectF.intersects(rctFrame, rctTarget))
				{
					canvas.drawBitmap(_MainBitmap, SPRITE_SOURCES[_BitmapSource], rctTarget, _Resource.getBitmapPainter_NoQuality());
				}
			}
		}
	}

	@Override
	public void actionJump()
	{
	}

	@Override
	public void actionSlowDown()
	{
	}

	@Override
	public void actionAccelerate()
	{
	}

	@Override
	public void actionStar()
	{
	}

	@Override
	public void actionMoveToLeft()
	{
	}

	@Override
	public void actionMoveToRight()
	{
	}
	
	@Override
	public void actionPlay()
	{
	}
	
	//----------------------------------------------------------------------------
	//	LANDMARK
	//----------------------------------------------------------------------------
	public void setNumber(int value)
	{
		// Only stored and returned; nothing else in this class reads it.
		_Number = value;
	}
	
	public int getNumber()
	{
		return _Number;
	}
	
	public void setActivated(boolean activated)
	{
		// Jumps straight to the end state without the animation; the frame and repaint flag follow
		// at the next motion tick.
		if (activated)
			_OpeningState = OpeningState.OPENED;
		else
			_OpeningState = OpeningState.CLOSED;
	}
	
	public boolean isActivated()
	{
		// True while the opening plays as well as once it is open.
		return _OpeningState != OpeningState.CLOSED;
	}
	
	//----------------------------------------------------------------------------
    //  SPECIALIZED CLASS
	//----------------------------------------------------------------------------
	private enum OpeningState
	{
		/**
		 * CLOSED moves to OPENING on a hit, OPENING moves to OPENED after the last animation
		 * frame, and setActivated can set CLOSED or OPENED directly.
		 */
		CLOSED,
		OPENING,
		OPENED
	}
}
