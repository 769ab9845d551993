/*
 * Applies a page of solves from ListLoadTask to the StatsActivity adapter once it is posted to the
 * activity's handler. It drops the page if the load token has changed, the activity is closing, or
 * there is no adapter. Otherwise it appends the page and refreshes items.
 */
package com.normero.activity;

import java.util.List;

public class ApplyListResult implements Runnable {
    public final ListLoadTask listLoadTask;
    public final List solves;

    public ApplyListResult(ListLoadTask listLoadTask, List solves) {
        this.listLoadTask = listLoadTask;
        this.solves = solves;
    }

    @Override
    public void run() {
        // This runs before the staleness check, so the loading flag is cleared even when the page
        // is discarded.
        StatsActivity.setLoading(listLoadTask.activity, false);
        // Ignore results of a superseded load or for a closing activity
        if (listLoadTask.loadToken != StatsActivity.getLoadToken(listLoadTask.activity)
                || listLoadTask.activity.isFinishing() || listLoadTask.activity.isDestroyed()
                || StatsActivity.getAdapter(listLoadTask.activity) == null) {
            return;
        }
        StatsActivity.getAdapter(listLoadTask.activity).loading = false;
        // A page counts as full at 50 items, the count ListLoadTask passes to loadSolvesFor. A
        // page of 50 sets true and a page of 37 sets false.
        StatsActivity.setHasEnoughData(listLoadTask.activity, solves.size() >= 50);
        if (!solves.isEmpty()) {
            StatsActivity.getAdapter(listLoadTask.activity).appendItems(solves);
        }
        StatsActivity.refreshItemsFor(listLoadTask.activity);
    }
}
