/*
 * An invisible scene object that plays a lightning sound at a fixed period and never draws or
 * collides. setProperties stores an interval in seconds and a near/far flag. startMotion turns the
 * interval into two frame counts. motion then calls computeMotion once per elapsed frame. That
 * method counts frames, plays a sound effect when the count reaches the start frame, and restarts
 * the count at the end frame. Most other interface methods return fixed values or do nothing;
 * movement and gravity are only stored so the getters can return them.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Canvas;

public class MiiLightningSound implements
	Mii
{
	
	// ----------
	// ATTRIBUTES
	// ----------
	 
	// Resource
	private AppResource _Resource = null;
	private long _UnicId = 0;
	
	// Sound Manager
	private AppSoundManager _SoundManager = null; 
	
	// Listener
	private Mii.Listener _Listener = null;
	
	// Position
	public int _OriginalGravityX = 0;
	public int _OriginalGravityY = 0;
		
	// Mouvment
	private MiTools.Mouvment _Mouvment = new MiTools.Mouvment();
	
	// Motion
	private IMotion.State _MotionState = IMotion.State.STOPPED;
	/**
	 * Frames counted since the last cycle restart; only computeMotion advances it, and startMotion
	 * sets it back to zero.
	 */
	private long _MotionCounter = 0;
	/**
	 * Frame bounds of one cycle; startMotion derives both from mTimeInterval.
	 */
	private int _MotionStart = 0;
	private int _MotionEnd = 0;
	
	// Time interval
	private int mTimeInterval = 0;
	
	// Sound nearest
	private boolean mSoundNearest = true;

	// --------------
	// CONSTRUCTEUR -
	// --------------
	
	// Constructeur
	public MiiLightningSound(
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
		// Any Exception thrown while playing the sound is swallowed, so a failing playback cannot
		// break the caller's frame loop.
		try
		{
			// Incrémente motion counter
			this._MotionCounter++;
			// Determine flash lightning sound bewteen _MotionCounter _MotionStart and _MotionEnd 
			if (this._MotionCounter == this._MotionStart)
			{
				// Play lightning sound (8: nearest, 9: farest)
				if (this.mSoundNearest)
				{
					// With no sound manager, the counter still cycles but nothing is heard.
					if (this._SoundManager != null) this._SoundManager.playSoundEffect(8);
				}
				else
				{
					if (this._SoundManager != null) this._SoundManager.playSoundEffect(9);
				}
			}
			else if (this._MotionCounter == this._MotionEnd)
			{
				// Restart cycle
				this._MotionCounter = 0;
			}
		}
		catch (Exception E)
        {
        }
	}

	// -------
	// METHOD
	// -------
	// Set properties
	public void setProperties(
			int _TimeInterval_P,
			boolean _SoundNearest_P)
	{
		// Sauvegarde les propriétés
		this.mTimeInterval = _TimeInterval_P;
		// These values have no effect until the next startMotion, because the frame bounds are
		// computed only there.
		this.mSoundNearest = _SoundNearest_P;				
	}
	
	// Listener
	@Override
	public void setListener(Mii.Listener _Listener_P) {}
	
	// Type
	@Override
	public Mii.Type getType() {
		return Mii.Type.LIGHTNING_SOUND;
	}
	// State
	@Override
	public Mii.State getState() {
		return Mii.State.NORMAL;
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
	public void setManager(MiiCharacterManager _Manager_P) {}
	
	// [M]
	// Mouvment
	@Override
	public void setMouvment(MiTools.Mouvment.Direction _Direction_P, double _Speed_P, int _HorizontalDistance_P, int _VerticalDistance_P)
	{
		this._Mouvment.direction = _Direction_P;
		this._Mouvment.speed = _Speed_P;
		// The vertical distance argument is not stored.
		this._Mouvment.horizontalDistance = _HorizontalDistance_P;
	}
	@Override
	public boolean isOrientedWestToEast() {
		return true;
	}
	@Override
	public boolean isOrientedSouthToNorth() {
		return true;
	}
	// Gravity
	@Override
	public int getLowerControlPointY() { return 0; }
	@Override
	public void setGravity(int _GravityX_P, int _GravityY_P)
	{
		// The public original-gravity fields keep the position given here, while the getters read
		// the copy held in the movement record.
		this._OriginalGravityX = _GravityX_P;
		this._OriginalGravityY = _GravityY_P;
		this._Mouvment.gravityX = _GravityX_P;
		this._Mouvment.gravityY = _GravityY_P;
	}
	@Override
	public int getGravityX() {
		return (int)(this._Mouvment.gravityX);
	}
	@Override
	public int getGravityY() {
		return this._Mouvment.gravityY;
	}
	@Override
	public MiTools.Mouvment.Direction getDirection() {
		return this._Mouvment.direction;
	}
	@Override
	public double getSpeed() {
		return this._Mouvment.speed;
	}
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
	public boolean isIntersectable() {
		// Always false, and the intersection methods below do nothing or return false, so the
		// sound never takes part in collisions.
		return false;
	}
	@Override
	public void intersects(AppBonusManager _BonusManager_P) {}
	@Override
	public void intersects(Mii _EmbededCharacter_P) {}
	@Override
	public void trigger(Mii _Character_P) {}
	@Override
	public boolean intersects(final int _GravityX_P, final int _GravityY_P, int _NbPoint_P, final int _GravityXScheme_P[], final int _GravityYScheme_P[], boolean _Die_P)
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
		// [01] Initialize motion state
		this._MotionState = IMotion.State.STARTED;
		this._MotionCounter = 0;
		// If the frames-per-second constant were 25, an interval of 5 gives start 100 and end 125.
		// The sound then plays at frame 100, the counter restarts at 125, and the sound repeats
		// every 125 frames. With an interval of 1 or less, the start is at most 0, which the
		// counter never equals because it is incremented before the test, so no sound plays.
		this._MotionStart = AppConstants.MOTION_NB_FRAME_PER_SECOND * (this.mTimeInterval - 1);
		this._MotionEnd = AppConstants.MOTION_NB_FRAME_PER_SECOND * this.mTimeInterval;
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
				// Each unit of elapsed time counts as one frame, so a large elapsed value can
				// cross a start frame and trigger the sound inside a single call.
				this.computeMotion();
			}
        }
	}
	// Pause
	@Override
	public void pauseMotion()
	{
		// Pause is allowed only from STARTED and resume only from PAUSE. After a stop, only
		// startMotion restarts the cycle, and it resets the counter.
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
		// This object holds no resources to release, so stopping only changes the state.
		if (this._MotionState == IMotion.State.STOPPED) return;
		this._MotionState = IMotion.State.STOPPED;
	}
	// Motion Stopped ?
	@Override
	public boolean isMotionStopped() { return this._MotionState == IMotion.State.STOPPED; }
	
	// ------------
	// [I] PlanOrder
	// ------------
	@Override
	public IPlanOrder.Plan getDisplayingPlan() { return IPlanOrder.Plan.FOREGROUND; }

	// ----------
	// [I] Paint
	// ----------
	@Override
	public boolean mustBeRepainted() { return false; }
	/**
	 * Paints nothing; this matches mustBeRepainted, which always returns false.
	 */
	@Override
	public void paint(Canvas _Canvas_P, int _ScreenX_P, int _ScreenY_P, int _ScreenWidth_P, int _ScreenHeight_P) {}
	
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
