/*
 * A horizontal scrolling container that lays out its children in one row of equal-width slots and
 * scrolls them in three ways: by touch drag, by a fling that keeps moving after release, or by a
 * stepped move that brings a chosen child into the middle third of the view. Layout work goes
 * through a computing level: changes lower the level with setComputingLevel, then computeLevels
 * recomputes slot sizes and scroll width, then child centers, and finally marks the layout as up
 * to date. Touch events track the drag offset and feed speed samples to SpeedScroll. Once
 * startMotion has set the state to STARTED, motion advances the fling and the make-visible move
 * frame by frame, then forwards the frames to the children. paint clips to the pane bounds and
 * paints each child, and the pause, resume and stop calls are passed on to the children.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Rect;

import java.util.ArrayList;

public class UicScrollPaneHorizontal implements UiComponent
{

	/**
	 * DOWN while a finger pressed on the pane is held; UP otherwise. The fling and the
	 * make-visible move only run in UP.
	 */
	private enum State
	{
		UP,
		DOWN
	}

	/**
	 * Records drag speed during a touch; after release, decays that speed over
	 * MOTION_NB_FRAME_PER_SECOND frames along a sine curve to give the fling scroll position.
	 */
	private static class SpeedScroll
	{
		private boolean _Enabled = false;
		private double  _CurrentSpeed = 0;
		private double _PreviousSpeed = 0;
		private int    _SpeedCounter = 0;
		private double _Scroll = 0;

		/**
		 * Set to the pane's frame counter by motion(). The gap to
		 * _MotionCounter_LastSpeedIncreasing is the number of frames since the last speed sample.
		 */
		private long _MotionCounter = 0;
		private long _MotionCounter_LastSpeedIncreasing = 0;

		public SpeedScroll()
		{
		}

		public void init()
		{
			_Enabled = false;
			_CurrentSpeed = 0;
			_PreviousSpeed = 0;
			// Gives the next fling a full budget of MOTION_NB_FRAME_PER_SECOND frames.
			_SpeedCounter = AppConstants.MOTION_NB_FRAME_PER_SECOND;
			_Scroll = 0;
		}

		public boolean isEnabled()
		{
			return(_Enabled);
		}

		/**
		 * Starts the fling from the pane's current scroll position; from then on each
		 * applyScrollSpeed call decays it by one frame.
		 */
		public void start( int scroll )
		{
			_Enabled = true;
			_Scroll = scroll;
			_SpeedCounter = AppConstants.MOTION_NB_FRAME_PER_SECOND;
			_MotionCounter_LastSpeedIncreasing = _MotionCounter;
		}

		public void stop()
		{
			_Enabled = false; _PreviousSpeed = 0; _CurrentSpeed = 0;
		}

		/**
		 * Each sample is the pixel delta since the previous touch event. At zero current speed the
		 * sample is taken as is. A zero sample at least half a second's frames after the last
		 * sample resets the speed, so a finger held still before release gives no fling. A zero
		 * sample after a zero previous sample zeroes the speed. Otherwise the new sample is
		 * averaged in: current 10 and sample 20 give 15.
		 */
		public void increaseSpeed( double s )
		{
			if ( _CurrentSpeed == 0 )
			{
				_CurrentSpeed = s;
				_PreviousSpeed = s;
			}
			else
			if ( ( s == 0 ) && ( AppConstants.MOTION_NB_FRAME_PER_SECOND / 2 <= ( _MotionCounter - _MotionCounter_LastSpeedIncreasing ) ) )
			{
				_CurrentSpeed = 0;
				_PreviousSpeed = 0;
			}
			else
			if ( ( s == 0 ) && ( _PreviousSpeed == 0 ) )
			{
				_CurrentSpeed = 0;
			}
			else
			{
				_PreviousSpeed = s;
				_CurrentSpeed = ( _CurrentSpeed + s ) / 2;
			}

			_MotionCounter_LastSpeedIncreasing = _MotionCounter;
		}

		public void decreaseSpeed()
		{
			// Stops once the frame budget is used up, or once the speed is below 1 pixel per frame
			// in either direction.
			if ( ( _SpeedCounter <= 0 ) || ( ( -1 < _CurrentSpeed ) && ( _CurrentSpeed < 1 ) ) )
			{
				stop();
			}
			else
			{
				// The coefficient falls from 1 at a full counter towards 0 as the counter drops.
				// With a frame constant of 30, a counter of 15 gives sin(pi/4), about 0.71.
				double dCoeff = Math.sin( Math.PI * (double)_SpeedCounter / (double)(2*AppConstants.MOTION_NB_FRAME_PER_SECOND) );
				_Scroll = _Scroll + ( _CurrentSpeed * dCoeff );

				_SpeedCounter --;
			}
		}

		public int getScroll()
		{
			// The cast truncates toward zero, so a fractional scroll drops its fraction.
			return( (int)_Scroll );
		}

		public void motion( long c )
		{
			_MotionCounter = c;
		}
	}

	private AppResource     _Resource = null;
	private long            _UnicId = 0;
	private AppSoundManager _SoundManager = null;

	private boolean _Focused = false;
	private boolean	_Locked = false;
	private UiListenerAction _ActionListener = null;
	private boolean _MustBeRepainted = false;
	private boolean _Enabled = true;
	private State _State = State.UP;
	private boolean _Visible = true;

	private int	_Left = 0;
	private int _Top = 0;
	private int	_Width = 0;
	private int _Height = 0;
	private Rect _Position = new Rect(0, 0, 0, 0);

	private int	_OriginalScrollX = 0;
	private int _ScrollX = 0;
	private int _ScrollWidth = 0;
	private int _ScrollHeight = 0;

	private IMotion.State _MotionState = IMotion.State.STOPPED;
	private long          _MotionCounter = 0;

	// Compute levels
	private int	_LevelComputing = 4; // 4: up to date / 2: compute components positions / 1: compute sizes, then all

	/**
	 * Touch tracking: the x at press, the last x seen, and the smallest and largest x reached. On
	 * release the min/max spread tells a scroll from a tap.
	 */
	private int _OriginalToucheX = 0;
	private int _MinToucheX = 0;
	private int _MaxToucheX = 0;
	private int _ToucheX = 0;
	private SpeedScroll _SpeedScroll = new SpeedScroll();

	/**
	 * Target slot edges in scroll coordinates and the per-frame step used by the make-visible move
	 * in motion.
	 */
	private boolean _MakePositionVisible = false;
	private int _PositionVisibleViewLeft = 0;
	private int _PositionVisibleViewRight = 0;
	private int _PositionVisibleAdvance = 0;

	// Components
	private int _NbComponent = 0;

	// Computed common componnent parameters
	private int _ComponentWidth = 0;
	private int _ComponentHeight = 0;
	private int _ComponentSpacingH = 0;
	private int _ComponentMarginH = 0;

	/**
	 * List order gives each child's slot index, left to right.
	 */
	private ArrayList<UiComponent> _Components = new ArrayList<UiComponent>();

	/**
	 * constructor
	 */
	public UicScrollPaneHorizontal( AppResource r, AppSoundManager snd )
	{
		// Set resource entry
		_Resource = r;
		_UnicId = _Resource.getUnicId();

		// Store sound manager
		_SoundManager = snd;
	}

	/**
	 * Slot n's left edge is margin + (slot width + spacing) * n. With margin 40, width 100,
	 * spacing 10 and n = 3, the edges are 370 and 470. The step is chosen so the distance to the
	 * middle third is covered in about one second of frames; if the slot is already inside, the
	 * step is slot width / frames.
	 */
	private void computeVisibleComponent( int nComponent )
	{
		_MakePositionVisible = true;
		_PositionVisibleViewLeft = _ComponentMarginH + ( ( _ComponentWidth + _ComponentSpacingH ) * nComponent );
		_PositionVisibleViewRight = _PositionVisibleViewLeft + _ComponentWidth;

		// Middle third of the view, in scroll coordinates
		final int nMinX = -_ScrollX + _Width / 3;
		final int nMaxX = -_ScrollX + 2 * _Width / 3;

		if ( _PositionVisibleViewLeft < nMinX )
		{
			_PositionVisibleAdvance = ( nMinX - _PositionVisibleViewLeft )/ AppConstants.MOTION_NB_FRAME_PER_SECOND;
		}
		else
		if ( nMaxX < _PositionVisibleViewRight )
		{
			_PositionVisibleAdvance = ( _PositionVisibleViewRight - nMaxX )/ AppConstants.MOTION_NB_FRAME_PER_SECOND;
		}
		else
		{
			_PositionVisibleAdvance = _ComponentWidth / AppConstants.MOTION_NB_FRAME_PER_SECOND;
		}
	}

	private boolean isOnComponent( int x, int y )
	{
		return( _Position.contains( x, y ) );
	}

	/**
	 * Clamps _ScrollX to the range [_Width - _ScrollWidth, 0]. With view 300 and content 800 the
	 * range is -500..0. The right bound is checked first, so content narrower than the view ends
	 * at 0, left aligned. Returns whether clamping happened.
	 */
	private boolean correctScrollX()
	{
		boolean bCorrected = false;

		if ( _ScrollWidth + _ScrollX < _Width )
		{
			bCorrected = true; _ScrollX = _Width - _ScrollWidth;
		}

		if ( _ScrollX > 0 )
		{
			bCorrected = true; _ScrollX = 0;
		}

		return( bCorrected );
	}

	/**
	 * The offset is applied from the press origin rather than added step by step, so repeated
	 * events cannot drift. Only child positions are recomputed (level 2), and only when the scroll
	 * really changed.
	 */
	private void applyDrag()
	{
		final int nPreviousScrollX = _ScrollX;

		_ScrollX = _OriginalScrollX + ( _ToucheX - _OriginalToucheX );
		correctScrollX();

		if ( nPreviousScrollX != _ScrollX )
		{
			setComputingLevel( 2 ); // medium
			computeLevels();
		}
	}

	/**
	 * Runs one fling frame. Hitting a scroll bound ends the fling instead of pressing on against
	 * the bound.
	 */
	private void applyScrollSpeed()
	{
		if ( _SpeedScroll.isEnabled() )
		{
			final int nPreviousScrollX = _ScrollX;
			_SpeedScroll.decreaseSpeed();
			_ScrollX = _SpeedScroll.getScroll();

			if ( correctScrollX() )
			{
				_SpeedScroll.stop();
			}

			if ( nPreviousScrollX != _ScrollX )
			{
				setComputingLevel( 2 ); // medium
				computeLevels();
			}
		}
	}

	/**
	 *	Request Computing level
	 */
	private void setComputingLevel( int n )
	{
		// Only ever lowers the level, so a request for more work (1 means everything, 2 means
		// positions, 4 means up to date) is never overwritten by a lighter one.
		if ( n < _LevelComputing )
		{
			_LevelComputing = n;
		}
	}

	/**
	 * The slot size is the largest child width and height. The margin centers one slot in the
	 * view, with a floor of 0. With view 300, slot 100, 5 children and spacing 10: margin 100 and
	 * scroll width 500 + 200 + 40 = 740. With no children the scroll width is 0, and the clamp
	 * below returns the scroll to 0.
	 */
	private void computeLevel_High()
	{
		if ( _LevelComputing <= 1 )
		{
			_LevelComputing = 2;

			_NbComponent = _Components.size();

			_ComponentWidth = 0;
			_ComponentHeight = 0;
			_ScrollWidth = 0;
			_ScrollHeight = 0;

			if ( 0 < _NbComponent )
			{
				try
				{
					for ( int nComponent = 0; nComponent < _NbComponent; nComponent ++ )
					{
						final UiComponent component = _Components.get(nComponent);
						_ComponentWidth = Math.max( _ComponentWidth, component.getWidth() );
						_ComponentHeight = Math.max( _ComponentHeight, component.getHeight() );
					}
				}
				catch ( final Exception e )
				{
				}

				_ComponentMarginH = ( _Width - _ComponentWidth ) / 2;

				if ( _ComponentMarginH < 0 )
				{
					_ComponentMarginH = 0;
				}

				_ScrollWidth = ( _NbComponent * _ComponentWidth ) + ( _ComponentMarginH * 2 );

				if ( 2 <= _NbComponent )
				{
					_ScrollWidth += ( ( _NbComponent - 1 ) * _ComponentSpacingH );
				}

				_ScrollHeight = _ComponentHeight;
			}

			if ( _ScrollWidth + _ScrollX < _Width )
			{
				_ScrollX = _Width - _ScrollWidth;
			}

			if ( _ScrollX > 0 )
			{
				_ScrollX = 0;
			}
		}
	}

	/**
	 * Centers each child in its slot, shifted by the scroll, and vertically in the pane. If a
	 * child throws, the loop ends early and the level stays at 3.
	 */
	private void computeLevel_Medium()
	{
		if ( _LevelComputing <= 2 )
		{
			_LevelComputing = 3;

			final int nNbComponent = _Components.size();

			if ( 0 < nNbComponent )
			{
				try
				{
					for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
					{
						final UiComponent component = _Components.get(nComponent);

						final int nCenterX = _Left + _ScrollX + _ComponentMarginH +
							( _ComponentWidth / 2 ) + ( ( _ComponentWidth + _ComponentSpacingH ) * nComponent );
						final int nCenterY = _Top + ( _Height / 2 );

						component.setCenterPosition( nCenterX, nCenterY );
					}
				}
				catch ( final Exception e )
				{
					return;
				}
			}
		}
	}

	private void computeLevel_Low()
	{
		if ( _LevelComputing <= 3 )
		{
			_LevelComputing = 4;
		}
	}

	/**
	 * Order matters: high leaves the level at 2 so medium runs, and medium leaves it at 3 so low
	 * runs.
	 */
	private void computeLevels()
	{
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}

	public void setActionListener( UiListenerAction al )
	{
		_ActionListener = al;
	}

	@Override
	public void setEnabled( boolean enabled )
	{
		// Passes the enabled state to every child.
		_Enabled = enabled;

		try
		{
			final int nNbComponent = _Components.size();

			for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
			{
				_Components.get(nComponent).setEnabled( _Enabled );
			}
		}
		catch ( final Exception e )
		{
		}
	}

	@Override
	public boolean isEnabled()
	{
		return( _Enabled );
	}

	@Override
	public void setVisible( boolean visible )
	{
		// Asks for a repaint only when visibility actually changes.
		if ( _Visible != visible )
		{
			_Visible = visible; _MustBeRepainted = true;
		}
	}

	@Override
	public boolean isVisible()
	{
		return( _Visible );
	}

	@Override
	public void setPosition( int l, int t, int w, int h )
	{
		if ( _Left != l || _Top != t || _Width != w || _Height != h )
		{
			_Left = l; _Top = t; _Width = w; _Height = h;

			// _Position serves both as the touch hit area and as the paint clip.
			_Position = new Rect(_Left, _Top, _Left + _Width, _Top + _Height);

			setComputingLevel( 1 ); // force all compute
			computeLevels();
		}
	}

	@Override
	public void setCenterPosition( int x, int y )
	{
		// not yet implemented
	}

	public int getCenterX()
	{
		return( _Left + _Width / 2 );
	}

	public int getCenterY()
	{
		return( _Top + _Height / 2 );
	}

	@Override
	public int getLeft()
	{
		return( _Left );
	}

	@Override
	public int getTop()
	{
		return( _Top );
	}

	@Override
	public void setSize( int w, int h )
	{
		if ( _Width != w || _Height != h )
		{
			_Width = w; _Height = h;

			_Position = new Rect(_Left, _Top, _Left + _Width, _Top + _Height);

			// Unlike setPosition, the layout is not recomputed here; it waits for the next
			// computeLevels call, such as the one in startMotion.
			setComputingLevel( 1 );
		}
	}

	@Override
	public int getWidth()
	{
		return( _Width );
	}

	@Override
	public int getHeight()
	{
		return( _Height );
	}

	@Override
	public boolean intersect(UiComponent component)
	{
		return false;
	}

	public void setSpacings( int hSpacing )
	{
		if ( _ComponentSpacingH != hSpacing )
		{
			_ComponentSpacingH = hSpacing;

			if ( _ComponentSpacingH < 0 )
			{
				_ComponentSpacingH = 0;
			}

			setComputingLevel( 1 );
			computeLevels();
		}
	}

	public int getScrollX()
	{
		return( _ScrollX );
	}

	public int getScrollWidth()
	{
		return( _ScrollWidth );
	}

	public int getScrollHeight()
	{
		return( _ScrollHeight );
	}

	public void clearComponents()
	{
		_Components.clear();

		// Resets the scroll so the next set of children starts at the left edge.
		_ScrollX = 0;

		setComputingLevel( 1 );
		computeLevels();
	}

	public void addComponent( UiComponent c, boolean visible )
	{
		// The duplicate check compares references; re-adding the same child returns without any
		// relayout.
		final int nNbComponent = _Components.size();

		for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
		{
			UiComponent component = _Components.get(nComponent);

			if ( component == c )
			{
				return; // already present
			}
		}

		_Components.add( c );

		// Queues a make-visible move to the new last slot, which motion then carries out frame by
		// frame.
		if ( visible )
		{
			computeVisibleComponent( _Components.size() - 1 );
		}

		setComputingLevel( 1 );
		computeLevels();
	}

	public int getNbComponent()
	{
		return( _Components.size() );
	}

	public UiComponent getComponent( int n )
	{
		UiComponent cRet = null;

		// Returns null for an index out of range.
		if ( 0 <= n && n < _Components.size() )
		{
			cRet = _Components.get( n );
		}

		return( cRet );
	}

	public void makeComponentVisible( int n )
	{
		if ( 0 <= n && n < _Components.size() )
		{
			computeVisibleComponent( n );

			setComputingLevel( 1 );
			computeLevels();
		}
	}

    @Override
    public void startMotion()
    {
        // Does a full layout before the state becomes STARTED, so the first frame uses current
        // sizes.
        _MotionCounter = 0;

		setComputingLevel( 1 );
		computeLevels();

        _MotionState = IMotion.State.STARTED;

        try
        {
			final int nNbComponent = _Components.size();

			for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
			{
				IMotion component = _Components.get(nComponent);
				component.startMotion();
			}
		}
        catch ( final Exception e )
		{
		}
    }

    @Override
    public void motion( long nNbFrame )
    {
        if ( _MotionState == IMotion.State.STARTED )
        {
        	// The loop advances the fling and the make-visible move once per elapsed frame;
        	// children receive the whole frame count in one call afterwards.
        	for ( long nCounter = 0; nCounter < nNbFrame ; nCounter ++ )
        	{
				_MotionCounter ++;

				_SpeedScroll.motion( _MotionCounter );

				switch ( _State )
				{
					case UP:
					{
						applyScrollSpeed();

						// Any fling is stopped. The slot's edges, in view coordinates, are
						// compared with the middle third of the view. A slot left of it is moved
						// right by a positive fake drag of one step; a slot at or past its right
						// edge is moved left. The move ends once the slot lies inside.
						if ( _MakePositionVisible )
						{
							_SpeedScroll.stop();

							final int nLeft = _PositionVisibleViewLeft + _ScrollX;
							final int nRight = _PositionVisibleViewRight + _ScrollX;

							final int nMinX = _Width / 3;
							final int nMaxX = 2 * _Width / 3;

							if ( nLeft < nMinX || nRight < nMinX )
							{
								_OriginalScrollX = _ScrollX;
								_OriginalToucheX = 0;
								_ToucheX = _PositionVisibleAdvance;

								applyDrag();

								// Clears the fake drag value used by applyDrag.
								_ToucheX = 0;
							}
							else
							if ( nMaxX <= nRight || nMaxX <= nLeft )
							{
								_OriginalScrollX = _ScrollX;
								_OriginalToucheX = 0;
								_ToucheX = - _PositionVisibleAdvance;

								applyDrag();

								_ToucheX = 0;
							}
							else
							{
								_MakePositionVisible = false;
							}
						}
					}
					break;

					case DOWN:
					{
						// A finger on the pane cancels any pending make-visible move, so the
						// user's drag wins.
						_MakePositionVisible = false;
					}
					break;

					default:
					{
					}
					break;
				}
			}

			try
			{
				final int nNbComponent = _Components.size();

				for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
				{
					IMotion component = _Components.get(nComponent);
					component.motion( nNbFrame );
				}
			}
			catch ( final Exception e )
			{
			}
		}
    }

    @Override
    public void pauseMotion()
    {
        if ( _MotionState == IMotion.State.STARTED )
        {
            _MotionState = IMotion.State.PAUSE;

			try
			{
				final int nNbComponent = _Components.size();

				for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
				{
					IMotion component = _Components.get(nComponent);
					component.pauseMotion();
				}
			}
            catch ( final Exception e ) {}
        }
    }

    @Override
    public void resumeMotion()
    {
        if ( _MotionState == IMotion.State.PAUSE )
        {
			_MotionState = IMotion.State.STARTED;

			try
			{
				final int nNbComponent = _Components.size();

				for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
				{
					IMotion component = _Components.get(nComponent);
					component.resumeMotion();
				}
			}
            catch ( final Exception e ) {}
        }
    }

    @Override
    public void stopMotion()
    {
        if ( _MotionState != IMotion.State.STOPPED )
        {
			 _MotionState = IMotion.State.STOPPED;

			try
			{
				if ( _Resource != null )
				{
					// Frees the resources registered under this pane's id.
					_Resource.clearRessource( _UnicId );
				}
			}
			catch ( final Exception e ) {}

			try
			{
				final int nNbComponent = _Components.size();

				for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
				{
					IMotion component = _Components.get(nComponent);
					component.stopMotion();
				}
			}
			catch ( final Exception e ) {}
		}
    }

    @Override
    public boolean isMotionStopped()
    {
        return( _MotionState == IMotion.State.STOPPED );
    }

    @Override
    public boolean mustBeRepainted()
    {
		// Reports a repaint as needed if any child needs one, or if the pane's own flag is set.
		try
		{
			final int nNbComponent = _Components.size();

			for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
			{
				UiComponent component = _Components.get(nComponent);

				if ( component.mustBeRepainted() )
				{
					return( true );
				}
			}
		}
		catch ( final Exception e )
		{
		}

		return( _MustBeRepainted );
    }

    @Override
    public void paint( AppCanvas canvas )
    {
        _MustBeRepainted = false;

        if ( _Visible )
        {
        	// save/restore keeps the clip from affecting anything painted after the pane.
        	canvas.getCanvas().save();

        	try
        	{
        		canvas.getCanvas().clipRect(_Position);
        	}
            catch ( final Exception e ) {}

			try
			{
				final int nNbComponent = _Components.size();

				for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
				{
					UiComponent component = _Components.get(nComponent);
					component.paint( canvas );
				}
			}
            catch ( final Exception e ) {}

			canvas.getCanvas().restore();
 		}
    }

	@Override
	public boolean isFocused()
    {
    	return( _Focused );
    }

	@Override
	public void removeTouchFocus()
	{
		_Focused = false;
	}

	@Override
	public void touchPressed( int x, int y )
	{
		// A press inside the pane records the drag origin, resets the fling and takes focus. A
		// press outside clears focus.
		if ( _Enabled && isOnComponent( x, y ) )
		{
			_State = State.DOWN;

			_OriginalScrollX = _ScrollX;
			_OriginalToucheX = x;
			_MinToucheX = x;
			_MaxToucheX = x;
			_ToucheX = x;

			_SpeedScroll.init();

			_Focused = true;
		}
		else
		{
			_State = State.UP;

			_Focused = false;
		}
	}

	@Override
	public void touchDragged( int x, int y )
	{
		if ( _Focused )
		{
			_State = State.DOWN;

			// The speed sample is the x delta since the previous touch event, so it must be taken
			// before _ToucheX is updated.
			_SpeedScroll.increaseSpeed( (double)( x - _ToucheX ) );

			_ToucheX = x;
			_MinToucheX = Math.min( _MinToucheX, x );
			_MaxToucheX = Math.max( _MaxToucheX, x );

			applyDrag();
		}
	}

	@Override
	public void touchReleased( int x, int y )
	{
		if ( _Focused )
		{
			_SpeedScroll.increaseSpeed( (double)( x - _ToucheX ) );

			_ToucheX = x;
			_MinToucheX = Math.min( _MinToucheX, x );
			_MaxToucheX = Math.max( _MaxToucheX, x );

			// A touch whose total horizontal spread reaches the threshold counts as a scroll.
			// Otherwise it counts as a tap and is offered to the children in order, stopping at
			// the first one that accepts it.
			final boolean bScrolled = ( AppConstants.TOUCH_SCROLL_DETECTION_MINIMUM <= _MaxToucheX - _MinToucheX );

			applyDrag();

			// The fling starts from the scroll position after this final drag.
			_SpeedScroll.start( _ScrollX );

			_State = State.UP;

			_Focused = false;

            try
            {
				if ( ! bScrolled )
				{
					final int nNbComponent = _Components.size();

					for ( int nComponent = 0; nComponent < nNbComponent; nComponent ++ )
					{
						UiComponent component = _Components.get(nComponent);

						if ( component.touchPressedAndRealed( x, y ) )
						{
							break;
						}
					}
				}
			}
            catch ( final Exception e )
            {
            }
		}
	}

	@Override
	public boolean touchPressedAndRealed( int x, int y )
	{
		// A simulated tap. Returns true only when the press lands on the pane. The release at the
		// same coordinates has zero spread, so it is passed to the children as a tap unless the
		// threshold constant is 0 or less.
		boolean bRet = false;

		touchPressed( x, y );

		if ( _Focused )
		{
			touchReleased( x, y );

			bRet = true;
		}

		return( bRet );
	}
}

/**
 * End of file UicScrollPaneHorizontal.java
 */
