/*
 * Maps radio button view ids to mode indices and back, by position in one array.
 */
package unnamed;

/** 选项对话框里单选按钮的 id，按模式顺序。 */
public abstract class RadioIds {
    public static int[] ids = {R.id.modeOption0, R.id.modeOption1, R.id.modeOption2};

    /** 不是其中的单选按钮（含未选中的 -1）时为 -1。 */
    public static int indexOf(int viewId) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == viewId) return i;
        }
        return -1;
    }

    public static int idAt(int index) {
        // There is no range check: an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return ids[index];
    }
}
