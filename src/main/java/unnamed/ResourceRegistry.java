/*
 * Base class that gathers resources and closes them together. The closed flag is set first. Then
 * each Closeable among the cached values is closed, then every registered closeable in insertion
 * order, and finally the onClose hook runs. Reads and closing both lock the collection they use,
 * so lookups and close do not overlap on the cache.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class ResourceRegistry {
    public final Map cache = new HashMap();
    public final Set closeables = new LinkedHashSet();
    public volatile boolean closed = false;

    public Object get(String key) {
        if (this.cache == null)
            return null;
        synchronized (this.cache) {
            return this.cache.get(key);
        }
    }

    public final void close() {
        this.closed = true;
        if (this.cache != null)
            synchronized (this.cache) {
                for (Object object : this.cache.values())
                    closeQuietly(object);
            }
        if (this.closeables != null)
            synchronized (this.closeables) {
                for (Closeable c : (Set<Closeable>) this.closeables)
                    closeQuietly(c);
            }
        onClose();
    }

    /**
     * Hook for subclasses, called last in close after all resources have been closed.
     */
    public void onClose() {}

    /**
     * Values that are not Closeable, including null, are skipped; an IOException is rethrown
     * unchecked, so close stops at that resource.
     */
    public static void closeQuietly(Object object) {
        if (!(object instanceof Closeable))
            return;
        try {
            ((Closeable)object).close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
