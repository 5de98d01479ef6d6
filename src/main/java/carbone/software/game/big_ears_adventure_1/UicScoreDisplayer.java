/*
 * Draws a lives counter for the game screen: a heart icon, a multiply sign and one or two digits,
 * all cut from one 670x100 sprite sheet and drawn at fixed places near the top-right of the
 * buffer. Setters only record new values, lower the pending computation level and raise the
 * repaint flag. The real work happens in computeLevels, run by startMotion and by each paint while
 * started. That step loads the bitmap at level 1 and picks the digit sprites at level 2.
 * stopMotion frees the bitmap under this component's id, and a later startMotion loads it again.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

public class UicScoreDisplayer implements UiComponent
{
	/**
	 * Horizontal step between characters on screen; each sprite is drawn 50 px wide, so neighbours
	 * overlap by 50 - 32 = 18 px.
	 */
	private static int TARGET_SPRITE_CHARACTER_WIDTH = 32;

	/**
	 * Source cells are 50x50; index i holds digit i, with 0-5 on the top row and 6-9 on the second
	 * row starting at x=320.
	 */
	private static Rect SOURCE_SPRITE_DIGITS[] = /*   */ { new Rect(320,  0, 370,  50),  new Rect(370, 0,  420, 50),  new Rect(420,  0, 470, 50),
														new Rect(470,  0, 520,  50),  new Rect(520, 0,  570, 50),  new Rect(570,  0, 620, 50),
														new Rect(320, 50, 370, 100),  new Rect(370, 50, 420, 100),  new Rect(420, 50, 470, 100),
														new Rect(470, 50, 520, 100)	};
	private static Rect SOURCE_SPRITE_SEPARATOR   = new Rect(520, 50,570, 100);
	private static Rect SOURCE_SPRITE_MULTIPLY    = new Rect(570, 50,620, 100);
	private static Rect SOURCE_SPRITE_COIN        = new Rect(620,  0,670,  50);
	private static Rect SOURCE_SPRITE_HEART       = new Rect(620, 50,670, 100);
	private static Rect SOURCE_SPRITE_JAUGE_ICON  = new Rect(  0,  0, 80, 100);

	private static Rect SOURCE_SPRITE_JAUGE_2_BACKGOUND = new Rect(200, 50, 320, 100);
	private static Rect SOURCE_SPRITE_JAUGE_2_LEVEL_1   = new Rect(200,  0, 260,  50);
	private static Rect SOURCE_SPRITE_JAUGE_2_LEVEL_2   = new Rect(260,  0, 320,  50);

	private static Rect SOURCE_SPRITE_JAUGE_4_BACKGOUND = new Rect( 80, 50, 200, 100);
	private static Rect SOURCE_SPRITE_JAUGE_4_LEVEL_1   = new Rect( 80,  0, 110,  50);
	private static Rect SOURCE_SPRITE_JAUGE_4_LEVEL_2   = new Rect(110,  0, 140,  50);
	private static Rect SOURCE_SPRITE_JAUGE_4_LEVEL_3   = new Rect(140,  0, 170,  50);
	private static Rect SOURCE_SPRITE_JAUGE_4_LEVEL_4   = new Rect(170,  0, 200,  50);

	/**
	 * The heart is 50x50 at y 10..60, and its right edge sits 10 + 3 * 32 = 106 px left of the
	 * buffer's right edge, leaving room for the multiply sign and two digits.
	 */
	private static Rect TARGET_SPRITE_HEART           = new Rect(AppConstants.BUFFER_WIDTH - 10 - TARGET_SPRITE_CHARACTER_WIDTH * 3 - 50, 10, AppConstants.BUFFER_WIDTH - 10 - TARGET_SPRITE_CHARACTER_WIDTH * 3, 60);
	private static Rect TARGET_SPRITE_HEART_MULTIPLY  = new Rect(TARGET_SPRITE_HEART.right - (50 - TARGET_SPRITE_CHARACTER_WIDTH) / 2, TARGET_SPRITE_HEART.top, TARGET_SPRITE_HEART.right - (50 - TARGET_SPRITE_CHARACTER_WIDTH) / 2 + 50, TARGET_SPRITE_HEART.bottom);
	/**
	 * Digit slot i starts 9 + 32 * i px past the heart's right edge, where 9 = (50 - 32) / 2. With
	 * buffer width W, slot 1 ends at W - 106 - 9 + 64 + 50 = W - 1.
	 */
	private static Rect TARGET_SPRITE_HEART_DIGIT[]   = new Rect [] { new Rect(TARGET_SPRITE_HEART.right - (50 - TARGET_SPRITE_CHARACTER_WIDTH) / 2 + TARGET_SPRITE_CHARACTER_WIDTH * 1, TARGET_SPRITE_HEART.top, TARGET_SPRITE_HEART.right - (50 - TARGET_SPRITE_CHARACTER_WIDTH) / 2 + TARGET_SPRITE_CHARACTER_WIDTH * 1 + 50, TARGET_SPRITE_HEART.bottom),
                                                                      new Rect(TARGET_SPRITE_HEART.right - (50 - TARGET_SPRITE_CHARACTER_WIDTH) / 2 + TARGET_SPRITE_CHARACTER_WIDTH * 2, TARGET_SPRITE_HEART.top, TARGET_SPRITE_HEART.right - (50 - TARGET_SPRITE_CHARACTER_WIDTH) / 2 + TARGET_SPRITE_CHARACTER_WIDTH * 2 + 50, TARGET_SPRITE_HEART.bottom) };

	private AppResource _Resource    = null;
	private long        _UnicId      = 0;
	/**
	 * Next computation stage to run: 1 loads the bitmap, 2 recomputes the digits, 3 does nothing
	 * more, and 4 means up to date. Only setComputingLevel and startMotion move it back down.
	 */
	private int         _LevelComputing = 1;
	private boolean     _MustBeRepainted = false;
	private boolean     _Enabled         = true;
	private boolean     _Visible         = true;
	private int         _NbLife          = 0;

	private IMotion.State _MotionState = IMotion.State.STOPPED;

	private Bitmap      _MainBitmap = null;
	/**
	 * Slot 0 is never hidden, so at least one digit is always drawn. Slot 1 is shown only when the
	 * life count is 10 or more.
	 */
	private boolean     _Sprite_Heart_Digit_Displayed[] = new boolean [] { true, false };
	private Rect        _Source_Sprite_Heart_Digit[]    = new Rect[] { new Rect(), new Rect() };

	// Unic component Pisition
	private int   _Left   = 0;
	private int   _Top    = 0;
	private int   _Width  = 0;
	private int   _Height = 0;
	/**
	 * Kept in step with the left, top, width and height fields, but only intersect reads it; paint
	 * uses the fixed target rectangles.
	 */
	private Rect  _Position   = new Rect(0, 0, 0, 0);

	// Zoom
	private int    _ZoomCenterX = 0;
	private int    _ZoomCenterY = 0;
	private double _ZoomValue   = 100.0;	
	
	/**
	 * The id from the resource is the key for loading the sprite sheet and later for freeing it in
	 * stopMotion.
	 */
	public UicScoreDisplayer(final AppResource resource, final AppSoundManager soundManager)
	{
		_Resource = resource;
		_UnicId   = _Resource.getUnicId();
	}
	private void computeMotion_BitmapSourceDigit(int digit, Rect pos)
	{
		// Values outside 0..9 fall back to the sprite for 0 rather than indexing out of the array.
		if ((digit >= 0) && (digit <=  9))
			pos.set(SOURCE_SPRITE_DIGITS[digit]);
		else
			pos.set(SOURCE_SPRITE_DIGITS[0]);
	}

	private void computeMotion_NbLife(int nbCurrentLifes)
	{
		// The counter has only two slots, so the count is clamped: -3 shows 0 and 150 shows 99.
		if (nbCurrentLifes < 0)
			nbCurrentLifes = 0;
		else if (99 < nbCurrentLifes)
			nbCurrentLifes = 99;

		// Example: 7 puts '7' in slot 0 and hides slot 1, while 42 puts '4' (42 / 10) in slot 0
		// and '2' (42 % 10) in slot 1.
		if (nbCurrentLifes < 10)
		{
			_Sprite_Heart_Digit_Displayed[1] = false;
			computeMotion_BitmapSourceDigit(nbCurrentLifes, _Source_Sprite_Heart_Digit[0]);
		}
		else
		{
			_Sprite_Heart_Digit_Displayed[1] = true;
			computeMotion_BitmapSourceDigit(nbCurrentLifes % 10, _Source_Sprite_Heart_Digit[1]);
			computeMotion_BitmapSourceDigit(nbCurrentLifes / 10, _Source_Sprite_Heart_Digit[0]);
		}
	}

	/**
	 * Only lowers the level, so the deepest pending request wins. If level 1 (reload) is pending,
	 * a later request for 2 keeps the reload.
	 */
	private void setComputingLevel(int level)
	{
		if (level < _LevelComputing)
			_LevelComputing = level;
	}

	private void computeLevel_High()
	{
		// Each stage raises the level to the next one, so within computeLevels the following stage
		// also runs. Starting from 1 runs all three stages in one call. A failed load is swallowed
		// and leaves _MainBitmap as it was.
		if (_LevelComputing <= 1)
		{
			_LevelComputing = 2;

			try
			{
	    		if (_Resource != null)
	    			_MainBitmap = _Resource.getBitmap(_UnicId, "score_party_670x100");
			}
			catch (final Exception e)
			{
			}

			_MustBeRepainted = true;
		}
	}

	private void computeLevel_Medium()
	{
		// Runs when a life count, geometry or zoom change has reset the level to 2, or after the
		// bitmap stage; it reuses the loaded bitmap.
		if (_LevelComputing <= 2)
		{
			_LevelComputing = 3;

			computeMotion_NbLife(_NbLife);

			_MustBeRepainted = true;
		}
	}

	private void computeLevel_Low()
	{
		if (_LevelComputing <= 3)
		{
			_LevelComputing = 4;
		}
	}

	/**
	 * Order matters: each stage checks the level left by the one before, and each stage that runs
	 * clears the way for the next.
	 */
	private void computeLevels()
	{
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}	

	public void setActionListener(UiListenerAction actionListener) 
	{
	}

	public void setProperties(int nbLife)
	{
		// Equal values are ignored, so repeated calls with the same count do no work and trigger
		// no repaint.
		if (_NbLife != nbLife)
		{
			_NbLife = nbLife;
			setComputingLevel(2);

			_MustBeRepainted = true;
		}
	}

	@Override
	public void setEnabled(boolean enabled) 
	{
		if (_Enabled != enabled)
		{
			_Enabled = enabled;
			_MustBeRepainted = true;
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

	public void setBlinking(boolean blink)
	{
	}

	@Override
	public void setPosition(int left, int top, int width, int height) 
	{
		if ((_Left != left) || (_Top != top) || (_Width != width) || (_Height != height))
		{
			_Left   = left;
			_Top    = top;
			_Width  = width;
			_Height = height;

			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}

	@Override
	public void setCenterPosition(int centerX, int centerY) 
	{
		// Width and height are kept and only left and top shift. Integer halving means a width of
		// 101 centres on left + 50.
		final int nCenterX = _Left + (_Width / 2);
		final int nCenterY = _Top  + (_Height / 2);

		if ((nCenterX != centerX) || (nCenterY != centerY))
		{
			_Left   = centerX - (_Width / 2);
			_Top    = centerY - (_Height / 2);

			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}

	public int getCenterX()
	{
		return _Left + (_Width  / 2);
	}
	
	public int getCenterY()
	{
		return _Top  + (_Height / 2);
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
			_Width  = width;
			_Height = height;

			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

			setComputingLevel(2);
			_MustBeRepainted = true;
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
		// Rect.intersect changes the rectangle it is called on, so a temporary copy of the other
		// component is used and _Position stays unchanged.
		final Rect rctPosition = new Rect(component.getLeft(), component.getTop(), component.getLeft() + component.getWidth(), component.getTop() + component.getHeight());
		return rctPosition.intersect(_Position);
	}

	@Override
	public void startMotion() 
	{
		// Forcing level 1 reloads the bitmap even after stopMotion freed it, then recomputes the
		// digits before the state becomes STARTED.
		setComputingLevel(1);
		computeLevels();

		_MotionState = IMotion.State.STARTED;
	}

	@Override
	public void motion(long counter)
	{
	}

	@Override
	public void pauseMotion() 
	{
		// Pause and resume only switch between STARTED and PAUSE, so neither can start a stopped
		// component. While paused, paint draws nothing.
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
		// Resources are freed only on the first stop. The level is not reset here, because
		// startMotion forces a full reload anyway.
		if (_MotionState != IMotion.State.STOPPED)
		{
			_MotionState = IMotion.State.STOPPED;

			try
			{
				if (_Resource != null)
					_Resource.clearRessource(_UnicId);
			}
			catch (final Exception e)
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
		// The flag is cleared before the state check, so a paint call in any state acknowledges
		// the pending repaint.
		_MustBeRepainted = false;

		if (_MotionState == IMotion.State.STARTED)
		{
			// ==================================================================
			// Go through painting level..
			// ==================================================================

			computeLevels();

			// ==================================================================
			// Paint the component
			// ==================================================================

			boolean visible = _Visible;

			try
			{
				if (visible)
				{
					final Paint painter = _Resource.getBitmapPainter_NoQuality();


					// Drawing failures, such as those from an unloaded bitmap, are caught by the
					// surrounding block and skip the rest of the frame.
					canvas.getCanvas().drawBitmap(_MainBitmap, SOURCE_SPRITE_HEART,    TARGET_SPRITE_HEART,    painter);
					canvas.getCanvas().drawBitmap(_MainBitmap, SOURCE_SPRITE_MULTIPLY, TARGET_SPRITE_HEART_MULTIPLY, painter);

					// Drawing left to right lets slot 1 overlap the right edge of slot 0 in the 18
					// px shared area.
					for (int nIndex = 0; nIndex < 2; nIndex++)
					{
						if (_Sprite_Heart_Digit_Displayed[nIndex] == true)
							canvas.getCanvas().drawBitmap(_MainBitmap, _Source_Sprite_Heart_Digit[nIndex], TARGET_SPRITE_HEART_DIGIT[nIndex], painter);
					}
				}
			}
			catch (final Exception e)
			{
			}
		}
	}

	@Override
	public boolean isFocused()
	{
		return false;
	}

	@Override
	public void removeTouchFocus()
	{
	}

	@Override
	public void touchPressed(int x, int y)
	{
	}

	@Override
	public void touchReleased(int x, int y)
	{
	}

	@Override
	public void touchDragged(int x, int y)
	{
	}

	@Override
	public boolean touchPressedAndRealed(int x, int y)
	{
		return false;
	}

	public void setZoom(final double value) 
	{
		// Any change to the zoom value or zoom centre resets the level to 2, so the next paint
		// recomputes the digit sprites without reloading the bitmap.
		if (_ZoomValue != value)
    	{
    		_ZoomValue = value;
    		setComputingLevel(2);

    		_MustBeRepainted = true;
    	}
	}

	public void setZoomCenter(int x, int y) 
	{
    	if ((_ZoomCenterX != x) || (_ZoomCenterY != y))
    	{
    		_ZoomCenterX = x;
    		_ZoomCenterY = y;
    		setComputingLevel(2);

    		_MustBeRepainted = true;
    	}
	}
}
