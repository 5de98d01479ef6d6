/*
 * Shows a full-screen loading screen, a coloured background with a centred loading message, while
 * the game factory loads, then opens the main menu and closes itself once that menu closes. Each
 * onMotion tick moves the components and runs motionScript, which drains the _ScriptActions queue.
 * showModal queues START, which calls the factory's load; onLoaded queues PLAY, which applies
 * settings and sound and shows the menu. childClosed queues STOP, and the next tick stops the
 * components and closes the dialog.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * The constructor registers this dialog with the game factory and as a motion listener; the
 * action, state and settings callbacks below have empty bodies.
 */
public class UidLoading extends UiDialog implements UiListenerAction, UiListenerState, AppSettingManager.Listener, AppFramework.MotionListener, AppFramework.TouchListener, AppGameFactory.Listener {

    // Members
    private AppResource _Resource = null;
    /**
     * Read from the resource at construction and passed back to clearRessource when the dialog
     * closes.
     */
    private long _UnicId = 0;

    private AppSettingManager mSettingsManager = null;
    private AppGameFactory mGameFactory = null;
    private AppSoundManager mSoundManager = null;
    /**
     * Set whenever the component list changes and cleared at the start of paint; mustBeRepainted
     * returns it when no component asks for a repaint itself.
     */
    private boolean mMustBeRepainted = true;
    /**
     * Paint runs from index 0 upward, so later entries are drawn over earlier ones; touch handling
     * walks from the end, so the topmost component is tried first.
     */
    private ArrayList<UiComponent> _Components = new ArrayList<UiComponent>();
    /**
     * The component that took focus on the last press; only it receives the following release and
     * drag events.
     */
    private UiComponent _FocusedComponent = null;

    // Components
    private UicBackgroundColor mBackgroundColor = null;
    private UicStaticText mLoadingMessage = null;

    // Script
    private enum ScriptAction {
        /**
         * UNDEFINED has no case in motionScript and falls to the default branch, which does
         * nothing.
         */
        UNDEFINED,
        START,
        PLAY,
        STOP
    };

    /**
     * onLoaded checks this step, and each action that changes it calls setScriptStep.
     */
    private enum ScriptStep {
        NONE,
        LOADING,
        LOADED,
        EXIT
    };

    /**
     * RUNNING is set by showModal, STOPPING by the STOP action, and STOPPED just before close;
     * onMotion, paint and mustBeRepainted each branch on it.
     */
    private State _State = State.STOPPED;

    private UidMainMenu _DlgMainMenu = null;
    private ScriptStep _ScriptStep = ScriptStep.NONE;
    /**
     * Filled by showModal, onLoaded, childClosed and finished mouvements, and emptied by
     * motionScript on each motion pass.
     */
    private ArrayList<ScriptAction> _ScriptActions = new ArrayList<ScriptAction>();
    /**
     * Collects each action as motionScript runs it; startScript and setScriptStep clear it.
     */
    private ArrayList<ScriptAction> _LastScriptActions = new ArrayList<ScriptAction>();
    /**
     * When a mouvement stops, its id is cast to ScriptAction and queued, so each mouvement's id
     * must be a ScriptAction value.
     */
    private ArrayList<UiAnimation.Mouvment> _AnimationMouvments = new ArrayList<UiAnimation.Mouvment>();

    // Constructor
    public UidLoading(UiDialog father, AppResource resource, AppSoundManager soundManager, AppSettingManager settings, AppGameFactory gameFactory) {
        super(father);

        _Resource = resource;
        _UnicId = _Resource.getUnicId();
        mSoundManager = soundManager;
        mSettingsManager = settings;
        mGameFactory = gameFactory;
        // Registration must happen before START calls load, or onLoaded would never reach this
        // dialog and PLAY would never be queued.
        mGameFactory.addListener(this);
        addMotionListener(this);

        // Components are built here so showModal can start their motion before the first tick.
        initInterface();
    }

    // Components
    private UicBackgroundColor getBackground() {
        // Created lazily; if construction throws, the field stays null, null is returned and the
        // next call tries again.
        if (mBackgroundColor == null) {
            try {
                mBackgroundColor = new UicBackgroundColor(_Resource, mSoundManager);
                mBackgroundColor.setRadialColors(Color.rgb(0, 148, 255), Color.rgb(0, 74, 127));
                // Covers the whole buffer so nothing behind the dialog shows through.
                mBackgroundColor.setPosition(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
            } catch (Exception exception) {
                mBackgroundColor = null;
            }
        }
        return mBackgroundColor;
    }

    private UicStaticText getLoadingMessage() {
        if (mLoadingMessage == null) {
            try {
                mLoadingMessage = new UicStaticText(_Resource, mSoundManager);
                // The text box is as large as the buffer and centred on its centre, so a buffer of
                // W by H is centred at (W/2, H/2) and the text sits mid-screen.
                mLoadingMessage.setSize(AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
                mLoadingMessage.setCenterPosition(AppConstants.BUFFER_WIDTH / 2, AppConstants.BUFFER_HEIGHT / 2);
                try {
                    // The font is picked by alphabet, and a failure to load it is swallowed so the
                    // remaining styling and the text are still applied.
                    if (AppSettingManager.isLatinAlphabetLanguage()) {
                        mLoadingMessage.setFont(_Resource.getFont("dcc_dreamer.ttf"), 100.0f, 100.0f);
                    }
                    else {
                        mLoadingMessage.setFont(_Resource.getFont("roboto_medium.ttf"), 100.0f, 100.0f);
                    }
                } catch (Exception e) {}
                mLoadingMessage.setBoundary(true, 16.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 105, 117), Color.rgb(0, 75, 83));
                mLoadingMessage.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
                // The filling is drawn over the 16-pixel boundary.
                mLoadingMessage.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
                // The shadow has no horizontal offset, a vertical offset of 10 and
                // half-transparent black.
                mLoadingMessage.setShadow(true, 0, 10, Color.argb(128, 0, 0, 0));
                mLoadingMessage.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
                mLoadingMessage.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
                mLoadingMessage.setText(_Resource.getContext().getString(R.string.message_loading));
            } catch (Exception exception) {}
        }
        return mLoadingMessage;
    }

    private void addToInterface(UiComponent component) {
        // A component already in the list is ignored, so duplicates cannot be painted twice.
        if (_Components.indexOf(component) < 0) {
            mMustBeRepainted = true;
            _Components.add(component);
        }
    }

    private void removeFromInterface(UiComponent component) {
        try {
            // Only an actual removal flags a repaint.
            if (_Components.contains(component)) {
                mMustBeRepainted = true;
                _Components.remove(component);
            }
        } catch (Exception exception) {}
    }

    // Init interface
    private void initInterface() {
        // Adding the background before the message puts the background underneath when painted.
        _Components.clear();

        addToInterface(getBackground());
        addToInterface(getLoadingMessage());
    }

    // Display view
    private void displayView() {

    }

    // Start script
    private void startScript() {
        _ScriptStep = ScriptStep.NONE;

        // START is only queued here; load runs on the first RUNNING motion tick, when motionScript
        // drains the queue.
        _ScriptActions.add(ScriptAction.START);

        _LastScriptActions.clear();
    }

    // Set script step
    private void setScriptStep(ScriptStep nextStep) {
        // Clears the action history at each step change.
        _LastScriptActions.clear();

        _ScriptStep = nextStep;
    }

    // Motion script
    private void motionScript(long nMotion) {

        // One pass per motion unit, so nMotion = 3 runs three full cycles and nMotion = 0 runs
        // none; displayView is called once after all passes.
        for (long nCounter = 0; nCounter < nMotion; nCounter++) {

            try {

                try {
                    // All mouvements are advanced before any is checked, so they share the same
                    // tick.
                    for (int nMouvment = 0, nNbMouvment = _AnimationMouvments.size(); nMouvment < nNbMouvment; nMouvment++) {
                        _AnimationMouvments.get(nMouvment).motion();
                    }
                } catch (Exception exception) {}

                try {
                    // Walking backward lets remove(index) run without shifting entries not yet
                    // visited.
                    for (int nMouvment = _AnimationMouvments.size() - 1; nMouvment >= 0; nMouvment--) {
                        UiAnimation.Mouvment objMouvment = _AnimationMouvments.get(nMouvment);
                        if (objMouvment.isInMotion() == false) {
                            _ScriptActions.add((ScriptAction)objMouvment.getId());
                            _AnimationMouvments.remove(nMouvment);
                        }
                    }
                } catch (Exception exception) {}

                // Runs queued actions last-queued first, each removed before its case runs. An
                // action appended during this loop, such as PLAY if load calls onLoaded right
                // away, lands past the current index and runs in a later pass.
                for (int nAction = _ScriptActions.size() - 1; nAction >= 0; nAction--) {
                    ScriptAction objScriptAction = _ScriptActions.get(nAction);
                    _LastScriptActions.add(objScriptAction);
                    _ScriptActions.remove(nAction);

                    switch (objScriptAction) {

                        case START:
                            // Only while the step is LOADING does onLoaded queue PLAY, so the step
                            // is set before the loading thread starts.
                            setScriptStep(ScriptStep.LOADING);
                            // Load the game factory
                            mGameFactory.load();
                            break;

                        case PLAY:
                            // Moving to LOADED means a later onLoaded no longer matches LOADING
                            // and cannot queue PLAY again.
                            setScriptStep(ScriptStep.LOADED);

                            // Settings are loaded from the factory before being read for the sound
                            // setup below.
                            mSettingsManager.load(mGameFactory);

                            // Set sound manager volume
                            mSoundManager.setVolume(mSettingsManager.getSoundVolume());
                            // Each mute flag is applied separately after the overall volume.
                            mSoundManager.muteSound(mSettingsManager.isSoundMuted());
                            mSoundManager.muteSoundEffect(mSettingsManager.isSoundEffectsMuted());
                            mSoundManager.muteMusic(mSettingsManager.isMusicMuted());

                            // Ask the host for the purchases it owns, now that the settings are loaded
                            requestInventory();

                            // If licence payed, remove advertisement bar
                            if (mSettingsManager.isLicencePayed() == true) {
                                // Runs only when the settings report the licence as paid.
                                removeAdvertismentBar();
                            }

                            // Start the main menu
                            _DlgMainMenu = new UidMainMenu(this, _Resource, mSoundManager, mSettingsManager, mGameFactory);
                            // The main menu is a child of this dialog. When it closes, childClosed
                            // queues STOP, which moves this dialog to STOPPING.
                            _DlgMainMenu.showModal();
                            break;

                        case STOP:
                            setScriptStep(ScriptStep.EXIT);
                            // The dialog is not closed here while motionScript is still running;
                            // the STOPPING branch of the next onMotion closes it.
                            _State = State.STOPPING;
                            break;

                        default:
                            break;
                    }
                }
            } catch (Exception exception) {}
        }
        // Called once after all passes, even when nMotion is zero.
        displayView();
    }

    // Show modal
    public boolean showModal() {
        try {
            // Component motion starts before the script so components are animating by the first
            // tick.
            for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++) {
                try {
                    UiComponent objComponent = _Components.get(nComponent);
                    if (objComponent != null) {
                        objComponent.startMotion();
                    }
                } catch (Exception exception) {}
            }
        } catch (Exception exception) {}

        try {
            // Start script
            startScript();
            displayView();

            // Activate the dialog
            _State = State.RUNNING;
        } catch (Exception exception) {}

        // Returns whatever the base dialog's showModal reports.
        return super.showModal();
    }

    // Close
    public void close() {
        try {
            // The main menu is closed first if it is still shown, and the reference is dropped so
            // it is not closed twice.
            if (_DlgMainMenu != null) {
                if (_DlgMainMenu.isShowned() == true) {
                    _DlgMainMenu.close();
                }
                _DlgMainMenu = null;
            }
        } catch (Exception exception) {}

        // Listener removal and resource clearing run after the base close, using the id read at
        // construction.
        super.close();

        // Clear resources
        mSettingsManager.removeListener(this);
        _Resource.clearRessource(_UnicId);
    }

    /*
     * MotionListener
     */

    // 'MotionListener.onMotion' implementation
    public void onMotion(long nMotion) {
        switch (_State) {
            // Components move before the script runs, so each tick updates the visuals before any
            // queued action.
            case RUNNING: {
                try {
                    for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++) {
                        try {
                            UiComponent objComponent = _Components.get(nComponent);
                            if (objComponent != null) {
                                objComponent.motion(nMotion);
                            }
                        } catch (Exception exception) {}
                    }
                } catch (Exception exception) {}

                motionScript(nMotion);
                break;
            }
            // Components are stopped and the state set to STOPPED before close, so later ticks and
            // paint calls do nothing.
            case STOPPING: {
                try {
                    for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++) {
                        try {
                            UiComponent objComponent = _Components.get(nComponent);
                            if (objComponent != null) {
                                objComponent.stopMotion();
                            }
                        } catch (Exception exception) {}
                    }
                } catch (Exception exception) {}
                // Close dialog
                _State = State.STOPPED;
                close();
                break;
            }
            default:
                break;
        }
    }

    // onPauseMotion method implementation
    public void onPauseMotion() {
        try {
            for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++) {
                try {
                    UiComponent objComponent = _Components.get(nComponent);
                    if (objComponent != null) {
                        // Forwards the pause to each non-null component; a failure in one is
                        // caught so the rest are still paused.
                        objComponent.pauseMotion();
                    }
                } catch (Exception exception) {}
            }
        } catch (Exception exception) {}
    }

    // onResumeMotion method implementation
    public void onResumeMotion() {
        try {
            for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++) {
                try {
                    UiComponent objComponent = _Components.get(nComponent);
                    if (objComponent != null) {
                        // Mirrors onPauseMotion by resuming each non-null component.
                        objComponent.resumeMotion();
                    }
                } catch (Exception exception) {}
            }
        } catch (Exception exception) {}
    }

    /*
     * Touch listener
     */

    // Default 'onTouchPressed' implementation
    public void onTouchPressed(int xTouch, int yTouch) {

        // Remove focus
        if (_FocusedComponent != null) {
            // Any previous focus is dropped on every press, even when the dialog is not RUNNING.
            _FocusedComponent.removeTouchFocus();
            _FocusedComponent = null;
        }

        switch (_State) {
            case RUNNING: {
                // With the list [background, message], the message receives the press first; the
                // loop stops at the first component that becomes focused.
                for (int nComponent = _Components.size() - 1; nComponent >= 0; nComponent--) {
                    UiComponent objComponent = _Components.get(nComponent);

                    objComponent.touchPressed(xTouch, yTouch);

                    // Component state changed -> store the focused components
                    if (objComponent.isFocused()) {
                        _FocusedComponent = objComponent;
                        break;
                    }
                }
                break;
            }
        }
    }

    // Default 'onTouchReleased' implementation
    public void onTouchReleased(int xTouch, int yTouch) {

        // Action done
        if (_FocusedComponent != null) {
            // The release goes only to the focused component, which keeps focus only if it still
            // reports being focused afterwards.
            _FocusedComponent.touchReleased(xTouch, yTouch);

            // Remove focus
            if (_FocusedComponent.isFocused() == false) {
                _FocusedComponent = null;
            }
        }
    }

    // Default 'onTouchDragged' implementation
    public void onTouchDragged(int xTouch, int yTouch) {

        if (_FocusedComponent != null) {
            // Drags with no focused component are ignored.
            _FocusedComponent.touchDragged(xTouch, yTouch);
        }
    }

    /*
     * DialogContainer
     */

    // mustBeRepainted for interface implementation
    public boolean mustBeRepainted() {
        // In any state but STOPPED, a single component asking for a repaint returns true at once;
        // otherwise the dialog's own flag decides.
        switch (_State) {
            case STOPPED:
                break;
            default: {
                // If any component must be repainted -> repaint
                try {
                    for (int nComponent = 0, nNbComponent = _Components.size(); nComponent < nNbComponent; nComponent++) {
                        try {
                            UiComponent objComponent = _Components.get(nComponent);
                            if (objComponent.mustBeRepainted() == true) {
                                return true;
                            }
                        } catch (Exception exception) {}
                    }
                } catch (Exception exception) {}
                break;
            }
        }

        return mMustBeRepainted;
    }

    // isHiddingBackground for interface implementation
    public boolean isHiddingBackground() {
        // Always true, as the background component covers the whole buffer.
        return true;
    }

    // Paint for interface implementation
    public void paint(AppCanvas canvas) {
        // Cleared even when STOPPED, so a stopped dialog stops asking for repaints.
        mMustBeRepainted = false;

        switch (_State) {
            case STOPPED:
                break;
            default: {
                // Paint components
                try {
                    // Size is read on each pass, so the loop follows the list as it is during
                    // painting.
                    for (int nComponent = 0; nComponent < _Components.size(); nComponent++) {
                        try {
                            _Components.get(nComponent).paint(canvas);
                        } catch (Exception exception) {}
                    }
                } catch (Exception exception) {}
            }
            break;
        }
    }

    // childClosed for interface implementation
    public void childClosed(AppFramework.Component child) {
        // Only the main menu closing queues STOP; the reference is cleared so close does not try
        // to close it again.
        if (child == _DlgMainMenu) {
            _DlgMainMenu = null;
            _ScriptActions.add(ScriptAction.STOP);
        }
    }

    /*
     * UiListenerState
     */

    // StateChanged method for 'UiListenerState' interface implementation
    public void stateChanged(UiComponent component) {

    }

    /*
     * UiListenerAction
     */

    // ActionPerformed method for UiListenerAction implementation
    public void actionPerformed(UiComponent sender) {

    }

    /*
     * AppSettingManager.Listener
     */

    // SoundChanged method
    public void soundChanged(AppSettingManager sender) {}

    // FileChanged method
    public void fileChanged(AppSettingManager sender) {}

    /*
     * AppGameFactory.Listener
     */

    // onLoaded method implementation
    public void onLoaded(AppGameFactory sender) {

        // Events from other factories are ignored, and PLAY is queued only while the step is
        // LOADING, so a repeated onLoaded after PLAY does nothing.
        if (sender == mGameFactory) {
            if (_ScriptStep == ScriptStep.LOADING) {
                _ScriptActions.add(ScriptAction.PLAY);
            }
        }
    }
}
