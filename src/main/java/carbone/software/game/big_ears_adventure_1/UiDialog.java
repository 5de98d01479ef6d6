/*
 * Base for modal screens that live on the AppFramework component stack: showModal pushes the
 * dialog, and close pops it and tells the parent dialog through childClosed. A dialog built from a
 * parent takes the parent's AppFramework. Purchase, inventory, advertising-bar and innerClose
 * requests climb the parent chain until the root dialog hands them to the framework. Listener
 * registration goes straight to the framework, and exceptions from these delegations are
 * swallowed.
 */
package carbone.software.game.big_ears_adventure_1;

public class UiDialog implements AppFramework.Component {

	//---------------------------------------------------------------- Initialization
	private UiDialog  mThis     = this;
	private UiDialog  _Father   = null;
	private AppFramework    _Event    = null;
	private boolean   _Showned  = false;

	/**
	* The State enum.
	*/
	public enum State {
		STARTING,
		RUNNING,
		STOPPING,
		STOPPED
	}

	//--------------------------------------------------------------------- Operators public
	public UiDialog ( AppFramework event)
	{
		_Event = event;
	}

	/**
	 * With a null father both _Father and _Event stay null, so showModal then returns false and
	 * the forwarding methods do nothing.
	 */
	public UiDialog ( UiDialog father)
	{
		if ( father != null)
		{
			_Father = father;
			_Event  = _Father.getEvent();
		}
	}

	//! \return AppFramework
	public AppFramework getEvent ()
	{
		return _Event;
	}

	public boolean showModal ()
	{
		boolean bReturn = true;

		try {
			// _Showned is set before the push, so it stays true even when the push throws and
			// false is returned.
			_Showned  = true;
			_Event.pushComponent( mThis);
		} catch (Exception e) {
			bReturn = false;
		}

		return bReturn;
	}

	public void close ()
	{
		_Showned  = false;
		// The pop runs outside the try, so an exception there propagates and the father is not
		// notified.
		_Event.popComponent( mThis);
		try {
			if ( _Father != null) _Father.childClosed( mThis);
		} catch (Exception e) {}
	}

	@Override
	public boolean isShowned ()
	{
		return _Showned;
	}

	public void removeAdvertismentBar ()
	{
		try {
			if ( _Father != null) _Father.removeAdvertismentBar();
			else                  _Event.removeAdvertismentBar();
		} catch (Exception e) 	{}
	}

	public void requestPurchase ( int sku)
	{
		try {
			if ( _Father != null) _Father.requestPurchase( sku);
			else                  _Event.requestPurchase( sku);
		} catch (Exception e) 	{}
	}

	public void requestInventory ()
	{
		try {
			if ( _Father != null) _Father.requestInventory();
			else                  _Event.requestInventory();
		} catch (Exception e) 	{}
	}

	public void innerClose ()
	{
		try {
			if ( _Father != null) _Father.innerClose();
			else                  _Event.innerClose();
		} catch (Exception e) 	{}
	}

	//------------------------------------------------------------------------------------------ interface Component
	@Override
	public AppFramework.Component getFather () { return _Father; }

	@Override
	public boolean mustBeRepainted ()
	{
		return false;
	}

	@Override
	public boolean isHiddingBackground ()
	{
		return true;
	}

	@Override
	public void paint ( AppCanvas canvas)
	{
	}

	/**
	 * Empty by default; close on a child calls this method on its father.
	 */
	@Override
	public void childClosed ( AppFramework.Component child)
	{
	}

	public void addApplicationListener( AppFramework.ApplicationListener listener)
	{
			// Registration goes to the shared AppFramework, not to this dialog, and close does not
			// remove it, so listeners stay until removed explicitly.
			try { _Event.add( listener); } catch (Exception e) {}
	}

	public void removeApplicationListener( AppFramework.ApplicationListener listener)
	{
			try { _Event.remove( listener); } catch (Exception e) {}
	}

	public void addMotionListener( AppFramework.MotionListener listener)
	{
			try { _Event.add( listener); } catch (Exception e) {}
	}

	public void removeMotionListener( AppFramework.MotionListener listener)
	{
			try { _Event.remove( listener); } catch (Exception e) {}
	}

	public void addTouchListener ( AppFramework.TouchListener listener)
	{
			try { _Event.add( listener); } catch (Exception e) 	{}
	}

	public void removeTouchListener ( AppFramework.TouchListener listener)
	{
			try { _Event.remove( listener); } catch (Exception e) {}
	}

	public void addKeyListener( AppFramework.KeyListener listener)
	{
			try { _Event.add( listener); } catch (Exception e) {}
	}

	public void removeKeyListener( AppFramework.KeyListener listener)
	{
			try { _Event.remove( listener); } catch (Exception e) {}
	}

	public void addBillingListener ( AppFramework.BillingListener listener)
	{
			try { _Event.add( listener); }
			catch (Exception e) 	{}
	}

	public void removeBillingListener ( AppFramework.BillingListener listener)
	{
			try { _Event.remove( listener); }
			catch (Exception e) {}
	}
}
