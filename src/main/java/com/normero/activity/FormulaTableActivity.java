package com.normero.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import unnamed.AlgorithmParser;
import unnamed.AlgorithmSets;
import unnamed.AppExecutor;
import unnamed.BaseActivity;
import unnamed.CaseImages;
import unnamed.Formula;
import unnamed.FormulaData;
import unnamed.FormulaDbHelper;
import unnamed.FormulaSet;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringRes;
import unnamed.TabBar;

/**
 * 公式表：下拉选魔方类型，按分类列出该类型的公式集（分类标签由 TabBar 跟随列表），最后是「我的导入」。
 * 集头 ▶ 整套连练、+ 展开、导入集可删除；公式行给 case 图、名称与公式，▶ 练这一条（TrainingActivity）。
 * 导入：选一个文件，先按 AlgorithmSets 的 JSON 读，不是 JSON 时按 AlgorithmParser 的纯文本读，存为导入集；
 * 导出：列出的公式集写成 JSON 或 txt。
 */
public class FormulaTableActivity extends BaseActivity {
    public static final int REQUEST_IMPORT = 1;
    public static final String[] TYPES = {"3", "2", "4", "sq1", "pyr"};
    public static final String[] TYPE_NAMES = {"三阶", "二阶", "四阶", "SQ1", "金字塔"};

    public List<FormulaSet> sets = new ArrayList<>();
    public final List<String> types = new ArrayList<>();
    /** 列表的行：集头为 FormulaSet，展开的公式为 Formula；rowSets 为每行所属的集。 */
    public final List<Object> rows = new ArrayList<>();
    public final List<FormulaSet> rowSets = new ArrayList<>();
    public final Set<String> expanded = new HashSet<>();
    public String type = "3";
    public RecyclerView list;
    public Spinner typeSpinner;
    public TabBar tabBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityFormulaTable);
        list = findViewById(ResourceIds.formulaList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RowAdapter());
        tabBar = new TabBar(this, list);
        typeSpinner = findViewById(ResourceIds.formulaType);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type = types.get(position);
                showRows();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(ResourceIds.formulaBack).setOnClickListener(v -> finish());
        findViewById(ResourceIds.formulaImport).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_IMPORT));
        findViewById(ResourceIds.formulaExport).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setItems(new String[]{"导出 JSON", "导出纯文本 txt"}, (d, which) -> export(which == 0)).show());
        load();
    }

    public void load() {
        AppExecutor.runIo(() -> {
            List<FormulaSet> loaded = FormulaData.loadFormulaMetas();
            runOnUiThread(() -> showSets(loaded));
        });
    }

    public void showSets(List<FormulaSet> loaded) {
        sets = loaded;
        types.clear();
        for (FormulaSet s : sets) if (!s.imported && !types.contains(s.type)) types.add(s.type);
        if (!types.contains(type) && !types.isEmpty()) type = types.get(0);
        List<String> names = new ArrayList<>();
        for (String t : types) {
            int i = Arrays.asList(TYPES).indexOf(t);
            names.add(i >= 0 ? TYPE_NAMES[i] : t);
        }
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        typeSpinner.setSelection(Math.max(0, types.indexOf(type)));
        showRows();
    }

    /** 该类型的集按分类排在一起（分类按首次出现的顺序），各分类与「我的导入」一个标签。 */
    public void showRows() {
        rows.clear();
        rowSets.clear();
        TreeMap<Integer, String> tabs = new TreeMap<>();
        List<String> categories = new ArrayList<>();
        for (FormulaSet s : sets) if (!s.imported && type.equals(s.type) && !categories.contains(s.category)) categories.add(s.category);
        for (String c : categories) {
            tabs.put(rows.size(), c == null || c.isEmpty() ? getString(StringRes.titleToReplace) : c);
            for (FormulaSet s : sets) if (!s.imported && type.equals(s.type) && Objects.equals(c, s.category)) addSet(s);
        }
        int mine = rows.size();
        for (FormulaSet s : sets) if (s.imported) addSet(s);
        if (rows.size() > mine) tabs.put(mine, getString(StringRes.formulaMine));
        list.clearOnScrollListeners();
        tabBar.setTabs(tabs);
        list.getAdapter().notifyDataSetChanged();
    }

    public void addSet(FormulaSet s) {
        rows.add(s);
        rowSets.add(s);
        if (!expanded.contains(s.id)) return;
        for (Formula f : s.formulas) {
            rows.add(f);
            rowSets.add(s);
        }
    }

    public void train(String setName, List<Formula> formulas) {
        String[] algs = new String[formulas.size()], names = new String[formulas.size()];
        for (int i = 0; i < algs.length; i++) {
            algs[i] = formulas.get(i).alg;
            names[i] = formulas.get(i).name;
        }
        startActivity(new Intent(this, TrainingActivity.class).putExtra("algs", algs).putExtra("names", names)
                .putExtra("set_name", setName));
    }

    public void confirmDelete(FormulaSet s) {
        new AlertDialog.Builder(this).setMessage("删除导入的公式集「" + s.name + "」？")
                .setPositiveButton(StringRes.confirm, (d, w) -> AppExecutor.runIo(() -> {
                    FormulaData.getDatabase().deleteSet(s.id);
                    FormulaData.invalidateCaches();
                    load();
                }))
                .setNegativeButton(StringRes.cancel, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMPORT || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        AppExecutor.runIo(() -> {
            String message = importFile(uri);
            runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
            load();
        });
    }

    /** 读入一个文件存为导入集（同名的导入集沿用其 id），返回给用户的提示。 */
    public String importFile(Uri uri) {
        String text, name = uri.getLastPathSegment();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            text = FormulaData.readStream(in);
        } catch (Exception e) {
            return "导入失败：" + e.getMessage();
        }
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (Exception ignored) {
        }
        name = name.substring(name.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
        FormulaDbHelper db = FormulaData.getDatabase();
        int sets = 0, added = 0, kept = 0;
        for (FormulaSet s : readSets(text, name)) {
            if (s.name == null || s.name.isEmpty()) s.name = name;
            if (!db.isImportSetId(s.id)) s.id = db.findImportSetIdByName(s.name);
            if (s.id == null) s.id = "SET-IMPORT-" + System.currentTimeMillis() + "-" + sets;
            List<Formula> usable = new ArrayList<>();
            for (Formula f : s.formulas) {
                if (f.alg == null || f.alg.isEmpty()) continue;
                if (f.id == null || f.id.isEmpty()) f.id = s.id + "-" + (usable.size() + 1);
                usable.add(f);
            }
            if (usable.isEmpty()) continue;
            s.formulas = usable;
            int[] r = db.saveSet(s);
            sets++;
            added += r[0];
            kept += r[1];
        }
        if (sets == 0) return "文件里没有可用的公式，未导入";
        FormulaData.invalidateCaches();
        return "导入 " + sets + " 个公式集：新增 " + added + " 条公式" + (kept > 0 ? "，" + kept + " 条已在库中" : "");
    }

    /** JSON（AlgorithmSets）的各集；不是 JSON 时为纯文本（AlgorithmParser）读出的一个集。 */
    public static List<FormulaSet> readSets(String text, String name) {
        try {
            return AlgorithmSets.parseSets(text);
        } catch (JSONException e) {
            FormulaSet set = new FormulaSet("other", null, name, "");
            for (Object o : AlgorithmParser.parseAlgorithms(text)) {
                AlgorithmParser.AlgorithmEntry a = (AlgorithmParser.AlgorithmEntry) o;
                set.addFormula(new Formula("3", "", "", null, a.name, a.formula));
            }
            return Collections.singletonList(set);
        }
    }

    /** 列出的公式集写到 export/ 下，并告知路径。 */
    public void export(boolean json) {
        List<FormulaSet> shown = new ArrayList<>();
        for (Object row : rows) if (row instanceof FormulaSet) shown.add((FormulaSet) row);
        File file = new File(getExternalFilesDir("export"), "formulas-" + System.currentTimeMillis() + (json ? ".json" : ".txt"));
        AppExecutor.runIo(() -> {
            String message;
            try {
                if (json) {
                    AlgorithmSets.writeSetsFile(file, shown);
                } else {
                    List<AlgorithmParser.AlgorithmEntry> entries = new ArrayList<>();
                    for (FormulaSet s : shown) for (Formula f : s.formulas) entries.add(new AlgorithmParser.AlgorithmEntry(f.name, f.alg));
                    Files.write(file.toPath(), AlgorithmParser.formatAlgorithms(entries).getBytes(StandardCharsets.UTF_8));
                }
                message = "已导出到 " + file.getAbsolutePath();
            } catch (Exception e) {
                message = "导出失败：" + e.getMessage();
            }
            String shownMessage = message;
            runOnUiThread(() -> Toast.makeText(this, shownMessage, Toast.LENGTH_LONG).show());
        });
    }

    public int caseImage(Formula f) {
        String image = CaseImages.findImageName(f.id);
        if (image == null) image = CaseImages.findImageName(f.name);
        return image == null ? 0 : getResources().getIdentifier(image, "drawable", getPackageName());
    }

    public class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.itemFormula, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View v = holder.itemView;
            Object row = rows.get(position);
            FormulaSet set = rowSets.get(position);
            ImageView image = v.findViewById(ResourceIds.formulaImage);
            TextView name = v.findViewById(ResourceIds.formulaName);
            TextView alg = v.findViewById(ResourceIds.formulaAlg);
            Button delete = v.findViewById(ResourceIds.formulaDelete);
            Button expand = v.findViewById(ResourceIds.formulaExpand);
            Button play = v.findViewById(ResourceIds.formulaPlay);
            boolean header = row == set;
            int res = header ? 0 : caseImage((Formula) row);
            image.setVisibility(res != 0 ? View.VISIBLE : header ? View.GONE : View.INVISIBLE);
            if (res != 0) image.setImageResource(res);
            delete.setVisibility(header && set.imported ? View.VISIBLE : View.GONE);
            expand.setVisibility(header ? View.VISIBLE : View.GONE);
            expand.setText(expanded.contains(set.id) ? "−" : "+");
            if (header) {
                name.setText(set.name);
                alg.setText(set.formulas.size() + " 条" + (set.desc == null || set.desc.isEmpty() ? "" : " · " + set.desc));
                play.setOnClickListener(b -> train(set.name, set.formulas));
            } else {
                name.setText(((Formula) row).name);
                alg.setText(((Formula) row).alg);
                play.setOnClickListener(b -> train(set.name, Collections.singletonList((Formula) row)));
            }
            expand.setOnClickListener(b -> {
                if (!expanded.remove(set.id)) expanded.add(set.id);
                showRows();
            });
            delete.setOnClickListener(b -> confirmDelete(set));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
