/*
 * Drives the shop inside the running program and checks purchases by screen pixels, the message
 * box text, the advertisement bar's visibility and the saved preferences. BillingStandIn's static
 * paid list decides each answer; tests change it only where the comments say, and @After resets
 * it, because static state outlives the test. The Device is created on the first mainMenu() call,
 * so every test begins with it. nextLoadingScreen leaves and comes back, which both saves the
 * settings and lets the bar be removed.
 */
package carbone.software.game.big_ears_adventure_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ads.AdBarStandIn;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import billing.BillingStandIn;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The shop through the real program: AppActivity with its billing and advertisement stand-ins.
 * Screen pixels are compared with the pixels of the drawables they should show; purchases are
 * read back from the preferences the game saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.QUALIFIERS)
public class ShopTest {

    /**
     * Sku numbers passed to BillingStandIn.setPaid.
     */
    private static final int LICENCE = 1, GAUGE = 2;
    /**
     * Centres of the two Buy buttons, on row 377. The 300-wide panel checks use each centre minus
     * 150 as the panel's left edge.
     */
    private static final int GAUGE_BUY_X = 216, LICENCE_BUY_X = 582, BUY_Y = 377;
    /** Text filling colour of the message box (UidMessageBox.getStaticText). */
    private static final int MESSAGE_TEXT = 0xFFFFEE93;

    /**
     * Null until the first mainMenu() call.
     */
    private Device mDevice;

    @After
    public void unpay() {
        // The paid list is static and would carry over into the next test, whose start would then
        // restore purchases.
        BillingStandIn.setPaid(GAUGE, false);
        BillingStandIn.setPaid(LICENCE, false);
    }

    @Test
    public void unpaidPurchasesFailWithTheirCodeAndTheShopClosesEveryWay() {
        mainMenu();
        openShop();
        // The title is drawn over the background at (400,60), so that pixel must differ from the
        // bare background.
        assertNotEquals(art(R.drawable.background_shop_blur_800x480, 400, 60), mDevice.pixel(400, 60)); // title
        // Panel left 216 - 150 = 66, plus 5 gives screen x 71 for art x 5; art y 150 at screen 280
        // puts the panel's top at 130.
        assertEquals(art(R.drawable.panel_gray_300x300, 5, 150), mDevice.pixel(216 - 150 + 5, 280));
        assertEquals(art(R.drawable.panel_gray_300x300, 5, 150), mDevice.pixel(582 - 150 + 5, 280));
        assertBuyButton(GAUGE_BUY_X, true);
        assertBuyButton(LICENCE_BUY_X, true);

        // Buy, failure message, then OK / the close cross / the back key: back to the main menu.
        int[][] buyThenClose = {{GAUGE_BUY_X, 400, 380}, {LICENCE_BUY_X, 565, 75}, {GAUGE_BUY_X, 0, 0}};
        // Each row: the Buy button's x, then the point that closes the box (OK at (400,380), the
        // close cross at (565,75)), or 0 for the back key.
        for (int[] step : buyThenClose) {
            // Compared by reference: only the first row finds the shop already open.
            if (step != buyThenClose[0]) {
                openShop();
            }
            mDevice.tap(step[0], BUY_Y);
            // Nothing is paid here, so every purchase must show the failure text.
            assertMessageBox(false);
            if (step[1] == 0) {
                mDevice.key(KeyEvent.KEYCODE_BACK);
            } else {
                mDevice.tap(step[1], step[2]);
            }
            mainMenu();
        }
        openShop();
        mDevice.key(KeyEvent.KEYCODE_BACK);
        mainMenu();

        // Nothing granted (saved on leaving), and the bar stays at the next loading screen.
        nextLoadingScreen();
        // The bar stays visible and the gauge stays at 2, the unpaid size; a paid gauge saves 4.
        assertEquals(View.VISIBLE, adBar().getVisibility());
        assertEquals(2, prefs().getInt("mMaximumLifeLevel", -1));
        assertFalse(prefs().getBoolean("mLicencePayed", true));
    }

    @Test
    public void paidLifeGaugeSucceedsThenItsBuyButtonIsDisabled() {
        mainMenu();
        BillingStandIn.setPaid(GAUGE, true); // only now: paid at the start, the inventory would restore it
        openShop();
        mDevice.tap(GAUGE_BUY_X, BUY_Y);
        assertMessageBox(true);
        // The gauge size the next game uses.
        assertEquals(4, prefs().getInt("mMaximumLifeLevel", -1));

        // OK closes the box; the shop must then show the gauge's Buy button disabled and the
        // licence's still enabled.
        mDevice.tap(400, 380);
        mainMenu();
        openShop();
        assertBuyButton(GAUGE_BUY_X, false);
        assertBuyButton(LICENCE_BUY_X, true);
    }

    @Test
    public void paidLicenceSucceedsThenTheBarGoesAtTheNextLoadingScreen() {
        mainMenu();
        BillingStandIn.setPaid(LICENCE, true);
        openShop();
        mDevice.tap(LICENCE_BUY_X, BUY_Y);
        assertMessageBox(true);
        assertTrue(prefs().getBoolean("mLicencePayed", false));

        // The back key closes the success box and the shop together.
        mDevice.key(KeyEvent.KEYCODE_BACK);
        mainMenu();
        openShop();
        assertBuyButton(LICENCE_BUY_X, false);
        assertBuyButton(GAUGE_BUY_X, true);
        // The game asks for the bar's removal only at the end of a loading screen.
        assertEquals(View.VISIBLE, adBar().getVisibility());
        // The bar is still visible right after the purchase and goes only once the next loading
        // screen has ended.
        nextLoadingScreen();
        assertEquals(View.GONE, adBar().getVisibility());

        // The game keeps its shape in the taller view, between black bands of 25, and taps follow
        // it: screen y 415 is buffer y 390, inside the Shop button (380-460).
        assertEquals(Color.BLACK, mDevice.pixel(400, 10));
        mDevice.tap(400, 415);
        // Screen y 265 shows art y 240 because the 25-pixel band shifts the game down.
        mDevice.until("shop", 5000, () -> mDevice.pixel(400, 265) == art(R.drawable.background_shop_blur_800x480, 400, 240));
    }

    @Test
    public void startRestoresOwnedPurchasesAndByDefaultNothing() {
        mainMenu();
        // With nothing paid, even a full leave and return keeps the bar and the unpaid settings.
        nextLoadingScreen();
        assertEquals(View.VISIBLE, adBar().getVisibility());
        assertEquals(2, prefs().getInt("mMaximumLifeLevel", -1));
        assertFalse(prefs().getBoolean("mLicencePayed", true));

        // Bought elsewhere: the next start restores both from the stand-in's inventory.
        BillingStandIn.setPaid(GAUGE, true);
        BillingStandIn.setPaid(LICENCE, true);
        // Paid only now, so the restart's query of owned items must restore both the licence and
        // the gauge.
        mDevice.restart();
        mainMenu();
        assertEquals(View.GONE, adBar().getVisibility());
        assertTrue(prefs().getBoolean("mLicencePayed", false));
        assertEquals(4, prefs().getInt("mMaximumLifeLevel", -1));
    }

    // --- helpers ---

    private void mainMenu() {
        // Created here rather than in a @Before method, so a test may change the paid list before
        // the first start.
        if (mDevice == null) {
            mDevice = new Device();
        }
        mDevice.mainMenu();
    }

    /** Home and back: a new loading screen (its first frame is drawn on coming back), then the main menu. */
    private void nextLoadingScreen() {
        // leave saves the settings; comeBack draws the first frame of a new loading screen, and
        // the bar can go when it ends.
        mDevice.leave();
        mDevice.comeBack();
        mDevice.mainMenu();
    }

    private void openShop() {
        // The Shop button; the wait checks the shop background's centre pixel.
        mDevice.tap(400, 420);
        mDevice.until("shop", 5000, () -> mDevice.shows(R.drawable.background_shop_blur_800x480, 400, 240));
    }

    /** The Buy button shows its enabled (first) or disabled (second) frame, above its text. */
    private void assertBuyButton(final int x, final boolean enabled) {
        // Frames are 80 wide: enabled is art x 0-79 and disabled is 80-159; +40 gives the frame's
        // centre column, compared at screen y 377 - 30 = 347.
        assertEquals(art(R.drawable.button_green_buy_3x80x80, (enabled ? 0 : 80) + 40, 10), mDevice.pixel(x, BUY_Y - 30));
    }

    /**
     * The message box panel is shown, with the success or the failure text ("The purchase
     * failed.\nCode = 8"). Both have three lines; only success has a wide middle line
     * ("Your purchase is", against "failed.").
     */
    private void assertMessageBox(final boolean success) {
        // Art (5,200) at screen (205,240) places the 400x400 panel's corner at (200,40).
        mDevice.until("message box", 3000, () -> mDevice.pixel(200 + 5, 240) == art(R.drawable.panel_gray_400x400, 5, 200));
        boolean wide = false;
        // An 80x30 area left of centre on the middle line; only the wide success line reaches it,
        // and a single pixel of the exact text colour counts.
        for (int y = 225; y < 255; y++) {
            for (int x = 230; x < 310; x++) {
                wide |= mDevice.pixel(x, y) == MESSAGE_TEXT;
            }
        }
        assertEquals(success ? "success text" : "failure text", success, wide);
    }

    private int art(final int drawable, final int x, final int y) {
        return mDevice.art(drawable, x, y);
    }

    private SharedPreferences prefs() {
        return mDevice.prefs();
    }

    private AdBarStandIn adBar() {
        // The bar is looked for among the children of the screen view's first child; no such child
        // throws an AssertionError.
        ViewGroup layout = (ViewGroup) ((ViewGroup) mDevice.screenView()).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdBarStandIn) {
                return (AdBarStandIn) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no advertisement bar");
    }
}
