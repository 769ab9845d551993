/*
 * Moves solve rows between session tables and deleted_result inside transactions. It lists deleted
 * rows newest first as SolveRecord objects keyed by trash_id, and restores or permanently deletes
 * them by that id. Sessions 0 to 14 have one table each, while later sessions share a table and
 * are told apart by sid, so the SQL text and the bound values differ between the two cases.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.normero.widget.NormeRoWidgetProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 最近删除：删除的成绩移入 deleted_result，可恢复到原分组，或彻底删除。
 * SolveRecord.timestamp 存 trash_id，恢复与删除都按它找行。
 */
public class RecordStore {
    /**
     * Both the trash insert and the restore insert copy this column list, so every column named
     * here must exist in deleted_result and in the session tables.
     */
    private static final String COLUMNS = TextSource.COLUMNS + ", project, train_target, train_mode";

    private final DatabaseHelper helper;

    public RecordStore(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * 把分组 sessionId 中 id 为 solveId 的成绩移入回收表（分组 0–14 各有一表，15 起共用 resultstb，按 sid 区分）。
     */
    public boolean moveToTrash(int sessionId, long solveId) {
        // Example: session 3 deletes from its own table by id alone, while session 20 also matches
        // sid 20, so rows of other shared sessions with the same id stay.
        boolean shared = sessionId >= 15;
        String table = TextSource.tableOf(sessionId);
        String where = shared ? "id = ? and sid = ?" : "id = ?";
        String[] args = shared ? new String[]{String.valueOf(solveId), String.valueOf(sessionId)}
                : new String[]{String.valueOf(solveId)};
        // bind follows the placeholders in order: orig_table, sid and deleted_at, then the where
        // arguments.
        Object[] bind = shared ? new Object[]{table, sessionId, System.currentTimeMillis(), solveId, sessionId}
                : new Object[]{table, sessionId, System.currentTimeMillis(), solveId};
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The copy runs before the delete in one transaction. If either step throws, success
            // is never marked and endTransaction rolls both back. If no row matches, nothing is
            // copied and the method returns false.
            db.execSQL("insert into deleted_result(orig_table, sid, " + COLUMNS + ", deleted_at) select ?, ?, "
                    + COLUMNS + ", ? from " + table + " where " + where, bind);
            int moved = db.delete(table, where, args);
            db.setTransactionSuccessful();
            return moved > 0;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除时间不晚于 cutoffMs 的记录，最近删除的在前；页面每次载入传入当前时间，即列出至今删除的全部记录。
     */
    public Collection<SolveRecord> listDeleted(long cutoffMs) {
        List<SolveRecord> records = new ArrayList<SolveRecord>();
        // The selected column order fixes the indices read below: 0 trash_id, 1 scr, 2 rest, 3
        // resp, 4 resd, 5 note, 6 time, 7 deleted_at.
        Cursor c = helper.getReadableDatabase().rawQuery("select trash_id, scr, rest, resp, resd, note, time, deleted_at"
                + " from deleted_result where deleted_at <= ? order by deleted_at desc, trash_id desc",
                new String[]{String.valueOf(cutoffMs)});
        // A new formatter per call parses the stored time text with the US locale and the default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            while (c.moveToNext()) {
                int penalty = NormeRoWidgetProvider.resultCategory(c.getInt(3), c.getInt(4));
                // deleted_at is the fallback date. A stored time text that parses replaces it, and
                // one that fails to parse is ignored.
                long date = c.getLong(7);
                try {
                    if (!c.isNull(6)) date = format.parse(c.getString(6)).getTime();
                } catch (ParseException ignored) {
                }
                records.add(new SolveRecord(c.getLong(0), c.getString(1), 0, c.getInt(2), penalty, c.getString(5), date));
            }
        } finally {
            c.close();
        }
        return records;
    }

    /**
     * 放回原来的表（resultstb 连同 sid），并从回收表删去。
     */
    public boolean restore(long timestamp) {
        String[] args = {String.valueOf(timestamp)};
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor c = db.rawQuery("select orig_table from deleted_result where trash_id = ?", args);
            String table;
            try {
                // A missing trash row gives a null table name. Only names found in sessionTables
                // reach the insert statement.
                table = c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
            int index = Arrays.asList(DatabaseHelper.sessionTables).indexOf(table);
            // Returning inside the try still runs endTransaction, which rolls back because success
            // was never marked.
            if (index < 0) return false;
            // Only index 15, the shared table, also copies sid back; the other tables get COLUMNS
            // only.
            String columns = index == 15 ? "sid, " + COLUMNS : COLUMNS;
            db.execSQL("insert into " + table + "(" + columns + ") select " + columns
                    + " from deleted_result where trash_id = ?", args);
            // The insert and the delete commit together, and the delete count decides the result.
            int removed = db.delete("deleted_result", "trash_id = ?", args);
            db.setTransactionSuccessful();
            return removed > 0;
        } finally {
            db.endTransaction();
        }
    }

    /** 彻底删除一条。 */
    public boolean purge(long timestamp) {
        // A single delete statement is atomic in SQLite, so no explicit transaction is opened.
        return helper.getWritableDatabase().delete("deleted_result", "trash_id = ?",
                new String[]{String.valueOf(timestamp)}) > 0;
    }

    /** 清空回收表，返回删去的条数。 */
    public int clearAll() {
        // The where clause "1" matches every row; passing it instead of null lets delete report
        // the number of rows removed.
        return helper.getWritableDatabase().delete("deleted_result", "1", null);
    }
}
