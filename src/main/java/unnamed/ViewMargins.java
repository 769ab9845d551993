/*
 * Static helpers reading and setting the layout-direction-aware end margin of MarginLayoutParams.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewMargins {
    public static int getEndMargin(ViewGroup.MarginLayoutParams params) {
        return params.getMarginEnd();
    }

    public static void setEndMargin(ViewGroup.MarginLayoutParams params, int value) {
        params.setMarginEnd(value);
    }
}
