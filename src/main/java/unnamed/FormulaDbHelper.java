/*
 * Stores a formula library in SQLite across four tables: sets, formulas, set-to-formula links with
 * a position per set, and alternative algorithms keyed by formula id and sequence. Reads pull the
 * tables into row lists and maps, hand them to FormulaModel.buildSets to assemble the set tree,
 * and flag sets whose id starts with SET-IMPORT- (and their formulas) as imported. Bulk loads go
 * through mergeImport, which inserts only missing rows and, on a non-empty database whose incoming
 * fields or alternatives differ, overwrites non-import formulas; single user sets go through
 * saveSet and deleteSet. When upgrading from a version below 3, onConfigure first backs up the
 * file, then onUpgrade snapshots the existing sets through SnapshotBuilder, drops and recreates
 * every table, and writes the snapshot back.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 公式库 SQLite。
 *  结构：formula_sets / formulas / set_formulas 三表 + formula_alts（公式变体）；关系装配由 FormulaModel 完成。 */
public class FormulaDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "formula_lib.db";

    /** 升级路径见 onUpgrade / onConfigure。 */
    private static final int DB_VERSION = 3;
    /**
     * Application context rather than the caller's context, so the helper does not keep the
     * caller's context alive; onConfigure passes it to DatabaseBackup.
     */
    public final Context appContext;

    // ---------- 建表 SQL ----------

    private static final String CREATE_SETS =
            "CREATE TABLE formula_sets (" +
            "setId TEXT PRIMARY KEY," +
            "puzzle TEXT NOT NULL DEFAULT '3'," +
            "category TEXT NOT NULL DEFAULT 'other'," +
            "name TEXT NOT NULL DEFAULT ''," +
            "desc TEXT," +
            "pos INTEGER NOT NULL DEFAULT 0)";

    /**
     * Formula ids are global: a formula is stored once here however many sets include it, and
     * every text column except desc and tags is NOT NULL with a default.
     */
    private static final String CREATE_FORMULAS =
            "CREATE TABLE formulas (" +
            "id TEXT PRIMARY KEY," +
            "puzzle TEXT NOT NULL DEFAULT '3'," +
            "method TEXT NOT NULL DEFAULT ''," +
            "sub TEXT NOT NULL DEFAULT ''," +
            "name TEXT NOT NULL DEFAULT ''," +
            "alg TEXT NOT NULL DEFAULT ''," +
            "desc TEXT," +
            "tags TEXT)";

    /**
     * The composite key lets one formula belong to many sets but only once per set; pos orders
     * formulas within each set independently of every other set.
     */
    private static final String CREATE_SET_FORMULAS =
            "CREATE TABLE set_formulas (" +
            "setId TEXT NOT NULL," +
            "formulaId TEXT NOT NULL," +
            "pos INTEGER NOT NULL DEFAULT 0," +
            "PRIMARY KEY (setId, formulaId))";

    /** 公式变体：1:N，一个公式挂多条备选解法 */
    private static final String CREATE_FORMULA_ALTS =
            "CREATE TABLE formula_alts (" +
            "fid TEXT NOT NULL," +
            "seq INTEGER NOT NULL," +
            "alg TEXT NOT NULL," +
            "PRIMARY KEY (fid, seq))";

    /**
     * Indexes cover the columns the lookups here filter by: method and puzzle on formulas, both
     * link columns, and the formula id of alternatives.
     */
    private static final String[] CREATE_INDEXES = {
            "CREATE INDEX idx_formulas_method ON formulas(method)",
            "CREATE INDEX idx_formulas_puzzle ON formulas(puzzle)",
            "CREATE INDEX idx_set_formulas_set ON set_formulas(setId)",
            "CREATE INDEX idx_set_formulas_fid ON set_formulas(formulaId)",
            "CREATE INDEX idx_formula_alts_fid ON formula_alts(fid)",
    };

    /** 空串代表 null（与重复检测的规整对齐：null == "" 视为相同） */
    public static String nullToEmpty(String s) { return s == null ? "" : s; }

    /** 表是否存在（查 sqlite_master）。 */
    public static boolean tableExists(SQLiteDatabase db, String table) {
        // The table name is bound as a value, so the query only checks for a matching row in
        // sqlite_master; moveToFirst is true only if one exists.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{ table });
        try {
            return c.moveToFirst();
        } finally { c.close(); }
    }

    public FormulaDbHelper(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
        this.appContext = ctx.getApplicationContext();
    }

    /**
     * SQLiteOpenHelper calls onConfigure on each open before onCreate or onUpgrade, so
     * db.getVersion still reports the stored version here, and the backup captures the file before
     * onUpgrade drops its tables.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // v3 破坏性重建既有公式库之前，先备份库文件。
        try {
            int oldVersion = db.getVersion();
            // 仅旧版本（0 < oldVersion < 3）升级前备份；0 为新装，无需备份
            if (oldVersion > 0 && oldVersion < 3) {
                File b = DatabaseBackup.backupFormulaDatabase(appContext, oldVersion);
                if (b != null) Log.i("FormulaDbHelper", "升级前公式库备份: " + b.getName());
            }
        } catch (Throwable t) {
            // 备份失败不影响升级本身（备份是兜底，不能因此阻断重建）
            Log.w("FormulaDbHelper", "升级前公式库备份失败: " + t);
        }
    }

    /**
     * onUpgrade also calls this after dropping the tables, so any table added here must also be
     * dropped there, otherwise CREATE TABLE fails on the existing table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SETS);
        db.execSQL(CREATE_FORMULAS);
        db.execSQL(CREATE_SET_FORMULAS);
        db.execSQL(CREATE_FORMULA_ALTS);
        for (String idx : CREATE_INDEXES) db.execSQL(idx);
    }

    /** 升级原则：重建全部表，但用户导入集（SET-IMPORT-*）在旧表仍在时先抽成快照，重建后写回。
     *  实现：先 snapshotUserSets 拍快照（纯 DB→Java），再 DROP 全部表、onCreate 建空结构、最后 restoreUserSets 写回 IMPORT 集。 */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 1. 升级前抽出用户导入集快照（旧表此刻仍在，避免被 DROP 销毁）
        SnapshotBuilder.Snapshot snap = null;
        // tableExists guards a database below version 3 that has no formula_sets table, where the
        // snapshot queries would fail; a RuntimeException while snapshotting leaves snap null, so
        // the upgrade still rebuilds but restores nothing.
        if (oldVersion < 3 && tableExists(db, "formula_sets")) {
            try {
                snap = snapshotUserSets(db);
            } catch (RuntimeException e) {
                Log.e("FormulaDbHelper", "升级前快照用户导入集失败，降级清库重建: " + e);
            }
        }

        // 2. 干掉全部旧表（顺序：子表 -> formulas -> sets），重建空结构
        db.execSQL("DROP TABLE IF EXISTS formula_alts");
        // IF EXISTS keeps each drop from failing when the old schema never had that table.
        db.execSQL("DROP TABLE IF EXISTS set_formulas");
        db.execSQL("DROP TABLE IF EXISTS formulas");
        db.execSQL("DROP TABLE IF EXISTS formula_sets");
        // Dropping a table also drops its indexes, so the CREATE INDEX statements run by onCreate
        // do not collide with old ones.
        onCreate(db);

        // 3. 用户导入集写回空新库
        if (snap != null && !snap.isEmpty()) {
            // The returned count covers every set row restore attempted, and the log shows it next
            // to snap.setCount().
            int sets = restoreUserSets(db, snap);
            Log.i("FormulaDbHelper", "升级迁移(v" + oldVersion + "→v" + newVersion + "): 写回用户导入集 " + sets + "/" + snap.setCount()
                    + " 个 / 公式 " + snap.formulas.size() + " 条 / 变体 " + snap.alts.size() + " 条");
        }
    }

    /** 从旧库读出四表（sets / formulas / links / alts），交 SnapshotBuilder 组装为快照。 */
    public final SnapshotBuilder.Snapshot snapshotUserSets(SQLiteDatabase db) {
        // Runs the same four queries as loadAllData, but against the database being upgraded and
        // before its tables are dropped; assembly is left to SnapshotBuilder.build.
        List<FormulaModel.FormulaRow> setRows = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT setId, puzzle, category, name, desc, pos FROM formula_sets ORDER BY pos", null);
        try {
            while (c.moveToNext()) setRows.add(new FormulaModel.FormulaRow(
                    c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5)));
        } finally { c.close(); }

        Map<String, FormulaModel.FormulaRecord> formulaMap = new HashMap<>();
        c = db.rawQuery("SELECT id, puzzle, method, sub, name, alg, desc, tags FROM formulas", null);
        try {
            while (c.moveToNext()) {
                // Tags are stored as one string and split by FormulaModel.parseTags;
                // restoreUserSets writes them back with joinTags.
                FormulaModel.FormulaRecord r = new FormulaModel.FormulaRecord( c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),  c.getString(6),  FormulaModel.parseTags(c.getString(7)));
                formulaMap.put(r.id, r);
            }
        } finally { c.close(); }

        List<FormulaModel.SetFormulaLink> links = new ArrayList<>();
        c = db.rawQuery("SELECT setId, formulaId, pos FROM set_formulas ORDER BY setId, pos", null);
        try {
            while (c.moveToNext()) links.add( new FormulaModel.SetFormulaLink(c.getString(0), c.getString(1), c.getInt(2)));
        } finally { c.close(); }

        // Alternatives are grouped per formula id; ORDER BY fid, seq keeps each list in seq order,
        // so list index i is the i-th alternative, not necessarily seq value i.
        Map<String, List<String>> altMap = new HashMap<>();
        c = db.rawQuery("SELECT fid, alg FROM formula_alts ORDER BY fid, seq", null);
        try {
            while (c.moveToNext()) {
                String fid = c.getString(0);
                List<String> algs = altMap.get(fid);
                if (algs == null) { algs = new ArrayList<>(); altMap.put(fid, algs); }
                algs.add(c.getString(1));
            }
        } finally { c.close(); }

        return SnapshotBuilder.build(setRows, formulaMap, links, altMap);
    }

    /** 把 Snapshot 写回新建的空表：sets / formulas / links / alts 各表全部回写。返回写回的集数。 */
    public final int restoreUserSets(SQLiteDatabase db, SnapshotBuilder.Snapshot snap) {
        // Counts each set row it writes without checking the insert result.
        int sets = 0;
        // Set rows come through SnapshotBuilder.setRows(snap), while formulas, links and
        // alternatives are read directly from the snapshot's fields.
        for (FormulaModel.FormulaRow sr : SnapshotBuilder.setRows(snap)) {
            ContentValues v = new ContentValues();
            // nullToEmpty fills NOT NULL columns that would reject a null; desc is nullable but is
            // also written as an empty string here.
            v.put("setId", sr.setId); v.put("puzzle", nullToEmpty(sr.puzzle)); v.put("category", nullToEmpty(sr.category));
            v.put("name", nullToEmpty(sr.name)); v.put("desc", nullToEmpty(sr.desc)); v.put("pos", sr.pos);
            db.insertWithOnConflict("formula_sets", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            sets++;
        }
        for (FormulaModel.FormulaRecord r : snap.formulas) {
            ContentValues v = new ContentValues();
            v.put("id", r.id); v.put("puzzle", nullToEmpty(r.puzzle)); v.put("method", nullToEmpty(r.method)); v.put("sub", nullToEmpty(r.sub));
            v.put("name", nullToEmpty(r.name)); v.put("alg", nullToEmpty(r.alg)); v.put("desc", nullToEmpty(r.desc));
            v.put("tags", FormulaModel.joinTags(r.tags));
            // IGNORE keeps the first row for an id; right after onCreate the tables are empty, so
            // during an upgrade this only matters for ids repeated within the snapshot.
            db.insertWithOnConflict("formulas", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        }
        for (FormulaModel.SetFormulaLink sf : snap.links) {
            ContentValues v = new ContentValues();
            v.put("setId", sf.setId); v.put("formulaId", sf.formulaId); v.put("pos", sf.pos);
            // REPLACE means a repeated (setId, formulaId) pair keeps the later pos.
            db.insertWithOnConflict("set_formulas", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
        for (FormulaModel.AltRecord a : snap.alts) {
            ContentValues v = new ContentValues();
            v.put("fid", a.fid); v.put("seq", a.seq); v.put("alg", nullToEmpty(a.alg));
            // REPLACE on (fid, seq) means the later alg wins for a repeated pair.
            db.insertWithOnConflict("formula_alts", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return sets;
    }

    // ---------- 读取 ----------

    /** 四表全量加载并装配为集树（供列表展示）。 */
    public List<FormulaSet> loadAllData() {
        // If the stored version is older, this open first runs onConfigure and onUpgrade, so the
        // reads below see the rebuilt schema.
        SQLiteDatabase db = getReadableDatabase();

        List<FormulaModel.FormulaRow> setRows = new ArrayList<>();
        // ORDER BY pos gives the set display order; formulas go into a map by id because links
        // refer to them only by id.
        Cursor cursor = db.rawQuery(
                "SELECT setId, puzzle, category, name, desc, pos FROM formula_sets ORDER BY pos", null);
        try {
            while (cursor.moveToNext()) {
                setRows.add(new FormulaModel.FormulaRow(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
            }
        } finally { cursor.close(); }

        Map<String, FormulaModel.FormulaRecord> formulas = new HashMap<>();
        cursor = db.rawQuery(
                "SELECT id, puzzle, method, sub, name, alg, desc, tags FROM formulas", null);
        try {
            while (cursor.moveToNext()) {
                FormulaModel.FormulaRecord r = new FormulaModel.FormulaRecord(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), FormulaModel.parseTags(cursor.getString(7)));
                formulas.put(r.id, r);
            }
        } finally { cursor.close(); }

        List<FormulaModel.SetFormulaLink> links = new ArrayList<>();
        // Links arrive grouped by set and ordered by pos within each set.
        cursor = db.rawQuery(
                "SELECT setId, formulaId, pos FROM set_formulas ORDER BY setId, pos", null);
        try {
            while (cursor.moveToNext()) {
                links.add(new FormulaModel.SetFormulaLink(
                        cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        } finally { cursor.close(); }

        Map<String, List<String>> altsByFid = new HashMap<>();
        cursor = db.rawQuery("SELECT fid, alg FROM formula_alts ORDER BY fid, seq", null);
        try {
            while (cursor.moveToNext()) {
                String fid = cursor.getString(0);
                List<String> algs = altsByFid.get(fid);
                if (algs == null) { algs = new ArrayList<>(); altsByFid.put(fid, algs); }
                algs.add(cursor.getString(1));
            }
        } finally { cursor.close(); }

        List<FormulaSet> sets = FormulaModel.buildSets(setRows, formulas, links, altsByFid);
        // 用户导入集（setId 以 SET-IMPORT- 开头）及其公式标记 imported=true
        for (FormulaSet s : sets) {
            if (isImportSetId(s.id)) {
                s.imported = true;
                if (s.formulas != null) for (Formula f : s.formulas) f.imported = true;
            }
        }
        return sets;
    }

    /** 按 setId 取单集公式（扁平 Formula 列表）。找不到返回空列表。 */
    public List<Formula> loadSet(String setId) {
        // A null id and an unknown id both yield a new empty list rather than null, so callers can
        // iterate the result directly.
        if (setId == null) return new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // 1) 取集本体
        FormulaModel.FormulaRow setRow = null;
        Cursor c = db.rawQuery(
                "SELECT setId, puzzle, category, name, desc, pos FROM formula_sets WHERE setId = ?",
                new String[]{ setId });
        try {
            if (c.moveToFirst()) {
                setRow = new FormulaModel.FormulaRow(
                        c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getInt(5));
            }
        } finally { c.close(); }
        if (setRow == null) return new ArrayList<>();

        // 2) 取集内公式（含基础字段）
        List<FormulaModel.SetFormulaLink> links = new ArrayList<>();
        Map<String, FormulaModel.FormulaRecord> formulas = new HashMap<>();
        // LEFT JOIN keeps link rows whose formula row is missing; column 2 (f.id) is then NULL and
        // the isNull check skips them, so such links never reach buildSets.
        c = db.rawQuery(
                "SELECT sf.formulaId, sf.pos, f.id, f.puzzle, f.method, f.sub, f.name, f.alg, f.desc, f.tags "
                + "FROM set_formulas sf LEFT JOIN formulas f ON f.id = sf.formulaId "
                + "WHERE sf.setId = ? ORDER BY sf.pos",
                new String[]{ setId });
        try {
            while (c.moveToNext()) {
                String fid = c.getString(0);
                if (fid == null || c.isNull(2)) continue;
                links.add(new FormulaModel.SetFormulaLink(setId, fid, c.getInt(1)));
                // Only the first row per formula id fills the map; every valid link row is still
                // added to links.
                if (!formulas.containsKey(fid)) {
                    formulas.put(fid, new FormulaModel.FormulaRecord(
                            c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                            c.getString(6), c.getString(7), c.getString(8),
                            FormulaModel.parseTags(c.getString(9))));
                }
            }
        } finally { c.close(); }
        // A set with no usable links returns here, before the alternatives table is read.
        if (links.isEmpty()) return new ArrayList<>();

        // 3) 取这些公式的变体 alts（仅收录本集公式的变体）
        Map<String, List<String>> altsByFid = new HashMap<>();
        // Reads every alternative in the table and keeps only those whose fid is among this set's
        // formulas; with fid sorted first, each kept list stays in seq order.
        c = db.rawQuery("SELECT fid, alg FROM formula_alts ORDER BY fid, seq", null);
        try {
            while (c.moveToNext()) {
                String fid = c.getString(0);
                if (!formulas.containsKey(fid)) continue;
                List<String> algs = altsByFid.get(fid);
                if (algs == null) { algs = new ArrayList<>(); altsByFid.put(fid, algs); }
                algs.add(c.getString(1));
            }
        } finally { c.close(); }

        List<FormulaSet> one = FormulaModel.buildSets(
                Collections.singletonList(setRow), formulas, links, altsByFid);
        if (one.isEmpty()) return new ArrayList<>();
        // Only the flat formula list of the single assembled set is returned; the set object
        // itself is discarded after flagging.
        FormulaSet s = one.get(0);
        if (isImportSetId(setId)) { // 导入集打标
            s.imported = true;
            for (Formula f : s.formulas) f.imported = true;
        }
        return s.formulas;
    }

    /** 只取集元信息（不含公式），供"加载公式集"选择列表用。 */
    public List<FormulaModel.FormulaRow> loadAllSets() {
        // Reads only formula_sets, in pos order and with the same column order as the other set
        // queries, so no links or formulas are loaded.
        SQLiteDatabase db = getReadableDatabase();
        List<FormulaModel.FormulaRow> out = new ArrayList<>();
        Cursor cursor = db.rawQuery(
                "SELECT setId, puzzle, category, name, desc, pos FROM formula_sets ORDER BY pos", null);
        try {
            while (cursor.moveToNext()) {
                out.add(new FormulaModel.FormulaRow(
                        cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5)));
            }
        } finally { cursor.close(); }
        return out;
    }

    /** 变体(alt) 差异检测：逐 fid、逐 seq 顺序比对 alg。
     *  任一 fid 下变体条数 / 任一序位 alg（忽略空格）不一致即算有漂移，触发"覆盖更新"。
     *  纯新增公式(本地无该 fid)、纯变体增删(条数变)都在此被捕获。 */
    public final boolean hasAltChanges(List<FormulaSet> sets) {
        // A null list reports no change without touching the database.
        if (sets == null) return false;
        Map<String, List<String>> fileAlts = new HashMap<>();
        // File alternatives are grouped by fid in the order toAltRecords returns them, then
        // compared by list index with the database rows sorted by seq; import fids are excluded
        // and a null alg counts as an empty string.
        for (FormulaModel.AltRecord a : FormulaModel.toAltRecords(sets)) {
            if (a.fid == null || a.fid.startsWith("SET-IMPORT-")) continue;
            List<String> algs = fileAlts.get(a.fid);
            if (algs == null) { algs = new ArrayList<>(); fileAlts.put(a.fid, algs); }
            algs.add(a.alg == null ? "" : a.alg);
        }
        // The loop runs over the file's fids only, so a fid whose alternatives exist only in the
        // database is never compared; with no file alternatives the result is false at once.
        if (fileAlts.isEmpty()) return false;

        SQLiteDatabase db = getReadableDatabase();
        for (Map.Entry<String, List<String>> e : fileAlts.entrySet()) {
            List<String> dbAlts = new ArrayList<>();
            // One query per fid; the first difference returns true, so later fids are not queried.
            Cursor c = db.rawQuery(
                    "SELECT alg FROM formula_alts WHERE fid = ? ORDER BY seq",
                    new String[]{ e.getKey() });
            try {
                while (c.moveToNext()) dbAlts.add(c.getString(0) == null ? "" : c.getString(0));
            } finally { c.close(); }

            // Example: the file has two alternatives for a fid absent locally, dbAlts is empty, 0
            // != 2, and the method returns true.
            if (dbAlts.size() != e.getValue().size()) return true; // 条数漂移（含纯新增）
            for (int i = 0; i < dbAlts.size(); i++) {
                // Example: "R U R'" and "RUR'" match, because equalsIgnoreSpaces strips spaces
                // before comparing.
                if (!equalsIgnoreSpaces(dbAlts.get(i), e.getValue().get(i))) return true; // 内容漂移
            }
        }
        return false;
    }

    /** 两串去掉空格后相等；任一为 null 视为不等。 */
    public static boolean equalsIgnoreSpaces(String a, String b) {
        // Only the space character is removed, so a tab or other whitespace still makes two
        // strings differ.
        return a != null && b != null && a.replace(" ", "").equals(b.replace(" ", ""));
    }

    /** 字段级差异检测：遍历新文件公式，跟本地 DB 单条字段比较（method/sub/name/alg/desc/tags）。
     *  方法 / 子集 / 名称 / 公式 / 备注 / 标签任意字段不同即算有漂移。
     *  本地不存在的 fid 不算差异，跳过。 */
    public final boolean hasFormulaChanges(List<FormulaSet> sets) {
        if (sets == null) return false;
        SQLiteDatabase db = getReadableDatabase();
        // Each record costs one lookup by id; null and import ids are skipped, and an id not found
        // locally hits the continue below while finally still closes the cursor.
        for (FormulaModel.FormulaRecord r : FormulaModel.toFormulaRecords(sets)) {
            if (r.id == null || r.id.startsWith("SET-IMPORT-")) continue;
            Cursor c = db.rawQuery(
                    "SELECT method, sub, name, alg, desc, tags FROM formulas WHERE id = ?",
                    new String[]{ r.id });
            try {
                if (!c.moveToFirst()) continue;
                // puzzle is not compared, so a change only in that column is not reported;
                // equalsOrBothEmpty treats a stored null and an empty incoming value as equal.
                if (!equalsOrBothEmpty(c.getString(0), r.method)) return true;
                if (!equalsOrBothEmpty(c.getString(1), r.sub)) return true;
                if (!equalsOrBothEmpty(c.getString(2), r.name)) return true;
                if (!equalsOrBothEmpty(c.getString(3), r.alg)) return true;
                if (!equalsOrBothEmpty(c.getString(4), r.desc)) return true;
                // Tags are compared as the joined string, so the result depends on joinTags
                // producing exactly the stored form.
                if (!equalsOrBothEmpty(c.getString(5), FormulaModel.joinTags(r.tags))) return true;
            } finally { c.close(); }
        }
        return false;
    }

    /** 单集入库（用户导入集）。仅接受 SET-IMPORT- 前缀的 setId。
     *  集元信息 REPLACE；公式按 id 去重，已存在则跳过；关联 REPLACE。无公式文本的条目不入库。
     *  返回 [originalInserted, importReplaced]。 */
    public int[] saveSet(FormulaSet set) {
        // A null set, null id or non-import id returns {0, 0} without opening the database for
        // writing.
        if (set == null || set.id == null || !isImportSetId(set.id)) return new int[]{0, 0};
        SQLiteDatabase db = getWritableDatabase();
        int originalInserted = 0, importReplaced = 0;
        // One transaction covers the set row and every formula and link; an exception before
        // setTransactionSuccessful rolls all of them back.
        db.beginTransaction();
        try {
            ContentValues v = new ContentValues();
            v.put("setId", set.id);
            v.put("puzzle", nullToEmpty(set.type));
            v.put("category", nullToEmpty(set.category));
            v.put("name", nullToEmpty(set.name));
            v.put("desc", nullToEmpty(set.desc));
            // nextSetPos runs before the REPLACE, so re-saving an existing set moves it to the
            // end. Example: with MAX(pos) 5 a new set gets 6; saving it again gives 7, because its
            // own row already holds 6.
            v.put("pos", nextSetPos()); // 追加到列表末尾
            db.insertWithOnConflict("formula_sets", null, v, SQLiteDatabase.CONFLICT_REPLACE);

            if (set.formulas != null) {
                // pos advances only for formulas actually written, so skipped entries leave no
                // gap: entries A, one without alg, and B get positions 0 and 1.
                int pos = 0;
                for (Formula f : set.formulas) {
                    if (f == null || f.id == null) continue;
                    // 无公式文本的条目跳过
                    if (f.alg == null || f.alg.length() == 0) continue;
                    ContentValues fv = new ContentValues();
                    fv.put("id", f.id);
                    fv.put("puzzle", nullToEmpty(f.type));
                    fv.put("method", nullToEmpty(f.method));
                    fv.put("sub", nullToEmpty(f.sub));
                    fv.put("name", nullToEmpty(f.name));
                    fv.put("alg", f.alg);
                    // desc and tags are written as given, so desc may be null, which its nullable
                    // column allows.
                    fv.put("desc", f.desc);
                    fv.put("tags", FormulaModel.joinTags(f.tags));
                    // IGNORE leaves an existing formula row with this id unchanged, but the link
                    // below is written either way, so the set still refers to the stored formula.
                    long r = db.insertWithOnConflict("formulas", null, fv, SQLiteDatabase.CONFLICT_IGNORE);
                    ContentValues sfv = new ContentValues();
                    sfv.put("setId", set.id);
                    sfv.put("formulaId", f.id);
                    sfv.put("pos", pos++);
                    // REPLACE lets a repeated save rewrite the position for the same pair; links
                    // written by an earlier save that are not in this list are left in place.
                    db.insertWithOnConflict("set_formulas", null, sfv, SQLiteDatabase.CONFLICT_REPLACE);

                    // insertWithOnConflict returns -1 when IGNORE skipped the row. Example: three
                    // valid entries, one id already stored, returns {2, 1}.
                    if (r != -1L) originalInserted++;
                    else importReplaced++;
                    // importReplaced = 公式 id 已存在而跳过的条数
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return new int[]{originalInserted, importReplaced};
    }

    /** 删除用户导入集（仅 SET-IMPORT- 前缀）；集内公式若已无其他集引用，连同其变体一并删除。 */
    public void deleteSet(String setId) {
        // Non-import ids, built-in sets among them, return here, so this method only ever removes
        // import sets.
        if (setId == null || !isImportSetId(setId)) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The formula ids must be collected before the links are deleted, since afterwards
            // nothing records which formulas belonged to this set.
            List<String> formulaIds = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT formulaId FROM set_formulas WHERE setId = ?",
                    new String[]{ setId });
            try {
                while (c.moveToNext()) formulaIds.add(c.getString(0));
            } finally { c.close(); }
            db.delete("set_formulas", "setId = ?", new String[]{ setId });
            db.delete("formula_sets", "setId = ?", new String[]{ setId });
            // With this set's links gone, a count of 0 means no other set references the formula,
            // so it and its alternatives are removed; a formula still linked elsewhere is kept.
            for (String fid : formulaIds) {
                c = db.rawQuery("SELECT COUNT(*) FROM set_formulas WHERE formulaId = ?",
                        new String[]{ fid });
                try {
                    if (c.moveToFirst() && c.getInt(0) == 0) {
                        db.delete("formulas", "id = ?", new String[]{ fid });
                        db.delete("formula_alts", "fid = ?", new String[]{ fid });
                    }
                } finally { c.close(); }
            }
            // Committing only here makes the whole deletion atomic.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 按名称查找已有的用户导入集 setId；无则返回 null。 */
    public String findImportSetIdByName(String name) {
        // The name must match exactly, and the LIKE pattern limits matches to import ids; if
        // several import sets share a name, no ORDER BY picks which one comes back.
        if (name == null) return null;
        Cursor c = getReadableDatabase().rawQuery(
                "SELECT setId FROM formula_sets WHERE name = ? AND setId LIKE ?",
                new String[]{ name, "SET-IMPORT-%" });
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally { c.close(); }
    }

    /** 是否用户导入集（setId 以 SET-IMPORT- 开头）。 */
    public boolean isImportSetId(String setId) {
        // The same prefix literal is also checked directly in hasAltChanges, hasFormulaChanges,
        // mergeImport and findImportSetIdByName, so changing it means changing all of them.
        return setId != null && setId.startsWith("SET-IMPORT-");
    }

    /** 种子入库完成（库中已有公式集）后为 true；此前 FormulaData 读静态种子。 */
    public boolean isReady() {
        // Once hasSets returns true the flag stays true and later calls skip the query; a false
        // result is not stored, so each call before then queries again. The field is volatile so a
        // write from one thread is seen by others.
        return ready || (ready = hasSets());
    }
    private volatile boolean ready;

    /** 库中是否已有公式集（区分空库入库与合并入库）。 */
    public boolean hasSets() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM formula_sets", null);
        try {
            // COUNT(*) always yields one row; the result is true only for a count above zero.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /** 取新文件中本地不存在的 setId 集合（按 setId 字段查 DB）。 */
    public final Set<String> findNewSetIds(List<FormulaSet> sets) {
        // Every existing set id is loaded into memory once and each incoming id is checked against
        // it; the database is read even when sets is null.
        Set<String> existingIds = new HashSet<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT setId FROM formula_sets", null);
        try {
            while (cur.moveToNext()) existingIds.add(cur.getString(0));
        } finally { cur.close(); }

        // LinkedHashSet keeps the file's order and drops repeated ids.
        Set<String> newIds = new LinkedHashSet<>();
        if (sets == null) return newIds;
        for (FormulaSet p : sets) {
            if (p != null && p.id != null && !existingIds.contains(p.id)) {
                newIds.add(p.id);
            }
        }
        return newIds;
    }

    /** 新集加入时 pos 放列表末尾（MAX(pos)+1）。 */
    public final int nextSetPos() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT COALESCE(MAX(pos),0) FROM formula_sets", null);
        try {
            // MAX over an empty table is NULL, which COALESCE turns into 0, so the first set gets
            // 1; the 10000 fallback applies only if the cursor returns no row.
            return cur.moveToFirst() ? cur.getInt(0) + 1 : 10000;
        } finally { cur.close(); }
    }

    /** 统一入库入口。四表均以 INSERT OR IGNORE 写入；
     *  库非空且有字段/变体漂移时，再覆盖非导入公式的字段，并整删重写其变体。 */
    public void mergeImport(List<FormulaSet> sets) {
        // On an empty database the change checks are skipped, both flags stay false, and only the
        // plain IGNORE inserts of steps 1 to 4 run.
        boolean emptyDb = !hasSets();
        boolean hasNewSets = false;
        boolean hasFormulaChanges = false;
        if (!emptyDb) {
            Set<String> newSetIds = findNewSetIds(sets);
            // Field changes are checked first; hasAltChanges runs only when no field change was
            // found.
            hasFormulaChanges = hasFormulaChanges(sets) || hasAltChanges(sets);
            hasNewSets = !newSetIds.isEmpty();
        }

        // 没新集 + 没变更 + 非空库 → 真无变化，跳过写库（避免无意义 SQL）
        if (!hasNewSets && !hasFormulaChanges && !emptyDb) return;

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        // Counters count only rows actually inserted or updated, so the log reports additions
        // rather than input sizes.
        int totalSets = 0;
        int totalFormulas = 0;
        int totalSetFormulas = 0;
        int totalAlts = 0;
        int movedFormulas = 0; // 漂移覆盖时更新的公式行数
        int movedAlts = 0; //    漂移覆盖时重写的变体条数
        try {
            // 把集树拆成四表记录行
            List<FormulaModel.FormulaRow> setRows = FormulaModel.toFormulaRows(sets);
            List<FormulaModel.FormulaRecord> formulas = FormulaModel.toFormulaRecords(sets);
            List<FormulaModel.SetFormulaLink> links = FormulaModel.toSetLinks(sets);
            List<FormulaModel.AltRecord> alts = FormulaModel.toAltRecords(sets);

            // 1. 集元信息表(formula_sets)：已存在的 setId 跳过
            for (FormulaModel.FormulaRow sr : setRows) {
                ContentValues v = new ContentValues();
                v.put("setId", sr.setId);
                v.put("puzzle", sr.puzzle);
                v.put("category", sr.category);
                v.put("name", sr.name);
                v.put("desc", sr.desc);
                v.put("pos", sr.pos);
                if (db.insertWithOnConflict("formula_sets", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) totalSets++;
            }

            // 2. 公式本体表(formulas)：按 id 去重，已存在跳过（漂移覆盖见第 5 步）
            for (FormulaModel.FormulaRecord r : formulas) {
                ContentValues v = new ContentValues();
                v.put("id", r.id);
                v.put("puzzle", r.puzzle);
                v.put("method", r.method);
                v.put("sub", r.sub);
                v.put("name", r.name);
                v.put("alg", r.alg);
                v.put("desc", r.desc);
                v.put("tags", FormulaModel.joinTags(r.tags));
                // This step never changes an existing formula; existing rows change only in step
                // 5.
                if (db.insertWithOnConflict("formulas", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) totalFormulas++;
            }

            // 3. 集-公式关联(set_formulas)：同 (setId,formulaId) 去重。
            //    一条公式可在多集挂多条关联（跨集多挂），各集独立内部 pos。
            for (FormulaModel.SetFormulaLink sf : links) {
                ContentValues v = new ContentValues();
                v.put("setId", sf.setId);
                v.put("formulaId", sf.formulaId);
                v.put("pos", sf.pos);
                // For a pair that already exists, IGNORE keeps the stored pos and the incoming one
                // is dropped.
                if (db.insertWithOnConflict("set_formulas",
                        null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) totalSetFormulas++;
            }

            // 4. 公式变体(formula_alts)：同 (fid,seq) 已存在跳过
            for (FormulaModel.AltRecord a : alts) {
                ContentValues v = new ContentValues();
                v.put("fid", a.fid);
                v.put("seq", a.seq);
                v.put("alg", a.alg);
                if (db.insertWithOnConflict("formula_alts", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) totalAlts++;
            }

            // 5. 有漂移时：覆盖非导入公式的字段，并整删重写其变体
            if (hasFormulaChanges) {
                // Once any change is found, every non-import formula in the file is overwritten,
                // not only those that differ; step 2 has already inserted missing ids, so each
                // update finds its row.
                for (FormulaModel.FormulaRecord r : formulas) {
                    if (r.id == null || r.id.startsWith("SET-IMPORT-")) continue;
                    ContentValues v = new ContentValues();
                    v.put("puzzle", r.puzzle);
                    v.put("method", r.method);
                    v.put("sub", r.sub);
                    v.put("name", r.name);
                    v.put("alg", r.alg);
                    v.put("desc", r.desc);
                    v.put("tags", FormulaModel.joinTags(r.tags));
                    int n = db.update("formulas", v, "id = ?", new String[]{ r.id });
                    if (n > 0) movedFormulas++;
                }
                // 变体：先按本次涉及的 fid 逐个删除旧变体，再插入新变体
                Set<String> wantedFids = new HashSet<>();
                for (FormulaModel.AltRecord a : alts) {
                    if (a.fid == null || a.fid.startsWith("SET-IMPORT-")) continue;
                    if (!wantedFids.contains(a.fid)) { wantedFids.add(a.fid); db.delete("formula_alts", "fid = ?", new String[]{ a.fid }); }
                }
                for (FormulaModel.AltRecord a : alts) {
                    if (a.fid == null || a.fid.startsWith("SET-IMPORT-")) continue;
                    ContentValues v = new ContentValues();
                    v.put("fid", a.fid); v.put("seq", a.seq); v.put("alg", a.alg);
                    // The old rows for these fids were just deleted, so IGNORE here only drops a
                    // (fid, seq) repeated within the file itself.
                    if (db.insertWithOnConflict("formula_alts", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1) movedAlts++;
                }
            }

            // The summary is logged before endTransaction, which performs the actual commit.
            db.setTransactionSuccessful();

            // 入库结果简报（logcat）
            Log.i("FormulaDbHelper",
                    "入库完成: +" + totalSets + " 集 / +" + totalFormulas
                    + " 条唯一公式 / +" + totalSetFormulas + " 条归属(含跨集多挂) / +" + totalAlts + " 条变体"
                    + (hasFormulaChanges ? " / 漂移覆盖 " + movedFormulas + " 行公式 + " + movedAlts + " 条变体" : ""));
        } finally {
            db.endTransaction();
        }

    }

    /** 字符串 null-safe 比较 — 差异检测用，null 与 "" 视为无差异。 */
    public static boolean equalsOrBothEmpty(String a, String b) {
        // Example: (null, "") and ("", null) are both true; ("x", null) compares "x" with "" and
        // is false.
        if (a == null) return b == null || b.length() == 0;
        return a.equals(b == null ? "" : b);
    }

    /** 每集公式条数(set_formulas 按 setId 聚合)。一条公式多挂多个集各算各的。*/
    public Map<String, Integer> countFormulasPerSet() {
        Map<String, Integer> out = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sets with no links do not appear in the map, so a lookup for them returns null rather
        // than 0.
        Cursor c = db.rawQuery("SELECT setId, COUNT(*) FROM set_formulas GROUP BY setId", null);
        try {
            while (c.moveToNext()) out.put(c.getString(0), c.getInt(1));
        } finally { c.close(); }
        return out;
    }

}
