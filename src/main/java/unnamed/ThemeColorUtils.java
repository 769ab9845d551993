/*
 * Turns theme attributes into ARGB color ints and blends them. ThemeAttrs looks up the attribute,
 * ContextCompat resolves resource references, and literal values are used as they are.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public abstract class ThemeColorUtils {
    public static int resolveViewColor(View view, int attrRes) {
        Context context = view.getContext();
        return resolveTypedValue(context, ThemeAttrs.requireViewAttr(view, attrRes));
    }

    public static Integer resolveAttrColor(Context context, int attrRes) {
        TypedValue outValue = ThemeAttrs.resolveThemeAttr(context, attrRes);
        // Returns null when the attribute does not resolve, which resolveColor maps to its
        // fallback.
        return outValue != null ? resolveTypedValue(context, outValue) : null;
    }

    /**
     * The value 0, fully transparent, is never treated as light; any other color needs luminance
     * above 0.5.
     */
    public static boolean isLightColor(int color) {
        if (color == 0) {
            return false;
        }
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
    }

    /**
     * compositeColors draws its first argument over its second, so the alpha argument is a color
     * laid over color.
     */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.compositeColors(alpha, color);
    }

    public static int blendColors(int baseColor, int overlayColor, float alpha) {
        // The overlay's own alpha is scaled: alpha 0.5 with overlay alpha 255 gives
        // Math.round(127.5) = 128, and that overlay is then composited over the base.
        int opacity = Math.round(alpha * Color.alpha(overlayColor));
        return withAlpha(baseColor, androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, opacity));
    }

    public static int blendViewColors(View view, int baseAttrRes, int overlayAttrRes, float alpha) {
        return blendColors(
                resolveViewColor(view, baseAttrRes),
                resolveViewColor(view, overlayAttrRes),
                alpha
        );
    }

    public static int resolveTypedValue(Context context, TypedValue value) {
        // A non-zero resourceId means the attribute points to a color resource, which
        // ContextCompat resolves; otherwise data holds the literal color.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static int resolveColor(Context context, int attrResId, int fallback) {
        Integer color = resolveAttrColor(context, attrResId);
        return color != null ? color : fallback;
    }
}
