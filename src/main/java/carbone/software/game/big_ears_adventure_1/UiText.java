package carbone.software.game.big_ears_adventure_1;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * The User Interface text object allows to manage a string with all the cares relating to its width, its alignment
 *    and its margins.
 */
public class UiText
{
    // Enumerates

    /**
     * Allows to define a horizontal alignment.
     */
    public enum HorizontalAlignment
    {
        /** Left alignment. */
        LEFT,
        /** Centered alignment. */
        CENTERED,
        /** Right alignment. */
        RIGHT,
        /** Justified alignment. */
        JUSTIFIED
    }

    /**
     * Allows to define a vertical alignment.
     */
    public enum VerticalAlignment
    {
        /** Top alignment. */
        TOP,
        /** Centered alignment. */
        CENTERED,
        /** Bottom alignment. */
        BOTTOM
    }

    public enum GradientMode
    {
        /** Horizontal gradient. */
        HORIZONTAL,
        /** Vertical gradient. */
        VERTICAL
    }

    public enum DrawingOrder
    {
        FILLING_COVER_BOUNDARY,
        BOUNDARY_COVER_FILLING
    }

    // Classes

    /**
     * The layout of the text.
     * This is the complex calculations part.
     */
    public static class Layout
    {
        /**
         * Computing levels are ordered: a lower value means more work is still pending. Each
         * computeLevel_ step runs only while the current level is at or below its own value, and
         * then moves the level to the next step. For example, a frame move sets the level to 0x04,
         * so font and alignment are kept and only the frame position and colour steps run again.
         */
        private static final int COMPUTING_LEVEL_FONT = 0x01;
        private static final int COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT = 0x02;
        private static final int COMPUTING_LEVEL_VERTICAL_ALIGNMENT = 0x03;
        private static final int COMPUTING_LEVEL_FRAME_POSITION = 0x04;
        private static final int COMPUTING_LEVEL_COLOR = 0x05;
        /**
         * NONE is the highest value, meaning nothing is pending. The start value is FONT, so
         * everything is computed on first use.
         */
        private static final int COMPUTING_LEVEL_NONE = 0x06;

        /**
         * Only setComputingLevel lowers this value, and only the computeLevel_ steps raise it
         * again.
         */
        private int _LevelComputing = COMPUTING_LEVEL_FONT;
        private boolean _MustBeRepainted = false;
        private boolean _Enabled = true;

        // Text format information
        private Paint _TextFont = null;
        private Typeface _TextTypeface = null;
        private float _FontSize = 20.0f;
        private float _FontHSpacing = 0.0f;
        private float _FontAscent = 0.0f;
        private float _FontDescent = 0.0f;
        private float _FontVSpacing = 20.0f;

        // Frames
        private int _OuterFrameLeft = 0;
        private int _OuterFrameTop = 0;
        private int _OuterFrameWidth = 0;
        private int _OuterFrameHeight = 0;
        private Rect _InnerFrame = new Rect(0, 0, 0, 0);

        // Text management
        private String _Text = "";
        private HorizontalAlignment _HorizontalAlignment = HorizontalAlignment.LEFT;
        private VerticalAlignment _VerticalAlignment = VerticalAlignment.TOP;
        private ArrayList<Word> _Words = new ArrayList<Word>();
        private ArrayList<Line> _Lines = new ArrayList<Line>();
        private float _HorizontalMargin = 0.0f;
        private float _VerticalMargin = 0.0f;
        private float _TextMaxWidth = 0.0f;
        private float _TextMaxHeight = 0.0f;

        // Drawing management
        private DrawingOrder _DrawingOrder = DrawingOrder.FILLING_COVER_BOUNDARY;
        private boolean _Boundary = false;
        private float _BoundaryThickness = 0.0f;
        private GradientMode _BoundaryGradientMode = GradientMode.VERTICAL;
        private int _BoundaryNbColor = 1;
        private int[] _BoundaryColors = new int[3];
        private int[] _BoundaryGrayColors = new int[3];

        private boolean _Filling = false;
        private GradientMode _FillingGradientMode = GradientMode.VERTICAL;
        private int _FillingNbColor = 1;
        private int[] _FillingColors = new int[3];
        private int[] _FillingGrayColors = new int[3];
        
        private boolean _Shadow = false;
        private int _ShadowOffsetX = 0;
        private int _ShadowOffsetY = 0;
        private int _ShadowColor = Color.argb(128, 0, 0, 0);

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Default constructor.
         */
        public Layout()
        {
            try
            {
                // If the typeface cannot be created, it stays null. The Paint built in
                // computeLevel_Font then keeps its own default typeface.
                _TextTypeface = Typeface.create("default", Typeface.NORMAL);
            } catch(Exception exception) {}
        }

        /**
         * Converts the specified color from rgb to gray.
         * @param color The specified color in rgb.
         * @return The specified color in gray.
         */
        private int convertColorInGray(int color)
        {
            int result = 0;

            int nRed = Color.red(color);
            int nGreen = Color.green(color);
            int nBlue = Color.blue(color);
            int nAlfa = Color.alpha(color);

            // Weighted luminance with the alpha kept unchanged. For example, opaque pure red (255,
            // 0, 0) gives 0.21 * 255 = 53.55, which becomes gray (53, 53, 53) with alpha 255.
            double dComponent = 0.21 * (double) nRed + 0.71 * (double) nGreen + 0.07 * (double) nBlue;

            // Clamps the result to 0..255 before it reaches Color.argb. Pure white gives 0.99 *
            // 255 = 252.45, so the upper clamp only matters for rounding above 255.
            if(dComponent <= 0.0) result = Color.argb(nAlfa, 0, 0, 0);
            else if(255.0 <= dComponent) result = Color.argb(nAlfa, 255, 255, 255);
            else
            {
                // The cast truncates, so 53.55 becomes 53 and never 54.
                nRed = (int) dComponent;
                nGreen = nRed;
                nBlue = nRed;
                result = Color.argb(nAlfa, nRed, nGreen, nBlue);
            }

            return(result);
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Trims the specified string.
         * @param text : The string to trim.
         * @return : The trimed string.
         */
        private String trim(String text)
        {
            // Only the ' ' character is stripped; tabs and other whitespace stay in the result. An
            // empty string or an all-space string returns "".
            int nLength = text.length();
            String resultString = "";

            if(0 < nLength)
            {
                int nLeftPos = 0;
                while(nLeftPos < nLength)
                {
                    if(text.charAt(nLeftPos) == ' ') nLeftPos++;
                    else break;
                }

                if(nLeftPos < nLength)
                {
                    int nRightPos = nLength - 1;
                    while(0 <= nRightPos)
                    {
                        if(text.charAt(nRightPos) == ' ') nRightPos--;
                        else break;
                    }

                    // The condition always holds here, because nLeftPos points at a non-space
                    // character that the right scan stops on at the latest.
                    if(0 <= nRightPos - nLeftPos + 1) resultString = text.substring(nLeftPos, nRightPos + 1);
                }
            }

            return(resultString);
        }

        /**
         * Converts the text to the words.
         */
        private void textToWords()
        {
            // The text is split on "\n" first, then on single spaces. Each line's words are
            // followed by one end-of-line marker Word. On any exception the word list is left
            // empty.
            try {
                String strString1 = _Text;
                String strString2 = "";

                _Words.clear();

                while(0 < strString1.length()) {
                    int nEofIndex = strString1.indexOf("\n");
                    boolean bEol = false;

                    if(0 <= nEofIndex) {
                        bEol = true;
                        // Both parts are trimmed, so spaces around a newline never turn into empty
                        // words. The next line also loses its leading spaces.
                        strString2 = trim(strString1.substring(0, nEofIndex));
                        // An empty line, as in "a\n\nb", still reaches the end-of-line marker
                        // below. It therefore produces an empty visual line.
                        strString1 = trim(strString1.substring(nEofIndex + 1));
                    } else {
                        strString2 = trim(strString1);
                        strString1 = "";
                    }

                    while(0 < strString2.length()) {
                        int nEow = strString2.indexOf(" ");
                        String strWord = "";

                        if(0 <= nEow) {
                            // Runs of spaces collapse because the remainder is trimmed. For
                            // example, "a   b" gives exactly the words "a" and "b".
                            strWord = trim(strString2.substring(0, nEow));
                            strString2 = trim(strString2.substring(nEow + 1));
                        } else {
                            strWord = strString2;
                            strString2 = "";
                        }

                        _Words.add(new Word(strWord));
                    }

                    // The marker is added only after a real "\n". The last line of the text never
                    // ends with a marker.
                    if(bEol) _Words.add(new Word("\n"));
                }
            } catch(Exception exception) {
                _Words.clear();
            }
        }

        /**
         * Adds the specified 'Word' object to the specified line.
         * @param line : The specified line.
         * @param word : The specified 'Word' object.
         * @param wordIndex : The index of the word in the list of words.
         */
        private void addWordToLine(Line line, Word word, int wordIndex)
        {
            // The first word added fixes firstWordIndex. Later words only move lastWordIndex
            // forward.
            if(line.nbWord == 0) line.firstWordIndex = wordIndex;
            line.lastWordIndex = wordIndex;

            line.nbWord++;

            // lineNumber is what the draw loops compare to detect a line change and rebuild the
            // gradient shader.
            word.lineNumber = line.index;
            word.setX(line.wordPosition);
            // The pen advances by the word width plus one measured space. For example, a word 40
            // wide with a space of 6 moves the next word to x + 46.
            line.wordPosition += word.getWidth() + _FontHSpacing;
        }

        /**
         * Adds a new line to the list of lines.
         * @return The new line.
         */
        private Line addNewLine()
        {
            Line newLine = new Line();

            // The line index equals its position in _Lines. Word.lineNumber relies on this.
            newLine.index = _Lines.size();
            _Lines.add(newLine);

            return(newLine);
        }

        /**
         * Converts the words to the lines.
         */
        private void wordsToLines()
        {
            try {
                _Lines.clear();

                // The first line is created here without addNewLine. It gets the default index 0,
                // which matches its position.
                Line line = new Line();
                _Lines.add(line);

                for(int nWord = 0; nWord < _Words.size(); nWord++) {
                    Word word = _Words.get(nWord);

                    // The end-of-line marker is kept on the line it closes; its width is always 0.
                    // A new line is always opened after it, even when it is the last word.
                    if(word.isEndOfLine()) {
                        addWordToLine(line, word, nWord);
                        line = addNewLine();
                    } else {
                        // Widths are measured here with the current font. This step needs
                        // computeLevel_Font to have run first.
                        word.setWidth(_TextFont);

                        // A single word wider than the whole available width is placed alone on a
                        // fresh line. If it has more than one character, it is split there.
                        if(_TextMaxWidth < word.getWidth()) {
                            // A new line is opened only if the current one already holds words.
                            // This avoids leaving an empty line behind.
                            if(line.nbWord != 0) line = addNewLine();

                            // A one-character word cannot be split. It is placed even though it
                            // overflows.
                            if(word.getText().length() <= 1) {
                                addWordToLine(line, word, nWord);
                            } else {
                                // The word is too wide: it is cut and the remaining part is inserted as the next word.
                                int nCutPos = word.getText().length() - 1;
                                boolean bCut = false;

                                while(!bCut) {
                                    String strLeftText = word.getText().substring(0, nCutPos);
                                    float fLeftWidth = Word.computeTextWidth(strLeftText, _TextFont);

                                    String strRightText = word.getText().substring(nCutPos);

                                    // Stopping at one character guarantees the loop ends even if
                                    // no prefix fits.
                                    if(nCutPos <= 1) bCut = true;
                                    else if(line.wordPosition + fLeftWidth <= _TextMaxWidth) bCut = true;

                                    if(bCut) {
                                        word.setText(strLeftText);
                                        word.setWidth(_TextFont);
                                        addWordToLine(line, word, nWord);
                                        line = addNewLine();

                                        word = new Word(strRightText);
                                        word.setWidth(_TextFont);

                                        // The remainder is inserted right after the current index,
                                        // so the for loop handles it next. If it is still too
                                        // wide, it is cut again. _Words grows during the loop,
                                        // which is why the bound is re-read each turn.
                                        _Words.add(nWord + 1, word);
                                    } else {
                                        nCutPos--;
                                    }
                                }
                            }
                        } else if(_TextMaxWidth < line.wordPosition + word.getWidth()) {
                            line = addNewLine();
                            addWordToLine(line, word, nWord);
                        } else {
                            addWordToLine(line, word, nWord);
                        }
                    }
                }
            } catch(Exception exception) {
                // The word list is cleared on failure. _Lines may still hold indices into it, so
                // the alignment steps rely on their own catch blocks.
                _Words.clear();
            }
        }

        /**
         * Computes the text word positions in case of justified horizontal alignment.
         */
        private void computeAlignmentHorizontalJustified()
        {
            try {
                int nNbLine = _Lines.size();

                for(int nLine = 0; nLine < nNbLine; nLine++) {
                    Line line = _Lines.get(nLine);

                    if(0 < line.nbWord) {
                        int nFirstWord = line.firstWordIndex;
                        int nLastWord = line.lastWordIndex;

                        // A line holding a single word, which may be just an end-of-line marker,
                        // starts at 0.
                        if(nFirstWord == nLastWord) {
                            _Words.get(nFirstWord).setX(0.0f);
                        } else if((_Words.get(nLastWord).isEndOfLine()) || ((nLastWord == _Words.size() - 1))) {
                            float fX = 0.0f;

                            for(int nWord = nFirstWord; nWord <= nLastWord; nWord++) {
                                Word word = _Words.get(nWord);
                                word.setX(fX);

                                fX += _Words.get(nWord).getWidth() + _FontHSpacing;
                            }
                        } else {
                            float fTotalWidth = 0.0f;

                            for(int nWord = line.firstWordIndex; nWord <= line.lastWordIndex; nWord++) {
                                fTotalWidth += _Words.get(nWord).getWidth();
                            }

                            // The free width is split into equal gaps between the words.
                            // For example, a max width of 200, words totalling 140 and 3 words
                            // give 2 gaps of 30.
                            float fSpaceWidth = (_TextMaxWidth - fTotalWidth) / (line.nbWord - 1);

                            float fX = 0.0f;

                            for(int nWord = nFirstWord; nWord <= nLastWord; nWord++) {
                                Word word = _Words.get(nWord);
                                word.setX(fX);

                                fX += word.getWidth() + fSpaceWidth;
                            }
                        }
                    }
                }
            } catch(Exception exception) {}
        }

        /**
         * Computes the text word positions in case of left horizontal alignment.
         */
        private void computeAlignmentHorizontalLeft()
        {
            try {
                int nNbLine = _Lines.size();

                for(int nLine = 0; nLine < nNbLine; nLine++) {
                    Line line = _Lines.get(nLine);

                    if(0 < line.nbWord) {
                        int nFirstWord = line.firstWordIndex;
                        int nLastWord = line.lastWordIndex;

                        // Words start at x 0 and are spaced by one measured space. The horizontal
                        // margin is not added here.
                        if(nFirstWord == nLastWord) {
                            _Words.get(nFirstWord).setX(0.0f);
                        } else {
                            float fX = 0.0f;

                            for(int nWord = nFirstWord; nWord <= nLastWord; nWord++) {
                                Word word = _Words.get(nWord);
                                word.setX(fX);

                                fX += _Words.get(nWord).getWidth() + _FontHSpacing;
                            }
                        }
                    }
                }
            } catch(Exception exception) {}
        }

        /**
         * Computes the text word positions in case of centered horizontal alignment.
         */
        private void computeAlignmentHorizontalCentered()
        {
            try {
                int nNbLine = _Lines.size();

                for(int nLine = 0; nLine < nNbLine; nLine++) {
                    Line line = _Lines.get(nLine);

                    if(0 < line.nbWord) {
                        int nFirstWord = line.firstWordIndex;
                        int nLastWord = line.lastWordIndex;

                        float fTotalWidth = 0.0f;
                        for(int nWord = line.firstWordIndex; nWord <= line.lastWordIndex; nWord++) {
                            Word word = _Words.get(nWord);
                            fTotalWidth += word.getWidth();
                        }
                        // Adds the spaces between words only, which is nbWord - 1 gaps. An
                        // end-of-line marker counts as a word with width 0.
                        fTotalWidth += _FontHSpacing * (line.nbWord - 1);

                        // Centres on the outer frame width, not on _TextMaxWidth. For example, a
                        // frame 200 wide and a line 120 wide start at x = 40.
                        float fX = (_OuterFrameWidth / 2.0f) - (fTotalWidth / 2.0f);

                        for(int nWord = nFirstWord; nWord <= nLastWord; nWord++) {
                            Word word = _Words.get(nWord);

                            word.setX(fX);
                            fX += word.getWidth() + _FontHSpacing;
                        }
                    }
                }
            } catch(Exception exception) {}
        }

        /**
         * Computes the text word positions in case of top vertical alignment.
         */
        private void computeAlignmentVerticalTop()
        {
            try {
                // The first baseline sits one ascent below the top margin. Every line, empty or
                // not, moves the baseline down by _FontVSpacing.
                float fY = _FontAscent + _VerticalMargin;

                int nNbLine = _Lines.size();
                for(int nLine = 0; nLine < nNbLine; nLine++) {
                    Line line = _Lines.get(nLine);

                    if(0 < line.nbWord) {
                        int nFirstWord = line.firstWordIndex;
                        int nLastWord = line.lastWordIndex;

                        for(int nWord = nFirstWord; nWord <= nLastWord; nWord++) {
                            Word word = _Words.get(nWord);

                            word.setY(fY);
                        }
                    }

                    fY += _FontVSpacing;
                }
            } catch(Exception exception) {}
        }

        /**
         * Computes the text word positions in case of bottom vertical alignment.
         */
        private void computeAlignmentVerticalBottom()
        {
            try {
                // The first baseline is placed so that the block of lines ends above the bottom
                // margin and descent. For example, a height of 100, margin 5, descent 4 and 3
                // lines of 20 give 100 - 5 - 4 - 40 = 51.
                float fY = _OuterFrameHeight - _VerticalMargin - _FontDescent - (float) (_Lines.size() - 1) * _FontVSpacing;

                int nNbLine = _Lines.size();
                for(int nLine = 0; nLine < nNbLine; nLine++) {
                    Line line = _Lines.get(nLine);

                    if(0 < line.nbWord) {
                        int nFirstWord = line.firstWordIndex;
                        int nLastWord = line.lastWordIndex;

                        for(int nWord = nFirstWord; nWord <= nLastWord; nWord++) {
                            Word word = _Words.get(nWord);
                            word.setY(fY);
                        }
                    }

                    fY += _FontVSpacing;
                }
            } catch(Exception exception) {}
        }

        /**
         * Computes the text word positions in case of centered vertical alignment.
         */
        private void computeAlignmentVerticalCentered()
        {
            try {
                // The line block is centred, then shifted by one ascent to reach the first
                // baseline. For example, a height of 100 with 3 lines of 20 gives 50 - 30 +
                // ascent.
                float fY = (_OuterFrameHeight / 2.0f) - (((float) _Lines.size() * _FontVSpacing) / 2.0f) + _FontAscent;

                int nNbLine = _Lines.size();
                for(int nLine = 0; nLine < nNbLine; nLine++) {
                    Line line = _Lines.get(nLine);

                    if(0 < line.nbWord) {
                        int nFirstWord = line.firstWordIndex;
                        int nLastWord = line.lastWordIndex;

                        for(int nWord = nFirstWord; nWord <= nLastWord; nWord++) {
                            Word word = _Words.get(nWord);

                            word.setY(fY);
                        }
                    }

                    fY += _FontVSpacing;
                }
            } catch(Exception exception) {}
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Sets the computing level.
         * @param level : The specified computing level.
         */
        private void setComputingLevel(int level)
        {
            // The level can only be lowered, never raised, so a small change cannot hide a larger
            // pending one. Any real lowering also requests a repaint.
            if(level < _LevelComputing)
            {
                _LevelComputing = level;
                _MustBeRepainted = true;
            }
        }

        /**
         * Computes calculations relating to the font of the text.
         */
        private void computeLevel_Font()
        {
            // The level is advanced before the work is done. A failing step is therefore not
            // retried on every call.
            if(_LevelComputing <= COMPUTING_LEVEL_FONT)
            {
                _LevelComputing = COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT;

                try {
                    _TextFont = new Paint();
                    _TextFont.setStyle(Paint.Style.FILL);
                    _TextFont.setAntiAlias(true);
                    _TextFont.setDither(true);
                    _TextFont.setTypeface(_TextTypeface);
                    _TextFont.setTextAlign(Paint.Align.LEFT);
                    _TextFont.setTextSize(_FontSize);

                    // Horizontal word spacing is the measured width of one space in this font.
                    _FontHSpacing = _TextFont.measureText(" ");
                    // Paint.ascent() is negative above the baseline, so it is negated to store a
                    // positive distance.
                    _FontAscent = -_TextFont.ascent();
                    _FontDescent = _TextFont.descent();
                } catch(Exception exception) {
                    // On failure _TextFont is null. Later measuring and drawing then fail inside
                    // their own catch blocks, giving zero widths or nothing drawn.
                    _TextFont = null;
                    _FontHSpacing = 0.0f;
                    _FontAscent = 0.0f;
                    _FontDescent = 0.0f;
                }
            }
        }

        /**
         * Computes calculations relating to the horizontal alignment of the text.
         */
        private void computeLevel_HorizontalAlignment()
        {
            // Rebuilding words and lines also resets every word's Y to 0. That is why this level
            // is always followed by the vertical step.
            if(_LevelComputing <= COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT)
            {
                _LevelComputing = COMPUTING_LEVEL_VERTICAL_ALIGNMENT;

                try {
                    textToWords();

                    // Available line width is the frame width minus both margins. For example, 200
                    // - 2 * 10 = 180. A negative result makes every word wrap or be cut.
                    _TextMaxWidth = _OuterFrameWidth - (2.0f * _HorizontalMargin);
                    wordsToLines();

                    switch(_HorizontalAlignment) {
                        case JUSTIFIED: computeAlignmentHorizontalJustified(); break;
                        case CENTERED: computeAlignmentHorizontalCentered(); break;
                        default: computeAlignmentHorizontalLeft(); break;
                    }
                } catch(Exception exception) {
                    _Words.clear();
                    _Lines.clear();
                }
            }
        }

        /**
         * Computes calculations relating to the vertical alignment of the text.
         */
        private void computeLevel_VerticalAlignment()
        {
            if(_LevelComputing <= COMPUTING_LEVEL_VERTICAL_ALIGNMENT)
            {
                _LevelComputing = COMPUTING_LEVEL_FRAME_POSITION;

                try {
                    _TextMaxHeight = _OuterFrameHeight - (2.0f * _VerticalMargin);

                    switch(_VerticalAlignment) {
                        case BOTTOM: computeAlignmentVerticalBottom(); break;
                        case CENTERED: computeAlignmentVerticalCentered(); break;
                        default: computeAlignmentVerticalTop(); break;
                    }
                } catch(Exception exception) {}
            }
        }

        /**
         * Computes calculations relating to the position of the frame of the text.
         */
        private void computeLevel_FramePosition()
        {
            // The inner frame is the bounding box of all placed words, from ascent above to
            // descent below each baseline, moved into frame coordinates.
            if(_LevelComputing <= COMPUTING_LEVEL_FRAME_POSITION)
            {
                _LevelComputing = COMPUTING_LEVEL_COLOR;

                boolean bComputed = false;
                float fMinX = 0.0f;
                float fMaxX = 0.0f;
                float fMinY = 0.0f;
                float fMaxY = 0.0f;

                try {
                    int nNbWord = _Words.size();

                    // End-of-line markers are included with width 0. Their X and Y still widen the
                    // box.
                    for(int nWord = 0; nWord < nNbWord; nWord++) {
                        Word w = _Words.get(nWord);

                        if(bComputed) {
                            float fLeft = w.getX();
                            float fRight = fLeft + w.getWidth();
                            float fTop = w.getY() - _FontAscent;
                            float fBottom = w.getY() + _FontDescent;

                            if(fMinX > fLeft) fMinX = fLeft;
                            if(fMaxX < fRight) fMaxX = fRight;
                            if(fMinY > fTop) fMinY = fTop;
                            if(fMaxY < fBottom) fMaxY = fBottom;
                        } else {
                            bComputed = true;

                            fMinX = w.getX();
                            fMaxX = fMinX + w.getWidth();
                            fMinY = w.getY() - _FontAscent;
                            fMaxY = w.getY() + _FontDescent;
                        }
                    }

                    if(bComputed) {
                        // The int casts truncate toward zero, so fractional edges are rounded
                        // toward the frame origin.
                        _InnerFrame.left = (int) (fMinX) + _OuterFrameLeft;
                        _InnerFrame.right = (int) (fMaxX) + _OuterFrameLeft;
                        _InnerFrame.top = (int) (fMinY) + _OuterFrameTop;
                        _InnerFrame.bottom = (int) (fMaxY) + _OuterFrameTop;
                    } else {
                        // With no words, the inner frame falls back to the whole outer frame.
                        _InnerFrame.set(_OuterFrameLeft,
                                        _OuterFrameTop,
                                        _OuterFrameLeft + _OuterFrameWidth,
                                        _OuterFrameTop + _OuterFrameHeight);
                    }
                } catch(Exception exception) {}
            }
        }

        /**
         * Computes calculations relating to the colors of the lines and the filling of the text.
         */
        private void computeLevel_Color()
        {
            // Colour data is used directly while drawing, so this step only closes the chain.
            if(_LevelComputing <= COMPUTING_LEVEL_COLOR)
            {
                _LevelComputing = COMPUTING_LEVEL_NONE;
            }
        }

        /**
         * Computes all the calculations relating to the text.
         */
        private void computeLevels()
        {
            // The order matters: each step reads values that the previous one computed, such as
            // widths from the font and lines from the horizontal alignment.
            computeLevel_Font();

            computeLevel_HorizontalAlignment();
            computeLevel_VerticalAlignment();

            computeLevel_FramePosition();

            computeLevel_Color();
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Draws the boundary of the text.
         * @param canvas : The specified canvas.
         */
        private void drawBoundary(Canvas canvas)
        {
            try {
            // The boundary is drawn only with a positive stroke thickness. This matches the shadow
            // condition in paint.
            if((_Boundary) && (0.0f < (_BoundaryThickness)))
            {
                _TextFont.setStyle(Paint.Style.STROKE);
                _TextFont.setStrokeWidth(_BoundaryThickness);
                Shader shader;

                int nLineNumber = -1;
                for(int nWord = 0; nWord < _Words.size(); nWord++) {
                    Word word = _Words.get(nWord);

                    // A new shader is built only when the line changes.
                    if(nLineNumber != word.lineNumber) {
                        nLineNumber = word.lineNumber;

                        // A vertical gradient spans the line, from the top of its ascent down
                        // to its baseline. A horizontal one spans the text from left to right.
                        boolean bVertical = (_BoundaryGradientMode == GradientMode.VERTICAL);
                        float fFromX = bVertical ? 0.0f : _InnerFrame.left;
                        float fFromY = bVertical ? _OuterFrameTop + word.getY() - _FontAscent : 0.0f;
                        float fToX = bVertical ? 0.0f : _InnerFrame.right;
                        float fToY = bVertical ? _OuterFrameTop + word.getY() : 0.0f;
                        switch(_BoundaryNbColor) {
                            case 1:
                                if(_Enabled) _TextFont.setColor(_BoundaryColors[0]);
                                else _TextFont.setColor(_BoundaryGrayColors[0]);
                                _TextFont.setShader(null);
                                break;
                            case 2:
                                // With a shader set, the shader gives the colour. The opaque
                                // black keeps the paint alpha at full, so the gradient colours
                                // are not faded.
                                _TextFont.setColor(Color.BLACK);
                                if (_Enabled) {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            _BoundaryColors[0],
                                            _BoundaryColors[1],
                                            Shader.TileMode.CLAMP);
                                } else {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            _BoundaryGrayColors[0],
                                            _BoundaryGrayColors[1],
                                            Shader.TileMode.CLAMP);
                                }
                                _TextFont.setShader(shader);
                                break;
                            // Three colours are spread at 0, 0.5 and 1 between the top of the
                            // ascent and the baseline.
                            case 3:
                                _TextFont.setColor(Color.BLACK);
                                if (_Enabled) {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            new int[]{_BoundaryColors[0], _BoundaryColors[1], _BoundaryColors[2]},
                                            new float[]{0.0f, 0.5f, 1.0f},
                                            Shader.TileMode.CLAMP);
                                } else {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            new int[]{_BoundaryGrayColors[0], _BoundaryGrayColors[1], _BoundaryGrayColors[2]},
                                            new float[]{0.0f, 0.5f, 1.0f},
                                            Shader.TileMode.CLAMP);
                                }
                                _TextFont.setShader(shader);
                                break;
                        }
                    }

                    // Words are drawn relative to the outer frame origin.
                    word.paint(canvas, _TextFont, _OuterFrameLeft, _OuterFrameTop);
                }
            }
            } catch(Exception exception) {}
        }

        /**
         * Draws the filling area of the text.
         * @param canvas : The specified canvas.
         */
        private void drawFilling(Canvas canvas)
        {
            try {
            if(_Filling)
            {
                // The style is reset to FILL because the shadow or boundary pass may have left the
                // shared paint set to STROKE.
                _TextFont.setStyle(Paint.Style.FILL);
                Shader shader;

                int nLineNumber = -1;
                for(int nWord = 0; nWord < _Words.size(); nWord++) {
                    Word word = _Words.get(nWord);

                    if(nLineNumber != word.lineNumber) {
                        nLineNumber = word.lineNumber;

                        // A vertical gradient spans the line, from the top of its ascent down
                        // to its baseline. A horizontal one spans the text from left to right.
                        boolean bVertical = (_FillingGradientMode == GradientMode.VERTICAL);
                        float fFromX = bVertical ? 0.0f : _InnerFrame.left;
                        float fFromY = bVertical ? _OuterFrameTop + word.getY() - _FontAscent : 0.0f;
                        float fToX = bVertical ? 0.0f : _InnerFrame.right;
                        float fToY = bVertical ? _OuterFrameTop + word.getY() : 0.0f;
                        // An unexpected colour count leaves the paint as the previous pass
                        // left it.
                        switch(_FillingNbColor) {
                            case 1:
                                if(_Enabled) _TextFont.setColor(_FillingColors[0]);
                                else _TextFont.setColor(_FillingGrayColors[0]);
                                _TextFont.setShader(null);
                                break;
                            case 2:
                                _TextFont.setColor(Color.BLACK);
                                if (_Enabled) {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            _FillingColors[0],
                                            _FillingColors[1],
                                            Shader.TileMode.CLAMP);
                                } else {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            _FillingGrayColors[0],
                                            _FillingGrayColors[1],
                                            Shader.TileMode.CLAMP);
                                }
                                _TextFont.setShader(shader);
                                break;
                            case 3:
                                _TextFont.setColor(Color.BLACK);
                                if (_Enabled) {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            new int[]{_FillingColors[0], _FillingColors[1], _FillingColors[2]},
                                            new float[]{0.0f, 0.5f, 1.0f},
                                            Shader.TileMode.CLAMP);
                                } else {
                                    shader = new LinearGradient(
                                            fFromX,
                                            fFromY,
                                            fToX,
                                            fToY,
                                            new int[]{_FillingGrayColors[0], _FillingGrayColors[1], _FillingGrayColors[2]},
                                            new float[]{0.0f, 0.5f, 1.0f},
                                            Shader.TileMode.CLAMP);
                                }
                                _TextFont.setShader(shader);
                                break;
                        }
                    }

                    word.paint(canvas, _TextFont, _OuterFrameLeft, _OuterFrameTop);
                }
            }
            } catch(Exception exception) {}
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Allows to enable or disable the text.
         * @param enabled : 'true' to enable the text, 'false' to disable it.
         */
        public void setEnabled(boolean enabled)
        {
            // Enabling changes only colours, from the gray copies to the originals, so no layout
            // level is lowered.
            if(_Enabled != enabled) {
                _Enabled = enabled;
                _MustBeRepainted = true;
            }
        }

        /**
         * Asks if a text is enable or not to the drawnings.
         * @return 'true' if the text is enabled, 'false' else.
         */
        public boolean isEnabled()
        {
            return(_Enabled);
        }

        /**
         * Sets the position of the frame.
         * @param left : The left position of the frame.
         * @param top : The top position of the frame.
         */
        public void setFramePosition(int left, int top)
        {
            if((_OuterFrameLeft != left) || (_OuterFrameTop != top)) {
                _OuterFrameLeft = left;
                _OuterFrameTop = top;

                setComputingLevel(COMPUTING_LEVEL_FRAME_POSITION);
            }
        }

        /**
         * Sets the size of the frame.
         * @param width : The specified width.
         * @param height : The specified height.
         */
        public void setFrameSize(int width, int height)
        {
            // A width change redoes the word wrapping. A height change redoes only the vertical
            // placement.
            if(_OuterFrameWidth != width) {
                _OuterFrameWidth = width;
                setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
            }

            if(_OuterFrameHeight != height) {
                _OuterFrameHeight = height;
                setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
            }
        }

        /**
         * Allows to test the intersection of the text with the specified layout.
         * @param layout : The specified layout.
         * @return 'true' if the text intersects specified layout, 'false' else.
         */
        public boolean intersect(Layout layout)
        {
            boolean bIntersects = false;

            try {
                // The levels are brought up to date first, so the frame compared is current.
                computeLevels();

                Rect layoutFrame = layout.getInnerFrame();
                // Rect.intersect changes layoutFrame, but getInnerFrame returned a copy. The other
                // layout keeps its own frame.
                bIntersects = layoutFrame.intersect(_InnerFrame);
            } catch(Exception exception) {}

            return(bIntersects);
        }

        /**
         * Returns the frame of the text.
         * @return The frame of the text.
         */
        public Rect getInnerFrame()
        {
            computeLevels();
            // A copy is returned, so callers cannot change the stored frame.
            return (new Rect(_InnerFrame));
        }

        /**
         * Gets the inner width of the text.
         * @return The inner width of the text.
         */
        public int getInnerFrameWidth()
        {
            computeLevels();

            return(_InnerFrame.width());
        }

        /**
         * Gets the inner height of the text.
         * @return The inner height of the text.
         */
        public int getInnerFrameHeight()
        {
            computeLevels();

            return(_InnerFrame.height());
        }

        /**
         * Gets the width of the outer frame.
         * @return The width of the outer frame.
         */
        public int getOuterFrameWidth()
        {
            computeLevels();

            return(_OuterFrameWidth);
        }

        /**
         * Gets the height of the outer frame.
         * @return The height of the outer frame.
         */
        public int getOuterFrameHeight()
        {
            computeLevels();

            return(_OuterFrameHeight);
        }

        /**
         * Returns the full height of the text.
         * @return The full height of the text.
         */
        public int getOuterHeight()
        {
            computeLevels();

            // Height is the line count times the line spacing plus both vertical margins. For
            // example, 3 lines of 20 with a margin of 5 give 70.
            int nNbLine = _Lines.size();
            float fHeight = (float) nNbLine * _FontVSpacing;

            return((int) (fHeight + (_VerticalMargin * 2.0f)));
        }

        /**
         * Sets the text.
         * @param text : The specified string.
         */
        public void setText(String text)
        {
            String strText = "";

            // A null text is treated as an empty string.
            if(null != text) strText = text;
            if(!_Text.equals(strText)) {
                _Text = strText;
                setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the horizontal alignment.
         * @param alignment : The specified alignment.
         */
        public void setHorizontalAlignment(HorizontalAlignment alignment)
        {
            if(_HorizontalAlignment != alignment) {
                _HorizontalAlignment = alignment;
                setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the vertical alignment.
         * @param alignment : The specified alignment.
         */
        public void setVerticalAlignment(VerticalAlignment alignment)
        {
            if(_VerticalAlignment != alignment) {
                _VerticalAlignment = alignment;
                setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the horizontal margin.
         * @param margin : The specified margin.
         */
        public void setHorizontalMargin(int margin)
        {
            if(_HorizontalMargin != margin) {
                // The int margin is widened to float for the comparison and the storage.
                _HorizontalMargin = margin;
                setComputingLevel(COMPUTING_LEVEL_HORIZONTAL_ALIGNMENT);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the text font.
         * @param typeface : The specified typeface.
         * @param fontSize : The specified font size.
         * @param fontVSpacing : The specified font vertical spacing.
         */
        public void setFont(Typeface typeface, float fontSize, float fontVSpacing)
        {
            // Typefaces are compared by reference, so an equal but different object still forces a
            // full recompute.
            if(_TextTypeface != typeface) {
                _TextTypeface = typeface;
                setComputingLevel(COMPUTING_LEVEL_FONT);
                _MustBeRepainted = true;
            }

            if(_FontSize != fontSize) {
                _FontSize = fontSize;
                // A size change rebuilds the paint, so words and metrics are measured with the
                // new size.
                setComputingLevel(COMPUTING_LEVEL_FONT);
                _MustBeRepainted = true;
            }

            if(_FontVSpacing != fontVSpacing) {
                _FontVSpacing = fontVSpacing;
                setComputingLevel(COMPUTING_LEVEL_VERTICAL_ALIGNMENT);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the drawing order.
         * @param drawingOrder : The specified order.
         */
        public void setDrawingOrder(DrawingOrder drawingOrder)
        {
            if(_DrawingOrder != drawingOrder)
            {
                _DrawingOrder = drawingOrder;
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the text boundary.
         * @param boundary : 'true' to set the boundary, 'false' else.
         * @param thickness : The specified boundary thickness.
         * @param color : The specified boundary color.
         */
        public void setBoundary(boolean boundary, float thickness, int color)
        {
            // Only the first colour is compared. Calling this after a gradient setter with the
            // same first colour, thickness and flag changes nothing, and the gradient stays.
            if((_Boundary != boundary) ||
               (_BoundaryThickness != thickness) ||
               (_BoundaryColors[0] != color)) {
                _Boundary = boundary;
                _BoundaryThickness = thickness;
                // The single-colour form always resets the mode to vertical with one colour,
                // because only vertical mode sets colours while drawing.
                _BoundaryGradientMode = GradientMode.VERTICAL;
                _BoundaryNbColor = 1;
                _BoundaryColors[0] = color;
                // The gray copy is stored here so disabled drawing never has to convert colours.
                _BoundaryGrayColors[0] = convertColorInGray(color);

                setComputingLevel(COMPUTING_LEVEL_COLOR);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the text boundary.
         * @param boundary : 'true' to set the boundary, 'false' else.
         * @param thickness : The specified boundary thickness.
         * @param gradientMode : The specified boundary gradient mode.
         * @param fromColor : The specified boundary from color.
         * @param toColor : The specified boundary to color.
         */
        public void setBoundary(boolean boundary, float thickness, GradientMode gradientMode, int fromColor, int toColor)
        {
            if((_Boundary != boundary) ||
               (_BoundaryThickness != thickness) ||
               (_BoundaryGradientMode != gradientMode) ||
               (_BoundaryColors[0] != fromColor) ||
               (_BoundaryColors[1] != toColor)) {
                _Boundary = boundary;
                _BoundaryThickness = thickness;
                _BoundaryGradientMode = gradientMode;
                _BoundaryNbColor = 2;
                _BoundaryColors[0] = fromColor;
                _BoundaryColors[1] = toColor;
                _BoundaryGrayColors[0] = convertColorInGray(fromColor);
                _BoundaryGrayColors[1] = convertColorInGray(toColor);

                setComputingLevel(COMPUTING_LEVEL_COLOR);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the text boundary.
         * @param boundary : 'true' to set the boundary, 'false' else.
         * @param thickness : The specified boundary thickness.
         * @param gradientMode : The specified boundary gradient mode.
         * @param fromColor : The specified boundary from color.
         * @param mediumColor : The specified boundary medium color.
         * @param toColor : The specified boundary to color.
         */
        public void setBoundary(boolean boundary, float thickness, GradientMode gradientMode, int fromColor, int mediumColor, int toColor)
        {
            if((_Boundary != boundary) ||
               (_BoundaryThickness != thickness) ||
               (_BoundaryGradientMode != gradientMode) ||
               (_BoundaryColors[0] != fromColor) ||
               (_BoundaryColors[1] != mediumColor) ||
               (_BoundaryColors[2] != toColor)) {
                _Boundary = boundary;
                _BoundaryThickness = thickness;
                _BoundaryGradientMode = gradientMode;
                _BoundaryNbColor = 3;
                _BoundaryColors[0] = fromColor;
                _BoundaryColors[1] = mediumColor;
                _BoundaryColors[2] = toColor;
                _BoundaryGrayColors[0] = convertColorInGray(fromColor);
                _BoundaryGrayColors[1] = convertColorInGray(mediumColor);
                _BoundaryGrayColors[2] = convertColorInGray(toColor);

                setComputingLevel(COMPUTING_LEVEL_COLOR);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the filling 'true' to set a filling, 'false' else.
         * @param filling : the specified filling.
         * @param color : The specified filling color.
         */
        public void setFilling(boolean filling, int color)
        {
            if((_Filling != filling) ||
               (_FillingColors[0] != color)) {
                _Filling = filling;
                _FillingGradientMode = GradientMode.VERTICAL;
                _FillingNbColor = 1;
                _FillingColors[0] = color;
                _FillingGrayColors[0] = convertColorInGray(color);

                setComputingLevel(COMPUTING_LEVEL_COLOR);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the filling 'true' to set a filling, 'false' else.
         * @param filling : the specified filling.
         * @param gradientMode : The specified filling gradient mode.
         * @param fromColor : The specified filling from color.
         * @param toColor : The specified filling to color.
         */
        public void setFilling(boolean filling, GradientMode gradientMode, int fromColor, int toColor)
        {
            if((_Filling != filling) ||
               (_FillingGradientMode != gradientMode) ||
               (_FillingColors[0] != fromColor) ||
               (_FillingColors[1] != toColor)) {
                _Filling = filling;
                _FillingGradientMode = gradientMode;
                _FillingNbColor = 2;
                _FillingColors[0] = fromColor;
                _FillingColors[1] = toColor;
                _FillingGrayColors[0] = convertColorInGray(fromColor);
                _FillingGrayColors[1] = convertColorInGray(toColor);

                setComputingLevel(COMPUTING_LEVEL_COLOR);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the filling 'true' to set a filling, 'false' else.
         * @param filling : the specified filling.
         * @param gradientMode : The specified filling gradient mode.
         * @param fromColor : The specified filling from color.
         * @param mediumColor : The specified filling medium color.
         * @param toColor : The specified filling to color.
         */
        public void setFilling(boolean filling, GradientMode gradientMode, int fromColor, int mediumColor, int toColor)
        {
            if((_Filling != filling) ||
               (_FillingGradientMode != gradientMode) ||
               (_FillingColors[0] != fromColor) ||
               (_FillingColors[1] != mediumColor) ||
               (_FillingColors[2] != toColor)) {
                _Filling = filling;
                _FillingGradientMode = gradientMode;
                _FillingNbColor = 3;
                _FillingColors[0] = fromColor;
                _FillingColors[1] = mediumColor;
                _FillingColors[2] = toColor;
                _FillingGrayColors[0] = convertColorInGray(fromColor);
                _FillingGrayColors[1] = convertColorInGray(mediumColor);
                _FillingGrayColors[2] = convertColorInGray(toColor);

                setComputingLevel(COMPUTING_LEVEL_COLOR);
                _MustBeRepainted = true;
            }
        }

        /**
         * Sets the shadow.
         * @param setted : 'true' to set the shadow, 'false' else.
         * @param offsetX : The specified offset X.
         * @param offsetY : The specified offset Y.
         * @param color : The specified color.
         */
        public void setShadow(boolean setted, int offsetX, int offsetY, int color)
        {
            if((_Shadow != setted) ||
               (_ShadowOffsetX != offsetX) ||
               (_ShadowOffsetY != offsetY) ||
               (_ShadowColor != color)) {
                _Shadow = setted;
                _ShadowOffsetX = offsetX;
                _ShadowOffsetY = offsetY;
                _ShadowColor = color;
                setComputingLevel(COMPUTING_LEVEL_COLOR);
                _MustBeRepainted = true;
            }
        }

        /**
         * Allows to know if the text must be repainted or not.
         * @return 'true' if the text must be repainted, 'false' else.
         */
        public boolean mustBeRepainted()
        {
            return(_MustBeRepainted);
        }

        /**
         * Paints the text.
         * @param canvas : The specified AppCanvas.
         */
        public void paint(AppCanvas canvas)
        {
            // The flag is cleared before computing. A setter called during painting would still
            // request the next repaint.
            _MustBeRepainted = false;

            computeLevels();
            
            try
            {
                // With a zero or negative size nothing is drawn at all, not even the shadow.
                if(0.0f < _FontSize)
                {
                    // This applies the current size to the paint.
                    _TextFont.setTextSize(_FontSize);
                    
                    Canvas drawCanvas = canvas.getCanvas();
    
                    // Draws the shadow.
                    try {
                        // The shadow follows the filled shape when filling is on. Otherwise it
                        // follows the stroked boundary. It is drawn first so the text covers it.
                        if((_Shadow) && (_Filling))
                        {
                            _TextFont.setStyle(Paint.Style.FILL);
                            _TextFont.setColor(_ShadowColor);
                            _TextFont.setShader(null);
    
                            for(int nWord = 0; nWord < _Words.size(); nWord++)
                            {
                                Word word = _Words.get(nWord);
    
                                word.paint(drawCanvas,
                                           _TextFont,
                                           _OuterFrameLeft + _ShadowOffsetX,
                                           _OuterFrameTop + _ShadowOffsetY);
                            }
                        }
                        else if((_Shadow) && (_Boundary) && ((0.0f < (_BoundaryThickness))))
                        {
                            _TextFont.setStyle(Paint.Style.STROKE);
                            _TextFont.setStrokeWidth(_BoundaryThickness);
                            _TextFont.setColor(_ShadowColor);
                            _TextFont.setShader(null);
    
                            for(int nWord = 0; nWord < _Words.size(); nWord++)
                            {
                                Word word = _Words.get(nWord);
    
                                word.paint(drawCanvas,
                                           _TextFont,
                                           _OuterFrameLeft + _ShadowOffsetX,
                                           _OuterFrameTop + _ShadowOffsetY);
                            }
                        }
                    } catch(Exception exception) {}
    
                    // The pass drawn second lies on top. FILLING_COVER_BOUNDARY draws the boundary
                    // first, then covers it with the fill.
                    switch(_DrawingOrder)
                    {
                        case BOUNDARY_COVER_FILLING:
                            drawFilling(drawCanvas);
                            drawBoundary(drawCanvas);
                            break;
                        case FILLING_COVER_BOUNDARY:
                        default:
                            drawBoundary(drawCanvas);
                            drawFilling(drawCanvas);
                            break;
                    }
                }
            } catch(Exception exception) {}
        }
    }

    /**
     * This class manages a line of the text.
     */
    public static class Line
    {
        // Attributes
        public float x = 0.0f;
        public float y = 0.0f;
        
        public int index = 0;
        public int nbWord = 0;
        public int firstWordIndex = 0;
        /**
         * -1 with nbWord 0 marks a line holding no words.
         */
        public int lastWordIndex = -1;
        public float wordPosition = 0.0f;
        
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Default constructor.
         */
        public Line()
        {
        }
    }

    /**
     * This class manages a word of the text.
     */
    public static class Word
    {
        /**
         * EOF marks a line break and SPACE a blank word. Only NORMAL_TEXT is ever drawn.
         */
        public enum Type { NORMAL_TEXT, EOF, SPACE }

        // Attributes
        private Type _Type = Type.NORMAL_TEXT;
        private float _Width = 0.0f;
        private float _X = 0.0f;
        private float _Y = 0.0f;
        private String _Text;
        
        public int lineNumber = 0;

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Constructor.
         * @param text : The word.
         */
        public Word(String text)
        {
            // Null and a single space both become SPACE with empty text. "\n" becomes an
            // end-of-line marker.
            if(text == null) {
                _Type = Type.SPACE;
                _Text = "";
            } else if(text.equals("\n")) {
                _Type = Type.EOF;
                _Text = "";
            } else if(text.equals(" ")) {
                _Type = Type.SPACE;
                _Text = "";
            } else {
                _Type = Type.NORMAL_TEXT;
                _Text = text;
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Sets the text.
         * @param text : The word.
         */
        public void setText(String text)
        {
            if(text == null) {
                _Type = Type.SPACE;
                _Text = "";
            } else if(text.equals("\n")) {
                _Type = Type.EOF;
                _Text = "";
            } else if(text.equals(" ")) {
                _Type = Type.SPACE;
                _Text = "";
            } else {
                _Type = Type.NORMAL_TEXT;
                _Text = text;
            }
        }

        /**
         * Allows to know if this word is the end of the line.
         * @return 'true' if this word is the end of the line, 'false' else.
         */
        public boolean isEndOfLine()
        {
            return(_Type == Type.EOF);
        }

        /**
         * Gets the type of the word.
         * @return The type of the word.
         */
        public Type getType()
        {
            return(_Type);
        }

        /**
         * Gets the string of the word.
         * @return The string of the word.
         */
        public String getText()
        {
            return(_Text);
        }

        /**
         * Sets the width of the word.
         * @param font : The specified font used to compute the width.
         */
        public void setWidth(Paint font)
        {
            switch(_Type) {
                case NORMAL_TEXT:
                    try {
                        _Width = font.measureText(_Text);
                    } catch(Exception exception) {
                        _Width = 0.0f;
                    } break;
                case SPACE:
                    try {
                        // A SPACE word measures as one space even though its text is "".
                        _Width = font.measureText(" ");
                    } catch(Exception exception) {
                        _Width = 0.0f;
                    } break;
                case EOF:
                default:
                    _Width = 0.0f;
                    break;
            }
        }

        /**
         * Gets the width of the word.
         * @return The width of the word.
         */
        public float getWidth()
        {
            float result;

            // SPACE falls to the default branch and returns the stored width. EOF always returns
            // 0.
            switch(_Type) {
                case NORMAL_TEXT:
                default:
                    result = _Width;
                    break;
                case EOF:
                    result = 0.0f;
                    break;
            }

            return(result);
        }

        /**
         * Sets the left position of the word.
         * @param x : The left position of the word.
         */
        public void setX(float x)
        {
            _X = x;
        }

        /**
         * Gets the left position of the word.
         * @return The left position of the word.
         */
        public float getX()
        {
            return(_X);
        }

        /**
         * Sets the vertical position (baseline) of the word.
         * @param y : The vertical position of the word.
         */
        public void setY(float y)
        {
            _Y = y;
        }

        /**
         * Gets the vertical position (baseline) of the word.
         * @return The vertical position of the word.
         */
        public float getY()
        {
            return(_Y);
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Paint the word.
         * @param canvas : The canvas to draw on.
         * @param font : The font to use.
         * @param offsetX : The horizontal offset to apply.
         * @param offsetY : The vertical offset to apply.
         */
        public void paint(Canvas canvas, Paint font, float offsetX, float offsetY)
        {
            switch(_Type)
            {
                case NORMAL_TEXT:
                    try {
                        // Y is the baseline, as Canvas.drawText expects.
                        canvas.drawText(_Text, _X + offsetX, _Y + offsetY, font);
                    } catch(Exception exception) {}
                    break;
                case EOF:
                default: break;
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        //////////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Computes the width of a specified string.
         * @param text : The specified string to measure.
         * @param font : The specified font used to compute the width.
         * @return The width of the string, 0 if it cannot be measured.
         */
        public static float computeTextWidth(String text, Paint font)
        {
            float fResult = 0.0f;

            try {
                // The result is 0 when the font is null or measuring fails. In the cutting loop a
                // 0 width makes the prefix fit at once.
                fResult = font.measureText(text);
            } catch(Exception exception) {}

            return(fResult);
        }
    }
}
