/*
 * Builds the statistics screen for one session. Each spinner change stores its position, bumps
 * loadToken and starts a background read. The static helpers then fill in the summary, the
 * comparison with the previous span, streaks, heatmap counts and the unfiltered phase breakdown,
 * and applyResult writes all of it into the views on the main thread. The solve list pages by the
 * id of its last row. The loading, hasEnoughData and adapter.loading flags are shared by reload,
 * loadMore and the result path, and they keep reads from overlapping.
 */
package com.normero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normero.APP;
import com.normero.view.HeatmapChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AdapterStats;
import unnamed.AppExecutor;
import unnamed.BaseActivity;
import unnamed.CalendarUtils;
import unnamed.Comparison;
import unnamed.DatabaseHelper;
import unnamed.LayoutRes;
import unnamed.PhaseStats;
import unnamed.ResourceIds;
import unnamed.Stats;
import unnamed.StatsQueries;
import unnamed.StatsReader;
import unnamed.Streaks;
import unnamed.StringRes;
import unnamed.TextSource;
import unnamed.TimeFormat;
import unnamed.TimeUtils;

/**
 * 成绩统计：当前分组按项目、时间（今天 / 7 天 / 全部）与专项筛选后的卡片、连续练习、与上期的对比、
 * 每日热力图、当前分组的分段统计，以及分页读入的成绩列表。读取在后台由 QueryTask / ListLoadTask 做，
 * 结果带着 loadToken 回到主线程，筛选已变时丢弃。
 */
public class StatsActivity extends BaseActivity {
    /**
     * Copied once from APP.currentSessionId in onCreate and never reassigned, so a session switch
     * elsewhere is not seen until the screen is reopened.
     */
    public int sessionId;
    /**
     * Position of the puzzle spinner; it starts at 0, which matches the selection bindFilter gives
     * that spinner.
     */
    public int puzzleId;
    /** 0 今天，1 近 7 天，2 全部。 */
    public int timeMode = 2;
    /** 专项：0 完整复原，i 为 Projects.names[i - 1]。 */
    public int projectId = APP.project;
    /**
     * Every reload increments it; loadMore passes the current value, so a page requested before a
     * filter change carries an older token than the screen holds.
     */
    public int loadToken;
    /**
     * Written only through setLoading, together with the progress bar; loadMore refuses to start
     * while it is true.
     */
    public boolean loading;
    /**
     * Set by applyResult to true only when the first read returned at least 50 rows; with fewer
     * the list is already complete and paging stays off.
     */
    public boolean hasEnoughData;
    public DatabaseHelper helper;
    public StatsReader reader;
    public SolveAdapter adapter;
    public TextView summaryText;
    public TextView phaseText;
    public TextView emptyText;
    public View progress;
    public HeatmapChartView heatmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before any findViewById call below.
        setContentView(LayoutRes.activityStats);
        setupToolbar();

        helper = new DatabaseHelper(this);
        reader = new StatsReader(helper);
        // The filter queries and the phase snapshot both read this id.
        sessionId = APP.currentSessionId;
        summaryText = findViewById(ResourceIds.statsSummary);
        phaseText = findViewById(ResourceIds.statsPhases);
        emptyText = findViewById(ResourceIds.statsEmpty);
        progress = findViewById(ResourceIds.statsProgress);
        heatmap = findViewById(ResourceIds.statsHeatmap);
        heatmap.setEmptyText(getString(StringRes.statsEmpty));
        // The seven weekday labels, Monday first; the second label set is left null.
        heatmap.setLabels(new String[]{"一", "二", "三", "四", "五", "六", "日"}, null);
        // 点一天显示它的日期、次数与平均
        heatmap.setOnCellSelectedListener((row, col, tip) -> Toast.makeText(this, tip, Toast.LENGTH_SHORT).show());

        adapter = new SolveAdapter();
        RecyclerView list = findViewById(ResourceIds.statsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // onScrolled fires on every scroll step, so resting at the bottom calls loadMore many
        // times; its guards let only one page read run at a time.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // 滚到底时读下一页
                if (!view.canScrollVertically(1)) loadMore();
            }
        });
        // Filters are bound after the adapter exists, because the reload a listener triggers
        // touches the adapter.
        bindFilter(ResourceIds.statsPuzzle, 0);
        bindFilter(ResourceIds.statsTime, 1);
        bindFilter(ResourceIds.statsProject, 2);
        reload();
    }

    /** 筛选 which（0 项目，1 时间，2 专项）改变时重新统计。 */
    private void bindFilter(int id, final int which) {
        Spinner spinner = findViewById(id);
        // The initial selection mirrors the fields: the time spinner at timeMode (2, all time),
        // the project spinner at projectId and the puzzle spinner at 0.
        spinner.setSelection(which == 1 ? timeMode : which == 2 ? projectId : 0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // Snapshot indexed by which, so one comparison serves all three spinners.
                int[] filters = {puzzleId, timeMode, projectId};
                // Selecting the same position does nothing, including the callback a Spinner
                // delivers for its preset selection after layout; this avoids a second reload at
                // startup.
                if (filters[which] == position) return;
                if (which == 0) puzzleId = position;
                else if (which == 1) timeMode = position;
                else projectId = position;
                reload();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.close();
    }

    /** 按当前筛选重新读入；之前未完成的读取随 loadToken 作废。 */
    public void reload() {
        // Any QueryTask or ListLoadTask still running now holds a smaller token than the screen.
        loadToken++;
        // Clears a page read that the token change abandoned; otherwise adapter.loading could stay
        // true and block paging for the new filter.
        adapter.loading = false;
        setLoading(this, true);
        // The flag timeMode != 2 is false only for all time, which has no previous span to compare
        // with.
        AppExecutor.runBackground(new QueryTask(this, sessionId, puzzleId, timeMode, projectId, timeMode != 2, loadToken));
    }

    /** 列表还有更早的成绩且没有在读时，读入下一页。 */
    public void loadMore() {
        // An empty list has no last id to page from, so it never triggers a read.
        if (!hasEnoughData || loading || adapter.loading || adapter.items.isEmpty()) return;
        adapter.loading = true;
        setLoading(this, true);
        // Items run newest first, so the last one is the oldest and its id is the cursor for the
        // next, older page.
        AppExecutor.runBackground(new ListLoadTask(this, sessionId, puzzleId, timeMode, projectId,
                adapter.items.get(adapter.items.size() - 1), loadToken));
    }

    /** 时间筛选的第 back 个区间（0 本期，1 上一期）的 {起, 止}（yyyy-MM-dd，止不含）；全部时都为 null。 */
    public static String[] window(int timeMode, int back) {
        // For all time both bounds are null, so no date condition is applied.
        if (timeMode == 2) return new String[2];
        // Worked for day number D: in 7-day mode, back 0 gives end D+1 and start D-6 with no upper
        // bound. Back 1 gives end D-6 and start D-13, which is exactly the seven days before.
        // Today mode gives D (open end) and D-1 to D.
        int span = timeMode == 0 ? 1 : 7;
        int end = TimeUtils.getDayNumber(System.currentTimeMillis()) + 1 - back * span;
        // The upper bound is formatted only for earlier spans; the current span stays open so it
        // includes everything from its start day on.
        return new String[]{CalendarUtils.formatDate(end - span), back == 0 ? null : CalendarUtils.formatDate(end)};
    }

    /** {表, 条件, 参数}；项目与分组类型不符时为 null（没有成绩）。 */
    public static Object[] filter(StatsActivity a, int sessionId, int puzzleId, int projectId, String[] window) {
        // Looks up the session type on every call, so each helper pays one extra reader query; a
        // null result from the builder passes straight back to the caller.
        return StatsQueries.buildFilterArgs(sessionId, puzzleId, projectId, a.reader.getSessionType(sessionId),
                window[0], window[1]);
    }

    public static List loadSolvesFor(StatsActivity a, int sessionId, int puzzleId, int timeMode, int projectId,
            Long afterId, int limit) {
        List items = new ArrayList();
        // The list always uses the current span (back 0); afterId and limit go to the reader
        // unchanged.
        Object[] f = filter(a, sessionId, puzzleId, projectId, window(timeMode, 0));
        // A puzzle that does not match the session type yields an empty list, which later shows
        // the empty text.
        if (f == null) return items;
        for (Object o : a.reader.querySessions((String) f[0], (String) f[1], (String[]) f[2], afterId, limit)) {
            items.add(new SolveItem((StatsReader.SessionRow) o));
        }
        return items;
    }

    /** 一段时间内的汇总与每日成绩数。 */
    public static Stats computeStatsFor(StatsActivity a, int sessionId, int puzzleId, int timeMode, int projectId) {
        Stats stats = new Stats();
        Object[] f = filter(a, sessionId, puzzleId, projectId, window(timeMode, 0));
        // On a mismatch an empty Stats is returned, so the summary shows zero counts instead of
        // failing.
        if (f == null) return stats;
        // The same table, condition and arguments feed three reads that fill the one Stats object;
        // the last read is capped at 100 rows.
        a.reader.loadSummary(stats, (String) f[0], (String) f[1], (String[]) f[2]);
        a.reader.aggregateDaily(stats, (String) f[0], (String) f[1], (String[]) f[2]);
        a.reader.loadTrendTail(stats, (String) f[0], (String) f[1], (String[]) f[2], 100);
        return stats;
    }

    /** 上一期（同样长的前一段时间）的汇总与本期对比。 */
    public static Comparison.Result computeComparisonFor(StatsActivity a, Stats stats, int sessionId, int puzzleId,
            int timeMode, int projectId) {
        Stats previous = new Stats();
        // Uses back 1, the span of equal length just before the current one.
        Object[] f = filter(a, sessionId, puzzleId, projectId, window(timeMode, 1));
        // When the filter is null, previous stays an empty Stats and compare still runs on it.
        if (f != null) a.reader.loadSummary(previous, (String) f[0], (String) f[1], (String[]) f[2]);
        return Comparison.compare(stats, previous);
    }

    public static Streaks.Summary computeStreaksFor(StatsActivity a, int sessionId, int puzzleId, int timeMode,
            int projectId) {
        // The start of the current span becomes the only date limit for the daily rows.
        String from = window(timeMode, 0)[0];
        // The filter is built with no date bounds; the span start goes to queryDailyRows
        // separately.
        Object[] f = filter(a, sessionId, puzzleId, projectId, new String[2]);
        List rows = f == null ? new ArrayList()
                : a.reader.queryDailyRows((String) f[0], (String) f[1], (String[]) f[2], from == null ? "0000-01-01" : from);
        // Streaks are measured against today's day number.
        return Streaks.compute(rows, TimeUtils.getDayNumber(System.currentTimeMillis()));
    }

    /** 当前分组（不筛选）的分段统计，分段方式同计时页（APP.phaseType / multiPhase）。 */
    public static StatsResult buildSessionSnapshotFor(StatsActivity a) {
        // Reads the whole current session with no puzzle, time or project filter, up to
        // MainActivity.LOAD_LIMIT rows.
        TextSource source = new TextSource(a.helper, a.sessionId);
        source.load(false, 0, null, MainActivity.LOAD_LIMIT);
        return new StatsResult(PhaseStats.createStats(source, TextSource.methodKey(), APP.multiPhase), PhaseStats.getAverageTps(source));
    }

    public static Handler getMainHandler(StatsActivity a) {
        return AppExecutor.getMainHandler();
    }

    /**
     * Changes view visibility, so it has to run on the main thread.
     */
    public static void setLoading(StatsActivity a, boolean loading) {
        a.loading = loading;
        a.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public static int getLoadToken(StatsActivity a) {
        return a.loadToken;
    }

    public static SolveAdapter getAdapter(StatsActivity a) {
        return a.adapter;
    }

    public static void setHasEnoughData(StatsActivity a, boolean enough) {
        a.hasEnoughData = enough;
    }

    public static void refreshItemsFor(StatsActivity a) {
        // The empty text follows the adapter contents, so callers must update items first.
        a.emptyText.setVisibility(a.adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static void applyResult(StatsActivity a, Stats stats, List solves, StatsResult result, int projectId,
            Streaks.Summary streaks, boolean needComparison, boolean allTime, Comparison.Result comparison) {
        // Copies the primitive times into a List, the form average hands to TimeFormat.averageOf.
        List<Long> times = new ArrayList<Long>();
        for (long t : stats.getTimes()) times.add(t);
        // Long.MAX_VALUE is what getBestTime leaves when there is no solve; it is shown as 0
        // instead.
        long best = stats.getBestTime();
        StringBuilder sb = new StringBuilder(a.getString(StringRes.statsSummary, stats.getTotalCount(),
                stats.getPenaltySnapshot(), TimeFormat.format(best == Long.MAX_VALUE ? 0 : best),
                TimeFormat.format(stats.averageSolveTime()), average(times, 5), average(times, 12), average(times, 100)));
        sb.append('\n').append(a.getString(StringRes.statsStreak, streaks.current, streaks.longest, streaks.days));
        // The comparison line needs all three conditions; all time never shows it, even with a
        // non-null result.
        if (needComparison && !allTime && comparison != null) {
            sb.append('\n').append(a.getString(StringRes.statsComparison, comparison.countDelta,
                    comparison.hasMean ? String.format(Locale.US, "%+.2f", comparison.meanDelta / 1000.0) : "-"));
        }
        a.summaryText.setText(sb);
        // The heatmap receives the time mode and today's day number along with the per-key counts.
        a.heatmap.setData(a.timeMode, TimeUtils.getDayNumber(System.currentTimeMillis()), stats.getByKey());
        a.phaseText.setText(result.describe(a));
        // The phase block hides when the session snapshot has no solves.
        a.phaseText.setVisibility(result.phases.totals.solveCount > 0 ? View.VISIBLE : View.GONE);
        a.adapter.setItems(solves);
        // With 37 rows this is false, so reaching the bottom never asks for another page.
        a.hasEnoughData = solves.size() >= 50;
        refreshItemsFor(a);
    }

    /** 最近 n 次的去尾平均；不足 n 次为「-」。 */
    private static String average(List<Long> times, int n) {
        // A result of -2 from averageOf is formatted as 0.
        long avg = TimeFormat.averageOf(times, n);
        return TimeFormat.format(avg == -2 ? 0 : avg);
    }

    /** 当前分组的分段统计与平均 TPS。 */
    public static final class StatsResult {
        public final PhaseStats.SegmentResult phases;
        /**
         * May be null; describe does not read it.
         */
        public final Float tps;

        public StatsResult(PhaseStats.SegmentResult phases, Float tps) {
            this.phases = phases;
            this.tps = tps;
        }

        /** 每段一行（均、优、差、时间占比、TPS），末行为各段之和的平均。 */
        public String describe(StatsActivity a) {
            StringBuilder sb = new StringBuilder();
            // Each segment becomes one row, in the order the list holds them.
            for (Object o : phases.segments) {
                PhaseStats.SegmentStats s = (PhaseStats.SegmentStats) o;
                sb.append(a.getString(StringRes.statsPhaseRow, s.name, TimeFormat.format(s.averageMs),
                        TimeFormat.format(s.minMs), TimeFormat.format(s.maxMs), Math.round(s.share * 100),
                        s.tps == null ? "-" : String.format(Locale.US, "%.2f", s.tps))).append('\n');
            }
            // The closing line holds the total average from phases.totals.
            return sb.append(a.getString(StringRes.statsPhaseTotal, TimeFormat.format(phases.totals.averageMs))).toString();
        }
    }

    /** 列表的一行；id 是分页的游标（更早的成绩 id 更小）。 */
    public static final class SolveItem {
        public final Long id;
        public final String text;

        public SolveItem(StatsReader.SessionRow row) {
            id = row.id;
            // Closed rows pass -1 to TimeFormat.format instead of their time. The row reads as
            // time, four spaces, row.time, a newline, then the scramble.
            text = TimeFormat.format(row.closed ? -1 : row.timeMs) + "    " + row.time + "\n" + row.scramble;
        }
    }

    /** 成绩列表，新的在前；loading 为真时正在读下一页。 */
    public static class SolveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<SolveItem> items = new ArrayList<SolveItem>();
        public boolean loading;

        /**
         * Replaces the rows; the old count goes to AdapterStats so it can send the matching change
         * notifications.
         */
        public void setItems(List solves) {
            int old = items.size();
            items.clear();
            items.addAll(solves);
            AdapterStats.notifyCountChanged(this, old);
        }

        public void appendItems(List solves) {
            int old = items.size();
            items.addAll(solves);
            // Appending 50 rows to 50 notifies an insert at position 50 for 50 rows, so the
            // existing rows are not rebound.
            notifyItemRangeInserted(old, solves.size());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // 8 dp converted to pixels; horizontal padding is twice the vertical.
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(2 * pad, pad, 2 * pad, pad);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position).text);
        }
    }
}
