/*
 * Runs on the main thread after a HeatmapTask has drawn its bitmap. It builds fresh RemoteViews
 * from the widget layout, binds the bitmap, label and total through the provider's bindBitmapView,
 * and pushes them with the task's widget manager. Any failure is swallowed.
 */
package com.normero.widget;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import unnamed.LayoutRes;

public class WidgetPushTask implements Runnable {
    public final HeatmapTask task;
    /**
     * One-element array whose index 0 is the solve total shown on the heatmap face.
     */
    public final int[] totals;
    public final Bitmap heatmap;

    public WidgetPushTask(HeatmapTask task, int[] totals, Bitmap heatmap) {
        this.task = task;
        this.totals = totals;
        this.heatmap = heatmap;
    }

    @Override
    public void run() {
        try {
            RemoteViews views = new RemoteViews(task.context.getPackageName(), LayoutRes.widget_layout);
            NormeRoWidgetProvider.bindBitmapViewOf(task.provider, task.context, views, task.widgetId, task.colors,
                task.label, totals[0], heatmap, task.layoutSize);
            task.manager.updateAppWidget(task.widgetId, views);
        } catch (Throwable ignored) {
        }
    }
}
