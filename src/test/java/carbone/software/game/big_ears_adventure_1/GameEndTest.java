/*
 * Drives whole games through Device and checks the outcome in two ways: screen pixels compared
 * exactly with decoded drawable pixels or counted in rectangles, and values read back from the
 * saved preferences. Each test builds its own Device, sometimes after seeding preferences that the
 * game loads at its start. The helpers chain: openMap leads into startLevel0, which winLevel0 and
 * assertMapTakesTapsAgain build on. Every wait goes through Device.until, so a screen that never
 * shows fails with its label after a bound of game time instead of hanging. Screen positions of
 * landmarks are AppConstants.LANDMARK_POSITIONS shifted by the map's scroll offset.
 */
package carbone.software.game.big_ears_adventure_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.view.KeyEvent;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs around a game, through the real program (AppActivity, res/raw/levels.xml): the island
 * map, playing level 0, winning it, losing a life, game over and pause. What the player sees is
 * read from screen pixels against the drawables' own pixels; progress and lives from the
 * preferences the game saves.
 *
 * Level 0 (64 x 12 tiles of 40): boat at column 2, six coins at columns 5-10, gaps at columns
 * 29-31 and 46-48, finish near the end. The boat moves from the start; the controls are on by the
 * time it nears the first gap, and both gaps can be jumped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.QUALIFIERS)
public class GameEndTest {

    /**
     * Map scroll offsets where the map stands still (seen in runs): after Play on a new game, after
     * winning level 0, and after Play on a new start once level 0 is won. assertBlinks checks the
     * map's own pixels at these offsets.
     */
    private static final Point START_SCROLL = new Point(-800, -410), AFTER_WIN_SCROLL = new Point(-800, -461),
            RESTART_SCROLL = new Point(-757, -461);
    /** Frames of landmark_8x50x60 (UicButtonLandmark): opened and enabled, closed and disabled (locked). */
    private static final int OPENED = 4, LOCKED = 5;
    /** Outline colours of the "ready" (also continue, game over, winner) and "go" messages (UidGameParty). */
    private static final int MESSAGE_OUTLINE = 0xFF004B53, GO_OUTLINE = 0xFF006009;

    /**
     * Set at the start of each test; every helper reads it.
     */
    private Device mDevice;

    // ------------------------------------------------------------------------------------------
    // The island map
    // ------------------------------------------------------------------------------------------

    @Test
    public void mapOpensTheNextLevelScrollsAndGoesBack() {
        mDevice = new Device();
        openMap();
        assertBlinks(0, START_SCROLL);
        // The centre of landmark 1 shows the LOCKED frame's colour.
        assertTrue("landmark 1 locked", landmark(1, START_SCROLL, LOCKED));

        // A locked landmark ignores a tap.
        tapLandmark(1, START_SCROLL);
        // Extra time in which a level opened by mistake would have shown.
        mDevice.waitMs(1500);
        assertTrue("still the map", landmark(1, START_SCROLL, LOCKED) && landmark(0, START_SCROLL, OPENED));
        assertFalse(inGame());

        // The back key, then Previous, return to the main menu.
        mDevice.key(KeyEvent.KEYCODE_BACK);
        mDevice.mainMenu();
        // The same point openMap taps for Play.
        mDevice.tap(200, 420);
        untilMapStill(0, START_SCROLL);

        // Dragging down moves the map, and landmark 0 with it, down.
        Point lm0 = at(0, START_SCROLL);
        // A 60-pixel downward drag, moved in four steps.
        mDevice.swipe(400, 200, 400, 260);
        mDevice.waitMs(1500);
        int top = top(lm0.x, OPENED);
        // lm0.y - 30 is the old top of the 60-pixel landmark centred on lm0.y. The new top must
        // lie more than 60 below it: with lm0.y 200 the top was 170 and must now pass 230.
        assertTrue("landmark 0 moved down from " + (lm0.y - 30) + " to " + top, top > lm0.y - 30 + 60);

        // Inside the rectangle where untilMapStill counts Previous's colour.
        mDevice.tap(60, 420);
        untilMainMenu();
    }

    // ------------------------------------------------------------------------------------------
    // Play a level
    // ------------------------------------------------------------------------------------------

    @Test
    public void landmark0OpensLevel0ThenTheBoatMovesEastAndTakesCoins() {
        // Written before the Device exists and with a synchronous commit, so the game reads 2
        // stars when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE)
                .edit().putInt("mNbStar", 2).commit(); // loaded at the start
        mDevice = new Device();
        openMap();
        tapLandmark(0, START_SCROLL);
        untilLevel0Start();
        assertFalse("no coin yet", coinsEqualLives()); // 0 coins, 6 lives

        // More than 1000 outline pixels in the 500x130 box.
        mDevice.until("ready", 3000, () -> count(150, 180, 650, 310, MESSAGE_OUTLINE) > 1000);
        // The six coins of columns 5-10: the coin count shows the 6 that the lives show.
        mDevice.until("six coins", 3000, this::coinsEqualLives);
        // Counted from the top of the screen, more than 500 pixels.
        mDevice.until("go", 3000, () -> count(150, 0, 650, 310, GO_OUTLINE) > 500);
        // The boat went east on the surface: the view follows it past the start.
        mDevice.until("level scrolled", 3000, () -> gapEdge(150) > 0 && gapEdge(150) < 600);
        // A tap uses a star, and the boat saves what is left.
        mDevice.tap(400, 240);
        // A default of -1 makes a missing key fail the check as well.
        mDevice.until("star used", 2000, () -> mDevice.prefs().getInt("mNbStar", -1) == 1);
    }

    // ------------------------------------------------------------------------------------------
    // Win
    // ------------------------------------------------------------------------------------------

    @Test
    public void winningLevel0UnlocksLandmark1AndTheMapOpensIt() {
        mDevice = new Device();
        winLevel0();
        assertTrue(mDevice.prefs().getBoolean("mGameLevels[0].played", false));
        assertTrue(mDevice.prefs().getBoolean("mGameLevels[1].enabled", false));
        // A default of true makes a missing key fail as well as an enabled one.
        assertFalse(mDevice.prefs().getBoolean("mGameLevels[2].enabled", true));

        // The centre of the box where untilNext counts the Next button.
        mDevice.tap(400, 320);
        untilMapStill(1, AFTER_WIN_SCROLL);
        assertTrue("landmark 0 played", landmark(0, AFTER_WIN_SCROLL, OPENED));
        assertBlinks(1, AFTER_WIN_SCROLL);
        tapLandmark(1, AFTER_WIN_SCROLL);
        // Level 1 starts with a hill at column 17, row 8.
        mDevice.until("level 1", 4000, () -> inGame() && mDevice.pixel(700, 350) == tile(5, 0));
    }

    /** Saved progress. */
    @Test
    public void wonLevelIsKeptAfterARestart() {
        mDevice = new Device();
        winLevel0();
        int lives = mDevice.prefs().getInt("mNbLife", -1), points = mDevice.prefs().getInt("mNbPoint", -1);
        // Both are read from the preferences after the win, so the game has saved them.
        assertTrue(lives > 0 && points > 0);

        // A new activity on the same preferences; the values must match what was read before.
        mDevice.restart();
        mDevice.mainMenu();
        assertTrue(mDevice.prefs().getBoolean("mGameLevels[0].played", false));
        assertTrue(mDevice.prefs().getBoolean("mGameLevels[1].enabled", false));
        assertEquals(lives, mDevice.prefs().getInt("mNbLife", -1));
        assertEquals(points, mDevice.prefs().getInt("mNbPoint", -1));
        mDevice.tap(200, 420);
        untilMapStill(1, RESTART_SCROLL);
        assertTrue("landmark 0 played", landmark(0, RESTART_SCROLL, OPENED));
    }

    // ------------------------------------------------------------------------------------------
    // Lose a life with lives left
    // ------------------------------------------------------------------------------------------

    @Test
    public void continueYesRestartsTheLevelAndNoReturnsToAMapThatTakesTaps() {
        mDevice = new Device();
        startLevel0();
        // The coin line captured at the start, before any coin, to spot the level's restart later.
        int[] noCoin = hud(10);
        untilContinuePrompt();
        // With no jump the boat falls into the first gap, and one life goes: from the 6 at the
        // start to 5.
        assertEquals(5, mDevice.prefs().getInt("mNbLife", -1));

        // 266 is the middle of 186 and 346, the green box that untilContinuePrompt checks (yes).
        mDevice.tap(266, 320);
        // A restart puts the gap out of view and brings the coin line back to its no-coin pixels.
        mDevice.until("level restarted", 4000, () -> gapEdge(0) < 0 && Arrays.equals(noCoin, hud(10)));
        untilContinuePrompt(); // falls again
        // The second fall takes a second life.
        assertEquals(4, mDevice.prefs().getInt("mNbLife", -1));

        // 533 is the middle of the red box (no), 453 to 613.
        mDevice.tap(533, 320);
        assertMapTakesTapsAgain();
    }

    // ------------------------------------------------------------------------------------------
    // Game over
    // ------------------------------------------------------------------------------------------

    @Test
    public void gameOverNextReturnsToAMapThatTakesTapsWithFiveLives() {
        // A single life, so the first fall ends the game.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE)
                .edit().putInt("mNbLife", 1).commit(); // loaded at the start
        mDevice = new Device();
        startLevel0();
        untilNext();
        // MESSAGE_OUTLINE also covers the game over message, in the 800x120 band.
        assertTrue("game over message", count(0, 100, 800, 220, MESSAGE_OUTLINE) > 1000);
        // The last life is already written as 0 when Next shows.
        assertEquals(0, mDevice.prefs().getInt("mNbLife", -1));

        mDevice.tap(400, 320);
        assertMapTakesTapsAgain();
        // Pausing and stopping the activity writes the lives that the next line reads.
        mDevice.leave(); // saves
        // After game over the lives go back to 5.
        assertEquals(5, mDevice.prefs().getInt("mNbLife", -1));
    }

    // ------------------------------------------------------------------------------------------
    // Pause
    // ------------------------------------------------------------------------------------------

    @Test
    public void backPausesYesResumesWhereItWasNoReturnsToAMapThatTakesTaps() {
        mDevice = new Device();
        startLevel0();
        // The first gap's left edge is in view, between 0 and 720.
        mDevice.until("scrolling", 5000, () -> gapEdge(150) > 0 && gapEdge(150) <= 720);
        int edge = gapEdge(150);
        mDevice.key(KeyEvent.KEYCODE_BACK);
        mDevice.until("pause screen", 2000, this::pauseScreen);
        // Row 440 from x 150, taken during the pause; it must be the same a second later.
        int[] ground = row(440);
        mDevice.waitMs(1000);
        assertArrayEquals("frozen", ground, row(440));

        mDevice.tap(266, 320);
        mDevice.until("resumed", 2000, () -> gapEdge(150) > 0);
        int resumed = gapEdge(150);
        // The level scrolls left while playing, so the edge may have moved a little left but not
        // back out of view, as a restart would. With edge 500, resumed must be 401 to 500.
        assertTrue("resumed at " + resumed + " after " + edge, resumed <= edge && resumed > edge - 100);

        mDevice.key(KeyEvent.KEYCODE_BACK);
        mDevice.until("pause screen", 2000, this::pauseScreen);
        // No on the pause screen, the centre of its red box.
        mDevice.tap(533, 320);
        assertMapTakesTapsAgain();
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    /** Main menu, Play, and the map standing still on landmark 0 (a new game). */
    private void openMap() {
        mDevice.mainMenu();
        mDevice.tap(200, 420);
        untilMapStill(0, START_SCROLL);
    }

    private void startLevel0() {
        openMap();
        tapLandmark(0, START_SCROLL);
        untilLevel0Start();
    }

    /** Plays level 0, jumping both gaps, until the winner's Next button shows. */
    private void winLevel0() {
        startLevel0();
        jumpNextGap();
        jumpNextGap();
        untilNext();
    }

    /** Back on the map: landmark 0 opens, blinks and takes a tap that starts level 0 again. */
    private void assertMapTakesTapsAgain() {
        // The map comes back to the new-game scroll and landmark 0.
        untilMapStill(0, START_SCROLL);
        assertBlinks(0, START_SCROLL);
        tapLandmark(0, START_SCROLL);
        untilLevel0Start();
    }

    /** Landmark i opened and enabled where the map stands still, and Previous enabled. */
    private void untilMapStill(int i, Point scroll) {
        // Previous's colour must fill more than 1000 of the 6400 pixels of its 80x80 box, besides
        // landmark i showing OPENED.
        mDevice.until("map on landmark " + i, 8000, () -> landmark(i, scroll, OPENED)
                && count(20, 380, 100, 460, mDevice.art(R.drawable.button_previous_3x80x80, 40, 8)) > 1000);
    }

    private void untilMainMenu() {
        mDevice.until("main menu", 4000, () -> mDevice.shows(R.drawable.island_map_blur_4_800x480, 20, 20));
    }

    private static Point at(int i, Point scroll) {
        Point p = AppConstants.LANDMARK_POSITIONS[i];
        // Map coordinates plus a negative scroll give screen coordinates: with START_SCROLL (-800,
        // -410), a map point (1000, 600) shows at (200, 190).
        return new Point(p.x + scroll.x, p.y + scroll.y);
    }

    private void tapLandmark(int i, Point scroll) {
        Point p = at(i, scroll);
        mDevice.tap(p.x, p.y);
    }

    /** The centre of landmark i shows the given frame of landmark_8x50x60. */
    private boolean landmark(int i, Point scroll, int frame) {
        Point p = at(i, scroll);
        // Frames sit side by side 50 pixels wide, so frame 4 is read at x 225, and y 30 is the
        // middle of the 60-pixel height.
        return mDevice.pixel(p.x, p.y) == mDevice.art(R.drawable.landmark_8x50x60, frame * 50 + 25, 30);
    }

    /** Blinking makes the 50x60 landmark grow past its top edge, then shrink back. */
    private void assertBlinks(int i, Point scroll) {
        Point p = at(i, scroll);
        // 34 above the centre is 4 pixels above the landmark's top (30 above the centre), so only
        // the grown landmark covers it.
        int x = p.x, y = p.y - 34;
        // The map's own pixel under that screen point, which holds only while the map stands still
        // at this scroll.
        int map = mDevice.art(R.drawable.island_map_1600x960, x - scroll.x, y - scroll.y);
        mDevice.until("landmark " + i + " grows", 4000, () -> mDevice.pixel(x, y) != map);
        mDevice.until("landmark " + i + " shrinks", 4000, () -> mDevice.pixel(x, y) == map);
    }

    /** First row of the screen, from the top, where column x shows the given landmark frame. */
    private int top(int x, int frame) {
        int colour = mDevice.art(R.drawable.landmark_8x50x60, frame * 50 + 25, 30);
        for (int y = 0; y < 480; y++) {
            if (mDevice.pixel(x, y) == colour) {
                return y;
            }
        }
        // 480 when the column never shows the colour.
        return 480;
    }

    /** The colour of tile (col, row) of level_tiles (40 px tiles, one colour each). */
    private int tile(int col, int row) {
        // For example, tile(3, 1) is read at (140, 60) of the tile art.
        return mDevice.art(R.drawable.level_tiles, col * 40 + 20, row * 40 + 20);
    }

    private boolean inGame() {
        // (760, 160) shows the sky tile's colour only while a level is on screen.
        return mDevice.pixel(760, 160) == tile(1, 0); // sky
    }

    /** Level 0 from its start: the view at the left end, its first gap (column 29) not yet in view. */
    private void untilLevel0Start() {
        mDevice.until("level 0 at its start", 5000, () -> inGame() && gapEdge(0) < 0
                && mDevice.pixel(700, 440) == tile(4, 0));
    }

    /** Left edge of the first gap (death tiles) at or right of x, or -1. */
    private int gapEdge(int x) {
        // The scan runs along row 440, left to right.
        int death = tile(3, 1);
        for (; x < 800; x++) {
            if (mDevice.pixel(x, 440) == death) {
                return x;
            }
        }
        return -1;
    }

    /** Swipes up when the next gap is close ahead of the boat, then waits until it is behind. */
    private void jumpNextGap() {
        // The gap's left edge is 0 to 240 pixels right of x 400.
        mDevice.until("a gap ahead", 8000, () -> gapEdge(400) > 0 && gapEdge(400) <= 640);
        // A 150-pixel upward swipe.
        mDevice.swipe(400, 300, 400, 150);
        // No death tile at or right of x 400, so the gap is behind.
        mDevice.until("gap cleared", 3000, () -> gapEdge(400) < 0);
    }

    private void untilContinuePrompt() {
        // Each coloured button colour must cover more than 1500 of the 9600 pixels of its 160x60
        // box.
        mDevice.until("continue? yes / no", 8000, () -> count(186, 290, 346, 350, mDevice.art(R.drawable.button_background_green_3x200x100, 100, 10)) > 1500
                && count(453, 290, 613, 350, mDevice.art(R.drawable.button_background_red_3x200x100, 100, 10)) > 1500);
    }

    private boolean pauseScreen() {
        // More than 1000 of the 4800 pixels of each 120x40 box.
        return count(206, 300, 326, 340, mDevice.art(R.drawable.button_background_green_3x160x80, 80, 10)) > 1000
                && count(473, 300, 593, 340, mDevice.art(R.drawable.button_background_red_3x160x80, 80, 10)) > 1000;
    }

    /** The Next button (winner or game over), enabled. */
    private void untilNext() {
        // More than 1500 of the 6400 pixels of the 80x80 box centred on (400, 320).
        mDevice.until("next", 10000, () -> count(360, 280, 440, 360, mDevice.art(R.drawable.button_next_3x100x100, 50, 12)) > 1500);
    }

    /** Pixels of the given colour in the rectangle. */
    private int count(int x0, int y0, int x1, int y1, int colour) {
        int n = 0;
        // A half-open rectangle: x0 to x1 - 1 and y0 to y1 - 1.
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (mDevice.pixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    /** "x N" of a HUD line: coins at y 10, lives at y 65. */
    private int[] hud(int top) {
        // A 100x50 block at x 700 to 799, compared as a whole array, so any pixel that differs in
        // the drawn number counts.
        int[] pixels = new int[100 * 50];
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 100; x++) {
                pixels[y * 100 + x] = mDevice.pixel(700 + x, top + y);
            }
        }
        return pixels;
    }

    private boolean coinsEqualLives() {
        // True only when both lines draw the same pixels in their blocks.
        return Arrays.equals(hud(10), hud(65));
    }

    private int[] row(int y) {
        // 650 entries, x 150 to 799.
        int[] pixels = new int[650];
        for (int x = 150; x < 800; x++) {
            pixels[x - 150] = mDevice.pixel(x, y);
        }
        return pixels;
    }
}
