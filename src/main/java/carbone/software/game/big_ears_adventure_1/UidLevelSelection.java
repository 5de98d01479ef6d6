/*
 * Runs the level-selection map: a dialog with a scrollable island map, landmark buttons for 34
 * level slots, a path overlay, a score display and a back button, all driven by a frame-counted
 * script. Each onMotion frame in RUNNING advances every component and then calls playScript, which
 * waits out _ScriptTimer before running the current ScriptActionType step and then redraws through
 * displayView. Callbacks move the script between steps. The scroll pane's action leads to opening
 * a landmark, the landmark's stateChanged leads to blinking, a landmark tap leads to launching a
 * UidGameParty, and childClosed picks the next step from that game's outcome. The dialog shares
 * _Settings, _SoundManager and _Resource with the game party it opens. It registers as a settings
 * listener in the constructor and unregisters in close.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

public class UidLevelSelection 
	extends UiDialog
	implements UiListenerAction, UiListenerState, AppSettingManager.Listener, AppFramework.MotionListener, 
			AppFramework.TouchListener, AppFramework.KeyListener
{	
	// Private constants ------------------------------------------------------------------------------------------
	private static final int				PURCHASE_FROM_LEVEL_INDEX = 10000;
	
	// Private enums ----------------------------------------------------------------------------------------------	
	private enum ScriptActionType
	{
		/**
		 * NONE matches no case in playScript or displayView, so setting it before close stops all
		 * script work.
		 */
		NONE,
		/**
		 * Idle state that waits for a tap; it is the only state in which the back key and the
		 * previous button are honoured.
		 */
		STAND_BY,
		SCROLL_TO_NEXT_GAME,
		/**
		 * Waits here until the scroll pane reports an action through actionPerformed.
		 */
		AFTER_SCROLL_TO_NEXT_GAME,
		OPEN_NEXT_GAME,
		/**
		 * Waits here until the opened landmark reports through stateChanged.
		 */
		AFTER_OPEN_NEXT_GAME,
		BLINK_NEXT_GAME,
		BEFORE_START_GAME_PARTY,
		START_GAME_PARTY,
	};	
	
	
	// Private data -----------------------------------------------------------------------------------------------
	private AppResource						_Resource = null;
	/**
	 * Key under which this dialog's bitmaps are fetched; close releases everything held under it
	 * with clearRessource.
	 */
	private long							_UnicId = 0;
	private AppSettingManager				_Settings = null;
	private AppGameFactory					_GameFactory = null;
	private AppSoundManager					_SoundManager = null;
	
	/**
	 * Paint order is list order, and touch is tested from the end, so later-added components are
	 * drawn on top and get the first chance at a press.
	 */
	private ArrayList<UiComponent>			_Components = new ArrayList<UiComponent>();
	/**
	 * Component that took focus on the last press; release and drag events go only to it until it
	 * loses focus.
	 */
	private UiComponent						_FocusedComponent = null;
	private UicZoomedImage					_Background = null;
	private UicLandmarkPathDisplayer		_PathDisplayer = null;
	/**
	 * Indexed by level number; entries stay null if initInterface fails partway, and the loops
	 * that use them catch the error and stop.
	 */
	private UicButtonLandmark[]				_LevelIcons = new UicButtonLandmark[34];
	private UicScrollPane					_LevelSelector = null;
	private UicScoreDisplayer				_ScoreDisplayer = null;
	private UicButtonBouncy					_ButtonPrevious = null;
	private UicBackgroundColor				_BackgroundShadow = null;
	
	private State							_State = State.STOPPED;
	private boolean							mMustBeRepainted = false;
	
	private ScriptActionType				_ScriptAction = ScriptActionType.STAND_BY;
	/**
	 * Frames left before the current step runs; playScript removes one per call.
	 */
	private long							_ScriptTimer = 0;
	/**
	 * Level chosen by the last landmark tap, handed to the game party when it starts.
	 */
	private AppSettingManager.GameLevelSettings	_Script_GameLevelSettings = null;

	private UidGameParty					_DlgGameParty = null;
	
	
	// Public constructors ----------------------------------------------------------------------------------------	
	public UidLevelSelection(							
			UiDialog pParent, 
			AppResource pResource, 
			AppSoundManager pSoundManager,
			AppSettingManager pSettingManager,
			AppGameFactory pGameFactory)
	{
		// initInterface must run after the fields below are set, because the component getters
		// read _Resource, _SoundManager and _Settings.
		super(pParent);
		
		_Resource = pResource;
		_UnicId = _Resource.getUnicId();
		_SoundManager = pSoundManager;
		_Settings = pSettingManager;
		_GameFactory = pGameFactory;
		if (_Settings != null)
		{
			// Paired with removeListener in close, so fileChanged keeps the life count current
			// while the dialog is open.
			_Settings.addListener(this);
		}
		addMotionListener(this);
		addTouchListener(this);
		addKeyListener(this);
		initInterface();
	}
	
			
	// Internal methods -------------------------------------------------------------------------------------------


	// Run the current script step, then refresh the view.
	private void playScript()
	{
		try
		{			
			// Example: with the timer at MOTION_NB_FRAME_PER_SECOND / 4, the step runs about a
			// quarter second later, since each frame removes one.
			if (0 < _ScriptTimer)
			{
				_ScriptTimer--;
			}
			else 
			{
				switch (_ScriptAction)
				{
					case SCROLL_TO_NEXT_GAME:				
						// Refreshes the icons from settings before scrolling, so the target's
						// state is already correct when it comes into view.
						displayView_ScrollToNextGame();
						AppSettingManager.GameLevelSettings LevelSettings = _Settings.getGameLevelToPlay();					
						if (LevelSettings == null)
						{
							_ScriptAction = ScriptActionType.STAND_BY;
						}
						else
						{
							int LevelNumber = LevelSettings.levelNumber;
							// Only levels 0 to 33 have an icon; any other value parks the script
							// in STAND_BY instead of indexing outside the array.
							if (LevelNumber < 0 || LevelNumber >= 34)
							{
								_ScriptAction = ScriptActionType.STAND_BY;
							}
							else
							{
								UicButtonLandmark Icon = _LevelIcons[LevelNumber];
								// The step then waits in AFTER_SCROLL_TO_NEXT_GAME until
								// actionPerformed sees the scroll pane and moves on to
								// OPEN_NEXT_GAME.
								_LevelSelector.makeComponentVisible(Icon);
								_ScriptAction = ScriptActionType.AFTER_SCROLL_TO_NEXT_GAME;
							}
						}
						break;
						
					case OPEN_NEXT_GAME:
						LevelSettings = _Settings.getGameLevelToPlay();					
						if (LevelSettings == null)
						{
							// With no level to open, the step skips straight to blinking so the
							// script still returns to STAND_BY.
							_ScriptAction = ScriptActionType.BLINK_NEXT_GAME;
						}
						else
						{
							int LevelNumber = LevelSettings.levelNumber;
							if (LevelNumber < 0 || LevelNumber >= 34)
							{
								_ScriptAction = ScriptActionType.BLINK_NEXT_GAME;
							}
							else
							{
								UicButtonLandmark Icon = _LevelIcons[LevelNumber];
								// The stateChanged callback from this icon is what leaves
								// AFTER_OPEN_NEXT_GAME.
								Icon.open();
								_ScriptAction = ScriptActionType.AFTER_OPEN_NEXT_GAME;
							}
						}
						break;
						
					case BLINK_NEXT_GAME:					
						LevelSettings = _Settings.getGameLevelToPlay();					
						if (LevelSettings != null)
						{
							int LevelNumber = LevelSettings.levelNumber;
							if (LevelNumber >= 0 && LevelNumber < 34)
							{
								_LevelIcons[LevelNumber].setBlinking(true);
								_PathDisplayer.highlightPath(LevelNumber, true);
							}
						}
						if (_Settings.getNbLife() <= 0)
						{
							// No life left: reset the bonus, keeping points and stars.
							_Settings.setBonus(
									5,
									_Settings.getNbPoint(),
									_Settings.getNbStar());
						}
						// STAND_BY is set before displayView runs in this same call, so
						// displayView_BlinkNextGame does not clear the blinking set just above.
						_ScriptAction = ScriptActionType.STAND_BY;
						break;
						
					case BEFORE_START_GAME_PARTY:
						_ScriptAction = ScriptActionType.START_GAME_PARTY;					
						// Leaves a quarter second between the disabled view drawn by
						// BEFORE_START_GAME_PARTY and the launch.
						_ScriptTimer = AppConstants.MOTION_NB_FRAME_PER_SECOND / 4;
						break;
						
					case START_GAME_PARTY:
						// Stop the music.
						try
						{
							if (_SoundManager != null)
							{
								_SoundManager.stopMusicChanels();
							}
						}
						catch (Exception err) {;}
						// Start the game party.
						boolean ErrorDetected = false;
						try
						{
							// The game party gets this dialog as parent, so childClosed is told
							// when it ends.
							_DlgGameParty = new UidGameParty(this, _Resource, _SoundManager, _Settings, _GameFactory);
							_DlgGameParty.setGameLevel(_Script_GameLevelSettings);
							_DlgGameParty.showModal();
						}
						catch (Exception err)
						{
							ErrorDetected = true;
						}
						// A failed launch falls back to blinking the next level, which puts the
						// map back in STAND_BY and usable.
						if (ErrorDetected)
						{
							_ScriptAction = ScriptActionType.BLINK_NEXT_GAME;
						}
						else
						{
							_ScriptAction = ScriptActionType.STAND_BY;
						}
						break;
											
					default:
						break;
				}
			}
		}
		catch (Exception err)
		{
		}
		
		// Runs on every frame, including those where the timer is still counting down.
		displayView();
	}
	
	// Return the background map.
	private UicZoomedImage getBackground()
	{
		final AppResource r = _Resource;
		final long unicId = _UnicId;
		if (_Background == null)
		{
			_Background = new UicZoomedImage(r, _SoundManager);
			// The map is twice the buffer size in each direction, matching the scroll size of the
			// level selector.
			_Background.setPosition(0, 0, 2*AppConstants.BUFFER_WIDTH, 2*AppConstants.BUFFER_HEIGHT);
			_Background.setBitmap(r.getBitmap(unicId, "island_map_1600x960"));
			_Background.setZoom(100.0);
		}
		return _Background;
	}
	
	// Return the path displayer.
	private UicLandmarkPathDisplayer getPathDisplayer()
	{
		final AppResource r = _Resource;
		if (_PathDisplayer == null)
		{
			_PathDisplayer = new UicLandmarkPathDisplayer(r, _SoundManager);
			_PathDisplayer.setPosition(0, 0, 2*AppConstants.BUFFER_WIDTH, 2*AppConstants.BUFFER_HEIGHT);
		}
		return _PathDisplayer;
	}	
		
	// Return the level selector, or null on error.
	private UicScrollPane getLevelSelector()
	{
		if (_LevelSelector == null)
		{
			try
			{
				_LevelSelector = new UicScrollPane(_Resource, _SoundManager);
				_LevelSelector.setPosition(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
				_LevelSelector.setScrollSize(2*AppConstants.BUFFER_WIDTH, 2*AppConstants.BUFFER_HEIGHT);
				// Starts the view in the middle of the map: for a buffer width W, the offset of
				// -W/2 shows the band from W/2 to 3W/2 of the 2W-wide map, and the same holds
				// vertically.
				_LevelSelector.setScrollPosition(-AppConstants.BUFFER_WIDTH/2, -AppConstants.BUFFER_HEIGHT/2);
				_LevelSelector.setActionListener(this);
			}
			catch (Exception err)
			{
				_LevelSelector = null;
			}
		}
		return _LevelSelector;
	}
	
	// Return the score displayer, or null on error.
	private UicScoreDisplayer getScoreDisplayer()
	{
		final AppResource r = _Resource;
		if (_ScoreDisplayer == null)
		{
			try
			{
				_ScoreDisplayer = new UicScoreDisplayer(r, _SoundManager);
				_ScoreDisplayer.setPosition(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
				// The life count is set at creation; fileChanged updates it later.
				_ScoreDisplayer.setProperties(_Settings.getNbLife());
			}
			catch (Exception err)
			{
				_ScoreDisplayer = null;
			}
		}
		return _ScoreDisplayer;
	}
	
	// Return the button previous.
	private UicButtonBouncy getButtonPrevious()
	{
		final AppResource r = _Resource;
		final long unicId = _UnicId;
		if (_ButtonPrevious == null)
		{
			_ButtonPrevious = new UicButtonBouncy(r, _SoundManager);
			_ButtonPrevious.setBitmap(r.getBitmap(unicId, "button_previous_3x80x80"));
			_ButtonPrevious.setSize(80, 80);
			_ButtonPrevious.setCenterPosition(60, AppLayout.BUTTON_PREVIOUS_CENTER_Y);
			_ButtonPrevious.setBlinking(false);
			_ButtonPrevious.setActionListener(this);
		}
		return _ButtonPrevious;
	}
	
	// Return the background shadow, or null on error.
	private UicBackgroundColor getBackgroundShadow()
	{
		final AppResource r = _Resource;
		if (_BackgroundShadow == null)
		{
			try
			{
				_BackgroundShadow = new UicBackgroundColor(r, _SoundManager);
				// Half-transparent white, with alpha 128 out of 255.
				_BackgroundShadow.setColor(Color.argb(128, 255, 255, 255));
				_BackgroundShadow.setPosition(0, 0, AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT);
			}
			catch (Exception err)
			{
				_BackgroundShadow = null;
			}
		}
		return _BackgroundShadow;
	}
			
	// Add an object to the interface.
	private void addToInterface(UiComponent obj)
	{
		// Duplicates are ignored, so each component is moved and painted once per frame.
		if (_Components.indexOf(obj) >= 0) return;
		_Components.add(obj);
		mMustBeRepainted = true;
	}
	
	// Remove an object from the interface.
	private void removeFromInterface(UiComponent obj)
	{
		try
		{
			// Removing an absent or null component changes nothing and does not trigger a repaint.
			if (obj == null || !_Components.contains(obj)) return;
			mMustBeRepainted = true;
			_Components.remove(obj);
		}
		catch (Exception err)
		{
		}
	}
	
	// Initialize the user interface.
	private void initInterface()
	{
		_Components.clear();
		
		// The order sets paint and touch priority: the map pane is at the bottom and the previous
		// button is on top.
		addToInterface(getLevelSelector());
		addToInterface(getScoreDisplayer());
		addToInterface(getButtonPrevious());
		// If the level selector could not be built it is null, so these calls throw and the map
		// layers are skipped.
		try
		{
			_LevelSelector.addComponent(getBackground(), false);
			_LevelSelector.addComponent(getPathDisplayer(), false);
		}
		catch (Exception err) {;}
		
		try
		{
			Bitmap bmpBitmap = _Resource.getBitmap(_UnicId, "landmark_8x50x60");
			for (int i=0; i<34; i++)
			{
				// The sheet holds 8 frames side by side, and each icon is one frame wide; for
				// example, a 400-pixel-wide sheet gives 50-pixel icons.
				int Width = bmpBitmap.getWidth() / 8;
				int Height = bmpBitmap.getHeight();
				UicButtonLandmark Icon = new UicButtonLandmark(_Resource, _SoundManager);
				Icon.setBitmap(bmpBitmap);
				Icon.setSize(Width, Height);
				Icon.setCenterPosition(
						AppConstants.LANDMARK_POSITIONS[i].x,
						AppConstants.LANDMARK_POSITIONS[i].y);				
				Icon.setActionListener(this);
				Icon.setBlinking(false);
				Icon.setOpened(false);
				Icon.setStateListener(this);
				// Icons are added to the scroll pane, so their positions are map coordinates and
				// they move with the map; index i is the level number.
				_LevelSelector.addComponent(Icon, false);
				_LevelIcons[i] = Icon;
			}			
		}
		catch (Exception err)
		{	
		}
		
		mMustBeRepainted = true;
	}
		
		
	// Show the user interface for _ScriptAction == ScriptActionType.SCROLL_TO_NEXT_GAME.
	private void displayView_ScrollToNextGame()
	{
		// Enable or disable the level selector
		boolean Enabled = (_State == State.RUNNING);
		try
		{
			if (_LevelSelector != null)
			{
				_LevelSelector.setEnabled(Enabled);
			}
		}
		catch (Exception err)
		{
		}
		
		// Update each button landmark.
		for (int i=0; i<_LevelIcons.length; i++)
		{
			try
			{
				UicButtonLandmark obj = _LevelIcons[i];
				AppSettingManager.GameLevelSettings op = _Settings.getGameLevel(i, 0);
				obj.setBlinking(false);
				_PathDisplayer.highlightPath(i, false);
				if (op == null)
				{
					obj.setEnabled(false);
					obj.setOpened(false);
					_PathDisplayer.activatePath(i, false);
				}
				else
				{
					// An icon is usable only when the dialog is running and its level is enabled,
					// and it shows as opened only when that level has been played.
					obj.setEnabled(Enabled && op.enabled);
					obj.setOpened(Enabled && op.played);
					_PathDisplayer.activatePath(i, Enabled && op.enabled);
				}
			}
			catch (Exception err) 
			{
				// The first failure stops the update, so later icons keep their previous state.
				break;
			}
		}	
	}
		
	// Show the user interface for _ScriptAction == ScriptActionType.BLINK_NEXT_GAME.
	private void displayView_BlinkNextGame()
	{
		// Enable or disable the level selector
		boolean Enabled = (_State == State.RUNNING);
		try
		{
			if (_LevelSelector != null)
			{
				_LevelSelector.setEnabled(Enabled);
			}
		}
		catch (Exception err)
		{
		}
		
		// Update each button landmark.
		for (int i=0; i<_LevelIcons.length; i++)
		{
			try
			{
				UicButtonLandmark obj = _LevelIcons[i];
				AppSettingManager.GameLevelSettings op = _Settings.getGameLevel(i, 0);
				// Unlike the scroll view, the opened state is left alone, so an icon opened by
				// OPEN_NEXT_GAME stays open.
				obj.setBlinking(false);
				_PathDisplayer.highlightPath(i, false);
				if (op == null)
				{
					obj.setEnabled(false);
					_PathDisplayer.activatePath(i, false);
				}
				else
				{
					obj.setEnabled(Enabled && op.enabled);
					_PathDisplayer.activatePath(i, Enabled && op.enabled);
				}
			}
			catch (Exception err) 
			{
				break;
			}
		}
	}
	
		
	// Show the user interface for _ScriptAction == ScriptActionType.BEFORE_START_GAME_PARTY.
	private void displayView_BeforeStartGameParty()
	{
		// Disable the level selector.
		try
		{
			if (_LevelSelector != null)
			{
				_LevelSelector.setEnabled(false);
			}
		}
		catch (Exception err)
		{
		}
		
		// Update each button landmark.
		for (int i=0; i<_LevelIcons.length; i++)
		{
			try
			{
				UicButtonLandmark obj = _LevelIcons[i];
				// Every icon and path is switched off so that no second tap can land while the
				// launch is pending.
				obj.setEnabled(false);
				obj.setBlinking(false);
				_PathDisplayer.highlightPath(i, false);
				_PathDisplayer.activatePath(i, false);
			}
			catch (Exception err) 
			{
				break;
			}
		}
	}
	
	// Show the user interface.
	private void displayView()
	{
		switch (_ScriptAction)
		{
			case SCROLL_TO_NEXT_GAME:
				displayView_ScrollToNextGame();
				break;
			case BLINK_NEXT_GAME:
				displayView_BlinkNextGame();
				break;
				
			case BEFORE_START_GAME_PARTY:
				displayView_BeforeStartGameParty();
				break;
			default:
				break;
		}
		
		// Update the navigation buttons.
		try
		{
			if (_ButtonPrevious != null)
			{
				// The back button works only while the script is idle and the dialog is running.
				_ButtonPrevious.setEnabled(
						_ScriptAction == ScriptActionType.STAND_BY
						&& _State == State.RUNNING);
			}
		}
		catch (Exception err)
		{
		}
	}
		
		
	// Public Methods ---------------------------------------------------------------------------------------------
	@Override
	public boolean showModal()
	{		
		// Start the motion of each component.
		int n;
		try
		{
			n = _Components.size();
		}
		catch (Exception err)
		{
			n = 0;
		}
		for (int i=0; i<n; i++)
		{
			try
			{
				UiComponent obj = _Components.get(i);
				if (obj != null)
				{
					obj.startMotion();
				}
			}
			catch (Exception err) 
			{
			}
		}
				
		// Start the music.
		try
		{
			if (_SoundManager != null)
			{
				_SoundManager.playMusicChanel(0, "map", true);
				_SoundManager.setMusicChanelVolume(0, 1.0f);
			}
		}
		catch (Exception err) 
		{
		}
			
		// Arms the first script step with a quarter-second delay.
		_ScriptAction = ScriptActionType.SCROLL_TO_NEXT_GAME;
		_ScriptTimer = AppConstants.MOTION_NB_FRAME_PER_SECOND / 4;
		// Runs before _State becomes RUNNING, so this first pass leaves the pane and icons
		// disabled until the next frame redraws them with input allowed.
		displayView_ScrollToNextGame();
		_State = State.RUNNING;
		return super.showModal();
	}
		
	@Override
	public void close()
	{	
		// Stop the music.
		try
		{
			if (_SoundManager != null)
			{
				_SoundManager.stopMusicChanels();
			}
		}
		catch (Exception err) 
		{
		}
		
		// Close _DlgGameParty if necessary.
		try
		{
			if (_DlgGameParty != null)
			{
				if (_DlgGameParty.isShowned())
				{
					_DlgGameParty.close();
				}	
				// The reference is dropped whether or not the game party was still showing.
				_DlgGameParty = null;
			}
		}
		catch (Exception err) 
		{
		}
		
		// The listener and the bitmaps held under _UnicId are released only after the dialog
		// itself has closed.
		super.close();
		_Settings.removeListener(this);
		_Resource.clearRessource(_UnicId);
	}
	
			
	@Override
	public void onMotion(long elapsed)
	{
		int n;
		switch (_State)
		{
		// Components are moved before the script runs, so each script step sees this frame's
		// positions and states.
		case RUNNING :
			try
			{
				n = _Components.size();
			}
			catch (Exception err)
			{
				n = 0;
			}
			for (int i=0; i<n; i++)
			{
				try
				{
					UiComponent obj = _Components.get(i);
					if (obj != null)
					{
						obj.motion(elapsed);
					}
				}
				catch (Exception err)
				{
				}
			}			
			playScript();
			break;
		// Stops every component's motion, then sets STOPPED before calling close, so later frames
		// reach the default branch and close does not run again.
		case STOPPING :
			try
			{
				n = _Components.size();
			}
			catch (Exception err)
			{
				n = 0;
			}
			for (int i=0; i<n; i++)
			{
				try
				{
					UiComponent obj = _Components.get(i);
					if (obj != null)
					{
						obj.stopMotion();
					}
				}
				catch (Exception err)
				{
				}
			}
			_State = State.STOPPED;
			close();
			break;
		default :
			break;
		};
	}
	
	public void onPauseMotion()
	{
		int n;
		try
		{
			n = _Components.size();
		}
		catch (Exception err)
		{
			// If the size cannot be read, no component is paused.
			return;
		}
		for (int i=0; i<n; i++)
		{
			try
			{
				UiComponent obj = _Components.get(i);
				if (obj != null)
				{
					obj.pauseMotion();
				}
			}
			catch (Exception err)
			{
			}
		}
	}
	
	public void onResumeMotion()
	{
		int n;
		try
		{
			n = _Components.size();
		}
		catch (Exception err)
		{
			return;
		}
		for (int i=0; i<n; i++)
		{
			try
			{
				UiComponent obj = _Components.get(i);
				if (obj != null)
				{
					obj.resumeMotion();
				}
			}
			catch (Exception err)
			{
			}
		}
	}
	
	@Override
	public void onTouchPressed(int x, int y)
	{
		// A new press always drops the previous focus, even when the dialog is not running.
		if (_FocusedComponent != null)
		{
			_FocusedComponent.removeTouchFocus();
			_FocusedComponent = null;
		}
		if (_State == State.RUNNING)
		{
			// Move backward in the component list.
			for (int i=_Components.size()-1; i>=0; i--)
			{
				UiComponent obj = _Components.get(i);
				obj.touchPressed(x, y);
				if (obj.isFocused())
				{
					_FocusedComponent = obj;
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
			// The focus is kept for later drags only while the component still reports being
			// focused.
			if (!_FocusedComponent.isFocused())
			{
				_FocusedComponent = null;
			}
		}
	}
	
	@Override
	public void onTouchDragged(int x, int y)
	{
		if (_FocusedComponent != null)
		{
			_FocusedComponent.touchDragged(x, y);
		}
	}
	
	@Override
	public void onKeyBackPressed()
	{
		// The back key is ignored while a scroll, open or launch is under way, so it cannot close
		// the map mid-script.
		if (_ScriptAction == ScriptActionType.STAND_BY)
		{
			_ScriptAction = ScriptActionType.NONE;
			close();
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
		
	@Override
	public boolean mustBeRepainted()
	{
		// A stopped dialog reports only its own flag; otherwise, any child that needs a repaint
		// makes the whole dialog need one.
		if (_State != State.STOPPED)
		{
			// Check the sub components.
			int n;
			try
			{
				n = _Components.size();
			}
			catch (Exception err)
			{
				return mMustBeRepainted;
			}
			for (int i=0; i<n; i++)
			{
				try
				{
					if (_Components.get(i).mustBeRepainted())
					{
						return true;
					}
				}
				catch (Exception err) {;}
			}
		}
		return mMustBeRepainted;
	}
		
	@Override
	public boolean isHiddingBackground()
	{
		return true;
	}
	
	@Override
	public void paint(AppCanvas g)
	{
		// The flag is cleared before painting, so a change raised while painting shows up on the
		// next check.
		mMustBeRepainted = false;
		if (_State != State.STOPPED)
		{
			try
			{
				for (int i=0; i<_Components.size(); i++)
				{
					try
					{
						_Components.get(i).paint(g);
					}
					catch (Exception err) 
					{
					}
				}	
			}
			catch (Exception err)
			{
			}
		}
	}

	@Override
	public void childClosed(AppFramework.Component child)
	{
		if (child == _DlgGameParty)
		{
			// The outcome is read before the reference is dropped, and the map music restarts
			// whatever the result.
			UidGameParty.GameState GameState = _DlgGameParty.getGameState();			
			_DlgGameParty = null;
			// Restart the music.
			try
			{
				if (_SoundManager != null)
				{
					_SoundManager.playMusicChanel(0, "map", true);
					_SoundManager.setMusicChanelVolume(0, 1.0f);
				}
			}
			catch (Exception err) 
			{
			}
			// Check the game state.
			switch (GameState)
			{
				case WIN :
					// A win scrolls to the next level to play after a quarter second, which
					// restarts the whole scroll, open and blink sequence.
					_ScriptTimer = AppConstants.MOTION_NB_FRAME_PER_SECOND / 4;
					_ScriptAction = ScriptActionType.SCROLL_TO_NEXT_GAME;
					break;
				case GAME_OVER :
					// The other outcomes only blink the next level, without resetting the timer.
					_ScriptAction = ScriptActionType.BLINK_NEXT_GAME;
					break;
				case ABORT :
					_ScriptAction = ScriptActionType.BLINK_NEXT_GAME;
					break;
				default :
					_ScriptAction = ScriptActionType.BLINK_NEXT_GAME;
					break;
			}
		}
	}
	
		
	@Override	
	public void actionPerformed(UiComponent component)
	{
		try
		{
			if (component == _LevelSelector)
			{
				// Scroll pane actions matter only while the script is waiting for the scroll to
				// end; the landmark then opens an eighth of a second later.
				if (_ScriptAction == ScriptActionType.AFTER_SCROLL_TO_NEXT_GAME)
				{
					_ScriptAction = ScriptActionType.OPEN_NEXT_GAME;
					_ScriptTimer = AppConstants.MOTION_NB_FRAME_PER_SECOND / 8;
				}
			}			
			else if (component == _ButtonPrevious)
			{
				_ScriptAction = ScriptActionType.NONE;
				close();
			}
			else
			{
				for (int i=0; i<_LevelIcons.length; i++)
				{
					UicButtonLandmark obj = _LevelIcons[i];
					if (obj == component)
					{							
						// The icon's index is the level number passed to the settings.
						_Script_GameLevelSettings = _Settings.getGameLevel(i, 0);
						// A level with no settings leaves the script unchanged, so the tap does
						// nothing.
						if (_Script_GameLevelSettings != null)
						{
							_ScriptAction = ScriptActionType.BEFORE_START_GAME_PARTY;
							// With no delay, BEFORE_START_GAME_PARTY runs on the next frame: its
							// view disables every icon, and then START_GAME_PARTY follows a
							// quarter second later.
							_ScriptTimer = 0;
						}
						break;
					}
				}						
			}
		}
		catch (Exception err)
		{
		}
	}
	
	@Override
	public void stateChanged(UiComponent sender)
	{
		for (int i=0; i<_LevelIcons.length; i++)
		{
			try
			{
				UicButtonLandmark button = _LevelIcons[i];
				// Only the landmark that sent the event is handled, and the loop ends once it is
				// found.
				if (button != sender) continue;
				// An open that finishes while the script waits for it moves the script on to
				// blinking; state changes at any other time are ignored.
				if (_ScriptAction == ScriptActionType.AFTER_OPEN_NEXT_GAME)
				{
					_ScriptAction = ScriptActionType.BLINK_NEXT_GAME;
				}
			}
			catch (Exception err) 
			{
			}
			break;
		}
	}
	
	@Override
	public void fileChanged(AppSettingManager settings)
	{
		try
		{
			if (_Settings == settings)
			{
				// Keeps the displayed life count in step with the settings whenever they report a
				// change.
				_ScoreDisplayer.setProperties(_Settings.getNbLife());
			}
		}
		catch (Exception err)
		{
		}
	}
	
	@Override
	public void soundChanged(AppSettingManager settings)
	{
	}
}
