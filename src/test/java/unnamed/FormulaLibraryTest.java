/*
 * Tests the formula library: a bundled seed is imported into SQLite on first use and then served
 * through static caches and lookups. The tests also cover JSON export and import, merging imports
 * while keeping user sets, schema upgrades, and text and JSON parsing including malformed input.
 * freshLibrary resets FormulaData's static helper and both cache layers before deleting the file,
 * so each test starts from the same seed. That seed has three sets and 11 formulas. The import
 * finishes in the background, so every test first waits on isReady.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.normero.activity.SolveListTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormulaLibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The library helper for the current test, replaced by setUp before each test.
     */
    private FormulaDbHelper db;

    /** The seed import that APP started runs to its end; then each test imports into a fresh library. */
    @Before
    public void setUp() throws Exception {
        db = freshLibrary(context);
    }

    public static FormulaDbHelper freshLibrary(Context context) throws Exception {
        FormulaDbHelper started = FormulaData.getDatabase();
        // The wait happens only when the running helper belongs to this same context, so its seed
        // import is not closed midway. A helper from another context is simply closed.
        if (started != null && started.appContext == context) SolveListTest.waitFor(started::isReady);
        if (started != null) started.close();
        // The static field and both cache layers are cleared before the file is deleted. init then
        // finds no helper, and the next load cannot return formulas from the removed database.
        FormulaData.sDatabase = null;
        FormulaData.resetDatabaseCaches();
        FormulaData.invalidateCaches();
        // With formula_lib.db deleted, init must import the bundled seed again.
        context.deleteDatabase("formula_lib.db");
        FormulaData.init(context);
        FormulaDbHelper db = FormulaData.getDatabase();
        SolveListTest.waitFor(db::isReady);
        return db;
    }

    private static int formulaCount(List<FormulaSet> sets) {
        int n = 0;
        for (FormulaSet s : sets) n += s.formulas.size();
        return n;
    }

    @Test
    public void firstUseImportsTheSeed() {
        List<FormulaSet> sets = FormulaData.loadAllFormulas();
        // assertSame shows that loadAllFormulas returns the cached sDbFormulas list itself.
        assertSame(sets, FormulaData.sDbFormulas);
        assertEquals(Arrays.asList("F2L", "OLL", "PLL"), Arrays.asList(sets.get(0).id, sets.get(1).id, sets.get(2).id));
        // The seed holds 11 formulas across F2L, OLL and PLL, three of them in OLL.
        assertEquals(11, formulaCount(sets));
        assertEquals(Integer.valueOf(3), db.countFormulasPerSet().get("OLL"));
        // The first OLL formula keeps its algorithm in the first entry of alternatives, not in a
        // single field.
        Formula h = sets.get(1).formulas.get(0);
        assertEquals("OLL 21", h.name);
        assertEquals("F R U R' U' R U R' U' R U R' U' F'", h.alternatives.get(0).alg);
        // the metadata view loads a set's formulas on access
        assertEquals("R U R' U R U2 R'", FormulaData.loadFormulaMetas().get(1).formulas.get(2).alg);
        // find matches by formula name ("T") as well as by set id ("PLL"), which returns the four
        // names of that set.
        FormulaLookup.Match t = new FormulaLookup(sets).find("T");
        assertEquals("R U R' U' R' F R2 U' R' U' R U R' F'", t.algs[0]);
        assertEquals(4, new FormulaLookup(sets).find("PLL").names.length);
        // indexFormulas builds a reverse lookup from an algorithm string to the id of the formula
        // that holds it.
        assertEquals("PLL-UA-2", FormulaIndex.indexFormulas(sets).find("M2 U M U2 M' U M2").id);
    }

    @Test
    public void exportThenImportRoundTrips() throws Exception {
        // The round trip compares serialized text rather than objects, so every field must survive
        // writeSetsFile followed by readSetsFile.
        List<FormulaSet> sets = db.loadAllData();
        File file = new File(context.getFilesDir(), "export/formulas.json");
        AlgorithmSets.writeSetsFile(file, sets);
        List back = AlgorithmSets.readSetsFile(file);
        assertEquals(AlgorithmSets.serializeSets(sets), AlgorithmSets.serializeSets(back));
        assertEquals(11, formulaCount(back));
    }

    @Test
    public void mergingAnImportKeepsUserSets() throws Exception {
        // A user set with one formula; saveSet reports the counts 1 and 0 for it.
        FormulaSet mine = new FormulaSet("other", "SET-IMPORT-1", "我的公式", "");
        mine.addFormula(new Formula("3", "", "", "MY1", "我的 1", "R U R' U'", "", null));
        assertArrayEquals(new int[]{1, 0}, db.saveSet(mine));
        List<FormulaSet> seed = FormulaData.parseFormulaJson(FormulaData.readBundledJson());
        // The first PLL formula gets an extra trailing "U" so the test can see whether mergeImport
        // overwrote the stored algorithm.
        seed.get(2).formulas.get(0).alg = "R U R' U' R' F R2 U' R' U' R U R' F' U";
        db.mergeImport(seed);
        List<FormulaSet> sets = db.loadAllData();
        // After the merge there are the three seed sets plus the user set, which is last and
        // flagged imported. The edited seed algorithm replaced the stored one.
        assertEquals(4, sets.size());
        assertTrue(sets.get(3).imported);
        assertEquals("R U R' U'", sets.get(3).formulas.get(0).alg);
        assertEquals("R U R' U' R' F R2 U' R' U' R U R' F' U", sets.get(2).formulas.get(0).alg);

        // This JSON repeats the existing PLL-T without an algorithm, adds a new PLL-Z, and adds an
        // empty custom set.
        String json = "{\"sets\":[{\"id\":\"PLL\",\"items\":[{\"id\":\"PLL-T\"},{\"id\":\"PLL-Z\",\"alg\":\"M2 U M2 U M' U2 M2 U2 M'\"}]},"
                + "{\"id\":\"SET-IMPORT-2\",\"custom\":true,\"items\":[]}]}";
        AlgorithmSets.MergeResult r = AlgorithmSets.mergeFromJson(json, sets);
        // Tracing the merge gives five sets, with the user set reused by identity. PLL-Z is
        // counted as added and PLL-T as a duplicate. PLL's count becomes 5, the 4 seed formulas
        // plus PLL-Z, and the new custom set is flagged imported.
        assertEquals(5, r.sets.size());
        assertSame(sets.get(3), r.sets.get(3));
        assertEquals(1, r.addedItemCount);
        assertEquals(1, r.duplicateItemCount);
        assertEquals(5, ((FormulaSet) r.sets.get(2)).formulaCount);
        assertTrue(((FormulaSet) r.newSets.get(0)).imported);
    }

    @Test
    public void upgradeKeepsUserSets() {
        FormulaSet mine = new FormulaSet("other", "SET-IMPORT-7", "旧导入", "");
        mine.addFormula(new Formula("3", "", "", "MY7", "旧 7", "R2 U2", "", null));
        db.saveSet(mine);
        // Lowering the version to 2 and closing makes the next helper open run the upgrade from
        // version 2.
        db.getWritableDatabase().setVersion(2);
        db.close();
        List<FormulaSet> sets = new FormulaDbHelper(context).loadAllData();
        // After that upgrade, loadAllData returns only the user set, with its algorithm unchanged.
        assertEquals(1, sets.size());
        assertEquals("R2 U2", sets.get(0).formulas.get(0).alg);
    }

    @Test
    public void textImportParsesNamesAndAlgorithms() {
        // In the text format, the "name,alg" header is skipped and a "Sune,..." line yields a name
        // and an algorithm. "#" lines are ignored, and "[T]" names the line after it. The unnamed
        // last line gets customFormulaName(1), for three entries in all.
        List entries = AlgorithmParser.parseAlgorithms(
                "name,alg\nSune,R U R' U R U2 R'\n# 注释\n[T]\nR U R' U' R' F R2 U' R' U' R U R' F'\nR U R' U'\n");
        assertEquals(3, entries.size());
        AlgorithmParser.AlgorithmEntry t = (AlgorithmParser.AlgorithmEntry) entries.get(1);
        assertEquals("T", t.name);
        assertEquals("R U R' U' R' F R2 U' R' U' R U R' F'", t.formula);
        assertEquals("Sune", ((AlgorithmParser.AlgorithmEntry) entries.get(0)).name);
        assertEquals(AlgorithmParser.customFormulaName(1), ((AlgorithmParser.AlgorithmEntry) entries.get(2)).name);
        assertEquals("[Sune, 左] L' U' L U' L' U2 L", AlgorithmParser.parseAlgorithms("[Sune, 左]\nL' U' L U' L' U2 L").get(0).toString());
    }

    @Test
    public void aMalformedImportIsRefused() throws Exception {
        try {
            // The two members lack a comma between them, so parseFormulaJson must throw
            // IllegalArgumentException.
            FormulaData.parseFormulaJson("{\"sets\":[{\"i\":\"A\" \"n\":\"x\"}]}");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // A file truncated mid-object makes readSetsFile return an empty list instead of throwing.
        File file = new File(context.getFilesDir(), "bad.json");
        try (FileWriter w = new FileWriter(file)) {
            w.write("{\"sets\":[{\"id\":");
        }
        assertTrue(AlgorithmSets.readSetsFile(file).isEmpty());
    }
}
