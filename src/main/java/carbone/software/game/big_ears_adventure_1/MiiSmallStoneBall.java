/*
 * Drives a rolling stone ball that waits frozen at its start point until a triggering character
 * passes it, then rolls along level paths through a TrajectoryObjectMotion, spinning its sprite in
 * step with its speed. The game loop feeds frames through motion(), which calls computeMotion()
 * once per frame. computeMotion() copies the trajectory's position, speed and state into
 * _Mouvment, places the sprite rectangle and, for a clever ball, runs a small routine that
 * switches speed around the target. The trajectory reports ground impacts through
 * onMotionImpact(), which raises a flag that the next NORMAL frame uses to spawn a splash.
 * setGravity() must run before setMouvment() and startMotion(), which read the stored position,
 * and setGameLevel() must run before the ball rolls, because NORMAL frames read the surface layer.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Implements the trajectory listener only to receive impact callbacks.
 */
public class MiiSmallStoneBall implements Mii, TrajectoryObjectMotion.Listener
{
	//=========================================================
	// Control Point
	//=========================================================
	
	static private final double BALL_RADIUS = 35.0;
	/**
	 * Size of one sprite cell; the sheet's three cells sit side by side at x offsets 0, 80 and
	 * 160, matching the rectangles below.
	 */
	static private final int SPRITE_WIDTH = 80;
	static private final int SPRITE_HEIGHT = 80;
	static private int TOTAL_NB_SPRITE = 3;
	static private int MASK_SPRITE_INDEX = 2; // last sprite is mask
	
	/**
	 * The first cell is the body that gets rotated, the second a shade drawn unrotated on top, and
	 * the third a collision mask whose red channel marks solid pixels.
	 */
	static private final Rect	BITMAP_SOURCE_ROTATION = new Rect(0,0,80,80);
	static private final Rect	BITMAP_SOURCE_SHADE = new Rect(80,0,160,80);
	static private final Rect	BITMAP_MASK = new Rect(160,0,240,80);
	
	/**
	 * Eleven points on an arc of radius 35 around the ball centre, from 45 to 135 degrees in steps
	 * of 9 degrees; with y growing downward they lie on the lower rim of the ball.
	 */
	static private final int NB_CONTROL_POINT = 11;
	static private final double ANGLE_DELTA = Math.PI / 20.0;
	static private final double START_ANGLE = Math.PI / 2.0;
	static private final double BALL_PERIMETER = 2.0 * Math.PI * BALL_RADIUS;
	
	/**
	 * Index 0 is straight below the centre: cos(90°)·35 truncates to 0 and sin(90°)·35 is 35, so
	 * CONTROL_POINT_YS[0] is the 35 px offset from the centre to the lowest point. Index 5, at 135
	 * degrees, becomes (-24, 24) after int truncation.
	 */
	private int CONTROL_POINT_XS[] = new int[]{(int)(Math.cos(START_ANGLE) * BALL_RADIUS), 
											(int)(Math.cos(START_ANGLE + ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE + 2.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE + 3.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE + 4.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE + 5.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE - ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE - 2.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE - 3.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE - 4.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.cos(START_ANGLE - 5.0 * ANGLE_DELTA) * BALL_RADIUS)};
	private int CONTROL_POINT_YS[] = new int[]{(int)(Math.sin(START_ANGLE) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE + ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE + 2.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE + 3.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE + 4.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE + 5.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE - ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE - 2.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE - 3.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE - 4.0 * ANGLE_DELTA) * BALL_RADIUS),
											(int)(Math.sin(START_ANGLE - 5.0 * ANGLE_DELTA) * BALL_RADIUS)};	 

	//=========================================================
	// Data
	//=========================================================
	
	private AppResource _Resource = null;
	private long _UnicId = 0;
	private AppSoundManager _SoundManager = null;
	private MiiCharacterManager mCharacterManager = null;
	private AppGameLevels.Layer mSurfaceLayer = null;
	private int mTileWidth = 40;
	private int mTileHeight = 40;
	private Mii.Listener _Listener = null;
	@SuppressWarnings("unused")
	private int _LevelComputing = 1;
	private boolean _MustBeRepainted = false;
	private Mii.State _State = Mii.State.FROZEN;
	private boolean mLinked = false;
	private Mii mTarget = null;
	private boolean mClever = false;
	private int mIaStep = 0; // used by clever mii
	private int mIaStepWaiting = 0; // used by clever mii
	/**
	 * Start position, with y already moved up by the radius; trigger() measures the character's
	 * distance from this x.
	 */
	public int _OriginalGravityX = 0;
	public int _OriginalGravityY = 0;
	/**
	 * Speed passed to setMouvment(), raised to at least 1; a normal ball uses it when it is
	 * released.
	 */
	public double mSpeedMax = 0.0;
	
	private MiTools.Mouvment _Mouvment = new MiTools.Mouvment();

	private TrajectoryPath mTrajectory = new TrajectoryPath();
	private TrajectoryObjectMotion _TrajectoryMotion = null;

	/**
	 * IMotion lifecycle, separate from the gameplay _State: STOPPED until startMotion(), and PAUSE
	 * can only be reached from STARTED.
	 */
	private IMotion.State _MotionState = IMotion.State.STOPPED;
	private long _MotionCounter = 0;

	/**
	 * Sprite rectangle in level coordinates, 80 by 80 and centred on the gravity point; paint()
	 * shifts it by the screen origin.
	 */
	private Rect _MotionBitmapTarget = new Rect();

	/**
	 * Rotation in degrees per frame, negative when rolling west; mMotionAngle accumulates it.
	 */
	private float mMotionAngleDelta = 0;
	private float mMotionAngle = 0;
	/**
	 * Set by onMotionImpact() and cleared at the end of each NORMAL frame, so one impact leads to
	 * at most one splash check.
	 */
	private boolean mMotionImpact = false;

	private boolean mScreenParametersSetted = false;
	private int mScreenX = 0;
	private int mScreenY = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	
	private Bitmap mMainBitmap = null;
	/**
	 * Standalone copy of the first cell, so a Matrix can rotate the whole bitmap in paint()
	 * without pulling in the neighbouring cells.
	 */
	private Bitmap mRotatedBitmap = null;
	private Canvas mRotatedBitmapCanvas = null;

	//=========================================================
	// Constructor
	//=========================================================

	public MiiSmallStoneBall(AppResource resource, AppSoundManager soundManager)
	{
		// Caller save
		_Resource = resource;
		_UnicId = _Resource.getUnicId();
		_SoundManager = soundManager;
		
		// Image
		try
		{
			if (_Resource != null)
				mMainBitmap = _Resource.getBitmap(_UnicId, "brown_small_stone_ball_3x80x80");	
		}
		catch (Exception e)
		{
			// Ignore
		}
		
		// Rotated image
		try
		{
			// Any exception while making the copy is swallowed; paint() catches its own errors if
			// the copy is missing.
			mRotatedBitmap = Bitmap.createBitmap(SPRITE_WIDTH,SPRITE_HEIGHT,Bitmap.Config.ARGB_8888);
			if (mRotatedBitmap != null)
			{
				mRotatedBitmapCanvas = new Canvas(mRotatedBitmap);
				mRotatedBitmapCanvas.drawBitmap(mMainBitmap,BITMAP_SOURCE_ROTATION,new Rect(0,0,SPRITE_WIDTH,SPRITE_HEIGHT), resource.getBitmapPainter_NoQuality());
			}
		}
		catch (Exception e)
		{
			// Ignore
		}	
		
		// Later animate
		_TrajectoryMotion = new TrajectoryObjectMotion();
		
		// Not impotant
		_TrajectoryMotion.enableMinSpeed(180.0);
		// These limits are replaced by setMouvment() and by trigger() before the ball rolls.
		_TrajectoryMotion.enableAverageSpeed(180.0);
		_TrajectoryMotion.enableMaxSpeed(180.0);
		
		// Static
		_TrajectoryMotion.setControlPoints(CONTROL_POINT_XS, CONTROL_POINT_YS);
		_TrajectoryMotion.setWeight(4000.0);
		// Registering as the listener is what routes impacts into mMotionImpact.
		_TrajectoryMotion.setListener(this);
	}

	//=========================================================
	// Internal method
	//=========================================================

	private void computeMotion()
	{
		// One frame of simulation. FROZEN only rebuilds the sprite rectangle from the stored
		// position. NORMAL advances the trajectory unless linked, copies its results, updates the
		// rotation, runs the clever routine, then checks whether the ball has left the level and
		// whether it should splash.
		switch (_State)
		{
		case FROZEN:
			_MotionBitmapTarget.left = (int) _Mouvment.gravityX - SPRITE_WIDTH / 2;
			_MotionBitmapTarget.right = _MotionBitmapTarget.left + SPRITE_WIDTH;
			_MotionBitmapTarget.top = (int) _Mouvment.gravityY - SPRITE_HEIGHT / 2;
			_MotionBitmapTarget.bottom = _MotionBitmapTarget.top + SPRITE_HEIGHT;
			_MustBeRepainted = true;
			break;
			
		case NORMAL:
			if (mLinked == false)
			{
				// Move ball
				_TrajectoryMotion.motion();

				switch (_TrajectoryMotion.getState())
				{
				case STATIC:
					_Mouvment.speed = 0.0;
					mMotionAngleDelta = 0.0f;
					break;
					
				case DYNAMIC:
					_Mouvment.speed = _TrajectoryMotion.getSpeed();
					// Degrees per second are 360 times the speed over the perimeter (about 219.9),
					// spread across the frame rate; at speed 180 that is about 294.7 degrees per
					// second. The sign follows the horizontal part of the direction, so the sprite
					// spins the way it rolls.
					mMotionAngleDelta = (float)( ( 360.0 * _Mouvment.speed / BALL_PERIMETER ) / AppConstants.MOTION_NB_FRAME_PER_SECOND );
					if (Math.cos(_TrajectoryMotion.getDirection()) < 0.0)
					{
						mMotionAngleDelta = -mMotionAngleDelta;
					}
					break;

				// In the air the rotation delta from the last ground frame is kept, so the ball
				// goes on spinning at the same rate.
				case JUMP:
				case FALLING:
					_Mouvment.speed = _TrajectoryMotion.getSpeed();
					break;
				}						
				_Mouvment.gravityX = _TrajectoryMotion.getGravityX();
				_Mouvment.gravityY = _TrajectoryMotion.getGravityY();

				if (Math.cos(_TrajectoryMotion.getDirection()) < 0.0)
				{
					_Mouvment.direction = MiTools.Mouvment.Direction.WEST;
				}
				else
				{
					_Mouvment.direction = MiTools.Mouvment.Direction.EAST;
				}
				
				// A single wrap keeps the angle in [0, 360) as long as one frame's delta stays
				// below 360 degrees.
				mMotionAngle += mMotionAngleDelta;
				if (360.0f <= mMotionAngle)
				{
					mMotionAngle -= 360.0f;
				}
				else if (mMotionAngle < 0.0f)
				{
					mMotionAngle += 360.0f;
				}

				// Four-step cycle. Step 0 waits until the target is at least 175 px ahead in the
				// rolling direction. Step 1 waits one second's worth of frames, then speeds up to
				// 300/800/800. Step 2 waits until the target is 175 px behind. Step 3 waits
				// another second, then drops to 40/40/300 and starts over. mTarget is set here
				// because NORMAL is only entered from trigger(), which sets it first.
				if (mClever == true)
				{
					switch (mIaStep)
					{
					case 0:
						boolean items = false;
						
						switch (_Mouvment.direction)
						{
						case EAST:
							// Example: with the ball at x 200 rolling east and the target at 380,
							// 380 - 200 = 180 ≥ 175, so step 1 begins.
							if (   mTarget.getGravityX() - _Mouvment.gravityX >= 175.0 )
								items = true;
							break;
							
						case WEST:
							if (   mTarget.getGravityX() - _Mouvment.gravityX <= -175.0 )
								items = true;
							break;
						}
						if (items == true)
						{
							mIaStep = 1;
							mIaStepWaiting = AppConstants.MOTION_NB_FRAME_PER_SECOND;
						}
						break;
						
					case 1:
						mIaStepWaiting--;
						if (mIaStepWaiting <= 0)
						{
							mIaStep = 2;
							
							_TrajectoryMotion.enableMinSpeed(300.0);
							_TrajectoryMotion.enableAverageSpeed(800.0);
							_TrajectoryMotion.enableMaxSpeed(800.0);
						}
						break;
						
					case 2:
						items = false;
						
						switch (_Mouvment.direction)
						{
						case EAST:
							if (   mTarget.getGravityX() - _Mouvment.gravityX <= -175.0 )
								items = true;
							break;
							
						case WEST:
							if (   mTarget.getGravityX() - _Mouvment.gravityX >= 175.0 )
								items = true;
							break;
						}
						if (items == true)
						{
							mIaStep = 3;
							mIaStepWaiting = AppConstants.MOTION_NB_FRAME_PER_SECOND;
						}
						break;
						
					case 3:
						mIaStepWaiting--;
						if (mIaStepWaiting <= 0)
						{
							mIaStep = 0;
							
							_TrajectoryMotion.enableMinSpeed(40.0);
							_TrajectoryMotion.enableAverageSpeed(40.0);
							_TrajectoryMotion.enableMaxSpeed(300.0);
						}
						break;
					}
				}
			}
			
			_MotionBitmapTarget.left = (int) _Mouvment.gravityX - SPRITE_WIDTH / 2;
			_MotionBitmapTarget.right = _MotionBitmapTarget.left + SPRITE_WIDTH;
			_MotionBitmapTarget.top = (int) _Mouvment.gravityY - SPRITE_HEIGHT / 2;
			_MotionBitmapTarget.bottom = _MotionBitmapTarget.top + SPRITE_HEIGHT;

			// The ball dies when the sprite top is at or below the level's bottom edge (rows times
			// tile height), when its right edge is left of x 0, or when its left edge is past the
			// level width. With 20 rows of 40 px the limit is 800, so a top of 800 kills the ball.
			// The break skips the impact handling and the repaint flag.
			if ( mLinked == false && ( ( mSurfaceLayer.getNbRow() * mTileHeight ) <= _MotionBitmapTarget.top || _MotionBitmapTarget.right < 0 || ( mSurfaceLayer.getNbColumn() * mTileWidth ) <  _MotionBitmapTarget.left) )
		    {
				_State = Mii.State.DEAD;

				_Resource.clearRessource(_UnicId);
				break;
		    }
			else if (mLinked == false && mMotionImpact)
			{
				// To protect from bug
				try
				{
					// Create splash
					int iPointX = (int)_Mouvment.gravityX;
					// Adding CONTROL_POINT_YS[0] (35) turns the centre back into the lowest point
					// of the ball, so the tile probed is the one under it.
					int iPointY = _Mouvment.gravityY + CONTROL_POINT_YS[0];
					int nCol = iPointX / mTileWidth;
					int nRow = iPointY / mTileHeight;
					
					// Only surface tile stages 5 through 11 spawn a splash. The splash is placed
					// at the top edge of that tile row and handed to the character manager given
					// by setManager().
					if (mSurfaceLayer.isTileAtDisplayingPosition(nCol,nRow))
					{
						switch (mSurfaceLayer.getComputedTileStage())
						{
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
							{
								MiiSplash splash = new MiiSplash(_Resource,_SoundManager);
								splash.setGravity(iPointX,nRow * mTileHeight);
								splash.startMotion();
								mCharacterManager.addEmbeddedCharacter(this, splash, true);
							}
							break;
							
						default:
							
							break;
						}						
					}
				}
				catch (Exception e)
				{
					// Ignore
				}
			}
			// Cleared whether or not a splash was made, so the same impact is never handled twice.
			mMotionImpact = false;
			_MustBeRepainted = true;
			break;
		}
	}
	
	//=========================================================
	// Mii interface implementation
	//=========================================================
	
	@Override
	public void setListener(Mii.Listener listener)
	{
		// Ignore
	}
	
	/**
	 * The type follows the clever flag at the moment of the call.
	 */
	@Override
	public Mii.Type getType()
	{
		// Response
		return mClever == true ? Mii.Type.CLEVER_SMALL_STONE_BALL : Mii.Type.NORMAL_SMALL_STONE_BALL; 
	}
	
	@Override
	public Mii.State getState()
	{
		// Response
		return _State;
	}
	
	@Override
	public void setClever(boolean clever)
	{
		// Save
		mClever = clever;
	}
	
	@Override
	public boolean isClever()
	{
		// Response
		return mClever;
	}
	
	@Override
	public void setManager(MiiCharacterManager manager)
	{
		// Save
		mCharacterManager = manager;
	}
	
	/**
	 * Puts the trajectory into DYNAMIC at its current position with zero speed and a direction
	 * angle of 0 for east or π for west, which is why setGravity() must run first. Speeds below 1
	 * are stored as 1 in mSpeedMax: for example, 0.5 later releases a normal ball with average 1
	 * and max 101, while the limits set here use the raw value.
	 */
	@Override
	public void setMouvment(MiTools.Mouvment.Direction direction,double speed,int horizontalDistance,int verticalDistance)
	{
		// Save
		_Mouvment.direction = direction;
		if (speed < 1.0)
		{
			mSpeedMax = 1.0;
		}
		else
		{
			mSpeedMax = speed;
		}
		_Mouvment.speed = 0.0;
		_Mouvment.horizontalDistance = horizontalDistance;
		_Mouvment.verticalDistance = verticalDistance;
		
		double dDirection = 0.0;
		switch (direction)
		{
		case WEST:
			dDirection = Math.PI;
			break;
			
		case EAST:
		default:
			dDirection = 0.0;
			break;
		}
		_TrajectoryMotion.set(TrajectoryObjectMotion.State.DYNAMIC,
				_TrajectoryMotion.getGravityX(),_TrajectoryMotion.getGravityY(),
				0.0,dDirection);
		_TrajectoryMotion.disableMinSpeed();
		_TrajectoryMotion.enableAverageSpeed(speed);
		_TrajectoryMotion.enableMaxSpeed(100.0 + speed);
	}
	
	@Override
	public boolean isOrientedWestToEast()
	{
		// Response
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
	
	/**
	 * The given y is taken as the ball's lowest point; with y 600 the centre is stored as 565, and
	 * both _Mouvment and the trajectory start there.
	 */
	@Override
	public void setGravity(int x,int y)
	{
		// Save
		_OriginalGravityX = x;
		_OriginalGravityY = y -  CONTROL_POINT_YS[0];
		_Mouvment.gravityX = x;
		_Mouvment.gravityY = _OriginalGravityY;
		_TrajectoryMotion.setGravity(_OriginalGravityX,_OriginalGravityY);
	}
	
	@Override
	public int getGravityX()
	{
		// Response
		return (int) _Mouvment.gravityX;
	}

	@Override
	public int getGravityY()
	{
		// Response
		return _Mouvment.gravityY;
	}
	
	@Override
	public MiTools.Mouvment.Direction getDirection()
	{
		// Response
		return _Mouvment.direction;
	}
	
	@Override
	public double getSpeed()
	{
		// Response
		return _Mouvment.speed;
	}
	
	@Override
	public boolean containsEmbeddedCharacter()
	{
		// Response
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
		// True only while the motion runs and the ball is rolling, so a frozen ball is never hit.
		return _MotionState == IMotion.State.STARTED && _State == Mii.State.NORMAL;
	}
	
	@Override
	public void intersects(AppBonusManager manager)
	{
		// Ignore
	}
	
	@Override
	public void intersects(Mii character)
	{
		// Ignore
	}
	
	/**
	 * Releases a frozen ball once an intersectable character is at least one radius past the start
	 * point in the ball's facing direction. For example, with start x 400 facing east, a character
	 * at x 435 or more releases it. The character becomes mTarget even when the distance test
	 * fails.
	 */
	@Override
	public void trigger(Mii character)
	{
		// Verify
		if (_State == Mii.State.FROZEN)
		{
			if (character.isIntersectable())
			{
				// Save
				mTarget = character;
				
				boolean items = false;
				
				switch (_Mouvment.direction)
				{
				case EAST:
					if (_OriginalGravityX + BALL_RADIUS <= character.getGravityX())
					{
						// Play
						items = true;
					}
					break;
					
				case WEST:
					if (character.getGravityX() <= _OriginalGravityX - BALL_RADIUS)
					{
						// Play
						items = true;
					}
					break;
				}
				
				if (items == true)
				{
					_MotionCounter = 0;
					_State = Mii.State.NORMAL;
					
					// A clever ball starts at 40/180/300 so its own routine can speed it up later;
					// a normal ball rolls at the speed given to setMouvment().
					if (mClever == true)
					{
						_TrajectoryMotion.enableMinSpeed(40.0);
						_TrajectoryMotion.enableAverageSpeed(180.0);
						_TrajectoryMotion.enableMaxSpeed(300.0);
					}
					else
					{
						_TrajectoryMotion.disableMinSpeed();
						_TrajectoryMotion.enableAverageSpeed(mSpeedMax);
						_TrajectoryMotion.enableMaxSpeed(100.0 + mSpeedMax);
					}
				}
			}
		}
	}
	
	/**
	 * Each probe point is mapped into the mask cell as its offset plus the probe's gravity, taken
	 * relative to the ball centre, plus half a sprite and the mask origin. A probe exactly on the
	 * ball centre lands at (200, 40). Points outside the mask are skipped, and the first pixel
	 * with red above zero returns a hit.
	 */
	@Override
	public boolean intersects(int gravityX,int gravityY,int nbPoint,int[] offsetXs,int[] offsetYs,boolean dieIfIntersection)
	{
		// Check
		if (isIntersectable())
		{
			int nX,nY,nColor,nPoint;
			
			for (nPoint = 0;nPoint < nbPoint;nPoint++)
			{
				// Any exception, such as from offset arrays shorter than nbPoint, ends the loop
				// and reports no hit.
				try
				{
					nX = offsetXs[nPoint] + gravityX - (int) _Mouvment.gravityX + SPRITE_WIDTH / 2 + BITMAP_MASK.left;
					nY = offsetYs[nPoint] + gravityY - _Mouvment.gravityY + SPRITE_HEIGHT / 2 + BITMAP_MASK.top;
					
					// Inside mask
					if (BITMAP_MASK.contains(nX,nY))
					{
						nColor = mMainBitmap.getPixel(nX, nY);
						if (Color.red(nColor) > 0)
						{
							// Intersect
							return true;
						}
					}
				}
				catch (Exception e)
				{
					// Ignore pixel outside
					break;
				}
			}
		}
		
		// no Intersection
		return false;
	}
	
	/**
	 * The surface layer and tile size feed the death and splash checks in computeMotion(); the
	 * path layer goes to the trajectory's path collection.
	 */
	@Override
	public void setGameLevel(AppGameLevels.Layer pathLayer,AppGameLevels.Layer surfaceLayer,int tileWidth,int tileHeight)
	{
		// Save
		mSurfaceLayer = surfaceLayer;
		mTileWidth = tileWidth;
		mTileHeight = tileHeight;
		
		// Paths
		_TrajectoryMotion.getTrajectoryPathCollection().setPathsLayer(pathLayer);
	}
	
	@Override
	public void setBonus(MiTools.Bonus bonus)
	{
		// Ignore
	}
	
	//=========================================================
	// IMotion interface implementation
	//=========================================================

	@Override
	public void startMotion()
	{
		// Resets the rotation and freezes the ball, then runs computeMotion() once so the sprite
		// rectangle exists before the first paint; _MotionState becomes STARTED only after that.
		mScreenParametersSetted = false;
		_MotionCounter = 0;
		mMotionAngle = 0;
		mMotionAngleDelta = 0;		
		_State = Mii.State.FROZEN;
		
		computeMotion();

		_MotionCounter = 1;
		_MotionState = IMotion.State.STARTED;
	}

	@Override
	public void motion(long counter)
	{
		// Compute
		if (_MotionState == IMotion.State.STARTED)
		{
			// Runs counter frames in a row so a late caller catches up; a count of zero or less
			// does nothing.
			for ( long nCounter = 0; nCounter < counter; nCounter++)
			{
				computeMotion();
				_MotionCounter++;
			}
		}
		else
		{
			return;
		}
	}

	@Override
	public void pauseMotion()
	{
		if (_MotionState == IMotion.State.STARTED)
		{
			_MotionState = IMotion.State.PAUSE;
		}
	}

	@Override
	public void resumeMotion()
	{
		if(_MotionState == IMotion.State.PAUSE)
		{
			_MotionState = IMotion.State.STARTED;
		}
	}

	@Override
	public void stopMotion()
	{
		// Once the bitmap is dropped and the resource cleared, paint() draws nothing; a second
		// call does nothing.
		if (_MotionState != IMotion.State.STOPPED)
		{
			_MotionState = IMotion.State.STOPPED;

			mMainBitmap = null;
			try
			{
				if (_Resource != null)
					_Resource.clearRessource(_UnicId);
			}
			catch (Exception e)
			{
				// Ignore
			}
		}
	}

	@Override
	public boolean isMotionStopped()
	{
		// Response
		return _MotionState == IMotion.State.STOPPED;
	}

	//=========================================================
	// IPlanOrder interface implementation
	//=========================================================
	
	@Override
	public IPlanOrder.Plan getDisplayingPlan()
	{
		return IPlanOrder.Plan.FOREGROUND;
	}

	@Override
	public boolean mustBeRepainted()
	{
		// Response
		return _MustBeRepainted;
	}

	@Override
	public void paint(Canvas canvas,int screenX,int screenY,int screenWidth,int screenHeight)
	{
		try
		{
			// Screen parameters are recorded on every paint, even when nothing is drawn.
			_MustBeRepainted = false;
			
			mScreenParametersSetted = true;
			mScreenX = screenX;
			mScreenY = screenY;
			mScreenWidth = screenWidth;
			mScreenHeight = screenHeight;

			// Check
			if (_MotionState == IMotion.State.STARTED)
			{
				if (mMainBitmap != null)
				{
					// Converts from world to screen by subtracting the screen origin; drawing is
					// skipped when the result misses the buffer.
					Rect rctTarget = new Rect( _MotionBitmapTarget.left - screenX,
			                       _MotionBitmapTarget.top - screenY,
			                       _MotionBitmapTarget.right - screenX,
			                       _MotionBitmapTarget.bottom - screenY);
	
					if (Rect.intersects(AppConstants.BUFFER_SIZE,rctTarget))
					{
						switch (_State)
						{
						case FROZEN:
							canvas.drawBitmap(mMainBitmap,BITMAP_SOURCE_ROTATION,rctTarget,_Resource.getBitmapPainter_NoQuality());
							canvas.drawBitmap(mMainBitmap,BITMAP_SOURCE_SHADE,rctTarget,_Resource.getBitmapPainter_NoQuality());
							break;
							
						case NORMAL:
							// Rotates about the cell centre (40, 40), then translates to the
							// target corner; the shade is drawn unrotated on top, so it stays
							// fixed while the body turns.
							Matrix matrix = new Matrix();
							matrix.postRotate(mMotionAngle, SPRITE_WIDTH / 2, SPRITE_HEIGHT / 2);
							matrix.postTranslate(rctTarget.left, rctTarget.top);
							
							canvas.drawBitmap(mRotatedBitmap,matrix,_Resource.getBitmapPainter_HighQuality());
							canvas.drawBitmap(mMainBitmap,BITMAP_SOURCE_SHADE,rctTarget,_Resource.getBitmapPainter_NoQuality());
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Ignore
		}
	}
	
	//=========================================================
	// Actions
	//=========================================================
	
	public void actionJump()
	{
		// Ignore
	}
	
	public void actionSlowDown()
	{
		// Ignore
	}
	
	public void actionAccelerate()
	{
		// Ignore
	}
	
	public void actionStar()
	{
		// Ignore
	}
	
	public void actionMoveToLeft()
	{
		// Ignore
	}

	public void actionMoveToRight()
	{
		// Ignore
	}
	
	public void actionPlay()
	{
		// Ignore
	}

	/**
	 * Callbacks from any other trajectory are ignored.
	 */
	@Override
	public void onMotionImpact(TrajectoryObjectMotion sender)
	{
		// Check
		if (sender == _TrajectoryMotion)
		{
			mMotionImpact = true;
		}
	}

}
