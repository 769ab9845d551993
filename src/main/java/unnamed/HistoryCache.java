/*
 * Wraps a CacheStore to answer count questions and to list cached items no older than a time
 * window before a given now.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HistoryCache {
    public final CacheStore store;
    public final long window;

    public HistoryCache(CacheStore store, long window) {
        if (store == null) {
            JsonFault.fail("store == null");
            // If JsonFault.fail returns, throw null raises a NullPointerException, so no instance
            // is built with a null store.
            throw null;
        }

        this.store = store;
        this.window = window;
    }

    // 默认时间窗口为 7 天
    public HistoryCache(CacheStore store) {
        this(store, 604800000L);
    }

    public int size() {
        return this.store.count();
    }

    public boolean hasRecent(long time) {
        return this.store.countSince(time) > 0;
    }

    public boolean hasSingle(long time) {
        return this.store.countAt(time) == 1;
    }

    public List getRecent(long now) {
        // Only the 500 latest items from the store are filtered: null items are skipped, items
        // dated at or after now - window are kept, and a null or empty fetch gives the immutable
        // empty list.
        List items = this.store.getLatest(500);
        if (items != null && !items.isEmpty()) {
            ArrayList recent = new ArrayList(items.size());
            long cutoff = now - this.window;

            for (CacheItem item : (List<CacheItem>) items) {
                if (item != null && item.date >= cutoff) {
                    recent.add(item);
                }
            }

            return recent;
        } else {
            return Collections.EMPTY_LIST;
        }
    }
}
