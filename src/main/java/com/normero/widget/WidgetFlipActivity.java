/*
 * Handles a widget tap without showing any UI. It reads the widget's stored mode, then either
 * saves the next mode and redraws the widget, or sends a FLIP broadcast to NormeRoWidgetProvider,
 * and finishes inside onCreate either way.
 */
package com.normero.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 小部件点击的无界面跳板：FLIP（或热力图面无动作的点击）翻面，CYCLE_MODE 切到下一个统计模式，随即结束。
 */
public class WidgetFlipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        SharedPreferences sp = getSharedPreferences("normero", MODE_PRIVATE);
        int mode = NormeRoWidgetProvider.readMode(widgetId, sp::getInt);
        boolean cycle = "com.normero.widget.action.CYCLE_MODE".equals(intent.getAction());
        // Without a widget id nothing is saved or sent; the activity only finishes.
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // 热力图模式里翻面不起作用，热力图面的点击改为切回统计模式
            if (cycle || (intent.getAction() == null && mode == 3)) {
                // commit is synchronous, so the new mode is saved before updateWidget redraws.
                sp.edit().putInt(NormeRoWidgetProvider.buildPrefKey(widgetId, "mode"), NormeRoWidgetProvider.nextMode(mode)).commit();
                NormeRoWidgetProvider.updateWidget(this, AppWidgetManager.getInstance(this), widgetId);
            } else {
                // 翻面由小部件自己的 FLIP 广播处理
                sendBroadcast(new Intent("com.normero.widget.action.FLIP", null, this, NormeRoWidgetProvider.class)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
            }
        }
        finish();
    }
}
