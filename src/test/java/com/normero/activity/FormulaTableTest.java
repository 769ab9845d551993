/*
 * Drives the formula table screen, opened the way a user does it from the main menu. Before each
 * test, the library is reset, first run is marked done, the menu item titled 公式表 is clicked, and
 * the intent it starts builds the table, which must show three set rows. The tests expand a set
 * and start training from a formula, import JSON and text files through the document picker,
 * refuse files without usable formulas, delete an imported set, and export JSON and text that the
 * library's own parsers read back. Row and tab helpers idle the main looper first so the list
 * reflects the latest changes.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlgorithmParser;
import unnamed.AlgorithmSets;
import unnamed.DatabaseHelper;
import unnamed.FormulaData;
import unnamed.FormulaLibraryTest;
import unnamed.FormulaLookup;
import unnamed.FormulaSet;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class FormulaTableTest {
    private FormulaTableActivity table;

    /** 从主菜单打开公式表：种子的三个 CFOP 集。 */
    @Before
    public void openFromTheMainMenu() throws Exception {
        FormulaLibraryTest.freshLibrary(RuntimeEnvironment.getApplication());
        // Without first_run_done the main screen would start onboarding first, and
        // getNextStartedActivity would return that intent instead of the table's.
        RuntimeEnvironment.getApplication().getSharedPreferences("normero", 0).edit().putBoolean("first_run_done", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the toolbar menu fill before it is searched by title; no item id is assumed.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((com.normero.widget.CustomToolbar) main.findViewById(ResourceIds.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("公式表".contentEquals(menu.getItem(i).getTitle())) shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
        }
        table = Robolectric.buildActivity(FormulaTableActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Set rows appear once the library has loaded: the three seed sets.
        SolveListTest.waitFor(() -> table.rows.size() == 3);
    }

    @Test
    public void aSeedFormulaIsTrainedAndTheAttemptSavedWithItsName() {
        assertEquals("[cfop]", tabs());
        assertEquals("三阶", table.typeSpinner.getSelectedItem());
        // Expanding the first set inserts its formulas below it: 3 rows become 7, so it holds
        // four.
        row(0).findViewById(ResourceIds.formulaExpand).performClick();
        assertEquals(7, table.rows.size());
        assertEquals("U R U' R'", text(row(1), ResourceIds.formulaAlg));
        // Row 2 is the set's second formula; playing it starts training with that single alg and
        // the set's name.
        row(2).findViewById(ResourceIds.formulaPlay).performClick();
        Intent it = shadowOf(table).getNextStartedActivity();
        assertEquals("[U' F' U F]", Arrays.toString(it.getStringArrayExtra("algs")));
        assertEquals("F2L 基础", it.getStringExtra("set_name"));
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, it).setup().get();
        // Two taps on the pad make one recorded attempt, as both the count text and the single
        // database row show.
        training.findViewById(ResourceIds.trainingPad).performClick();
        training.findViewById(ResourceIds.trainingPad).performClick();
        assertEquals("已练 1 次", ((TextView) training.findViewById(ResourceIds.trainingCount)).getText().toString());
        // The saved attempt's train_target is the formula's name, not the set's.
        assertEquals("[F2L 2]", attempts());
    }

    @Test
    public void importedJsonAndTextShowAsMineAndTrain() throws Exception {
        // Of the three items, the one without an alg is skipped and the one without an id still
        // counts, which gives 2 new formulas.
        importFile("mine.json", "{\"sets\":[{\"name\":\"我的二阶\",\"type\":\"2\",\"items\":["
                + "{\"id\":\"2X2-OLL-01\",\"name\":\"Sune\",\"alg\":\"R U R' U R U2 R'\"},"
                + "{\"name\":\"H\",\"alg\":\"R2 U2 R U2 R2\"},{\"name\":\"空\"}]}]}");
        assertEquals("导入 1 个公式集：新增 2 条公式", ShadowToast.getTextOfLatestToast());
        // The set is named after the file, pll, not after the # line. A [name] line names the alg
        // that follows it, and an alg without one gets a numbered default name.
        importFile("pll.txt", "# 我的 PLL\n[Aa]\nx R' U R' D2 R U' R' D2 R2\n\nR U R' U'\n");
        // Five rows: the three seed sets, the JSON set and the text set.
        SolveListTest.waitFor(() -> table.rows.size() == 5);
        assertEquals("[cfop, 我的导入]", tabs());
        View text = row(4);
        assertEquals("pll", text(text, ResourceIds.formulaName));
        // A collapsed set row shows its formula count in the alg field.
        assertEquals("2 条", text(text, ResourceIds.formulaAlg));
        text.findViewById(ResourceIds.formulaPlay).performClick();
        Intent it = shadowOf(table).getNextStartedActivity();
        assertEquals("[Aa, 自定义公式 1]", Arrays.toString(it.getStringArrayExtra("names")));
        assertEquals("pll", it.getStringExtra("set_name"));
        // 一条导入的公式：有 case 图
        row(3).findViewById(ResourceIds.formulaExpand).performClick();
        assertEquals(View.VISIBLE, row(4).findViewById(ResourceIds.formulaImage).getVisibility());
        row(4).findViewById(ResourceIds.formulaPlay).performClick();
        assertEquals("[R U R' U R U2 R']", Arrays.toString(shadowOf(table).getNextStartedActivity().getStringArrayExtra("algs")));
        // 训练统计的查找也看得到
        assertNotNull(new FormulaLookup(FormulaData.loadAllFormulas()).find("Aa"));

        // 同名再导入：沿用这一集，已有的公式不重复
        importFile("pll.txt", "[Aa]\nx R' U R' D2 R U' R' D2 R2\n");
        assertEquals("导入 1 个公式集：新增 0 条公式，1 条已在库中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnusableFileIsRefusedAndAnImportSetDeleted() throws Exception {
        // Neither line yields a formula, so nothing is imported.
        importFile("notes.txt", "今天练了很久\nR\n");
        assertEquals("文件里没有可用的公式，未导入", ShadowToast.getTextOfLatestToast());
        // A JSON item without an alg gives nothing either; both refusals leave the three seed
        // rows.
        importFile("empty.json", "{\"sets\":[{\"name\":\"空集\",\"items\":[{\"name\":\"x\"}]}]}");
        assertEquals("文件里没有可用的公式，未导入", ShadowToast.getTextOfLatestToast());
        assertEquals(3, table.rows.size());

        // A name,alg line is a formula of its own.
        importFile("mine.txt", "Sune,R U R' U R U2 R'\n");
        SolveListTest.waitFor(() -> table.rows.size() == 4);
        // Seed set rows hide the delete button; the imported set at row 3 shows it.
        assertEquals(View.GONE, row(0).findViewById(ResourceIds.formulaDelete).getVisibility());
        row(3).findViewById(ResourceIds.formulaDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SolveListTest.waitFor(() -> table.rows.size() == 3);
        assertEquals("[cfop]", tabs());
        // Deleting the set also removes its formulas from the lookup.
        assertNull(new FormulaLookup(FormulaData.loadAllFormulas()).find("Sune"));
    }

    @Test
    public void exportWritesJsonAndTextThatReadBack() throws Exception {
        // Choice 0 writes JSON holding the three seed sets with 11 formulas in all.
        File json = export(0);
        List<?> sets = AlgorithmSets.readSetsFile(json);
        assertEquals(3, sets.size());
        assertEquals("PLL 常用", ((FormulaSet) sets.get(2)).name);
        assertEquals(11, count(sets));

        // Choice 1 writes text; parsing gives one entry per formula, each printing as [name] alg.
        List<?> entries = AlgorithmParser.parseAlgorithms(new String(Files.readAllBytes(export(1).toPath()), StandardCharsets.UTF_8));
        assertEquals(11, entries.size());
        assertEquals("[OLL 21] R U2 R' U' R U R' U' R U' R'", entries.get(4).toString());
    }

    /**
     * Clicks export, picks the choice in the dialog and waits for the toast naming the written
     * file. The path is the toast text after its five-character prefix. Toasts are reset
     * afterwards so a later export waits for a fresh one. The file must sit in the app's external
     * export folder.
     */
    private File export(int choice) throws Exception {
        table.findViewById(ResourceIds.formulaExport).performClick();
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        dialog.clickOnItem(choice);
        SolveListTest.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已导出到 "));
        File file = new File(ShadowToast.getTextOfLatestToast().substring(5));
        ShadowToast.reset();
        assertEquals(table.getExternalFilesDir("export"), file.getParentFile());
        return file;
    }

    private static int count(List<?> sets) {
        int n = 0;
        for (Object s : sets) n += ((FormulaSet) s).formulas.size();
        return n;
    }

    /** 选中一个文件（ACTION_OPEN_DOCUMENT 的结果），等到导入的提示。 */
    private void importFile(String name, String content) throws Exception {
        ShadowToast.reset();
        table.findViewById(ResourceIds.formulaImport).performClick();
        Intent pick = shadowOf(table).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri uri = Uri.parse("content://docs/" + name);
        shadowOf(table.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        shadowOf(table).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        SolveListTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * findViewHolderForAdapterPosition only finds rows that are laid out, so the looper is idled
     * first.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return table.list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the tab titles in order, as a list string such as "[cfop]".
     */
    private String tabs() {
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout bar = table.findViewById(ResourceIds.tabContainer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) titles.add(((TextView) bar.getChildAt(i)).getText().toString());
        return titles.toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads train_target of rows with sid 1000 and project custom_training, in insertion order,
     * through a helper of its own that it closes afterwards.
     */
    private static String attempts() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "select train_target from resultstb where sid = 1000 and project = 'custom_training' order by id", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        helper.close();
        return names.toString();
    }
}
