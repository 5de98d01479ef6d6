/*
 * Implements a touch button drawn from a horizontal strip of eight equal sprites: closed, three
 * opening frames, opened, two disabled variants and, last, a mask whose red channel decides which
 * touches hit the button. Work is staged by _LevelComputing. setBitmap reopens stage 1 (sprite
 * sizes), the position and size setters reopen stage 2 (rectangles and animation tables), and each
 * motion tick reopens stage 3, so computeLevels redoes only the stale stages, in order. Touch
 * callbacks only record intent in _MotionChangeState, _Focused and _MotionPerformAction.
 * computeMotion reads that intent on the next tick to run the press/release state machine, fire
 * the action listener and step the opening effect, and paint then draws the chosen sprite scaled
 * by _BitmapTargetCoef around the button centre.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;

// A button to pinpoint a landmark on the screen, with its own opening effect
public class UicButtonLandmark implements UiComponent {
    /**
     * Scale amplitude: the held button is drawn at 1 - 0.25 = 0.75 of its size, and the blink
     * table swings by this much around 1.
     */
    private static double DELTA_SIZE = 0.25;
    /**
     * Pixel inset applied to each side of the up rectangle to build _PositionTargetDown.
     */
    private static int DECREASING_SIZE_DOWN = 5;



    private AppResource _Resource = null;
    private long _UnicId = 0;

    /**
     * Lowest stage still to compute: 1 sprite sizes, 2 rectangles and tables, 3 motion. Each
     * computeLevel_ stage runs when this is at or below its number and raises it past itself,
     * ending at 4.
     */
    private int _LevelComputing = 1;
    /**
     * Set whenever the drawn sprite, scale, visibility or layout changes; only paint clears it,
     * and mustBeRepainted reads it without clearing.
     */
    private boolean _MustBeRepainted = false;
    private UiListenerAction _ActionListener = null;
    private UiListenerState _StateListener = null;

    // Property
    private boolean _Blink = false;
    /**
     * CLOSED and OPENED show a fixed sprite; OPENING plays the one-second effect built in the
     * constructor, one frame per computeMotion call.
     */
    private OpeningState _OpeningState = OpeningState.CLOSED;

    // State : Enabled
    private boolean _Enabled = true;

    // State : Pressing / Released
    private State _State = State.RELEASED;
    /**
     * True from a press that lands on the button until release or removeTouchFocus; touchReleased
     * and touchDragged ignore events while it is false.
     */
    private boolean _Focused = false;

    // State : Visible
    private boolean _Visible = true;


    // Motion (Computation - Animation)
    private long _MotionCounter = 0;

    // - State (Pressing - Pressed - Released - ...)
    private ActionState _MotionChangeState = ActionState.NONE;
    /**
     * Set by touchReleased when the finger lifts on the button and consumed once by computeMotion
     * when the state reaches RELEASED, so the listener fires only after the release animation
     * ends.
     */
    private boolean _MotionPerformAction = false;
    /**
     * True while the blink cycle runs; STARTING_PRESSING and a disabled RELEASED button stop it.
     */
    private boolean _MotionPropertyBlinking = false;
    private int _MotionPropertyBlinkingIndex = 0;
    private double[] _MotionPropertyBlinkingValues = new double[0];
    /**
     * Each Counter field holds the _MotionCounter value at the last step, so the matching Index
     * advances by the ticks elapsed since then; a direct computeMotion call with no tick in
     * between advances it by zero.
     */
    private long _MotionStatePressingCounter = 0;
    private int _MotionStatePressingIndex = 0;
    private double[] _MotionStatePressingValues = new double[0];
    private long _MotionStateReleasingCounter = 0;
    private int _MotionStateReleasingIndex = 0;
    private double[] _MotionStateReleasingValues = new double[0];
    // - Opening effect
    private boolean _Motion_OpeningEffect = false;
    /**
     * Frame of the opening effect shown now, reset to 0 by the first tick after open().
     */
    private int _Motion_OpeningEffect_Index = 0;
    private int _Motion_OpeningEffect_NbFrame = 0;
    /**
     * Per-frame sprite slot and scale of the opening effect, one entry per frame for one second,
     * filled once in the constructor.
     */
    private int[] _Motion_OpeningEffect_SpriteIndexes = new int[0];
    private double[] _Motion_OpeningEffect_Values = new double[0];


    // <Level 3 computation>
    private boolean _Displayed = true;
    private Rect _PositionTargetUp = new Rect(0, 0, 0, 0); // The up state (ie position without any effect)
    private Rect _PositionTargetDown = new Rect(0, 0, 0, 0); // The down state (ie position with min reduced size)
    private Rect _PositionTargetDisplayed = new Rect(0, 0, 0, 0); // The displayed position, taken from PositionTargetUp

    // <Level 2 computation> 
    private Bitmap _Bitmap = null;
    private int _BitmapWidth = 0; // As the bitmap has multiple sprites (depending on the state : closed, opening, opened, ...), the width of the view is bitmapWidht / #sprites
    private int _BitmapHeight = 0; // For ease of use
    private int _BitmapSourceIndex = 0; // The part of the bitmap to paint index
    private Rect _BitmapSource = new Rect(0, 0, 0, 0); // The part of the bitmap to paint left, right, top, bottom
    private Rect _BitmapSourceMask = new Rect(0, 0, 0, 0); // The part of the bitmap that is the mask. A pixel with a red value above 0 is considered within the button
    private double _BitmapTargetCoef = 1; // The coefficient used to change the painted bitmap position (used for bouncing animation)
    private RectF _BitmapTarget = new RectF(0, 0, 0, 0); // The part of the bitmap on the screen (PositionTargetDisplayed * BitmapTargetCoef) to create the bouncing effect

    // <Level 1 computation>
    private int _Left = 0;
    private int _Top = 0;
    private int _Width = 0;
    private int _Height = 0;

    //<Level 3,2,1)
    private Rect _Position = new Rect(0, 0, 0, 0);


    public UicButtonLandmark(AppResource resource, AppSoundManager soundManager) {
        _Resource = resource;
        _UnicId = _Resource.getUnicId();


        double deltaMax = 0.25; /*maximum amplitude (fraction of size)*/
        int index = 0;

        int nbFrame = -1;
        int nbFrameIncreasePart = -1;
        double angle = -1;
        double angleIncrement = -1;

        // Closed (but not transparent)
        _Motion_OpeningEffect_NbFrame = AppConstants.MOTION_NB_FRAME_PER_SECOND * 1 /*1s duration*/;
        // Every frame starts at scale 1 with the closed sprite; the loops below overwrite the
        // frames in order and the last loop fills whatever remains.
        _Motion_OpeningEffect_Values = new double[_Motion_OpeningEffect_NbFrame];
        Arrays.fill(_Motion_OpeningEffect_Values, 1d);
        _Motion_OpeningEffect_SpriteIndexes = new int[_Motion_OpeningEffect_NbFrame];
        Arrays.fill(_Motion_OpeningEffect_SpriteIndexes, SPRITE_INDEX_CLOSED);

        // Opening
        index = 0;
        double oneQuarterDuration = 0.2;
        // First 0.2 s: the angle sweeps 0 to pi, so the scale rises to 1.25 and back to 1 while
        // the sprite steps through the three opening frames by thirds. For example, at 30 frames
        // per second nbFrame is 6 and nbFrameIncreasePart is 2, giving sprites 1, 1, 2, 2, 3, 3.
        nbFrame = (int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * oneQuarterDuration);
        nbFrameIncreasePart = nbFrame / 3;
        angle = 0;
        angleIncrement = Math.PI / (AppConstants.MOTION_NB_FRAME_PER_SECOND * oneQuarterDuration);
        for (int i = 0; i < nbFrame; i++, index++) {
            angle += angleIncrement;
            _Motion_OpeningEffect_Values[index] = 1 + deltaMax * Math.sin(angle);

            switch (i / nbFrameIncreasePart) {
                case 0:
                    _Motion_OpeningEffect_SpriteIndexes[index] = SPRITE_INDEX_OPENING_1;
                    break;

                case 1:
                    _Motion_OpeningEffect_SpriteIndexes[index] = SPRITE_INDEX_OPENING_2;
                    break;

                case 2:
                // Frames beyond three whole thirds, left over by the truncation in nbFrame / 3,
                // also use the last opening sprite.
                default:
                    _Motion_OpeningEffect_SpriteIndexes[index] = SPRITE_INDEX_OPENING_3;
                    break;
            }
        }

        // Opened (and reached a springy decrease)
        double threeOneQuarterDuration = 0.6;
        // Next 0.6 s: the angle keeps turning at four cycles per second while angleSpring goes
        // from pi/2 to pi, so sin(angleSpring) fades from 1 to 0 and damps a ±0.25 wobble around
        // 1; the sprite stays opened.
        nbFrame = (int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * threeOneQuarterDuration);
        double nbCycle = 4;
        angleIncrement = nbCycle * 2 * Math.PI / AppConstants.MOTION_NB_FRAME_PER_SECOND;
        double angleSpring = Math.PI / 2.0 /*first quarter*/;
        double angleSpringIncrement = (Math.PI / 2.0) / (AppConstants.MOTION_NB_FRAME_PER_SECOND * threeOneQuarterDuration);
        for (int i = 0; i < nbFrame; i++, index++) {
            angle += angleIncrement;

            angleSpring += angleSpringIncrement;

            double alternance = Math.sin(angle);
            alternance = alternance * deltaMax;
            double springResult = 1 - (1 - Math.sin(angleSpring)); // 1 to 0 smoothly

            double value = alternance * springResult;

            _Motion_OpeningEffect_Values[index] = 1 + value;

            _Motion_OpeningEffect_SpriteIndexes[index] = SPRITE_INDEX_OPENED;
        }
        // The remaining 0.2 s, plus any frames lost to truncation, rest at scale 1 on the opened
        // sprite.
        for (; index < _Motion_OpeningEffect_NbFrame; index++) {
            _Motion_OpeningEffect_Values[index] = 1;


            _Motion_OpeningEffect_SpriteIndexes[index] = SPRITE_INDEX_OPENED;
        }


    }


    /**
     * Exact float comparison of all four edges.
     */
    private boolean areEqual(RectF rectF, float left, float top, float right, float bottom) {
        return (rectF.left == left && rectF.right == right && rectF.top == top && rectF.bottom == bottom);
    }

    private boolean areEqual(RectF rectF, Rect rect) {
        return (rectF.left == rect.left && rectF.right == rect.right && rectF.top == rect.top && rectF.bottom == rect.bottom);
    }

    /**
     * Hit test. With an empty mask (bitmap missing or not yet measured) it falls back to
     * _Position, which is refreshed only when computeLevel_Medium runs. Otherwise it scales the
     * touch into the mask sprite and counts a hit when that pixel's red is above 0. Any exception
     * yields false.
     */
    private boolean isOnComponent(int x, int y) {
        boolean found = false;


        try {
            if ((_BitmapSourceMask.width() == 0) || (_BitmapSourceMask.height() == 0)) {
                found = _Position.contains(x, y);
            } else {
                // Locate the touch on the mask sprite, scaled from the button where it is drawn, and read its red channel
                int eventOnButtonX = (x - _Left) * _BitmapSourceMask.width() / _Width;// Can be negative or > buttonMaskWidth
                int eventOnButtonY = (y - _Top) * _BitmapSourceMask.height() / _Height;// Can be negative or > buttonMaskHeight
                // The x >= _Left and y >= _Top tests matter because integer division truncates
                // toward zero: a touch one pixel left of a 200-wide button with a 50-wide mask
                // gives (-1*50)/200 = 0, which would read column 0. Inside, _Left 100 and x 180
                // give (80*50)/200 = 20.
                if ((x >= _Left) && (y >= _Top) && (eventOnButtonX >= 0) && (_BitmapSourceMask.width() > eventOnButtonX) && (eventOnButtonY >= 0) && (_BitmapSourceMask.height() > eventOnButtonY)) {

                    // The mask spans the full bitmap height from row 0, so only x needs the sprite
                    // offset.
                    int color = _Bitmap.getPixel(_BitmapSourceMask.left + eventOnButtonX, eventOnButtonY);

                    if (Color.red(color) > 0) {
                        found = true;
                    }
                }
            }
        } catch (Exception e) {
            // Should never happen
        }

        return found;
    }

    /**
     * Sprite slots in the strip; the disabled sprites are addressed as CLOSED + 5 and OPENED + 2,
     * slots 5 and 6, and slot 7 is the mask.
     */
    private static int SPRITE_INDEX_CLOSED = 0;
    private static int SPRITE_INDEX_OPENING_1 = 1;
    private static int SPRITE_INDEX_OPENING_2 = 2;
    private static int SPRITE_INDEX_OPENING_3 = 3;
    private static int SPRITE_INDEX_OPENED = 4;

    // Compute the motion, but does not change the position
    private void computeMotion() {
        // One tick. The first switch advances the press/release state and sets the scale, and the
        // second applies the opening effect, which can override that scale. The values captured
        // here let the end flag a repaint only on a real change.
        int oldBitmapSourceIndex = _BitmapSourceIndex;
        double oldBitmapTargetCoef = _BitmapTargetCoef;
        double coef = -1; // Used in Motion_States


        // ****************** First compute State / AcionState
        switch (_State/*always one increment at a time*/) {
            // Pressing shrinks along the table from 1 toward 0.75. Once the index runs past its
            // end, at once if the tables are not built yet, the scale holds at 0.75 and the state
            // becomes PRESSED.
            case PRESSING:
                _MotionStatePressingIndex += _MotionCounter - _MotionStatePressingCounter/*increase 1, 2, ...*/;
                _MotionStatePressingCounter = _MotionCounter;
                if (_MotionStatePressingValues.length <= _MotionStatePressingIndex) {
                    coef = 1 - DELTA_SIZE;
                    _State = State.PRESSED;
                } else {
                    coef = _MotionStatePressingValues[_MotionStatePressingIndex];
                }
                if (_BitmapTargetCoef != coef) {
                    _BitmapTargetCoef = coef;
                }
                break;

            case PRESSED: {
                // Held while no UP intent has arrived and the button is enabled; otherwise release
                // starts.
                if ((_MotionChangeState != ActionState.UP) && (_Enabled)) {
                    // While held, the button is drawn at 1 - DELTA_SIZE, which is 0.75.
                    coef = 1 - DELTA_SIZE;
                    if (_BitmapTargetCoef != coef) {
                        _BitmapTargetCoef = coef;
                    }
                } else {
                    _State = State.STARTING_RELEASING;
                    // Recursing starts the release in this same tick; the return keeps the effects
                    // section from running twice, since the nested call already ran it.
                    computeMotion();
                    return;
                }
            }
            break;

            // Only records the start counter and index 0; the next tick advances the index by the
            // ticks elapsed.
            case STARTING_RELEASING:
                _State = State.RELEASING;
                _MotionStateReleasingCounter = _MotionCounter;
                _MotionStateReleasingIndex = 0;
                break;

            // Release grows back from 0.75 toward 1 along its table, then settles at exactly 1 and
            // RELEASED.
            case RELEASING:
                _MotionStateReleasingIndex += _MotionCounter - _MotionStateReleasingCounter/*increase 1, 2, ...*/;
                _MotionStateReleasingCounter = _MotionCounter;
                if (_MotionStateReleasingValues.length <= _MotionStateReleasingIndex) {
                    coef = 1;
                    _State = State.RELEASED;
                } else {
                    coef = _MotionStateReleasingValues[_MotionStateReleasingIndex];
                }
                if (_BitmapTargetCoef != coef) {
                    _BitmapTargetCoef = coef;
                }
                break;

            // A new press cancels any blink and restarts from full size.
            case STARTING_PRESSING:
                _MotionPropertyBlinking = false;
                if (_BitmapTargetCoef != 1) {
                    _BitmapTargetCoef = 1;
                }
                _State = State.PRESSING;
                _MotionStatePressingCounter = _MotionCounter;
                _MotionStatePressingIndex = 0;
                break;

            case RELEASED:
                if (_Enabled) {
                    // The pending action fires here once, after any release animation and before a
                    // new press is considered; listener exceptions are swallowed so the tick goes
                    // on.
                    if (_MotionPerformAction) {
                        _MotionPerformAction = false;
                        try {
                            if (_ActionListener != null) {
                                _ActionListener.actionPerformed(this);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // A DOWN intent left by touchPressed or touchDragged restarts pressing within
                    // this same tick.
                    if (_MotionChangeState == ActionState.DOWN) {
                        _State = State.STARTING_PRESSING;
                        computeMotion();
                        return;
                    } else if (_Blink) {
                        if (!_MotionPropertyBlinking) {
                            _MotionPropertyBlinking = true;
                            _MotionPropertyBlinkingIndex = 0;
                            if (_BitmapTargetCoef != 1) {
                                _BitmapTargetCoef = 1;
                            }
                        } else {
                            // Animate the blinking
                            _MotionPropertyBlinkingIndex++;
                            if (_MotionPropertyBlinkingValues.length <= _MotionPropertyBlinkingIndex) {
                                _MotionPropertyBlinkingIndex = 0;
                            }
                            if (_BitmapTargetCoef != _MotionPropertyBlinkingValues[_MotionPropertyBlinkingIndex]) {
                                _BitmapTargetCoef = _MotionPropertyBlinkingValues[_MotionPropertyBlinkingIndex];
                            }
                        }
                    }
                } else {
                    // A disabled button stops blinking and returns to full size.
                    if (_MotionPropertyBlinking) {
                        _MotionPropertyBlinking = false;
                        if (_BitmapTargetCoef != 1) {
                            _BitmapTargetCoef = 1;
                        }
                    }
                }
                break;

            default:
                // it is normal
                break;
        }


        // ****************** Compute Effects
        switch (_OpeningState) {
            // A disabled button skips the effect and jumps to the disabled opened sprite. An
            // enabled one starts at frame 0 on the first tick after open() and steps one frame per
            // call. Either way the state listener hears of the end.
            case OPENING:
                if (!_Enabled) {
                    _OpeningState = OpeningState.OPENED;
                    _BitmapSourceIndex = SPRITE_INDEX_OPENED + 2;
                    _BitmapTargetCoef = 1;

                    if (_StateListener != null) {
                        _StateListener.stateChanged(this);
                    }
                } else {
                    if (!_Motion_OpeningEffect) {
                        _Motion_OpeningEffect = true;
                        _Motion_OpeningEffect_Index = 0;
                        _BitmapTargetCoef = _Motion_OpeningEffect_Values[_Motion_OpeningEffect_Index];
                        _BitmapSourceIndex = _Motion_OpeningEffect_SpriteIndexes[_Motion_OpeningEffect_Index];
                    } else {
                        _Motion_OpeningEffect_Index++;
                        if (_Motion_OpeningEffect_NbFrame <= _Motion_OpeningEffect_Index) {
                            _OpeningState = OpeningState.OPENED;
                            _BitmapSourceIndex = SPRITE_INDEX_OPENED;
                            _BitmapTargetCoef = 1;

                            if (_StateListener != null) {
                                _StateListener.stateChanged(this);
                            }
                        } else {
                            _BitmapTargetCoef = _Motion_OpeningEffect_Values[_Motion_OpeningEffect_Index];
                            _BitmapSourceIndex = _Motion_OpeningEffect_SpriteIndexes[_Motion_OpeningEffect_Index];
                        }
                    }

                }
                break;

            // Both fixed states pick the enabled or disabled sprite on every tick, so a setEnabled
            // change shows on the next tick.
            case CLOSED:
                if (_Enabled) {
                    _BitmapSourceIndex = SPRITE_INDEX_CLOSED;
                } else {
                    _BitmapSourceIndex = SPRITE_INDEX_CLOSED + 5;
                }
                break;

            case OPENED:
                if (_Enabled) {
                    _BitmapSourceIndex = SPRITE_INDEX_OPENED;
                } else {
                    _BitmapSourceIndex = SPRITE_INDEX_OPENED + 2;
                }
                break;

            default:
                // it is normal
                break;
        }


        // ****************** Interest of the computing
        if ((_Visible) && ((oldBitmapSourceIndex != _BitmapSourceIndex) || (oldBitmapTargetCoef != _BitmapTargetCoef))) {
            _MustBeRepainted 
                    = true;
        }

    }

    /**
     * Only lowers the level, so the earliest stale stage wins: setBitmap asking for 1 followed by
     * setPosition asking for 2 still leaves 1.
     */
    private void setComputingLevel(int level) {
        if (level < _LevelComputing) {
            _LevelComputing = level;
        }
    }

    // Compute the bitmap sprite sizes
    private void computeLevel_High() {
        // Leaves the level at 2, so the rectangles and tables are rebuilt right after.
        if (_LevelComputing <= 1) {
            _LevelComputing = 2;
            _MustBeRepainted = true;

            // The bitmap holds 8 sprites side by side, the last one being the touch mask
            try {
                // For example, an 800-pixel-wide strip gives 100-pixel sprites and a mask at
                // columns 700 to 800.
                _BitmapWidth = _Bitmap.getWidth() / 8;
                _BitmapHeight = _Bitmap.getHeight();
                _BitmapSourceMask = new Rect(_BitmapWidth * 7, 0, _BitmapWidth * 8, _BitmapHeight);
            } catch (Exception e) {
                _BitmapWidth = 0;
                _BitmapHeight = 0;
                _BitmapSourceMask = new Rect(0, 0, 0, 0);
            }
        }
    }

    /**
     * Rebuilds the layout rectangles and the blink, press and release scale tables from
     * DELTA_SIZE; reached after any position or size change.
     */
    private void computeLevel_Medium() {
        if (_LevelComputing <= 2) {
            _LevelComputing = 3;
            _MustBeRepainted = true;

            _Position.left = _Left;
            _Position.right = _Left + _Width;
            _Position.top = _Top;
            _Position.bottom = _Top + _Height;

            _PositionTargetUp.set(_Position);
            _PositionTargetDown.left = _PositionTargetUp.left + DECREASING_SIZE_DOWN;
            _PositionTargetDown.right = _PositionTargetUp.right - DECREASING_SIZE_DOWN;
            _PositionTargetDown.top = _PositionTargetUp.top + DECREASING_SIZE_DOWN;
            _PositionTargetDown.bottom = _PositionTargetUp.bottom - DECREASING_SIZE_DOWN;
            _PositionTargetDisplayed.set(_PositionTargetUp);

            // Destination rectangle
            _BitmapTarget.set(_PositionTargetDisplayed);

            double deltaMax = DELTA_SIZE;
            double alternance, angle, angleIncrement, coef_alternance;
            int i;
            double oldPressingValue = 1;

            // Blinking
            // Button Blinking => coef is between (1+delta_size) and (1-delta_size)
            _MotionPropertyBlinkingValues = new double[AppConstants.MOTION_NB_FRAME_PER_SECOND * 6/*seconds*/];
            // The four phases below fill exactly 1 + 1 + 3 + 1 = 6 seconds of frames, matching the
            // array length.
            int index = 0;
            // initial state is worth 1 ; 1s
            for (i = 0; i < AppConstants.MOTION_NB_FRAME_PER_SECOND; i++, index++) {
                _MotionPropertyBlinkingValues[index] = 1;
                oldPressingValue = 1;
            }
            // decelerating
            angle = 0;
            // The angle gains pi/2 over one second, so the scale rises from 1 to 1.25.
            angleIncrement = Math.PI / (AppConstants.MOTION_NB_FRAME_PER_SECOND * 2/*seconds*/);
            for (i = 0; i < AppConstants.MOTION_NB_FRAME_PER_SECOND; i++, index++) {
                // Follow a quarter of sinus
                angle += angleIncrement;
                alternance = Math.sin(angle);
                alternance = alternance * deltaMax;
                _MotionPropertyBlinkingValues[index] = oldPressingValue + alternance;
            }
            // reached a springy decrease
            double nbCycle = 4;
            double nbSecond = 3;
            // The angle then turns four cycles per second while sin(angleSpring) fades from 1 to 0
            // over three seconds, giving a wobble around 1 of at most 0.25 that dies out.
            angleIncrement = nbCycle * 2 * Math.PI / AppConstants.MOTION_NB_FRAME_PER_SECOND;
            double angleSpring = Math.PI / 2.0/*first quarter*/;
            double angleSpringIncrement = (Math.PI / 2.0) / (AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond);
            for (i = 0; i < AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond; i++, index++) {
                angle += angleIncrement;

                angleSpring += angleSpringIncrement;

                alternance = Math.sin(angle);
                alternance = alternance * deltaMax;
                coef_alternance = 1 - (1 - Math.sin(angleSpring)); // 1 to 0 smoothly

                _MotionPropertyBlinkingValues[index] = oldPressingValue - alternance * coef_alternance;
            }
            // final state is Original state
            for (i = 0; i < AppConstants.MOTION_NB_FRAME_PER_SECOND; i++, index++) {
                _MotionPropertyBlinkingValues[index] = 1;
            }

            // State pressing (half a second)
            nbSecond = 0.5;
            // Press table: n entries falling linearly from 1 by 0.25/n each; n = 15 gives 1,
            // 0.983, ... 0.767, after which computeMotion uses 0.75.
            _MotionStatePressingValues = new double[(int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond)];
            for (i = 0; i < (int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond); i++) {
                _MotionStatePressingValues[i] = 1 - i * deltaMax / (int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond);
            }
            // State releasing
            nbSecond = 0.5;
            // Release table rises from 0.75 by 0.25/n each, ending just below 1 before
            // computeMotion sets exactly 1.
            _MotionStateReleasingValues = new double[(int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond)];
            for (i = 0; i < (int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond); i++) {
                _MotionStateReleasingValues[i] = 1 - (deltaMax - i * deltaMax / (int) (AppConstants.MOTION_NB_FRAME_PER_SECOND * nbSecond));
            }


        }
    }

    /**
     * Runs one motion step whenever the level is back at 3 or lower and raises it to 4, so another
     * computeLevels call does not step again.
     */
    private void computeLevel_Low() {
        if (_LevelComputing <= 3) {
            _LevelComputing = 4;

            computeMotion();
        }
    }

    /**
     * Stages run in this order because each uses what the previous one built: the tables come from
     * Medium and the sprite width from High.
     */
    private void computeLevels() {
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }

    /**
     * Reopens every stage and recomputes at once, including one motion step.
     */
    public void setBitmap(Bitmap bitmap) {
        _Bitmap = bitmap;

        setComputingLevel(1);
        computeLevels();
    }

    public void setActionListener(UiListenerAction listener) {
        _ActionListener = listener;
    }

    public void setStateListener(UiListenerState listener) {
        _StateListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // No repaint is flagged here; the next computeMotion switches sprite, releases a held
        // press and flags a repaint if the sprite changed.
        if (_Enabled != enabled) {
            _Enabled = enabled;
        }
    }

    @Override
    public boolean isEnabled() {
        return _Enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        if (_Visible != visible) {
            _Visible = visible;
            _MustBeRepainted = true;
        }
    }

    @Override
    public boolean isVisible() {
        return _Visible;
    }

    public void setBlinking(boolean blink) {
        // Marks blinking as already running and, when enabling, rewinds to index 0, so the next
        // RELEASED tick steps straight to index 1 instead of taking the start branch.
        if (_Blink != blink) {
            _Blink = blink;
            _MotionPropertyBlinking = true;
            if (_Blink) {
                _MotionPropertyBlinkingIndex = 0;
            }
        }
    }

    public enum OpeningState {
        CLOSED, OPENING, OPENED
    }

    public void setOpened(boolean opened) {
        // Jumps straight to a final state with no effect; the sprite follows on the next
        // computeMotion.
        if (opened) {
            _OpeningState = OpeningState.OPENED;
        } else {
            _OpeningState = OpeningState.CLOSED;
        }
    }

    public void open() {
        // Clearing the effect flag makes the next tick restart the effect from frame 0, even
        // mid-effect.
        _Motion_OpeningEffect = false;
        _OpeningState = OpeningState.OPENING;
    }

    // Enabled couple size/position setting to recompute
    @Override
    public void setPosition(int left, int top, int width, int height) {
        // Nothing is recomputed here; the drop to level 2 takes effect on the next startMotion,
        // motion or setBitmap call, and until then _Position and the tables are stale.
        if ((_Left != left) || (_Top != top) || (_Width != width) || (_Height != height)) {
            _Left = left;
            _Top = top;
            _Width = width;
            _Height = height;

            setComputingLevel(2);
        }
    }

    @Override
    public void setCenterPosition(int centerX, int centerY) {
        // Keeps the size and moves left/top so the integer centre lands on the point; for width
        // 101 the half is 50, so centre 200 gives left 150.
        int oldCenterX = _Left + (_Width / 2);
        int oldCenterY = _Top + (_Height / 2);
        if ((oldCenterX != centerX) || (oldCenterY != centerY)) {
            _Left = centerX - (_Width / 2);
            _Top = centerY - (_Height / 2);

            setComputingLevel(2);
        }
    }

    @Override
    public int getLeft() {
        return _Left;
    }

    @Override
    public int getTop() {
        return _Top;
    }

    // Enabled couple size/position setting to recompute
    @Override
    public void setSize(int width, int height) {
        if ((_Width != width) || (_Height != height)) {
            _Width = width;
            _Height = height;

            setComputingLevel(2);
        }
    }

    @Override
    public int getWidth() {
        return _Width;
    }

    @Override
    public int getHeight() {
        return _Height;
    }

    @Override
    public boolean intersect(UiComponent component) {
        // Always reports no intersection.
        boolean intersect = false;

        return intersect;
    }


    @Override
    public void startMotion() {
        // Restarts the tick count at 0 and redoes stage 3 onward immediately.
        _MotionCounter = 0;
        setComputingLevel(3);
        computeLevels();
    }

    @Override
    public void motion(long motionCounter) {
        // Runs a full step for each elapsed tick, so animations stay frame-exact; a count of 0 or
        // less does nothing.
        for (long i = 0; i < motionCounter; i++) {
            _MotionCounter++;
            setComputingLevel(3);
            computeLevels();
        }
    }

    /**
     * Pausing, resuming and stopping do nothing, and isMotionStopped reports true regardless;
     * motion advances only through motion().
     */
    @Override
    public void pauseMotion() {
        // nothing done
    }

    @Override
    public void resumeMotion() {
        // nothing done

    }

    @Override
    public void stopMotion() {
        // nothing done

    }

    @Override
    public boolean isMotionStopped() {
        return true;
    }

    @Override
    public boolean mustBeRepainted() {
        // Reading the flag does not clear it; only paint does.
        boolean mustBeRepainted = _MustBeRepainted;

        return mustBeRepainted;
    }


    @Override
    public void paint(AppCanvas appCanvas) {
        // Clearing first means no repaint is re-requested even if drawing fails below.
        _MustBeRepainted = false;
        try {
            if ((_Visible) && (_Bitmap != null)) {

                // Selects the current sprite's columns; top stays 0 from construction.
                _BitmapSource.left = _BitmapSourceIndex * _BitmapWidth;
                _BitmapSource.right = (_BitmapSourceIndex + 1) * _BitmapWidth;
                _BitmapSource.bottom = _BitmapHeight;

                // Scales around the centre: for _Left 100, _Width 200 and coef 0.75, newWidth is
                // 150 and the target runs from 125 to 275. _Width / 2 is integer division.
                double coef = _BitmapTargetCoef;
                double newWidth = _Width * coef;
                double newHeight = _Height * coef;
                _BitmapTarget.left = (float) (_Left + _Width / 2 - newWidth / 2);
                _BitmapTarget.right = (float) (_Left + _Width / 2 + newWidth / 2);
                _BitmapTarget.top = (float) (_Top + _Height / 2 - newHeight / 2);
                _BitmapTarget.bottom = (float) (_Top + _Height / 2 + newHeight / 2);
                appCanvas.getCanvas().drawBitmap(_Bitmap, _BitmapSource, _BitmapTarget, _Resource.getBitmapPainter_HighQuality());
            }
        } catch (Exception e) {
            // Should never happen
        }
    }


    @Override
    public boolean isFocused() {
        return _Focused;
    }

    @Override
    public void removeTouchFocus() {
        // Cancels a press without queuing an action. PRESSING and PRESSED move to
        // STARTING_RELEASING, RELEASING and RELEASED are left to finish, and the default covers
        // the two STARTING states.
        if (_Focused) {
            _Focused = false;
            _MotionChangeState = ActionState.UP;

            switch (_State) {
                case PRESSING:
                    _State = State.STARTING_RELEASING;
                    break;

                case PRESSED:
                    _State = State.STARTING_RELEASING;
                    break;

                case RELEASING:
                    break;

                case RELEASED:
                    break;

                default:
                    _State = State.STARTING_RELEASING;
                    break;
            }
        }
    }

    @Override
    public void touchPressed(int x, int y) {

        try {
            // Only an enabled button hit inside its mask takes focus; a press during the opening
            // effect cuts it short to OPENED, and the next tick shows the opened sprite.
            if ((_Enabled) && (isOnComponent(x, y))) {
                _MotionChangeState = ActionState.DOWN;
                _Focused = true;

                if (_OpeningState == OpeningState.OPENING) {
                    _OpeningState = OpeningState.OPENED;
                    if (_StateListener != null) {
                        _StateListener.stateChanged(this);
                    }
                }
            } else {
                _Focused = false;
            }
        } catch (Exception e) {
            // Should never happen
        }
    }

    @Override
    public void touchReleased(int x, int y) {

        try {
            // The action is only queued here; computeMotion fires it once the state returns to
            // RELEASED. Lifting outside the button releases without an action.
            if (_Focused) {
                _MotionChangeState = ActionState.UP;
                _MotionPerformAction = isOnComponent(x, y);

                _Focused = false;
            }
        } catch (Exception e) {
            // Should never happen
        }
    }

    @Override
    public void touchDragged(int x, int y) {

        try {
            // Sliding off while held sends UP, which starts release; sliding back on sends DOWN,
            // which computeMotion acts on once the state is RELEASED again.
            if (_Focused) {
                if (isOnComponent(x, y)) {
                    _MotionChangeState = ActionState.DOWN;
                } else {
                    _MotionChangeState = ActionState.UP;
                }

            }
        } catch (Exception e) {
            // Should never happen
        }
    }

    @Override
    public boolean touchPressedAndRealed(int x, int y) {

        // Simulates a tap. If the press takes focus, one computeMotion call lets a resting button
        // see DOWN and enter PRESSING before touchReleased replaces it with UP, and the action
        // fires after the press and release animations. Returns true whenever the press hit,
        // before the action runs.
        boolean actionPerformed = false;
        touchPressed(x, y);
        boolean isOnComponent = (_Focused);
        if (isOnComponent) {
            computeMotion();                            // to be done before releasing
            touchReleased(x, y);
            actionPerformed = true;
        }

        return actionPerformed;
    }

    /**
     * The STARTING_ states are one-tick steps that record the start counter and reset the
     * animation index before the main state runs.
     */
    private enum State {
        STARTING_PRESSING, PRESSING, PRESSED, STARTING_RELEASING, RELEASING, RELEASED
    }


    /**
     * Last touch intent, read by computeMotion: DOWN asks for pressing, UP for releasing; NONE
     * holds only before any touch.
     */
    private enum ActionState {
        NONE, DOWN, UP,
    }
}
