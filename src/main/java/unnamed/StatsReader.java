/*
 * Reads statistics out of the database reached through the shared DatabaseHelper, either filling a
 * Stats target or returning lists of plain row objects. Every method works the same way: it gets
 * SQL or a where clause from StatsQueries, runs it on the readable database, walks the cursor, and
 * closes the cursor in a finally block. Error handling differs between methods. loadTotals,
 * loadSummary and getSessionType drop errors silently, aggregateDaily, loadHistogram and
 * loadTrendTail log them under the "dct" tag, and querySessions and queryDailyRows pass them on to
 * the caller.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StatsReader {
    public final DatabaseHelper dbHelper;

    public StatsReader(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Column 0 holds a moves string and column 1 a duration. A row whose counted moves is zero or
     * less adds neither value. Every Throwable is swallowed, so an error midway leaves the target
     * only partly updated.
     */
    public void loadTotals(Stats target, String table, String selection, String[] args, int limit) {
        Cursor cursor = null;
        try {
            String sql = StatsQueries.recentMovesQuery(table, selection, limit);
            cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                String moves = cursor.getString(0);
                int count = PhaseStats.countMoves(moves);
                if (count > 0) {
                    target.addMoves(count);
                    target.addDuration(cursor.getLong(1));
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Columns are day time string, count, closed count and time sum, added to the target under a
     * per-day key. rawQuery runs outside the try, so a query failure reaches the caller instead of
     * being logged.
     */
    public void aggregateDaily(Stats target, String table, String selection, String[] args) {
        String sql = StatsQueries.dailyStatsQuery(table, selection);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                String timeStr = cursor.getString(0);
                int dayKey = CalendarUtils.parseDayNumber(timeStr);
                // Rows whose time string parses to this particular return value of parseDayNumber
                // are skipped.
                if (dayKey == -1073741824) continue;
                int count = cursor.getInt(1);
                int closed = cursor.getInt(2);
                long timeSum = cursor.getLong(3);
                target.addKeyed(dayKey, count, closed, timeSum);
            }
        } catch (Throwable t) {
            Log.w("dct", "stats day aggregation failed", t);
        } finally {
            cursor.close();
        }
    }

    /**
     * Column 0 is a bin value that is used directly as an array index, and column 1 is its count.
     */
    public void loadHistogram(Stats target, String table, String selection, String[] args, int binWidth) {
        String sql = StatsQueries.histogramQuery(table, selection, binWidth);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            // The arrays are sized from the full row count before iterating, so index never
            // exceeds their length.
            int rowCount = cursor.getCount();
            int[] values = new int[rowCount];
            int[] counts = new int[rowCount];
            int maxValue = 0;
            int index = 0;
            while (cursor.moveToNext()) {
                values[index] = cursor.getInt(0);
                counts[index] = cursor.getInt(1);
                if (values[index] > maxValue) maxValue = values[index];
                index++;
            }
            // Example: rows (3,5) and (7,2) give maxValue 7, a length-8 array with histogram[3]=5
            // and histogram[7]=2, and zeros elsewhere. With no rows the result is a single zero.
            int[] histogram = new int[maxValue + 1];
            for (int i = 0; i < index; i++) {
                histogram[values[i]] = counts[i];
            }
            target.setHistogram(histogram, binWidth);
        } catch (Throwable t) {
            Log.w("dct", "stats histogram query failed", t);
        } finally {
            cursor.close();
        }
    }

    public List querySessions(String table, String selection, String[] args, Long afterId, int limit) {
        List results = new ArrayList(limit);
        Object[] selectionAndArgs = StatsQueries.appendIdCursor(selection, args, afterId);
        String whereClause = (String) selectionAndArgs[0];
        String[] finalArgs = (String[]) selectionAndArgs[1];
        // Rows come newest-first by id, and appendIdCursor adds the afterId bound, so callers page
        // by passing the last id they received.
        Cursor cursor = dbHelper.getReadableDatabase().query(table, new String[]{"id", "rest", "resp", "resd", "time", "scr"}, whereClause, finalArgs, null, null, "id DESC", String.valueOf(limit));
        try {
            int idIdx = cursor.getColumnIndex("id");
            int restIdx = cursor.getColumnIndex("rest");
            int respIdx = cursor.getColumnIndex("resp");
            int resdIdx = cursor.getColumnIndex("resd");
            int timeIdx = cursor.getColumnIndex("time");
            int scrIdx = cursor.getColumnIndex("scr");
            while (cursor.moveToNext()) {
                SessionRow row = new SessionRow();
                row.id = cursor.getLong(idIdx);
                int rest = cursor.getInt(restIdx);
                int resp = cursor.getInt(respIdx);
                int resd = cursor.getInt(resdIdx);
                // A row counts as closed when resp is 2 or when resd is 0.
                row.closed = resp == 2 || resd == 0;
                // Example: rest 10500 with resp 1 gives timeMs 12500, and any other resp leaves it
                // at 10500.
                row.timeMs = rest + (resp == 1 ? 2000 : 0);
                // A missing or NULL column gives an empty string, so time and scramble are never
                // null.
                row.time = timeIdx >= 0 && !cursor.isNull(timeIdx) ? cursor.getString(timeIdx) : "";
                row.scramble = scrIdx >= 0 && !cursor.isNull(scrIdx) ? cursor.getString(scrIdx) : "";
                results.add(row);
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    /**
     * Only the first row is read, and an empty result leaves the target untouched. A NULL best
     * time becomes Long.MAX_VALUE.
     */
    public void loadSummary(Stats target, String table, String selection, String[] args) {
        String sql = StatsQueries.summaryQuery(table, selection);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            if (cursor.moveToFirst()) {
                int totalCount = cursor.getInt(0);
                int failedCount = cursor.getInt(1);
                int validCount = cursor.getInt(2);
                long timeSum = cursor.getLong(3);
                long bestTime = cursor.isNull(4) ? Long.MAX_VALUE : cursor.getLong(4);
                long timeSquaredSum = cursor.getLong(5);
                target.setResults(totalCount, failedCount, validCount, timeSum, bestTime, timeSquaredSum);
            }
        } catch (Throwable t) {
        } finally {
            cursor.close();
        }
    }

    /**
     * The array is filled from its end, so the first cursor row lands last. Example: three rows
     * r0, r1, r2 give tail = {r2, r1, r0}. A row with a nonzero value in column 1 is stored as
     * Long.MAX_VALUE instead of its time.
     */
    public void loadTrendTail(Stats target, String table, String selection, String[] args, int sampleSize) {
        String sql = StatsQueries.recentResultsQuery(table, selection, sampleSize);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            int recordCount = cursor.getCount();
            long[] tail = new long[recordCount];
            int idx = recordCount - 1;
            while (cursor.moveToNext() && idx >= 0) {
                int clos = cursor.getInt(1);
                tail[idx--] = clos != 0 ? Long.MAX_VALUE : cursor.getLong(0);
            }
            target.setTimes(tail);
        } catch (Throwable t) {
            Log.w("dct", "stats trend tail query failed", t);
        } finally {
            cursor.close();
        }
    }

    /**
     * appendDateFrom extends the selection with the dateFrom bound. Each kept row carries a parsed
     * day key, its derived time and its closed flag, computed with the same rules as
     * querySessions.
     */
    public List queryDailyRows(String table, String selection, String[] args, String dateFrom) {
        List results = new ArrayList();
        Object[] selectionAndArgs = StatsQueries.appendDateFrom(selection, args, dateFrom);
        String whereClause = (String) selectionAndArgs[0];
        String[] finalArgs = (String[]) selectionAndArgs[1];
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(table, new String[]{"time", "rest", "resp", "resd"}, whereClause, finalArgs, null, null, null);
            int timeIdx = cursor.getColumnIndex("time");
            int restIdx = cursor.getColumnIndex("rest");
            int respIdx = cursor.getColumnIndex("resp");
            int resdIdx = cursor.getColumnIndex("resd");
            while (cursor.moveToNext()) {
                DailyRow row = new DailyRow();
                // A missing or NULL time column passes null to parseDayNumber.
                String timeStr = timeIdx >= 0 && !cursor.isNull(timeIdx) ? cursor.getString(timeIdx) : null;
                row.timeKey = CalendarUtils.parseDayNumber(timeStr);
                // Keys of zero or below are skipped, and this includes the negative value that
                // aggregateDaily filters out.
                if (row.timeKey <= 0) continue;
                int rest = cursor.getInt(restIdx);
                int resp = cursor.getInt(respIdx);
                int resd = cursor.getInt(resdIdx);
                row.closed = resp == 2 || resd == 0;
                row.timeMs = rest + (resp == 1 ? 2000 : 0);
                results.add(row);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return results;
    }

    /**
     * Filled by querySessions, where id is also the paging bound for the next call.
     */
    public static class SessionRow {
        public long id;
        public long timeMs;
        public boolean closed;
        public String time;
        public String scramble;
    }

    /**
     * Filled by queryDailyRows, and timeKey is always positive there.
     */
    public static class DailyRow {
        public int timeKey;
        public long timeMs;
        public boolean closed;
    }

    /**
     * Looks up the type column of the sessiontb row with this id. It returns -1 when there is no
     * such row or any error occurs.
     */
    public int getSessionType(int sessionId) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("sessiontb", new String[]{"id", "type"}, "id = ?", new String[]{String.valueOf(sessionId)}, null, null, null);
            return cursor.moveToFirst() ? cursor.getInt(1) : -1;
        } catch (Throwable e) {
            return -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
