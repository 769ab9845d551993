/*
 * Looks up attributes in the context's theme and converts them to booleans, integers or raw
 * values, either with a fallback or with an error naming the component that needed the attribute.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeAttrs {
    /**
     * References are followed because resolveRefs is true, and an attribute the theme does not set
     * gives null.
     */
    public static TypedValue resolveThemeAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /**
     * An unresolved attribute also returns defaultValue, and a boolean value is true for any
     * nonzero data.
     */
    public static boolean getBooleanAttr(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveThemeAttr(context, attr);
        // Values of any other type fall back to the default.
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultValue;
    }

    public static int getIntAttr(Context context, int attr, int defaultValue) {
        TypedValue value = resolveThemeAttr(context, attr);
        // Hex-typed integers fall back to the default too.
        return value != null && value.type == TypedValue.TYPE_INT_DEC ? value.data : defaultValue;
    }

    /**
     * Throws IllegalArgumentException naming the component and the attribute's resource name when
     * the theme does not set the attribute.
     */
    public static TypedValue requireThemeAttr(Context context, int attr, String component) {
        TypedValue value = resolveThemeAttr(context, attr);
        if (value != null) {
            return value;
        } else {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", component, context.getResources().getResourceName(attr)));
        }
    }

    /**
     * Uses the view's canonical class name as the component in that message.
     */
    public static TypedValue requireViewAttr(View view, int attr) {
        return requireThemeAttr(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    /** 应用主题里的颜色属性。 */
    public static int TEXT_COLOR = R.attr.colorText;
    public static int BUTTON_TEXT_COLOR = R.attr.buttonTextColor;
    /** 工具栏底色：主题的 colorPrimary。 */
    public static int toolbarBackground = R.attr.colorPrimary;
}
