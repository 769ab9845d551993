/*
 * Sets a TextView's size in scaled pixels, so the user's font scale applies.
 */
package unnamed;

import android.util.TypedValue;
import android.widget.TextView;

public abstract class TextSizer {
    public static void setTextSize(TextView view, int sp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
