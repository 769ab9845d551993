/*
 * Lets the user pick a session and a display mode for home-screen widgets and stores them in the
 * "normero" preferences under per-widget keys built by NormeRoWidgetProvider. onCreate reads the
 * current values, fills the session spinner from sessiontb with sessionIds kept parallel to its
 * rows, and checks the radio button for the mode. save maps the selections back through sessionIds
 * and MODE_IDS, writes them for one widget or for all of them, redraws those widgets and returns
 * RESULT_OK.
 */
package com.normero.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DatabaseHelper;
import unnamed.LayoutRes;
import unnamed.ResourceIds;
import unnamed.StringRes;

/**
 * 小部件设置：分组（widget_sid_&lt;id&gt;）与显示模式（widget_mode_&lt;id&gt;，0 最新 1 Ao5 2 Ao12 3 热力图）。
 * 没有小部件 id 时（从添加小部件的对话框打开）改动所有小部件。
 */
public class WidgetConfigActivity extends BaseActivity {
    /**
     * The index in this array is the stored mode number, so reordering it changes what saved modes
     * mean.
     */
    private static final int[] MODE_IDS = {ResourceIds.widgetModeLatest, ResourceIds.widgetModeAo5,
            ResourceIds.widgetModeAo12, ResourceIds.widgetModeHeatmap};

    public int widgetId;
    /**
     * The session id for each spinner row, in the same order as the names list.
     */
    public final List<Integer> sessionIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.widgetConfig);
        setTitle(StringRes.configureWidget);
        // A missing extra gives INVALID_APPWIDGET_ID, which save treats as every widget.
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        SharedPreferences sp = getSharedPreferences("normero", MODE_PRIVATE);
        // The app-wide "session" value, raised to at least 0, is passed to readSessionId together
        // with sp::getInt as the lookup.
        int sid = NormeRoWidgetProvider.readSessionId(widgetId, Math.max(0, sp.getInt("session", 0)), sp::getInt);
        // mode is used below as an index into MODE_IDS, so it must be 0 to 3.
        int mode = NormeRoWidgetProvider.readMode(widgetId, sp::getInt);

        List<String> names = new ArrayList<String>();
        DatabaseHelper helper = new DatabaseHelper(this);
        Cursor c = helper.getReadableDatabase().rawQuery("select id, name from sessiontb order by id", null);
        try {
            while (c.moveToNext()) {
                sessionIds.add(c.getInt(0));
                names.add(c.getString(1));
            }
        } finally {
            c.close();
            helper.close();
        }
        // A stored session missing from the table, for example any id when sessiontb is empty, is
        // put first under the default name, so indexOf below never returns -1.
        if (!sessionIds.contains(sid)) {
            sessionIds.add(0, sid);
            names.add(0, getString(StringRes.default_session_name));
        }
        Spinner session = findViewById(ResourceIds.widgetSession);
        session.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
        session.setSelection(sessionIds.indexOf(sid));
        ((RadioGroup) findViewById(ResourceIds.widgetMode)).check(MODE_IDS[mode]);
        findViewById(ResourceIds.widgetSave).setOnClickListener(v -> save());
    }

    /** 写入所选的分组与模式，重画小部件并结束。 */
    public void save() {
        // The spinner position maps back to an id through sessionIds, which onCreate built in
        // spinner order.
        int sid = sessionIds.get(((Spinner) findViewById(ResourceIds.widgetSession)).getSelectedItemPosition());
        int checked = ((RadioGroup) findViewById(ResourceIds.widgetMode)).getCheckedRadioButtonId();
        int mode = 0;
        // Stays 0 when no button matches, for example when getCheckedRadioButtonId returns -1
        // because nothing is checked.
        for (int i = 0; i < MODE_IDS.length; i++) if (MODE_IDS[i] == checked) mode = i;
        // A concrete id updates only that widget; otherwise every id from getWidgetIds gets the
        // same settings.
        int[] ids = widgetId != AppWidgetManager.INVALID_APPWIDGET_ID ? new int[]{widgetId}
                : NormeRoWidgetProvider.getWidgetIds(this);
        SharedPreferences.Editor editor = getSharedPreferences("normero", MODE_PRIVATE).edit();
        for (int id : ids) {
            editor.putInt(NormeRoWidgetProvider.buildPrefKey(id, "sid"), sid);
            editor.putInt(NormeRoWidgetProvider.buildPrefKey(id, "mode"), mode);
        }
        // commit writes synchronously, so the values are stored before the widgets below are
        // redrawn.
        editor.commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (int id : ids) NormeRoWidgetProvider.updateWidget(this, manager, id);
        // A configure screen must return RESULT_OK with this extra for the host to keep a newly
        // added widget.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }
}
