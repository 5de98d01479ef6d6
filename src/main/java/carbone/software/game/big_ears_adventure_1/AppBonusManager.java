/*
 * Pulls life, star and coin tiles out of a level layer into fixed-size arrays, animates them,
 * tests sample points against them, and plays a short destruction animation where one is taken.
 * setLayer must come before startMotion, which loads the sprite strips and scans the layer. After
 * that, motion(frame) advances the tick counter that drives both animations. intersectsWithBonus
 * moves touched bonuses to the destroyed list, paint draws both lists shifted by the view offset,
 * and stopMotion drops the bitmaps. Exceptions are swallowed throughout, so failures show up as
 * missing bonuses rather than crashes.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class AppBonusManager implements IMotion
{
	/**
	 * Counts of each kind taken by one intersectsWithBonus call; all stay zero when nothing is
	 * touched.
	 */
	public static class TakenBonus
	{
		public int nbLife = 0;
		public int nbCoin1pt = 0;
		public int nbInvicible = 0;
	}
	
	/**
	 * Capacity of both the live and destroyed parallel arrays; only entries below the matching
	 * count are valid.
	 */
	private static final int NB_BONUS = 10000;
	/**
	 * Ticks between animation steps, computed once at class load; with the shown 16 frames per
	 * second this is 1, so every tick steps.
	 */
	private static long MOTION_FRAME_RATE = AppConstants.MOTION_NB_FRAME_PER_SECOND / 16;

	private AppResource _Resource = null;
	private long _UnicId = 0;
	private AppSoundManager _SoundManager = null;
	private AppGameLevels.Layer _Layer = null;
	/**
	 * When false, bonuses are drawn at half alpha and cannot be taken.
	 */
	private boolean _BonusAvailable = true;

	private int _TileWidth = 40;
	private int _TileHeight = 40;
	
	private State _MotionState = State.STOPPED;
	private long _MotionCounter = 0;
	private int  _MotionDisplayingIndex = 0;
	/**
	 * Set by computeMotion when there is something to animate, cleared by paint.
	 */
	private boolean _MustBeRepainted = false;

	private Bitmap _Bitmap_BonusCoin = null;
	private Bitmap _Bitmap_BonusStar = null;
	private Bitmap _Bitmap_BonusLife = null;
	private Bitmap _Bitmap_BonusDestroyed = null;

	/**
	 * Live bonuses as parallel arrays: pixel position of the tile's top-left corner and its type
	 * 1, 2 or 4.
	 */
	private int _Bonus_Count = 0;
	private int[] _Bonus_Types = new int[NB_BONUS];
	private int[] _Bonus_Xs = new int[NB_BONUS];
	private int[] _Bonus_Ys = new int[NB_BONUS];

	/**
	 * Bonuses being destroyed, each with its own animation frame; an entry is dropped when its
	 * frame reaches 16.
	 */
	private int _DestroyedBonus_Count = 0;
	private int[] _DestroyedBonus_Xs = new int[NB_BONUS];
	private int[] _DestroyedBonus_Ys = new int[NB_BONUS];
	private int[] _DestroyedBonus_MotionIndexes = new int[NB_BONUS];
	
	
	public AppBonusManager(AppResource resource, AppSoundManager soundManager)
	{
		this._Resource = resource;
		this._UnicId = this._Resource.getUnicId();
		this._SoundManager = soundManager;
	}
	
	/**
	 * Appends the bonus at frame 0 to the destroyed list, then shifts later live entries down, so
	 * indexes after index change and lower ones do not. If the destroyed list is full, the first
	 * write throws before anything changes and the bonus stays live.
	 */
	private void destroyBonus(int index)
	{
		try
		{
			//destruction
			this._DestroyedBonus_Xs[this._DestroyedBonus_Count] = this._Bonus_Xs[index];
			this._DestroyedBonus_Ys[this._DestroyedBonus_Count] = this._Bonus_Ys[index];
			this._DestroyedBonus_MotionIndexes[this._DestroyedBonus_Count] = 0;
			this._DestroyedBonus_Count++;

			//memory shift
			for(int n = index + 1; n < this._Bonus_Count; n++)
			{
				this._Bonus_Xs[n - 1] = this._Bonus_Xs[n];
				this._Bonus_Ys[n - 1] = this._Bonus_Ys[n];
				this._Bonus_Types[n - 1] = this._Bonus_Types[n];
			}
			this._Bonus_Count--;
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Bitmaps are nulled first so a failed load leaves null, which later code treats as "skip this
	 * type"; both lists are reset on every start.
	 */
	private void computeStarting()
	{
		this._Bitmap_BonusCoin = null;
		this._Bitmap_BonusStar = null;
		this._Bitmap_BonusLife = null;
		this._Bitmap_BonusDestroyed = null;

		try
		{
			this._Bitmap_BonusCoin = this._Resource.getBitmap(this._UnicId, "bonus_coin_1pt_17x40x40");
			this._Bitmap_BonusStar = this._Resource.getBitmap(this._UnicId, "bonus_star_17x40x40");
			this._Bitmap_BonusLife = this._Resource.getBitmap(this._UnicId, "bonus_life_17x40x40");
			this._Bitmap_BonusDestroyed = this._Resource.getBitmap(this._UnicId, "destroyed_coin_1pt_16x40x40");
		}
		catch(Exception e)
		{}

		this._Bonus_Count = 0;
		this._DestroyedBonus_Count = 0;
		
		try
		{
			if(this._Layer != null)
			{
  				int row = 0, col = 0, nbCol = 0, nbRow = this._Layer.getNbRow();
  				for(row = 0; row < nbRow; row++)
				{
					nbCol = this._Layer.getNbColumn();

					for(col = 0; col < nbCol; col++)
					{
						// getComputedTileStage takes no cell argument and is read only after this
						// check succeeds for the current cell.
						if(this._Layer.isTileAtDisplayingPosition(col, row))
						{
							int nTileStage = this._Layer.getComputedTileStage();
							switch(nTileStage)
							{
								// 1 = life, 2 = star, 4 = coin
								case 1:
								case 2:
								case 4:
						  			//remove the bonus from the layer ...
						  			this._Layer.removeTileAtDisplayingPosition(col, row);
									//... add it in the list
						  			if(this._Bonus_Count < NB_BONUS)
						  			{
						  				// Grid cell to pixels: column 3 with 40-pixel tiles gives
						  				// x = 120.
						  				this._Bonus_Xs[this._Bonus_Count] = this._TileWidth * col;
						  				this._Bonus_Ys[this._Bonus_Count] = this._TileHeight * row;
						  				this._Bonus_Types[this._Bonus_Count] = nTileStage;
						  				this._Bonus_Count++;
						  			}
						  			break;
								default:
									break;
							}							
						}
					}
				}
			}
		}
		catch(Exception e){}
	}
	
	private void computeEnding()
	{
		this._Bitmap_BonusCoin = null;
		this._Bitmap_BonusStar = null;
		this._Bitmap_BonusLife = null;
		this._Bitmap_BonusDestroyed = null;

		try
		{
			this._Resource.clearRessource(this._UnicId);        	
		}
		catch(Exception e){}
	}
	
	private void computeMotion()
	{
		try
		{
			if((this._MotionCounter % MOTION_FRAME_RATE) == 0)
			{
				this._MotionDisplayingIndex++;
				if(16 <= this._MotionDisplayingIndex){this._MotionDisplayingIndex = 0;}

				for(int n = 0; n < this._DestroyedBonus_Count; n++)
				{
					this._DestroyedBonus_MotionIndexes[n]++;
					// After frame 15 the entry is removed by shifting later entries down and
					// lowering the count.
					if(16 <= this._DestroyedBonus_MotionIndexes[n])
					{
						//memory shift
						for(int m = n + 1; m < this._DestroyedBonus_Count; m++)
						{
							this._DestroyedBonus_Xs[m - 1] = this._DestroyedBonus_Xs[m];
							this._DestroyedBonus_Ys[m - 1] = this._DestroyedBonus_Ys[m];
							this._DestroyedBonus_MotionIndexes[m - 1] = this._DestroyedBonus_MotionIndexes[m];
						}
						this._DestroyedBonus_Count--;
					}
				}
				
				if((0 < this._Bonus_Count) || (0 < this._DestroyedBonus_Count)){this._MustBeRepainted = true;}
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Must be called before startMotion, which reads the layer; tile sizes also scale hit tests
	 * and drawing.
	 */
	public void setLayer(AppGameLevels.Layer layer, boolean available, int tileWidth, int tileHeight)
	{
		this._Layer = layer;
		this._BonusAvailable = available;
		this._TileWidth = tileWidth;
		this._TileHeight = tileHeight;
	}
	
	/**
	 * Adds each offset to posX/posY and returns how many bonuses of each type were touched. The
	 * offset arrays must hold at least nbPoint entries. Nothing is taken when bonuses are
	 * unavailable or nbPoint is zero or less.
	 */
	public TakenBonus intersectsWithBonus(int posX, int posY, int nbPoint, int[] pointXOffsets, int[] pointYOffsets)
	{
		TakenBonus bonus = new TakenBonus();

		try
		{
			if(this._BonusAvailable && (nbPoint > 0))
			{
				int nIndex = 0;
				Rect rctArea = new Rect(); 
				// Walks from the end because destroyBonus shifts only the entries after the
				// removed one, so no entry still to visit moves.
				for(nIndex = this._Bonus_Count - 1; nIndex >= 0; nIndex--)
				{
					int nBonusType = this._Bonus_Types[nIndex];

					Bitmap bmpBitmap = null;
					switch(nBonusType)
					{
						case 4:
							bmpBitmap = this._Bitmap_BonusCoin;
							break;
						case 2:
							bmpBitmap = this._Bitmap_BonusStar;
							break;
						case 1:
							bmpBitmap = this._Bitmap_BonusLife;
							break;
						default:
							bmpBitmap = null;
					}
					if(bmpBitmap != null)
					{
    					//reposition
    					rctArea.left = this._Bonus_Xs[nIndex];
    					rctArea.right = rctArea.left + this._TileWidth;
    					rctArea.top = this._Bonus_Ys[nIndex];
    					rctArea.bottom = rctArea.top + this._TileHeight;
					
						boolean bStop = false;
						for(int nPoint = 0; (nPoint < nbPoint) && !bStop; nPoint++)
						{
							int nX = posX + pointXOffsets[nPoint];
							int nY = posY + pointYOffsets[nPoint];
	
							boolean contain = rctArea.contains(nX, nY); 
							try
							{
								if(contain)
								{
									//Pour distiguer un emplacement occupé d'un libre, regarde la valeur du pixel d'un bitmap
									//Si c'est la couleur rouge >0 pixel => occupé ... c'est simple ;-)
									int nColor = bmpBitmap.getPixel(((nX - rctArea.left) * 40 / this._TileWidth) + (40 * 16), (nY - rctArea.top) * 40 / this._TileHeight);
									if(Color.red(nColor) > 0)
									{
										//Remove the bonus
										this.destroyBonus(nIndex);
										switch(nBonusType)
										{
											case 1:
												bonus.nbLife++;
												break;
											case 4:
												bonus.nbCoin1pt++;
												break;
											case 2:
												bonus.nbInvicible++;
												break;
											default:
										}

										// One touching point is enough; the remaining points skip
										// this bonus.
										bStop = true;
									}
								}
							}
							catch(Exception e)
							{}
						}
      				}
				}			
			}
		}
		catch(Exception e){}

		return bonus;
	}

	@Override
	public void startMotion()
	{
		this._MotionCounter = 0;
		this.computeStarting();
		this._MotionState = State.STARTED;
	}
   
	@Override
	public void motion(long frame)
	{
		if(this._MotionState == State.STARTED)
		{
			// Runs one computeMotion per elapsed tick, so frame = 3 advances three ticks at once.
			for(long n = 0; n < frame; n++)
			{
				this._MotionCounter++;
				this.computeMotion();
			}
		}
	}

	@Override
	public void pauseMotion()
	{
		// Pause works only from STARTED and resume only from PAUSE; calls made in other states do
		// nothing.
		if(this._MotionState == State.STARTED)
		{
			this._MotionState = State.PAUSE;
		}
	}

	@Override
	public void resumeMotion()
	{
		if(this._MotionState == State.PAUSE)
		{
			this._MotionState = State.STARTED;
		}
	}

	@Override
	public void stopMotion()
	{
		// computeEnding runs once, even if stopMotion is called repeatedly.
		if(this._MotionState != State.STOPPED)
		{
			this.computeEnding();
			this._MotionState = State.STOPPED;
		}
	}

	@Override
	public boolean isMotionStopped()
	{
		return this._MotionState == State.STOPPED;
	}

	public boolean mustBeRepainted()
	{
		return this._MustBeRepainted;
	}

	public void paint(Canvas canvas, int posX, int posY, int width, int height)
	{
		try
		{
  			Paint qualityPaint = this._Resource.getBitmapPainter_NoQuality();
  			// The original alpha is saved so it can be restored after both drawing passes.
  			int nAlfa = qualityPaint.getAlpha();
			if(this._MotionState != State.STOPPED)
			{
				this._MustBeRepainted = false;

				Rect rctSource = new Rect();
				Rect rctTarget = new Rect();

				//Bonus displaying
				try
				{
					if(this._BonusAvailable)
					{
						qualityPaint.setAlpha(255);
					}
					else
					{
						qualityPaint.setAlpha(128);
					}
					// Screen position is world position minus posX/posY; tiles not overlapping the
					// buffer rectangle are skipped.
					for(int nIndex = 0; nIndex < this._Bonus_Count; nIndex++)
					{
						//reposition
						rctTarget.left = this._Bonus_Xs[nIndex] - posX;
						rctTarget.right = rctTarget.left + this._TileWidth;
						rctTarget.top = this._Bonus_Ys[nIndex] - posY;
						rctTarget.bottom = rctTarget.top + this._TileHeight;

						int nBonusType = this._Bonus_Types[nIndex];

						Bitmap bmpBitmap = null;
						switch(nBonusType)
						{
							case 4:
								bmpBitmap = this._Bitmap_BonusCoin;
								break;
							case 2:
								bmpBitmap = this._Bitmap_BonusStar;
								break;
							case 1:
								bmpBitmap = this._Bitmap_BonusLife;
								break;
							default:
								bmpBitmap = null;
						}
						if(bmpBitmap != null)
						{
							// All live bonuses show the same frame of the 40-pixel-wide strip;
							// frame 3 reads source x 120 to 160.
							rctSource.left = this._MotionDisplayingIndex * 40;
							rctSource.right = rctSource.left + 40;
							rctSource.top = 0;
							rctSource.bottom = 40;
		       
							if(Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget))
							{
								canvas.drawBitmap(bmpBitmap, rctSource, rctTarget, this._Resource.getBitmapPainter_NoQuality());
							}
      					}
					}
				}
				catch(Exception e){}

				//Destruction displaying
				try
				{
					qualityPaint.setAlpha(255);
					if((this._DestroyedBonus_Count> 0) && (this._Bitmap_BonusDestroyed != null))
					{
						for(int n = 0; n < this._DestroyedBonus_Count; n++)
						{
							// Each destroyed bonus uses its own frame, so bonuses taken at
							// different ticks play out of step.
							rctSource.left = this._DestroyedBonus_MotionIndexes[n] * 40;
							rctSource.right = rctSource.left + 40;
							rctSource.top = 0;
							rctSource.bottom = 40;
	       		
							rctTarget.left = this._DestroyedBonus_Xs[n] - posX;
							rctTarget.right = rctTarget.left + this._TileWidth;
							rctTarget.top = this._DestroyedBonus_Ys[n] - posY;
							rctTarget.bottom = rctTarget.top + this._TileHeight;

							if(Rect.intersects(AppConstants.BUFFER_SIZE, rctTarget))
							{
								canvas.drawBitmap(this._Bitmap_BonusDestroyed, rctSource, rctTarget, this._Resource.getBitmapPainter_NoQuality());
							}
         			}
					}
				}
				catch(Exception e){}
			}
			qualityPaint.setAlpha(nAlfa);
		}
		catch(Exception e){}
	}

}
