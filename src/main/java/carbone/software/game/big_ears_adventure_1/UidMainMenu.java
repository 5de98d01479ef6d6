/*
 * Drives the game's main menu: a dialog over a full-buffer background that slides in an icon, a
 * title and three buttons, waits for a button press, slides them back out and then opens a child
 * dialog for level selection, shopping or closing credits. Control runs through a small script in
 * which every animation carries a ScriptAction id. When an animation finishes, motionScript queues
 * its id and then handles it, which may start further animations or waits. Button presses and
 * closing child dialogs only queue actions, which the next onMotion call consumes, so the script's
 * state is changed in one place.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;

import java.util.ArrayList;

public class UidMainMenu extends UiDialog
						 implements UiListenerAction, UiListenerState, AppSettingManager.Listener, AppFramework.MotionListener, AppFramework.TouchListener
{
	/**
	 * Slide speed for the buttons: two buffer heights divided by MOTION_NB_FRAME_PER_SECOND,
	 * computed in double so the fraction is kept; for instance a height of 480 at 60 gives 16.0.
	 */
	private static final double VERTICAL_SPEED_HIGH	= ((AppConstants.BUFFER_HEIGHT * 2.0) / AppConstants.MOTION_NB_FRAME_PER_SECOND);
	/**
	 * Same quotient built from the buffer width, used for the horizontal slides of the icon and
	 * the title.
	 */
	private static final double HORIZONTAL_SPEED_HIGH	= ((AppConstants.BUFFER_WIDTH * 2.0) / AppConstants.MOTION_NB_FRAME_PER_SECOND);
	/**
	 * Wait lengths passed to UiAnimation.Waiting.start; these equal MOTION_NB_FRAME_PER_SECOND.
	 */
	private static final long WAINTING_TIME_BEGINNING							= AppConstants.MOTION_NB_FRAME_PER_SECOND;
	private static final long WAINTING_TIME_BEFORE_TO_DISPLAY_BUTTONS			= AppConstants.MOTION_NB_FRAME_PER_SECOND;
	private static final long WAINTING_TIME_BEFORE_TO_HIDE_ALL					= AppConstants.MOTION_NB_FRAME_PER_SECOND;
	/**
	 * A quarter of the others by integer division, so a value of 30 would give 7.
	 */
	private static final long WAINTING_TIME_AFTER_ALL_IS_HIDDEN					= AppConstants.MOTION_NB_FRAME_PER_SECOND / 4;
	/**
	 * Ids that tag animations and fill the script queue. Each DISPLAYED or HIDDEN value marks one
	 * component reaching the end of its slide, and each START_ value begins a transition.
	 */
	private enum ScriptAction
	{
		NONE,
		BUTTON_PLAY_PRESSED,
		BUTTON_SHOP_PRESSED,
		BUTTON_CREDITS_PRESSED,
		SCRIPT_ACTION_UNDEFINED,
		SCRIPT_ACTION_START,
        SCRIPT_ACTION_DISPLAY_COMPONENTS,
		SCRIPT_ACTION_ICON_DISPLAYED,
        SCRIPT_ACTION_TITLE_DISPLAYED,
        SCRIPT_ACTION_BUTTON_PLAY_DISPLAYED,
        SCRIPT_ACTION_BUTTON_SHOP_DISPLAYED,
        SCRIPT_ACTION_BUTTON_CREDITS_DISPLAYED,
        SCRIPT_ACTION_STAND_BY,
		SCRIPT_ACTION_START_LEVEL_SELECTION,
		SCRIPT_ACTION_START_SHOPPING,
        SCRIPT_ACTION_START_EXIT,
		SCRIPT_ACTION_HIDE_ALL,
		SCRIPT_ACTION_ICON_HIDDEN,
		SCRIPT_ACTION_TITLE_HIDDEN,
        SCRIPT_ACTION_BUTTON_PLAY_HIDDEN,
        SCRIPT_ACTION_BUTTON_SHOP_HIDDEN,
        SCRIPT_ACTION_BUTTON_CREDITS_HIDDEN,
        SCRIPT_ACTION_START_NEXT_STEP;
	}
	/**
	 * Current phase of the menu. Only MAIN_MENU_READY enables the buttons and accepts presses.
	 * LEVEL_SELECTION, SHOPPING and EXIT choose which child dialog SCRIPT_ACTION_START_NEXT_STEP
	 * opens.
	 */
	private enum ScriptStep
	{
		NONE,
		MAIN_MENU_READY,
		LEVEL_SELECTION,
		SHOPPING,
		EXIT,
		GAME_PARTY_ENDED_BY_WINNING,
        GAME_PARTY_ENDED_BY_GAME_OVER,
        GAME_PARTY_ENDED_BY_ABORT;
	}

    private AppResource _Resource			    = null;
	/**
	 * Key from the resource manager under which this dialog's bitmaps are loaded; close releases
	 * everything under it at once.
	 */
	private long _UnicId					    = 0;
	private AppSettingManager _Settings	    	= null;
    private AppGameFactory _GameFactory = null;
	private AppSoundManager _SoundManager = null;

	/**
	 * Set when the draw list changes and cleared by paint, so a removal still causes one repaint
	 * even if no remaining component asks for it.
	 */
	private boolean mMustBeRepainted = true;
	/**
	 * Draw list in painting order: the background comes first and later additions are drawn on
	 * top. Touch handling walks the list from the end, so the topmost component gets a press
	 * first.
	 */
	private ArrayList<UiComponent> _Components	= new ArrayList<UiComponent>();
	/**
	 * Component that accepted the last press; release and drag events go only to it.
	 */
	private UiComponent _FocusedComponent	    = null;
	private UicZoomedImage _Background			= null;
	private UicZoomedImage _Icon				= null;
	private UicStaticText _TitlePart			= null;
	private UicButtonBouncyWithText _ButtonPlay	= null;
    private UicButtonBouncyWithText mButtonShop	= null;
    private UicButtonBouncyWithText _ButtonCredits	= null;
	private UiDialog.State _State				= UiDialog.State.STOPPED;
    private UidLevelSelection _DlgLevelSelection = null;
	private UidShopping _DlgShopping = null;
    private UidClosingCredits _DlgExit = null;
    private ScriptStep _ScriptStep  			= ScriptStep.NONE;
	/**
	 * Pending script actions, drained by motionScript from the last entry to the first.
	 */
	private ArrayList<ScriptAction> _ScriptActions	     		= new ArrayList<ScriptAction>();
	/**
	 * Every action handled since the last step change. The two completion checks look here because
	 * the four completion actions can arrive in different motion passes.
	 */
	private ArrayList<ScriptAction> _LastScriptActions	     	= new ArrayList<ScriptAction>();
	/**
	 * Running animations and waits; each is advanced once per script pass and dropped once it
	 * stops moving.
	 */
	private ArrayList<UiAnimation.Mouvment> _AnimationMouvments	= new ArrayList<UiAnimation.Mouvment>();

    /**
     * Subscribes to settings only when a manager is given, then registers for motion and touch
     * events. The initial draw list holds only the background; the script creates the animated
     * parts later.
     */
    public UidMainMenu(UiDialog father, AppResource resource,
                       AppSoundManager soundManager, AppSettingManager settings, AppGameFactory gameFactory)
	{
		super(father);
		_Resource = resource;
		_UnicId = _Resource.getUnicId();
		_SoundManager = soundManager;
		_Settings = settings;
        _GameFactory = gameFactory;
		if(_Settings != null)
			_Settings.addListener(this);
		addMotionListener(this);
		addTouchListener(this);
		initInterface();
	}

	/**
	 * Creates the background once, sized to the whole buffer and centred on it, so it covers
	 * everything behind the other components.
	 */
	private UicZoomedImage getBackground()
	{
		if(_Background == null)
		{
			_Background = new UicZoomedImage(_Resource, _SoundManager);
			_Background.setSize(AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
			_Background.setCenterPosition(AppConstants.BUFFER_WIDTH / 2, AppConstants.BUFFER_HEIGHT / 2);
			_Background.setBitmap(_Resource.getBitmap(_UnicId, "island_map_blur_4_800x480"));
		}
		return _Background;
	}
	/**
	 * Lazily creates the icon; its position is set later by the slide animation. Unlike the other
	 * getters, it has no try.
	 */
	private UicZoomedImage getIcon()
	{
		if(_Icon == null)
		{
			_Icon = new UicZoomedImage(_Resource, _SoundManager);
			_Icon.setSize(320, 360);
			_Icon.setBitmap(_Resource.getBitmap(_UnicId, "small_boat_and_main_character_320x360"));
		}
		return _Icon;
	}
	/**
	 * Lazily builds the title text. The font choice has its own try, so a failing font load skips
	 * only the font and the outline, gradient and shadow styling still apply. Other exceptions are
	 * swallowed, so the title can be left partly styled, or left null if construction itself
	 * throws.
	 */
	private UicStaticText getTitlePart()
	{
		if(_TitlePart == null)
		{
			try
			{
				_TitlePart = new UicStaticText(_Resource, _SoundManager);
				_TitlePart.setSize(400, 400);
				_TitlePart.setText(_Resource.getContext().getString(R.string.main_menu_title));
				try
				{
					// Latin-alphabet languages get the decorative font; the others get the other
					// bundled font.
					if(AppSettingManager.isLatinAlphabetLanguage())
						_TitlePart.setFont(_Resource.getFont("gomarice_rockin_record.ttf"), 60, 80);
					else
						_TitlePart.setFont(_Resource.getFont("roboto_medium.ttf"), 60, 80);
				}
				catch(Exception e)
				{}
				_TitlePart.setBoundary(true, 10, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 105, 117), Color.rgb(0, 75, 83));
				_TitlePart.setFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147),  Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_TitlePart.setDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_TitlePart.setShadow(true, 0, 15, Color.argb(100, 0, 0, 0));
				_TitlePart.setHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_TitlePart.setVerticalAlignment(UiText.VerticalAlignment.CENTERED);
			}
			catch(Exception e)
			{}
		}
		return _TitlePart;
	}

	/**
	 * Builds the play button once and registers this dialog as its action listener, so presses
	 * arrive in actionPerformed. The button starts without blinking; blinking is switched on only
	 * when the menu is ready.
	 */
	private UicButtonBouncyWithText getButtonPlay()
	{
		if(_ButtonPlay == null)
		{
			try
			{
				_ButtonPlay = new UicButtonBouncyWithText(_Resource, _SoundManager);
				_ButtonPlay.setSize(180, 80);
				_ButtonPlay.setBitmap(_Resource.getBitmap(_UnicId, "button_background_green_3x180x80"));
				_ButtonPlay.setText(_Resource.getContext().getString(R.string.button_play));
				try
				{
					if(AppSettingManager.isLatinAlphabetLanguage())
						_ButtonPlay.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 40, 40);
					else
						_ButtonPlay.setTextFont(_Resource.getFont("roboto_medium.ttf"), 40, 40);
				}
				catch(Exception e)
				{}
				_ButtonPlay.setTextBoundary(true, 10, UiText.GradientMode.VERTICAL, Color.rgb(0, 171, 20), Color.rgb(0, 96, 9));
				_ButtonPlay.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147),  Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				_ButtonPlay.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				_ButtonPlay.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				_ButtonPlay.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				_ButtonPlay.setBlinking(false);
				_ButtonPlay.setActionListener(this);
			}
			catch(Exception e)
			{}
		}
		return _ButtonPlay;
	}

    /**
     * Same construction as the play button, with a blue background and the shop label.
     */
    private UicButtonBouncyWithText getButtonShop()
    {
        if(mButtonShop == null)
        {
            try
            {
				mButtonShop = new UicButtonBouncyWithText(_Resource, _SoundManager);
				mButtonShop.setSize(180, 80);
				mButtonShop.setBitmap(_Resource.getBitmap(_UnicId, "button_background_blue_3x180x80"));
				mButtonShop.setText(_Resource.getContext().getString(R.string.button_shop));
                try
                {
                    if(AppSettingManager.isLatinAlphabetLanguage())
						mButtonShop.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 40, 40);
                    else
						mButtonShop.setTextFont(_Resource.getFont("roboto_medium.ttf"), 40, 40);
                }
                catch(Exception e)
                {}
				mButtonShop.setTextBoundary(true, 10, UiText.GradientMode.VERTICAL, Color.rgb(0, 155, 171), Color.rgb(0, 75, 83));
				mButtonShop.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147),  Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
				mButtonShop.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
				mButtonShop.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
				mButtonShop.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
				mButtonShop.setBlinking(false);
				mButtonShop.setActionListener(this);
            }
            catch(Exception e)
            {}
        }
        return mButtonShop;
    }

    /**
     * Same construction again, with an orange background; pressing this button starts the EXIT
     * step, which opens the closing credits.
     */
    private UicButtonBouncyWithText getButtonCredits()
    {
        if(_ButtonCredits == null)
        {
            try
            {
                _ButtonCredits = new UicButtonBouncyWithText(_Resource, _SoundManager);
                _ButtonCredits.setSize(180, 80);
                _ButtonCredits.setBitmap(_Resource.getBitmap(_UnicId, "button_background_orange_3x180x80"));
                _ButtonCredits.setText(_Resource.getContext().getString(R.string.button_credits));
                try
                {
                    if(AppSettingManager.isLatinAlphabetLanguage())
                        _ButtonCredits.setTextFont(_Resource.getFont("dcc_dreamer.ttf"), 40, 40);
                    else
                        _ButtonCredits.setTextFont(_Resource.getFont("roboto_medium.ttf"), 40, 40);
                }
                catch(Exception e)
                {}
                _ButtonCredits.setTextBoundary(true, 10, UiText.GradientMode.VERTICAL, Color.rgb(204, 102, 0), Color.rgb(135, 67, 0));
                _ButtonCredits.setTextFilling(true, UiText.GradientMode.VERTICAL, Color.rgb(255, 238, 147),  Color.rgb(255, 255, 0), Color.rgb(255, 106, 0));
                _ButtonCredits.setTextDrawingOrder(UiText.DrawingOrder.FILLING_COVER_BOUNDARY);
                _ButtonCredits.setTextHorizontalAlignment(UiText.HorizontalAlignment.CENTERED);
                _ButtonCredits.setTextVerticalAlignment(UiText.VerticalAlignment.CENTERED);
                _ButtonCredits.setBlinking(false);
                _ButtonCredits.setActionListener(this);
            }
            catch(Exception e)
            {}
        }
        return _ButtonCredits;
    }

	/**
	 * Adds a component only if it is absent, so running the display step again after a child
	 * closes never lists the same object twice. A repaint is marked only when the list really
	 * changes.
	 */
	private void addToInterface(UiComponent component)
	{
		if(_Components.indexOf(component) < 0)
		{
			mMustBeRepainted = true;
			_Components.add(component);
		}
	}
	/**
	 * Removes the component if present; a null or unlisted component changes nothing.
	 */
	private void removeFromInterface(UiComponent component)
	{
		try
		{
			if(_Components.contains(component))
			{
				mMustBeRepainted = true;
				_Components.remove(component);
			}
		}
		catch(Exception e)
		{}
	}
	/**
	 * Resets the draw list to just the background, which stays for the dialog's whole life.
	 */
	private void initInterface()
	{
		_Components.clear();
		addToInterface(getBackground());
	}
	/**
	 * Syncs the buttons' enabled state with the step. All three are enabled only in
	 * MAIN_MENU_READY and disabled in every other step, so they cannot be pressed while sliding in
	 * or out. Buttons not yet created, or already discarded, are skipped.
	 */
	private void displayView()
	{
		boolean bButtonPlay_Enabled = false;
        boolean bButtonShop_Enabled = false;
        boolean bButtonCredits_Enabled = false;
		switch(_ScriptStep)
		{
			case MAIN_MENU_READY:
				bButtonPlay_Enabled = true;
                bButtonShop_Enabled = true;
                bButtonCredits_Enabled = true;
				break;

			case NONE:
			case LEVEL_SELECTION:
			case SHOPPING:
			case EXIT:
			case GAME_PARTY_ENDED_BY_ABORT:
			case GAME_PARTY_ENDED_BY_GAME_OVER:
			case GAME_PARTY_ENDED_BY_WINNING:
				break;
		}
		try
		{
			if(_ButtonPlay != null)
				_ButtonPlay.setEnabled(bButtonPlay_Enabled);
		}
		catch(Exception e)
		{}
		try
		{
			if(mButtonShop != null)
				mButtonShop.setEnabled(bButtonShop_Enabled);
		}
		catch(Exception e)
		{}
		try
		{
			if(_ButtonCredits != null)
				_ButtonCredits.setEnabled(bButtonCredits_Enabled);
		}
		catch(Exception e)
		{}
	}
	/**
	 * Starts the first run by resetting the step and queuing SCRIPT_ACTION_START, which the first
	 * motion pass handles. Later runs, after a child closes, skip this and only queue START.
	 */
	private void startScript()
	{
		_ScriptStep = ScriptStep.NONE;
		_ScriptActions.add(ScriptAction.SCRIPT_ACTION_START);
		_LastScriptActions.clear();
	}
	/**
	 * Clearing the history here means the completion checks count only actions handled since this
	 * phase began.
	 */
	private void setScriptStep(ScriptStep step)
	{
		_LastScriptActions.clear();
		_ScriptStep = step;
	}
	/**
	 * Runs one script pass per unit of counter, so a counter of 3 advances every animation three
	 * times and drains the queue three times. The buttons' enabled state is refreshed once, after
	 * all passes.
	 */
	private void motionScript(long counter)
	{
		for(long nCounter = 0; nCounter < counter; nCounter++)
		{
			try
			{
				ScriptAction objScriptAction = ScriptAction.NONE;
				try
				{
					// Every animation is advanced before the finish check, so an animation that
					// ends in this pass is detected in the same pass.
					int nNbMouvment = _AnimationMouvments.size();
					for(int nMouvment = 0 ; nMouvment < nNbMouvment ; nMouvment++)
					{
                        UiAnimation.Mouvment mouvment = _AnimationMouvments.get(nMouvment);
						mouvment.motion();
					}
				}
				catch(Exception e)
				{}
				// Each finished animation queues its id as the next script action
				try
				{
					// The loop walks backwards so that removing by index does not skip the next
					// element. The queued id is whatever ScriptAction the animation was created
					// with.
					for(int nMouvment = _AnimationMouvments.size() - 1 ; nMouvment >= 0 ; nMouvment--)
					{
                        UiAnimation.Mouvment mouvment = _AnimationMouvments.get(nMouvment);
						if(!mouvment.isInMotion())
						{
							_ScriptActions.add((ScriptAction)mouvment.getId());
							_AnimationMouvments.remove(nMouvment);
						}
					}
				}
				catch(Exception e)
				{}
				// Handles only the entries present when the loop starts: each is taken from the
				// end and removed first, and any action queued during handling, such as STAND_BY,
				// is appended beyond the current index and waits for the next pass. If handling
				// throws, the catch below ends this pass, and entries not yet reached stay queued.
				for(int nAction = _ScriptActions.size() - 1 ; nAction >= 0 ; nAction--)
				{
					objScriptAction = _ScriptActions.get(nAction);
					_LastScriptActions.add(objScriptAction);
					_ScriptActions.remove(nAction);
					switch(objScriptAction)
					{
						case NONE:
							break;

						// Starts the intro music on channel 0 at full volume, then waits
						// WAINTING_TIME_BEGINNING before the components slide in.
						case SCRIPT_ACTION_START:
                        {
                            try
                            {
                                if(_SoundManager != null)
                                {
                                    _SoundManager.playMusicChanel(0, "intro", true);
                                    _SoundManager.setMusicChanelVolume(0, 1.0f);
                                }
                            }
                            catch(Exception e)
                            {}
                            UiAnimation.Waiting mouvment = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_DISPLAY_COMPONENTS);
                            mouvment.start(WAINTING_TIME_BEGINNING);
                            _AnimationMouvments.add(mouvment);

                        }
                        break;

						// Fires a short pause after everything is hidden. The step set by the
						// button press decides which child dialog opens, and music is stopped
						// before it opens. The menu learns that the child has closed through
						// childClosed.
						case SCRIPT_ACTION_START_NEXT_STEP:
                            switch (_ScriptStep)
                            {
                                case NONE:
                                case MAIN_MENU_READY:
                                case GAME_PARTY_ENDED_BY_ABORT:
                                case GAME_PARTY_ENDED_BY_GAME_OVER:
                                case GAME_PARTY_ENDED_BY_WINNING:
                                    break;

                                case LEVEL_SELECTION:
                                    try
                                    {
                                        if(_SoundManager != null)
                                            _SoundManager.stopMusicChanels();
                                    }
                                    catch(Exception e)
                                    {}
									// The child is kept in a field so that childClosed can
									// recognise it by reference and close can shut it down.
									_DlgLevelSelection = new UidLevelSelection(this, _Resource, _SoundManager, _Settings, _GameFactory);
									_DlgLevelSelection.showModal();
                                    break;

								case SHOPPING:
									try
									{
										if(_SoundManager != null)
											_SoundManager.stopMusicChanels();
									}
									catch(Exception e)
									{}
									_DlgShopping = new UidShopping(this, _Resource, _SoundManager, _Settings);
									_DlgShopping.showModal();
									break;

								case EXIT:
                                    try
                                    {
                                        if(_SoundManager != null)
                                            _SoundManager.stopMusicChanels();
                                    }
                                    catch(Exception e)
                                    {}
									_DlgExit = new UidClosingCredits(this, _Resource, _SoundManager);
									_DlgExit.showModal();
									break;
                            }
                            break;

						// Slides every part in from off-screen and adds each one to the draw list.
						// The getters recreate whatever the previous hide step discarded.
						case SCRIPT_ACTION_DISPLAY_COMPONENTS:
						{
							// The icon moves from half its width past the right edge to 40 inside
							// it. With width 320, it goes from BUFFER_WIDTH + 160 to BUFFER_WIDTH
							// - 200, with the fixed coordinate at 360 / 2 + 20 = 200.
							UiAnimation.HorizontalMoving mouvment = new UiAnimation.HorizontalMoving(getIcon(), ScriptAction.SCRIPT_ACTION_ICON_DISPLAYED);
							mouvment.start(AppConstants.BUFFER_WIDTH + _Icon.getWidth() / 2, AppConstants.BUFFER_WIDTH - _Icon.getWidth() / 2 - 40,
                                            _Icon.getHeight() / 2 + 20, HORIZONTAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);
							_Icon.startMotion();
							addToInterface(_Icon);

                            // The title enters from the left, from -200 to 220 for a width of 400.
                            // Its fixed coordinate is (BUFFER_HEIGHT - 120) / 2, which centres it
                            // in the space above the button row.
                            UiAnimation.HorizontalMoving mouvment1 = new UiAnimation.HorizontalMoving(getTitlePart(), ScriptAction.SCRIPT_ACTION_TITLE_DISPLAYED);
                            mouvment1.start(-(_TitlePart.getWidth() / 2), 220,
                                    (AppConstants.BUFFER_HEIGHT - 80 - 40) / 2, HORIZONTAL_SPEED_HIGH);
                            _AnimationMouvments.add(mouvment1);
                            _TitlePart.startMotion();
                            addToInterface(_TitlePart);

							// The getter is called only to create the button, because the code
							// below reads the field. The button rises from BUFFER_HEIGHT + 40 to
							// BUFFER_HEIGHT - 60 for a height of 80, stopping 20 above the bottom
							// edge at a quarter of the width. Shop and credits do the same at one
							// half and three quarters.
							getButtonPlay();
							UiAnimation.VerticalMoving mouvmentV = new UiAnimation.VerticalMoving(_ButtonPlay, ScriptAction.SCRIPT_ACTION_BUTTON_PLAY_DISPLAYED);
							mouvmentV.start(AppConstants.BUFFER_WIDTH / 4, AppConstants.BUFFER_HEIGHT + _ButtonPlay.getHeight() / 2,
                                            AppConstants.BUFFER_HEIGHT - _ButtonPlay.getHeight() / 2 - 20, VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvmentV);
							_ButtonPlay.startMotion();
							addToInterface(_ButtonPlay);

							getButtonShop();
							UiAnimation.VerticalMoving mouvmentV1 = new UiAnimation.VerticalMoving(mButtonShop, ScriptAction.SCRIPT_ACTION_BUTTON_SHOP_DISPLAYED);
							mouvmentV1.start(AppConstants.BUFFER_WIDTH * 2 / 4, AppConstants.BUFFER_HEIGHT + mButtonShop.getHeight() / 2,
                                    AppConstants.BUFFER_HEIGHT - mButtonShop.getHeight() / 2 - 20, VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvmentV1);
							mButtonShop.startMotion();
							addToInterface(mButtonShop);

                            getButtonCredits();
                            UiAnimation.VerticalMoving mouvmentV2 = new UiAnimation.VerticalMoving(_ButtonCredits, ScriptAction.SCRIPT_ACTION_BUTTON_CREDITS_DISPLAYED);
                            mouvmentV2.start(AppConstants.BUFFER_WIDTH * 3 / 4, AppConstants.BUFFER_HEIGHT + _ButtonCredits.getHeight() / 2,
                                            AppConstants.BUFFER_HEIGHT - _ButtonCredits.getHeight() / 2 - 20, VERTICAL_SPEED_HIGH);
                            _AnimationMouvments.add(mouvmentV2);
                            _ButtonCredits.startMotion();
                            addToInterface(_ButtonCredits);
						}
						break;

						// Join point: each completion only checks whether icon, title, play and
						// credits have all appeared in the history. Whichever completion arrives
						// last moves the step to MAIN_MENU_READY and queues STAND_BY; earlier
						// arrivals do nothing.
						case SCRIPT_ACTION_ICON_DISPLAYED:
                        case SCRIPT_ACTION_TITLE_DISPLAYED:
                        case SCRIPT_ACTION_BUTTON_PLAY_DISPLAYED:
                        case SCRIPT_ACTION_BUTTON_CREDITS_DISPLAYED:
							if(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_ICON_DISPLAYED) &&
							   _LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_TITLE_DISPLAYED) &&
							   _LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_BUTTON_PLAY_DISPLAYED) &&
                                _LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_BUTTON_CREDITS_DISPLAYED))
							{
								setScriptStep(ScriptStep.MAIN_MENU_READY);
								_ScriptActions.add(ScriptAction.SCRIPT_ACTION_STAND_BY);
							}
							break;

						// Blinking starts here, in the same pass in which displayView enables the
						// buttons.
						case SCRIPT_ACTION_STAND_BY:
							setScriptStep(ScriptStep.MAIN_MENU_READY);
							_ButtonPlay.setBlinking(true);
                            mButtonShop.setBlinking(true);
                            _ButtonCredits.setBlinking(true);
							break;

						// The step change disables the buttons at this pass's displayView and
						// blocks further presses. The hide starts after
						// WAINTING_TIME_BEFORE_TO_HIDE_ALL.
						case SCRIPT_ACTION_START_LEVEL_SELECTION:
						{
							setScriptStep(ScriptStep.LEVEL_SELECTION);
							UiAnimation.Waiting mouvment = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_HIDE_ALL);
							mouvment.start(WAINTING_TIME_BEFORE_TO_HIDE_ALL);
							_AnimationMouvments.add(mouvment);
						}
						break;

						// Same as level selection, with the SHOPPING step.
						case SCRIPT_ACTION_START_SHOPPING:
						{
							setScriptStep(ScriptStep.SHOPPING);
							UiAnimation.Waiting mouvment = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_HIDE_ALL);
							mouvment.start(WAINTING_TIME_BEFORE_TO_HIDE_ALL);
							_AnimationMouvments.add(mouvment);
						}
						break;

						// Same as level selection, with the EXIT step, which leads to the closing
						// credits.
						case SCRIPT_ACTION_START_EXIT:
						{
							setScriptStep(ScriptStep.EXIT);
							UiAnimation.Waiting mouvment = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_HIDE_ALL);
							mouvment.start(WAINTING_TIME_BEFORE_TO_HIDE_ALL);
							_AnimationMouvments.add(mouvment);
						}
						break;

						// Reverses each slide-in path from its rest position back off-screen and
						// stops the blinking. It reads _Icon and the buttons directly, so it
						// relies on SCRIPT_ACTION_DISPLAY_COMPONENTS having created them.
						case SCRIPT_ACTION_HIDE_ALL:
						{
                            UiAnimation.HorizontalMoving mouvment = new UiAnimation.HorizontalMoving(_Icon, ScriptAction.SCRIPT_ACTION_ICON_HIDDEN);
							mouvment.start(AppConstants.BUFFER_WIDTH - _Icon.getWidth() / 2 - 40, AppConstants.BUFFER_WIDTH + _Icon.getWidth() / 2,
                                            _Icon.getHeight() / 2 + 20, HORIZONTAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvment);

							UiAnimation.HorizontalMoving mouvment1 = new UiAnimation.HorizontalMoving(getTitlePart(), ScriptAction.SCRIPT_ACTION_TITLE_HIDDEN);
                            mouvment1.start(220, -(_TitlePart.getWidth() / 2),
                                    (AppConstants.BUFFER_HEIGHT - 80 - 40) / 2, HORIZONTAL_SPEED_HIGH);
                            _AnimationMouvments.add(mouvment1);

                            UiAnimation.VerticalMoving mouvmentV = new UiAnimation.VerticalMoving(_ButtonPlay, ScriptAction.SCRIPT_ACTION_BUTTON_PLAY_HIDDEN);
							mouvmentV.start(AppConstants.BUFFER_WIDTH / 4, AppConstants.BUFFER_HEIGHT - _ButtonPlay.getHeight() / 2 - 20,
                                            AppConstants.BUFFER_HEIGHT + _ButtonPlay.getHeight() / 2, VERTICAL_SPEED_HIGH);
							_AnimationMouvments.add(mouvmentV);
							_ButtonPlay.setBlinking(false);

                            UiAnimation.VerticalMoving mouvmentV1 = new UiAnimation.VerticalMoving(mButtonShop, ScriptAction.SCRIPT_ACTION_BUTTON_SHOP_HIDDEN);
                            mouvmentV1.start(AppConstants.BUFFER_WIDTH * 2 / 4, AppConstants.BUFFER_HEIGHT - mButtonShop.getHeight() / 2 - 20,
											AppConstants.BUFFER_HEIGHT + mButtonShop.getHeight() / 2, VERTICAL_SPEED_HIGH);
                            _AnimationMouvments.add(mouvmentV1);
                            mButtonShop.setBlinking(false);

                            UiAnimation.VerticalMoving mouvmentV2 = new UiAnimation.VerticalMoving(_ButtonCredits, ScriptAction.SCRIPT_ACTION_BUTTON_CREDITS_HIDDEN);
                            mouvmentV2.start(AppConstants.BUFFER_WIDTH * 3 / 4, AppConstants.BUFFER_HEIGHT - _ButtonCredits.getHeight() / 2 - 20,
                                            AppConstants.BUFFER_HEIGHT + _ButtonCredits.getHeight() / 2, VERTICAL_SPEED_HIGH);
                            _AnimationMouvments.add(mouvmentV2);
                            _ButtonCredits.setBlinking(false);
						}
						break;

						// Second join point: once all four hide completions are in the history,
						// the five animated parts leave the draw list. The icon and buttons are
						// discarded, so the next display builds them afresh, while the title
						// object is kept and reused by getTitlePart. Then a wait of
						// WAINTING_TIME_AFTER_ALL_IS_HIDDEN leads to START_NEXT_STEP.
						case SCRIPT_ACTION_ICON_HIDDEN:
                        case SCRIPT_ACTION_TITLE_HIDDEN:
                        case SCRIPT_ACTION_BUTTON_PLAY_HIDDEN:
                        case SCRIPT_ACTION_BUTTON_CREDITS_HIDDEN:
							if(_LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_ICON_HIDDEN) &&
							   _LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_TITLE_HIDDEN) &&
							   _LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_BUTTON_PLAY_HIDDEN) &&
                                _LastScriptActions.contains(ScriptAction.SCRIPT_ACTION_BUTTON_CREDITS_HIDDEN))
							{
								removeFromInterface(_Icon);
                                removeFromInterface(_TitlePart);
								removeFromInterface(_ButtonPlay);
                                removeFromInterface(mButtonShop);
                                removeFromInterface(_ButtonCredits);
								_Icon = null;
								_ButtonPlay = null;
                                mButtonShop = null;
                                _ButtonCredits = null;

								UiAnimation.Waiting mouvment = new UiAnimation.Waiting(ScriptAction.SCRIPT_ACTION_START_NEXT_STEP);
								mouvment.start(WAINTING_TIME_AFTER_ALL_IS_HIDDEN);
								_AnimationMouvments.add(mouvment);							}
							break;
					}
				}
			}
			catch(Exception e)
			{}
		}
		displayView();
	}

	/**
	 * Starts motion on the components already listed, which on the first show is just the
	 * background, and queues the first script action. The state is set to RUNNING before the
	 * superclass call, because onMotion runs the script only in that state. The result is the
	 * superclass's result.
	 */
	@Override
	public boolean showModal()
	{
		boolean bResult = false;
		try
		{
			for(int nComponent = 0, nNbComponent = _Components.size() ; nComponent < nNbComponent ; nComponent++)
			{
				try
				{
					UiComponent component = _Components.get(nComponent);
					if(component != null)
						component.startMotion();
				}
				catch(Exception e)
				{}
			}
		}
		catch(Exception e)
		{}
		try
		{
			startScript();
			displayView();
			_State = UiDialog.State.RUNNING;
		}
		catch(Exception e)
		{}
		bResult = super.showModal();
		return bResult;
	}

	/**
	 * Stops the music, closes the level-selection child if it is still shown, and then closes
	 * through the superclass. After that, it unsubscribes from settings and releases every
	 * resource loaded under _UnicId.
	 */
	@Override
	public void close()
	{
		try
		{
			if(_SoundManager != null)
				_SoundManager.stopMusicChanels();
		}
		catch(Exception e)
		{}
		try
		{
			if(_DlgLevelSelection != null)
			{
				if(_DlgLevelSelection.isShowned())
					_DlgLevelSelection.close();
				_DlgLevelSelection = null;
			}
		}
		catch(Exception e)
		{}
		super.close();
        _Settings.removeListener(this);
		_Resource.clearRessource(_UnicId);
	}

	/**
	 * In RUNNING, each component moves first and then the script runs a pass. In STOPPING, each
	 * component's motion is stopped and the dialog closes. In STOPPED, calls do nothing.
	 */
	@Override
	public void onMotion(long counter)
	{
		switch(_State)
		{
			case STOPPING:
				try
				{
					for(int nComponent = 0, nNbComponent = _Components.size() ; nComponent < nNbComponent ; nComponent++)
					{
						try
						{
							UiComponent component = _Components.get(nComponent);
							if(component != null)
								component.stopMotion();
						}
						catch(Exception e)
						{}
					}
				}
				catch(Exception e)
				{}
				// The state becomes STOPPED before close, so later motion calls do nothing and the
				// stopping branch runs only once.
				_State = UiDialog.State.STOPPED;
				close();
				break;

			case RUNNING:
				try
				{
					for(int nComponent = 0, nNbComponent = _Components.size() ; nComponent < nNbComponent ; nComponent++)
					{
						try
						{
							UiComponent component = _Components.get(nComponent);
							if(component != null)
								component.motion(counter);
						}
						catch(Exception e)
						{}
					}
				}
				catch(Exception e)
				{}
				motionScript(counter);
				break;

			case STOPPED:
				break;
		}
	}

	/**
	 * Forwards the pause to each listed component. Script animations are not touched here; they
	 * advance only inside motionScript, which only onMotion calls.
	 */
	public void onPauseMotion()
	{
		try
		{
			for(int nComponent = 0, nNbComponent = _Components.size() ; nComponent < nNbComponent ; nComponent++)
			{
				try
				{
					UiComponent component = _Components.get(nComponent);
					if(component != null)
						component.pauseMotion();
				}
				catch(Exception e)
				{}
			}
		}
		catch(Exception e)
		{}
	}
	/**
	 * Forwards the resume to each listed component, mirroring onMotionPause.
	 */
	public void onResumeMotion()
	{
		try
		{
			for(int nComponent = 0, nNbComponent = _Components.size() ; nComponent < nNbComponent ; nComponent++)
			{
				try
				{
					UiComponent component = _Components.get(nComponent);
					if(component != null)
						component.resumeMotion();
				}
				catch(Exception e)
				{}
			}
		}
		catch(Exception e)
		{}
	}

	/**
	 * Drops any earlier focus, then, while running, offers the press from the topmost component
	 * down. The first component that reports focus after the press keeps it, and the components
	 * below never see the press. When the dialog is not running, the press only clears focus.
	 */
	@Override
	public void onTouchPressed(int x, int y)
	{
		if(_FocusedComponent != null)
		{
			_FocusedComponent.removeTouchFocus();
			_FocusedComponent = null;
		}
		if(_State == UiDialog.State.RUNNING)
		{
			for(int nComponent = _Components.size() - 1 ; nComponent >= 0 ; nComponent--)
			{
				UiComponent component = _Components.get(nComponent);
				component.touchPressed(x, y);
				if(component.isFocused())
				{
					_FocusedComponent = component;
					break;
				}
			}
		}
	}

	/**
	 * The release goes to the focused component, which keeps focus only if it still reports it
	 * afterwards; once focus is lost, later drags are ignored.
	 */
	@Override
	public void onTouchReleased(int x, int y)
	{
		if(_FocusedComponent != null)
		{
			_FocusedComponent.touchReleased(x, y);
			if(!_FocusedComponent.isFocused())
				_FocusedComponent = null;
		}
	}

	/**
	 * Drags reach only the focused component, and nothing happens when no press was accepted.
	 */
	@Override
	public void onTouchDragged(int x, int y)
	{
		if(_FocusedComponent != null)
			_FocusedComponent.touchDragged(x, y);
	}

	/**
	 * While the dialog is not stopped, returns true as soon as any component needs repainting.
	 * Otherwise it falls back to the list-change flag, which is consulted even when the dialog is
	 * stopped.
	 */
	@Override
	public boolean mustBeRepainted()
	{
		boolean bResult = false;
		if(_State != UiDialog.State.STOPPED)
		{
			try
			{
				for(int nComponent = 0, nNbComponent = _Components.size() ; nComponent < nNbComponent ; nComponent++)
				{
					try
					{
						if(_Components.get(nComponent).mustBeRepainted())
							return true;
					}
					catch(Exception e)
					{}
				}
			}
			catch(Exception e)
			{}
		}
		return (bResult || mMustBeRepainted);
	}

	/**
	 * Reports that this dialog hides what lies behind it, consistent with the background filling
	 * the whole buffer.
	 */
	@Override
	public boolean isHiddingBackground()
	{
		return true;
	}

	/**
	 * Clears the flag first, then draws the components in list order so later ones cover earlier
	 * ones. A component that throws does not stop the rest from drawing, and nothing is drawn when
	 * the dialog is stopped.
	 */
	@Override
	public void paint(AppCanvas canvas)
	{
		mMustBeRepainted = false;
		if(_State != UiDialog.State.STOPPED)
		{
			try
			{
				for(int nComponent = 0 ; nComponent < _Components.size() ; nComponent++)
				{
					try
					{
						_Components.get(nComponent).paint(canvas);
					}
					catch(Exception e)
					{}
				}
			}
			catch(Exception e)
			{}
		}
	}

	/**
	 * Matches the closed child by reference, forgets it, and queues SCRIPT_ACTION_START so the
	 * music plays again and the parts slide back in. The step keeps the child's value until all
	 * parts arrive, which keeps the buttons disabled meanwhile. Children not held in these fields
	 * are ignored.
	 */
	@Override
	public void childClosed(AppFramework.Component child)
	{
		if(child == _DlgLevelSelection)
		{
			_DlgLevelSelection = null;
			_ScriptActions.add(ScriptAction.SCRIPT_ACTION_START);
		}
		else if(child == _DlgExit)
		{
			_DlgExit = null;
			_ScriptActions.add(ScriptAction.SCRIPT_ACTION_START);
		}
		else if(child == _DlgShopping)
        {
            _DlgShopping = null;
            _ScriptActions.add(ScriptAction.SCRIPT_ACTION_START);
        }
	}

	@Override
	public void stateChanged(UiComponent sender)
	{
	}

	/**
	 * Only queues an action, and only in MAIN_MENU_READY, so a press during an animation is
	 * ignored and an accepted one takes effect at the next motion pass. Buttons are compared with
	 * the fields, so events from discarded buttons, whose fields are now null, match nothing.
	 */
	@Override
    public void actionPerformed(UiComponent component)
	{
		try
		{
            if(component == _ButtonPlay)
            {
                if(_ScriptStep == ScriptStep.MAIN_MENU_READY)
                    _ScriptActions.add(ScriptAction.SCRIPT_ACTION_START_LEVEL_SELECTION);
            }
            else if(component == mButtonShop)
            {
                if(_ScriptStep == ScriptStep.MAIN_MENU_READY)
                    _ScriptActions.add(ScriptAction.SCRIPT_ACTION_START_SHOPPING);
            }
            else if(component == _ButtonCredits)
            {
                if(_ScriptStep == ScriptStep.MAIN_MENU_READY)
                    _ScriptActions.add(ScriptAction.SCRIPT_ACTION_START_EXIT);
            }
		}
		catch(Exception e)
		{}
	}

	/**
	 * Settings changes are received through the registered listener but leave the menu unchanged.
	 */
	@Override
	public void fileChanged(AppSettingManager settings)
	{
	}
	@Override
	public void soundChanged(AppSettingManager settings)
	{
	}
}
