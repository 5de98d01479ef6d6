/*
 * Stand-in for the advertisement network's banner, which is not rebuilt here:
 * a plain band with the word "Advertisement", shown until the host hides it.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdBarStandIn extends TextView {

    public AdBarStandIn(final Context context) {
        super(context);
        setText("Advertisement");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 220, 120));
        setTextSize(20);
    }
}
