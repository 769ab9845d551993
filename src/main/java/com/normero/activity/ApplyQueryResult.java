/*
 * Carries everything QueryTask computed and, when run, hands it to StatsActivity.applyResult. It
 * first checks that the task's load token still matches the activity's and that the activity is
 * not finishing or destroyed. The project id, comparison flag and time mode are read back from the
 * task rather than copied.
 */
package com.normero.activity;

import java.util.List;

import unnamed.Comparison;
import unnamed.Stats;
import unnamed.Streaks;

public class ApplyQueryResult implements Runnable {
    public final QueryTask queryTask;
    public final Stats stats;
    public final List solves;
    public final StatsActivity.StatsResult result;
    public final Streaks.Summary streakItem;
    public final Comparison.Result comparisonStats;

    public ApplyQueryResult(
            QueryTask queryTask,
            Stats stats,
            List solves,
            StatsActivity.StatsResult result,
            Streaks.Summary streakItem,
            Comparison.Result comparisonStats
    ) {
        this.queryTask = queryTask;
        this.stats = stats;
        this.solves = solves;
        this.result = result;
        this.streakItem = streakItem;
        this.comparisonStats = comparisonStats;
    }

    @Override
    public void run() {
        // Ignore results of a superseded query or for a closing activity
        if (queryTask.loadToken != StatsActivity.getLoadToken(queryTask.activity)
                || queryTask.activity.isFinishing() || queryTask.activity.isDestroyed()) {
            return;
        }
        // Unlike ApplyListResult, the loading flag is cleared only when the result is accepted, so
        // a stale result leaves it unchanged.
        StatsActivity.setLoading(queryTask.activity, false);
        // The time mode is reduced to a flag that is true only for mode 2. comparisonStats is null
        // whenever needComparison was false.
        StatsActivity.applyResult(queryTask.activity,
                stats, solves, result, queryTask.projectId,
                streakItem, queryTask.needComparison, queryTask.timeMode == 2, comparisonStats);
    }
}
