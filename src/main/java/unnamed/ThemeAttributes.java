/*
 * Builds a themed Context for a view from its XML attributes. wrapWithThemeOverlay reads the
 * themeOverlay reference, falling back to the default style attribute and resource, and wraps the
 * context in a ContextThemeWrapper with it. It then layers on any theme set directly in the XML,
 * returning the original context when there is no overlay or the same one is already applied.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeAttributes {
    public static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            AttrIds.theme
    };
    public static final int[] STYLE_ATTRS = {AttrIds.themeOverlay};

    public static int getThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int xmlTheme = array.getResourceId(0, 0);
        int styledTheme = array.getResourceId(1, 0);
        array.recycle();
        // android:theme at index 0 wins over the app theme attribute at index 1; 0 means neither
        // is set.
        return xmlTheme != 0 ? xmlTheme : styledTheme;
    }

    public static int getStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleResId = array.getResourceId(0, 0);
        array.recycle();
        return styleResId;
    }

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleResId = getStyleResourceId(context, attrs, defStyleAttr, defStyleRes);
        // Prevents wrapping twice when the context already wraps this very style.
        boolean styleAlreadyApplied = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        if (styleResId == 0 || styleAlreadyApplied) {
            return context;
        }

        Context themedContext = new ContextThemeWrapper(context, styleResId);
        int overlayResId = getThemeOverlayId(context, attrs);
        if (overlayResId != 0) {
            // force=true lets the XML theme's values override those from styleResId.
            themedContext.getTheme().applyStyle(overlayResId, true);
        }
        return themedContext;
    }
}
