/*
 * Holds the app-wide formula library as static state: init opens the database once and, on an IO
 * thread, merges the sets parsed from the bundled formula_data.json into it. The readers
 * loadAllFormulas, loadFormulaMetas and loadSetFormulas use the database once it reports ready,
 * and otherwise fall back to the parsed bundle. The full and metadata lists are cached against
 * sGeneration. Per-set formula lists sit in a 16-entry LRU that FormulaList reads through, so
 * metadata stays light. Callers must run invalidateCaches after data changes. JsonReader and the
 * parse methods form a recursive-descent parser for the bundle.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

public abstract class FormulaData {


    /**
     * Application context, not the caller's Activity, so holding it statically does not keep a
     * screen alive; readBundledJson reads assets through it.
     */
    public static volatile Context appContext;


    /**
     * Runs once per process: a second call returns at once because sDatabase is already set. The
     * helper is published before the import starts, so readers can reach it early, but they only
     * use it once isReady is true.
     */
    public static synchronized void init(Context context) {
        if (sDatabase != null) return;
        appContext = context.getApplicationContext();
        final FormulaDbHelper db = new FormulaDbHelper(appContext);
        sDatabase = db;
        // first launch: import the bundled seed sets into the database in the background
        AppExecutor.runIo(new Runnable() {
            @Override
            public void run() {
                try {
                    // getFormulas parses the bundled JSON here. Once the merge is done,
                    // onDatabaseLoaded drops that parsed copy. Any exception is logged and the
                    // static fallback stays in use.
                    db.mergeImport(getFormulas());
                    onDatabaseLoaded(db);
                } catch (Exception e) {
                    Log.e("FormulaData", "公式库首启入库失败", e);
                }
            }
        });
    }


    /**
     * Null until init has run.
     */
    public static FormulaDbHelper getDatabase() {
        return sDatabase;
    }

    public static volatile FormulaDbHelper sDatabase;


    /**
     * Parsed bundle, built lazily by getStaticSets and cleared by releaseStaticSeeds and
     * resetDatabaseCaches; a later getStaticSets then parses the JSON again.
     */
    public static volatile List<FormulaSet> sStaticSets;


    public static List<FormulaSet> getFormulas() {
        return getStaticSets();
    }


    // bumped on invalidation; a cache is valid only while its stamp equals this value
    public static volatile int sGeneration = 0;

    /**
     * Value of the top-level "converged" key from the last successful parse, or 0 when the key is
     * absent.
     */
    public static volatile int sConverged;


    /**
     * Full database snapshot. It is returned only while sDbGeneration equals sGeneration; -1 never
     * matches, because sGeneration starts at 0 and only grows.
     */
    public static volatile List<FormulaSet> sDbFormulas;
    public static volatile int sDbGeneration = -1;


    /**
     * Guards sLruCache. An access-ordered LinkedHashMap reorders its entries on get, so reads need
     * the lock too.
     */
    public static final Object sCacheLock = new Object();
    /**
     * The third constructor argument true gives access order, so removeEldestEntry drops the least
     * recently read set once a 17th is added, keeping at most 16.
     */
    public static final LinkedHashMap<String, List<Formula>> sLruCache =
            new LinkedHashMap<String, List<Formula>>(16, 0.75f, true) {
                @Override
                public boolean removeEldestEntry(Map.Entry<String, List<Formula>> eldest) {
                    return size() > 16;
                }
            };


    public static final String[][] CLS_CODE_PAIRS = {
            {"CLS022", "CLS036"},
            {"CLS085", "CLS086"},
    };


    /**
     * Each row maps an old code to its current code. Lookup is one step only: a target is never
     * remapped again.
     */
    public static final String[][] CODE_REMAP = {
            {"ELL25", "ELL22"},
            {"OLLCP-T07", "OLLCP-T05"},
            {"EOLR04", "EOLR02"},
            {"LSE08", "LSE05"},
            {"LSEO03", "LSEO01"},
            {"BEO04", "BEO03"},
            {"FLPE03", "FLPE01"},
    };

    /**
     * Linear scan of CODE_REMAP: "ELL25" returns "ELL22", while "ELL22" or an unknown code comes
     * back unchanged, and null stays null.
     */
    public static String remapCode(String code) {
        if (code == null) return null;
        for (String[] pair : CODE_REMAP) {
            if (pair[0].equals(code)) return pair[1];
        }
        return code;
    }

    /**
     * Returns a new insertion-ordered set, dropping null entries. Codes that remap to the same
     * target merge: {"ELL25", "ELL22"} gives {"ELL22"}. A null input gives an empty set.
     */
    public static Set<String> remapCodes(Set<String> codes) {
        Set<String> out = new LinkedHashSet<String>();
        if (codes == null) return out;
        for (String code : codes) {
            if (code == null) continue;
            out.add(remapCode(code));
        }
        return out;
    }


    /**
     * Double-checked read. The unlocked check serves the cached snapshot cheaply, and the locked
     * re-check stops two threads from both querying the database. An empty or null database result
     * is not cached, so the call falls through to the static seeds; errors are logged and fall
     * back the same way.
     */
    public static List<FormulaSet> loadAllFormulas() {
        FormulaDbHelper db = sDatabase;
        if (db != null) {
            try {
                if (db.isReady()) {
                    List<FormulaSet> cached = sDbFormulas;
                    if (cached != null && sDbGeneration == sGeneration) return cached;
                    synchronized (FormulaData.class) {
                        cached = sDbFormulas;
                        if (cached != null && sDbGeneration == sGeneration) return cached;
                        List<FormulaSet> fromDb = db.loadAllData();
                        if (fromDb != null && !fromDb.isEmpty()) {
                            sDbFormulas = fromDb;
                            sDbGeneration = sGeneration;
                            return fromDb;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("FormulaData", "公式库 DB 读取失败，回退静态种子", e);
            }
        }
        return getStaticSets();
    }


    /**
     * Builds lightweight set shells from the set table and the per-set counts, with formulas
     * attached as lazy FormulaList views. The result is cached under the same generation scheme as
     * loadAllFormulas. With no ready database, or no rows, each call returns fresh copies of the
     * static sets instead.
     */
    public static List<FormulaSet> loadFormulaMetas() {
        FormulaDbHelper db = sDatabase;
        if (db != null) {
            try {
                if (db.isReady()) {
                    List<FormulaSet> cached = sMetaFormulas;
                    if (cached != null && sMetaGeneration == sGeneration) return cached;
                    synchronized (FormulaData.class) {
                        cached = sMetaFormulas;
                        if (cached != null && sMetaGeneration == sGeneration) return cached;
                        List<FormulaModel.FormulaRow> rows = db.loadAllSets();
                        if (rows != null && !rows.isEmpty()) {
                            Map<String, Integer> counts = db.countFormulasPerSet();
                            List<FormulaSet> result = new ArrayList<FormulaSet>(rows.size());
                            for (FormulaModel.FormulaRow row : rows) {
                                FormulaSet set = new FormulaSet(row.puzzle, row.category, row.setId, row.name, row.desc);
                                set.position = row.pos;
                                set.imported = db.isImportSetId(row.setId);
                                Integer cnt = counts == null ? null : counts.get(row.setId);
                                // -1 marks a missing count, which makes FormulaList.size load the
                                // set to learn its real size.
                                set.formulaCount = cnt == null ? -1 : cnt;

                                // formulas are loaded lazily per set through the LRU cache
                                set.formulas = new FormulaList(row.setId, set.formulaCount);
                                result.add(set);
                            }
                            sMetaFormulas = result;
                            sMetaGeneration = sGeneration;
                            return result;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("FormulaData", "公式库元数据读取失败，回退静态种子", e);
            }
        }

        return copyStaticSets();
    }


    /**
     * Before the database is ready, this scans the static sets, so setId must be non-null there
     * because setId.equals is called. An unknown id yields an empty list.
     */
    public static List<Formula> loadSetFormulas(String setId) {
        FormulaDbHelper db = sDatabase;
        if (db != null) {
            try {
                if (db.isReady()) return db.loadSet(setId);
            } catch (Exception e) {
                Log.e("FormulaData", "公式集读取失败，回退静态种子: " + setId, e);
            }
        }
        for (FormulaSet set : getStaticSets()) {
            if (set != null && setId.equals(set.id)) return set.formulas;
        }
        return Collections.emptyList();
    }


    /**
     * Bumping sGeneration invalidates every cached snapshot at once, even one another thread
     * stores after this block. The lock order, FormulaData.class then sCacheLock, is the same in
     * resetDatabaseCaches; getFormulasCached takes only sCacheLock and loads outside it, so no
     * cycle arises.
     */
    public static void invalidateCaches() {
        synchronized (FormulaData.class) {
            sGeneration++;
            sDbFormulas = null;
            sDbGeneration = -1;
            sMetaFormulas = null;
            sMetaGeneration = -1;
            synchronized (sCacheLock) {
                sLruCache.clear();
            }
        }
    }


    public static volatile List<FormulaSet> sMetaFormulas;
    public static volatile int sMetaGeneration = -1;


    /**
     * Unlike invalidateCaches, this leaves sGeneration and the metadata cache as they are. It does
     * drop the parsed static seeds, which getStaticSets then re-parses on demand.
     */
    public static void resetDatabaseCaches() {
        synchronized (FormulaData.class) {
            sDbFormulas = null;
            sDbGeneration = -1;
            sStaticSets = null;
            synchronized (sCacheLock) {
                sLruCache.clear();
            }
        }
    }


    public static void onDatabaseLoaded(FormulaDbHelper db) {
        releaseStaticSeeds(db);
    }


    /**
     * Frees the parsed bundle only once the database can serve reads; until then the seeds remain
     * the fallback source.
     */
    public static void releaseStaticSeeds(FormulaDbHelper db) {
        if (db == null || !db.isReady()) return;
        List<FormulaSet> staticSets = sStaticSets;
        if (staticSets == null) return;
        sStaticSets = null;
        Log.i("FormulaData", "公式库已就绪，释放静态种子缓存");
    }


    /**
     * Lazy double-checked load. The volatile field makes the fully built list visible to other
     * threads, and the lock ensures only one thread parses at a time.
     */
    public static List<FormulaSet> getStaticSets() {
        List<FormulaSet> sets = sStaticSets;
        if (sets != null) return sets;
        synchronized (FormulaData.class) {
            sets = sStaticSets;
            if (sets != null) return sets;
            sets = loadBundledFormulas();
            sStaticSets = sets;
            return sets;
        }
    }


    /**
     * Copies are needed because each copy gets a FormulaList sized from the seed's own list. That
     * list later resolves through getFormulasCached, from the database if it is ready by then, or
     * from the seeds otherwise.
     */
    public static List<FormulaSet> copyStaticSets() {
        List<FormulaSet> source = getStaticSets();
        List<FormulaSet> result = new ArrayList<FormulaSet>(source.size());
        for (FormulaSet set : source) {
            if (set == null) continue;
            FormulaSet copy = new FormulaSet(set.type, set.category, set.id, set.name, set.desc);
            copy.position = set.position;
            copy.imported = set.imported;
            int size = set.formulas == null ? 0 : set.formulas.size();
            copy.formulaCount = size;

            copy.formulas = new FormulaList(set.id, size);
            result.add(copy);
        }
        return result;
    }

    // list view of a set's formulas that resolves them through the LRU cache on access
    public static final class FormulaList extends AbstractList<Formula>
            implements RandomAccess {
        public final String setId;
        public final int cachedSize;

        public FormulaList(String setId, int cachedSize) {
            this.setId = setId;
            this.cachedSize = cachedSize;
        }

        /**
         * Each access goes through the LRU, so an evicted set is reloaded on the next get.
         */
        @Override public Formula get(int index) {
            return getFormulasCached(setId).get(index);
        }
        @Override public int size() {
            // A non-negative size known up front answers without loading anything; -1 forces a
            // load.
            return cachedSize >= 0 ? cachedSize : getFormulasCached(setId).size();
        }
    }


    /**
     * Tries the app assets first, then the classpath root, which also works when no Android
     * context is set. Returns null when neither source yields the file.
     */
    public static String readBundledJson() {
        if (appContext != null) {
            try {
                java.io.InputStream in = appContext.getAssets().open("formula_data.json");
                try { return readStream(in); } finally { in.close(); }
            } catch (Exception e) {
                Log.e("FormulaData", "assets 读取失败，尝试 classpath 兜底：formula_data.json", e);
            }
        }
        java.io.InputStream cp = FormulaData.class.getResourceAsStream("/formula_data.json");
        if (cp == null) return null;
        try {
            return readStream(cp);
        } catch (Exception e) {
            Log.e("FormulaData", "classpath 公式数据读取失败：formula_data.json", e);
            return null;
        } finally {
            try { cp.close(); } catch (Exception ignore) { }
        }
    }


    /**
     * Reads in 64 KiB chunks into a buffer that starts at 512 KiB, then decodes the whole byte
     * array as UTF-8 in one go. This way multi-byte characters are never split across chunks.
     */
    public static String readStream(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(512 * 1024);
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        return new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Never returns null. A missing file, or a parse failure that throws a RuntimeException such
     * as the IllegalArgumentException from expect, yields an empty list.
     */
    public static List<FormulaSet> loadBundledFormulas() {
        String json = readBundledJson();
        if (json == null || json.isEmpty()) {
            Log.e("FormulaData", "内置公式数据缺失：formula_data.json");
            return new ArrayList<FormulaSet>();
        }
        try {
            return parseFormulaJson(json);
        } catch (RuntimeException e) {
            Log.e("FormulaData", "内置公式数据解析失败：formula_data.json", e);
            return new ArrayList<FormulaSet>();
        }
    }


    /**
     * The load runs outside the lock, so a slow database read does not block other cache users. If
     * two threads miss together, both load, but the first to store wins and both return that same
     * list.
     */
    public static List<Formula> getFormulasCached(String setId) {
        if (setId == null) return Collections.emptyList();
        synchronized (sCacheLock) {
            List<Formula> cached = sLruCache.get(setId);
            if (cached != null) return cached;
        }
        List<Formula> fromIo = loadSetFormulas(setId);
        if (fromIo == null) fromIo = Collections.emptyList();
        synchronized (sCacheLock) {
            List<Formula> existing = sLruCache.get(setId);
            if (existing != null) return existing;
            sLruCache.put(setId, fromIo);
            return fromIo;
        }
    }

    /**
     * Expects a single top-level object. Unknown keys are skipped, and sConverged is written only
     * after the closing brace parses. Because the loop re-checks peek after a comma, a trailing
     * comma before '}' is accepted.
     */
    public static List<FormulaSet> parseFormulaJson(String json) {
        JsonReader p = new JsonReader(json);
        List<FormulaSet> sets = new ArrayList<FormulaSet>();
        int converged = 0;
        p.expect('{');
        while (p.peek() != '}') {
            String key = p.readStringLiteral();
            p.expect(':');
            if ("sets".equals(key)) {
                sets = parseSets(p);
            } else if ("converged".equals(key)) {
                converged = p.readInt();
            } else {
                p.skipValue();
            }
            p.skipWhitespace();
            if (p.peek() == ',') {
                p.pos++;
                continue;
            }
            if (p.peek() != '}') {
                // If fail returns instead of throwing, null reaches the caller as the set list.
                JsonFault.fail("JSON 结构错误，期望 ',' 或 '}'，位置 " + p.pos);
                return null;
            }
        }
        p.expect('}');
        sConverged = converged;
        return sets;
    }

    /**
     * Parses the "sets" array, one parseSet call per element, separated by commas.
     */
    public static List<FormulaSet> parseSets(JsonReader p) {
        List<FormulaSet> sets = new ArrayList<FormulaSet>();
        p.expect('[');
        while (p.peek() != ']') {
            sets.add(parseSet(p));
            p.skipWhitespace();
            if (p.peek() == ',') {
                p.pos++;
                continue;
            }
            if (p.peek() != ']') {
                JsonFault.fail("JSON 结构错误，期望 ',' 或 ']'，位置 " + p.pos);
                return null;
            }
        }
        p.expect(']');
        return sets;
    }

    /**
     * A "t" key that is missing or null leaves the type "3". A missing "c" gives category "other",
     * and a missing "i" or "n" gives an empty id or name, while "d" may stay null.
     */
    public static FormulaSet parseSet(JsonReader p) {
        List<Formula> formulas = new ArrayList<Formula>();
        String type = "3";
        String name = null;
        String code = null;
        String description = null;
        String note = null;
        p.expect('{');
        while (p.peek() != '}') {
            String key = p.readStringLiteral();
            p.expect(':');
            switch (key) {
                case "t": type = p.readNullableString(); break;
                case "i": name = p.readNullableString(); break;
                case "c": code = p.readNullableString(); break;
                case "d": description = p.readNullableString(); break;
                case "n": note = p.readNullableString(); break;
                case "x": formulas = parseFormulas(p); break;
                default: p.skipValue(); break;
            }
            p.skipWhitespace();
            if (p.peek() == ',') {
                p.pos++;
                continue;
            }
            if (p.peek() != '}') {
                JsonFault.fail("JSON 结构错误（set），位置 " + p.pos);
                return null;
            }
        }
        p.expect('}');
        // The JSON "i" becomes the set id, the key for the DB and the LRU cache; "c" is the category.
        FormulaSet set = new FormulaSet(type == null ? "3" : type, code == null ? "other" : code,
                name == null ? "" : name, note == null ? "" : note, description);
        set.formulas = formulas;
        return set;
    }

    /**
     * Parses the "x" array of a set into Formula objects, in file order.
     */
    public static List<Formula> parseFormulas(JsonReader p) {
        List<Formula> formulas = new ArrayList<Formula>();
        p.expect('[');
        while (p.peek() != ']') {
            formulas.add(parseFormula(p));
            p.skipWhitespace();
            if (p.peek() == ',') {
                p.pos++;
                continue;
            }
            if (p.peek() != ']') {
                JsonFault.fail("JSON 结构错误（items），位置 " + p.pos);
                return null;
            }
        }
        p.expect(']');
        return formulas;
    }

    /**
     * Short keys map to Formula fields, and null values get the same defaults as missing keys
     * except stage, code and description, which may stay null. Each non-empty string in "q" is
     * attached as a child Formula.
     */
    public static Formula parseFormula(JsonReader p) {
        String type = "3";
        String stage = null;
        String code = null;
        String name = null;
        String subset = null;
        String alias = "";
        String description = null;
        String note = null;
        List<String> algs = null;
        List<String> alternatives = null;
        p.expect('{');
        while (p.peek() != '}') {
            String key = p.readStringLiteral();
            p.expect(':');
            switch (key) {
                case "t": type = p.readNullableString(); break;
                case "m": stage = p.readNullableString(); break;
                case "s": code = p.readNullableString(); break;
                case "i": name = p.readNullableString(); break;
                case "n": subset = p.readNullableString(); break;
                case "a": alias = p.readNullableString(); break;
                case "d": description = p.readNullableString(); break;
                case "g": algs = p.readStringArray(); break;
                case "q": alternatives = p.readStringArray(); break;
                default: p.skipValue(); break;
            }
            p.skipWhitespace();
            if (p.peek() == ',') {
                p.pos++;
                continue;
            }
            if (p.peek() != '}') {
                JsonFault.fail("JSON 结构错误（formula），位置 " + p.pos);
                return null;
            }
        }
        p.expect('}');
        Formula formula = new Formula(type == null ? "3" : type, stage, code,
                name == null ? "" : name, subset == null ? "" : subset,
                alias == null ? "" : alias, description, algs);
        if (alternatives != null) {
            for (String alternative : alternatives) {
                if (alternative != null && !alternative.isEmpty()) {
                    formula.addChild(new Formula(alternative));
                }
            }
        }
        return formula;
    }


    // minimal hand-written JSON scanner over the bundled formula file
    public static final class JsonReader {
        public final String json;
        public final int len;
        public int pos;

        public JsonReader(String json) {
            this.json = json;
            this.len = json.length();
        }

        /**
         * Treats only space, newline, carriage return and tab as whitespace.
         */
        public void skipWhitespace() {
            while (pos < len) {
                char c = json.charAt(pos);
                if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                    pos++;
                    continue;
                }
                break;
            }
        }

        /**
         * Returns '\0' at end of input. Callers' loops then try to read a key and fail rather than
         * spinning.
         */
        public char peek() {
            skipWhitespace();
            return pos < len ? json.charAt(pos) : '\0';
        }

        public void expect(char expected) {
            skipWhitespace();
            if (pos < len && json.charAt(pos) == expected) {
                pos++;
                return;
            }
            throw new IllegalArgumentException("JSON 期望 '" + expected + "'，位置 "
                    + pos + (pos < len ? "，实际 '" + json.charAt(pos) + "'" : "（结尾）"));
        }

        public String readNullableString() {
            skipWhitespace();
            // The pos + 3 < len check ensures all four letters of null fit before the literal is
            // matched.
            if (pos + 3 < len && json.charAt(pos) == 'n' && json.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            return readStringLiteral();
        }

        public String readStringLiteral() {
            skipWhitespace();
            if (pos >= len || json.charAt(pos) != '"') {
                JsonFault.fail("JSON 期望字符串，位置 " + pos);
                return null;
            }
            pos++;
            StringBuilder sb = new StringBuilder();
            while (pos < len) {
                char c = json.charAt(pos++);
                if (c == '"') return sb.toString();
                if (c == '\\') {
                    if (pos >= len) break;
                    char e = json.charAt(pos++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            if (pos + 4 > len) {
                                JsonFault.fail("JSON \\u 越界，位置 " + pos);
                                return null;
                            }
                            sb.append((char) Integer.parseInt(
                                    json.substring(pos, pos + 4), 16));
                            pos += 4;
                            break;
                        default: sb.append(e); break;
                    }
                } else {
                    sb.append(c);
                }
            }
            JsonFault.fail("JSON 字符串未闭合");
            return null;
        }

        /**
         * Accepts an optional minus followed by digits only; a fraction or exponent is left unread
         * and then fails the caller's separator check. A lone "-" or a value beyond int range
         * makes parseInt throw a NumberFormatException.
         */
        public int readInt() {
            skipWhitespace();
            int start = pos;
            if (pos < len && json.charAt(pos) == '-') pos++;
            while (pos < len && json.charAt(pos) >= '0' && json.charAt(pos) <= '9') pos++;
            if (start == pos) {
                JsonFault.fail("JSON 期望数字，位置 " + pos);
                return 0;
            }
            return Integer.parseInt(json.substring(start, pos));
        }

        /**
         * Elements may be null. The array itself must start with '[', so a JSON null in its place
         * fails expect.
         */
        public List<String> readStringArray() {
            List<String> values = new ArrayList<String>();
            expect('[');
            while (peek() != ']') {
                values.add(readNullableString());
                skipWhitespace();
                if (peek() == ',') {
                    pos++;
                    continue;
                }
                if (peek() != ']') {
                    JsonFault.fail("JSON 结构错误（数组），位置 " + pos);
                    return null;
                }
            }
            expect(']');
            return values;
        }

        /**
         * Strings and containers are skipped whole. Nesting depth is counted from the opening
         * bracket, so the first '{' or '[' sets it to 1. Brackets inside strings are ignored, and
         * a backslash there skips the next character. Any other value, such as a number, true,
         * false or null, runs up to the next delimiter or whitespace.
         */
        public void skipValue() {
            skipWhitespace();
            if (pos >= len) return;
            char c = json.charAt(pos);
            if (c == '"') {
                readStringLiteral();
                return;
            }
            if (c == '{' || c == '[') {
                int depth = 0;
                boolean inStr = false;
                while (pos < len) {
                    char ch = json.charAt(pos++);
                    if (inStr) {
                        if (ch == '\\') pos++;
                        else if (ch == '"') inStr = false;
                    } else {
                        if (ch == '"') inStr = true;
                        else if (ch == '{' || ch == '[') depth++;
                        else if (ch == '}' || ch == ']') {
                            depth--;
                            if (depth == 0) return;
                        }
                    }
                }
                return;
            }
            while (pos < len) {
                char ch = json.charAt(pos);
                if (ch == ',' || ch == '}' || ch == ']'
                        || ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t') break;
                pos++;
            }
        }
    }
}
