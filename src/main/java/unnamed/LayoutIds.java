package unnamed;

public abstract class LayoutIds {
    /**
     * A raw resource id, kept as the given number.
     */
    public static int value = 2130968882;
    public static int activity_replay = R.layout.activity_replay;
}
