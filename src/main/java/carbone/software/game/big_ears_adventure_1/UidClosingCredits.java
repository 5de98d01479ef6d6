/*
 * Full-screen closing-credits dialog with a background image, a scroll pane holding the credits
 * text, a close button and a previous button. The constructor registers the dialog as its own
 * motion, key and touch listener and builds the components once into an ordered list. That list
 * drives everything else: it is painted in order so later entries cover earlier ones, searched
 * backwards for touches, and walked to start, step, pause, resume and stop each component.
 * showModal starts all components before switching to RUNNING. close steps through STOPPING and
 * STOPPED, stops each component and then releases the resources loaded under this dialog's id.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;

import java.util.ArrayList;

public class UidClosingCredits extends UiDialog implements UiListenerAction, UiListenerState, AppFramework.MotionListener, AppFramework.TouchListener, AppFramework.KeyListener
{
	private static final int CENTER_Y_BUTTON_CLOSE		= 60;
	private static final int SCROLL_PANEL_LEFT			= 100;
	/**
	 * Leaves a margin of SCROLL_PANEL_LEFT on each side, so the pane is centered horizontally.
	 */
	private static final int SCROLL_PANEL_WIDTH			= AppConstants.BUFFER_WIDTH - (SCROLL_PANEL_LEFT * 2);
	/**
	 * Places the close button's center as far from the right edge as it is from the top.
	 */
	private static final int CENTER_X_BUTTON_CLOSE		= AppConstants.BUFFER_WIDTH - CENTER_Y_BUTTON_CLOSE;

	private AppResource   _Resource   = null;
	/**
	 * Id under which this dialog's bitmaps are loaded; close releases them with the same id.
	 */
	private long          _UnicId     = 0;
	private AppSoundManager _SoundManager = null;

	/** Anti-reentrance flag. Prevent asynchronous method to be launched several times. */
	private boolean mLocked			   = false;
	/**
	 * The dialog's own repaint flag, set when the component list changes; mustBeRepainted also
	 * asks each component.
	 */
	private boolean mMustBeRepainted   = true;

	/** UI Components. */
	private ArrayList<UiComponent> _Components = new ArrayList<>();

	/** Focus. */
	private UiComponent _FocusedComponent = null;

	/** UI Components declaration. */
	private UicScrollPane         _Scrolling     = null;
	private UicScrollText   _ScrollingText     = null;
	private UicZoomedImage      _Background    = null;
	private UicButtonBouncy         _ButtonPrevious = null;
	private UicButtonBouncy         _ButtonClose  = null;

	/** Motion control. */
	private UiDialog.State _State  = UiDialog.State.STOPPED;

	public UidClosingCredits(UiDialog father, AppResource resource, AppSoundManager soundManager)
	{
		super(father);

		_Resource = resource;
		_UnicId = resource.getUnicId();

		_SoundManager = soundManager;

		addMotionListener(this);
		addKeyListener(this);
		addTouchListener(this);

		// Runs last because the getters need _Resource, _UnicId and _SoundManager to be set above.
		initInterface();
	}
	private UicZoomedImage getBackground()
	{
		if (_Background == null)
		{
			_Background = new UicZoomedImage(_Resource, _SoundManager);
			_Background.setSize(AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
			// Size is set before centering because setCenterPosition derives left and top from the
			// current width and height.
			_Background.setCenterPosition(AppConstants.BUFFER_WIDTH / 2, AppConstants.BUFFER_HEIGHT / 2);
			_Background.setBitmap(_Resource.getBitmap(_UnicId, "island_map_bw_blur_800x480"));
		}
		return _Background;
	}
	private UicScrollText getScrollingText()
	{
		if (_ScrollingText == null)
		{
			_ScrollingText = new UicScrollText(_Resource, _SoundManager);
			// Height starts at 0; getScrolling reads this text's width and height for the scroll
			// size only after setText has run.
			_ScrollingText.setPosition(0, 0, UidClosingCredits.SCROLL_PANEL_WIDTH, 0);
			_ScrollingText.setFont(_Resource.getFont("roboto_medium.ttf"), 30.0f, 35.0f);
			_ScrollingText.setBoundary(true, 4.0f, Color.rgb(0, 74, 127));
			_ScrollingText.setFilling(true, Color.rgb(255, 237, 150));
			_ScrollingText.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
			_ScrollingText.setShadow(true, 10, 10, Color.argb(128, 0, 0, 0));
			_ScrollingText.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
			_ScrollingText.setVerticalAlignment(UiText.VerticalAlignment.TOP);

			try
			{
				// Falls back to a fixed English line if the string resource lookup throws.
				_ScrollingText.setText(_Resource.getContext().getString(R.string.credits_text));
			}
			catch (Exception exception)
			{
				_ScrollingText.setText("Thank you for playing this game");
			}
		}
		return _ScrollingText;
	}
	private UicScrollPane getScrolling()
	{
		if (_Scrolling == null)
		{
			// The text must exist first, because its width and height size the scrolling area and
			// it becomes the pane's child.
			getScrollingText();
			try
			{
				_Scrolling = new UicScrollPane(_Resource, _SoundManager);
				_Scrolling.setActionListener(this);

				_Scrolling.setPosition(SCROLL_PANEL_LEFT, 0, UidClosingCredits.SCROLL_PANEL_WIDTH, AppConstants.BUFFER_HEIGHT);
				_Scrolling.setScrollSize(_ScrollingText.getWidth(), _ScrollingText.getHeight());
				_Scrolling.forceVerticalScrolling(-1);

				_Scrolling.addComponent(_ScrollingText, false);
			}
			catch (Exception exception)
			{
				// On failure no pane is kept, so a later call to this getter tries to build it
				// again.
				_Scrolling = null;
			}
		}
		return _Scrolling;
	}
	private UicButtonBouncy getButtonPrevious()
	{
		if (_ButtonPrevious == null)
		{
			_ButtonPrevious = new UicButtonBouncy(_Resource, _SoundManager);
			_ButtonPrevious.setBitmap(_Resource.getBitmap(_UnicId, "button_previous_3x80x80"));
			_ButtonPrevious.setSize(80, 80);
			_ButtonPrevious.setCenterPosition(60, AppLayout.BUTTON_PREVIOUS_CENTER_Y);
			_ButtonPrevious.setBlinking(false);
			_ButtonPrevious.setActionListener(this);
		}
		return _ButtonPrevious;
	}
	private UicButtonBouncy getButtonClose()
	{
		if (_ButtonClose == null)
		{
			_ButtonClose = new UicButtonBouncy(_Resource, _SoundManager);
			_ButtonClose.setBitmap(_Resource.getBitmap(_UnicId, "button_red_close_3x80x80"));
			_ButtonClose.setSize(80, 80);
			_ButtonClose.setCenterPosition(CENTER_X_BUTTON_CLOSE, CENTER_Y_BUTTON_CLOSE);
			_ButtonClose.setBlinking(false);
			_ButtonClose.setActionListener(this);
		}
		return _ButtonClose;
	}
	private void addToInterface(UiComponent component)
	{
		// A component already in the list is ignored, so each one appears only once.
		if (_Components.indexOf(component) < 0)
		{
			mMustBeRepainted = true;

			_Components.add(component);
		}
	}
	private void removeFromInterface(UiComponent component)
	{
		try
		{
			if (_Components.contains(component))
			{
				mMustBeRepainted = true;

				_Components.remove(component);
			}
		}
		catch (Exception exception)
		{
		}
	}
	/**
	 * List order is drawing order: the background comes first so the credits and buttons cover it,
	 * and touch lookup walks the list the other way.
	 */
	private void initInterface()
	{
		_Components.clear();

		addToInterface(getBackground());
		addToInterface(getScrolling());
		addToInterface(getButtonClose());
		addToInterface(getButtonPrevious());

		mMustBeRepainted = true;
	}
	private void displayView()
	{
		// Only the previous button follows the state: it is enabled while running and disabled
		// while stopping or stopped.
		switch (_State)
		{
			case RUNNING:
				try
				{
					if (_ButtonPrevious != null)
					{
						_ButtonPrevious.setEnabled(true);
					}
					break;
				}
				catch (Exception exception)
				{
					break;
				}
			case STOPPING:
			case STOPPED:
				try
				{
					if (_ButtonPrevious != null)
					{
						_ButtonPrevious.setEnabled(false);
					}
					break;
				}
				catch (Exception exception)
				{
				}
			default:
				break;
		}
	}

	@Override
	public boolean showModal()
	{
		// Each component is started inside its own try, so one failure doesn't keep the rest from
		// starting.
		try
		{
			for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++)
			{
				try
				{
					UiComponent component = _Components.get(nComponent);
					if (component != null)
					{
						component.startMotion();
					}
				}
				catch (Exception exception)
				{
				}
			}
		}
		catch (Exception exception)
		{
		}
		try
		{
			// RUNNING is set only after every component has been started; onMotion and
			// onTouchPressed act only in this state.
			_State = UiDialog.State.RUNNING;
			displayView();
		}
		catch (Exception exception)
		{
		}

		return super.showModal();
	}
	@Override
	public void close()
	{
		// STOPPING disables the previous button before the loop below stops each component.
		_State = UiDialog.State.STOPPING;
		displayView();

		try
		{
			for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++)
			{
				try
				{
					UiComponent component = _Components.get(nComponent);
					if (component != null)
					{
						component.stopMotion();
					}
				}
				catch (Exception exception)
				{
				}
			}
		}
		catch (Exception exception)
		{
		}
		_State = UiDialog.State.STOPPED;

		// Resources under this id are released only after every component has stopped and the base
		// class has closed the dialog.
		super.close();
		_Resource.clearRessource(_UnicId);
	}

	/**
	 * Steps each component with the counter only while RUNNING; in every other state the frame is
	 * ignored.
	 */
	public void onMotion(long counter)
	{
		switch (_State)
		{
			case RUNNING:
				try
				{
					for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++)
					{
						try
						{
							UiComponent component = _Components.get(nComponent);
							if (component != null)
							{
								component.motion(counter);
							}
						}
						catch (Exception exception)
						{
						}
					}
					break;
				}
				catch (Exception exception)
				{
				}
			case STOPPING:
			case STOPPED:
			default:
				break;
		}
	}
	public void onPauseMotion()
	{
		try
		{
			for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++)
			{
				try
				{
					UiComponent component = _Components.get(nComponent);
					if (component != null)
					{
						component.pauseMotion();
					}
				}
				catch (Exception exception)
				{
				}
			}
		}
		catch (Exception exception)
		{
		}
	}
	public void onResumeMotion()
	{
		try
		{
			for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++)
			{
				try
				{
					UiComponent component = _Components.get(nComponent);
					if (component != null)
					{
						component.resumeMotion();
					}
				}
				catch (Exception exception)
				{
				}
			}
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Any earlier focus is dropped first. Components are tried from the last added to the first,
	 * so a button on top of the background gets the touch; the first one that reports focus keeps
	 * it, and later drags and releases go to it.
	 */
	public void onTouchPressed(int x, int y)
	{
		if (_FocusedComponent != null)
		{
			_FocusedComponent.removeTouchFocus();
			_FocusedComponent = null;
		}
		switch (_State)
		{
			case RUNNING:

				for (int nComponent = _Components.size() - 1; nComponent >= 0; nComponent--)
				{
					UiComponent component = _Components.get(nComponent);

					component.touchPressed(x, y);
					if (component.isFocused())
					{
						_FocusedComponent = component;
						break;
					}
				}
				break;

			case STOPPING:
			case STOPPED:
			default:
				break;
		}
	}
	public void onTouchReleased(int x, int y)
	{
		if (_FocusedComponent != null)
		{
			_FocusedComponent.touchReleased(x, y);
			// Focus stays with the component for as long as it still reports being focused after
			// the release.
			if (_FocusedComponent.isFocused() == false)
			{
				_FocusedComponent = null;
			}
		}
	}
	public void onTouchDragged(int x, int y)
	{
		if (_FocusedComponent != null)
		{
			_FocusedComponent.touchDragged(x, y);
		}
	}

	public void onKeyBackPressed()
	{
		// The lock stops a second back press, or a button action, from calling close while a close
		// is already running.
		if (mLocked == false)
		{
			mLocked = true;
			close();
			mLocked = false;
		}
	}
	public void onKeyMenuPressed()
	{
	}
	public void onKeyPadUpPressed()
	{
	}
	public void onKeyPadDownPressed()
	{
	}
	public void onKeyPadLeftPressed()
	{
	}
	public void onKeyPadRightPressed()
	{
	}
	public void onKeyPadCenterPressed()
	{
	}

	/**
	 * True if the dialog's own flag is set or, while starting, running or stopping, any component
	 * asks for a repaint; the loop stops at the first one that does. When stopped, only the
	 * dialog's own flag counts.
	 */
	public boolean mustBeRepainted()
	{
		boolean bRepaint = mMustBeRepainted;

		switch (_State)
		{
			case STARTING:
			case RUNNING:
			case STOPPING:
				try
				{
					for (int nComponent = 0, nNbComponent = _Components.size(); bRepaint == false && nComponent < nNbComponent; nComponent++)
					{
						try
						{
							if (_Components.get(nComponent).mustBeRepainted())
							{
								bRepaint = true;
							}
						}
						catch (Exception exception)
						{
						}
					}
					break;
				}
				catch (Exception exception)
				{
				}
			case STOPPED:
			default:
				break;
		}
		return bRepaint;
	}
	public boolean isHiddingBackground()
	{
		return true;
	}
	public void paint(AppCanvas canvas)
	{
		// Only the dialog's flag is cleared here; each component clears its own flag in its paint.
		mMustBeRepainted = false;

		switch (_State)
		{
			case STARTING:
			case RUNNING:
			case STOPPING:
				try
				{
					// Painted in list order, each component inside its own try, so one failing
					// component doesn't stop the rest.
					for (int nComponent = 0; nComponent < _Components.size(); nComponent++)
					{
						try
						{
							_Components.get(nComponent).paint(canvas);
						}
						catch (Exception exception)
						{
						}
					}
					break;
				}
				catch (Exception exception)
				{
				}
			case STOPPED:
			default:
				break;
		}
	}

	public void childClosed(AppFramework.Component child)
	{
	}

	/**
	 * The previous button closes this dialog, while the close button calls innerClose instead,
	 * both under the same lock as the back key.
	 */
	public void actionPerformed(UiComponent component)
	{
		if (mLocked == false)
		{
			mLocked = true;
			try
			{
				if (component == _ButtonPrevious)
				{
					close();
				}
				else if (component == _ButtonClose)
				{
					innerClose();
				}
			}
			catch (Exception exception)
			{
			}
			mLocked = false;
		}
	}
	public void stateChanged(UiComponent sender)
	{
	}
}
