package unnamed;

/** Snackbar 里的文字与按钮（material 的视图 id）。 */
public abstract class ViewIds4 {
    public static int textId = com.google.android.material.R.id.snackbar_text;
    public static int actionId = com.google.android.material.R.id.snackbar_action;
}
