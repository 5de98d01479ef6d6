/*
 * Draws a touchable image whose bitmap is split into three equal columns: the enabled look, the
 * disabled look and a hit mask. Setters and touch handlers only record state. The recomputation
 * runs in staged levels: bitmap slicing, then geometry and offset tables, then one motion step,
 * and motion() drives these once per elapsed frame. That step runs a press/release state machine
 * that shrinks the drawn rectangle, a looping pulse while at rest, and a fade between the enabled
 * and disabled columns, and it raises a repaint flag that paint() clears. The action listener is
 * called from the motion step once the release animation has ended, not from the touch handler.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class UicText
  implements UiComponent
{
  /**
   * STARTING_* states are one-frame set-ups that record the counter and reset a table index.
   * PRESSING and RELEASING walk their tables. PRESSED holds until the touch lifts or the component
   * is disabled. RELEASED is rest, where a pending action fires and the pulse runs.
   */
  private static enum State { STARTING_PRESSING, PRESSING, PRESSED, STARTING_RELEASING, RELEASING, RELEASED };
  /**
   * Last touch intent, written by the touch handlers and read by the motion step: DOWN while the
   * finger is held over the component, UP once it lifts, slides off or loses focus.
   */
  private static enum ActionState { NONE, DOWN, UP };
 
  /**
   * Fade length in frames, a quarter of a second; setEnabled divides 255 by it to get the
   * per-frame alpha step.
   */
  private static long MOTION_PROPERTY_ENABLED = AppConstants.MOTION_NB_FRAME_PER_SECOND / 4;
  
  private static int DECREASING_SIZE_DOWN = 5;
  
  private AppResource _Resource = null;
  private long _UnicId = 0;

  // lowest level still to be computed
  // levels: 1:"bitmap", 2:"position, size", 3:"motion"
  private int _LevelComputing = 1;
  
  /**
   * Set whenever a computation changes what would be drawn; paint() resets it, so callers can skip
   * painting while it stays false.
   */
  private boolean _MustBeRepainted = false;
    
  private UiListenerAction _ActionListener = null;
  
  private boolean _Blink = false;
  
  private boolean _Enabled = true;
  private State _State = State.RELEASED;
  private boolean _Focused = false;
  
  private boolean _Visible = true;
  
  /**
   * Frames counted since startMotion(), one per step of motion(); the pressing and releasing
   * stages advance their table index by how much it grew since their previous step.
   */
  private long _MotionCounter = 0;
  private ActionState _MotionChangeState = ActionState.NONE;
  private boolean _MotionPerformAction = false;
  /**
   * True while a fade runs. The alpha is a double so fractional steps of 255 divided by
   * MOTION_PROPERTY_ENABLED add up across frames.
   */
  private boolean _MotionPropertyEnabled = false;
  private double _MotionPropertyEnabledIncrement = 0;
  private double _MotionPropertyEnabledAlfa = 0;
  /**
   * Marks that the pulse table is being played; its index wraps to 0 at the end, so the pulse
   * loops while blinking stays on.
   */
  private boolean _MotionPropertyBlinking = false;
  private int _MotionPropertyBlinkingIndex = 0;
  /**
   * Per-frame offsets in pixels, built by computeLevel_Medium and empty until then; a positive
   * value grows the drawn rectangle on each side, a negative one shrinks it.
   */
  private double [] _MotionPropertyBlinkingValues = {};

  private long _MotionStatePressingCounter = 0;
  private int _MotionStatePressingIndex = 0;
  private double [] _MotionStatePressingValues = {};

  private long _MotionStateReleasingCounter = 0;
  private int _MotionStateReleasingIndex = 0;
  private double [] _MotionStateReleasingValues = {};
  
  private boolean _Displayed = true;
  private Rect _PositionTargetUp = new Rect(0, 0, 0, 0);
  private Rect _PositionTargetDown = new Rect(0, 0, 0, 0);
  private Rect _PositionTargetDisplayed = new Rect(0, 0, 0, 0);
  
  private Bitmap _Bitmap = null;
  private int _BitmapWidth = 0;
  private int _BitmapHeight = 0;
  /**
   * Source columns of _Bitmap set by computeLevel_High; all stay empty when no bitmap could be
   * sliced.
   */
  private Rect _BitmapSourceEnabled = new Rect(0, 0, 0, 0);
  private Rect _BitmapSourceDisabled = new Rect(0, 0, 0, 0);
  private Rect _BitmapSourceMask = new Rect(0, 0, 0, 0);
  /**
   * Rectangle the bitmap is actually drawn into: _Position pushed outward by the current offset,
   * kept in floats so fractional offsets survive.
   */
  private RectF _BitmapTarget = new RectF(0, 0, 0, 0);
  /**
   * Alpha of the disabled column drawn over the enabled one: 0 shows only the enabled look, 255
   * only the disabled one.
   */
  private int _BitmapLayerAlfa = 0;

  private int _Left = 0;
  private int _Top = 0;
  private int _Width = 0;
  private int _Height = 0;
  
  /**
   * Box built from _Left, _Top, _Width and _Height at the last geometry computation; it lags the
   * setters until the next computation.
   */
  private Rect _Position = new Rect(0, 0, 0, 0);



  /**
   * Takes its id from the resource; nothing is drawn until setBitmap is called, and the size stays
   * zero until a size is set.
   */
  public UicText(AppResource resource, AppSoundManager soundManager)
      {
        super();

        _Resource = resource;
        _UnicId = _Resource.getUnicId();        
      }


  /**
   * Exact float comparison works because the targets are recomputed with the same arithmetic each
   * frame, so an unchanged state gives identical values and no repaint.
   */
  private boolean areEqual(RectF rectF, float left, float top, float right, float bottom)
      {
        return (rectF.left == left && rectF.right == right && rectF.top == top && rectF.bottom == bottom);
      }


  private boolean areEqual(RectF rectF, Rect rect)
      {
        return (rectF.left == rect.left && rectF.right == rect.right && rectF.top == rect.top && rectF.bottom == rect.bottom);
      }


  /**
   * Hit test using the mask column when one exists, otherwise the plain box. Any exception, such
   * as division by a zero width or a pixel read outside the bitmap, is swallowed and reported as a
   * miss.
   */
  private boolean isOnComponent(int x, int y)
      {
        boolean touchOnComponent = false;

        try
          {
            if (_BitmapSourceMask.width() != 0 && _BitmapSourceMask.height() != 0)
              {
                // Maps the touch point into mask coordinates, scaled from the component box where
                // the bitmap is drawn. Example: _Left=100, _Width=200 and a mask 80 wide map
                // x=150 to nX=20.
                int nX = (x - _Left) * _BitmapSourceMask.width() / _Width;
                int nY = (y - _Top) * _BitmapSourceMask.height() / _Height;
                
                // The raw x and y are also checked because integer division truncates toward zero:
                // with the example above, x=99 gives nX=0 and would otherwise count as inside.
                if (x >= _Left && y >= _Top && nX >= 0 && _BitmapSourceMask.width() > nX && nY >= 0 && _BitmapSourceMask.height() > nY)
                  {
                    // The mask column starts at the bitmap's top row, so nY needs no vertical
                    // shift.
                    int color = _Bitmap.getPixel(_BitmapSourceMask.left + nX, nY);
                    if (Color.red(color) >= 0)
                      {
                        touchOnComponent = true;
                      }
                  }
              }
            else
              {
                // With no mask, either because no bitmap was sliced or its width is under 3, the
                // box from the last geometry step is used.
                touchOnComponent = _Position.contains(x, y);
              }
          }
        catch (Exception exception)
          {}

        return touchOnComponent;
      }


  /**
   * One animation frame: advances the press state machine or the pulse, which set _BitmapTarget,
   * then updates the fade alpha. Each change of the drawn rectangle or alpha sets
   * _MustBeRepainted.
   */
  private void computeMotion()
      {
        double dValue;
        
        switch (_State)
          {
            // Snaps the target back to the plain box, ending any pulse, and records the counter so
            // PRESSING starts at index 0.
            case STARTING_PRESSING:            
                _MotionPropertyBlinking = false;
                
                if (!areEqual(_BitmapTarget, _Position))
                    {
                      _MustBeRepainted = true;
                      _BitmapTarget.set(_Position);
                    }
                _State = State.PRESSING;
                _MotionStatePressingCounter = _MotionCounter;
                _MotionStatePressingIndex = 0;
                break;


            case PRESSING:
                // The index moves by the frames elapsed since the last step, normally 1. Past the
                // table's end the full shrink is applied and the state becomes PRESSED. Example:
                // width 200 and height 100 give 100 / 20 = 5, so the box ends 5 px smaller on each
                // side.
                _MotionStatePressingIndex += (_MotionCounter - _MotionStatePressingCounter);
                _MotionStatePressingCounter = _MotionCounter;
                
                if (_MotionStatePressingValues.length <= _MotionStatePressingIndex)
                  {
                    dValue = - Math.min(_Width, _Height) / 20.;
                    _State = State.PRESSED;
                  }
                else
                  {
                    dValue = _MotionStatePressingValues[_MotionStatePressingIndex];
                  }
                
                // Subtracting a negative offset from left and top and adding it to right and
                // bottom moves every edge inward.
                float fLeftPressing = (float)_Position.left - (float)dValue;
                float fRightPressing = (float)_Position.right + (float)dValue;
                float fTopPressing = (float)_Position.top - (float)dValue;
                float fBottomPressing = (float)_Position.bottom + (float)dValue;
                
                if (!areEqual(_BitmapTarget, fLeftPressing, fTopPressing, fRightPressing, fBottomPressing))
                  {
                    _MustBeRepainted = true;
                    _BitmapTarget.set(fLeftPressing, fTopPressing, fRightPressing, fBottomPressing);
                  }
                break;


            case PRESSED:
                // Holds the shrink while the finger stays down over the component. PRESSING itself
                // ignores UP, so a quick tap still plays the whole press before releasing.
                if (_MotionChangeState != ActionState.UP && _Enabled == true)
                  {
                    // The same negative delta that ends PRESSING keeps the rectangle shrunk while
                    // the press is held, so no repaint is needed unless the target changed.
                    dValue = - Math.min(_Width, _Height) / 20.;
                    float fLeftPressed = (float)_Position.left - (float)dValue;
                    float fRightPressed = (float)_Position.right + (float)dValue;
                    float fTopPressed = (float)_Position.top - (float)dValue;
                    float fBottomPressed = (float)_Position.bottom + (float)dValue;
                    
                    if (!areEqual(_BitmapTarget, fLeftPressed, fTopPressed, fRightPressed, fBottomPressed))
                      {
                        _MustBeRepainted = true;
                        _BitmapTarget.set(fLeftPressed, fTopPressed, fRightPressed, fBottomPressed);
                      }
                    break;
                  }
                // The recursive call runs STARTING_RELEASING and the fade update in this same
                // frame; returning right after keeps the fade step from being applied twice.
                _State = State.STARTING_RELEASING;
                computeMotion();
                return;
                

            // Set-up only: the target keeps its shrunk size until RELEASING reads the first table
            // value on the next frame.
            case STARTING_RELEASING:
                _State = State.RELEASING;
                _MotionStateReleasingCounter = _MotionCounter;
                _MotionStateReleasingIndex = 0;
                break;
            case RELEASING:
              // Past the end of the releasing table the offset becomes 0, restoring the plain box,
              // and the state becomes RELEASED.
              _MotionStateReleasingIndex += (_MotionCounter - _MotionStateReleasingCounter);
              _MotionStateReleasingCounter = _MotionCounter;
              
              if (_MotionStateReleasingValues.length <= _MotionStateReleasingIndex)
                {
                  dValue = 0;
                  _State = State.RELEASED;
                }
              else
                {
                  dValue = _MotionStateReleasingValues[_MotionStateReleasingIndex];
                }
              
              float fLeftReleasing = (float)_Position.left - (float)dValue;
              float fRightReleasing = (float)_Position.right + (float)dValue;
              float fTopReleasing = (float)_Position.top - (float)dValue;
              float fBottomReleasing = (float)_Position.bottom + (float)dValue;
              
              if (!areEqual(_BitmapTarget, fLeftReleasing, fTopReleasing, fRightReleasing, fBottomReleasing))
                {
                  _MustBeRepainted = true;
                  _BitmapTarget.set(fLeftReleasing, fTopReleasing, fRightReleasing, fBottomReleasing);
                }
              break;


            // Rest state. The action queued by touchReleased fires here, so the listener runs only
            // after the release animation has finished; an exception it throws is discarded.
            case RELEASED:
              if (_Enabled)
                {
                  if (_MotionPerformAction)
                    {
                      // Cleared before the call so each release fires the action once, even if the
                      // listener throws.
                      _MotionPerformAction = false;
                      try
                      {
                        if (_ActionListener != null)
                          {
                            _ActionListener.actionPerformed(this);
                          }
                      }
                      catch (Exception exception)
                      {}
                    }

                  // A new press starts in this same frame by recursion; the return again avoids a
                  // second fade step.
                  if (_MotionChangeState == ActionState.DOWN)
                    {
                      _State = State.STARTING_PRESSING;
                      computeMotion();
                      return;
                    }
                  
                  if (_Blink)
                  {
                    // First pulse frame: the target is reset to the plain box and the index set to
                    // 0, so the next frame plays index 1.
                    if (_MotionPropertyBlinking == false)
                    {
                      _MotionPropertyBlinking = true;
                      _MotionPropertyBlinkingIndex = 0;
                      
                      if (!areEqual(_BitmapTarget, _Position))
                          {
                            _MustBeRepainted = true;
                            _BitmapTarget.set(_Position);
                          }
                    }
                  else
                    {
                      // Wrapping to 0 loops the pulse: a pause, a rise, a decaying wobble and
                      // another pause. A positive offset grows the box outward.
                      _MotionPropertyBlinkingIndex ++;
                      if (_MotionPropertyBlinkingValues.length <= _MotionPropertyBlinkingIndex)
                        {
                          _MotionPropertyBlinkingIndex = 0;
                        }
                      
                      dValue = _MotionPropertyBlinkingValues[_MotionPropertyBlinkingIndex];
                      
                      float fLeftProperty = (float)_Position.left - (float)dValue;
                      float fRightProperty = (float)_Position.right + (float)dValue;
                      float fTopProperty = (float)_Position.top - (float)dValue;
                      float fBottomProperty = (float)_Position.bottom + (float)dValue;
                      
                      if (!areEqual(_BitmapTarget, fLeftProperty, fTopProperty, fRightProperty, fBottomProperty))
                        {
                          _MustBeRepainted = true;
                          _BitmapTarget.set(fLeftProperty, fTopProperty, fRightProperty, fBottomProperty);
                        }
                    }
                  }
                break;
              }
              
              // Reached only when disabled: a running pulse stops and the target returns to the
              // plain box.
              if (_MotionPropertyBlinking)
                {
                  _MotionPropertyBlinking = false;
                  
                  if (!areEqual(_BitmapTarget, _Position))
                      {
                        _MustBeRepainted = true;
                        _BitmapTarget.set(_Position);
                      }
                  break;
                }
          }
                  
        int layerAlfa;
        // The alpha moves by the step from setEnabled and is clamped, which also ends the fade.
        // Starting from 0, a fade to disabled reaches 255 after MOTION_PROPERTY_ENABLED frames.
        if (_MotionPropertyEnabled)
          {
            _MotionPropertyEnabledAlfa += _MotionPropertyEnabledIncrement;
            if (_MotionPropertyEnabledAlfa <= 0)
              {
                _MotionPropertyEnabledAlfa = 0;
                layerAlfa = 0;
                _MotionPropertyEnabled = false;
              }
            else if (255 <= _MotionPropertyEnabledAlfa)
              {
                _MotionPropertyEnabledAlfa = 255;
                layerAlfa = 255;
                _MotionPropertyEnabled = false;
              }
            else
              {
                layerAlfa = (int)(_MotionPropertyEnabledAlfa);
              }
          }
        else if (_Enabled)
          {
            // Outside a fade the alpha follows the enabled flag directly.
            layerAlfa = 0;
          }
        else
          {
            layerAlfa = 255;
          }
        
        // A repaint is requested only when the alpha actually changes.
        if (_BitmapLayerAlfa != layerAlfa)
          {
            _MustBeRepainted = true;
            _BitmapLayerAlfa = layerAlfa;
          }
      }


  /**
   * Only lowers the pending level: asking for 2 while 1 is pending keeps 1, so bitmap slicing is
   * not skipped.
   */
  private void setComputingLevel(int level)
      {
        if (level < _LevelComputing)
          {
            _LevelComputing = level;
          }
      }


  /**
   * Level 1: splits the bitmap into three equal columns and moves the pending level to 2. A null
   * bitmap throws inside the try, leaving every column empty. Example: a 300-wide bitmap gives
   * enabled 0 to 100, disabled 100 to 200, mask 200 to 300; with width 301 the last pixel column
   * is unused.
   */
  private void computeLevel_High()
      {
        if (_LevelComputing <= 1)
          {
            _LevelComputing = 2;
            _MustBeRepainted = true;            
          
            try
            {
              _BitmapWidth = _Bitmap.getWidth() / 3;
              _BitmapHeight = _Bitmap.getHeight();
            
              _BitmapSourceEnabled = new Rect(0, 0, _BitmapWidth, _BitmapHeight);
              _BitmapSourceDisabled = new Rect(_BitmapWidth, 0, _BitmapWidth * 2, _BitmapHeight);
              _BitmapSourceMask = new Rect(_BitmapWidth * 2, 0, _BitmapWidth * 3, _BitmapHeight);
            }
            catch (Exception exception)
            {
              _BitmapWidth = 0;
              _BitmapHeight = 0;
              
              _BitmapSourceEnabled = new Rect(0, 0, 0, 0);
              _BitmapSourceDisabled = new Rect(0, 0, 0, 0);
              _BitmapSourceMask = new Rect(0, 0, 0, 0);
            }
          }
      }


  /**
   * Level 2: rebuilds the box from the stored geometry, resets the drawn target to it and rebuilds
   * the three offset tables, all scaled by min(width, height) / 20, then moves the pending level
   * to 3.
   */
  private void computeLevel_Medium()
      {
        if (_LevelComputing <= 2)
          {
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
            _BitmapTarget.set(_PositionTargetDisplayed);
            
            double dDeltaMax = Math.min(_Width, _Height) / 20.;
            
            
            // Four sections fill it exactly: one second of frames, one, three and one, six seconds
            // in total, with i as the shared write position.
            _MotionPropertyBlinkingValues = new double[AppConstants.MOTION_NB_FRAME_PER_SECOND * 6];
            double dAngle;
            double dDelta;
            double dSize;
            int nIndex;
            int i = 0;
                      
            for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND; nIndex ++)
              {
                _MotionPropertyBlinkingValues[i] = 0.;
                i ++;
              }
            dAngle = 0.;
            // A quarter turn spread over one second, so the rise ends at sin(pi/2) = 1, the full
            // dDeltaMax.
            dDelta = Math.PI / (2. * AppConstants.MOTION_NB_FRAME_PER_SECOND);
            for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND; nIndex ++)
              {
                dAngle += dDelta;
                double dSin = Math.sin(dAngle);
                dSize = dDeltaMax * dSin;
                _MotionPropertyBlinkingValues[i] = dSize;
                i ++;
              }
            
            final int duration = 3;
            final double nbTimeBack = 4;
            // The wobble continues from that angle at nbTimeBack full turns per second, giving 4
            // oscillations each second for 3 seconds.
            dDelta = (2. * Math.PI) * nbTimeBack / AppConstants.MOTION_NB_FRAME_PER_SECOND;
            
            // The damping angle runs from pi/2 to pi over the same 3 seconds, so its sine, used as
            // the amplitude factor, falls from 1 to 0.
            double dAngleSpring = Math.PI / 2.;
            double dDeltaSpring = (Math.PI / 2.) / (AppConstants.MOTION_NB_FRAME_PER_SECOND * duration);
            
            for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND * duration; nIndex ++)
              {
                dAngle += dDelta;
                double dSin = Math.sin(dAngle);
                dSize = dDeltaMax * dSin;

                dAngleSpring += dDeltaSpring;
                double dSinDeltaSpring = Math.sin(dAngleSpring);
                double dSpring = 1. - (1. - dSinDeltaSpring);
                dSize = dSize * dSpring;
                
                _MotionPropertyBlinkingValues[i] = dSize;
                i ++;
              }
            
            // A last second at rest before the loop restarts.
            for (nIndex = 0; nIndex < AppConstants.MOTION_NB_FRAME_PER_SECOND; nIndex ++)
              {
                _MotionPropertyBlinkingValues[i] = 0.;
                i ++;
              }
                  
            dDeltaMax = Math.min(_Width, _Height) / 20.;
            // Half a second of frames, by integer division. Each entry is -dDeltaMax * i / n; with
            // n = 4 and dDeltaMax 5 that gives 0, -1.25, -2.5 and -3.75 before PRESSED applies -5.
            final int durationPressing = AppConstants.MOTION_NB_FRAME_PER_SECOND / 2;
            _MotionStatePressingValues = new double[durationPressing];
            
            for (nIndex = 0; nIndex < durationPressing; nIndex ++)
              {
                dSize = - dDeltaMax * nIndex / durationPressing;
                _MotionStatePressingValues[nIndex] = dSize;
              }
              
            dDeltaMax = Math.min(_Width, _Height) / 20.;
            // Mirror of pressing: -(dDeltaMax - dDeltaMax * i / n), giving -5, -3.75, -2.5 and
            // -1.25 with n = 4, before RELEASING ends at 0.
            final int durationReleasing = AppConstants.MOTION_NB_FRAME_PER_SECOND / 2;
            _MotionStateReleasingValues = new double[durationReleasing];
            
            for (nIndex = 0; nIndex < durationReleasing; nIndex ++)
              {
                dSize = - (dDeltaMax - dDeltaMax * nIndex / durationReleasing);
                _MotionStateReleasingValues[nIndex] = dSize;
              }
          }
      }


  /**
   * Level 3: runs one motion step and leaves the pending level at 4 until something lowers it
   * again.
   */
  private void computeLevel_Low()
      {
        if (_LevelComputing <= 3)
          {
            _LevelComputing = 4;
            computeMotion();
          }
      }


  /**
   * Each level uses the output of the one before and runs only if the pending level allows it, so
   * a call with nothing pending does no work.
   */
  private void computeLevels()
      {
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
      }
  
  
  /**
   * Forces every level, so the bitmap is sliced, the geometry rebuilt and one motion step run
   * right away instead of at the next frame.
   */
  public void setBitmap(Bitmap bitmap)
      {
        _Bitmap = bitmap;
        
        setComputingLevel(1);
        computeLevels();
      }


  public void setActionListener(UiListenerAction actionListener)
      {
        _ActionListener = actionListener;
      }


  /**
   * Starts or reverses the fade between the two columns. With no fade running, the alpha starts
   * from the fully opposite value; with one running, only the direction flips, so it turns back
   * from its current alpha.
   */
  @Override
  public void setEnabled(boolean enabled)
      {
        if (_Enabled != enabled)
          {
            _Enabled = enabled;
            
            if (_Enabled)
              {
                _MotionPropertyEnabledIncrement = (double) -255. / (double) (MOTION_PROPERTY_ENABLED);
              }
            else
              {
                _MotionPropertyEnabledIncrement = (double) 255. / (double) (MOTION_PROPERTY_ENABLED);
              }
            
            if (!_MotionPropertyEnabled)
              {
                _MotionPropertyEnabled = true;
                
                if (_Enabled)
                  {
                    _MotionPropertyEnabledAlfa = 255;
                  }
                else
                  {
                    _MotionPropertyEnabledAlfa = 0;
                  }
              }
          }
      }


  @Override
  public boolean isEnabled()
      {
        return _Enabled;
      }


  /**
   * Only flags a repaint; paint() draws nothing while invisible, and the motion step keeps
   * running.
   */
  @Override
  public void setVisible(boolean visible)
      {
        if (_Visible != visible)
          {
            _Visible = visible;
            
            _MustBeRepainted = true;
          }
      }


  @Override
  public boolean isVisible()
      {
        return _Visible;
      }


  /**
   * Marks the pulse as running. Turning it on restarts from index 0, so the loop begins with its
   * pause. The target itself changes at the next motion step.
   */
  public void setBlinking(boolean blinking)
      {
        if (_Blink != blinking)
          {
            _Blink = blinking;
            _MotionPropertyBlinking = true;
            
            if (_Blink)
              {
                _MotionPropertyBlinkingIndex = 0;
              }
          }
      }
    
    
  /**
   * Only stores the values and marks geometry pending; _Position and the offset tables follow at
   * the next motion() frame or setBitmap.
   */
  @Override
  public void setPosition(int left, int top, int width, int height)
  {
    if (_Left != left || _Top != top || _Width != width || _Height != height)
      {
        _Left = left;
        _Top = top;
        _Width = width;
        _Height = height;
        
        setComputingLevel(2);
      }
  }


  /**
   * Uses integer halves: width 101 and centerX 50 give left 0. The current center is computed the
   * same way, so an unchanged center causes no recomputation.
   */
  @Override
  public void setCenterPosition(int centerX, int centerY)
      {
        int currentCenterX = _Left + _Width / 2;
        int currentCenterY = _Top + _Height / 2;
        
        if (currentCenterX != centerX || currentCenterY != centerY)
          {
            _Left = centerX - _Width / 2;
            _Top = centerY - _Height / 2;
                
            setComputingLevel(2);
          }
      }


  @Override
  public int getLeft()
      {
        return _Left;
      }


  @Override
  public int getTop()
      {
        return _Top;
      }


  /**
   * Keeps left and top fixed, so the box changes to the right and downward; like setPosition, the
   * change waits for the next computation.
   */
  @Override
  public void setSize(int width, int height)
      {
        if (_Width != width || _Height != height)
          {
            _Width = width;
            _Height = height;
            
            setComputingLevel(2);
          }
      }


  @Override
  public int getWidth()
      {
        return _Width;
      }


  @Override
  public int getHeight()
      {
        return _Height;
      }

  @Override
  public boolean intersect(UiComponent component)
    {
      return false;
    }

  public void setText(String text)
      {
      }

  @Override
  public void startMotion()
      {
        _MotionCounter = 0;
      }


  /**
   * Runs one full motion step per elapsed frame. Lowering the pending level to 3, or leaving it
   * lower if geometry is pending, makes computeLevels reach computeMotion each time. Zero or
   * negative counts do nothing.
   */
  @Override
  public void motion(long frameCounter)
      {
        for (long nIndex = 0; nIndex < frameCounter; nIndex ++)
          {
            _MotionCounter++;
            setComputingLevel(3);
            computeLevels();
          }
      }


  @Override
  public void pauseMotion()
      {}


  @Override
  public void resumeMotion()
      {}
  
  
  @Override
  public void stopMotion()
      {
      }
  
  
  @Override
  public boolean isMotionStopped()
      {
        return true;
      }
  

  @Override
  public boolean mustBeRepainted()
      {
        return _MustBeRepainted;
      }
  
  
  /**
   * Clears the repaint flag first, even when nothing is drawn. The enabled column is drawn unless
   * the alpha is 255, then the disabled column over it at that alpha, so values in between
   * cross-fade the two. Drawing exceptions are swallowed.
   */
  @Override
  public void paint(AppCanvas canvas)      
      {
        _MustBeRepainted = false;
        
        try
          {
            if (_Visible && _Bitmap != null)
              {
                Paint painter = _Resource.getBitmapPainter_HighQuality();
            
                Canvas c = canvas.getCanvas();
                
                if (_BitmapLayerAlfa < 255)
                  {
                    c.drawBitmap(_Bitmap, _BitmapSourceEnabled, _BitmapTarget, painter);
                  }
    
                if (_BitmapLayerAlfa > 0)
                  {
                    // Alpha goes back to 255 afterwards, leaving the Paint from the resource
                    // opaque for later draws.
                    painter.setAlpha(_BitmapLayerAlfa);
                    c.drawBitmap(_Bitmap, _BitmapSourceDisabled, _BitmapTarget, painter);
                    painter.setAlpha(255);
                  }
              }
          }
          catch (Exception exception)
          {}
      }


  @Override
  public boolean isFocused()
      {
        return _Focused;
      }


  /**
   * Ends a press without queuing an action: the state goes to STARTING_RELEASING unless it is
   * already releasing or at rest.
   */
  @Override
  public void removeTouchFocus()
      {
        if (_Focused)
          {
            _Focused = false;
            _MotionChangeState = ActionState.UP;
            
            switch (_State)
            {
              case RELEASING:
              case RELEASED:
                break;
            
              default:
                _State = State.STARTING_RELEASING;
                break;
            }
          }
      }


  /**
   * Takes focus only when enabled and the point hits; otherwise focus is dropped and
   * _MotionChangeState is left as it was.
   */
  @Override
  public void touchPressed(int x, int y)
      {
        try
          {
            if (_Enabled && isOnComponent(x, y))
              {
                _MotionChangeState = ActionState.DOWN;
                _Focused = true;
              }
            else
              {
                _Focused = false;
              }
          }
        catch (Exception exception)
          {}
      }
    
    
  /**
   * Only a focused component reacts. The action is queued only if the finger lifts over the
   * component, and it fires later from the motion step at rest.
   */
  @Override
  public void touchReleased(int x, int y)
      {
        try
          {
            if (_Focused)
              {
                _MotionChangeState = ActionState.UP;
                
                _MotionPerformAction = isOnComponent(x, y);
                
                _Focused = false;
              }
          }
        catch (Exception exception)
          {}
      }


  /**
   * Sliding off while focused sets UP, so a held PRESSED state starts releasing; sliding back sets
   * DOWN, which starts a new press once the component is back at rest.
   */
  @Override
  public void touchDragged(int x, int y)
      {
        try
          {
            if (_Focused)
              {
                if (isOnComponent(x, y))
                  {
                    _MotionChangeState = ActionState.DOWN;
                  }
                else
                  {
                    _MotionChangeState = ActionState.UP;                  
                  }
              }
          }
        catch (Exception exception)
          {}
      }


  /**
   * Press and release in one call. On a hit, one motion step runs so a component at rest starts
   * pressing, then the release queues the action. Returns true on a hit; the listener still runs
   * later, after the animation finishes in motion().
   */
  @Override
  public boolean touchPressedAndRealed(int x, int y)
      {
        boolean action = false;

        touchPressed(x, y);
        
        if (_Focused)
          {
            computeMotion();
            touchReleased(x, y);
        
            action = true;
          }
            
        return action;
      }


}
