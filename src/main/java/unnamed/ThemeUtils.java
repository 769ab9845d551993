/*
 * Provides theme lookups for AppCompat-style widgets: state-set constants, a check that the theme
 * carries AppCompat attributes, and helpers that resolve a theme attribute to a color or color
 * list. getDisabledThemeColor prefers the disabled entry of a stateful color list and otherwise
 * scales the plain color's alpha by the theme's disabledAlpha. Single-attribute lookups reuse the
 * shared TEMP_ARRAY, and TypedValue objects are cached one per thread.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.ColorUtils;

public abstract class ThemeUtils {
    /**
     * A negative attribute id matches states where that flag is off, so this set means not
     * enabled.
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] ACTIVATED_STATE_SET = {android.R.attr.state_activated};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    public static final int[] NOT_PRESSED_OR_FOCUSED_STATE_SET = {-android.R.attr.state_pressed, -android.R.attr.state_focused};
    public static final int[] EMPTY_STATE_SET = new int[0];
    public static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();
    public static final int[] TEMP_ARRAY = new int[1];

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        // The shared one-element array is overwritten on each call and read right away by
        // obtainStyledAttributes.
        TEMP_ARRAY[0] = attr;
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, null, TEMP_ARRAY);
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    public static void checkAppCompatTheme(View v, Context context) {
        TypedArray a = context.obtainStyledAttributes(AttrIds3.appCompatTheme);
        try {
            // A missing marker attribute only logs an error; the view is still created.
            if (!a.hasValue(AttrIds3.appCompatTheme_themeCheck)) {
                Log.e("ThemeUtils", "View " + v.getClass() + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            a.recycle();
        }
    }

    public static int getThemeAttrColor(Context context, int attr) {
        TEMP_ARRAY[0] = attr;
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, null, TEMP_ARRAY);
        try {
            // Returns 0, which is transparent, when the attribute is unset.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int getDisabledThemeColor(Context context, int baseColorThemeAttr) {
        ColorStateList baseColor = getThemeAttrColorStateList(context, baseColorThemeAttr);
        if (baseColor != null && baseColor.isStateful()) {
            // Falls back to the list's default color when no entry matches the disabled state.
            return baseColor.getColorForState(DISABLED_STATE_SET, baseColor.getDefaultColor());
        }
        // The cached TypedValue is reused here, so its contents are valid only until the next
        // lookup on this thread.
        TypedValue tv = getTypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
        return getDisabledColorWithAlpha(context, baseColorThemeAttr, tv.getFloat());
    }

    public static int getDisabledColorWithAlpha(Context context, int baseColorThemeAttr, float alpha) {
        int color = getThemeAttrColor(context, baseColorThemeAttr);
        // Scales the color's existing alpha; for example, alpha 255 with disabledAlpha 0.5 gives
        // round(127.5) = 128.
        return ColorUtils.setAlphaComponent(color, Math.round(((float) Color.alpha(color)) * alpha));
    }

    public static TypedValue getTypedValue() {
        // Each thread gets its own TypedValue, created on first use and reused afterwards.
        TypedValue typedValue = TYPED_VALUE.get();
        if (typedValue != null) {
            return typedValue;
        }
        TypedValue tv = new TypedValue();
        TYPED_VALUE.set(tv);
        return tv;
    }
}
