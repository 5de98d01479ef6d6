package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;

import java.util.ArrayList;

public class UidMessageBox extends UiDialog 
						implements 	UiListenerAction,
									UiListenerState,
									AppFramework.MotionListener,
									AppFramework.TouchListener,
									AppFramework.KeyListener
{
	// Declarations
	private UidMessageBox mThis = this;
	private AppResource _Resource = null;
	private long _UnicId = 0;
	private AppSoundManager _SoundManager = null;
	private boolean mLocked = false;
	private boolean mMustBeRepainted = true;
	
	// List of sub-components
	private ArrayList<UiComponent> _Components = new ArrayList<UiComponent>();
	private UiComponent _FocusedComponent = null;
	
	// Declarations of components
	private UicZoomedImage _Background = null;
	private UicButtonBouncyWithText _ButtonOk = null;
	private UicButtonBouncy _ButtonClose = null;
	private UicStaticText _StaticText = null;
	
	// Declarations of state
	private State _State = State.STOPPED;
	
	// Constructor
	public UidMessageBox(UiDialog father,
						 AppResource resource,
						 AppSoundManager soundManager)
	{
		// aller jusqu'a Framework
		super(father);
		
		// Keep the resources and the sound manager
		_Resource = resource;
		// Every bitmap this dialog loads is tagged with this id so that close() can release them
		// all together.
		_UnicId = _Resource.getUnicId();
		_SoundManager = soundManager;
		
		// Add custom listeners to this screen
		addMotionListener(mThis);
		addKeyListener(mThis);
		addTouchListener(mThis);
		
		// Creation of the interface
		initInterface();
	}
	
	// Get the background of the message
	private UicZoomedImage getBackground()
	{
		// Already created ?
		if(_Background == null)
		{
			// Define the zoomed image
			_Background = new UicZoomedImage(_Resource,_SoundManager);
			
			// Change default settings
			_Background.setSize(400, 400);
			// The panel is centred in the drawing buffer, and every other component is positioned
			// relative to this same centre.
			_Background.setCenterPosition(AppConstants.BUFFER_WIDTH/2,AppConstants.BUFFER_HEIGHT/2);
			
			// Define the background
			_Background.setBitmap(_Resource.getBitmap(_UnicId,"panel_gray_400x400"));
		}
		return _Background;
	}

	// Get the OK button
	private UicButtonBouncyWithText getButtonOk()
	{
		// Already created ?
		if(_ButtonOk == null) try
		{
			// Define the button
			_ButtonOk = new UicButtonBouncyWithText(_Resource,_SoundManager);
			
			// Change default settings
			_ButtonOk.setSize(160, 80);
			// The panel's bottom edge is at centre+200; subtracting the button's half height (40)
			// and a 20 pixel margin gives centre+140.
			_ButtonOk.setCenterPosition(AppConstants.BUFFER_WIDTH/2, AppConstants.BUFFER_HEIGHT/2+200-40-20);
			_ButtonOk.setBitmap(_Resource.getBitmap(_UnicId,"button_background_green_3x160x80"));

			// Define the text associated to the button
			_ButtonOk.setText(_Resource.getContext().getString(R.string.button_ok));

			try
			{
				// The font is picked from the language's alphabet; if loading fails the button
				// keeps its default font and is still set up.
				if (AppSettingManager.isLatinAlphabetLanguage())
					_ButtonOk.setTextFont(_Resource.getFont("dcc_dreamer.ttf"),40,40);
				else
					_ButtonOk.setTextFont(_Resource.getFont("roboto_medium.ttf"),40,40);
			}
			catch(Exception e)
			{
			}
			_ButtonOk.setTextBoundary(true,8,UiText.GradientMode.VERTICAL,Color.rgb(0,171,20),Color.rgb(0,96,9));
			_ButtonOk.setTextFilling(true,UiText.GradientMode.VERTICAL,Color.rgb(255,238,147),Color.rgb(255,255,0),Color.rgb(255,106,0));
			_ButtonOk.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
			_ButtonOk.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
			_ButtonOk.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
			_ButtonOk.setBlinking(false);
			_ButtonOk.setActionListener(mThis);
		}
		catch(Exception e)
		{
		}
		return _ButtonOk;
	}
	
	// Get the close button
	private UicButtonBouncy getButtonClose()
	{
		// Already created ?
		if(_ButtonClose == null)
		{
			// Define the button
			_ButtonClose = new UicButtonBouncy(_Resource,_SoundManager);
			
			// Change default settings
			_ButtonClose.setBitmap(_Resource.getBitmap(_UnicId,"button_red_close_3x40x40"));
			_ButtonClose.setSize(40, 40);
			// 35 pixels in from the panel's top-right corner (centre +200 / -200), so the 40x40
			// button sits inside the 400x400 background.
			_ButtonClose.setCenterPosition(AppConstants.BUFFER_WIDTH/2+200-35, AppConstants.BUFFER_HEIGHT/2-200+35);
			_ButtonClose.setBlinking(false);
			_ButtonClose.setActionListener(mThis);
		}
		return _ButtonClose;
	}
		
	// Get the static text
	private UicStaticText getStaticText()
	{
		// Already created ?
		if(_StaticText == null)
		{
			// Define the static text
			_StaticText = new UicStaticText(_Resource,_SoundManager);
			
			// Change default settings
			_StaticText.setSize(360, 300);
			// Centred on the panel; the 360x300 text area leaves a 20 pixel margin on each side of
			// the 400x400 background.
			_StaticText.setCenterPosition(AppConstants.BUFFER_WIDTH/2, AppConstants.BUFFER_HEIGHT/2);

			// Define the text style
			_StaticText.setFont(_Resource.getFont("roboto_medium.ttf"),40,50);
			_StaticText.setBoundary(true,3,Color.rgb(0,104,118));
			_StaticText.setFilling(true,Color.rgb(255,238,147));
			_StaticText.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
			_StaticText.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
		}
		return _StaticText;
	}
	
	// Add a component to the interface
	private void addToInterface(UiComponent component)
	{
		// Look for ...
		if(_Components.indexOf(component) < 0)
		{
			// is unknown, so ...
			mMustBeRepainted = true;
			_Components.add(component);
		}
	}	
	
	// Remove a component from the interface
	private void removeFromInterface(UiComponent component)
	{
		try
		{
			// Look for ...
			if(_Components.contains(component))
			{
				// is found, so ...
				mMustBeRepainted = true;
				_Components.remove(component);
			}
		}
		catch(Exception e)
		{
		}
	}		
	
	// Create the interface
	private void initInterface()
	{
		// Clear everything !
		_Components.clear();
		
		// Background
		addToInterface(getBackground());
	
		// Text
		addToInterface(getStaticText());
		
		// Buttons ...
		addToInterface(getButtonClose());
		// The add order is also the paint order: background, text, then the buttons drawn on top.
		addToInterface(getButtonOk());
		
		// Must be repainted
		mMustBeRepainted = true;
	}
	
	// Refresh the views
	private void displayView()
	{
		// Buttons are enabled only if interface is running
		boolean bButtonOk_Enabled = false;
		boolean bButtonClose_Enabled = false;
		// The buttons respond only in RUNNING, so they are disabled again during STOPPING and
		// STOPPED.
		if(_State == State.RUNNING)
		{
			bButtonOk_Enabled = true;
			bButtonClose_Enabled = true;
		}
		
		// Update the buttons
		try
		{
			if(_ButtonOk != null)
				_ButtonOk.setEnabled(bButtonOk_Enabled);
		}
		catch(Exception e)
		{
		}
		try
		{
			if(_ButtonClose != null)
				_ButtonClose.setEnabled(bButtonClose_Enabled);
		}
		catch(Exception e)
		{
		}
	}

	// Set the message
	public void setText(String text)
	{
		// Change the text
		if(_StaticText != null)
			_StaticText.setText(text);
	}
	
	// Interface showing
	@Override
	public boolean showModal()
	{
		// Start all components
		try
		{
			int nNbComponent = _Components.size();
			for(int nComponent=0;nComponent < nNbComponent; nComponent++)
			try
			{
				UiComponent component = _Components.get(nComponent);
				if(component != null)
				{
					component.startMotion();
				}
			}
			catch(Exception e)
			{
			}
		}
		catch(Exception e)
		{
		}
		
		// Call starting
		try
		{
			// Start here
			_State = State.RUNNING;	
			
			displayView();
		}
		catch(Exception e)
		{
		}
		
		// Show
		return super.showModal();
	}
	
	// Interface closing
	@Override
	public void close()
	{
		// Running ?
		if(_State == State.RUNNING)
		{
			// Stopping now
			_State = State.STOPPING;	
			
			// Stop all motions
			try
			{
				int nNbComponent = _Components.size();
				for(int nComponent=0;nComponent < nNbComponent; nComponent++)
				try
				{
					UiComponent component = _Components.get(nComponent);
					if(component != null)
					{
						component.stopMotion();
					}
				}
				catch(Exception e)
				{
				}
			}
			catch(Exception e)
			{
			}
			
			// You are stopped now buddy
			_State = State.STOPPED;
			
			// Clear resources
			_Resource.clearRessource(_UnicId);
			 
			// Close here
			super.close();
		}
	}
	
	// Motion method (sub-components)
	@Override
	public void onMotion(long counter)
	{
		// Running ?
		if(_State == State.RUNNING)
		{
			// Motion of all components
			try
			{
				int nNbComponent = _Components.size();
				for(int nComponent=0;nComponent < nNbComponent; nComponent++)
				try
				{
					UiComponent component = _Components.get(nComponent);
					if(component != null)
					{
						component.motion(counter);
					}
				}
				catch(Exception e)
				{
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	// Pause motion method (sub-components)
	public void onPauseMotion()
	{
		// Running ?
		if(_State == State.RUNNING)
		{
			// Pause motion of all components
			try
			{
				int nNbComponent = _Components.size();
				for(int nComponent=0;nComponent < nNbComponent; nComponent++)
				try
				{
					UiComponent component = _Components.get(nComponent);
					if(component != null)
					{
						component.pauseMotion();
					}
				}
				catch(Exception e)
				{
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	// Resume motion method (sub-components)
	public void onResumeMotion()
	{
		// Running ?
		if(_State == State.RUNNING)
		{
			// Resume motion of all components
			try
			{
				int nNbComponent = _Components.size();
				for(int nComponent=0;nComponent < nNbComponent; nComponent++)
				try
				{
					UiComponent component = _Components.get(nComponent);
					if(component != null)
					{
						component.resumeMotion();
					}
				}
				catch(Exception e)
				{
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	// Touch screen
	@Override
	public void onTouchPressed(int x,int y)
	{
		// Running ?
		if(_State == State.RUNNING)
		{
			// Focused ?
			if(_FocusedComponent != null)
			{
				// Yes, release now
				_FocusedComponent.removeTouchFocus();
				// Any previous focus is dropped before a new press is dispatched, so at most one
				// component ever holds touch focus.
				_FocusedComponent = null;
			}
			
			// Running ?
			if(_State == State.RUNNING)
			{
				// Dispatch the touch event to components
				for(int nComponent = _Components.size()-1;nComponent >=0 ;nComponent--)
				{
					// Focus on this one and send the touch event
					UiComponent component = _Components.get(nComponent);
					component.touchPressed(x,y);
					
					// Focused ?
					if(component.isFocused())
					{
						// Focus !
						_FocusedComponent = component;
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void onTouchReleased(int x,int y)
	{
		// Running ?
		if(_State == State.RUNNING)
		{
			// Have focus ?
			if(_FocusedComponent != null)
			{
				_FocusedComponent.touchReleased(x,y);
				// Focus is kept only while the component still reports it, so later drags go
				// nowhere once it lets go.
				if(!_FocusedComponent.isFocused())
					_FocusedComponent = null;
			}			
		}
	}
	
	@Override
	public void onTouchDragged(int x,int y)
	{
		// Running ?
		if(_State == State.RUNNING)
		{
			// Have focus ?
			if(_FocusedComponent != null)
			{
				_FocusedComponent.touchDragged(x,y);
			}
		}
	}
		
	// Key pressed (hardware)
	@Override
	public void onKeyBackPressed()
	{
		// Running ?
		if(_State == State.RUNNING && mLocked == false)
		{
			// Safe operation
			mLocked = true;
			
			close();
			
			// End of safe operation
			mLocked = false;
		}
	}
	
	@Override
	public void onKeyMenuPressed()
	{
		// Not used
	}
	
	@Override
	public void onKeyPadUpPressed()
	{
		// Not used
	}
	
	@Override
	public void onKeyPadDownPressed()
	{
		// Not used
	}
	
	@Override
	public void onKeyPadLeftPressed()
	{
		// Not used
	}
	
	@Override
	public void onKeyPadRightPressed()
	{
		// Not used
	}
	
	@Override
	public void onKeyPadCenterPressed()
	{
		// Not used
	}
	
	// Need redrawing ?
	@Override
	public  boolean mustBeRepainted()
	{
		// Interface !
		if(_State == State.RUNNING)
		{
			try
			{			
				int nNbComponent = _Components.size();
				for(int nComponent=0;nComponent < nNbComponent; nComponent++)
				try
				{
					// While running, any child that needs redrawing forces a repaint; otherwise
					// the dialog's own flag decides.
					if(_Components.get(nComponent).mustBeRepainted())
					{
						return true;
					}
				}
				catch(Exception e)
				{
				}
			}
			catch(Exception e)
			{
			}		
		}
		
		// By default
		return mMustBeRepainted;
	}
	
	// Need background hidding ?
	@Override
	public  boolean isHiddingBackground()
	{
		// The dialog does not hide what lies behind it, so the underlying screen stays visible
		// around the panel.
		return false;
	}
	
	// Drawing
	@Override
	public void paint(AppCanvas canvas)
	{
		// Reset the flag
		mMustBeRepainted = false;
		
		// Running ?
		if(_State == State.RUNNING) try
		{
			// Show all components
			try
			{
				// Reads the list size on every pass, unlike the other loops, which capture it
				// once.
				for(int nComponent=0;nComponent < _Components.size(); nComponent++)
				try
				{
					_Components.get(nComponent).paint(canvas);
				}
				catch(Exception e)
				{
				}
			}
			catch(Exception e)
			{
			}
		}
		catch(Exception e)
		{
		}
	}
	
	// Child component closing ?
	@Override
	public  void childClosed(AppFramework.Component child)
	{
		// No action yet
	}
	
	// Listeners for components

	// ... action performed listeners ...
	@Override
	public void actionPerformed(UiComponent component)
	{
		// Safe operation
		if(_State == State.RUNNING && mLocked == false)
		{
			// Safe operation
			mLocked = true;
			
			try
			{
				// OK button ?
				if(component == _ButtonOk)
				{
					// Close the windows including all its components
					close();
				}
				// Close button ?
				else if(component == _ButtonClose)
				{
					// Close the windows including all its components
					close();
				}
			}
			catch(Exception e)
			{
			}
			
			// Safe operation
			mLocked = false;
		}
	}
	
	// ... state changing listeners ...
	@Override
	public void stateChanged(UiComponent sender)
	{
		// No action yet
	}
}
