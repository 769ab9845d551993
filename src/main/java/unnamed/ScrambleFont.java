/*
 * Returns the platform's built-in monospace typeface for every context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/** 打乱公式用的等宽字体。 */
public abstract class ScrambleFont {
    public static Typeface getTypeface(Context context) {
        return Typeface.MONOSPACE;
    }
}
