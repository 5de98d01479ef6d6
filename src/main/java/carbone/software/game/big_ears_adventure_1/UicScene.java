/*
 * A game scene that owns a level displayer, a score displayer and a character manager, and runs
 * them through a start, motion, pause, resume and stop cycle. All three share one Bonus object
 * loaded from the settings, so coins and lives stay the same across them. setGameLevel is accepted
 * only while stopped and must come before startMotion, because computeMotionStarting reads
 * _GameLevel. motion runs computeMotion once per frame: it advances the characters, moves the
 * script step from PLAYING through a two-second wait to WINNER, CONTINUE or GAME_OVER, tells the
 * MotionListener, and then advances the level and the score. Almost every call to a collaborator
 * sits in its own try block, so one failing part does not stop the others.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Also acts as a settings listener so that a settings file change reloads the shared Bonus in
 * fileChanged.
 */
public class UicScene implements UiComponent, AppSettingManager.Listener
	{
	public interface Listener
		{
		}
	
	//conponents
	private AppResource _Resource = null;
	/**
	 * Taken from the resource at construction; close and stopMotion pass it to clearRessource to
	 * release this scene's resources.
	 */
	private long _UnicId = 0;
	private AppSoundManager _SoundManager = null;
	private AppSettingManager _Settings = null;
	//
	private Listener _Listener = null;
	
	//
	private boolean _MustBeRepainted = false;//usefull for cache
	
	//user action
	private UiListenerAction _ActionListener = null;
	
	//state
	private boolean _Enabled = true;
	private boolean _Visible = true;
	@SuppressWarnings("unused")
  private boolean _Displayed = true;
	
	//motion
	private IMotion.State _MotionState = IMotion.State.STOPPED;
	/**
	 * Script step. startMotion always leaves it at PLAYING, and computeMotion then moves it on.
	 */
	private MotionListener.Step _MotionStep = MotionListener.Step.PLAYING;
	/**
	 * Frames left in a waiting step, set to 2 * MOTION_NB_FRAME_PER_SECOND; if that constant were
	 * 30, the wait would last 60 calls of computeMotion.
	 */
	private long _MotionWaitingCounter = 0;
	private MotionListener _MotionListener = null;
	
	//position and size
	private int _Left = 0;
	private int _Top = 0;
	private int _Width = 0;
	private int _Height = 0;
	
	//
	private AppGameLevels.GameLevel _GameLevel = null;
	private MiTools.Bonus _Bonus = null;
	/**
	 * Passed with the level to both the level displayer and the character manager when motion
	 * starts.
	 */
	private boolean _BonusAvailable = true;
	
	//cached datas
	private CvLevelDisplayer _LevelDisplayer = null;
	private CvScoreDisplayer _ScoreDisplayer = null;
	private MiiCharacterManager _CharacterManager = null;
	
	//=============================================================================================================
	// M A I N    M O T L L I S E
	//=============================================================================================================
	public UicScene(AppResource resource, AppSoundManager soundManager, AppSettingManager settings)
		{
		_Resource = resource;
		// Reads the id straight from resource, so resource must not be null, while a failing
		// addListener is silently ignored.
		_UnicId = _Resource.getUnicId();
		_SoundManager = soundManager;
		_Settings = settings;
		try{_Settings.addListener(this);}catch(Exception ex){}
			
		// The three children share the resource and sound manager; only the character manager also
		// gets the settings.
		_CharacterManager = new MiiCharacterManager(_Resource, _SoundManager, settings);
		_LevelDisplayer = new CvLevelDisplayer(_Resource, _SoundManager);
		_ScoreDisplayer = new CvScoreDisplayer(_Resource, _SoundManager);
		
		// The Bonus is loaded from the settings, then coins are reset and life is set to maximum;
		// the same instance goes to the character manager and the score displayer.
		_Bonus = new MiTools.Bonus();
		_Bonus.set(_Settings);
		_Bonus.resetNbCoin();
		_Bonus.setLifeLevelAtMaximum();
		
		_CharacterManager.setBonus(_Bonus);
		_ScoreDisplayer.setBonus(_Bonus);
		}
	
	//=============================================================================================================
	// S T A T E
	//=============================================================================================================
	
	private void computeMotionStarting()
		{
		// The level must be loaded into the displayer before the characters get it; the scroll is
		// set to (0, 960) before the main character's position is known.
		try
			{
			_LevelDisplayer.setGameLevel(_GameLevel, _BonusAvailable);
			_LevelDisplayer.setScrolling(0, 960);
			}catch(Exception ex){}
		try{_CharacterManager.setGameLevel(_GameLevel, _BonusAvailable);}catch(Exception ex){}
		try{_CharacterManager.startMotion();}catch(Exception ex){}
		try{_ScoreDisplayer.startMotion();}catch(Exception ex){}
		try{_LevelDisplayer.startMotion();}catch(Exception ex){}
		try
			{
			// Once everything has started, the view is forced onto the main character using his
			// orientation and gravity, so the first painted frame already shows him.
			Mii mainCharacter = _CharacterManager.getMainCharacter();
			if(mainCharacter != null)
				_LevelDisplayer.forceScrollingOnPosition(mainCharacter.isOrientedWestToEast(),
																								 mainCharacter.isOrientedSouthToNorth(),
																								 mainCharacter.getGravityX(),
																								 mainCharacter.getGravityY());
			}catch(Exception ex){}
		
		try
			{
			if(_SoundManager != null)
				{
				// The level music loops on channel 0 at full volume; a null _GameLevel throws here
				// and the exception is swallowed.
				_SoundManager.playMusicChanel(0, _GameLevel.getMusicFileNameWitouthExtention(), true);
				_SoundManager.setMusicChanelVolume(0, 1.0f);
				}
			}catch(Exception ex){}
		}
	
	/**
	 * One frame of scene logic: characters first, then the step machine, then level scrolling and
	 * score.
	 */
	private void computeMotion()
		{
		//compute main character
		try{_CharacterManager.motion(1);}catch(Exception ex){}
		//
		try
			{
			switch(_MotionStep)
				{
				case PLAYING:
					Mii mainCharacter = _CharacterManager.getMainCharacter();
					if(mainCharacter != null)
						{
						switch(mainCharacter.getState())
							{
							// A dying character starts a two-second wait; the death is reported
							// only when that countdown runs out.
							case DYING:
								//wait two seconds before reporting the death
								_MotionStep = MotionListener.Step.WAINTING_BEFORE_DEAD;
								_MotionWaitingCounter = (2 * AppConstants.MOTION_NB_FRAME_PER_SECOND);
								break;
								
							case WINNER:
								// The level is recorded as played and saved only while the
								// settings still show at least one life.
								if(_Settings.getNbLife() > 0)
									{
									_Settings.setGameLevelPlayed(_GameLevel.getNumber(), _GameLevel.getSubNumber());
									_Settings.save();
									}
								_MotionStep = MotionListener.Step.WAINTING_BEFORE_WINNER;
								_MotionWaitingCounter = (2 * AppConstants.MOTION_NB_FRAME_PER_SECOND);
								break;
								
							// Still playing. The view jumps straight to the character while
							// STARTING, and otherwise scrolls toward him with scrollOnPosition.
							default:
								//level scrolling
								if(_MotionState == IMotion.State.STARTING)
									_LevelDisplayer.forceScrollingOnPosition(	mainCharacter.isOrientedWestToEast(),
																													  mainCharacter.isOrientedSouthToNorth(),
																													  mainCharacter.getGravityX(),
																													  mainCharacter.getGravityY());
								else
									_LevelDisplayer.scrollOnPosition(mainCharacter.isOrientedWestToEast(),
																							 mainCharacter.isOrientedSouthToNorth(),
																							 mainCharacter.getGravityX(),
																							 mainCharacter.getGravityY());
								break;
							}//switch(mainCharacter.getState())
						}
					break;
					
				case WAINTING_BEFORE_WINNER:
					// Counts down once per frame. At zero the step becomes WINNER, which the
					// switch no longer handles, so the listener is told only once.
					_MotionWaitingCounter--;
					if(_MotionWaitingCounter <= 0)
						{
						MotionListener.Step previousStep = _MotionStep;
						_MotionStep = MotionListener.Step.WINNER;
						
						 if(_MotionListener != null)
								_MotionListener.onScriptSctepChanged(this, previousStep, _MotionStep);
						}
					break;
				case WAINTING_BEFORE_DEAD:
					_MotionWaitingCounter--;
					if(_MotionWaitingCounter <= 0)
						{
						MotionListener.Step previousStep = _MotionStep;
						
						// With a negative landmark number the step stays WAINTING_BEFORE_DEAD, so
						// the counter keeps falling and the listener is called on each later frame
						// with the same previous and new step.
						if(_Bonus.getLandmarkNumber() >= 0)
							{							
							// The lives are read from the shared Bonus, not from the settings:
							// zero lives gives GAME_OVER, and any other count gives CONTINUE.
							if(_Bonus.getNbLife() == 0)
								_MotionStep = MotionListener.Step.GAME_OVER;
							else
								_MotionStep = MotionListener.Step.CONTINUE;
							}
						 if(_MotionListener != null)
								_MotionListener.onScriptSctepChanged(this, previousStep, _MotionStep);
						}
					break;
					
				default:
					break;
				}//switch(_MotionStep)				
				

			}catch(Exception ex){}
		//compute level
		try{_LevelDisplayer.motion(1);}catch(Exception ex){}
		//compute score
		try{_ScoreDisplayer.motion(1);}catch(Exception ex){}
		}
	//=============================================================================================================
	// I N S T A N C E    M E T H O D S
	//=============================================================================================================
	public void close()
		{
		// Unregisters from the settings and releases the resources under this scene's id; the
		// Bonus and children are left as they are.
		try{_Settings.removeListener(this);}catch(Exception ex){}
		_Resource.clearRessource(_UnicId);
		}
	
	
	public void setLandmarkNumber(int landmarkNumber)
		{
		_Bonus.setLandmarkNumber(landmarkNumber);
		}	

	public int getLandmarkNumber()
		{
		return _Bonus.getLandmarkNumber();
		}
	
	/**
	 * Restores coins and full life, then reruns the whole start sequence with the level already
	 * set. The landmark number in the Bonus is kept.
	 */
	public void restartGame()
		{
		_Bonus.resetNbCoin();
		_Bonus.setLifeLevelAtMaximum();
		startMotion();		
		}
	//=============================================================================================================
	// UiComponent SCENARI
	//=============================================================================================================
	public void setActionListener(UiListenerAction actionListener) {_ActionListener = actionListener;}
	public void setListener(Listener listener){_Listener = listener;}
	
	//---------------------------------------------------------------------------------------------------------------
  @Override
	public void setEnabled(boolean enabled)
		{
		// Only stores the flag; nothing else in this class reads _Enabled.
		if(_Enabled != enabled)
			{
			_Enabled = enabled;			
			}
		}
	
  @Override
	public boolean isEnabled(){return _Enabled;}
	
	//---------------------------------------------------------------------------------------------------------------
  @Override
	public void setVisible(boolean visible)
		{
		// A change in visibility marks the scene for repaint, since paint draws nothing while it
		// is hidden.
		if(_Visible != visible)
			{
			_Visible = visible;
			_MustBeRepainted = true;			
			}
		}
	
  @Override
	public boolean isVisible(){return _Visible;}
	
	//---------------------------------------------------------------------------------------------------------------		
  @Override
	public void setPosition(int left, int top, int width, int height)
		{
		// Returning early when nothing changed avoids resizing the level displayer and asking for
		// a needless repaint.
		if(_Left == left && _Top == top && _Width == width && _Height == height)
			return;
		
		_Left = left;
		_Top = top;
		_Width = width;
		_Height = height;
		
		_LevelDisplayer.setPosition(_Left, _Top, _Width, _Height);
		_MustBeRepainted = true;
		}
	
  @Override
	public void setCenterPosition(int centerX, int centerY)
		{
		// Keeps the size and moves the top-left corner. With width 101 and centerX 300, the
		// integer division gives 50, so left becomes 250.
		int nCenterX = _Left + (_Width / 2);
		int nCenterY = _Top + (_Height / 2);
		
		if(nCenterX != centerX || nCenterY != centerY)
			{
			_Left = centerX - (_Width / 2);
			_Top = centerY - (_Height / 2);
			
			_LevelDisplayer.setPosition(_Left, _Top, _Width, _Height);
			_MustBeRepainted = true;
			}
		}
	
  @Override
	public int getLeft(){return _Left;}
  @Override
	public int getTop(){return _Top;}
	
	//---------------------------------------------------------------------------------------------------------------
  @Override
	public void setSize(int width, int height)
		{
		// The level displayer always gets the full rectangle, so a size change also passes on the
		// current left and top.
		if(_Width != width || _Height != height)
			{
			_Width = width;
			_Height = height;
			
			_LevelDisplayer.setPosition(_Left, _Top, _Width, _Height);
			_MustBeRepainted = true;
			}
		}
	
  @Override
	public int getWidth(){return _Width;}
  @Override
	public int getHeight(){return _Height;}
	
	//---------------------------------------------------------------------------------------------------------------
  @Override
	public boolean intersect(UiComponent component){return false;}
	
	//---------------------------------------------------------------------------------------------------------------
  @Override
	public boolean isFocused(){return false;}
  @Override
	public void removeTouchFocus(){}
	
	//---------------------------------------------------------------------------------------------------------------
  @Override
	public void touchPressed(int x, int y){}
  @Override
	public void touchReleased(int x, int y){}
  @Override
	public void touchDragged(int x, int y){}
  @Override
	public boolean touchPressedAndRealed(int x, int y){return false;}
	
	//=============================================================================================================
	// T R A N S I A N T    M O T I O N   S C E N A R I
	//=============================================================================================================
  @Override
	public void startMotion()
		{		
		// Can be called from any state, including by restartGame. STARTING lasts only during the
		// set-up, and then the scene is STARTED and PLAYING.
		_MotionState = IMotion.State.STARTING;
		_MotionStep = MotionListener.Step.STARTING;
		computeMotionStarting();
		_MotionState = IMotion.State.STARTED;
		_MotionStep = MotionListener.Step.PLAYING;
		}
	
  @Override
	public void motion(long counter)
		{
		// Ignored unless STARTED, so a paused or stopped scene does not advance; counter gives the
		// number of frames to run, and zero or less runs none.
		if(_MotionState != IMotion.State.STARTED)
			return;
		
		for(long nCounter = 0; nCounter < counter; nCounter++)
			{
			computeMotion();			
			}
		}
	
  @Override
	public void pauseMotion()
		{
		// Pausing is allowed only from STARTED, and resuming only from PAUSE, so calling either
		// one twice does nothing.
		if(_MotionState == IMotion.State.STARTED)
			{
			_MotionState = IMotion.State.PAUSE;			
			try{_LevelDisplayer.pauseMotion();}catch(Exception ex){}
			try{_ScoreDisplayer.pauseMotion();}catch(Exception ex){}
			try{_CharacterManager.pauseMotion();}catch(Exception ex){}
			}
		}
	
  @Override
	public void resumeMotion()
		{
		if(_MotionState == IMotion.State.PAUSE)
			{
			_MotionState = IMotion.State.STARTED;
			try{_LevelDisplayer.resumeMotion();}catch(Exception ex){}
			try{_ScoreDisplayer.resumeMotion();}catch(Exception ex){}
			try{_CharacterManager.resumeMotion();}catch(Exception ex){}
			}
		}
	
  @Override
	public void stopMotion()
		{
		// Stopping releases resources, stops every child and all music channels. After this,
		// setGameLevel is accepted again.
		if(_MotionState != IMotion.State.STOPPED)
			{
			_MotionState = IMotion.State.STOPPED;
			try
				{
				if(_Resource != null)
					_Resource.clearRessource(_UnicId);
				}catch(Exception ex){}
			try{_LevelDisplayer.stopMotion();}catch(Exception ex){}
			try{_ScoreDisplayer.stopMotion();}catch(Exception ex){}
			try{_CharacterManager.stopMotion();}catch(Exception ex){}
			try
				{
				if(_SoundManager != null)
					_SoundManager.stopMusicChanels();
				}catch(Exception ex){}
			}
		}
	
  @Override
	public boolean isMotionStopped(){return _MotionState == IMotion.State.STOPPED;}
	
	//=============================================================================================================
	// P A I N T
	//=============================================================================================================
  @Override
	public boolean mustBeRepainted()
		{
		try
			{
			// A repaint is needed if any child asks for one; if asking throws, the answer falls
			// back to this scene's own flag.
			if(_LevelDisplayer.mustBeRepainted() || _ScoreDisplayer.mustBeRepainted() || _CharacterManager.mustBeRepainted())
				return true;
			}catch(Exception ex){}
		
		return _MustBeRepainted;
		}
	
	//---------------------------------------------------------------------------------------------------------------
  @Override
	public void paint(AppCanvas canvas)
		{
		// The flag is cleared before the early return, so a hidden or not-started scene stops
		// asking for repaint because of its own changes.
		_MustBeRepainted = false;

		if(_MotionState != IMotion.State.STARTED || _Visible == false)
			return;
		
		int nScreenX, nScreenY, nScreenWidth, nScreenHeight;
		Canvas c;
		Paint painter;
		
		try
			{
			c = canvas.getCanvas();
			painter = canvas.getQuickPainter();
		
			// The visible window comes from the level displayer's scroll, and the character
			// manager draws relative to it; if any getter throws, nothing is drawn.
			nScreenX = _LevelDisplayer.getScrollingLeft();
			nScreenY = _LevelDisplayer.getScrollingTop();
			nScreenWidth = _LevelDisplayer.getWidth();
			nScreenHeight = _LevelDisplayer.getHeight();
			}catch(Exception ex){return;}
		
		
		// Drawing order matters: background, then characters, then foreground over them, and the
		// score on top of everything.
		try{_LevelDisplayer.paintBackground(c, painter);}catch(Exception ex){}
		try{_CharacterManager.paint(c, nScreenX, nScreenY, nScreenWidth, nScreenHeight);}catch(Exception ex){}
		try{_LevelDisplayer.paintForeground(c, painter);}catch(Exception ex){}
		try{_ScoreDisplayer.paint(c, painter);}catch(Exception ex){}
		}
	
	//=============================================================================================================
	// M A I N    A C T I O N
	//=============================================================================================================
	public void setGameLevel(AppGameLevels.GameLevel gameLevel, boolean bonusAvaliable)
		{
		// While motion is running, the level cannot be swapped, and the call is silently ignored.
		if(_MotionState != IMotion.State.STOPPED)
			return;
			
		_BonusAvailable = bonusAvaliable;
		_GameLevel = gameLevel;
		}
	
	//=============================================================================================================
	// S T A T E
	//=============================================================================================================
	public Mii.State getMainCharacterState(){return _CharacterManager.getMainCharacterState();}	

	//=============================================================================================================
	// P U B L I C    M E T H O D    U I C
	//=============================================================================================================
	public void setMotionListener(MotionListener motionListener){_MotionListener = motionListener;}
	
	//=============================================================================================================
	// P U B L I C   A C T I O N   M E T H O D
	//=============================================================================================================
	public void onMainCharacterDied(MiiCharacterManager sender)
		{
		}
	
	//=============================================================================================================
	// P U B L I C   A C T I O N   M E T H O D
	//=============================================================================================================
	public void actionJump()
		{
		// Player actions are passed to the character manager only while STARTED, so input during
		// pause or stop is dropped.
		if(_MotionState != IMotion.State.STARTED)
			return;
		
		try{_CharacterManager.actionJump();}catch(Exception ex){}
		}
	
	public void actionMoveToLeft()
		{
		}
	
	public void actionMoveToRight()
		{
  	}
	
	public void actionPlay()
		{
  	}
	
	//=============================================================================================================
	// P U B L I C   A C T I O N   M E T H O D
	//=============================================================================================================
	public void actionSlowDown()
		{
		// Same STARTED guard as actionJump; an exception from the character manager is swallowed.
		if(_MotionState != IMotion.State.STARTED)
			return;
		
	  try{_CharacterManager.actionSlowDown();;}catch(Exception ex){}
  	}
	
	public void actionAccelerate()
		{
		if(_MotionState != IMotion.State.STARTED)
			return;
		
	  try{_CharacterManager.actionAccelerate();}catch(Exception ex){}
  	}
	
	public void actionStar()
		{
		if(_MotionState != IMotion.State.STARTED)
			return;
		
	  try{_CharacterManager.actionStar();;}catch(Exception ex){}
  	}
	
	//=============================================================================================================
	// S E T T I N G S    L I S T E N E R
	//=============================================================================================================
	@Override
  public void fileChanged(AppSettingManager settings)
		{
		// Reacts only to the settings manager this scene registered with, and reloads the shared
		// Bonus from it.
		if(_Settings == settings)
			_Bonus.set(_Settings);	
		}
	
	@Override
  public void soundChanged(AppSettingManager settings){}
	}//public class UicScene implements UiComponent
