/*
 * Draws one region of a bitmap scaled into a screen rectangle; a zoom percentage and a zoom center
 * in bitmap pixels pick the region. Setters store the new values, mark the component for repaint
 * and lower a staged computing level. startMotion, and each paint while started, runs the stages
 * in order: first it reads the bitmap size, then it derives the source rectangle from the zoom and
 * the center. The bitmap is drawn only while the motion state is STARTED and the component is
 * visible. Touch, blinking and action-listener calls have no effect.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class UicZoomedImage implements UiComponent
{
	private AppResource	_Resource		= null;
	private long		_UnicId			= 0;

	/** Wait Level for processing : 1 all 2 wait for high 3 wait for medium 4 ok - nothing to do */
	private int		   _LevelComputing	= 1;
	/**
	 * Set by every change that alters the drawing and by the high and medium stages; paint clears
	 * it and mustBeRepainted reports it.
	 */
	private boolean	   _MustBeRepainted	= false;

	/** Enable state. */
	private boolean _Enabled = true;

	/** Visible state. */
	private boolean _Visible = true;

	/** Motion state. */
	private IMotion.State _MotionState = IMotion.State.STOPPED;

	/** Image configuration. */
	private Bitmap _Bitmap		 = null;
	private int	   _BitmapWidth	 = 0;
	private int	   _BitmapHeight = 0;
	/**
	 * Region of the bitmap that gets drawn, in bitmap pixels. The medium stage updates it in
	 * place, and the high stage replaces it with an empty rectangle when the bitmap size can't be
	 * read.
	 */
	private Rect   _BitmapSource = new Rect(0, 0, 0, 0);

	/** Position and size properties values. */
	private int _Left	   = 0;
	private int _Top	   = 0;
	private int _Width	   = 0;
	private int _Height	   = 0;
	/**
	 * Destination rectangle on the canvas. Every position or size setter keeps it equal to left,
	 * top, left+width, top+height.
	 */
	private Rect _Position = new Rect(0, 0, 0, 0);

	/** Zoom properties. */
	private int	   _ZoomCenterX = 0;
	private int	   _ZoomCenterY = 0;
	/**
	 * Magnification in percent: 100 shows the full bitmap, 200 shows half its width and height,
	 * and values below 100 are clamped to the whole bitmap.
	 */
	private double _ZoomValue	= 100.0f;

	public UicZoomedImage(AppResource resource, AppSoundManager soundManager)
	{
		_Resource = resource;
	}
	/**
	 * Only ever lowers the level, so a stage that is still pending is never skipped. At level 2 a
	 * request for 1 makes it 1, while a request for 2 at level 1 keeps 1.
	 */
	private void setComputingLevel(int level)
	{
		if (level < _LevelComputing)
		{
			_LevelComputing = level;
		}
	}
	/**
	 * First stage, which caches the bitmap size. A null bitmap throws on getWidth, so width and
	 * height become 0 and the source becomes empty.
	 */
	private void computeLevel_High()
	{
		if (_LevelComputing <= 1)
		{
			_LevelComputing = 2;
			_MustBeRepainted = true;
			try
			{
				_BitmapWidth = _Bitmap.getWidth();
				_BitmapHeight = _Bitmap.getHeight();
			}
			catch (Exception exception)
			{
				_BitmapWidth = 0;
				_BitmapHeight = 0;

				_BitmapSource = new Rect(0, 0, 0, 0);
			}
		}
	}
	/**
	 * Second stage, which derives the source rectangle. Example with an 800x480 bitmap, zoom 200
	 * and center (100, 240): width 400, height 240, left 100-200 = -100 clamped to 0, top 240-120
	 * = 120, giving (0,120)-(400,360).
	 */
	private void computeLevel_Medium()
	{
		if (_LevelComputing <= 2)
		{
			_LevelComputing = 3;
			_MustBeRepainted = true;

			try
			{
				// - build new zoom coordinates -
				double dWidth = (_BitmapWidth * 100.0) / _ZoomValue;
				int    nWidth = (int) dWidth;
				// The window is at least one pixel wide and never wider than the bitmap, so any
				// zoom under 100 shows the full width.
				if (nWidth < 1)
				{
					nWidth = 1;
				}
				else
				{
					if (_BitmapWidth < nWidth)
					{
						nWidth = _BitmapWidth;
					}
				}
				double dHeight = (_BitmapHeight * 100.0) / _ZoomValue;
				int    nHeight = (int) dHeight;
				if (nHeight < 1)
				{
					nHeight = 1;
				}
				else
				{
					if (_BitmapHeight < nHeight)
					{
						nHeight = _BitmapHeight;
					}
				}
				int nLeft = _ZoomCenterX - (nWidth / 2);
				// When the window would cross an edge it is shifted back inside the bitmap rather
				// than shrunk, so its size is kept.
				if (nLeft < 0)
				{
					nLeft = 0;
				}
				else
				{
					if (_BitmapWidth < nLeft + nWidth)
					{
						nLeft = _BitmapWidth - nWidth;
					}
				}
				int nTop = _ZoomCenterY - (nHeight / 2);
				if (nTop < 0)
				{
					nTop = 0;
				}
				else
				{
					if (_BitmapHeight < nTop + nHeight)
					{
						nTop = _BitmapHeight - nHeight;
					}
				}

				_BitmapSource.left	 = nLeft;
				_BitmapSource.right	 = nLeft + nWidth;
				_BitmapSource.top	 = nTop;
				_BitmapSource.bottom = nTop + nHeight;
			}
			catch (Exception exception)
			{
			}
		}
	}
	/**
	 * The last stage only marks the work as done.
	 */
	private void computeLevel_Low()
	{
		if (_LevelComputing <= 3)
		{
			_LevelComputing = 4;
		}
	}
	/**
	 * Order matters: each stage reads what the one before produced, and each runs only while the
	 * level shows it pending.
	 */
	private void computeLevels()
	{
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	/**
	 * Level 1 forces the bitmap size to be read again before the next draw.
	 */
	public void setBitmap(Bitmap bitmap)
	{
		if (_Bitmap != bitmap)
		{
			_Bitmap = bitmap;
			setComputingLevel(1);
			_MustBeRepainted = true;
		}
	}

	public void setActionListener(UiListenerAction actionListener)
	{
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
		if (_Left != left || _Top != top || _Width != width || _Height != height)
		{
			_Left = left;
			_Top = top;
			_Width = width;
			_Height = height;

			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

			_MustBeRepainted = true;
		}
	}
	@Override
	public void setCenterPosition(int centerX, int centerY)
	{
		// Compares the request against the current center. The new left and top come from the
		// current width and height, so setSize must run first for the image to end up centered.
		int nCenterX = (_Left + (_Width / 2));
		int nCenterY = (_Top + (_Height / 2));

		if (nCenterX != centerX || nCenterY != centerY)
		{
			_Left = centerX - (_Width / 2);
			_Top  = centerY - (_Height / 2);

			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

			_MustBeRepainted = true;
		}
	}
	public int getCenterX()
	{
		return _Left + (_Width / 2);
	}
	public int getCenterY()
	{
		return _Top + (_Height / 2);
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
		if (_Width != width || _Height != height)
		{
			_Width = width;
			_Height = height;

			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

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
		// A fresh rectangle is needed because Rect.intersect overwrites the rectangle it is called
		// on with the overlap; _Position is left untouched.
		Rect rctPosition = new Rect(
			component.getLeft(),
			component.getTop(),
			component.getLeft() + component.getWidth(),
			component.getTop() + component.getHeight());

		return rctPosition.intersect(_Position);
	}

	@Override
	public void startMotion()
	{
		// Forces a full recompute, so the first paint uses the current bitmap and zoom.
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
			catch (Exception exception)
			{
			}
		}
	}

	@Override
	public boolean isMotionStopped()
	{
		return _MotionState == IMotion.State.STOPPED;
	}

	@Override
	public boolean mustBeRepainted()
	{
		return _MustBeRepainted;
	}
	@Override
	public void paint(AppCanvas canvas)
	{
		// Cleared before drawing. If computeLevels below runs the high or medium stage it sets the
		// flag again, so the frame after a change is repainted as well.
		_MustBeRepainted = false;

		if (_MotionState == IMotion.State.STARTED)
		{
			computeLevels();

			if (_Visible)
			{
				try
				{
					if (_Bitmap != null)
					{
						// Scales the source region of the bitmap into the destination rectangle
						// using the resource's high-quality paint.
						canvas.getCanvas().drawBitmap(_Bitmap, _BitmapSource, _Position, _Resource.getBitmapPainter_HighQuality());
					}
				}
				catch (Exception exception)
				{
				}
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

	public void setZoom(double value)
	{
		if (_ZoomValue != value)
		{
			_ZoomValue = value;

			// Level 2 derives the source rectangle again without reading the bitmap size again.
			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}
	public void setZoomCenter(int x, int y)
	{
		if (_ZoomCenterX != x || _ZoomCenterY != y)
		{
			_ZoomCenterX = x;
			_ZoomCenterY = y;

			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}
}
