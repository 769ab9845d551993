/*
 * Holds the style resource id used as the bottom sheet theme.
 */
package unnamed;

public abstract class StyleRes {
    public static int bottomSheetTheme = R.style.BottomSheetTheme;
}
