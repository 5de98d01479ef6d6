/*
 * Wraps one AppActivity in a Robolectric controller and plays the phone's part. Every input helper
 * sends events to the content view or the activity, then runs one or more frames. Each frame
 * advances the paused main looper by one frame's time and redraws the view tree into a bitmap.
 * That bitmap, mScreen, is the state that pixel, shows and shot read, so a read only sees what the
 * last draw captured. until and waitMs are built on frame, and start, restart and comeBack build
 * or revive the controller and always leave a drawn screen behind.
 */
package carbone.software.game.big_ears_adventure_1;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does a device's part for AppActivity under Robolectric: the life cycle, the 16 Hz frames on the
 * paused main looper, drawing the views after each frame, touches, keys and screen shots.
 * Coordinates are pixels of the screen, which is the activity's content view.
 */
public class Device {

    /** Landscape, with room for the game view of 800x480 above the ad bar. */
    public static final String QUALIFIERS = "w800dp-h530dp-land-mdpi";

    /**
     * Integer division truncates: at 16 frames per second, as the class comment says, this is 62,
     * not 62.5.
     */
    public static final int FRAME_MS = 1000 / AppConstants.MOTION_NB_FRAME_PER_SECOND;

    /**
     * Holds the current activity and is replaced by start, so activity() always answers for the
     * newest one.
     */
    private ActivityController<AppActivity> mController;
    /**
     * Stays null until the first draw of a laid-out view, so pixel and shot need a draw with a
     * nonzero size first.
     */
    private Bitmap mScreen;
    /**
     * Decoded drawables keyed by resource id, each decoded once per Device and kept across
     * restart().
     */
    private final Map<Integer, Bitmap> mArt = new HashMap<>();

    public Device() {
        start();
    }

    /** Creates, starts and resumes a new activity, runs its first frame and draws it. */
    private void start() {
        // setup() runs create, start, postCreate, resume and makes the activity visible in one
        // call.
        mController = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs what was posted during setup, so the first frame has run before the first draw.
        ShadowLooper.idleMainLooper();
        draw();
    }

    public AppActivity activity() {
        return mController.get();
    }

    public View screenView() {
        return activity().findViewById(android.R.id.content);
    }

    /**
     * Runs what the main looper has for one frame, draws the screen as a device would, and keeps
     * to real time, as the game's loading thread and swipe timing do.
     */
    public void frame() {
        // The deadline is taken before idling, so the looper and draw time count toward the frame
        // and the sleep only fills what is left.
        long end = System.currentTimeMillis() + FRAME_MS;
        // Advances the looper clock by exactly FRAME_MS and runs what comes due, so game time
        // moves one frame per call however long it takes in real time.
        ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
        draw();
        // If idling and drawing took longer than FRAME_MS, rest is zero or less and there is no
        // sleep, so real time falls behind game time.
        long rest = end - System.currentTimeMillis();
        if (rest > 0) {
            try {
                Thread.sleep(rest);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, and the frame ends early.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void draw() {
        View root = screenView();
        // Before layout the view has zero size and createBitmap would throw, so the draw is
        // skipped and mScreen keeps its last content.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            // A new bitmap is made only when the size changes; otherwise the old one is drawn
            // over.
            if (mScreen == null || mScreen.getWidth() != root.getWidth() || mScreen.getHeight() != root.getHeight()) {
                mScreen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(mScreen));
        }
    }

    /** Runs frames until the condition holds, failing after maxMs of game time. */
    public void until(final String what, final long maxMs, final BooleanSupplier condition) {
        // t counts game time, not real time, and the condition is checked before each frame, so a
        // condition already true costs no frame. With maxMs 3000 and 62 ms frames, 49 frames run
        // (t 0 to 2976), then t 3038 throws.
        for (long t = 0; !condition.getAsBoolean(); t += FRAME_MS) {
            if (t > maxMs) {
                throw new AssertionError("not seen within " + maxMs + " ms: " + what);
            }
            frame();
        }
    }

    /** Waits for the main menu, then for its opening animation, after which it takes its buttons. */
    public void mainMenu() {
        // The blurred map's own pixel at (10, 240) showing on screen marks the menu background.
        until("main menu", 20000, () -> shows(R.drawable.island_map_blur_4_800x480, 10, 240));
        waitMs(1600);
    }

    public void waitMs(final long ms) {
        // Rounds up to whole frames: waitMs(500) runs 9 frames (t 0 to 496), 558 ms of game time.
        for (long t = 0; t < ms; t += FRAME_MS) {
            frame();
        }
    }

    private void touch(final int action, final float x, final float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and there is one pointer with no meta state.
        // Coordinates are in the content view's own space because the event goes to that view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        screenView().dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(final float x, final float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The frame between down and up lets the game see the press before the release.
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(500);
    }

    /** Press, four moves and release, well within the game's swipe time. */
    public void swipe(final float x1, final float y1, final float x2, final float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 4; i++) {
            // Float steps a quarter of the way each, so a drag from (400, 200) to (400, 260) moves
            // through y 215, 230, 245 and 260, and the last move lands on the release point.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    public void key(final int keyCode) {
        // Down and up both reach the activity before the frame runs.
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /** Home: the activity is paused and stopped. */
    public void leave() {
        // No destroy here, so comeBack can restart and resume the same activity.
        mController.pause().stop();
        frame();
    }

    /**
     * Back to the game: restarted, started and resumed, and drawn at once, before a second frame
     * can let a fast loading end.
     */
    public void comeBack() {
        // restart() runs onRestart and onStart, then resume() runs onResume.
        mController.restart().resume();
        // Draws without idling the looper, so the screen shows the state at resume before any
        // posted work runs.
        draw();
    }

    /** Finishes the activity, then starts a new one on the same saved preferences. */
    public void restart() {
        // The old activity is torn down fully first; the preferences of the same Robolectric
        // application stay, so the new activity loads them.
        mController.pause().stop().destroy();
        start();
    }

    public int pixel(final int x, final int y) {
        // An ARGB int; x and y must lie inside the last drawn screen.
        return mScreen.getPixel(x, y);
    }

    /** The pixel (x, y) of a drawable's own art. */
    public int art(final int drawable, final int x, final int y) {
        return mArt.computeIfAbsent(drawable,
                d -> BitmapFactory.decodeResource(activity().getResources(), d)).getPixel(x, y);
    }

    /** The screen shows, at (x, y), the same pixel of a full-screen drawable. */
    public boolean shows(final int drawable, final int x, final int y) {
        // Exact ARGB equality, so any scaling, blending or tint at that point gives false. It only
        // holds for drawables drawn at (0, 0) at their own size.
        return pixel(x, y) == art(drawable, x, y);
    }

    /** What the game saved (AppSettingManager). */
    public SharedPreferences prefs() {
        // Activity.getPreferences names the file after the activity's local class name, the same
        // "AppActivity" file that GameEndTest seeds through getSharedPreferences.
        return activity().getPreferences(Context.MODE_PRIVATE);
    }

    public void shot(final String file) throws IOException {
        // PNG ignores the quality value. An existing file is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            mScreen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
