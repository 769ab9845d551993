/*
 * Shows the saved custom-training results for one target passed in the intent, read from
 * resultstb. loadRecords fills the shared records list from the database and updates the count,
 * average and best time cards, the trend chart and a steps summary. RecordAdapter renders that
 * same list, so every refresh goes through loadRecords, which then notifies the adapter. Clearing
 * deletes the target's rows and calls loadRecords again.
 */
package com.normero.activity;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normero.view.TrendChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AdapterStats;
import unnamed.BaseActivity;
import unnamed.DatabaseHelper;
import unnamed.DisplayUtils;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringRes;
import unnamed.TimeFormat;

/**
 * 单公式 / 集合训练详情：某个 train_target 下最近的训练成绩，
 * 展示趋势、实测步数均值。
 */
public class TrainingDetailActivity extends BaseActivity {

    /**
     * Created in onCreate and closed and nulled in onDestroy.
     */
    public DatabaseHelper dbHelper;
    /**
     * Never null after onCreate, because query and delete arguments both bind it.
     */
    public String target;
    /**
     * Newest first, since the query orders by id descending. It is shared with RecordAdapter,
     * which reads it directly.
     */
    public final List<TrainingRecord> records = new ArrayList<>();
    public RecordAdapter adapter;

    private void loadRecords() {
        // Taken before records is cleared so notifyCountChanged can compare the old row count with the
        // new one.
        int oldSize = adapter.getItemCount();
        records.clear();
        // Only rows with steps > 0 feed stepCount, stepSum and stepSumMs, so tap-timed rows don't
        // dilute the step rate.
        int count = 0, stepCount = 0, formulaCount = 0;
        // bestTime starts at -1 as a "none yet" marker. The first row always replaces it.
        long timeSum = 0, stepSumMs = 0, stepSum = 0, formulaStepSum = 0, bestTime = -1;
        try (Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "select rest, time, train_mode, p6, p5 from resultstb where sid=? and project=? and train_target=? order by id desc limit 200",
                new String[]{String.valueOf(TrainingActivity.TRAINING_SID), "custom_training", target})) {
            while (c.moveToNext()) {
                TrainingRecord r = new TrainingRecord();
                r.restTime = c.getLong(0);
                r.date = c.isNull(1) ? "" : c.getString(1);
                r.mode = c.isNull(2) ? "" : c.getString(2);
                r.steps = c.isNull(3) ? 0 : c.getInt(3);
                r.formulaSteps = c.isNull(4) ? 0 : c.getInt(4);
                records.add(r);
                count++;
                timeSum += r.restTime;
                if (bestTime < 0 || r.restTime < bestTime) bestTime = r.restTime;
                if (r.steps > 0) {
                    stepCount++;
                    stepSum += r.steps;
                    stepSumMs += r.restTime;
                }
                if (r.formulaSteps > 0) {
                    formulaCount++;
                    formulaStepSum += r.formulaSteps;
                }
            }
        } catch (Exception e) {
            android.util.Log.w("dct", "training detail stats query failed", e);
        }
        // Yields -1 when no rows were read. Like bestTime, any value of 0 or less shows as "—".
        long avgTime = count > 0 ? timeSum / count : -1;

        // 绩效卡
        ((TextView) findViewById(ResourceIds.countView)).setText(String.valueOf(count));
        ((TextView) findViewById(ResourceIds.avgTimeView)).setText(avgTime > 0 ? TimeFormat.format(avgTime) : "—");
        ((TextView) findViewById(ResourceIds.bestTimeView)).setText(bestTime > 0 ? TimeFormat.format(bestTime) : "—");
        ((TextView) findViewById(ResourceIds.avgStepsView)).setText(
                stepSumMs > 0 ? String.format(Locale.US, "%.1f", stepSum * 1000.0 / stepSumMs) : "—");

        // 趋势图：仅在已有 ≥2 条记录时展示
        List<Long> chrono = new ArrayList<>();
        for (TrainingRecord r : records) chrono.add(r.restTime);
        // Reversed to run from oldest to newest, because records is newest first.
        Collections.reverse(chrono);
        TrendChartView chartView = findViewById(ResourceIds.chartView);
        if (chrono.size() >= 2) {
            chartView.setVisibility(View.VISIBLE);
            chartView.setData(chrono);
        } else {
            chartView.setVisibility(View.GONE);
        }

        // 步数说明
        TextView summary = findViewById(ResourceIds.summaryView);
        if (stepCount == 0) {
            summary.setText(StringRes.noRecords);
        } else {
            // Averaged only over rows that have steps. The formula average uses its own count, so
            // the two can cover different rows.
            double actual = (double) stepSum / stepCount;
            double formulaSteps = formulaCount > 0 ? (double) formulaStepSum / formulaCount : -1;
            StringBuilder sb = new StringBuilder("实测平均 ").append(String.format(Locale.US, "%.1f", actual)).append(" 步");
            if (formulaSteps > 0) {
                sb.append(" · 公式 ").append(String.format(Locale.US, "%.1f", formulaSteps)).append(" 步");
                double diff = actual - formulaSteps;
                // The ±0.05 band matches the one-decimal output, so a gap that would print as 0.0
                // reads as matching. For example, 12.3 measured against 12.0 appends "多 0.3 步".
                if (diff > 0.05)
                    sb.append(" · 多 ").append(String.format(Locale.US, "%.1f", diff)).append(" 步");
                else if (diff < -0.05)
                    sb.append(" · 少 ").append(String.format(Locale.US, "%.1f", -diff)).append(" 步");
                else
                    sb.append(" · 与公式一致");
            }
            // Rows without steps are counted as the difference between all rows and rows with
            // steps.
            if (stepCount < count)
                sb.append("\n另有 ").append(count - stepCount).append(" 次为点击计时（无步数）");
            summary.setText(sb.toString());
        }
        AdapterStats.notifyCountChanged(adapter, oldSize);
    }

    private void confirmClear() {
        new AlertDialog.Builder(this)
                .setTitle("清空「" + target + "」的训练记录？")
                .setMessage("只删除这个公式/集合的训练成绩，不影响任何普通成绩。")
                .setPositiveButton("清空", (d, w) -> {
                    // Uses the same three conditions as the query in loadRecords, so only this
                    // target's training rows are removed. Reloading then empties the list and
                    // resets the cards to "—".
                    dbHelper.getWritableDatabase().delete("resultstb",
                            "sid=? and project=? and train_target=?",
                            new String[]{String.valueOf(TrainingActivity.TRAINING_SID), "custom_training", target});
                    loadRecords();
                })
                .setNegativeButton("取消", null).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityTrainingDetail);
        dbHelper = new DatabaseHelper(getApplicationContext());
        target = getIntent().getStringExtra("target");
        // Defaults to an empty string so later bind arguments are never null.
        if (target == null) target = "";
        ((TextView) findViewById(ResourceIds.titleView)).setText(target);
        if (DisplayUtils.isEdgeToEdge(this)) DisplayUtils.applyTopPadding(this, findViewById(ResourceIds.contentView), 12);

        findViewById(ResourceIds.backButton).setOnClickListener(v -> finish());
        findViewById(ResourceIds.clearButton).setOnClickListener(v -> confirmClear());

        // The adapter must exist before loadRecords, which reads adapter.getItemCount() first.
        adapter = new RecordAdapter();
        RecyclerView list = findViewById(ResourceIds.recordList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            try {
                // Any exception from closing is ignored, and the field is nulled so a second call
                // skips the block.
                dbHelper.close();
            } catch (Exception e) {
            }
            dbHelper = null;
        }
    }

    /**
     * A value of 0 in steps or formulaSteps means the value is absent. loadRecords never leaves
     * mode or date null.
     */
    public static class TrainingRecord {
        public long restTime;
        public int steps;
        public int formulaSteps;
        public String mode;
        public String date;
    }

    public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {
        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.itemRecord, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            // Position 0 is the newest record.
            TrainingRecord r = records.get(position);
            holder.timeView.setText(TimeFormat.format(r.restTime));
            holder.stepsView.setText(r.steps > 0 ? r.steps + " 步" : "—");
            holder.modeView.setText(r.mode);
            // Only strings longer than 16 characters are trimmed, to characters 5 through 15. For
            // a "yyyy-MM-dd HH:mm:ss" value that keeps "MM-dd HH:mm". Shorter strings are shown
            // whole.
            holder.dateView.setText(r.date.length() > 16 ? r.date.substring(5, 16) : r.date); // 去年份
        }

        @Override
        public int getItemCount() {
            // Reads the live list, so counts stay correct only because loadRecords notifies the
            // adapter after each rebuild.
            return records.size();
        }

        public class RecordHolder extends RecyclerView.ViewHolder {
            public TextView timeView, stepsView, modeView, dateView;

            public RecordHolder(View itemView) {
                super(itemView);
                timeView = itemView.findViewById(ResourceIds.recordTime);
                stepsView = itemView.findViewById(ResourceIds.recordSteps);
                modeView = itemView.findViewById(ResourceIds.recordMode);
                dateView = itemView.findViewById(ResourceIds.recordDate);
            }
        }
    }
}
