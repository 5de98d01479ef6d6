/*
 * Fills the component's box with either a solid colour or a radial gradient, and draws only while
 * the motion state is STARTED. Colour, position, size and zoom setters lower a computing level to
 * 2. The next startMotion or paint then rebuilds the shared Paint for the current fill type and
 * box, and that Paint is reused for every drawRect. The repaint flag is raised when the level
 * actually drops, or when enabled, visible or zoom values change, and paint clears it. Touch and
 * per-frame motion calls do nothing.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

public class UicBackgroundColor implements UiComponent
{
	private AppResource     _Resource;
	private long            _UnicId;

	/**
	 * Stage still to recompute. Only stage 2 does real work, rebuilding the paint; 4 means nothing
	 * is pending.
	 */
	private int             _LevelComputing;
	private boolean         _MustBeRepainted;

	private boolean           _Enabled;
	private boolean           _Visible;
	private IMotion.State _MotionState;

	private FillingType  mFillingType  = FillingType.FULL;
	private int          mFromColor    = Color.BLACK;
	private int          mToColor      = Color.BLACK;
	private Shader       mShader       = null;
	/**
	 * Shared paint, created once in the constructor and reconfigured by the medium stage rather
	 * than replaced.
	 */
	private Paint        mPaint        = null;

	private int           _Left;
	private int           _Top;
	private int           _Width;
	private int           _Height;
	private Rect          _Position;

	/**
	 * Zoom centre and value are stored and trigger the stage-2 rebuild, but that rebuild reads
	 * only the fill type, colours and box.
	 */
	private int           _ZoomCenterX;
	private int           _ZoomCenterY;
	private double        _ZoomValue;

	public enum FillingType
	{
		FULL,
		RADIAL
	}

	public UicBackgroundColor(AppResource pResource, AppSoundManager pSoundManager)
	{
		_Resource = null;
		_UnicId = 0;

		_LevelComputing  = 1;
		_MustBeRepainted = false;
		_Enabled         = true;
		_Visible         = true;
		_MotionState     = IMotion.State.STOPPED;

		_Left            = 0;
		_Top             = 0;
		_Width           = 0;
		_Height          = 0;
		_Position        = new Rect(0, 0, 0, 0);

		_ZoomCenterX     = 0;
		_ZoomCenterY     = 0;
		_ZoomValue       = 100;

		_Resource        = pResource;
		mPaint           = new Paint();
		mPaint.setColor(Color.argb(255, 0, 0, 0));
		mPaint.setStyle(Paint.Style.FILL);
	}

	//---------- Gestion des niveaux de calcul pour la mise a jour des parametres -----------//

	private void setComputingLevel(int pCompuringLevel)
	{
		if (pCompuringLevel < _LevelComputing)
		{
			_LevelComputing = pCompuringLevel;
			_MustBeRepainted = true;
		}
	}

	private void computeLevel_High()
	{
		// Computing du niveau haut
		if (_LevelComputing <= 1)
		{
			_LevelComputing = 2;
		}
	}

	private void computeLevel_Medium()
	{
		// Computing du niveau moyen
		if (_LevelComputing <= 2)
		{
			_LevelComputing = 3;
			// Both fill types reset the shader, so switching back from RADIAL to FULL removes the
			// old gradient from the paint.
			switch (mFillingType)
			{
			case FULL:
				mShader = null;
				mPaint.setColor(mFromColor);
				mPaint.setShader(mShader);
				break;

			case RADIAL:
				// Gradient centred on the box with a radius of half the larger side. A box at 0,0
				// of size 200x100 gives centre (100,50) and radius 100; CLAMP keeps pixels beyond
				// the radius, such as the corners, at mToColor.
				mShader = new RadialGradient(_Left + (_Width / 2), _Top + (_Height / 2), Math.max(_Width / 2, _Height / 2), mFromColor, mToColor, Shader.TileMode.CLAMP);
				// With a shader installed, the paint colour contributes only its alpha, so opaque
				// black keeps the gradient fully opaque.
				mPaint.setColor(Color.BLACK);
				mPaint.setShader(mShader);
				break;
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

	private void computeLevels()
	{
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	public void setActionListener(UiListenerAction pActionListener)
	{
	}

	/**
	 * Always requests the rebuild, even when the colour is unchanged. Any earlier radial end
	 * colour is kept in mToColor but unused until RADIAL is chosen again.
	 */
	public void setColor(int pColor)
	{
		mFillingType = FillingType.FULL;
		mFromColor   = pColor;
		setComputingLevel(2);
	}

	public void setRadialColors(int pFromColor, int pToColor)
	{
		mFillingType = FillingType.RADIAL;
		mFromColor   = pFromColor;
		mToColor     = pToColor;
		setComputingLevel(2);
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
	 * The repaint flag comes only from setComputingLevel here. The gradient geometry depends on
	 * the box, so stage 2 must be rebuilt.
	 */
	public void setPosition(int pLeft, int pTop, int pWidth, int pHeight)
	{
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
		}
	}

	/**
	 * Keeps the size and moves the box so its integer-division centre lands on the given point, as
	 * getCenterX and getCenterY compute it.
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
		// Only the local copy is changed by Rect.intersect; the result is whether the two boxes
		// overlap.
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
	 * Builds the paint before the state becomes STARTED, so the first paint already has the right
	 * fill.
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

	public void pauseMotion()
	{
		// PAUSE is entered only from STARTED and left only back to it. A paused component draws
		// nothing.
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
		// The flag is cleared even when the state is not STARTED and nothing is drawn.
		_MustBeRepainted = false;
		if (_MotionState == IMotion.State.STARTED)
		{
			computeLevels();
			if (_Visible)
			{
				try
				{
					pCanvas.getCanvas().drawRect(_Position, mPaint);
				}
				catch (Exception ex)
				{
				}
			}
		}
	}


	/**
	 * Exact double comparison, so any different value, however close, requests the rebuild.
	 */
	public void setZoom(double pZoom)
	{
		if (_ZoomValue != pZoom)
		{
			_ZoomValue = pZoom;

			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}

	public void setZoomCenter(int pCenterX, int pCenterY)
	{
		if (_ZoomCenterX != pCenterX || _ZoomCenterY != pCenterY)
		{
			_ZoomCenterX = pCenterX;
			_ZoomCenterY = pCenterY;

			setComputingLevel(2);
			_MustBeRepainted = true;
		}
	}

}
