/*
 * An Android view that turns key, pad, volume, touch and billing callbacks into small event
 * objects and hands them one at a time to the AppFramework instance through processEvent. It also
 * draws the framework's output through AppManagerBuffer. When onMotion is called, it advances the
 * framework and posts a redraw. onDraw then paints the framework into the buffer and copies the
 * buffer to the screen. The lifecycle methods set mState, and onMotion does nothing unless the
 * state is STARTED. Requests the framework makes of the application are passed on to the owning
 * AppActivity.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class AppView extends View implements View.OnTouchListener, AppFramework.ApplicationRequestListener {

	/**
	 * Each event reports only its type. processEvent switches on that type and casts to the
	 * matching class to read the payload, so getType must agree with the class that implements it.
	 */
	private interface EventInterface {
		public EventType getType();
	}

	private static class EventKeyBackPressed implements EventInterface {
		public EventType getType() {
			return EventType.KEY_BACK_PRESSED;
		}
	}

	private static class EventKeyMenuPressed implements EventInterface {
		public EventType getType() {
			return EventType.KEY_MENU_PRESSED;
		}
	}

	private static class EventPadUpPressed implements EventInterface {
		public EventType getType() {
			return EventType.PAD_UP_PRESSED;
		}
	}

	private static class EventPadDownPressed implements EventInterface {
		public EventType getType() {
			return EventType.PAD_DOWN_PRESSED;
		}
	}

	private static class EventPadLeftPressed implements EventInterface {
		public EventType getType() {
			return EventType.PAD_LEFT_PRESSED;
		}
	}

	private static class EventPadRightPressed implements EventInterface {
		public EventType getType() {
			return EventType.PAD_RIGHT_PRESSED;
		}
	}

	private static class EventPadCenterPressed implements EventInterface {
		public EventType getType() {
			return EventType.PAD_CENTER_PRESSED;
		}
	}

	/**
	 * Keeps the raw MotionEvent. Coordinates are read from it only when processEvent runs.
	 */
	private static class EventTouch implements EventInterface {
		public MotionEvent event;

		public EventTouch(final MotionEvent e) {
			event = e;
		}

		public EventType getType() {
			return EventType.TOUCH;
		}
	}

	private static class EventVolumeUp implements EventInterface {
		public EventType getType() {
			return EventType.VOLUME_UP;
		}
	}

	private static class EventVolumeDown implements EventInterface {
		public EventType getType() {
			return EventType.VOLUME_DOWN;
		}
	}

	/**
	 * Billing result as it was received. processEvent treats a result of 1 as success and passes
	 * the error message on to the framework.
	 */
	private static class EventPurchaseFinished implements EventInterface {
		private int _Result;
		private int _Sku;
		private String _ErrorMessage;

		public EventPurchaseFinished(final int result, final int sku,
				final String errorMessage) {
			_Result = result;
			_Sku = sku;
			_ErrorMessage = errorMessage;
		}

		public EventType getType() {
			return EventType.PURCHASE_FINISHED;
		}

		public int getResult() {
			return _Result;
		}

		public int getSku() {
			return _Sku;
		}

		public String getErrorMessage() {
			return _ErrorMessage;
		}
	}

	/**
	 * Same shape as a purchase result. It is used only to record SKUs already owned, and its error
	 * message is never read.
	 */
	private static class EventInventoryFinished implements EventInterface {
		private int _Result;
		private int _Sku;
		private String _ErrorMessage;

		public EventInventoryFinished(final int result, final int sku,
				final String errorMessage) {
			_Result = result;
			_Sku = sku;
			_ErrorMessage = errorMessage;
		}

		public EventType getType() {
			return EventType.INVENTORY_FINISHED;
		}

		public int getResult() {
			return _Result;
		}

		public int getSku() {
			return _Sku;
		}

		public String getErrorMessage() {
			return _ErrorMessage;
		}
	}

	private enum EventType {
		KEY_BACK_PRESSED, KEY_MENU_PRESSED, PAD_UP_PRESSED, PAD_DOWN_PRESSED, PAD_LEFT_PRESSED, PAD_RIGHT_PRESSED, PAD_CENTER_PRESSED, TOUCH, VOLUME_UP, VOLUME_DOWN, PURCHASE_FINISHED, INVENTORY_FINISHED
	}

	/**
	 * Only STARTED lets onMotion advance the framework.
	 */
	private enum State {
		CREATED, STARTED, PAUSED, STOPPED, DESTROYED
	}

	private AppView mThis;
	private AppActivity mFather;
	private AppFramework mEvent;
	private Context mContext;
	/**
	 * Guard for the key, pad and volume methods: a call made while one of them is still
	 * dispatching is dropped, not queued. Touch and billing events ignore this flag.
	 */
	private boolean _Locked;
	private AppSettingManager mSettingsManager;;
	private AppResource _Resource;
	private AppGameFactory _GameFactory;
	private SharedPreferences mPreferences = null;
	private State mState;
	/**
	 * Set while onMotion is notifying the framework, so an overlapping onMotion call skips that
	 * tick.
	 */
	private boolean _TimerRunning;
	/**
	 * Incremented on each onMotion call made while STARTED, then reset to 0 at the end of that
	 * call; onStart and onRestart also reset it.
	 */
	private long mMotionCounter;
	/**
	 * True while onDraw runs. onMotion skips ticks during that time so the framework does not
	 * change mid-paint.
	 */
	private boolean mPaintingRunning;
	/**
	 * Keeps at most one postInvalidate pending. onDraw clears it.
	 */
	private boolean mInvalidatePosted;
	private AppManagerBuffer mDisplayingBuffer;
	private AppSoundManager mSoundManager;
	private UidMain _DlgMain;

	/**
	 * The order matters: the framework and every manager must exist before initialize builds
	 * UidMain from them, and the settings manager is attached to the sound manager before either
	 * is used.
	 */
	public AppView(final AppActivity father, final SharedPreferences preferences) {

		super(father);
		mThis = this;
		mFather = null;
		mState = State.CREATED;
		mEvent = null;
		mContext = null;
		_Locked = false;
		mSettingsManager = null;
		_Resource = null;
		_GameFactory = null;
		mPreferences = null;
		_TimerRunning = false;
		mMotionCounter = 0L;
		mPaintingRunning = false;
		mInvalidatePosted = false;
		mDisplayingBuffer = null;
		mSoundManager = null;
		_DlgMain = null;

		mFather = father;
		mContext = father;

		mPreferences = preferences;
		mDisplayingBuffer = new AppManagerBuffer(mContext);
		_Resource = new AppResource(mContext);
		_GameFactory = new AppGameFactory(_Resource);
		mSoundManager = new AppSoundManager(mContext);
		mSettingsManager = new AppSettingManager(mPreferences);
		mSoundManager.addListener(mSettingsManager);
		mEvent = new AppFramework();
		mEvent.add(mThis);
		// Being focusable in touch mode lets the view keep focus for key input. Touches arrive
		// through onTouch because the view is its own touch listener.
		mThis.setFocusable(true);
		mThis.setFocusableInTouchMode(true);
		mThis.setOnTouchListener(mThis);

		initialize();
	}

	/**
	 * Does nothing unless the framework reports a pending repaint and the buffer exists. It swaps
	 * buffers, then paints the framework onto the buffer's canvas. A failure in either step is
	 * swallowed and skips only that step.
	 */
	private void refreshDisplay() {
		try {
			if (!mEvent.mustBeRepainted()) {
				return;
			}

			if (mDisplayingBuffer == null) {
				return;
			}
		} catch (Exception e) {
			return;
		}

		try {
			mDisplayingBuffer.swapBuffers();
		} catch (Exception e) {
		}

		try {
			AppCanvas canvas = mDisplayingBuffer.getCanvas();
			if (canvas != null) {
				mEvent.paint(canvas);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Synchronized so that touch, key and billing events reach the framework one at a time. Any
	 * exception is swallowed, which loses only the event that caused it.
	 */
	private synchronized void processEvent(final EventInterface event) {
		try {
			switch (event.getType()) {
			case KEY_BACK_PRESSED:
				mEvent.notifyKeyBackPressed();
				break;
			case KEY_MENU_PRESSED:
				mEvent.notifyKeyMenuPressed();
				break;
			case PAD_UP_PRESSED:
				mEvent.notifyKeyPadUpPressed();
				break;
			case PAD_DOWN_PRESSED:
				mEvent.notifyKeyPadDownPressed();
				break;
			case PAD_LEFT_PRESSED:
				mEvent.notifyKeyPadLeftPressed();
				break;
			case PAD_RIGHT_PRESSED:
				mEvent.notifyKeyPadRightPressed();
				break;
			case PAD_CENTER_PRESSED:
				mEvent.notifyKeyPadCenterPressed();
				break;
			case TOUCH: {
				double dX, dY;
				int nX, nY;
				MotionEvent motionEvent;
				EventTouch e = (EventTouch) event;

				motionEvent = e.event;
				dX = motionEvent.getX();
				dY = motionEvent.getY();

				// Touch positions arrive in view pixels. onDraw scales the buffer to the view
				// size, so the positions go through the buffer's conversion before reaching the
				// framework.
				nX = mDisplayingBuffer.horizontalGfxToDsp(dX);
				nY = mDisplayingBuffer.verticalGfxToDsp(dY);

				// getAction is compared without masking, so multi-touch pointer actions and
				// ACTION_CANCEL fall into default and are ignored.
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mEvent.notifyTouchPressed(nX, nY);
					break;
				case MotionEvent.ACTION_UP:
					mEvent.notifyTouchReleased(nX, nY);
					break;
				case MotionEvent.ACTION_MOVE:
					mEvent.notifyTouchDragged(nX, nY);
					break;
				default:
					break;
				}
				break;
			}
			case VOLUME_UP:
				if (mSoundManager != null) {
					mSoundManager.increaseVolume();
				}
				break;
			case VOLUME_DOWN:
				if (mSoundManager != null) {
					mSoundManager.decreaseVolume();
				}
				break;
			case PURCHASE_FINISHED: {
				EventPurchaseFinished e = (EventPurchaseFinished) event;
				int nSku = e.getSku();
				int nResult = e.getResult();

				/* A result of 1 means the purchase succeeded. */
				if (nResult == 1) {
					mSettingsManager.purchased(nSku);
				}
				// The framework is told of every purchase outcome, failures included, after a
				// success has already been recorded in the settings.
				mEvent.notifyPurchaseDone(nResult, nSku, e.getErrorMessage());
				break;
			}
			case INVENTORY_FINISHED: {
				EventInventoryFinished e = (EventInventoryFinished) event;
				// Only SKUs not yet marked are recorded, so repeated inventory results change
				// nothing. The framework is not notified.
				if (e.getResult() == 1) {
					int nSku = e.getSku();

					if (mSettingsManager.isPurchased(nSku) == false) {
						mSettingsManager.purchased(nSku);
					}
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Needs mEvent and all the managers already built, which is why the constructor calls it last.
	 */
	private void initialize() {
		_DlgMain = new UidMain(mEvent, _Resource, mSoundManager,
				mSettingsManager, _GameFactory);

		_DlgMain.showModal();
	}

	/*
	 * Event motion callback => Notify the framework and post an invalidate to
	 * force onDraw() callback when a repaint is needed.
	 */
	public void onMotion() {

		// The counter goes up on every call made while STARTED. A tick is skipped while a previous
		// one is being processed or onDraw is painting.
		if (mState == State.STARTED) {
			mMotionCounter++;

			if ((!_TimerRunning) && (!mPaintingRunning)) {
				_TimerRunning = true;
				try {
					mEvent.notifyMotion(mMotionCounter);
				} catch (Exception e) {
				}

				try {
					if (mEvent.mustBeRepainted()) {
						if (!mInvalidatePosted) {
							mInvalidatePosted = true;
							// postInvalidate, unlike invalidate, may be called from outside the UI
							// thread. The actual drawing happens later, in onDraw.
							this.postInvalidate();
						}
					}
				} catch (Exception e) {
				}
				_TimerRunning = false;
			}
			mMotionCounter = 0L;
		}
	}

	/*
	 * Callback from the operating system to ask the application to refresh the
	 * screen.
	 */
	@Override
	public void onDraw(final Canvas p_canvas) {
		// Clearing mInvalidatePosted here, before painting, lets onMotion post the next redraw
		// while this one completes.
		if (!mPaintingRunning) {
			mPaintingRunning = true;
			mInvalidatePosted = false;
			try {
				refreshDisplay();

				if (mDisplayingBuffer != null) {
					mDisplayingBuffer.paint(p_canvas, getWidth(), getHeight());
				}
			} catch (Exception e) {
			}
			mPaintingRunning = false;
		}
	}

	/**
	 * Returning true consumes every touch, so the view keeps receiving the MOVE and UP events of
	 * each gesture.
	 */
	public boolean onTouch(final View p_view, final MotionEvent p_event) {
		processEvent(new EventTouch(p_event));
		return true;
	}

	/**
	 * All the key, pad and volume methods follow this pattern. The flag is cleared even if
	 * processEvent fails, because processEvent swallows its own exceptions.
	 */
	public void padUpPressed() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventPadUpPressed());
			_Locked = false;
		}
	}

	public void padDownPressed() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventPadDownPressed());
			_Locked = false;
		}
	}

	public void padLeftPressed() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventPadLeftPressed());
			_Locked = false;
		}
	}

	public void padRightPressed() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventPadRightPressed());
			_Locked = false;
		}
	}

	public void padCenterPressed() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventPadCenterPressed());
			_Locked = false;
		}
	}

	public void keyBackPressed() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventKeyBackPressed());
			_Locked = false;
		}
	}

	public void keyMenuPressed() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventKeyMenuPressed());
			_Locked = false;
		}
	}

	public void onVolumeUp() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventVolumeUp());
			_Locked = false;
		}
	}

	public void onVolumeDown() {
		if (!_Locked) {
			_Locked = true;
			processEvent(new EventVolumeDown());
			_Locked = false;
		}
	}

	/**
	 * The sound manager is called outside any try, so its exceptions propagate. STARTED is set
	 * only after the framework has handled the start, so onMotion stays idle until then.
	 */
	public void onStart() {
		mMotionCounter = 0L;

		/* Out of the framework, call the music manager */
		mSoundManager.onStart();

		/* Inform the framework of the onStart event. */
		try {
			mEvent.notifyStart();
		} catch (Exception e) {
		}
		mState = State.STARTED;
	}

	/**
	 * Unlike onStart, this does not call the sound manager.
	 */
	public void onRestart() {
		mMotionCounter = 0L;

		/* Inform the framework of the onRestart event. */
		try {
			mEvent.notifyRestart();
		} catch (Exception e) {
		}
		mState = State.STARTED;
	}

	public void onPause() {
		// The state is set first so onMotion stops advancing before settings are saved and sound
		// is paused.
		mState = State.PAUSED;

		mSettingsManager.save();

		/* Out of the framework, call the music manager */
		mSoundManager.onPause();

		/* Inform the framework of the onPause event. */
		try {
			mEvent.notifyPause();
		} catch (Exception e) {
		}
	}

	public void onResume() {
		/* Out of the framework, call the music manager */
		mSoundManager.onResume();

		/* Inform the framework of the onResume event. */
		try {
			mEvent.notifyResume();
		} catch (Exception e) {
		}
		mState = State.STARTED;
	}

	public void onStop() {
		// As in onPause, the state changes before settings are saved and the framework is
		// notified.
		mState = State.STOPPED;

		mSettingsManager.save();

		/* Out of the framework, call the music manager */
		mSoundManager.onStop();

		/* Inform the framework of the onStop event. */
		try {
			mEvent.notifyStop();
		} catch (Exception e) {
		}
	}

	public void onDestroy() {
		// The buffer and framework are freed, but the fields keep their references. Later draws
		// rely on the try blocks in onDraw and refreshDisplay.
		mState = State.DESTROYED;

		if (mDisplayingBuffer != null) {
			mDisplayingBuffer.free();
		}

		if (mEvent != null) {
			mEvent.free();
		}

		try {
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Billing results skip the _Locked check, so they are never dropped. They are still serialized
	 * by processEvent.
	 */
	public void onPurchaseFinished(final int result, final int sku,
			final String errorMessage) {
		processEvent(new EventPurchaseFinished(result, sku, errorMessage));
	}

	public void onInventoryFinished(final int result, final int sku,
			final String errorMessage) {
		processEvent(new EventInventoryFinished(result, sku, errorMessage));
	}

	/**
	 * This and the request methods below pass framework requests to the owning activity and
	 * swallow any exception it throws.
	 */
	@Override
	public void removeAdvertismentBar() {
		try {
			mFather.removeAdvertismentBar();
		} catch (Exception e) {
		}
	}

	@Override
	public void requestPurchase(final int skuId) {
		try {
			mFather.requestPurchase(skuId);
		} catch (Exception e) {
		}
	}

	@Override
	public void requestInventory() {
		try {
			mFather.requestInventory();
		} catch (Exception e) {
		}
	}

	@Override
	public void innerClose() {
		try {
			mFather.innerClose();
		} catch (Exception e) {
		}
	}
}
