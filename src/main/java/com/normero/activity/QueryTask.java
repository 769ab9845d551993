/*
 * Runs a full statistics query: aggregate stats, up to 50 solves, a session snapshot, streaks and,
 * when requested, a comparison. It times the phases and writes them to the Android log and
 * EventLog. It then posts all results as one ApplyQueryResult to the activity's handler, where the
 * load token decides whether they are still wanted.
 */
package com.normero.activity;

import android.util.Log;

import java.util.List;

import unnamed.Comparison;
import unnamed.EventLog;
import unnamed.Stats;
import unnamed.Streaks;
import unnamed.ThreadUtils;

public class QueryTask implements Runnable {
    public final StatsActivity activity;
    public final int sessionId;
    public final int puzzleId;
    public final int timeMode;
    public final int projectId;
    public final boolean needComparison;
    public final int loadToken;

    public QueryTask(
            StatsActivity activity,
            int sessionId,
            int puzzleId,
            int timeMode,
            int projectId,
            boolean needComparison,
            int loadToken
    ) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.puzzleId = puzzleId;
        this.timeMode = timeMode;
        this.projectId = projectId;
        this.needComparison = needComparison;
        this.loadToken = loadToken;
    }

    @Override
    public void run() {
        ThreadUtils.sleep(2000L);
        // Timing starts after the sleep call, so that pause is not counted in any phase.
        long t0 = System.nanoTime();
        Stats stats = StatsActivity.computeStatsFor(activity, sessionId, puzzleId, timeMode, projectId);
        long t1 = System.nanoTime();
        // Passes null where ListLoadTask passes an item id.
        List solves = StatsActivity.loadSolvesFor(activity, sessionId, puzzleId, timeMode, projectId, null, 50);
        long t2 = System.nanoTime();
        StatsActivity.StatsResult result = StatsActivity.buildSessionSnapshotFor(activity);
        Streaks.Summary streakItem = StatsActivity.computeStreaksFor(activity, sessionId, puzzleId, timeMode, projectId);
        // Stays null when needComparison is false, and ApplyQueryResult passes it on unchanged.
        Comparison.Result comparisonStats = null;
        if (needComparison) {
            comparisonStats = StatsActivity.computeComparisonFor(activity, stats, sessionId, puzzleId, timeMode, projectId);
        }
        long t3 = System.nanoTime();
        // Integer division truncates to whole milliseconds, so 3,700,000 ns gives 3 ms. splitMs
        // covers the snapshot, streaks and optional comparison together.
        long aggMs = (t1 - t0) / 1_000_000L;
        long listMs = (t2 - t1) / 1_000_000L;
        long splitMs = (t3 - t2) / 1_000_000L;
        // The same figures go to both logs. stats must be non-null, because getTotalCount is
        // called on it.
        Log.w("dct", "stats-query agg=" + aggMs + "ms list=" + listMs + "ms split=" + splitMs
                + "ms rows=" + stats.getTotalCount());
        EventLog.log("STATS", "query", "agg=" + aggMs + "ms list=" + listMs + "ms split=" + splitMs
                + "ms rows=" + stats.getTotalCount()
                + " pz=" + puzzleId + " tm=" + timeMode + " pm=" + projectId
                + " sid=" + sessionId);
        // Nothing is applied here; ApplyQueryResult checks the token before touching the activity.
        StatsActivity.getMainHandler(activity).post(
                new ApplyQueryResult(this, stats, solves, result, streakItem, comparisonStats));
    }

}
