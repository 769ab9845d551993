/*
 * A mutable holder for a single long field, date.
 */
package unnamed;

public class CacheItem {
    public long date;
}
