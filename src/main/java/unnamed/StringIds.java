/*
 * Maps dialog labels and buttons to string resource ids, held in static fields that are not final.
 */
package unnamed;

/** DialogHelper 的字符串 id；默认名与编号前缀和 PhaseListEditor 用同一资源。 */
public abstract class StringIds {
    public static int defaultFirstLabel = R.string.default_item_name;
    public static int labelPrefix = R.string.item_name_prefix;
    public static int editLabelTitle = R.string.editLabelTitle;
    public static int ok = R.string.ok;
    public static int cancel = R.string.cancel;
    public static int close = R.string.close;
}
