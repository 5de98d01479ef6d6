/*
 * Draws an on-screen joystick of four bitmap buttons (left, right, up, center) and turns touch
 * gestures into an action type that is passed to a listener. touchPressed records the start point
 * and time; a quick drag or the release then classifies the gesture by distance in millimetres and
 * by angle, and starts a short animation on the matching button. Layout and animation are computed
 * lazily: setters lower _LevelComputing, and computeLevels, run by startMotion and by each motion
 * step, redoes only the stale stages. startMotion must run before paint draws anything, and each
 * frame, motion advances the button animations.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

public class UicJoystick implements UiComponent
{
	/**
	 * Last recognised gesture; touchPressed resets it to NONE, and it stays NONE when a gesture
	 * matches no button.
	 */
	public enum ActionType { NONE, UP, LEFT, RIGHT, PRESSION };
	/**
	 * Indices into _MotionElementCounters, one slot per button image.
	 */
	private final int BUTTON_CENTER = 0;
	private final int BUTTON_LEFT = 1;
	private final int BUTTON_RIGHT = 2;
	private final int BUTTON_UP = 3;
	/**
	 * Angle ranges in radians for the result of AppMath.computeAngle. UP is tested first, so a
	 * boundary angle such as exactly 1.25 PI counts as UP, not LEFT. RIGHT wraps around zero
	 * through two ranges, and angles between 0.25 PI and 0.75 PI match no button.
	 */
	private final double MOUVEMENT_UP_MIN_ANGLE = 1.25 * Math.PI;
	private final double MOUVEMENT_UP_MAX_ANGLE = 1.75 * Math.PI;
	private final double MOUVEMENT_LEFT_MIN_ANGLE = 0.75 * Math.PI;
	private final double MOUVEMENT_LEFT_MAX_ANGLE = 1.25 * Math.PI;
	private final double MOUVEMENT_RIGHT_MIN_ANGLE1 = 1.75 * Math.PI;
	private final double MOUVEMENT_RIGHT_MAX_ANGLE1 = 2.00 * Math.PI;
	private final double MOUVEMENT_RIGHT_MIN_ANGLE2 = 0.00 * Math.PI;
	private final double MOUVEMENT_RIGHT_MAX_ANGLE2 = 0.25 * Math.PI;
	private AppResource _Resource = null;
	private long _UnicId = 0;
	/**
	 * Lowest stage still to be recomputed: 1 means the bitmap frames, 2 the position, 3 the
	 * animation, and 4 means everything is up to date. setComputingLevel only lowers it, and each
	 * computeLevel_* stage raises it.
	 */
	private int _LevelComputing = 1;
	private boolean _MustBeRepainted = false;
	private UiListenerAction _ActionListener = null;
	private boolean _Blink = false;
	private boolean _Enabled = true;
	private ActionType _ActionType = ActionType.NONE;
	private boolean _Focused = false;
	private boolean _Visible = true;
	/**
	 * Millimetres per pixel, used to compare gesture lengths in physical size. For example, at 254
	 * dpi this is 0.1, so the 3 mm tap limit is 30 pixels.
	 */
	private double mCoeffPixelToMm = 1;
	private long mFromTime = 0;
	private int mFromPointX = 0;
	private int mFromPointY = 0;
	private int mToPointX = 0;
	private int mToPointY = 0;
	/**
	 * Frames of animation left for each button. Setting a slot to _MotionPropertyBlinkingDuration
	 * starts that button's stretch-and-bounce.
	 */
	private int[] _MotionElementCounters = new int[4];
	private IMotion.State _MotionState = IMotion.State.STOPPED;
	private long _MotionCounter = 0;
	private long _MotionBlinkingCounter = 0;
	/**
	 * Set by a tap so that computeMotion calls the listener on the next motion step instead of
	 * inside the touch handler.
	 */
	private boolean _MotionPerformAction = false;
	private boolean _MotionPropertyBlinking = false;
	private int _MotionPropertyBlinkingIndex = 0;
	private int _MotionPropertyBlinkingDuration = 0;
	/**
	 * Precomputed displacement factor for each animation frame, in the range -1 to 1, indexed from
	 * 0 to _MotionPropertyBlinkingDuration - 1.
	 */
	private double _MotionPropertyBlinkingValues[] = new double[0];
	/**
	 * False during the off phase of blinking; paint then draws all four buttons in their down
	 * frame.
	 */
	private boolean _Displayed = true;
	private Bitmap mBitmapLeft = null;
	private int mBitmapLeftWidth = 0;
	private int mBitmapLeftHeight = 0;
	/**
	 * Each button bitmap is a horizontal strip of three equal frames (up, down, disabled); these
	 * rectangles select one frame.
	 */
	private Rect mBitmapLeftSourceUp = new Rect(0, 0, 0, 0);
	private Rect mBitmapLeftSourceDown = new Rect(0, 0, 0, 0);
	private Rect mBitmapLeftSourceDisabled = new Rect(0, 0, 0, 0);
	/**
	 * Screen rectangle each button is drawn into, rebuilt by computeMotion on every motion step.
	 */
	private RectF mBitmapLeftTarget = new RectF(0, 0, 0, 0);
	private Bitmap mBitmapRight = null;
	private int mBitmapRightWidth = 0;
	private int mBitmapRightHeight = 0;
	private Rect mBitmapRightSourceUp = new Rect(0, 0, 0, 0);
	private Rect mBitmapRightSourceDown = new Rect(0, 0, 0, 0);
	private Rect mBitmapRightSourceDisabled = new Rect(0, 0, 0, 0);
	private RectF mBitmapRightTarget = new RectF(0, 0, 0, 0);
	private Bitmap mBitmapCenter = null;
	private int mBitmapCenterWidth = 0;
	private int mBitmapCenterHeight = 0;
	private Rect mBitmapCenterSourceUp = new Rect(0, 0, 0, 0);
	private Rect mBitmapCenterSourceDown = new Rect(0, 0, 0, 0);
	private Rect mBitmapCenterSourceDisabled = new Rect(0, 0, 0, 0);
	private RectF mBitmapCenterTarget = new RectF(0, 0, 0, 0);
	private Bitmap mBitmapUp = null;
	private int mBitmapUpWidth = 0;
	private int mBitmapUpHeight = 0;
	private Rect mBitmapUpSourceUp = new Rect(0, 0, 0, 0);
	private Rect mBitmapUpSourceDown = new Rect(0, 0, 0, 0);
	private Rect mBitmapUpSourceDisabled = new Rect(0, 0, 0, 0);
	private RectF mBitmapUpTarget = new RectF(0, 0, 0, 0);
	private int _Left = 0;
	private int _Top = 0;
	private int _Width = 0;
	private int _Height = 0;
	private Rect _Position = new Rect(0, 0, 0, 0);

	/**
	 * The sound manager argument is not stored. The blink-value table is built once here because
	 * it depends only on the frame rate.
	 */
	public UicJoystick(AppResource resource, AppSoundManager soundManager)
	{
		_Resource = resource;

		// Load DPI property
		try
		{
			// xdpi is the horizontal density. If reading the metrics fails, the catch assumes 240
			// dpi.
			DisplayMetrics metrics = _Resource.getContext().getResources().getDisplayMetrics();
			// X
			mCoeffPixelToMm = 25.4 / metrics.xdpi;
		}
		catch (Exception e)
		{
			mCoeffPixelToMm = 25.4 / 240;
		}
		// Compute motion blinking values
		int nDurationStreching = AppConstants.MOTION_NB_FRAME_PER_SECOND / 4;
		// The animation lasts a quarter second of stretch plus one and a half seconds of bounce.
		// For example, at 20 frames per second this is 5 + 30 = 35 frames.
		int nDurationBouncy = AppConstants.MOTION_NB_FRAME_PER_SECOND * 3 / 2;
		_MotionPropertyBlinkingDuration = nDurationStreching + nDurationBouncy;
		double dDeltaMax = 1.0;
		double dNbCyclePerSecond = 4;
		_MotionPropertyBlinkingValues = new double[_MotionPropertyBlinkingDuration];
		int nArrayIndex = 0;
		// Stretch phase: the values rise linearly to dDeltaMax, so with 5 frames they are 0.2,
		// 0.4, 0.6, 0.8 and 1.0.
		for (int nIndex = 0; nIndex < nDurationStreching; nIndex += 1)
		{
			double dTempValue = (nIndex + 1) * dDeltaMax / nDurationStreching;
			_MotionPropertyBlinkingValues[nArrayIndex] = dTempValue;
			nArrayIndex += 1;
		}
		// Bounce phase: a sine at dNbCyclePerSecond cycles per second, starting just past PI so
		// the first values are negative. A damping factor multiplies it, sin(dSpringAngle), which
		// falls from near 1 to sin(PI), about 0, on the last frame, so the button comes to rest at
		// its normal place.
		double dAngle = Math.PI;
		double dAngleIncrement = (2.0 * Math.PI * dNbCyclePerSecond) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
		double dSpringAngle = 0.5 * Math.PI;
		double dSpringAngleIncrement = (0.5 * Math.PI) / nDurationBouncy;
		for (int nIndex = 0; nIndex < nDurationBouncy; nIndex += 1)
		{
			dAngle += dAngleIncrement;
			double dValue = Math.sin(dAngle);
			dValue = dValue * dDeltaMax;
			dSpringAngle += dSpringAngleIncrement;
			double dSpringValue = Math.sin(dSpringAngle);
			dSpringValue = 1.0 - (1.0 - dSpringValue);
			dValue = dValue * dSpringValue;
			_MotionPropertyBlinkingValues[nArrayIndex] = dValue;
			nArrayIndex += 1;
		}
	}

	/**
	 * Advances one animation frame: the blinking state, then each button's target rectangle, then
	 * any deferred tap action. A button's counter is decremented before use, so a counter set to D
	 * reads table indices 0, 1, …, D-1 over D steps. The displacement is _Width / 20 times the
	 * table value; for example, a width of 200 gives at most 10 pixels.
	 */
	private void computeMotion()
	{
		// Blinking
		if (_Blink == true)
		{
			_MotionBlinkingCounter += 1;
			// The blink period is MOTION_NB_FRAME_PER_SECOND frames. A repaint is flagged only
			// when the visible state actually flips.
			boolean bIsDisplayed = ((_MotionBlinkingCounter % AppConstants.MOTION_NB_FRAME_PER_SECOND) < AppConstants.MOTION_NB_FRAME_PER_BLINKING);
			bIsDisplayed = !bIsDisplayed;
			if (_Displayed != bIsDisplayed)
			{
				_Displayed = bIsDisplayed;
				_MustBeRepainted = true;
			}
		}
		else if (_Displayed != true)
		{
			_Displayed = true;
			_MustBeRepainted = true;
		}
		// Motion Left
		if (_MotionElementCounters[BUTTON_LEFT] > 0)
		{
			_MotionElementCounters[BUTTON_LEFT] -= 1;
			_MustBeRepainted = true;
			int nIndex = _MotionPropertyBlinkingDuration - _MotionElementCounters[BUTTON_LEFT] - 1;
			double dStretching = _Width / 20.0 * _MotionPropertyBlinkingValues[nIndex];
			// The left button moves left by the displacement. Negative values in the bounce phase
			// push it right, past its rest place.
			mBitmapLeftTarget.left = (float) _Left - (float) dStretching;
			mBitmapLeftTarget.right = mBitmapLeftTarget.left + mBitmapLeftWidth;
			mBitmapLeftTarget.top = _Top + 22.25f;
			mBitmapLeftTarget.bottom = mBitmapLeftTarget.top + mBitmapLeftHeight;
		}
		else
		{
			// Rest layout uses fixed pixel offsets from _Left/_Top that do not scale with _Width:
			// left at (0, 22.25), right at (88, 22.25), up at (22, 0), center at (28, 28).
			mBitmapLeftTarget.left = _Left; 
			mBitmapLeftTarget.right = mBitmapLeftTarget.left + mBitmapLeftWidth;
			mBitmapLeftTarget.top = _Top + 22.25f;
			mBitmapLeftTarget.bottom = mBitmapLeftTarget.top + mBitmapLeftHeight;
		}
		// Motion Right
		if (_MotionElementCounters[BUTTON_RIGHT] > 0)
		{
			_MotionElementCounters[BUTTON_RIGHT] -= 1;
			_MustBeRepainted = true;
			int nIndex = _MotionPropertyBlinkingDuration - _MotionElementCounters[BUTTON_RIGHT] - 1;
			double dStretching = _Width / 20.0 * _MotionPropertyBlinkingValues[nIndex];
			mBitmapRightTarget.left = (float) (_Left + 88) + (float) dStretching;
			mBitmapRightTarget.right = mBitmapRightTarget.left + mBitmapRightWidth;
			mBitmapRightTarget.top = _Top + 22.25f;
			mBitmapRightTarget.bottom = mBitmapRightTarget.top + mBitmapRightHeight;
		}
		else
		{
			mBitmapRightTarget.left = _Left + 88;
			mBitmapRightTarget.right = mBitmapRightTarget.left + mBitmapRightWidth;
			mBitmapRightTarget.top = _Top + 22.25f;
			mBitmapRightTarget.bottom = mBitmapRightTarget.top + mBitmapRightHeight;
		}
		// Motion Up
		if (_MotionElementCounters[BUTTON_UP] > 0)
		{
			_MotionElementCounters[BUTTON_UP] -= 1;
			_MustBeRepainted = true;
			int nIndex = _MotionPropertyBlinkingDuration - _MotionElementCounters[BUTTON_UP] - 1;
			double dStretching = _Width / 20.0 * _MotionPropertyBlinkingValues[nIndex];
			mBitmapUpTarget.left = _Left + 22;
			mBitmapUpTarget.right = mBitmapUpTarget.left + mBitmapUpWidth;
			mBitmapUpTarget.top = (float) _Top - (float) dStretching;
			mBitmapUpTarget.bottom = mBitmapUpTarget.top + mBitmapUpHeight;
		}
		else
		{
			mBitmapUpTarget.left = _Left + 22;
			mBitmapUpTarget.right = mBitmapUpTarget.left + mBitmapUpWidth;
			mBitmapUpTarget.top = _Top;
			mBitmapUpTarget.bottom = mBitmapUpTarget.top + mBitmapUpHeight;
		}
		// Motion Center
		if (_MotionElementCounters[BUTTON_CENTER] > 0)
		{
			_MotionElementCounters[BUTTON_CENTER] -= 1;
			_MustBeRepainted = true;
			int nIndex = _MotionPropertyBlinkingDuration - _MotionElementCounters[BUTTON_CENTER] - 1;
			double dStretching = _Width / 20.0 * _MotionPropertyBlinkingValues[nIndex];
			// The center shifts its top-left corner inward by half the displacement and keeps its
			// right and bottom edges fixed, so it shrinks toward the bottom-right and grows again
			// when the value turns negative.
			mBitmapCenterTarget.left = (float) (_Left + 28) + (float) (dStretching / 2.0);
			mBitmapCenterTarget.right = mBitmapCenterTarget.left + mBitmapCenterWidth - (float) (dStretching / 2.0);
			mBitmapCenterTarget.top = (float) (_Top + 28) + (float) (dStretching / 2.0);
			mBitmapCenterTarget.bottom = mBitmapCenterTarget.top + mBitmapCenterHeight - (float) (dStretching / 2.0);
		}
		else
		{
			mBitmapCenterTarget.left = _Left + 28;
			mBitmapCenterTarget.right = mBitmapCenterTarget.left + mBitmapCenterWidth;
			mBitmapCenterTarget.top = _Top + 28;
			mBitmapCenterTarget.bottom = mBitmapCenterTarget.top + mBitmapCenterHeight;
		}
		// Action performed
		if (_MotionPerformAction == true)
		{
			_MotionPerformAction = false;
			try
			{
				if (_ActionListener != null)
				{
					_ActionListener.actionPerformed(this);
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	private void setComputingLevel(int level)
	{
		if (level < _LevelComputing)
		{
			_LevelComputing = level;
		}
	}

	/**
	 * Splits each bitmap into three frames by integer division: a 300x100 bitmap gives 100-wide
	 * frames at x 0, 100 and 200. A null bitmap throws inside the try, and the catch leaves
	 * zero-sized frames.
	 */
	private void computeLevel_High()
	{
		if (_LevelComputing <= 1)
		{
			_LevelComputing = 2;
			// Bitmaps sources
			try
			{
				mBitmapLeftWidth = mBitmapLeft.getWidth() / 3;
				mBitmapLeftHeight = mBitmapLeft.getHeight();
				mBitmapLeftSourceUp = new Rect(0, 0, mBitmapLeftWidth, mBitmapLeftHeight);
				mBitmapLeftSourceDown = new Rect(mBitmapLeftWidth, 0, mBitmapLeftWidth * 2, mBitmapLeftHeight);
				mBitmapLeftSourceDisabled = new Rect(mBitmapLeftWidth * 2, 0, mBitmapLeftWidth * 3, mBitmapLeftHeight);
			}
			catch(Exception e)
			{
				mBitmapLeftWidth = 0;
				mBitmapLeftHeight = 0;
				mBitmapLeftSourceUp = new Rect(0, 0, 0, 0);
				mBitmapLeftSourceDown = new Rect(0, 0, 0, 0);
				mBitmapLeftSourceDisabled = new Rect(0, 0, 0, 0);
			}
			try
			{
				mBitmapRightWidth = mBitmapRight.getWidth() / 3;
				mBitmapRightHeight = mBitmapRight.getHeight();
				mBitmapRightSourceUp = new Rect(0, 0, mBitmapRightWidth, mBitmapRightHeight);
				mBitmapRightSourceDown = new Rect(mBitmapRightWidth, 0, mBitmapRightWidth * 2, mBitmapRightHeight);
				mBitmapRightSourceDisabled = new Rect(mBitmapRightWidth * 2, 0, mBitmapRightWidth * 3, mBitmapRightHeight);
			}
			catch(Exception e)
			{
				mBitmapRightWidth = 0;
				mBitmapRightHeight = 0;
				mBitmapRightSourceUp = new Rect(0, 0, 0, 0);
				mBitmapRightSourceDown = new Rect(0, 0, 0, 0);
				mBitmapRightSourceDisabled = new Rect(0, 0, 0, 0);
			}
			try
			{
				mBitmapUpWidth = mBitmapUp.getWidth() / 3;
				mBitmapUpHeight = mBitmapUp.getHeight();
				mBitmapUpSourceUp = new Rect(0, 0, mBitmapUpWidth, mBitmapUpHeight);
				mBitmapUpSourceDown = new Rect(mBitmapUpWidth, 0, mBitmapUpWidth * 2, mBitmapUpHeight);
				mBitmapUpSourceDisabled = new Rect(mBitmapUpWidth * 2, 0, mBitmapUpWidth * 3, mBitmapUpHeight);
			}
			catch(Exception e)
			{
				mBitmapUpWidth = 0;
				mBitmapUpHeight = 0;
				mBitmapUpSourceUp = new Rect(0, 0, 0, 0);
				mBitmapUpSourceDown = new Rect(0, 0, 0, 0);
				mBitmapUpSourceDisabled = new Rect(0, 0, 0, 0);
			}
			try
			{
				mBitmapCenterWidth = mBitmapCenter.getWidth() / 3;
				mBitmapCenterHeight = mBitmapCenter.getHeight();
				mBitmapCenterSourceUp = new Rect(0, 0, mBitmapCenterWidth, mBitmapCenterHeight);
				mBitmapCenterSourceDown = new Rect(mBitmapCenterWidth, 0, mBitmapCenterWidth * 2, mBitmapCenterHeight);
				mBitmapCenterSourceDisabled = new Rect(mBitmapCenterWidth * 2, 0, mBitmapCenterWidth * 3, mBitmapCenterHeight);
			}
			catch(Exception e)
			{
				mBitmapCenterWidth = 0;
				mBitmapCenterHeight = 0;
				mBitmapCenterSourceUp = new Rect(0, 0, 0, 0);
				mBitmapCenterSourceDown = new Rect(0, 0, 0, 0);
				mBitmapCenterSourceDisabled = new Rect(0, 0, 0, 0);
			}
		}
	}

	private void computeLevel_Medium()
	{
		if (_LevelComputing <= 2)
		{
			_LevelComputing = 3;
			// Positions
			_Position.left = _Left;
			_Position.right = _Left + _Width;
			_Position.top = _Top;
			_Position.bottom = _Top + _Height;
		}
	}

	/**
	 * The only stage that animates; a motion step lowers the level to 3 so this runs again even
	 * when nothing else changed.
	 */
	private void computeLevel_Low()
	{
		if (_LevelComputing <= 3)
		{
			_LevelComputing = 4;
			// Motion
			computeMotion();
		}
	}

	private void computeLevels()
	{
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	/**
	 * An identity comparison decides this; only a different Bitmap object marks the frames for
	 * recomputation on the next computeLevels.
	 */
	public void setBitmapLeft(Bitmap bitmap)
	{
		if (mBitmapLeft != bitmap)
		{
			mBitmapLeft = bitmap;
			// Compute
			setComputingLevel(1);
		}
	}

	public void setBitmapRight(Bitmap bitmap)
	{
		if (mBitmapRight != bitmap)
		{
			mBitmapRight = bitmap;
			// Compute
			setComputingLevel(1);
		}
	}

	public void setBitmapUp(Bitmap bitmap)
	{
		if (mBitmapUp != bitmap)
		{
			mBitmapUp = bitmap;
			// Compute
			setComputingLevel(1);
		}
	}

	public void setBitmapCenter(Bitmap bitmap)
	{
		if (mBitmapCenter != bitmap)
		{
			mBitmapCenter = bitmap;
			// Compute
			setComputingLevel(1);
		}
	}

	public void setActionListener(UiListenerAction actionListener)
	{
		_ActionListener = actionListener;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if (_Enabled != enabled)
		{
			_Enabled = enabled;
		}
	}

	@Override
	public boolean isEnabled()
	{
		return _Enabled;
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (_Visible != visible)
		{
			_Visible = visible;
			_MustBeRepainted = true;
		}
	}

	@Override
	public boolean isVisible()
	{
		return _Visible;
	}

	/**
	 * Restarts the blink cycle from its beginning whenever blinking is switched.
	 */
	public void setBlinking(boolean blink)
	{
		if (_Blink != blink)
		{
			_MotionBlinkingCounter = 0;
			_Blink = blink;
		}
	}

	public ActionType getActionType()
	{
		return _ActionType;
	}

	@Override
	public void setPosition(int left, int top, int width, int height)
	{
		if ((_Left != left) || (_Top != top) || (_Width != width) || (_Height != height))
		{
			_Left = left;
			_Top = top;
			_Width = width;
			_Height = height;
			// Compute
			setComputingLevel(2);
		}
	}

	@Override
	public void setCenterPosition(int centerX, int centerY)
	{
		// The size stays the same and integer halving applies: a width of 101 puts _Left at
		// centerX - 50.
		int nCenterX = _Left + _Width / 2;
		int nCenterY = _Top + _Height / 2;
		if ((nCenterX != centerX) || (nCenterY != centerY))
		{
			_Left = centerX - (_Width / 2);
			_Top = centerY - (_Height / 2);
			// Compute
			setComputingLevel(2);
		}
	}

	@Override
	public int getLeft()
	{
		return _Left;
	}

	@Override
	public int getTop()
	{
		return _Top;
	}

	@Override
	public void setSize(int width, int height)
	{
		if ((_Width != width) || (_Height != height))
		{
			_Width = width;
			_Height = height;
			// Compute
			setComputingLevel(2);
		}
	}

	@Override
	public int getWidth()
	{
		return _Width;
	}

	@Override
	public int getHeight()
	{
		return _Height;
	}

	@Override
	public boolean intersect(UiComponent component)
	{
		return false;
	}

	@Override
	public void startMotion()
	{
		// A full recompute from level 1, so the target rectangles exist before the first paint;
		// until the state becomes STARTED, paint draws nothing.
		_MotionCounter = 0;
		// Compute
		setComputingLevel(1);
		computeLevels();
		_MotionState = IMotion.State.STARTED;
	}

	@Override
	public void motion(long counter)
	{
		if (_MotionState != IMotion.State.STARTED)
		{
			return;
		}
		// One animation frame per elapsed counter unit: a counter of 3 runs three computeMotion
		// steps, each one decrementing the button counters. Paused or stopped components ignore
		// the call.
		for (long nCounter = 0; nCounter < counter; nCounter += 1)
		{
			_MotionCounter += 1;
			// Compute motion
			setComputingLevel(3);
			computeLevels();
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
		if (_MotionState == IMotion.State.PAUSE)
		{
			_MotionState = IMotion.State.STARTED;
		}
	}

	@Override
	public void stopMotion()
	{
		if (_MotionState != IMotion.State.STOPPED)
		{
			_MotionState = IMotion.State.STOPPED;
			try
			{
				if (_Resource != null)
				{
					_Resource.clearRessource(_UnicId);
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public boolean isMotionStopped()
	{
		return (_MotionState == IMotion.State.STOPPED);
	}

	@Override
	public boolean mustBeRepainted()
	{
		return _MustBeRepainted;
	}

	@Override
	public void paint(AppCanvas canvas)
	{
		// Clearing the flag first means a repaint flagged by a later motion step is not lost.
		_MustBeRepainted = false;
		// Check motion
		if (_MotionState == IMotion.State.STOPPED)
		{
			return;
		}
		try
		{
			// Drawing depends only on the left bitmap being set. There are three appearances:
			// disabled frames for all buttons, down frames for all buttons in the blink-off phase,
			// or else per button, the down frame while its counter is running and the up frame
			// otherwise.
			if (mBitmapLeft != null)
			{
				if (_Enabled == true)
				{
					if (_Displayed == true)
					{
						// Left
						if (_MotionElementCounters[BUTTON_LEFT] > 0)
						{
							canvas.getCanvas().drawBitmap(mBitmapLeft, mBitmapLeftSourceDown, mBitmapLeftTarget, _Resource.getBitmapPainter_HighQuality());
						}
						else
						{
							canvas.getCanvas().drawBitmap(mBitmapLeft, mBitmapLeftSourceUp, mBitmapLeftTarget, _Resource.getBitmapPainter_HighQuality());
						}
						// Right
						if (_MotionElementCounters[BUTTON_RIGHT] > 0)
						{
							canvas.getCanvas().drawBitmap(mBitmapRight, mBitmapRightSourceDown, mBitmapRightTarget, _Resource.getBitmapPainter_HighQuality());
						}
						else
						{
							canvas.getCanvas().drawBitmap(mBitmapRight, mBitmapRightSourceUp, mBitmapRightTarget, _Resource.getBitmapPainter_HighQuality());
						}
						// Up
						if (_MotionElementCounters[BUTTON_UP] > 0)
						{
							canvas.getCanvas().drawBitmap(mBitmapUp, mBitmapUpSourceDown, mBitmapUpTarget, _Resource.getBitmapPainter_HighQuality());
						}
						else
						{
							canvas.getCanvas().drawBitmap(mBitmapUp, mBitmapUpSourceUp, mBitmapUpTarget, _Resource.getBitmapPainter_HighQuality());
						}
						// Center
						if (_MotionElementCounters[BUTTON_CENTER] > 0)
						{
							canvas.getCanvas().drawBitmap(mBitmapCenter, mBitmapCenterSourceDown, mBitmapCenterTarget, _Resource.getBitmapPainter_HighQuality());
						}
						else
						{
							canvas.getCanvas().drawBitmap(mBitmapCenter, mBitmapCenterSourceUp, mBitmapCenterTarget, _Resource.getBitmapPainter_HighQuality());
						}
					}
					else
					{
						canvas.getCanvas().drawBitmap(mBitmapLeft, mBitmapLeftSourceDown, mBitmapLeftTarget, _Resource.getBitmapPainter_HighQuality());
						canvas.getCanvas().drawBitmap(mBitmapRight, mBitmapRightSourceDown, mBitmapRightTarget, _Resource.getBitmapPainter_HighQuality());
						canvas.getCanvas().drawBitmap(mBitmapUp, mBitmapUpSourceDown, mBitmapUpTarget, _Resource.getBitmapPainter_HighQuality());
						canvas.getCanvas().drawBitmap(mBitmapCenter, mBitmapCenterSourceDown, mBitmapCenterTarget, _Resource.getBitmapPainter_HighQuality());
					}
				}
				else
				{
					canvas.getCanvas().drawBitmap(mBitmapLeft, mBitmapLeftSourceDisabled, mBitmapLeftTarget, _Resource.getBitmapPainter_HighQuality());
					canvas.getCanvas().drawBitmap(mBitmapRight, mBitmapRightSourceDisabled, mBitmapRightTarget, _Resource.getBitmapPainter_HighQuality());
					canvas.getCanvas().drawBitmap(mBitmapUp, mBitmapUpSourceDisabled, mBitmapUpTarget, _Resource.getBitmapPainter_HighQuality());
					canvas.getCanvas().drawBitmap(mBitmapCenter, mBitmapCenterSourceDisabled, mBitmapCenterTarget, _Resource.getBitmapPainter_HighQuality());
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public boolean isFocused()
	{
		return _Focused;
	}

	/**
	 * Dropping focus makes later drag and release events do nothing until the next press.
	 */
	@Override
	public void removeTouchFocus()
	{
		if (_Focused == true)
		{
			_Focused = false;
		}
	}

	@Override
	public void touchPressed(int x, int y)
	{
		// A disabled joystick takes no focus, so the drag and release that follow are ignored.
		_ActionType = ActionType.NONE;
		if (_Enabled == false)
		{
			_Focused = false;
			return;
		}
		mFromTime = System.currentTimeMillis();
		mFromPointX = x;
		mFromPointY = y;
		// Cancels any button animation still running, so the buttons snap back at the next motion
		// step.
		for (int nIndex = 0; nIndex < 4; nIndex += 1)
		{
			_MotionElementCounters[nIndex] = 0;
		}
		_Focused = true;
	}

	@Override
	public void touchReleased(int x, int y)
	{
		try
		{
			if (_Focused == true)
			{
				// Before 1 second
				if (System.currentTimeMillis() - mFromTime <= 1000)
				{
					boolean bTriggerAction = false;
					mToPointX = x;
					mToPointY = y;
					// Compute vector norme
					double dVectorNorme = AppMath.computeVectorNorme(mFromPointX, mFromPointY, mToPointX, mToPointY);
					dVectorNorme = dVectorNorme * mCoeffPixelToMm;
					// A release less than 3 mm from the press is a tap. It sets PRESSION and
					// animates the center; the listener is called at the next motion step.
					if (dVectorNorme < 3.0)
					{
						_ActionType = ActionType.PRESSION;
						_MotionElementCounters[BUTTON_CENTER] = _MotionPropertyBlinkingDuration;
						_MotionPerformAction = true;
					}
					else
					{
						// Compute angle
						double dAngle = AppMath.computeAngle(mFromPointX, mFromPointY, mToPointX, mToPointY);
						// Set mouvement
						if ((MOUVEMENT_UP_MIN_ANGLE <= dAngle) && (dAngle <= MOUVEMENT_UP_MAX_ANGLE))
						{
							_ActionType = ActionType.UP;
							_MotionElementCounters[BUTTON_UP] = _MotionPropertyBlinkingDuration;
							bTriggerAction = true;
						}
						else if ((MOUVEMENT_LEFT_MIN_ANGLE <= dAngle) && (dAngle <= MOUVEMENT_LEFT_MAX_ANGLE))
						{
							_ActionType = ActionType.LEFT;
							_MotionElementCounters[BUTTON_LEFT] = _MotionPropertyBlinkingDuration;
							bTriggerAction = true;
						}
						else if (((MOUVEMENT_RIGHT_MIN_ANGLE1 <= dAngle) && (dAngle <= MOUVEMENT_RIGHT_MAX_ANGLE1)) || ((MOUVEMENT_RIGHT_MIN_ANGLE2 <= dAngle) && (dAngle <= MOUVEMENT_RIGHT_MAX_ANGLE2)))
						{
							_ActionType = ActionType.RIGHT;
							_MotionElementCounters[BUTTON_RIGHT] = _MotionPropertyBlinkingDuration;
							bTriggerAction = true;
						}
						// A direction calls the listener at once, unlike a tap. A release whose
						// angle matches no button leaves NONE and calls nothing.
						if ((bTriggerAction == true) && (_ActionListener != null))
						{
							_ActionListener.actionPerformed(this);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		// Focus is always dropped here, even when the gesture was ignored or threw.
		_Focused = false;
	}

	@Override
	public void touchDragged(int x, int y)
	{
		try
		{
			if (_Focused == true)
			{
				mToPointX = x;
				mToPointY = y;
				// A drag counts only in the first 250 ms after the press. After that it only
				// records the end point, and the release decides the gesture.
				if (System.currentTimeMillis() - mFromTime <= 250)
				{
					boolean bTriggerAction = false;
					// Compute vector norme
					double dVectorNorme = AppMath.computeVectorNorme(mFromPointX, mFromPointY, mToPointX, mToPointY);
					dVectorNorme = dVectorNorme * mCoeffPixelToMm;
					// A fast drag of at least 5 mm fires its direction at once and drops focus, so
					// later drags and the release add nothing. Moves between 3 and 5 mm are left
					// for the release.
					if (dVectorNorme >= 5.0)
					{
						// Compute angle
						double dAngle = AppMath.computeAngle(mFromPointX, mFromPointY, mToPointX, mToPointY);
						// Set mouvement
						if ((MOUVEMENT_UP_MIN_ANGLE <= dAngle) && (dAngle <= MOUVEMENT_UP_MAX_ANGLE))
						{
							_ActionType = ActionType.UP;
							_MotionElementCounters[BUTTON_UP] = _MotionPropertyBlinkingDuration;
							bTriggerAction = true;
						}
						else if ((MOUVEMENT_LEFT_MIN_ANGLE <= dAngle) && (dAngle <= MOUVEMENT_LEFT_MAX_ANGLE))
						{
							_ActionType = ActionType.LEFT;
							_MotionElementCounters[BUTTON_LEFT] = _MotionPropertyBlinkingDuration;
							bTriggerAction = true;
						}
						else if (((MOUVEMENT_RIGHT_MIN_ANGLE1 <= dAngle) && (dAngle <= MOUVEMENT_RIGHT_MAX_ANGLE1)) || ((MOUVEMENT_RIGHT_MIN_ANGLE2 <= dAngle) && (dAngle <= MOUVEMENT_RIGHT_MAX_ANGLE2)))
						{
							_ActionType = ActionType.RIGHT;
							_MotionElementCounters[BUTTON_RIGHT] = _MotionPropertyBlinkingDuration;
							bTriggerAction = true;
						}
						if (bTriggerAction == true)
						{
							_Focused = false;
							if (_ActionListener != null)
							{
								_ActionListener.actionPerformed(this);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * A press and a release at the same point give a distance of 0, so an enabled joystick always
	 * reports PRESSION and returns true. A disabled joystick returns false.
	 */
	@Override
	public boolean touchPressedAndRealed(int x, int y)
	{
		boolean bIsInterneAction = false;
		touchPressed(x, y);
		if (_Focused == true)
		{
			bIsInterneAction = true;
			touchReleased(x, y);
		}
		return bIsInterneAction;
	}
}
