/*
 * Creates and migrates the tables that store results, sessions and deleted results, sending every
 * statement through the SqlDatabase callback. createTables builds the current layout on an empty
 * database, while upgradeSchema runs one guarded block per version step, reusing the index
 * builders and ending with rebuildResultTable. The rebuild reads the column names of resultstb and
 * asks needsRebuild whether legacy or missing columns remain. If so, it copies rows into a fresh
 * table using per-column SQL from columnExpression. All loops share resultTableNames, and its
 * order matters: the first fifteen entries have no sid column, and the last is resultstb.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** 결과 DB 스키마 생성과 버전별 마이그레이션. */
public abstract class DatabaseSchema {
    /**
     * Sixteen names. Indexes 0 to 14 are the tables built by createTables' first loop, and index
     * 15 is resultstb, the only one with sid. Loops test i < 15 to decide whether sid leads an
     * index, so entries must keep this order.
     */
    public static final String[] resultTableNames = new String[] {
        "resulttb",
        "result2", "result3", "result4", "result5",
        "result6", "result7", "result8", "result9", "result10",
        "result11", "result12", "result13", "result14", "result15",
        "resultstb"
    };

    /**
     * The current column layout of the result tables. needsRebuild requires all twenty, and
     * rebuildResultTable uses this order as the insert's target list.
     */
    public static final String[] columnNames = new String[] {
        "id", "sid", "rest", "resp", "resd", "scr", "time", "note",
        "p1", "p2", "p3", "p4", "p5", "p6",
        "moves", "solve_meta", "move_history", "project",
        "train_target", "train_mode"
    };

    /**
     * Column names from the older resultstb layout created by the version 5 step; finding any of
     * them forces a rebuild.
     */
    public static final Set legacyColumns = new HashSet(Arrays.asList(new String[] {
        "result", "penalty", "scramble"
    }));

    /**
     * Always alters resultstb, whatever table existingColumns came from. The name is added to the
     * set afterwards, so a second call for the same column in one run skips the alter instead of
     * hitting a duplicate column error.
     */
    public static void addColumnIfMissing(SqlDatabase database, Set existingColumns, String columnName, String columnDef) {
        if (existingColumns.contains(columnName)) {
            return;
        }
        database.execSql("alter table resultstb add " + columnName + " " + columnDef);
        existingColumns.add(columnName);
    }

    public static void createDayIndexes(SqlDatabase database) {
        for (int i = 0; i < resultTableNames.length; i++) {
            String tableName = resultTableNames[i];
            // Only resultstb at index 15 gets sid as the leading index column; it becomes
            // idx_resultstb_day on (sid, substr(time, 1, 10), rest, resp, resd).
            String scopeColumns = i < 15 ? "" : "sid, ";
            // A partial index over rows with no project, keyed on the first ten characters of
            // time.
            database.execSql("create index if not exists idx_" + tableName + "_day on " + tableName + "("
                + scopeColumns + "substr(time, 1, 10), rest, resp, resd) where (project is null or project = '');");
        }
    }

    public static void createBasicIndexes(SqlDatabase database) {
        // Four single-column indexes per table. The if not exists clause lets the loop run again
        // without error on indexes that already exist.
        for (String tableName : resultTableNames) {
            database.execSql("create index if not exists idx_" + tableName + "_rest on " + tableName + "(rest);");
            database.execSql("create index if not exists idx_" + tableName + "_time on " + tableName + "(time);");
            database.execSql("create index if not exists idx_" + tableName + "_id on " + tableName + "(id);");
            database.execSql("create index if not exists idx_" + tableName + "_project on " + tableName + "(project);");
        }
    }

    /**
     * Recreates on resultstb alone the same indexes, under the same names, that the per-table
     * builders give it. rebuildResultTable needs this because dropping the old table also drops
     * its indexes.
     */
    public static void createResultIndexes(SqlDatabase database) {
        database.execSql("create index if not exists idx_resultstb_rest on resultstb(rest);");
        database.execSql("create index if not exists idx_resultstb_time on resultstb(time);");
        database.execSql("create index if not exists idx_resultstb_id on resultstb(id);");
        database.execSql("create index if not exists idx_resultstb_project on resultstb(project);");
        database.execSql("create index if not exists idx_resultstb_stat on resultstb(sid, id, rest, resp, resd, time) where (project is null or project = '');");
        database.execSql("create index if not exists idx_resultstb_day on resultstb(sid, substr(time, 1, 10), rest, resp, resd) where (project is null or project = '');");
        database.execSql("create index if not exists idx_resultstb_spec on resultstb(sid, project, id, rest, resp, resd, time) where project is not null and project <> '';");
        database.execSql("create index if not exists idx_resultstb_specday on resultstb(sid, project, substr(time, 1, 10), rest, resp, resd) where project is not null and project <> '';");
    }

    /**
     * Builds the full current schema on an empty database; a plain create table fails if the table
     * already exists. Tables come first because every index builder below refers to them.
     */
    public static void createTables(SqlDatabase database) {
        // Covers only the first fifteen names; resultstb gets its own statement because it adds
        // sid and has a nullable scr.
        for (int i = 0; i < 15; i++) {
            database.execSql("create table " + resultTableNames[i]
                + "(id integer not null, rest integer not null, resp integer not null, resd integer not null, scr text not null, time text, note text, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, p6 integer, moves text, solve_meta text, move_history text, project text, train_target text, train_mode text);");
        }
        database.execSql("create table sessiontb(id integer not null, name text, type integer, mulp integer, ra integer, sorting integer, method text);");
        database.execSql("create table resultstb(id integer not null, sid integer not null, rest integer not null, resp integer not null, resd integer not null, scr text, time text, note text, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, p6 integer, moves text, solve_meta text, move_history text, project text, train_target text, train_mode text);");
        createDeletedTable(database);
        createDeletedIndexes(database);
        createBasicIndexes(database);
        // createStatIndexes also builds the day indexes, so no separate createDayIndexes call is
        // needed here.
        createStatIndexes(database);
        createSpecIndexes(database);
    }

    public static void createSpecIndexes(SqlDatabase database) {
        for (int i = 0; i < resultTableNames.length; i++) {
            String tableName = resultTableNames[i];
            String scopeColumns = i < 15 ? "" : "sid, ";
            // Partial indexes for rows whose project is set, complementing the stat and day
            // indexes that cover rows without one.
            database.execSql("create index if not exists idx_" + tableName + "_spec on " + tableName + "("
                + scopeColumns + "project, id, rest, resp, resd, time) where project is not null and project <> '';");
            database.execSql("create index if not exists idx_" + tableName + "_specday on " + tableName + "("
                + scopeColumns + "project, substr(time, 1, 10), rest, resp, resd) where project is not null and project <> '';");
        }
    }

    public static void createStatIndexes(SqlDatabase database) {
        for (int i = 0; i < resultTableNames.length; i++) {
            String tableName = resultTableNames[i];
            String scopeColumns = i < 15 ? "" : "sid, ";
            database.execSql("create index if not exists idx_" + tableName + "_stat on " + tableName + "("
                + scopeColumns + "id, rest, resp, resd, time) where (project is null or project = '');");
        }
        // Building the day indexes here means every caller of the stat indexes gets them too.
        createDayIndexes(database);
    }

    public static void createDeletedIndexes(SqlDatabase database) {
        database.execSql("create index if not exists idx_deleted_result_deleted_at on deleted_result(deleted_at);");
        // Lets rows in deleted_result be looked up by their origin table, sid and id.
        database.execSql("create index if not exists idx_deleted_result_origin on deleted_result(orig_table, sid, id);");
    }

    public static void createDeletedTable(SqlDatabase database) {
        // Only the key, origin and deleted_at columns carry types and constraints. The copied
        // result columns are untyped, so values from any of the result tables can be stored.
        database.execSql("create table if not exists deleted_result(trash_id integer primary key autoincrement, orig_table text not null, sid integer, id integer not null, rest, resp, resd, scr, time, note, p1, p2, p3, p4, p5, p6, moves, solve_meta, move_history, project, train_target, train_mode, deleted_at integer not null);");
    }

    public static void addMissingColumns(SqlDatabase database) {
        // An empty list, whether query found no columns or returned null, means there is nothing
        // to patch.
        List columns = toLowerCaseList(database.query("resultstb"));
        if (columns.isEmpty()) {
            return;
        }

        Set existingColumns = new HashSet(columns);
        // A not null column added to a table that may already hold rows needs a default, so
        // existing rows get 0.
        addColumnIfMissing(database, existingColumns, "rest", "integer not null default 0");
        addColumnIfMissing(database, existingColumns, "resp", "integer not null default 0");
        addColumnIfMissing(database, existingColumns, "resd", "integer not null default 0");
        addColumnIfMissing(database, existingColumns, "scr", "text");
    }

    /**
     * Lowercases with Locale.US so names compare the same under any default locale. Null input
     * gives an empty list, null elements are skipped, and non-String elements throw
     * ClassCastException.
     */
    public static List toLowerCaseList(List columns) {
        List result = new ArrayList();
        if (columns == null) {
            return result;
        }
        for (Iterator item = columns.iterator(); item.hasNext(); ) {
            Object value = item.next();
            if (value != null) {
                result.add(((String) value).toLowerCase(Locale.US));
            }
        }
        return result;
    }

    /**
     * Returns true if any legacy column is present or any of the twenty current columns is
     * missing. For example, the version 5 layout has result, penalty and scramble, so it gets
     * rebuilt.
     */
    public static boolean needsRebuild(List columns) {
        Set normalized = new HashSet(toLowerCaseList(columns));
        for (Iterator legacy = legacyColumns.iterator(); legacy.hasNext(); ) {
            if (normalized.contains(legacy.next())) {
                return true;
            }
        }

        for (String columnName : columnNames) {
            if (!normalized.contains(columnName)) {
                return true;
            }
        }
        return false;
    }

    public static void rebuildResultTable(SqlDatabase database) {
        List columns = toLowerCaseList(database.query("resultstb"));
        if (columns.isEmpty()) {
            return;
        }
        // A table already in the current layout only needs its indexes ensured.
        if (!needsRebuild(columns)) {
            createResultIndexes(database);
            return;
        }

        // Removes a leftover table from a run that stopped before the rename, so the create below
        // does not fail.
        database.execSql("drop table if exists resultstb_new;");
        // Reuses the resultstb definition with its name swapped, keeping the new table identical
        // to the one createTables builds.
        database.execSql("create table resultstb(id integer not null, sid integer not null, rest integer not null, resp integer not null, resd integer not null, scr text, time text, note text, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, p6 integer, moves text, solve_meta text, move_history text, project text, train_target text, train_mode text);".replace("resultstb", "resultstb_new"));

        StringBuilder targetColumns = new StringBuilder();
        StringBuilder sourceColumns = new StringBuilder();
        // Target and source lists are built in the same order, so the nth expression fills the nth
        // column. For a table with result but no sid or rest, id, sid, rest pairs with id, 0,
        // result.
        for (String columnName : columnNames) {
            if (targetColumns.length() > 0) {
                targetColumns.append(", ");
                sourceColumns.append(", ");
            }
            targetColumns.append(columnName);
            sourceColumns.append(columnExpression(columnName, columns));
        }

        database.execSql("insert into resultstb_new(" + targetColumns + ") select "
            + sourceColumns + " from resultstb;");
        // The old table is dropped only after the copy succeeds. The rename gives the new table
        // the old name, and its indexes are recreated because the drop removed them.
        database.execSql("drop table resultstb;");
        database.execSql("alter table resultstb_new rename to resultstb;");
        createResultIndexes(database);
    }

    /**
     * Returns a SQL expression that yields columnName's value from whichever old columns exist,
     * falling back to a constant. existingColumns must already be lowercase, as toLowerCaseList
     * provides.
     */
    public static String columnExpression(String columnName, List existingColumns) {
        Set columns = new HashSet(existingColumns);
        if ("id".equals(columnName)) {
            // Without an id column, the row's SQLite rowid supplies the value.
            return columns.contains("id") ? "id" : "rowid";
        }

        if ("sid".equals(columnName)) {
            return columns.contains("sid") ? "sid" : "0";
        }

        if ("rest".equals(columnName)) {
            if (columns.contains("rest") && columns.contains("result")) {
                // A positive rest wins; otherwise result is used, so rows whose rest holds its
                // default 0 keep their value from result.
                return "case when rest is not null and rest > 0 then rest else result end";
            }
            if (columns.contains("rest")) {
                return "rest";
            }
            return columns.contains("result") ? "result" : "0";
        }

        if ("resp".equals(columnName)) {
            if (columns.contains("penalty") && columns.contains("resp")) {
                // Rows with a positive rest keep resp, reading null as 0. Other rows derive resp
                // from penalty: 1 maps to 1 and anything else to 0.
                return "case when rest is not null and rest > 0 then coalesce(resp, 0) else case when penalty = 1 then 1 else 0 end end";
            }
            if (columns.contains("penalty")) {
                return "case when penalty = 1 then 1 else 0 end";
            }
            return columns.contains("resp") ? "coalesce(resp, 0)" : "0";
        }

        if ("resd".equals(columnName)) {
            if (columns.contains("penalty") && columns.contains("resd")) {
                // The same split as resp, but null resd reads as 1, and penalty 2 maps to 0 while
                // any other penalty maps to 1. Example: rest 0, result 12345, penalty 2 yields
                // rest 12345, resp 0, resd 0.
                return "case when rest is not null and rest > 0 then coalesce(resd, 1) else case when penalty = 2 then 0 else 1 end end";
            }
            if (columns.contains("penalty")) {
                return "case when penalty = 2 then 0 else 1 end";
            }
            return columns.contains("resd") ? "coalesce(resd, 1)" : "1";
        }

        if ("scr".equals(columnName)) {
            if (columns.contains("scr") && columns.contains("scramble")) {
                // nullif turns an empty scr into null, so coalesce falls back to scramble.
                return "coalesce(nullif(scr, ''), scramble)";
            }
            if (columns.contains("scr")) {
                return "scr";
            }
            return columns.contains("scramble") ? "scramble" : "null";
        }

        // Every other column is copied by name, or filled with null if the old table lacks it.
        return columns.contains(columnName) ? columnName : "null";
    }

    /**
     * Callers treat the list from query as the named table's column names, with null or empty
     * meaning none; execSql runs one statement.
     */
    public interface SqlDatabase {
        List query(String tableName);

        void execSql(String statement);
    }

    /**
     * Each block runs when oldVersion is below its version and newVersion reaches it, so blocks
     * apply once each in ascending order. An upgrade from 3 to 20 runs the steps for 4 through 20.
     */
    public static void upgradeSchema(SqlDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 4 && newVersion >= 4) {
            database.execSql("alter table resulttb add time text;");
            database.execSql("alter table resulttb add note text;");
            for (int i = 1; i < 7; i++) {
                database.execSql("alter table resulttb add p" + i + " integer;");
            }

            // Below version 3, all of result2 to result15 are created with the full layout. From
            // version 3, result2 to result9 get the new columns and only result10 to result15 are
            // created.
            if (oldVersion < 3) {
                for (int i = 2; i < 16; i++) {
                    database.execSql("create table result" + i
                        + "(id integer not null, rest integer not null, resp integer not null, resd integer not null, scr text not null, time text, note text, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, p6 integer);");
                }
            } else {
                for (int i = 2; i < 10; i++) {
                    database.execSql("alter table result" + i + " add time text;");
                    database.execSql("alter table result" + i + " add note text;");
                    for (int j = 1; j < 7; j++) {
                        database.execSql("alter table result" + i + " add p" + j + " integer;");
                    }
                }
                for (int i = 10; i < 16; i++) {
                    database.execSql("create table result" + i
                        + "(id integer not null, rest integer not null, resp integer not null, resd integer not null, scr text not null, time text, note text, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, p6 integer);");
                }
            }
        }

        if (oldVersion < 5 && newVersion >= 5) {
            database.execSql("create table sessiontb(id integer not null, name text, type integer, mulp integer, ra integer);");
            // Created with the legacy result, penalty and scramble columns alongside rest, resp,
            // resd and scr; the version 20 step later rebuilds it into the current layout.
            database.execSql("create table resultstb(id integer not null, sid integer not null, result integer not null, penalty integer not null, scramble text, time text, note text, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, p6 integer, rest integer not null default 0, resp integer not null default 0, resd integer not null default 0, scr text);");
        }

        if (oldVersion < 6 && newVersion >= 6) {
            // This loop and the later column loops cover all sixteen tables, including resultstb.
            for (String tableName : resultTableNames) {
                database.execSql("alter table " + tableName + " add moves text");
            }
        }

        if (oldVersion < 7 && newVersion >= 7) {
            database.execSql("alter table sessiontb add sorting integer");
        }

        if (oldVersion < 8 && newVersion >= 8) {
            for (String tableName : resultTableNames) {
                database.execSql("alter table " + tableName + " add solve_meta text");
            }
        }

        if (oldVersion < 9 && newVersion >= 9) {
            // addMissingColumns runs before the indexes because the rest index needs that column
            // on resultstb.
            addMissingColumns(database);
            for (String tableName : resultTableNames) {
                database.execSql("create index if not exists idx_" + tableName + "_rest on " + tableName + "(rest);");
                database.execSql("create index if not exists idx_" + tableName + "_time on " + tableName + "(time);");
            }
        }

        if (oldVersion < 10 && newVersion >= 10) {
            database.execSql("alter table sessiontb add method text");
        }

        if (oldVersion < 11 && newVersion >= 11) {
            for (String tableName : resultTableNames) {
                database.execSql("alter table " + tableName + " add move_history text");
            }
        }

        if (oldVersion < 12 && newVersion >= 12) {
            for (String tableName : resultTableNames) {
                database.execSql("alter table " + tableName + " add project text");
            }
        }

        if (oldVersion < 13 && newVersion >= 13) {
            for (String tableName : resultTableNames) {
                database.execSql("alter table " + tableName + " add train_target text");
                database.execSql("alter table " + tableName + " add train_mode text");
            }
        }

        if (oldVersion < 14 && newVersion >= 14) {
            for (String tableName : resultTableNames) {
                database.execSql("create index if not exists idx_" + tableName + "_id on " + tableName + "(id)");
            }
        }

        if (oldVersion < 15 && newVersion >= 15) {
            // Index failures in steps 15 to 18 are swallowed, so the upgrade continues to the
            // later steps.
            try {
                createStatIndexes(database);
            } catch (RuntimeException ignored) {
            }
        }

        if (oldVersion < 16 && newVersion >= 16) {
            try {
                createDayIndexes(database);
            } catch (RuntimeException ignored) {
            }
        }

        if (oldVersion < 17 && newVersion >= 17) {
            try {
                createSpecIndexes(database);
            } catch (RuntimeException ignored) {
            }
        }

        if (oldVersion < 18 && newVersion >= 18) {
            try {
                // The day and specday indexes are dropped first because if not exists would
                // otherwise keep any existing definition; they are then rebuilt from the current
                // builders.
                for (String tableName : resultTableNames) {
                    database.execSql("drop index if exists idx_" + tableName + "_day;");
                    database.execSql("drop index if exists idx_" + tableName + "_specday;");
                }
                createDayIndexes(database);
                createSpecIndexes(database);
            } catch (RuntimeException ignored) {
            }
        }

        if (oldVersion < 19 && newVersion >= 19) {
            // Uses if not exists, so an existing deleted_result table is left as it is.
            createDeletedTable(database);
            createDeletedIndexes(database);
        }

        if (oldVersion < 20 && newVersion >= 20) {
            // Converts resultstb to the current layout and reindexes it; createBasicIndexes then
            // ensures the single-column indexes on every table.
            rebuildResultTable(database);
            createBasicIndexes(database);
        }
    }
}
