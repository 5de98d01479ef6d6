package carbone.software.game.big_ears_adventure_1;

import java.util.ArrayList;

/**
 * The framework uses a stack of {@link Component} to manage the application
 * structure : the last one of the array is the one which will be displayed
 * and which could react to listener events. These listeners (detailed just
 * after) are automatically forwarded to the component if the component is
 * the one who is displaying.
 */
public class AppFramework 
{	
	/**
	 * Allows an application component to receive callbacks
	 * when the application is started, paused, resumed, restarted or stopped.
	 */
	public interface ApplicationListener extends Component
	{
		public void onStart();
		public void onPause();
		public void onResume();
		public void onRestart();
		public void onStop();
	}
	
	/**
	 * Allows a component to be notified of billing events, forwarded
	 * with methods like {@link AppFramework#notifyPurchaseDone(int, int, String)}.
	 */
	public interface BillingListener extends Component
	{
	    public void onPurchaseDone(int nResultPurchasing, int nNumberRequest, String strMessageSpecial);
	    public void onPurchaseInventoried(int nNumberRequest, boolean bAvailable);
	}
	
	private ArrayList<Component> _Components									= new ArrayList<Component>();
	private Component _MainComponent											= null;
	
	private ArrayList<ApplicationListener> _ApplicationListeners				= new ArrayList<ApplicationListener>();
    private ArrayList<MotionListener> _MotionListeners							= new ArrayList<MotionListener>();
    private ArrayList<TouchListener> _TouchListeners							= new ArrayList<TouchListener>();
    private ArrayList<KeyListener> _KeyListeners								= new ArrayList<KeyListener>();
    private ArrayList<ApplicationRequestListener> _ApplicationRequestListeners	= new ArrayList<ApplicationRequestListener>();
    private ArrayList<BillingListener> _BillingListeners						= new ArrayList<BillingListener>();
    
    private boolean _DisplayChanged												= true;
    
    private ArrayList<Component> _DisplayingStack								= new ArrayList<Component>();
    
    /**
     * Releases the framework. Currently does nothing.
     */
	public void free()
	{
		
	}
	
	public interface Component
	{
		public void childClosed(Component child);
		
		public boolean isShowned();
		
		public boolean isHiddingBackground();

		public boolean mustBeRepainted();
		
		public Component getFather();
		
		public void paint(AppCanvas canvas);
	}
	
	/**
	 * Shows a component. After invoking this, the framework transmits to
	 * the corresponding component all the events it receives. So the component
	 * is displaying itself and receives events from the framework.
	 */
	public void pushComponent(AppFramework.Component component)
	{
		// A null or already stacked component is ignored, so pushing the same component twice
		// neither duplicates it nor moves it back on top.
		if (component != null)
		{
			if (!_Components.contains(component))
			{
				// The new component goes on top of the stack and becomes the one receiving events;
				// flagging the display as changed forces the next mustBeRepainted to return true.
				_Components.add(component);
				_MainComponent = component;
				
	    		_DisplayChanged = true;
			}
		}
	}
	
	/**
	 * Hides a component.
	 */
	public void popComponent(AppFramework.Component component)
	{
		if (component != null)
		{
			// Removing a component that is not on the stack leaves the main component and the
			// repaint flag untouched.
			if (_Components.contains(component))
			{
				_Components.remove(component);
				
				// After removal the new top of the stack becomes the main component, or null when
				// the stack is empty, which silences every notify method until the next push.
				int nCount = _Components.size();
				if (nCount == 0)
				{
					_MainComponent = null;
				}
				else
				{
					_MainComponent = _Components.get(nCount - 1);
				}
				
	    		_DisplayChanged = true;
			}
		}
	}	
	
	/**
	 * Checks all the components before launching a repainting.
	 * @return a boolean (got frame by frame) indicating if the application
	 * must be repainted.
	 */
	public boolean mustBeRepainted()
	{
		// A pending stack change forces a repaint without asking any component.
		boolean bMustRepaint = true;
		Component component = null;

		if (!_DisplayChanged)
		{
			bMustRepaint = false;
			
	        // We enumerate the stack in the reverse way.
	        int nIndex = _Components.size();
	        // Walking from the top, the first component asking for repaint wins; components below
	        // an opaque one are never asked, since they cannot be seen.
	        while (--nIndex >= 0)
	        {
	        	component = _Components.get(nIndex);
        		if (component.mustBeRepainted())
        		{
        			// Keeping the flag set means the next call also returns true, until paint
        			// clears it.
        			_DisplayChanged = true;
        			bMustRepaint = true;
        			break;
        		}	        		
        		// If the layer is hiding background, we are sure
        		// any layer (which is or which is not redrawed) on the top of its will
        		// be displayed. So no need to enumerate the stack anymore.  
        		if (component.isHiddingBackground())
        		{
        			break;
        		}
	        }
		}
        
        return bMustRepaint;
	}
	
	/**
	 * apply a redraw on the whole application.
	 */
	public void paint(AppCanvas canvas)
	{
		// Clearing the flag first means a push or pop done by a component while painting still
		// triggers another repaint.
		_DisplayChanged = false;

		// On an empty stack this is -1, so neither loop runs and nothing is painted.
		int nIndex = _Components.size() - 1;
		
        // We enumerate the stack of all the components in the reverse way 
        // to find the first component which is hiding background.
        for (int nComponent = _Components.size() - 1; nComponent >= 0; nComponent--)
        {
            // When no component hides the background, the loop ends with nIndex at 0, so the whole
            // stack is painted from the bottom.
            nIndex = nComponent;
            try
    		{
	        	Component component = _Components.get(nComponent);
        		
        		// We have found the first component which hides background, so
        		// let's now display everything between
        		if (component.isHiddingBackground())
        		{
        			// Painting starts at this opaque component; everything below it is skipped as
        			// fully covered.
        			break;
        		}	        		
    		}
            catch(java.lang.Exception e)
            {
            }
        }
        
        // OK, let's display from the component which hide background to
        // the last one.
        for (int nComponent = nIndex; nComponent < _Components.size(); nComponent++)
        {
            // Each component is painted inside its own try, so one failing component does not stop
            // the ones above it from painting.
            try
    		{
                Component component = _Components.get(nComponent);
                // A component that is stacked but not shown still counts as hiding the background
                // in the loop above.
                if (component.isShowned())
                {
	            	component.paint(canvas);
                }	        		
	        }
            catch(java.lang.Exception e)
            {
            }
        }
	}
	
	/**
	 * Notifies the displayed component, or its nearest listening father, of a start.
	 */
	public void notifyStart()
	{
		// The start event goes to the first registered application listener found from the
		// displayed component up through its fathers, and to no other component.
		Component component;
		
        // We notify the current component displaying
		if (_MainComponent != null)
		{
			component = _MainComponent;
			// Only registration with add decides delivery; implementing ApplicationListener
			// without being added gets no callback.
			if (_ApplicationListeners.contains(component))
			{
				try
				{
					((ApplicationListener)component).onStart();
				}
	            catch(java.lang.Exception e)
	            {
	            }
			}
			else
			{
				component = component.getFather();
				while (component != null)
				{
					if (_ApplicationListeners.contains(component))
					{
						try
						{
							((ApplicationListener)component).onStart();
						}
			            catch(java.lang.Exception e)
			            {
			            }
						// Clearing the variable ends the walk after the first listening father, so
						// at most one component is notified.
						component = null;
					}
					else
					{
						component = component.getFather();
					}
				}
			}
		}
	}
	
	/**
	 * Notifies the displayed component, or its nearest listening father, of a pause.
	 */
	public void notifyPause()
	{
		// Same delivery rule as notifyStart: the displayed component or its nearest registered
		// father, at most one.
		Component component;
		
        // We notify the current component displaying
		if (_MainComponent != null)
		{
			component = _MainComponent;
			if (_ApplicationListeners.contains(component))
			{
				try
				{
					((ApplicationListener)component).onPause();
				}
	            catch(java.lang.Exception e)
	            {
	            }
			}
			else
			{
				component = component.getFather();
				while (component != null)
				{
					if (_ApplicationListeners.contains(component))
					{
						try
						{
							((ApplicationListener)component).onPause();
						}
			            catch(java.lang.Exception e)
			            {
			            }
						component = null;
					}
					else
					{
						component = component.getFather();
					}
				}
			}
		}
	}
	
	/**
	 * Notifies the displayed component, or its nearest listening father, of a resume.
	 */
	public void notifyResume()
	{
		// Same delivery rule as notifyStart: the displayed component or its nearest registered
		// father, at most one.
		Component component;
		
        // We notify the current component displaying
		if (_MainComponent != null)
		{
			component = _MainComponent;
			if (_ApplicationListeners.contains(component))
			{
				try
				{
					((ApplicationListener)component).onResume();
				}
	            catch(java.lang.Exception e)
	            {
	            }				
			}
			else
			{
				component = component.getFather();
				while (component != null)
				{
					if (_ApplicationListeners.contains(component))
					{
						try
						{
							((ApplicationListener)component).onResume();
						}
			            catch(java.lang.Exception e)
			            {
			            }
						component = null;
					}
					else
					{
						component = component.getFather();
					}
				}
			}
		}
	}
	
	/**
	 * Notifies the displayed component, or its nearest listening father, of a restart.
	 */
	public void notifyRestart()
	{
		// Same delivery rule as notifyStart: the displayed component or its nearest registered
		// father, at most one.
		Component component;

        // We notify the current component displaying
		if (_MainComponent != null)
		{
			component = _MainComponent;
			if (_ApplicationListeners.contains(component))
			{
				try
				{
					((ApplicationListener)component).onRestart();
				}
	            catch(java.lang.Exception e)
	            {
	            }
			}
			else
			{
				component = component.getFather();
				while (component != null)
				{
					if (_ApplicationListeners.contains(component))
					{
						try
						{
							((ApplicationListener)component).onRestart();
						}
			            catch(java.lang.Exception e)
			            {
			            }
						component = null;
					}
					else
					{
						component = component.getFather();
					}
				}
			}
		}
	}

	/**
	 * Notifies the displayed component, or its nearest listening father, of a stop.
	 */
	public void notifyStop()
	{
		// Same delivery rule as notifyStart: the displayed component or its nearest registered
		// father, at most one.
		Component component;

        // We notify the current component displaying
		if (_MainComponent != null)
		{
			component = _MainComponent;
			if (_ApplicationListeners.contains(component))
			{
				try
				{
					((ApplicationListener)component).onStop();
				}
	            catch(java.lang.Exception e)
	            {
	            }
			}
			else
			{
				component = component.getFather();
				while (component != null)
				{
					if (_ApplicationListeners.contains(component))
					{
						try
						{
							((ApplicationListener)component).onStop();
						}
			            catch(java.lang.Exception e)
			            {
			            }
						component = null;
					}
					else
					{
						component = component.getFather();
					}
				}
			}
		}
	}
	
	/**
	 * Allows something to be done at each step of the game loop.
	 */
	public interface MotionListener extends Component
	{
	    public void onMotion(long currentTime);
	}
	
	/**
	 * Unlike the lifecycle events, motion is never forwarded to fathers; only the top component,
	 * when registered, receives it.
	 */
	public void notifyMotion(long currentTime)
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_MotionListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((MotionListener)_MainComponent).onMotion(currentTime);
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	/**
	 * Allows a layer to react to some touching events.
     */	
	public interface TouchListener extends Component
	{
	    public void onTouchPressed(int nX, int nY);
	    public void onTouchReleased(int nX, int nY);
	    public void onTouchDragged(int nX, int nY);
 	}
	
	/**
	 * Touch events reach only the top component when it is registered; components lower on the
	 * stack never receive them.
	 */
	public void notifyTouchPressed(int nX, int nY)
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_TouchListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((TouchListener)_MainComponent).onTouchPressed(nX, nY);
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyTouchReleased(int nX, int nY)
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_TouchListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((TouchListener)_MainComponent).onTouchReleased(nX, nY);
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyTouchDragged(int nX, int nY)
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_TouchListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((TouchListener)_MainComponent).onTouchDragged(nX, nY);
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
		
	/**
	 * Allows a layer to react to some events informing that a key has been pressed.
	 */
	public interface KeyListener extends Component
	{
	    public void onKeyBackPressed();
        public void onKeyMenuPressed();
        public void onKeyPadUpPressed();
        public void onKeyPadDownPressed();
        public void onKeyPadLeftPressed();
        public void onKeyPadRightPressed();
        public void onKeyPadCenterPressed();
	}

	/**
	 * Key events reach only the top component when it is registered as a key listener, with no
	 * fallback to fathers.
	 */
	public void notifyKeyBackPressed()
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_KeyListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((KeyListener)_MainComponent).onKeyBackPressed();
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyKeyMenuPressed()
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_KeyListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((KeyListener)_MainComponent).onKeyMenuPressed();
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyKeyPadUpPressed()
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_KeyListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((KeyListener)_MainComponent).onKeyPadUpPressed();
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyKeyPadDownPressed()
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_KeyListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((KeyListener)_MainComponent).onKeyPadDownPressed();
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyKeyPadLeftPressed()
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_KeyListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((KeyListener)_MainComponent).onKeyPadLeftPressed();
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyKeyPadRightPressed()
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_KeyListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((KeyListener)_MainComponent).onKeyPadRightPressed();
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	public void notifyKeyPadCenterPressed()
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_KeyListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((KeyListener)_MainComponent).onKeyPadCenterPressed();
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	/**
	 * Allows to request the application to remove the advertisement bar,
	 * to purchase, to get the inventory or to close.
	 */
    public interface ApplicationRequestListener
    {
    	public void removeAdvertismentBar();
        public void requestPurchase(int nRequest);
        public void requestInventory();
        public void innerClose();
    }

	/**
	 * Request methods are broadcast to every registered request listener whatever is displayed;
	 * one throwing listener stops the listeners after it.
	 */
	public void removeAdvertismentBar()
	{
		try
		{
			int nNbListener = _ApplicationRequestListeners.size();
			for (int nListener = 0; nListener < nNbListener; nListener++)
			{
				_ApplicationRequestListeners.get(nListener).removeAdvertismentBar();
			}
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	
	public void requestPurchase(int nRequest)
	{
		try
		{
			int nNbListener = _ApplicationRequestListeners.size();
			for (int nListener = 0; nListener < nNbListener; nListener++)
			{
				_ApplicationRequestListeners.get(nListener).requestPurchase(nRequest);
			}
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	
	public void requestInventory()
	{
		try
		{
			int nNbListener = _ApplicationRequestListeners.size();
			for (int nListener = 0; nListener < nNbListener; nListener++)
			{
				_ApplicationRequestListeners.get(nListener).requestInventory();
			}
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	
	public void innerClose()
	{
		try
		{
			int nNbListener = _ApplicationRequestListeners.size();
			for (int nListener = 0; nListener < nNbListener; nListener++)
			{
				_ApplicationRequestListeners.get(nListener).innerClose();
			}
	    }
        catch(java.lang.Exception e)
        {
        }				
	}

	/**
	 * Billing results reach only the displayed component when it is registered; a result arriving
	 * while another component is on top is dropped.
	 */
	public void notifyPurchaseDone(int nResultPurchasing, int nNumberRequest, String strMessageSpecial)
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_BillingListeners.contains(_MainComponent))
        {
     		try
    		{
	            ((BillingListener)_MainComponent).onPurchaseDone(nResultPurchasing, nNumberRequest, strMessageSpecial);
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
			
	public void notifyPurchaseInventoried(int nNumberRequest, boolean bAvailable)
	{
		// We notify the current displayed component, but only
		// those who are currently listening
        if (_BillingListeners.contains(_MainComponent))
        {
     		try
    		{
    		    ((BillingListener)_MainComponent).onPurchaseInventoried(nNumberRequest, bAvailable);
    		}
            catch(java.lang.Exception e)
            {
            }				
        }
	}
	
	/**
	 * This class contains attributes which can be used by a class
	 * which implement one of the interfaces of the framework.
	 * Thus, this object can be transmitted from method to method
	 * with the use of the same object reference.
	 */
	static public class Params
	{
		/**
		 * Says that a method (basically a listener method)
		 * has used the event which has been passed to it.
		 */
		private boolean _EventUsed						= false;
		
		public void setEventUsed()
		{
			_EventUsed = true;
		}
		
		public boolean isEventUsed()
		{
			return _EventUsed;
		}
	}
	
	/**
	 * Adds some objects to some types of listeners.
	 * It is possible to find some listeners in different {@link AppFramework.Component}.
	 * For example, a component of the stack can receive key listening 
	 * and another one of the stack can receive touch listening. Or
	 * at an opposite, the same component implements all the listener
	 * interfaces. 
	 */
	public void add(ApplicationListener listener)
	{
		// Duplicates are refused so a component added twice is still notified once.
		try
		{
			if (!_ApplicationListeners.contains(listener))
			{
				_ApplicationListeners.add(listener);
			}
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	public void remove(ApplicationListener listener)
	{
		try
		{
			_ApplicationListeners.remove(listener);
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
    public void add(MotionListener listener)
    {
	    try
	    {
		    if (!_MotionListeners.contains(listener))
		    {
		    	_MotionListeners.add(listener);
		    }
        }
	    catch (java.lang.Exception e)
	    {
	    }
    }
    public void remove(MotionListener listener)
    {
	    try
	    {
		    _MotionListeners.remove(listener);
        }
        catch (java.lang.Exception e)
        {
        }
    }
	public void add(TouchListener listener)
	{
		try
		{
			if (!_TouchListeners.contains(listener))
			{
				_TouchListeners.add(listener);
			}
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	public void remove(TouchListener listener)
	{
		try
		{
			_TouchListeners.remove(listener);
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	public void add(KeyListener listener)
	{
		try
		{
			if (!_KeyListeners.contains(listener))
			{
				_KeyListeners.add(listener);
			}
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	public void remove(KeyListener listener)
	{
		try
		{
			_KeyListeners.remove(listener);
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	/**
	 * Billing listeners are added without a duplicate check; remove only takes out the first
	 * occurrence.
	 */
	public void add(BillingListener listener)
	{
		try
		{
			_BillingListeners.add(listener);
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	public void remove(BillingListener listener)
	{
		try
		{
			_BillingListeners.remove(listener);
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	/**
	 * Request listeners are added without a duplicate check, so one added twice receives each
	 * request twice.
	 */
	public void add(ApplicationRequestListener listener)
	{
		try
		{
			_ApplicationRequestListeners.add(listener);
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
	public void remove(ApplicationRequestListener listener)
	{
		try
		{
			_ApplicationRequestListeners.remove(listener);
	    }
        catch(java.lang.Exception e)
        {
        }				
	}
}
