/*
 * Reads theme colours strictly: each lookup checks the attribute first and then resolves it, with
 * background and surface as shorthands.
 */
package unnamed;

import android.content.Context;

/**
 * 从当前主题取颜色；带默认值的取法即 ThemeColorUtils.resolveColor。
 */
public abstract class ColorResolver extends ThemeColorUtils {
    /** 主题属性 attr 的颜色；主题未设该属性时抛出 IllegalArgumentException。 */
    public static int resolveColor(Context context, int attr) {
        // The check runs before the resolve, so a theme lacking attr fails here instead of
        // yielding a default.
        return resolveTypedValue(context, ThemeAttrs.requireThemeAttr(context, attr, "ColorResolver"));
    }

    /** 主题的窗口背景色。 */
    public static int background(Context context) {
        return resolveColor(context, android.R.attr.colorBackground);
    }

    /** 主题的表面色（卡片、整页底色）。 */
    public static int surfaceColor(Context context) {
        return resolveColor(context, R.attr.colorSurface);
    }
}
