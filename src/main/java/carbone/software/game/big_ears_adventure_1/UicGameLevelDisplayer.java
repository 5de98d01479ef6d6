/*
 * Shows a game level through a CvLevelDisplayer and keeps its view scrolling back and forth inside
 * the displayer's scrolling area. Setters store new values and call setComputingLevel, which can
 * only lower the pending level held in _LevelComputing. computeLevels then runs the high, medium
 * and low stages in that order, and each stage runs only if the pending level reaches it. The high
 * stage hands the game level to the displayer, the medium stage passes the bounds, and the low
 * stage advances the scroll by one step. Stored values reach the displayer only when computeLevels
 * runs, which happens in startMotion and in motion while STARTED; state changes, repaint queries
 * and painting are forwarded to the displayer with its exceptions caught and ignored.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A game level displayer.
 * It is used to displays game levels.
 *
 */
public class UicGameLevelDisplayer
   implements UiComponent
{
   /**
    * Supplies _UnicId in the constructor, and stopMotion has it clear the resources filed under
    * that id.
    */
   private AppResource    _Resource         = null;
   private long           _UnicId           = 0;
   private AppSoundManager _SoundManager    = null;
   // Lowest level still to compute: 1 = high ... 4 = nothing left
   private int             _LevelComputing    = 1;
   /**
    * The component's own repaint request, set by setVisible and cleared at the start of paint;
    * mustBeRepainted also asks the displayer.
    */
   private boolean         _MustBeRepainted   = false;
   private UiListenerAction _ActionListener   = null;
   private boolean         _Enabled          = true;
   private boolean         _Visible          = true;
   private boolean         _Displayed        = true;
   /**
    * Goes from STOPPED to STARTED in startMotion, between STARTED and PAUSE in pauseMotion and
    * resumeMotion, and back to STOPPED from either of those in stopMotion.
    */
   private IMotion.State   _MotionState       = IMotion.State.STOPPED;
   private int             _Left             = 0;
   private int             _Top              = 0;
   private int             _Width            = 0;
   private int             _Height           = 0;
   /**
    * Stored by setGameLevel and handed to the displayer, together with _BonusAvailable, only by
    * the high stage.
    */
   private AppGameLevels.GameLevel _GameLevel = null;
   private boolean         _BonusAvailable   = true;
   private CvLevelDisplayer _LevelDisplayer   = null;
   /**
    * Centre of the view in the displayer's coordinates; computeMotion derives the view's left and
    * top by subtracting half the displayer's size.
    */
   private double          _ScrollingX       = 0.0;
   private double          _ScrollingY       = 0.0;
   /**
    * Added to the centre on each motion step; the sign gives the direction and computeMotion flips
    * it at an edge, so the defaults scroll right by 1 with no vertical movement.
    */
   private double          _ScrollingAdvanceH= 1.0;
   private double          _ScrollingAdvanceV= 0.0;

   /**
    * Constructor.
    * @param {AppRessource} resource.
    */
   public UicGameLevelDisplayer(AppResource resource, AppSoundManager soundManager)
   {
      _Resource   = resource;
      // Id taken once, so stopMotion can clear exactly the resources registered under it.
      _UnicId     = _Resource.getUnicId();
      _SoundManager = soundManager;

      _LevelDisplayer = new CvLevelDisplayer(_Resource, _SoundManager);
   }

   /**
    * Compute position.
    */
   private void computeMotion()
   {
      try
      {
         // Compute position
         _ScrollingX += _ScrollingAdvanceH;
         _ScrollingY += _ScrollingAdvanceV;

         // The cast truncates toward zero and width/2 is integer division, so with a width of 800
         // and _ScrollingX at 1601.7 the view spans 1201 to 2001.
         int nScrollingLeft = ((int)_ScrollingX) - _LevelDisplayer.getWidth()/2;
         int nScrollingRight = nScrollingLeft + _LevelDisplayer.getWidth();
         int nScrollingTop = ((int)_ScrollingY) - _LevelDisplayer.getHeight()/2;
         int nScrollingBottom = nScrollingTop + _LevelDisplayer.getHeight();

         // Clamp and bounce: the view is pinned to the edge it crossed, the speed takes the sign
         // pointing back inside, and the centre is reset to match. Example: area right 2000, width
         // 800, advance 2 and centre 1599 give a centre of 1601 and a right edge of 2001, so left
         // becomes 1200, the advance -2 and the centre 1600.
         if (nScrollingLeft < _LevelDisplayer.getScrollingAreaLeft())
         {
            nScrollingLeft = _LevelDisplayer.getScrollingAreaLeft();

            _ScrollingAdvanceH = Math.abs(_ScrollingAdvanceH);
            _ScrollingX = nScrollingLeft + _LevelDisplayer.getWidth()/2;
         }
         else if (_LevelDisplayer.getScrollingAreaRight() < nScrollingRight)
         {
            nScrollingLeft = _LevelDisplayer.getScrollingAreaRight()
                             - _LevelDisplayer.getWidth();

            _ScrollingAdvanceH = -Math.abs(_ScrollingAdvanceH);
            _ScrollingX = nScrollingLeft + _LevelDisplayer.getWidth()/2;
         }

         // Same clamp vertically; because of the else, when the top crosses the area, the bottom
         // is not checked in that step.
         if (nScrollingTop < _LevelDisplayer.getScrollingAreaTop())
         {
            nScrollingTop = _LevelDisplayer.getScrollingAreaTop();

            _ScrollingAdvanceV = Math.abs(_ScrollingAdvanceV);
            _ScrollingY = nScrollingTop + _LevelDisplayer.getHeight()/2;
         }
         else if (_LevelDisplayer.getScrollingAreaBottom() < nScrollingBottom)
         {
            nScrollingTop = _LevelDisplayer.getScrollingAreaBottom()
                            - _LevelDisplayer.getHeight();

            _ScrollingAdvanceV = -Math.abs(_ScrollingAdvanceV);
            _ScrollingY = nScrollingTop + _LevelDisplayer.getHeight()/2;
         }

         // The first flag is true while moving toward larger x and the second while moving toward
         // smaller y; the centre passed is the clamped one.
         _LevelDisplayer.scrollOnPosition(0.0 < _ScrollingAdvanceH, _ScrollingAdvanceV < 0.0,
                                          nScrollingLeft + _LevelDisplayer.getWidth()/2,
                                          nScrollingTop + _LevelDisplayer.getHeight()/2);
      }
      catch(Exception e)
      {

      }

      // Kept in its own try, so the displayer still advances one step even if the scrolling update
      // threw.
      try
      {
         _LevelDisplayer.motion(1);
      }
      catch(Exception e)
      {

      }
   }

   /**
    * Compute motion level for the component.
    * @param int level.
    */
   private void setComputingLevel(int level)
   {
      // Only lowers the pending level, so a later, smaller request never cancels a fuller
      // recompute: after setGameLevel requests 1, a following setScrolling requesting 3 leaves it
      // at 1.
      if (level < _LevelComputing)
      {
          _LevelComputing = level;
      }
   }

   /**
    * Compute high level.
    */
   private void computeLevel_High()
   {
      // Runs when level 1 is pending and leaves level 2 pending, so the same computeLevels call
      // continues into the medium stage.
      if (_LevelComputing <= 1)
      {
         _LevelComputing = 2;

          try
          {
             _LevelDisplayer.setGameLevel(_GameLevel, _BonusAvailable);
             // Passes fixed values to the displayer every time this stage runs, apart from this
             // class's _ScrollingX and _ScrollingY.
             _LevelDisplayer.setScrolling(0, 960);
          }
          catch(Exception e)
          {

          }
      }
   }

   /**
    * Compute medium level.
    */
   private void computeLevel_Medium()
   {
      // Pushes this component's bounds to the displayer after the high stage has given it the
      // level.
      if (_LevelComputing <= 2)
      {
         _LevelComputing = 3;

         _LevelDisplayer.setPosition(_Left, _Top, _Width, _Height);
      }
   }

   /**
    * Compute low level.
    */
   private void computeLevel_Low()
   {
      // Leaves nothing pending (level 4) and runs one scroll step; motion requests level 3 again
      // before each step.
      if (_LevelComputing <= 3)
      {
         _LevelComputing = 4;

         computeMotion();
      }
   }

   /**
    * Compute components levels.
    */
   private void computeLevels()
   {
      // Each stage leaves the next level pending, so one call finishes all work from the requested
      // stage down.
      computeLevel_High();
      computeLevel_Medium();
      computeLevel_Low();
   }

   /**
    * Set the action listener.
    */
   public void setActionListener(UiListenerAction actionListener)
   {
      _ActionListener = actionListener;
   }

   /**
    * @inheritdoc
    */
   public void setEnabled(boolean enabled)
   {
      // Only stores the flag; unlike setVisible, it requests no repaint.
      if (_Enabled != enabled)
      {
         _Enabled = enabled;
      }
   }

   /**
    * @inheritdoc
    */
   public boolean isEnabled()
   {
      return _Enabled;
   }

   /**
    * @inheritdoc
    */
   public void setVisible(boolean visible)
   {
      if (_Visible != visible)
      {
         _Visible = visible;
         _MustBeRepainted = true;
      }
   }

   /**
    * @inheritdoc
    */
   public boolean isVisible()
   {
      return _Visible;
   }

   /**
    * @inheritdoc
    */
   public void setPosition(int left, int top, int width, int height)
   {
      if (_Left != left
            || _Top != top
            || _Width != width
            || _Height != height)
      {
         _Left  = left;
         _Top   = top;
         _Width = width;
         _Height = height;

         // The new bounds reach the displayer through the medium stage on the next computeLevels.
         setComputingLevel(2);
      }
   }

   /**
    * @inheritdoc
    */
   public void setCenterPosition(int centerX, int centerY)
   {
      int nCenterX = _Left + _Width/2;
      int nCenterY = _Top + _Height/2;

      // Width and height are kept: with a width of 101 and centerX of 200, the new left is 150,
      // since 101/2 is 50.
      if (nCenterX != centerX || nCenterY != centerY)
      {
         // Conserve width an height
         _Left  = centerX - _Width/2;
         _Top   = centerY - _Height/2;

         setComputingLevel(2);
      }
   }

   /**
    * @inheritdoc
    */
   public int getLeft()
   {
      return _Left;
   }

   /**
    * @inheritdoc
    */
   public int getTop()
   {
      return _Top;
   }

   /**
    * @inheritdoc
    */
   public void setSize(int width, int height)
   {
      if (_Width != width || _Height != height)
      {
         _Width = width;
         _Height = height;

         setComputingLevel(2);
      }
   }

   /**
    * @inheritdoc
    */
   public int getWidth()
   {
      return _Width;
   }

   /**
    * @inheritdoc
    */
   public int getHeight()
   {
      return _Height;
   }

   /**
    * @inheritdoc
    */
   public boolean intersect(UiComponent component)
   {
      // Always reports no overlap with another component.
      return false;
   }

   /**
    * @inheritdoc
    */
   public void startMotion()
   {
      // Forces every stage, so the displayer gets the level, the bounds and a first scroll step
      // before motion begins.
      setComputingLevel(1);

      computeLevels();

      // Set after computeLevels; motion does nothing until the state is STARTED.
      _MotionState = IMotion.State.STARTED;

      try
      {
         _LevelDisplayer.startMotion();
      }
      catch(Exception e)
      {

      }
   }

   /**
    * @inheritdoc
    */
   public void motion(long counter)
   {
      if (IMotion.State.STARTED == _MotionState)
      {
         // One scroll step per counted tick: a counter of 3 scrolls three steps, and 0 or a
         // negative value scrolls none; any higher stage still pending runs in the first
         // iteration.
         for (long nCounter = 0; nCounter < counter; nCounter++)
         {
             setComputingLevel(3);

             computeLevels();
         }
      }
   }

   /**
    * @inheritdoc
    */
   public void pauseMotion()
   {
      if (IMotion.State.STARTED == _MotionState)
      {
         _MotionState = IMotion.State.PAUSE;

         try
         {
            _LevelDisplayer.pauseMotion();
         }
         catch(Exception e)
         {

         }
      }
   }

   /**
    * @inheritdoc
    */
   public void resumeMotion()
   {
      if (IMotion.State.PAUSE == _MotionState)
      {
         _MotionState = IMotion.State.STARTED;

         try
         {
            _LevelDisplayer.resumeMotion();
         }
         catch(Exception e)
         {

         }
      }
   }

   /**
    * @inheritdoc
    */
   public void stopMotion()
   {
      if (IMotion.State.STOPPED != _MotionState)
      {
         // Set before the clean-up, so a second call returns at once even if the clean-up threw.
         _MotionState = IMotion.State.STOPPED;

         try
         {
             if (_Resource != null)
             {
                // Frees the resources under this component's id before the displayer is stopped.
                _Resource.clearRessource(_UnicId);
             }
         }
         catch(Exception e)
         {

         }

         try
         {
            _LevelDisplayer.stopMotion();
         }
         catch(Exception e)
         {

         }
      }
   }

   /**
    * @inheritdoc
    */
   public boolean isMotionStopped()
   {
      return (IMotion.State.STOPPED == _MotionState);
   }

   /**
    * @inheritdoc
    */
   public boolean mustBeRepainted()
   {
      try
      {
      // A repaint request from the displayer wins; otherwise, or if the displayer throws, the
      // component's own flag decides.
      if (_LevelDisplayer.mustBeRepainted())
      {
         return true;
      }
      }
      catch(Exception e)
      {

      }

      return _MustBeRepainted;
   }

   /**
    * @inheritdoc
    */
   public void paint(AppCanvas canvas)
   {
      // Cleared before the visibility check, so an invisible component also drops its repaint
      // request.
      _MustBeRepainted = false;

      if (_Visible)
      {
          Canvas c;
          Paint painter;

          try
          {
             c = canvas.getCanvas();
             painter = canvas.getQuickPainter();
          }
          catch(Exception e)
          {
              // Without a canvas or a paint, nothing is drawn in this call.
              return;
          }

          try
          {
             // Background first, then foreground on top, in separate try blocks so a failing
             // background still lets the foreground draw.
             _LevelDisplayer.paintBackground(c, painter);
          }
          catch(Exception e)
          {

          }

          try
          {
             _LevelDisplayer.paintForeground(c, painter);
          }
          catch(Exception e)
          {

          }
      }
   }

   /**
    * @inheritdoc
    */
   public boolean isFocused()
   {
      return false;
   }

   /**
    * @inheritdoc
    */
   public void removeTouchFocus()
   {

   }

   /**
    * @inheritdoc
    */
   public void touchPressed(int x, int y)
   {

   }

   /**
    * @inheritdoc
    */
   public void touchReleased(int x, int y)
   {

   }

   /**
    * @inheritdoc
    */
   public void touchDragged(int x, int y)
   {

   }

   /**
    * @inheritdoc
    */
   public boolean touchPressedAndRealed(int x, int y)
   {
      return false;
   }

   /**
    * Requests the high stage, so the level reaches the displayer on the next computeLevels, from
    * startMotion or from the next motion tick while started.
    */
   public void setGameLevel(AppGameLevels.GameLevel gameLevel, boolean bonusAvailable)
   {
      _GameLevel = gameLevel;
      _BonusAvailable = bonusAvailable;

      setComputingLevel(1);
   }

   /**
    * The integer arguments are stored as doubles; the advances are per-step amounts whose sign
    * gives the direction.
    */
   public void setScrolling(int x, int y, int advanceH, int advanceV)
   {
      _ScrollingX = x;
      _ScrollingY = y;
      _ScrollingAdvanceH = advanceH;
      _ScrollingAdvanceV = advanceV;

      setComputingLevel(3);
   }
}
