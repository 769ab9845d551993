package unnamed;

public abstract class DrawableRes {
    public static int HEADER_BUTTON = R.drawable.header_button;
}
