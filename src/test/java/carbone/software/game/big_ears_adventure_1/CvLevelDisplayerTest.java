/*
 * Loads a small level from XML and paints it with a displayer that gets a generated tile bitmap.
 * It then compares canvas pixels with exact tile pixels: sky inside the view, transparent outside.
 * The scrolling tests move the view with forced and followed positions and check the clamp to 1200
 * × 800 level pixels. A null level must still paint sky without failing. Every displayer starts
 * with its view at (10, 20), size 400 × 240, and its scrolling clamped to (0, 560).
 */
package carbone.software.game.big_ears_adventure_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Paints a small level (30 x 20 tiles of 40 pixels, read from XML like AppGameFactory does) into
 * a view at (10, 20, 400, 240) of a bigger canvas, and compares the pixels with the tile bitmap.
 * Every pixel of the tile bitmap has its own colour, so a tile is found only at the exact place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CvLevelDisplayerTest
{
    private static final int T = 40;
    private static final int VIEW_LEFT = 10, VIEW_TOP = 20, VIEW_WIDTH = 400, VIEW_HEIGHT = 240;

    /** Hands out a generated tile bitmap instead of a drawable, and records the owner ids. */
    private static class TestResource extends AppResource
    {
        Bitmap tiles;
        String requestedName = null;
        /**
         * The owner ids passed to the load and release calls, kept so they can be compared.
         */
        long loadOwner = -1, clearedOwner = -1;

        TestResource(Context context, Bitmap tiles)
        {
            super(context);
            this.tiles = tiles;
        }

        @Override
        public Bitmap getBitmap(long resourceOwner, String fileName)
        {
            loadOwner = resourceOwner;
            requestedName = fileName;
            // Returns the same bitmap for any name. The name is kept to check that the displayer
            // strips the extension.
            return tiles;
        }

        @Override
        public void clearRessource(long resourceOwner)
        {
            // Does not call the parent method, so only the id is recorded.
            clearedOwner = resourceOwner;
        }
    }

    private Bitmap _Tiles;
    private TestResource _Resource;
    private AppGameLevels.GameLevel _Level;

    /** One layer; cells are {col, row, stageX, stageY}, every other cell is (0, 0). */
    private static String layer(String attributes, int nbCol, int nbRow, int[]... cells)
    {
        // Cells are stored row by row at index col + nbCol × row. For example, cell (5, 4) of a
        // 30-column layer is at index 125.
        int[] xs = new int[nbCol * nbRow], ys = new int[nbCol * nbRow];
        for (int[] c : cells)
        {
            xs[c[0] + nbCol * c[1]] = c[2];
            ys[c[0] + nbCol * c[1]] = c[3];
        }
        // Each list is a dash, the cell count, then one value per cell. For the far strip, this
        // gives "-2,1,0" for both lists.
        StringBuilder sx = new StringBuilder("-" + xs.length), sy = new StringBuilder("-" + ys.length);
        for (int n = 0; n < xs.length; n++)
        {
            sx.append(',').append(xs[n]);
            sy.append(',').append(ys[n]);
        }
        return "<tileLayer " + attributes + " nbColumn=\"" + nbCol + "\" nbRow=\"" + nbRow + "\">"
             + "<stageXs>" + sx + "</stageXs><stageYs>" + sy + "</stageYs></tileLayer>";
    }

    @Before
    public void setUp()
    {
        // 4 x 2 tiles of 40 pixels; pixel (x, y) has colour (x, y, 77).
        _Tiles = Bitmap.createBitmap(4 * T, 2 * T, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 2 * T; y++)
            for (int x = 0; x < 4 * T; x++)
                _Tiles.setPixel(x, y, Color.rgb(x, y, 77));
        _Resource = new TestResource(RuntimeEnvironment.getApplication(), _Tiles);

        // Layers 0-3 are background (nbBackgroundLayer = 4), layer 4 is foreground.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><gameLevels>"
            + "<gameLevel pngFileName=\"level_tiles.png\" musicFileName=\"music_level.mp3\" name=\"T\""
            + " number=\"0\" subnumber=\"0\" nbColumn=\"30\" nbRow=\"20\" tileWidth=\"40\" tileHeight=\"40\""
            + " nbBackgroundLayer=\"4\" frameLeft=\"0\" frameTop=\"0\" frameWidth=\"30\" frameHeight=\"20\""
            + " centerCol=\"15\" centerRow=\"10\"><tileLayers>"
            // 2 x 1 parallax strip on row 0, repeated horizontally: tile (1,1) on even columns.
            + layer("name=\"far\" type=\"0\" offsetCol=\"-14\" offsetRow=\"-10\" fillingH=\"true\""
                    + " fillingV=\"false\" movingCoefficientX=\"0.5\" movingCoefficientY=\"0.5\""
                    + " displayed=\"true\"", 2, 1, new int[]{0, 0, 1, 1})
            + layer("name=\"main\" type=\"1\" displayed=\"true\"", 30, 20,
                    new int[]{2, 3, 2, 0}, new int[]{5, 4, 3, 1}, new int[]{29, 19, 1, 0})
            + layer("name=\"surfaces\" type=\"5\" displayed=\"true\"", 30, 20, new int[]{3, 3, 2, 1})
            + layer("name=\"hidden\" type=\"0\" displayed=\"false\"", 30, 20, new int[]{4, 3, 3, 1})
            + layer("name=\"front\" type=\"1\" displayed=\"true\"", 30, 20, new int[]{6, 3, 3, 0})
            + "</tileLayers></gameLevel></gameLevels>";
        AppXmlParser parser = new AppXmlParser();
        assertTrue(parser.inputString(xml));
        AppGameLevels levels = new AppGameLevels();
        assertTrue(levels.load(parser, new AppErrorManager()));
        _Level = levels.getLevel(0);
        assertNotNull(_Level);
        // With 4 background layers, only "front" (index 4) is drawn by paintForeground.
        assertEquals(4, _Level.getNbBackgroundLayer());
    }

    private CvLevelDisplayer newDisplayer()
    {
        CvLevelDisplayer displayer = new CvLevelDisplayer(_Resource, null);
        displayer.setPosition(VIEW_LEFT, VIEW_TOP, VIEW_WIDTH, VIEW_HEIGHT);
        displayer.setGameLevel(_Level, true);
        // 960 is clamped to 800 - 240 = 560.
        displayer.setScrolling(0, 960);
        return displayer;
    }

    private static boolean inView(int x, int y)
    {
        return VIEW_LEFT <= x && x < VIEW_LEFT + VIEW_WIDTH && VIEW_TOP <= y && y < VIEW_TOP + VIEW_HEIGHT;
    }

    /** Tile (sx, sy) drawn with its top-left at canvas (left, top); clipped away outside the view. */
    private void assertTile(Bitmap canvas, int sx, int sy, int left, int top)
    {
        for (int j = 0; j < T; j++)
            for (int i = 0; i < T; i++)
            {
                int x = left + i, y = top + j;
                if (x < 0 || y < 0 || x >= canvas.getWidth() || y >= canvas.getHeight())
                    continue;
                // Outside the view the canvas must stay transparent (0), since the clip prevents
                // any drawing there.
                int expected = inView(x, y) ? _Tiles.getPixel(sx * T + i, sy * T + j) : 0;
                assertEquals("tile (" + sx + "," + sy + ") at " + x + "," + y,
                             expected, canvas.getPixel(x, y));
            }
    }

    /** The cell of size T x T at canvas (left, top) holds only the given colour. */
    private static void assertCell(Bitmap canvas, int color, int left, int top)
    {
        for (int y = top; y < top + T; y++)
            for (int x = left; x < left + T; x++)
                assertEquals("pixel " + x + "," + y, color, canvas.getPixel(x, y));
    }

    @Test
    public void paintsBackgroundAndForegroundLayersAtTheirPlaces()
    {
        CvLevelDisplayer displayer = newDisplayer();
        displayer.startMotion();
        // The file name was requested without the ".png" extension.
        assertEquals("level_tiles", _Resource.requestedName);
        displayer.setScrolling(100, 60);
        // The view moved from (0, 560) to (100, 60), so the flag is raised.
        assertTrue(displayer.mustBeRepainted());

        Bitmap back = Bitmap.createBitmap(430, 280, Bitmap.Config.ARGB_8888);
        displayer.paintBackground(new Canvas(back), new Paint());
        assertTrue(!displayer.mustBeRepainted());
        int sky = CvLevelDisplayer.BACKGROUND_COLOR;
        // Main layer: cell (col, row) at (VIEW_LEFT + col*40 - 100, VIEW_TOP + row*40 - 60).
        assertTile(back, 2, 0, VIEW_LEFT + 2 * T - 100, VIEW_TOP + 3 * T - 60);  // clipped on the left
        assertTile(back, 3, 1, VIEW_LEFT + 5 * T - 100, VIEW_TOP + 4 * T - 60);
        // Parallax layer scrolled by (50, 30): tile (1,1) on columns 2 and 4, nothing on 3 or row 1.
        assertTile(back, 1, 1, VIEW_LEFT + 2 * T - 50, VIEW_TOP - 30);             // clipped on top
        assertTile(back, 1, 1, VIEW_LEFT + 4 * T - 50, VIEW_TOP - 30);
        // Odd strip columns hold the empty tile, so sky shows through.
        assertEquals(sky, back.getPixel(VIEW_LEFT + 3 * T - 50 + 20, VIEW_TOP + 5));
        // Row 1 of the strip stays sky, because the far layer has no vertical filling.
        assertEquals(sky, back.getPixel(VIEW_LEFT + 2 * T - 50 + 20, VIEW_TOP + T - 30 + 20));
        // Logic layer, hidden layer and foreground layer: only sky in the background.
        assertCell(back, sky, VIEW_LEFT + 3 * T - 100, VIEW_TOP + 3 * T - 60);
        assertCell(back, sky, VIEW_LEFT + 4 * T - 100, VIEW_TOP + 3 * T - 60);
        assertCell(back, sky, VIEW_LEFT + 6 * T - 100, VIEW_TOP + 3 * T - 60);
        // The whole view is filled, and nothing is drawn outside it.
        assertEquals(sky, back.getPixel(VIEW_LEFT + VIEW_WIDTH - 1, VIEW_TOP + VIEW_HEIGHT - 1));
        // drawColor respects the clip, so the pixels just right of the view and just below it stay
        // transparent.
        assertEquals(0, back.getPixel(VIEW_LEFT + VIEW_WIDTH, 100));
        assertEquals(0, back.getPixel(100, VIEW_TOP + VIEW_HEIGHT));

        Bitmap front = Bitmap.createBitmap(430, 280, Bitmap.Config.ARGB_8888);
        displayer.paintForeground(new Canvas(front), new Paint());
        assertTile(front, 3, 0, VIEW_LEFT + 6 * T - 100, VIEW_TOP + 3 * T - 60);
        // The main layer is background, so its cell (5, 4) is not drawn again in the foreground.
        assertCell(front, 0, VIEW_LEFT + 5 * T - 100, VIEW_TOP + 4 * T - 60);
        // paintForeground draws no sky, so empty cells stay transparent.
        assertEquals(0, front.getPixel(VIEW_LEFT + 1, VIEW_TOP + 1));

        // Scrolled to the bottom-right corner: the last cell (29,19) in the view's corner.
        displayer.setScrolling(10000, 10000);
        back.eraseColor(0);
        displayer.paintBackground(new Canvas(back), new Paint());
        assertTile(back, 1, 0, VIEW_LEFT + VIEW_WIDTH - T, VIEW_TOP + VIEW_HEIGHT - T);

        // stopMotion releases under the same id as the load, and nothing is painted afterwards.
        displayer.stopMotion();
        assertEquals(_Resource.loadOwner, _Resource.clearedOwner);
        back.eraseColor(0);
        displayer.paintBackground(new Canvas(back), new Paint());
        // After stopMotion, paintBackground returns before drawing even the sky.
        assertEquals(0, back.getPixel(VIEW_LEFT + 20, VIEW_TOP + 20));
    }

    @Test
    public void scrollFollowsAPointAndStaysInsideTheLevel()
    {
        CvLevelDisplayer displayer = newDisplayer();
        // Level 1200 x 800 pixels seen through 400 x 240: the left stays in 0..800, the top in 0..560.
        assertEquals(0, displayer.getScrollingLeft());
        assertEquals(560, displayer.getScrollingTop());
        assertEquals(1200, displayer.getScrollingAreaRight());
        assertEquals(800, displayer.getScrollingAreaBottom());
        // Centred: (600 - 200, 400 - 120) gives (400, 280).
        displayer.forceScrollingOnPosition(true, false, 600, 400);
        assertEquals(400, displayer.getScrollingLeft());
        assertEquals(280, displayer.getScrollingTop());
        // Both coordinates are out of range and are clamped to (0, 560).
        displayer.forceScrollingOnPosition(true, false, -50, 5000);
        assertEquals(0, displayer.getScrollingLeft());
        assertEquals(560, displayer.getScrollingTop());

        // A point moving 31 px right and 19 px up per frame stays in view until the edges stop
        // the scrolling.
        int x = 100, y = 700;
        for (int frame = 0; frame < 60; frame++)
        {
            x += 31;
            y -= 19;
            displayer.scrollOnPosition(true, true, x, y);
            int left = displayer.getScrollingLeft(), top = displayer.getScrollingTop();
            assertTrue(0 <= left && left <= 800 && 0 <= top && top <= 560);
            // Checked only while the point is inside the level, since past the edge the clamp
            // keeps the view from following it.
            if (x < 1200)
                assertTrue("x " + x + " left " + left, left <= x && x < left + VIEW_WIDTH);
            if (y >= 0)
                assertTrue("y " + y + " top " + top, top <= y && y < top + VIEW_HEIGHT);
        }
        assertEquals(800, displayer.getScrollingLeft());
        assertEquals(0, displayer.getScrollingTop());

        // A point at rest ends up centred.
        for (int frame = 0; frame < 30; frame++)
            displayer.scrollOnPosition(false, false, 500, 300);
        // A tolerance of 3, since a quarter step truncated to 0 stops the view up to 3 pixels
        // short of the centred (300, 180).
        assertEquals(300, displayer.getScrollingLeft(), 3);
        assertEquals(180, displayer.getScrollingTop(), 3);
        // A sudden jump of the point is still in the middle half of the view after one frame.
        displayer.scrollOnPosition(true, false, 1100, 300);
        // After one frame the quarter step would give a left of only 450, but the middle-half rule
        // forces at least 1100 - 300 = 800, which is also the area's maximum.
        assertEquals(800, displayer.getScrollingLeft());
    }

    @Test
    public void acceptsANullLevel()
    {
        CvLevelDisplayer displayer = new CvLevelDisplayer(_Resource, null);
        displayer.setPosition(0, 0, 800, 480);
        // A null level gives a 0 × 0 area, so every scroll below ends at (0, 0).
        displayer.setGameLevel(null, false);
        displayer.setScrolling(0, 960);
        // Changing the rectangle after the null level clamps the scrolling again.
        displayer.setPosition(VIEW_LEFT, VIEW_TOP, VIEW_WIDTH, VIEW_HEIGHT);
        displayer.scrollOnPosition(true, false, 500, 500);
        assertEquals(0, displayer.getScrollingLeft());
        assertEquals(0, displayer.getScrollingTop());
        // With no level, startMotion fetches nothing and the bitmap stays null.
        displayer.startMotion();
        displayer.motion(1);
        Bitmap back = Bitmap.createBitmap(430, 280, Bitmap.Config.ARGB_8888);
        displayer.paintBackground(new Canvas(back), new Paint());
        displayer.paintForeground(new Canvas(back), new Paint());
        // Sky is painted even without a level, because paintBackground checks only the state.
        assertEquals(CvLevelDisplayer.BACKGROUND_COLOR, back.getPixel(VIEW_LEFT + 5, VIEW_TOP + 5));
        // (5, 5) lies outside the view, so it stays transparent.
        assertEquals(0, back.getPixel(5, 5));
    }
}
