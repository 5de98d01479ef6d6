/*
 * Hosts the game: the game view fills the screen above a 50 dp advertisement bar, and the activity
 * forwards every life-cycle step and the handled keys to that view. A self-reposting runnable on
 * the main looper calls the view's motion step once per frame; onResume starts it and onPause
 * removes it, so frames run only while the activity is resumed. Purchase and inventory requests go
 * to the billing object with this activity as its listener, and their results return to the view
 * with 1 as the success code. The view can call back to hide the bar or to finish the activity.
 */
package carbone.software.game.big_ears_adventure_1;

import ads.AdBarStandIn;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import billing.BillingStandIn;

/**
 * The host of the game: it holds the AppView above the advertisement bar, forwards the life cycle
 * and the keys to it, and drives its motion 16 times a second on the main looper while resumed.
 */
public class AppActivity extends Activity implements BillingStandIn.Listener {

    private AppView mView;
    private AdBarStandIn mAdBar;
    private BillingStandIn mBilling;
    /**
     * Bound to the main looper, so every motion step runs on the UI thread, in the same thread as
     * the life-cycle calls and the key events.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mMotion = new Runnable() {
        public void run() {
            mView.onMotion();
            // The delay uses integer division, so 16 frames a second gives 62 ms rather than 62.5.
            // It is counted from the end of onMotion, so the real period is this delay plus the
            // time onMotion takes.
            mHandler.postDelayed(this, 1000 / AppConstants.MOTION_NB_FRAME_PER_SECOND);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new AppView(this, getPreferences(MODE_PRIVATE));
        mAdBar = new AdBarStandIn(this);
        mBilling = new BillingStandIn();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 gives the game view all the height the bar leaves free,
        // including the 50 dp the bar frees when it is hidden.
        layout.addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The bar height is 50 dp converted to pixels: on a screen of density 2 it is 100 px.
        layout.addView(mAdBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
        setContentView(layout);
        mView.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mView.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mView.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mView.onResume();
        // Posting, instead of calling run directly, makes the first frame run on the next looper
        // pass, after onResume has returned.
        mHandler.post(mMotion);
    }

    @Override
    protected void onPause() {
        // The callbacks are removed before the view is paused, so no frame runs on a paused view;
        // onResume posts a new loop.
        mHandler.removeCallbacks(mMotion);
        mView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Each handled key returns true and so is consumed. Back therefore never finishes the
        // activity by default (only innerClose does), and the volume keys go to the view instead
        // of changing the system volume.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mView.keyBackPressed();
            return true;
        case KeyEvent.KEYCODE_MENU:
            mView.keyMenuPressed();
            return true;
        case KeyEvent.KEYCODE_DPAD_UP:
            mView.padUpPressed();
            return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            mView.padDownPressed();
            return true;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            mView.padLeftPressed();
            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            mView.padRightPressed();
            return true;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            mView.padCenterPressed();
            return true;
        case KeyEvent.KEYCODE_VOLUME_UP:
            mView.onVolumeUp();
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            mView.onVolumeDown();
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    void removeAdvertismentBar() {
        // Posted to the UI thread so that any thread may call this. GONE also frees the bar's 50
        // dp, which the weighted game view then takes.
        runOnUiThread(new Runnable() {
            public void run() {
                mAdBar.setVisibility(View.GONE);
            }
        });
    }

    void requestPurchase(final int sku) {
        // The result comes back asynchronously through onPurchaseResult, since this activity is
        // the listener.
        mBilling.purchase(sku, this);
    }

    void requestInventory() {
        // Every owned item is reported to the view as a success (code 1), one call per item. When
        // nothing is owned, the view receives no call at all.
        for (int sku : mBilling.queryOwned()) {
            mView.onInventoryFinished(1, sku, null);
        }
    }

    /** A store's OK is the game's success value 1; any other result is passed on as the failure code. */
    public void onPurchaseResult(final int result, final int sku) {
        mView.onPurchaseFinished(result == BillingStandIn.RESULT_OK ? 1 : result, sku, null);
    }

    void innerClose() {
        // finish runs onPause, onStop and onDestroy, which stop the motion loop and forward each
        // step to the view.
        finish();
    }
}
