/*
 * Fills a rectangular window with copies of one bitmap tile and shifts the pattern by a fixed
 * advance per step, producing endless scrolling. Work is split into three computing levels: level
 * 1 reads the tile size, level 2 builds the clip path and tile grid for the current bounds, and
 * level 3 applies one scrolling step. Setters lower the level, and computeLevels recomputes from
 * that level down. Drawing happens only after startMotion has put the component in the STARTED
 * state. motion(counter) advances the scroll counter times, and paint clips to the window and
 * draws the grid offset by the scroll phase.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;

public class UicScrollingTileMosaic implements UiComponent {

    private AppResource _Resource = null;

    /**
     * The identifier passed to clearRessource when motion stops.
     */
    private long _UnicId = 0;
    private int _LevelComputing = 1;
    private boolean _MustBeRepainted = false;
    private boolean _Enabled = true;
    private boolean _Visible = true;

    private long _MotionCounter = 0;
    private IMotion.State _MotionState = IMotion.State.STOPPED;

    private Bitmap _Tile = null;
    private int _TileWidth = 0;
    private int _TileHeight = 0;
    private Rect _TileSource = new Rect(0, 0, 0, 0);
    /**
     * The scroll phase inside one tile, kept within 0 up to but not including the tile size by
     * computeMotion.
     */
    private int _ScrollingX = 0;
    private int _ScrollingY = 0;
    /**
     * Pixels added to the phase on each scrolling step; negative values scroll the other way.
     */
    private int _ScrollingAdvanceX = 0;
    private int _ScrollingAdvanceY = 0;
    /**
     * How many tile columns and rows are drawn to cover the window.
     */
    private int _MosaicNbTileH = 0;
    private int _MosaicNbTileV = 0;
    /**
     * Offset of the first tile from the window's top-left corner. It is zero or negative, so the
     * first tile can start outside the window and be clipped.
     */
    private int _MosaicX = 0;
    private int _MosaicY = 0;
    private Path _ScrollingWindowPath = new Path();

    private int _Left = 0;
    private int _Top = 0;
    private int _Width = 0;
    private int _Height = 0;
    /**
     * A mirror of the bounds, used by intersect.
     */
    private Rect _Position = new Rect(0, 0, 0, 0);

    public UicScrollingTileMosaic(AppResource resource, AppSoundManager soundManager) {
        _Resource = resource;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPONENT COMPUTATION (Visual Representation, Requested Resource... )
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Note: levels 1: high (tile), 2: medium (position and size), 3: low (scrolling);
    // lowering the level recomputes every level from it onwards
    private void computeMotion() {

        // The size guard prevents division by zero and endless wrapping loops when no tile or
        // window size is known.
        if (_Width > 0 && _Height > 0 && _TileWidth > 0 && _TileHeight > 0) {

            // Scrolling adjust
            int nPreviousX = _ScrollingX;
            int nPreviousY = _ScrollingY;
            _ScrollingX += _ScrollingAdvanceX;
            _ScrollingY += _ScrollingAdvanceY;

            if (nPreviousX != _ScrollingX || nPreviousY != _ScrollingY) {

                // Wraps the phase back into the tile range, even when the advance is larger than a
                // tile. With tile width 64, phase 60 and advance 10, the phase goes 70 then 6;
                // with phase 3 and advance -10, it goes -7 then 57.
                if (_ScrollingX < 0) {
                    while (_ScrollingX < 0) {
                        _ScrollingX += _TileWidth;
                    }
                } else if (_TileWidth <= _ScrollingX) {
                    while (_TileWidth <= _ScrollingX) {
                        _ScrollingX -= _TileWidth;
                    }
                }

                if (_ScrollingY < 0) {
                    while (_ScrollingY < 0) {
                        _ScrollingY += _TileHeight;
                    }
                } else if (_TileHeight <= _ScrollingY) {
                    while (_TileHeight <= _ScrollingY) {
                        _ScrollingY -= _TileHeight;
                    }
                }

                // If wrapping lands on the old phase, for example when the advance equals the tile
                // width, the grid is unchanged and no repaint is requested.
                if (nPreviousX != _ScrollingX || nPreviousY != _ScrollingY) {
                    _MosaicNbTileV = _Height / _TileHeight;
                    _MosaicNbTileH = _Width / _TileWidth;
                    _MosaicY = 0;
                    _MosaicX = 0;
                    // A positive phase starts the first row one tile above, by tile minus phase.
                    // With tile 64 and phase 20 the offset is -44, so the first tile ends at 20
                    // and the pattern appears shifted by 20.
                    if (_ScrollingY > 0) {
                        _MosaicY = _ScrollingY - _TileHeight;
                    }

                    if (_ScrollingX > 0) {
                        _MosaicX = _ScrollingX - _TileWidth;
                    }
                    // Adds rows until they cover the window. With height 100, tile 64 and offset
                    // -44, rows start at 1 (100 / 64), then -44 + 64 = 20 < 100 gives 2, then 84 <
                    // 100 gives 3, and -44 + 192 = 148 stops it at 3.
                    while (_MosaicY + (_MosaicNbTileV * _TileHeight) < _Height) {
                        _MosaicNbTileV++;
                    }
                    while (_MosaicX + (_MosaicNbTileH * _TileWidth) < _Width) {
                        _MosaicNbTileH++;
                    }
                    _MustBeRepainted = true;
                }

            }

        }
    }

    private void setComputingLevel(int level) {
        if (level < _LevelComputing) {
            _LevelComputing = level;
        }
    }

    private void computeLevel_High() {
        if (_LevelComputing <= 1) {
            _LevelComputing = 2;
            _MustBeRepainted = true;
            try {
                // A null bitmap throws here, which leaves both sizes at 0; the later guards then
                // skip all grid work and drawing.
                _TileWidth = _Tile.getWidth();
                _TileHeight = _Tile.getHeight();
                _TileSource.left = 0;
                _TileSource.top = 0;
                _TileSource.right = _TileWidth;
                _TileSource.bottom = _TileHeight;
            } catch (Exception e) {
                _TileWidth = 0;
                _TileHeight = 0;
                _TileSource = new Rect(0, 0, 0, 0);
            }
        }
    }

    private void computeLevel_Medium() {
        if (_LevelComputing <= 2) {
            _LevelComputing = 3;
            _MustBeRepainted = true;
            // The path and grid are cleared first, so invalid sizes leave no stale clip or tiles
            // behind.
            _ScrollingWindowPath = null;
            _MosaicY = 0;
            _MosaicX = 0;
            _MosaicNbTileV = 0;
            _MosaicNbTileH = 0;
            try {
                if (_Tile != null && _TileWidth > 0 && _TileHeight > 0 && _Width > 0 && _Height > 0) {
                    _ScrollingWindowPath = new Path();
                    // The clip rectangle is in absolute canvas coordinates, taken from _Left and
                    // _Top.
                    _ScrollingWindowPath.addRect(_Left, _Top, _Left + _Width, _Top + _Height, Path.Direction.CW);

                    if (_Width > 0 && _Height > 0) {
                        _MosaicNbTileV = _Height / _TileHeight;
                        _MosaicNbTileH = _Width / _TileWidth;
                        if (_ScrollingY > 0) {
                            _MosaicY = _ScrollingY - _TileHeight;
                        }

                        if (_ScrollingX > 0) {
                            _MosaicX = _ScrollingX - _TileWidth;
                        }
                        while (_MosaicY + (_MosaicNbTileV * _TileHeight) < _Height) {
                            _MosaicNbTileV++;
                        }
                        while (_MosaicX + (_MosaicNbTileH * _TileWidth) < _Width) {
                            _MosaicNbTileH++;
                        }
                    }

                }
            } catch (Exception e) {
                _ScrollingWindowPath = null;
                _TileSource = null;

                _MosaicY = 0;
                _MosaicX = 0;
                _MosaicNbTileV = 0;
                _MosaicNbTileH = 0;
            }
        }
    }

    /**
     * Level 3 applies exactly one scrolling step. Any recompute that reaches this level, including
     * one caused by setPosition, setSize or setScrolling, therefore also moves the pattern once.
     */
    private void computeLevel_Low() {
        if (_LevelComputing <= 3) {
            _LevelComputing = 4;
            computeMotion();
        }
    }

    private void computeLevels() {
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPONENT ACTION (Business Algorithm)
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setBitmap(Bitmap bitmap) {
        _Tile = bitmap;
        // A new bitmap recomputes every level immediately, so its size and grid are ready before
        // the next paint.
        setComputingLevel(1);
        computeLevels();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPONENT VISUAL EVENT LISTENER (Action Event Manager)
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setActionListener(UiListenerAction actionListener) {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPONENT DATA
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public void setScrolling(int advanceX, int advanceY) {
        // The level is lowered only on a real change, so the next computeLevels applies one step
        // at the new advance.
        if (_ScrollingAdvanceX != advanceX || _ScrollingAdvanceY != advanceY) {
            _ScrollingAdvanceX = advanceX;
            _ScrollingAdvanceY = advanceY;
            setComputingLevel(3);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  UI COMPONENT IMPLEMENTATION
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setEnabled(boolean enabled) {
        if (_Enabled != enabled) {
            _Enabled = enabled;
            _MustBeRepainted = true;
        }
    }

    @Override
    public boolean isEnabled() {
        return _Enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        if (_Visible != visible) {
            _Visible = visible;
            _MustBeRepainted = true;
        }
    }

    @Override
    public boolean isVisible() {
        return _Visible;
    }

    public void setBlinking(boolean blink) {
    }

    @Override
    public void setPosition(int left, int top, int width, int height) {
        if (_Left != left || _Top != top || _Width != width || _Height != height) {
            _Left = left;
            _Top = top;
            _Width = width;
            _Height = height;
            // _Position is kept in step with the bounds so that intersect sees the current
            // rectangle.
            _Position.left = _Left;
            _Position.right = _Left + _Width;
            _Position.top = _Top;
            _Position.bottom = _Top + _Height;
            setComputingLevel(2);
            _MustBeRepainted = true;
        }
    }

    @Override
    public void setCenterPosition(int centerX, int centerY) {
        // The width and height are set directly here, so no computation is needed before taking
        // the center.
        int nCenterX = _Left + _Width / 2;
        int nCenterY = _Top + _Height / 2;
        if (nCenterX != centerX || nCenterY != centerY) {
            _Left = centerX - _Width / 2;
            _Top = centerY - _Height / 2;
            _Position.left = _Left;
            _Position.right = _Left + _Width;
            _Position.top = _Top;
            _Position.bottom = _Top + _Height;
            setComputingLevel(2);
            _MustBeRepainted = true;
        }
    }

    public int getCenterX() {
        return _Left + _Width / 2;
    }

    public int getCenterY() {
        return _Top + _Height / 2;
    }

    @Override
    public int getLeft() {
        return _Left;
    }

    @Override
    public int getTop() {
        return _Top;
    }

    @Override
    public void setSize(int width, int height) {
        if (_Width != width || _Height != height) {
            _Width = width;
            _Height = height;
            _Position.left = _Left;
            _Position.right = _Left + _Width;
            _Position.top = _Top;
            _Position.bottom = _Top + _Height;
            setComputingLevel(2);
            _MustBeRepainted = true;
        }
    }

    @Override
    public int getWidth() {
        return _Width;
    }

    @Override
    public int getHeight() {
        return _Height;
    }


    @Override
    public boolean intersect(UiComponent component) {

        // Builds the other component's rectangle from its getters. Rect.intersect returns true on
        // overlap and modifies only this temporary rectangle, not _Position.
        Rect rctPosition = new Rect(component.getLeft(), component.getTop(), component.getLeft() + component.getWidth(), component.getTop() + component.getHeight());
        return rctPosition.intersect(_Position);

    }

    @Override
    public void startMotion() {
        // Starting re-reads the tile and rebuilds the grid before the state allows painting.
        setComputingLevel(1);
        computeLevels();
        _MotionState = IMotion.State.STARTED;
    }

    @Override
    public void motion(long counter) {
        // Each step lowers the level to 3 and recomputes, which advances the scroll once. A
        // counter of 3 with advance 2 moves the phase 6 pixels, modulo the tile. The state is not
        // checked here.
        for (long nCounter = 0; nCounter < counter; nCounter++) {
            _MotionCounter++;
            setComputingLevel(3);
            computeLevels();
        }
    }

    @Override
    public void pauseMotion() {
        // Pausing works only from STARTED and resuming only from PAUSE; any other call does
        // nothing.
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

    @Override
    public void stopMotion() {
        if (_MotionState != IMotion.State.STOPPED) {
            _MotionState = IMotion.State.STOPPED;
            try {
                if (_Resource != null) {
                    // Errors while releasing resources are swallowed, and the state is already
                    // STOPPED by then.
                    _Resource.clearRessource(_UnicId);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isMotionStopped() {
        return _MotionState == IMotion.State.STOPPED;
    }

    @Override
    public boolean mustBeRepainted() {
        return _MustBeRepainted;
    }

    @Override
    public void paint(AppCanvas canvas) {
        // The flag is cleared before drawing, so the component is not asked to repaint again until
        // something changes.
        _MustBeRepainted = false;
        // In the PAUSE or STOPPED state nothing is drawn at all.
        if (_MotionState == IMotion.State.STARTED) {
            // If a setter lowered the level, this call also advances the scroll one step.
            computeLevels();
            if (_Visible && _MosaicNbTileH > 0 && _MosaicNbTileV > 0) {

                // The save is tracked so that restore runs only after a successful save. This
                // keeps the canvas save stack balanced and removes the clip after drawing.
                boolean bCanvasSaved = false;
                try {
                    canvas.getCanvas().save();
                    bCanvasSaved = true;
                } catch (Exception e) {
                }
                try {
                    // Clipping to the scrolling window
                    if (_ScrollingWindowPath != null) {
                        canvas.getCanvas().clipPath(_ScrollingWindowPath);
                    }
                } catch (Exception e) {
                }

                try {
                    // Drawing the tiles
                    int nY = _Top + _MosaicY;
                    for (int nTileY = 0; nTileY < _MosaicNbTileV; nTileY++) {
                        int nX = _Left + _MosaicX;
                        for (int nTileX = 0; nTileX < _MosaicNbTileH; nTileX++) {
                            canvas.getCanvas().drawBitmap(_Tile, _TileSource,
                                    new Rect(nX, nY, _TileWidth + nX, _TileHeight + nY),
                                    _Resource.getBitmapPainter_NoQuality());
                            nX += _TileWidth;
                        }
                        nY += _TileHeight;
                    }
                } catch (Exception e) {
                }
                if (bCanvasSaved) {
                    try {
                        canvas.getCanvas().restore();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }


    @Override
    public void removeTouchFocus() {
    }

    @Override
    public boolean isFocused() {
        return false;
    }

    @Override
    public void touchPressed(int x, int y) {
    }

    @Override
    public void touchDragged(int x, int y) {
    }

    @Override
    public void touchReleased(int x, int y) {
    }

    @Override
    public boolean touchPressedAndRealed(int x, int y) {
        return false;
    }
}
