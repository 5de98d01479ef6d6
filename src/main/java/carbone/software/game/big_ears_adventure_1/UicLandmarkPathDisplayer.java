/*
 * Draws the dashed curved paths between consecutive map landmarks, but only the paths switched on
 * through activatePath. Each of the 33 paths runs from landmark n to landmark n+1 of
 * AppConstants.LANDMARK_POSITIONS and bends toward point 1 of LANDMARK_PATH_POSITIONS[n], all
 * shifted by the component's left and top. Setters and startMotion lower a pending computing
 * level, and the stages that computeLevels works through only raise the repaint flag. Painting
 * happens only while the motion state is STARTED, and _Position mirrors the bounds so intersect
 * can test for overlap with another component.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * A landmark displayer.
 * It is used to displays landmarks.
 *
 */
public class UicLandmarkPathDisplayer
   implements UiComponent
{
   /**
    * Used only by stopMotion, to clear the resources filed under _UnicId.
    */
   private AppResource    _Resource         = null;
   private long           _UnicId           = 0;
   // Lowest level still to compute: 1 = high ... 4 = nothing left
   private int             _LevelComputing    = 1;
   /**
    * Raised by changes that affect the drawing, reported by mustBeRepainted and cleared at the
    * start of paint.
    */
   private boolean         _MustBeRepainted   = false;
   private boolean         _Enabled          = true;
   private boolean         _Visible          = true;
   /**
    * One flag per path index, 0 to 32, written by highlightPath.
    */
   private boolean         _Highlights[]     = new boolean[33];
   /**
    * One flag per path index, 0 to 32; paint draws path n only while entry n is true, and all
    * entries start false.
    */
   private boolean         _Activates[]      = new boolean[33];
   private IMotion.State   _MotionState       = IMotion.State.STOPPED;
   private int             _Left             = 0;
   private int             _Top              = 0;
   private int             _Width            = 0;
   private int             _Height           = 0;
   /**
    * The same bounds as _Left, _Top, _Width and _Height, held as a Rect with right = left + width;
    * each bounds setter refreshes it so intersect sees the current box.
    */
   private Rect            _Position         = new Rect(0, 0, 0, 0);

   /**
    * Constructor.
    * @param {AppRessource} resource.
    */
   public UicLandmarkPathDisplayer(AppResource resource, AppSoundManager soundManager)
   {
      // The sound manager argument is not stored, and this component plays no sound.
      _Resource   = resource;

      Arrays.fill(_Highlights, false);
      Arrays.fill(_Activates, false);
   }

   /**
    * Compute motion level for the component.
    * @param int level.
    */
   private void setComputingLevel(int level)
   {
      // Only lowers the pending level, so a request for 2 made after 1 keeps 1.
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
      if (_LevelComputing <= 1)
      {
         // The stages compute nothing here; they only turn a pending level into a repaint request.
         _LevelComputing = 2;
         // Must be repainted
         _MustBeRepainted = true;
      }
   }

   /**
    * Compute medium level.
    */
   private void computeLevel_Medium()
   {
      if (_LevelComputing <= 2)
      {
         _LevelComputing = 3;
         // Must be repainted
         _MustBeRepainted = true;
      }
   }

   /**
    * Compute low level.
    */
   private void computeLevel_Low()
   {
      if (_LevelComputing <= 3)
      {
         // Leaves nothing pending; this component has no low-level work.
         _LevelComputing = 4;
      }
   }

   /**
    * Compute components levels.
    */
   private void computeLevels()
   {
      // Called from startMotion and from every paint while started.
      computeLevel_High();
      computeLevel_Medium();
      computeLevel_Low();
   }

   /**
    * Ignored: this component triggers no action.
    */
   public void setActionListener(UiListenerAction actionListener)
   {

   }

   /**
    * @inheritdoc
    */
   public void setEnabled(boolean enabled)
   {
      // Stores the flag and asks for a repaint.
      if (_Enabled != enabled)
      {
         _Enabled = enabled;
         // Must be repainted
         _MustBeRepainted = true;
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
         // Must be repainted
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
    * Set if the component is blinking. Ignored by this component.
    * @param boolean blink.
    */
   public void setBlinking(boolean blink)
   {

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
         // Keeps _Position in step with the new bounds; right and bottom are derived from width
         // and height.
         _Position.left = _Left;
         _Position.right = _Left + _Width;
         _Position.top = _Top;
         _Position.bottom = _Top + _Height;

         setComputingLevel(2);
         // Must be repainted
         _MustBeRepainted = true;
      }
   }

   /**
    * @inheritdoc
    */
   public void setCenterPosition(int centerX, int centerY)
   {
      // Compares against the current centre, using integer division, so an unchanged centre does
      // nothing.
      int nCenterX = _Left + _Width/2;
      int nCenterY = _Top + _Height/2;

      if (nCenterX != centerX || nCenterY != centerY)
      {
         // Conserve width an height
         _Left  = centerX - _Width/2;
         _Top   = centerY - _Height/2;
         // Mirrors the moved box into _Position for intersect.
         _Position.left = _Left;
         _Position.right = _Left + _Width;
         _Position.top = _Top;
         _Position.bottom = _Top + _Height;

         setComputingLevel(2);
         // Must be repainted
         _MustBeRepainted = true;
      }
   }

   /**
    * Get the horizontal center.
    */
   public int getCenterX()
   {
      // Integer division: a left of 10 and a width of 5 give 12.
      return _Left + _Width/2;
   }

   /**
    * Get the vertical center.
    */
   public int getCenterY()
   {
      return _Top + _Height/2;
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
         // Left and top are unchanged, so only right and bottom actually move.
         _Position.left = _Left;
         _Position.right = _Left + _Width;
         _Position.top = _Top;
         _Position.bottom = _Top + _Height;

         setComputingLevel(2);
         // Must be repainted
         _MustBeRepainted = true;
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
      // Builds a temporary rectangle from the other component's bounds; Rect.intersect trims that
      // copy, not _Position, and returns true only for a non-empty overlap, so boxes that merely
      // share an edge do not intersect.
      Rect rctPosition = new Rect(component.getLeft(),
                                     component.getTop(),
                                     component.getLeft() + component.getWidth(),
                                     component.getTop() + component.getHeight());

      return rctPosition.intersect(_Position);
   }

   /**
    * Highlight path.
    * @param int index.
    * @param boolean setted.
    */
   public void highlightPath(int index, boolean setted)
   {
      // Indexes outside 0 to 32 are ignored without error.
      if (0 <= index && index < 33)
      {
         _Highlights[index] = setted;
      }
   }

   /**
    * Activate path.
    * @param int index.
    * @param boolean setted.
    */
   public void activatePath(int index, boolean setted)
   {
      // Same range rule; the call does not request a repaint itself, and an active path is drawn
      // on the next paint while started.
      if (0 <= index && index < 33)
      {
         _Activates[index] = setted;
      }
   }

   /**
    * @inheritdoc
    */
   public void startMotion()
   {
      // Forces all stages, which raises the repaint flag so the paths get drawn once started.
      setComputingLevel(1);

      computeLevels();

      // paint draws only in this state, so nothing shows before startMotion or while paused.
      _MotionState = IMotion.State.STARTED;
   }

   /**
    * @inheritdoc
    */
   public void motion(long counter)
   {

   }

   /**
    * @inheritdoc
    */
   public void pauseMotion()
   {
      if (IMotion.State.STARTED == _MotionState)
      {
         _MotionState = IMotion.State.PAUSE;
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
      }
   }

   /**
    * @inheritdoc
    */
   public void stopMotion()
   {
      if (IMotion.State.STOPPED != _MotionState)
      {
         // Set before the clean-up, so repeated calls do nothing.
         _MotionState = IMotion.State.STOPPED;

         try
         {
             if (_Resource != null)
             {
                _Resource.clearRessource(_UnicId);
             }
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
      return _MustBeRepainted;
   }

   /**
    * @inheritdoc
    */
   public void paint(AppCanvas canvas)
   {
      Paint painterInline;
      Paint painterOutline;
      int nPath;
      Path myPath;

      // Cleared before computeLevels runs, so a pending level change raises the flag again and
      // asks for one more repaint after this one.
      _MustBeRepainted = false;

      // A paused or stopped component paints nothing.
      if (IMotion.State.STARTED == _MotionState)
      {
         computeLevels();

         // Any exception ends the drawing for this frame, so paths after a failing one are not
         // drawn.
         try
         {
            if (_Visible)
            {
               // Both paints are rebuilt on every paint call; this narrower 10-wide stroke is
               // drawn second, on top of the 16-wide outline, and both dash patterns repeat every
               // 30.
               painterInline = new Paint();
               painterInline.setAntiAlias(true);
               painterInline.setDither(true);
               painterInline.setStyle(Paint.Style.STROKE);
               painterInline.setStrokeWidth(10);
               painterInline.setColor(Color.rgb(255, 236, 138));
               painterInline.setPathEffect(new DashPathEffect(new float[] {10, 20}, -5));

               painterOutline = new Paint();
               painterOutline.setAntiAlias(true);
               painterOutline.setDither(true);
               painterOutline.setStyle(Paint.Style.STROKE);
               painterOutline.setStrokeWidth(16);
               painterOutline.setColor(Color.rgb(0, 112, 128));
               painterOutline.setPathEffect(new DashPathEffect(new float[] {20, 10}, 0));

               // Each path joins a landmark to the next one
               for (nPath = 0; nPath < 33; nPath++)
               {
                  myPath = new Path();
                  // Landmark coordinates are relative to the component, so _Left and _Top are
                  // added; path n ends at landmark n+1, so LANDMARK_POSITIONS needs at least 34
                  // entries.
                  myPath.moveTo(AppConstants.LANDMARK_POSITIONS[nPath].x + _Left,
                                AppConstants.LANDMARK_POSITIONS[nPath].y + _Top);
                  // Element 1 of the path's entry is the quadratic control point; no other element
                  // is read here.
                  myPath.quadTo(AppConstants.LANDMARK_PATH_POSITIONS[nPath][1].x + _Left,
                                AppConstants.LANDMARK_PATH_POSITIONS[nPath][1].y + _Top,
                                AppConstants.LANDMARK_POSITIONS[nPath + 1].x + _Left,
                                AppConstants.LANDMARK_POSITIONS[nPath + 1].y + _Top);

                  // Only active paths are drawn, outline first and the inline stroke on top.
                  if (_Activates[nPath])
                  {
                     canvas.getCanvas().drawPath(myPath, painterOutline);
                     canvas.getCanvas().drawPath(myPath, painterInline);
                  }
               }
            }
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
}
