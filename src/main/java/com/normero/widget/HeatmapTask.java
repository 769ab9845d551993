/*
 * Builds the heatmap bitmap for one widget off the main thread and hands it to the main thread for
 * display. scheduleHeatmap fills every field and submits the task to the heatmap executor. run
 * either reuses the provider's static bitmap cache or queries per-day stats, sums their counts and
 * draws a new bitmap, then stores bitmap, key and total back into that cache. On success it posts
 * a WidgetPushTask to the main handler, and that task binds the bitmap into fresh RemoteViews.
 */
package com.normero.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;

import unnamed.AppExecutor;
import unnamed.HeatmapRenderer;

public class HeatmapTask implements Runnable {
    /**
     * Provider instance whose bindBitmapView is called later by WidgetPushTask, from the main
     * thread.
     */
    public final NormeRoWidgetProvider provider;
    /**
     * Cache key built by scheduleHeatmap from size, day, colors, session and updateCount; it is
     * compared with the provider's cached key.
     */
    public final String key;
    public final Context context;
    public final String tableName;
    public final int sessionId;
    public final int width;
    public final int height;
    public final int today;
    public final int heatBaseColor;
    public final int textColor;
    public final float density;
    public final int widgetId;
    public final NormeRoWidgetProvider.ThemeColors colors;
    public final String label;
    public final int layoutSize;
    public final AppWidgetManager manager;

    public HeatmapTask(NormeRoWidgetProvider provider, String key, Context context, String tableName,
                int sessionId, int width, int height, int today, int heatBaseColor, int textColor,
                float density, int widgetId, NormeRoWidgetProvider.ThemeColors colors, String label, int layoutSize,
                AppWidgetManager manager) {
        this.provider = provider;
        this.key = key;
        this.context = context;
        this.tableName = tableName;
        this.sessionId = sessionId;
        this.width = width;
        this.height = height;
        this.today = today;
        this.heatBaseColor = heatBaseColor;
        this.textColor = textColor;
        this.density = density;
        this.widgetId = widgetId;
        this.colors = colors;
        this.label = label;
        this.layoutSize = layoutSize;
        this.manager = manager;
    }

    @Override
    public void run() {
        Bitmap bmp = null;
        int total = 0;
        try {
            bmp = NormeRoWidgetProvider.getCachedBitmap();
            // Reuse needs a cached bitmap, the same key and a bitmap that is not recycled. The
            // total then also comes from the cache, so the count shown matches the reused image.
            if (bmp != null && key.equals(NormeRoWidgetProvider.getCachedKey()) && !bmp.isRecycled()) {
                total = NormeRoWidgetProvider.getCachedTotal();
            } else {
                Map<Integer, int[]> dayStats = NormeRoWidgetProvider.getDayStats(context, tableName,
                    NormeRoWidgetProvider.getFilter(sessionId));
                // Each map value is {count, penalized time sum, DNF count}, so summing index 0
                // gives all solves across days; days with 3 and 5 solves give 8.
                for (int[] pair : dayStats.values()) total += pair[0];
                bmp = HeatmapRenderer.drawHeatmap(width, height, today, dayStats,
                    heatBaseColor, textColor, 445155464, density);
                // Only a non-null render is cached, so a failed draw leaves the previous cache
                // entry in place.
                if (bmp != null) {
                    NormeRoWidgetProvider.setCachedBitmap(bmp);
                    NormeRoWidgetProvider.setCachedKey(key);
                    NormeRoWidgetProvider.setCachedTotal(total);
                }
            }
        } catch (Throwable ignored) {
            // A failure while reading the cache, querying or drawing drops the bitmap, so nothing
            // is pushed below.
            bmp = null;
        }
        // With no bitmap the widget keeps the views it last showed, because renderWidget did not
        // push anything on the heatmap path.
        if (bmp == null) return;
        AppExecutor.getMainHandler().post(new WidgetPushTask(this, new int[] { total }, bmp));
    }
}
