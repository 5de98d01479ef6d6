package carbone.software.game.big_ears_adventure_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's jobs, played through Device on the real program: credits, the back key on each
 * screen, leaving and returning, the volume keys and the first game's hints.
 * Screens are recognised by the drawables' own pixels; what is recorded is read from
 * AppActivity's preferences, the music players and the music stream.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.QUALIFIERS)
public class HostJobsTest {

    private static final int[] PLAY = {200, 420}, SHOP = {400, 420}, CREDITS = {600, 420};
    /** Landmark 0 once the map stands still on it. */
    private static final int[] LANDMARK_0 = {620, 288};

    /** The keys AppSettingManager.save writes besides the levels'. */
    private static final List<String> SETTINGS = Arrays.asList("mNextGameLevel", "mSoundVolume", "mSoundMuted",
            "mMusicMuted", "mSoundEffectMuted", "mNbLife", "mNbStar", "mNbPoint", "mMaximumLifeLevel", "mUnlimitedLives",
            "mLicencePayed", "_Skus[1].purchased", "_Skus[1].purchaseDate", "_Skus[1].purchaseTime", "_Skus[2].purchased",
            "_Skus[2].purchaseDate", "_Skus[2].purchaseTime", "mJoystickExplained");

    private Device device;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    // ---- helpers ----

    /** AppActivity's getPreferences(MODE_PRIVATE), reachable before the activity exists. */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE);
    }

    /** Starts the program, with music players that play (the placeholders have no media info). */
    private void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        device = new Device();
        assertEquals(prefs().getAll(), device.prefs().getAll());
    }

    private boolean musicPlays() {
        return players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The screen at (x, y) shows the pixel (ax, ay) of a drawable. */
    private boolean shows(final int drawable, final int ax, final int ay, final int x, final int y) {
        return device.pixel(x, y) == device.art(drawable, ax, ay);
    }

    private boolean loading() {
        int pixel = device.pixel(400, 5);
        return Color.blue(pixel) > 100 && Color.red(pixel) < 40;
    }

    private boolean menu() {
        return device.shows(R.drawable.island_map_blur_4_800x480, 20, 20);
    }

    private boolean credits() {
        return device.shows(R.drawable.island_map_bw_blur_800x480, 20, 20);
    }

    private boolean shop() {
        return device.shows(R.drawable.background_shop_blur_800x480, 20, 20);
    }

    /** The map: its Back button (first frame) at (60,420), on neither the menu nor the credits. */
    private boolean map() {
        return shows(R.drawable.button_previous_3x80x80, 40, 10, 60, 390) && !menu() && !credits();
    }

    /** A game: the HUD's Life icon at the top left. */
    private boolean game() {
        return shows(R.drawable.score_party_670x100, 40, 85, 50, 95);
    }

    /** The pause screen: Yes (266,320) and No (533,320). */
    private boolean pause() {
        return shows(R.drawable.button_background_green_3x160x80, 20, 40, 206, 320)
                && shows(R.drawable.button_background_red_3x160x80, 20, 40, 473, 320);
    }

    /** A landmark drawn opened (enabled): its fill at its centre. */
    private boolean openedLandmark(final int[] at) {
        return shows(R.drawable.landmark_8x50x60, 4 * 50 + 25, 30, at[0], at[1]);
    }

    /** The finger of the first game's hints, anywhere on its cross of slides around (400,180). */
    private boolean finger() {
        int fill = device.art(R.drawable.finger_sliding_100x100, 50, 50);
        for (int x = 330; x <= 470; x += 2) {
            if (device.pixel(x, 180) == fill) {
                return true;
            }
        }
        return device.pixel(400, 150) == fill;
    }

    /** Each colour channel of the pixel is within tolerance of the art's. */
    private static boolean near(final int art, final int pixel, final int tolerance) {
        return Math.abs(Color.red(art) - Color.red(pixel)) < tolerance
                && Math.abs(Color.green(art) - Color.green(pixel)) < tolerance
                && Math.abs(Color.blue(art) - Color.blue(pixel)) < tolerance;
    }

    /** The finger's fill at (x, y), give or take the smoothing of its scaled edges. */
    private boolean fingerFill(final int x, final int y) {
        int art = device.art(R.drawable.finger_sliding_100x100, 50, 50), pixel = device.pixel(x, y);
        return near(art, pixel, 24);
    }

    /** The finger's fill height when it stands centred on (400,180), else 0. */
    private int centredFingerHeight() {
        int top = 180, bottom = 180, left = 400, right = 400;
        while (fingerFill(400, top - 1)) {
            top--;
        }
        while (fingerFill(400, bottom + 1)) {
            bottom++;
        }
        while (fingerFill(left - 1, 180)) {
            left--;
        }
        while (fingerFill(right + 1, 180)) {
            right++;
        }
        boolean centred = Math.abs(top + bottom - 360) <= 2 && Math.abs(left + right - 800) <= 2;
        return fingerFill(400, 180) && centred ? bottom - top + 1 : 0;
    }

    /** The message box: its 400x400 panel, slightly see-through, over the shop title at (400,60). */
    private boolean messageBox() {
        int art = device.art(R.drawable.panel_gray_400x400, 200, 20), pixel = device.pixel(400, 60);
        return near(art, pixel, 12);
    }

    private void tap(final int[] at) {
        device.tap(at[0], at[1]);
    }

    /** From the main menu to the map standing still on the next level to play. */
    private void toMap() {
        tap(PLAY);
        device.until("map", 5000, this::map);
        device.waitMs(4000);
    }

    /** From the main menu into a game of level 0. */
    private void toGame() {
        toMap();
        tap(LANDMARK_0);
        device.until("game", 3000, this::game);
    }

    /** Frames that show the finger, counted for ms or until there are enough. */
    private int fingerFrames(final long ms, final int enough) {
        int frames = 0;
        for (long t = 0; t < ms && frames < enough; t += Device.FRAME_MS) {
            device.frame();
            frames += finger() ? 1 : 0;
        }
        return frames;
    }

    private int[] region(final int x0, final int y0, final int x1, final int y1) {
        int[] pixels = new int[(x1 - x0) * (y1 - y0)];
        for (int y = y0, i = 0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                pixels[i++] = device.pixel(x, y);
            }
        }
        return pixels;
    }

    /** Columns 100-700 of the credits pane, every 3rd pixel, all rows. */
    private int[][] creditsBand() {
        int[][] band = new int[480][200];
        for (int y = 0; y < 480; y++) {
            for (int i = 0; i < 200; i++) {
                band[y][i] = device.pixel(100 + 3 * i, y);
            }
        }
        return band;
    }

    /** How far the credits text went up from before to after: the best match of rows 60-200. */
    private static int upShift(final int[][] before, final int[][] after) {
        int best = -1, bestMiss = Integer.MAX_VALUE;
        for (int dy = 0; dy <= 240; dy++) {
            int miss = 0;
            for (int y = 60; y <= 200 && miss < bestMiss; y++) {
                for (int i = 0; i < 200; i++) {
                    if (after[y][i] != before[y + dy][i]) {
                        miss++;
                    }
                }
            }
            if (miss < bestMiss) {
                best = dy;
                bestMiss = miss;
            }
        }
        assertTrue("the credits match after a shift, misses " + bestMiss, bestMiss < 141 * 200 / 50);
        return best;
    }

    private int musicVolume() {
        return ((AudioManager) device.activity().getSystemService(Context.AUDIO_SERVICE))
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    // ---- credits ----

    @Test
    public void creditsScrollDragReturnAndClose() {
        start();
        device.mainMenu();
        tap(CREDITS);
        device.until("credits", 4000, this::credits);

        int[][] first = creditsBand();
        device.waitMs(1000);
        int[][] second = creditsBand();
        int auto = upShift(first, second);
        assertTrue("scrolls up by itself: " + auto, auto >= 8 && auto <= 40);
        device.swipe(400, 350, 400, 200);
        int drag = upShift(second, creditsBand());
        assertTrue("follows the drag: " + drag, drag >= 130);

        device.tap(60, 420); // Previous
        device.until("menu after Previous", 3000, this::menu);
        device.mainMenu();
        tap(CREDITS);
        device.until("credits", 4000, this::credits);
        device.key(KeyEvent.KEYCODE_BACK);
        device.until("menu after back", 3000, this::menu);
        device.mainMenu();
        tap(CREDITS);
        device.until("credits", 4000, this::credits);
        assertFalse(device.activity().isFinishing());
        device.tap(740, 60); // red close
        device.until("the activity finishes", 2000, device.activity()::isFinishing);
    }

    // ---- back key ----

    @Test
    public void backKeyOnTheScreensOutsideAGame() {
        start();
        assertTrue(loading());
        device.key(KeyEvent.KEYCODE_BACK);
        device.until("loading goes on to the menu", 8000, this::menu);
        device.waitMs(1600);
        device.key(KeyEvent.KEYCODE_BACK);
        device.waitMs(500);
        assertTrue("menu stays", menu());
        assertFalse(device.activity().isFinishing());

        toMap();
        device.key(KeyEvent.KEYCODE_BACK);
        device.until("map back to the menu", 3000, this::menu);
        device.mainMenu();

        tap(SHOP);
        device.until("shop", 4000, this::shop);
        device.key(KeyEvent.KEYCODE_BACK);
        device.until("shop back to the menu", 3000, this::menu);
        device.mainMenu();

        tap(SHOP);
        device.until("shop", 4000, this::shop);
        device.waitMs(500);
        device.tap(216, 377); // Buy: the stand-in answers unpaid
        device.until("message box", 3000, this::messageBox);
        device.key(KeyEvent.KEYCODE_BACK);
        device.until("box closed, and the shop with it", 3000, this::menu);
        assertFalse(device.activity().isFinishing());
    }

    @Test
    public void backKeyInAGamePausesIt() {
        start();
        device.mainMenu();
        toGame();
        assertTrue("level music", musicPlays());
        device.key(KeyEvent.KEYCODE_BACK);
        device.until("pause screen", 2000, this::pause);
        assertFalse("music paused", musicPlays());
        device.tap(266, 320); // Yes
        device.until("back to the game", 2000, () -> !pause() && game());
        assertTrue("music again", musicPlays());
    }

    // ---- leaving and returning ----

    @Test
    public void leaveSavesAndStopsMusicReturnReloadsKeepingProgress() {
        prefs().edit().putInt("mNbLife", 3).putInt("mNbPoint", 120).putInt("mSoundVolume", 7).commit();
        start();
        device.mainMenu();
        assertTrue("intro music", musicPlays());
        toMap();
        int[] hud = region(600, 0, 800, 80);

        prefs().edit().clear().commit();
        device.leave();
        assertTrue("every setting saved: " + prefs().getAll().keySet(), prefs().getAll().keySet().containsAll(SETTINGS));
        assertTrue(prefs().getBoolean("mGameLevels[0].enabled", false));
        assertEquals(3, prefs().getInt("mNbLife", 0));
        assertEquals(120, prefs().getInt("mNbPoint", 0));
        assertEquals(7, prefs().getInt("mSoundVolume", 0));
        assertFalse("music stopped", musicPlays());

        device.comeBack();
        assertTrue("loading screen", loading());
        device.mainMenu();
        assertTrue("intro music again", musicPlays());
        toMap();
        assertArrayEquals("same lives shown", hud, region(600, 0, 800, 80));
        assertTrue(openedLandmark(LANDMARK_0));
    }

    // ---- volume keys ----

    @Test
    public void volumeKeysStepTheMusicStreamAndSaveIt() {
        prefs().edit().putInt("mSoundVolume", 7).commit();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0); // the device's own volume
        start();
        device.mainMenu();
        assertEquals(7, musicVolume());
        int[] keys = {KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP};
        int[] volumes = {6, 7, 8};
        for (int i = 0; i < keys.length; i++) {
            device.key(keys[i]);
            assertEquals(volumes[i], musicVolume());
            assertEquals(volumes[i], prefs().getInt("mSoundVolume", -1));
        }
        device.leave();
        assertEquals("the device's own volume back", 3, musicVolume());
    }

    // ---- hints ----

    @Test
    public void onlyTheFirstGameShowsTheFingerHints() {
        start();
        device.mainMenu();
        toGame();
        assertEquals("finger seen for a second in the first game", 16, fingerFrames(8000, 16));
        // Each slide starts from (400,180) at full size; the press at the end shrinks the finger
        // there to half its size, then the finger goes.
        int largest = 0, smallest = Integer.MAX_VALUE;
        for (long t = 0; t < 20000 && (smallest >= largest || finger()); t += Device.FRAME_MS) {
            device.frame();
            int height = centredFingerHeight();
            if (height > 0) {
                largest = Math.max(largest, height);
                smallest = Math.min(smallest, height);
            }
        }
        assertEquals("the pressed finger at half size", largest / 2.0, smallest, 1.0);
        assertTrue(prefs().getBoolean("mJoystickExplained", false));

        device.restart();
        device.mainMenu();
        toGame();
        assertEquals("finger in the next game", 0, fingerFrames(6500, 1));
        assertTrue("still in the game", game());
    }
}
