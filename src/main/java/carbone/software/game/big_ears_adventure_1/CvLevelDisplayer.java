/*
 * Draws a tiled level through a view rectangle that scrolls over the level. Each frame,
 * paintBackground clears the view to the sky colour and draws the background layers, the
 * characters are drawn by others, then paintForeground draws the remaining layers. The tile bitmap
 * is loaded lazily: setGameLevel and startMotion mark it for loading, and computeLevel_High
 * fetches it on the next start or background paint. stopMotion releases it under the object's id.
 * Scrolling goes through moveScrolling, which clamps the window to the level and raises the
 * repaint flag. paintBackground lowers that flag, so it must be the first call of a frame.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the visual layers of a game level in a view rectangle and keeps the scrolling window, in
 * level pixels, inside the level. Layers with an index below the level's background count are
 * drawn by paintBackground (behind the characters), the others by paintForeground.
 */
public class CvLevelDisplayer implements IMotion
{
    /**
     * Plain sky drawn over the whole view before the background layers, since nothing else clears
     * the buffer.
     */
    static final int BACKGROUND_COLOR = Color.rgb( 120, 190, 240 );

    /**
     * Each scrollOnPosition call moves the view by this fraction of the distance to its target.
     */
    private static int SCROLLING_DIVIDER = 4;

    /**
     * Unset until the constructor runs; the constructor reads its id immediately, so a null
     * resource fails there.
     */
    private AppResource _Resource = null;
    /**
     * The owner id under which the bitmap is fetched. stopMotion releases resources with the same
     * id.
     */
    private long _UnicId = 0L;
    /**
     * Kept like the sibling displayers; no sound is played here.
     */
    private AppSoundManager _SoundManager = null;

    /**
     * 1 means the tile bitmap must be (re)loaded, and 2 means the load was done. setComputingLevel
     * can only lower this value, and computeLevel_High only raises it.
     */
    private int     _LevelComputing = 1;
    /**
     * Raised by a level change, a new view rectangle or an actual scroll move. It is cleared only
     * at the start of paintBackground.
     */
    private boolean mMustBeRepainted = false;

    private Bitmap   _TilesBitmap  = null;
    /**
     * Both rectangles are reused for every drawn tile, so painting allocates no rectangles.
     */
    private Rect     _SourceRect   = new Rect();
    private Rect     _TargetRect   = new Rect();

    /**
     * Goes from STOPPED to STARTED, between STARTED and PAUSE, and back to STOPPED. Painting stops
     * only in STOPPED, so a paused displayer still draws.
     */
    private IMotion.State _MotionState = IMotion.State.STOPPED;

    private int _Left   = 0;
    private int _Top    = 0;
    private int _Width  = 0;
    private int _Height = 0;

    /**
     * Top-left corner of the view in level pixels.
     */
    private int _ScrollingLeft = 0;
    private int _ScrollingTop  = 0;

    private AppGameLevels.GameLevel _GameLevel = null;
    /**
     * Only stored: bonuses are drawn by AppBonusManager from its own copy of the coins layer.
     */
    private boolean _BonusAvailable = true;

    /**
     * Keeps the resource and its id so the tile bitmap can be fetched on the first high-level
     * compute and released by stopMotion.
     */
    public CvLevelDisplayer( AppResource pResource
                , AppSoundManager pSoundMng )
    {
        _Resource = pResource;
        _UnicId   = _Resource.getUnicId();

        _SoundManager = pSoundMng;
    }


    /**
     * Level 1 (the only one) reloads the tile bitmap; any accepted request also raises the repaint
     * flag.
     */
    private void setComputingLevel( final int pLevel )
    {
        // Once loaded, the value is 2, so a request for 1 lowers it and forces a reload. A request
        // for 2 or more is ignored and does not raise the flag.
        if( pLevel < _LevelComputing )
        {
            _LevelComputing = pLevel ;
            mMustBeRepainted = true ;
        }
    }


    /**
     * The level is advanced before loading, so a failed load is not retried until level 1 is
     * requested again; the layers are then not drawn because the bitmap stays null.
     */
    private void computeLevel_High()
    {
        // Reached from startMotion and from every paintBackground; after a load, it does nothing
        // until setComputingLevel(1) is called again.
        if ( _LevelComputing <= 1 )
        {
            _LevelComputing = 2 ;
            // The old bitmap is dropped first, so a failed or skipped load leaves no bitmap of
            // another level.
            _TilesBitmap = null ;

            try
            {
                // Without a level nothing is fetched, and paintLayers returns early because the
                // bitmap is null.
                if ( _Resource != null && _GameLevel != null )
                {
                    _TilesBitmap = _Resource.getBitmap( _UnicId
                                        , _GameLevel.getPngFileNameWitouthExtention() ) ;
                }
            }
            catch( Exception pException )
            {
            }
        }
    }


    /**
     * Moves the scrolling window back inside the scrolling area. When the level is smaller than the
     * view, the window stays on the area's left or top edge.
     */
    private void clampScrolling()
    {
        // Example: a 1200 × 800 level seen through a 400 × 240 view allows a left of 0..800 and a
        // top of 0..560.
        int nMaximumLeft = getScrollingAreaRight() - _Width ;
        int nMaximumTop  = getScrollingAreaBottom() - _Height ;

        // max is applied after min, so when the level is smaller than the view the negative
        // maximum loses to 0, the area's edge.
        _ScrollingLeft = Math.max( getScrollingAreaLeft()
                                   , Math.min( _ScrollingLeft, nMaximumLeft ) ) ;
        _ScrollingTop  = Math.max( getScrollingAreaTop()
                                   , Math.min( _ScrollingTop, nMaximumTop ) ) ;
    }


    /**
     * Sets the scrolling window, clamps it and asks for a repaint when it moved.
     */
    private void moveScrolling( final int pLeft, final int pTop )
    {
        int nLastLeft = _ScrollingLeft ;
        int nLastTop  = _ScrollingTop ;

        _ScrollingLeft = pLeft ;
        _ScrollingTop  = pTop ;
        clampScrolling() ;

        // Comparing against the previous values means a call that ends on the same clamped
        // position, at an edge for instance, asks for no repaint.
        if ( nLastLeft != _ScrollingLeft || nLastTop != _ScrollingTop )
        {
            mMustBeRepainted = true ;
        }
    }


    /**
     * Draws the visual layers (NORMAL and MAIN) whose index is in [pFirstLayer, pEndLayer).
     * Hidden layers and logic layers (items, paths, coins, surfaces, numbers) are skipped. Each
     * layer scrolls by the scrolling times its moving coefficients (parallax), and the cell's
     * stage (sx, sy) selects the tile (sx, sy) of the tile bitmap; (0, 0) is no tile.
     */
    private void paintLayers( final Canvas pCanvas, final Paint pPainter
                              , final int pFirstLayer, final int pEndLayer )
    {
        AppGameLevels.GameLevel pGameLevel = _GameLevel ;
        Bitmap pBitmap = _TilesBitmap ;
        // A stopped load, a missing level or an empty view rectangle draws nothing, without an
        // error.
        if ( pGameLevel == null || pBitmap == null || _Width <= 0 || _Height <= 0 )
        {
            return ;
        }

        int nTileWidth  = pGameLevel.getTileWidth() ;
        int nTileHeight = pGameLevel.getTileHeight() ;
        if ( nTileWidth <= 0 || nTileHeight <= 0 )
        {
            return ;
        }

        for( int nLayer = pFirstLayer; nLayer < pEndLayer; nLayer ++ )
        {
            AppGameLevels.Layer pLayer = pGameLevel.getLayer( nLayer ) ;
            if ( pLayer == null
                 || pLayer.isDisplayed() == false
                 || ( pLayer.getType() != AppGameLevels.Layer.NORMAL
                      && pLayer.getType() != AppGameLevels.Layer.MAIN ) )
            {
                continue ;
            }

            // Parallax offset: a scrolling of (100, 60) with coefficients of 0.5 gives an offset
            // of (50, 30). The cast truncates toward zero.
            int nOffsetX = (int) ( _ScrollingLeft * pLayer.getMovingCoefficientX() ) ;
            int nOffsetY = (int) ( _ScrollingTop  * pLayer.getMovingCoefficientY() ) ;
            // floorDiv rounds negative offsets down, so an offset of -50 starts at column -2, and
            // the partly visible column on the left is still drawn.
            int nFirstCol = Math.floorDiv( nOffsetX, nTileWidth ) ;
            // Example: an offset of 100 with a 400-pixel view and 40-pixel tiles covers columns
            // floor(100/40) = 2 to floor(499/40) = 12. That is 11 columns, cut at both edges.
            int nLastCol  = Math.floorDiv( nOffsetX + _Width - 1, nTileWidth ) ;
            int nFirstRow = Math.floorDiv( nOffsetY, nTileHeight ) ;
            int nLastRow  = Math.floorDiv( nOffsetY + _Height - 1, nTileHeight ) ;

            for( int nRow = nFirstRow; nRow <= nLastRow; nRow ++ )
            {
                for( int nCol = nFirstCol; nCol <= nLastCol; nCol ++ )
                {
                    // The layer applies its centre, offset and filling (wrap) to the level cell.
                    if ( pLayer.isTileAtDisplayingPosition( nCol, nRow ) == false )
                    {
                        continue ;
                    }
                    // These getters return what the isTileAtDisplayingPosition call just above
                    // computed for this cell, so that call must come first.
                    int nStageX = pLayer.getComputedTileStageX() ;
                    int nStageY = pLayer.getComputedTileStageY() ;
                    if ( nStageX == 0 && nStageY == 0 )
                    {
                        continue ;
                    }

                    // The tile bitmap is cut with the level's tile size: stage (3, 1) with
                    // 40-pixel tiles is the source (120, 40, 160, 80).
                    _SourceRect.set( nStageX * nTileWidth
                                     , nStageY * nTileHeight
                                     , nStageX * nTileWidth + nTileWidth
                                     , nStageY * nTileHeight + nTileHeight ) ;
                    // Example: column 2 with an offset of 100 and a view left of 10 covers x =
                    // -10..30. The part outside the view is removed by the caller's clip.
                    _TargetRect.set( _Left + nCol * nTileWidth - nOffsetX
                                     , _Top + nRow * nTileHeight - nOffsetY
                                     , _Left + nCol * nTileWidth - nOffsetX + nTileWidth
                                     , _Top + nRow * nTileHeight - nOffsetY + nTileHeight ) ;
                    pCanvas.drawBitmap( pBitmap, _SourceRect, _TargetRect, pPainter ) ;
                }
            }
        }
    }


    /**
     * Number of layers drawn by paintBackground, bounded by the number of layers.
     */
    private int getNbBackgroundLayer()
    {
        if ( _GameLevel == null )
        {
            return 0 ;
        }
        // Example: with 5 layers, a background count of 4 gives 4, a count of 9 gives 5 (no
        // foreground layer), and a negative count gives 0.
        return Math.max( 0, Math.min( _GameLevel.getNbBackgroundLayer()
                                      , _GameLevel.getNbLayer() ) ) ;
    }


    /**
     * Stores the level (null is accepted) and asks for the tile bitmap to be reloaded. The
     * scrolling is clamped to the new level.
     */
    public void setGameLevel( final AppGameLevels.GameLevel pGameLevel
                              , final boolean pBonusAvailable )
    {
        _GameLevel = pGameLevel ;
        _BonusAvailable = pBonusAvailable ;
        // Marks the new level's bitmap for loading. The load itself happens on the next
        // startMotion or paintBackground.
        setComputingLevel( 1 ) ;
        // A smaller or absent level can leave the old scrolling out of range; a null level gives a
        // 0 × 0 area, so the scrolling becomes (0, 0).
        clampScrolling() ;
    }


    /**
     * Places the top-left corner of the view at (pLeft, pTop) in level pixels, clamped to the
     * scrolling area. For example (0, 960) on a 12-row level of 40-pixel tiles shown in a 480-pixel
     * high view gives (0, 0).
     */
    public void setScrolling( final int pLeft, final int pTop )
    {
        moveScrolling( pLeft, pTop ) ;
    }


    /**
     * The view rectangle on the canvas. It may be set before any level; the scrolling is clamped
     * again for the new size.
     */
    public void setPosition( final int pLeft, final int pTop, final int pWidth, final int pHeight )
    {
        _Left   = pLeft ;
        _Top    = pTop ;
        _Width  = pWidth ;
        _Height = pHeight ;
        clampScrolling() ;
        // The flag is raised even when the rectangle is unchanged.
        mMustBeRepainted = true ;
    }


    public int getWidth()
    {
        return _Width ;
    }


    public int getHeight()
    {
        return _Height ;
    }


    public int getScrollingLeft()
    {
        return _ScrollingLeft ;
    }


    public int getScrollingTop()
    {
        return _ScrollingTop ;
    }


    public int getScrollingAreaLeft()
    {
        return 0 ;
    }


    public int getScrollingAreaTop()
    {
        return 0 ;
    }


    /**
     * The level width in pixels, 0 without a level.
     */
    public int getScrollingAreaRight()
    {
        if ( _GameLevel == null )
        {
            return 0 ;
        }
        // Example: 30 columns of 40 pixels give 1200.
        return _GameLevel.getWidth() * _GameLevel.getTileWidth() ;
    }


    /**
     * The level height in pixels, 0 without a level.
     */
    public int getScrollingAreaBottom()
    {
        if ( _GameLevel == null )
        {
            return 0 ;
        }
        return _GameLevel.getHeight() * _GameLevel.getTileHeight() ;
    }


    /**
     * Centres the view on the level point (pX, pY) at once, then clamps it. The directions are not
     * used.
     */
    public void forceScrollingOnPosition( final boolean pWestToEast, final boolean pSouthToNorth
                                          , final int pX, final int pY )
    {
        // Example: a 400 × 240 view centred on (600, 400) gives a corner of (400, 280).
        moveScrolling( pX - _Width / 2, pY - _Height / 2 ) ;
    }


    /**
     * Called once per frame with the followed point: the view moves a quarter of the way to being
     * centred on it, but never leaves the point outside the middle half of the view, whatever its
     * speed. Then it is clamped. The directions are not used.
     */
    public void scrollOnPosition( final boolean pWestToEast, final boolean pSouthToNorth
                                  , final int pX, final int pY )
    {
        // Worked step: with a left of 0, a 400-pixel view and x = 500, the centred left is 300, so
        // this frame moves 300 / 4 = 75. The division truncates, so the view can stop up to 3
        // pixels short of centred.
        int nLeft = _ScrollingLeft + ( pX - _Width / 2 - _ScrollingLeft ) / SCROLLING_DIVIDER ;
        int nTop  = _ScrollingTop + ( pY - _Height / 2 - _ScrollingTop ) / SCROLLING_DIVIDER ;

        // The window must keep the point between a quarter and three quarters of the view. For x =
        // 1100 and a width of 400, the left is forced into 800..1000, even when the quarter step
        // gives 450.
        nLeft = Math.max( pX - ( _Width * 3 ) / 4, Math.min( nLeft, pX - _Width / 4 ) ) ;
        nTop  = Math.max( pY - ( _Height * 3 ) / 4, Math.min( nTop, pY - _Height / 4 ) ) ;

        moveScrolling( nLeft, nTop ) ;
    }


    /**
     * Loads the tile bitmap before marking the object as started, so the first paint has it.
     */
    @Override
    public void startMotion()
    {
        // Lowering the level forces a fresh load, also after a stopMotion that dropped the bitmap.
        setComputingLevel( 1 );
        computeLevel_High();
        _MotionState = IMotion.State.STARTED;
    }


    /**
     * Nothing moves by itself: the layers have no animation and the scrolling follows
     * scrollOnPosition.
     */
    @Override
    public void motion( final long pCountFrame )
    {
    }


    @Override
    public void pauseMotion()
    {
        // Only a started displayer can pause, and only a paused one can resume, so a stopped one
        // stays stopped.
        if( _MotionState == IMotion.State.STARTED )
        {
            _MotionState = IMotion.State.PAUSE;
        }
    }


    @Override
    public void resumeMotion()
    {
        if( _MotionState == IMotion.State.PAUSE )
        {
            _MotionState = IMotion.State.STARTED;
        }
    }


    /**
     * Drops the bitmap and releases everything registered under this object's id. A later
     * startMotion reloads it.
     */
    @Override
    public void stopMotion()
    {
        if( _MotionState != IMotion.State.STOPPED )
        {
            _MotionState = IMotion.State.STOPPED;
            // A stopped displayer paints nothing at all, not even the sky, until startMotion.
            _TilesBitmap = null ;
            try
            {
                if(  _Resource != null )
                {
                    // Exceptions are swallowed, so the displayer always ends in STOPPED even when
                    // the release fails.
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


    public boolean mustBeRepainted()
    {
        return mMustBeRepainted ;
    }


    /**
     * Fills the whole view with the sky colour, then draws the background layers. Everything is
     * clipped to the view. Clears the repaint flag, since it is called first on every frame.
     */
    public void paintBackground( final Canvas pCanvas, final Paint pPainter )
    {
        // The flag is cleared before the state check, so a stopped displayer also clears it.
        mMustBeRepainted = false ;

        if ( _MotionState == IMotion.State.STOPPED )
        {
            return ;
        }
        // Loads the bitmap here if setGameLevel asked for it while the displayer was running.
        computeLevel_High();

        // save and restore undo the clip for the caller. restore is outside the try block, so it
        // also runs when drawing throws; the frame is then left partly drawn.
        pCanvas.save() ;
        try
        {
            pCanvas.clipRect( _Left, _Top, _Left + _Width, _Top + _Height ) ;
            // drawColor fills only the clipped view, so the canvas outside the view keeps its
            // pixels.
            pCanvas.drawColor( BACKGROUND_COLOR ) ;
            paintLayers( pCanvas, pPainter, 0, getNbBackgroundLayer() ) ;
        }
        catch( Exception pException )
        {
        }
        pCanvas.restore() ;
    }


    /**
     * Draws the layers left after the background ones, over the characters, clipped to the view.
     */
    public void paintForeground( final Canvas pCanvas, final Paint pPainter )
    {
        // No sky is drawn here, and no bitmap load is tried. The bitmap comes from the
        // paintBackground that runs earlier in the frame.
        if ( _MotionState == IMotion.State.STOPPED || _GameLevel == null )
        {
            return ;
        }

        pCanvas.save() ;
        try
        {
            pCanvas.clipRect( _Left, _Top, _Left + _Width, _Top + _Height ) ;
            // Draws the layers from the background count to the last layer, so each layer is drawn
            // by exactly one of the two paint methods.
            paintLayers( pCanvas, pPainter, getNbBackgroundLayer(), _GameLevel.getNbLayer() ) ;
        }
        catch( Exception pException )
        {
        }
        pCanvas.restore() ;
    }
}
