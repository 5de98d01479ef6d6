/*
 * Draws a score overlay made from one sprite sheet: coin and heart counters of up to two digits
 * each at the top right, and a two- or four-segment gauge beside an icon at the top left. On each
 * frame, motion() copies the counts and the life level from the attached MiTools.Bonus and runs a
 * blink timer for the gauge. Any change lowers _LevelComputing and raises the repaint flag.
 * paint() then runs computeLevels() to rebuild only the stages that are pending before it draws.
 * startMotion() must run first, setBonus() must supply a non-null bonus before motion() runs, and
 * stopMotion() releases the bitmap.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Follows the IMotion lifecycle of STOPPED, STARTED and PAUSE. All state belongs to the instance
 * except the static layout rectangles, which are computed once, in declaration order.
 */
public class CvScoreDisplayer implements IMotion
{
    /**
     * Horizontal step between the × slot and the two digit slots. Each glyph is drawn 50 pixels
     * wide, so neighbouring slots overlap by 18 pixels.
     */
    private static int TARGET_SPRITE_CHARACTER_WIDTH = 32;

    /**
     * Source cells for digits 0 to 9, indexed by the digit value. Digits 0 to 5 run along the top
     * 50-pixel row from x 320, and 6 to 9 along the second row; each cell is 50 by 50.
     */
    private static Rect[] SOURCE_SPRITE_DIGITS = {
            new Rect(  320,   0,   370,  50 )
            , new Rect( 370,   0,   420,  50 )
            , new Rect( 420,   0,   470,  50 )
            , new Rect( 470,   0,   520,  50 )
            , new Rect( 520,   0,   570,  50 )
            , new Rect( 570,   0,   620,  50 )
            , new Rect( 320,  50,   370, 100 )
            , new Rect( 370,  50,   420, 100 )
            , new Rect( 420,  50,   470, 100 )
            , new Rect( 470,  50,   520, 100 )
    };
    private static Rect SOURCE_SPRITE_SEPARATOR = new Rect(  520,  50,  570, 100 );
    private static Rect SOURCE_SPRITE_MULTIPLY  = new Rect(  570,  50,  620, 100 );
    private static Rect SOURCE_SPRITE_COIN      = new Rect(  620,   0,  670,  50 );
    private static Rect SOURCE_SPRITE_HEART     = new Rect(  620,  50,  670, 100 );
    /**
     * Cell for the gauge icon, 80 by 100. It is drawn unscaled because its target rectangle takes
     * the same width and height.
     */
    private static Rect SOURCE_SPRITE_JAUGE_ICON
            = new Rect(    0,   0,   80, 100 );
    /**
     * Cells for the two-segment gauge, each 60 by 50: OFF cells on the top row (y 0 to 50), ON
     * cells directly below them at the same x.
     */
    private static Rect SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_1
            = new Rect(  200,   0,   260,  50 );
    private static Rect SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_2
            = new Rect(  260,   0,   320,  50 );
    private static Rect SOURCE_SPRITE_JAUGE_2_ON_LEVEL_1
            = new Rect(  200,  50,   260, 100 );
    private static Rect SOURCE_SPRITE_JAUGE_2_ON_LEVEL_2
            = new Rect(  260,  50,   320, 100 );
    /**
     * Cells for the four-segment gauge, each 30 by 50, in the same layout: OFF on the top row, ON
     * directly below.
     */
    private static Rect SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1
            = new Rect(   80,   0,   110,  50 );
    private static Rect SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2
            = new Rect(  110,   0,   140,  50 );
    private static Rect SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3
            = new Rect(  140,   0,   170,  50 );
    private static Rect SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4
            = new Rect(  170,   0,   200,  50 );
    private static Rect SOURCE_SPRITE_JAUGE_4_ON_LEVEL_1
            = new Rect(   80,  50,   110, 100 );
    private static Rect SOURCE_SPRITE_JAUGE_4_ON_LEVEL_2
            = new Rect(  110,  50,   140, 100 );
    private static Rect SOURCE_SPRITE_JAUGE_4_ON_LEVEL_3
            = new Rect(  140,  50,   170, 100 );
    private static Rect SOURCE_SPRITE_JAUGE_4_ON_LEVEL_4
            = new Rect(  170,  50,   200, 100 );
    /**
     * Each later layout rectangle is computed from earlier ones, so moving a declaration above the
     * fields it reads would make static initialisation read a field that is still null. The icon
     * covers (10,10) to (90,110).
     */
    private static Rect TARGET_SPRITE_JAUGE_ICON
            = new Rect( 10, 10
                        , 10 + SOURCE_SPRITE_JAUGE_ICON.width()
                        , 10 + SOURCE_SPRITE_JAUGE_ICON.height()
                      );
    /**
     * The first two-segment slot starts at the icon's right edge, 25 pixels below its top: (90,35)
     * to (150,85). The second slot follows at (150,35) to (210,85).
     */
    private static Rect TARGET_SPRITE_JAUGE_2_LEVEL_1
            = new Rect( TARGET_SPRITE_JAUGE_ICON.right
                        , TARGET_SPRITE_JAUGE_ICON.top + 25
                        , TARGET_SPRITE_JAUGE_ICON.right
                                + SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_1
                                                            .width()
                        , TARGET_SPRITE_JAUGE_ICON.top + 25
                                + SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_1
                                                            .height()
                      );
    private static Rect TARGET_SPRITE_JAUGE_2_LEVEL_2
            = new Rect( TARGET_SPRITE_JAUGE_2_LEVEL_1.right
                        , TARGET_SPRITE_JAUGE_2_LEVEL_1.top
                        , TARGET_SPRITE_JAUGE_2_LEVEL_1.right
                                + SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_2
                                                            .width()
                        , TARGET_SPRITE_JAUGE_2_LEVEL_1.top
                                + SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_2
                                                            .height()
                      );
    /**
     * The four-segment slots use the same origin with a 30-pixel width: x 90–120, 120–150, 150–180
     * and 180–210, all from y 35 to 85.
     */
    private static Rect TARGET_SPRITE_JAUGE_4_LEVEL_1
            = new Rect( TARGET_SPRITE_JAUGE_ICON.right
                        , TARGET_SPRITE_JAUGE_ICON.top + 25
                        , TARGET_SPRITE_JAUGE_ICON.right
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1
                                                            .width()
                        , TARGET_SPRITE_JAUGE_ICON.top + 25
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1
                                                            .height()
                      );
    private static Rect TARGET_SPRITE_JAUGE_4_LEVEL_2
            = new Rect( TARGET_SPRITE_JAUGE_4_LEVEL_1.right
                        , TARGET_SPRITE_JAUGE_4_LEVEL_1.top
                        , TARGET_SPRITE_JAUGE_4_LEVEL_1.right
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2
                                                            .width()
                        , TARGET_SPRITE_JAUGE_4_LEVEL_1.top
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2
                                                            .height()
                      );
    private static Rect TARGET_SPRITE_JAUGE_4_LEVEL_3
            = new Rect( TARGET_SPRITE_JAUGE_4_LEVEL_2.right
                        , TARGET_SPRITE_JAUGE_4_LEVEL_2.top
                        , TARGET_SPRITE_JAUGE_4_LEVEL_2.right
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3
                                                            .width()
                        , TARGET_SPRITE_JAUGE_4_LEVEL_2.top
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3
                                                            .height()
                      );
    private static Rect TARGET_SPRITE_JAUGE_4_LEVEL_4
            = new Rect( TARGET_SPRITE_JAUGE_4_LEVEL_3.right
                        , TARGET_SPRITE_JAUGE_4_LEVEL_3.top
                        , TARGET_SPRITE_JAUGE_4_LEVEL_3.right
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4
                                                            .width()
                        , TARGET_SPRITE_JAUGE_4_LEVEL_3.top
                                + SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4
                                                            .height()
                      );
    /**
     * The coin icon sits three character steps plus 50 pixels to the left of a 10-pixel right
     * margin. For a buffer width W it spans x W-156 to W-106, y 10 to 60.
     */
    private static Rect TARGET_SPRITE_COIN
            = new Rect(
                        AppConstants.BUFFER_WIDTH - 10
                        - TARGET_SPRITE_CHARACTER_WIDTH * 3
                        - ( 30 + 20 )
                        , 10
                        , AppConstants.BUFFER_WIDTH - 10
                        - TARGET_SPRITE_CHARACTER_WIDTH * 3
                        , 60
                       );
    /**
     * The × glyph is 50 wide but placed on the 32-pixel step, so it shifts left by (50-32)/2 = 9.
     * It spans x W-115 to W-65 and overlaps the coin by 9 pixels.
     */
    private static Rect TARGET_SPRITE_COIN_MULTIPLY
            = new Rect(
                        TARGET_SPRITE_COIN.right
                            - ( SOURCE_SPRITE_MULTIPLY.width() - TARGET_SPRITE_CHARACTER_WIDTH )
                            / 2
                        , TARGET_SPRITE_COIN.top
                        , TARGET_SPRITE_COIN.right
                            - ( SOURCE_SPRITE_MULTIPLY.width() - TARGET_SPRITE_CHARACTER_WIDTH )
                            / 2
                            + SOURCE_SPRITE_MULTIPLY.width()
                        , TARGET_SPRITE_COIN.bottom
                       );
    /**
     * Each digit slot starts one character step to the right of the previous one: slot 0 spans
     * W-83 to W-33 and slot 1 spans W-51 to W-1, ending just inside the right edge.
     */
    private static Rect[] TARGET_SPRITE_COIN_DIGIT = {
            new Rect(
                TARGET_SPRITE_COIN.right
                    - ( SOURCE_SPRITE_MULTIPLY.width() - TARGET_SPRITE_CHARACTER_WIDTH ) / 2
                    + TARGET_SPRITE_CHARACTER_WIDTH * 1
                , TARGET_SPRITE_COIN.top
                , TARGET_SPRITE_COIN.right
                    - ( SOURCE_SPRITE_MULTIPLY.width() - TARGET_SPRITE_CHARACTER_WIDTH)/2
                    + TARGET_SPRITE_CHARACTER_WIDTH * 1
                    + SOURCE_SPRITE_MULTIPLY.width()
                , TARGET_SPRITE_COIN.bottom
            )
            , new Rect(
                TARGET_SPRITE_COIN.right
                    - ( SOURCE_SPRITE_MULTIPLY.width() - TARGET_SPRITE_CHARACTER_WIDTH ) / 2
                    + TARGET_SPRITE_CHARACTER_WIDTH * 2
                , TARGET_SPRITE_COIN.top
                , TARGET_SPRITE_COIN.right
                    - ( SOURCE_SPRITE_MULTIPLY.width() - TARGET_SPRITE_CHARACTER_WIDTH)/2
                    + TARGET_SPRITE_CHARACTER_WIDTH * 2
                    + SOURCE_SPRITE_MULTIPLY.width()
                , TARGET_SPRITE_COIN.bottom
            )
    };
    /**
     * The heart row repeats the x spans of the coin row 5 pixels lower, at y 65 to 115; the × and
     * digit rows below follow the same pattern.
     */
    private static Rect TARGET_SPRITE_HEART
            = new Rect(
                TARGET_SPRITE_COIN.left
                , TARGET_SPRITE_COIN.bottom + 5
                , TARGET_SPRITE_COIN.right
                , TARGET_SPRITE_COIN.bottom + 5 + SOURCE_SPRITE_COIN.height()
            );
    private static Rect TARGET_SPRITE_HEART_MULTIPLY
            = new Rect(
                TARGET_SPRITE_COIN_MULTIPLY.left
                , TARGET_SPRITE_COIN_MULTIPLY.bottom + 5
                , TARGET_SPRITE_COIN_MULTIPLY.right
                , TARGET_SPRITE_COIN_MULTIPLY.bottom + 5 + SOURCE_SPRITE_COIN.height()
            );
    private static Rect[] TARGET_SPRITE_HEART_DIGIT = {
            new Rect(
                TARGET_SPRITE_COIN_DIGIT[ 0 ].left
                , TARGET_SPRITE_COIN_DIGIT[ 0 ].bottom + 5
                , TARGET_SPRITE_COIN_DIGIT[ 0 ].right
                , TARGET_SPRITE_COIN_DIGIT[ 0 ].bottom + 5 + SOURCE_SPRITE_COIN.height()
            )
            , new Rect(
                TARGET_SPRITE_COIN_DIGIT[ 1 ].left
                , TARGET_SPRITE_COIN_DIGIT[ 1 ].bottom + 5
                , TARGET_SPRITE_COIN_DIGIT[ 1 ].right
                , TARGET_SPRITE_COIN_DIGIT[ 1 ].bottom + 5 + SOURCE_SPRITE_COIN.height()
            )
    };

    /**
     * Supplies the sprite sheet and frees it on stop; both calls are keyed by _UnicId.
     */
    private AppResource _Resource = null;
    private long _UnicId = 0L;
    private AppSoundManager _SoundManager = null;

    /**
     * Lowest pending recompute stage: 1 reloads the bitmap, 2 rebuilds the heart digits, 3
     * rebuilds the coin digits and the gauge, and 4 means nothing is pending. It starts at 1 so
     * that the first computeLevels() builds everything.
     */
    private int     _LevelComputing = 1;
    /**
     * Set only when setComputingLevel() lowers the stage, and cleared at the start of paint().
     * Callers poll it through mustBeRepainted().
     */
    private boolean mMustBeRepainted = false;

    private Bitmap   _MainBitmap  = null;

    /**
     * Slot 0 is never hidden; slot 1 is shown only for two-digit values.
     * computeBitmapSourceDigit() overwrites the source rectangles in place.
     */
    private boolean[] _Sprite_Coin_Digit_Displayed = { true, false };
    private Rect[] _Source_Sprite_Coin_Digit = { new Rect(), new Rect() };

    private boolean[] _Sprite_Heart_Digit_Displayed = { true, false };
    private Rect[]    _Source_Sprite_Heart_Digit    = { new Rect(), new Rect() };

    /**
     * Number of gauge slots that paint() draws: 2 or 4, matching the maximum life level, or 0 for
     * any other maximum. The arrays hold four entries to fit the larger gauge.
     */
    private int _Gauge_NbElement = 2;
    private Rect[] _Source_Sprite_Gauge_Level = { new Rect(), new Rect(), new Rect(), new Rect() };
    private Rect[] _Target_Sprite_Gauge_Level = { new Rect(), new Rect(), new Rect(), new Rect() };
    /**
     * Blink state. _Gauge_Blinking marks a running blink, _Gauge_BlinkingOn selects lit or unlit
     * cells for the current phase, and the counter holds the frames left.
     */
    private boolean _Gauge_Blinking = false;
    private boolean _Gauge_BlinkingOn = true;
    private long    _Gauge_BlinkingCounter = 0L;

    private IMotion.State _MotionState = IMotion.State.STOPPED;

    /**
     * Cached copies of the bonus values, compared with MiTools.Bonus on every frame to detect
     * changes. The defaults match setBonus(null).
     */
    private int mLifeLevel = 0;
    private int mMaximumLifeLevel = 2;
    private int mNbLife = 0;
    private int mNbCoin = 0;
    private MiTools.Bonus _Bonus = null;

    /**
     * Reads the owner id from pResource immediately, so the resource must not be null here, even
     * though later calls test it for null.
     */
    public CvScoreDisplayer( AppResource pResource
                , AppSoundManager pSoundMng )
    {
        _Resource = pResource;
        _UnicId   = _Resource.getUnicId();

        _SoundManager = pSoundMng;
    }


    /**
     * Copies the source cell for one digit into pRect. Values outside 0 to 9 fall back to the cell
     * for 0 instead of indexing past the array.
     */
    private void computeBitmapSourceDigit(int pValue, Rect pRect)
    {
        if ( pValue < 0 || 9 < pValue )
        {
            pRect.set( SOURCE_SPRITE_DIGITS[0] );
        }
        else
        {
            pRect.set( SOURCE_SPRITE_DIGITS[pValue] );
        }
    }


    /**
     * Clamps the coin count to 0..99 and fills the digit slots. For example, 7 puts 7 in slot 0
     * and hides slot 1; 47 puts 4 in slot 0 and 7 in slot 1; 150 shows 99; -3 shows 0.
     */
    private void computeDisplayingNbCoin()
    {
        int nValue = mNbCoin ;
        if ( nValue < 0 )
        {
            nValue = 0 ;
        }
        else
        if ( 99 < nValue )
        {
            nValue = 99 ;
        }

        if ( nValue < 10 )
        {
            _Sprite_Coin_Digit_Displayed[ 1 ] = false ;
            computeBitmapSourceDigit(  nValue
                    , _Source_Sprite_Coin_Digit[ 0 ] );
        }
        else
        {
            // Slot 0 takes the tens and slot 1 the units, so two digits read left to right.
            _Sprite_Coin_Digit_Displayed[ 1 ] = true ;
            computeBitmapSourceDigit(  nValue % 10
                    , _Source_Sprite_Coin_Digit[ 1 ] );
            computeBitmapSourceDigit(  nValue / 10
                    , _Source_Sprite_Coin_Digit[ 0 ] );
        }
    }


    /**
     * Applies the same clamping and slot filling as the coin counter, using the life count and the
     * heart slots.
     */
    private void computeDisplayingNbLife()
    {
        int nValue = mNbLife ;
        if ( nValue < 0 )
        {
            nValue = 0 ;
        }
        else
        if ( 99 < nValue )
        {
            nValue = 99 ;
        }

        if ( nValue < 10 )
        {
            _Sprite_Heart_Digit_Displayed[ 1 ] = false ;
            computeBitmapSourceDigit(  nValue
                    , _Source_Sprite_Heart_Digit[ 0 ] );
        }
        else
        {
            _Sprite_Heart_Digit_Displayed[ 1 ] = true ;
            computeBitmapSourceDigit(  nValue % 10
                    , _Source_Sprite_Heart_Digit[ 1 ] );
            computeBitmapSourceDigit(  nValue / 10
                    , _Source_Sprite_Heart_Digit[ 0 ] );
        }
    }


    /**
     * Picks the target slots from the maximum life level and the source cells from the current
     * level. With a maximum of 4 and level 3 in the lit phase, slots 0 to 2 get ON cells and slot
     * 3 an OFF cell. In the unlit phase every slot gets an OFF cell, and any level outside
     * 1..maximum, such as 0, leaves every slot OFF.
     */
    private void computeDisplayingGauge()
    {
        switch( mMaximumLifeLevel )
        {
            case 2:
                _Gauge_NbElement = 2 ;
                _Target_Sprite_Gauge_Level[ 0 ]
                    .set( TARGET_SPRITE_JAUGE_2_LEVEL_1 );
                _Target_Sprite_Gauge_Level[ 1 ]
                    .set( TARGET_SPRITE_JAUGE_2_LEVEL_2 );
                switch( mLifeLevel )
                {
                    case 1:
                        if ( _Gauge_BlinkingOn )
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_2_ON_LEVEL_1 );
                        }
                        else
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_1 );
                        }
                        _Source_Sprite_Gauge_Level[ 1 ]
                            .set( SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_2 );
                        break;
                    case 2:
                        if ( _Gauge_BlinkingOn )
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_2_ON_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_2_ON_LEVEL_2 );
                        }
                        else
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_2 );
                        }
                        break;
                    default:
                        _Source_Sprite_Gauge_Level[ 0 ]
                            .set( SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_1 );
                        _Source_Sprite_Gauge_Level[ 1 ]
                            .set( SOURCE_SPRITE_JAUGE_2_OFF_LEVEL_2 );
                        break;
                }
                break;
            case 4:
                _Gauge_NbElement = 4 ;
                _Target_Sprite_Gauge_Level[ 0 ]
                    .set( TARGET_SPRITE_JAUGE_4_LEVEL_1 );
                _Target_Sprite_Gauge_Level[ 1 ]
                    .set( TARGET_SPRITE_JAUGE_4_LEVEL_2 );
                _Target_Sprite_Gauge_Level[ 2 ]
                    .set( TARGET_SPRITE_JAUGE_4_LEVEL_3 );
                _Target_Sprite_Gauge_Level[ 3 ]
                    .set( TARGET_SPRITE_JAUGE_4_LEVEL_4 );
                switch( mLifeLevel )
                {
                    case 1:
                        if ( _Gauge_BlinkingOn )
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_1 );
                        }
                        else
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1 );
                        }
                        _Source_Sprite_Gauge_Level[ 1 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2 );
                        _Source_Sprite_Gauge_Level[ 2 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3 );
                        _Source_Sprite_Gauge_Level[ 3 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4 );
                        break;
                    case 2:
                        if ( _Gauge_BlinkingOn )
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_2 );
                        }
                        else
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2 );
                        }
                        _Source_Sprite_Gauge_Level[ 2 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3 );
                        _Source_Sprite_Gauge_Level[ 3 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4 );
                        break;
                    case 3:
                        if ( _Gauge_BlinkingOn )
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_2 );
                            _Source_Sprite_Gauge_Level[ 2 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_3 );
                        }
                        else
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2 );
                            _Source_Sprite_Gauge_Level[ 2 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3 );
                        }
                        _Source_Sprite_Gauge_Level[ 3 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4 );
                        break;
                    case 4:
                        if ( _Gauge_BlinkingOn )
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_2 );
                            _Source_Sprite_Gauge_Level[ 2 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_3 );
                            _Source_Sprite_Gauge_Level[ 3 ]
                                .set( SOURCE_SPRITE_JAUGE_4_ON_LEVEL_4 );
                        }
                        else
                        {
                            _Source_Sprite_Gauge_Level[ 0 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1 );
                            _Source_Sprite_Gauge_Level[ 1 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2 );
                            _Source_Sprite_Gauge_Level[ 2 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3 );
                            _Source_Sprite_Gauge_Level[ 3 ]
                                .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4 );
                        }
                        break;
                    default:
                        _Source_Sprite_Gauge_Level[ 0 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_1 );
                        _Source_Sprite_Gauge_Level[ 1 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_2 );
                        _Source_Sprite_Gauge_Level[ 2 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_3 );
                        _Source_Sprite_Gauge_Level[ 3 ]
                            .set( SOURCE_SPRITE_JAUGE_4_OFF_LEVEL_4 );
                        break;
                }
                break;
            // A maximum other than 2 or 4 hides the segments but not the icon. The rectangle
            // arrays keep their old contents, but paint() does not read them.
            default:
                _Gauge_NbElement = 0 ;
                break;
        }
    }


    /**
     * Runs once per frame: it starts or advances the gauge blink, then syncs the cached levels. It
     * dereferences _Bonus, so a non-null bonus is required.
     */
    private void computeMotion_Gauge()
    {
        // Saved so that a change of blink phase alone can still request a redraw at the end.
        boolean bLastGaugeBlinkingOn = _Gauge_BlinkingOn ;

        // A new life level that is not the full gauge starts a five-second blink. mLifeLevel is
        // updated only further down, so this compares against the previous frame and fires once
        // per change. Reaching the maximum, for example going from 3 to 4 of 4, causes no blink.
        if ( _Bonus.getLifeLevel() != mLifeLevel
                && _Bonus.getLifeLevel() != _Bonus.getMaximumLifeLevel() )
        {
            // Only a new blink begins in the unlit phase. A blink that is already running keeps
            // its phase, and only its counter is reset.
            if ( _Gauge_Blinking == false )
            {
                _Gauge_Blinking = true ;
                _Gauge_BlinkingOn = false ;
            }
            _Gauge_BlinkingCounter = AppConstants.MOTION_NB_FRAME_PER_SECOND * 5 ;
        }

        if ( _Gauge_Blinking == true )
        {
            // At level 0 or below the blink stops immediately and the phase is left lit. Because
            // level 0 selects no ON cells, every slot still shows OFF.
            if ( _Bonus.getLifeLevel() < 1 )
            {
                _Gauge_Blinking = false ;
                _Gauge_BlinkingOn = true ;
                _Gauge_BlinkingCounter = 0L ;
            }
            else
            {
                // The counter drops by one per frame; when it reaches zero the blink ends and the
                // gauge stays lit.
                _Gauge_BlinkingCounter -- ;
                if(  _Gauge_BlinkingCounter <= 0L )
                {
                    _Gauge_Blinking = false ;
                    _Gauge_BlinkingOn = true ;
                }
                else
                {
                    // The phase comes from the counter modulo half a second of frames and is lit
                    // while the remainder is below a quarter second. At 20 frames per second, for
                    // example, the remainder falls from 9 to 0 and the gauge is lit for remainders
                    // 4 to 0: five frames on, five off.
                    long nCounter
                            = _Gauge_BlinkingCounter
                                % ( AppConstants.MOTION_NB_FRAME_PER_SECOND / 2 );
                    _Gauge_BlinkingOn
                            = ( ( AppConstants.MOTION_NB_FRAME_PER_SECOND / 4 ) > nCounter ) ;
                }
            }
        }

        // When the levels are unchanged, the gauge needs a rebuild only if the blink phase
        // flipped. Changed levels are copied and always request stage 3.
        if ( mLifeLevel == _Bonus.getLifeLevel()
                && mMaximumLifeLevel == _Bonus.getMaximumLifeLevel() )
        {
            if ( bLastGaugeBlinkingOn != _Gauge_BlinkingOn )
            {
                setComputingLevel( 3 );
            }
        }
        else
        {
            mLifeLevel = _Bonus.getLifeLevel() ;
            mMaximumLifeLevel = _Bonus.getMaximumLifeLevel() ;
            setComputingLevel( 3 );
        }
    }


    /**
     * A changed coin count requests stage 2. At the next paint that rebuilds the heart digits too,
     * then continues to stage 3, where the coin digits are rebuilt.
     */
    private void computeMotion_Coins()
    {
        if ( mNbCoin != _Bonus.getNbCoin() )
        {
            mNbCoin = _Bonus.getNbCoin() ;
            setComputingLevel( 2 );
        }
    }


    /**
     * A changed life count requests stage 2, the stage that rebuilds the heart digits.
     */
    private void computeMotion_Lives()
    {
        if ( mNbLife != _Bonus.getNbLife() )
        {
            mNbLife = _Bonus.getNbLife() ;
            setComputingLevel( 2 );
        }
    }


    /**
     * One simulation frame. The three checks update separate cached fields, and
     * setComputingLevel() keeps the lowest request, so their order does not change the result.
     */
    private void computeMotion()
    {
        computeMotion_Gauge() ;
        computeMotion_Coins() ;
        computeMotion_Lives() ;
    }


    /**
     * Keeps the lowest stage requested until computeLevels() consumes it. With stage 2 pending, a
     * request for 3 changes nothing, because stage 2 already continues into stage 3. A request for
     * 1 lowers the stage and raises the repaint flag. A request equal to the pending stage does
     * not raise the flag.
     */
    private void setComputingLevel( final int pLevel )
    {
        if( pLevel < _LevelComputing )
        {
            _LevelComputing = pLevel ;
            mMustBeRepainted = true ;
        }
        return ;
    }


    /**
     * Stage 1 reloads the sprite sheet. The stage advances before the load, so a load that throws
     * is not retried until stage 1 is requested again, and _MainBitmap keeps its previous value.
     */
    private void computeLevel_High()
    {
        if ( _LevelComputing <= 1 )
        {
            _LevelComputing = 2 ;

            try
            {
                if ( _Resource != null )
                {
                    _MainBitmap = _Resource.getBitmap(_UnicId, "score_party_670x100" ) ;
                }
            }
            catch( Exception pException )
            {
            }
        }
    }


    /**
     * Stage 2 and below rebuild the heart digits, then hand over to stage 3.
     */
    private void computeLevel_Medium()
    {
        if( _LevelComputing <= 2 )
        {
            _LevelComputing = 3 ;
            computeDisplayingNbLife() ;
        }
    }


    /**
     * Stage 3 and below rebuild the coin digits and the gauge, then mark nothing as pending.
     */
    private void computeLevel_Low()
    {
        if( _LevelComputing <= 3 )
        {
            _LevelComputing = 4 ;
            computeDisplayingNbCoin();
            computeDisplayingGauge();
        }
    }


    /**
     * Each stage sets _LevelComputing to exactly the threshold of the next check, so a pending
     * stage 1 runs all three stages and a pending stage 3 runs only the last. Swapping the calls
     * would skip stages until the next paint.
     */
    private void computeLevels()
    {
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }


    /**
     * Caches the new bonus values immediately, or the defaults for a null bonus, and requests
     * stage 2 so that both counters and the gauge are rebuilt at the next paint. The blink state
     * is left unchanged.
     */
    public void setBonus( final MiTools.Bonus pBonus )
    {
        _Bonus = pBonus ;
        if ( _Bonus == null )
        {
            mLifeLevel = 0 ;
            mMaximumLifeLevel = 2 ;
            mNbLife = 0 ;
            mNbCoin = 0 ;
        }
        else
        {
            mLifeLevel = _Bonus.getLifeLevel() ;
            mMaximumLifeLevel = _Bonus.getMaximumLifeLevel() ;
            mNbLife = _Bonus.getNbLife() ;
            mNbCoin = _Bonus.getNbCoin() ;
        }
        setComputingLevel( 2 );
    }


    /**
     * Forces stage 1 so that a restart after stopMotion(), which dropped the bitmap, reloads it.
     * On the first start the stage is already 1. Every pending stage runs here, before the state
     * becomes STARTED.
     */
    @Override
    public void startMotion()
    {
        setComputingLevel( 1 );
        computeLevels();
        _MotionState = IMotion.State.STARTED;
    }


    /**
     * Advances pCountFrame simulation frames in one call, so the blink counter stays in step with
     * elapsed frames when calls come late. A count of zero or less does nothing, and so does a
     * call while paused or stopped.
     */
    @Override
    public void motion( final long pCountFrame )
    {
        if ( _MotionState != IMotion.State.STARTED )
        {
            return;
        }

        for( long nCounter = 0L
             ; nCounter < pCountFrame
             ; ++nCounter )
        {
            computeMotion();
        }
    }


    /**
     * Only a running motion can pause. paint() still draws while paused, showing the frozen
     * values.
     */
    @Override
    public void pauseMotion()
    {
        if( _MotionState == IMotion.State.STARTED )
        {
            _MotionState = IMotion.State.PAUSE;
        }
    }


    /**
     * Resumes only from PAUSE; a stopped motion needs startMotion() instead.
     */
    @Override
    public void resumeMotion()
    {
        if( _MotionState == IMotion.State.PAUSE )
        {
            _MotionState = IMotion.State.STARTED;
        }
    }


    /**
     * Drops the bitmap reference and releases whatever the resource holds under this object's id.
     * The cached counts and the pending stage are kept, and a later startMotion() reloads the
     * bitmap.
     */
    @Override
    public void stopMotion()
    {
        if( _MotionState != IMotion.State.STOPPED )
        {
            _MotionState = IMotion.State.STOPPED;
            _MainBitmap  = null ;
            try
            {
                if(  _Resource != null )
                {
                    _Resource.clearRessource( _UnicId );
                }
            }
            catch( Exception pException )
            {
            }
        }
    }


    @Override
    public boolean isMotionStopped()
    {
        return _MotionState == IMotion.State.STOPPED;
    }


    /**
     * Reports whether a stage was lowered since the last paint(), which resets the flag.
     */
    public boolean mustBeRepainted()
    {
        return mMustBeRepainted ;
    }


    /**
     * Clears the repaint flag even when stopped, runs any pending stages, and then draws every
     * element from the sprite sheet. Exceptions during drawing are swallowed.
     */
    public void paint( final Canvas pCanvas, final Paint pPainter )
    {
        int   nIndex = 0 ;
        mMustBeRepainted = false ;

        if ( _MotionState == IMotion.State.STOPPED )
        {
            return ;
        }

        computeLevels();

        Bitmap pBitmap = _MainBitmap ;
        try
        {
            if ( pBitmap != null )
            {
                // Draw order: coin icon, its ×, coin digits, heart icon, its ×, heart digits,
                // gauge icon, then the gauge slots. Where the 50-pixel cells overlap, later glyphs
                // are drawn over earlier ones.
                pCanvas.drawBitmap(
                        _MainBitmap
                        , SOURCE_SPRITE_COIN
                        , TARGET_SPRITE_COIN
                        , pPainter
                );
                pCanvas.drawBitmap(
                        _MainBitmap
                        , SOURCE_SPRITE_MULTIPLY
                        , TARGET_SPRITE_COIN_MULTIPLY
                        , pPainter
                );
                // Loops over both slots, but a one-digit count draws only slot 0, since slot 1 is
                // flagged hidden.
                for( nIndex = 0; nIndex < 2; nIndex ++ )
                {
                    if ( _Sprite_Coin_Digit_Displayed[ nIndex ] )
                    {
                        pCanvas.drawBitmap(
                                _MainBitmap
                                , _Source_Sprite_Coin_Digit[ nIndex ]
                                , TARGET_SPRITE_COIN_DIGIT[ nIndex ]
                                , pPainter
                        );
                    }
                }

                pCanvas.drawBitmap(
                        _MainBitmap
                        , SOURCE_SPRITE_HEART
                        , TARGET_SPRITE_HEART
                        , pPainter
                );
                pCanvas.drawBitmap(
                        _MainBitmap
                        , SOURCE_SPRITE_MULTIPLY
                        , TARGET_SPRITE_HEART_MULTIPLY
                        , pPainter
                );
                for( nIndex = 0; nIndex < 2; nIndex ++ )
                {
                    if ( _Sprite_Heart_Digit_Displayed[ nIndex ] )
                    {
                        pCanvas.drawBitmap(
                                _MainBitmap
                                , _Source_Sprite_Heart_Digit[ nIndex ]
                                , TARGET_SPRITE_HEART_DIGIT[ nIndex ]
                                , pPainter
                        );
                    }
                }

                pCanvas.drawBitmap(
                        _MainBitmap
                        , SOURCE_SPRITE_JAUGE_ICON
                        , TARGET_SPRITE_JAUGE_ICON
                        , pPainter
                );

                // _Gauge_NbElement bounds the loop, so slots left over from a larger gauge are not
                // drawn, and a maximum of 0 draws only the icon.
                for( nIndex = 0
                     ; nIndex < _Gauge_NbElement
                     ; nIndex ++
                     )
                {
                    pCanvas.drawBitmap(
                            _MainBitmap
                            , _Source_Sprite_Gauge_Level[ nIndex ]
                            , _Target_Sprite_Gauge_Level[ nIndex ]
                            , pPainter
                    );
                }
            }
        }
        catch( Exception pException )
        {
        }
    }
}
