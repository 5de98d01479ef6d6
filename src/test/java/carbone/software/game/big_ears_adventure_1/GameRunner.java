/*
 * Reads a step script from a file or a system property and replays it on one Device inside a
 * single JUnit test, then saves a screen shot. Each line is split on white space, and its first
 * word picks a Device call. The steps run strictly in order on the same activity, or on its
 * replacement after restart. A step with missing words or numbers that do not parse throws and
 * ends the run.
 */
package carbone.software.game.big_ears_adventure_1;

import android.view.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the game on a landscape screen and plays the steps of the file named
 * by -Dsteps (or the text of -Dinput, steps split by ';'). Steps: wait MS, tap X Y,
 * swipe X1 Y1 X2 Y2, key back|menu|volume_up|volume_down, leave, return, restart, shot FILE.png.
 * Unless the last step is a shot, the screen is saved at the end to -Dshot (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Device.QUALIFIERS)
public class GameRunner {

    @Test
    public void run() throws Exception {
        List<String> steps;
        // An empty steps property falls back to input. With neither set, the game runs 4000 ms and
        // its screen is saved.
        String file = System.getProperty("steps", "");
        if (!file.isEmpty()) {
            steps = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
        } else {
            steps = Arrays.asList(System.getProperty("input", "wait 4000").split(";"));
        }
        Device device = new Device();
        String last = "";
        AppActivity finished = null;
        for (String step : steps) {
            // A blank line trims to "" and splits into a single empty word.
            String[] w = step.trim().split("\\s+");
            // Blank and comment lines are skipped and do not change last.
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("step: " + step.trim());
            // Recorded before the step runs.
            last = w[0];
            switch (w[0]) {
            case "wait":
                device.waitMs(Long.parseLong(w[1]));
                break;
            case "tap":
                device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                break;
            case "swipe":
                device.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
                break;
            case "key":
                // For example, "key back" becomes KEYCODE_BACK.
                device.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase()));
                break;
            case "leave":
                device.leave();
                break;
            case "return":
                device.comeBack();
                break;
            case "restart":
                device.restart();
                break;
            case "shot":
                device.shot(w[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
            }
            // finished remembers the activity already reported, so each one is reported once;
            // after restart the new activity can be reported again.
            if (device.activity().isFinishing() && finished != device.activity()) {
                finished = device.activity();
                System.out.println("the activity finishes");
            }
        }
        // A closing shot is skipped only when the last counted step was a shot.
        if (!last.equals("shot")) {
            String shot = System.getProperty("shot", "target/screen.png");
            device.shot(shot);
            System.out.println("screen saved to " + shot);
        }
    }
}
