package unnamed;

public abstract class LayoutRes {
    public static int activityMain = R.layout.activity_main;
    public static int keypadLayout = R.layout.keypad;
    public static int RECENTLY_DELETED_LAYOUT = R.layout.activity_recently_deleted;
    public static int DELETED_ITEM_LAYOUT = R.layout.item_deleted;
    public static int aboutActivity = R.layout.activity_about;
    public static int aboutItem = R.layout.about_item;
    public static int changelogActivity = R.layout.activity_changelog;
    public static int HELP = R.layout.activity_help;
    public static int ONBOARDING_LAYOUT = R.layout.activity_onboarding;
    public static int activityWcaRules = R.layout.activity_wca_rules;
    public static int activityWeb = R.layout.activity_web;
    public static int smartCubeDialog = R.layout.smart_cube_dialog;
    public static int cubeSkin = R.layout.cube_skin;
}
