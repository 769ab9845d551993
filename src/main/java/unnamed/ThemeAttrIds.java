/*
 * Keeps four R.attr ids in static fields that are not final, so other code may point a lookup at
 * another attribute before it is read.
 */
package unnamed;

/**
 * Theme attributes of MaterialCheckBox: its default style and the colours of its tint.
 */
public abstract class ThemeAttrIds {
    public static int checkboxStyle = R.attr.checkboxStyle;
    public static int checkedColor = R.attr.colorControlActivated;
    public static int uncheckedColor = R.attr.colorOnSurface;
    public static int surfaceColor = R.attr.colorSurface;
}
