/*
 * Collects the layout resource ids for activities, list rows, dialogs, the options keypad and the
 * widget into static fields that screens read when inflating views or setting content. The fields
 * are not final, so callers read their values at runtime instead of having them copied in at
 * compile time. Names mix several styles, and each field is tied to its layout only by the
 * R.layout entry it is given.
 */
package unnamed;

public abstract class LayoutRes {
    /**
     * Nothing caches these values, so reassigning a field changes the layout that every later
     * reader inflates.
     */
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
    public static int activityTraining = R.layout.activity_training;
    public static int activityTrainingStats = R.layout.activity_training_stats;
    public static int itemTrainingStats = R.layout.item_training_stats;
    public static int activityTrainingDetail = R.layout.activity_training_detail;
    public static int itemRecord = R.layout.item_record;
    public static int online_match = R.layout.online_match;
    public static int online_player_item = R.layout.online_player_item;
    public static int ONLINE_RECORD_LAYOUT = R.layout.activity_online_record;
    public static int ONLINE_RECORD_ITEM_LAYOUT = R.layout.item_online_record;
    public static int bottomSheet = R.layout.bottom_sheet;
    public static int activityStats = R.layout.activity_stats;
    public static int widget_layout = R.layout.widget_layout;
    public static int widgetConfig = R.layout.activity_widget_config;
    public static int activity_cube_lite = R.layout.activity_cube_lite;
    public static int smartCubeDialog = R.layout.smart_cube_dialog;
    public static int cubeSkin = R.layout.cube_skin;
    public static int sq1Solver = R.layout.activity_sq1_solver;
    public static int activityFormulaTable = R.layout.activity_formula_table;
    public static int itemFormula = R.layout.item_formula;
    public static int itemSession = R.layout.item_session;
}
