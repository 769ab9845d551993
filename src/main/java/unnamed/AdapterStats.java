package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表数据重新载入后通知适配器：共有的行刷新，多出的行插入，少了的行移除。
 */
public abstract class AdapterStats {
    public static void notifyCountChanged(RecyclerView.Adapter adapter, int oldCount) {
        int newCount = adapter.getItemCount();
        adapter.notifyItemRangeChanged(0, Math.min(oldCount, newCount));
        if (newCount > oldCount) {
            adapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
        } else if (newCount < oldCount) {
            adapter.notifyItemRangeRemoved(newCount, oldCount - newCount);
        }
    }
}
