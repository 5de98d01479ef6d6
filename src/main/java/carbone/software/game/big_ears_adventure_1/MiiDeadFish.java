/*
 * A dead fish sprite that, while not linked, falls under a fixed gravity, drifts sideways at its
 * own horizontal speed, and is marked DEAD with its resources cleared once it leaves the last
 * painted screen area at the bottom, left or right. startMotion runs one step and marks the motion
 * started. motion(counter) then runs computeMotion once per elapsed frame, and paint records the
 * screen rectangle that the off-screen test reads before it draws the current half of the sprite
 * sheet. While falling, the path between frames is sampled against the surface layer, and a splash
 * is spawned at the first water tile met. intersects tests caller points against the red channel
 * of a mask frame, and canReachTarget simulates up to four seconds of fall to see whether the fish
 * meets a moving target.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * The sprite sheet is one row of TOTAL_NB_SPRITE frames of SPRITE_WIDTH by SPRITE_HEIGHT. The
 * east-facing image is frame 0 with its mask in frame 1, and the west-facing image and mask are
 * shifted by half the sheet, to frames 2 and 3.
 */
public class MiiDeadFish implements Mii
{
   // Constants
   private final static int SPRITE_WIDTH = 120;
   private final static int SPRITE_HEIGHT = 75;
   private static int TOTAL_NB_SPRITE = 4;
   private static int MASK_SPRITE_INDEX = 1;

   // Class members
   private AppResource _Resource = null;
   /**
    * Key under which the bitmap is requested and later released through _Resource, so each fish
    * owns its own resource entry.
    */
   private long        _UnicId = 0;
   private AppSoundManager _SoundManager = null;
   private MiiCharacterManager mCharacterManager = null;
   private AppGameLevels.Layer mSurfaceLayer = null;
   private int mTileWidth = 40;
   private int mTileHeight = 40;

   private Listener        _Listener = null;

   // Main state
   private int             _LevelComputing = 1;
   private boolean         _MustBeRepainted = false;
   private State           _State = State.NORMAL;
   /**
    * When true, computeMotion skips gravity, the off-screen removal and the water test, so the
    * position changes only through setGravity.
    */
   private boolean mLinked = false;
   /**
    * Starting position kept by setGravity; the motion code only moves _Mouvment.
    */
   public int _OriginalGravityX = 0;
   public int _OriginalGravityY = 0;
   private MiTools.Mouvment _Mouvment = new MiTools.Mouvment();

   // Motion
   private TrajectoryPath mTrajectory = new TrajectoryPath();
   /**
    * Set at the first water hit and never reset, so a fish spawns at most one splash.
    */
   private boolean mWaterImpact = false;
   /**
    * Gates motion(), isIntersectable() and paint(); stopMotion sets it back to STOPPED and drops
    * the bitmap.
    */
   private IMotion.State   _MotionState = IMotion.State.STOPPED;
   private long            _MotionCounter = 0;
   private Rect _MotionBitmapSource = new Rect();
   private Rect _MotionBitmapTarget = new Rect();
   private Rect _MotionMask = new Rect();

   // Cache members
   private boolean mScreenParametersSetted = false;
   private int  mScreenX = 0;
   private int  mScreenY = 0;
   private int  mScreenWidth = 0;
   private int  mScreenHeight = 0;

   // Buffer members
   private Bitmap          mFishBitmap = null;
   
   
   // Constructor
   public MiiDeadFish(AppResource resource, AppSoundManager soundManager)
   {
      _Resource = resource;
      _UnicId = _Resource.getUnicId();
      _SoundManager = soundManager;
      
      // If loading fails the bitmap stays null, paint then draws nothing and intersects stops at
      // its first pixel read.
      try
      {
         if(null != _Resource)
            mFishBitmap = _Resource.getBitmap(_UnicId, "green_dead_fish_4x120x75");
      }
      catch(Exception e){}
   }


   // =================================================================
   private void computeMotion()
   {   
      // Only NORMAL advances; once DEAD, further calls do nothing.
      switch (_State)
      {
         case NORMAL:
         {
            // The position before this frame's step, needed to build the trajectory tested against
            // water below.
            int previousX = (int)_Mouvment.gravityX;
            int previousY = (int)_Mouvment.gravityY;
            
            if(!mLinked)
            {
               // Physics constants 
               final double GRAVITY = 400.0;
               
               // Update the vertical speed
               _Mouvment.speedV = _Mouvment.speedV + (GRAVITY / AppConstants.MOTION_NB_FRAME_PER_SECOND);
               // Vertical speed gains GRAVITY divided by the frame rate each frame and is capped
               // at GRAVITY, so a fish released at rest reaches the 400 cap after one second of
               // frames and falls at constant speed after that.
               if(GRAVITY < _Mouvment.speedV)
                  _Mouvment.speedV = GRAVITY;

               // Update characters gravity
               _Mouvment.gravityY = (int)(_Mouvment.gravityY + (_Mouvment.speedV / AppConstants.MOTION_NB_FRAME_PER_SECOND));
               // gravityY is truncated to int after each step while gravityX stays a double, so
               // fractional horizontal drift accumulates across frames but vertical steps below
               // one pixel are dropped.
               _Mouvment.gravityX = _Mouvment.gravityX + (_Mouvment.speedH / AppConstants.MOTION_NB_FRAME_PER_SECOND);
            }
            
            // Display target bitmap
            _MotionBitmapTarget.left = (int)_Mouvment.gravityX - (SPRITE_WIDTH/2);
            // The target rectangle is centred on the gravity point: at gravity (500, 300) it spans
            // x 440..560 and y 263..338, since 75/2 is 37.
            _MotionBitmapTarget.right = _MotionBitmapTarget.left + SPRITE_WIDTH;
            _MotionBitmapTarget.top = _Mouvment.gravityY - (SPRITE_HEIGHT/2);
            _MotionBitmapTarget.bottom = _MotionBitmapTarget.top + SPRITE_HEIGHT;
            
            // Delete fish if it is off screen
            if(!mLinked && mScreenParametersSetted)
            {
               // Removal happens below the bottom edge or past either side, but not above the top,
               // so a fish thrown upward off screen is kept. The break skips the sprite selection,
               // the water test and the repaint flag for this frame.
               if((mScreenY + mScreenHeight < _MotionBitmapTarget.top) ||
                  (_MotionBitmapTarget.right < mScreenX) ||
                  (mScreenX + mScreenWidth < _MotionBitmapTarget.left))
               {
                  _State = State.DEAD;
                  
                  _Resource.clearRessource(_UnicId);
                  break;
               }
            }

            // Display source bitmap
            _MotionBitmapSource.left = 0;
            // Frame 0 of the sheet is the default source, used as is when facing east.
            _MotionBitmapSource.right = _MotionBitmapSource.left + SPRITE_WIDTH;
            _MotionBitmapSource.top = 0;
            _MotionBitmapSource.bottom = SPRITE_HEIGHT;
            // For any direction other than EAST or WEST the mask keeps its previous value, which
            // is an empty Rect until a direction is first handled, so intersects finds nothing.
            switch (_Mouvment.direction)
            {
               // ---------------------------------------------------------------
               case EAST:
               {
                  _MotionMask.top = 0;
                  _MotionMask.bottom = SPRITE_HEIGHT;
   
                  // The east mask is frame 1, x 120..240.
                  _MotionMask.left = (MASK_SPRITE_INDEX) * SPRITE_WIDTH;
                  _MotionMask.right = _MotionMask.left + SPRITE_WIDTH;
                  break;
               }
   
               // ---------------------------------------------------------------
               case WEST:
               {
                  _MotionMask.top = 0;
                  _MotionMask.bottom = SPRITE_HEIGHT;
   
                  // The west mask is frame (1 + 2) * 120 = 360..480, and the west image is moved
                  // to 240..360.
                  _MotionMask.left = (MASK_SPRITE_INDEX + (TOTAL_NB_SPRITE/2)) * SPRITE_WIDTH;
                  _MotionMask.right = _MotionMask.left + SPRITE_WIDTH;
                  _MotionBitmapSource.left = _MotionBitmapSource.left + (SPRITE_WIDTH * (TOTAL_NB_SPRITE/2));
                  _MotionBitmapSource.right = _MotionBitmapSource.left + SPRITE_WIDTH;
                  break;
               }
               default :
                  break;
            }
            
            
            // Compute water intersections only if the fish is not linked
            if(!mLinked && !mWaterImpact)
            {
               // Any exception, such as no surface layer set yet, abandons the water test for this
               // frame only; it is retried next frame.
               try
               {
                  // Compute the trajectory since the previous position
                  mTrajectory.computeTrajectory(previousX, previousY, (int)_Mouvment.gravityX, _Mouvment.gravityY);
                     
                  // Test intersection with layers
                  int nbPoint = mTrajectory.getNbPoint();
                  // Points are checked in path order, and the loop stops at the first impact so
                  // only the earliest crossing spawns a splash.
                  for(int point = 0; point < nbPoint && !mWaterImpact; point++)
                  {
                     int gravityX = mTrajectory.getX(point);
                     // The probe point sits a quarter of the sprite height (18 pixels) below the
                     // centre, near the fish's lower body.
                     int gravityY = mTrajectory.getY(point) + (SPRITE_HEIGHT/4);
                     
                     // Water collision
                     int row = gravityX / mTileWidth;
                     // row is the tile index along x and column the tile index along y; with
                     // 40-pixel tiles, a point at (130, 95) gives row 3 and column 2.
                     int column = gravityY / mTileHeight;
                     if (mSurfaceLayer.isTileAtDisplayingPosition(row, column))
                     {
                        // Only computed stages 5 through 11 count as a water impact; any other
                        // stage lets the sample continue.
                        switch(mSurfaceLayer.getComputedTileStage())
                        {
                           case 5:
                           case 6:
                           case 7:
                           case 8:
                           case 9:
                           case 10:
                           case 11:
                              mWaterImpact = true;
                              
                              MiiSplash splash = new MiiSplash(_Resource, _SoundManager);

                              // The splash is placed at the top edge of the hit tile, for example
                              // column 2 with 40-pixel tiles gives y 80, and is started before it
                              // is handed to the manager.
                              splash.setGravity(gravityX, mTileHeight * column);
                              splash.startMotion();
                              mCharacterManager.addEmbeddedCharacter(this, splash, true);
                              break;
                        }
                     }
                  } // for ...nbPoint
               }
               catch(Exception e){}
               
            } // if(!mLinked && !mWaterImpact)
            
            // Repaint
            _MustBeRepainted = true;
            // Set on every NORMAL step that did not end in removal; paint clears it.
            break;
         } // End case NORMAL
         
         // Other states
         default :
            break;
      } // End switch
   } // End computeMotion()
   
   
   // =================================================================
   // Interface implementation
   // =================================================================
   @Override
   public void setListener(Listener listener)
   {
   }

   // =================================================================
   @Override
   public Type getType()
   {
      return Mii.Type.DEAD_FISH;
   }

   // =================================================================
   @Override
   public State getState()
   {
      return _State;
   }

   // =================================================================
   @Override
   public void setClever(boolean clever)
   {
   }

   // =================================================================
   @Override
   public boolean isClever()
   {
      return false;
   }

   // =================================================================
   @Override
   public void setManager(MiiCharacterManager characterManager)
   {
      mCharacterManager = characterManager;
   }

   // =================================================================
   @Override
   public void setMouvment(MiTools.Mouvment.Direction direction,
                           double speed,
                           int horizontalDistance,
                           int verticalDistance)
   {
      // Speed is clamped to at least 1, so 0.3 becomes 1.0; the distances are stored unchanged and
      // not read by this class's motion code.
      _Mouvment.direction = direction;
      
      // Compute the speed
      if(speed < (double)1.)
         _Mouvment.speed = (double)1.;
      else
         _Mouvment.speed = speed;
      
      // Compute the horizontal distance
      _Mouvment.horizontalDistance = horizontalDistance;

      // Compute the vertical distance
      _Mouvment.verticalDistance = verticalDistance;
   }

   // =================================================================
   @Override
   public boolean isOrientedWestToEast()
   {
      return true;
   }
   
   // =================================================================
   @Override
   public boolean isOrientedSouthToNorth()
   {
      return true;
   }

   // =================================================================
   @Override
   public int getLowerControlPointY()
   {
      return 0;
   }
   
   // =================================================================
   @Override
   public void setGravity(int gravityX, int gravityY)
   {
      // Sets both the remembered origin and the live position, so calling this while linked moves
      // the fish without physics.
      _OriginalGravityX = gravityX;
      _OriginalGravityY = gravityY;
      _Mouvment.gravityX = gravityX;
      _Mouvment.gravityY = gravityY;
   }

   // =================================================================
   @Override
   public int getGravityX()
   {
      // The horizontal position is a double and is truncated here, so 12.9 reports as 12.
      return (int)_Mouvment.gravityX;
   }
   
   // =================================================================
   @Override
   public int getGravityY()
   {
      return _Mouvment.gravityY;
   }
   
   // =================================================================
   @Override
   public MiTools.Mouvment.Direction getDirection()
   {
      return _Mouvment.direction;
   }

   // =================================================================
   @Override
   public double getSpeed()
   {
      return _Mouvment.speed;
   }

   // =================================================================
   @Override
   public boolean containsEmbeddedCharacter()
   {
      return false;
   }

   // =================================================================
   @Override
   public int getEmbededCharacterGravityX()
   {
      return 0;
   }

   // =================================================================
   @Override
   public int getEmbededCharacterGravityY()
   {
      return 0;
   }

   // =================================================================
   @Override
   public boolean isIntersectable()
   {
      // Only a started, still NORMAL fish can be hit; paused, stopped or dead fish never
      // intersect.
      return (IMotion.State.STARTED == _MotionState) && (State.NORMAL == _State);
   }

   // =================================================================
   @Override
   public void intersects(AppBonusManager bonusManager)
   {
   }
   
   // =================================================================
   @Override
   public void intersects(Mii levitatedCharacter)
   {
   }
   
   // =================================================================
   @Override
   public void trigger(Mii target)
   {
   }
   
   // =================================================================
   @Override
   public boolean intersects(int gravityX,
                             int gravityY,
                             int nbPoint,
                             int pointX[],
                             int pointY[],
                             boolean otherDieIfIntersection)
   {
      // Each caller point is turned into a sheet pixel: point plus caller gravity minus fish
      // gravity gives the offset from the fish centre, adding 60 and 37 makes it sprite-local, and
      // adding the mask origin moves it into the mask frame. A point at the centre of an
      // east-facing fish maps to (180, 37). A hit needs the pixel inside the mask with a non-zero
      // red channel. An exception, such as a short array or a missing bitmap, ends the loop and
      // returns false.
      if(isIntersectable())
      {
         for (int point=0; point<nbPoint; point++)
         {
            try
            {
               // Get point coordinates in bitmap coordinate
               int X = pointX[point] + gravityX - (int)_Mouvment.gravityX + (SPRITE_WIDTH/2) + _MotionMask.left;
               int Y = pointY[point] + gravityY - _Mouvment.gravityY + (SPRITE_HEIGHT/2) + _MotionMask.top;
   
               // Get the bitmap pixel color and test if it can letal
               if (_MotionMask.contains(X, Y) && 0 < Color.red(mFishBitmap.getPixel(X, Y)))
                  return true;
            }
            catch(Exception e){ break; }
         }
      }
      
      return false;
   }
   
   // =================================================================
   @Override
   public void setGameLevel(AppGameLevels.Layer pathLayer, AppGameLevels.Layer surfaceLayer, int tileWidth, int tileHeight)
   {
      // Only the surface layer and tile size are kept; the path layer is ignored because the water
      // test reads only the surface.
      mSurfaceLayer = surfaceLayer;
      mTileWidth = tileWidth;
      mTileHeight = tileHeight;
   }
   
   // =================================================================
   @Override
   public void setBonus(MiTools.Bonus bonus)
   {
      
   }

   // Motion ======================================================
   // =================================================================
   @Override
   public void startMotion()
   {
      // Clearing the screen flag means off-screen removal waits until the next paint supplies the
      // screen rectangle. The first step runs before the state becomes STARTED, since
      // computeMotion does not check the motion state.
      mScreenParametersSetted = false;
      _MotionCounter = 0;
      computeMotion();
      _MotionCounter = 1;
      _MotionState = IMotion.State.STARTED;
   }

   // =================================================================
   @Override
   public void motion(long counter)
   {
      // Runs one physics step per elapsed frame, so a counter of 3 advances three frames and 0
      // does nothing; if the fish turns DEAD partway, the remaining steps are no-ops.
      if (IMotion.State.STARTED == _MotionState)
      {
         for (long cpt = 0; cpt < counter; cpt++)
         {
            computeMotion();
            _MotionCounter++;
         }
      }
   }

   // =================================================================
   @Override
   public void pauseMotion()
   {
      // Pause and resume only toggle between STARTED and PAUSE, leaving position and speed
      // untouched, so motion continues where it stopped.
      if (IMotion.State.STARTED == _MotionState)
      {
         _MotionState = IMotion.State.PAUSE;
      }
   }

   // =================================================================
   @Override
   public void resumeMotion()
   {
      if (IMotion.State.PAUSE == _MotionState)
      {
         _MotionState = IMotion.State.STARTED;
      }
   }

   // =================================================================
   @Override
   public void stopMotion()
   {
      // Stopping releases the bitmap and the resource entry once; a second call finds STOPPED and
      // does nothing.
      if (IMotion.State.STOPPED != _MotionState)
      {
         _MotionState = IMotion.State.STOPPED;
         mFishBitmap = null;

         try
         {
            if(null != _Resource)
               _Resource.clearRessource(_UnicId);
         }
         catch(Exception e){}
      }
   }

   // =================================================================
   @Override
   public boolean isMotionStopped()
   {
      return (IMotion.State.STOPPED == _MotionState);
   }

   // Display =====================================================
   // =================================================================
   @Override
   public IPlanOrder.Plan getDisplayingPlan()
   {
      return IPlanOrder.Plan.FOREGROUND;
   }

   // =================================================================
   @Override
   public boolean mustBeRepainted()
   {
      return _MustBeRepainted;
   }

   // =================================================================
   @Override
   public void paint(Canvas canvas, int screenX, int screenY, int screenWidth, int screenHeight)
   {
      // Reset the flag that indicate characters must be repainted
      _MustBeRepainted = false;

      // Set the screen display coordinate
      mScreenParametersSetted = true;
      // These values feed the off-screen removal in the next computeMotion, so removal always uses
      // the most recently painted view.
      mScreenX = screenX;
      mScreenY = screenY;
      mScreenWidth = screenWidth;
      mScreenHeight = screenHeight;
      
      // The screen rectangle is still recorded when nothing is drawn, so removal can work for a
      // paused fish too.
      if ((IMotion.State.STARTED == _MotionState) && (State.NORMAL == _State) && (null != mFishBitmap))
      {
         try
         {
            // Compute the position on the screen
            Rect rctTarget = new Rect(_MotionBitmapTarget.left - screenX, _MotionBitmapTarget.top - screenY,
                                      _MotionBitmapTarget.right - screenX, _MotionBitmapTarget.bottom - screenY); 

            // Draw sprite on the screen buffer
            if(Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget))
            {
               // Draw the bitmap to the screen
               canvas.drawBitmap(mFishBitmap, _MotionBitmapSource, rctTarget, _Resource.getBitmapPainter_NoQuality());
            }
         }
         catch(Exception e){}
      }
   }


   // =================================================================
   // Controls
   // =================================================================
   @Override
   public void actionJump(){}
   // =================================================================
   @Override
   public void actionSlowDown(){}
   // =================================================================
   @Override
   public void actionAccelerate(){}
   // =================================================================
   @Override
   public void actionStar(){}
   // =================================================================
   @Override
   public void actionMoveToLeft(){}
   // =================================================================
   @Override
   public void actionMoveToRight(){}
   // =================================================================
   @Override
   public void actionPlay(){}


   // =================================================================
   // Other control methods
   
   // =================================================================
   public void setSpeedVector(double speedH, double speedV)
   {
      // Both speeds are in pixels per second and are divided by the frame rate on each step; a
      // negative speedV throws the fish upward before gravity brings it back down.
      _Mouvment.speedH = speedH;
      _Mouvment.speedV = speedV;
   }

   // =================================================================
   public void setLinked(boolean linked)
   {
      // While linked, the fish is moved only by whoever calls setGravity, and it neither falls,
      // leaves the screen nor splashes.
      mLinked = linked;
   }

   // =================================================================
   public boolean canReachTarget(Mii target)
   {
      // Init position
      double g1X = _Mouvment.gravityX;
      // The simulation starts from the fish's current position with the vertical speed at rest and
      // the current horizontal speed.
      double g1Y = _Mouvment.gravityY;
      double g2X = target.getGravityX();
      double g2Y = target.getGravityY();
      
      // Get the target gravity
      if(target.containsEmbeddedCharacter())
      {
         // When the target carries an embedded character, that character's position is aimed at
         // instead.
         g2X = target.getEmbededCharacterGravityX();
         g2Y = target.getEmbededCharacterGravityY();
      }
      
      // Compute the target speed per frame
      double g2H = target.getSpeed() / AppConstants.MOTION_NB_FRAME_PER_SECOND;
      // The target moves only horizontally at its per-frame speed, negated when it is not oriented
      // west to east; its vertical position stays fixed.
      if(!target.isOrientedWestToEast())
         g2H = -g2H;

      // Physics constants 
      final double GRAVITY = 400.0;
      double g1V = 0.;

      // Check if the fish can be eat
      long nbFrame = 0;
      // Each simulated frame moves both, then compares the centre distance with half the sprite
      // width. A fish 50 pixels right of and 30 below the target is about 58.3 apart, under 60, so
      // this returns true. The loop runs at most four seconds' worth of frames.
      do
      {
         // Compute fish speed
         g1V = g1V + (GRAVITY / AppConstants.MOTION_NB_FRAME_PER_SECOND);
         if(GRAVITY < g1V)
            g1V = GRAVITY;
         
         // Update fish gravity depending on its speed
         g1X = g1X + (_Mouvment.speedH / AppConstants.MOTION_NB_FRAME_PER_SECOND);
         g1Y = g1Y + (g1V / AppConstants.MOTION_NB_FRAME_PER_SECOND);

         // Update the target gravity
         g2X = g2X + g2H;
            
         // Compute the distance between target and fish
         double DISTANCE = Math.sqrt(((g1X - g2X) * (g1X - g2X))
                                       + ((g1Y - g2Y) * (g1Y - g2Y)));

         // The fish can be at the same place the target
         if(DISTANCE < (SPRITE_WIDTH / 2))
            return true;
      }
      // Compute the next time for a maximum of frames
      while(++nbFrame < (AppConstants.MOTION_NB_FRAME_PER_SECOND * 4));

      // No frame in the four-second window came within 60 pixels.
      return false;
      
   } // canReachTarget()
}
