/*
 * Implements a rolling stone ball that waits frozen until a character passes it, then rolls along
 * the level's paths, driven by a TrajectoryObjectMotion set up with points on the lower arc of its
 * rim. Each frame, computeMotion copies the trajectory's position, speed and heading into the
 * shared _Mouvment record and turns speed into a spin angle. It also runs a chase routine for the
 * clever variant, kills the ball once it leaves the level, and spawns a splash on certain impacts.
 * paint draws a rotating texture frame under a fixed shade frame, and intersects tests other
 * characters' points against a red mask frame. setGameLevel must run before the ball is triggered,
 * because NORMAL frames read the surface layer.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

public class MiiBigStoneBall implements Mii, TrajectoryObjectMotion.Listener
{
    //*************************************************************************************VARIABLES

    private static final double BALL_RADIUS = 60.0;
    /**
     * About 376.99 units: the distance the ball must roll to turn one full 360 degrees.
     */
    private static final double BALL_PERIMETER = Math.PI * 2.0 * MiiBigStoneBall.BALL_RADIUS;




    /**
     * Control points start at 90 degrees and step 9 degrees (PI/20) five times each way, covering
     * 45 to 135 degrees; with Android's y axis pointing down, these are the bottom quarter of the
     * rim.
     */
    private static final double START_ANGLE = Math.PI / 2.0;
    private static final int NB_CONTROL_POINT = 11;
    private static final double ANGLE_DELTA = Math.PI / 20.0;

    /**
     * Each frame of the sprite sheet is 160x160, placed side by side: texture, shade, then mask.
     */
    private static final int SPRITE_WIDTH = 160;
    private static final int SPRITE_HEIGHT = 160;
    private static int TOTAL_NB_SPRITE = 3;
    /**
     * These statics are not final, so they are set in textual order; MASK_SPRITE_INDEX must stay
     * above BITMAP_MASK, or the mask rect would be built while it still reads 0.
     */
    private static int MASK_SPRITE_INDEX = 2;


    /**
     * Frame 0 is the stone texture; NORMAL frames rotate it and FROZEN frames draw it as is.
     */
    private static final Rect BITMAP_SOURCE_ROTATION =
            new Rect(
                    0, 0,
                    MiiBigStoneBall.SPRITE_WIDTH, MiiBigStoneBall.SPRITE_HEIGHT
            );
    /**
     * Frame 1 is drawn over the texture without rotation, so the shading stays fixed while the
     * stone turns.
     */
    private static final Rect BITMAP_SOURCE_SHADE =
            new Rect(
                    MiiBigStoneBall.SPRITE_WIDTH, 0,
                    MiiBigStoneBall.SPRITE_WIDTH * 2, MiiBigStoneBall.SPRITE_HEIGHT
            );
    /**
     * Frame 2 spans x 320..480 and is never drawn; intersects reads its red channel to decide
     * whether a point hits the ball.
     */
    private static final Rect BITMAP_MASK =
            new Rect
                    (
                            MiiBigStoneBall.SPRITE_WIDTH * MiiBigStoneBall.MASK_SPRITE_INDEX, 0,
                            MiiBigStoneBall.SPRITE_WIDTH * (MiiBigStoneBall.MASK_SPRITE_INDEX + 1), MiiBigStoneBall.SPRITE_HEIGHT
                    );


    /**
     * X offsets from the centre, truncated toward zero: index 0 gives 0 (cos of PI/2 is a tiny
     * positive value), index 1 at 99 degrees gives -9, index 5 at 135 degrees gives -42. Indices
     * 1-5 lie on the left side and 6-10 mirror them on the right.
     */
    private int[] CONTROL_POINT_XS =
            {
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 1.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 2.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 3.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 4.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 5.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 1.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 2.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 3.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 4.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.cos(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 5.0) * MiiBigStoneBall.BALL_RADIUS),
            };
    /**
     * Y offsets: index 0 is the lowest point, 60, and index 5 gives 42. setGravity and the impact
     * check use YS[0] to move between the centre and the bottom contact point.
     */
    private int[] CONTROL_POINT_YS =
            {
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 1.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 2.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 3.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 4.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE + MiiBigStoneBall.ANGLE_DELTA * 5.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 1.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 2.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 3.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 4.0) * MiiBigStoneBall.BALL_RADIUS),
                    (int) (Math.sin(MiiBigStoneBall.START_ANGLE - MiiBigStoneBall.ANGLE_DELTA * 5.0) * MiiBigStoneBall.BALL_RADIUS),
            };


    /**
     * Supplies bitmaps and paints; the resources kept under _UnicId are cleared when the ball dies
     * or stops.
     */
    private AppResource _Resource = null;
    private long _UnicId = 0;

    private AppSoundManager _SoundManager = null;

    /**
     * Receives the splash characters created on impact.
     */
    private MiiCharacterManager mCharacterManager = null;

    /**
     * The surface layer bounds the level for the death check and supplies the tile hit by an
     * impact; the 40x40 tile size is only a default until setGameLevel runs.
     */
    private AppGameLevels.Layer mSurfaceLayer = null;
    private int mTileWidth = 40;
    private int mTileHeight = 40;

    private Mii.Listener _Listener = null;


    private int _LevelComputing = 1;

    private boolean _MustBeRepainted = false;
    /**
     * Life cycle: FROZEN until trigger succeeds, then NORMAL, then DEAD once the ball leaves the
     * level; paint draws nothing in DEAD.
     */
    private Mii.State _State = Mii.State.FROZEN;

    /**
     * When true, NORMAL frames skip the trajectory step, the chase routine and the death and
     * impact checks, and only rebuild the sprite rect.
     */
    private boolean mLinked = false;


    /**
     * Set by trigger before the state can become NORMAL, so the chase routine, which runs only in
     * NORMAL, always has a target to read.
     */
    private Mii mTarget = null;
    private boolean mClever = false;
    /**
     * Chase step 0..3, and the frame countdown used by the waiting steps 1 and 3.
     */
    private int mIaStep = 0;
    private int mIaStepWaiting = 0;


    /**
     * The ball centre as placed by setGravity; trigger measures against this start position, not
     * the current one.
     */
    public int _OriginalGravityX = 0;
    public int _OriginalGravityY = 0;

    /**
     * Speed from setMouvment, never below 1.0; it becomes the average speed, and the maximum is
     * 100 above it.
     */
    public double mSpeedMax = 0.0;


    /**
     * Position (centre), heading and speed that other code reads through the getters;
     * computeMotion refreshes it from the trajectory each NORMAL frame.
     */
    private MiTools.Mouvment _Mouvment = new MiTools.Mouvment();
    private TrajectoryPath mTrajectory = new TrajectoryPath();
    private TrajectoryObjectMotion _TrajectoryMotion = null;


    private IMotion.State _MotionState = IMotion.State.STOPPED;
    private long _MotionCounter = 0;
    /**
     * World rectangle of the 160x160 sprite centred on the gravity point; paint shifts it to
     * screen space.
     */
    private Rect _MotionBitmapTarget = new Rect();
    private float mMotionAngleDelta = 0.0f;
    /**
     * Spin in degrees, kept in [0, 360); mMotionImpact is raised by onMotionImpact and consumed by
     * the next NORMAL frame that survives the death check.
     */
    private float mMotionAngle = 0.0f;
    private boolean mMotionImpact = false;


    private boolean mScreenParametersSetted = false;
    private int mScreenX = 0;
    private int mScreenY = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;


    private Bitmap mMainBitmap = null;
    /**
     * A standalone copy of frame 0, so a Matrix can rotate the texture alone without cutting it
     * out of the sheet on every paint.
     */
    private Bitmap mRotatedBitmap = null;
    private Canvas mRotatedBitmapCanvas = null;


    //*******************************************************************************CLASS_INTERFACE


    public MiiBigStoneBall
            (
                    AppResource resource,
                    AppSoundManager soundManager
            )
    {
        this._Resource = resource;
        this._UnicId = this._Resource.getUnicId();
        this._SoundManager = soundManager;

        try
        {
            if (this._Resource != null)
            {
                // Builds the name "brown_stone_ball_3x160x160" from the constants; any failure is
                // swallowed, leaving mMainBitmap null, so paint then draws nothing.
                mMainBitmap =
                        this._Resource.getBitmap(this._UnicId, "brown_stone_ball_" + MiiBigStoneBall.TOTAL_NB_SPRITE + "x" + MiiBigStoneBall.SPRITE_WIDTH + "x" + MiiBigStoneBall.SPRITE_HEIGHT);
            }
        }
        catch (Exception e)
        {
        }

        try
        {
            // ARGB_8888 keeps transparency, so the corners outside the stone stay clear when the
            // copy is rotated.
            mRotatedBitmap = Bitmap.createBitmap(MiiBigStoneBall.SPRITE_WIDTH, MiiBigStoneBall.SPRITE_HEIGHT, Bitmap.Config.ARGB_8888);
            if (mRotatedBitmap != null)
            {
                mRotatedBitmapCanvas = new Canvas(mRotatedBitmap);
                mRotatedBitmapCanvas.drawBitmap
                        (
                                mMainBitmap,
                                MiiBigStoneBall.BITMAP_SOURCE_ROTATION,
                                new Rect(0, 0, MiiBigStoneBall.SPRITE_WIDTH, MiiBigStoneBall.SPRITE_HEIGHT),
                                resource.getBitmapPainter_NoQuality()
                        );
            }
        }
        catch (Exception e)
        {
        }

        // All three speed limits start at 180; setMouvment and trigger replace them before the
        // ball rolls.
        this._TrajectoryMotion = new TrajectoryObjectMotion();
        this._TrajectoryMotion.enableMinSpeed(180.0);
        this._TrajectoryMotion.enableAverageSpeed(180.0);
        this._TrajectoryMotion.enableMaxSpeed(180.0);
        this._TrajectoryMotion.setControlPoints
                (
                        this.CONTROL_POINT_XS, this.CONTROL_POINT_YS
                );
        // The weight is given to the trajectory as is; its effect is up to TrajectoryObjectMotion.
        this._TrajectoryMotion.setWeight(8000.0);
        this._TrajectoryMotion.setListener(this);
    }


    //********************************************************************************MOTION_LISTENER


    @Override
    public void onMotionImpact(TrajectoryObjectMotion sender)
    {
        // Only impacts from this ball's own trajectory are recorded.
        if (sender == this._TrajectoryMotion)
        {
            this.mMotionImpact = true;
        }
    }


    //***********************************************************************************MII_INTERFACE


    @Override
    public void setListener(Mii.Listener listener)
    {

    }

    @Override
    public Mii.Type getType()
    {
        return this.mClever ? Mii.Type.CLEVER_BIG_STONE_BALL : Mii.Type.NORMAL_BIG_STONE_BALL;
    }

    @Override
    public Mii.State getState()
    {
        return this._State;
    }

    @Override
    public void setClever(boolean clever)
    {
        this.mClever = clever;
    }

    @Override
    public boolean isClever()
    {
        return this.mClever;
    }

    @Override
    public void setManager(MiiCharacterManager manager)
    {
        this.mCharacterManager = manager;
    }

    @Override
    public void setMouvment
            (
                    MiTools.Mouvment.Direction direction,
                    double speed,
                    int horizontalDistance,
                    int verticalDistance
            )
    {
        double dDirection = 0.0;

        this._Mouvment.direction = direction;

        // Speed floor: a request of 0.5 becomes 1.0, giving an average of 1 and a maximum of 101.
        if (speed < 1.0)
        {
            this.mSpeedMax = 1.0;
        }
        else
        {
            this.mSpeedMax = speed;
        }

        // The reported speed stays 0 until computeMotion copies the trajectory speed in a NORMAL
        // frame.
        this._Mouvment.speed = 0.0;
        this._Mouvment.horizontalDistance = horizontalDistance;
        this._Mouvment.verticalDistance = verticalDistance;

        // Only WEST maps to PI; every other direction leaves 0, which computeMotion reads as EAST
        // since cos(0) is positive.
        switch (direction)
        {
            case WEST:
                dDirection = Math.PI;
                break;

            default:
                break;
        }

        // Keeps the trajectory's current gravity and only changes its state and heading.
        this._TrajectoryMotion.set
                (
                        TrajectoryObjectMotion.State.DYNAMIC,
                        this._TrajectoryMotion.getGravityX(),
                        this._TrajectoryMotion.getGravityY(),
                        0.0,
                        dDirection
                );
        // Example: speed 250 gives average 250 and maximum 350, with no minimum.
        this._TrajectoryMotion.disableMinSpeed();
        this._TrajectoryMotion.enableAverageSpeed(this.mSpeedMax);
        this._TrajectoryMotion.enableMaxSpeed(this.mSpeedMax + 100.0);
    }

    @Override
    public boolean isOrientedWestToEast()
    {
        return true;
    }

    @Override
    public boolean isOrientedSouthToNorth()
    {
        return true;
    }

    @Override
    public int getLowerControlPointY()
    {
        return 0;
    }

    @Override
    public void setGravity(int x, int y)
    {
        this._OriginalGravityX = x;
        // The given y is taken as the bottom contact point and the stored gravity is the centre:
        // setGravity(100, 400) gives centre (100, 340).
        this._OriginalGravityY = (y - this.CONTROL_POINT_YS[0]);

        this._Mouvment.gravityX = x;
        this._Mouvment.gravityY = this._OriginalGravityY;

        this._TrajectoryMotion.setGravity
                (
                        this._OriginalGravityX,
                        this._OriginalGravityY
                );
    }

    @Override
    public int getGravityX()
    {
        // The x gravity is a floating value, truncated toward zero here.
        return (int) this._Mouvment.gravityX;
    }

    @Override
    public int getGravityY()
    {
        return this._Mouvment.gravityY;
    }

    @Override
    public MiTools.Mouvment.Direction getDirection()
    {
        return this._Mouvment.direction;
    }

    @Override
    public double getSpeed()
    {
        return this._Mouvment.speed;
    }

    @Override
    public boolean containsEmbeddedCharacter()
    {
        return false;
    }

    @Override
    public int getEmbededCharacterGravityX()
    {
        return 0;
    }

    @Override
    public int getEmbededCharacterGravityY()
    {
        return 0;
    }

    @Override
    public boolean isIntersectable()
    {
        // Frozen, paused or stopped balls never collide.
        return this._MotionState == IMotion.State.STARTED && this._State == Mii.State.NORMAL;
    }

    @Override
    public void intersects(AppBonusManager manager)
    {
    }

    @Override
    public void intersects(Mii character)
    {
    }

    @Override
    public void trigger(Mii character)
    {
        boolean bTriggered = false;

        // Only a frozen ball can be triggered, and only by an intersectable character; the
        // character becomes the chase target even when it is not yet far enough past the ball.
        if(this._State == Mii.State.FROZEN && character.isIntersectable())
        {
            this.mTarget = character;

            switch(this._Mouvment.direction)
            {
                case EAST:
                    // Example: a ball starting at x 500 facing EAST triggers once the character
                    // reaches x 560. Directions other than EAST and WEST never trigger.
                    if((this._OriginalGravityX + MiiBigStoneBall.BALL_RADIUS) <= character.getGravityX())
                    {
                        bTriggered = true;
                    }
                    break;

                case WEST:
                    if((character.getGravityX() <= (this._OriginalGravityX - MiiBigStoneBall.BALL_RADIUS)))
                    {
                        bTriggered = true;
                    }
                    break;
            }

            if(bTriggered)
            {
                this._MotionCounter = 0;
                this._State = Mii.State.NORMAL;
                // The clever ball starts with limits of 40/180/300, and the chase routine changes
                // them later; the normal ball keeps the limits from setMouvment.
                if (this.mClever)
                {
                    this._TrajectoryMotion.enableMinSpeed(40.0);
                    this._TrajectoryMotion.enableAverageSpeed(180.0);
                    this._TrajectoryMotion.enableMaxSpeed(300.0);
                }
                else
                {
                    this._TrajectoryMotion.disableMinSpeed();
                    this._TrajectoryMotion.enableAverageSpeed(this.mSpeedMax);
                    this._TrajectoryMotion.enableMaxSpeed(this.mSpeedMax + 100.0);
                }
            }
        }
    }

    @Override
    public boolean intersects
            (
                    int gravityX,
                    int gravityY,
                    int nbPoint,
                    int[] offsetXs,
                    int[] offsetYs,
                    boolean dieIfIntersection
            )
    {
        // Each point of the other character is mapped into mask coordinates, and the first one
        // landing on a pixel with any red returns true.
        if (this.isIntersectable())
        {
            int nX, nY, nColor;

            for (int nPoint = 0; nPoint < nbPoint; ++nPoint)
            {
                try
                {
                    // Example: a point exactly at the ball centre gives nX = 80 + 320 = 400 and nY
                    // = 80, inside the mask frame.
                    nX = offsetXs[nPoint] + gravityX - (int) this._Mouvment.gravityX + (MiiBigStoneBall.SPRITE_WIDTH / 2) + MiiBigStoneBall.BITMAP_MASK.left;
                    nY = offsetYs[nPoint] + gravityY - this._Mouvment.gravityY + (MiiBigStoneBall.SPRITE_HEIGHT / 2) + MiiBigStoneBall.BITMAP_MASK.top;

                    if (MiiBigStoneBall.BITMAP_MASK.contains(nX, nY))
                    {
                        nColor = this.mMainBitmap.getPixel(nX, nY);
                        if (Color.red(nColor) > 0)
                        {
                            return true;
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failure, such as a short offset array or a null bitmap, ends the scan and
                    // returns false.
                    break;
                }
            }
        }

        return false;
    }

    @Override
    public void setGameLevel
            (
                    AppGameLevels.Layer pathLayer,
                    AppGameLevels.Layer surfaceLayer,
                    int tileWidth,
                    int tileHeight
            )
    {
        this.mSurfaceLayer = surfaceLayer;
        this.mTileWidth = tileWidth;
        this.mTileHeight = tileHeight;

        // The path layer goes to the trajectory for its motion; the surface layer is kept here for
        // the bounds and impact checks.
        this._TrajectoryMotion.getTrajectoryPathCollection().setPathsLayer(pathLayer);
    }

    @Override
    public void setBonus(MiTools.Bonus bonus)
    {
    }

    //*************************************************************************************IMPLEMENTS


    private void computeMotion()
    {
        switch (this._State)
        {
            case NORMAL:

                if (!this.mLinked)
                {
                    // Advances the trajectory by one frame; it may call onMotionImpact during this
                    // step.
                    this._TrajectoryMotion.motion();

                    switch (this._TrajectoryMotion.getState())
                    {
                        // A static ball stops spinning. In JUMP or FALLING, mMotionAngleDelta is
                        // left unchanged, so the ball keeps the spin it had before leaving the
                        // ground.
                        case STATIC:
                            this._Mouvment.speed = 0.0;
                            this.mMotionAngleDelta = 0.0f;
                            break;

                        case DYNAMIC:
                            this._Mouvment.speed = this._TrajectoryMotion.getSpeed();
                            // Degrees per frame for rolling without slipping: at speed 180 the
                            // ball turns about 171.9 degrees per second, spread over the frames of
                            // one second.
                            this.mMotionAngleDelta = (float)(this._Mouvment.speed * 360.0 / MiiBigStoneBall.BALL_PERIMETER / AppConstants.MOTION_NB_FRAME_PER_SECOND);
                            // Canvas rotation is clockwise for positive degrees, so a ball heading
                            // west (negative cosine) spins the other way.
                            if(Math.cos(this._TrajectoryMotion.getDirection()) < 0.0)
                            {
                                this.mMotionAngleDelta = - this.mMotionAngleDelta;
                            }
                            break;

                        case JUMP:
                        case FALLING:
                            this._Mouvment.speed = this._TrajectoryMotion.getSpeed();
                            break;
                    }

                    this._Mouvment.gravityX = this._TrajectoryMotion.getGravityX();
                    this._Mouvment.gravityY = this._TrajectoryMotion.getGravityY();
                    // The heading is reduced to EAST or WEST by the sign of its cosine; a heading
                    // with cosine exactly 0 counts as EAST.
                    if(Math.cos(this._TrajectoryMotion.getDirection()) < 0.0)
                    {
                        this._Mouvment.direction =  MiTools.Mouvment.Direction.WEST;
                    }
                    else
                    {
                        this._Mouvment.direction =  MiTools.Mouvment.Direction.EAST;
                    }

                    // A single wrap is enough while the step stays under 360: 359 + 3 gives 362,
                    // which becomes 2.
                    this.mMotionAngle += this.mMotionAngleDelta;
                    if(360.0f <= this.mMotionAngle)
                    {
                        this.mMotionAngle -= 360.0f;
                    }
                    else if(this.mMotionAngle < 0.0f)
                    {
                        this.mMotionAngle += 360.0f;
                    }

                    if (this.mClever)
                    {
                        boolean bBehind, bFrontOf;

                        switch (this.mIaStep)
                        {
                            // Step 0 waits until the target is at least 180 units (3 radii) ahead
                            // in the direction of travel, then starts a two-second countdown.
                            case 0:
                                bBehind = false;
                                switch (this._Mouvment.direction)
                                {
                                    case EAST:
                                        if ((this.mTarget.getGravityX() - this._Mouvment.gravityX) >= (MiiBigStoneBall.BALL_RADIUS * 3.0))
                                        {
                                            bBehind = true;
                                        }
                                        break;

                                    case WEST:
                                        if ((this.mTarget.getGravityX() - this._Mouvment.gravityX) <= (-MiiBigStoneBall.BALL_RADIUS * 3.0))
                                        {
                                            bBehind = true;
                                        }
                                        break;
                                }

                                if (bBehind)
                                {
                                    this.mIaStep = 1;
                                    this.mIaStepWaiting = AppConstants.MOTION_NB_FRAME_PER_SECOND * 2;
                                }
                                break;

                            case 1:
                                // Step 1: when the countdown ends, the ball speeds up to a minimum
                                // of 300 and an average and maximum of 800.
                                this.mIaStepWaiting--;
                                if (this.mIaStepWaiting <= 0)
                                {
                                    this.mIaStep = 2;
                                    this._TrajectoryMotion.enableMinSpeed(300.0);
                                    this._TrajectoryMotion.enableAverageSpeed(800.0);
                                    this._TrajectoryMotion.enableMaxSpeed(800.0);
                                }
                                break;

                            case 2:
                                // Step 2 waits until the target is at least 180 units behind the
                                // ball, that is, until the ball has passed it.
                                bFrontOf = false;
                                switch (this._Mouvment.direction)
                                {
                                    case EAST:
                                        if ((this.mTarget.getGravityX() - this._Mouvment.gravityX) <= (-MiiBigStoneBall.BALL_RADIUS * 3.0))
                                        {
                                            bFrontOf = true;
                                        }
                                        break;

                                    case WEST:
                                        if ((this.mTarget.getGravityX() - this._Mouvment.gravityX) >= (MiiBigStoneBall.BALL_RADIUS * 3.0))
                                        {
                                            bFrontOf = true;
                                        }
                                        break;
                                }

                                if (bFrontOf)
                                {
                                    this.mIaStep = 3;
                                    this.mIaStepWaiting = AppConstants.MOTION_NB_FRAME_PER_SECOND * 2;
                                }
                                break;

                            case 3:
                                // Step 3: after two more seconds, the ball slows to 40/40/300 and
                                // the cycle restarts at step 0.
                                this.mIaStepWaiting--;
                                if (this.mIaStepWaiting <= 0)
                                {
                                    this.mIaStep = 0;
                                    this._TrajectoryMotion.enableMinSpeed(40.0);
                                    this._TrajectoryMotion.enableAverageSpeed(40.0);
                                    this._TrajectoryMotion.enableMaxSpeed(300.0);
                                }
                                break;
                        }
                    }
                }

                // The rect is rebuilt even when linked, so paint always follows the current
                // gravity.
                this._MotionBitmapTarget.left = (int) this._Mouvment.gravityX - (MiiBigStoneBall.SPRITE_WIDTH / 2);
                this._MotionBitmapTarget.right = this._MotionBitmapTarget.left + MiiBigStoneBall.SPRITE_WIDTH;
                this._MotionBitmapTarget.top = this._Mouvment.gravityY - (MiiBigStoneBall.SPRITE_HEIGHT / 2);
                this._MotionBitmapTarget.bottom = this._MotionBitmapTarget.top + MiiBigStoneBall.SPRITE_HEIGHT;

                // The ball dies when its top reaches the level height (for example 20 rows of 40 =
                // 800), its right edge passes x 0, or its left edge passes the level width; there
                // is no check above the level.
                if (!this.mLinked
                        && (
                        ((this.mSurfaceLayer.getNbRow() * this.mTileHeight) <= this._MotionBitmapTarget.top)
                                || (this._MotionBitmapTarget.right < 0)
                                || ((this.mSurfaceLayer.getNbColumn() * this.mTileWidth) < this._MotionBitmapTarget.left)
                )
                        )
                {
                    this._State = Mii.State.DEAD;
                    this._Resource.clearRessource(this._UnicId);
                    // Breaking here skips the impact handling and leaves _MustBeRepainted unset
                    // for this frame.
                    break;
                }
                else if (!this.mLinked && this.mMotionImpact)
                {
                    try
                    {
                        // Impacts are checked at the bottom contact point: centre (130, 340) gives
                        // point (130, 400), which is column 3, row 10 with 40x40 tiles.
                        int iPointX = (int)this._Mouvment.gravityX;
                        int iPointY = this._Mouvment.gravityY + this.CONTROL_POINT_YS[0];

                        int nCol = (iPointX / this.mTileWidth);
                        int nRow = (iPointY / this.mTileHeight);
                        if (this.mSurfaceLayer.isTileAtDisplayingPosition(nCol, nRow))
                        {
                            // Only tile stages 5 to 11 produce a splash; any other stage, or no
                            // tile, leaves the impact without effect.
                            switch (this.mSurfaceLayer.getComputedTileStage())
                            {
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                    MiiSplash splash = new MiiSplash(this._Resource, this._SoundManager);
                                    // The splash sits at the top edge of the hit tile row: row 10
                                    // gives y 400.
                                    splash.setGravity
                                            (
                                                    iPointX,
                                                    this.mTileHeight * nRow
                                            );
                                    splash.startMotion();
                                    this.mCharacterManager.addEmbeddedCharacter(this, splash, true);
                                    break;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
                // Cleared whether or not a splash was made, so one impact is handled at most once.
                this.mMotionImpact = false;

                this._MustBeRepainted = true;
                break;

            case FROZEN:
                // A frozen ball only keeps its sprite rect in step with its gravity.
                this._MotionBitmapTarget.left = (int) this._Mouvment.gravityX - (MiiBigStoneBall.SPRITE_WIDTH / 2);
                this._MotionBitmapTarget.right = this._MotionBitmapTarget.left + MiiBigStoneBall.SPRITE_WIDTH;
                this._MotionBitmapTarget.top = this._Mouvment.gravityY - (MiiBigStoneBall.SPRITE_HEIGHT / 2);
                this._MotionBitmapTarget.bottom = this._MotionBitmapTarget.top + MiiBigStoneBall.SPRITE_HEIGHT;
                this._MustBeRepainted = true;
                break;
        }
    }


    @Override
    public void startMotion()
    {
        // Resets the spin and places the ball as FROZEN. Running computeMotion before STARTED
        // fills the sprite rect, so the first paint has a position.
        this.mScreenParametersSetted = false;
        this._MotionCounter = 0;
        this.mMotionAngle = 0.0f;
        this.mMotionAngleDelta = 0.0f;

        this._State = Mii.State.FROZEN;

        this.computeMotion();
        this._MotionCounter = 1;
        this._MotionState = IMotion.State.STARTED;
    }

    @Override
    public void motion(long counter)
    {
        if (this._MotionState == IMotion.State.STARTED)
        {
            // Runs one computeMotion per elapsed frame; nothing happens while paused or stopped,
            // or when counter is 0 or less.
            for (long nCounter = 0; nCounter < counter; ++nCounter)
            {
                this.computeMotion();
                this._MotionCounter++;
            }
        }
    }

    @Override
    public void actionJump()
    {
    }

    @Override
    public void actionSlowDown()
    {
    }

    @Override
    public void actionAccelerate()
    {
    }

    @Override
    public void actionStar()
    {
    }

    @Override
    public void actionMoveToLeft()
    {
    }

    @Override
    public void actionMoveToRight()
    {
    }

    @Override
    public void actionPlay()
    {
    }

    @Override
    public void pauseMotion()
    {
        // Pause and resume only switch between PAUSE and STARTED; neither works from STOPPED.
        if (this._MotionState == IMotion.State.STARTED)
        {
            this._MotionState = IMotion.State.PAUSE;
        }
    }

    @Override
    public void resumeMotion()
    {
        if (this._MotionState == IMotion.State.PAUSE)
        {
            this._MotionState = IMotion.State.STARTED;
        }
    }

    @Override
    public void stopMotion()
    {
        // Stopping drops the sheet bitmap and clears the resources, so later paints draw nothing
        // and startMotion does not reload it.
        if (this._MotionState != IMotion.State.STOPPED)
        {
            this._MotionState = IMotion.State.STOPPED;
            this.mMainBitmap = null;
            try
            {
                if (this._Resource != null)
                {
                    this._Resource.clearRessource(this._UnicId);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public boolean isMotionStopped()
    {
        return (this._MotionState == IMotion.State.STOPPED);
    }

    @Override
    public IPlanOrder.Plan getDisplayingPlan()
    {
        return IPlanOrder.Plan.FOREGROUND;
    }

    @Override
    public boolean mustBeRepainted()
    {
        return this._MustBeRepainted;
    }

    @Override
    public void paint(Canvas canvas, int screenX, int screenY, int screenWidth, int screenHeight)
    {
        try
        {
            // The screen parameters are recorded on every call, even when nothing is drawn.
            this._MustBeRepainted = false;

            this.mScreenParametersSetted = true;
            this.mScreenX = screenX;
            this.mScreenY = screenY;
            this.mScreenWidth = screenWidth;
            this.mScreenHeight = screenHeight;

            if (this._MotionState == IMotion.State.STARTED && this.mMainBitmap != null)
            {
                // World rect shifted by the screen origin into canvas coordinates.
                Rect rctTarget = new Rect
                        (
                                this._MotionBitmapTarget.left - screenX,
                                this._MotionBitmapTarget.top - screenY,
                                this._MotionBitmapTarget.right - screenX,
                                this._MotionBitmapTarget.bottom - screenY
                        );

                // Sprites outside the drawing buffer are skipped.
                if (Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget))
                {
                    switch (this._State)
                    {
                        case NORMAL:
                            {
                                // Rotation is applied about the sprite centre (80, 80) before the
                                // translation, so the pivot stays in bitmap coordinates and the
                                // stone turns in place.
                                Matrix matrix = new Matrix();
                                matrix.postRotate(this.mMotionAngle, MiiBigStoneBall.SPRITE_WIDTH / 2.0f, MiiBigStoneBall.SPRITE_HEIGHT / 2.0f);
                                matrix.postTranslate(rctTarget.left, rctTarget.top);
                                canvas.drawBitmap(this.mRotatedBitmap, matrix, this._Resource.getBitmapPainter_HighQuality());

                                // The shade frame is drawn unrotated over the rotated texture.
                                canvas.drawBitmap
                                        (
                                                this.mMainBitmap,
                                                MiiBigStoneBall.BITMAP_SOURCE_SHADE,
                                                rctTarget,
                                                this._Resource.getBitmapPainter_NoQuality()
                                        );
                            }
                            break;

                        case FROZEN:
                            // A frozen ball draws the texture frame unrotated, then the shade.
                            canvas.drawBitmap
                                    (
                                            this.mMainBitmap,
                                            MiiBigStoneBall.BITMAP_SOURCE_ROTATION,
                                            rctTarget,
                                            this._Resource.getBitmapPainter_NoQuality()
                                    );
                            canvas.drawBitmap
                                    (
                                            this.mMainBitmap,
                                            MiiBigStoneBall.BITMAP_SOURCE_SHADE,
                                            rctTarget,
                                            this._Resource.getBitmapPainter_NoQuality()
                                    );
                            break;
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
