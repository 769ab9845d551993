/*
 * Least-recently-used cache of CoordinateTable values keyed by six ints, with hit and miss
 * counters. get refreshes an entry's recency, and put may evict the stalest entry. With capacity
 * 3, putting A, B and C, reading A and then putting D evicts B.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StatsTableCache {
    /**
     * Fixed at construction; the eviction rule in the anonymous map subclass reads it.
     */
    public final int maxSize;
    /**
     * A raw type, so get casts each value back to CoordinateTable.
     */
    public final LinkedHashMap cache;
    /**
     * Count get calls with a non-null key since construction.
     */
    public int hits;
    public int misses;

    /**
     * Rejects a capacity below 1 through the helper; the throw after it only ends the branch for
     * the compiler, so the fields stay unassigned on that path.
     */
    public StatsTableCache(int maxSize) {
        if (maxSize < 1) {
            ArgChecks.fail("capacity < 1: ", maxSize);
            throw null;
        }
        this.maxSize = maxSize;
        // Access-ordered map that drops the least recently used entry once over capacity
        this.cache = new LinkedHashMap<CacheKey, CoordinateTable>(maxSize, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry eldest) {
                // Evicts right after an insert pushes size past maxSize, so the map never holds
                // more than maxSize entries.
                return size() > maxSize;
            }
        };
    }

    public StatsTableCache() {
        // Default capacity of 3 entries.
        this(3);
    }

    public final void clear() {
        // Removes all entries but leaves hits and misses unchanged.
        cache.clear();
    }

    public final CoordinateTable get(CacheKey key) {
        // A null key counts as neither hit nor miss.
        if (key == null) return null;
        // In access-order mode this lookup also moves a found entry to the most recent end,
        // protecting it from the next eviction.
        CoordinateTable value = (CoordinateTable) cache.get(key);
        // A miss and an absent key are the same here because put() never stores a null value.
        if (value == null) {
            // These counters are plain ints with no synchronization, so they, like the map, assume
            // single-threaded use.
            misses++;
        } else {
            hits++;
        }
        return value;
    }

    public final void put(CacheKey key, CoordinateTable value) {
        // Null keys or values are dropped silently, which keeps a null from get() meaning only
        // "not cached".
        if (key == null || value == null) return;
        // Putting an existing key replaces its value and counts as an access, without triggering
        // an eviction.
        cache.put(key, value);
    }

    /**
     * Value key for the cache; every field is final, so a key's hash stays constant while it is in
     * the map.
     */
    public static final class CacheKey {
        public final int sort;
        public final int mode;
        public final int day;
        public final int ver;
        public final int len;
        public final int src;

        public CacheKey(int sort, int mode, int day, int ver, int len, int src) {
            this.sort = sort;
            this.mode = mode;
            this.day = day;
            this.ver = ver;
            this.len = len;
            this.src = src;
        }

        /**
         * All six fields must match; keep this in step with hashCode() when adding a field.
         */
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof CacheKey)) {
                return false;
            }
            CacheKey key = (CacheKey) other;
            if (
                            this.sort == key.sort
                                    && this.mode == key.mode
                                    && this.day == key.day
                                    && this.ver == key.ver
                                    && this.len == key.len
            ) {
                return this.src == key.src;
            }
            return false;
        }

        public final int hashCode() {
            // Standard 31-multiplier hash over the same six fields equals() compares, in the same
            // order; overflow simply wraps.
            return (((((((((this.sort * 31) + this.mode) * 31) + this.day) * 31) + this.ver) * 31) + this.len) * 31) + this.src;
        }

        public final String toString() {
            return "Key{"
                    + "sort="
                    + this.sort
                    + ",mode="
                    + this.mode
                    + ",day="
                    + this.day
                    + ",ver="
                    + this.ver
                    + ",len="
                    + this.len
                    + ",src="
                    + this.src
                    + "}";
        }
    }
}
