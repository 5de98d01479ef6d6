/*
 * Scrollable, clipped container component. Each child is wrapped with the position it had when
 * added, and is moved to the pane origin plus the scroll offset plus that position whenever the
 * scroll changes. A touch press anchors a drag, drags move the content directly and sample a
 * per-event speed, and a release either passes a tap to the children or starts inertial scrolling
 * on each axis. Each motion tick advances inertia, an animated scroll that brings a requested
 * child toward the middle third, and an optional forced vertical scroll, then tells the action
 * listener once that requested scroll ends. Scroll clamping and child layout are recomputed lazily
 * through a pending-work level that setters lower and computeLevels consumes.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Rect;

import java.util.ArrayList;

public class UicScrollPane implements UiComponent
{
	public interface Listener
	{
		void componentVisible(final Object component);
	}

	/**
	 * Keeps a child together with its offset inside the scrolled content; every other call is
	 * forwarded to the child unchanged.
	 */
	private static class ComponentWrapper
	{
		private UiComponent mComponent = null;
		private int         mLeft      = 0;
		private int         mTop       = 0;
		private int         mWidth     = 0;
		private int         mHeight    = 0;
		private int         centerX    = 0;
		private int         centerY    = 0;

		/**
		 * The child's position and size at wrap time become fixed content coordinates; the pane
		 * later overwrites the child's real position but never these copies.
		 */
		public ComponentWrapper(final UiComponent c)
		{
			this.mComponent = c;
			this.mLeft = c.getLeft();
			this.mTop = c.getTop();
			this.mWidth = c.getWidth();
			this.mHeight = c.getHeight();
		}

		public UiComponent getComponent()
		{
			return this.mComponent;
		}

		/**
		 * Places the child at pane origin plus scroll plus stored offset, e.g. pane left 100,
		 * scroll -50 and offset 20 give a left of 70.
		 */
		public void setScrollingPosition(final int fatherLeft, final int fatherTop, final int scrollX, final int scrollY)
		{
			this.mComponent.setPosition(fatherLeft + scrollX + this.mLeft, fatherTop + scrollY + this.mTop, this.mWidth, this.mHeight);
		}

		public void setEnabled(final boolean enabled)
		{
			this.mComponent.setEnabled(enabled);
		}

		public void startMotion()
		{
			this.mComponent.startMotion();
		}

		public void stopMotion()
		{
			this.mComponent.stopMotion();
		}

		public void motion(final long counter)
		{
			this.mComponent.motion(counter);
		}

		public void pauseMotion()
		{
			this.mComponent.pauseMotion();
		}

		public void resumeMotion()
		{
			this.mComponent.resumeMotion();
		}

		public boolean mustBeRepainted()
		{
			return this.mComponent.mustBeRepainted();
		}

		public void paint(final AppCanvas canvas)
		{
			this.mComponent.paint(canvas);
		}

		public boolean touchPressedAndRealed(final int x, final int y)
		{
			return this.mComponent.touchPressedAndRealed(x, y);
		}
	}

	// Inertial scrolling that goes on after the touch is released
	private static class SpeedScroll
	{
		private boolean _Enabled                       = false ;
		/**
		 * Smoothed speed in pixels per touch event; each slowdown step adds a scaled share of it
		 * to _Scroll.
		 */
		private double  _CurrentSpeed                  = 0     ;
		private double  _PreviousSpeed                 = 0     ;
		/**
		 * Slowdown frames left; counts down from MOTION_NB_FRAME_PER_SECOND.
		 */
		private int     _SpeedCounter                  = 0     ;
		/**
		 * Kept as a double so sub-pixel steps accumulate across ticks before getScroll truncates.
		 */
		private double  _Scroll                        = 0     ;
		private long    _MotionCounter                 = 0     ;
		/**
		 * Tick of the last speed sample, compared with _MotionCounter to detect a finger held
		 * still.
		 */
		private long    _MotionCounter_LastSpeedIncreasing = 0 ;

		/**
		 * Called on touch press; clears the speed and stops inertia but keeps the tick counters,
		 * so sample timing stays comparable.
		 */
		public void init()
		{
			this._Enabled = false;
			this._CurrentSpeed = 0.0;
			this._PreviousSpeed = 0.0;
			this._SpeedCounter = AppConstants.MOTION_NB_FRAME_PER_SECOND;
			this._Scroll = 0.0;
		}

		public boolean isEnabled()
		{
			return this._Enabled;
		}

		/**
		 * Seeds the accumulator with the pane's current scroll, so inertia continues from where
		 * the drag ended with the speed gathered by increaseSpeed, and restarts the sample clock.
		 */
		public void start(final int scroll)
		{
			this._Enabled = true;
			this._Scroll = scroll;
			this._SpeedCounter = AppConstants.MOTION_NB_FRAME_PER_SECOND;
			this._MotionCounter_LastSpeedIncreasing = this._MotionCounter;
		}

		public void stop()
		{
			this._Enabled = false;
			this._PreviousSpeed = 0.0;
			this._CurrentSpeed = 0.0;
		}

		/**
		 * Folds one per-event movement delta into the speed. The first sample after a reset is
		 * taken as is. A zero sample arriving at least half of MOTION_NB_FRAME_PER_SECOND ticks
		 * after the previous one means the finger was still, so the speed drops to zero. Two zero
		 * samples in a row also zero it, and otherwise the new sample is averaged in. Example:
		 * speed 10 and sample 0 give 5 with previous 0, and a second 0 gives 0; speed 10 and
		 * sample 20 give 15.
		 */
		public void increaseSpeed(final double speed)
		{
			if(_CurrentSpeed == 0.0)
			{
				_CurrentSpeed = speed;
				_PreviousSpeed = speed;
			}
			else if(speed == 0.0
					&& AppConstants.MOTION_NB_FRAME_PER_SECOND / 2 <= this._MotionCounter - this._MotionCounter_LastSpeedIncreasing)
			{
				_CurrentSpeed = 0.0;
				_PreviousSpeed = 0.0;
			}
			else if(speed == 0.0
					&& _PreviousSpeed == 0.0)
			{
				_CurrentSpeed = 0.0;
			}
			else
			{
				_PreviousSpeed = speed;
				_CurrentSpeed = (_CurrentSpeed + speed) / 2.0;
			}

			// Every sample, zero ones included, restarts the stillness timer.
			this._MotionCounter_LastSpeedIncreasing = this._MotionCounter;
		}

		/**
		 * One slowdown step. It stops inertia once the frame budget is spent or the speed is under
		 * one pixel in magnitude. Otherwise it adds the speed scaled by a sine that falls from 1
		 * toward 0 as the counter runs down. Example with a 30-frame budget and speed 12: the
		 * first step adds 12, the step at counter 15 adds about 8.5, and the whole run adds about
		 * 12 times 19.6, roughly 235 pixels.
		 */
		public void decreaseSpeed()
		{
			if(this._SpeedCounter <= 0
					|| (-1.0 < _CurrentSpeed)
					&& (_CurrentSpeed < 1.0))
				this.stop();
			else
			{
				// Sine-shaped slowdown over one second of frames
				final double dCoeff = Math.sin(Math.PI * this._SpeedCounter / (2.0 * AppConstants.MOTION_NB_FRAME_PER_SECOND));
				this._Scroll = this._Scroll + (this._CurrentSpeed * dCoeff);
				--this._SpeedCounter;
			}
		}

		/**
		 * The cast truncates toward zero, so -3.7 becomes -3.
		 */
		public int getScroll()
		{
			return (int) this._Scroll;
		}

		/**
		 * Records the pane's tick count, which increaseSpeed compares against.
		 */
		public void motion(final long counter)
		{
			this._MotionCounter = counter;
		}

		public double getCurrentSpeed()
		{
			return this._CurrentSpeed;
		}
	}

	private enum State
	{
		UP, DOWN
	}

	private AppResource _Resource  = null ;
	/**
	 * Identifier from the resource store, used by stopMotion to release what the store holds for
	 * this pane.
	 */
	private long        _UnicId    = 0    ;
	@SuppressWarnings("unused")
	private AppSoundManager _SoundManager = null ;
	private boolean _Focused       = false;
	private boolean _Locked        = false;
	private UiListenerAction _ActionListener = null;
	private boolean _MustBeRepainted = false;
	private boolean _Enabled       = true ;
	/**
	 * DOWN while a finger is on the pane; motion then skips inertia and cancels make-visible
	 * scrolling.
	 */
	private UicScrollPane.State _State = UicScrollPane.State.UP;
	private boolean _Visible       = true ;
	private int     _Left          = 0    ;
	private int     _Top           = 0    ;
	private int     _Width         = 0    ;
	private int     _Height        = 0    ;
	/**
	 * Screen rectangle used both for hit testing and as the paint clip; rebuilt when position or
	 * size change.
	 */
	private Rect    _Position      = new Rect(0,0,0,0);
	/**
	 * Scroll at the moment a drag or an auto-scroll step begins; the finger's travel is added to
	 * it.
	 */
	private int     _OriginalScrollX = 0  ;
	private int     _OriginalScrollY = 0  ;
	/**
	 * Current scroll; after clamping it lies between pane size minus content size and zero, so
	 * content moves left or up as it goes negative.
	 */
	private int     _ScrollX         = 0  ;
	private int     _ScrollY         = 0  ;
	private int     _ScrollWidth     = 0  ;
	private int     _ScrollHeight    = 0  ;
	private IMotion.State _MotionState     = IMotion.State.STOPPED;
	private long    _MotionCounter         = 0;
	/**
	 * Pending recompute level: 1 clamps and lays out, 2 only lays out, 4 means nothing is pending.
	 */
	private int     _LevelComputing        = 4;
	private int     _OriginalToucheX       = 0;
	private int     _OriginalToucheY       = 0;
	/**
	 * Extremes reached by the finger during the current gesture, used to tell a tap from a scroll.
	 */
	private int     _MinToucheX            = 0;
	private int     _MaxToucheX            = 0;
	private int     _ToucheX               = 0;
	private int     _MinToucheY            = 0;
	private int     _MaxToucheY            = 0;
	private int     _ToucheY               = 0;
	private SpeedScroll _SpeedScrollH      = new SpeedScroll();
	private SpeedScroll _SpeedScrollV      = new SpeedScroll();
	private boolean _MakePositionVisibleH  = false;
	private boolean _MakePositionVisibleV  = false;
	/**
	 * Pixels moved per tick by the make-visible animation, fixed when the request is made.
	 */
	private int     _PositionVisibleAdvanceH = 0;
	private int     _PositionVisibleAdvanceV = 0;
	private boolean _MakeComponentVisible  = false;
	private UiComponent _ScrollingComponent = null;
	private boolean _VerticalScrollingForced = false;
	/**
	 * Pixels added to the vertical scroll on each tick while forced.
	 */
	private int     _VerticalScrollingAdvance = 0;
	private ArrayList<ComponentWrapper> _Components = new ArrayList<>();

	public UicScrollPane(final AppResource resource, final AppSoundManager soundManager)
	{
		this._Resource = resource;
		this._UnicId = this._Resource.getUnicId();
		this._SoundManager = soundManager;


	}

	/**
	 * Starts the make-visible animation for a child already in the pane and does nothing for null
	 * or unknown ones. On each axis it compares the child's current edges with a band over the
	 * middle third of the pane size. The per-tick step is the overshoot divided by
	 * MOTION_NB_FRAME_PER_SECOND, or a third of the child's size per second when the child already
	 * lies in the band. Example with width 300 and 30 frames: the band is 100 to 200, and left 40
	 * gives a step of 2. An overshoot under 30 gives a step of 0, and the animation ends on the
	 * first tick.
	 */
	private void computeVisibleComponent(final UiComponent component)
	{
		if(component != null)
		{
			boolean bFound = false;
			int nComponent;
			int nNbComponent = this._Components.size();
			for(nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
				if(this._Components.get(nComponent).getComponent() == component)
				{
					bFound = true;
					break;
				}

			if(bFound)
			{
				int nLeft, nRight, nMinX, nMaxX;
				int nTop, nBottom, nMinY, nMaxY;

				this._MakeComponentVisible = true;
				this._ScrollingComponent = component;
				// Horizontal
				this._MakePositionVisibleH = true;
				nLeft = component.getLeft();
				nRight = nLeft + component.getWidth();
				nMinX = this._Width / 3;
				nMaxX = this._Width * 2 / 3;

				if(nLeft < nMinX)
					this._PositionVisibleAdvanceH = (nMinX - nLeft) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
				else if(nMaxX < nRight)
					this._PositionVisibleAdvanceH = (nRight - nMaxX) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
				else
					this._PositionVisibleAdvanceH = component.getWidth() / (AppConstants.MOTION_NB_FRAME_PER_SECOND * 3);

				// Vertical
				this._MakePositionVisibleV = true;
				nTop = component.getTop();
				nBottom = nTop + component.getHeight();
				nMinY = this._Height / 3;
				nMaxY = this._Height * 2 / 3;

				if(nTop < nMinY)
					this._PositionVisibleAdvanceV = (nMinY - nTop) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
				else if(nMaxY < nBottom)
					this._PositionVisibleAdvanceV = (nBottom - nMaxY) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
				else
					this._PositionVisibleAdvanceV = component.getHeight() / (AppConstants.MOTION_NB_FRAME_PER_SECOND * 3);
			}
		}
	}

	private boolean isOnComponent(final int x, final int y)
	{
		return this._Position.contains(x, y);
	}

	/**
	 * Clamps the horizontal scroll to the range from width minus content width up to zero. The
	 * zero check runs last, so content narrower than the pane sits at 0. Example: width 300 and
	 * content 200 first give 100, then 0. Returns true when either bound applied, which
	 * applyScrollSpeed uses to end inertia at an edge.
	 */
	private boolean correctScrollX()
	{
		boolean bCorrected = false;

		if(this._ScrollWidth + this._ScrollX < this._Width)
		{
			bCorrected = true;
			this._ScrollX = this._Width - this._ScrollWidth;
		}

		if(this._ScrollX > 0)
		{
			bCorrected = true;
			this._ScrollX = 0;
		}

		return bCorrected;
	}

	/**
	 * Same clamp on the vertical axis.
	 */
	private boolean correctScrollY()
	{
		boolean bCorrected = false;

		if(this._ScrollHeight + this._ScrollY < this._Height)
		{
			bCorrected = true;
			this._ScrollY = this._Height - this._ScrollHeight;
		}

		if(this._ScrollY > 0)
		{
			bCorrected = true;
			this._ScrollY = 0;
		}

		return bCorrected;
	}

	/**
	 * Drag is absolute: scroll is the anchor plus the finger's total travel since the anchor, then
	 * clamped. Example: anchor -40, press at 200 and finger at 150 give -90. Children are re-laid
	 * out only when the clamped value moved, at level 2 because the clamp is already done.
	 */
	private void applyDragH()
	{
		final int nPreviousScrollX = this._ScrollX;
		this._ScrollX = this._OriginalScrollX + (this._ToucheX - this._OriginalToucheX);
		this.correctScrollX();
		if(nPreviousScrollX != this._ScrollX)
		{
			this.setComputingLevel(2);
			this.computeLevels();
		}
	}

	private void applyDragV()
	{
		final int nPreviousScrollY = this._ScrollY;
		this._ScrollY = this._OriginalScrollY + (this._ToucheY - this._OriginalToucheY);
		this.correctScrollY();
		if(nPreviousScrollY != this._ScrollY)
		{
			this.setComputingLevel(2);
			this.computeLevels();
		}
	}

	/**
	 * Relative form used by forced scrolling: adds the step to the current scroll before clamping.
	 */
	private void applyDragV(final int advance)
	{
		final int nPreviousScrollY = this._ScrollY;
		this._ScrollY += advance;
		this.correctScrollY();
		if(nPreviousScrollY != this._ScrollY)
		{
			this.setComputingLevel(2);
			this.computeLevels();
		}
	}

	/**
	 * Per axis, takes one slowdown step and copies the truncated accumulator into the scroll.
	 * Hitting an edge stops that axis' inertia, so the accumulator does not keep running past the
	 * clamp.
	 */
	private void applyScrollSpeed()
	{
		if(this._SpeedScrollH.isEnabled())
		{
			final int nPreviousScrollX = this._ScrollX;
			this._SpeedScrollH.decreaseSpeed();
			this._ScrollX = this._SpeedScrollH.getScroll();
			if(this.correctScrollX())
				this._SpeedScrollH.stop();

			if(nPreviousScrollX != this._ScrollX)
			{
				this.setComputingLevel(2);
				this.computeLevels();
			}
		}

		if(this._SpeedScrollV.isEnabled())
		{
			final int nPreviousScrollY = this._ScrollY;
			this._SpeedScrollV.decreaseSpeed();
			this._ScrollY = this._SpeedScrollV.getScroll();
			if(this.correctScrollY())
				this._SpeedScrollV.stop();

			if(nPreviousScrollY != this._ScrollY)
			{
				this.setComputingLevel(2);
				this.computeLevels();
			}
		}
	}

	/**
	 * Keeps the lowest requested level, so a lighter request never downgrades a pending full
	 * recompute.
	 */
	private void setComputingLevel(final int level)
	{
		if(level < this._LevelComputing)
			this._LevelComputing = level;
	}

	/**
	 * Level 1 work: clamp both axes, then mark layout as still due.
	 */
	private void computeLevel_High()
	{
		if(this._LevelComputing <= 1)
		{
			this._LevelComputing = 2;

			this.correctScrollX();
			this.correctScrollY();
		}
	}

	/**
	 * Level 2 work: move every child to its offset under the current scroll. The level advances
	 * before the loop, so an exception ends the pass without a retry.
	 */
	private void computeLevel_Medium()
	{
		if(this._LevelComputing <= 2)
		{
			this._LevelComputing = 3;
			int nNbComponent = this._Components.size();
			if(nNbComponent > 0)
			{
				try
				{
					for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
						this._Components.get(nComponent).setScrollingPosition(this._Left, this._Top, this._ScrollX, this._ScrollY);
				}
				catch(final Exception e)
				{
					return;
				}
			}
		}
	}

	private void computeLevel_Low()
	{
		if(this._LevelComputing <= 3)
			this._LevelComputing = 4;
	}

	/**
	 * Order matters: clamping precedes layout, and each step raises the level so the next one
	 * runs.
	 */
	private void computeLevels()
	{
		this.computeLevel_High();
		this.computeLevel_Medium();
		this.computeLevel_Low();
	}

    public void setActionListener(final UiListenerAction actionListener)
	{
		this._ActionListener = actionListener;
	}

	/**
	 * Passes the new state to every child and asks for a repaint; an unchanged value does nothing.
	 */
	@Override
    public void setEnabled(final boolean enabled)
	{
		if(this._Enabled != enabled)
		{
			this._Enabled = enabled;
			this._MustBeRepainted = true;

			try
			{
				final int nNbComponent = this._Components.size();
				for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
					this._Components.get(nComponent).setEnabled(this._Enabled);
			}
			catch(final Exception e){}
		}
	}

	@Override
    public boolean isEnabled()
	{
		return this._Enabled;
	}

	@Override
    public void setVisible(final boolean visible)
	{
		if(this._Visible != visible)
		{
			this._Visible = visible;
			this._MustBeRepainted = true;
		}
	}

	@Override
    public boolean isVisible()
	{
		return this._Visible;
	}
	
	/**
	 * Any change rebuilds the hit and clip rectangle and runs a full recompute, so the children
	 * follow the pane.
	 */
	@Override
    public void setPosition(final int left, final int top, final int width, final int height)
	{
		if((this._Left != left)
				|| (this._Top != top)
				|| (this._Width != width)
				|| (this._Height != height))
		{
			this._Left = left ;
			this._Top = top ;
			this._Width = width ;
			this._Height = height ;
			this._Position = new Rect(this._Left, this._Top, this._Left + this._Width, this._Top + this._Height);
			this.setComputingLevel(1);
			this.computeLevels();
		}
	}

	/**
	 * Ignored; the pane is placed through setPosition or setSize.
	 */
	@Override
    public void setCenterPosition(final int centerX, final int centerY)
	{
		// Nothing
	}

    public int getCenterX()
	{
		return this._Left + this._Width / 2;
	}

    public int getCenterY()
	{
		return this._Top + this._Height / 2;
	}

	@Override
    public int getLeft()
	{
		return this._Left;
	}

	@Override
    public int getTop()
	{
		return this._Top;
	}

	/**
	 * Lowers the level without running computeLevels, so clamping and layout wait for the next
	 * call that does, such as a drag or setScrollSize.
	 */
	@Override
    public void setSize(final int width, final int height)
	{
		if((this._Width != width) || (this._Height != height))
		{
			this._Width = width;
			this._Height = height;
			this._Position = new Rect(this._Left, this._Top, this._Left + this._Width, this._Top + this._Height);
			this.setComputingLevel(1);
		}
	}

	@Override
    public int getWidth()
	{
		return this._Width;
	}

	@Override
    public int getHeight()
	{
		return this._Height;
	}

	@Override
    public boolean intersect(final UiComponent component)
	{
		return false;
	}

	/**
	 * A non-zero step is added to the vertical scroll on each tick while vertical inertia is at
	 * rest, and 0 switches this off. Example: step -2 moves content up 2 pixels per tick until the
	 * bottom clamp.
	 */
	public void forceVerticalScrolling(final int advance)
	{
		if(this._VerticalScrollingAdvance != advance)
		{
			this._VerticalScrollingForced = (advance != 0);
			this._VerticalScrollingAdvance = advance;
			this.setComputingLevel(1);
			this.computeLevels();
		}
	}

	/**
	 * A new content size triggers a full recompute, which re-clamps the current scroll.
	 */
	public void setScrollSize(final int width, final int height)
	{
		if((this._ScrollWidth != width)
				|| (this._ScrollHeight != height))
		{
			this._ScrollWidth = width;
			this._ScrollHeight = height;
			this.setComputingLevel(1);
			this.computeLevels();
		}
	}

	public int getScrollX()
	{
		return this._ScrollX;
	}

	public int getScrollY()
	{
		return this._ScrollY;
	}

	public int getScrollWidth()
	{
		return this._ScrollWidth;
	}

	public int getScrollHeight()
	{
		return this._ScrollHeight;
	}

	public void setScrollPosition(final int x, final int y)
	{
		if((this._ScrollX != x)
				|| (this._ScrollY != y))
		{
			this._ScrollX = x;
			this._ScrollY = y;
			this.correctScrollX();
			this.correctScrollY();
			this.setComputingLevel(1);
			this.computeLevels();
		}
	}

	/**
	 * Drops all children and returns the scroll to the origin before re-clamping.
	 */
	public void clearComponents()
	{
		this._Components.clear();
		this._ScrollX = 0;
		this._ScrollY = 0;
		this.setComputingLevel(1);
		this.computeLevels();
	}

	/**
	 * A child already present, compared by identity, is ignored. The child's current position
	 * becomes its fixed offset in the content, so it has to be placed in content coordinates
	 * beforehand. With makeVisible, the animation toward it runs from the next tick.
	 */
	public void addComponent(final UiComponent c, final boolean makeVisible)
	{
		final int nNbComponent = this._Components.size();
		for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
			if(this._Components.get(nComponent).getComponent() == c)
				return;

		this._Components.add( new ComponentWrapper(c) );

		if(makeVisible)
			this.computeVisibleComponent(c);

		this.setComputingLevel(1);
		this.computeLevels();
	}

	public int getNbComponent()
	{
		return this._Components.size();
	}

	/**
	 * An index out of range gives null.
	 */
	public UiComponent getComponent(final int index)
	{
		return (index >= 0 && index < this._Components.size())?this._Components.get(index).getComponent():null;
	}

	/**
	 * Raises the notify flag even when the child is not found. In that case no new animation is
	 * set up, and unless an earlier one is still running, the listener fires on the next tick.
	 */
	public void makeComponentVisible(final UiComponent c)
	{
		this._MakeComponentVisible = true;
		this.computeVisibleComponent(c);
		this.setComputingLevel(1);
		this.computeLevels();
	}

	/**
	 * Resets the tick count and lays out from scratch before starting the children.
	 */
	@Override
    public void startMotion()
	{
		this._MotionCounter = 0;

		this.setComputingLevel(1);
		this.computeLevels();

		this._MotionState = IMotion.State.STARTED;
		try
		{
			final int nNbComponent = this._Components.size();
			for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
				this._Components.get(nComponent).startMotion();
		}
		catch(final Exception e){}
	}

	/**
	 * Runs the scrolling logic once per elapsed tick, but afterwards passes the whole count to
	 * each child in a single call. While released, a tick applies inertia, then the make-visible
	 * steps, then forced scrolling. While pressed, a tick only cancels make-visible.
	 */
	@Override
    public void motion(final long counter)
	{
		if(this._MotionState == IMotion.State.STARTED)
		{
			for(long nCounter = 0 ; nCounter < counter ; ++nCounter)
			{
				++this._MotionCounter;

				this._SpeedScrollH.motion(this._MotionCounter);
				this._SpeedScrollV.motion(this._MotionCounter);

				switch(this._State)
				{
					case UP:
						this.applyScrollSpeed();

						int nScrollX = 0;
						int nScrollY = 0;
						// Position visible
						if(this._MakePositionVisibleH)
						{
							nScrollX = this._ScrollX;
							// Auto-scroll and inertia exclude each other: inertia is stopped on
							// every animation tick.
							this._SpeedScrollH.stop();
							int nMinX, nMaxX;
							int nLeft, nRight;

							nMinX = this._Width / 3;
							nMaxX = this._Width * 2 / 3;
							nLeft = this._ScrollingComponent.getLeft();
							nRight = nLeft + this._ScrollingComponent.getWidth();

							// The child begins left of the band, so the scroll grows by the step
							// and moves the content right. The test reads the child's position as
							// just laid out, so the direction is chosen again on every tick.
							if(nLeft < nMinX || nRight < nMinX)
							{
								this._OriginalScrollX = this._ScrollX;
								this._OriginalToucheX = 0;
								this._ToucheX = this._PositionVisibleAdvanceH;
								this.applyDragH();
								this._ToucheX = 0;
							}
							else if(nMaxX > nRight && nMaxX > nLeft)
							{
								// Nothing
							}
							else
							{
								// The right edge is past the band, so the content moves left by
								// the step.
								this._OriginalScrollX = this._ScrollX;
								this._OriginalToucheX = 0;
								this._ToucheX = -this._PositionVisibleAdvanceH;
								this.applyDragH();
								this._ToucheX = 0;
							}

							// Correction de la fin de scrolling
							if(nScrollX == this._ScrollX)
								this._MakePositionVisibleH = false;
						}

						if(this._MakePositionVisibleV)
						{
							nScrollY = this._ScrollY;
							this._SpeedScrollV.stop();
							int nMinY, nMaxY;
							int nTop, nBottom;

							nMinY = this._Height / 3;
							nMaxY = this._Height * 2 / 3;
							nTop = this._ScrollingComponent.getTop();
							nBottom = nTop + this._ScrollingComponent.getHeight();

							if(nTop < nMinY || nBottom < nMinY)
							{
								this._OriginalScrollY = this._ScrollY;
								this._OriginalToucheY = 0;
								this._ToucheY = this._PositionVisibleAdvanceV;
								this.applyDragV();
								this._ToucheY = 0;
							}
							else if(nMaxY > nBottom && nMaxY > nTop)
							{
								// Nothing
							}
							else
							{
								this._OriginalScrollY = this._ScrollY;
								this._OriginalToucheY = 0;
								this._ToucheY = -this._PositionVisibleAdvanceV;
								this.applyDragV();
								this._ToucheY = 0;
							}

							// Correction de la fin de scrolling
							if(nScrollY == this._ScrollY)
								this._MakePositionVisibleV = false;
						}

						// Forcing vertical scrolling
						if((this._SpeedScrollV.getCurrentSpeed() == 0)
								&& (this._VerticalScrollingForced))
						{
							this.applyDragV(this._VerticalScrollingAdvance);
							this._MakePositionVisibleH = false;
							this._MakePositionVisibleV = false;
						}
						break;

					case DOWN:
						this._MakePositionVisibleH = false;
						this._MakePositionVisibleV = false;
						break;

					default:
						break;
				}
			}

			// Composants
			try
			{
				// Children receive the full tick count once, after the pane's own per-tick loop.
				final int nNbComponent = this._Components.size();
				for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
					this._Components.get(nComponent).motion(counter);
			}
			catch(final Exception e){}

			try
			{
				// Component visible
				if(this._MakeComponentVisible
						&& !this._MakePositionVisibleH
						&& !this._MakePositionVisibleV)
				{
					this._MakeComponentVisible = false;
					if(this._ActionListener != null)
						this._ActionListener.actionPerformed(this);
				}
			}
			catch(final Exception e){}
		}
	}

	@Override
    public void pauseMotion()
	{
		// Pausing is accepted only from the started state.
		if(this._MotionState == IMotion.State.STARTED)
		{
			this._MotionState = IMotion.State.PAUSE;

			try
			{
				final int nNbComponent = this._Components.size();
				for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
					this._Components.get(nComponent).pauseMotion();
			}
			catch(final Exception e){}
		}
	}

	@Override
    public void resumeMotion()
	{
		// Resuming is accepted only from the paused state.
		if(this._MotionState == IMotion.State.PAUSE)
		{
			this._MotionState = IMotion.State.STARTED;

			try
			{
				final int nNbComponent = this._Components.size();
				for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
					this._Components.get(nComponent).resumeMotion();
			}
			catch(final Exception e){}
		}
	}

	@Override
    public void stopMotion()
	{
		// Releases the store's resources under this pane's id before stopping the children; each
		// step swallows its own exception, so the children still stop.
		if(this._MotionState != IMotion.State.STOPPED)
		{
			this._MotionState = IMotion.State.STOPPED;

			try
			{
				if(this._Resource != null)
					this._Resource.clearRessource(this._UnicId);
			}
			catch(final Exception e){}

			try
			{
				final int nNbComponent = this._Components.size();
				for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
					this._Components.get(nComponent).stopMotion();
			}
			catch(final Exception e){}
		}
	}

	@Override
    public boolean isMotionStopped()
	{
		return (this._MotionState == IMotion.State.STOPPED);
	}

	@Override
    public boolean mustBeRepainted()
	{
		// True when any child needs a repaint, otherwise the pane's own flag.
		try
		{
			final int nNbComponent = this._Components.size();
			for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
				if(this._Components.get(nComponent).mustBeRepainted())
					return true;
		}
		catch(final Exception e){}

		return this._MustBeRepainted;
	}

	@Override
    public void paint(final AppCanvas canvas)
	{
		// The flag is cleared first. Children are drawn under a clip to the pane rectangle, and
		// restore sits outside the try blocks, so save and restore stay paired.
		this._MustBeRepainted = false;
		if(this._Visible)
		{
			canvas.getCanvas().save();

			try
			{
				canvas.getCanvas().clipRect(this._Position);
			}
			catch(final Exception e){}

			try
			{
				final int nNbComponent = this._Components.size();
				for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
					this._Components.get(nComponent).paint(canvas);
			}
			catch(final Exception e){}

			canvas.getCanvas().restore();
		}
	}

	@Override
    public boolean isFocused()
	{
		return this._Focused;
	}

	@Override
    public void removeTouchFocus()
	{
		this._Focused = false;
	}

	/**
	 * A press inside an enabled pane anchors both axes at the touch point and the current scroll,
	 * resets inertia and takes focus. A press elsewhere drops focus, so later drags are ignored.
	 */
	@Override
    public void touchPressed(final int x, final int y)
	{
		if(this._Enabled
				&& this.isOnComponent(x, y))
		{
			this._State = State.DOWN;
			// Horizontal
			this._OriginalScrollX = this._ScrollX;
			this._OriginalToucheX = x;
			this._MinToucheX = x;
			this._MaxToucheX = x;
			this._ToucheX = x;

			this._SpeedScrollH.init();
			// Vertical
			this._OriginalScrollY = this._ScrollY;
			this._OriginalToucheY = y;
			this._MinToucheY = y;
			this._MaxToucheY = y;
			this._ToucheY = y;

			this._SpeedScrollV.init();

			this._Focused = true;
		}
		else
		{
			this._State = State.UP;
			this._Focused = false;
		}
	}

	/**
	 * Each drag feeds the delta since the last event as a speed sample before storing the new
	 * finger position, then moves the content.
	 */
	@Override
    public void touchDragged(final int x, final int y)
	{
		if(this._Focused)
		{
			this._State = State.DOWN;

			// Horizontal
			this._SpeedScrollH.increaseSpeed(x - this._ToucheX);
			this._ToucheX = x;
			this._MinToucheX = Math.min(this._MinToucheX, x);
			this._MaxToucheX = Math.max(this._MaxToucheX, x);
			// Vertical
			this._SpeedScrollV.increaseSpeed(y - this._ToucheY);
			this._ToucheY = y;
			this._MinToucheY = Math.min(this._MinToucheY, y);
			this._MaxToucheY = Math.max(this._MaxToucheY, y);

			// Application du drag
			this.applyDragH();
			this.applyDragV();
		}
	}

	/**
	 * Release takes a final sample, scrolls to the final point and starts inertia from there. When
	 * the finger's extent on both axes stayed under TOUCH_SCROLL_DETECTION_MINIMUM, the gesture
	 * counts as a tap and is offered to the children in insertion order until one returns true.
	 * Example: with a minimum of 10, a finger that wandered between x 100 and 106 is a tap.
	 */
	@Override
    public void touchReleased(final int x, final int y)
	{
		if(this._Focused)
		{
			boolean bScrolled = false;
			// Horizontal
			this._SpeedScrollH.increaseSpeed(x - this._ToucheX);
			this._ToucheX = x;
			// Vertical
			this._SpeedScrollV.increaseSpeed(y - this._ToucheY);
			this._ToucheY = y;

			this._MinToucheX = Math.min(this._MinToucheX, x);
			this._MaxToucheX = Math.max(this._MaxToucheX, x);
			this._MinToucheY = Math.min(this._MinToucheY, y);
			this._MaxToucheY = Math.max(this._MaxToucheY, y);

			// Scroll
			if((AppConstants.TOUCH_SCROLL_DETECTION_MINIMUM <= this._MaxToucheX - this._MinToucheX)
					|| (AppConstants.TOUCH_SCROLL_DETECTION_MINIMUM <= this._MaxToucheY - this._MinToucheY))
				bScrolled = true;

			// Application du drag
			this.applyDragH();
			this.applyDragV();

			this._SpeedScrollH.start(this._ScrollX);
			this._SpeedScrollV.start(this._ScrollY);

			this._State = State.UP;
			this._Focused = false;

			try
			{
				if(!bScrolled)
				{
					final int nNbComponent = this._Components.size();
					for(int nComponent = 0 ; nComponent < nNbComponent ; ++nComponent)
						if(this._Components.get(nComponent).touchPressedAndRealed(x, y))
							break;
				}
			}
			catch(final Exception e){}
		}
	}

	/**
	 * Synthetic tap: press, then release at the same point, so the extents are zero and the tap
	 * reaches the children. Returns whether the pane accepted the press.
	 */
	@Override
    public boolean touchPressedAndRealed(final int x, final int y)
	{
		this.touchPressed(x, y);
		if(this._Focused)
		{
			this.touchReleased(x, y);
			return true;
		}
		return false;
	}
}
