/*
 * Worker-thread loader. It builds a fresh source from the controller, loads and prepares it,
 * computes a stats snapshot, and posts either ResultApplier or ResultErrorReporter. The requestId
 * lets those UI-side runnables discard a load that a newer one has replaced. The previousSource is
 * carried along so the applier can close it once the new source is in place.
 */
package com.normero.activity;

import com.normero.APP;

import unnamed.SolveListAdapter;
import unnamed.TextSource;

/**
 * 后台加载成绩源，完成后回到 UI 线程应用结果或报告错误。
 */
public class ResultLoader implements Runnable {
    public final MainActivity activity;
    public final boolean append;
    public final int mode;
    public final String text;
    public final int sessionId;
    public final int stage;
    public final int requestId;
    public final TextSource previousSource;

    public ResultLoader(MainActivity activity, boolean append, int mode, String text, int sessionId, int stage, int requestId, TextSource previousSource) {
        this.activity = activity;
        this.append = append;
        this.mode = mode;
        this.text = text;
        this.sessionId = sessionId;
        this.stage = stage;
        this.requestId = requestId;
        this.previousSource = previousSource;
    }

    @Override
    public void run() {
        try {
            TextSource source = MainActivity.getController(this.activity).newSource();
            source.load(this.append, this.mode, this.text, 2000);
            source.prepare();
            // finishAppend runs only for append loads, and only after prepare.
            if (this.append) {
                source.finishAppend();
            }
            // A non-zero sessionId resets the source before the snapshot is built, so the snapshot
            // reflects the reset state. ResultApplier may reset it again if the session changed
            // meanwhile.
            if (this.sessionId != 0) {
                source.reset();
            }
            SolveListAdapter.StatsSnapshot entry = SolveListAdapter.buildSnapshot(source, APP.sortType, this.stage, System.currentTimeMillis());
            this.activity.runOnUiThread(new ResultApplier(this, source, entry));
        } catch (Throwable error) {
            this.activity.runOnUiThread(new ResultErrorReporter(this, error));
        }
    }
}
