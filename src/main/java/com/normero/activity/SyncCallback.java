/*
 * Connects SyncManager events to the main activity. onPrepare gathers three labels and pushes them
 * into SyncManager, then schedules a reload of the sync state on the UI thread. onRefreshRequested
 * refreshes the sync views and then clears the running flag, in that order, on the UI thread.
 */
package com.normero.activity;

import android.text.TextUtils;

import unnamed.SmartSolve;
import unnamed.SyncManager;

public class SyncCallback implements SyncManager.Listener {
    public final MainActivity activity;

    public SyncCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
        // A missing session, or an empty name or note, becomes an empty string, so the first two
        // labels passed to SyncManager are never null.
        String name = (this.activity.timerSession == null || TextUtils.isEmpty(this.activity.timerSession.getName())) ? "" : this.activity.timerSession.getName();
        String note = (this.activity.timerSession == null || TextUtils.isEmpty(this.activity.timerSession.getNote())) ? "" : this.activity.timerSession.getNote();
        SmartSolve smartSolve = MainActivity.getSmartSolve(this.activity);
        String label = smartSolve != null ? smartSolve.getTitle() : "";
        SyncManager.setPrimary(name);
        SyncManager.setSecondary(note);
        SyncManager.setTertiary(label);
        this.activity.runOnUiThread(new SyncRefreshRunnable(this));
    }

    @Override
    public void onRefreshRequested() {
        this.activity.runOnUiThread(() -> {
            this.activity.refreshSyncViews();
            MainActivity.setSyncRunning(this.activity, false);
        });
    }
}
