/*
 * Handles a failed load on the UI thread. For the current request on a live activity, the error is
 * rethrown wrapped in a RuntimeException, which crashes the UI thread. Stale or closing loads only
 * log a warning.
 */
package com.normero.activity;

import android.util.Log;

public class ResultErrorReporter implements Runnable {
    public final ResultLoader loader;
    public final Throwable error;

    public ResultErrorReporter(ResultLoader loader, Throwable error) {
        this.loader = loader;
        this.error = error;
    }

    @Override
    public void run() {
        if (this.loader.requestId == MainActivity.currentLoadId(this.loader.activity) && !this.loader.activity.isFinishing() && !this.loader.activity.isDestroyed()) {
            throw new RuntimeException(this.error);
        }
        Log.w("dct", "result load aborted", this.error);
    }
}
