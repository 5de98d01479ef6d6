/*
 * Drives a seagull that waits until triggered, then flies horizontally carrying a linked dead
 * fish, drops the fish near its target and removes itself once it leaves the screen. trigger moves
 * the state from STOPPED to NORMAL. Each tick, computeMotion advances the position, moves and
 * steps the fish, and picks the sprite and collision mask. When canReachTarget allows, it hands
 * the fish to the character manager. paint records the visible screen's X and width, which both
 * trigger and the off-screen death test read. Collisions test per-pixel red values of a mask frame
 * taken from the same sprite sheet.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class MiiWhiteSeagullWithFish implements
		Mii {

	/**
	 * Offset of the carried fish from the seagull centre: 29 pixels behind it for the current
	 * heading and 59 below.
	 */
	private static final int EMBEDDED_OFFSET_X = 29 ;
	private static final int EMBEDDED_OFFSET_Y = 59 ;
	private static final int MOTION_TYPE_FLYING = 0 ;
	private static final int MOTION_TYPE_TOUCHED = 1 ;
	private static final int SPRITE_HEIGHT = 120 ;
	private static final int SPRITE_WIDTH = 120 ;
	/**
	 * The flight sprite advances once every FRAME_RATE computeMotion calls, which gives 16 sprite
	 * changes per MOTION_NB_FRAME_PER_SECOND calls.
	 */
	private static long FRAME_RATE = AppConstants.MOTION_NB_FRAME_PER_SECOND / 16 ;
	/**
	 * The sheet holds TOTAL_NB_SPRITE frames in one row. The first half faces east: flight 0 to 7,
	 * impact 8 and mask 9. The second half repeats them facing west, 10 frames further along.
	 */
	private static int TOTAL_NB_SPRITE = 20 ;

	private static int FLIGHT_SPRITE_INDEX = 0 ;

	private static int IMPACT_SPRITE_INDEX = 8 ;
	private static int MASK_SPRITE_INDEX = 9 ;

	private static int FLIGHT_NB_SPRITE = 8 ;
	
	private AppResource _Resource = null ;
	private long _UnicId = 0 ;
	
	private AppSoundManager _SoundManager = null ;
	private MiiCharacterManager mCharacterManager = null ;
	private Mii.Listener _Listener = null ;
    private boolean _MustBeRepainted = false ;

    private Mii.State _State = Mii.State.STOPPED ;
	private Mii mTarget = null ;
	// original values for mouvement
	public int _OriginalGravityX = 0 ;
    public int _OriginalGravityY = 0 ;

    // current values
    private MiTools.Mouvment _Mouvment = new MiTools.Mouvment() ;

    // motion
	private IMotion.State _MotionState = IMotion.State.STOPPED ;
    /**
     * Counts computeMotion calls since startMotion; only its remainder by FRAME_RATE is used, to
     * pace the flight sprites.
     */
    private long _MotionCounter = 0 ;
	private int _MotionType = MOTION_TYPE_FLYING ;
	private int _MotionIndex = 0 ;
	private Rect _MotionBitmapSource = new Rect() ;
    private Rect _MotionBitmapTarget = new Rect() ;
    private Rect _MotionMask = new Rect() ;

    // screen values
	private boolean mScreenParametersSetted = false ;
    private int mScreenX = 0 ;
    private int mScreenWidth = 0 ;
    
    // resources 
    private Bitmap _MainBitmap = null ;

    // embedded fish character
    private MiiDeadFish mEmbeddedCharacter = null ;

	/**
	 * The fish is created linked and already started, so it follows the seagull from the first
	 * tick. If the bitmap fails to load, _MainBitmap stays null, which disables drawing and makes
	 * intersects give up at its first masked point.
	 */
	public MiiWhiteSeagullWithFish( AppResource resource, AppSoundManager soundManager ) {

		_Resource = resource ;
		_UnicId = _Resource.getUnicId() ;

		_SoundManager = soundManager ;

		try {
			if ( _Resource != null )
				_MainBitmap = _Resource.getBitmap( _UnicId, "white_seagull_20x120x120" ) ;
		} catch ( Exception e ) {
		}

		mEmbeddedCharacter = new MiiDeadFish( resource, soundManager ) ;
		mEmbeddedCharacter.setLinked( true ) ;
		mEmbeddedCharacter.startMotion() ;
	}
	/**
	 * Advances one tick, but only while NORMAL; in STOPPED or DEAD nothing moves or changes.
	 */
	private void computeMotion() {

		double dSpeedH ;
		
		switch ( _State ) {
			case NORMAL :

				dSpeedH = _Mouvment.speed ;
				
				switch ( _Mouvment.direction ) {
					case WEST:
						dSpeedH = -_Mouvment.speed ;
						break ;
					default:
						break;
				}

				// Speed is divided by MOTION_NB_FRAME_PER_SECOND, so it counts pixels per that
				// many ticks; WEST negates it.
				_Mouvment.gravityX += dSpeedH / AppConstants.MOTION_NB_FRAME_PER_SECOND ;
				
				// The target rect is the 120 by 120 sprite centred on the gravity point; gravity
				// (500, 300) gives left 440, right 560, top 240, bottom 360.
				_MotionBitmapTarget.left = (int) _Mouvment.gravityX - SPRITE_WIDTH / 2 ;
				_MotionBitmapTarget.right = _MotionBitmapTarget.left + SPRITE_WIDTH ;

				_MotionBitmapTarget.top = _Mouvment.gravityY - SPRITE_HEIGHT / 2 ;
				_MotionBitmapTarget.bottom = _MotionBitmapTarget.top + SPRITE_HEIGHT ;
				
				// The seagull dies only after dropping its fish, once a paint has recorded the
				// screen and the sprite lies wholly left or right of it; the vertical extent is
				// not tested.
				if ( ( mEmbeddedCharacter == null ) && mScreenParametersSetted && ( ( _MotionBitmapTarget.right < mScreenX ) || ( ( mScreenX + mScreenWidth ) < _MotionBitmapTarget.left ) ) )
					{
					_State = Mii.State.DEAD ;

					_Resource.clearRessource( _UnicId ) ;
					}
				else
					{
					
					// While carried, the fish is placed behind the seagull, gets the same
					// horizontal speed and is stepped one tick; gravity (500, 300) facing EAST
					// puts it at (471, 359).
					if ( mEmbeddedCharacter != null )
						{

						switch ( _Mouvment.direction ) {
							case EAST:
								mEmbeddedCharacter.setGravity( (int) _Mouvment.gravityX - EMBEDDED_OFFSET_X, _Mouvment.gravityY + EMBEDDED_OFFSET_Y ) ;
								break ;
							case WEST:
								mEmbeddedCharacter.setGravity( (int) _Mouvment.gravityX + EMBEDDED_OFFSET_X, _Mouvment.gravityY + EMBEDDED_OFFSET_Y ) ;
								break ;
							default :
								break ;
							}
						
						mEmbeddedCharacter.setMouvment( _Mouvment.direction, 0.0, 0, 0 ) ;
						mEmbeddedCharacter.setSpeedVector( dSpeedH, 0.0 ) ;
						mEmbeddedCharacter.motion( 1 ) ;
						// When the fish can reach mTarget (set by trigger), it is unlinked and
						// handed to mCharacterManager, so setManager must have been called first.
						// Dropping the reference stops this class from painting or moving the fish
						// and enables the off-screen death test.
						if ( mEmbeddedCharacter.canReachTarget( mTarget ) )
							{
							mEmbeddedCharacter.setLinked( false) ;
							mCharacterManager.addEmbeddedCharacter( this, mEmbeddedCharacter, false) ;
							 mEmbeddedCharacter = null ; // Dead fish is independant of call manager after sending to it
							}
						}

					switch ( _MotionType ) {
	
						case MOTION_TYPE_FLYING :

							// When the counter is a multiple of FRAME_RATE, the flight index steps
							// and wraps after the eighth sprite, from 7 back to 0.
							if ( ( _MotionCounter % FRAME_RATE ) == 0 ) { 
								_MotionIndex++ ;
								if ( FLIGHT_NB_SPRITE <= _MotionIndex )
									_MotionIndex = 0 ;
								}							

							_MotionBitmapSource.left = ( FLIGHT_SPRITE_INDEX + _MotionIndex ) * SPRITE_WIDTH ;
							_MotionBitmapSource.right = _MotionBitmapSource.left + SPRITE_WIDTH ;

							_MotionBitmapSource.top = 0 ;
							_MotionBitmapSource.bottom = SPRITE_HEIGHT ;
							break ;
						case MOTION_TYPE_TOUCHED :
							// Touched always shows the single impact frame.
							_MotionBitmapSource.left = IMPACT_SPRITE_INDEX * SPRITE_WIDTH ;
							_MotionBitmapSource.right = _MotionBitmapSource.left + SPRITE_WIDTH ;

							_MotionBitmapSource.top = 0 ;
							_MotionBitmapSource.bottom = SPRITE_HEIGHT ;
							break ;
	
						default :
							break ;
						}
					
					// Facing WEST shifts both the mask and the source by half the sheet. Flight
					// index 3 becomes frame 13, so source left 1560 and right 1680, and the mask
					// moves from 1080 to 2280. Any other direction keeps the source and leaves the
					// mask as it was.
					switch ( _Mouvment.direction )
						{
						case EAST :
							_MotionMask.top = 0 ;
							_MotionMask.bottom = SPRITE_HEIGHT ;

							_MotionMask.left = MASK_SPRITE_INDEX * SPRITE_WIDTH ;
							_MotionMask.right = _MotionMask.left + SPRITE_WIDTH ;
							break ;
						case WEST :
							_MotionMask.top = 0 ;
							_MotionMask.bottom = SPRITE_HEIGHT ;

							_MotionMask.left = ( MASK_SPRITE_INDEX + TOTAL_NB_SPRITE / 2 ) * SPRITE_WIDTH ;
							_MotionMask.right = _MotionMask.left + SPRITE_WIDTH ;

							_MotionBitmapSource.left += ( TOTAL_NB_SPRITE / 2 ) * SPRITE_WIDTH ;
							_MotionBitmapSource.right = _MotionBitmapSource.left + SPRITE_WIDTH ;
						default :
							break ;
						}
					// Ends NORMAL; when the death branch runs instead, control falls into DEAD,
					// which does nothing more.
					break ;
					}

			case DEAD :
			default :
				break ;
			}
	}
	@Override
	public void setListener( Mii.Listener listener ) {
	}
	@Override
	public Mii.Type getType() {
		return Mii.Type.SEAGULL_WITH_FISH ;
	}
	@Override
	public Mii.State getState() {
		return _State ;
	}
	@Override
	public void setClever( boolean value ) {
	}
	@Override
	public boolean isClever() {
		return false ;
	}
	/**
	 * Forwards the manager to the carried fish while it is still held.
	 */
	@Override
	public void setManager( MiiCharacterManager characterManager ) {
		mCharacterManager = characterManager ;

		if ( mEmbeddedCharacter != null )
			mEmbeddedCharacter.setManager( characterManager ) ;
	}
	@Override
	public void setMouvment( MiTools.Mouvment.Direction direction, double speed, int horizontalDistance, int verticalDistance ) {

		_Mouvment.direction = direction ;
		// Negative speeds are raised to 1.0 too, so only the direction decides the heading.
		if( speed < 1.0 )// SpeedH cannot be null otherwise seagull is stop in middle of sky
			_Mouvment.speed = 1.0  ;
		else
			_Mouvment.speed = speed ;
		_Mouvment.horizontalDistance = horizontalDistance ;
		_Mouvment.verticalDistance = verticalDistance ;
		
	}
	@Override
	public boolean isOrientedWestToEast() {
		return true ;
	}
	@Override
	public boolean isOrientedSouthToNorth() {
		return true ;
	}
	@Override
	public int getLowerControlPointY() {
		return 0 ;
	}
	@Override
	public void setGravity( int gravityX, int gravityY ) {
		_OriginalGravityX = gravityX ;
		_OriginalGravityY = gravityY ;

		_Mouvment.gravityX = gravityX ; 
		_Mouvment.gravityY = gravityY ;
	}
	@Override
	public int getGravityX() {
		return (int) _Mouvment.gravityX ;
	}
	@Override
	public int getGravityY() {
		return _Mouvment.gravityY ;
	}
	@Override
	public MiTools.Mouvment.Direction getDirection() {
		return _Mouvment.direction ;
	}
	@Override
	public double getSpeed() {
		return _Mouvment.speed ;
	}
	@Override
	public boolean containsEmbeddedCharacter() {
		return false ;
	}
	@Override
	public int getEmbededCharacterGravityX() {
		return 0 ;
	}
	@Override
	public int getEmbededCharacterGravityY() {
		return 0 ;
	}
	/**
	 * Collisions count only while the motion is started and the seagull is flying.
	 */
	@Override
	public boolean isIntersectable() {
		return ( ( _MotionState == IMotion.State.STARTED ) && ( _State == Mii.State.NORMAL ) ) ;
	}
	@Override
	public void intersects( AppBonusManager bonusManager ) {
	}
	@Override
	public void intersects( Mii character ) {
	}
	/**
	 * Starts the flight from STOPPED only, and only when the character is within one screen width
	 * of the original X. Before any paint the width is 0, so only an exactly equal X qualifies.
	 * The character becomes the target for dropping the fish.
	 */
	@Override
	public void trigger( Mii character ) {
	
		if ( ( _State == Mii.State.STOPPED ) && ( Math.abs( _OriginalGravityX - character.getGravityX() ) <= mScreenWidth ) )
			{

			_MotionCounter = 0 ;
			_MotionIndex = 0 ;

			_MotionType = MOTION_TYPE_FLYING ;

			mTarget = character ;

			_State = Mii.State.NORMAL ;
			}

	}
	/**
	 * Maps each point (x4 and y4 plus its offsets) into the mask frame of the sheet and reports a
	 * hit if that pixel has any red. With gravityX 500 facing EAST, a point at x 510 maps to 510 -
	 * 500 + 60 + 1080 = 1150, inside the mask's 1080 to 1200.
	 */
	@Override
	public boolean intersects( int x4, int y4, int nbPoint, int[] offsets4X, int[] offsets4Y, boolean dieIfIntersection ) {
		boolean bIntersect = false ;
		int nColor ;
		int nX, nY ;
		
		if ( isIntersectable() )
			{
			
			// test each point, stop at the first one that intersects
			for ( int nPoint = 0 ; ( nPoint < nbPoint ) && ( bIntersect == false ) ; nPoint++ )
				{					
				try 
					{
					nX = offsets4X[ nPoint ] + x4 - (int) _Mouvment.gravityX + SPRITE_WIDTH / 2 + _MotionMask.left ;
					nY = offsets4Y[ nPoint ] + y4 - _Mouvment.gravityY + SPRITE_HEIGHT / 2 + _MotionMask.top ;

					if ( _MotionMask.contains( nX, nY )  )
						{
						nColor = _MainBitmap.getPixel( nX, nY ) ;
						if ( Color.red( nColor ) > 0 )
							bIntersect = true ;
						}
					}
				catch ( Exception e )
					{
					// Any exception, such as an offsets array shorter than nbPoint or no bitmap,
					// ends the scan with the result so far.
					break ;
					}
				}	
			}

		return bIntersect ;
	}
	@Override
	public void setGameLevel( AppGameLevels.Layer pathLayer, AppGameLevels.Layer surfaceLayer, int tileWidth, int tileHeight ) {
		if ( mEmbeddedCharacter != null )
			mEmbeddedCharacter.setGameLevel( pathLayer, surfaceLayer, tileWidth, tileHeight ) ;
	}
	@Override
	public void setBonus( MiTools.Bonus bonus ) {
	}
	/**
	 * Runs one computeMotion at counter 0, then sets the counter to 1 so the next call starts from
	 * the following phase. It also discards the screen parameters until the next paint.
	 */
	@Override
	public void startMotion() {
		
		mScreenParametersSetted = false ;

		_MotionCounter = 0 ;

		computeMotion() ;
		
		_MotionCounter = 1 ;
		
		_MotionState = IMotion.State.STARTED ;

	}
	@Override
	public void motion( long milliseconds ) {
		
		if ( _MotionState == IMotion.State.STARTED )
			{
			// One computeMotion per elapsed millisecond, so motion(1) is one tick.
			for ( long nCounter = 0 ; nCounter < milliseconds ; nCounter++ )
				{
				computeMotion() ;
				_MotionCounter++ ;
				}
			}
	}
	@Override
	public void pauseMotion() {
		if ( _MotionState == IMotion.State.STARTED )
			_MotionState = IMotion.State.PAUSE ;
	}
	@Override
	public void resumeMotion() {
		if ( _MotionState == IMotion.State.PAUSE )
			_MotionState = IMotion.State.STARTED ;
	}
	/**
	 * Releases the bitmap and this id's resources; only a started or paused motion is stopped, so
	 * repeat calls do nothing.
	 */
	@Override
	public void stopMotion() {
		if ( _MotionState != IMotion.State.STOPPED )
			{
			_MotionState = IMotion.State.STOPPED ;
			
		    _MainBitmap = null ;
	        
			try {
		        if (_Resource != null)
		            _Resource.clearRessource( _UnicId ) ;
			} catch ( Exception ex ) {
			}
		}
	}
	@Override
	public boolean isMotionStopped() {
		return  ( _MotionState == IMotion.State.STOPPED ) ;
	}
	@Override
	public IPlanOrder.Plan getDisplayingPlan() {
		return IPlanOrder.Plan.FOREGROUND ;
	}
	@Override
	public boolean mustBeRepainted() {
	    return _MustBeRepainted ;
	}
	@Override
	public void paint( Canvas canvas, int screenX, int screenY, int screenWidth, int screenHeight ) {		
		
		Rect rctTarget ;

	    _MustBeRepainted = false ;

		// Screen X and width are recorded even when nothing is drawn, for trigger and the
		// off-screen test.
		mScreenParametersSetted = true ;
		mScreenX = screenX ;
		mScreenWidth = screenWidth ;
		
	    if ( _MotionState == IMotion.State.STARTED )
	    	{
			if ( _State == Mii.State.NORMAL )
				{
		    	// The fish is drawn first, so the seagull covers it where they overlap.
		    	if ( mEmbeddedCharacter != null )
		    		mEmbeddedCharacter.paint( canvas, screenX, screenY, screenWidth, screenHeight ) ;
		    	
				if ( _MainBitmap != null )
					{

					try {
		
						// Shifts the world rect into screen coordinates. Drawing is skipped when
						// it misses AppConstants.BUFFER_SIZE, and drawing errors are swallowed.
						rctTarget = new Rect( _MotionBitmapTarget.left - screenX,
								_MotionBitmapTarget.top - screenY,
						  		_MotionBitmapTarget.right - screenX,
						  		_MotionBitmapTarget.bottom - screenY ) ;
	
						if ( Rect.intersects( AppConstants.BUFFER_SIZE, rctTarget ) )
							canvas.drawBitmap( _MainBitmap,
								_MotionBitmapSource,
								rctTarget,
								_Resource.getBitmapPainter_NoQuality() ) ;
						} catch (Exception e) {
						}
					}
				}
	    	}
	}
	@Override
	public void actionJump() {
	}
	@Override
	public void actionSlowDown() {
	}
	@Override
	public void actionAccelerate() {
	}
	@Override
	public void actionStar() {
	}
	@Override
	public void actionMoveToLeft() {
	}
	@Override
	public void actionMoveToRight() {
	}
	@Override
	public void actionPlay() {
	}
	
}
