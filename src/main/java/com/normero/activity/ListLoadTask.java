/*
 * Fetches a further batch of solves for the same session, puzzle, time mode and project. It passes
 * solveItem's id and 50 to loadSolvesFor, then posts the batch to the activity's handler wrapped
 * in an ApplyListResult.
 */
package com.normero.activity;

import java.util.List;

import unnamed.ThreadUtils;

public class ListLoadTask implements Runnable {
    public final StatsActivity activity;
    public final int sessionId;
    public final int puzzleId;
    public final int timeMode;
    public final int projectId;
    public final StatsActivity.SolveItem solveItem;
    /**
     * Token captured when the task is created. ApplyListResult compares it with the activity's
     * current token to discard stale batches.
     */
    public final int loadToken;

    public ListLoadTask(
            StatsActivity activity,
            int sessionId,
            int puzzleId,
            int timeMode,
            int projectId,
            StatsActivity.SolveItem solveItem,
            int loadToken
    ) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.puzzleId = puzzleId;
        this.timeMode = timeMode;
        this.projectId = projectId;
        this.solveItem = solveItem;
        this.loadToken = loadToken;
    }

    @Override
    public void run() {
        ThreadUtils.sleep(2000L);
        // solveItem must be non-null, since its id is read directly.
        List older = StatsActivity.loadSolvesFor(activity, sessionId, puzzleId, timeMode, projectId, solveItem.id, 50);
        StatsActivity.getMainHandler(activity).post(new ApplyListResult(this, older));
    }
}
