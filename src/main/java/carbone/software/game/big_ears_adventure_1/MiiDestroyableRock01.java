/*
 * A breakable rock made of four bitmap pieces that sits still until a probe point hits a solid
 * mask pixel, then flies apart under gravity for three seconds of frames and turns DEAD. Work is
 * staged by _LevelComputing: the high stage loads bitmaps, the medium stage rests pieces around
 * the anchor, and the low stage advances the dying animation. startMotion drops the level to 1 and
 * runs every stage, while each motion frame drops it only to 3 so just the low stage reruns.
 * setGravity must come before startMotion, because the medium stage reads the anchor it stores.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

public class MiiDestroyableRock01 implements Mii {
	

	
	/**
	 * Per-piece tables, all indexed 0 to 3. Offsets place each piece's top-left corner relative to
	 * the anchor: with an anchor at (100,200), piece 0 starts at (60,160). Speeds are in pixels
	 * per second and weights are a downward acceleration in pixels per second squared; both are
	 * divided by MOTION_NB_FRAME_PER_SECOND on each frame.
	 */
	private static final int NB_ELEMENT = 4;
	private static final int ELEMENT_BITMAP_WIDTHS[] = new int[]{60,60,40,40};
	private static final int ELEMENT_BITMAP_HEIGHTS[] = new int[]{40,40,40,40};
	private static final double WEIGHTS[] = new double[]{300,300,200,200};
	private static final double HORIZONTAL_SPEEDS[] = new double[]{-50,50,-75,75};
	private static final double VERTICAL_SPEEDS[] = new double[]{-75,-75,-100,-100};
	private static final int ELEMENT_OFFSET_XS[] = new int[]{-40,-2,-34,0};
	private static final int ELEMENT_OFFSET_YS[] = new int[]{-40,-38,-78,-76};

	private AppResource _Resource = null;
	private long _UnicId = 0;
	private AppSoundManager _SoundManager = null;
	private Mii.Listener _Listener = null;
	private int _LevelComputing = 1; // 1 : high => 2 : medium => 3 : low => 4 : idle
	private boolean _MustBeRepainted = false;
	private Mii.State _State = Mii.State.NORMAL;
    /**
     * Anchor kept from setGravity; the medium stage rebuilds every piece position from it, so a
     * restart puts the rock back together.
     */
    public int _OriginalGravityX = 0;
    public int _OriginalGravityY = 0;
	/**
	 * Only feeds the getters; the pieces move through _GravityXs and _GravityYs instead.
	 */
	private MiTools.Mouvment _Mouvment = new MiTools.Mouvment();
    private double _GravityXs[] = new double[NB_ELEMENT];
    private double _GravityYs[] =  new double[NB_ELEMENT];
	private long _MouvmentMotionCounter = 0;
	private double _MouvmentHSpeeds[] = new double[]{0,0,0,0};
	private double _MouvmentVSpeeds[] = new double[]{0,0,0,0};
	private IMotion.State _MotionState = IMotion.State.STOPPED;
	/**
	 * Sources cover the left part of each bitmap for drawing, while masks cover a same-sized area
	 * just to the right of it, read only for hit testing.
	 */
	private Rect _MotionBitmapSources[] = new Rect[]{new Rect(),new Rect(),new Rect(),new Rect()};
	private Rect _MotionBitmapTargets[] = new Rect[]{new Rect(),new Rect(),new Rect(),new Rect()};
	private Rect _MotionMasks[] = new Rect[]{new Rect(),new Rect(),new Rect(),new Rect()};
	/**
	 * Last targets that triggered a repaint, compared each dying frame to decide whether
	 * _MustBeRepainted should be raised.
	 */
	private Rect _PreviousMotionBitmapTargets[] = new Rect[]{new Rect(),new Rect(),new Rect(),new Rect()};
	private Bitmap _MainBitmaps[] = new Bitmap[4];	

	
	public MiiDestroyableRock01(AppResource resource, AppSoundManager soundManager) {
		_Resource = resource;
		_UnicId = _Resource.getUnicId();
		_SoundManager = soundManager;
	}
	
	/**
	 * Only ever lowers the level; a lower number makes more stages run on the next computeLevels
	 * call.
	 */
	private void setComputingLevel(int nLevel) {
		if (nLevel < _LevelComputing) {
			_LevelComputing = nLevel;
		}
	}
	
	/**
	 * Runs only at level 1. Any failure leaves the slots null, and paint and intersects then skip
	 * those pieces.
	 */
	private void computeLevel_High() {
		if (_LevelComputing <= 1) {
			_LevelComputing = 2;		
			try {
				_MainBitmaps[0] = null;
				_MainBitmaps[1] = null;
				_MainBitmaps[2] = null;
				_MainBitmaps[3] = null;
				if (_Resource != null) {
					_MainBitmaps[0] = _Resource.getBitmap(_UnicId, "rock_gray_01_2x60x40");
					_MainBitmaps[1] = _Resource.getBitmap(_UnicId, "rock_gray_02_2x60x40");
					_MainBitmaps[2] = _Resource.getBitmap(_UnicId, "rock_gray_03_2x40x40");
					_MainBitmaps[3] = _Resource.getBitmap(_UnicId, "rock_gray_04_2x40x40");
				}
			} catch (Exception e) {
			}		
		}	
	}

	/**
	 * Resets speeds to zero and puts each piece back at anchor plus offset, with a target
	 * rectangle the size of its source.
	 */
	private void computeLevel_Medium() {
		if (_LevelComputing <= 2) {
			_LevelComputing = 3;	
			for (int nIndex=0; nIndex<NB_ELEMENT; nIndex++) {
				_MouvmentHSpeeds[nIndex] = 0;
				_MouvmentVSpeeds[nIndex] = 0;
				_GravityXs[nIndex] = _OriginalGravityX + ELEMENT_OFFSET_XS[nIndex];
				_GravityYs[nIndex] = _OriginalGravityY + ELEMENT_OFFSET_YS[nIndex];
				_MotionBitmapSources[nIndex].left=0;
				_MotionBitmapSources[nIndex].right=ELEMENT_BITMAP_WIDTHS[nIndex];
				_MotionBitmapSources[nIndex].top=0;
				_MotionBitmapSources[nIndex].bottom=ELEMENT_BITMAP_HEIGHTS[nIndex];
				_MotionMasks[nIndex].left=ELEMENT_BITMAP_WIDTHS[nIndex];
				_MotionMasks[nIndex].right=_MotionMasks[nIndex].left+ELEMENT_BITMAP_WIDTHS[nIndex];
				_MotionMasks[nIndex].top=0;
				_MotionMasks[nIndex].bottom=ELEMENT_BITMAP_HEIGHTS[nIndex];
				_MotionBitmapTargets[nIndex].left=(int)_GravityXs[nIndex];
				_MotionBitmapTargets[nIndex].right=_MotionBitmapTargets[nIndex].left+ELEMENT_BITMAP_WIDTHS[nIndex];
				_MotionBitmapTargets[nIndex].top=(int)_GravityYs[nIndex];
				_MotionBitmapTargets[nIndex].bottom=_MotionBitmapTargets[nIndex].top+ELEMENT_BITMAP_HEIGHTS[nIndex];
			}
		}
	}
	
	/**
	 * Does work only while DYING: it counts down the frame counter and then integrates speed and
	 * position once per frame. If the rate were 25, piece 0's first frame would take its vertical
	 * speed from -75 to -63 and move it up by 2.52 and left by 2 pixels.
	 */
	private void computeLevel_Low() {
		if (_LevelComputing <= 3) {
			_LevelComputing = 4;
			switch (_State) {
			case DYING:
				_MouvmentMotionCounter--;
				if (_MouvmentMotionCounter <= 0) {
					_State = Mii.State.DEAD;
					_MotionState = IMotion.State.STOPPED;
				}
				else {
					for (int nIndex=0; nIndex<NB_ELEMENT; nIndex++) {
						_MouvmentVSpeeds[nIndex] += WEIGHTS[nIndex]/AppConstants.MOTION_NB_FRAME_PER_SECOND;
						_GravityXs[nIndex] += _MouvmentHSpeeds[nIndex]/AppConstants.MOTION_NB_FRAME_PER_SECOND;
						_GravityYs[nIndex] += _MouvmentVSpeeds[nIndex]/AppConstants.MOTION_NB_FRAME_PER_SECOND;
						_MotionBitmapTargets[nIndex].left=(int)_GravityXs[nIndex];
						_MotionBitmapTargets[nIndex].right=_MotionBitmapTargets[nIndex].left+ELEMENT_BITMAP_WIDTHS[nIndex];
						_MotionBitmapTargets[nIndex].top=(int)_GravityYs[nIndex];
						_MotionBitmapTargets[nIndex].bottom=_MotionBitmapTargets[nIndex].top+ELEMENT_BITMAP_HEIGHTS[nIndex];
						// Targets keep a fixed size, so any whole-pixel move fails the containment
						// test and asks for a repaint.
						if (!_PreviousMotionBitmapTargets[nIndex].contains(_MotionBitmapTargets[nIndex])) {
							_MustBeRepainted = true;
							_PreviousMotionBitmapTargets[nIndex].set(_MotionBitmapTargets[nIndex]);
						}
					}
				}
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Order matters: positions depend on the medium stage having run, and each stage moves the
	 * level on so that later stages are allowed.
	 */
	private void computeLevels() {
		computeLevel_High();
		computeLevel_Medium();
		computeLevel_Low();
	}
	
	@Override
	public void setManager(MiiCharacterManager manager) {
	}
	
	@Override
	public Mii.Type getType() {
		return Mii.Type.DESTROYABLE_ROCK;
	}

	@Override
	public int getGravityX() {
		return (int)_Mouvment.gravityX;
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
	public Mii.State getState() {
		return _State;
	}

	@Override
	public boolean isIntersectable() {
		return (_MotionState == IMotion.State.STARTED)&& (_State==Mii.State.NORMAL);
	}

	@Override
	public void intersects(AppBonusManager bonusManager) {
	}

	@Override
	public void intersects(Mii motionCharacter) {
	}
	
	/**
	 * Probe points are given relative to the caller's anchor. Each point is turned into
	 * piece-local coordinates, then shifted into the mask area. With the point (5,0), caller
	 * anchor (120,150), piece at (100,140) and mask left 60, the pixel read is (85,10), which lies
	 * inside the mask range [60,120)x[0,40).
	 */
	@Override
	public boolean intersects(int nGravityX, int nGravityY, int nNbPoint,
			int[] values_x, int[] values_y, boolean boolIntersectionNecessary) {
		
		boolean boolIntersection = false;

		if (isIntersectable()) {
		try {
			for (int nElement=0; (nElement<NB_ELEMENT) && !boolIntersection; nElement++) {
				Bitmap bmpSource = _MainBitmaps[nElement];
				if (bmpSource != null) {
					for (int nIndex=0; (nIndex<nNbPoint) && !boolIntersection; nIndex++) {
						int nPixelX = values_x[nIndex]+nGravityX-(int)_GravityXs[nElement]+_MotionMasks[nElement].left;
						int nPixelY = values_y[nIndex]+nGravityY-(int)_GravityYs[nElement]+_MotionMasks[nElement].top;
						if (_MotionMasks[nElement].contains(nPixelX, nPixelY)) {
							int nColor = bmpSource.getPixel(nPixelX,nPixelY);
							// Any red component counts as solid rock.
							if (Color.red(nColor) > 0) {
								boolIntersection = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
		}
		
		// A hit is reported either way, but only a caller that requires it breaks the rock. Once
		// DYING, isIntersectable turns false, so later probes cannot restart the burst.
		if (boolIntersection && boolIntersectionNecessary) {
			_State = Mii.State.DYING;
			// Three seconds of frames, counted down by the low stage before the state becomes
			// DEAD.
			_MouvmentMotionCounter = 3*AppConstants.MOTION_NB_FRAME_PER_SECOND;
			for (int nElement=0; nElement<NB_ELEMENT; nElement++) {
				_MouvmentHSpeeds[nElement] = HORIZONTAL_SPEEDS[nElement];
				_MouvmentVSpeeds[nElement] = VERTICAL_SPEEDS[nElement];
			}
			try {
				// Sound errors are swallowed so a missing effect never stops the breakup.
				_SoundManager.playSoundEffect(3);
			} catch (Exception e) {
			}
		}
		
		return boolIntersection;
	}
	
	@Override
	public void trigger(Mii motionCharacter) {
	}

	@Override
	public int getLowerControlPointY() {
		return 0;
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
	public int getEmbededCharacterGravityX() {
		return 0;
	}

	@Override
	public int getEmbededCharacterGravityY() {
		return 0;
	}

	@Override
	public boolean containsEmbeddedCharacter() {
		return false;
	}

	/**
	 * Resets to NORMAL and reruns all stages, which reloads bitmaps and reassembles the pieces.
	 * STARTED is set last, so probes are ignored until setup ends.
	 */
	@Override
	public void startMotion() {
		_State = Mii.State.NORMAL;
		setComputingLevel(1);
		computeLevels();
		_MotionState = IMotion.State.STARTED;
	}

	/**
	 * Catches up nFrameNumber frames, one low-stage step each; a paused or stopped rock does not
	 * move.
	 */
	@Override
	public void motion(long nFrameNumber) {
		if (_MotionState == IMotion.State.STARTED) {
			for (long nIndex=0; nIndex<nFrameNumber; nIndex++) {
				setComputingLevel(3);
				computeLevels();
			}
		}
	}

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
	 * Drops the bitmaps and asks the resource holder to free everything under this object's id. A
	 * later startMotion reloads them through the high stage.
	 */
	@Override
	public void stopMotion() {
		if (_MotionState != IMotion.State.STOPPED) {
			_MotionState = IMotion.State.STOPPED;
			_MainBitmaps[0] = null;
			_MainBitmaps[1] = null;
			_MainBitmaps[2] = null;
			_MainBitmaps[3] = null;
			try {
				if (_Resource!=null) {_Resource.clearRessource(_UnicId);}
			} catch (Exception e) {
			}		
		}
	}

	@Override
	public boolean isMotionStopped() {
		return (_MotionState == IMotion.State.STOPPED); 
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
	 * Offsets turn world coordinates into buffer coordinates. Pieces outside BUFFER_SIZE are
	 * culled, and the flag is cleared even when nothing is drawn.
	 */
	@Override
	public void paint(Canvas canvas, int nXOffset, int nYOffset, int nWidth, int nHeight) {
		_MustBeRepainted = false;
		if (_MotionState == IMotion.State.STARTED) {
			try {
				for (int nElement=0; (nElement<NB_ELEMENT); nElement++) {
					Bitmap bmpSource = _MainBitmaps[nElement];
					if (bmpSource != null) {
						Rect rctTarget = new Rect(_MotionBitmapTargets[nElement].left-nXOffset, _MotionBitmapTargets[nElement].top-nYOffset, _MotionBitmapTargets[nElement].right-nXOffset, _MotionBitmapTargets[nElement].bottom-nYOffset);
						if (Rect.intersects(AppConstants.BUFFER_SIZE,rctTarget)) {
							canvas.drawBitmap(bmpSource, _MotionBitmapSources[nElement], rctTarget, _Resource.getBitmapPainter_NoQuality());
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void setMouvment(MiTools.Mouvment.Direction direction, double dSpeed, int nHorizontalDistance, int nVerticalDistance) {
		_Mouvment.direction = direction;
		_Mouvment.speed = dSpeed;
		_Mouvment.horizontalDistance = nHorizontalDistance;
	}

	@Override
	public void setGravity(int nGravityX, int nGravityY) {
		_OriginalGravityX = nGravityX;
		_OriginalGravityY = nGravityY;
		_Mouvment.gravityX = nGravityX;
		_Mouvment.gravityY = nGravityY;
	}

	@Override
	public void setGameLevel(AppGameLevels.Layer pathLayer, AppGameLevels.Layer surfaceLayer, int nTileWidth, int nTileHeight) {
	}

	public void setViewBoundary(int nGravityXMin, int nGravityYMin, int nGravityXMax, int nGravityYMax) {
	}

	@Override
	public void setBonus(MiTools.Bonus bonus) {
	}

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

	@Override
	public void setClever(boolean boolCleverRequiredOrNot) {
	}

	@Override
	public boolean isClever() {
		return false;
	}

	@Override
	public void setListener(Mii.Listener listener) {
	}

}
