/*
 * Runs one game party as a modal dialog: it hosts the game scene and a joystick, then plays a
 * queued script of animated overlays before, during and after play. On each motion tick, onMotion
 * advances the child components and motionScript drains a queue of ScriptAction events. A finished
 * animation posts its id as the next action, and the scene posts the start of the continue, winner
 * and game-over sequences through onScriptSctepChanged. The current ScriptStep and the pause flag
 * decide, in copyDataToView and displayView, which buttons blink and accept input; party buttons
 * only enqueue actions, which the script consumes on its next pass. setGameLevel must come before
 * showModal. Once the script or a pause choice sets STOPPING, the next tick stops all motion and
 * music and closes the dialog, after which getGameState reports how the party ended.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Implements several listener roles so that one object receives its own button actions, settings
 * changes, frame ticks, touches, keys and scene step changes. _Components is both its child list
 * and its drawing order.
 */
public class UidGameParty extends UiDialog implements UiListenerAction, AppSettingManager.Listener,
											          AppFramework.MotionListener, AppFramework.TouchListener, AppFramework.KeyListener, MotionListener
{
	/**
	 * Outcome reported by getGameState once the party has ended; NONE covers every step before
	 * that, including all of normal play.
	 */
	public static enum GameState
		{
		NONE,
		WIN,
		GAME_OVER,
		ABORT
		}

////////////////////////////////////////////////////////////////////////////////////////
// Components
//
	private AppResource          _Resource      		= null;
	/**
	 * Key passed with every bitmap request made by the lazy getters; close releases everything
	 * loaded under it.
	 */
	private long                 _UnicId                = 0;
	private AppSettingManager    _Settings      		= null;
	private AppGameFactory       _GameFactory           = null;
	private AppSoundManager      _SoundManager  		= null;

	/**
	 * Child components in paint order: the first entry is drawn first and the last one ends up on
	 * top. This is also why touches are tested from the end of the list.
	 */
	private ArrayList<UiComponent> _Components          = new ArrayList<UiComponent>();
	/**
	 * Component holding the current touch. onTouchPressed sets it, and it is dropped on the next
	 * press or when it loses focus on release; drag and release events go only to it.
	 */
	private UiComponent            _FocusedComponent    = null;

	/**
	 * Built by initInterface and added first to _Components, so it is drawn under every overlay.
	 * While paused, onMotion skips its motion.
	 */
	private UicScene                   _Scene                 = null;
	private UicJoystick                mButtonJoystick        = null;
	private UicButtonBouncyWithText    _ButtonYesForPause   = null;
	private UicButtonBouncyWithText    _ButtonOkForPause   = null;
	private UicButtonBouncyWithText    _ButtonYesForParty   = null;
	private UicButtonBouncy     	   _ButtonNext            = null;
	private UicButtonBouncyWithText    _ButtonNoForPause    = null;
	private UicButtonBouncyWithText    _ButtonNoForParty    = null;
	private UicStaticText              _MessageContinueForPause = null;
	private UicStaticText              _MessageContinueForParty = null;
	private UicStaticText              _MessageReady          = null;
	private UicStaticText              _MessagePlay           = null;
	private UicStaticText              _MessageGameOver       = null;
	private UicStaticText              _MessageWinner         = null;
	/**
	 * Translucent white full-screen layer added under the pause overlays, so the frozen scene
	 * stays visible but washed out.
	 */
	private UicBackgroundColor		   _BackgroundShadow1     = null;
	private UicBackgroundColor		   _BackgroundShadow2     = null;

    private UicZoomedImage             mImageSlidingFinger = null;
    private UicStaticText              mMessageSlidingFinger = null;

////////////////////////////////////////////////////////////////////////////////////////
// Variables
//
	private State              _State                   = State.STOPPED;
	/**
	 * Set while a pause overlay is shown. It freezes the scene and the script in onMotion, and it
	 * hands blinking and enabling to the pause buttons whatever the script step is.
	 */
	private boolean            _OnPause               = false;
	/**
	 * Cached repaint request. It is set when a child is removed or reports that it needs
	 * repainting, and it is cleared at the start of paint.
	 */
	private boolean            _MustBeRepainted       = false;

	/**
	 * Level to play; showModal returns false without showing anything while this is null.
	 */
	private AppSettingManager.GameLevelSettings         _GameLevelSettings     	= null;

	/**
	 * Phase of the party. It decides which buttons blink and are enabled, which party button
	 * presses are accepted, and what getGameState returns.
	 */
	private enum ScriptStep
		{
		UNDEFINED,
		GAME_PARTY_READY,
		GAME_PARTY_PURCHASE,
		GAME_PARTY_CONTINUE,
		GAME_PARTY_CONTINUE_ENDED_BY_YES,
		GAME_PARTY_CONTINUE_ENDED_BY_NO,
		GAME_PARTY_WINNER,
		GAME_PARTY_WINNER_ENDED,
		GAME_PARTY_GAME_OVER,
        GAME_PARTY_GAME_OVER_ENDED,
		GAME_PARTY_ENDED_BY_WINNING,
		GAME_PARTY_ENDED_BY_GAME_OVER,
		GAME_PARTY_ENDED_BY_ABORT
		}

	/**
	 * Events of the script queue. motionScript handles each one, and the same values are used as
	 * animation ids, so a finished animation posts the action stored in it.
	 */
	private enum ScriptAction
		{
		NONE,
		BUTTON_YES_PRESSED,
		BUTTON_NO_PRESSED,

		SCRIPT_ACTION_UNDEFINED,

		SCRIPT_ACTION_START,
		SCRIPT_ACTION_DISPLAY_MESSAGE_READY,
		SCRIPT_ACTION_WAIT_MESSAGE_READY,
		SCRIPT_ACTION_DISPLAY_MESSAGE_PLAY,
		SCRIPT_ACTION_HIDE_MESSAGE_READY,
		SCRIPT_ACTION_REMOVED_MESSAGE_READY,
		SCRIPT_ACTION_WAIT_MESSAGE_PLAY,
		SCRIPT_ACTION_HIDE_MESSAGE_PLAY,
		SCRIPT_ACTION_REMOVED_MESSAGE_PLAY,

		SCRIPT_ACTION_CONTINUE_START,
		SCRIPT_ACTION_CONTINUE_SHOW_MESSAGE,
		SCRIPT_ACTION_CONTINUE_SHOW_BUTTON_YES,
		SCRIPT_ACTION_CONTINUE_SHOW_BUTTON_NO,
		SCRIPT_ACTION_CONTINUE_MESSAGE_SHOWN,
		SCRIPT_ACTION_CONTINUE_BUTTON_YES_SHOWN,
		SCRIPT_ACTION_CONTINUE_BUTTON_NO_SHOWN,
		SCRIPT_ACTION_CONTINUE_SHOWN,
		SCRIPT_ACTION_CONTINUE_BUTTON_YES_PRESSED,
		SCRIPT_ACTION_CONTINUE_BUTTON_NO_PRESSED,
		SCRIPT_ACTION_CONTINUE_HIDE,
		SCRIPT_ACTION_CONTINUE_HIDE_MESSAGE,
		SCRIPT_ACTION_CONTINUE_HIDE_BUTTON_YES,
		SCRIPT_ACTION_CONTINUE_HIDE_BUTTON_NO,
		SCRIPT_ACTION_CONTINUE_MESSAGE_HIDDEN,
		SCRIPT_ACTION_CONTINUE_BUTTON_YES_HIDDEN,
		SCRIPT_ACTION_CONTINUE_BUTTON_NO_HIDDEN,
		SCRIPT_ACTION_CONTINUE_REMOVED,
		SCRIPT_ACTION_CONTINUE_ENDED,

		SCRIPT_ACTION_WINNER_START,
		SCRIPT_ACTION_WINNER_SHOW_MESSAGE,
		SCRIPT_ACTION_WINNER_SHOW_BUTTON_NEXT,
		SCRIPT_ACTION_WINNER_MESSAGE_SHOWN,
		SCRIPT_ACTION_WINNER_BUTTON_NEXT_SHOWN,
		SCRIPT_ACTION_WINNER_SHOWN,
		SCRIPT_ACTION_WINNER_BUTTON_NEXT_PRESSED,
		SCRIPT_ACTION_WINNER_HIDE,
		SCRIPT_ACTION_WINNER_HIDE_MESSAGE,
		SCRIPT_ACTION_WINNER_HIDE_BUTTON_NEXT,
		SCRIPT_ACTION_WINNER_MESSAGE_HIDDEN,
		SCRIPT_ACTION_WINNER_BUTTON_NEXT_HIDDEN,
		SCRIPT_ACTION_WINNER_REMOVED,

		SCRIPT_ACTION_GAME_OVER_START,
		SCRIPT_ACTION_GAME_OVER_SHOW_MESSAGE,
		SCRIPT_ACTION_GAME_OVER_SHOW_BUTTON_NEXT,
		SCRIPT_ACTION_GAME_OVER_MESSAGE_SHOWN,
		SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_SHOWN,
		SCRIPT_ACTION_GAME_OVER_SHOWN,
		SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_PRESSED,
		SCRIPT_ACTION_GAME_OVER_HIDE,
		SCRIPT_ACTION_GAME_OVER_HIDE_MESSAGE,
		SCRIPT_ACTION_GAME_OVER_HIDE_BUTTON_NEXT,
		SCRIPT_ACTION_GAME_OVER_MESSAGE_HIDDEN,
		SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_HIDDEN,
		SCRIPT_ACTION_GAME_OVER_REMOVED,

        SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_UP,
        SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_LEFT,
        SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_RIGHT,
        SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_FIRE
		}

	/**
	 * Changed only through setScriptStep or startScript, so the action history is cleared with
	 * each change of phase.
	 */
	private ScriptStep                                          _ScriptStep               = ScriptStep.UNDEFINED;
	/**
	 * Pending actions. Handlers append new ones and the loop takes them from the end, so actions
	 * queued together run in reverse order of queuing on the next pass.
	 */
	private ArrayList<ScriptAction>                             _ScriptActions            = new ArrayList<UidGameParty.ScriptAction>();
	/**
	 * Every action handled since the last step change. The join cases check it to know when all
	 * parallel animations of a sequence have arrived.
	 */
	private ArrayList<ScriptAction>                             _LastScriptActions        = new ArrayList<UidGameParty.ScriptAction>();
	/**
	 * Running animations, advanced once per pass. When one stops, its id is queued as a
	 * ScriptAction and it is dropped from this list.
	 */
	private ArrayList<UiAnimation.Mouvment>                     _AnimationMouvments       = new ArrayList<UiAnimation.Mouvment>();

	/**
	 * Child message box that childClosed compares against, so it can clear the reference and
	 * refresh the buttons when that child closes.
	 */
	private UidMessageBox        _DlgMessageBox         = null;

////////////////////////////////////////////////////////////////////////////////////////
// Constants
//
    private static final int NB_HORIZONTAL_PANEL = 7;

	private static final int PANEL_WIDTH  = 200;
	private static final int PANEL_HEIGHT = 200;

	private static final int CENTER_X_PANEL_BUY_5_LIVES  = 140;
	private static final int CENTER_Y_PANEL_BUY_5_LIVES  = 110;
	private static final int CENTER_X_PANEL_BUY_10_LIVES = 380;
	private static final int CENTER_Y_PANEL_BUY_10_LIVES = 110;
	private static final int CENTER_X_PANEL_BUY_20_LIVES = 620;
	private static final int CENTER_Y_PANEL_BUY_20_LIVES = 110;

	private static final int CENTER_X_PANEL_BUY_UNLIMITED_LIVES = 1580;
	private static final int CENTER_Y_PANEL_BUY_UNLIMITED_LIVES = 110;

	private static final int CENTER_X_PANEL_BUY_2_LIFE_LEVELS = 1340;
	private static final int CENTER_Y_PANEL_BUY_2_LIFE_LEVELS = 110;

	private static final int CENTER_X_PANEL_BUY_2_STARS = 860;
	private static final int CENTER_Y_PANEL_BUY_2_STARS = 110;

	private static final int CENTER_X_PANEL_BUY_5_STARS = 1100;
	private static final int CENTER_Y_PANEL_BUY_5_STARS = 110;

	private static final int SCROLLPANE_HEIGHT = 220;

	private static final int OFFSET_Y_TEXT_ON_PANEL   = -50;
	private static final int OFFSET_Y_BOUTON_ON_PANEL =  50;

	private static final int MARGIN_HORIZONTAL_SIZE = 40;

	private static final double FRAME_CENTER_X = AppConstants.BUFFER_WIDTH  / 2.0;
	private static final double FRAME_CENTER_Y = AppConstants.BUFFER_HEIGHT / 2.0;

	/**
	 * Pixels per frame that would cross twice the buffer width in one second, so a full-width
	 * message leaves in about half a second. For example, an 800 px buffer at 40 frames per second
	 * gives 40 px per frame.
	 */
	private static final double MESSAGE_HORIZONTAL_SPEED_HIGH        = (double)AppConstants.BUFFER_WIDTH *2 / (double) AppConstants.MOTION_NB_FRAME_PER_SECOND;
	/**
	 * Same rule for vertical slides: a 480 px height at 40 frames per second gives 24 px per
	 * frame, so crossing the full height takes 20 frames.
	 */
	private static final double MESSAGE_VERTICAL_SPEED_HIGH          = (double)AppConstants.BUFFER_HEIGHT*2 / (double) AppConstants.MOTION_NB_FRAME_PER_SECOND;
	/**
	 * Waiting times are counted in motion frames: two seconds for READY, one second for PLAY, and
	 * one second after the continue prompt has left.
	 */
	private static final long   MESSAGE_READY__WAINTING_TIME         = AppConstants.MOTION_NB_FRAME_PER_SECOND * 2;
	private static final long   MESSAGE_PLAY__WAINTING_TIME          = AppConstants.MOTION_NB_FRAME_PER_SECOND;
	private static final long   CONTINUE_ENDED__WAINTING_TIME        = AppConstants.MOTION_NB_FRAME_PER_SECOND;

    /**
     * The tutorial finger moves one eighth of the buffer height. At a 480 px height that is 60 px:
     * it starts at y 180 (CENTER_Y_TOP 120 plus 60) and swipes up to 120.
     */
    private static final int SLIDING_FINGER_DISTANCE = AppConstants.BUFFER_HEIGHT/8;
    /**
     * Per-frame step chosen so the finger covers SLIDING_FINGER_DISTANCE in about one second of
     * frames.
     */
    private static final double SLIDING_FINGER_SPEED = SLIDING_FINGER_DISTANCE / AppConstants.MOTION_NB_FRAME_PER_SECOND;
    private static final int SLIDING_FINGER_CENTER_X = AppConstants.BUFFER_WIDTH/2;
    /**
     * The left and right targets sit one distance either side of the screen centre; an 800 by 480
     * buffer gives 340 and 460 around 400.
     */
    private static final int SLIDING_FINGER_CENTER_X_LEFT = (SLIDING_FINGER_CENTER_X - SLIDING_FINGER_DISTANCE);
    private static final int SLIDING_FINGER_CENTER_X_RIGHT = (SLIDING_FINGER_CENTER_X + SLIDING_FINGER_DISTANCE);
    private static final int SLIDING_FINGER_CENTER_Y_TOP = AppConstants.BUFFER_HEIGHT/4;
    private static final int SLIDING_FINGER_CENTER_Y = (SLIDING_FINGER_CENTER_Y_TOP + SLIDING_FINGER_DISTANCE);
    /**
     * The hint text is centred at the same height as the upper end of the swipe, a quarter of the
     * buffer height.
     */
    private static final int SLIDING_FINGER_TEXT_CENTER_Y = AppConstants.BUFFER_HEIGHT/4;
    private static final int SLIDING_FINGER_TEXT_FONT_SIZE = (AppConstants.BUFFER_HEIGHT/6);
    /**
     * The hint text is filled with a vertical black gradient that is more opaque in the middle
     * band than at the edges, so the scene still shows through it.
     */
    private static final int SLIDING_FINGER_TEXT_COLOR_OUTSIDE = Color.argb(32, 0, 0, 0);
    private static final int SLIDING_FINGER_TEXT_COLOR_INSIDE = Color.argb(100, 0, 0, 0);
    /**
     * The finger is drawn at a quarter of the buffer height, and the tap gesture shrinks it to an
     * eighth. At a 480 px height that is 120 px down to 60 px.
     */
    private static final int SLIDING_FINGER_WIDTH = AppConstants.BUFFER_HEIGHT/4;
    private static final int SLIDING_FINGER_HEIGHT = AppConstants.BUFFER_HEIGHT/4;
    private static final int SLIDING_FINGER_WIDTH_DOWN = AppConstants.BUFFER_HEIGHT/8;
    private static final int SLIDING_FINGER_HEIGHT_DOWN = AppConstants.BUFFER_HEIGHT/8;

////////////////////////////////////////////////////////////////////////////////////////
// Script management
//
    private void motionScript(long counter)
		{
		// The script is managed independantly for each frame.
		// For each frame we check and execute the script many time, this will ensure to display information faster
		for (long nCounter=0; nCounter<counter; nCounter++)
			{
			// Each pass of this loop covers one elapsed frame in counter. It advances the
			// animations, turns finished ones into actions and handles the queued actions. An
			// exception abandons only the rest of that pass, and the next pass starts afresh.
			try
				{
				// First, manage current animation
				try
					{
					int nNbMouvment = _AnimationMouvments.size();
					for (int nMouvment=0; nMouvment<nNbMouvment; nMouvment++)
						_AnimationMouvments.get(nMouvment).motion();
					}
				catch (Exception e)
					{
					}

				// Then remove out dated animation
				try
					{
					// Scanning from the end means removal by index leaves the entries not yet
					// visited in place. Several animations that end in the same pass queue their
					// ids in reverse list order.
					for (int nMouvment=_AnimationMouvments.size()-1; nMouvment>=0; nMouvment--)
						{
						UiAnimation.Mouvment mouvment = _AnimationMouvments.get(nMouvment);
						if (mouvment.isInMotion() == false)
							{
							// The animation id is the action to fire on completion. The cast holds
							// for every animation built in this method, since each one is given a
							// ScriptAction.
							_ScriptActions.add((ScriptAction) mouvment.getId());
							_AnimationMouvments.remove(nMouvment);
							}
						}
					}
				catch (Exception e)
					{
					}

				// Now manage script
				for (int nAction=_ScriptActions.size()-1; nAction>=0; nAction--)
					{
					// Actions queued by a handler land beyond the current index, so they wait for
					// the next pass. With a counter of 3, START queues DISPLAY_MESSAGE_READY on
					// pass one, and that action runs on pass two of the same tick.
					ScriptAction objScriptAction = _ScriptActions.get(nAction);
					// Recording the action before the switch lets a join case see its own arrival
					// in the history.
					_LastScriptActions.add(objScriptAction);
					_ScriptActions.remove(nAction);
					switch (objScriptAction)
						{
						case SCRIPT_ACTION_START:
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_DISPLAY_MESSAGE_READY);
							break;

						case SCRIPT_ACTION_DISPLAY_MESSAGE_READY:
							{
							getMessageReady();
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_MessageReady, ScriptAction.SCRIPT_ACTION_WAIT_MESSAGE_READY);
							// READY starts centred half its height above the top edge, just out of
							// view, and slides down to the middle of the buffer; its arrival
							// queues the two-second wait.
							mouvment.start(AppConstants.BUFFER_WIDTH/2, -(_MessageReady.getHeight()/2), AppConstants.BUFFER_HEIGHT/2, MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_MessageReady.startMotion();
							addToInterface(_MessageReady);
							}
							break;

						case SCRIPT_ACTION_WAIT_MESSAGE_READY:
							{
							// Waits MESSAGE_READY__WAINTING_TIME frames, after which PLAY drops
							// in.
							UiAnimation.Waiting mouvment = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_DISPLAY_MESSAGE_PLAY);
							mouvment.start(MESSAGE_READY__WAINTING_TIME);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_DISPLAY_MESSAGE_PLAY:
							{
							getMessagePlay();
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_MessagePlay, ScriptAction.SCRIPT_ACTION_WAIT_MESSAGE_PLAY);
							// PLAY follows the same path as READY, so it ends up overlapping
							// READY, which is still sitting in the middle. The collision animation
							// below then sends READY away.
							mouvment.start(AppConstants.BUFFER_WIDTH/2, -(_MessagePlay.getHeight()/2), AppConstants.BUFFER_HEIGHT/2, MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_MessagePlay.startMotion();
							addToInterface(_MessagePlay);
							// Hide the ready message once the play message collides with it
							UiAnimation.Collision mouvmentCollision = new UiAnimation.Collision(_MessageReady, _MessagePlay, ScriptAction.SCRIPT_ACTION_HIDE_MESSAGE_READY);
							mouvmentCollision.start();
							_AnimationMouvments.add(mouvmentCollision);
							// Enable player buttons
                            mButtonJoystick.setEnabled(true);
							}
							break;

						case SCRIPT_ACTION_HIDE_MESSAGE_READY:
							{
					  	    UiAnimation.VerticalMoving movingAnimation    = new UiAnimation.VerticalMoving(_MessageReady, ScriptAction.SCRIPT_ACTION_REMOVED_MESSAGE_READY);
							// READY keeps its x and falls from its current centre to half its
							// height plus 20 px below the bottom edge, fully out of view. A 120 px
							// message on a 480 px buffer gets a target of 560.
							movingAnimation.start(_MessageReady.getCenterX(), _MessageReady.getCenterY(), AppConstants.BUFFER_HEIGHT + (_MessageReady.getHeight()/2) + 20, MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(movingAnimation);
							}
							break;

						case SCRIPT_ACTION_REMOVED_MESSAGE_READY:
							removeFromInterface(_MessageReady);
							break;

						case SCRIPT_ACTION_WAIT_MESSAGE_PLAY:
							{
							// The party counts as ready as soon as PLAY lands. This clears the
							// action history and lets displayView enable the joystick.
							setScriptStep(ScriptStep.GAME_PARTY_READY);
							// Add and animation which will call himself to hide the message
							UiAnimation.Waiting waitingAnimation   = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_HIDE_MESSAGE_PLAY);
							waitingAnimation.start(MESSAGE_PLAY__WAINTING_TIME);
							_AnimationMouvments.add(waitingAnimation);
							}
							break;

						case SCRIPT_ACTION_HIDE_MESSAGE_PLAY:
							{
							UiAnimation.HorizontalMoving movingAnimation = new UiAnimation.HorizontalMoving(_MessagePlay, ScriptAction.SCRIPT_ACTION_REMOVED_MESSAGE_PLAY);
							// PLAY is as wide as the buffer, so a target centre of width plus half
							// its width puts its left edge exactly on the right border. An 800 px
							// buffer gives a target of 1200.
							movingAnimation.start(_MessagePlay.getCenterX(), AppConstants.BUFFER_WIDTH +(_MessagePlay.getWidth()/2), _MessagePlay.getCenterY(), MESSAGE_HORIZONTAL_SPEED_HIGH);
							_AnimationMouvments.add(movingAnimation);
							}
							break;
						case SCRIPT_ACTION_REMOVED_MESSAGE_PLAY:
							removeFromInterface(_MessagePlay);

                            try
                                {
                                // Display explanations (only on the first execution of a party)
                                if (!_Settings.isJoystickExplained())
                                    {
                                    // The flag is set and saved before the tutorial starts, so the
                                    // tutorial appears only once even if the party is left during
                                    // it. Any failure in this block only skips the tutorial.
                                    _Settings.setJoystickExplained(true);
                                    _Settings.save();

                                    getImageSlidingFinger();
                                    UiAnimation.VerticalMoving    mouvment       = new UiAnimation.VerticalMoving(mImageSlidingFinger, ScriptAction.SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_UP);
                                    // The finger swipes up from SLIDING_FINGER_CENTER_Y to
                                    // SLIDING_FINGER_CENTER_Y_TOP. The end of this motion posts
                                    // SLIDE_UP, which starts the next gesture.
                                    mouvment.start(SLIDING_FINGER_CENTER_X, SLIDING_FINGER_CENTER_Y, SLIDING_FINGER_CENTER_Y_TOP, SLIDING_FINGER_SPEED, 4);
                                    _AnimationMouvments.add(mouvment);
                                    mImageSlidingFinger.startMotion();
                                    getMessageSlidingFinger();
                                    mMessageSlidingFinger.setText(_Resource.getContext().getString(R.string.joystick_explenation_jump));
                                    addToInterface(mMessageSlidingFinger);
                                    addToInterface(mImageSlidingFinger);
                                    }
                                }
                            catch (Exception e)
                                {
                                }
							break;

						// The three show actions run on the next pass in reverse order of queuing:
						// the NO button, then the YES button, then the message.
						case SCRIPT_ACTION_CONTINUE_START:
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_SHOW_MESSAGE);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_SHOW_BUTTON_YES);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_SHOW_BUTTON_NO);
							break;

						case SCRIPT_ACTION_CONTINUE_SHOW_MESSAGE:
							{
							getMessageContinueForParty();
							UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_MessageContinueForParty, ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_SHOWN);
							// The prompt stops at a third of the height, which leaves the area
							// near two thirds for the buttons.
							mouvment.start(AppConstants.BUFFER_WIDTH/2, -(_MessageContinueForParty.getHeight()/2), AppConstants.BUFFER_HEIGHT/3,  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_MessageContinueForParty.startMotion();
							addToInterface(_MessageContinueForParty);
							}
							break;

						case SCRIPT_ACTION_CONTINUE_SHOW_BUTTON_YES:
							{
							getButtonYesForParty();
							UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_ButtonYesForParty, ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_SHOWN);
							// The buttons rise from just below the bottom edge to two thirds of
							// the height, YES at a third of the width and NO at two thirds.
							mouvment.start(AppConstants.BUFFER_WIDTH/3, AppConstants.BUFFER_HEIGHT+(_ButtonYesForParty.getHeight()/2), (AppConstants.BUFFER_HEIGHT*2/3),  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_ButtonYesForParty.startMotion();
							addToInterface(_ButtonYesForParty);
							}
							break;

						case SCRIPT_ACTION_CONTINUE_SHOW_BUTTON_NO:
							{
							getButtonNoForParty();
							UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_ButtonNoForParty, ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_SHOWN);
							mouvment.start(AppConstants.BUFFER_WIDTH*2/3, AppConstants.BUFFER_HEIGHT+(_ButtonNoForParty.getHeight()/2), (AppConstants.BUFFER_HEIGHT*2/3),  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_ButtonNoForParty.startMotion();
							addToInterface(_ButtonNoForParty);
							}
							break;

						case SCRIPT_ACTION_CONTINUE_MESSAGE_SHOWN:
							// Join: only the last of the three arrivals to be handled finds all
							// three in the history, so CONTINUE_SHOWN is queued once. The two
							// cases below repeat the same test.
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_SHOWN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_SHOWN);
							break;

						case SCRIPT_ACTION_CONTINUE_BUTTON_YES_SHOWN:
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_SHOWN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_SHOWN);
							break;

						case SCRIPT_ACTION_CONTINUE_BUTTON_NO_SHOWN:
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_SHOWN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_SHOWN);
							break;

						case SCRIPT_ACTION_CONTINUE_SHOWN:
							// Entering GAME_PARTY_CONTINUE makes the party YES and NO buttons
							// blink and become enabled, and lets their presses through.
							setScriptStep(ScriptStep.GAME_PARTY_CONTINUE);
							break;

						case SCRIPT_ACTION_CONTINUE_BUTTON_YES_PRESSED:
							// The choice is kept in the step until the prompt has left the screen;
							// CONTINUE_ENDED reads it there.
							setScriptStep(ScriptStep.GAME_PARTY_CONTINUE_ENDED_BY_YES);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_HIDE);
							break;

						case SCRIPT_ACTION_CONTINUE_BUTTON_NO_PRESSED:
							setScriptStep(ScriptStep.GAME_PARTY_CONTINUE_ENDED_BY_NO);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_HIDE);
							break;

						case SCRIPT_ACTION_CONTINUE_HIDE:
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_HIDE_MESSAGE);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_HIDE_BUTTON_YES);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_HIDE_BUTTON_NO);
							break;

						case SCRIPT_ACTION_CONTINUE_HIDE_MESSAGE:
							{
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_MessageContinueForParty, ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_HIDDEN);
							// The hide paths reverse the show paths but end 20 px further out. A
							// 120 px message ends centred at -80, which puts its bottom edge at
							// -20.
							mouvment.start(AppConstants.BUFFER_WIDTH/2, (AppConstants.BUFFER_HEIGHT/3), -(_MessageContinueForParty.getHeight()/2) - 20,  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_CONTINUE_HIDE_BUTTON_YES:
							{
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_ButtonYesForParty, ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_HIDDEN);
							mouvment.start(AppConstants.BUFFER_WIDTH/3, (AppConstants.BUFFER_HEIGHT*2/3), AppConstants.BUFFER_HEIGHT+(_ButtonYesForParty.getHeight()/2), MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_CONTINUE_HIDE_BUTTON_NO:
							{
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_ButtonNoForParty, ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_HIDDEN);
							mouvment.start(AppConstants.BUFFER_WIDTH*2/3, (AppConstants.BUFFER_HEIGHT*2/3), AppConstants.BUFFER_HEIGHT+(_ButtonNoForParty.getHeight()/2), MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_CONTINUE_MESSAGE_HIDDEN:
							// Same join as for the arrivals: only the last hidden part to be
							// handled queues CONTINUE_REMOVED.
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_HIDDEN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_REMOVED);
							break;

						case SCRIPT_ACTION_CONTINUE_BUTTON_YES_HIDDEN:
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_HIDDEN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_REMOVED);
							break;

						case SCRIPT_ACTION_CONTINUE_BUTTON_NO_HIDDEN:
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_MESSAGE_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_HIDDEN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_REMOVED);
							break;

						case SCRIPT_ACTION_CONTINUE_REMOVED:
							{
							// Then wait some frames before transfering event to game's scene
							UiAnimation.Waiting waitingAnimation = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_CONTINUE_ENDED);
							waitingAnimation.start(CONTINUE_ENDED__WAINTING_TIME);
							_AnimationMouvments.add(waitingAnimation);
							}
							break;

						case SCRIPT_ACTION_CONTINUE_ENDED:
							// The prompt components are removed only after the wait. Then the step
							// recorded at the press chooses between a restart and leaving.
							removeFromInterface(_MessageContinueForParty);
							removeFromInterface(_ButtonYesForParty);
							removeFromInterface(_ButtonNoForParty);
							switch (_ScriptStep)
								{
								case GAME_PARTY_CONTINUE_ENDED_BY_YES:
									// Start a new game
									_Scene.restartGame();
									// Setting READY after the restart clears the history, so the
									// joins of a later prompt start empty, and it lets displayView
									// enable the joystick again.
									setScriptStep(ScriptStep.GAME_PARTY_READY);
									break;

								case GAME_PARTY_CONTINUE_ENDED_BY_NO:
									setScriptStep(ScriptStep.GAME_PARTY_ENDED_BY_ABORT);
									// STOPPING is acted on by the next onMotion tick, which closes
									// the dialog; getGameState then reports ABORT.
									_State = State.STOPPING;
									break;

								default:
									break;
								}
							break;

						case SCRIPT_ACTION_WINNER_START:
							// The scene's WINNER step starts this sequence: the message and the
							// NEXT button slide in together.
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_SHOW_MESSAGE);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_SHOW_BUTTON_NEXT);
							break;

						case SCRIPT_ACTION_WINNER_SHOW_MESSAGE:
							{
							// getMessageWinner builds the component on first use, so
							// _MessageWinner is set before the next line reads its height.
							UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(getMessageWinner(), ScriptAction.SCRIPT_ACTION_WINNER_MESSAGE_SHOWN);
							mouvment.start(AppConstants.BUFFER_WIDTH/2, -(_MessageWinner.getHeight()/2), AppConstants.BUFFER_HEIGHT/3, MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_MessageWinner.startMotion();
							addToInterface(_MessageWinner);
							}
							break;

						case SCRIPT_ACTION_WINNER_SHOW_BUTTON_NEXT:
							{
							UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(getButtonNext(), ScriptAction.SCRIPT_ACTION_WINNER_BUTTON_NEXT_SHOWN);
							// The NEXT button is shared by the winner and game-over sequences. It
							// rises from below the bottom edge to two thirds of the height at the
							// horizontal centre.
							mouvment.start(AppConstants.BUFFER_WIDTH/2, AppConstants.BUFFER_HEIGHT+(_ButtonNext.getHeight()/2), (AppConstants.BUFFER_HEIGHT*2/3),  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_ButtonNext.startMotion();
							addToInterface(_ButtonNext);
							}
							break;

						case SCRIPT_ACTION_WINNER_MESSAGE_SHOWN:
						case SCRIPT_ACTION_WINNER_BUTTON_NEXT_SHOWN:
							// Both arrivals share this case; only the second one to be handled
							// queues WINNER_SHOWN.
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_WINNER_MESSAGE_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_WINNER_BUTTON_NEXT_SHOWN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_SHOWN);
							break;

						case SCRIPT_ACTION_WINNER_SHOWN:
							// GAME_PARTY_WINNER makes NEXT blink and become enabled, and
							// actionOnButtonNext maps its press to WINNER_BUTTON_NEXT_PRESSED.
							setScriptStep(ScriptStep.GAME_PARTY_WINNER);
							break;

						case SCRIPT_ACTION_WINNER_BUTTON_NEXT_PRESSED:
							// Moving off GAME_PARTY_WINNER at once means a second NEXT press
							// during the hide animation is ignored.
							setScriptStep(ScriptStep.GAME_PARTY_WINNER_ENDED);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_HIDE);
							break;

						case SCRIPT_ACTION_WINNER_HIDE:
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_HIDE_MESSAGE);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_HIDE_BUTTON_NEXT);
							break;

						case SCRIPT_ACTION_WINNER_HIDE_MESSAGE:
							{
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_MessageWinner, ScriptAction.SCRIPT_ACTION_WINNER_MESSAGE_HIDDEN);
							mouvment.start(AppConstants.BUFFER_WIDTH/2, (AppConstants.BUFFER_HEIGHT/3), -(_MessageWinner.getHeight()/2) - 20,  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_WINNER_HIDE_BUTTON_NEXT:
							{
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_ButtonNext, ScriptAction.SCRIPT_ACTION_WINNER_BUTTON_NEXT_HIDDEN);
							mouvment.start(AppConstants.BUFFER_WIDTH/2, (AppConstants.BUFFER_HEIGHT*2/3), AppConstants.BUFFER_HEIGHT+(_ButtonNext.getHeight()/2), MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_WINNER_MESSAGE_HIDDEN:
						case SCRIPT_ACTION_WINNER_BUTTON_NEXT_HIDDEN:
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_WINNER_MESSAGE_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_WINNER_BUTTON_NEXT_HIDDEN)) )
								{
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_REMOVED);
								}
							break;

						case SCRIPT_ACTION_WINNER_REMOVED:
							// The final step is set before STOPPING, so getGameState reports WIN
							// once the dialog has closed.
							setScriptStep(ScriptStep.GAME_PARTY_ENDED_BY_WINNING);
							removeFromInterface(_MessageWinner);
							removeFromInterface(_ButtonNext);
							_State = State.STOPPING;
							break;

						case SCRIPT_ACTION_GAME_OVER_START:
							// Mirrors the winner sequence with its own message; its last step
							// makes getGameState report GAME_OVER.
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_SHOW_MESSAGE);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_SHOW_BUTTON_NEXT);
							break;

						case SCRIPT_ACTION_GAME_OVER_SHOW_MESSAGE:
							{
							UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(getMessageGameOver(), ScriptAction.SCRIPT_ACTION_GAME_OVER_MESSAGE_SHOWN);
							mouvment.start(AppConstants.BUFFER_WIDTH/2, -(_MessageGameOver.getHeight()/2), AppConstants.BUFFER_HEIGHT/3, MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_MessageGameOver.startMotion();
							addToInterface(_MessageGameOver);
							}
							break;

						case SCRIPT_ACTION_GAME_OVER_SHOW_BUTTON_NEXT:
							{
							UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(getButtonNext(), ScriptAction.SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_SHOWN);
							mouvment.start(AppConstants.BUFFER_WIDTH/2, AppConstants.BUFFER_HEIGHT+(_ButtonNext.getHeight()/2), (AppConstants.BUFFER_HEIGHT*2/3),  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_ButtonNext.startMotion();
							addToInterface(_ButtonNext);
							}
							break;

						case SCRIPT_ACTION_GAME_OVER_MESSAGE_SHOWN:
						case SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_SHOWN:
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_GAME_OVER_MESSAGE_SHOWN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_SHOWN)) )
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_SHOWN);
							break;

						case SCRIPT_ACTION_GAME_OVER_SHOWN:
							setScriptStep(ScriptStep.GAME_PARTY_GAME_OVER);
							break;

						case SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_PRESSED:
							// Leaving GAME_PARTY_GAME_OVER right away drops any repeated NEXT
							// press while the screen slides out.
							setScriptStep(ScriptStep.GAME_PARTY_GAME_OVER_ENDED);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_HIDE);
							break;

						case SCRIPT_ACTION_GAME_OVER_HIDE:
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_HIDE_MESSAGE);
							_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_HIDE_BUTTON_NEXT);
							break;

						case SCRIPT_ACTION_GAME_OVER_HIDE_MESSAGE:
							{
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_MessageGameOver, ScriptAction.SCRIPT_ACTION_GAME_OVER_MESSAGE_HIDDEN);
							mouvment.start(AppConstants.BUFFER_WIDTH/2, (AppConstants.BUFFER_HEIGHT/3), -(_MessageGameOver.getHeight()/2) - 20,  MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_GAME_OVER_HIDE_BUTTON_NEXT:
							{
					  	    UiAnimation.VerticalMoving mouvment = new UiAnimation.VerticalMoving(_ButtonNext, ScriptAction.SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_HIDDEN);
							mouvment.start(AppConstants.BUFFER_WIDTH/2, (AppConstants.BUFFER_HEIGHT*2/3), AppConstants.BUFFER_HEIGHT+(_ButtonNext.getHeight()/2), MESSAGE_VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							}
							break;

						case SCRIPT_ACTION_GAME_OVER_MESSAGE_HIDDEN:
						case SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_HIDDEN:
							if (    (_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_GAME_OVER_MESSAGE_HIDDEN)) &&
									(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_HIDDEN)) )
								{
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_REMOVED);
								}
							break;

						case SCRIPT_ACTION_GAME_OVER_REMOVED:
							// The final step is set before STOPPING, so the closed dialog reports
							// GAME_OVER.
							setScriptStep(ScriptStep.GAME_PARTY_ENDED_BY_GAME_OVER);
							removeFromInterface(_MessageGameOver);
							removeFromInterface(_ButtonNext);
							_State = State.STOPPING;
							break;

                        case SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_UP:
                            {
                            // Each tutorial step removes and re-adds the finger and the hint, so
                            // both move to the end of the paint order and are drawn on top again.
                            // Then it starts the next gesture with new text.
                            removeFromInterface(mMessageSlidingFinger);
                            removeFromInterface(mImageSlidingFinger);

                            getImageSlidingFinger();
                            UiAnimation.HorizontalMoving    mouvment2       = new UiAnimation.HorizontalMoving(mImageSlidingFinger, ScriptAction.SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_LEFT);
                            // The finger slides left from the centre to
                            // SLIDING_FINGER_CENTER_X_LEFT at the lower swipe height, alongside
                            // the slow-down hint.
                            mouvment2.start(SLIDING_FINGER_CENTER_X, SLIDING_FINGER_CENTER_X_LEFT, SLIDING_FINGER_CENTER_Y, SLIDING_FINGER_SPEED, 4);
                            _AnimationMouvments.add(mouvment2);
                            mImageSlidingFinger.startMotion();
                            getMessageSlidingFinger();
                            mMessageSlidingFinger.setText(_Resource.getContext().getString(R.string.joystick_explenation_slowdown));
                            addToInterface(mMessageSlidingFinger);
                            addToInterface(mImageSlidingFinger);
                            }
                            break;

                        case SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_LEFT:
                            {
                            removeFromInterface(mMessageSlidingFinger);
                            removeFromInterface(mImageSlidingFinger);

                            getImageSlidingFinger();
                            UiAnimation.HorizontalMoving    mouvment2       = new UiAnimation.HorizontalMoving(mImageSlidingFinger, ScriptAction.SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_RIGHT);
                            // The finger slides right from the centre to
                            // SLIDING_FINGER_CENTER_X_RIGHT, alongside the accelerate hint.
                            mouvment2.start(SLIDING_FINGER_CENTER_X, SLIDING_FINGER_CENTER_X_RIGHT, SLIDING_FINGER_CENTER_Y, SLIDING_FINGER_SPEED, 4);
                            _AnimationMouvments.add(mouvment2);
                            mImageSlidingFinger.startMotion();
                            getMessageSlidingFinger();
                            mMessageSlidingFinger.setText(_Resource.getContext().getString(R.string.joystick_explenation_accelerate));
                            addToInterface(mMessageSlidingFinger);
                            addToInterface(mImageSlidingFinger);
                            }
                            break;

                        case SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_RIGHT:
                            {
                            removeFromInterface(mMessageSlidingFinger);
                            removeFromInterface(mImageSlidingFinger);

                            getImageSlidingFinger();
                            UiAnimation.SizeResizing    mouvment3       = new UiAnimation.SizeResizing(mImageSlidingFinger, ScriptAction.SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_FIRE);
                            // The last gesture shrinks the finger in place, from a quarter to an
                            // eighth of the height, over MOTION_NB_FRAME_PER_SECOND frames,
                            // alongside the fire hint.
                            mouvment3.start(SLIDING_FINGER_CENTER_X, SLIDING_FINGER_CENTER_Y, SLIDING_FINGER_WIDTH, SLIDING_FINGER_HEIGHT, SLIDING_FINGER_WIDTH_DOWN, SLIDING_FINGER_HEIGHT_DOWN, AppConstants.MOTION_NB_FRAME_PER_SECOND, 4);
                            _AnimationMouvments.add(mouvment3);
                            mImageSlidingFinger.startMotion();
                            getMessageSlidingFinger();
                            mMessageSlidingFinger.setText(_Resource.getContext().getString(R.string.joystick_explenation_fire));
                            addToInterface(mMessageSlidingFinger);
                            addToInterface(mImageSlidingFinger);
                            }
                            break;

                        case SCRIPT_ACTION_JOYSTICK_EXPLAINATION_SLIDE_FIRE:
                            {
                            // Last tutorial step: the overlays are removed and no action follows.
                            removeFromInterface(mImageSlidingFinger);
                            removeFromInterface(mMessageSlidingFinger);
                            }
                            break;

						case SCRIPT_ACTION_UNDEFINED:
						case NONE:
						case BUTTON_YES_PRESSED:
						case BUTTON_NO_PRESSED:
						default:
							break;

						}
					}

				}
			catch (Exception e)
				{
				}
			}

		// Blinking and enabling are refreshed once, after all passes, so steps set during the
		// passes take effect in the same tick.
		copyDataToView();
		displayView();
		}

////////////////////////////////////////////////////////////////////////////////////////
// UiDialog Dialog implementation
//
	public UidGameParty(UiDialog father, AppResource resource, AppSoundManager soundManager, AppSettingManager settings, AppGameFactory gameFactory)
		{
		// Call the father constructor
		super(father);

		// Save input parameter
		_Resource       = resource;
		// The resource's id is read once here and reused for every bitmap request and for the
		// release in close.
		_UnicId         = _Resource.getUnicId();
		_SoundManager   = soundManager;
		_Settings       = settings;
		_GameFactory    = gameFactory;

		// Register to Setting changed
		if (_Settings != null)
			_Settings.addListener(this);
		// The dialog listens to its own motion, touch and key events. The settings listener
		// registered above is removed in close.
		addMotionListener(this);
		addTouchListener(this);
		addKeyListener(this);

		// Initialize the UI interface
		initInterface();

		// CopyData to view
		copyDataToView();
		// The first sync runs with step UNDEFINED and no pause, so every button built so far
		// starts disabled and not blinking.
		displayView();
		}

////////////////////////////////////////////////////////////////////////////////////////
// Create UI elements
//
	private UicScene getScene()
		{
		// Each lazy getter builds its component on first use and returns the cached one
		// afterwards. Here a failure leaves _Scene null, and showModal then returns false.
		if (_Scene == null)
			{
			try
				{
				_Scene = new UicScene(_Resource, _SoundManager, _Settings);
				_Scene.setPosition(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
				// The scene reports its phase changes to onScriptSctepChanged through this
				// listener.
				_Scene.setMotionListener(this);
				}
			catch (Exception e)
				{
				_Scene = null;
				}
			}

			return _Scene;
		}

	private UicJoystick getButtonJoystick()
		{
		if (mButtonJoystick == null)
			{
			try
				{
                mButtonJoystick = new UicJoystick(_Resource, _SoundManager);
                mButtonJoystick.setActionListener(this);
                mButtonJoystick.setBitmapLeft(_Resource.getBitmap(_UnicId, "button_joystick_left_3x32x76"));
                mButtonJoystick.setBitmapRight(_Resource.getBitmap(_UnicId, "button_joystick_right_3x32x76"));
                mButtonJoystick.setBitmapUp(_Resource.getBitmap(_UnicId, "button_joystick_up_3x76x32"));
                mButtonJoystick.setBitmapCenter(_Resource.getBitmap(_UnicId, "button_joystick_center_3x64x64"));
                // The joystick is a 120 px square in the bottom-left corner with a 20 px margin;
                // at a 480 px height its top is at 340.
                mButtonJoystick.setPosition(20, AppConstants.BUFFER_HEIGHT-20-120, 120, 120);
				}
			catch (Exception e)
				{
                mButtonJoystick = null;
				}
			}

		return mButtonJoystick;
		}

	private UicButtonBouncyWithText getButtonYesForPause()
		{
		if (_ButtonYesForPause == null)
			{
			try
				{
				_ButtonYesForPause = new UicButtonBouncyWithText(_Resource, _SoundManager);
				_ButtonYesForPause.setSize(160, 80);
				_ButtonYesForPause.setCenterPosition(AppConstants.BUFFER_WIDTH/3, (AppConstants.BUFFER_HEIGHT*2/3));
				_ButtonYesForPause.setBitmap(_Resource.getBitmap(_UnicId, "button_background_green_3x160x80"));
				_ButtonYesForPause.setText(_Resource.getContext().getString(R.string.button_yes));
				try
					{
					// Latin-alphabet languages get the first font file and others get
					// roboto_medium. A failure here skips only the font, and the rest of the setup
					// still runs.
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _ButtonYesForPause.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 40, 40);
					else
						 _ButtonYesForPause.setTextFont(_Resource.getFont("roboto_medium.ttf"), 40, 40);
					}
				catch (Exception e)
					{
					}
				_ButtonYesForPause.setTextBoundary(true, 10.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 171, 20), Color.rgb(0, 96, 9));
				_ButtonYesForPause.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_ButtonYesForPause.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonYesForPause.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonYesForPause.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_ButtonYesForPause.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_ButtonYesForPause.setBlinking(false);
				_ButtonYesForPause.setActionListener(this);
				}
			catch (Exception e)
				{
				}
			}

		return _ButtonYesForPause;
		}

	private UicButtonBouncyWithText getButtonOkForPause()
		{
		if (_ButtonOkForPause == null)
			{
			try
				{
				_ButtonOkForPause = new UicButtonBouncyWithText(_Resource, _SoundManager);
				_ButtonOkForPause.setSize(160, 80);
				// The OK button sits alone at the horizontal centre, where the YES and NO pause
				// buttons take a third and two thirds of the width.
				_ButtonOkForPause.setCenterPosition(AppConstants.BUFFER_WIDTH/2, (AppConstants.BUFFER_HEIGHT*2/3));
				_ButtonOkForPause.setBitmap(_Resource.getBitmap(_UnicId, "button_background_green_3x160x80"));
				_ButtonOkForPause.setText(_Resource.getContext().getString(R.string.button_ok));
				try
					{
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _ButtonOkForPause.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 40, 40);
					else
						 _ButtonOkForPause.setTextFont(_Resource.getFont("roboto_medium.ttf"), 40, 40);
					}
				catch (Exception e)
					{
					}
				_ButtonOkForPause.setTextBoundary(true, 10.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 171, 20), Color.rgb(0, 96, 9));
				_ButtonOkForPause.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_ButtonOkForPause.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonOkForPause.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonOkForPause.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_ButtonOkForPause.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_ButtonOkForPause.setBlinking(false);
				_ButtonOkForPause.setActionListener(this);
				}
			catch (Exception e)
				{
				}
			}

		return _ButtonOkForPause;
		}

	private UicButtonBouncyWithText getButtonYesForParty()
		{
		// Unlike the pause buttons, the party buttons get no position here; the slide-in
		// animations in motionScript place them.
		if (_ButtonYesForParty == null)
			{
			try
				{
				_ButtonYesForParty = new UicButtonBouncyWithText(_Resource, _SoundManager);
				_ButtonYesForParty.setSize(200, 100);
				_ButtonYesForParty.setBitmap(_Resource.getBitmap(_UnicId, "button_background_green_3x200x100"));
				_ButtonYesForParty.setText(_Resource.getContext().getString(R.string.button_yes));
				try
					{
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _ButtonYesForParty.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 60, 60);
					else
						 _ButtonYesForParty.setTextFont(_Resource.getFont("roboto_medium.ttf"), 60, 60);
					}
				catch (Exception e)
					{
					}
				_ButtonYesForParty.setTextBoundary(true, 10.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 171, 20), Color.rgb(0, 96, 9));
				_ButtonYesForParty.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_ButtonYesForParty.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonYesForParty.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonYesForParty.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_ButtonYesForParty.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_ButtonYesForParty.setBlinking(false);
				_ButtonYesForParty.setActionListener(this);
				}
			catch (Exception e)
				{
				}
			}

		return _ButtonYesForParty;
		}

	private UicButtonBouncyWithText getButtonNoForPause()
		{
		if (_ButtonNoForPause == null)
			{
			try
				{
				_ButtonNoForPause = new UicButtonBouncyWithText(_Resource, _SoundManager);
				_ButtonNoForPause.setSize(160, 80);
				_ButtonNoForPause.setCenterPosition((AppConstants.BUFFER_WIDTH*2/3),(AppConstants.BUFFER_HEIGHT*2/3));
				_ButtonNoForPause.setBitmap(_Resource.getBitmap(_UnicId, "button_background_red_3x160x80"));
				_ButtonNoForPause.setText(_Resource.getContext().getString(R.string.button_no));
				try
					{
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _ButtonNoForPause.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 40, 40);
					else
						 _ButtonNoForPause.setTextFont(_Resource.getFont("roboto_medium.ttf"), 40, 40);
					}
				catch (Exception e)
					{
					}
				_ButtonNoForPause.setTextBoundary(true, 10.0f, UiText.GradientMode.VERTICAL, Color.rgb(171, 20, 0), Color.rgb(96, 9, 0));
				_ButtonNoForPause.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_ButtonNoForPause.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonNoForPause.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_ButtonNoForPause.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_ButtonNoForPause.setBlinking(false);
				_ButtonNoForPause.setActionListener(this);
				}
			catch (Exception e)
				{
				}
			}

		return _ButtonNoForPause;
		}

	private UicButtonBouncyWithText getButtonNoForParty()
		{
		if (_ButtonNoForParty == null)
			{
			try
				{
				_ButtonNoForParty = new UicButtonBouncyWithText(_Resource, _SoundManager);
				_ButtonNoForParty.setSize(200, 100);
				_ButtonNoForParty.setBitmap(_Resource.getBitmap(_UnicId, "button_background_red_3x200x100"));
				_ButtonNoForParty.setText(_Resource.getContext().getString(R.string.button_no));
				try
					{
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _ButtonNoForParty.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 60, 60);
					else
						 _ButtonNoForParty.setTextFont(_Resource.getFont("roboto_medium.ttf"), 60, 60);
					}
				catch (Exception e)
					{
					}
				_ButtonNoForParty.setTextBoundary(true, 10.0f, UiText.GradientMode.VERTICAL, Color.rgb(171, 20, 0), Color.rgb(96, 9, 0));
				_ButtonNoForParty.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_ButtonNoForParty.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonNoForParty.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_ButtonNoForParty.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_ButtonNoForParty.setBlinking(false);
				_ButtonNoForParty.setActionListener(this);
				}
			catch (Exception e)
				{
				}
			}

		return _ButtonNoForParty;
		}

	private UicButtonBouncy getButtonNext()
		{
		// Built once and reused by both end screens, which move it by the same animations.
		if (_ButtonNext == null)
			{
			try
				{
				_ButtonNext = new UicButtonBouncy(_Resource, _SoundManager);
				_ButtonNext.setActionListener(this);
				_ButtonNext.setBitmap(_Resource.getBitmap(_UnicId, "button_next_3x100x100"));
				_ButtonNext.setSize(100, 100);
				}
			catch (Exception e)
				{
				_ButtonNext = null;
				}
			}

		return _ButtonNext;
		}

	private UicStaticText getMessageReady()
		{
		// The text comes from string resources, so it follows the device language together with
		// the font choice.
		if (_MessageReady == null)
			{
			_MessageReady = new UicStaticText(_Resource, _SoundManager);
			_MessageReady.setSize(AppConstants.BUFFER_WIDTH, 120);

			try
				{
				if (AppSettingManager.isLatinAlphabetLanguage())
					 _MessageReady.setFont(_Resource.getFont("dcc_dreamer.ttf"), 120, 120);
				else
					 _MessageReady.setFont(_Resource.getFont("roboto_medium.ttf"), 120, 120);
				}
			catch (Exception e)
				{
				}

			_MessageReady.setBoundary(true, 16.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 105, 117), Color.rgb(0, 75, 83));
			_MessageReady.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
			_MessageReady.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
			_MessageReady.setShadow(true, 0, 10, Color.argb(128, 0,0,0));
			_MessageReady.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
			_MessageReady.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
			_MessageReady.setText(_Resource.getContext().getString(R.string.message_ready));
			}

		return _MessageReady;
		}

	private UicStaticText getMessagePlay()
		{
		if (_MessagePlay == null)
			{
			try
				{
				_MessagePlay = new UicStaticText(_Resource, _SoundManager);
				_MessagePlay.setSize(AppConstants.BUFFER_WIDTH, 120);
				try
					{
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _MessagePlay.setFont(_Resource.getFont("dcc_dreamer.ttf"), 120, 120);
					else
						 _MessagePlay.setFont(_Resource.getFont("roboto_medium.ttf"), 120, 120);;
					}
				catch (Exception e)
					{
					}
				_MessagePlay.setBoundary(true, 16.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 252, 32), Color.rgb(0, 171, 20), Color.rgb(0, 96, 9));
				_MessagePlay.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_MessagePlay.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_MessagePlay.setShadow(true, 0, 10, Color.argb(128, 0,0,0));
				_MessagePlay.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_MessagePlay.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_MessagePlay.setText(_Resource.getContext().getString(R.string.message_play));
				}
			catch (Exception e)
				{
				_MessagePlay = null;
				}
			}

		return _MessagePlay;
		}

	private UicStaticText getMessageContinueForPause()
		{
		if (_MessageContinueForPause == null)
			{
			_MessageContinueForPause = new UicStaticText(_Resource, _SoundManager);
			_MessageContinueForPause.setSize(AppConstants.BUFFER_WIDTH, 90);
			// The pause prompt is placed at a fixed position, a third of the height, because the
			// pause overlays appear without animation.
			_MessageContinueForPause.setCenterPosition(AppConstants.BUFFER_WIDTH/2, AppConstants.BUFFER_HEIGHT/3);

			try
				{
				if (AppSettingManager.isLatinAlphabetLanguage())
					 _MessageContinueForPause.setFont(_Resource.getFont("dcc_dreamer.ttf"), 90, 90);
				else
					 _MessageContinueForPause.setFont(_Resource.getFont("roboto_medium.ttf"), 90, 90);;
				}
			catch (Exception e)
				{
				}

			_MessageContinueForPause.setBoundary(true, 16.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 105, 117), Color.rgb(0, 75, 83));
			_MessageContinueForPause.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
			_MessageContinueForPause.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
			_MessageContinueForPause.setShadow(true, 0, 10, Color.argb(128, 0,0,0));
			_MessageContinueForPause.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
			_MessageContinueForPause.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
			_MessageContinueForPause.setText(_Resource.getContext().getString(R.string.message_continue));
			}

		return _MessageContinueForPause;
		}

	private UicStaticText getMessageContinueForParty()
		{
		if (_MessageContinueForParty == null)
			{
			_MessageContinueForParty = new UicStaticText(_Resource, _SoundManager);
			_MessageContinueForParty.setSize(AppConstants.BUFFER_WIDTH, 120);
			try
				{
				if (AppSettingManager.isLatinAlphabetLanguage())
					 _MessageContinueForParty.setFont(_Resource.getFont("dcc_dreamer.ttf"), 120, 120);
				else
					 _MessageContinueForParty.setFont(_Resource.getFont("roboto_medium.ttf"), 120, 120);;
				}
			catch (Exception e)
				{
				}

			_MessageContinueForParty.setBoundary(true, 16.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 105, 117), Color.rgb(0, 75, 83));
			_MessageContinueForParty.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
			_MessageContinueForParty.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
			_MessageContinueForParty.setShadow(true, 0, 10, Color.argb(128, 0,0,0));
			_MessageContinueForParty.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
			_MessageContinueForParty.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
			_MessageContinueForParty.setText(_Resource.getContext().getString(R.string.message_continue));
			}

		return _MessageContinueForParty;
		}

	private UicStaticText getMessageGameOver()
		{
		if (_MessageGameOver == null)
			{
			try
				{
				_MessageGameOver = new UicStaticText(_Resource, _SoundManager);
				_MessageGameOver.setSize(AppConstants.BUFFER_WIDTH, 120);
				try
					{
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _MessageGameOver.setFont(_Resource.getFont("dcc_dreamer.ttf"), 120, 120);
					else
						 _MessageGameOver.setFont(_Resource.getFont("roboto_medium.ttf"), 120, 120);;
					}
				catch (Exception e)
					{
					}

				_MessageGameOver.setBoundary(true, 16.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 105, 117), Color.rgb(0, 75, 83));
				_MessageGameOver.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_MessageGameOver.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_MessageGameOver.setShadow(true, 0, 10, Color.argb(128, 0,0,0));
				_MessageGameOver.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_MessageGameOver.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_MessageGameOver.setText(_Resource.getContext().getString(R.string.message_game_over));
				}
			catch (Exception e)
				{
				_MessageGameOver = null;
				}
			}

		return _MessageGameOver;
		}

	private UicStaticText getMessageWinner()
		{
		if (_MessageWinner == null)
			{
			try
				{
				_MessageWinner = new UicStaticText(_Resource, _SoundManager);
				_MessageWinner.setSize(AppConstants.BUFFER_WIDTH, 120);
				try
					{
					if (AppSettingManager.isLatinAlphabetLanguage())
						 _MessageWinner.setFont(_Resource.getFont("dcc_dreamer.ttf"), 120, 120);
					else
						 _MessageWinner.setFont(_Resource.getFont("roboto_medium.ttf"), 120, 120);;
					}
				catch (Exception e)
					{
					}

				_MessageWinner.setBoundary(true, 16.0f, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 105, 117), Color.rgb(0, 75, 83));
				_MessageWinner.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147), Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_MessageWinner.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_MessageWinner.setShadow(true, 0, 10, Color.argb(128, 0,0,0));
				_MessageWinner.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_MessageWinner.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_MessageWinner.setText(_Resource.getContext().getString(R.string.message_winner));
				}
			catch (Exception e)
				{
				_MessageWinner = null;
				}
			}

		return _MessageWinner;
		}

    /**
     * Built once; every tutorial step reuses the same image and only gives it a new motion.
     */
    private UicZoomedImage getImageSlidingFinger()
        {
        if (mImageSlidingFinger == null)
            {
            mImageSlidingFinger = new UicZoomedImage(_Resource, _SoundManager);
            mImageSlidingFinger.setBitmap(_Resource.getBitmap(_UnicId, "finger_sliding_100x100"));
            mImageSlidingFinger.setZoom(100.0);
            mImageSlidingFinger.setSize(SLIDING_FINGER_WIDTH, SLIDING_FINGER_HEIGHT);
            }

        return mImageSlidingFinger;
        }

    private UicStaticText getMessageSlidingFinger()
        {
        // Built once with a fixed position; each tutorial step only replaces its text.
        if (mMessageSlidingFinger == null)
            {
            mMessageSlidingFinger = new UicStaticText(_Resource, _SoundManager);
            mMessageSlidingFinger.setSize(AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT/4);
            mMessageSlidingFinger.setCenterPosition(SLIDING_FINGER_CENTER_X, SLIDING_FINGER_TEXT_CENTER_Y);
            try
                {
                if (AppSettingManager.isLatinAlphabetLanguage())
                    mMessageSlidingFinger.setFont(_Resource.getFont("dcc_dreamer.ttf"), SLIDING_FINGER_TEXT_FONT_SIZE, SLIDING_FINGER_TEXT_FONT_SIZE);
                else
                    mMessageSlidingFinger.setFont(_Resource.getFont("roboto_medium.ttf"), SLIDING_FINGER_TEXT_FONT_SIZE, SLIDING_FINGER_TEXT_FONT_SIZE);
                }
            catch (Exception e)
                {
                }
            mMessageSlidingFinger.setFilling(true, UiText.GradientMode.VERTICAL, SLIDING_FINGER_TEXT_COLOR_OUTSIDE, SLIDING_FINGER_TEXT_COLOR_INSIDE, SLIDING_FINGER_TEXT_COLOR_OUTSIDE);
            mMessageSlidingFinger.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
            mMessageSlidingFinger.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
            }

        return mMessageSlidingFinger;
        }

    private UicBackgroundColor getBackgroundShadow1()
		{
		// A full-buffer translucent white layer, built once and re-added whenever a pause starts.
		if (_BackgroundShadow1 == null)
			{
			try
				{
				_BackgroundShadow1 = new UicBackgroundColor(_Resource, _SoundManager);
				_BackgroundShadow1.setColor(Color.argb(128, 255, 255, 255));
				_BackgroundShadow1.setPosition(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
				}
			catch (Exception e)
				{
				_BackgroundShadow1 = null;
				}
			}

		return _BackgroundShadow1;
		}

	private UicBackgroundColor getBackgroundShadow2()
		{
		if (_BackgroundShadow2 == null)
			{
			try
				{
				_BackgroundShadow2 = new UicBackgroundColor(_Resource, _SoundManager);
				_BackgroundShadow2.setColor(Color.argb(128, 255, 255, 255));
				_BackgroundShadow2.setPosition(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
				}
			catch (Exception e)
				{
				_BackgroundShadow2 = null;
				}
			}

		return _BackgroundShadow2;
		}

	private void addToInterface(UiComponent component)
		{
		// Adding is idempotent, so re-adding a component that is already shown keeps its place in
		// the paint order.
		if (_Components.indexOf(component) < 0)
			_Components.add(component);
		}

	private void removeFromInterface(UiComponent component)
		{
		// Removal flags a repaint, because a removed component can no longer report that the area
		// it covered must be redrawn.
		if (_Components.contains(component))
			{
			_Components.remove(component);
			_MustBeRepainted = true;
			}
		}

	private void initInterface()
		{
		// The list is rebuilt from scratch with the scene before the joystick, so the joystick is
		// drawn over the scene and is tested first for touches.
		_Components.clear();

		// Add to interface
		addToInterface(getScene());
		addToInterface(getButtonJoystick());

		_MustBeRepainted = true;
		}

////////////////////////////////////////////////////////////////////////////////////////
// Sync data <--> view
//
	private void copyDataToView()
		{
		// This method sets only blinking; displayView sets enabling with the same rules. While
		// paused, only the pause YES and NO buttons blink; otherwise the step decides. Buttons not
		// yet built are skipped.
		boolean bButtonJump_Blinking          = false;
		boolean bButtonYesForPause_Blinking = false;
		boolean bButtonYesForParty_Blinking = false;
		boolean bButtonNoForPause_Blinking  = false;
		boolean bButtonNoForParty_Blinking  = false;
		boolean bButtonNext_Blinking        = false;

		if (_OnPause)
			{
			bButtonYesForPause_Blinking= true;
			bButtonNoForPause_Blinking = true;
			}
		else
			{
			// The joystick flag is never set to true, so the joystick never blinks; each end
			// screen makes only its own buttons blink.
			switch (_ScriptStep)
				{
				case GAME_PARTY_READY:
					if (_Scene.getMainCharacterState() == Mii.State.NORMAL)
						{
						}
					break;

				case GAME_PARTY_CONTINUE:
					bButtonYesForParty_Blinking    = true;
					bButtonNoForParty_Blinking     = true;
					break;

				case GAME_PARTY_WINNER:
					bButtonNext_Blinking           = true;
					break;

				case GAME_PARTY_GAME_OVER:
					bButtonNext_Blinking           = true;
					break;

				default:
					break;
				}
			}

		try
			{
			if (mButtonJoystick != null)
				mButtonJoystick.setBlinking(bButtonJump_Blinking);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonYesForPause != null)
				_ButtonYesForPause.setBlinking(bButtonYesForPause_Blinking);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonYesForParty != null)
				_ButtonYesForParty.setBlinking(bButtonYesForParty_Blinking);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonNoForPause != null)
				_ButtonNoForPause.setBlinking(bButtonNoForPause_Blinking);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonNoForParty != null)
				_ButtonNoForParty.setBlinking(bButtonNoForParty_Blinking);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonNext != null)
				_ButtonNext.setBlinking(bButtonNext_Blinking);
			}
		catch (Exception e)
			{
			}
		}

	private void displayView()
		{
		// Every flag starts false, so a step change switches off the previous phase's buttons.
		// GAME_PARTY_READY is the only step that enables the joystick, and GAME_PARTY_PURCHASE
		// enables the pause buttons without a pause.
		boolean bButtonJump_Enabled           = false;
		boolean bButtonYesForPause_Enabled  = false;
		boolean bButtonYesForParty_Enabled  = false;
		boolean bButtonNoForPause_Enabled   = false;
		boolean bButtonNoForParty_Enabled   = false;
		boolean bButtonNext_Enabled         = false;

		if (_OnPause)
			{
			bButtonYesForPause_Enabled= true;
			bButtonNoForPause_Enabled = true;
			}
		else
			{
			switch (_ScriptStep)
				{
				case GAME_PARTY_READY:
					bButtonJump_Enabled= true;
					if (_Settings.getNbStar() > 0)
						{
						}
					break;

				case GAME_PARTY_PURCHASE:
					bButtonYesForPause_Enabled = true;
					bButtonNoForPause_Enabled  = true;
					break;

				case GAME_PARTY_CONTINUE:
					bButtonYesForParty_Enabled    = true;
					bButtonNoForParty_Enabled     = true;
					break;

				case GAME_PARTY_WINNER:
					bButtonNext_Enabled           = true;
					break;

				case GAME_PARTY_GAME_OVER:
					bButtonNext_Enabled           = true;
					break;

				default:
					break;
				}
			}

		try
			{
			if (mButtonJoystick != null)
				mButtonJoystick.setEnabled(bButtonJump_Enabled);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonYesForPause != null)
				_ButtonYesForPause.setEnabled(bButtonYesForPause_Enabled);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonYesForParty != null)
				_ButtonYesForParty.setEnabled(bButtonYesForParty_Enabled);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonNoForPause != null)
				_ButtonNoForPause.setEnabled(bButtonNoForPause_Enabled);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonNoForParty != null)
				_ButtonNoForParty.setEnabled(bButtonNoForParty_Enabled);
			}
		catch (Exception e)
			{
			}

		try
			{
			if (_ButtonNext != null)
				_ButtonNext.setEnabled(bButtonNext_Enabled);
			}
		catch (Exception e)
			{
			}
		}

////////////////////////////////////////////////////////////////////////////////////////
// Actions
//
	private void startScript()
		{
		// Resets the phase, queues the first action and empties the history, so no join of an
		// earlier run can fire.
		_ScriptStep = ScriptStep.UNDEFINED;
		_ScriptActions.add(ScriptAction.SCRIPT_ACTION_START);
		_LastScriptActions.clear();
		}

	private void setScriptStep(ScriptStep step)
		{
		// Clearing the history on every phase change keeps the join checks from counting arrivals
		// of an earlier sequence.
		_LastScriptActions.clear();
		_ScriptStep = step;
		}

	private void actionForExplenation()
		{
		// Pauses in the same way as the back key, but shows only the veil and the OK button, which
		// actionOnButtonOkForExplenation removes again.
		_OnPause = true;
		getBackgroundShadow1();
		_BackgroundShadow1.startMotion();
		addToInterface(_BackgroundShadow1);
		getButtonOkForPause();
		_ButtonOkForPause.startMotion();
		addToInterface(_ButtonOkForPause);
		_SoundManager.pauseMusicChanels();

		copyDataToView();
		displayView();
		}

	private void actionOnButtonBackForPause()
		{
		// The veil, prompt and pause buttons are appended last, so they are drawn over the scene
		// and receive touches first. The music channels stay paused until YES resumes them.
		_OnPause = true;
		getBackgroundShadow1();
		_BackgroundShadow1.startMotion();
		addToInterface(_BackgroundShadow1);
		getMessageContinueForPause();
		_MessageContinueForPause.startMotion();
		addToInterface(_MessageContinueForPause);
		getButtonYesForPause();
		_ButtonYesForPause.startMotion();
		addToInterface(_ButtonYesForPause);
		getButtonNoForPause();
		_ButtonNoForPause.startMotion();
		addToInterface(_ButtonNoForPause);
		_SoundManager.pauseMusicChanels();

		copyDataToView();
		displayView();
		}

	private void actionOnButtonOkForExplenation()
		{
		// Clearing the flag lets the next tick move the scene and the script again; the overlays
		// are removed and the music resumes.
		_OnPause = false;
		removeFromInterface(_BackgroundShadow1);
		removeFromInterface(_BackgroundShadow2);
		removeFromInterface(_ButtonOkForPause);
		_SoundManager.resumeMusicChanels();

		copyDataToView();
		displayView();
		}

	private void actionOnButtonYesForPause()
		{
		// YES ends the pause: the flag is cleared, every pause overlay is removed and the music
		// channels resume.
		_OnPause = false;
		removeFromInterface(_BackgroundShadow1);
		removeFromInterface(_BackgroundShadow2);
		removeFromInterface(_MessageContinueForPause);
		removeFromInterface(_ButtonYesForPause);
		removeFromInterface(_ButtonNoForPause);
		_SoundManager.resumeMusicChanels();

		copyDataToView();
		displayView();
		}

	private void actionOnButtonNoForPause()
		{
        // Human abort the game
        setScriptStep(ScriptStep.GAME_PARTY_ENDED_BY_GAME_OVER);
		// Going straight to STOPPING skips every animation. The step set above makes getGameState
		// report GAME_OVER rather than ABORT.
		_State = State.STOPPING;
		}

	private void actionOnButtonYesForParty()
		{
		// Presses are accepted only once the prompt has fully arrived, so a tap during the
		// slide-in is ignored.
		switch (_ScriptStep)
			{
			case GAME_PARTY_CONTINUE:
				_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_YES_PRESSED);
				break;

			default:
				break;
			}
		}

	private void actionOnButtonNoForParty()
		{
		switch (_ScriptStep)
			{
			case GAME_PARTY_CONTINUE:
				_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_BUTTON_NO_PRESSED);
				break;

			default:
				break;
			}
		}

	private void actionOnButtonNext()
		{
		// The step tells which screen NEXT belongs to. Presses during the slide-in, or after the
		// first press, are dropped because the step no longer matches.
		switch (_ScriptStep)
			{
			case GAME_PARTY_WINNER:
				_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_BUTTON_NEXT_PRESSED);
				break;

			case GAME_PARTY_GAME_OVER:
				_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_BUTTON_NEXT_PRESSED);
				break;

			default:
				break;
			}
		}

////////////////////////////////////////////////////////////////////////////////////////
// Public setter and getter
//

//////////////////////////////////////////////////////////////////////////////////////////////
// SetGameLevel
//
	public void setGameLevel(AppSettingManager.GameLevelSettings gameLevelSettings)
		{
		// Must be called before showModal; the level is only read there, through the factory.
		_GameLevelSettings = gameLevelSettings;
		}

//////////////////////////////////////////////////////////////////////////////////////////////
// GetGameState
//
	public GameState getGameState()
		{
		GameState state;

		// Only the three final steps map to an outcome, so this returns NONE while the party is
		// still running or closing.
		switch (_ScriptStep)
			{
			case GAME_PARTY_ENDED_BY_WINNING:
				state = GameState.WIN;
				break;

			case GAME_PARTY_ENDED_BY_GAME_OVER:
				state = GameState.GAME_OVER;
				break;

			case GAME_PARTY_ENDED_BY_ABORT:
				state = GameState.ABORT;
				break;

			default:
				state = GameState.NONE;
				break;

			}

		return state;
		}

////////////////////////////////////////////////////////////////////////////////////////
// Open the the dialog enf listen to events
//
	@Override
	public boolean showModal()
		{
		// Prepares the level and the script, then hands control to the base modal loop. It returns
		// false without showing anything when no level is set, the factory returns none, or the
		// scene cannot take it.
		boolean bResult = false;

		// Set the state
		_State = State.STOPPED;

		// Without a game level the dialog is not shown
		if (_GameLevelSettings == null)
			return bResult;

		// Update game level
		try
			{
			// The level is looked up by its number and sub-number from the settings passed to
			// setGameLevel.
			AppGameLevels.GameLevel gameLevel = _GameFactory.getGameLevel(_GameLevelSettings.levelNumber, _GameLevelSettings.levelSubNumber);
			// If level can not be get from the factory stop
			if (gameLevel == null)
				return bResult;
			// The second argument tells the scene whether the settings hold at least one life.
			_Scene.setGameLevel(gameLevel, _Settings.getNbLife() > 0);
			}
		catch (Exception e)
			{
			return bResult;
			}

		try
			{
			// Start script
			_ScriptActions.add(ScriptAction.SCRIPT_ACTION_START);
			// Leftover animations from an earlier run are dropped before the components restart
			// their motion.
			_AnimationMouvments.clear();

			// Start components
			try
				{
				for (int nComponent=0, nNbComponent=_Components.size(); nComponent<nNbComponent; nComponent++)
					{
					try
						{
						UiComponent component = _Components.get(nComponent);
						if (component != null)
							component.startMotion();
						}
					catch (Exception e)
						{
						}
					}
				}
			catch (Exception e)
				{
				}

			// Start script
			startScript();

			// Copy data to view and show it
			copyDataToView();
			displayView();

			// Set state as running
			_State = State.RUNNING;
			}
		catch (Exception e)
			{
			}

		// Reached whenever the level was accepted; errors while starting the components or the
		// script are swallowed above.
		bResult = super.showModal();

		return bResult;
		}

////////////////////////////////////////////////////////////////////////////////////////
// Close the the dialog and remove evnet listenner to events
//
	@Override
	public void close()
		{
		// The base dialog closes first, then the scene is closed; last, this dialog detaches from
		// the settings and releases its resources.
		super.close();

		// Free scene
		try
			{
			_Scene.close();
			}
		catch (Exception e)
			{
			}

		// Remove listenning to events
		_Settings.removeListener(this);
		_Resource.clearRessource(_UnicId);
		}

////////////////////////////////////////////////////////////////////////////////////////
// AppFramework.Motionlistener implementation
//
	@Override
    public void onMotion(long counter)
		{
		// Only RUNNING and STOPPING do work, so ticks before showModal and after closing are
		// ignored.
		switch (_State)
			{
			case RUNNING:
				for (int nComponent=0, nNbComponent=_Components.size(); nComponent<nNbComponent; nComponent++)
					{
					UiComponent component = _Components.get(nComponent);
					if (component != null)
						{
						// Only the scene is frozen while paused, so the pause overlays keep
						// animating.
						if (component == _Scene)
							{
							if (!_OnPause)
								component.motion(counter);
							}
						else
							component.motion(counter);
						}
					}
				// The script is held while paused, which also stops its timed waits from counting
				// down.
				if (!_OnPause)
					motionScript(counter);
				break;

			case STOPPING:
				// First stop all animation
				for (int nComponent=0, nNbComponent=_Components.size(); nComponent<nNbComponent; nComponent++)
					{
					// Every child's motion is stopped before the music and before closing.
					UiComponent component = _Components.get(nComponent);
					if (component != null)
						component.stopMotion();
					}
				// Stop main music
				try
					{
					_SoundManager.stopMusicChanels();
					}
				catch (Exception e)
					{
					}
				// Set state as stopped
				_State = State.STOPPED;
				// Notify father
				displayView();
				// STOPPED is set before displayView and close, so paint and mustBeRepainted stop
				// drawing children and later ticks do nothing.
				close();
				break;

			default:
				break;
			}
		}

	public void onPauseMotion()
		{
		// pause all animation
		try
		{
		for (int nComponent=0, nNbComponent=_Components.size(); nComponent<nNbComponent; nComponent++)
			{
			try
				{
				// Framework pause and resume are forwarded to every child, one at a time, so a
				// failing child does not stop the others.
				UiComponent component = _Components.get(nComponent);
				if (component != null)
					component.pauseMotion();
				}
			catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
		}
		}

	public void onResumeMotion()
		{
		// Resume all animation
		try
		{
		for (int nComponent=0, nNbComponent=_Components.size(); nComponent<nNbComponent; nComponent++)
			{
			try
				{
				UiComponent component = _Components.get(nComponent);
				if (component != null)
					component.resumeMotion();
				}
			catch (Exception e)
				{
				}
			}
		}
		catch (Exception e)
		{
		}
		}

////////////////////////////////////////////////////////////////////////////////////////
// AppFramework.TouchListener implementation
//
	@Override
	public void onTouchPressed(int x, int y)
		{
		// Release the previously focused component
		if (_FocusedComponent != null)
			{
			// A new press always releases the previous holder first, so at most one component
			// holds the touch.
			_FocusedComponent.removeTouchFocus();
			_FocusedComponent = null;
			}

		// Send event if we are not hidden
		if (_State == State.RUNNING)
			{
			// Scan component to find which one will take the touch focus
			for (int nComponent=_Components.size()-1; nComponent>=0; nComponent--)
				{
				// Scanning from the end tests the topmost drawn component first. Every component
				// above the one that takes focus also receives the press.
				UiComponent component = _Components.get(nComponent);
				component.touchPressed(x, y);
				if (component.isFocused())
					{
					_FocusedComponent = component;
					break;
					}
				}
			}
		}

	@Override
	public void onTouchReleased(int x, int y)
		{
		if (_FocusedComponent != null)
			{
			_FocusedComponent.touchReleased(x, y);
			// The holder is kept after release only while it still reports focus.
			if (!_FocusedComponent.isFocused())
				_FocusedComponent = null;
			}
		}

	@Override
	public void onTouchDragged(int x, int y)
		{
		if (_FocusedComponent != null)
			_FocusedComponent.touchDragged(x, y);
		}

////////////////////////////////////////////////////////////////////////////////////////
// AppFramework.KeyListener implementation
//
	@Override
	public void onKeyBackPressed()
		{
		// The back key is ignored while a pause is already shown, during the continue prompt and
		// on the game-over screen; in every other step it opens the pause prompt.
		if (!_OnPause)
			{
			switch (_ScriptStep)
				{
				case GAME_PARTY_CONTINUE:
				case GAME_PARTY_GAME_OVER:
					break;

				default:
					actionOnButtonBackForPause();
					break;
				}
			}
		}

	@Override
	public void onKeyMenuPressed()
		{
		}

	@Override
	public void onKeyPadUpPressed()
		{
		}

	@Override
	public void onKeyPadDownPressed()
		{
		}

	@Override
	public void onKeyPadLeftPressed()
		{
		}

	@Override
	public void onKeyPadRightPressed()
		{
		}

	@Override
	public void onKeyPadCenterPressed()
		{
		}

////////////////////////////////////////////////////////////////////////////////////////
// Override the paint method of UiComponent
//
    @Override
	public boolean mustBeRepainted()
		{
		// If we are hidden do nothing
		if (_State != State.STOPPED)
			{
			// Check if internal buffer must be repainted
			for (int nComponent=0, nNbComponent=_Components.size(); nComponent<nNbComponent; nComponent++)
				{
				try
					{
					// One child needing a repaint is enough, so the scan stops at the first one;
					// nothing is checked once the dialog is STOPPED.
					if (_Components.get(nComponent).mustBeRepainted())
						{
						_MustBeRepainted = true;
						break;
						}
					}
				catch (Exception e)
					{
					}
				}
			}

		return _MustBeRepainted;
		}

	@Override
	public boolean isHiddingBackground()
		{
		return true;
		}

	@Override
	public void paint(AppCanvas canvas)
		{
		// The request is cleared before drawing; the children are then painted in list order,
		// scene first and overlays last.
		_MustBeRepainted = false;

		// If we are hidden do nothing
		try
			{
			if (_State != State.STOPPED)
				{
				for (int nComponent=0; nComponent<_Components.size(); nComponent++)
					{
					try
						{
						_Components.get(nComponent).paint(canvas);
						}
					catch (Exception e)
						{
						}
					}
				}
			}
		catch (Exception e)
			{
			}
		}

////////////////////////////////////////////////////////////////////////////////////////
// AppFramework.DialogListener implementation
//
	@Override
	public void childClosed(AppFramework.Component child)
		{
		// The second veil is removed on any child close; the buttons are refreshed only when the
		// closing child is the message box.
		removeFromInterface(_BackgroundShadow2);
		if (child == _DlgMessageBox)
			{
			_DlgMessageBox = null;
			copyDataToView();
			displayView();
			}
		}

////////////////////////////////////////////////////////////////////////////////////////
// UiListenerAction implementation
//
	@Override
    public void actionPerformed(UiComponent component)
		{
		// Joystick events are dispatched by action type to the scene; every other component is
		// matched by identity to its handler, and unknown components do nothing.
		try
			{
			// The joystick reports one action type per event; a tap (PRESSION) uses a star and NONE
			// does nothing here.
			if (component == mButtonJoystick)
				{
                if (_Scene != null)
                    {
                    switch (mButtonJoystick.getActionType())
                        {
                        case UP:
                            _Scene.actionJump();
                            break;

                        case LEFT:
                            _Scene.actionSlowDown();
                            break;

                        case RIGHT:
                            _Scene.actionAccelerate();
                            break;

                        case PRESSION:
                            _Scene.actionStar();
                            break;

                        case NONE:
                        default:
                            break;
                        }
                    }
				}
			else
				if (component == _ButtonOkForPause)
					actionOnButtonOkForExplenation();
			else
				if (component == _ButtonYesForPause)
					actionOnButtonYesForPause();
			else
				if (component == _ButtonYesForParty)
					actionOnButtonYesForParty();
			else
				if (component == _ButtonNoForPause)
					actionOnButtonNoForPause();
			else
				if (component == _ButtonNoForParty)
					actionOnButtonNoForParty();
			else
				if (component == _ButtonNext)
					actionOnButtonNext();
			}
		catch (Exception e)
			{
			}

		// Button states are refreshed after every action, although step changes caused by queued
		// actions only show after the next script pass.
		copyDataToView();
		displayView();
		}

////////////////////////////////////////////////////////////////////////////////////////
// AppSettingManager.Listener implementation
//
	@Override
	public void fileChanged(AppSettingManager settings)
		{
		// Only changes to this dialog's own settings object trigger a refresh.
		if (_Settings == settings)
			{
			copyDataToView();
			displayView();
			}
		}

	@Override
	public void soundChanged(AppSettingManager settings)
		{
		if (_Settings == settings)
			{
			copyDataToView();
			displayView();
			}
		}

////////////////////////////////////////////////////////////////////////////////////////
// Collision detected
//
	public void collisitionDetected(UiAnimation.Mouvment sender, UiComponent component1, UiComponent component2, Object animationId)
		{
		// The collision id is cast to a ScriptAction and nothing else is done with it.
		ScriptAction action = (ScriptAction) animationId;
		}

////////////////////////////////////////////////////////////////////////////////////////
// MotionListener implementation
//
	@Override
	public void onScriptSctepChanged(Object sender, MotionListener.Step previousStep, MotionListener.Step nextStep)
		{
		// Scene phase changes only queue the start of a sequence; motionScript runs it on its next
		// pass, so nothing happens while paused.
		if (sender == _Scene)
			{
			switch (nextStep)
				{
				case WINNER:
					_ScriptActions.add(ScriptAction.SCRIPT_ACTION_WINNER_START);
					break;

				case GAME_OVER:
					_ScriptActions.add(ScriptAction.SCRIPT_ACTION_GAME_OVER_START);
					break;

				case CONTINUE:
					_ScriptActions.add(ScriptAction.SCRIPT_ACTION_CONTINUE_START);
					break;

				default:
					break;
				}
			}
		}

    }
