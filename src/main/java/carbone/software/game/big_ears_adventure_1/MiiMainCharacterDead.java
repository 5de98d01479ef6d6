package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Short-lived dead main character: it cycles three frames, drifts upward and stops after eight
 * seconds or once it leaves the screen.
 */
public class MiiMainCharacterDead implements
	Mii
{

	// ----------
	// ATTRIBUTES
	// ----------
	
	// Constant moitvement
	private static long MOTION_RATE_FRAME = AppConstants.MOTION_NB_FRAME_PER_SECOND 
												/ 4; // rapidité changement d'image en nombre de frame
	
	// Resource
	private AppResource _Resource = null;
	private long _UnicId = 0;
	
	// Sound Manager
	private AppSoundManager _SoundManager = null; 
	
	// Listener
	private Mii.Listener _Listener = null;
	
	// Level / Quality
	private int _LevelComputing = 1; // Permet de savoir à quel niveau calculer l'image graphique
	
	// Must be repainted
	private boolean _MustBeRepainted = false;
	
	// Etat
	private Mii.State _State = Mii.State.NORMAL;
	
	// Mouvement
	private MiTools.Mouvment.Direction _Direction = MiTools.Mouvment.Direction.EAST;
	private double _Speed = 0;
	
	// Motion
	private IMotion.State _MotionState = IMotion.State.STOPPED;
	private long _MotionCounter = 0;
	private boolean _MotionIncrease = false;
	/**
	 * Starting at -1 guarantees the first frame step changes the index and triggers a bitmap
	 * source update and repaint.
	 */
	private int _MotionIndex = -1;
	private long _MotionEndTimer = 0;
	private boolean _ResourceCleared = true;
	
	// Bitmap
	private Bitmap _MainBitmap = null;
	private Rect _BitmapSource = new Rect(0, 0, 100, 100);
	private Rect _BitmapTarget = new Rect();
	private int _BitmapGravityX = 0;
	private int _BitmapGravityY = 0;
	public double _GravityX = 0;
	public double _GravityY = 0;
	public double _SpeedX = 0;
	public double _SpeedY = 0;
	
	// Manager
	private MiiCharacterManager _Manager = null;

	// --------------
	// CONSTRUCTEUR -
	// --------------
	
	// Constructeur
	public MiiMainCharacterDead(
			AppResource _Resource_P,
			AppSoundManager _SoundManager_P)
	{
		// Sauvegarde référence appel Resource
		this._Resource = _Resource_P;
		this._UnicId = this._Resource.getUnicId();
		
		// Sauvegarde référence appel Sound Manager 
		this._SoundManager = _SoundManager_P;
	}
	
	// ------------
	// COMPUTATION
	// ------------
	// Computing
	private void computeMotion()
	{		
		// [01] Animation
		// Initialise l'index
		int nMotionIndex = this._MotionIndex;
		// Est-ce l'instant de changer d'image
		if (this._MotionCounter % MiiMainCharacterDead.MOTION_RATE_FRAME == 0)
		{
			// Mouvement en croissant ?
			if (this._MotionIncrease)
			{
				// Index maximal (nb image maximal)
				if (2 <= this._MotionIndex)
				{
					// Ping-pong animation: the index goes 0,1,2,1,0,1,2, never repeating the end
					// frames. From -1 the first step goes to 1.
					this._MotionIndex = 1;
					this._MotionIncrease = false; // Décroissant l'index
				}
				// Incremente index
				else
				{
					this._MotionIndex++;
				}
			}
			// Mouvement en décroissant
			else
			{
				// Le curseur est au début, passage au suivant
				if (this._MotionIndex <= 0)
				{
					this._MotionIndex = 1;
					this._MotionIncrease = true; // Croissant l'index
				}
				// Sinon curseur passe à la position précédente
				else
				{
					this._MotionIndex--;
				}
			}
		}
		
		// Index has changed and we re-calculate
		if (this._MotionIndex != nMotionIndex)
		{
			// Repainted
			this._MustBeRepainted = true; 
			
			// Calcul la position de l'image
			switch (this._MotionIndex)
			{
				case 0: this._BitmapSource.set(MiiConstant.MAIN_CHARACTER_SOURCE_POSITIONS[MiiConstant.MAIN_CHARACTER_DEAD_1]); break;
				case 1: this._BitmapSource.set(MiiConstant.MAIN_CHARACTER_SOURCE_POSITIONS[MiiConstant.MAIN_CHARACTER_DEAD_2]); break;
				case 2: this._BitmapSource.set(MiiConstant.MAIN_CHARACTER_SOURCE_POSITIONS[MiiConstant.MAIN_CHARACTER_DEAD_3]); break;
			}
		}
		
		// [02] Déplacement
		// Set gravity
		this._GravityX = this._GravityX + this._SpeedX;
		this._GravityY = this._GravityY + this._SpeedY;
		// Position cible de l'image
		int nGravityX = (int)this._GravityX;
		int nGravityY = (int)this._GravityY;
		// The target is a 100x100 box centred on the gravity point, matching the 100x100 source
		// frame.
		int nLeft = nGravityX - 50;
		int nTop = nGravityY - 50;
		MiiMainCharacterDead.this._BitmapTarget.left = nLeft;
		MiiMainCharacterDead.this._BitmapTarget.right = nLeft + 100;
		MiiMainCharacterDead.this._BitmapTarget.top = nTop;
		MiiMainCharacterDead.this._BitmapTarget.bottom = nTop + 100;
		// Repainted
		if ((MiiMainCharacterDead.this._BitmapGravityX != nGravityX) || (MiiMainCharacterDead.this._BitmapGravityY != nGravityY))
		{
			MiiMainCharacterDead.this._MustBeRepainted = true;
			MiiMainCharacterDead.this._BitmapGravityX = nGravityX;
			MiiMainCharacterDead.this._BitmapGravityY = nGravityY;
		}
		
		// [03] Timer
		this._MotionEndTimer--;
		// Stop motion
		if (this._MotionEndTimer <= 0) this._MotionState = IMotion.State.STOPPED;
	}
	private void setComputingLevel(int _Level_P)
	{
		// The level only ever lowers here, requesting that tasks from that level upward rerun on
		// the next computeLevels().
		if (_Level_P < this._LevelComputing)
		{
			this._LevelComputing = _Level_P;
		}
	}
	private void computeLevel_High()
	{
		// ------- TASK -------- 
		int nLevel = 2; // [I] Qualité : Niveau de calcul cette task 
		// --------------------
		
		// [01] Level computing
		if (this._LevelComputing >= nLevel) return; // Ne fais pas la task
		// The level is raised before loading, so a failed load is not retried until the level is
		// lowered again.
		this._LevelComputing = nLevel; // Level computing
		
		// [02] Efface contenu résultat
		this._MainBitmap = null;
		
		// ----- CALCUL -----
		try
		{
			// [03] Contrôle si resource défini
			if (this._Resource == null) return;
			
			// [04] Load bitmap
			this._MainBitmap = this._Resource.getBitmap(this._UnicId, "main_character_40x100x100");
		}
		// ------ TASK ------- 
		catch (Exception E)
        {
        }
		// ------------------
	}
	private void computeLevel_Medium()
	{
		// ------- TASK -------- 
		int nLevel = 3; // [I] Qualité : Niveau de calcul cette task 
		// --------------------
		
		// [01] Level computing
		if (this._LevelComputing >= nLevel) return; // Ne fais pas la task
		this._LevelComputing = nLevel; // Level computing
	}
	private void computeLevel_Low()
	{
		// ------- TASK -------- 
		int nLevel = 4; // [I] Qualité : Niveau de calcul cette task 
		// --------------------
		
		// [01] Level computing
		if (this._LevelComputing >= nLevel) return; // Ne fais pas la task
		this._LevelComputing = nLevel; // Level computing
		// ----- CALCUL -----
		this.computeMotion();
	}
	private void computeLevels()
	{
		// ---------------------
		// [I] Ordre de chargement 
		// -----------
		this.computeLevel_High();
		this.computeLevel_Medium();
		this.computeLevel_Low();
	}

	// -------
	// METHOD
	// -------
	// Listener
	@Override
	public void setListener(Mii.Listener _Listener_P) { this._Listener = _Listener_P; }
	// Type
	@Override
	public Mii.Type getType() {
		return Mii.Type.MAIN_CHARACTER_DEAD;
	}
	// State
	@Override
	public Mii.State getState() {
		return this._State;
	}
	// Clever
	@Override
	public void setClever(boolean _Clever_P) {}
	@Override
	public boolean isClever() {
		return false;
	}
	
	// Manager
	@Override
	public void setManager(MiiCharacterManager _Manager_P) { this._Manager = _Manager_P; }
	
	// [M]
	// Mouvment
	@Override
	public void setMouvment(MiTools.Mouvment.Direction _Direction_P, double _Speed_P, int _HorizontalDistance_P, int _VerticalDistance_P)
	{
		// Set Direction et Speed
		this._Direction = _Direction_P;
		this._Speed = _Speed_P;
		
		// Vitesse horizontale selon la direction
		switch(this._Direction)
		{
			case EAST:
			{
				this._SpeedX = _Speed_P / AppConstants.MOTION_NB_FRAME_PER_SECOND;
			}
			break;
			case WEST:
			{
				this._SpeedX = -(_Speed_P / AppConstants.MOTION_NB_FRAME_PER_SECOND);
			}
			break;
			default: this._SpeedX = 0; break;
		}
		// The horizontal speed computed above is always overwritten with zero, so the body rises
		// straight up.
		this._SpeedX = 0;
		// The body rises one buffer height every six seconds. For example, with a 480 buffer
		// height and 25 frames per second, that is 3.2 pixels per frame.
		this._SpeedY = -(AppConstants.BUFFER_HEIGHT / (AppConstants.MOTION_NB_FRAME_PER_SECOND * 6.0));
	}
	@Override
	public boolean isOrientedWestToEast() { return false; }
	@Override
	public boolean isOrientedSouthToNorth() { return false; }
	@Override
	public MiTools.Mouvment.Direction getDirection() { return this._Direction; }
	@Override
	public double getSpeed() { return this._Speed; }
	// Gravity
	@Override
	public int getLowerControlPointY() { return 0; }
	@Override
	public void setGravity(int _GravityX_P, int _GravityY_P)
	{
		this._BitmapGravityX = _GravityX_P;
		this._BitmapGravityY = _GravityY_P;
		// Both the cached bitmap position and the real position are reset, so the first computed
		// step only repaints when whole pixels move.
		this._GravityX = _GravityX_P;
		this._GravityY = _GravityY_P;
	}
	@Override
	public int getGravityX() { return (int)this._GravityX; }
	@Override
	public int getGravityY() { return (int)this._GravityY; }
	// EmbededCharacter
	@Override
	public boolean containsEmbeddedCharacter() {
		return false;
	}
	@Override
	public int getEmbededCharacterGravityX() {
		return 0;
	}
	@Override
	public int getEmbededCharacterGravityY() {
		return 0;
	}
	
	// Intersectable
	@Override
	public boolean isIntersectable() { return false; }
	@Override
	public void intersects(AppBonusManager _BonusManager_P) {}
	@Override
	public void intersects(Mii _EmbededCharacter_P) {}
	@Override
	public void trigger(Mii _Character_P) {}
	@Override
	public boolean intersects(final int _GravityX_P, final int _GravityY_P, int _NbPoint_P, final int _GravityXScheme_P[], final int _GravityYScheme_P[], final boolean _Die_P)
	{
		return false;
	}
	// GameLevel
	@Override
	public void setGameLevel(AppGameLevels.Layer _PathLayer_P, AppGameLevels.Layer _MonitoredLayer_P, int _TileWidth_P, int _TileHeight_P) {}
	
	// Bonus
	@Override
	public void setBonus(MiTools.Bonus _Bonus_P) {}
	
	// ----------
	// [I] Motion
	// ----------
	// Start
	@Override
	public void startMotion()
	{
		// [01] Initialise motion state
		this._MotionState = IMotion.State.STARTING;
		this._ResourceCleared = false;
		// The state is STARTING while computeLevels() runs, so motion() and paint() skip this Mii
		// until the setup is done.
		this._MotionCounter = 0;
		this._MotionIncrease = false;
		this._MotionIndex = -1;
		this._MotionEndTimer = AppConstants.MOTION_NB_FRAME_PER_SECOND * 8;
		
		// [02] Computing motion
		this.setComputingLevel(1);
		this.computeLevels();
		
		// [03] Started
		this._MotionState = IMotion.State.STARTED;
	}
	// Motion
	@Override
	public void motion(long _ElapsedTime_P)
	{
		// [01] Control Started State
		if (this._MotionState == IMotion.State.STARTED)
		{
			// [02] Control State and compute motion
			for (long nCounter=0; nCounter < _ElapsedTime_P; nCounter++)
			{
				this._MotionCounter++;
				// Lowering to 3 reruns only the Low task each frame; the bitmap is not reloaded.
				this.setComputingLevel(3);
				this.computeLevels();
			}
        }
	}
	// Pause
	@Override
	public void pauseMotion()
	{
		if (this._MotionState == IMotion.State.STARTED) this._MotionState = IMotion.State.PAUSE;
	}
	// Resume
	@Override
	public void resumeMotion()
	{
		if (this._MotionState == IMotion.State.PAUSE) this._MotionState = IMotion.State.STARTED;
	}
	// Stop
	@Override
	public void stopMotion()
	{ 
		// Guarding against a cleared resource makes the resource cleanup run at most once per start.
		if (this._ResourceCleared) return;
		this._ResourceCleared = true;
		this._MotionState = IMotion.State.STOPPED;
		// [01] Clear les ressources
		this._MainBitmap = null;
		try
		{
			// [02] clear resouce
			if (this._Resource != null) this._Resource.clearRessource(this._UnicId);
		}
		catch (Exception E)
        {
        }
	}
	// Motion Stopped ?
	@Override
	public boolean isMotionStopped() { return this._MotionState == IMotion.State.STOPPED; }
	
	// ------------
	// [I] PlanOrder
	// ------------
	@Override
	public IPlanOrder.Plan getDisplayingPlan() { return IPlanOrder.Plan.MIDDLEGROUND; }
	
	// ----------
	// [I] Paint
	// ----------
	@Override
	public boolean mustBeRepainted() { return this._MustBeRepainted; }
	// Paint
	@Override
	public void paint(Canvas _Canvas_P, int _ScreenX_P, int _ScreenY_P, int _ScreenWidth_P, int _ScreenHeight_P)
	{
		// [00] Initialisation
		MiiMainCharacterDead.this._MustBeRepainted = false;
		
		// [02] Mii started ?
		if (this._MotionState == IMotion.State.STARTED)
		{
			try
			{
				// [03] Have main bitmap ?
				if (this._MainBitmap == null) return;
				
				// The rectangle is converted from world to screen coordinates by subtracting the
				// screen origin.
				Rect rctTarget = new Rect(
		        		this._BitmapTarget.left - _ScreenX_P, 
		        		this._BitmapTarget.top - _ScreenY_P, 
		        		this._BitmapTarget.right - _ScreenX_P, 
		        		this._BitmapTarget.bottom - _ScreenY_P);
				// [03] Control if display out of screen
				if (!Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget))
				{
					this._MotionState = IMotion.State.STOPPED;
					return;
				}
				
				// [04] Paint
	        	_Canvas_P.drawBitmap(this._MainBitmap, this._BitmapSource, rctTarget, this._Resource.getBitmapPainter_NoQuality());
			}
			catch (Exception E)
	        {
				// A draw failure stops the Mii instead of retrying on every frame.
				this._MotionState = IMotion.State.STOPPED;
	        }
		}
	}
	
	// -----------
	// [I] Actions
	// -----------
	// Jump
	@Override
	public void actionJump() {}
	// Star
	@Override
	public void actionStar() {}
	// Accelerate
	@Override
	public void actionAccelerate() {}
	// SlowDown
	@Override
	public void actionSlowDown() {}
	// MoveToLeft
	@Override
	public void actionMoveToLeft() {}
	// MoveToRight
	@Override
	public void actionMoveToRight() {}
	// Play
	@Override
	public void actionPlay() {}
}
