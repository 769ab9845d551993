/*
 * Count queries, in total and by time, plus up to limit of the newest records.
 */
package unnamed;

import java.util.List;

/** HistoryCache 读取的记录来源。 */
public interface CacheStore {
    int count();

    int countSince(long time);

    int countAt(long time);

    List getLatest(int limit);
}
