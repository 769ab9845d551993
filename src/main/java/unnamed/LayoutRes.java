package unnamed;

public abstract class LayoutRes {
    public static int activityMain = R.layout.activity_main;
    public static int keypadLayout = R.layout.keypad;
    public static int RECENTLY_DELETED_LAYOUT = R.layout.activity_recently_deleted;
    public static int DELETED_ITEM_LAYOUT = R.layout.item_deleted;
}
