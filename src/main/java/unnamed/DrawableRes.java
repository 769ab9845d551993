/*
 * Drawable resource ids gathered in one place, including progress images in steps of ten from 10
 * to 100.
 */
package unnamed;

public abstract class DrawableRes {
    public static int HEADER_BUTTON = R.drawable.header_button;
    /**
     * HELP_BUTTON_BG and BUTTON_BACKGROUND name the same drawable; the fields are not final, so
     * code can point them elsewhere.
     */
    public static int HELP_BUTTON_BG = R.drawable.button_background;
    public static int BUTTON_BACKGROUND = R.drawable.button_background;
    public static int selectedTabBackground = R.drawable.selected_tab_background;
    public static int progress10 = R.drawable.progress10;
    public static int progress20 = R.drawable.progress20;
    public static int progress30 = R.drawable.progress30;
    public static int progress40 = R.drawable.progress40;
    public static int progress50 = R.drawable.progress50;
    public static int progress60 = R.drawable.progress60;
    public static int progress70 = R.drawable.progress70;
    public static int progress80 = R.drawable.progress80;
    public static int progress90 = R.drawable.progress90;
    public static int progress100 = R.drawable.progress100;
}
