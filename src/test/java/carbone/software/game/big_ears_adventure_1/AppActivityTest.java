/*
 * Starts the activity under Robolectric with native graphics. It checks that the first screen
 * shows a mostly blue pixel near the top, then waits up to 20000 ms for the main menu's island map
 * to appear at (20, 20).
 */
package carbone.software.game.big_ears_adventure_1;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.QUALIFIERS)
public class AppActivityTest {

    @Test
    public void startShowsTheLoadingScreenThenTheMainMenu() {
        Device device = new Device();
        int loading = device.pixel(400, 5);
        assertTrue(Color.blue(loading) > 100 && Color.red(loading) < 40);

        device.until("main menu", 20000, () -> device.shows(R.drawable.island_map_blur_4_800x480, 20, 20));
    }
}
