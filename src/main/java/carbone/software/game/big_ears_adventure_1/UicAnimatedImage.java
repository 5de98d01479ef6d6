/*
 * Draws one bitmap centred inside the component's box, and draws only while the motion state is
 * STARTED. Setters store new values, set the repaint flag and lower a computing level. startMotion
 * and paint then run the staged recompute in order: stage 1 reads the bitmap size and builds the
 * source rectangle, stage 2 places the target rectangle from that size and the box, and stage 3
 * only marks the work done. Touch and per-frame motion calls do nothing.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class UicAnimatedImage implements UiComponent
{
	private AppResource _Resource;
	private long        _UnicId;

	/**
	 * Lowest stage still to recompute: 1 rereads the bitmap size, 2 re-centres the target, and 4
	 * means nothing is pending.
	 */
	private int         _LevelComputing;
	private boolean     _MustBeRepainted;

	private UiListenerAction  _ActionListener;
	private boolean           _Blink;
	private boolean           _Enabled;
	private boolean           _Visible;
	private IMotion.State _MotionState;
	private boolean           _Displayed;

	private Bitmap            _Bitmap;
	private int               _BitmapWidth;
	private int               _BitmapHeight;
	/**
	 * Whole-bitmap source rectangle and on-screen destination rectangle, both rebuilt by the
	 * staged recompute and passed to drawBitmap.
	 */
	private Rect              _BitmapSource;
	private Rect              _BitmapTarget;

	private int               _Left;
	private int               _Top;
	private int               _Width;
	private int               _Height;
	/**
	 * Box as left/top/right/bottom, kept equal to _Left/_Top/_Width/_Height by every position or
	 * size setter.
	 */
	private Rect              _Position;


	public UicAnimatedImage(AppResource pResource, AppSoundManager pSoundManager)
	{
		_Resource = null;
		_UnicId = 0;

		_LevelComputing  = 1;
		_MustBeRepainted = false;
		_ActionListener  = null;
		_Blink           = false;
		_Enabled         = true;
		_Visible         = true;
		_MotionState     = IMotion.State.STOPPED;
		_Displayed       = true;
		
		_Bitmap          = null;
		_BitmapWidth     = 0;
		_BitmapHeight    = 0;
		_BitmapSource    = new Rect(0, 0, 0, 0);
		_BitmapTarget    = new Rect(0, 0, 0, 0);

		_Left            = 0;
		_Top             = 0;
		_Width           = 0;
		_Height          = 0;
		_Position        = new Rect(0, 0, 0, 0);

		_Resource        = pResource;
	}

	//---------- Gestion des niveaux de calcul pour la mise a jour des parametres -----------//

	private void setComputingLevel(int pCompuringLevel)
	{
		if (pCompuringLevel < _LevelComputing)
			_LevelComputing = pCompuringLevel;
	}

	private void computeLevel_High()
	{
		// Computing du niveau haut
		if (_LevelComputing <= 1)
		{
			_LevelComputing = 2;
			_MustBeRepainted = true;
			// A null bitmap throws here and falls into the catch, which zeroes the size so the
			// medium stage stretches the target over the whole box.
			try
			{
				_BitmapWidth     = _Bitmap.getWidth();
				_BitmapHeight    = _Bitmap.getHeight();
				_BitmapSource    = new Rect(0, 0, _BitmapWidth, _BitmapHeight);
			}
			catch (Exception ex)
			{
				_BitmapWidth     = 0;
				_BitmapHeight    = 0;
				_BitmapSource    = new Rect(0, 0, 0, 0);
			}

		}
	}

	private void computeLevel_Medium()
	{
		// Computing du niveau moyen
		if (_LevelComputing <= 2)
		{
			_LevelComputing = 3;
			_MustBeRepainted = true;
			if (_BitmapWidth > 0 && _BitmapHeight > 0)
			{
				// Centres the bitmap at its own size. Box left 10, width 100, bitmap width 40
				// gives 10 + 30 = 40 to 80; a 120-wide bitmap gives 10 - 10 = 0, so it overhangs
				// both sides.
				_BitmapTarget.left   = _Left + (_Width  - _BitmapWidth)  / 2;
				_BitmapTarget.right  = _BitmapTarget.left + _BitmapWidth;
				_BitmapTarget.top    = _Top  + (_Height - _BitmapHeight) / 2;
				_BitmapTarget.bottom = _BitmapTarget.top + _BitmapHeight;
			}
			else
			{
				_BitmapTarget.left   = _Position.left;
				_BitmapTarget.right  = _Position.right;
				_BitmapTarget.top    = _Position.top;
				_BitmapTarget.bottom = _Position.bottom;
			}
		}
	}

	private void computeLevel_Low()
	{
		// Computing du niveau bas
		if (_LevelComputing <= 3)
		{
			_LevelComputing = 4;
		}
	}

	/**
	 * Order matters: the medium stage needs the size read by the high stage.
	 */
	private void computeLevels()
	{
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	public void setBitmap(Bitmap pBitmap)
	{
		// Compared by reference, so passing the same Bitmap object again triggers no recompute.
		if (_Bitmap != pBitmap)
		{
			_Bitmap          = pBitmap;

			setComputingLevel(1);
			_MustBeRepainted = true;
		}
	}

	public void setActionListener(UiListenerAction pActionListener)
	{
		_ActionListener = pActionListener;
	}

	public void setEnabled(boolean pEnabled)
	{
		if (_Enabled != pEnabled)
		{
			_Enabled = pEnabled;
			_MustBeRepainted = true;
		}
	}

	public boolean isEnabled()
	{
		return _Enabled;
	}
	
	public void setVisible(boolean pVisible)
	{
		if (_Visible != pVisible)
		{
			_Visible = pVisible;
			_MustBeRepainted = true;
		}
	}

	public boolean isVisible()
	{
		return _Visible;
	}
	
	public void setBlinking(boolean pBlinking)
	{
	}

	/**
	 * Changing the box invalidates only the target placement (stage 2), not the bitmap size.
	 */
	public void setPosition(int pLeft, int pTop, int pWidth, int pHeight)
	{
		// Affectation si la position est differente
		if (_Left != pLeft || _Top != pTop || _Width != pWidth || _Height != pHeight)
		{
			_Left            = pLeft;
			_Top             = pTop;
			_Width           = pWidth;
			_Height          = pHeight;
			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}

	/**
	 * Keeps the current size and moves the box so its centre lands on the given point. With width
	 * 5 and centre 10, left becomes 10 - 2 = 8, and getCenterX gives back 8 + 2 = 10 because of
	 * integer division.
	 */
	public void setCenterPosition(int pLeft, int pTop)
	{
		int nCenterX = _Left + (_Width / 2);
		int nCenterY = _Top  + (_Height / 2);

		// Affectation si la position est differente
		if (nCenterX != pLeft || nCenterY != pTop)
		{
			_Left            = pLeft - (_Width / 2);
			_Top             = pTop  - (_Height / 2);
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
		return _Left + (_Width / 2);
	}

	public int getCenterY()
	{
		return _Top + (_Height / 2);
	}

	public int getLeft()
	{
		return _Left;
	}

	public int getTop()
	{
		return _Top;
	}

	public void setSize(int pWidth, int pHeight)
	{
		// Affectation si la position est differente
		if (_Width != pWidth || _Height != pHeight)
		{
			_Width           = pWidth;
			_Height          = pHeight;
			_Position.left   = _Left;
			_Position.right  = _Left + _Width;
			_Position.top    = _Top;
			_Position.bottom = _Top + _Height;

			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}

	public int getWidth()
	{
		return _Width;
	}

	public int getHeight()
	{
		return _Height;
	}

	public boolean intersect(UiComponent pComponent)
	{
		// Rect.intersect changes only this fresh local rectangle, so _Position is left as is; the
		// result is whether the two boxes overlap.
		Rect rctPosition = new Rect(pComponent.getLeft(), pComponent.getTop(), pComponent.getLeft() + pComponent.getWidth(), pComponent.getTop() + pComponent.getHeight());
		return rctPosition.intersect(_Position);
	}

	public boolean isFocused()
	{
		return false;
	}

	public void removeTouchFocus()
	{
	}

	public void touchPressed(int pX, int pY)
	{
	}

	public void touchReleased(int pX, int pY)
	{
	}

	public void touchDragged(int pX, int pY)
	{
	}

	public boolean touchPressedAndRealed(int pX, int pY)
	{
		return false;
	}


	/**
	 * Forces a full recompute before drawing starts, so a bitmap set earlier is measured and
	 * placed.
	 */
	public void startMotion()
	{
		setComputingLevel(1);
		computeLevels();
		_MotionState = IMotion.State.STARTED;
	}

	public void motion(long pTimeFrame)
	{
	}

	/**
	 * Only STARTED moves to PAUSE, and only PAUSE moves back. While paused, paint draws nothing.
	 */
	public void pauseMotion()
	{
		if (_MotionState == IMotion.State.STARTED)
			_MotionState = IMotion.State.PAUSE;
	}

	public void resumeMotion()
	{
		if (_MotionState == IMotion.State.PAUSE)
			_MotionState = IMotion.State.STARTED;
	}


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
			catch (Exception ex)
			{
			}
		}
	}


	public boolean isMotionStopped()
	{
		return (_MotionState == IMotion.State.STOPPED);
	}

	public boolean mustBeRepainted()
	{
		return _MustBeRepainted;
	}

	public void paint(AppCanvas pCanvas)
	{
		// Cleared before the recompute, so a recompute run from here sets the flag again and it
		// stays set until the next paint.
		_MustBeRepainted = false;
		if (_MotionState == IMotion.State.STARTED)
		{
			computeLevels();
			if (_Visible)
			{
				try
				{
					// Drawing errors are swallowed, so a failed draw leaves the component blank
					// for that frame.
					if (_Bitmap != null)
						pCanvas.getCanvas().drawBitmap(_Bitmap, _BitmapSource, _BitmapTarget, _Resource.getBitmapPainter_NoQuality());
				}
				catch (Exception ex)
				{
				}
			}
		}
	}
}
