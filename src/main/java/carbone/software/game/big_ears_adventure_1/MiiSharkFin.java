/*
 * Animates a shark fin that patrols back and forth along a horizontal band centred on its starting
 * point, draws one of two frames from a sprite sheet and reports pixel-accurate hits. Callers
 * place it with setGravity and set direction, speed and patrol width with setMouvment, then call
 * startMotion, which loads the bitmap, fixes the patrol limits and computes the first frame. Each
 * motion tick then moves the fin, reverses it at a limit, toggles the frame and rebuilds the
 * source and target rectangles, raising the repaint flag that paint clears. Hit tests map caller
 * points into a mask cell of the same bitmap and test its red channel.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class MiiSharkFin implements Mii
{
    //=================================================================================================================
    private static final int    DISPLAYING_HEIGHT   = 68;
    private static final int    DISPLAYING_WIDTH    = 120;

    /**
     * Offsets from the gravity point to the image's top-left corner, so the gravity point sits at
     * the bottom centre: gravity (500, 300) gives a drawn rectangle from (440, 232) to (560, 300).
     */
    private static final int    DISPLAYING_OFFSET_X      = -(DISPLAYING_WIDTH/2);
    private static final int    DISPLAYING_OFFSET_Y      = -DISPLAYING_HEIGHT;

    //=================================================================================================================
    private static long          FRAME_RATE         = AppConstants.MOTION_NB_FRAME_PER_SECOND/8;

    //=================================================================================================================
    private AppResource       _Resource           = null;
    private long              _UnicId             = 0;
    private AppSoundManager   _SoundManager       = null;
    private Mii.Listener      _Listener           = null;
    /**
     * Stage marker for computeLevels: 1 means the bitmap must be loaded, 2 the patrol limits must
     * be computed, 3 one motion step must run, 4 nothing is pending. setComputingLevel can only
     * lower it and each computeLevel_ step raises it as it runs.
     */
    private int               _LevelComputing     = 1;

    private boolean   _MustBeRepainted    = false;
    private Mii.State _State        = Mii.State.NORMAL;
    /**
     * Position passed to setGravity; the X value becomes the centre of the patrol band when motion
     * starts.
     */
    public  int         _OriginalGravityX = 0;
    public  int         _OriginalGravityY = 0;
    /**
     * Current direction, speed, patrol width and position; gravityX is truncated to int for
     * drawing, hit tests and getGravityX.
     */
    private MiTools.Mouvment    _Mouvment          = new MiTools.Mouvment();
    /**
     * Patrol bounds in world X, set once per startMotion by computeLevel_Medium.
     */
    private int   _LimitLeft                  = 0;
    private int   _LimitRight                 = 0;

    /**
     * Only STARTED moves, draws and hits; PAUSE freezes the fin and hides it; STOPPED also
     * releases the bitmap.
     */
    private IMotion.State    _MotionState          = IMotion.State.STOPPED;
    /**
     * Ticks since startMotion; drives the frame toggle.
     */
    private long  _MotionCounter        = 0;
    /**
     * Animation frame, 0 or 1 within the current direction's pair of cells.
     */
    private int   _MotionIndex          = 0;

    /**
     * Source is the sheet cell being drawn, target its world-space rectangle, mask the sheet cell
     * whose red pixels define the hit shape.
     */
    private Rect  _MotionBitmapSource   = new Rect();
    private Rect  _MotionBitmapTarget   = new Rect();
    private Rect  _MotionMask           = new Rect();

    /**
     * Sprite sheet shared by drawing and hit tests; null until startMotion loads it and again
     * after stopMotion.
     */
    private Bitmap    mMainBitmap = null;


    //=================================================================================================================
    public MiiSharkFin( final AppResource r, final AppSoundManager sound_manager )
    {
        _Resource      = r;
        // The id from the resource holder keys both the bitmap load and its release in stopMotion.
        _UnicId         = _Resource.getUnicId();
        _SoundManager = sound_manager;
    }
    //-----------------------------------------------------------------------------------------------
    private void computeMotion ()
    {
        // Previous rectangles are kept so the repaint flag is only raised when something visible
        // changed.
        final int   n_old_source_left   = _MotionBitmapSource.left;
        final int   n_old_source_right  = _MotionBitmapSource.right;
        final int   n_old_source_top    = _MotionBitmapSource.top;
        final int   n_old_source_bottom = _MotionBitmapSource.bottom;
        final int   n_old_target_left   = _MotionBitmapTarget.left;
        final int   n_old_target_right= _MotionBitmapTarget.right;
        final int   n_old_target_top  = _MotionBitmapTarget.top;
        final int   n_old_target_bottom = _MotionBitmapTarget.bottom;
        //-------------------------------------------------------------------------------------------------------------
        final double    d_advance = (_Mouvment.speed / AppConstants.MOTION_NB_FRAME_PER_SECOND);

        // The fin bounces between the limits: crossing one clamps the position onto it and
        // reverses direction, so with limits 400 and 600 an eastward fin at 599 moving 2 lands on
        // 600 and heads west from the next tick. Any other direction leaves it still.
        switch (_Mouvment.direction)
        {
            case EAST:
               _Mouvment.gravityX += d_advance;
                if (_LimitRight <= _Mouvment.gravityX)
                {
                    _Mouvment.gravityX = _LimitRight;
                    _Mouvment.direction = MiTools.Mouvment.Direction.WEST;
                }
                break;

            case WEST:
               _Mouvment.gravityX -= d_advance;
                if (_Mouvment.gravityX <= _LimitLeft)
                {
                    _Mouvment.gravityX = _LimitLeft;
                    _Mouvment.direction = MiTools.Mouvment.Direction.EAST;
                }
                break;

            default:
                break;
        }

        //*************************************************************************************************************
        if ((_MotionCounter % FRAME_RATE) == 0)
        {
            ++_MotionIndex;
            if (1 < _MotionIndex)
            {
                _MotionIndex = 0;
            }
        }

        //*************************************************************************************************************
        _MotionBitmapSource.top   = 0;
        _MotionBitmapSource.bottom= DISPLAYING_HEIGHT;
        _MotionMask.top         = 0;
        _MotionMask.bottom      = DISPLAYING_HEIGHT + 12;
        switch (_Mouvment.direction)
        {
            case WEST:
                _MotionBitmapSource.left  = DISPLAYING_WIDTH * _MotionIndex;
                _MotionBitmapSource.right = _MotionBitmapSource.left + DISPLAYING_WIDTH;
                _MotionMask.left        = 240;
                _MotionMask.right        = 360;
                break;

            case EAST:
                _MotionBitmapSource.left  = 360 + (DISPLAYING_WIDTH * _MotionIndex);
                _MotionBitmapSource.right = _MotionBitmapSource.left + DISPLAYING_WIDTH;
                _MotionMask.left        = 600;
                _MotionMask.right        = 720;
                break;


            // Any other direction selects an empty mask rectangle, so no point can hit.
            default:
                _MotionBitmapSource.left  = 0;
                _MotionBitmapSource.right = 0;
                _MotionMask.left        = 0;
                _MotionMask.right        = 0;
                break;
        }
        //-------------------------------------------------------------------------------------------------------------
        _MotionBitmapTarget.left    = ((int) _Mouvment.gravityX) + DISPLAYING_OFFSET_X;
        _MotionBitmapTarget.right    = _MotionBitmapTarget.left  + DISPLAYING_WIDTH;
        _MotionBitmapTarget.top      = _Mouvment.gravityY + DISPLAYING_OFFSET_Y;
        _MotionBitmapTarget.bottom   = _Mouvment.gravityY;

        if (n_old_source_left   != _MotionBitmapSource.left
         || n_old_source_right != _MotionBitmapSource.right
         || n_old_source_top   != _MotionBitmapSource.top
         || n_old_source_bottom     != _MotionBitmapSource.bottom
         || n_old_target_left  != _MotionBitmapTarget.left
         || n_old_target_right!= _MotionBitmapTarget.right
         || n_old_target_top  != _MotionBitmapTarget.top
         || n_old_target_bottom    != _MotionBitmapTarget.bottom)
        {
            _MustBeRepainted = true;
        }
    }
    //-----------------------------------------------------------------------------------------------
    private void setComputingLevel (final int n_level)
    {
        // Only lowers the stage, so asking for a later stage never skips an earlier one still
        // pending.
        if (n_level < _LevelComputing)
        {
            _LevelComputing = n_level;
        }
    }
    //-----------------------------------------------------------------------------------------------
    private void computeLevel_High () // Load bitmap
    {
        // Runs only while stage 1 is pending; a failed load leaves mMainBitmap unchanged, null on
        // a first start, which paint treats as nothing to draw and intersects as no hit.
        if (_LevelComputing <= 1)
        {
            _LevelComputing = 2;
            //---------------------------------------------------------------------------------------
            try
            {
                if (_Resource != null)
                {
                    mMainBitmap = _Resource.getBitmap(_UnicId, "shark_fin_6x120x68");
                }
            }
            catch(Exception e) {}
        }
    }
    //-----------------------------------------------------------------------------------------------
    private void computeLevel_Medium () // Compute movement limits
    {
        // Centres the patrol band on the original X: X 500 with distance 200 gives limits 400 and
        // 600. This only runs from startMotion, so setGravity and setMouvment must come before it
        // to shape the limits.
        if (_LevelComputing <= 2)
        {
            _LevelComputing = 3;
            _LimitLeft  = _OriginalGravityX -(_Mouvment.horizontalDistance/2);
            _LimitRight = _LimitLeft + _Mouvment.horizontalDistance;
        }
    }
    //-----------------------------------------------------------------------------------------------
    private void computeLevel_Low () // Action
    {
        // The stage is left at 4 after the step, so each tick needs motion to lower it to 3 again.
        if (_LevelComputing <= 3)
        {
            _LevelComputing = 4;
            //---------------------------------------------------------------------------------------
            computeMotion();
        }
    }
    //-----------------------------------------------------------------------------------------------
    private void computeLevels ()
    {
        // Stages run in this order because motion needs the limits and drawing needs the bitmap;
        // each is skipped unless the stage marker allows it.
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }


    //=================================================================================================================
    @Override public void setListener (final Mii.Listener listener)
    {
    }
    //-----------------------------------------------------------------------------------------------
    @Override public Mii.Type getType ()
    {
        return Mii.Type.SHARK_FIN;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public Mii.State getState ()
    {
        return _State;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void setClever (final boolean b_is_clever)
    {
    }
    //-----------------------------------------------------------------------------------------------
    @Override public boolean isClever ()
    {
        return false;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void setManager (final MiiCharacterManager manager)
    {
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void setMouvment (MiTools.Mouvment.Direction direction, double d_speed, int n_horizontal_distance, int n_vertical_distance)
    {
        // Direction and speed are read on every tick, the patrol width only by the next
        // startMotion.
        _Mouvment.direction       = direction;
        _Mouvment.speed           = d_speed;
        _Mouvment.horizontalDistance  = n_horizontal_distance;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public boolean isOrientedWestToEast ()
    {
        return true;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public boolean isOrientedSouthToNorth ()
    {
        return true;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public int getLowerControlPointY ()
    {
        return 0;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void setGravity (final int n_gravity_x, final int n_gravity_y)
    {
        // Resets both the patrol centre and the current position.
        _OriginalGravityX = n_gravity_x;
        _OriginalGravityY = n_gravity_y;
        _Mouvment.gravityX    = n_gravity_x;
        _Mouvment.gravityY    = n_gravity_y;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public int getGravityX ()
    {
        return (int) _Mouvment.gravityX;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public int getGravityY ()
    {
        return _Mouvment.gravityY;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public MiTools.Mouvment.Direction getDirection ()
    {
        return _Mouvment.direction;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public double getSpeed ()
    {
        return _Mouvment.speed;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public boolean containsEmbeddedCharacter ()
    {
        return false;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public int getEmbededCharacterGravityX ()
    {
        return 0;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public int getEmbededCharacterGravityY ()
    {
        return 0;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public boolean isIntersectable ()
    {
        // _State is never changed in this class, so this follows the motion state alone.
        return (_MotionState == IMotion.State.STARTED)
            && (_State == Mii.State.NORMAL);
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void intersects (final AppBonusManager bonus_manager)
    {
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void intersects (final Mii intersected_character)
    {

    }
    //-----------------------------------------------------------------------------------------------
    @Override public void trigger (final Mii star_mii)
    {
    }
    //-----------------------------------------------------------------------------------------------
    @Override public boolean intersects(final int n_left, final int n_bottom, final int n_nb_point, final int[] px, final int[] py, final boolean b_mii_die_if_intersection)
    {
        // Returns true as soon as one of the first n_nb_point points, offset by (n_left,
        // n_bottom), lands on a pixel of the current mask cell whose red channel is above zero.
        // Any exception, such as a point array shorter than n_nb_point or a null bitmap, ends the
        // scan with false.
        boolean b_intersects = false;
        //-------------------------------------------------------------------------------------------------------------
        if (isIntersectable())
        {
            try
            {
                int x = 0;
                int y = 0;

                for (int nI = 0 ; nI < n_nb_point ; ++nI)
                {
                    x = px[nI];
                    y = py[nI];
                    //---------------------------------------------------------------------------------
                    x = x + n_left - (((int) _Mouvment.gravityX) +DISPLAYING_OFFSET_X) + _MotionMask.left;
                    y = y + n_bottom- (_Mouvment.gravityY + DISPLAYING_OFFSET_Y) + _MotionMask.top;
                    //---------------------------------------------------------------------------------
                    if (_MotionMask.contains(x, y))
                    {
                        int n_color = mMainBitmap.getPixel(x, y);
                        if (0 < Color.red(n_color))
                        {
                            b_intersects = true;
                            break;
                        }
                    }
                }
            }
            catch(Exception e)
            {
            }
        }
        //-------------------------------------------------------------------------------------------------------------
        return b_intersects;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void setGameLevel (AppGameLevels.Layer path_layer, AppGameLevels.Layer surface_layer, int n_tile_width, int n_tile_height)
    {
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void setBonus (MiTools.Bonus bonus)
    {
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void startMotion ()
    {
        //-------------------------------------------------------------------------------------------------------------
        _MotionCounter = 0;
        // Stage 1 forces the bitmap load, limit computation and one motion step, all before the
        // state turns STARTED.
        setComputingLevel(1);
        computeLevels();
        //-------------------------------------------------------------------------------------------------------------
        _MotionState = IMotion.State.STARTED;
        //-------------------------------------------------------------------------------------------------------------
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void motion(final long l_frame_count)
    {
        if (_MotionState == IMotion.State.STARTED)
        {
            // Catches up one step per elapsed frame; each step lowers the stage to 3 so only
            // computeMotion reruns.
            for (long lF = 0 ; lF < l_frame_count ; ++lF)
            {
                ++_MotionCounter;
                setComputingLevel(3);
                computeLevels();
            }
            //---------------------------------------------------------------------------------------------------------
        }
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void pauseMotion()
    {
        // Only a running fin can pause, and only a paused one can resume.
        if (_MotionState == IMotion.State.STARTED)
        {
            _MotionState = IMotion.State.PAUSE;
        }
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void resumeMotion()
    {
        if (_MotionState == IMotion.State.PAUSE)
        {
            _MotionState = IMotion.State.STARTED;
        }
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void stopMotion()
    {
        // Drops the bitmap and everything the resource holder keeps under this id; a later
        // startMotion reloads it through stage 1.
        if (_MotionState != IMotion.State.STOPPED)
        {
            _MotionState = IMotion.State.STOPPED;

            mMainBitmap   = null;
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
    @Override public boolean isMotionStopped()
    {
        return (_MotionState == IMotion.State.STOPPED);
    }
    //-----------------------------------------------------------------------------------------------
    @Override public IPlanOrder.Plan getDisplayingPlan ()
    {
        return IPlanOrder.Plan.FOREGROUND;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public boolean mustBeRepainted ()
    {
        return _MustBeRepainted;
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void paint (final Canvas canvas, int n_offset_x, int n_offset_y, final int n_width, final int n_height)
    {
        // Cleared on every call, drawn or not, so the next visible change must set it again.
        _MustBeRepainted = false;
        //-------------------------------------------------------------------------------------------------------------
        if (_MotionState == IMotion.State.STARTED
         && mMainBitmap != null)
        {
            // Shifts the world rectangle into view coordinates by the scroll offset and skips
            // drawing when it falls outside the buffer rectangle.
            Rect rct_target = new Rect(
                _MotionBitmapTarget.left  - n_offset_x,
                _MotionBitmapTarget.top   - n_offset_y,
                _MotionBitmapTarget.right - n_offset_x,
                _MotionBitmapTarget.bottom - n_offset_y);

            if (Rect.intersects(AppConstants.BUFFER_SIZE, rct_target))
            {
                canvas.drawBitmap(mMainBitmap, _MotionBitmapSource, rct_target, _Resource.getBitmapPainter_NoQuality());
            }
        }
    }
    //-----------------------------------------------------------------------------------------------
    @Override public void actionJump()        {}
    /**
     * Player actions have no effect on the fin.
     */
    @Override public void actionSlowDown()    {}
    @Override public void actionAccelerate()  {}
    @Override public void actionStar()        {}
    @Override public void actionMoveToLeft()  {}
    @Override public void actionMoveToRight() {}
    @Override public void actionPlay()        {}
}
