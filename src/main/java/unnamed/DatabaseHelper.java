/*
 * Owns the results database: creation seeds the first session row, upgrades snapshot before
 * migrating, and the other methods read and write the sessiontb session list and the result
 * tables. Sessions 0 to 14 each own a table, while later ones share one table keyed by sid, so
 * id-based queries branch on 15. The file helpers export a checkpointed copy or count records in
 * an outside file without altering it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 成绩库 spdcube.db：建表与升级交给 DatabaseSchema，升级前先由 DatabaseBackup 做快照。
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "spdcube.db";
    public static final int DB_VERSION = 20;
    /** 0–14 为各分组的表，15 为按 sid 区分的共享表。 */
    public static final String[] sessionTables = DatabaseSchema.resultTableNames;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The application context is kept so the helper does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseSchema.createTables(wrap(db));
        // 默认分组（resulttb）从首次启动起就有一行，类型为三阶（统计页的项目筛选读 type）
        ContentValues v = new ContentValues();
        v.put("id", 0);
        v.put("name", context.getString(StringRes.default_item_name));
        v.put("type", 1);
        v.put("mulp", 0);
        v.put("sorting", 1);
        db.insert("sessiontb", null, v);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The snapshot runs first, so it captures the data in its old schema before any table
        // changes.
        DatabaseBackup.backupBeforeUpgrade(context, db, oldVersion);
        DatabaseSchema.upgradeSchema(wrap(db), oldVersion, newVersion);
    }

    public static DatabaseSchema.SqlDatabase wrap(final SQLiteDatabase db) {
        return new DatabaseSchema.SqlDatabase() {
            @Override
            public List query(String tableName) {
                List columns = new ArrayList();
                Cursor c = db.rawQuery("pragma table_info(" + tableName + ")", null);
                try {
                    while (c.moveToNext()) {
                        columns.add(c.getString(c.getColumnIndexOrThrow("name")));
                    }
                } finally {
                    c.close();
                }
                return columns;
            }

            @Override
            public void execSql(String statement) {
                db.execSQL(statement);
            }
        };
    }

    /**
     * 把当前库完整复制到 target（先把 WAL 写回主文件）。
     */
    public boolean exportTo(File target) {
        SQLiteDatabase db = getWritableDatabase();
        // Copying only the main file while changes still sit in the WAL would give an incomplete
        // database.
        DatabaseBackup.checkpointWal(db);
        return DbFileUtils.copyFile(new File(db.getPath()), target);
    }

    /**
     * 只读打开一个库文件，返回各成绩表的记录总数；不是有效的成绩库时返回 -1。
     */
    public static int readRecordCount(File dbFile) {
        // The header check rejects non-SQLite files before an open is tried.
        if (dbFile == null || !dbFile.isFile() || !hasSqliteHeader(dbFile)) {
            return -1;
        }
        SQLiteDatabase db = null;
        try {
            // 出错时不删除文件（默认处理会删掉损坏的库）。
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY, dbObj -> { });
            int count = 0;
            boolean found = false;
            for (String table : sessionTables) {
                if (!FormulaDbHelper.tableExists(db, table)) continue;
                found = true;
                Cursor c = db.rawQuery("select count(*) from " + table, null);
                try {
                    if (c.moveToFirst()) count += c.getInt(0);
                } finally {
                    c.close();
                }
            }
            // A SQLite file with none of the result tables counts as invalid, not as zero; e.g.
            // two tables of 3 and 5 rows give 8.
            return found ? count : -1;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            if (db != null) db.close();
        }
    }

    private static boolean hasSqliteHeader(File file) {
        byte[] header = new byte[DbFileUtils.headerMagic.length];
        try (FileInputStream in = new FileInputStream(file)) {
            // A file shorter than the magic fails because read returns fewer bytes than the header
            // length.
            return in.read(header) == header.length && Arrays.equals(header, DbFileUtils.headerMagic);
        } catch (IOException e) {
            return false;
        }
    }

    // ---- 分组列表 sessiontb（PhaseListEditor）：id, name, type, mulp, ra, sorting, method ----
    // 条目的标签（界面上的分组名）是 name 列，条目的 name 是分段方式 method。

    public void loadItems(List out) {
        Cursor c = getReadableDatabase().rawQuery("select id, name, type, mulp, ra, sorting, method from sessiontb", null);
        try {
            while (c.moveToNext()) {
                // Columns are read by position, so the select list order must match these getters.
                ListItem item = new ListItem(c.getInt(0), c.getString(6), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5));
                item.setLabel(c.getString(1));
                out.add(item);
            }
        } finally {
            c.close();
        }
    }

    /** 新分组取下一个 id，排在末尾；返回 id。 */
    public int insertItem(String name) {
        SQLiteDatabase db = getWritableDatabase();
        // On an empty table the new id is 0 and the sorting 1; otherwise both are one past the
        // current maximum.
        Cursor c = db.rawQuery("select coalesce(max(id) + 1, 0), coalesce(max(sorting), 0) + 1 from sessiontb", null);
        try {
            c.moveToFirst();
            ContentValues v = new ContentValues();
            v.put("id", c.getInt(0));
            v.put("method", name);
            // Fixed starting values for type, mulp and ra of a new session.
            v.put("type", 0x21);
            v.put("mulp", 0);
            v.put("ra", 0x1f4b);
            v.put("sorting", c.getInt(1));
            db.insert("sessiontb", null, v);
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** 分组的成绩随它删去：之后取同一 id 的新分组从空开始。 */
    public void deleteItem(int dbId) {
        String[] id = {String.valueOf(dbId)};
        getWritableDatabase().delete("sessiontb", "id = ?", id);
        // For ids 15 and up only rows with a matching sid leave the shared table; below 15 a null
        // where clause empties the session's own table.
        getWritableDatabase().delete(TextSource.tableOf(dbId), dbId >= 15 ? "sid = ?" : null, dbId >= 15 ? id : null);
    }

    public void saveOrder(List items) {
        SQLiteDatabase db = getWritableDatabase();
        // getWritableDatabase hands back the same open database, so every sorting update joins
        // this transaction and they commit or roll back together.
        db.beginTransaction();
        try {
            for (Object o : items) updateItem(((ListItem) o).getDbId(), "sorting", ((ListItem) o).getOrder());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateItemId(int dbId, int value) { updateItem(dbId, "type", value); }

    public void updateName(int dbId, String value) { updateItem(dbId, "method", value); }

    public void updateCategory(int dbId, int value) { updateItem(dbId, "mulp", value); }

    public void updateMode(int dbId, int value) { updateItem(dbId, "ra", value); }

    public void updateLabel(int dbId, String value) { updateItem(dbId, "name", value); }

    private void updateItem(int dbId, String column, Object value) {
        ContentValues v = new ContentValues();
        // Any value that is not an Integer is cast to String, so other types throw
        // ClassCastException.
        if (value instanceof Integer) v.put(column, (Integer) value);
        else v.put(column, (String) value);
        getWritableDatabase().update("sessiontb", v, "id = ?", new String[]{String.valueOf(dbId)});
    }

    /** 该分组的普通成绩数。 */
    public Object loadData(int dbId) {
        Object[] f = StatsQueries.buildFilterArgs(dbId, 0, 0, 0, null, null);
        // buildFilterArgs returns table, selection and selection arguments in that order, matching
        // queryNumEntries.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), (String) f[0], (String) f[1], (String[]) f[2]);
    }

    /**
     * 记一次成绩到分组 sessionId 的成绩表（15 及以上的分组共用 resultstb，以 sid 区分）：
     * values 之外补上下一个 id、sid、当前时间与空备注。
     */
    public void insertResult(int sessionId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        String table = TextSource.tableOf(sessionId);
        boolean shared = sessionId >= 15;
        // The next id is one past the maximum, or 1 on an empty table; in the shared table it
        // counts only within this sid, so ids repeat across sessions.
        Cursor c = db.rawQuery("select coalesce(max(id), 0) + 1 from " + table + (shared ? " where sid = ?" : ""),
                shared ? new String[]{String.valueOf(sessionId)} : null);
        try {
            c.moveToFirst();
            values.put("id", c.getInt(0));
        } finally {
            c.close();
        }
        if (shared) values.put("sid", sessionId);
        // Locale.US keeps ASCII digits, so the first 10 characters stay the yyyy-MM-dd key that
        // DayRanges compares against.
        values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("note", "");
        db.insert(table, null, values);
    }
}
