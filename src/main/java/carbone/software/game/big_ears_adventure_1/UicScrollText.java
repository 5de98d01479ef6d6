/*
 * A text display component that hands all styling and drawing to a UiText.Layout and takes its own
 * height from the laid-out text. Setters pass values to the layout, while setText and setPosition
 * lower a computing-level marker to 2. The next call to computeLevels, made from getHeight,
 * setCenterPosition, setSize or paint, then re-measures the text at the current width. Motion and
 * touch calls are accepted but change nothing, and isMotionStopped always reports true.
 */
package carbone.software.game.big_ears_adventure_1;

import android.graphics.Typeface;

public class UicScrollText implements UiComponent {
    private AppResource _Resource = null;
    /**
     * The next level still to compute. It starts at 1 so the first computeLevels runs every level,
     * and 4 means everything is up to date.
     */
    private int _LevelComputing = 1;
    private boolean _MustBeRepainted = false;
    private boolean _Enabled = true;
    private boolean _Visible = true;
    private UiText.Layout _Layout = new UiText.Layout();
    private int _Left = 0;
    private int _Top = 0;
    private int _Width = 0;
    private int _Height = 0;

    public UicScrollText(AppResource resource, AppSoundManager soundManager) {

        _Resource = resource;

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPONENT COMPUTATION (Visual Representation, Requested Resource... )
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Note: levels 1: high, 2: medium, 3: low; lowering the level recomputes every level from it onwards
    private void computeMotion() {
    }

    /**
     * The marker can only be lowered here. If it sits at 4, passing 2 sets it to 2; if it sits at
     * 1, passing 2 leaves it at 1, so pending higher-level work is not skipped.
     */
    private void setComputingLevel(int level) {
        if (level < _LevelComputing) {
            _LevelComputing = level;
        }
    }

    /**
     * Level 1 has no work in this component; it only moves the marker on so that level 2 runs
     * next.
     */
    private void computeLevel_High() {
        if (_LevelComputing <= 1) {
            _LevelComputing = 2;
        }
    }

    private void computeLevel_Medium() {
        if (_LevelComputing <= 2) {
            _LevelComputing = 3;
            // The text is laid out in a frame of the component width with a huge height, so it is
            // never cut vertically. The frame is then shrunk to the measured outer height, which
            // replaces any height given to setPosition.
            _Layout.setFrameSize(_Width, 10000000);
            _Layout.setFramePosition(_Left, _Top);
            _Height = _Layout.getOuterHeight();
            _Layout.setFrameSize(_Width, _Height);
        }
    }

    private void computeLevel_Low() {
        if (_LevelComputing <= 3) {
            _LevelComputing = 4;
        }
    }

    /**
     * Each level runs only when the marker is at or below its number, and it raises the marker by
     * one. Calling the levels in high-to-low order therefore lets a reset to 2 run medium and low
     * in a single pass.
     */
    private void computeLevels() {
        computeLevel_High();
        computeLevel_Medium();
        computeLevel_Low();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPONENT VISUAL EVENT LISTENER (Action Event Manager)
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setActionListener(UiListenerAction actionListener) {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  COMPONENT ACTION (Business Algorithm)
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void setText(String text) {
        _Layout.setText(text);
        // New text changes the measured height, so level 2 is marked for lazy re-measurement.
        setComputingLevel(2);
    }

    public void setHorizontalAlignment(UiText.HorizontalAlignment alignment) {
        _Layout.setHorizontalAlignment(alignment);
    }

    public void setVerticalAlignment(UiText.VerticalAlignment alignment) {
        _Layout.setVerticalAlignment(alignment);
    }

    public void setHorizontalMargin(int margin) {
        _Layout.setHorizontalMargin(margin);
    }

    public void setFont(Typeface typeface, float fontSize, float fontVSpacing) {
        _Layout.setFont(typeface, fontSize, fontVSpacing);
    }

    public void setBoundary(boolean boundary, float thickness, int color) {
        _Layout.setBoundary(boundary, thickness, color);
    }

    public void setBoundary(boolean boundary, float thickness, UiText.GradientMode gradientMode, int fromColor, int toColor) {
        _Layout.setBoundary(boundary, thickness, gradientMode, fromColor, toColor);
    }

    public void setFilling(boolean filling, int color) {
        _Layout.setFilling(filling, color);
    }

    public void setFilling(boolean filling, UiText.GradientMode gradientMode, int fromColor, int toColor) {
        _Layout.setFilling(filling, gradientMode, fromColor, toColor);
    }

    public void setDrawingOrder(UiText.DrawingOrder drawingOrder) {
        _Layout.setDrawingOrder(drawingOrder);
    }

    public void setShadow(boolean setted, int offsetX, int offsetY, int color) {
        _Layout.setShadow(setted, offsetX, offsetY, color);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  UI COMPONENT IMPLEMENTATION
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setEnabled(boolean enabled) {
        // Unlike visibility, a change here does not request a repaint.
        if (_Enabled != enabled) {
            _Enabled = enabled;
        }
    }

    @Override
    public boolean isEnabled() {
        return _Enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        // The flag is set only on a real change, so repeated calls with the same value request no
        // repaint.
        if (_Visible != visible) {
            _Visible = visible;
            _MustBeRepainted = true;
        }
    }

    @Override
    public boolean isVisible() {
        return _Visible;
    }

    @Override
    public void setPosition(int left, int top, int width, int height) {
        // Height is not compared: a call that differs only in height does nothing. When a call is
        // applied, the height is overwritten by the measurement at the next computeLevels.
        if (_Left != left || _Top != top || _Width != width) {
            _Left = left;
            _Top = top;
            _Width = width;
            _Height = height;
            setComputingLevel(2);
            _MustBeRepainted = true;
        }
    }

    @Override
    public void setCenterPosition(int centerX, int centerY) {
        // Measuring first makes _Height reflect the current text before the center is taken. With
        // width 200, measured height 50 and a target center of (400, 300), left becomes 300 and
        // top becomes 275.
        computeLevels();
        int nCenterX = _Left + _Width / 2;
        int nCenterY = _Top + _Height / 2;
        if (nCenterX != centerX || nCenterY != centerY) {
            _Left = centerX - _Width / 2;
            _Top = centerY - _Height / 2;
            setComputingLevel(2);
            _MustBeRepainted = true;
        }
    }

    public int getCenterX() {
        // These getters do not run computeLevels, so the vertical center uses whatever height was
        // last measured.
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
        // Only the width matters because the height is always derived from the text. The layout is
        // re-measured right away.
        if (_Width != width) {
            _Width = width;
            setComputingLevel(2);
            computeLevels();
            _MustBeRepainted = true;
        }
    }

    @Override
    public int getWidth() {
        return _Width;
    }

    @Override
    public int getHeight() {
        // The height is measured on demand, so it is valid even before the first paint.
        computeLevels();
        return _Height;
    }


    @Override
    public boolean intersect(UiComponent component) {
        // Against a general UiComponent this always answers false; only another UicScrollText is
        // tested, through its layout.
        return false;
    }

    public boolean intersect(UicScrollText component) {
        boolean bIntersect = false;
        try {
            // Any exception, for example from a null component, yields false.
            bIntersect = component._Layout.intersect(_Layout);
        } catch (Exception e) {
        }
        return bIntersect;

    }


    public int getInnerFrameWidth() {
        int nWidth = 0;
        try {
            // If the layout throws, the frame getters return 0.
            nWidth = _Layout.getInnerFrameWidth();
        } catch (Exception e) {
        }
        return nWidth;
    }

    public int getInnerFrameHeight() {
        int nHeight = 0;
        try {
            nHeight = _Layout.getInnerFrameHeight();
        } catch (Exception e) {
        }
        return nHeight;
    }

    public int getOuterFrameWidth() {
        int nWidth = 0;
        try {
            nWidth = _Layout.getOuterFrameWidth();
        } catch (Exception e) {
        }
        return nWidth;
    }

    public int getOuterFrameHeight() {
        int nHeight = 0;
        try {
            nHeight = _Layout.getOuterFrameHeight();
        } catch (Exception e) {
        }
        return nHeight;
    }

    @Override
    public void startMotion() {
    }

    @Override
    public void motion(long counter) {
        // Runs the empty motion step counter times; a counter of zero or less runs none.
        for (long lCounter = 0; lCounter < counter; lCounter++) {
            computeMotion();
        }
    }

    @Override
    public void pauseMotion() {
    }

    @Override
    public void resumeMotion() {
    }

    @Override
    public void stopMotion() {
    }

    @Override
    public boolean isMotionStopped() {
        return true;
    }

    @Override
    public boolean mustBeRepainted() {
        // A repaint is needed if either the layout or this component asks for it.
        return _Layout.mustBeRepainted() || _MustBeRepainted;
    }

    @Override
    public void paint(AppCanvas canvas) {
        // The flag is cleared even when the component is hidden, so a hidden component stops
        // asking to be repainted.
        _MustBeRepainted = false;
        if (_Visible) {
            // Pending levels are computed before drawing so the layout frame matches the current
            // text and position. Paint errors are swallowed.
            computeLevels();
            try {
                _Layout.paint(canvas);
            } catch (Exception e) {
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
