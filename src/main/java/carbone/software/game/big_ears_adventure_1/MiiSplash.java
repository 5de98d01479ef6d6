/*
 * Plays a one-shot splash: a four-frame animation drawn at a fixed point, after which the object
 * marks itself DEAD. The constructor loads the sprite sheet, setGravity fixes where it is drawn,
 * startMotion resets the animation and plays a sound, and each motion tick picks the frame from
 * the tick count. It never moves, never collides and ignores player actions; the repaint flag is
 * raised on each frame change and cleared by paint.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

//=====================================================================================================================
public class MiiSplash implements Mii
{
    //-----------------------------------------------------------------------------------------------
    private static final int    SPRITE_WIDTH   = 80;
    private static final int    SPRITE_HEIGHT  = 40;

    /**
     * Frames in the sheet and ticks per frame, a sixteenth of the ticks per second.
     */
    private static int TOTAL_NB_SPRITE = 4;
    private static int FRAME_RATE      = AppConstants.MOTION_NB_FRAME_PER_SECOND/16;

    private AppResource     _Resource      = null;
    private long            _UnicId        = 0;
    private AppSoundManager _SoundManager  = null;

    private boolean _MustBeRepainted = false;
    private State   _State           = State.NORMAL;
    /**
     * Anchor point given to setGravity, the bottom centre of the drawn image.
     */
    public  int mGravityX                    = 0;
    public  int mGravityY                    = 0;

    private IMotion.State _MotionState = IMotion.State.STOPPED;
    /**
     * Ticks since startMotion; integer division by FRAME_RATE gives the frame number.
     */
    private int mMotionCounter                                                = 0;
    /**
     * -1 matches no frame, so the first tick always selects frame 0 and raises the repaint flag.
     */
    private int mMotionIndex              = -1;
    private Rect _MotionBitmapSource  = new Rect();
    private Rect _MotionBitmapTarget  = new Rect();

    private Bitmap mMainBitmap  = null;


    //=================================================================================================================
    public MiiSplash(AppResource r, AppSoundManager sound_manager)
    {
        _Resource = r;
        _UnicId = _Resource.getUnicId();
        _SoundManager = sound_manager;
        // The bitmap is loaded only here, not in startMotion; load errors are ignored and leave it
        // null, which paint treats as nothing to draw.
        try {
            if (_Resource != null) {
                mMainBitmap = _Resource.getBitmap(_UnicId, "splash_4x80x40");
            }
        } catch (Exception e) {}
    }
    //-----------------------------------------------------------------------------------------------
    private void computeMotion()
    {
        switch (_State)
        {
            case NORMAL:
                // Frame k is shown for ticks k*FRAME_RATE to (k+1)*FRAME_RATE-1; with FRAME_RATE
                // 2, ticks 0-1 show frame 0, ticks 6-7 frame 3, and tick 8 ends the splash.
                final int iMotion = (mMotionCounter/FRAME_RATE);
                //-----------------------------------------------------------------------------------
                if (TOTAL_NB_SPRITE <= iMotion)
                {
                    // Past the last frame the splash turns DEAD and its resources are released;
                    // paint then stops drawing it and later ticks do nothing.
                    _State = State.DEAD;
                    _Resource.clearRessource(_UnicId);
                }
                else
                {
                    if (mMotionIndex != iMotion)
                    {
                        mMotionIndex = iMotion;
                        _MustBeRepainted = true;
                        //---------------------------------------------------------------------------
                        _MotionBitmapSource.left  = mMotionIndex * SPRITE_WIDTH;
                        _MotionBitmapSource.right = _MotionBitmapSource.left + SPRITE_WIDTH;
                        _MotionBitmapSource.top   = 0;
                        _MotionBitmapSource.bottom= SPRITE_HEIGHT;
                    }
                }
                break;

            case DYING:
            case DEAD:
                break;
        }
    }


    //=================================================================================================================
    public void setListener (final Mii.Listener listener)
    {
    }
    //-----------------------------------------------------------------------------------------------
    public Mii.Type getType     () {return Type.SPLASH;}
    public Mii.State getState     () {return _State;}
    public void setClever       (final boolean b_is_clever) {}
    public boolean isClever      () {return false;}
    public void setManager     (final MiiCharacterManager manager) {}
    //-----------------------------------------------------------------------------------------------
    public void setMouvment   (MiTools.Mouvment.Direction direction, double d_speed, int n_horizontal_distance, int n_vertical_distance) {}
    public boolean isOrientedWestToEast () {return true;}
    public boolean isOrientedSouthToNorth () {return true;}
    public int  getLowerControlPointY  () {return 0;}
    //-----------------------------------------------------------------------------------------------
    public void setGravity (final int n_gravity_x, final int n_gravity_y)
    {
        mGravityX = n_gravity_x;
        mGravityY = n_gravity_y;

        // Centres the 80-pixel image on the X and puts its bottom on the Y: gravity (200, 150)
        // draws into (160, 110) to (240, 150).
        _MotionBitmapTarget.left  = n_gravity_x - 40;
        _MotionBitmapTarget.right = _MotionBitmapTarget.left + SPRITE_WIDTH;
        _MotionBitmapTarget.top   = n_gravity_y - 40;
        _MotionBitmapTarget.bottom= n_gravity_y;
    }

    public int getGravityX ()             {return mGravityX;}
    public int getGravityY ()             {return mGravityY;}
    //-----------------------------------------------------------------------------------------------
    public MiTools.Mouvment.Direction getDirection ()     {return MiTools.Mouvment.Direction.CENTER;}
    public double                        getSpeed ()           {return 0;}
    //-----------------------------------------------------------------------------------------------
    public boolean containsEmbeddedCharacter ()                {return false;}
    public int  getEmbededCharacterGravityX () {return 0;}
    public int  getEmbededCharacterGravityY () {return 0;}
    //-----------------------------------------------------------------------------------------------
    public boolean isIntersectable ()                   {return false;}
    public void    intersects        (final AppBonusManager bonus_manager) {}
    public void    intersects        (final Mii mii) {}
    public void    trigger              (final Mii mii) {}
    public boolean intersects     (final int x, final int y, final int touchCount, final int[] touchX, final int[] touchY, final boolean dieIfIntersection) {return false;}
    //-----------------------------------------------------------------------------------------------
    @Override
    public void setGameLevel(AppGameLevels.Layer pathLayer, AppGameLevels.Layer surfaceLayer, int tileWidth, int tileHeight)
    {}
    //-----------------------------------------------------------------------------------------------
    @Override
    public void setBonus (MiTools.Bonus bonus)
    {}
    //-----------------------------------------------------------------------------------------------
    @Override
    public void actionJump()        {}
    @Override
    public void actionSlowDown()    {}
    @Override
    public void actionAccelerate()  {}
    @Override
    public void actionStar()        {}
    @Override
    public void actionMoveToLeft()  {}
    @Override
    public void actionMoveToRight() {}
    @Override
    public void actionPlay()        {}
    //-----------------------------------------------------------------------------------------------
    public void startMotion()
    {
        // Resets the animation so a restart replays from frame 0; failures of the sound effect are
        // ignored.
        mMotionCounter = 0;
        mMotionIndex   = -1;
        _State          = State.NORMAL;
        _MotionState = IMotion.State.STARTED;
        try
        {
            _SoundManager.playSoundEffect(1);
        }
        catch(Exception e) {}
    }
    //-----------------------------------------------------------------------------------------------
    public void motion(final long l_frame_count)
    {
        if (_MotionState == IMotion.State.STARTED)
        {
            // The frame is computed before the counter advances, so the first tick shows frame 0.
            for (long nFrame = 0 ; nFrame < l_frame_count ; ++nFrame)
            {
                computeMotion();
                ++mMotionCounter;
            }
        }
    }
    //-----------------------------------------------------------------------------------------------
    public void pauseMotion()
    {
        if (_MotionState == IMotion.State.STARTED)
        {
            _MotionState = IMotion.State.PAUSE;
        }
    }
    //-----------------------------------------------------------------------------------------------
    public void resumeMotion()
    {
        if (_MotionState == IMotion.State.PAUSE)
        {
            _MotionState = IMotion.State.STARTED;
        }
    }
    //-----------------------------------------------------------------------------------------------
    public void stopMotion()
    {
        // Drops the bitmap and releases the resources held under this id.
        if (_MotionState != IMotion.State.STOPPED)
        {
            _MotionState = IMotion.State.STOPPED;

            mMainBitmap = null;
            try
            {
                if (_Resource != null)
                {
                    _Resource.clearRessource(_UnicId);
                }
            }
            catch(Exception e){}
        }
    }
    //-----------------------------------------------------------------------------------------------
    public boolean isMotionStopped() {return _MotionState == IMotion.State.STOPPED;}
    //-----------------------------------------------------------------------------------------------
    public IPlanOrder.Plan getDisplayingPlan ()  {return IPlanOrder.Plan.FOREGROUND;}
    public boolean mustBeRepainted    ()          {return _MustBeRepainted;}
    //-----------------------------------------------------------------------------------------------
    public void paint (final Canvas canvas, int nO_x, int nO_y, final int width, final int height)
    {
        // Cleared on every call; only a frame change sets it again.
        _MustBeRepainted = false;
        //-------------------------------------------------------------------------------------------------------------
        if (_MotionState  == IMotion.State.STARTED
         && _State == State.NORMAL
         && mMainBitmap != null)
        {
            // Drawn only while running and not yet DEAD; the world rectangle is shifted by the
            // view offset and skipped when outside the buffer rectangle, and drawing errors are
            // ignored.
            try
            {
                Rect rct_target = new Rect(
                    _MotionBitmapTarget.left  - nO_x,
                    _MotionBitmapTarget.top   - nO_y,
                    _MotionBitmapTarget.right - nO_x,
                    _MotionBitmapTarget.bottom - nO_y);
                //-----------------------------------------------------------------
                if (Rect.intersects(AppConstants.BUFFER_SIZE, rct_target))
                {
                    canvas.drawBitmap(mMainBitmap, _MotionBitmapSource, rct_target, _Resource.getBitmapPainter_NoQuality());
                }
            }
            catch (Exception e){}
        }
    }
}
