/*
 * Animates an enemy sprite that swings back and forth along an elliptical arc centred on its
 * starting point. The arc dips below that point, the water line, at both ends, and a splash is
 * drawn each time the sprite drops through it. The owner calls setMouvment and setGravity, then
 * startMotion, which runs three cached set-up stages in turn: bitmap loading, arc geometry and the
 * first motion step. Each later tick of motion reruns only the last stage, computeMotion, which
 * advances the angle, picks the sprite frame, rebuilds the source and target rectangles and raises
 * _MustBeRepainted when anything changed. paint draws from those rectangles and records whether
 * the sprite was visible, which decides whether the splash sound plays; intersects tests points
 * pixel by pixel against one sprite cell.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * classe MiiPiranhaHorizontal
 *
 */
public class MiiPiranhaHorizontal implements Mii {

    // constantes
    private static final int DISPLAYING_WIDTH = 100;  // en pixel
    /**
     * The sprite sheet is cut into 100 by 100 cells and the screen rectangle has the same size, so
     * sprites are drawn without scaling.
     */
    private static final int DISPLAYING_HEIGHT = 100;  // en pixel
    /**
     * Negative half-size offsets put the gravity point at the centre of the drawn sprite: a
     * gravity of (500, 300) gives a target rectangle from (450, 250) to (550, 350).
     */
    private static final int DISPLAYING_OFFSET_X = -50;  // en pixel
    private static final int DISPLAYING_OFFSET_Y = -50;  // en pixel
    /**
     * Size of one splash cell; every entry of BITMAP_SPLASH_SOURCES is 80 by 40, and the splash is
     * drawn at this size too.
     */
    private static final int DISPLAYING_SPLASH_WIDTH = 80;  // en pixel
    private static final int DISPLAYING_SPLASH_HEIGHT = 40;  // en pixel

    /**
     * Number of ticks between two sprite frame changes, from a long division of the
     * frames-per-second constant by 10.
     */
    private static long FRAME_RATE = AppConstants.MOTION_NB_FRAME_PER_SECOND / 10;
    /**
     * Sprite cells per direction: cells 0 to 4 of the sheet are used when not moving east, cells 5
     * to 9 when moving east, and the last cell of each group serves as the collision mask.
     */
    private static int NB_SPRITE_PER_DIRECTION = 5;
    /**
     * Ticks between two splash frames, counted on the splash countdown, so the five splash frames
     * can finish before the one-second countdown set at impact runs out.
     */
    private static long SPECIAL_MOTION__IMPACT_WATER__TRAJECTORY_RATE_FRAME = AppConstants.MOTION_NB_FRAME_PER_SECOND / 16;

    // table des resources bits
    private static final Rect [] BITMAP_SPLASH_SOURCES = {
            new Rect (160, 0, 240, 40),
            new Rect (0, 0, 80, 40),
            new Rect (80, 0, 160, 40),
            new Rect (160, 0, 240, 40),
            new Rect (240, 0, 320, 40),
    };

    // instance variable members
    private AppResource _Resource = null; // poiteur sur le gestionnaire des resources
    /**
     * Key under which this instance's bitmaps are fetched and later released by clearRessource in
     * stopMotion.
     */
    private long _UnicId = 0; // Id pour la gestion de la remise a zero des resources images
    private AppSoundManager _SoundManager = null;
    private Mii.Listener _Listener = null;
    /**
     * Set-up progress from 1 to 4: each computeLevel_ stage runs only when this value is at or
     * below its own threshold and then raises it, and setComputingLevel lowers it to make stages
     * run again.
     */
    private int _LevelComputing = 1;
    /**
     * Raised by computeMotion when a rectangle or the splash frame changes, lowered at the start
     * of paint.
     */
    private boolean _MustBeRepainted = false;
    /**
     * True when the last paint found the sprite inside the visible buffer; the splash sound is
     * played only then.
     */
    private boolean _OnStage = false;
    private Mii.State _State = Mii.State.NORMAL;

    // variable membres deplacement et intersection
    public int _OriginalGravityX = 0; // gravity firt X referencial point
    /**
     * Arc centre set by setGravity; its y also becomes the water line used to start a splash.
     */
    public int _OriginalGravityY = 0; // gravity firt Y referencial point
    /**
     * Holds the current position, speed and direction; gravityX keeps fractional pixels while
     * gravityY is stored as an int.
     */
    private MiTools.Mouvment _Mouvment = new MiTools.Mouvment(); // position, vitesse, direction
    @SuppressWarnings("unused")
    private int _LimitLeft = 0;
    @SuppressWarnings("unused")
    private int _LimitRight = 0;
    /**
     * Angle range of the arc, -π/4 to 5π/4 radians, set in computeLevel_Medium; both ends lie
     * below the centre because their sine is negative.
     */
    private double _JumpAngleMin = 0;
    private double _JumpAngleMax = 0;
    /**
     * Current angle: x follows its cosine times _JumpRadiusH and y its sine times _JumpRadiusV,
     * with y subtracted because screen y grows downwards.
     */
    private double _JumpAngle = 0;
    /**
     * Half the horizontal distance, so the arc spans the full distance across the centre at angles
     * 0 and π.
     */
    private double _JumpRadiusH = 0;
    private double _JumpRadiusV = 0;
    private double _JumpCenterX = 0;
    private double _JumpCenterY = 0;
    /**
     * Base angular speed in radians per second; computeMotion lowers it to a quarter at the top of
     * the arc.
     */
    private double _JumpAngleSpeed = 0;
    @SuppressWarnings("unused")
    private boolean _JumpDescent = false;

    // Variables d'animation
    private IMotion.State _MotionState = IMotion.State.STOPPED; // etat du moteur
    /**
     * Tick count since startMotion, taken modulo FRAME_RATE to pace sprite frame changes.
     */
    private long _MotionCounter = 0; // compteur gerant la vitesse
    /**
     * Step in a six-step frame cycle that shows sprite cells 2, 2, 2, 1, 0, 2 before wrapping.
     */
    private int _MotionGeneralIndex = 0; // index des animations generales
    private int _MotionIndex = 0; // index des animations
    private Rect _MotionBitmapSource = new Rect(); // position dans l'image source
    /**
     * World rectangle of the sprite, before paint subtracts the screen origin.
     */
    private Rect _MotionBitmapTarget = new Rect(); // position dans l'image de destination
    /**
     * Sheet rectangle of the collision cell used by intersects; it follows the direction but not
     * the animation frame.
     */
    private Rect _MotionMask = new Rect(); // masque

    // Variables animations speciales (spash eau, etc....)
    private Rect _MotionBitmapSplashSource = new Rect(); // position dans l'image source
    private Rect _MotionBitmapSplashTarget = new Rect(); // position dans l'image de destination
    /**
     * True while a splash is playing; while it is set, further water crossings start no new
     * splash.
     */
    private boolean _SpecialMotion_ImpactWater = false;
    /**
     * Splash frame from 0 to 4 into BITMAP_SPLASH_SOURCES; reaching 5 ends the splash.
     */
    private int _SpecialMotion_ImpactWater_Index = 0;
    private int _SpecialMotion_ImpactWater_X = 0;
    private int _SpecialMotion_ImpactWater_Y = 0;
    /**
     * Countdown in ticks from one second's worth of frames; the splash ends when it reaches zero
     * or when the frame index reaches 5, whichever comes first.
     */
    private long _SpecialMotion_ImpactWater_Counter = 0;

    // variables diverses
    private Bitmap _MainBitmap = null; // image principale de l'animation
    /**
     * Splash sheet, loaded with the main bitmap in computeLevel_High and drawn only while a splash
     * is playing.
     */
    private Bitmap _SplashBitmap = null; ; // image pour les effet d'eau si le mdp impact l'eau

    /**
     * Constructeur
     *
     * @param resource
     * @param soundManager
     */
    public MiiPiranhaHorizontal(AppResource resource, AppSoundManager soundManager) {
        // resource must be non-null here because its unique id is read at once.
        _Resource = resource;
        _UnicId = _Resource.getUnicId();
        _SoundManager = soundManager;
    }

    /**
     * computeMotion
     */
    private void computeMotion() {
        // One motion tick. A dead piranha is left untouched; otherwise the angle moves along the
        // arc, the frame and rectangles are rebuilt, and the old values saved below are compared
        // with the new ones to decide on a repaint and a splash.
        if (_State != Mii.State.DEAD) {

            int nTmpPreviousGravityY;
            int nTmpPreviousBitmapSourceLeft;
            int nTmpPreviousBitmapSourceRight;
            int nTmpPreviousBitmapSourceTop;
            int nTmpPreviousBitmapSourceBottom;
            int nTmpPreviousBitmapTargetLeft;
            int nTmpPreviousBitmapTargetRight;
            int nTmpPreviousBitmapTargetTop;
            int nTmpPreviousBitmapTargetBottom;

            // Memorisation des anciennes valeurs
            nTmpPreviousGravityY = _Mouvment.gravityY;
            nTmpPreviousBitmapSourceLeft = _MotionBitmapSource.left;
            nTmpPreviousBitmapSourceRight = _MotionBitmapSource.right;
            nTmpPreviousBitmapSourceTop = _MotionBitmapSource.top;
            nTmpPreviousBitmapSourceBottom = _MotionBitmapSource.bottom;
            nTmpPreviousBitmapTargetLeft = _MotionBitmapTarget.left;
            nTmpPreviousBitmapTargetRight = _MotionBitmapTarget.right;
            nTmpPreviousBitmapTargetTop = _MotionBitmapTarget.top;
            nTmpPreviousBitmapTargetBottom = _MotionBitmapTarget.bottom;

            switch (_State) {

                case NORMAL:
                    // Angular speed scales with |cos|: it is the full _JumpAngleSpeed at the sides
                    // (cos ±1) and a quarter of it at the top (cos 0). With 2.356 rad/s, angle 0
                    // gives 1.767 + 0.589 = 2.356 and π/2 gives only 0.589, so the fish slows near
                    // its apex.
                    double dAngleSpeed = Math.abs(_JumpAngleSpeed * 3d * Math.cos(_JumpAngle) / 4d) + (_JumpAngleSpeed / 4d);
                    switch (_Mouvment.direction) {

                        case EAST: {
                            // Moving east lowers the angle, which carries x from the left side
                            // (angle π) to the right side (angle 0); at the lower bound the angle
                            // is clamped and the direction flips, so the fish swings back.
                            _JumpAngle -= dAngleSpeed / AppConstants.MOTION_NB_FRAME_PER_SECOND;
                            if (_JumpAngle <= _JumpAngleMin) {
                                _JumpAngle = _JumpAngleMin;
                                _Mouvment.direction = MiTools.Mouvment.Direction.WEST;
                            }
                            break;
                        }

                        case WEST:
                            // Moving west raises the angle toward 5π/4 and flips to east at that
                            // bound; any other direction leaves the angle unchanged.
                            _JumpAngle += dAngleSpeed / AppConstants.MOTION_NB_FRAME_PER_SECOND;
                            if (_JumpAngleMax <= _JumpAngle) {
                                _JumpAngle = _JumpAngleMax;
                                _Mouvment.direction = MiTools.Mouvment.Direction.EAST;
                            }
                            break;
                    }
                    // Example: centre (500, 300), radii 100 and 150. Angle π/2 gives (500, 150),
                    // the apex; angle 0 gives (600, 300) on the water line; angle -π/4 gives about
                    // (570.7, 406), below it.
                    _Mouvment.gravityX = (_JumpCenterX + (Math.cos(_JumpAngle) * _JumpRadiusH));
                    _Mouvment.gravityY = (int) (_JumpCenterY - (Math.sin(_JumpAngle) * _JumpRadiusV));
                    break;

                default:
                    // nothing
                    break;
            }

            // Calcul des parametres d'animation de l'etat

            // Calcul des index d'animation
            if (_MotionCounter % FRAME_RATE == 0) {
                switch (_MotionGeneralIndex) {

                    case 0:
                    case 1:
                    case 2:
                        _MotionIndex = 2;
                        _MotionGeneralIndex++;
                        break;

                    case 3:
                        _MotionIndex = 1;
                        _MotionGeneralIndex++;
                        break;

                    case 4:
                        _MotionIndex = 0;
                        _MotionGeneralIndex++;
                        break;

                    default:
                        _MotionIndex = 2;
                        _MotionGeneralIndex = 0;
                        break;
                }
            }

            // Calcul des rectangles source et destination associes a l'image et a la postion d'affichage
            int nBaseHeight = 0;
            _MotionBitmapSource.top = nBaseHeight;
            _MotionBitmapSource.bottom = nBaseHeight + DISPLAYING_HEIGHT;
            _MotionMask.top = nBaseHeight;
            _MotionMask.bottom = nBaseHeight + DISPLAYING_HEIGHT;
            switch (_State) {

                case NORMAL: {
                    switch (_Mouvment.direction) {

                        case EAST:
                            // East uses the second group of cells: frame 1 gives source left 1*100
                            // + 5*100 = 600, and the mask is the last cell of that group, 900 to
                            // 1000.
                            _MotionBitmapSource.left = (_MotionIndex * DISPLAYING_WIDTH) + (NB_SPRITE_PER_DIRECTION * DISPLAYING_WIDTH);
                            _MotionBitmapSource.right = _MotionBitmapSource.left + DISPLAYING_WIDTH;
                            _MotionMask.left = (NB_SPRITE_PER_DIRECTION - 1 + NB_SPRITE_PER_DIRECTION) * DISPLAYING_WIDTH;
                            _MotionMask.right = (NB_SPRITE_PER_DIRECTION + NB_SPRITE_PER_DIRECTION) * DISPLAYING_WIDTH;
                            break;

                        default:
                            // Any direction other than east uses the first group: frame 2 gives
                            // left 200, and the mask is cell 4, 400 to 500.
                            _MotionBitmapSource.left = (_MotionIndex * DISPLAYING_WIDTH);
                            _MotionBitmapSource.right = _MotionBitmapSource.left + DISPLAYING_WIDTH;
                            _MotionMask.left = (NB_SPRITE_PER_DIRECTION - 1) * DISPLAYING_WIDTH;
                            _MotionMask.right = (NB_SPRITE_PER_DIRECTION) * DISPLAYING_WIDTH;
                            break;
                    }
                    break;
                }

                default:
                    // nothing
                    break;
            }
            // gravityX is truncated to int before the offset, the same origin intersects uses for
            // its mapping.
            _MotionBitmapTarget.left = (int) _Mouvment.gravityX + DISPLAYING_OFFSET_X;
            _MotionBitmapTarget.right = _MotionBitmapTarget.left + DISPLAYING_WIDTH;
            _MotionBitmapTarget.top = _Mouvment.gravityY + DISPLAYING_OFFSET_Y;
            _MotionBitmapTarget.bottom = _MotionBitmapTarget.top + DISPLAYING_HEIGHT;
            // A repaint is requested only when one of the rectangles really changed, so a still
            // sprite is not redrawn.
            if ((nTmpPreviousBitmapSourceLeft != _MotionBitmapSource.left) ||
                (nTmpPreviousBitmapSourceRight != _MotionBitmapSource.right) ||
                (nTmpPreviousBitmapSourceTop != _MotionBitmapSource.top) ||
                (nTmpPreviousBitmapSourceBottom != _MotionBitmapSource.bottom) ||
                (nTmpPreviousBitmapTargetLeft != _MotionBitmapTarget.left) ||
                (nTmpPreviousBitmapTargetRight != _MotionBitmapTarget.right) ||
                (nTmpPreviousBitmapTargetTop != _MotionBitmapTarget.top) ||
                (nTmpPreviousBitmapTargetBottom != _MotionBitmapTarget.bottom)) {
                _MustBeRepainted = true;
            }

            // Prise en compte des mouvements speciaux
            if ((_SpecialMotion_ImpactWater == false) && (nTmpPreviousGravityY <= _JumpCenterY) && (_JumpCenterY < _Mouvment.gravityY)) {
                _SpecialMotion_ImpactWater = true;
                _SpecialMotion_ImpactWater_Index = 0;
                _SpecialMotion_ImpactWater_X = (int) _Mouvment.gravityX;
                _SpecialMotion_ImpactWater_Y = (int) _JumpCenterY;
                _SpecialMotion_ImpactWater_Counter = AppConstants.MOTION_NB_FRAME_PER_SECOND;
                // Frame 0 uses the same cell as frame 3. The splash is centred on the entry x with
                // its bottom on the water line: entry at (570, 300) gives (530, 260) to (610,
                // 300).
                _MotionBitmapSplashSource = BITMAP_SPLASH_SOURCES[0];
                _MotionBitmapSplashTarget.left = _SpecialMotion_ImpactWater_X + (-DISPLAYING_SPLASH_WIDTH / 2);
                _MotionBitmapSplashTarget.right = _MotionBitmapSplashTarget.left + DISPLAYING_SPLASH_WIDTH;
                _MotionBitmapSplashTarget.top = _SpecialMotion_ImpactWater_Y + (-DISPLAYING_SPLASH_HEIGHT);
                _MotionBitmapSplashTarget.bottom = _SpecialMotion_ImpactWater_Y;
                try {
                    // _OnStage comes from the previous paint, so an off-screen splash is silent; a
                    // sound failure is swallowed so the tick still completes.
                    if (_OnStage) {
                        // bruitage de l'impact dans l'eau
                        _SoundManager.playSoundEffect(1);
                    }

                } catch (Exception e) {
                    // nothing
                }
                _MustBeRepainted = true;
            } else {
                if (_SpecialMotion_ImpactWater == true) {
                    // Each later tick counts down, and either the countdown or the frame index can
                    // end the splash.
                    _SpecialMotion_ImpactWater_Counter--;
                    if (_SpecialMotion_ImpactWater_Counter <= 0) {
                        _SpecialMotion_ImpactWater = false;
                    } else {

                        // succesion de sprites
                        if ((_SpecialMotion_ImpactWater_Counter % SPECIAL_MOTION__IMPACT_WATER__TRAJECTORY_RATE_FRAME) == 0) {
                            _SpecialMotion_ImpactWater_Index++;
                            if (5 <= _SpecialMotion_ImpactWater_Index) {
                                _SpecialMotion_ImpactWater = false;
                            } else {
                                _MotionBitmapSplashSource = BITMAP_SPLASH_SOURCES[_SpecialMotion_ImpactWater_Index]; ;
                            }
                            _MustBeRepainted = true;
                        }
                    }
                }
            }
        }

    }

    /**
     * setComputingLevel
     *
     * @param level
     */
    private void setComputingLevel(int level) {
        // Only lowers the level, so a request to redo fewer stages never cancels a pending request
        // to redo more; startMotion passes 1 to redo all stages and motion passes 3 to redo only
        // computeMotion.
        if (level < _LevelComputing) {
            _LevelComputing = level;
        }
    }

    /**
     * computeLevel_High
     */
    private void computeLevel_High() {
        // Stage 1 loads both sprite sheets under _UnicId. A load failure is swallowed and leaves
        // the bitmap null, and paint then skips that image.
        if (_LevelComputing <= 1) {
            _LevelComputing = 2;

            // creation de l'image de la plante
            try {
                if (_Resource != null) {
                    _MainBitmap = _Resource.getBitmap(_UnicId, "piranha_horizontal_10x100x100");
                }

            } catch (Exception e) {
                // nothing
            }

            // creation de l'image du splash
            try {
                if (_Resource != null) {
                    _SplashBitmap = _Resource.getBitmap(_UnicId, "splash_4x80x40");
                }

            } catch (Exception e) {
                // nothing
            }
        }
    }

    /**
     * computeLevel_Medium
     */
    private void computeLevel_Medium() {
        // Stage 2 builds the arc from the values given to setMouvment and setGravity, so those
        // must be set before startMotion; motion never reruns this stage.
        if (_LevelComputing <= 2) {
            _LevelComputing = 3;

            // calcul des limites de mouvement horizontal
            _LimitLeft = _OriginalGravityX - (_Mouvment.horizontalDistance / 2);
            _LimitRight = _LimitLeft + _Mouvment.horizontalDistance;

            // calcul des limites de mouvement vertical
            _JumpAngleMin = - Math.PI / 4d;
            _JumpAngleMax = Math.PI + (Math.PI / 4d);

            // angle de depart
            switch (_Mouvment.direction) {

                case EAST:
                    _JumpAngle = _JumpAngleMax;
                    _JumpRadiusV = _Mouvment.verticalDistance;
                    _JumpRadiusH = _Mouvment.horizontalDistance / 2d;
                    _JumpCenterX = _OriginalGravityX;
                    _JumpCenterY = _OriginalGravityY;
                    break;

                case WEST:
                    _JumpAngle = _JumpAngleMin;
                    _JumpRadiusV = _Mouvment.verticalDistance;
                    _JumpRadiusH = _Mouvment.horizontalDistance / 2.;
                    _JumpCenterX = _OriginalGravityX;
                    _JumpCenterY = _OriginalGravityY;
                    break;
            }

            // variation d'angle
            double dTime = _Mouvment.horizontalDistance / _Mouvment.speed; // temps de deplacement en seconde
            _JumpAngleSpeed = (6d * Math.PI) / (4d * dTime);
        }
    }

    /**
     * computeLevel_Low
     */
    private void computeLevel_Low() {
        // Stage 3 is the only stage motion repeats, once per tick.
        if (_LevelComputing <= 3) {
            _LevelComputing = 4;

            // calcul des index d'animation et de la position de l'image dans son referentiel
            computeMotion();
        }
    }

    /**
     * computeLevels
     */
    private void computeLevels() {
        // Stages run in order and each skips itself when _LevelComputing is already past it;
        // computeMotion relies on the arc set up by stage 2.
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }

    /*
     * Interface Mii
     */
    @Override
    public void setListener(Mii.Listener listener) {
        // nothing
    }

    @Override
    public Mii.Type getType() {
        return Mii.Type.PIRANHA_HORIZONTAL;
    }

    @Override
    public Mii.State getState() {
        return _State;
    }

    @Override
    public void setClever(boolean clever) {
        // nothing
    }

    @Override
    public boolean isClever() {
        return false;
    }

    @Override
    public void setManager(MiiCharacterManager characterManager) {
        // nothing
    }

    /**
     * Speeds below 1 are raised to 1, which keeps the travel time in computeLevel_Medium finite.
     * Direction takes effect on the next tick; distances and speed only when startMotion reruns
     * computeLevel_Medium.
     */
    @Override
    public void setMouvment(MiTools.Mouvment.Direction direction, double speed, int horizontalDistance, int verticalDistance) {
        _Mouvment.direction = direction;
        if (speed < 1f) {
            _Mouvment.speed = 1f;

        } else {
            _Mouvment.speed = speed;
        }
        _Mouvment.horizontalDistance = horizontalDistance;
        _Mouvment.verticalDistance = verticalDistance;
    }

    @Override
    public boolean isOrientedWestToEast() {
        return true;
    }

    @Override
    public boolean isOrientedSouthToNorth() {
        return true;
    }

    @Override
    public int getLowerControlPointY() {
        return 0;
    }

    /**
     * Sets both the arc centre and the current position; the centre is read only by
     * computeLevel_Medium, at startMotion.
     */
    @Override
    public void setGravity(int x, int y) {
        _OriginalGravityX = x;
        _OriginalGravityY = y;
        _Mouvment.gravityX = x;
        _Mouvment.gravityY = y;
    }

    @Override
    public int getGravityX() {
        return (int) _Mouvment.gravityX;
    }

    @Override
    public int getGravityY() {
        return _Mouvment.gravityY;
    }

    @Override
    public MiTools.Mouvment.Direction getDirection() {
        return _Mouvment.direction;
    }

    @Override
    public double getSpeed() {
        return _Mouvment.speed;
    }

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

    /**
     * Collision is possible only while started and in the normal state, so a paused or stopped
     * piranha never hits.
     */
    @Override
    public boolean isIntersectable() {
        return (_MotionState == IMotion.State.STARTED) && (_State == Mii.State.NORMAL);
    }

    @Override
    public void intersects(AppBonusManager bonusManager) {
        // nothing
    }

    @Override
    public void intersects(Mii character) {
        // nothing
    }

    @Override
    public void trigger(Mii character) {
        // nothing
    }

    /**
     * Maps each test point, given as offsets from another gravity point, into mask cell
     * coordinates and reports a hit on the first point whose pixel has a non-zero red channel.
     * Example: fish at x 500 facing west, so target left 450 and mask left 400; a point at world x
     * 470 maps to 470 - 450 + 400 = 420. Points outside the mask cell are skipped, and any
     * exception, such as a null bitmap or a short offset array, makes the result false.
     */
    @Override
    public boolean intersects(int gravityX, int gravityY, int nbPoint, int[] offsetXs, int[] offsetYs, boolean dieIfIntersection) {
        int nX;
        int nY;
        int nColor;
        boolean bIntersect = false;

        if (isIntersectable() == true) {

            // test si une intersection existe
            try {
                int nPoint = 0;
                while ((nPoint < nbPoint) && (bIntersect == false)) {

                    // determination des coordonnees du point dans le referentiel de l'image
                    nX = offsetXs[nPoint] + gravityX - (((int) _Mouvment.gravityX) + DISPLAYING_OFFSET_X) + _MotionMask.left;
                    nY = offsetYs[nPoint] + gravityY - (_Mouvment.gravityY + DISPLAYING_OFFSET_Y) + _MotionMask.top;

                    // le pixel du point teste est il dans l'image principale de la plante
                    if (_MotionMask.contains(nX, nY) == true) {
                        nColor = _MainBitmap.getPixel(nX, nY);
                        if (Color.red(nColor) > 0) {
                            bIntersect = true;
                        }
                    }
                    nPoint++;
                }

            } catch (Exception e) {
                bIntersect = false;
            }
        }
        return bIntersect;
    }

    @Override
    public void setGameLevel(AppGameLevels.Layer aPathLayer, AppGameLevels.Layer aSurfaceLayer, int tileWidth, int tileHeight) {
        // nothing
    }

    @Override
    public void setBonus(MiTools.Bonus bonus) {
        // nothing
    }

    /**
     * Resets the tick count and state, reruns every set-up stage from bitmap loading onwards, and
     * only then marks the motion started, so a first position exists before any collision test.
     */
    @Override
    public void startMotion() {

        // initialisation des donnees d'animation
        _MotionCounter = 0;
        _State = Mii.State.NORMAL;

        // calcul des donnees intermediaires
        setComputingLevel(1);
        computeLevels();
        _MotionState = IMotion.State.STARTED;
    }

    /**
     * Runs counter ticks in a row, each rerunning only computeMotion; nothing advances while
     * paused or stopped, and a counter of zero or less does nothing.
     */
    @Override
    public void motion(long counter) {

        // avance de counter pas de temps
        if (_MotionState == IMotion.State.STARTED) {
            for (long nCounter = 0; nCounter < counter; nCounter++) {
                _MotionCounter++;
                setComputingLevel(3);
                computeLevels();
            }
        }
    }

    /**
     * Pause and resume only switch between started and paused, so a stopped motion stays stopped.
     */
    @Override
    public void pauseMotion() {
        if (_MotionState == IMotion.State.STARTED) {
            _MotionState = IMotion.State.PAUSE;
        }
    }

    @Override
    public void resumeMotion() {
        if (_MotionState == IMotion.State.PAUSE) {
            _MotionState = IMotion.State.STARTED;
        }
    }

    /**
     * Drops the main bitmap and frees what was loaded under _UnicId; startMotion loads it again
     * because it resets the level to 1.
     */
    @Override
    public void stopMotion() {
        if (_MotionState != IMotion.State.STOPPED) {
            _MotionState = IMotion.State.STOPPED;
            _MainBitmap = null;
            try {
                if (_Resource != null) {
                    _Resource.clearRessource(_UnicId);
                }

            } catch (Exception e) {
                // nothing
            }
        }
    }

    @Override
    public boolean isMotionStopped() {
        return _MotionState == IMotion.State.STOPPED;
    }

    @Override
    public IPlanOrder.Plan getDisplayingPlan() {
        return IPlanOrder.Plan.FOREGROUND;
    }

    @Override
    public boolean mustBeRepainted() {
        return _MustBeRepainted;
    }

    /**
     * Clears the repaint flag first, then draws the sprite and any splash shifted by the screen
     * origin, each only when it overlaps the visible buffer; exceptions are swallowed so a failed
     * draw does not stop the frame.
     */
    @Override
    public void paint(Canvas canvas, int screenX, int screenY, int screenWidth, int screenHeight) {

        _MustBeRepainted = false;

        // tracer
        if (_MotionState == IMotion.State.STARTED) {

            // reinitialisation de l'indicateur de presence a l'ecran
            _OnStage = false;

            // calcul de la position du rectangle de destination de l'image de la plante
            if (_MainBitmap != null) {
                try {
                    Rect rctTarget = new Rect(
                            _MotionBitmapTarget.left - screenX,
                            _MotionBitmapTarget.top - screenY,
                            _MotionBitmapTarget.right - screenX,
                            _MotionBitmapTarget.bottom - screenY);

                    // Trace si le rectangle appartient a la surface visible
                    if (Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget) == true) {

                        // Only the sprite marks the fish as visible for the next splash sound
                        // decision; drawing the splash does not.
                        _OnStage = true;

                        // trace la plante
                        canvas.drawBitmap(
                                _MainBitmap, // Bitmap sprites
                                _MotionBitmapSource, // source
                                rctTarget, // cible
                                _Resource.getBitmapPainter_NoQuality()); // peinture
                    }

                } catch (Exception e) {
                    // nothing
                }
            }

            // calcul de la trajectoire de l'animation de l'effet d'eau
            if ((_SpecialMotion_ImpactWater == true) && (_SplashBitmap != null)) {
                // The splash frame drawn here is the one chosen by computeMotion on the last tick.
                try {

                    Rect rctTarget = new Rect(
                            _MotionBitmapSplashTarget.left - screenX,
                            _MotionBitmapSplashTarget.top - screenY,
                            _MotionBitmapSplashTarget.right - screenX,
                            _MotionBitmapSplashTarget.bottom - screenY);

                    // Trace si le rectangle appartient a la surface visible
                    if (Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget) == true) {
                        canvas.drawBitmap(
                                _SplashBitmap, // Bitmap sprites
                                _MotionBitmapSplashSource, // source
                                rctTarget, // cible
                                _Resource.getBitmapPainter_NoQuality()); // peinture
                    }

                } catch (Exception e) {
                    // nothing
                }
            }
        }
    }

    /**
     * Player actions have no effect; the path comes only from the arc built in
     * computeLevel_Medium.
     */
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
