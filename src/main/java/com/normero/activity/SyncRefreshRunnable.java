/*
 * Posted by SyncCallback.onPrepare to reload the activity's sync state on the UI thread.
 */
package com.normero.activity;

public class SyncRefreshRunnable implements Runnable {
    public final SyncCallback callback;

    public SyncRefreshRunnable(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MainActivity.reloadSyncState(this.callback.activity);
    }
}
