/*
 * Groups animation steps that each implement Mouvment: a caller starts one, then calls motion()
 * once per tick until isInMotion() turns false. Every start method stores its parameters, decides
 * whether the animation can run, and immediately calls motion(), so the first step already happens
 * inside start. The moving and resizing classes drive a UiComponent through setCenterPosition and
 * setSize. Collision, InsideArea and Waiting only watch or count, report ANIMATION_WAITING and
 * return no animated component. getId returns the tag given to the constructor.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Rect;

public class UiAnimation {

	//---------------------------------------------------------------- Initialization
	static public final  int         ANIMATION_STATIC           = 0;
	static public final  int         ANIMATION_HORIZONTAL_MOVING= 1;
	static public final  int         ANIMATION_VERTICAL_MOVING  = 2;
	static public final  int         ANIMATION_WAITING          = 3;
	static public final  int         ANIMATION_SIZE_RESIZING    = 4;	

	/**
	* The Collision class.
	*/
	public static class Collision implements Mouvment {

		//--------------------------------------------------------- Member variables
		private Object      _Id             = null;
		private boolean     _InMotion       = false;
		private Rect        _Area1          = new Rect(0,0,0,0);
		private UiComponent _Component1     = null;
		private Rect        _Area2          = new Rect(0,0,0,0);
		private UiComponent _Component2     = null;

		//------------------------------------------------------- Inner class public
		public Collision ( UiComponent component1, UiComponent component2, Object id)
		{
			_Component1 = component1;
			_Component2 = component2;
			_Id         = id;
		}

		/**
		 * Runs only when both components are set; because motion() is called right away, two
		 * components that already overlap end the wait inside start.
		 */
		public void start()
		{
			if (( _Component1 != null)&&( _Component2 != null))
			{
				_InMotion   = true;
			}
			else
			{
				_InMotion   = false;
			}

			motion();
		}

		@Override
		public void motion()
		{
			if ( _InMotion)
			{
				_Area1.left   = _Component1.getLeft();
				_Area1.top    = _Component1.getTop();
				_Area1.right  = _Component1.getLeft() + _Component1.getWidth();
				_Area1.bottom = _Component1.getTop()  + _Component1.getHeight();

				_Area2.left   = _Component2.getLeft();
				_Area2.top    = _Component2.getTop();
				_Area2.right  = _Component2.getLeft() + _Component2.getWidth();
				_Area2.bottom = _Component2.getTop()  + _Component2.getHeight();

				// Rect.intersect returns true only on a non-empty overlap, and then replaces
				// _Area1 with that overlap, which is why both rectangles are rebuilt from the
				// components on every call; edges that merely touch do not count.
				if ( _Area1.intersect( _Area2))
				{
					_InMotion = false;
				}
			}
		}

		@Override
		public boolean isInMotion()
		{
			return _InMotion;
		}

		@Override
		public int getType()
		{
			return ANIMATION_WAITING;
		}

		@Override
		public Object getId()
		{
			return _Id;
		}

		@Override
		public UiComponent getAnimatedComponent()
		{
			return null;
		}
	}	// endof inner class

	/**
	* The HorizontalMoving class.
	*/
	public static class HorizontalMoving implements Mouvment {

		//--------------------------------------------------------- Member variables
		private UiComponent _AnimatedComponent = null;
		private Object      _Id                = null;
		private boolean     _InMotion          = false;
		private int         _FromCenterX       = 0;
		private int         _ToCenterX         = 0;
		private int         _CenterY           = 0;
		private double      _Speed             = 0.0;
		/**
		 * Kept as a double so fractional speeds accumulate between steps; it is truncated to int
		 * only when the component is placed.
		 */
		private double      _CurrentCenterX    = 0.0;
		/**
		 * Number of passes from start to target; it is decremented on each arrival, so 0 or a
		 * negative value behaves like 1.
		 */
		private int         mCounter           = 1;

		//------------------------------------------------------- Inner class public
		public HorizontalMoving ( UiComponent animatedComponent, Object id)
		{
			_AnimatedComponent = animatedComponent;
			_Id                = id;
		}

		/**
		 * Single-pass start. The sign of speed is dropped and the direction comes from comparing
		 * the two centers; a zero speed or a null component leaves the animation stopped without
		 * moving anything.
		 */
		public void start( int fromCenterX, int toCenterX, int centerY, double speed)
		{
			_FromCenterX    = fromCenterX;
			_ToCenterX      = toCenterX;
			_CenterY        = centerY;
			_Speed          = Math.abs( speed);
			_CurrentCenterX = _FromCenterX;
			mCounter        = 1;

			if (( 0.0 < _Speed)&&( _AnimatedComponent != null))
			{
				_InMotion   = true;
				_AnimatedComponent.setCenterPosition( _FromCenterX, _CenterY);
			}
			else
			{
				_InMotion   = false;
			}

			motion();
		}

		/**
		 * Same as the four-argument start, but runs counter passes instead of one.
		 */
		public void start( int fromCenterX, int toCenterX, int centerY, double speed, int counter)
		{
			_FromCenterX    = fromCenterX;
			_ToCenterX      = toCenterX;
			_CenterY        = centerY;
			_Speed          = Math.abs( speed);
			_CurrentCenterX = _FromCenterX;
			mCounter        = counter;

			if (( 0.0 < _Speed)&&( _AnimatedComponent != null))
			{
				_InMotion   = true;
				_AnimatedComponent.setCenterPosition( _FromCenterX, _CenterY);
			}
			else
			{
				_InMotion   = false;
			}

			motion();
		}

		@Override
		public void motion()
		{
			if ( _InMotion)
			{
				boolean bInMotion = true;

				// Equal from and to also take this branch: the first step overshoots, clamps to
				// the target and uses up a pass.
				if ( _FromCenterX <= _ToCenterX)
				{
					// Example: from 0 to 10 at speed 4 gives 4 inside start, then 8, then 12
					// clamped to 10, which ends a single pass.
					_CurrentCenterX += _Speed;
					if ( _ToCenterX <= _CurrentCenterX)
					{
						_CurrentCenterX = _ToCenterX;

						mCounter--;
						if ( mCounter <= 0)
						{
							bInMotion = false;
						}
						else
						{
							// On a repeat the position snaps back to the start before it is drawn,
							// so the target is shown only on the final pass.
							_CurrentCenterX = _FromCenterX;
						}
					}
				}
				else
				{
					_CurrentCenterX -= _Speed;
					if ( _CurrentCenterX <= _ToCenterX)
					{
						_CurrentCenterX = _ToCenterX;
						
						mCounter--;
						if ( mCounter <= 0)
						{
							bInMotion = false;
						}
						else
						{
							_CurrentCenterX = _FromCenterX;
						}
					}
				}

				// The (int) cast truncates toward zero, so 7.6 places the center at 7.
				_AnimatedComponent.setCenterPosition( (int) _CurrentCenterX, _CenterY);

				// Assigned after placing the component, so the clamped final position is still
				// drawn on the step that ends the motion.
				_InMotion = bInMotion;
			}
		}

		@Override
		public boolean isInMotion()
		{
			return _InMotion;
		}

		@Override
		public int getType()
		{
			return ANIMATION_HORIZONTAL_MOVING;
		}

		@Override
		public Object getId()
		{
			return _Id;
		}

		@Override
		public UiComponent getAnimatedComponent()
		{
			return _AnimatedComponent;
		}
	}	// endof inner class


	/**
	* The InsideArea class.
	*/
	public static class InsideArea implements Mouvment {

		//--------------------------------------------------------- Member variables
		private Object      _Id                = null;
		private boolean     _InMotion          = false;
		private Rect        _Area              = new Rect(0,0,0,0);
		private Rect        _ComponentArea     = new Rect(0,0,0,0);
		private UiComponent _AnimatedComponent = null;

		//------------------------------------------------------- Inner class public
		public InsideArea ( UiComponent animatedComponent, Object id)
		{
			_AnimatedComponent = animatedComponent;
			_Id                = id;
		}

		/**
		 * The area is given as left, top, width and height; a width or height of 0 or less, or a
		 * null component, ends the watch at once.
		 */
		public void start( int areaLeft, int areaTop, int areaWidth, int areaHeight)
		{
			_Area.left        = areaLeft;
			_Area.top         = areaTop;
			_Area.right       = areaLeft + areaWidth;
			_Area.bottom      = areaTop  + areaHeight;

			if (( _AnimatedComponent != null)&&( areaWidth > 0)&&( areaHeight > 0))
			{
				_InMotion = true;
			}
			else
			{
				_InMotion = false;
			}

			motion();
		}

		@Override
		public void motion()
		{
			if (_InMotion)
			{
				_ComponentArea.left   = _AnimatedComponent.getLeft();
				_ComponentArea.top    = _AnimatedComponent.getTop();
				_ComponentArea.right  = _AnimatedComponent.getLeft() + _AnimatedComponent.getWidth();
				_ComponentArea.bottom = _AnimatedComponent.getTop()  + _AnimatedComponent.getHeight();

				// Ends as soon as the component no longer overlaps the area, including when it
				// only touches an edge; a failed intersect leaves _ComponentArea as it was, and it
				// is rebuilt on every call anyway.
				if ( !_ComponentArea.intersect( _Area))
				{
					_InMotion = false;
				}
			}
		}

		@Override
		public boolean isInMotion()
		{
			return _InMotion;
		}

		@Override
		public int getType()
		{
			return ANIMATION_WAITING;
		}

		@Override
		public Object getId()
		{
			return _Id;
		}

		@Override
		public UiComponent getAnimatedComponent()
		{
			return null;
		}
	}	// endof inner class

	/**
	* The Waiting class.
	*/
	public static class Waiting implements Mouvment {

		//--------------------------------------------------------- Member variables
		private Object      _Id             = null;
		private boolean     _InMotion       = false;
		private long        _Duration       = 0;
		private long        _CurrentDuration= 0;

		//------------------------------------------------------- Inner class public
		public Waiting ( Object id)
		{
			_Id = id;
		}

		/**
		 * duration counts motion() calls, not time; its sign is dropped and 0 means no wait at
		 * all.
		 */
		public void start( long duration)
		{
			_Duration        = Math.abs( duration);
			_CurrentDuration = 0;

			if ( 0 < _Duration)
			{
				_InMotion = true;
			}
			else
			{
				_InMotion = false;
			}

			motion();
		}

		@Override
		public void motion()
		{
			if ( _InMotion)
			{
				// Example: start(3) counts 1 inside start, so two more motion() calls bring the
				// count to 3 and end the wait.
				_CurrentDuration += 1;

				if (_Duration <= _CurrentDuration)
				{
					_InMotion = false;
				}
			}
		}

		@Override
		public boolean isInMotion()
		{
			return _InMotion;
		}

		@Override
		public int getType()
		{
			return ANIMATION_WAITING;
		}

		@Override
		public Object getId()
		{
			return _Id;
		}

		@Override
		public UiComponent getAnimatedComponent()
		{
			return null;
		}
	}	// endof inner class

	/**
	* The VerticalMoving class.
	*/
	public static class VerticalMoving implements Mouvment {

		//--------------------------------------------------------- Member variables
		private UiComponent _AnimatedComponent = null;
		private Object      _Id                = null;
		private boolean     _InMotion          = false;
		private int         _CenterX           = 0;
		private int         _FromCenterY       = 0;
		private int         _ToCenterY         = 0;
		private double      _VerticalSpeed     = 0.0;
		private double      _CurrentCenterY    = 0.0;
		private int         mCounter           = 1;

		//------------------------------------------------------- Inner class public
		public VerticalMoving ( UiComponent animatedComponent, Object id)
		{
			_AnimatedComponent = animatedComponent;
			_Id                = id;
		}

		/**
		 * Mirror of HorizontalMoving on the y axis: the sign of verticalSpeed is dropped, the x
		 * center stays fixed, and a zero speed or a null component leaves it stopped.
		 */
		public void start( int centerX, int fromCenterY, int toCenterY, double verticalSpeed)
		{
			_CenterX        = centerX;
			_FromCenterY    = fromCenterY;
			_ToCenterY      = toCenterY;
			_VerticalSpeed  = Math.abs( verticalSpeed);
			_CurrentCenterY = _FromCenterY;
			mCounter        = 1;

			if (( 0.0 < _VerticalSpeed)&&( _AnimatedComponent != null))
			{
				_InMotion   = true;
				_AnimatedComponent.setCenterPosition( _CenterX, _FromCenterY);
			}
			else
			{
				_InMotion   = false;
			}

			motion();
		}

		public void start( int centerX, int fromCenterY, int toCenterY, double verticalSpeed, int counter)
		{
			_CenterX        = centerX;
			_FromCenterY    = fromCenterY;
			_ToCenterY      = toCenterY;
			_VerticalSpeed  = Math.abs( verticalSpeed);
			_CurrentCenterY = _FromCenterY;
			mCounter        = counter;

			if (( 0.0 < _VerticalSpeed)&&( _AnimatedComponent != null))
			{
				_InMotion   = true;
				_AnimatedComponent.setCenterPosition( _CenterX, _FromCenterY);
			}
			else
			{
				_InMotion   = false;
			}

			motion();
		}

		@Override
		public void motion()
		{
			if ( _InMotion)
			{
				boolean bInMotion = true;

				// y increases when fromCenterY is not greater than toCenterY, otherwise it
				// decreases; each arrival clamps to the target and uses up one pass, as in
				// HorizontalMoving.
				if ( _FromCenterY <= _ToCenterY)
				{
					_CurrentCenterY += _VerticalSpeed;
					if ( _ToCenterY <= _CurrentCenterY)
					{
						_CurrentCenterY = _ToCenterY;
						
						mCounter--;
						if ( mCounter <= 0)
						{
							bInMotion = false;
						}
						else
						{
							_CurrentCenterY = _FromCenterY;
						}
					}
				}
				else
				{
					_CurrentCenterY -= _VerticalSpeed;
					if ( _CurrentCenterY <= _ToCenterY)
					{
						_CurrentCenterY = _ToCenterY;

						mCounter--;
						if ( mCounter <= 0)
						{
							bInMotion = false;
						}
						else
						{
							// A further pass restarts from fromCenterY, so the target row is shown
							// only on the last pass.
							_CurrentCenterY = _FromCenterY;
						}
					}
				}

				_AnimatedComponent.setCenterPosition( _CenterX, (int) _CurrentCenterY);

				_InMotion = bInMotion;
			}
		}

		@Override
		public boolean isInMotion()
		{
			return _InMotion;
		}

		@Override
		public int getType()
		{
			return ANIMATION_VERTICAL_MOVING;
		}

		@Override
		public Object getId()
		{
			return _Id;
		}

		@Override
		public UiComponent getAnimatedComponent()
		{
			return _AnimatedComponent;
		}
	}	// endof inner class

	/**
	* The SizeResizing class.
	*/
	public static class SizeResizing implements Mouvment {

		//--------------------------------------------------------- Member variables
		private UiComponent _AnimatedComponent = null;
		private Object      _Id                = null;
		private boolean     _InMotion          = false;
		private int         _CenterX           = 0;
		private int         _CenterY           = 0;
		private int         mFromWidth         = 0;
		private int         mFromHeight        = 0;
		private int         mToWidth           = 0;
		private int         mToHeight          = 0;
		private int         mDuration          = 0;
		private double      mCurrentWidth      = 0.0;
		private double      mCurrentHeight     = 0.0;
		private int         mCurrentDuration   = 0;
		private int         mCounter           = 1;

		//------------------------------------------------------- Inner class public
		public SizeResizing ( UiComponent animatedComponent, Object id)
		{
			_AnimatedComponent = animatedComponent;
			_Id                = id;
		}

		public void start
			( int centerX, int centerY, int fromWidth, int fromHeight, int toWidth, int toHeight
			, int duration
			)
		{
			// Single-pass form that delegates with a counter of 1.
			start
					( centerX, centerY, fromWidth, fromHeight, toWidth, toHeight
					, duration
					, 1
					);
		}

		public void start
			( int centerX, int centerY, int fromWidth, int fromHeight, int toWidth, int toHeight
			, int duration, int counter
			)
		{
			_CenterX         = centerX;
			_CenterY         = centerY;
			mFromWidth       = fromWidth;
			mFromHeight      = fromHeight;
			mToWidth         = toWidth;
			mToHeight        = toHeight;
			// duration is a count of motion() calls; 0 or less leaves the animation stopped
			// without touching the component.
			mDuration        = duration;
			mCurrentWidth    = mFromWidth;
			mCurrentHeight   = mFromHeight;
			mCurrentDuration = 0;
			mCounter         = counter;

			if (( mDuration > 0)&&( _AnimatedComponent != null))
			{
				_InMotion   = true;
				// The component is first placed at the start size around the fixed center.
				_AnimatedComponent.setCenterPosition( _CenterX, _CenterY);
				_AnimatedComponent.setSize          ( mFromWidth, mFromHeight);
			}
			else
			{
				_InMotion   = false;
			}

			motion();
		}

		@Override
		public void motion()
		{
			if ( _InMotion)
			{

				// The step index is incremented before the size is taken: with width 10 to 20 over
				// 5 steps the widths are 12, 14, 16, 18 and 20, so the last step sets the target.
				mCurrentDuration++;
				double dDeltaWidth  = (double) ( ( mToWidth  - mFromWidth ) * mCurrentDuration) / mDuration;
				double dDeltaHeight = (double) ( ( mToHeight - mFromHeight) * mCurrentDuration) / mDuration;
				// The (int) cast truncates each delta toward zero: a width of 10 to 13 over 2
				// steps gives 11 (delta 1.5) and then 13.
				_AnimatedComponent.setSize( mFromWidth + (int) dDeltaWidth, mFromHeight + (int) dDeltaHeight);
				// Re-centering after every resize keeps the component centered on (_CenterX,
				// _CenterY) while its size changes.
				_AnimatedComponent.setCenterPosition( _CenterX, _CenterY);

				if ( mDuration <= mCurrentDuration)
				{
					mCounter--;

					if ( mCounter <= 0)
					{
						_InMotion = false;
					}
					else
					{
						mCurrentWidth    = mFromWidth;
						mCurrentHeight   = mFromHeight;
						// Resetting the step index makes the next motion() call start the growth
						// again from the first step.
						mCurrentDuration = 0;
					}
				}
			}
		}

		@Override
		public boolean isInMotion()
		{
			return _InMotion;
		}

		@Override
		public int getType()
		{
			return ANIMATION_SIZE_RESIZING;
		}

		@Override
		public Object getId()
		{
			return _Id;
		}

		@Override
		public UiComponent getAnimatedComponent()
		{
			return _AnimatedComponent;
		}
	}	// endof inner class

	/**
	 * Contract shared by every animation here: motion advances one step, isInMotion reports
	 * whether more steps remain, getType gives one of the ANIMATION_ codes, getId returns the
	 * constructor's tag, and getAnimatedComponent returns the moved component or null when nothing
	 * is moved.
	 */
	public interface Mouvment {
		public void        motion            ( );
		public boolean     isInMotion        ( );
		public int         getType           ( );
		public Object              getId             ( );
		public UiComponent getAnimatedComponent( );
	}
}
