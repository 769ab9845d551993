/*
 * Shows per-target statistics for the custom training results stored in resultstb, and builds a
 * review queue from them. onCreate wires up the views and the adapter, then calls loadStats.
 * loadStats fills targets from one grouped query and reads each target's latest solves through
 * loadRecentSolves to estimate a stage. It ranks those stages into reviewItems and refreshes the
 * summary, hint, review button and list. The adapter reads targets directly, so targets must be
 * rebuilt before the adapter is notified. The clear dialogs delete rows and call loadStats again,
 * and startReview turns reviewItems into alg and name arrays for TrainingActivity.
 */
package com.normero.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AdapterStats;
import unnamed.AttrIds;
import unnamed.BaseActivity;
import unnamed.ColorResolver;
import unnamed.DatabaseHelper;
import unnamed.DisplayUtils;
import unnamed.FormulaData;
import unnamed.FormulaLookup;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.SampleStats;
import unnamed.SampleStats.SampleEstimate;
import unnamed.SampleStats.SolveRecord;
import unnamed.SessionResults;
import unnamed.SessionResults.RankedEntry;
import unnamed.SessionResults.RawEntry;
import unnamed.StringRes;
import unnamed.TimeFormat;
import unnamed.TrainingSummary;
import unnamed.TrainingSummary.TargetSummary;

/**
 * 公式训练数据页：按训练目标汇总次数、均速、最快与熟练阶段，并生成今日复习队列。
 */
public class TrainingStatsActivity extends BaseActivity {

    /** 单个训练标记的统计结果 */
    public static class TargetStats {
        public String target;
        public int count;
        /**
         * Rounded from the SQL avg(rest) of every row for this target, not only the STM rows.
         */
        public long avgRest;
        /**
         * Stays -1 when min(rest) is null; the row then shows "—" because only positive values are
         * formatted.
         */
        public long minRest;
        public String trainMode;
        public String lastTime;
        /**
         * Sums the step counts parsed from STM rows only; stmRest and stmCount cover the same
         * rows, so both ratios below stay consistent.
         */
        public long stmMoves;
        public long stmRest;
        public int stmCount;                           // 有效步数的成绩条数
        /**
         * Filled from SampleStats.estimate in loadStats; stageLabel and resolveStageColor treat
         * any value other than 1 to 3 as the default case.
         */
        public int stage = 0;
        public int sampleCount;
        public long lastPracticedMs;

        public TargetStats() {}

        /** 平均步数；没有有效步数成绩时返回负值（显示为无数据） */
        public double averageMoves() {
            // For example, stmMoves 120 over stmCount 3 gives 40.0; the adapter rounds this before
            // display.
            return stmCount > 0 ? (double) stmMoves / stmCount : -1.0;
        }

        /** 合计 TPS（总步数 / 总时长）；无数据时返回负值 */
        public double movesPerSecond() {
            // With rest in milliseconds, 120 moves over stmRest 30000 gives 120 * 1000 / 30000 =
            // 4.0.
            return stmRest > 0 ? stmMoves * 1000.0 / stmRest : -1.0;
        }
    }

    /**
     * Rebuilt on every loadStats; the adapter reads this same list through getTargets, so its size
     * is the row count.
     */
    public final List<TargetStats> targets = new ArrayList<>();
    /**
     * The ranked queue that startReview expands and whose size the review button shows; it is
     * replaced on every load.
     */
    public final List<RankedEntry> reviewItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView summaryText, emptyText, hintText, reviewText;
    public StatsAdapter adapter;
    public DatabaseHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityTrainingStats);
        dbHelper = new DatabaseHelper(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(ResourceIds.trainingStatsList);
        summaryText = (TextView) findViewById(ResourceIds.trainingStatsSummary);
        emptyText = (TextView) findViewById(ResourceIds.trainingStatsEmpty);
        hintText = (TextView) findViewById(ResourceIds.trainingStatsHint);
        reviewText = (TextView) findViewById(ResourceIds.trainingStatsReview);
        if (DisplayUtils.isNightMode(this)) {
            DisplayUtils.applyStyle(this, 8, reviewText, emptyText);
        }
        reviewText.setOnClickListener(v -> startReview());
        Button btnClear = (Button) findViewById(ResourceIds.trainingStatsClear);

        ((ImageButton) findViewById(ResourceIds.trainingStatsBack)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        btnClear.setOnClickListener(v -> confirmClearAll());

        adapter = new StatsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the count notification at the end of loadStats
        // reaches the list.
        loadStats();
    }

    /** 读取训练记录并汇总，刷新整个页面 */
    private void loadStats() {
        // Captured before clearing, so AdapterStats.notifyCountChanged can compare the old row
        // count with the new one.
        int oldCount = adapter.getItemCount();
        targets.clear();
        // Declared outside the try so the per-target loop below reuses the same connection; if
        // opening fails it stays null and loadRecentSolves returns empty lists.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // One grouped query per target. STM rows carry moves as "STM:<n>", and substr(moves,5)
            // drops the 4-character prefix: "STM:42" gives 42. Step totals, their time and their
            // count sum STM rows only, so TPS never mixes in solves without a step count.
            Cursor c = db.rawQuery(
                    "select train_target, count(*), min(rest), avg(rest), " +
                    "max(time), max(train_mode), " +
                    "sum(case when moves like 'STM:%' then cast(substr(moves,5) as integer) else 0 end), " +
                    "sum(case when moves like 'STM:%' then rest else 0 end), " +
                    "sum(case when moves like 'STM:%' then 1 else 0 end) " +
                    "from resultstb where sid=? and project=? " +
                    "and train_target is not null and train_target<>'' " +
                    "group by train_target order by count(*) desc",
                    new String[]{String.valueOf(TrainingActivity.TRAINING_SID), "custom_training"});
            while (c.moveToNext()) {
                TargetStats t = new TargetStats();
                t.target = c.getString(0);
                t.count = c.getInt(1);
                t.minRest = c.isNull(2) ? -1 : c.getLong(2);
                t.avgRest = Math.round(c.getDouble(3));
                t.lastTime = c.isNull(4) ? "" : c.getString(4);
                t.trainMode = c.isNull(5) ? "" : c.getString(5);
                t.stmMoves = c.getLong(6);
                t.stmRest = c.getLong(7);
                t.stmCount = c.getInt(8);
                targets.add(t);
            }
            c.close();
        } catch (Exception e) {
            // The error is only shown as a toast; the page still renders with whatever targets
            // were read before the failure.
            Toast.makeText(this, "读取训练记录失败：" + e, Toast.LENGTH_SHORT).show();
        }

        long nowMs = System.currentTimeMillis();
        // 用各公式平均时间中的最快/最慢值作为全局参照
        List<Long> avgRests = new ArrayList<>();
        for (TargetStats t : targets) {
            // Only positive averages join the global reference, so targets without a usable
            // average cannot drag the fastest value down to zero.
            if (t.count > 0 && t.avgRest > 0) avgRests.add(t.avgRest);
        }
        // The fastest and slowest per-target averages give SampleStats.estimate a reference range,
        // so each stage is judged relative to the user's other targets.
        long globalFastest = SampleStats.minValue(avgRests);
        long globalSlowest = SampleStats.maxValue(avgRests);
        // 复用同一个数据库连接，逐个读取目标的最近成绩
        List<RawEntry> raw = new ArrayList<>();
        for (TargetStats t : targets) {
            // Issues a separate query of up to 20 rows for each target over the shared connection.
            List<SolveRecord> samples = loadRecentSolves(db, t.target);
            SampleEstimate est = SampleStats.estimate(samples, globalFastest, globalSlowest);
            t.stage = est.stage;
            t.sampleCount = est.sampleCount;
            t.lastPracticedMs = est.lastPracticedMs;
            raw.add(new RawEntry(t.target, est.stage, est.lastPracticedMs, est.sampleCount));
        }
        reviewItems.clear();
        // nowMs is passed to the ranking along with 12 as the limit argument; the result replaces
        // the previous queue.
        reviewItems.addAll(SessionResults.getTopEntries(raw, nowMs, 12));

        List<TargetSummary> summList = new ArrayList<>();
        int totalSolves = 0;
        long totalMoves = 0, totalStmRest = 0;
        for (TargetStats t : targets) {
            totalSolves += t.count;
            totalMoves += t.stmMoves;
            totalStmRest += t.stmRest;
            summList.add(new TargetSummary(t.target, t.count, t.minRest, t.avgRest,
                    t.stmCount, t.stmMoves, t.stmRest));
        }
        // TPS is computed from the totals, not by averaging per-target TPS. For example, 100 moves
        // in 20000 and 20 moves in 10000 give 120 * 1000 / 30000 = 4.0; with no STM time it shows
        // "—".
        String stats = totalStmRest > 0
                ? String.format(Locale.US, "%.1f",
                        totalMoves * 1000.0 / totalStmRest)
                : "—";
        summaryText.setText(getString(StringRes.trainingStatsSummary,
                targets.size(), totalSolves, stats));
        String bottleneck = TrainingSummary.bottleneck(summList);
        String hints = TrainingSummary.hints(summList, 3);
        // The bottleneck goes on its own line after the hints, or stands alone when there are no
        // hints.
        if (!bottleneck.isEmpty()) {
            hints = hints.isEmpty() ? "瓶颈：" + bottleneck
                    : hints + "\n" + "瓶颈：" + bottleneck;
        }
        hintText.setVisibility(hints.isEmpty() ? View.GONE : View.VISIBLE);
        hintText.setText(hints);
        if (reviewItems.isEmpty()) {
            reviewText.setVisibility(View.GONE);
        } else {
            reviewText.setVisibility(View.VISIBLE);
            reviewText.setText(getString(StringRes.trainingReviewButton,
                    reviewItems.size()));
        }
        // The empty message and the list swap visibility, so exactly one of them shows.
        emptyText.setVisibility(targets.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(targets.isEmpty() ? View.GONE : View.VISIBLE);
        // Notifies only after targets and every text view are updated, so rebinding reads the new
        // data.
        AdapterStats.notifyCountChanged(adapter, oldCount);
    }

    /**
     * Does nothing when no targets are listed. The delete matches sid and project only, so it also
     * removes rows whose train_target is null or empty, which the stats query never shows.
     */
    public final void confirmClearAll() {
        if (targets.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setTitle("清空全部公式训练记录？")
                .setMessage("会删除所有公式训练的练习成绩，普通复原与 333 阶段专项成绩不受影响。")
                .setPositiveButton("清空", (d, w) -> {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.delete("resultstb", "sid=? and project=?",
                            new String[]{String.valueOf(TrainingActivity.TRAINING_SID), "custom_training"});
                    // Reloading rebuilds the targets, the review queue and the summary from what
                    // remains.
                    loadStats();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The count in the message comes from the last load; the delete matches sid, project and this
     * target name.
     */
    public final void confirmClearTarget(TargetStats t) {
        new AlertDialog.Builder(this)
                .setTitle("清空「" + t.target + "」的训练记录？")
                .setMessage("只删这个公式/集合的 " + t.count + " 条训练成绩，不影响任何普通成绩。")
                .setPositiveButton("清空", (d, w) -> {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    db.delete("resultstb", "sid=? and project=? and train_target=?",
                            new String[]{String.valueOf(TrainingActivity.TRAINING_SID), "custom_training", t.target});
                    loadStats();
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Stages 1, 2 and 3 map to red, blue and green, and anything else maps to gray. Night mode
     * resolves theme attributes, while day mode uses fixed ARGB values.
     */
    public final int resolveStageColor(int stage) {
        boolean dark = DisplayUtils.isNightMode(this);
        switch (stage) {
            case 1: return dark ? ColorResolver.resolveColor(this, AttrIds.colorRed) : 0xFFD85A3A;
            case 2: return dark ? ColorResolver.resolveColor(this, AttrIds.colorBlue) : 0xFF2F6FAD;
            case 3: return dark ? ColorResolver.resolveColor(this, AttrIds.colorGreen) : 0xFF2E7D32;
            default: return dark ? ColorResolver.resolveColor(this, AttrIds.colorGray) : 0xFF888888;
        }
    }

    /**
     * Returns up to 20 solves, newest first by id. A null db or target gives an empty list, and a
     * query failure keeps the rows collected before it.
     */
    public final List<SolveRecord> loadRecentSolves(SQLiteDatabase db, String target) {
        List<SolveRecord> samples = new ArrayList<>();
        if (db == null || target == null) return samples;
        Cursor c = null;
        try {
            c = db.rawQuery(
                    "select rest, time from resultstb where sid=? and project=? and train_target=? order by id desc limit 20",
                    new String[]{String.valueOf(TrainingActivity.TRAINING_SID), "custom_training", target});
            // The pattern must match the text stored in the time column; an empty or unparsable
            // value leaves the timestamp at 0.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            while (c.moveToNext()) {
                long when = 0;
                String s = c.getString(1);
                if (s != null && s.length() > 0) {
                    try {
                        when = fmt.parse(s).getTime();
                    } catch (Exception ignored) {}
                }
                samples.add(new SolveRecord(c.getLong(0), when));
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        return samples;
    }

    /** 点一行 → 打开该公式的成绩详情 */
    public final void openTargetDetail(TargetStats t) {
        // The detail page receives only the target name, under the key "target".
        Intent it = new Intent(this, TrainingDetailActivity.class);
        it.putExtra("target", t.target);
        startActivity(it);
    }

    /** 把需要复习的公式打包进一套“今日复习”开始训练。 */
    public final void startReview() {
        if (reviewItems.isEmpty()) return;
        // Queue names are matched against freshly loaded formula data, so entries whose formulas
        // were removed or changed can be detected.
        FormulaLookup lookup = new FormulaLookup(FormulaData.loadAllFormulas());
        ArrayList<String> algs = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        int skipped = 0;
        for (RankedEntry item : reviewItems) {
            FormulaLookup.Match m = lookup.find(item.name);
            // Missing or stale matches are counted, so the user learns how many were dropped.
            if (m == null || m.isStale()) { skipped++; continue; }
            // One match can expand to several algorithms; algs and names are appended in pairs so
            // their indexes stay aligned.
            for (int i = 0; i < m.algs.length; i++) {
                algs.add(m.algs[i]);
                names.add(m.names[i]);
            }
        }
        // If nothing matched, the method stops with a message instead of opening an empty session.
        if (algs.isEmpty()) {
            Toast.makeText(this, "复习队列里的公式已不在当前公式表",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (skipped > 0) {
            Toast.makeText(this,
                    skipped + " 条已不在公式表，已跳过", Toast.LENGTH_SHORT).show();
        }
        // TrainingActivity receives parallel algs and names arrays plus a fixed set name for this
        // session.
        Intent it = new Intent(this, TrainingActivity.class);
        it.putExtra("algs", algs.toArray(new String[0]));
        it.putExtra("names", names.toArray(new String[0]));
        it.putExtra("set_name", "今日复习");
        startActivity(it);
    }

    /**
     * Only stage 1 looks at sampleCount: stage 1 with 3 samples gives "样本不足", and with 5 it gives
     * "学习中". Stage 0 or an unknown stage also gives "样本不足".
     */
    public static String stageLabel(int stage, int sampleCount) {
        switch (stage) {
            case 1: return sampleCount < 5 ? "样本不足" : "学习中";
            case 2: return "熟练";
            case 3: return "已掌握";
            default: return "样本不足";
        }
    }

    public static String stageText(int stage, int sampleCount) {
        return stageLabel(stage, sampleCount);
    }

    /**
     * These static forwarders are what the adapter calls to reach the activity's instance methods
     * and its targets list.
     */
    public static int stageColor(TrainingStatsActivity activity, int stage) {
        return activity.resolveStageColor(stage);
    }

    public static void promptClearTarget(TrainingStatsActivity activity, TargetStats target) {
        activity.confirmClearTarget(target);
    }

    public static void openTarget(TrainingStatsActivity activity, TargetStats target) {
        activity.openTargetDetail(target);
    }

    public static List<TargetStats> getTargets(TrainingStatsActivity activity) {
        return activity.targets;
    }

    /** 目标统计适配器：每行「公式 / 次数与均速 / 最快 / 阶段」 */
    public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatsViewHolder> {

        /**
         * Caches the five text views of one row so binding does not look them up again.
         */
        public class StatsViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText, statsText, timeText, labelText, stageView;

            public StatsViewHolder(View v) {
                super(v);
                titleText = (TextView) v.findViewById(ResourceIds.trainingStatsItemTitle);
                statsText = (TextView) v.findViewById(ResourceIds.trainingStatsItemInfo);
                timeText = (TextView) v.findViewById(ResourceIds.trainingStatsItemBest);
                labelText = (TextView) v.findViewById(ResourceIds.trainingStatsItemLabel);
                stageView = (TextView) v.findViewById(ResourceIds.trainingStatsItemStage);
            }
        }

        @Override
        public int getItemCount() {
            // Follows targets directly, so any change to targets needs a matching notification.
            return targets.size();
        }

        @Override
        public void onBindViewHolder(StatsViewHolder holder, int position) {
            TargetStats t = getTargets(TrainingStatsActivity.this).get(position);
            holder.titleText.setText(t.target);

            // 次数、均速，以及步数与 TPS
            StringBuilder stats = new StringBuilder(t.count + " 次" + " · 均速 " +
                    TimeFormat.format(t.avgRest));
            // Steps and TPS appear only when at least one STM row exists; for example, an average
            // of 40.4 is shown as 40.
            if (t.stmCount > 0) {
                stats.append(" · ").append(Math.round(t.averageMoves())).append(" 步")
                     .append(" · TPS ").append(String.format(Locale.US, "%.1f", t.movesPerSecond()));
            }
            else {
                stats.append(" · 无步数数据");
            }
            holder.statsText.setText(stats.toString());

            // 最快
            holder.timeText.setText(t.minRest > 0
                    ? TimeFormat.format(t.minRest) : "—");
            holder.labelText.setText(StringRes.bestTimeLabel);

            // 熟练阶段
            holder.stageView.setText(stageText(t.stage, t.sampleCount));
            holder.stageView.setTextColor(stageColor(TrainingStatsActivity.this, t.stage));

            // Each listener captures this row's TargetStats, so a rebound holder replaces the
            // previous target's listeners.
            holder.itemView.setOnClickListener(v -> openTarget(TrainingStatsActivity.this, t));

            // Long-pressing either the title or the whole row opens the same clear prompt for this
            // target.
            holder.titleText.setOnLongClickListener(v -> {
                promptClearTarget(TrainingStatsActivity.this, t);
                return true;
            });

            holder.itemView.setOnLongClickListener(v -> {
                promptClearTarget(TrainingStatsActivity.this, t);
                return true;
            });
        }

        @Override
        public StatsViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    LayoutRes.itemTrainingStats, parent, false);
            // In night mode each row becomes a card with 8dp side and bottom margins; at density
            // 2.0 that is 16px.
            if (DisplayUtils.isNightMode(TrainingStatsActivity.this)) {
                DisplayUtils.applyCardStyle(TrainingStatsActivity.this, v, 12);
                // Inflating with the parent and attachToRoot false gives the view RecyclerView
                // layout params, which this cast depends on.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
                int side = Math.round(8 * getResources().getDisplayMetrics().density);
                lp.leftMargin = side;
                lp.rightMargin = side;
                lp.bottomMargin = side;
                v.setLayoutParams(lp);
            }
            return new StatsViewHolder(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁时关闭数据库
        if (dbHelper != null) {
            // Errors on close are ignored, and the helper is set to null afterwards.
            try { dbHelper.close(); } catch (Exception ignored) {}
            dbHelper = null;
        }
    }
}
