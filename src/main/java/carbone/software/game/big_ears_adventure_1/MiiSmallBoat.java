/*
 * Drives a small boat that carries the main character. Each frame it advances a
 * TrajectoryObjectMotion, rotates the hull and rider outlines to the current heading, and probes
 * the surface layer's tiles for water splashes, hazards, the exit and freezing. It then composes a
 * rotated sprite for paint. startMotion rebuilds the boat from the values given earlier through
 * setGameLevel, setBonus, setGravity and setMouvment, using a staged level counter; motion then
 * reruns only the per-frame stage. Life, point and star counts live in the shared MiTools.Bonus
 * and are copied into AppSettingManager. When the rider dies it is handed to a separate
 * MiiMainCharacterDead, which moves and paints on its own from then on.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * A small boat based on a 2D trajectory motion.
 */
public class MiiSmallBoat
        implements Mii, TrajectoryObjectMotion.Listener {
    
    // ----------------------------------------------
    
    private static long SPECIAL_MOTION__WIND__DISPLAYING_RATE_FRAME = (AppConstants.MOTION_NB_FRAME_PER_SECOND / 8);
    /**
     * Frames between halvings of the splash's vertical dip, a quarter of the frame rate: the dip
     * of 16 set on impact goes 16, 8, 4, 2, 1, and the splash ends when it drops below 1, after
     * five such intervals.
     */
    private static long SPECIAL_MOTION__IMPACT_WATER__TRAJECTORY_RATE_FRAME = (AppConstants.MOTION_NB_FRAME_PER_SECOND / 4);
    /**
     * Frames between splash sprite steps, an eighth of the frame rate; paint has sprites only for
     * steps 0 to 2, so later steps draw no splash.
     */
    private static long SPECIAL_MOTION__IMPACT_WATER__DISPLAY_RATE_FRAME = (AppConstants.MOTION_NB_FRAME_PER_SECOND / 8);
    // Main character embedded characteristic
    private int EMBEDDED_NB_CONTROL_POINT = 17;
    /**
     * Rider outline as offsets from a trajectory point at heading 0. computeMotion rotates these
     * 17 pairs into _ControlPoint_Embedded_* each frame, and the rotated points drive tile
     * collisions, bonus pickup and most enemy hits. Both arrays must keep
     * EMBEDDED_NB_CONTROL_POINT entries.
     */
    private int[] EMBEDDED_CONTROL_POINT_XS = {-15,  2,  8,  6,  6,   8, -3,  4,  5,  -7, -20, -19, -18, -23, -24, -22, -21};
    /**
     * Negative y lies above the gravity point in canvas coordinates; this outline spans from -75
     * down to +6.
     */
    private int[] EMBEDDED_CONTROL_POINT_YS = {-75, -75, -63, -51, -37, -27, -14, -4, +6, +6, +6,  -4, -14, -27, -37, -51, -62};
    // Vehicule (small boat) characteristic
    private int VEHICULE_NB_CONTROL_POINT = 11;
    /**
     * Hull outline at heading 0, 11 points running from x +65 round to x -37. It is rotated into
     * _ControlPoint_Vehicule_* each frame and is read only by the destroyable rock test in
     * intersects(Mii).
     */
    private int[] VEHICULE_CONTROL_POINT_XS = { +65,
                                                +62,
                                                +56,
                                                +47,
                                                +34,
                                                +21,
                                                 0,
                                                -15,
                                                -29,
                                                -35,
                                                -37};
    /**
     * Paired by index with VEHICULE_CONTROL_POINT_XS; the hull reaches y +20, below the rider's
     * lowest point of +6.
     */
    private int[] VEHICULE_CONTROL_POINT_YS = { -21,
                                                -9,
                                                +1,
                                                +12,
                                                +18,
                                                +20,
                                                +20,
                                                +18,
                                                +16,
                                                +7,
                                                -6};
    
    // Mii general characteristic
    private AppResource _Resource = null;
    /**
     * Id from AppResource under which this boat's bitmaps are fetched, and under which stopMotion
     * releases them.
     */
    private long _UnicId = 0;
    private AppSoundManager _SoundManager = null;
    private AppSettingManager _Settings = null;
    private Mii.Listener _Listener = null;
    private int _LevelComputing = 1;
    /**
     * Raised by computeMotion when heading, position, sprite indices or the embedded or invincible
     * displayers changed; paint clears it.
     */
    private boolean _MustBeRepainted = false;
    private Mii.State _State = Mii.State.NORMAL;
    /**
     * Shared life, point and star counter given by setBonus. computeMotion, intersects and
     * actionStar dereference it without a null check, so it must be set before startMotion.
     */
    private MiTools.Bonus _Bonus = null;
    /**
     * Frames left in the INVICIBLE state. computeMotion decrements it once per frame, so
     * MOTION_NB_FRAME_PER_SECOND * 3 gives three seconds.
     */
    private int _InvicibleTimer = 0;
    private InvicibleType _InvicibleType = InvicibleType.NONE;
    
    // Mii graphical characteristic
    private AppGameLevels.Layer _PathLayer = null;
    /**
     * Tile layer probed for the stage codes that drive splashes, slope correction and collisions;
     * when null, every tile check is skipped.
     */
    private AppGameLevels.Layer _SurfaceLayer = null;
    /**
     * Owns heading, speed and position. Its gravity point is the origin for every drawn and tested
     * offset of the boat.
     */
    private TrajectoryObjectMotion _TrajectoryMotion = null;
    /**
     * Displaying tile size, replaced by setGameLevel. Dividing a position by it gives the tile
     * cell; for example, x 130 with 40-wide tiles is column 3.
     */
    private int _TileWidth = 40;
    private int _TileHeight = 40;
    /**
     * _Blinking turns on hide/show cycling in paint; _BlinkingCounter counts frames within a
     * half-second cycle, and _BlinkingOn is the visibility that results.
     */
    private boolean _Blinking = false;
    private int _BlinkingCounter = 0;
    private boolean _BlinkingOn = true;
    /**
     * Start position stored by setGravity. It is copied into the trajectory only when
     * computeLevel_Medium runs during startMotion.
     */
    public int _OriginalGravityX = 0;
    public int _OriginalGravityY = 0;
    
    
    // Mii trajectory characteristic
    private MiTools.Mouvment _Mouvment = new MiTools.Mouvment();
    /**
     * Last trajectory state seen. It is set at start from the initial speed and refreshed after
     * each motion step.
     */
    private TrajectoryObjectMotion.State _MouvmentState = TrajectoryObjectMotion.State.STATIC;
    private boolean _ForcedMouvement = false;
    private boolean _ForcedMouvementWestToEast = true;
    private double _ForcedMouvementSpeedMin = 200.0d;
    private double _ForcedMouvementSpeedAverage = 300.0d;
    private double _ForcedMouvementSpeedMax = 600.0d;
    /**
     * A single reference point at offset (0, 10) from the gravity point. It is handed to the
     * trajectory in the constructor and used by motionImpact and motionDynamic to find the tile
     * under the boat.
     */
    private int _ControlNbPoint = 1;
    private int[] _ControlPointXs = new int[1];
    private int[] _ControlPointYs = {10};
    /**
     * Vertical shift recomputed from the water tile under the boat. It is added to the drawn
     * sprite, the collision scan, the bonus test and the rider's offset.
     */
    private int _TrajectoryCorrectionY = 0; // Apply correction when is needed

    /**
     * Per-frame rotated copy of the hull outline, overwritten by every computeMotion before any
     * collision code reads it.
     */
    private int _ControlPoint_Vehicule_NbPoint = VEHICULE_NB_CONTROL_POINT;
    private int[] _ControlPoint_Vehicule_PointXs = new int[VEHICULE_NB_CONTROL_POINT];
    private int[] _ControlPoint_Vehicule_PointYs = new int[VEHICULE_NB_CONTROL_POINT];
    
    /**
     * Per-frame rotated copy of the rider outline. intersects(Mii) reads it from the rider's
     * gravity, while the tile scan and the bonus test read it from the boat's gravity.
     */
    private int _ControlPoint_Embedded_NbPoint = EMBEDDED_NB_CONTROL_POINT;
    private int[] _ControlPoint_Embedded_PointXs = new int[EMBEDDED_NB_CONTROL_POINT];
    private int[] _ControlPoint_Embedded_PointYs = new int[EMBEDDED_NB_CONTROL_POINT];
    
    /**
     * Managed-jump settings passed to the trajectory by computeLevel_Medium; changing them has no
     * effect until the next startMotion.
     */
    private boolean mManagedJump = false;
    private double mManagedJumpAverageSpeed = 300.0d;
    private double mManagedJumpHeight = 100.0d;
    private double mManagedJumpWidth = 240.0d;
    
    // Mii rendering characteristic
    private IMotion.State _MotionState = IMotion.State.STOPPED;
    /**
     * Frames elapsed since startMotion. Each special effect stores the counter when it begins and
     * times itself from the difference.
     */
    private long _MotionCounter = 0;
    /**
     * Splash state. _Managed marks that this frame's code handled the splash, otherwise
     * computeMotion resets it. _Index picks the sprite, _Y is the downward dip added to positions,
     * and _Counter is the frame the splash began.
     */
    private boolean _SpecialMotion_ImpactWater_Managed = false;
    private boolean _SpecialMotion_ImpactWater = false;
    private int _SpecialMotion_ImpactWater_Index = 0;
    private int _SpecialMotion_ImpactWater_Y = 0;
    private long _SpecialMotion_ImpactWater_Counter = 0;
    /**
     * Wind state, which works like the splash state. _Index alternates 0 and 1 to choose which
     * 140-wide boat frame paint draws.
     */
    private boolean _SpecialMotion_Wind_Managed = false;
    private boolean _SpecialMotion_Wind = false;
    private int _SpecialMotion_Wind_Index = 0;
    private long _SpecialMotion_Wind_Counter = 0;
    
    private Bitmap _MainBitmap = null;
    private Bitmap _EmbeddedBitmap = null;
    /**
     * Index into MiiConstant.MAIN_CHARACTER_SOURCE_POSITIONS for the rider drawn onto the rotated
     * buffer, or -1 to draw no rider.
     */
    private int _EmbeddedBitmapIndex = -1;
    /**
     * Scratch square buffer, with its canvas, where rider, hull and splash are composed at heading
     * 0 before the whole buffer is rotated onto the screen.
     */
    private Bitmap _RotatedBitmap = null;
    private int _RotatedBitmapSize = 0;
    private Canvas _RotatedBitmapCanvas = null;
    /**
     * Effect shown during BONUS invincibility, placed each frame at a rotated offset from the
     * boat.
     */
    private MiTools.Invicible _InvicibleDisplayer = null;
    // Embedded character characteristic
    private boolean _EmbeddedCharacterDetached = false;
    /**
     * Rider that moves on its own once detached at death. Until then computeMotion only syncs its
     * gravity to the boat, and intersects(Mii) measures most hits from that gravity.
     */
    private MiiMainCharacterDead _EmbeddedCharacter = null;
    
    // Mii manager interface
    private MiiCharacterManager _Manager = null;
    
    // musics
    private boolean mPlaySpecialMusic = false;
    /**
     * Pending jingle request made by kill or by reaching the exit; motion plays it once the
     * counter has run out.
     */
    private long mPlaySpecialMusicCounter = 0;
    private String mPlaySpecialMusicName = "";
    
    
    // -----------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------
    public MiiSmallBoat(AppResource resource,
            AppSoundManager soundManager,
            AppSettingManager settings) {
        super();
        // Mii general characteristic
        _Resource = resource;
        _UnicId = _Resource.getUnicId();
        _SoundManager = soundManager;
        _Settings = settings;
        // Mii rendering characteristic
        _TrajectoryMotion = new TrajectoryObjectMotion();
        // Registers this boat for onMotionImpact and gives the trajectory the single reference
        // point.
        _TrajectoryMotion.setListener(this);
        _TrajectoryMotion.setControlPoints(_ControlPointXs, _ControlPointYs);
        // Invicible displayer
        _InvicibleDisplayer = new MiTools.Invicible(_Resource, _SoundManager);
        // Embedded character
        _EmbeddedCharacter = new MiiMainCharacterDead(_Resource, _SoundManager);
    }
    
    // used when the player is dead
    private void kill() {
        // Runs once, because the detached flag turns later calls into no-ops. It enters DYING and
        // places the rider at the rotated offset (-11, -32 plus corrections) from the boat, as the
        // per-frame sync does. The rider then starts moving at the boat's speed, east when the
        // heading's cosine is at least 0 and west otherwise.
        if (!_EmbeddedCharacterDetached) {
            // Kill player
            _State = Mii.State.DYING;
            // Take off embedded character
            _EmbeddedCharacterDetached = true;
            // - compute new position and new trajectory for embedded character
            // Trajectory direction (in radian)
            double dTrajectoryDirection = _TrajectoryMotion.getDirection();
            double dCos = Math.cos(dTrajectoryDirection);
            double dSin = Math.sin(dTrajectoryDirection);
            int nEmbeddedCharacterOffsetX = -11;
            // Example: at heading 0 with no corrections the rider lands at gravity (x - 11, y -
            // 32); at heading PI it is mirrored to about (x + 11, y + 32).
            int nEmbeddedCharacterOffsetY = -32 + _TrajectoryCorrectionY + _SpecialMotion_ImpactWater_Y;
            double dRotationOffsetX = nEmbeddedCharacterOffsetX * dCos - nEmbeddedCharacterOffsetY * dSin;
            double dRotationOffsetY = nEmbeddedCharacterOffsetX * dSin + nEmbeddedCharacterOffsetY * dCos;
            dRotationOffsetX += _TrajectoryMotion.getGravityX();
            dRotationOffsetY += _TrajectoryMotion.getGravityY();
            MiTools.Mouvment.Direction movementDirection = MiTools.Mouvment.Direction.WEST;
            if (0.0d <= Math.cos(_TrajectoryMotion.getDirection())) {
                movementDirection = MiTools.Mouvment.Direction.EAST;
            }
            _EmbeddedCharacter.setGravity((int) dRotationOffsetX, (int) dRotationOffsetY);
            _EmbeddedCharacter.setMouvment(movementDirection,
                    _TrajectoryMotion.getSpeed(),
                    0,
                    0);
            _EmbeddedCharacter.startMotion();
            // musics
            mPlaySpecialMusic = true;
            mPlaySpecialMusicCounter = 0;
            mPlaySpecialMusicName = "jingle_looser";
        }
    }
    
    /**
     * Handles a non-fatal hit and acts only in NORMAL, so invincibility or death ignores repeat
     * hits. The bonus reports whether the life level hit bottom; if it did the boat dies,
     * otherwise three seconds of TOUCHED invincibility with blinking follow. Settings are saved
     * only when the life count differs from the saved one. If the bonus or settings throw,
     * bLowLevelReached stays false and the hit becomes a blink.
     */
    private void decreaseLifeLevel() {
        if (_State == Mii.State.NORMAL) {
            boolean bLowLevelReached = false;
            try {
                if (null != _Bonus) {
                    bLowLevelReached = _Bonus.decreaseLifeLevel();
                    if (_Bonus.getNbLife() != _Settings.getNbLife() ) {
                        _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
                        _Settings.save();
                    }
                }
            }
            catch (Exception e) {
            }
            if (bLowLevelReached) {
                kill();
            }
            else {
                _State = Mii.State.INVICIBLE;
                _InvicibleType = InvicibleType.TOUCHED;
                _InvicibleTimer = (AppConstants.MOTION_NB_FRAME_PER_SECOND * 3);
                _Blinking = true;
                // The counter starts beyond the half-second cycle, so on the next frame it resets
                // to 0 and the boat begins hidden.
                _BlinkingCounter = (AppConstants.MOTION_NB_FRAME_PER_SECOND * 3);
            }
            try {
                _SoundManager.playSoundEffect(5);
            }
            catch (Exception e) {
            }
        }
    }
    
    /**
     * Fatal hit. In NORMAL or INVICIBLE it resets the life level, saves settings if the life count
     * changed and always kills, so invincibility does not protect against it.
     */
    private void decreaseLife() {
        if ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE)) {
            try {
                if (null != _Bonus) {
                    _Bonus.resetLifeLevel();
                    if (_Bonus.getNbLife() != _Settings.getNbLife() ) {
                        _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
                        _Settings.save();
                    }
                }
            }
            catch (Exception e) {
            }
            kill();
        }
    }
    
    /**
     * Sets _TrajectoryCorrectionY to lift the boat on sloped or raised water tiles. dungeonX is
     * the probe's x and currentX its tile column, so dungeonX minus column times width is the x
     * inside the tile. Stages not listed leave the correction at 0.
     */
    private void computeTrajectoryCorrection(int tileType, int dungeonX, int dungeonY, int currentX, int currentY) {
        try {
            _TrajectoryCorrectionY = 0;
            // vertical offset of the surface within the tile
            switch (tileType) {
            // Rising slope. With 40x40 tiles and the probe 10 into the tile: -(40*10)/(40*4) =
            // -400/160 = -2 in integer division, reaching -10 at the tile's right edge.
            case 5:
            case 12: {
                int nXPosition = (dungeonX - (_TileWidth * currentX));
                
                _TrajectoryCorrectionY = (int) -((_TileHeight * nXPosition) / (_TileWidth * 4));
            }
            break;
            // The same slope lifted by a quarter tile: x 10 gives -(2 + 10) = -12, ending at -20.
            case 6:
            case 13: {
                int nXPosition = (dungeonX - (_TileWidth * currentX));
                
                _TrajectoryCorrectionY = (int) -(((_TileHeight * nXPosition) / (_TileWidth * 4)) + (_TileHeight / 4));
            }
            break;
            // Flat lift of a quarter tile, -10 for 40-high tiles.
            case 7:
            case 14: {
                _TrajectoryCorrectionY = (int) -(_TileHeight / 4);
            }
            break;
            // Flat lift of half a tile, -20 for 40-high tiles.
            case 8:
            case 15: {
                _TrajectoryCorrectionY = (int) -(_TileHeight / 2);
            }
            break;
            // Mirror of stages 6 and 13, measured from the right edge: x 10 is 30 from the edge,
            // giving -(1200/160 + 10) = -(7 + 10) = -17, and the value rises to -10 at the right
            // edge.
            case 9:
            case 16: {
                int nXPosition = (_TileWidth - (dungeonX - (_TileWidth * currentX)));
                
                _TrajectoryCorrectionY = (int) -(((_TileHeight * nXPosition) / (_TileWidth * 4)) + (_TileHeight / 4));
            }
            break;
            // Mirror of stages 5 and 12: x 10 gives -(1200/160) = -7, reaching 0 at the right
            // edge.
            case 10:
            case 17: {
                int nXPosition = (_TileWidth - (dungeonX - (_TileWidth * currentX)));
                
                _TrajectoryCorrectionY = (int) -((_TileHeight * nXPosition) / (_TileWidth * 4));
            }
            break;
            }
        }
        catch (Exception e) {
            _TrajectoryCorrectionY = 0;
        }
    }
    
    /**
     * Called when the trajectory reports an impact, from onMotionImpact and from computeMotion's
     * IMPACT branch. It probes the tile under the reference point and applies slope correction. On
     * water stages 5 to 11 it restarts the splash with a dip of 16, sprite 0, the current frame as
     * start and a sound, so every impact gives a full splash.
     */
    private void motionImpact() {
        try {
            
            if (null != _SurfaceLayer) {
                // The trajectory's current point index selects the reference point; with one point
                // only index 0 passes the range check.
                int nCurrentTrajectoryPoint = _TrajectoryMotion.getCurrentPointIndex();
                
                if ((0 <= nCurrentTrajectoryPoint) && (nCurrentTrajectoryPoint < _ControlNbPoint)) {
                    int nX = _TrajectoryMotion.getGravityX() + _ControlPointXs[nCurrentTrajectoryPoint];
                    int nY = _TrajectoryMotion.getGravityY() + _ControlPointYs[nCurrentTrajectoryPoint];
                    int nCol = (nX / _TileWidth);
                    int nRow = (nY / _TileHeight);
                    if (_SurfaceLayer.isTileAtDisplayingPosition(nCol, nRow)) {
                        int nTileType = _SurfaceLayer.getComputedTileStage();
                        
                        computeTrajectoryCorrection(nTileType, nX, nY, nCol, nRow);
                        // Stages 12 to 17 get the slope correction above but start no splash.
                        switch (_SurfaceLayer.getComputedTileStage()) {
                        // water
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11: {
                            _SpecialMotion_ImpactWater_Managed = true;
                            _SpecialMotion_ImpactWater = true;
                            _SpecialMotion_ImpactWater_Index = 0;
                            _SpecialMotion_ImpactWater_Y = 16;
                            _SpecialMotion_ImpactWater_Counter = _MotionCounter;
                            try {
                                _SoundManager.playSoundEffect(1);
                            }
                            catch (Exception e) {
                            }
                        }
                        break;
                        // ------
                        default: {
                        }
                        break;
                        }
                    }
                }
            }
            
        }
        catch (Exception e) {
            // On failure the splash and the correction are cleared, so a half-set effect is not
            // drawn.
            _TrajectoryCorrectionY = 0;
            
            _SpecialMotion_ImpactWater = false;
            _SpecialMotion_ImpactWater_Index = 0;
            _SpecialMotion_ImpactWater_Y = 0;
            
        }
    }
    
    /**
     * Runs on each DYNAMIC frame. It re-probes the tile under the boat for slope correction and,
     * while a splash is active over water, marks it managed, halves the dip every quarter second
     * and steps the sprite every eighth second. Off water, or with no active splash, nothing is
     * marked, so computeMotion clears the splash.
     */
    private void motionDynamic() {
        
        try {
            
            if (null != _SurfaceLayer) {
                int nCurrentTrajectoryPoint = _TrajectoryMotion.getCurrentPointIndex();
                
                if ((0 <= nCurrentTrajectoryPoint) && (nCurrentTrajectoryPoint < _ControlNbPoint)) {
                    int nX = _TrajectoryMotion.getGravityX() + _ControlPointXs[nCurrentTrajectoryPoint];
                    int nY = _TrajectoryMotion.getGravityY() + _ControlPointYs[nCurrentTrajectoryPoint];
                    int nCol = (nX / _TileWidth);
                    int nRow = (nY / _TileHeight);
                    if (_SurfaceLayer.isTileAtDisplayingPosition(nCol, nRow)) {
                        int nTileType = _SurfaceLayer.getComputedTileStage();
                        
                        computeTrajectoryCorrection(nTileType, nX, nY, nCol, nRow);
                        switch (nTileType) {
                        // water
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11: {
                            if (_SpecialMotion_ImpactWater) {
                                _SpecialMotion_ImpactWater_Managed = true;
                                long lMotionCounter = (_MotionCounter - _SpecialMotion_ImpactWater_Counter);
                                
                                // Skips the frame the splash started on, where the difference is 0
                                // and every modulo test would pass.
                                if (0 < lMotionCounter) {
                                    // first update of y (in jump)
                                    if ((lMotionCounter % SPECIAL_MOTION__IMPACT_WATER__TRAJECTORY_RATE_FRAME) == 0) {
                                        _SpecialMotion_ImpactWater_Y /= 2;
                                        // The dip of 16 halves to 8, 4, 2, 1 and then 0; falling
                                        // below 1 ends the splash and zeroes the dip.
                                        if (_SpecialMotion_ImpactWater_Y < 1) {
                                            _SpecialMotion_ImpactWater = false;
                                            _SpecialMotion_ImpactWater_Y = 0;
                                        }
                                    }
                                    // animation
                                    if (_SpecialMotion_ImpactWater) {
                                        // animate sprites
                                        if ((lMotionCounter % SPECIAL_MOTION__IMPACT_WATER__DISPLAY_RATE_FRAME) == 0) {
                                            _SpecialMotion_ImpactWater_Index++;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                        // ----------------------------------------------
                        default: {
                        }
                        break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }
    
    /**
     * One frame of the boat. In NORMAL, INVICIBLE, DYING and WINNER it advances the trajectory,
     * runs splash logic for the trajectory state, rotates both outlines to the new heading and
     * counts down invincibility. It then scans tiles under the rider, animates wind and blinking,
     * clears effects not handled this frame, picks the rider sprite, requests a repaint on any
     * visible change and keeps the rider on board. FROZEN skips all of this, so a frozen boat
     * stops updating. The final copy into settings runs in every state.
     */
    private void computeMotion() {
        
        // ==========================================
        // Compute mouvement
        // ==========================================
        
        _TrajectoryCorrectionY = 0;
        
        switch (_State) {
        // ---------------------------------------------------------------
        case NORMAL:
            // ----
        case INVICIBLE:
            // ----
        case DYING:
            // ----
        case WINNER: {
                
                // Keep values ...
                double dOldTrajectoryDirection = _TrajectoryMotion.getDirection();
                // These snapshots, together with the heading taken just above, are compared after
                // the update to decide whether a repaint is needed.
                int nOldTrajectoryGravityX = _TrajectoryMotion.getGravityX();
                int nOldTrajectoryGravityY = _TrajectoryMotion.getGravityY();
                int nOldSpecialMotion_ImpactWater_Index = _SpecialMotion_ImpactWater_Index;
                int nOldSpecialMotion_Wind_Index = _SpecialMotion_Wind_Index;
                int nOldEmbeddedBitmapIndex = _EmbeddedBitmapIndex;
                double dNewGravityX = _TrajectoryMotion.getGravityX();
                double dNewGravityY = _TrajectoryMotion.getGravityY();
                
                // Advances the trajectory one step; the points returned by getMotionTrajectory
                // just after are the positions the collision scan tests.
                _TrajectoryMotion.motion();
                
                TrajectoryPoint.Array aManagedPoints = _TrajectoryMotion.getMotionTrajectory();
                
                // Special effect computing
                _SpecialMotion_ImpactWater_Managed = false;
                // Both flags start false each frame; only the effect code that runs this frame
                // sets them again, and effects left unmarked are reset further down.
                _SpecialMotion_Wind_Managed = false;
                // Special effect computing : impact water
                switch (_TrajectoryMotion.getState()) {
                case DYNAMIC: {
                    // Dynamic motion computing
                    motionDynamic();
                }
                break;
                case IMPACT: {
                    // Impact motion computing
                    motionImpact();
                }
                break;
                case STATIC: {
                    // no particular motion
                }
                break;
                }
                _MouvmentState = _TrajectoryMotion.getState();
                // Compute new points coordinate from the control point matrix
                double dModelDirection = _TrajectoryMotion.getDirection();
                // Standard 2D rotation by the heading, x' = x cos - y sin and y' = x sin + y cos,
                // in canvas coordinates where y grows downward; at heading 0 the outlines stay as
                // defined.
                double dModelCos = Math.cos(dModelDirection);
                double dModelSin = Math.sin(dModelDirection);
                //
                {
                    // The invincible effect sits at (-8, -26) from the boat, rotated, plus the
                    // slope and splash shifts; at heading 0 that is gravity + (-8, -26 +
                    // corrections).
                    double dInvicibleOffsetX = (double) -8.0d;
                    double dInvicibleOffsetY = (double) -26.0d;
                    double dRotationOffsetX = dInvicibleOffsetX * dModelCos - dInvicibleOffsetY * dModelSin;
                    double dRotationOffsetY = dInvicibleOffsetX * dModelSin + dInvicibleOffsetY * dModelCos;
                    _InvicibleDisplayer.setGravity(_TrajectoryMotion.getGravityX() + (int) dRotationOffsetX, _TrajectoryMotion.getGravityY() + (int) dRotationOffsetY + _TrajectoryCorrectionY + _SpecialMotion_ImpactWater_Y);
                }
                //
                for (int nVehicleControlPoint = 0; nVehicleControlPoint < _ControlPoint_Vehicule_NbPoint; nVehicleControlPoint++) {
                    double dX = (VEHICULE_CONTROL_POINT_XS[nVehicleControlPoint] * dModelCos - VEHICULE_CONTROL_POINT_YS[nVehicleControlPoint] * dModelSin);
                    double dY = (VEHICULE_CONTROL_POINT_XS[nVehicleControlPoint] * dModelSin + VEHICULE_CONTROL_POINT_YS[nVehicleControlPoint] * dModelCos);
                    
                    _ControlPoint_Vehicule_PointXs[nVehicleControlPoint] = (int) dX;
                    _ControlPoint_Vehicule_PointYs[nVehicleControlPoint] = (int) dY;
                }
                // Rider outline, rotated the same way; at heading PI the point (-15, -75) becomes
                // about (15, 75) before truncation.
                for (int nEmbeddedControlPoint = 0; nEmbeddedControlPoint < _ControlPoint_Embedded_NbPoint; nEmbeddedControlPoint++) {
                    double dX = (EMBEDDED_CONTROL_POINT_XS[nEmbeddedControlPoint] * dModelCos - EMBEDDED_CONTROL_POINT_YS[nEmbeddedControlPoint] * dModelSin);
                    double dY = (EMBEDDED_CONTROL_POINT_XS[nEmbeddedControlPoint] * dModelSin + EMBEDDED_CONTROL_POINT_YS[nEmbeddedControlPoint] * dModelCos);
                    
                    _ControlPoint_Embedded_PointXs[nEmbeddedControlPoint] = (int) dX;
                    _ControlPoint_Embedded_PointYs[nEmbeddedControlPoint] = (int) dY;
                }
                
                // Update if needed counter (for invicible status)
                switch (_State) {
                // --------------------------------------------------
                case NORMAL:
                    _InvicibleDisplayer.setEnabled(false);
                    break;
                // --------------------------------------------------
                case INVICIBLE:
                    // One frame of invincibility is used up; at 0 the boat returns to NORMAL and
                    // both the effect and the blinking end.
                    _InvicibleTimer--;
                    if (_InvicibleTimer <= 0) {
                        _State = Mii.State.NORMAL;
                        _InvicibleDisplayer.setEnabled(false);
                        _Blinking = false;
                    }
                    else {
                        // BONUS shows the effect without blinking; TOUCHED blinks without the
                        // effect and starts a fresh cycle only if blinking was off.
                        switch (_InvicibleType) {
                        // --------------------------------------------------
                        case BONUS:
                            _InvicibleDisplayer.setEnabled(true);
                            _Blinking = false;
                            break;
                        // --------------------------------------------------
                        case TOUCHED:
                            if (!_Blinking) {
                                _Blinking = true;
                                _BlinkingCounter = 0;
                            }
                            _InvicibleDisplayer.setEnabled(false);
                            break;
                        // --------------------------------------------------
                        default:
                            _InvicibleDisplayer.setEnabled(false);
                            _Blinking = false;
                            break;
                        }
                    }
                    break;
                // --------------------------------------------------
                case DYING:
                    break;
                // --------------------------------------------------
                case FROZEN:
                    break;
                // WINNER turns both off; DYING and FROZEN leave them as they were.
                case WINNER:
                    _InvicibleDisplayer.setEnabled(false);
                    _Blinking = false;
                    break;
                }
                
                // Check collision problem (use embedded control points)
                if (null != _SurfaceLayer) {
                    // Tests every rider outline point at every trajectory point of this frame,
                    // shifted by slope and splash, so the rider's outline rather than the hull
                    // meets tile hazards. bContinue is tested only by the outer loop, so after
                    // FROZEN or stage 24 the remaining trajectory points of the current outline
                    // point are still checked.
                    boolean bContinue = true;
                    
                    try {
                        for (int nControlPoint = 0; (nControlPoint < _ControlPoint_Embedded_NbPoint) && bContinue; nControlPoint++) {
                            int nNbTrajectoryPoint = aManagedPoints.size();
                            
                            for (int nTrajectoryPoint = 0; nTrajectoryPoint < nNbTrajectoryPoint; nTrajectoryPoint++) {
                                int nX = aManagedPoints.getX(nTrajectoryPoint) + _ControlPoint_Embedded_PointXs[nControlPoint];
                                int nY = aManagedPoints.getY(nTrajectoryPoint) + _ControlPoint_Embedded_PointYs[nControlPoint] + _TrajectoryCorrectionY + _SpecialMotion_ImpactWater_Y;
                                int nCol = (nX / _TileWidth);
                                int nRow = (nY / _TileHeight);
                                if (_SurfaceLayer.isTileAtDisplayingPosition(nCol, nRow)) {
                                    switch (_SurfaceLayer.getComputedTileStage()) {
                                    // ------- special collision -------
                                    // bad block
                                    case 18: {
                                        // Only the first hit in a scan counts, since
                                        // decreaseLifeLevel acts only in NORMAL and leaves that
                                        // state.
                                        decreaseLifeLevel();
                                    }
                                    break;
                                    // exit
                                    case 19: {
                                        // Only a NORMAL or INVICIBLE boat can win; min, average
                                        // and max speeds are all set to 40 and the winning jingle
                                        // is queued.
                                        if ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE)) {
                                            _State = Mii.State.WINNER;
                                            _TrajectoryMotion.enableMinSpeed(40.0d);
                                            _TrajectoryMotion.enableAverageSpeed(40.0d);
                                            _TrajectoryMotion.enableMaxSpeed(40.0d);
                                            // musics
                                            mPlaySpecialMusic = true;
                                            mPlaySpecialMusicCounter = 0;
                                            mPlaySpecialMusicName = "jingle_winner";
                                        }
                                    }
                                    break;
                                    // frozen
                                    case 20: {
                                        // There is no state check, so FROZEN is set even while
                                        // DYING or WINNER, and from the next frame computeMotion
                                        // does nothing.
                                        _State = Mii.State.FROZEN;
                                        bContinue = false;
                                    }
                                    break;
                                    // decreaseLife kills a NORMAL or INVICIBLE boat even while
                                    // invincible.
                                    case 24: {
                                        decreaseLife();
                                        bContinue = false;
                                    }
                                    break;
                                    // ------------------------------------
                                    default: {
                                    }
                                    break;
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
                
                // Compute special sprites animation rate
                if ((TrajectoryObjectMotion.State.DYNAMIC == _TrajectoryMotion.getState()) && (0.0d < _TrajectoryMotion.getSpeed()) && ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE))) {
                    // Wind animates only when the trajectory is DYNAMIC, the speed is positive and
                    // the boat is live. The first such frame records the start; after that the
                    // index flips 0, 1, 0 on each multiple of
                    // SPECIAL_MOTION__WIND__DISPLAYING_RATE_FRAME since the start.
                    _SpecialMotion_Wind_Managed = true;
                    if (!_SpecialMotion_Wind) {
                        _SpecialMotion_Wind = true;
                        _SpecialMotion_Wind_Index = 0;
                        _SpecialMotion_Wind_Counter = _MotionCounter;
                    }
                    else {
                        long lMotionCounter = (_MotionCounter - _SpecialMotion_Wind_Counter);
                        
                        if ((0 < lMotionCounter) && ((lMotionCounter % SPECIAL_MOTION__WIND__DISPLAYING_RATE_FRAME) == 0)) {
                            // animate sprites
                            _SpecialMotion_Wind_Index++;
                            if( 1 < _SpecialMotion_Wind_Index ) {
                                _SpecialMotion_Wind_Index = 0;
                            }
                        }
                    }
                }
                else {
                    // Otherwise the wind frame snaps back to 0 and, being left unmarked, is
                    // cleared below.
                    _SpecialMotion_Wind_Index = 0;
                }
                
                // Half-second cycle: counting up from 0, the boat is hidden until the counter
                // reaches a quarter of the frame rate and shown until it reaches half, then the
                // counter resets and hides it again.
                if (_Blinking) {
                    _BlinkingCounter++;
                    if ((AppConstants.MOTION_NB_FRAME_PER_SECOND / 2) <= _BlinkingCounter) {
                        _BlinkingCounter = 0;
                        _BlinkingOn = false;
                    }
                    else {
                        _BlinkingOn = ((AppConstants.MOTION_NB_FRAME_PER_SECOND / 4) <= _BlinkingCounter);
                    }
                }
                
                // Reset the special effects not managed during this frame
                if (!_SpecialMotion_ImpactWater_Managed) {
                    // Effects not refreshed this frame are cleared, so a splash or wind frame does
                    // not linger after the boat leaves water or stops.
                    _SpecialMotion_ImpactWater = false;
                    _SpecialMotion_ImpactWater_Index = 0;
                    _SpecialMotion_ImpactWater_Y = 0;
                }
                if (!_SpecialMotion_Wind_Managed) {
                    _SpecialMotion_Wind = false;
                    _SpecialMotion_Wind_Index = 0;
                }
                
                // Compute embedded character sprite
                switch (_State) {
                // --------------------------------------------------
                case NORMAL:
                    // ----
                case INVICIBLE:
                    // A rider on board uses MAIN_CHARACTER_RIGHT_STATIC even when heading west,
                    // because the whole buffer is rotated; DYING and FROZEN give -1, so no rider
                    // is drawn on the boat.
                    _EmbeddedBitmapIndex = MiiConstant.MAIN_CHARACTER_RIGHT_STATIC;
                    break;
                // --------------------------------------------------
                case WINNER:
                    _EmbeddedBitmapIndex = MiiConstant.MAIN_CHARACTER_RIGHT_WIN;
                    break;
                // --------------------------------------------------
                default:
                    _EmbeddedBitmapIndex = -1;
                    break;
                }
                
                // Display if needed
                if ((dOldTrajectoryDirection != _TrajectoryMotion.getDirection()) || (nOldTrajectoryGravityX != _TrajectoryMotion.getGravityX()) || (nOldTrajectoryGravityY != _TrajectoryMotion.getGravityY()) || (nOldSpecialMotion_ImpactWater_Index != _SpecialMotion_ImpactWater_Index) || (nOldSpecialMotion_Wind_Index != _SpecialMotion_Wind_Index) || (nOldEmbeddedBitmapIndex != _EmbeddedBitmapIndex)) {
                    // Any change in the snapshotted values requests a repaint; the rider and the
                    // invincible displayer can also request one on their own.
                    _MustBeRepainted = true;
                }
                
                // Compute the new embedded position compare to new vehicule direction
                if (!_EmbeddedCharacterDetached) {
                    // While aboard, the rider's gravity follows the boat at offset (-11, -32 plus
                    // corrections) rotated by the heading, the same as in kill, so hits measured
                    // from the rider's gravity track the boat.
                    int nEmbeddedCharacterOffsetX = -11;
                    int nEmbeddedCharacterOffsetY = -32 + _TrajectoryCorrectionY + _SpecialMotion_ImpactWater_Y;
                    double dRotationOffsetX = nEmbeddedCharacterOffsetX * dModelCos - nEmbeddedCharacterOffsetY * dModelSin;
                    double dRotationOffsetY = nEmbeddedCharacterOffsetX * dModelSin + nEmbeddedCharacterOffsetY * dModelCos;
                    dRotationOffsetX += _TrajectoryMotion.getGravityX();
                    dRotationOffsetY += _TrajectoryMotion.getGravityY();
                    MiTools.Mouvment.Direction movementDirection = MiTools.Mouvment.Direction.WEST;
                    if (0.0d <= Math.cos(_TrajectoryMotion.getDirection())) {
                        movementDirection = MiTools.Mouvment.Direction.EAST;
                    }
                    
                    _EmbeddedCharacter.setGravity((int) dRotationOffsetX, (int) dRotationOffsetY);
                }
                
                // ------------- invicible ---------------
                try {
                    // Exceptions from the invincible effect are swallowed, so they cannot abort
                    // the frame.
                    _InvicibleDisplayer.motion(1);
                    if (_InvicibleDisplayer.mustBeRepainted()) {
                        _MustBeRepainted = true;
                    }
                }
                catch (Exception e) {
                }
            }
            break;
        // ---------------------------------------------------------------
        case FROZEN:
            break;
        // ---------------------------------------------------------------
        default:
            break;
        }
        
        // Copies the current bonus counts into settings every frame without saving; saves happen
        // only where the life count changed.
        _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
    }
    
    /**
     * Only ever lowers the stage counter, so a request never skips a stage still pending. For
     * example, at 4, setComputingLevel(3) reruns only the per-frame stage, while
     * setComputingLevel(1) reruns all three.
     */
    private void setComputingLevel(int level) {
        if (level < _LevelComputing) {
            _LevelComputing = level;
        }
    }
    
    /**
     * Stage 1, run from startMotion: reloads the rider and boat sheets and makes a 160x160
     * ARGB_8888 buffer with a canvas for rotation. Without the boat bitmap no buffer is made and
     * paint draws no boat.
     */
    private void computeLevel_High() {
        if (_LevelComputing <= 1) {
            _LevelComputing = 2;
            
            _EmbeddedBitmap = null;
            _MainBitmap = null;
            _RotatedBitmap = null;
            _RotatedBitmapCanvas = null;
            try {
                if (null != _Resource) {
                    _EmbeddedBitmap = _Resource.getBitmap(_UnicId, "main_character_40x100x100");
                    _MainBitmap = _Resource.getBitmap(_UnicId, "small_boat_3x140x160");
                    if (null == _MainBitmap) {
                        _RotatedBitmap = null;
                        _RotatedBitmapCanvas = null;
                    }
                    else {
                        _RotatedBitmapSize = 160;
                        _RotatedBitmap = Bitmap.createBitmap(_RotatedBitmapSize, _RotatedBitmapSize, Bitmap.Config.ARGB_8888);
                        if (null != _RotatedBitmap) {
                            _RotatedBitmapCanvas = new Canvas(_RotatedBitmap);
                        }
                    }
                }
            }
            catch (Exception e) {
            }
        }
    }
    
    /**
     * Stage 2, run from startMotion. It resets the state to NORMAL and moves the trajectory to the
     * stored start, heading PI for WEST and 0 otherwise, static or dynamic by speed. It also binds
     * the path layer and applies direction forcing, speed limits and managed-jump settings. An
     * exception ends the setup silently at the point where it was thrown.
     */
    private void computeLevel_Medium() {
        if (_LevelComputing <= 2) {
            _LevelComputing = 3;
            
            // Mii general characteristic
            _State = Mii.State.NORMAL;
            
            // Mii trajectory characteristic
            double dDirection = 0.0d;
            
            // --------------------------------------------------
            switch (_Mouvment.direction) {
            // --------------------------------------------------
            case WEST:
                dDirection = Math.PI;
                break;
            // --------------------------------------------------
            case EAST:
            default:
                dDirection = 0.0d;
                break;
            // --------------------------------------------------
            }
            // A speed of 0 or less starts the boat static.
            if (0.0d < _Mouvment.speed) {
                _MouvmentState = TrajectoryObjectMotion.State.DYNAMIC;
            }
            else {
                _MouvmentState = TrajectoryObjectMotion.State.STATIC;
            }
            try {
                // setGravity comes first so that the set call reads the new start position back
                // from the trajectory.
                _TrajectoryMotion.setGravity(_OriginalGravityX, _OriginalGravityY);
                _TrajectoryMotion.set(_MouvmentState, _TrajectoryMotion.getGravityX(), _TrajectoryMotion.getGravityY(), _Mouvment.speed, dDirection);
                // Sync trajectory computing with paths configuration
                _TrajectoryMotion.getTrajectoryPathCollection().setPathsLayer(_PathLayer);
                // Mouvment configurating
                if (_ForcedMouvementWestToEast) {
                    _TrajectoryMotion.enableDirectionForced();
                }
                _TrajectoryMotion.enableMinSpeed(_ForcedMouvementSpeedMin);
                _TrajectoryMotion.enableAverageSpeed(_ForcedMouvementSpeedAverage);
                _TrajectoryMotion.enableMaxSpeed(_ForcedMouvementSpeedMax);
                // managed jump
                if (mManagedJump ) {
                    _TrajectoryMotion.enableManagedJump(mManagedJumpAverageSpeed, mManagedJumpWidth, mManagedJumpHeight);
                }
                else {
                    _TrajectoryMotion.disableManagedJump();
                }
            }
            catch (Exception e) {
            }
            
            try {
                _InvicibleDisplayer.setParameters(_TrajectoryMotion.getGravityX(), _TrajectoryMotion.getGravityY(), 20);
            }
            catch (Exception e) {
            }
        }
    }
    
    /**
     * Stage 3, run every frame through motion: one frame of computeMotion.
     */
    private void computeLevel_Low() {
        if (_LevelComputing <= 3) {
            _LevelComputing = 4;
            
            computeMotion();
        }
    }
    
    /**
     * Runs the stages in order; each checks and raises _LevelComputing, so only the stages at or
     * after the requested level execute.
     */
    private void computeLevels() {
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }
    
    // -----------------------------------------------------------------------------------
    // Mii interface
    // -----------------------------------------------------------------------------------
    // ----------------------
    // Game options
    // ----------------------
    @Override
    public void setListener(Mii.Listener listener) {
        // currently not listener in use
    }
    
    @Override
    public Mii.Type getType() {
        return Mii.Type.SMALL_BOAT;
    }
    
    @Override
    public Mii.State getState() {
        return _State;
    }
    
    @Override
    public void setClever(boolean clever) {
    }
    
    @Override
    public boolean isClever() {
        return true;
    }
    
    @Override
    public void setManager(MiiCharacterManager manager) {
        _Manager = manager;
    }
    
    // ----------------------------------
    // Mouvment interface
    // ----------------------------------
    @Override
    public void setMouvment(MiTools.Mouvment.Direction direction, double speed, int horizontalDistance, int verticalDistance) {
        // Stored only; computeLevel_Medium reads direction and speed at the next startMotion to
        // set heading and initial state.
        _Mouvment.direction = direction;
        _Mouvment.speed = speed;
        _Mouvment.horizontalDistance = horizontalDistance;
    }
    
    /**
     * Stored for the next startMotion, where westToEast and the three speeds configure the
     * trajectory.
     */
    public void setForcedMouvement(boolean forced, boolean westToEast, double speedMin, double speedAverage, double speedMax) {
        _ForcedMouvement = forced;
        _ForcedMouvementWestToEast = westToEast;
        _ForcedMouvementSpeedMin = speedMin;
        _ForcedMouvementSpeedAverage = speedAverage;
        _ForcedMouvementSpeedMax = speedMax;
    }
    
    @Override
    public boolean isOrientedWestToEast() {
        // East-facing when the heading's cosine is at least 0, so a heading of exactly PI/2 counts
        // as west-to-east.
        return (0.0d <= Math.cos(_TrajectoryMotion.getDirection()));
    }
    
    @Override
    public boolean isOrientedSouthToNorth() {
        // A sine of at most 0 means moving upward in canvas coordinates, where y grows downward;
        // heading 0 also counts.
        return (Math.sin(_TrajectoryMotion.getDirection()) <= 0.0d);
    }
    
    @Override
    public MiTools.Mouvment.Direction getDirection() {
        // Returns the requested direction, not the trajectory's current heading;
        // isOrientedWestToEast reports the heading.
        return _Mouvment.direction;
    }
    
    @Override
    public double getSpeed() {
        return _TrajectoryMotion.getSpeed();
    }
    
    public void disableManagedJump() {
        mManagedJump = false;
    }
    
    /**
     * Takes effect at the next startMotion, when computeLevel_Medium passes the values to the
     * trajectory.
     */
    public void enableManagedJump(double averageSpeed, double jumpWidth, double jumpHeight) {
        mManagedJump = true;
        mManagedJumpAverageSpeed = averageSpeed;
        mManagedJumpHeight = jumpHeight;
        mManagedJumpWidth = jumpWidth;
    }
    
    // ----------------------------------
    // Position interface
    // ----------------------------------
    @Override
    public int getLowerControlPointY() {
        // Largest y among the reference points, which is the lowest on screen. Because the search
        // starts at 0, points all above the gravity point give 0; with {10} it returns 10.
        int nPositiveY = 0;
        int nNbPoints = _ControlPointYs.length;
        
        for (int nPoint = 0; nPoint < nNbPoints; nPoint++) {
            int nCheckPositiveY = _ControlPointYs[nPoint];
            
            if (nPositiveY < nCheckPositiveY) {
                nPositiveY = nCheckPositiveY;
            }
        }
        
        return nPositiveY;
    }
    
    @Override
    public void setGravity(int x, int y) {
        // Only stores the start; the trajectory moves there at startMotion, so getGravityX and
        // getGravityY keep returning the old position until then.
        _OriginalGravityX = x;
        _OriginalGravityY = y;
        // do not change Trajectory gravity, it will be done during level computing
    }
    
    @Override
    public int getGravityX() {
        return _TrajectoryMotion.getGravityX();
    }
    
    @Override
    public int getGravityY() {
        return _TrajectoryMotion.getGravityY();
    }
    
    @Override
    public boolean containsEmbeddedCharacter() {
        return true;
    }
    
    @Override
    public int getEmbededCharacterGravityX() {
        // The rider's gravity, synced to the boat while aboard and moving on its own after death.
        return _EmbeddedCharacter.getGravityX();
    }
    
    @Override
    public int getEmbededCharacterGravityY() {
        return _EmbeddedCharacter.getGravityY();
    }
    
    /*
     * Interract with others Mii <=> user action
     */
    
    // ----------------------------------
    // Intersection interface
    // ----------------------------------
    @Override
    public boolean isIntersectable() {
        // Only a started boat that is NORMAL or INVICIBLE takes part in collisions and bonus
        // pickup.
        return (_MotionState == IMotion.State.STARTED) && ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE));
    }
    
    // -----------------------------------------------
    // - Bonus (Coin, Star, Heart, Invincible, .. etc)
    // -----------------------------------------------
    @Override
    public void intersects(AppBonusManager manager) {
        // Tests the rider outline, offset from the boat's gravity plus slope and splash, against
        // bonuses. Coins go to the bonus, and a changed life count is saved. An invincibility
        // bonus gives five seconds of BONUS invincibility, and lives are added and saved. An
        // exception abandons the rest of the pickup silently.
        try {
            if ((null != manager) && isIntersectable()) {
                int nGravityX = _TrajectoryMotion.getGravityX();
                int nGravityY = _TrajectoryMotion.getGravityY() + _TrajectoryCorrectionY;
                AppBonusManager.TakenBonus takenBonus = manager.intersectsWithBonus(nGravityX, (nGravityY + _SpecialMotion_ImpactWater_Y), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs);
                
                if (0 < takenBonus.nbCoin1pt) {
                    try {
                        _SoundManager.playSoundEffect(2);
                    }
                    catch (Exception e) {
                    }
                    try {
                        if (null != _Bonus) {
                            if (_Bonus.increaseNbCoin(takenBonus.nbCoin1pt)) {
                                if (_Bonus.getNbLife() != _Settings.getNbLife() ) {
                                    _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
                                    _Settings.save();
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
                if (0 < takenBonus.nbInvicible) {
                    try {
                        _SoundManager.playSoundEffect(4);
                    }
                    catch (Exception e) {
                    }
                    // This replaces a TOUCHED invincibility and its timer, and blinking stops on
                    // the next frame.
                    _State = Mii.State.INVICIBLE;
                    _InvicibleType = InvicibleType.BONUS;
                    _InvicibleTimer = (AppConstants.MOTION_NB_FRAME_PER_SECOND * 5);
                }
                if (0 < takenBonus.nbLife) {
                    try {
                        _SoundManager.playSoundEffect(4);
                    }
                    catch (Exception e) {
                    }
                    try {
                        if (null != _Bonus) {
                            _Bonus.increaseNbLife(takenBonus.nbLife);
                            if (_Bonus.getNbLife() != _Settings.getNbLife() ) {
                                _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
                                _Settings.save();
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
                // Copies the counts into settings without saving, as computeMotion does.
                _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
            }
        }
        catch (Exception e) {
        }
    }
    
    @Override
    public void intersects(Mii character) {
        // Dispatches on the other character's type. Most hazards hit only in NORMAL, so any
        // invincibility protects the rider. Most tests use the rider outline from the rider's
        // gravity; the rock uses the hull from the boat's gravity plus slope and splash.
        if ((null != character) && character.isIntersectable()) {
            switch (character.getType()) {
            case SHARK_FIN: {
                switch (_State) {
                case NORMAL: {
                    if (character.intersects(_EmbeddedCharacter.getGravityX(), _EmbeddedCharacter.getGravityY(), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs, false)) {
                        decreaseLifeLevel();
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            case DESTROYABLE_ROCK: {
                switch (_State) {
                case NORMAL:
                // In INVICIBLE the rock test still runs, but decreaseLifeLevel ignores it outside
                // NORMAL.
                case INVICIBLE: {
                    // detect the part of the vehicule ...
                    if (character.intersects(_TrajectoryMotion.getGravityX(), _TrajectoryMotion.getGravityY() + _TrajectoryCorrectionY + _SpecialMotion_ImpactWater_Y, _ControlPoint_Vehicule_NbPoint, _ControlPoint_Vehicule_PointXs, _ControlPoint_Vehicule_PointYs, true)) {
                        decreaseLifeLevel();
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            case PIRANHA_HORIZONTAL:
            case BUBBLE_FISH_VERTICAL: {
                switch (_State) {
                case NORMAL: {
                    // detect the part of embeded character ...
                    if (character.intersects(_EmbeddedCharacter.getGravityX(), _EmbeddedCharacter.getGravityY(), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs, false)) {
                        decreaseLifeLevel();
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            case LANDMARK: {
                // The cast requires LANDMARK characters to be MiiLandmark instances; a hit records
                // the landmark's number in the bonus.
                MiiLandmark landmark = (MiiLandmark) character;
                
                switch (_State) {
                case NORMAL:
                case INVICIBLE: {
                    if (landmark.intersects(_EmbeddedCharacter.getGravityX(), _EmbeddedCharacter.getGravityY(), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs, true)) {
                        _Bonus.setLandmarkNumber(landmark.getNumber());
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            case NORMAL_BIG_STONE_BALL:
            case CLEVER_BIG_STONE_BALL: {
                switch (_State) {
                case NORMAL: {
                    // detect the part of embeded character ...
                    if (character.intersects(_EmbeddedCharacter.getGravityX(), _EmbeddedCharacter.getGravityY(), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs, true)) {
                        decreaseLifeLevel();
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            case NORMAL_SMALL_STONE_BALL:
            case CLEVER_SMALL_STONE_BALL: {
                switch (_State) {
                case NORMAL: {
                    // detect the part of embeded character ...
                    if (character.intersects(_EmbeddedCharacter.getGravityX(), _EmbeddedCharacter.getGravityY(), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs, true)) {
                        decreaseLifeLevel();
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            case CANON_BALL: {
                switch (_State) {
                case NORMAL: {
                    // detect the part of embeded character ...
                    if (character.intersects(_EmbeddedCharacter.getGravityX(), _EmbeddedCharacter.getGravityY(), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs, true)) {
                        decreaseLifeLevel();
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            case DEAD_FISH: {
                switch (_State) {
                case NORMAL: {
                    // detect the part of embeded character ...
                    if (character.intersects(_EmbeddedCharacter.getGravityX(), _EmbeddedCharacter.getGravityY(), _ControlPoint_Embedded_NbPoint, _ControlPoint_Embedded_PointXs, _ControlPoint_Embedded_PointYs, true)) {
                        decreaseLifeLevel();
                    }
                }
                break;
                default: {
                }
                break;
                }
            }
            break;
            default: {
            }
            break;
            }
            // Runs after every dispatch, including types that did nothing.
            _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
        }
    }
    
    @Override
    public void trigger(Mii character) {
    }
    
    /**
     * Always reports no intersection; the boat makes its own tests in the other intersects
     * methods.
     */
    @Override
    public boolean intersects(int gravityX, int gravityY, int nbPoint, int[] offsetXs, int[] offsetYs, boolean dieIfIntersection) {
        // not in use
        return false;
    }
    
    // ----------------------------------------------
    // Graphical interface
    // ----------------------------------------------
    @Override
    public void setGameLevel(AppGameLevels.Layer pathLayer, AppGameLevels.Layer surfaceLayer, int displayingTileWidth, int displayingTileHeight) {
        // The path layer is bound at the next startMotion, while the surface layer and tile size
        // are used by every later tile probe.
        _PathLayer = pathLayer;
        _SurfaceLayer = surfaceLayer;
        _TileWidth = displayingTileWidth;
        _TileHeight = displayingTileHeight;
    }
    
    @Override
    public void setBonus(MiTools.Bonus bonus) {
        _Bonus = bonus;
    }
    
    // ----------------------------------------------
    // Motion interface
    // ----------------------------------------------
    @Override
    public void startMotion() {
        // STARTING while the stages run. Level 1 forces the bitmaps to reload and the trajectory
        // to reset, and one frame of computeMotion runs before the boat reports STARTED.
        _MotionState = IMotion.State.STARTING;
        _MotionCounter = 0;
        // Update params if needed
        setComputingLevel(1);
        computeLevels();
        // --
        try {
            _InvicibleDisplayer.startMotion();
        }
        catch (Exception e) {
        }
        // Mii is ready !
        _MotionState = IMotion.State.STARTED;
    }
    
    @Override
    public void motion(long motionbaseTime) {
        switch (_MotionState) {
        // ---------------------------------------------------------
        case STARTED: {
            // Runs motionbaseTime frames; each advances the frame counter, reruns only the
            // per-frame stage and moves the rider. Paused or stopped boats do nothing.
            for (long nCounter = 0; nCounter < motionbaseTime; nCounter++) {
                _MotionCounter++;
                // level 3
                setComputingLevel(3);
                computeLevels();
                // Motion embedded character
                try {
                    _EmbeddedCharacter.motion(1);
                    if (_EmbeddedCharacter.mustBeRepainted()) {
                        _MustBeRepainted = true;
                    }
                }
                catch (Exception e) {
                }
            }
            // musics
            if ( mPlaySpecialMusic ) {
                // A counter of 0 minus a non-negative motionbaseTime is at most 0, so the jingle
                // starts on the first call after it was queued: channel 0 drops to half volume and
                // channel 1 plays the named jingle at full volume.
                mPlaySpecialMusicCounter -= motionbaseTime;
                if ( mPlaySpecialMusicCounter <= 0 ) {
                    _SoundManager.setMusicChanelVolume(0, 0.5f);
                    mPlaySpecialMusic = false;
                    _SoundManager.playMusicChanel(1, mPlaySpecialMusicName, false);
                    _SoundManager.setMusicChanelVolume(1, 1.0f);
                }
            }
        }
        break;
        // ---------------------------------------------------------
        default: {
        }
        break;
        }
    }
    
    @Override
    public void pauseMotion() {
        // Only a started boat pauses; motion ignores PAUSE, so all updates freeze until
        // resumeMotion.
        if (_MotionState == IMotion.State.STARTED) {
            _MotionState = IMotion.State.PAUSE;
            try {
                _InvicibleDisplayer.pauseMotion();
            }
            catch (Exception e) {
            }
        }
    }
    
    @Override
    public void resumeMotion() {
        if (_MotionState == IMotion.State.PAUSE) {
            try {
                _InvicibleDisplayer.resumeMotion();
            }
            catch (Exception e) {
            }
            _MotionState = IMotion.State.STARTED;
        }
    }
    
    @Override
    public void stopMotion() {
        // Releases the bitmaps cached under this boat's id and stops both helpers; a later
        // startMotion reloads everything through stage 1.
        if (_MotionState != IMotion.State.STOPPED) {
            _MotionState = IMotion.State.STOPPED;
            _MainBitmap = null;
            try {
                if (null != _Resource) {
                    _Resource.clearRessource(_UnicId);
                }
            }
            catch (Exception e) {
            }
            try {
                _InvicibleDisplayer.stopMotion();
            }
            catch (Exception e) {
            }
            try {
                _EmbeddedCharacter.stopMotion();
            }
            catch (Exception e) {
            }
        }
    }
    
    @Override
    public boolean isMotionStopped() {
        return (_MotionState == IMotion.State.STOPPED);
    }
    
    // ---------------------------------
    // Stage interface
    // ---------------------------------
    @Override
    public IPlanOrder.Plan getDisplayingPlan() {
        return IPlanOrder.Plan.MIDDLEGROUND;
    }
    
    // ---------------------------------
    // Rendering interface
    // ---------------------------------
    @Override
    public boolean mustBeRepainted() {
        return (_MustBeRepainted);
    }
    
    @Override
    public void paint(Canvas canvas, int positionX, int positionY, int displayingAreaWidth, int displayingAreaHeight) {
        // Cleared on every paint, even when nothing gets drawn.
        _MustBeRepainted = false;
        if (_MotionState == IMotion.State.STARTED) {
            boolean bPaint = true;
            
            // Blinking condition ?
            if (_Blinking) {
                // A blink-off frame hides the boat and the invincible effect, but not the rider
                // painted at the end.
                bPaint = _BlinkingOn;
            }
            if (bPaint) {
                
                final int nOffsetX = 26;
                final int nOffsetY = -56;
                
                if (null != _MainBitmap) {
                    // The wind index selects the 140-wide frame: 0 gives x 0 to 140 and 1 gives x
                    // 140 to 280 of the 160-high sheet.
                    Rect rctSource = new Rect((_SpecialMotion_Wind_Index * 140), 0, ((_SpecialMotion_Wind_Index + 1) * 140), 160);
                    
                    if ((null != _RotatedBitmap) && (null != _RotatedBitmapCanvas)) {
                        // rotation
                        double dRotationInRadian = _TrajectoryMotion.getDirection();
                        float fRotationInDegrees = (float) ((180.0d * dRotationInRadian) / Math.PI);
                        int nLeft;
                        int nTop;
                        
                        // The buffer is reused every paint, so it is cleared to transparent before
                        // composing.
                        _RotatedBitmap.eraseColor(Color.argb(0, 0, 0, 0));
                        // Centres the 140x160 boat in the 160 square, at left 10 and top 0.
                        nLeft = (_RotatedBitmapSize - 140) / 2;
                        nTop = (_RotatedBitmapSize - 160) / 2;
                        // Embedded character
                        if ((null != _EmbeddedBitmap) && (_EmbeddedBitmapIndex >= 0)) {
                            // The rider is drawn first so the hull covers it, at left nLeft - 17 =
                            // -7 and top 55 in the buffer.
                            _RotatedBitmapCanvas.drawBitmap(_EmbeddedBitmap, MiiConstant.MAIN_CHARACTER_SOURCE_POSITIONS[_EmbeddedBitmapIndex], new Rect((nLeft - 17), (nTop + 55), (nLeft - 17) + 100, (nTop + 55) + 100), _Resource.getBitmapPainter_NoQuality());
                        }
                        // Vehicule
                        Rect rctTarget = new Rect(nLeft, nTop, nLeft + 140, nTop + 160);
                        _RotatedBitmapCanvas.drawBitmap(_MainBitmap, rctSource, rctTarget, _Resource.getBitmapPainter_NoQuality());
                        // Special effect: water impact
                        if( _SpecialMotion_ImpactWater ) {
                            // Splash sprites 0 to 2 are 100x40 cells at x 280 of the boat sheet,
                            // stacked 40 apart, drawn along the buffer's bottom (y 120 to 160);
                            // later indices draw nothing.
                            switch( _SpecialMotion_ImpactWater_Index ) {
                            case 0:
                            {
                                _RotatedBitmapCanvas.drawBitmap(_MainBitmap,
                                    // Sprite
                                    new Rect( 280, 0, 380, 40),
                                    // position
                                    new Rect(nLeft, (nTop + 160 - 40), (nLeft + 100), (nTop + 160) ),
                                    _Resource.getBitmapPainter_NoQuality());
                            }
                            break;
                            case 1:
                            {
                                _RotatedBitmapCanvas.drawBitmap(_MainBitmap,
                                    // Sprite
                                    new Rect( 280, 40, 380, 80),
                                    // position
                                    new Rect(nLeft, (nTop + 160 - 40), (nLeft + 100), (nTop + 160) ),
                                    _Resource.getBitmapPainter_NoQuality());
                            }
                            break;
                            case 2:
                            {
                                _RotatedBitmapCanvas.drawBitmap(_MainBitmap,
                                    // Sprite
                                    new Rect( 280, 80, 380, 120),
                                    // position
                                    new Rect(nLeft, (nTop + 160 - 40), (nLeft + 100), (nTop + 160) ),
                                    _Resource.getBitmapPainter_NoQuality());
                            }
                            break;
                            default:
                                break;
                            }
                        }
                        
                        // rotate 
                        Matrix matrix = null;
                        // Rotates the sprite's offset (26, -56) from the boat's gravity by the
                        // heading, giving where the buffer centre should land; at heading 0 it is
                        // simply (26, -56).
                        double dX = nOffsetX * Math.cos(dRotationInRadian) - nOffsetY * Math.sin(dRotationInRadian);
                        double dY = nOffsetX * Math.sin(dRotationInRadian) + nOffsetY * Math.cos(dRotationInRadian);
                        
                        double dRotationOffsetX = (_TrajectoryMotion.getGravityX() - positionX + dX) - (_RotatedBitmapSize / 2);
                        double dRotationOffsetY = (_TrajectoryMotion.getGravityY() - positionY + dY) - (_RotatedBitmapSize / 2) + (_TrajectoryCorrectionY) + _SpecialMotion_ImpactWater_Y;
                        
                        matrix = new Matrix();
                        // Rotates around the buffer centre (80, 80), then shifts so that centre
                        // sits at gravity minus camera plus the rotated offset plus slope and
                        // splash. For example, heading 0, gravity (500, 300) and camera (400, 200)
                        // give (500-400+26-80, 300-200-56-80) = (46, -36) before corrections.
                        matrix.postRotate(fRotationInDegrees, (_RotatedBitmapSize / 2), (_RotatedBitmapSize / 2));
                        matrix.postTranslate((int) dRotationOffsetX, (int) dRotationOffsetY);
                        
                        canvas.drawBitmap(_RotatedBitmap, matrix, _Resource.getBitmapPainter_HighQuality());
                    }
                    else {
                        // Path used without a buffer: the same centre as the rotated path (half of
                        // 140 is 70, half of 160 is 80), but no rotation, a fixed rider cell, and
                        // the rider shown only while NORMAL, INVICIBLE or WINNER.
                        int nLeft = (_TrajectoryMotion.getGravityX() - positionX + nOffsetX) - 70;
                        int nTop = (_TrajectoryMotion.getGravityY() - positionY + nOffsetY) - 80 + (_TrajectoryCorrectionY) + _SpecialMotion_ImpactWater_Y;
                        
                        if ((null != _EmbeddedBitmap)
                        // Display the character only while it is aboard
                        && ((Mii.State.NORMAL == _State) || (Mii.State.INVICIBLE == _State) || (Mii.State.WINNER == _State)) ) {
                            // Embedded character
                            canvas.drawBitmap(_EmbeddedBitmap, new Rect(0, 0, 100, 100), new Rect((nLeft - 17), (nTop + 55), (nLeft - 17) + 100, (nTop + 55) + 100), _Resource.getBitmapPainter_NoQuality());
                        }
                        // Vehicule
                        Rect rctDest = new Rect(nLeft, nTop, nLeft + 140, nTop + 160);
                        
                        canvas.drawBitmap(_MainBitmap, rctSource, rctDest, _Resource.getBitmapPainter_NoQuality());
                    }
                }
                _InvicibleDisplayer.paint(canvas, positionX, positionY, displayingAreaWidth, displayingAreaHeight);
            }
            
            // The rider is painted even while the boat blinks.
            _EmbeddedCharacter.paint(canvas, positionX, positionY, displayingAreaWidth, displayingAreaHeight);
            
        } // end if Started
    }
    
    // -----------------------------------------------------------------------------------
    // Trajectory interface
    // -----------------------------------------------------------------------------------
    @Override
    public void onMotionImpact(TrajectoryObjectMotion sender) {
        // Impacts reported by any other trajectory are ignored.
        if (sender == _TrajectoryMotion){
            motionImpact();
        }
    }
    
    // -----------------------------------------------------------------------------------
    // Interpreter
    // -----------------------------------------------------------------------------------
    @Override
    public void actionJump() {
        // ----------------------
        // Game action: jump
        // ----------------------
        if ((_MotionState == IMotion.State.STARTED) && ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE))) {
            // Jump, braking and acceleration act only on a started, live boat; each call has its
            // own catch, so the jump sound plays even if the jump throws.
            try {
                _TrajectoryMotion.triggerJump();
            }
            catch (Exception e) {
            }
            try {
                _SoundManager.playSoundEffect(6);
            }
            catch (Exception e) {
            }
        }
    }
    
    @Override
    public void actionSlowDown() {
        // ----------------------
        // Game action: slow down
        // ----------------------
        if ((_MotionState == IMotion.State.STARTED) && ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE))) {
            try {
                _TrajectoryMotion.triggerBreaking();
            }
            catch (Exception e) {
            }
        }
    }
    
    @Override
    public void actionAccelerate() {
        // ----------------------
        // Game action: accelerate
        // ----------------------
        if ((_MotionState == IMotion.State.STARTED) && ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE))) {
            try {
                _TrajectoryMotion.triggerAcceleration();
            }
            catch (Exception e) {
            }
        }
    }
    
    @Override
    public void actionStar() {
        // ----------------------
        // Bonus given by star ! :-)
        // ----------------------
        if ((_MotionState == IMotion.State.STARTED) && ((_State == Mii.State.NORMAL) || (_State == Mii.State.INVICIBLE)) && _Bonus.decreaseNbStar()) {
            // decreaseNbStar is evaluated last, so a star is spent only when the boat is started
            // and live. It gives ten seconds of BONUS invincibility, and the new counts are saved.
            try {
                _SoundManager.playSoundEffect(4);
            }
            catch (Exception e) {
            }
            _State = Mii.State.INVICIBLE;
            _InvicibleType = InvicibleType.BONUS;
            _InvicibleTimer = (AppConstants.MOTION_NB_FRAME_PER_SECOND * 10);
            _Settings.setBonus(_Bonus.getNbLife(), _Bonus.getNbPoint(), _Bonus.getNbStar());
            _Settings.save();
        }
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
    
    /**
     * Kind of invincibility: BONUS shows the invincible effect, TOUCHED blinks instead, and NONE
     * is the initial value.
     */
    private enum InvicibleType {
        NONE, BONUS, TOUCHED
    }
}
