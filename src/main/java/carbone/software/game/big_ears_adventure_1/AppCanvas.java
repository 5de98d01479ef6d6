/*
 * Wraps an off-screen ARGB bitmap, sized from the buffer constants, together with its Canvas and
 * two paints: one antialiased and dithered, one with neither. swap exchanges all four fields with
 * another drawable instance, so two of these can trade roles without copying pixels. The other
 * methods forward to the Canvas and swallow exceptions, so they do nothing if creation failed and
 * the canvas is null.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

public class AppCanvas 
{
	private Context mContext = null;
	private boolean mDrawable = false;
	private Canvas mCanvas = null;
	private Bitmap mBitmap = null;
	private Paint mQualityPainter = null;
	private Paint mQuickPainter = null;
	
	public AppCanvas (Context context) 
	{
		this.mContext = context;

		try
		{
			this.mBitmap = Bitmap.createBitmap(AppConstants.BUFFER_WIDTH, AppConstants.BUFFER_HEIGHT, Bitmap.Config.ARGB_8888);
			if(this.mBitmap != null)
			{
				this.mCanvas = new Canvas(this.mBitmap);

				this.mQualityPainter = new Paint();
				this.mQualityPainter.setAntiAlias(true);
				this.mQualityPainter.setDither(true);

				this.mQuickPainter = new Paint();
				this.mQuickPainter.setAntiAlias(false);
				this.mQuickPainter.setDither(false);

				// Set only when the bitmap and canvas exist; on a creation exception it stays
				// false and every field is null.
				this.mDrawable = true;
			}
		}
		catch( Exception e )
		{
			this.mBitmap = null;
			this.mCanvas = null;
			this.mQualityPainter = null;
			this.mQuickPainter = null;
		}
	}

	public void free()
	{
		try
		{
			// Frees the pixel memory; the object must not be drawn on afterwards.
			this.mBitmap.recycle();
		}
		catch(Exception e){}

		this.mBitmap = null;
	}
	
	public void swap(AppCanvas item)
	{
		// Nothing is swapped unless both sides were created successfully.
		if(this.mDrawable && (item != null) && item.mDrawable)
		{
			Canvas canvas = item.mCanvas;
			item.mCanvas = this.mCanvas;
			this.mCanvas = canvas;

			Bitmap bitmap = item.mBitmap;
			item.mBitmap = this.mBitmap;
			this.mBitmap = bitmap;

			Paint painter = item.mQualityPainter;
			item.mQualityPainter = this.mQualityPainter;
			this.mQualityPainter = painter;

			painter = item.mQuickPainter;
			item.mQuickPainter = this.mQuickPainter;
			this.mQuickPainter = painter;
		}
	}

	public boolean isDrawable()
	{
		return this.mDrawable;
	}
	
	public Canvas getCanvas()
	{
		return this.mCanvas;
	}
	
	public Bitmap getBitmap()
	{
		return this.mBitmap;
	}

	public Paint getQualityPainter()
	{
		return this.mQualityPainter;
	}

	public Paint getQuickPainter()
	{
		return this.mQuickPainter;
	}

	/**
	 * Each save should be matched by one restore, so clipping and translation set in between are
	 * undone.
	 */
	public void save()
	{
		try
		{
			this.mCanvas.save();
		}
		catch(Exception e){}
	}

	public void translate(int x, int y)
	{
		try
		{
			this.mCanvas.translate(x, y);
		}
		catch(Exception e){}
	}

	public void translate(float x, float y)
	{
		try
		{
			this.mCanvas.translate(x, y);
		}
		catch(Exception e){}
	}
	
	public void setClipping(int x1, int y1, int x2, int y2)
	{
		try
		{
			this.mCanvas.clipRect(x1, y1, x2, y2);
		}
		catch(Exception e){}
	}
	
	public void setClipping(float x1, float y1, float x2, float y2)
	{
		try
		{
			this.mCanvas.clipRect(x1, y1, x2, y2);
		}
		catch(Exception e){}
	}
	
	public void modifyClipByDifference(Path path)
	{
		try
		{
			this.mCanvas.clipPath(path, Region.Op.DIFFERENCE);
		}
		catch(Exception e){}
	}

	public void restore()
	{
		try
		{
			this.mCanvas.restore();
		}
		catch(Exception e){}
	}
}
