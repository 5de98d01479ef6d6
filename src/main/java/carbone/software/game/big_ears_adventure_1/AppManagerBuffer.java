/*
 * Keeps two AppCanvas off-screen buffers and makes the first one that reports drawable the current
 * one. paint copies the current buffer's bitmap onto the view canvas, scaled to keep the buffer's
 * aspect ratio and centred, and fills any leftover margins with black bands. paint recomputes the
 * letterbox rectangle mViewSize and the bands only when the view size changes, and stores them in
 * fields. The four coordinate converters read mViewSize, so their results are only meaningful
 * after paint has run once.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class AppManagerBuffer
{
	private AppCanvas mCanvas1 = null;
	private AppCanvas mCanvas2 = null;
	private AppCanvas mCurrentCanvas = null;
	
	private Rect mBlackBandTop = null;
	private Rect mBlackBandBottom = null;
	private Rect mBlackBandLeft = null;
	private Rect mBlackBandRight = null;
	private Paint mBlackBandPainter = null;
	
	private int mViewWidth = 0;
	private int mViewHeight = 0;
    private Rect mViewSize = null;
	
	//===============================================================
	// CONSTRUCTEUR
	//===============================================================
    public AppManagerBuffer(Context c)
    {
    	//--------------------------------------------
    	// Création du premier double-buffer
    	// disponible et on le rend courant
    	//--------------------------------------------
    	mCanvas1 = new AppCanvas(c);
    	// If the first buffer is not drawable, mCurrentCanvas stays null here and the second
    	// buffer gets the chance below.
    	if (mCanvas1.isDrawable() == true) { mCurrentCanvas = mCanvas1; }
    	
    	//--------------------------------------------
    	// Création du second double-buffer
    	//--------------------------------------------
    	mCanvas2 = new AppCanvas(c);
    	// If neither buffer is drawable, mCurrentCanvas stays null, getCanvas returns null and
    	// swapBuffers takes neither branch.
    	if ((mCurrentCanvas == null) && (mCanvas2.isDrawable() == true)) { mCurrentCanvas = mCanvas2; }
    }
	
	//===============================================================
	// DESTRUCTEUR
	//===============================================================
	public void free()
	{
		mCanvas1.free();
		mCanvas2.free();
	}
	
	//===============================================================
	// INVERSION DE BUFFERS
	//===============================================================
	public void swapBuffers()
	{
		// swap is called on the current buffer with the other one as argument, and mCurrentCanvas
		// itself is not reassigned here, so the same object stays current.
		if (mCurrentCanvas == mCanvas1) 		{ mCurrentCanvas.swap(mCanvas2); }
		else if (mCurrentCanvas == mCanvas2) 	{ mCurrentCanvas.swap(mCanvas1); }
	}
	
	//===============================================================
	// ACCES
	//===============================================================
	public AppCanvas getCanvas()
	{
		return mCurrentCanvas;
	}

	//===============================================================
	// AFFICHAGE
	//===============================================================
	public void paint(Canvas canvasToDraw, int width, int height)
    {
		// Any exception thrown while computing or drawing is swallowed, so that frame is drawn
		// partially or not at all.
		try
    	{
			//--------------------------------------------
			// Mise à jour des dimensions d'affichage
			//--------------------------------------------
	    	if ((mViewWidth != width) || (mViewHeight != height))
	    	{
	    		mViewWidth = width;
	    		mViewHeight = height;
	    		
	            int nNewWidth = width;
	            // Fits the buffer to the full view width first. Example with an 800x480 buffer and
	            // a 1280x800 view: 480*1280/800 = 768, which is not taller than 800, so the width
	            // fit is kept.
	            int nNewHeight = (AppConstants.BUFFER_HEIGHT * width) / AppConstants.BUFFER_WIDTH;
	            // If the width fit would be too tall, the height is fitted instead. The integer
	            // division truncates, so the scaled rectangle can be a pixel short of the exact
	            // ratio.
	            if(nNewHeight > mViewHeight)
	            {
	                nNewHeight = height;
	                nNewWidth = (AppConstants.BUFFER_WIDTH * height) / AppConstants.BUFFER_HEIGHT;
	            }

	            // Centres the scaled image. In the example, nX = 0 and nY = (800-768)/2 = 16,
	            // giving mViewSize (0,16,1280,784). An odd leftover is truncated, so the two
	            // opposite bands can differ by one pixel.
	            int nX = (mViewWidth - nNewWidth) / 2;
	            int nY = (mViewHeight - nNewHeight) / 2;
	            mViewSize = new Rect(nX, nY, nX + nNewWidth, nY + nNewHeight);
	            
	            boolean bBlackBands = false;

	            // Each band is reset to null before it is tested, so no band from an earlier view
	            // size is drawn after a resize.
	            mBlackBandTop = null;
	            if (mViewSize.top > 0)
	            {
	            	bBlackBands = true;
		            // Top and bottom bands span the full view width; left and right bands span the
		            // full height, so they overlap at the corners.
		            mBlackBandTop = new Rect(0, 0, mViewWidth, mViewSize.top);
	            }
	            
	            mBlackBandBottom = null;
	            if (mViewSize.bottom < mViewHeight)
	            {
	            	bBlackBands = true;
	            	mBlackBandBottom = new Rect(0, mViewSize.bottom, mViewWidth, mViewHeight);
	            }
	            
	            mBlackBandLeft = null;
	            if (mViewSize.left > 0)
	            {
	            	bBlackBands = true;
	            	mBlackBandLeft = new Rect(0, 0, mViewSize.left, mViewHeight);
	            }
	            
	            mBlackBandRight = null;
	            if (mViewSize.right < mViewWidth)
	            {
	            	bBlackBands = true;
	            	mBlackBandRight = new Rect(mViewSize.right, 0, mViewWidth, mViewHeight);
	            }
	            
	            // The painter exists only when at least one band exists, and bands are drawn only
	            // when non-null, so a null painter is never passed to drawRect.
	            if (bBlackBands == true)
	            {
		            mBlackBandPainter = new Paint();
		        	mBlackBandPainter.setStyle(Paint.Style.FILL);
		    		mBlackBandPainter.setAntiAlias(false);
		    		mBlackBandPainter.setDither(false);
		    		mBlackBandPainter.setColor(Color.BLACK);
	            }
	            else
	            {
	            	mBlackBandPainter = null;
	            }
	    	}
    	
	    	if (mBlackBandTop != null) { canvasToDraw.drawRect(mBlackBandTop, mBlackBandPainter); }
	    	if (mBlackBandBottom != null) { canvasToDraw.drawRect(mBlackBandBottom, mBlackBandPainter); }
	    	if (mBlackBandLeft != null) { canvasToDraw.drawRect(mBlackBandLeft, mBlackBandPainter); }
	    	if (mBlackBandRight != null) { canvasToDraw.drawRect(mBlackBandRight, mBlackBandPainter); }
	    	// The bitmap is scaled to the letterboxed mViewSize, so the bands drawn above stay
	    	// visible.
	    	canvasToDraw.drawBitmap(mCurrentCanvas.getBitmap(), AppConstants.BUFFER_SIZE, mViewSize, mCurrentCanvas.getQualityPainter());
        }
    	catch (Exception e)
    	{    		
    	}
    }
    
	/**
	 * Maps a view x inside the letterboxed mViewSize to buffer x, clamped to 0..BUFFER_WIDTH;
	 * returns 0 if paint has not yet set mViewSize.
	 */
	public int horizontalGfxToDsp(double x)
	{
		int nRet = 0;
		try
		{
			// Example with mViewSize (0,16,1280,784) and an 800-wide buffer: x = 640 gives
			// 640*800/1280 = 400. Touches in the side bands clamp to the buffer edges.
			double dX = ((x - mViewSize.left) * AppConstants.BUFFER_WIDTH) / mViewSize.width();
	    	if (dX < 0.0) { nRet = 0; }
	    	else if (dX > AppConstants.BUFFER_WIDTH) { nRet = AppConstants.BUFFER_WIDTH; }
	    	else { nRet = (int) dX; }
    	}
		catch(Exception e)
		{
		}
		return nRet;
	}
	
	/**
	 * Same as horizontalGfxToDsp but for y, using mViewSize.top and height, clamped to
	 * 0..BUFFER_HEIGHT, and returning 0 before paint has run.
	 */
	public int verticalGfxToDsp(double y)
	{
		int nRet = 0;
		try
		{
			double dY = ((y - mViewSize.top) * AppConstants.BUFFER_HEIGHT) / mViewSize.height();
	    	if (dY < 0.0) { nRet = 0; }
	    	else if(dY > AppConstants.BUFFER_HEIGHT) { nRet = AppConstants.BUFFER_HEIGHT; }
	    	else { nRet = (int) dY; }
    	}
		catch(Exception e)
		{
		}
    	return nRet;
	}
	
	/**
	 * Maps a buffer x into view space inside mViewSize, adding its left offset, and clamps to
	 * mViewSize.right.
	 */
	public double horizontalDspToGfx(int x)
	{
		double dRet = 0.0;
		try
		{
			dRet = x;
	    	// Inverse of horizontalGfxToDsp. In the example, buffer x 400 gives 0 + 400*1280/800 =
	    	// 640.
	    	dRet = mViewSize.left + ((dRet * mViewSize.width()) / AppConstants.BUFFER_WIDTH);
	    	if (dRet < 0.0) { dRet = 0.0; }
	    	else if (dRet > mViewSize.right) { dRet = mViewSize.right; }
    	}
		catch(Exception e)
		{
			// Before paint has set mViewSize, the access above throws and the result is 0.0.
			dRet = 0.0;
		}
    	return dRet;
	}
	
	/**
	 * Same mapping as the int overload, keeping the fractional buffer position. It returns 0.0 if
	 * mViewSize is still unset.
	 */
	public double horizontalDspToGfx(double x)
	{
		double dRet = 0.0;
		try
		{
			dRet = mViewSize.left + ((x * mViewSize.width()) / AppConstants.BUFFER_WIDTH);
	    	if (dRet < 0.0) { dRet = 0.0; }
	    	else if(dRet > mViewSize.right) { dRet = mViewSize.right; }
    	}
		catch(Exception e)
		{
		}
		return dRet;
	}
	
	/**
	 * Same mapping vertically, with the top offset added and the clamp against mViewSize.bottom.
	 */
	public double verticalDspToGfx(int y)
	{
		double dRet = 0.0;
		try
		{
			dRet = y;
	    	// In the example, buffer y 240 gives 16 + 240*768/480 = 400.
	    	dRet = mViewSize.top + ((dRet * mViewSize.height()) / AppConstants.BUFFER_HEIGHT);
	    	if (dRet < 0.0) { dRet = 0.0; }
	    	else if (dRet > mViewSize.bottom) { dRet = mViewSize.bottom; }
    	}
		catch(Exception e)
		{
			dRet = 0.0;
		}
    	return dRet;
	}
	
	/**
	 * Same mapping as the int overload, taking a fractional buffer y. It returns 0.0 if mViewSize
	 * is still unset.
	 */
	public double verticalDspToGfx(double y)
	{
		double dRet = 0.0;
		try
		{
			dRet = mViewSize.top + ((y * mViewSize.height()) / AppConstants.BUFFER_HEIGHT);
	    	if (dRet < 0.0) { dRet = 0.0; }
	    	else if (dRet > mViewSize.bottom) { dRet = mViewSize.bottom; }
    	}
		catch(Exception e)
		{
		}
    	return dRet;
	}
}
