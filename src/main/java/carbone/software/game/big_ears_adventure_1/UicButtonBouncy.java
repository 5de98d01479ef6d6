/*
 * Draws an image button that shrinks while pressed, springs back on release and can pulse while
 * idle, and reports a click to a listener once the release animation ends. The bitmap is read as
 * three equal slices side by side: the enabled picture, the disabled picture and a mask whose red
 * channel marks the touchable area. Touch methods only record intent in shared fields
 * (_MotionChangeState, _Focused, _MotionPerformAction). motion() then advances a tick counter, and
 * computeMotion() turns that intent into state changes and a per-tick _ExpansionSizeValue, which
 * paint() applies to the drawn rectangle. Cached slices and motion tables are rebuilt by stage:
 * setters lower _LevelComputing, and setBitmap or startMotion recompute each stage at or above it.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

public class UicButtonBouncy implements UiComponent {

	private static long MOTION_PROPERTY_ENABLED = AppConstants.MOTION_NB_FRAME_PER_SECOND / 4;
	private static int DECREASING_SIZE_DOWN = 5;

	private AppResource _Resource = null;
	private long _UnicId = 0;
	/**
	 * Lowest stage still valid. At 1 the slices must be recut, and at 2 the rectangles and motion
	 * tables must be rebuilt. At 3 or more only the final stage runs. Each computeLevel_* method
	 * runs only when this value is at or below its own stage.
	 */
	private int _LevelComputing = 1;
	/**
	 * Set when position, size, state or visibility changes what is drawn; only paint() clears it.
	 */
	private boolean _MustBeRepainted = false;
	private UiListenerAction _ActionListener = null;

	// Properties
	private boolean _Blink = false;
	private boolean _Enabled = true;

	/**
	 * The STARTING_* states spend one tick on setup, resetting the table index and noting the
	 * counter, before the matching animation state runs.
	 */
	private enum State {
		STARTING_PRESSING, PRESSING, PRESSED, STARTING_RELEASING, RELEASING, RELEASED
	}

	private enum ActionState {
		NONE, DOWN, UP
	}

	private UicButtonBouncy.State _State = State.RELEASED;
	private boolean _Focused = false;
	private boolean _Visible = true;

	private long _MotionCounter = 0;
	/**
	 * Latest touch intent: DOWN while the finger is on the button, UP once it lifts or slides off.
	 * Nothing here resets it to NONE, so UP persists until the next press.
	 */
	private ActionState _MotionChangeState = ActionState.NONE;
	/**
	 * Set when the finger lifts over the button; the click is delivered only once the state
	 * machine is back in RELEASED.
	 */
	private boolean _MotionPerformAction = false;

	private boolean _MotionPropertyBlinking = false;
	private int _MotionPropertyBlinkingIndex = 0;
	private double _MotionPropertyBlinkingValues[] = new double[0];

	private long _MotionStatePressingCounter = 0;
	private int _MotionStatePressingIndex = 0;
	private double _MotionStatePressingValues[] = new double[0];
	private long _MotionStateReleasingCounter = 0;
	private int _MotionStateReleasingIndex = 0;
	private double _MotionStateReleasingValues[] = new double[0];

	private boolean _Displayed = true;
	private Rect _PositionTargetUp = new Rect(0, 0, 0, 0);
	private Rect _PositionTargetDisplayed = new Rect(0, 0, 0, 0);

	/**
	 * Pixels added to every side of the drawn rectangle: negative shrinks the image, positive
	 * grows it, and 0 draws it exactly at _Position.
	 */
	private double _ExpansionSizeValue = 0;

	private Bitmap _Bitmap = null;
	private int _BitmapWidth = 0;
	private int _BitmapHeight = 0;
	private Rect _BitmapSourceEnabled = new Rect(0, 0, 0, 0);
	private Rect _BitmapSourceDisabled = new Rect(0, 0, 0, 0);
	private Rect _BitmapSourceMask = new Rect(0, 0, 0, 0);
	private RectF _BitmapTarget = new RectF(0, 0, 0, 0);

	// Position
	private int _Left = 0;
	private int _Top = 0;
	private int _Width = 0;
	private int _Height = 0;

	private Rect _Position = new Rect(0, 0, 0, 0);

	public UicButtonBouncy(AppResource resource, AppSoundManager soundManager) {

		// Set values
		_Resource = resource;
		_UnicId = _Resource.getUnicId();
	}

	private boolean areEqual(RectF r, float p_fLeft, float p_fTop, float p_fRight, float p_fBottom) {
		return r.left == p_fLeft
				&&
				r.right == p_fRight
				&&
				r.top == p_fTop
				&&
				r.bottom == p_fBottom;
	}

	private boolean areEqual(RectF r, Rect p_Rect) {
		return r.left == p_Rect.left
				&&
				r.right == p_Rect.right
				&&
				r.top == p_Rect.top
				&&
				r.bottom == p_Rect.bottom;
	}

	/**
	 * Hit test. With a mask slice, it scales the touch into mask coordinates and accepts when the
	 * red channel is above zero. Example: a button at left 100, 200 wide, with a 50-pixel mask
	 * maps x 150 to column 50*50/200 = 12. Without a mask it uses the plain rectangle. Any
	 * exception, such as a zero _Width or a null bitmap, yields false.
	 */
	private boolean isOnComponent(int p_x, int p_y) {

		boolean bIsOnComponent = false;
		try {

			if ((_BitmapSourceMask.width() != 0) && (_BitmapSourceMask.height() != 0)) {

				// Compute coordinate
				int nX = (p_x - _Left) * _BitmapSourceMask.width() / _Width;
				int nY = (p_y - _Top) * _BitmapSourceMask.height() / _Height;

				// Check object
				if ((p_x >= _Left) && (p_y >= _Top) && (nX >= 0) && (_BitmapSourceMask.width() > nX) && (nY >= 0)
						&& (_BitmapSourceMask.height() > nY)) {

					// Only the column is offset, because the three slices share the same rows.
					int nColor = _Bitmap.getPixel(_BitmapSourceMask.left + nX, nY);
					if (Color.red(nColor) > 0) {
						bIsOnComponent = true;
					}
				}

			} else {

				bIsOnComponent = _Position.contains(p_x, p_y);
			}

		} catch (Exception e) {
			// Do nothing.
		}

		return bIsOnComponent;
	}

	/**
	 * Runs once per tick from motion(), and once more from touchPressedAndRealed. The previous
	 * expansion is kept so that a repaint is requested only when the drawn size actually changes.
	 */
	private void computeMotion() {

		double dPreviousSizeCoefficient = _ExpansionSizeValue;

		switch (_State) {

			case STARTING_PRESSING:

				{
					_MotionPropertyBlinking = false;
					_ExpansionSizeValue = 0;

					if (_ExpansionSizeValue != dPreviousSizeCoefficient) {
						_MustBeRepainted = true;
					}

					_State = State.PRESSING;
					// The stored counter lets PRESSING advance its index by the ticks elapsed. The
					// next tick moves the index to 1, so table entry 0 is covered by the 0 set
					// just above.
					_MotionStatePressingCounter = _MotionCounter;
					_MotionStatePressingIndex = 0;
				}
				break;

			case PRESSING:

				{
					_MotionStatePressingIndex += (int) (_MotionCounter - _MotionStatePressingCounter);
					_MotionStatePressingCounter = _MotionCounter;

					// Past the end of the table, the size holds at the full shrink of min(width,
					// height)/20 and the state becomes PRESSED.
					if (_MotionStatePressingValues.length <= _MotionStatePressingIndex) {

						_ExpansionSizeValue = -Math.min(_Width, _Height) / 20.0;

						_State = State.PRESSED;

					} else {

						_ExpansionSizeValue = _MotionStatePressingValues[_MotionStatePressingIndex];
					}

					if (_ExpansionSizeValue != dPreviousSizeCoefficient) {
						_MustBeRepainted = true;
					}
				}
				break;

			case PRESSED:

				{
					// Release starts when the finger lifts or slides off, or when the button is
					// disabled mid-press.
					if ((_MotionChangeState != ActionState.UP) && _Enabled) {

						// The same negative value that ends PRESSING keeps the image shrunk while
						// the button is held. Example: a 100x60 button gives 3 px on each side.
						_ExpansionSizeValue = -Math.min(_Width, _Height) / 20.0;

						if (_ExpansionSizeValue != dPreviousSizeCoefficient) {
							_MustBeRepainted = true;
						}

					} else {

						_State = State.STARTING_RELEASING;
						// The recursive call runs the STARTING_RELEASING setup in this same tick
						// instead of waiting one more.
						computeMotion();
					}
				}
				break;

			case STARTING_RELEASING:

				{
					_State = State.RELEASING;
					_MotionStateReleasingCounter = _MotionCounter;
					_MotionStateReleasingIndex = 0;
				}
				break;

			case RELEASING:

				{
					_MotionStateReleasingIndex += (int) (_MotionCounter - _MotionStateReleasingCounter);
					_MotionStateReleasingCounter = _MotionCounter;

					// When the table runs out, the image returns to full size. The table stops one
					// step short of 0; with ten entries and a 3-pixel depth its last value is
					// -0.3.
					if (_MotionStateReleasingValues.length <= _MotionStateReleasingIndex) {

						_ExpansionSizeValue = 0;

						_State = State.RELEASED;

					} else {

						_ExpansionSizeValue = _MotionStateReleasingValues[_MotionStateReleasingIndex];
					}

					if (_ExpansionSizeValue != dPreviousSizeCoefficient) {
						_MustBeRepainted = true;
					}
				}
				break;

			case RELEASED:

				{
					if (_Enabled) {

						// The pending click is delivered here, after the release animation, so the
						// listener sees the button already at rest; exceptions from the listener
						// are swallowed.
						if (_MotionPerformAction) {

							_MotionPerformAction = false;

							try {
								if (_ActionListener != null) {
									_ActionListener.actionPerformed(this);
								}
							} catch (Exception e) {
							}
						}

						if (_MotionChangeState == ActionState.DOWN) {
							
							// The recursive call starts the press in this tick; STARTING_PRESSING
							// resets the size to 0.
							_State = State.STARTING_PRESSING;
							computeMotion();
							
						} else if (_Blink) {

							// On the first blinking tick the size resets to 0. Later ticks walk
							// the blink table and wrap back to its start.
							if (!_MotionPropertyBlinking) {

								_MotionPropertyBlinking = true;
								_MotionPropertyBlinkingIndex = 0;

								_ExpansionSizeValue = 0;

								if (_ExpansionSizeValue != dPreviousSizeCoefficient) {
									_MustBeRepainted = true;
								}

							} else {

								_MotionPropertyBlinkingIndex++;

								if (_MotionPropertyBlinkingValues.length <= _MotionPropertyBlinkingIndex) {
									_MotionPropertyBlinkingIndex = 0;
								}

								_ExpansionSizeValue = _MotionPropertyBlinkingValues[_MotionPropertyBlinkingIndex];

								if (_ExpansionSizeValue != dPreviousSizeCoefficient) {
									_MustBeRepainted = true;
								}
							}
						}

					} else {

						// A disabled button ignores presses, stops blinking and returns to full
						// size.
						if (_MotionPropertyBlinking) {

							_MotionPropertyBlinking = false;
							_ExpansionSizeValue = 0;

							if (_ExpansionSizeValue != dPreviousSizeCoefficient) {
								_MustBeRepainted = true;
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Only ever lowers the level, so a request for a later stage cannot hide pending earlier work.
	 */
	private void setComputingLevel(int p_nNewLevelComputing) {
		if (p_nNewLevelComputing < _LevelComputing) {
			_LevelComputing = p_nNewLevelComputing;
		}
	}

	/**
	 * Cuts the bitmap into three equal slices. Integer division drops leftover columns: a
	 * 301-pixel-wide bitmap gives 100-pixel slices and leaves the last column unused. With a null
	 * bitmap the catch leaves all slices empty, so isOnComponent falls back to the rectangle.
	 */
	private void computeLevel_High() {
		if (_LevelComputing <= 1) {

			_LevelComputing = 2;
			_MustBeRepainted = true;

			try {
				_BitmapWidth = _Bitmap.getWidth() / 3;
				_BitmapHeight = _Bitmap.getHeight();
				_BitmapSourceEnabled = new Rect(0, 0, _BitmapWidth, _BitmapHeight);
				_BitmapSourceDisabled = new Rect(_BitmapWidth, 0, _BitmapWidth * 2, _BitmapHeight);
				_BitmapSourceMask = new Rect(_BitmapWidth * 2, 0, _BitmapWidth * 3, _BitmapHeight);

			} catch (Exception e) {

				_BitmapWidth = 0;
				_BitmapHeight = 0;
				_BitmapSourceEnabled = new Rect(0, 0, 0, 0);
				_BitmapSourceDisabled = new Rect(0, 0, 0, 0);
				_BitmapSourceMask = new Rect(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Rebuilds the target rectangles and all three motion tables from the current size, so
	 * animation depths match a new size only after this stage reruns.
	 */
	private void computeLevel_Medium() {
		if (_LevelComputing <= 2) {

			_LevelComputing = 3;
			_MustBeRepainted = true;

			_PositionTargetUp.set(_Position);
			_PositionTargetDisplayed.set(_PositionTargetUp);
			_BitmapTarget.set(_PositionTargetDisplayed);

			// Construction motion table
			double dDeltaMax = Math.min(_Width, _Height) / 20.0; // Max value
			// depending size
			// object
			int nNbSecond = 0;
			double dNbCyclePerSecond = 0.0;
			double dAngle = 0;
			double dAngleIncrement = 0;
			double dSpringAngle = 0, dSpringAngleIncrement = 0;
			int nIndex = 0;
			{
				int nArrayIndex = 0;

				// Blink motion
				_MotionPropertyBlinkingValues = new double[AppConstants.MOTION_NB_FRAME_PER_SECOND * 6];

				// Very short time at real size between two index
				for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND; nIndex++) {
					_MotionPropertyBlinkingValues[nArrayIndex] = 0;
					nArrayIndex++;
				}

				// Fast motion when blink
				dAngle = 0;
				// A quarter turn spread over one second, so the size rises along a sine and
				// reaches dDeltaMax on the last frame.
				dAngleIncrement = Math.PI / (2.0 * AppConstants.MOTION_NB_FRAME_PER_SECOND);
				for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND; nIndex++) {

					dAngle += dAngleIncrement;

					double dSin = Math.sin(dAngle);
					double dSize = dSin * dDeltaMax;

					_MotionPropertyBlinkingValues[nArrayIndex] = dSize;
					nArrayIndex++;
				}

				// Slow motion when blink, continuing from the angle reached above
				nNbSecond = 3;
				dNbCyclePerSecond = 4.0;
				// Four full cycles per second, starting from the quarter turn reached above, so
				// the oscillation begins at its peak without a jump.
				dAngleIncrement = 2.0 * Math.PI * dNbCyclePerSecond
						/ AppConstants.MOTION_NB_FRAME_PER_SECOND;
				dSpringAngle = Math.PI / 2.0;
				// The spring angle moves from pi/2 to pi over the three seconds, so its sine
				// decays from 1 to 0.
				dSpringAngleIncrement = (Math.PI / 2.0)
						/ (AppConstants.MOTION_NB_FRAME_PER_SECOND * nNbSecond);

				for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND * nNbSecond; nIndex++) {

					dAngle += dAngleIncrement;

					double dSin = Math.sin(dAngle);
					double dSize = dSin * dDeltaMax;

					dSpringAngle += dSpringAngleIncrement;

					// This reduces to sin(dSpringAngle), the decaying amplitude factor.
					double dSpringCoeff = 1.0 - (1.0 - Math.sin(dSpringAngle));

					_MotionPropertyBlinkingValues[nArrayIndex] = dSize * dSpringCoeff;

					nArrayIndex++;
				}

				// Very short time at real size between the blink table
				for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND; nIndex++) {
					_MotionPropertyBlinkingValues[nArrayIndex] = 0;
					nArrayIndex++;
				}
			}

			// Pressing
			{
				// Half a second of frames, where entry i is -i/n of the depth. With ten entries
				// and a 3-pixel depth this gives 0, -0.3, ... -2.7.
				int nNbValue = AppConstants.MOTION_NB_FRAME_PER_SECOND/2; //Constructing pressing value table
				dDeltaMax = Math.min(_Width, _Height) / 20.0; // Max value depending size object

				_MotionStatePressingValues = new double[nNbValue];

				for (nIndex = 0; nIndex < nNbValue; nIndex++) {
					_MotionStatePressingValues[nIndex] = -(nIndex * dDeltaMax) / nNbValue;
				}
			}

			// Releasing
			{
				int nNbValue = AppConstants.MOTION_NB_FRAME_PER_SECOND/2; //Constructing releasing value table
				dDeltaMax = Math.min(_Width, _Height) / 20.0; // Max value depending size object

				_MotionStateReleasingValues = new double[nNbValue];

				for (nIndex = 0; nIndex < nNbValue; nIndex++) {
					// Climbs from -dDeltaMax toward 0, e.g. -3, -2.7, ... -0.3; RELEASING sets the
					// final 0 itself.
					_MotionStateReleasingValues[nIndex] = -(dDeltaMax - nIndex * dDeltaMax / nNbValue);
				}
			}
		}
	}

	/**
	 * Has no work of its own; it only marks every stage as done.
	 */
	private void computeLevel_Low() {
		if (_LevelComputing <= 3) {
			_LevelComputing = 4;
		}
	}

	private void computeLevels() {

		// Do all computing
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	/**
	 * A new bitmap makes every stage stale, so all three are recomputed immediately.
	 */
	public void setBitmap(Bitmap p_Bitmap) {

		// Set value
		_Bitmap = p_Bitmap;

		// Compute level
		setComputingLevel(1);
		computeLevels();
	}

	public void setActionListener(UiListenerAction p_ActionListener) {
		_ActionListener = p_ActionListener;
	}

	@Override
	public void setEnabled(boolean p_bEnable) {
		if (_Enabled != p_bEnable) {
			_Enabled = p_bEnable;
			_MustBeRepainted = true;
		}
	}

	@Override
	public boolean isEnabled() {
		return _Enabled;
	}

	@Override
	public void setVisible(boolean p_bVisible) {
		if (_Visible != p_bVisible) {
			_Visible = p_bVisible;
			_MustBeRepainted = true;
		}
	}

	@Override
	public boolean isVisible() {
		return _Visible;
	}

	/**
	 * Any change marks blinking as active. Turning it on also resets the index, so in RELEASED the
	 * pulse restarts within the table's first rest second.
	 */
	public void setBlinking(boolean p_bBlink) {
		if (_Blink != p_bBlink) {
			_Blink = p_bBlink;

			_MotionPropertyBlinking = true;
			if (_Blink) {
				_MotionPropertyBlinkingIndex = 0;
			}
		}
	}

	/**
	 * Only stores the new rectangle and marks stage 2 stale; the tables and target rectangles
	 * follow on the next startMotion or setBitmap.
	 */
	@Override
	public void setPosition(int p_nLeft, int p_nTop, int p_nWidth, int p_nHeight) {

		if ((_Left != p_nLeft)
				|| (_Top != p_nTop)
				|| (_Width != p_nWidth)
				|| (_Height != p_nHeight)) {

			// Set values
			_Left = p_nLeft;
			_Top = p_nTop;
			_Width = p_nWidth;
			_Height = p_nHeight;

			_Position.left = _Left;
			_Position.right = _Left + _Width;
			_Position.top = _Top;
			_Position.bottom = _Top + _Height;

			// Compute level
			setComputingLevel(2);

			_MustBeRepainted = true;
		}
	}

	/**
	 * Keeps the size and moves the top-left corner so the centre lands on the point, using integer
	 * halves: width 101 centred at x 200 gives left 150 and right 251.
	 */
	@Override
	public void setCenterPosition(int p_nCenterX, int p_nCenterY) {


	int nCenterX = _Left+_Width/2;
	int nCenterY = _Top+_Height/2;

	if ((nCenterX != p_nCenterX)
			|| (nCenterY != p_nCenterY)) {
		
		// Set values
		_Left = p_nCenterX-_Width/2;
		_Top = p_nCenterY-_Height/2;
		
		_Position.left = _Left;
		_Position.right = _Left+_Width;
		_Position.top = _Top;
		_Position.bottom = _Top+_Height;

		// Compute level
		setComputingLevel(2);

		_MustBeRepainted = true;
	}
}

	@Override
	public int getLeft() {
		return _Left;
	}

	@Override
	public int getTop() {
		return _Top;
	}

	/**
	 * Keeps the top-left corner fixed while resizing.
	 */
	@Override
	public void setSize(int p_nWidth, int p_nHeight) {

		// Check change
		if ((_Width != p_nWidth) || (_Height != p_nHeight)) {

			// Set values
			_Width = p_nWidth;
			_Height = p_nHeight;

			_Position.left = _Left;
			_Position.right = _Left + _Width;
			_Position.top = _Top;
			_Position.bottom = _Top + _Height;

			// Compute level
			setComputingLevel(2);

			_MustBeRepainted = true;
		}
	}

	@Override
	public int getWidth() {
		return _Width;
	}

	@Override
	public int getHeight() {
		return _Height;
	}

	@Override
	public boolean intersect(UiComponent p_Component) {
		// Always reports no overlap.
		return false;
	}

	public double getExpansionSizeValue() {
		return _ExpansionSizeValue;
	}

	/**
	 * Resets the counter that table indices are measured against, then reruns stage 3 and any
	 * earlier stage that a setter marked stale.
	 */
	@Override
	public void startMotion() {

		// Set values
		_MotionCounter = 0;

		// Do compute level
		setComputingLevel(3);
		computeLevels();
	}

	@Override
	public void motion(long p_nNewCounter) {

		// Steps one tick at a time, so each computeMotion call sees the counter move by exactly
		// one; a count of zero or less does nothing.
		for (long nCounter = 0; nCounter < p_nNewCounter; nCounter++) {
			_MotionCounter++;
			computeMotion();
		}
	}

	@Override
	public void pauseMotion() {
		// Do nothing
	}

	@Override
	public void resumeMotion() {
		// Do nothing
	}

	@Override
	public void stopMotion() {
		// Do nothing
	}

	@Override
	public boolean isMotionStopped() {
		// Always reports stopped, although every motion() call still animates the button.
		return true;
	}

	@Override
	public boolean mustBeRepainted() {
		return _MustBeRepainted;
	}

	@Override
	public void paint(AppCanvas p_Canvas) {

		// The flag is cleared before drawing. The target grows or shrinks by _ExpansionSizeValue
		// on each side, so -3 turns a 100x60 rectangle into 94x54. Drawing errors are swallowed.
		_MustBeRepainted = false;

		try {
			if (_Visible && (_Bitmap != null)) {

				float fLeft = (float) _Position.left - (float) _ExpansionSizeValue;
				float fRight = (float) _Position.right + (float) _ExpansionSizeValue;
				float fTop = (float) _Position.top - (float) _ExpansionSizeValue;
				float fBottom = (float) _Position.bottom + (float) _ExpansionSizeValue;

				_BitmapTarget.set(fLeft, fTop, fRight, fBottom);
				if (_Enabled) {
					p_Canvas.getCanvas().drawBitmap(_Bitmap, _BitmapSourceEnabled,
							_BitmapTarget, _Resource.getBitmapPainter_HighQuality());
				} else {
					p_Canvas.getCanvas().drawBitmap(_Bitmap, _BitmapSourceDisabled,
							_BitmapTarget, _Resource.getBitmapPainter_HighQuality());
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean isFocused() {
		return _Focused;
	}

	/**
	 * Cancels a press without a click: the state is forced into release unless it is already
	 * releasing or at rest, and _MotionPerformAction stays unset.
	 */
	@Override
	public void removeTouchFocus() {

		if (_Focused) {

			_Focused = false;
			_MotionChangeState = ActionState.UP;

			switch (_State) {
				case RELEASING:
				case RELEASED:
					break;
				default:
					_State = State.STARTING_RELEASING;
					break;
			}
		}
	}

	/**
	 * Takes focus only when the button is enabled and the touch hits it; a press elsewhere drops
	 * focus.
	 */
	@Override
	public void touchPressed(int p_x, int p_y) {

		try {
			if (_Enabled && isOnComponent(p_x, p_y)) {
				_MotionChangeState = ActionState.DOWN;
				_Focused = true;
			} else {
				_Focused = false;
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}

	/**
	 * The click is armed only if the finger lifts over the button; lifting anywhere else just
	 * releases it.
	 */
	@Override
	public void touchReleased(int p_x, int p_y) {

		try {
			if (_Focused) {
				_MotionChangeState = ActionState.UP;
				_MotionPerformAction = isOnComponent(p_x, p_y);
				_Focused = false;
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}

	/**
	 * Sliding off lets a held button spring back, and sliding on again presses it anew; neither
	 * movement fires a click.
	 */
	@Override
	public void touchDragged(int p_x, int p_y) {

		try {
			if (_Focused) {

				if (isOnComponent(p_x, p_y)) {

					_MotionChangeState = ActionState.DOWN;

				} else {

					_MotionChangeState = ActionState.UP;
				}
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}

	/**
	 * Simulates a tap. After taking focus it runs one motion step, so RELEASED sees DOWN and
	 * starts pressing, then releases at the same point to arm the click. The click fires only
	 * after later motion() ticks play both animations. Returns whether the tap hit the button.
	 */
	@Override
	public boolean touchPressedAndRealed(int p_x, int p_y) {

		boolean bReturn = false;

		touchPressed(p_x, p_y);
		if (_Focused) {

			computeMotion();

			touchReleased(p_x, p_y);

			bReturn = true;
		}

		return bReturn;
	}
}
