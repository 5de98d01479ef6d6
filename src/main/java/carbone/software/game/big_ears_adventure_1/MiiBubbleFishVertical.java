/*
 * Animates a fish that leaps from water and falls back along a circular arc, and draws a splash
 * where it re-enters. The caller calls setGravity and setMouvment first, then startMotion, which
 * loads the bitmaps, builds the jump geometry from those values and takes one step. Each unit of
 * the motion counter then advances the jump by one computeMotion step. paint draws the current
 * frame and the splash, and records whether the fish is on screen; that flag decides whether the
 * splash sound plays. Collisions are tested pixel by pixel against a red mask cell of the same
 * bitmap.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class MiiBubbleFishVertical implements Mii {
	// SPRITE
	private static final int DISPLAYING_WIDTH = 100;
	private static final int DISPLAYING_HEIGHT = 100;

	/**
	 * The offsets centre the 100x100 sprite on the gravity point, so a fish at (500,300) is drawn
	 * from (450,250) to (550,350).
	 */
	private static final int DISPLAYING_OFFSET_X = -DISPLAYING_WIDTH / 2;
	private static final int DISPLAYING_OFFSET_Y = -DISPLAYING_HEIGHT / 2;

	private static int NB_SPRITE_PER_DIRECTION = 5;

	// SPLASH
	private static final int DISPLAYING_SPLASH_WIDTH = 80;
	private static final int DISPLAYING_SPLASH_HEIGHT = 40;

	/**
	 * The five splash frames in play order, each an 80x40 cell of the splash strip chosen by its
	 * left edge; the sequence starts on the cell at x=160 and then runs through the cells at 0,
	 * 80, 160 and 240.
	 */
	private static final Rect[] BITMAP_SPLASH_SOURCES = new Rect[] { new Rect(160, 0, 240, 40), new Rect(0, 0, 80, 40),
			new Rect(80, 0, 160, 40), new Rect(160, 0, 240, 40), new Rect(240, 0, 320, 40) };

	private AppResource _Resource = null;
	private long _UnicId = 0;
	private AppSoundManager _SoundManager = null;

	private Mii.Listener _Listener = null;
	private int _LevelComputing = 1;
	/**
	 * Set by computeMotion whenever the sprite, its place or the splash frame changes, and cleared
	 * by paint.
	 */
	private boolean _MustBeRepainted = false;
	/**
	 * Reflects the last paint: true only if the fish rectangle met the screen buffer.
	 * computeMotion reads it to play the splash sound only for a visible fish.
	 */
	private boolean _OnStage = false;
	private Mii.State _State = Mii.State.NORMAL;

	public int _OriginalGravityX = 0; // donnee de construction
	public int _OriginalGravityY = 0; // donnee de construction

	private MiTools.Mouvment _Mouvment = new MiTools.Mouvment();
	private int _LimitLeft = 0; // vaut _OriginalGravityX - _Mouvment.horizontalDistance / 2
	private int _LimitRight = 0; // vaut _LimitLeft + _Mouvment.horizontalDistance

	private double _JumpAngle = 0;
	private double _JumpRadiusV = 0;
	private double _JumpCenterX = 0;
	private double _JumpCenterY = 0;
	private double _JumpAngleSpeed = 0;
	private boolean _JumpDescent = false;
	private IMotion.State _MotionState = IMotion.State.STOPPED;
	private long _MotionCounter = 0;
	private int _MotionGeneralIndex = 0;
	private int _MotionIndex = 0; // index de l image dans la bande
	private Rect _MotionBitmapSource = new Rect(); // images placees de gauche a droite
	private Rect _MotionBitmapTarget = new Rect(); // en x soit 0 puis 100 puis 200 etc
	private Rect _MotionMask = new Rect();

	private Rect _MotionBitmapSplashSource = new Rect();
	private Rect _MotionBitmapSplashTarget = new Rect();

	/**
	 * While true, the splash is drawn and its countdown runs in each computeMotion call. It is set
	 * only when the fish crosses the water line going down.
	 */
	private boolean _SpecialMotion_ImpactWater = false; // il s agit d une etape parallele deroule sur un nombre d
														// images precis
	private int _SpecialMotion_ImpactWater_Index = 0;
	private int _SpecialMotion_ImpactWater_X = 0;
	private int _SpecialMotion_ImpactWater_Y = 0;
	private long _SpecialMotion_ImpactWater_Counter = 0;

	private Bitmap _MainBitmap = null;
	private Bitmap _SplashBitmap = null;

	private static long FRAME_RATE = AppConstants.MOTION_NB_FRAME_PER_SECOND / 10;

	/**
	 * The jump angle runs from ANGLE_START up to ANGLE_DOWN_MOUTH_CLOSED and then wraps. The other
	 * four angles are the thresholds at which computeMotion changes the sprite cell and the
	 * direction.
	 */
	private static final double ANGLE_START = -Math.PI / 4; // [0]
	private static final double ANGLE_UP_MOUTH_OPENED = Math.PI / 2; // [1]
	private static final double ANGLE_UP_MOUTH_CLOSE = Math.PI / 4; // [0]

	private static final double ANGLE_DOWN_MOUTH_OPENED = 3 * Math.PI / 4; // [5]
	private static final double ANGLE_DOWN_MOUTH_CLOSED = 5 * Math.PI / 4; // [4]

	/**
	 * The splash advances one frame each time its countdown is a multiple of this value (integer
	 * division of the frame rate by 16).
	 */
	private static long SPECIAL_MOTION__IMPACT_WATER__TRAJECTORY_RATE_FRAME = AppConstants.MOTION_NB_FRAME_PER_SECOND
			/ 16;

	public MiiBubbleFishVertical(AppResource resource, AppSoundManager soundManager) {
		_Resource = resource;
		_UnicId = _Resource.getUnicId();

		_SoundManager = soundManager;
	}

	/**
	 * Fait avancer le saut d un pas : angle, image, position et eclaboussure.
	 */
	private void computeMotion() {
		// A dead fish keeps its last position and splash frame unchanged.
		if (_State == Mii.State.DEAD) {
			return;
		}

		// The old vertical position and both rectangles are saved so the water crossing and any
		// visual change can be found after the step.
		int nGravityY = _Mouvment.gravityY;

		int nBitmapSourceLeft = _MotionBitmapSource.left;
		int nBitmapSourceRight = _MotionBitmapSource.right;
		int nBitmapSourceTop = _MotionBitmapSource.top;
		int nBitmapSourceBottom = _MotionBitmapSource.bottom;
		int nBitmapTargetLeft = _MotionBitmapTarget.left;
		int nBitmapTargetRight = _MotionBitmapTarget.right;
		int nBitmapTargetTop = _MotionBitmapTarget.top;
		int nBitmapTargetBottom = _MotionBitmapTarget.bottom;

		_JumpAngle += _JumpAngleSpeed;
		// Phases by angle: below pi/4 uses cell 0 going north, up to pi/2 cell 1 north, up to
		// 3pi/4 cell 5 south, and up to 5pi/4 cell 4 south. At or beyond 5pi/4 the jump restarts
		// at ANGLE_START.
		if (_JumpAngle < ANGLE_UP_MOUTH_CLOSE) {
			// ANGLE_START, trajet montant
			_MotionIndex = 0;
			_Mouvment.direction = MiTools.Mouvment.Direction.NORTH;
		} else if (_JumpAngle < ANGLE_UP_MOUTH_OPENED) {
			// ANGLE_UP_MOUTH_CLOSE, dans la courbe
			_MotionIndex = 1;
			_Mouvment.direction = MiTools.Mouvment.Direction.NORTH;
		} else if (_JumpAngle < ANGLE_DOWN_MOUTH_OPENED) {
			// ANGLE_UP_MOUTH_OPENED, descendant
			_MotionIndex = 5;
			_Mouvment.direction = MiTools.Mouvment.Direction.SOUTH;
		} else if (_JumpAngle < ANGLE_DOWN_MOUTH_CLOSED) {
			// ANGLE_DOWN_MOUTH_OPENED, remontant
			_MotionIndex = 4;
			_Mouvment.direction = MiTools.Mouvment.Direction.SOUTH;
		} else {
			// on reboucle
			_MotionIndex = 0;
			_Mouvment.direction = MiTools.Mouvment.Direction.NORTH;
			_JumpAngle = ANGLE_START;
		}

		_Mouvment.gravityX = _JumpCenterX;
		// Only Y moves; X stays on the jump centre. With radius r, sin(-pi/4) puts the fish about
		// 0.71r below the water line at the start. At pi/2 it is r above it, and it falls back to
		// the start depth by 5pi/4.
		_Mouvment.gravityY = (int) (_JumpCenterY - Math.sin(_JumpAngle) * _JumpRadiusV);

		// Bitmap utlise
		_MotionBitmapSource.top = 0;
		_MotionBitmapSource.bottom = DISPLAYING_HEIGHT;
		_MotionBitmapSource.left = _MotionIndex * DISPLAYING_WIDTH;
		_MotionBitmapSource.right = _MotionBitmapSource.left + DISPLAYING_WIDTH;

		_MotionMask.top = 0;
		_MotionMask.bottom = DISPLAYING_HEIGHT;
		// Column 600 to 700 is the seventh 100-pixel cell of the strip, which holds the collision
		// mask used by intersects.
		_MotionMask.left = 600; // 6 * DISPLAYING_WIDTH
		_MotionMask.right = 700; // _MotionMask.left + DISPLAYING_WIDTH

		_MotionBitmapTarget.left = (int) _Mouvment.gravityX + DISPLAYING_OFFSET_X;
		_MotionBitmapTarget.right = _MotionBitmapTarget.left + DISPLAYING_WIDTH;

		_MotionBitmapTarget.top = _Mouvment.gravityY + DISPLAYING_OFFSET_Y;
		_MotionBitmapTarget.bottom = _MotionBitmapTarget.top + DISPLAYING_HEIGHT;

		// Evenement
		if (nBitmapSourceLeft != _MotionBitmapSource.left || nBitmapSourceRight != _MotionBitmapSource.right
				|| nBitmapSourceTop != _MotionBitmapSource.top || nBitmapSourceBottom != _MotionBitmapSource.bottom
				|| nBitmapTargetLeft != _MotionBitmapTarget.left || nBitmapTargetRight != _MotionBitmapTarget.right
				|| nBitmapTargetTop != _MotionBitmapTarget.top || nBitmapTargetBottom != _MotionBitmapTarget.bottom) {
			_MustBeRepainted = true;
		}

		// impact avec l eau
		if (!_SpecialMotion_ImpactWater && nGravityY <= _JumpCenterY && _JumpCenterY < _Mouvment.gravityY) {
			_SpecialMotion_ImpactWater = true;
			_SpecialMotion_ImpactWater_Index = 0;
			_SpecialMotion_ImpactWater_X = (int) _Mouvment.gravityX;
			_SpecialMotion_ImpactWater_Y = (int) _JumpCenterY;
			// The splash lasts at most one second of frames. It ends earlier if all five frames
			// have been shown.
			_SpecialMotion_ImpactWater_Counter = AppConstants.MOTION_NB_FRAME_PER_SECOND;

			_MotionBitmapSplashSource = BITMAP_SPLASH_SOURCES[_SpecialMotion_ImpactWater_Index];

			// target : l eclaboussure repose sur la surface de l eau
			_MotionBitmapSplashTarget.left = _SpecialMotion_ImpactWater_X - DISPLAYING_SPLASH_WIDTH / 2;
			_MotionBitmapSplashTarget.right = _MotionBitmapSplashTarget.left + DISPLAYING_SPLASH_WIDTH;
			// Example: an impact at X=500 on surface Y=300 gives a splash from (460,260) to
			// (540,300), centred on the fish with its bottom on the water.
			_MotionBitmapSplashTarget.top = _SpecialMotion_ImpactWater_Y - DISPLAYING_SPLASH_HEIGHT;
			_MotionBitmapSplashTarget.bottom = _MotionBitmapSplashTarget.top + DISPLAYING_SPLASH_HEIGHT;

			// splash
			try {
				if (_OnStage) {
					_SoundManager.playSoundEffect(1);
				}
			} catch (Exception e) {
				// au cas ou le manager serait corrompu
			}

			_MustBeRepainted = true;
		}

		// ici on ejecte ce qui doit etre ejecte
		else if (_SpecialMotion_ImpactWater) {
			_SpecialMotion_ImpactWater_Counter--;
			// The countdown ends the splash. Otherwise, every TRAJECTORY_RATE_FRAME ticks the next
			// frame is shown, and the splash stops once the index passes the last of the five
			// entries.
			if (_SpecialMotion_ImpactWater_Counter <= 0) {
				_SpecialMotion_ImpactWater = false;
			} else {
				if (_SpecialMotion_ImpactWater_Counter
						% SPECIAL_MOTION__IMPACT_WATER__TRAJECTORY_RATE_FRAME == 0) {
					_SpecialMotion_ImpactWater_Index++;
					if (BITMAP_SPLASH_SOURCES.length <= _SpecialMotion_ImpactWater_Index) {
						_SpecialMotion_ImpactWater = false;
					} else {
						_MotionBitmapSplashSource = BITMAP_SPLASH_SOURCES[_SpecialMotion_ImpactWater_Index];
					}

					_MustBeRepainted = true;
				}
			}
		}
	}

	/**
	 * Can only lower the level. Lowering it makes computeLevels rerun every stage from that level
	 * onward.
	 */
	private void setComputingLevel(int level) {
		if (level < _LevelComputing) {
			_LevelComputing = level;
		}
	}

	// strategie de completion des donnees
	private void computeLevel_High() {
		if (_LevelComputing <= 1) {
			_LevelComputing = 2;

			try {
				if (_Resource != null) {
					// A failed load leaves the bitmap null. paint then skips drawing, and
					// intersects ends through its catch and reports no hit.
					_MainBitmap = _Resource.getBitmap(_UnicId, "bubblefish_jump_7x100");
				}
			} catch (Exception e) {
				// pour etre sur de ne pas quitter l application, on verifie !!
			}

			try {
				if (_Resource != null) {
					_SplashBitmap = _Resource.getBitmap(_UnicId, "splash_4x80x40");
				}
			} catch (Exception e) {
				// pour etre sur de ne pas quitter l application, on verifie !!
			}
		}
	}

	private void computeLevel_Medium() {
		if (_LevelComputing <= 2) {
			_LevelComputing = 3;

			// Reads the values set by setGravity and setMouvment, so both must be called before
			// startMotion. Calling them later has no effect on the jump until the next
			// startMotion.
			_LimitLeft = _OriginalGravityX - _Mouvment.horizontalDistance / 2;
			_LimitRight = _LimitLeft + _Mouvment.horizontalDistance;

			_JumpAngle = ANGLE_START;
			_JumpRadiusV = _Mouvment.verticalDistance;
			_JumpCenterX = _OriginalGravityX;
			_JumpCenterY = _OriginalGravityY;
			// pi divided by the frames per second per step. The 3pi/2 sweep from ANGLE_START to
			// the wrap therefore takes about 1.5 seconds of frames.
			_JumpAngleSpeed = 2 * Math.PI / (AppConstants.MOTION_NB_FRAME_PER_SECOND * 2);
		}
	}

	private void computeLevel_Low() {
		if (_LevelComputing <= 3) {
			_LevelComputing = 4;
			// One computeMotion call per pass; this is the per-frame step.
			computeMotion();
		}
	}

	/**
	 * A appeller si la motion est demarree !
	 */
	private void computeLevels() {
		// Order matters: Medium needs no bitmap, but Low draws on the geometry that Medium sets.
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	// ----------------------------- IMii
	// -----------------------------------------------------------------------

	@Override
	public void setListener(Mii.Listener listener) {
		// rien
	}

	@Override
	public Mii.Type getType() {
		return Mii.Type.BUBBLE_FISH_VERTICAL;
	}

	@Override
	public Mii.State getState() {
		return _State;
	}

	@Override
	public void setClever(boolean clever) {
		// not clever
	}

	@Override
	public boolean isClever() {
		return false;
	}

	@Override
	public void setManager(MiiCharacterManager manager) {
		// rien
	}

	@Override
	public void setMouvment(MiTools.Mouvment.Direction direction, double speed, int horizontalDistance,
			int verticalDistance) {
		_Mouvment.direction = direction;
		// Speed is clamped to at least 1, so 0 or a negative value is stored as 1.
		if (speed < 1d) {
			_Mouvment.speed = 1;
		} else {
			_Mouvment.speed = speed;
		}

		_Mouvment.horizontalDistance = horizontalDistance;
		_Mouvment.verticalDistance = verticalDistance;
	}

	@Override
	public boolean isOrientedWestToEast() {
		return true;
	}

	@Override
	public boolean isOrientedSouthToNorth() {
		return true;
	}

	@Override
	public int getLowerControlPointY() {
		// faudra calculer ce truc
		return 0;
	}

	@Override
	public void setGravity(int x, int y) {
		this._OriginalGravityX = x;
		this._OriginalGravityY = y;
		// Also moves the current position to the new point until the next start or step recomputes
		// it from the jump centre.
		this._Mouvment.gravityX = x;
		this._Mouvment.gravityY = y;
	}

	@Override
	public int getGravityX() {
		return (int) _Mouvment.gravityX;
	}

	@Override
	public int getGravityY() {
		return _Mouvment.gravityY;
	}

	@Override
	public MiTools.Mouvment.Direction getDirection() {
		return _Mouvment.direction;
	}

	@Override
	public double getSpeed() {
		return _Mouvment.speed;
	}

	@Override
	public boolean containsEmbeddedCharacter() {
		return false;
	}

	@Override
	public int getEmbededCharacterGravityX() {
		return 0;
	}

	@Override
	public int getEmbededCharacterGravityY() {
		return 0;
	}

	@Override
	public boolean isIntersectable() {
		// A paused or stopped fish, or one not in the NORMAL state, never collides.
		return _MotionState == IMotion.State.STARTED && _State == Mii.State.NORMAL;
	}

	@Override
	public void intersects(AppBonusManager manager) {
		// nothing
	}

	@Override
	public void intersects(Mii character) {
		// nothing
	}

	@Override
	public void trigger(Mii character) {
		// nothing
	}

	@Override
	public boolean intersects(int gravityX, int gravityY, int nbPoint, int[] offsetXs, int[] offsetYs,
			boolean dieIfIntersection) {
		int nX = 0, nY = 0;
		int nColor = 0;
		int nPoint = 0, nLenPointX = nbPoint;
		boolean bIntersection = false;
		if (isIntersectable()) {
			// ici c est facile... on est dans le mask rouge
			nPoint = 0;
			while (nPoint < nLenPointX && !bIntersection) {
				try {
					// Converts each caller point from world coordinates into the mask cell.
					// Example: fish at (500,300) and a point at (480,290) give nX = 480 - 450 +
					// 600 = 630 and nY = 290 - 250 = 40, inside the mask, so that pixel is read.
					nX = offsetXs[nPoint] + gravityX - (((int) _Mouvment.gravityX) + DISPLAYING_OFFSET_X)
							+ _MotionMask.left;
					nY = offsetYs[nPoint] + gravityY - (_Mouvment.gravityY + DISPLAYING_OFFSET_Y)
							+ _MotionMask.top;

					if (_MotionMask.contains(nX, nY)) {
						// on teste le rouge
						nColor = _MainBitmap.getPixel(nX, nY);
						// Any red in the mask pixel counts as a hit. The loop stops at the first
						// hit, and dieIfIntersection is not used.
						if (Color.red(nColor) > 0) {
							bIntersection = true;
						}
					}
					nPoint++;
				} catch (Exception e) {
					// par exemple ArrayIndexOutOfBoundsException sur les offsets
					return bIntersection;
				}
			}
		}

		return bIntersection;
	}

	@Override
	public void setGameLevel(AppGameLevels.Layer pathLayer, AppGameLevels.Layer surfaceLayer, int tileWidth,
			int tileHeight) {
		// nothing here
	}

	@Override
	public void setBonus(MiTools.Bonus bonus) {
		// nothing here
	}

	@Override
	public void startMotion() {
		// Restarting resets the state to NORMAL and the level to 1. This reloads the bitmaps and
		// puts the fish back at ANGLE_START with its geometry rebuilt.
		_MotionCounter = 0;

		_State = Mii.State.NORMAL;
		setComputingLevel(1);
		computeLevels();
		_MotionState = IMotion.State.STARTED;
	}

	@Override
	public void motion(long counter) {
		long nCounter = 0;
		if (_MotionState == IMotion.State.STARTED) {
			// counter is the number of frames elapsed. Each one advances the jump one step, so a
			// counter of 3 moves it three steps in a row without painting in between.
			for (nCounter = 0; nCounter < counter; nCounter++) {
				_MotionCounter++;

				setComputingLevel(3);
				computeLevels();
			}
		}
	}

	@Override
	public void pauseMotion() {
		if (_MotionState == IMotion.State.STARTED) {
			// Paused: motion does nothing and paint draws nothing until resumeMotion.
			_MotionState = IMotion.State.PAUSE;
		}
	}

	@Override
	public void resumeMotion() {
		if (_MotionState == IMotion.State.PAUSE) {
			_MotionState = IMotion.State.STARTED;
		}
	}

	@Override
	public void stopMotion() {
		if (_MotionState != IMotion.State.STOPPED) {
			_MotionState = IMotion.State.STOPPED;

			// Drops the main bitmap and asks the resource to clear everything held for this fish's
			// id. A later startMotion reloads them.
			_MainBitmap = null;
			// on libere les ressoures !
			try {
				if (_Resource != null) {
					_Resource.clearRessource(_UnicId);
				}
			} catch (Exception e) {
				// pour etre sur de ne pas quitter l application, on verifie !!
			}
		}
	}

	@Override
	public boolean isMotionStopped() {
		return _MotionState == IMotion.State.STOPPED;
	}

	@Override
	public IPlanOrder.Plan getDisplayingPlan() {
		return IPlanOrder.Plan.FOREGROUND;
	}

	@Override
	public boolean mustBeRepainted() {
		return _MustBeRepainted;
	}

	@Override
	public void paint(Canvas canvas, int screenX, int screenY, int screenWidth, int screenHeight) {
		// The flag is cleared even when nothing is drawn, so a stopped or paused fish does not
		// keep requesting repaints.
		_MustBeRepainted = false;

		if (_MotionState == IMotion.State.STARTED) {
			_OnStage = false;

			if (_MainBitmap != null) {
				// target
				try {
					// Converts the world rectangle into screen coordinates by subtracting the view
					// origin. It is drawn only if it meets the buffer rectangle.
					Rect rctTarget = new Rect(_MotionBitmapTarget.left - screenX, _MotionBitmapTarget.top - screenY,
							_MotionBitmapTarget.right - screenX, _MotionBitmapTarget.bottom - screenY);
					if (Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget)) {
						_OnStage = true;
						canvas.drawBitmap(_MainBitmap, _MotionBitmapSource, rctTarget,
								_Resource.getBitmapPainter_NoQuality());
					}
				} catch (Exception e) {
					// pour etre sur de ne pas quitter l application, on verifie !!
				}
			}

			// The splash is drawn whether or not the fish itself is visible.
			if (_SpecialMotion_ImpactWater && _SplashBitmap != null) {
				// target
				try {
					Rect rctTarget = new Rect(_MotionBitmapSplashTarget.left - screenX,
							_MotionBitmapSplashTarget.top - screenY, _MotionBitmapSplashTarget.right - screenX,
							_MotionBitmapSplashTarget.bottom - screenY);
					if (Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget)) {
						canvas.drawBitmap(_SplashBitmap, _MotionBitmapSplashSource, rctTarget,
								_Resource.getBitmapPainter_NoQuality());
					}
				} catch (Exception e) {
					// pour etre sur de ne pas quitter l application, on verifie !!
				}
			}
		}
	}

	@Override
	public void actionJump() {
		// rien ici
	}

	@Override
	public void actionSlowDown() {
		// rien ici
	}

	@Override
	public void actionAccelerate() {
		// rien ici
	}

	@Override
	public void actionStar() {
		// rien ici
	}

	@Override
	public void actionMoveToLeft() {
		// rien ici
	}

	@Override
	public void actionMoveToRight() {
		// rien ici
	}

	@Override
	public void actionPlay() {
		// rien ici
	}
}
