/*
 * Exposes view ids as public static int fields for lookup by field name. Some are fixed literals;
 * others are copied from this package's R.id or from the material library's R.id. None of the
 * fields are final, so any code can reassign them.
 */
package unnamed;

public abstract class ViewIds {
    public static int viewIdA = 2131362224;
    public static int viewIdB = 2131362613;
    public static int viewIdC = 2131362860;
    public static int firstSwitch = R.id.firstSwitch;
    public static int secondSwitch = R.id.secondSwitch;
    public static int modeGroup = R.id.modeGroup;
    public static int firstOptionalView = R.id.firstOptionalView;
    public static int secondOptionalView = R.id.secondOptionalView;
    public static int labelInput = R.id.labelInput;
    public static int dialogImage = R.id.dialogImage;
    public static int topLabel = R.id.topLabel;
    public static int bottomLabel = R.id.bottomLabel;
    public static int labelPanel = R.id.labelPanel;

    // the lifecycle owner tag of a view tree (ViewTagHelper)
    public static int tagKey = R.id.view_tree_lifecycle_owner;

    /**
     * The field called value holds the room_loading_text id; go by the right-hand side, not the
     * name.
     */
    public static int value = R.id.room_loading_text;

    /**
     * These are hex literals that a rebuild of R does not update. The numeric suffix is a running
     * index, not part of the value.
     */
    public static int viewId0 = 0x7f0a0304;
    public static int viewId1 = 0x7f0a03ad;
    public static int viewId2 = 0x7f0a03ae;
    public static int viewId3 = 0x7f0a03b1;

    /** Snackbar 里的文字与按钮（material 的视图 id）。 */
    public static int textId = com.google.android.material.R.id.snackbar_text;
    public static int actionId = com.google.android.material.R.id.snackbar_action;

    /**
     * Each name embeds its own hex value, so keep the name and the value matched if either
     * changes.
     */
    public static int id_7f0a02ed = 0x7f0a02ed;
    public static int id_7f0a0428 = 0x7f0a0428;
}
