/*
 * A non-interactive text label: it keeps its own visibility, enabled flag and frame rectangle, and
 * hands all text content and styling to a UiText.Layout. Geometry setters only record values and
 * lower a computing level, so the next paint of a visible label pushes frame size and position to
 * the layout before drawing it. A repaint is requested when either this label's flag or the
 * layout's own flag is set. Motion and touch callbacks do nothing, and focus is never reported.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Typeface;

// -----------------------------------------------------------------------------------------------------------------------------------
public class UicStaticText implements UiComponent
{
	// Attributes
	// ----------
	private AppResource _Resource         = null;
	/**
	 * Computing stage cursor: at level n the stages below n are done, so 1 forces all stages at
	 * the next paint and 4 means nothing is pending; for example after setPosition sets 2, High is
	 * skipped, Medium runs and sets 3, and Low sets 4.
	 */
	private int         _LevelComputing   = 1;
	private boolean     _MustBeRepainted  = false;
	private boolean     _Enabled          = true;
	private boolean     _Visible          = true;
	private UiText.Layout _Layout         = (new UiText.Layout ());
	private int         _Left             = 0;
	private int         _Top              = 0;
	private int         _Width            = 0;
	private int         _Height           = 0;
	
	// Constructors methods
	// --------------------
	public UicStaticText (AppResource    resource, AppSoundManager soundManager)
	{
		_Resource = resource;
	}
	
	// Privates methods
	// ----------------
	private void computeMotion ()
	{
	}
	
	// Lowers the computing level so that the levels from it upwards are recomputed at the next paint
	private void setComputingLevel (int level)
	{
		// Only ever lowers the level, so asking for 3 while 2 is pending keeps 2 and the medium
		// stage is not skipped.
		if (level < _LevelComputing)
			_LevelComputing = level;
	}
	
	private void computeLevel_High ()
	{
		if (_LevelComputing <= 1)
		{
			_LevelComputing = 2;
		}
	}
	
	private void computeLevel_Medium ()
	{
		if (_LevelComputing <= 2)
		{
			_LevelComputing = 3;
			// The layout only learns the new frame here, so it sees geometry changes at the first
			// paint of a visible label, not when the setters are called.
			_Layout.setFrameSize     (_Width, _Height);
			_Layout.setFramePosition (_Left, _Top);
		}
	}
	
	private void computeLevel_Low ()
	{
		if (_LevelComputing <= 3)
		{
			_LevelComputing = 4;
		}
	}
	
	private void computeLevels ()
	{
		computeLevel_High ();
		computeLevel_Medium ();
		computeLevel_Low ();
	}

	// Public methods
	// ----------------
	public void setActionListener (UiListenerAction listener)
	{
	}
	
	public void setText (String text)
	{
		_Layout.setText (text);
	}
	
	public void setHorizontalAlignment (UiText.HorizontalAlignment alignment)
	{
		_Layout.setHorizontalAlignment (alignment);
	}
	
	public void setVerticalAlignment (UiText.VerticalAlignment alignment)
	{
		_Layout.setVerticalAlignment (alignment);
	}
	
	public void setHorizontalMargin (int margin)
	{
		_Layout.setHorizontalMargin (margin);
	}
	
	public void setFont (Typeface typeface, float size, float factorVSpace)
	{
		_Layout.setFont (typeface, size, factorVSpace);
	}
	
	public void setBoundary (boolean activated, float width, int colorAndAlpha)
	{
		_Layout.setBoundary (activated, width, colorAndAlpha);
	}
	
	public void setBoundary (boolean activated, float width, UiText.GradientMode gradientMode, int color1AndAlpha, int color2AndAlpha)
	{
		_Layout.setBoundary (activated, width, gradientMode, color1AndAlpha, color2AndAlpha);
	}
	
	public void setBoundary (boolean activated, float width, UiText.GradientMode gradientMode, int color1AndAlpha, int color2AndAlpha, int color3AndAlpha)
	{
		_Layout.setBoundary (activated, width, gradientMode, color1AndAlpha, color2AndAlpha, color3AndAlpha);
	}
	
	public void setFilling (boolean activated, int colorAndAlpha)
	{
		_Layout.setFilling (activated, colorAndAlpha);
	}
	
	public void setFilling (boolean activated, UiText.GradientMode gradientMode, int color1AndAlpha, int color2AndAlpha)
	{
		_Layout.setFilling (activated, gradientMode, color1AndAlpha, color2AndAlpha);
	}
	
	public void setFilling (boolean activated, UiText.GradientMode gradientMode, int color1AndAlpha, int color2AndAlpha, int color3AndAlpha)
	{
		_Layout.setFilling (activated, gradientMode, color1AndAlpha, color2AndAlpha, color3AndAlpha);
	}
	
	public void setShadow (boolean activated, int deltaX, int deltaY, int colorAndAlpha)
	{
		_Layout.setShadow (activated, deltaX, deltaY, colorAndAlpha);
	}
	
	public void setDrawingOrder (UiText.DrawingOrder order)
	{
		_Layout.setDrawingOrder (order);
	}

	@Override
	public void setEnabled (boolean nEnabled)
	{
		// The enabled state is passed to the layout without raising the local repaint flag, so any
		// repaint for it comes from the layout's own flag.
		if (_Enabled != nEnabled)
		{
			_Enabled = nEnabled;
			_Layout.setEnabled (nEnabled);
		}
	}

	@Override
	public boolean isEnabled ()
	{
		return (_Enabled);
	}

	@Override
	public void setVisible (boolean nVisible)
	{
		if (_Visible != nVisible)
		{
			_Visible = nVisible;
			// Visibility never reaches the layout, so this local flag is what asks the owner to
			// repaint.
			_MustBeRepainted = true;
		}
	}

	@Override
	public boolean isVisible ()
	{
		return (_Visible);
	}

	@Override
	public void setPosition (int newLeft, int newTop, int newWidth, int newHeight)
	{
		if (   (_Left  != newLeft)  || (_Top    != newTop)
			|| (_Width != newWidth) || (_Height != newHeight))
		{
			_Left   = newLeft;
			_Top    = newTop;
			_Width  = newWidth;
			_Height = newHeight;
			
			// Level 2 makes the next paint rerun the medium stage that copies the frame into the
			// layout.
			setComputingLevel (2);
			
			_MustBeRepainted = true;
		}
	}

	@Override
	public void setCenterPosition (int newCenterX, int newCenterY)
	{
		// Centers use integer division: with left 10 and width 5 the center is 12; asking for
		// center 20 moves left to 18 and keeps the width.
		int centerX = (_Left + (_Width  / 2));
		int centerY = (_Top  + (_Height / 2));
		
		if ((centerX != newCenterX) || (centerY != newCenterY))
		{
			_Left   = newCenterX - (_Width  / 2);
			_Top    = newCenterY - (_Height / 2);
			
			setComputingLevel (2);
			
			_MustBeRepainted = true;
		}
	}
	
	public int getCenterX ()
	{
		return (_Left + (_Width / 2));
	}
	
	public int getCenterY ()
	{
		return (_Top + (_Height / 2));
	}

	@Override
	public int getLeft ()
	{
		return (_Left);
	}

	@Override
	public int getTop ()
	{
		return (_Top);
	}

	@Override
	public void setSize (int newWidth, int newHeight)
	{
		if ((_Width != newWidth) || (_Height != newHeight))
		{
			_Width = newWidth;
			_Height = newHeight;
			
			setComputingLevel (2);
			
			_MustBeRepainted = true;
		}
	}

	@Override
	public int getWidth ()
	{
		return (_Width);
	}

	@Override
	public int getHeight ()
	{
		return (_Height);
	}

	@Override
	public boolean intersect (UiComponent component)
	{
		return (false);
	}
	
	/**
	 * This overload is chosen only when the argument's static type is UicStaticText; through
	 * UiComponent the other overload always answers false, and an exception from the layout also
	 * yields false.
	 */
	public boolean intersect (UicStaticText component)
	{
		boolean result = false;
		
		try
		{
			result = component._Layout.intersect (_Layout);
		}
		catch (Exception e)
		{
		}
		
		return (result);
	}
	
	public int getInnerFrameWidth ()
	{
		int width = 0;
		
		try
		{
			// If the layout throws, 0 is returned instead; the other frame getters below do the
			// same.
			width = _Layout.getInnerFrameWidth ();
		}
		catch (Exception e)
		{
		}
		
		return (width);
	}
	
	public int getInnerFrameHeight ()
	{
		int height = 0;
		
		try
		{
			height = _Layout.getInnerFrameHeight ();
		}
		catch (Exception e)
		{
		}
		
		return (height);
	}
	
	public int getOuterFrameWidth ()
	{
		int width = 0;
		
		try
		{
			width = _Layout.getOuterFrameWidth ();
		}
		catch (Exception e)
		{
		}
		
		return (width);
	}
	
	public int getOuterFrameHeight ()
	{
		int height = 0;
		
		try
		{
			height = _Layout.getOuterFrameHeight ();
		}
		catch (Exception e)
		{
		}
		
		return (height);
	}
	
	public int getOuterHeight ()
	{
		int height = 0;
		
		try
		{
			height = _Layout.getOuterHeight ();
		}
		catch (Exception e)
		{
		}
		
		return (height);
	}
	
	@Override
	public void startMotion ()
	{
	}

	@Override
	public void motion (long counter)
	{
		// computeMotion runs once per elapsed tick given by counter; zero or a negative counter
		// runs it no times.
		for (long lCounter = 0; lCounter < counter; lCounter++)
		{
			computeMotion ();
		}
	}
	
	@Override
	public void pauseMotion ()
	{
	}
	
	@Override
	public void resumeMotion ()
	{
	}

	@Override
	public void stopMotion ()
	{
	}

	@Override
	public boolean isMotionStopped ()
	{
		return (true);
	}

	@Override
	public boolean mustBeRepainted ()
	{
		// Either source is enough, so a style change the layout tracks can request a repaint even
		// though no setter here touched the local flag.
		return (_Layout.mustBeRepainted () || _MustBeRepainted);
	}

	@Override
	public void paint (AppCanvas canvas)
	{
		// Cleared before the visibility test, so a hidden label stops asking for repaint through
		// its own flag while drawing nothing.
		_MustBeRepainted = false;
		
		if (_Visible == true)
		{
			// Running the pending stages first keeps the layout frame in step with the latest
			// geometry for this paint.
			computeLevels ();
			
			try
			{
				_Layout.paint (canvas);
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public boolean isFocused ()
	{
		return (false);
	}

	@Override
	public void removeTouchFocus ()
	{
	}

	@Override
	public void touchPressed (int x, int y)
	{
	}

	@Override
	public void touchReleased (int x, int y)
	{
	}

	@Override
	public void touchDragged (int x, int y)
	{
	}

	@Override
	public boolean touchPressedAndRealed (int x, int y)
	{
		return (false);
	}
}
// -----------------------------------------------------------------------------------------------------------------------------------
