/*
 * Applies a finished background load on the UI thread. A stale result, or one arriving after the
 * screen is gone, is closed and dropped. Otherwise the new source becomes current, the repository
 * is updated, the replaced source is closed and the main views are refreshed.
 */
package com.normero.activity;

import com.normero.APP;

import unnamed.SolveListAdapter;
import unnamed.TextSource;

public class ResultApplier implements Runnable {
    public final ResultLoader loader;
    public final TextSource source;
    public final SolveListAdapter.StatsSnapshot entry;

    public ResultApplier(ResultLoader loader, TextSource source, SolveListAdapter.StatsSnapshot entry) {
        this.loader = loader;
        this.source = source;
        this.entry = entry;
    }

    @Override
    public void run() {
        // 请求已过期或界面已关闭时丢弃新加载的数据源
        if (this.loader.requestId != MainActivity.currentLoadId(this.loader.activity) || this.loader.activity.isFinishing() || this.loader.activity.isDestroyed()) {
            // Example: loader requestId 3 while the activity's current id is 4 means a newer load
            // has started, so this source is closed and the screen is left as it is.
            this.source.close();
            return;
        }
        this.loader.activity.currentSource = this.source;
        MainActivity.getController(this.loader.activity).setSource(this.source);
        // If the session changed during the load, the source is reset and the repository gets
        // setSolves instead of the snapshot, because the snapshot was built for the old session.
        if (APP.currentSessionId != this.loader.sessionId) {
            this.loader.activity.currentSource.reset();
        }
        if (this.loader.activity.resultRepository != null) {
            if (APP.currentSessionId == this.loader.sessionId) {
                this.loader.activity.resultRepository.swapSolves(this.loader.activity.currentSource, this.entry);
            } else {
                this.loader.activity.resultRepository.setSolves(this.loader.activity.currentSource);
            }
        }
        // The old source is closed only after the switch, and not when it is the same object as
        // the new one.
        if (!(this.loader.previousSource == null || this.loader.previousSource == this.source)) {
            this.loader.previousSource.close();
        }
        MainActivity.refreshViews(this.loader.activity);
        MainActivity.updateTitle(this.loader.activity);
        MainActivity.onResultsReady(this.loader.activity);
    }
}
