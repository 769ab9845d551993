package unnamed;

public abstract class DrawableRes {
    public static int HEADER_BUTTON = R.drawable.header_button;
    public static int HELP_BUTTON_BG = R.drawable.button_background;
    public static int BUTTON_BACKGROUND = R.drawable.button_background;
    public static int selectedTabBackground = R.drawable.selected_tab_background;
}
