/*
 * Moves one game object along solid paths, one frame per call to motion(), with a state machine:
 * the current State picks a handler (static, dynamic, falling, impact, jump), and each handler
 * moves the pivot and may pass control to another handler within the same frame. The object is a
 * pivot plus a ring of control-point offsets, and every collision, slope and next-step query is
 * made for each control point against the shared TrajectoryPathCollection. Speed and direction are
 * kept in step with the Vx/Vy vector, and are shaped by gravity (the weight), optional
 * min/average/max speeds, acceleration energy and jump requests set through the public methods.
 * The position is held twice: a double "physical" one that keeps sub-pixel progress and an int
 * "logical" one used for every path query.
 */
package carbone.software.game.big_ears_adventure_1;

//************************************************************************************************************
public class TrajectoryObjectMotion
{

    //********************************************************************************************************
    public interface Listener
    {
        /**
         * Called from motionImpact only when a slope is found at the contact point. The bounce
         * speed and direction are already computed at that point, and the state is still IMPACT,
         * so the listener can read them through the getters before the object is set static, jumps
         * or slides on.
         */
        public void onMotionImpact(TrajectoryObjectMotion pMotion);
    }


    //********************************************************************************************************
    private enum SpeedControlState
    {
        /**
         * Stages of the speed ramp run by applySpeedControl. NONE means no ramp is in progress,
         * the ADJUST_* stages add the per-frame step held in mSpeedCorrectionValue, and the
         * *_REACHED stages hold the speed at its target. motionFalling, motionImpact and
         * motionJump put it back to NONE.
         */
        NONE,

        ADJUST_FROM_MIN_TO_AVERAGE,
        ADJUST_FROM_MAX_TO_AVERAGE,

        ADJUST_TO_MIN,
        ADJUST_TO_MAX,

        MIN_SPEED_REACHED,
        MAX_SPEED_REACHED,
        AVERAGE_SPEED_REACHED
    }

    /**
     * Default weight, in pixels per second squared. The constructor divides it by the frame rate
     * to get mAccelerationForce. The float literals are widened to double.
     */
    public static final double BASIC_WEIGHT = 400.0f;
    public static final double MIN_SPEED = 180.0f;
    public static final double AVERAGE_SPEED = 300.0f;
    public static final double MAX_SPEED = 500.0f;

    /**
     * Derived limits: 180 / 4.5 gives 40 and 500 * 1.6 gives 800.
     */
    public static final double X_MIN_SPEED = MIN_SPEED / 4.5f;
    public static final double X_MAX_SPEED = MAX_SPEED * 1.6;

    public enum State
    {
        /**
         * motion() reads this on each call to choose the handler. The handlers rewrite it as the
         * object lands, slides, leaves a surface or jumps, and motionFalling replaces JUMP with
         * FALLING as soon as the jump's first step runs.
         */
        STATIC,
        DYNAMIC,
        FALLING,
        IMPACT,
        JUMP
    }

    // Angle maximum d'une direction donnée par l'utilisateur permettant un saut
    // (voir 'isValidAngleForJump')
    public static final int MAX_ANGLE_FOR_JUMP = 80;

    /**
     * Single optional listener. While it is null, impacts notify nobody.
     */
    private Listener mListener = null;

    // Chemin solide vérifiant les collisions lors des mouvements
    private TrajectoryPathCollection _Paths = new TrajectoryPathCollection();
    /**
     * Slope last filled in by _Paths.computePente. motionStatic, motionImpact and motionDynamic
     * share it, and motionDynamic reads it again, after the walk, to choose the direction of
     * travel along the surface or the falling direction when the surface ends.
     */
    private TrajectorySlope _Pente = new TrajectorySlope();

    // Avance restant à parcourir lors des mouvements
    private TrajectoryAdvance _Advance = new TrajectoryAdvance();

    //Les points de contrôle définissent les limites physiques de l'objet lui permettant da
    // vérifier sa position sur les trajectoires des murs ou surfaces
    private int mCurrentControlPoint = -1;

    // Nombre de points de controle définis.
    private int mNbControlPoint = 8;

    // Ecart en "x" des points de controle par rapport au pivot
    private int[] mControlPointOffsetXs =
    {
        0,
        7,
        10,
        7,
        0,
        -7,
        -10,
        -7
    };

    // Ecart en "y" des points de controle par rapport au pivot
    private int[] mControlPointOffsetYs =
    {
        -10,
        -7,
        0,
        7,
        10,
        7,
        0,
        -7
    };

    // Vitesse minimale activé
    private boolean mMinSpeed = false;

    // Vitesse minimale
    private double mMinSpeedValue = 0;

    // Vitesse maximale activée
    private boolean mMaxSpeed = false;

    // Vitesse maximale
    private double mMaxSpeedValue = 0;

    // Vitesse moyenne activée
    private boolean mAverageSpeed = false;

    // Vitesse moyenne
    private double mAverageSpeedValue = 0;

    /************************************************************************************************************/
    private boolean mManagedJump;
    /**
     * Reference values for a managed jump. motionJump scales the jump width by the takeoff speed
     * divided by this average speed, while the height stays as given. For example, with 300, 240
     * and 100, a takeoff at 150 gives a jump 120 wide and still 100 high.
     */
    private double mManagedJumpAverageSpeed;
    private double mManagedJumpHeight;
    private double mManagedJumpWidth;

    /************************************************************************************************************/
    private double _PhysicalPositionX; // En pixel
    /**
     * Sub-pixel position. Falling advances it by fractions of a pixel so that slow moves add up
     * across frames, while impacts and surface steps snap it to the logical position.
     */
    private double _PhysicalPositionY; // En pixel

    /**
     * Integer position used for every path query, obtained by casting the physical position, which
     * truncates toward zero: 12.9 becomes 12 and -0.5 becomes 0.
     */
    private int _LogicalPositionX; // En pixel
    private int _LogicalPositionY; // En pixel

    /**
     * Current stage of the ramp in applySpeedControl. It has to persist between calls because a
     * ramp spans many frames.
     */
    private SpeedControlState mSpeedControlState;

    /**
     * Per-frame step, computed once when a ramp starts as (target - speed) / frames per second. It
     * is positive when speeding up and negative when slowing down.
     */
    private double mSpeedCorrectionValue;
    /**
     * Speed reached by the last ramp step. The next step is added to this value rather than to
     * mSpeed, so a change made to mSpeed between calls does not carry into the ramp.
     */
    private double mSpeedCorrectedValue;

    /************************************************************************************************************/
    // Pénalise la vitesse de l'objet sur les descentes
    // PAS ENCORE EN SERVICE
    private boolean mGroundResistance;

    // Bornes possibles = [ -GroundResistanceValue..+GroundResistanceValue ]
    private double mGroundResistanceValue;


    /************************************************************************************************************/
    // ---------------------------------------------------------------------------- Etats physiques de l'object
    //
    // Vitesse dans le repère absolu des axes X et Y
    private double _Vx; // En pixel
    /**
     * Positive Vy points the way gravity pulls, since falling adds weight / frame rate to it each
     * frame. Negative Vy therefore means moving up.
     */
    private double _Vy; // En pixel

    // Norme du vecteur vitesse (Vx,Vy)
    private double mSpeed; // En pixel par seconde

    // Direction du vecteur vitesse
    private double _Direction;

    // Empèche le changement de l'angle de collision de la trajectoire lorsque l'objet rebondit
    private boolean _DirectionForced;

    // Le poids détermine l'importance de la gravité
    private double _Weight; // En pixel/sec2

    /**
     * Speed change applied per dynamic frame by slope gravity, friction, traction and acceleration
     * energy. It is computed once in the constructor from the weight at that time, and setWeight
     * does not recompute it.
     */
    private double mAccelerationForce;

    // Status actuel de l'objet statique/dynamique/en cours d'impact
    private State _State;

    /**
     * Trace of the pivot. motion() clears it at the start of each frame and seeds it with the
     * starting logical position, and setGravity appends to it.
     */
    private TrajectoryPoint.Array _MotionTrajectory;

    // Trajectoire calculée lors d'une chute ou d'un saut
    private TrajectoryPath _Trajectory;

    /**
     * Jump request set by triggerJump. motionStatic, motionImpact and motionDynamic reset it when
     * they consume it, and motionFalling clears it, so a request is honoured at most once.
     */
    private boolean _JumpTriggered;
    /**
     * Upward speed for an unmanaged jump. triggerJump sets it to 280, and motionJump stores it as
     * -Vy.
     */
    private double _JumpVitesse;
    /**
     * True from motionJump until the end of the first falling step or an impact. While it is true,
     * motionFalling accepts a contact without checking that every control point is above the
     * slope.
     */
    private boolean _JumpStarted;


    // ----------------------------- creer une courbe pour le saut
    private boolean mJumpCurve;
    /**
     * Frame count of the managed curve and the frame reached. motionFalling places x at their
     * ratio along the jump width, and the curve stops once half the frames have run.
     */
    private int mJumpCurveNbMotion;
    private int mJumpCurveCurrentMotion;
    /**
     * Only their order matters: start <= end means a jump to the right, and start > end a jump to
     * the left.
     */
    private double mJumpCurveAngleStart;
    private double mJumpCurveAngleEnd;
    /**
     * Angle on the lower half of the circle (between PI and 2*PI) from which motionFalling derives
     * the height and, by adding or subtracting PI/2, the tangent direction.
     */
    private double mJumpCurveAngle;

    /**
     * Takeoff position. It is both the start of the horizontal sweep and the baseline of the
     * height.
     */
    private double mJumpCurveXo;
    private double mJumpCurveYo;

    /**
     * Horizontal centre of the curve, half a width ahead of the takeoff point in the direction of
     * the jump.
     */
    private double mJumpCurveXc;

    /**
     * Horizontal takeoff speed, restored as mSpeed on every curved frame so that gravity does not
     * build up during the curve.
     */
    private double mJumpCurveSpeed;
    private double mJumpCurveWidth;
    /**
     * Half the jump width. It is the radius used to normalise x before acos.
     */
    private double mJumpCurveDemiWidth;
    /**
     * Peak rise above the takeoff y, reached at the centre of the curve.
     */
    private double mJumpCurveHeight;


    /************************************************************************************************************/
    private double mAccelerationEnergy;


    //--------------------------------------------------------------------------------------------------------
    public TrajectoryObjectMotion()
    {
        /**********************************************************************************************************/
        // Saut géré
        mManagedJump = false;
        // Default managed-jump shape: a takeoff at 300 gives a curve 240 wide and 100 high.
        mManagedJumpAverageSpeed = 300;
        mManagedJumpHeight = 100;
        mManagedJumpWidth = 240;

        /**********************************************************************************************************/
        // position de l'objet et vitesse de déplacement
        _PhysicalPositionX = 0;
        _PhysicalPositionY = 0;

        _LogicalPositionX = 0;
        _LogicalPositionY = 0;

        mSpeedControlState = SpeedControlState.NONE;
        mSpeedCorrectionValue = 0;
        mSpeedCorrectedValue = 0;

        mGroundResistance = true;
        mGroundResistanceValue = 100;

        /**********************************************************************************************************/
        // vitesse de l'objet
        _Vx = 10;
        // These starting speed and direction values only last until the first static frame or a
        // call to set(). motionStatic overwrites the direction, the speed and both components.
        _Vy = 0;

        mSpeed = 40;

        _Direction = Math.PI;
        _DirectionForced = true;

        // Attributs de sauvegarde de la trajectoire
        _MotionTrajectory = new TrajectoryPoint.Array();

        /**********************************************************************************************************/
        // poids applicable à l'objet
        _Weight = BASIC_WEIGHT;

        // inertie qui relative à la vitesse d'accélération et de décélération
        mAccelerationForce = _Weight / AppConstants.MOTION_NB_FRAME_PER_SECOND;

        // L'objet est en mouvement ou non
        _State = State.STATIC;
        // Reused buffer for the pixel path of each falling step.
        _Trajectory = new TrajectoryPath();

        _JumpTriggered = false;
        _JumpVitesse = 0;
        _JumpStarted = false;

        /**********************************************************************************************************/
        // Saut créant une courbe
        mJumpCurve = false;
        mJumpCurveNbMotion = 0;
        mJumpCurveCurrentMotion = 0;
        mJumpCurveAngleStart = 0;
        mJumpCurveAngleEnd = 0;
        mJumpCurveAngle = 0;

        mJumpCurveXo = 0;
        mJumpCurveYo = 0;

        mJumpCurveXc = 0;

        mJumpCurveSpeed = 0;
        mJumpCurveWidth = 0;
        mJumpCurveDemiWidth = 0;
        mJumpCurveHeight = 0;

        mAccelerationEnergy = 0;
    }

    //-------------------------------------------------------------------------------------------
    private void computeSpeedVector()
    {
        // Rebuilds Vx/Vy from the speed and the direction. Any code that changes mSpeed or
        // _Direction must call it so that the next frame's queries use the new vector. For
        // example, speed 300 with direction PI gives Vx = -300 and Vy close to 0.
        _Vx=mSpeed * Math.cos(_Direction);
        _Vy=mSpeed * Math.sin(_Direction);
    }

    //-------------------------------------------------------------------------------------------
    // Vérifie que l'angle n'est pas trop proche de la verticale pour sauter
    // (écart de MAX_ANGLE_FOR_JUMP degrés au plus par rapport à l'horizontale)
    private boolean isValidAngleForJump(
                                 double pAngle)
    {
        // AppMath.radianToDegrees returns an int, so the three ranges accept [0,80], [100,260] and
        // [280,360] degrees. For example, 45 or 200 degrees allow a jump, while 90 (straight down)
        // or 270 (straight up) do not.
        int vAngle=AppMath.radianToDegrees(pAngle);

        return ((0 <= vAngle) && (vAngle <= MAX_ANGLE_FOR_JUMP))
            || ((180-MAX_ANGLE_FOR_JUMP) <= vAngle) && (vAngle <= (180+MAX_ANGLE_FOR_JUMP))
            || ((360-MAX_ANGLE_FOR_JUMP) <= vAngle) && (vAngle <= 360);
    }


    //-------------------------------------------------------------------------------------------
    private double computeRebondAngle(double pPenteAngle, double pLastAngle )
    {
        double vAngle;

        // Turns the slope angle a quarter turn back and reverses the incoming direction, then
        // offsets the turned slope angle by the oriented angle between the two. motionImpact
        // averages the resulting vector with the incoming one to get the bounce.
        pPenteAngle         =AppMath.correctAngle( pPenteAngle - Math.PI/2 );
        pLastAngle          =AppMath.correctAngle( pLastAngle + Math.PI );

        vAngle              =AppMath.computeOrientedAngle(pPenteAngle,pLastAngle);
        vAngle              =AppMath.correctAngle(pPenteAngle - vAngle);

        return vAngle;
    }


    //-------------------------------------------------------------------------------------------
    // Après avoir modifié la vitesse de l'objet vx,vy, il est possible que la direction ne soit plus correcte.
    // Il faut donc la calculer pour que celle-ci soit à nouveau alignée sur le nouveau vecteur.
    //
    // L'utilisation de la fonction ATAN() permet de connaitre l'angle résultant de la composition de deux
    // vecteurs orthogonaux quelconques \__
    //                                    \_Theta=ATAN(Y/X)
    //                                      -------------
    // En revanche il faudra ajouter PI Radian à Theta si le vecteur X est négatif.
    //
    private double computeDirection(double pVx,
                                     double pVy)
    {
        // Axis-aligned vectors are resolved directly, which avoids dividing by zero in atan; (0,0)
        // gives PI/2. Otherwise atan returns a value in (-PI/2, PI/2), PI is added when Vx is
        // negative, and the loop adds 2*PI until the result is not negative. For example, (3,-3)
        // gives atan = -PI/4, then 7*PI/4, and (-3,3) gives -PI/4 + PI = 3*PI/4.
        double vDirection;

        if (pVx==0)
        {
            if (pVy<0)
            {
                vDirection=3*Math.PI/2;
            }
            else
            {
                vDirection=Math.PI/2;
            }
        }

        else if (pVy==0)
        {
            if (pVx<0)
            {
                vDirection=Math.PI;
            }
            else
            {
                vDirection=0;
            }
        }

        else
        {
            vDirection=Math.atan(pVy/pVx);
            if (pVx<0)
            {
                vDirection+=Math.PI;
            }
            for(;vDirection<0;vDirection+=2*Math.PI);
        }
        return vDirection;
    }


    //-------------------------------------------------------------------------------------------
    // Vérifie si tous les points de l'objet sont bien situés au dessus de la pente donnée
    private boolean areAllPointsAbovePente2(int pGravitX,
                                             int pGravitY,
                                             TrajectorySlope pPente)
    {
        // Variant of the test below. A control point lying exactly on an endpoint is skipped
        // rather than ending the test with true, and the slope angle is measured from its
        // endpoints rather than read from pPente.direction. A zero-length slope counts as having
        // every point above it.
        int vUx;
        int vUy;
        boolean vAbove;

        int vNewX;
        int vNewY;

        double vAngle1;
        double vAngle2;

        vUx=pPente.toX - pPente.fromX;
        vUy=pPente.toY - pPente.fromY;
        if ((vUx!=0) || (vUy!=0))
        {
            vAngle1=AppMath.computeAngle(pPente.fromX,pPente.fromY,pPente.toX,pPente.toY);
            for(int vPoint=0;vPoint<mNbControlPoint;vPoint++)
            {
                vNewX=pGravitX+mControlPointOffsetXs[vPoint];
                vNewY=pGravitY+mControlPointOffsetYs[vPoint];
                if ((vNewX!=pPente.fromX) || (vNewY!=pPente.fromY))
                {
                    if ((vNewX!=pPente.toX) || (vNewY!=pPente.toY))
                    {
                        // A level slope going right counts a point as above when its y is at or
                        // below the slope's y, since smaller y is against gravity. For example,
                        // for a slope from (0,0) to (10,0), the point (5,-3) is above and (5,2) is
                        // not. A level slope going left reverses the test.
                        if (vUy == 0)
                        {
                            if (vUx > 0)
                            {
                                if (vNewY <= pPente.fromY)
                                {
                                    vAbove = true;
                                }
                                else
                                {
                                    vAbove = false;
                                }
                            }
                            else if (vNewY >= pPente.fromY)
                            {
                                vAbove = true;
                            }
                            else
                            {
                                vAbove = false;
                            }
                        }
                        else
                        {
                            // For a vertical slope, the side counted as above depends on whether
                            // the slope runs down (x >= fromX) or up (x <= fromX).
                            if (vUx == 0)
                            {
                                if (vUy > 0)
                                {
                                    if (vNewX >= pPente.fromX)
                                    {
                                        vAbove = true;
                                    }
                                    else
                                    {
                                        vAbove = false;
                                    }
                                }
                                else
                                {
                                    if (vNewX <= pPente.fromX)
                                    {
                                        vAbove = true;
                                    }
                                    else
                                    {
                                        vAbove = false;
                                    }
                                }
                            }
                            else
                            {
                                // For any other slope, the point is above when the oriented angle
                                // from the slope direction to the point, seen from the slope's
                                // start, is PI or more.
                                vAngle2 = AppMath.computeAngle(pPente.fromX, pPente.fromY, vNewX, vNewY);
                                vAngle2 = AppMath.computeOrientedAngle(vAngle1, vAngle2);
                                if (Math.PI <= vAngle2)
                                {
                                    vAbove = true;
                                }
                                else
                                {
                                    vAbove = false;
                                }
                            }
                        }

                        if (!vAbove)
                        {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    //-------------------------------------------------------------------------------------------
    // Vérifie si tous les points de l'objet sont bien situés au dessus de la pente donnée
    private boolean areAllPointsAbovePente(int pGravitX,
                                            int pGravitY,
                                            TrajectorySlope pPente)
    {
        // Tests each control point placed around the given pivot against the slope and returns
        // false at the first point that is not above it. The first point found exactly on an
        // endpoint ends the test with true, so the points after it are not checked. A zero-length
        // slope returns true. motionFalling uses this to reject a contact when the body does not
        // start above the slope.
        int vUx;
        int vUy;
        boolean vAbove;

        int vNewX;
        int vNewY;

        double vAngle2;

        vUx=pPente.toX - pPente.fromX;
        vUy=pPente.toY - pPente.fromY;
        if ((vUx!=0) || (vUy!=0))
        {
            for(int vPoint=0;vPoint<mNbControlPoint;vPoint++)
            {
                vNewX=pGravitX+mControlPointOffsetXs[vPoint];
                vNewY=pGravitY+mControlPointOffsetYs[vPoint];
                if ((vNewX==pPente.fromX) && (vNewY==pPente.fromY))
                {
                    return true;
                }
                if ((vNewX==pPente.toX) && (vNewY==pPente.toY))
                {
                    return true;
                }
                // The level and vertical cases use the same rules as in areAllPointsAbovePente2.
                if (vUy == 0)
                {
                    if (vUx > 0)
                    {
                        if (vNewY <= pPente.fromY)
                        {
                            vAbove = true;
                        }
                        else
                        {
                            vAbove = false;
                        }
                    }
                    else if (vNewY >= pPente.fromY)
                    {
                        vAbove = true;
                    }
                    else
                    {
                        vAbove = false;
                    }
                }
                else
                {
                    if (vUx == 0)
                    {
                        if (vUy > 0)
                        {
                            if (vNewX >= pPente.fromX)
                            {
                                vAbove = true;
                            }
                            else
                            {
                                vAbove = false;
                            }
                        }
                        else
                        {
                            if (vNewX <= pPente.fromX)
                            {
                                vAbove = true;
                            }
                            else
                            {
                                vAbove = false;
                            }
                        }
                    }
                    else
                    {
                        vAngle2 = AppMath.computeAngle(pPente.fromX, pPente.fromY, vNewX, vNewY);
                        // Unlike the variant above, the reference angle here is pPente.direction,
                        // which is set by computePente.
                        vAngle2 = AppMath.computeOrientedAngle(pPente.direction, vAngle2);
                        if (Math.PI <= vAngle2)
                        {
                            vAbove = true;
                        }
                        else
                        {
                            vAbove = false;
                        }
                    }
                }

                if (!vAbove)
                {
                    return false;
                }
            }
        }
        return true;
    }


    //-------------------------------------------------------------------------------------------
    // Direction proche de l'horizontale (à PI/20 près)
    private boolean isHorizontalAngle(double vDirection)
    {
        // The bounds are checked against angles already in [0, 2*PI). For example, 0.1 rad and 3.1
        // rad count as horizontal, while 0.2 rad does not.
        return ( (6.126105674500097 <= vDirection) || (vDirection <= 0.15707963267948966) )
                || ( 2.9845130209103035 <= vDirection) && (vDirection <= 3.2986722862692828);
    }


    //-------------------------------------------------------------------------------------------
    // Direction proche de la verticale (à PI/20 près)
    private boolean isVerticalAngle(double vDirection)
    {
        // Same window width as isHorizontalAngle, centred on straight down and straight up.
        return ( (1.413716694115407 <= vDirection) && (vDirection <= 1.7278759594743862))
               || ( 4.5553093477052 <= vDirection) && (vDirection <= 4.869468613064179);
    }

    //-------------------------------------------------------------------------------------------
    // Direction orientée vers le bas, hors horizontale
    private boolean isDescentAngle(double vDirection)
    {
        // The half turn in which sin is positive, so the object moves with gravity, without the
        // level windows at each end. For example, 1.0 rad counts as a descent, and 2.9845...
        // itself does not.
        return ( (0.15707963267948966 <= vDirection) && (vDirection < 2.9845130209103035));
    }


    //-------------------------------------------------------------------------------------------
    private boolean applySpeedControl()
    {
        // Per-frame speed ramp driven by mSpeedControlState. It starts a ramp toward the average
        // speed on level ground, toward the max speed on a descent, or toward the min or max speed
        // elsewhere, then steps it each call and holds the target once reached. It returns false
        // when no correction applies. Whenever a ramp moves the speed, computeSpeedVector updates
        // Vx/Vy.
        boolean vOk=true;

        switch(mSpeedControlState)
        {
        case NONE://---------------------------------------------------------------------
            //-------------------------------------------------------------------------------------------
            if (isHorizontalAngle( _Direction ) && mAverageSpeed)
            {
                // Augmente jusqu'à la vitesse moyenne/average
                if (mSpeed<mAverageSpeedValue)
                {
                    // The step is 1/frame-rate of the gap, and the ADJUST state adds the same step
                    // on each later call, so the target is reached after about one second of
                    // frames. For example, a gap of 120 at N frames per second adds 120/N per
                    // call.
                    mSpeedCorrectionValue = (mAverageSpeedValue - mSpeed)/AppConstants.MOTION_NB_FRAME_PER_SECOND;
                    mSpeed+=mSpeedCorrectionValue;
                    mSpeedCorrectedValue=mSpeed;
                    mSpeedControlState=SpeedControlState.ADJUST_FROM_MIN_TO_AVERAGE;
                    break;
                }
                // Only a speed exactly equal to the average moves to AVERAGE_SPEED_REACHED. A
                // higher speed stays in NONE and returns true without correction.
                if (!(mAverageSpeedValue<mSpeed))
                {
                    mSpeedControlState=SpeedControlState.AVERAGE_SPEED_REACHED;
                }
                break;
            }

            // On a descent, only an excess over the max speed is ramped down. Otherwise gravity is
            // left to act and the method reports false.
            if (isDescentAngle(_Direction))
            {
                // Diminue jusqu'à la vitesse de descente/max
                if (mMaxSpeed)
                {
                    if (mMaxSpeedValue<mSpeed)
                    {
                        mSpeedCorrectionValue=(mMaxSpeedValue-mSpeed)/AppConstants.MOTION_NB_FRAME_PER_SECOND;
                        mSpeed+=mSpeedCorrectionValue;
                        mSpeedCorrectedValue=mSpeed;
                        mSpeedControlState=SpeedControlState.ADJUST_TO_MAX;
                        break;
                    }
                }
                vOk=false;
                break;
            }

            // Ajuste jusqu'à la vitesse min/max
            if (mMinSpeed)
            {
                if (mSpeed<mMinSpeedValue)
                {
                    mSpeedCorrectionValue=(mMinSpeedValue-mSpeed)/AppConstants.MOTION_NB_FRAME_PER_SECOND;
                    mSpeed+=mSpeedCorrectionValue;
                    mSpeedCorrectedValue=mSpeed;
                    mSpeedControlState=SpeedControlState.ADJUST_TO_MIN;
                    break;
                }
            }

            if (mMaxSpeed)
            {
                if (mMaxSpeedValue < mSpeed)
                {
                    mSpeedCorrectionValue = (mMaxSpeedValue - mSpeed) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
                    mSpeed += mSpeedCorrectionValue;
                    mSpeedCorrectedValue = mSpeed;
                    mSpeedControlState = SpeedControlState.ADJUST_TO_MAX;
                    break;
                }
            }
            vOk=false;
            break;

        //-----------------------------------------------------------------------------------
        case ADJUST_FROM_MIN_TO_AVERAGE:
            // When the direction leaves the level window, the ramp restarts from NONE within the
            // same call. NONE never recurses, so the recursion is at most one level deep.
            if (!isHorizontalAngle( _Direction ))
            {
                mSpeedControlState=SpeedControlState.NONE;
                vOk=applySpeedControl();
            }
            else
            {
                // Adds the next step to the last ramped value and clamps at the average, then
                // updates the vector.
                mSpeed=mSpeedCorrectedValue + mSpeedCorrectionValue;
                mSpeedCorrectedValue=mSpeed;

                if (mAverageSpeedValue<=mSpeed)
                {
                    mSpeed=mAverageSpeedValue;
                    mSpeedControlState=SpeedControlState.AVERAGE_SPEED_REACHED;
                }
                else
                {
                    mSpeedCorrectedValue = mSpeed;
                }
                computeSpeedVector();
            }
            break;

        //-----------------------------------------------------------------------------------
        case ADJUST_FROM_MAX_TO_AVERAGE:
            // Mirror of the ramp above: the step is negative and the speed is clamped once it
            // falls to the average or below.
            if (!isHorizontalAngle( _Direction ))
            {
                mSpeedControlState=SpeedControlState.NONE;
                vOk=applySpeedControl();
            }
            else
            {
                mSpeed=mSpeedCorrectedValue + mSpeedCorrectionValue;
                mSpeedCorrectedValue=mSpeed;

                if (mSpeed <=mAverageSpeedValue)
                {
                    mSpeed=mAverageSpeedValue;
                    mSpeedControlState=SpeedControlState.AVERAGE_SPEED_REACHED;
                }
                else
                {
                    mSpeedCorrectedValue = mSpeed;
                }
                computeSpeedVector();
            }
            break;

        //-----------------------------------------------------------------------------------
        case ADJUST_TO_MIN:
            // On level ground with an average speed set, the ramp hands over to the average. On a
            // descent it is dropped and gravity is left to act. Otherwise the step is added until
            // the minimum is reached.
            if (isHorizontalAngle( _Direction ))
            {
                if (mAverageSpeed)
                {
                    // Laisse aller jusqu'à la vitesse moyenne
                    mSpeedControlState = SpeedControlState.NONE;
                    vOk = applySpeedControl();
                    break;
                }
            }

            if (isDescentAngle( _Direction))
            {
                mSpeedControlState = SpeedControlState.NONE;
                vOk = false;
            }

            else
            {
                mSpeed = mSpeedCorrectedValue + mSpeedCorrectionValue;
                mSpeedCorrectedValue = mSpeed;

                if (mMinSpeedValue <= mSpeed)
                {
                    mSpeed = mMinSpeedValue;
                    mSpeedControlState=SpeedControlState.MIN_SPEED_REACHED;
                }
                computeSpeedVector();
            }
            break;

        //-----------------------------------------------------------------------------------
        case ADJUST_TO_MAX:
            // Each call adds the negative step. Once the speed falls to the max or below, it is
            // pinned at the max.
            if ( isHorizontalAngle( _Direction ) && mAverageSpeed)
            {
                // Laisse aller jusqu'à la vitesse moyenne
                mSpeedControlState=SpeedControlState.NONE;
                vOk=applySpeedControl();
                break;
            }
            else
            {
                mSpeed=mSpeedCorrectedValue + mSpeedCorrectionValue;
                mSpeedCorrectedValue=mSpeed;

                if (mSpeed <=mMaxSpeedValue )
                {
                    mSpeed=mMaxSpeedValue;
                    mSpeedControlState=SpeedControlState.AVERAGE_SPEED_REACHED;
                }
                computeSpeedVector();
                break;
            }

        //-----------------------------------------------------------------------------------
        case MIN_SPEED_REACHED:
            // Keeps the speed at the minimum while climbing. A speed above the minimum restarts
            // from NONE, and a speed exactly at the minimum reports false.
            if (isHorizontalAngle( _Direction ))
            {
                if (mAverageSpeed)
                {
                    // Laisse aller jusqu'à la vitesse moyenne
                    mSpeedControlState = SpeedControlState.NONE;
                    vOk = applySpeedControl();
                    break;
                }
            }

            if (isDescentAngle( _Direction))
            {
                mSpeedControlState = SpeedControlState.NONE;
                vOk = false;
            }

            else
            {
                if (mSpeed < mMinSpeedValue) {
                    mSpeed = mMinSpeedValue;
                    computeSpeedVector();
                }

                else if (mMinSpeedValue < mSpeed) {
                    mSpeedControlState = SpeedControlState.NONE;
                    vOk = applySpeedControl();
                } else
                {
                    vOk = false;
                }
            }
            break;

        //-----------------------------------------------------------------------------------
        case MAX_SPEED_REACHED:
            // Pins a speed above the max back down. A speed below the max restarts from NONE, and
            // a speed exactly at the max reports false.
            if (isHorizontalAngle( _Direction ))
            {
                if (mAverageSpeed)
                {
                    // Laisse aller jusqu'à la vitesse moyenne
                    mSpeedControlState = SpeedControlState.NONE;
                    vOk = applySpeedControl();
                    break;
                }
            }

            if (mMaxSpeedValue < mSpeed)
            {
                mSpeed = mMaxSpeedValue;
                computeSpeedVector();
            }
            else
            if (mSpeed < mMaxSpeedValue)
            {
                mSpeedControlState = SpeedControlState.NONE;
                vOk = applySpeedControl();
            } else
            {
                vOk = false;
            }
            break;

        //-----------------------------------------------------------------------------------
        case AVERAGE_SPEED_REACHED:
            // Holds the average speed while the direction stays level, and restarts from NONE as
            // soon as it does not.
            if (!isHorizontalAngle( _Direction ))
            {
                mSpeedControlState=SpeedControlState.NONE;
                vOk=applySpeedControl();
                break;
            }
            else
            {
                mSpeed=mAverageSpeedValue;
                computeSpeedVector();
            }
            break;

        // No other stage exists, so this only reports false.
        default:
            vOk=false;
            break;
        }
        return vOk;
    }


    //-------------------------------------------------------------------------------------------
    private void motionStatic(boolean pFrameRate)
    {
        // Grounded handler. It points the object straight down with one frame of gravity as its
        // speed, then either leaves the state STATIC (outside the area, or no slope found),
        // switches to FALLING when no control point touches a surface, jumps when one is
        // requested, or projects the gravity vector onto the slope so the object starts sliding.
        _State=State.STATIC;
        _Advance.init();

        _Direction=Math.PI/2;

        _Vx=0.0f;
        _Vy=this._Weight / AppConstants.MOTION_NB_FRAME_PER_SECOND;

        mSpeed=_Vy;

        _LogicalPositionX = (int)_PhysicalPositionX;
        _LogicalPositionY = (int)_PhysicalPositionY;

        // L'objet doit se trouver à l'intérieur du terrain de jeu
        if (! _Paths.isInArea(_LogicalPositionX, _LogicalPositionY))
        {
            // Outside the playing area, nothing more is done and the state stays STATIC.
            return;
        }

        // Avec quel point prendre contact ?
        mCurrentControlPoint=-1;
        boolean vOnSurface=false;

        // The loop has no break, so when several points touch, the highest-numbered one becomes
        // the contact point.
        for (int vPoint = 0; vPoint<mNbControlPoint; vPoint++)
        {
            if (_Paths.isSurfaceAt(_LogicalPositionX+mControlPointOffsetXs[vPoint],
                    _LogicalPositionY+mControlPointOffsetYs[vPoint]))

            {
                vOnSurface=true;
                mCurrentControlPoint=vPoint;
            }
        }

        // Nothing under any control point: the object starts falling on the next frame, not in
        // this one.
        if (!vOnSurface)
        {
            _State=State.FALLING;
            return;
        }

        // A pending jump takes priority over sliding and runs within this frame.
        if (_JumpTriggered)
        {
            _JumpTriggered=false;
            motionJump(pFrameRate);
            return;
        }

        // Mirrors the downward direction about the slope and averages the two vectors, which
        // projects gravity onto the slope line. For example, on a 30-degree slope with speed s,
        // the mirrored direction is -30 degrees, the average is (0.433s, 0.25s), and the result is
        // speed 0.5s along 30 degrees.
        if (_Paths.computePente(_LogicalPositionX+mControlPointOffsetXs[mCurrentControlPoint],
                _LogicalPositionY+mControlPointOffsetYs[mCurrentControlPoint],
                _Pente))

        {
            double vOtherDirection;
            _Pente.direction = AppMath.correctAngle(_Pente.direction);

            vOtherDirection = (_Pente.direction * 2) - _Direction;

            // Rebondit légèrement avec l'angle symétrique par rapport à la pente
            //
            // Prend la meilleur approximation de l'angle sur le vecteur _Pente p/r à l'angle d'origine
            double vVx2, vVy2;
            vVx2 = Math.cos(vOtherDirection) * mSpeed;
            vVy2 = Math.sin(vOtherDirection) * mSpeed;

            _Vx = (Math.cos(_Direction) * mSpeed) + vVx2;
            _Vy = (Math.sin(_Direction) * mSpeed) + vVy2;
            _Vx /= 2;
            _Vy /= 2;
            mSpeed = Math.sqrt((_Vx * _Vx) + (_Vy * _Vy));
            _Direction = computeDirection(_Vx, _Vy);

            // Any nonzero slide makes the object DYNAMIC on the next frame. A zero result leaves
            // it STATIC.
            if (mSpeed != 0)
            {
                _State = State.DYNAMIC;
            }
            return;
        }
    }



    //-------------------------------------------------------------------------------------------
    private void motionFalling(boolean pFrameRate)
    {
        double vNewX;
        double vNewY;

        // Airborne step. It computes the next position either on the managed jump curve or by
        // moving speed/frame-rate along the direction, adds any distance still owed by _Advance,
        // and sweeps every control point along the pixel path to find the first contact. On a
        // valid contact it snaps the object and runs motionImpact. Otherwise it commits the
        // position and updates the direction, either along the curve or by adding gravity to Vy.
        _State=State.FALLING;

        // Reset jump trigger
        _JumpTriggered=false;
        mSpeedControlState=SpeedControlState.NONE;
        mAccelerationEnergy=0;

            TrajectoryPoint vImpactPosition = new TrajectoryPoint();

        // -----------------------------------------------------------------------------------
        // Timer cinétique
        double vNewHauteur;
        if ((mManagedJump) && (mJumpCurve))
        {
            if (mJumpCurveAngleStart <= mJumpCurveAngleEnd)
             {
                 // x advances in equal steps across the jump width. For example, width 240 over 20
                 // frames at frame 5 gives Xo + 60, or Xo - 60 for a leftward jump.
                 vNewX=mJumpCurveXo + (mJumpCurveWidth * mJumpCurveCurrentMotion/mJumpCurveNbMotion);
             }
             else
             {
                 vNewX=mJumpCurveXo - (mJumpCurveWidth * mJumpCurveCurrentMotion/mJumpCurveNbMotion);
             }

            double vXr;
            // Normalised offset from the curve centre, clamped to [-1,1] so that rounding cannot
            // push acos outside its domain.
            vXr=(vNewX-mJumpCurveXc)/mJumpCurveDemiWidth;

            if (vXr<-1)
            {
                vXr=-1;
            }
            else if (1<vXr)
            {
                vXr=1;
            }

            // 2*PI - acos maps the offset onto the lower half circle, where sin is negative, so y
            // rises above Yo. For a rightward jump, x = Xo gives offset -1, angle PI and height 0,
            // while the centre gives offset 0, angle 3*PI/2 and y = Yo - height.
            mJumpCurveAngle=(2*Math.PI) - Math.acos(vXr);
            vNewHauteur=Math.sin(mJumpCurveAngle);
            vNewY=mJumpCurveYo + (vNewHauteur * mJumpCurveHeight);
        }
        else
        {
            // Ballistic step: one frame's share of the speed along the current direction.
            vNewX=_PhysicalPositionX+mSpeed*Math.cos(_Direction) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
            vNewY=_PhysicalPositionY+mSpeed*Math.sin(_Direction) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
        }

        // Distance that the last dynamic walk did not cover is spent here along the current
        // direction, then cleared.
        if (0< _Advance.getRemindAdvance())
        {
            vNewX+=_Advance.getRemindAdvance() * Math.cos(_Direction);
            vNewY+=_Advance.getRemindAdvance() * Math.sin(_Direction);

            _Advance.init();
        }

        // Truncated to pixels for the path sweep and the collision queries.
        int vNewLogicalX=(int)vNewX;
        int vNewLogicalY=(int)vNewY;

        // Calcule la trajectoire réelle
        _Trajectory.computeTrajectory(_LogicalPositionX,
                                       _LogicalPositionY,
                                       vNewLogicalX,
                                       vNewLogicalY);

        boolean vSurface;

        // Une trajectoire sans mouvement, signifie que l'objet est décollé de la surface
        // de sa position d'origine
        if (_Trajectory.getNbPoint()!=1)
        {
            //---------------------------------------------------------------
            // Vérifie si il y a prise de contact avec un obstacle
            int vFromX;
            int vFromY;

            int vToX;
            int vToY;

            int vOriginX;
            int vOriginY;

            vOriginX=_Trajectory.getX(0);
            vOriginY=_Trajectory.getY(0);

            vFromX=vOriginX;
            vFromY=vOriginY;

            // Segments are checked from the start outward, so the first contact along the path
            // wins. The last argument to computeIntersection is false only for the first segment,
            // the one leaving the start pixel.
            int vIntersection=1;

            // Vérifie le plus vers le haut possible, une collision avec un "plancher"
            for (int vTrajectory=vIntersection; vTrajectory<_Trajectory.getNbPoint(); vTrajectory++)
            {
                vToX = _Trajectory.getX(vTrajectory);
                vToY = _Trajectory.getY(vTrajectory);

                // Vérifie tous les points
                for (int vPoint = 0; vPoint<mNbControlPoint; vPoint++)
                {
                    if (_Paths.computeIntersection(vFromX + mControlPointOffsetXs[vPoint],
                            vFromY + mControlPointOffsetYs[vPoint],
                            vToX + mControlPointOffsetXs[vPoint],
                            vToY + mControlPointOffsetYs[vPoint],
                            (1 < vTrajectory),
                            vImpactPosition))

                    {
                        // A separate slope object is used for this check, so _Pente keeps the
                        // previous slope until motionImpact recomputes it.
                        TrajectorySlope vPenteAtSurface = new TrajectorySlope();
                        if (_Paths.computePente(vImpactPosition.x, vImpactPosition.y, vPenteAtSurface))
                        {
                            vSurface = true;

                            if (!_JumpStarted)
                            {
                                // Outside the first frame of a jump, a crossing counts only if the
                                // whole body starts above that slope. Otherwise the search carries
                                // on with the next control point and segment.
                                if (!areAllPointsAbovePente(vOriginX, vOriginY, vPenteAtSurface))
                                {
                                    vSurface = false;
                                }
                            }

                            if (vSurface)
                            {
                                double vDistance;

                                // Converts the contact from the control point back to the pivot.
                                // For example, a hit at (50,80) by the point with offset (0,10)
                                // puts the pivot at (50,70).
                                vImpactPosition.x -= mControlPointOffsetXs[vPoint];
                                vImpactPosition.y -= mControlPointOffsetYs[vPoint];

                                // Distance actually flown to the contact, which is credited to
                                // _Advance.
                                vDistance=Math.sqrt(  ( (vImpactPosition.x-_PhysicalPositionX) * (vImpactPosition.x-_PhysicalPositionX) )
                                                       + ( (vImpactPosition.y-_PhysicalPositionY) * (vImpactPosition.y-_PhysicalPositionY) )
                                                    );

                                _Advance.increaseDistance(vDistance);

                                // Avec quel point de control a-t-il pris contact avec la surface ?
                                mCurrentControlPoint=vPoint;

                                // The sub-pixel remainder is dropped at impact, and the physical
                                // position snaps to the contact pixel.
                                _LogicalPositionX=vImpactPosition.x;
                                _LogicalPositionY=vImpactPosition.y;

                                _PhysicalPositionX=_LogicalPositionX;
                                _PhysicalPositionY=_LogicalPositionY;

                                motionImpact(pFrameRate);
                                return;
                            }
                        }
                    }
                }
                vFromX = vToX;
                vFromY = vToY;
            }
        }
        else
        {
            // The physical position still advances, so sub-pixel motion builds up until the next
            // frame changes pixel.
            _PhysicalPositionX=vNewX;
            _PhysicalPositionY=vNewY;

        _LogicalPositionX=vNewLogicalX;
        _LogicalPositionY=vNewLogicalY;

        int vX=_Trajectory.getX(0);
        int vY=_Trajectory.getY(0);

        // Vérifie qu'un des points de contrôle
        // ne se trouve pas sur un obstacle physique
        vSurface=false;
        // Stops at the first control point on a surface, which becomes the contact point for
        // motionImpact.
        for (int vPoint=0;(vPoint<mNbControlPoint) && (!vSurface);vPoint++)
        {
            if (_Paths.isSurfaceAt(vX+mControlPointOffsetXs[vPoint],
                    vY+mControlPointOffsetYs[vPoint]))

            {
                vSurface=true;
                mCurrentControlPoint=vPoint;
            }
        }
        if (vSurface)
        {
            motionImpact(pFrameRate);
            return;
        }
    }

        // Met à jour les pôles
        _PhysicalPositionX = vNewX;
        _PhysicalPositionY = vNewY;

        _LogicalPositionX = vNewLogicalX;
        _LogicalPositionY = vNewLogicalY;

        // -----------------------------------------------------------------------------------
        // Axe de la direction X
        if ((mManagedJump) && (mJumpCurve))
        {
            // Ecrendement du saut à sa moitié
            if (mJumpCurveCurrentMotion < mJumpCurveNbMotion/2)
            {
                if (mJumpCurveAngleStart <= mJumpCurveAngleEnd)
                {
                    _Direction = AppMath.correctAngle(mJumpCurveAngle + Math.PI/2);
                }
                else
                {
                    _Direction = AppMath.correctAngle(mJumpCurveAngle - Math.PI/2);
                }

                mJumpCurveCurrentMotion++;
            }
            else
            {
                if (mJumpCurveAngleStart <= mJumpCurveAngleEnd)
                {
                    _Direction = 0;
                }
                else
                {
                    _Direction = Math.PI;
                }
                mJumpCurve=false;
            }

            // Keeps the horizontal takeoff speed on curve frames.
            mSpeed=mJumpCurveSpeed;
            computeSpeedVector();
        }
        else
        {
            // -----------------------------------------------------------------------------------
            // Axe de la direction Y
            // Gravité appliquée sur "Y"
            _Vy += _Weight / AppConstants.MOTION_NB_FRAME_PER_SECOND;
            if (_Weight < _Vy)
            {
                _Vy = _Weight;
            }
            mSpeed = AppMath.computeVectorNorme(_Vx, _Vy);
            // The speed and direction are recomputed from the new vector, so a horizontal throw
            // curves downward.
            _Direction = AppMath.computeAngle(_Vx, _Vy);
        }

        // The body-above check in motionFalling applies again from the next falling frame.
        _JumpStarted=false;
    }

    //--------------------------------------------------------------------------------------------------------
    private void motionImpact(boolean pFrameRate)
    {
        // L'objet a percuté un obstacle
        // L'impact est représenté par un "rebond"
        try
        {
            // Contact handler. It takes the slope under the contact point, averages the incoming
            // vector with its bounce vector, zeroes tiny components, and may force the direction
            // along the slope within the speed limits. It then notifies the listener and either
            // stops, jumps or slides via motionDynamic, all within this frame. If no slope is
            // found, it falls. Exceptions are caught and ignored, so the fields set before the
            // throwing step remain as they are.
            _State = State.IMPACT;

            mSpeedControlState=SpeedControlState.NONE;
            mAccelerationEnergy=0;

            _JumpStarted = false;
            mJumpCurve=false;

            // mCurrentControlPoint was set by the caller to the control point that made contact.
            if (_Paths.computePente(_LogicalPositionX+mControlPointOffsetXs[mCurrentControlPoint],
                    _LogicalPositionY+mControlPointOffsetYs[mCurrentControlPoint],
                    _Pente))
            {
                double vVx2, vVy2;

                double vVitesseApresRebond;
                double vAngleInverseVecteurPente;

                // Garde la vitesse actuelle afin de pouvoir la réajuster
                vVitesseApresRebond=mSpeed;
                double vPreviousDirection=_Direction;

                // Ramène les angles entre 0° et 360°
                _Pente.direction=AppMath.correctAngle(_Pente.direction);
                _Direction=AppMath.correctAngle(_Direction);

                vAngleInverseVecteurPente=computeRebondAngle(_Pente.direction, _Direction);

                // Prend la meilleur approximation de l'angle sur le vecteur _Pente p/r à l'angle d'origine
                vVx2=Math.cos(vAngleInverseVecteurPente)*mSpeed;
                vVy2=Math.sin(vAngleInverseVecteurPente)*mSpeed;

                _Vx=(Math.cos(_Direction) * mSpeed)+vVx2;
                _Vy=(Math.sin(_Direction) * mSpeed)+vVy2;

                _Vx/=2;
                _Vy/=2;

                // Attenue la vitesse après la perte d'énergie par impact
                if ((-0.1<_Vx) && (_Vx<0.1))
                {
                    _Vx=0;
                }
                if ((-0.1<_Vy) && (_Vy<0.1))
                {
                    _Vy=0;
                }

                // Définit la vitesse
                mSpeed=Math.sqrt( (_Vx*_Vx) + (_Vy*_Vy) );

                _Direction=computeDirection(_Vx,_Vy);

                // La direction imposée entraine une variation de la vitesse
                if (_DirectionForced)
                {
                    // Anime la trajectoire suivant le vecteur défini par la pente
                    // Meilleur à utiliser lorsqu'il s'agit de la vitesse ESCALADE
                    if (AppMath.isAngleOrientedAtLeft(vPreviousDirection))
                    {
                        _Direction=_Pente.direction;
                        if (AppMath.isAngleOrientedAtRight(_Direction))
                        {
                            _Direction=AppMath.correctAngle(_Direction+Math.PI);
                        }
                    }
                    else
                    {
                        _Direction=_Pente.direction;
                        if (AppMath.isAngleOrientedAtLeft(_Direction))
                        {
                            _Direction=AppMath.correctAngle(_Direction+Math.PI);
                        }
                    }

                    if (mMinSpeed && (mSpeed<mMinSpeedValue))
                    {
                        mSpeed=mMinSpeedValue;
                    }
                    else
                    if (mAverageSpeed && (mAverageSpeedValue < mSpeed))
                    {
                        mSpeed=mAverageSpeedValue;
                    }

                    computeSpeedVector();
                }

                if (mListener!=null)
                {
                    mListener.onMotionImpact(this);
                }

                // A dead stop ends motion as STATIC. Any pending jump stays requested.
                if (mSpeed==0)
                {
                    _State=State.STATIC;
                    return;
                }

                // saut demandé ?
                if (_JumpTriggered)
                {
                    _JumpTriggered = false;

                    // éxécute le saut uniquement si la direction le permet
                    if (isValidAngleForJump(_Direction))
                    {
                        motionJump(pFrameRate);
                        return;
                    }
                }

                // Sliding starts at once from the contact, within the same frame.
                motionDynamic(pFrameRate);
                return;
            }
            else
            {
                _State=State.FALLING;
            }
        }
        catch (Exception e)
        {
        }
    }


    //-------------------------------------------------------------------------------------------
    private void motionDynamic(boolean pFrameRate)
    {
        TrajectoryPoint vNextPosition;

        double vPreviousSpeed;
        double vWeight;

        // Surface walk. It checks the body is inside the area, then repeatedly steps the pivot to
        // the next surface pixel given by computeNextPoint until _Advance has covered
        // speed/frame-rate. If the surface ends it falls, and if no step is possible it goes
        // static. After the walk it aligns the direction to the slope and adjusts the speed for
        // slope gravity, friction, traction, acceleration energy and the min/max limits, then
        // honours a pending jump.
        _State=State.DYNAMIC;

        // Vérifie que chaque point de l'objet se trouve dans le terrain
        boolean vInArea=true;
        for( int vPoint=0; (vPoint<mNbControlPoint)&&(vInArea); vPoint++ )
        {
            if (vInArea)
            if (_Paths.isInArea(_LogicalPositionX + mControlPointOffsetXs[vPoint],
                    _LogicalPositionY + mControlPointOffsetYs[vPoint]))

            {
                vInArea = true;
            }
            else
            {
                vInArea = false;
            }
        }

        if (!vInArea)
        {
            return;
        }

        double vPreviousPositionX=_PhysicalPositionX;
        double vPreviousPositionY=_PhysicalPositionY;

        double vNewX=_PhysicalPositionX+mSpeed*Math.cos(_Direction) / AppConstants.MOTION_NB_FRAME_PER_SECOND;
        double vNewY=_PhysicalPositionY+mSpeed*Math.sin(_Direction) / AppConstants.MOTION_NB_FRAME_PER_SECOND;

        // Distance to cover this frame, which the loop below spends pixel by pixel.
        double vNewDistance=Math.abs(mSpeed / AppConstants.MOTION_NB_FRAME_PER_SECOND);

        _Advance.setAdvance(vNewDistance);

        double vDistance;
        // Each pass moves one surface step and credits its length to _Advance. The loop runs while
        // _Advance reports distance remaining.
        do
        {
            boolean vOnSurface=false;
            vNextPosition=new TrajectoryPoint(_LogicalPositionX,_LogicalPositionY);

            // The first control point whose step on the surface does not make any other point
            // cross a surface becomes the contact point. The pivot target is its next point minus
            // its offset.
            mCurrentControlPoint=-1;
            for (int vPoint=0; (vPoint<mNbControlPoint) && (mCurrentControlPoint<0); vPoint++)
            {
                if (_Paths.computeNextPoint(_LogicalPositionX + mControlPointOffsetXs[vPoint],
                        _LogicalPositionY + mControlPointOffsetYs[vPoint],
                        _Vx,
                        _Vy,
                        vNextPosition))

                {
                    vOnSurface=true;

                    // Vérifie que la déplacement ne traverse pas une surface
                    vNextPosition.x-=mControlPointOffsetXs[vPoint];
                    vNextPosition.y-=mControlPointOffsetYs[vPoint];

                    boolean vSurfaceCrossed=false;
                    for (int vSubPoint=0; (vSubPoint<mNbControlPoint)&&(!vSurfaceCrossed); vSubPoint++)
                    {
                        if (vSubPoint!=vPoint)
                        {
                            if (_Paths.isSurfaceCrossed(_LogicalPositionX + mControlPointOffsetXs[vSubPoint],
                                    _LogicalPositionY + mControlPointOffsetYs[vSubPoint],
                                    vNextPosition.x + mControlPointOffsetXs[vSubPoint],
                                    vNextPosition.y + mControlPointOffsetYs[vSubPoint]))

                            {
                                vSurfaceCrossed=true;
                            }
                        }
                    }
                    if (!vSurfaceCrossed)
                    {
                        mCurrentControlPoint = vPoint;
                    }
                }
            }

            // No control point found a surface step: the object leaves the surface at the current
            // position and falls within this frame.
            if (!vOnSurface)
            {
                _LogicalPositionX=vNextPosition.x;
                _LogicalPositionY=vNextPosition.y;

                _PhysicalPositionX=_LogicalPositionX;
                _PhysicalPositionY=_LogicalPositionY;

                _State=State.FALLING;

                // Il semblerait que l'objet est décollé de la surface
                // Vérifie si l'objet s'est orienté vers le haut ou le bas j/r à la pente ?
                double vAngle1=AppMath.computeOrientedAngle(_Pente.direction,_Direction);

                // The direction is kept along the slope on the side it was moving. For example, an
                // oriented angle of PI (moving against the slope direction) gives the reversed
                // slope.
                if (vAngle1<=(Math.PI / 2))
                {
                    _Direction = _Pente.direction;
                }
                else if ((Math.PI / 2) < vAngle1)
                {
                    if (vAngle1 < (1.5f * Math.PI))
                    {
                        _Direction =AppMath.correctAngle( _Pente.direction + Math.PI );
                    }
                    else
                    {
                        _Direction = _Pente.direction;
                    }
                }
                else
                {
                    _Direction = _Pente.direction;
                }

                computeSpeedVector();

                motionFalling(pFrameRate);
                return;
            }

            // Every next point would make another control point cross a surface: the object
            // cannot move, which is handled like the immobile case below.
            if (mCurrentControlPoint<0)
            {
                motionStatic(pFrameRate);
                return;
            }

        //-------------------------------------------------------------------------------------------
        // a priori le mobile est posé sur le prochain point avec
        // l'angle approprié

        // Trouve l'angle parmit les pentes possibles pour le point de contrôle actuel
        _Paths.computePente(vNextPosition.x+mControlPointOffsetXs[mCurrentControlPoint],
                vNextPosition.y+mControlPointOffsetYs[mCurrentControlPoint],
                _Pente);

        // A step that does not change pixel is treated like landing, and motionStatic decides what
        // happens next.
        int vDeltaX=vNextPosition.x-_LogicalPositionX;
        int vDeltaY=vNextPosition.y-_LogicalPositionY;

        // Immobile, c'est comme si il était tombé
        if ((vDeltaX==0) && (vDeltaY==0))
        {
            motionStatic(pFrameRate);
            return;
        }

        // Place l'objet sur la pente et son prochain point
        vDistance=Math.sqrt(vDeltaX * vDeltaX + vDeltaY * vDeltaY);

        // Both positions snap to the step. A diagonal step of (1,1) credits about 1.414 to the
        // advance.
        _LogicalPositionX=vNextPosition.x;
        _LogicalPositionY=vNextPosition.y;

        _PhysicalPositionX=_LogicalPositionX;
        _PhysicalPositionY=_LogicalPositionY;

        // Mémorise l'avance possible
        _Advance.increaseDistance(vDistance);

        }
        while (0<_Advance.getRemindAdvance());

        // -----------------------------------------------------------------------------------
        // Aligne la direction sur la pente, dans le sens du mouvement actuel
        double vAngle1=AppMath.computeOrientedAngle(_Pente.direction,_Direction);
        // Keeps the travel side along the slope. For example, on a level slope (direction 0),
        // moving left at PI gives an oriented angle of PI, so the direction becomes PI.
        if (((Math.PI / 2) < vAngle1) && (vAngle1 < (1.5f * Math.PI)))
        {
            _Direction=AppMath.correctAngle(_Pente.direction + Math.PI);
        }
        else
        {
            _Direction=_Pente.direction;
        }

        // Ajoute la vitesse d'après son angle
        vPreviousSpeed=mSpeed;

        // Slope gravity is |F*sin(direction)|. It is subtracted while Vy from the last frame
        // points up and added otherwise. For example, a 30-degree descent adds F/2.
        vWeight=Math.abs(mAccelerationForce * Math.sin(_Direction));

        if (0<vWeight)
        {
            if (_Vy<0)
            {
                mSpeed-=vWeight;
            }
            else
            {
                mSpeed+=vWeight;
            }
            if (mSpeed<0)
            {
                mSpeed=0;
            }
        }

        // Ajoute une légère résistance à l'avance dans un déplacement en mouvement convergent
        mSpeed-=(mAccelerationForce / 2);
        if (mSpeed<0)
        {
            mSpeed=0;
        }
        // L'objet peut-il avancer clairement sur une surface horizontale
        // Si oui, la vitesse moyenne est atteinte sans pour autant ajouter plus de vitesse
        if (mAverageSpeed)
        {
            // On level ground, a speed that was at or above the average is not let drop below it.
            // Otherwise traction |cos*F| raises the speed toward the average, but only when it is
            // at least 1.
            if (isHorizontalAngle( _Direction)
                    && (mAverageSpeedValue <= vPreviousSpeed)
                    && (mSpeed < mAverageSpeedValue ))
            {
                mSpeed = mAverageSpeedValue;
            }
            else
            {
                if (mSpeed < mAverageSpeedValue)
                {
                    double vTractionValue=Math.abs(Math.cos(_Direction) * mAccelerationForce);
                    if (1<=vTractionValue)
                    {
                        mSpeed += vTractionValue;
                        if (mAverageSpeedValue<mSpeed)
                        {
                            mSpeed=mAverageSpeedValue;
                        }
                    }
                }
            }
        }

        // Prise en compte de l'énergie d'accélération ou de freinage
        if (mAccelerationEnergy < 0)
        {
            mSpeed-=mAccelerationForce;
            mAccelerationEnergy+=mAccelerationForce;
            if (0<mAccelerationEnergy)
            {
                mAccelerationEnergy=0;
            }
            if (mSpeed<0)
            {
                mSpeed=0;
            }
        }
        else
        if (0<mAccelerationEnergy)
        {
            mSpeed+=mAccelerationForce;
            mAccelerationEnergy-=mAccelerationForce;
            if (mAccelerationEnergy<0)
            {
                mAccelerationEnergy=0;
            }
            if (mSpeed<0)
            {
                mSpeed=0;
            }
        }


        // Adapte la vitesse à la "vitesse minimale" définie
        if (mMinSpeed && (mSpeed < mMinSpeedValue))
        {
            // Si le vecteur est dirigé dans le sens opposé au sens classique de la gravité,
            // alors la vitesse minimale est gérée par la vitesse d'accélération
            // Et non pas d'après son angle : sinon il ne tomberait jamais
            int iDirection = AppMath.radianToDegrees(_Direction);
            // Between 227 and 313 degrees the object points mostly up. There the speed only grows
            // by |cos*F|/fps, and only while it is below |cos*F|, so a climb can still stall.
            // Other directions gain a full F, capped at the average.
            if ((227 < iDirection) && (iDirection < 313))
            {
                double vValue = Math.abs(Math.cos(_Direction) * mAccelerationForce);
                if ((0.001 < vValue) && (mSpeed < vValue))
                {
                    // Ajoute la valeur d'accélération à la vitesse
                    mSpeed += vValue / AppConstants.MOTION_NB_FRAME_PER_SECOND;
                }
            }
            else
            {
                // Ajoute la valeur d'accélération à la vitesse
                mSpeed += mAccelerationForce;

                // ...l'objet ne doit pas dépasser la vitesse moyenne
                // afin de pouvoir réagir à des mouvements de pivots dans l'air.
                if (mAverageSpeed)
                {
                    if (mAverageSpeedValue < mSpeed)
                    {
                        mSpeed=mAverageSpeedValue;
                    }
                }
            }
        }
        else
        if (mMaxSpeed)
        {
            // Above the max, the speed drops by F per frame but not below the average when one is
            // set.
            if (mMaxSpeedValue<mSpeed)
            {
                // Retire au plus simple la vitesse d'accélération
                mSpeed-=mAccelerationForce;

                // ...l'objet ne doit pas devenir inférieur à la vitesse moyenne
                // afin de pouvoir réagir à des mouvements de pivots
                if (mAverageSpeed)
                {
                    if (mSpeed < mAverageSpeedValue)
                    {
                        mSpeed=mAverageSpeedValue;
                    }
                }
            }
        }

        // A stop returns the object to the grounded pose used by motionStatic, with the direction
        // straight down.
        if (mSpeed<=0)
        {
            mSpeed=0;
            _Vx=0;
            _Vy=0;
            _Direction=Math.PI / 2;
            _State=State.STATIC;
        }
        else
        {
            computeSpeedVector();
        }

        // saut demandé ?
        if (_JumpTriggered)
        {
            // The jump runs in this frame with the speed and direction just computed. A steep
            // direction drops the request.
            _JumpTriggered=false;
            if (isValidAngleForJump(_Direction))
            {
                motionJump(true);
            }
        }
    }


    //-------------------------------------------------------------------------------------------
    private void motionJump(boolean pFrameRate)
    {
        // Takeoff handler. A managed jump sets up a circle-based curve from the horizontal speed.
        // An unmanaged jump keeps Vx and replaces Vy with an upward _JumpVitesse. Either way,
        // motionFalling runs the first airborne step immediately.
        _State=State.JUMP;

        mSpeedControlState=SpeedControlState.NONE;
        mAccelerationEnergy=0;

        _JumpStarted=true;

        if (mManagedJump)
        {
            mJumpCurve=true;

            // Only the horizontal component carries into the curve, raised to the minimum speed
            // when one is set.
            mJumpCurveSpeed=Math.abs(mSpeed * Math.cos(_Direction));
            if (mMinSpeed)
            {
                if (mJumpCurveSpeed < mMinSpeedValue)
                {
                    mJumpCurveSpeed = mMinSpeedValue;
                }
            }

            mJumpCurveXo=_PhysicalPositionX;
            mJumpCurveYo=_PhysicalPositionY;
            mJumpCurveWidth=mManagedJumpWidth * mJumpCurveSpeed/mManagedJumpAverageSpeed;
            mJumpCurveDemiWidth=mJumpCurveWidth/2;
            mJumpCurveHeight=mManagedJumpHeight;

            // Frames needed to cross the width at the curve speed. For example, width 120 at speed
            // 150 takes 0.8 seconds' worth of frames.
            mJumpCurveNbMotion=(int)(mJumpCurveWidth * AppConstants.MOTION_NB_FRAME_PER_SECOND / mJumpCurveSpeed);
            mJumpCurveCurrentMotion=1;

            // A jump to the left puts the centre half a width to the left and orders the angles
            // start > end, which motionFalling reads as subtracting x.
            if (AppMath.isAngleOrientedAtLeft(_Direction))
            {
                mJumpCurveAngleStart=2*Math.PI;
                mJumpCurveAngleEnd=Math.PI;

                mJumpCurveXc=mJumpCurveXo - (mJumpCurveDemiWidth);
            }
            else
            {
                mJumpCurveAngleStart=Math.PI;
                mJumpCurveAngleEnd=2*Math.PI;

                mJumpCurveXc=mJumpCurveXo + (mJumpCurveDemiWidth);
            }
        }

        else
        {
            // For example, speed 200 heading right becomes (200, -280), with a speed of about 344
            // pointing up and to the right.
            _Vx=mSpeed * Math.cos(_Direction);

            _Vy=-_JumpVitesse;

            // Applique la composition du vecteur
            _Direction=AppMath.computeAngle(_Vx,_Vy);
            mSpeed=AppMath.computeVectorNorme(_Vx,_Vy);
        }

        // motionFalling immediately replaces JUMP with FALLING and skips the body-above check for
        // this first step.
        motionFalling(pFrameRate);
    }



    // Accesseurs
    //-------------------------------------------------------------------------------------------
    public void setListener(Listener pListener)
    {
        mListener=pListener;
    }


    //-------------------------------------------------------------------------------------------
    public void set(State pState,
                     int pX,
                     int pY,
                     double pVitesse,
                     double pDirection)
    {
        // Places the object and sets its state and vector directly. The advance is cleared, while
        // ramps, acceleration energy and jump requests are left as they are.
        _State=pState;

        _LogicalPositionX=pX;
        _LogicalPositionY=pY;

        _PhysicalPositionX=_LogicalPositionX;
        _PhysicalPositionY=_LogicalPositionY;

        mSpeed=pVitesse;
        _Direction=pDirection;
        _Vx=mSpeed * Math.cos(_Direction);
        _Vy=mSpeed * Math.sin(_Direction);

        _Advance.init();
    }

    // Objet définissant les trajectoires possibles pour un mouvement donné
    //-------------------------------------------------------------------------------------------
    public void setTrajectoryPathCollection(TrajectoryPathCollection pPaths )
    {
        // The object keeps this reference, and every later collision and slope query goes to it.
        _Paths=pPaths;
    }

    //-------------------------------------------------------------------------------------------
    public TrajectoryPathCollection getTrajectoryPathCollection()
    {
        return _Paths;
    }


    //-------------------------------------------------------------------------------------------
    public State getState()
    {
        return _State;
    }


    //-------------------------------------------------------------------------------------------
    public double getDirection()
    {
        return _Direction;
    }


    //-------------------------------------------------------------------------------------------
    // Assigne les coordonnées des 'pôles' de la gravité
    public void setGravity(int pX,
                            int pY)
    {
        // Moves the pivot to a pixel without changing the state, and records the point in the
        // motion trace. Clearing the advance drops any distance owed by the previous walk.
        _LogicalPositionX=pX;
        _LogicalPositionY=pY;

        _PhysicalPositionX=_LogicalPositionX;
        _PhysicalPositionY=_LogicalPositionY;

        _MotionTrajectory.add(_LogicalPositionX,
                _LogicalPositionY);

        _Advance.init();
    }

    //-------------------------------------------------------------------------------------------
    public int getGravityX()
    {
        // Logical (pixel) position. The sub-pixel part is not exposed.
        return _LogicalPositionX;
    }

    //-------------------------------------------------------------------------------------------
    public int getGravityY()
    {
        return _LogicalPositionY;
    }


    //-------------------------------------------------------------------------------------------
    // Détermine les points de résistance qu'un déplacement doit respecter
    // c'est à dire qu'ils doivent toujours se trouver à l'intérieur du terrain
    public void setControlPoints(int pX[],
                                  int pY[])
    {
        // Copies as many offsets as the shorter array holds, so extra entries are ignored. With
        // empty arrays no control point exists, and motionStatic then sees no surface and switches
        // to FALLING.
        mCurrentControlPoint=0;
        mNbControlPoint=Math.min(pX.length,pY.length);

        mControlPointOffsetXs=new int[mNbControlPoint];
        mControlPointOffsetYs=new int[mNbControlPoint];

        for (int vPoint=0; vPoint<mNbControlPoint; vPoint++ )
        {
            mControlPointOffsetXs[vPoint]=pX[vPoint];
            mControlPointOffsetYs[vPoint]=pY[vPoint];
        }
    }


    //-------------------------------------------------------------------------------------------
    public int getNbControlPoint()
    {
        return mNbControlPoint;
    }


    //-------------------------------------------------------------------------------------------
    public int getControlPointX(int pPoint)
    {
        try
        {
            // An index outside 0..count-1 gives 0 rather than an exception.
            if ((pPoint >= 0) && (pPoint < mNbControlPoint))
            {
                return mControlPointOffsetXs[pPoint];
            }
            return 0;
        }
        catch (Exception e)
        {
        }

        return 0;
    }


    //-------------------------------------------------------------------------------------------
    public int getControlPointY(int pPoint)
    {
        try
        {
            if ((pPoint >= 0) && (pPoint < mNbControlPoint))
            {
                return mControlPointOffsetYs[pPoint];
            }
            return 0;
        }
        catch (Exception e)
        {
        }
        return 0;
    }


    //-------------------------------------------------------------------------------------------
    public int getCurrentPointIndex()
    {
        // -1 while no control point is in contact, as set at the start of a static frame or a walk
        // step.
        return mCurrentControlPoint;
    }


    //-------------------------------------------------------------------------------------------
    public TrajectoryPoint.Array getMotionTrajectory()
    {
        // The same list that motion() clears at the start of each frame.
        return _MotionTrajectory;
    }


    //-------------------------------------------------------------------------------------------
    public double getSpeed()
    {
        return mSpeed;
    }


    //-------------------------------------------------------------------------------------------
    public void enableMinSpeed(double pValue)
    {
        // Read by the ramp, motionDynamic, motionImpact and motionJump to raise a low speed.
        mMinSpeed=true;
        mMinSpeedValue=pValue;
    }

    //-------------------------------------------------------------------------------------------
    public void disableMinSpeed()
    {
        // Disabling also resets the stored value to 0.
        mMinSpeed=false;
        mMinSpeedValue=0;
    }


    //-------------------------------------------------------------------------------------------
    public void enableAverageSpeed(double pValue)
    {
        mAverageSpeed=true;
        mAverageSpeedValue=pValue;
    }

    //-------------------------------------------------------------------------------------------
    public void disableAverageSpeed()
    {
        mAverageSpeed=false;
        mAverageSpeedValue=0;
    }


    //-------------------------------------------------------------------------------------------
    public void enableMaxSpeed(double pValue)
    {
        mMaxSpeed=true;
        mMaxSpeedValue=pValue;
    }


    //-------------------------------------------------------------------------------------------
    public void disableMaxSpeed()
    {
        mMaxSpeed=false;
        mMaxSpeedValue=0;
    }


    //-------------------------------------------------------------------------------------------
    public void disableDirectionForced()
    {
        // With forcing off, the bounce keeps the averaged direction and skips the min/average
        // speed clamp.
        _DirectionForced = false;
    }


    //-------------------------------------------------------------------------------------------
    public void enableDirectionForced()
    {
        _DirectionForced=true;
    }


    //-------------------------------------------------------------------------------------------
    public void setWeight(double pWeight)
    {
        // Changes gravity in falling and static frames, but mAccelerationForce keeps its value
        // from the constructor.
        _Weight=pWeight;
    }


    //-------------------------------------------------------------------------------------------
    public double getWeight()
    {
        return _Weight;
    }


    //-------------------------------------------------------------------------------------------
    public void disableManagedJump()
    {
        mManagedJump=false;
    }


    //-------------------------------------------------------------------------------------------
    public void enableManagedJump(double pAverageSpeed,
                                   double pWidth,
                                   double pHeight)
    {
        // Note the order of the arguments: the width comes before the height.
        mManagedJump=true;
        mManagedJumpAverageSpeed=pAverageSpeed;
        mManagedJumpHeight=pHeight;
        mManagedJumpWidth=pWidth;
    }


    //-------------------------------------------------------------------------------------------
    public void motion()
    {
        // Trace le mouvement
        _MotionTrajectory.clear();

        // The trace starts at the position the frame begins from.
        _MotionTrajectory.add(_LogicalPositionX,
                _LogicalPositionY);

        // Exactly one handler is entered per call, but it may chain into others, so one frame can
        // go from a landing through an impact to a slide.
        switch (this._State)
        {
        case STATIC:
            motionStatic(false);
            break;
        case DYNAMIC:
            motionDynamic(false);
            break;
        case FALLING:
            motionFalling(false);
            break;
        case IMPACT:
            motionImpact(false);
            break;
        case JUMP:
            motionJump(false);
            break;
        }
    }


    //-------------------------------------------------------------------------------------------
    public void triggerJump()
    {
        // Only a static or dynamic object can request a jump. The request is used on the next
        // frame by whichever handler runs.
        if (_State == State.DYNAMIC)
        {
            _JumpVitesse=280;
            _JumpTriggered=true;
        }
        else if (_State == State.STATIC)
        {
            _JumpVitesse=280;
            _JumpTriggered=true;
        }
    }


    //-------------------------------------------------------------------------------------------
    public void triggerAcceleration()
    {
        if (_State == State.DYNAMIC)
        {
            // F*fps/4 equals a quarter of the weight given to the constructor, spent at F per
            // dynamic frame.
            mAccelerationEnergy=(mAccelerationForce
                    * AppConstants.MOTION_NB_FRAME_PER_SECOND) / 4;
        }
        else if (_State == State.STATIC)
        {
            mAccelerationEnergy=(mAccelerationForce
                    * AppConstants.MOTION_NB_FRAME_PER_SECOND) / 4;
        }
    }


    //-------------------------------------------------------------------------------------------
    public void triggerBreaking()
    {
        if (_State == State.DYNAMIC)
        {
            // The same budget with a negative sign, so each dynamic frame subtracts F from the
            // speed until it runs out.
            mAccelerationEnergy=-(mAccelerationForce
                    * AppConstants.MOTION_NB_FRAME_PER_SECOND) / 4;
        }
        else if (_State == State.STATIC)
        {
            mAccelerationEnergy=-(mAccelerationForce
                    * AppConstants.MOTION_NB_FRAME_PER_SECOND) / 4;
        }
    }


    //********************************************************************************************************
    private static class ParabolicTrajectory
    {
        /**
         * Gravity-like term of the parabola. setProperties replaces the default of 9.81.
         */
        private double mG;
        private double mXo;
        private double mYo;
        private double mVx;
        private double mVy;

        private int mMotionCount;

        private double mT;
        private double mTrajectoryX;
        private double mTrajectoryY;


        //-----------------------------------------------------------------------------------------
        public ParabolicTrajectory()
        {
            mG=9.81;
            mXo=0;
            mYo=0;
            mVx=0;
            mVy=0;

            mMotionCount=0;
            mT=0;
            mTrajectoryX=0;
            mTrajectoryY=0;
        }


        //-----------------------------------------------------------------------------------------
        public void setProperties(double pVitesse,
                                   double pWidth,
                                   double pHeight)
        {
            // Derives g from the speed and height as v^2 / (v/2 + h), and uses the same speed on
            // both axes. For example, v = 100 and h = 50 give g = 10000 / 100 = 100.
            mG=(pVitesse*pVitesse) / ( (pVitesse/2) + pHeight );
            mVx=pVitesse;
            mVy=pVitesse;
        }


        //-----------------------------------------------------------------------------------------
        public void init(double pX,
                          double pY)
        {
            mXo=pX;
            mYo=pY;

            // Restarts the time count from the new origin.
            mMotionCount=0;
        }


        //-----------------------------------------------------------------------------------------
        public void motion()
        {
            mMotionCount++;
            // Time is the frame count divided by the frame rate. With v = 100 and g = 100, at t =
            // 1 the position is Xo + 100 and Yo + 100 - 100 = Yo.
            mT=(double)mMotionCount/ AppConstants.MOTION_NB_FRAME_PER_SECOND;

            // X=Xo+(Vx*t)
            mTrajectoryX=mXo+(mVx*mT);

            // Y=Yo+(Vy*t)-(g(t^2+t)/2)
            mTrajectoryY=mYo+(mT*mVy)-(mG*( (mT*mT)+mT ) / 2);
        }


        //-----------------------------------------------------------------------------------------
        public double getTrajectoryX()
        {
            return mTrajectoryX;
        }


        //-----------------------------------------------------------------------------------------
        public double getTrajectoryY()
        {
            return mTrajectoryY;
        }
    }
    /**********************************************************************************************************/

}
