package unnamed;

public abstract class LayoutRes {
    public static int activityMain = R.layout.activity_main;
    public static int keypadLayout = R.layout.keypad;
}
