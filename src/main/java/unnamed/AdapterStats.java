/*
 * Turns a change in an adapter's row count into RecyclerView range notifications by comparing the
 * old count with getItemCount.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AdapterStats {
    /** 行数由 oldCount 变为当前值：共有的行刷新，多出的插入，少了的移除。 */
    public static void notifyCountChanged(RecyclerView.Adapter adapter, int oldCount) {
        int newCount = adapter.getItemCount();
        int common = Math.min(oldCount, newCount);
        // Example: going from 5 rows to 3 refreshes rows 0 to 2 and removes 2 rows at position 3;
        // equal counts only refresh.
        if (common > 0) adapter.notifyItemRangeChanged(0, common);
        if (newCount > oldCount) {
            adapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else if (oldCount > newCount) {
            adapter.notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
    }
}
