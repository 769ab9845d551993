/*
 * Seeds session 0 with twelve solves and session 3 with none, creates one widget through
 * Robolectric's AppWidgetManager shadow, and inspects the view it was rendered with. Flip and
 * cycle actions are sent to WidgetFlipActivity, which must finish at once; per-widget choices are
 * kept in shared preferences under keys ending in the widget id. Taps on widget views are checked
 * by the activity intent they start.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.normero.widget.NormeRoWidgetProvider;
import com.normero.widget.WidgetConfigActivity;
import com.normero.widget.WidgetFlipActivity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CalendarUtils;
import unnamed.DatabaseHelper;
import unnamed.DayRanges;
import unnamed.TimeUtils;
import unnamed.LayoutRes;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences sp;
    private int id;

    /** 分组 0（resulttb）：8 天前 20 秒，今天 10.000..10.800、一次 DNF，最后一次 7 秒 +2（PB）。 */
    @Before
    public void addWidgetWithSolves() {
        app = RuntimeEnvironment.getApplication();
        sp = app.getSharedPreferences("normero", 0);
        DatabaseHelper helper = new DatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("update sessiontb set name = '三阶' where id = 0");
        // A second session gives the config spinner two entries.
        db.execSQL("insert into sessiontb(id, name) values (3, '单手')");
        String today = DayRanges.todayKey(System.currentTimeMillis()) + " 10:00:00";
        // Eight days back, outside today's and this week's counts.
        String old = CalendarUtils.formatDate(TimeUtils.getDayNumber(System.currentTimeMillis()) - 8) + " 10:00:00";
        db.execSQL("insert into resulttb(id, rest, resp, resd, scr, time) values (1, 20000, 0, 1, 'R', ?)", new Object[]{old});
        for (int i = 2; i <= 10; i++) {
            // Ids 2 to 10 get 9800 + id * 100, that is 10.000 to 10.800.
            db.execSQL("insert into resulttb(id, rest, resp, resd, scr, time) values (?, ?, 0, 1, 'R', ?)", new Object[]{i, 9800 + i * 100, today});
        }
        db.execSQL("insert into resulttb(id, rest, resp, resd, scr, time) values (11, 9000, 2, 1, 'R', ?)", new Object[]{today});
        db.execSQL("insert into resulttb(id, rest, resp, resd, scr, time) values (12, 7000, 1, 1, 'R', ?)", new Object[]{today});
        helper.close();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget has the provider render it.
        id = widgets.createWidget(NormeRoWidgetProvider.class, LayoutRes.widget_layout);
    }

    private String text(int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    private boolean shown(int viewId) {
        return widgets.getViewFor(id).findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private int face() {
        return ((ViewFlipper) widgets.getViewFor(id).findViewById(ResourceIds.face_flipper)).getDisplayedChild();
    }

    private Intent tap(int viewId) {
        widgets.getViewFor(id).findViewById(viewId).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private void flip(String action) {
        Intent intent = new Intent(app, WidgetFlipActivity.class).setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        assertTrue(Robolectric.buildActivity(WidgetFlipActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void statsFaceShowsTheSessionsFigures() {
        assertEquals("三阶", text(ResourceIds.session_name));
        // The newest solve, 7 s with its +2, shows as 9.000+.
        assertEquals("9.000+", text(ResourceIds.big_time));
        assertTrue(shown(ResourceIds.record_badge));
        assertTrue(shown(ResourceIds.penalty_badge));
        assertEquals("+2", text(ResourceIds.penalty_badge));
        assertEquals("11", text(ResourceIds.stat_value_1));
        assertEquals("9.000", text(ResourceIds.stat_value_2));
        // Worked value: ids 8 to 12 are 10.6, 10.7, 10.8, DNF and 9.0; dropping 9.0 and DNF leaves
        // 10.7.
        assertEquals("10.700", text(ResourceIds.stat_value_3));
        // Worked value: all twelve minus the best 9.0 and the DNF leave 20 + 93.6 = 113.6 over
        // ten, 11.360.
        assertEquals("11.360", text(ResourceIds.ao12_value));
        assertEquals("11", text(ResourceIds.today_value));
        assertEquals("11", text(ResourceIds.week_value));
        assertEquals(0, face());
    }

    @Test
    public void tapsStartWhatTheyName() {
        Intent main = tap(ResourceIds.big_time);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The time tap opens the main screen on the widget's session, 0.
        assertEquals(0, main.getIntExtra("widget_sid", -1));
        assertEquals(StatsActivity.class.getName(), tap(ResourceIds.stats_button).getComponent().getClassName());
        Intent flip = tap(ResourceIds.session_name);
        assertEquals("com.normero.widget.action.FLIP", flip.getAction());
        assertEquals(id, flip.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("com.normero.widget.action.CYCLE_MODE", tap(ResourceIds.mode_button).getAction());
    }

    @Test
    public void cycleModeShowsTheNextAverage() {
        flip("com.normero.widget.action.CYCLE_MODE");
        // The mode is saved as widget_mode_ plus the widget id.
        assertEquals(1, sp.getInt("widget_mode_" + id, 0));
        assertEquals("Ao5", text(ResourceIds.mode_button));
        assertEquals("10.700", text(ResourceIds.big_time));
        // The average faces carry no penalty badge.
        assertFalse(shown(ResourceIds.penalty_badge));
        flip("com.normero.widget.action.CYCLE_MODE");
        // A second cycle moves on to the ao12.
        assertEquals("11.360", text(ResourceIds.big_time));
    }

    @Test
    public void flipDrawsTheHeatmapOffTheMainThreadAndBack() throws InterruptedException {
        flip("com.normero.widget.action.FLIP");
        // The heatmap is drawn in the background; waitFor runs the looper until the back face
        // shows.
        SolveListTest.waitFor(() -> face() == 1);
        assertEquals(1, sp.getInt("widget_flip_" + id, 0));
        assertEquals("12", text(ResourceIds.stat_value_1));
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(ResourceIds.heatmap_image)).getDrawable());
        assertEquals(StatsActivity.class.getName(), tap(ResourceIds.stats_button).getComponent().getClassName());
        Intent back = tap(ResourceIds.heatmap_image);
        // The heatmap tap carries no action, and a null action flips back to the front.
        assertNull(back.getAction());
        flip(null);
        SolveListTest.waitFor(() -> face() == 0);
        assertEquals(0, sp.getInt("widget_flip_" + id, 1));
    }

    @Test
    public void configSavesModeAndSession() {
        Intent config = tap(ResourceIds.config_button);
        assertEquals(WidgetConfigActivity.class.getName(), config.getComponent().getClassName());
        WidgetConfigActivity activity = Robolectric.buildActivity(WidgetConfigActivity.class, config).setup().get();
        ((Spinner) activity.findViewById(ResourceIds.widgetSession)).setSelection(1);
        ((RadioGroup) activity.findViewById(ResourceIds.widgetMode)).check(ResourceIds.widgetModeAo12);
        activity.findViewById(ResourceIds.widgetSave).performClick();
        // Spinner entry 1 is session 3, and the Ao12 choice saves as mode 2.
        assertEquals(3, sp.getInt("widget_sid_" + id, 0));
        assertEquals(2, sp.getInt("widget_mode_" + id, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("单手", text(ResourceIds.session_name));
        assertEquals("Ao12", text(ResourceIds.mode_button));
        // Session 3 has no solves, so the empty text shows.
        assertEquals(activity.getString(unnamed.StringRes.no_solves), text(ResourceIds.empty_text));
    }

    @Test
    public void mainMenuAddsTheWidget() {
        // Pinning must be reported as supported for this menu path.
        widgets.setRequestPinAppWidgetSupported(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(103);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first entry of the chooser; the idle lets the request post its result dialog.
        chooser.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(chooser, result);
        TextView message = result.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("已请求桌面添加小部件"));
    }
}
