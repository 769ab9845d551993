/*
 * Draws the app's home-screen widget and chooses, per widget, between a stats face and a heatmap
 * face from integer preferences stored under "widget_<name>_<id>" keys. renderWidget is the single
 * drawing path. It themes a RemoteViews and reads the widget's session and mode. On the stats path
 * it queries the session's solve table for the latest result, counts, best, averages and
 * today/week counts, then pushes the views at once. On the heatmap path it hands off to
 * scheduleHeatmap, whose HeatmapTask runs on a single-thread executor, shares a static bitmap
 * cache keyed partly by updateCount, and finishes through WidgetPushTask and bindBitmapView.
 * Result category 2 is DNF; category 1 adds 2000 to the time.
 */
package com.normero.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.normero.APP;
import com.normero.activity.MainActivity;
import com.normero.activity.StatsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import unnamed.DayRanges;
import unnamed.HeatmapRenderer;
import unnamed.LayoutRes;
import unnamed.ThemePalette;
import unnamed.ThemeRegistry;
import unnamed.TextSource;
import unnamed.UiPrefs;
import unnamed.DatabaseHelper;
import unnamed.CalendarUtils;
import unnamed.StringRes;
import unnamed.ResourceIds;
import unnamed.TimeFormat;

/**
 * Renders the home-screen widget either as a stats face (latest solve, AO5, AO12) or as a heatmap
 * face; per-widget settings live in the "normero" preferences under keys built by buildPrefKey.
 */
public class NormeRoWidgetProvider extends AppWidgetProvider {

    /**
     * Values stored under the "mode" key: 0 is the latest result, 2 the twelve-solve average and 3
     * the heatmap. readMode accepts 0 to 3; 1 is the five-solve mode, per averageWindow and the
     * mode labels.
     */
    private static final int MODE_LATEST = 0;
    private static final int MODE_AO12 = 2;
    private static final int MODE_HEATMAP = 3;
    /**
     * SQL selection for a session. whereArgs is null when the clause has no placeholder, and
     * callers that add their own placeholders must place their args in the matching position.
     */
    public static final class SolveFilter {
        public String whereClause;
        public String[] whereArgs;
    }

    /**
     * Lets readMode and readSessionId take any int source; renderWidget backs it with the
     * "normero" preferences.
     */
    public interface IntPrefReader {
        int readInt(String key, int defValue);
    }

    @Override
    public void onEnabled(Context context) {
        // First widget added
    }

    /**
     * Version number folded into the heatmap cache key. Raising it makes the next heatmap render
     * miss the cache and query the database again.
     */
    public static volatile int updateCount;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts first; only the FLIP action is
        // handled here.
        super.onReceive(context, intent);
        if (intent == null) return;
        // FLIP toggles the widget's "flip" pref and redraws. renderWidget treats flip 1 as a
        // request for the heatmap face in any mode other than heatmap.
        if ("com.normero.widget.action.FLIP".equals(intent.getAction())) {
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
                String key = buildPrefKey(widgetId, "flip");
                // Any stored value other than 1 counts as off, so it becomes 1; a stored 1 becomes
                // 0.
                boolean next = !(sp.getInt(key, 0) == 1);
                // commit writes synchronously, so the redraw below reads the new value.
                sp.edit().putInt(key, next ? 1 : 0).commit();
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                if (widgetManager != null) {
                    updateWidget(context, widgetManager, widgetId);
                }
            }
        }
    }

    /**
     * Redraws every known widget on the calling thread. updateCount is raised first so heatmap
     * faces render again instead of reusing the cached bitmap.
     */
    static public void updateAllWidgets(Context context) {
        updateCount++; // 触发热力图缓存失效
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int[] ids = getWidgetIds(context);
        if (ids.length == 0) return;
        for (int id : ids) {
            updateWidget(context, mgr, id);
        }
    }

    /**
     * Queues updateAllWidgets on the widget thread so callers are not held up by database queries.
     * A missing executor, a rejected submission or a failure inside the update is dropped
     * silently.
     */
    static public void updateWidgetsAsync(Context context) {
        // The application context is captured instead of the caller's, so the queued task does not
        // hold on to an activity.
        final Context appContext = context.getApplicationContext();
        ExecutorService exe = getWidgetExecutor();
        if (exe == null) return;
        try {
            exe.execute(new Runnable() {
                public void run() {
                    try {
                        updateAllWidgets(appContext);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }

    public static volatile ExecutorService widgetExecutor;
    /**
     * Creates the executor lazily, and again after shutdown: one daemon thread at minimum
     * priority. synchronized keeps two callers from creating two executors. If creation throws, it
     * returns null, and callers then skip the update.
     */
    public static synchronized ExecutorService getWidgetExecutor() {
        if (widgetExecutor == null || widgetExecutor.isShutdown()) {
            try {
                widgetExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "normero-widget-update");
                        t.setPriority(Thread.MIN_PRIORITY);
                        t.setDaemon(true);
                        return t;
                    }
                });
            } catch (Throwable ignored) {
                widgetExecutor = null;
            }
        }
        return widgetExecutor;
    }

    /**
     * renderWidget and its helpers are instance methods, so a fresh provider is made for each
     * call; the class has no instance fields to carry over.
     */
    public static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {
        NormeRoWidgetProvider instance = new NormeRoWidgetProvider();
        instance.renderWidget(context, widgetManager, widgetId);
    }

    /**
     * Merges the ids the system reports for this provider with ids that have a "sid" or "mode"
     * preference. The TreeSet removes duplicates and returns the ids in ascending order.
     */
    public static int[] getWidgetIds(Context context) {
        TreeSet<Integer> ids = new TreeSet<Integer>();
        // Approach 1: AppWidgetManager
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            if (mgr != null) {
                ComponentName name = new ComponentName(context, NormeRoWidgetProvider.class);
                int[] sys = mgr.getAppWidgetIds(name);
                if (sys != null) {
                    for (int id : sys) ids.add(Integer.valueOf(id));
                }
            }
        } catch (Throwable ignored) {}
        // Approach 2: SharedPreferences keys with expected prefixes
        // Only match keys that look like "widget_sid_<digits>" or "widget_mode_<digits>"
        try {
            SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
            // buildPrefKey(0, "sid") is "widget_sid_0", and removing every "0" leaves
            // "widget_sid_". This works because the key names "sid" and "mode" contain no zero of
            // their own.
            String sidPrefix = buildPrefKey(0, "sid").replace("0", "");
            String modePrefix = buildPrefKey(0, "mode").replace("0", "");
            for (String key : sp.getAll().keySet()) {
                String suffix = null;
                if (key.startsWith(sidPrefix)) {
                    suffix = key.substring(sidPrefix.length());
                } else if (key.startsWith(modePrefix)) {
                    suffix = key.substring(modePrefix.length());
                }
                // Keys matching neither prefix, and keys with nothing after the prefix, are
                // skipped.
                if (suffix == null || suffix.isEmpty()) continue;
                boolean valid = true;
                // Only ASCII digits pass: "widget_mode_42" yields 42, while "widget_mode_4a" is
                // skipped. A digit string beyond int range fails parseInt and is dropped.
                for (int i = 0; i < suffix.length(); i++) {
                    if (suffix.charAt(i) < '0' || suffix.charAt(i) > '9') { valid = false; break; }
                }
                if (!valid) continue;
                try {
                    ids.add(Integer.parseInt(suffix));
                } catch (NumberFormatException ignored) {}
            }
        } catch (Throwable t) {
            // A failure reading preferences is logged, and the ids already collected from the
            // system are still returned.
            Log.w("dct", "widget: read configured ids failed", t);
        }
        int[] result = new int[ids.size()];
        int idx = 0;
        for (Integer id : ids) result[idx++] = id.intValue();
        return result;
    }

    /**
     * Request codes separate the PendingIntents of one widget by purpose: 1 launch, 2 stats-face
     * flip, 3 config, 4 heatmap-face flip, 5 mode cycle, 6 stats. Widget 7 with type 3 gives 703.
     * Types stay below 100, so the codes of different widgets don't overlap.
     */
    public static int pendingRequestCode(int widgetId, int type) {
        return widgetId * 100 + type;
    }

    /**
     * Reads the name column of the session row with this id. It returns null when the row is
     * missing or any exception occurs, and renderWidget then substitutes the default session name.
     */
    public final String getSessionName(Context context, int sessionId) {
        Cursor cursor = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("sessiontb", new String[]{"name"}, "id=?",
                new String[]{String.valueOf(sessionId)}, null, null, null);
            if (cursor.moveToFirst()) {
                String name = cursor.getString(0);
                helper.close();
                return name;
            }
            helper.close();
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    // Cache key includes the update version so updateAllWidgets forces a redraw
    public static volatile String cachedKey = null;
    /**
     * Single cache entry shared by all widgets, so widgets whose keys differ keep replacing each
     * other's bitmap.
     */
    public static volatile Bitmap cachedBitmap = null;
    /**
     * Sum of solve counts over all days for the cached bitmap, so a cache hit can show the total
     * without a query.
     */
    public static volatile int cachedTotal = 0;

    public static volatile ExecutorService heatmapExecutor;
    /**
     * Same lazy single-thread pattern as the widget executor, so heatmap tasks run one at a time
     * in submission order and each task sees the cache writes of the one before.
     */
    public static synchronized ExecutorService getHeatmapExecutor() {
        if (heatmapExecutor == null || heatmapExecutor.isShutdown()) {
            try {
                heatmapExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "normero-widget-heatmap");
                        t.setPriority(Thread.MIN_PRIORITY);
                        return t;
                    }
                });
            } catch (Throwable ignored) {
                heatmapExecutor = null;
            }
        }
        return heatmapExecutor;
    }

    // Theme-aware color quad for widget rendering
    public static final class ThemeColors {
        /**
         * The four ARGB colors are filled by loadThemeColors and shared by both faces.
         */
        public int bgColor;
        public int textColor;
        public int textDimColor;
        public int heatBaseColor;
    }

    /**
     * Resolves each color from the selected theme, then from the "classic" palette, then from
     * fixed defaults. Each color falls back on its own. An unknown theme id uses "classic"
     * outright, and an exception leaves any unresolved colors at their defaults.
     */
    public final ThemeColors loadThemeColors(Context context, boolean isDarkTheme) {
        ThemeColors c = new ThemeColors();
        Integer bg = null, text = null, textDim = null, heatBase = null;
        try {
            String themeId = UiPrefs.getTheme(context);
            Map<String, ThemePalette> themes = ThemeRegistry.loadThemes(context);
            ThemePalette palette = themes.get(themeId);
            if (palette == null) palette = themes.get("classic");
            ThemePalette fallback = themes.get("classic");
            if (palette != null) {
                bg = palette.colorOf("bg", isDarkTheme, null);
                text = palette.colorOf("text", isDarkTheme, null);
                textDim = palette.colorOf("textDim", isDarkTheme, null);
                heatBase = palette.colorOf("heatBase", isDarkTheme, null);
                // The second lookup is skipped when the selected palette is already the classic
                // one.
                if (fallback != null && fallback != palette) {
                    if (bg == null) bg = fallback.colorOf("bg", isDarkTheme, null);
                    if (text == null) text = fallback.colorOf("text", isDarkTheme, null);
                    if (textDim == null) textDim = fallback.colorOf("textDim", isDarkTheme, null);
                    if (heatBase == null) heatBase = fallback.colorOf("heatBase", isDarkTheme, null);
                }
            }
        } catch (Throwable ignored) {}
        // Defaults follow night mode: a dark background with light text, or a white background
        // with dark text. The heat base default is the same for both.
        c.bgColor = bg != null ? bg : (isDarkTheme ? 0xFF121212 : 0xFFFFFFFF);
        c.textColor = text != null ? text : (isDarkTheme ? 0xFFEEEEEE : 0xFF121212);
        c.textDimColor = textDim != null ? textDim : (isDarkTheme ? 0xB3EEEEEE : 0x99000000);
        c.heatBaseColor = heatBase != null ? heatBase : 0xFF448AFF;
        return c;
    }

    /**
     * Builds and pushes a complete RemoteViews for one widget. Colors and layout size are applied
     * first. The heatmap path returns before any statistics query, and the stats path ends with
     * one updateAppWidget call, so nothing partial is pushed.
     */
    public final void renderWidget(Context context, AppWidgetManager widgetManager, int widgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.widget_layout);
        boolean isDarkTheme = isDarkTheme(context);
        ThemeColors tc = loadThemeColors(context, isDarkTheme);
        // The background is a fixed-size rounded gradient bitmap, drawn again on every render.
        Bitmap bgBitmap = createBackgroundBitmap(context, tc.bgColor);
        views.setImageViewBitmap(ResourceIds.widget_background, bgBitmap);
        // 初始化文字颜色
        int textDimColor = tc.textDimColor;
        int textColor = tc.textColor;
        views.setTextColor(ResourceIds.session_name, textDimColor);
        views.setTextColor(ResourceIds.big_time, textColor);
        views.setTextColor(ResourceIds.mode_button, textDimColor);
        views.setTextColor(ResourceIds.stat_value_1, textDimColor);
        views.setTextColor(ResourceIds.stat_value_2, textDimColor);
        views.setTextColor(ResourceIds.stat_value_3, textDimColor);
        views.setTextColor(ResourceIds.stat_label_1, textDimColor);
        views.setTextColor(ResourceIds.stat_label_2, textDimColor);
        views.setTextColor(ResourceIds.stat_label_3, textDimColor);
        views.setTextColor(ResourceIds.empty_text, textDimColor);
        // 分隔色块：textDim 低透明度
        int sepColor = dimmedColor(textDimColor);
        views.setInt(ResourceIds.divider_1, "setBackgroundColor", sepColor);
        views.setInt(ResourceIds.divider_2, "setBackgroundColor", sepColor);

        // 根据尺寸检测布局大小：
        // 0=小(minWidth<300), 1=中(minHeight<220), 2=大
        int[] minSize = getWidgetMinSize(widgetManager, widgetId);
        // Missing size options give 0x0 and so the small layout. For example, 320x180 dp gives the
        // medium layout (1) and 320x240 the large one (2).
        int layoutSize = getLayoutSize(minSize[0], minSize[1]);
        // The button text color is the dim color with its alpha replaced by 0x3D.
        int btnTextDim = withAlpha(textDimColor, 0x3D);
        views.setTextColor(ResourceIds.button_text, textColor);
        views.setTextColor(ResourceIds.button_hint, btnTextDim);
        // 齿轮图标
        views.setTextColor(ResourceIds.config_button, textDimColor);
        views.setTextColor(ResourceIds.valid_value, textColor); // 有效
        views.setTextColor(ResourceIds.best_value, textColor); // 最佳
        views.setTextColor(ResourceIds.ao5_value, textColor); // 平均
        views.setTextColor(ResourceIds.valid_label, textDimColor);
        views.setTextColor(ResourceIds.best_label, textDimColor);
        views.setTextColor(ResourceIds.ao5_label, textDimColor);
        views.setTextColor(ResourceIds.today_value, textColor); // 今天
        views.setTextColor(ResourceIds.week_value, textColor); // 本周
        views.setTextColor(ResourceIds.ao12_value, textColor); // AO12
        views.setTextColor(ResourceIds.today_label, textDimColor);
        views.setTextColor(ResourceIds.week_label, textDimColor);
        views.setTextColor(ResourceIds.ao12_label, textDimColor);
        // --------------------
        // 布局尺寸切换
        // --------------------
        applyLayoutMode(views, layoutSize);

        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        IntPrefReader reader = new IntPrefReader() {
            @Override
            public int readInt(String key, int defValue) {
                return sp.getInt(key, defValue);
            }
        };

        // 同步 APP 全局配置字段（精度/时间格式）
        boolean prec = sp.getBoolean("prec", true);
        int decim = sp.getInt("decim", 0);
        int timeform = sp.getInt("timeform", 0);
        // Copies the precision, decimals and time-format prefs into APP's global fields before any
        // time strings are built below.
        setTimerPrefs(prec, decim, timeform);

        int globalSession = sp.getInt("session", 0);
        // A negative global session is clamped to 0 before it serves as the default for widgets
        // without their own session.
        if (globalSession < 0) globalSession = 0;
        int sessionId = readSessionId(widgetId, globalSession, reader);
        int mode = readMode(widgetId, reader);
        // Flip only counts outside heatmap mode; in heatmap mode the heatmap face is shown
        // whatever flip holds.
        boolean flip = mode != MODE_HEATMAP && reader.readInt(buildPrefKey(widgetId, "flip"), 0) == 1;

        String sessionName = getSessionName(context, sessionId);
        // A missing or empty name falls back to the default session string.
        if (sessionName == null || sessionName.isEmpty()) sessionName = context.getString(StringRes.default_session_name);

        // 热力图模式：异步渲染后返回
        boolean wantHeatmap = (mode == MODE_HEATMAP) || flip;
        // The heatmap is drawn on its own executor, so this method returns without pushing views.
        // The widget changes only when the task posts its result.
        if (wantHeatmap) {
            scheduleHeatmap(context, widgetManager, widgetId, views, tc, sessionId, sessionName, layoutSize);
            return;
        }

        // --------------------
        // 统计模式
        // --------------------
        String tableName = TextSource.tableOf(sessionId);
        // 最新成绩 + 状态
        int lastTime = 0;
        int lastState = 0;
        int lastId = -1;
        // 总量
        int total = 0;
        // 有效
        int valid = 0;
        // 最佳
        int best = -1;
        // 今日/本周
        int todayCount = 0;
        int weekCount = 0;
        // AO
        int ao5 = -2;
        int ao12 = -2;
        int aoW = -2;

        // 新纪录标志
        boolean isNewBest = false;


        // Window for the big average: 12 in mode 2, otherwise 5. It also sets how many recent rows
        // are read below.
        int width = averageWindow(mode);

        // All queries share one readable database. An exception at any step keeps the values
        // reached so far, leaves the rest at their initial values, and the widget is still drawn.
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
                SQLiteDatabase db = helper.getReadableDatabase();

                // 1) 最新成绩 + 状态
                    SolveFilter lastF = buildFilter(sessionId);
                    // rest is the raw time. resp and resd feed resultCategory: resp 2 or resd 0
                    // gives 2 (DNF), resp 1 gives 1 (+2), anything else gives 0.
                    String[] lastCols = new String[] {"id", "rest", "resp", "resd"};
                    // The newest row is taken by descending id with a limit of one.
                    Cursor lc = db.query(tableName, lastCols, lastF.whereClause, lastF.whereArgs, null, null, "id DESC", "1");
                    if (lc.moveToFirst()) {
                        lastId = lc.getInt(0);
                        lastTime = lc.getInt(1);
                        lastState = resultCategory(lc.getInt(2), lc.getInt(3));
                    }
                    lc.close();

                // 2) 总量 + 有效数量
                    SolveFilter f = buildFilter(sessionId);
                    // valid counts rows that are not DNF, using the same test as resultCategory.
                    // An empty session gives a total of 0.
                    Cursor c = db.rawQuery("SELECT COUNT(*), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE 1 END) FROM " + tableName + " WHERE " + f.whereClause, f.whereArgs);
                    if (c.moveToFirst()) {
                        total = c.getInt(0);
                        valid = c.getInt(1);
                    }
                    c.close();

                // 3) 最佳
                    SolveFilter bestF = buildFilter(sessionId);
                    // The smallest penalized time among non-DNF rows: +2 rows count with 2000
                    // added, and DNF rows become NULL, which MIN ignores. best is later shown only
                    // when it is above 0.
                    Cursor bc = db.rawQuery("SELECT MIN(CASE WHEN (resp = 2 OR resd = 0) THEN NULL ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END) FROM " + tableName + " WHERE " + bestF.whereClause, bestF.whereArgs);
                    if (bc.moveToFirst()) best = bc.getInt(0);
                    else best = -1;
                    bc.close();

                // 4) 最近 N 场（原始行）用于 AO5/AO12/AOW
                    SolveFilter hist = buildFilter(sessionId);
                    // At least 12 rows are read, so both the 5 and the 12 average can be computed
                    // whatever the mode.
                    int limit = Math.max(width, 12);
                    Cursor hc = db.query(tableName, lastCols, hist.whereClause, hist.whereArgs, null, null, "id DESC", String.valueOf(limit));
                    int count = hc.getCount();
                    int[] times = new int[count];
                    int[] states = new int[count];
                    // Rows arrive newest first. Filling the arrays from the end stores them oldest
                    // first, so the last N entries are the N most recent solves, as computeAverage
                    // expects.
                    int idx = count - 1;
                    while (hc.moveToNext() && idx >= 0) {
                        times[idx] = hc.getInt(1);
                        states[idx] = resultCategory(hc.getInt(2), hc.getInt(3));
                        idx--;
                    }
                    hc.close();
                    // Passing total makes any average whose window exceeds the session's solve
                    // count come back as -2, shown as N/A.
                    ao5 = computeAverage(times, states, 5, total);
                    ao12 = computeAverage(times, states, 12, total);
                    aoW = computeAverage(times, states, width, total);

                // 5) 今日/本周，以及新纪录判断
                    int[] rangeCounts = countSolvesInRange(db, tableName, hist,
                        DayRanges.todayKey(System.currentTimeMillis()),
                        DayRanges.rangeStartKey(System.currentTimeMillis()));
                    // Index 0 counts rows whose date prefix equals today's key; index 1 counts
                    // rows from the range-start key through today inclusive.
                    todayCount = rangeCounts[0];
                    weekCount = rangeCounts[1];
                    // A new best needs a non-DNF latest solve with a positive time whose penalized
                    // value beats every earlier valid solve. With no earlier valid solve
                    // minTimeBefore returns Integer.MAX_VALUE, so a first valid solve counts as a
                    // record. For example, 9500 with +2 is 11500, a record only if every earlier
                    // valid time is above 11500.
                    isNewBest = (lastId >= 0 && lastState != 2 && lastTime > 0)
                    && penalizedTime(lastTime, lastState) < minTimeBefore(db, tableName, hist, lastId);

                helper.close();
        } catch (Exception ignore) {
        }

        // 底行：标题相关
        views.setTextViewText(ResourceIds.session_name, sessionName);
        // 大字区：最新成绩或当前平均
        String bigTime;
        // Latest mode shows the last solve as DNF text, as the penalized time with a trailing "+"
        // for +2, or as "--:--" when there is none. The average modes show the windowed average
        // instead.
        if (mode == MODE_LATEST) {
            if (lastState == 2) bigTime = context.getString(StringRes.dnf);
            else if (lastTime > 0) bigTime = TimeFormat.format(penalizedTime(lastTime, lastState)) + (lastState == 1 ? "+" : "");
            else bigTime = "--:--";
        } else {
            bigTime = formatSolveTime(context, aoW);
        }
        views.setTextViewText(ResourceIds.big_time, bigTime);
        views.setViewVisibility(ResourceIds.main_panel, View.VISIBLE);
        views.setViewVisibility(ResourceIds.mode_button, View.VISIBLE);
        views.setViewVisibility(ResourceIds.big_time, View.VISIBLE);
        // 统计按钮：仅小尺寸时显示
        if (layoutSize == 0) {
            views.setViewVisibility(ResourceIds.stats_button, View.VISIBLE);
        } else {
            views.setViewVisibility(ResourceIds.stats_button, View.GONE);
        }
        // 统计区可见
        views.setViewVisibility(ResourceIds.stat_column_1, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_column_2, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_column_3, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_value_1, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_value_2, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_value_3, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_label_1, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_label_2, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_label_3, View.VISIBLE);
        // 分隔色块可见
        views.setViewVisibility(ResourceIds.divider_1, View.VISIBLE);
        views.setViewVisibility(ResourceIds.divider_2, View.VISIBLE);
        views.setViewVisibility(ResourceIds.empty_text, View.GONE);
        // 右上角按钮：模式标签
        String[] labels = new String[] {
            context.getString(StringRes.mode_latest),
            context.getString(StringRes.mode_ao5),
            context.getString(StringRes.mode_ao12),
        };
        // Labels cover modes 0 to 2; getStringAt maps any other index to the first label.
        views.setTextViewText(ResourceIds.mode_button, getStringAt(mode, labels));
        // 纪录/罚时标签：仅在最新成绩模式下显示
        if (mode != MODE_LATEST) {
            // Record and penalty badges belong only to the latest-result mode.
            views.setViewVisibility(ResourceIds.record_badge, View.GONE);
            views.setViewVisibility(ResourceIds.penalty_badge, View.GONE);
        } else {
            if (isNewBest) {
                views.setViewVisibility(ResourceIds.record_badge, View.VISIBLE);
                views.setInt(ResourceIds.record_badge, "setBackgroundColor", 0xFFFF00FF);
            } else {
                views.setViewVisibility(ResourceIds.record_badge, View.GONE);
            }
            if (lastState == 2) {
                views.setTextViewText(ResourceIds.penalty_badge, context.getString(StringRes.dnf));
                views.setInt(ResourceIds.penalty_badge, "setBackgroundColor", 0xFF9E9E9E);
                views.setViewVisibility(ResourceIds.penalty_badge, View.VISIBLE);
            } else if (lastState == 1) {
                views.setTextViewText(ResourceIds.penalty_badge, context.getString(StringRes.plus_two));
                views.setInt(ResourceIds.penalty_badge, "setBackgroundColor", 0xFFFFC107);
                views.setViewVisibility(ResourceIds.penalty_badge, View.VISIBLE);
            } else {
                views.setViewVisibility(ResourceIds.penalty_badge, View.GONE);
            }
        }
        // 右侧：有效/最佳/平均
        String validStr = String.valueOf(valid);
        // A best of 0 or less, including an empty session, is shown as N/A.
        String bestStr = best > 0 ? TimeFormat.format(best) : "N/A";
        String avgStr = formatSolveTime(context, ao5);
        views.setTextViewText(ResourceIds.valid_value, validStr);
        views.setTextViewText(ResourceIds.best_value, bestStr);
        views.setTextViewText(ResourceIds.ao5_value, avgStr);
        // 底行：今天/本周/AO12
        views.setTextViewText(ResourceIds.today_value, String.valueOf(todayCount));
        views.setTextViewText(ResourceIds.week_value, String.valueOf(weekCount));
        views.setTextViewText(ResourceIds.ao12_value, formatSolveTime(context, ao12));
        // With at least one solve, the three stat columns repeat valid, best and the five-solve
        // average. An empty session hides them and shows the no-solves text instead.
        if (total > 0) {
            views.setTextViewText(ResourceIds.stat_value_1, validStr);
            views.setTextViewText(ResourceIds.stat_value_2, bestStr);
            views.setTextViewText(ResourceIds.stat_value_3, avgStr);
            views.setViewVisibility(ResourceIds.stat_column_1, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_column_2, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_column_3, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_value_1, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_value_2, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_value_3, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_label_1, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_label_2, View.VISIBLE);
            views.setViewVisibility(ResourceIds.stat_label_3, View.VISIBLE);
            views.setViewVisibility(ResourceIds.divider_1, View.VISIBLE);
            views.setViewVisibility(ResourceIds.divider_2, View.VISIBLE);
            views.setViewVisibility(ResourceIds.empty_text, View.GONE);
        } else {
            views.setTextViewText(ResourceIds.stat_value_1, "");
            views.setViewVisibility(ResourceIds.stat_column_1, View.GONE);
            views.setViewVisibility(ResourceIds.stat_column_2, View.GONE);
            views.setViewVisibility(ResourceIds.stat_column_3, View.GONE);
            views.setViewVisibility(ResourceIds.stat_value_2, View.GONE);
            views.setViewVisibility(ResourceIds.stat_value_3, View.GONE);
            views.setViewVisibility(ResourceIds.stat_label_1, View.GONE);
            views.setViewVisibility(ResourceIds.stat_label_2, View.GONE);
            views.setViewVisibility(ResourceIds.stat_label_3, View.GONE);
            // 隐藏分隔色块
            views.setViewVisibility(ResourceIds.divider_1, View.GONE);
            views.setViewVisibility(ResourceIds.divider_2, View.GONE);
            views.setViewVisibility(ResourceIds.empty_text, View.VISIBLE);
            views.setTextViewText(ResourceIds.empty_text, context.getString(StringRes.no_solves));
        }
        // The heatmap image is hidden on the stats face, and setFlipState with 0 records that the
        // stats face is showing.
        views.setViewVisibility(ResourceIds.heatmap_image, View.GONE);
        setFlipState(context, views, widgetId, 0);

        // FLAG_IMMUTABLE is added only from API 23, where it exists. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing PendingIntent with the same request code.
        int immFlag = Build.VERSION.SDK_INT >= 23
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            : PendingIntent.FLAG_UPDATE_CURRENT;
        Intent launchIntent = new Intent(context, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The main activity receives the widget's session id as an extra.
        launchIntent.putExtra("widget_sid", sessionId);
        PendingIntent launchPending = PendingIntent.getActivity(context, pendingRequestCode(widgetId, 1), launchIntent, immFlag);
        views.setOnClickPendingIntent(ResourceIds.big_time, launchPending);
        views.setOnClickPendingIntent(ResourceIds.main_panel, launchPending);

        // Title taps start WidgetFlipActivity with the FLIP action and the widget id, under
        // request code type 2.
        Intent flipOnceIntent = new Intent(context, WidgetFlipActivity.class);
        flipOnceIntent.setAction("com.normero.widget.action.FLIP");
        flipOnceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        flipOnceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent flipOncePending = PendingIntent.getActivity(context, pendingRequestCode(widgetId, 2), flipOnceIntent, immFlag);
        views.setOnClickPendingIntent(ResourceIds.session_name, flipOncePending); // 标题
        views.setOnClickPendingIntent(ResourceIds.title_bar, flipOncePending); // 标题区域

        Intent configIntent = new Intent(context, WidgetConfigActivity.class);
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent configPending = PendingIntent.getActivity(context, pendingRequestCode(widgetId, 3), configIntent, immFlag);
        views.setOnClickPendingIntent(ResourceIds.config_button, configPending);

        // 右上角按钮：切换到下一个模式
        Intent cycleIntent = new Intent(context, WidgetFlipActivity.class);
        // The mode button starts the same activity with the CYCLE_MODE action, under request code
        // type 5.
        cycleIntent.setAction("com.normero.widget.action.CYCLE_MODE");
        cycleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        cycleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent cyclePending = PendingIntent.getActivity(context, pendingRequestCode(widgetId, 5), cycleIntent, immFlag);
        views.setOnClickPendingIntent(ResourceIds.mode_button, cyclePending);

        // 统计按钮：打开 StatsActivity
        PendingIntent statsPending = statsPending(context, widgetId, immFlag);
        views.setOnClickPendingIntent(ResourceIds.stats_button, statsPending);
        views.setOnClickPendingIntent(ResourceIds.stats_button_wide, statsPending);

        // Single push of the finished stats face, after every view and click target is set.
        widgetManager.updateAppWidget(widgetId, views);
    }

    /**
     * Stats activity intent shared by both faces, always under request code type 6 for the widget.
     */
    public static PendingIntent statsPending(Context context, int widgetId, int immFlag) {
        Intent statsIntent = new Intent(context, StatsActivity.class);
        statsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, pendingRequestCode(widgetId, 6), statsIntent, immFlag);
    }

    /**
     * 调度热力图异步渲染与更新。
     */
    public final void scheduleHeatmap(Context context, AppWidgetManager widgetManager, int widgetId,
                                  RemoteViews views, ThemeColors tc, int sessionId, String sessionName,
                                  int layoutSize) {
        // A null executor skips the heatmap entirely, and the widget keeps its previous views.
        ExecutorService heatExe = getHeatmapExecutor();
        if (heatExe == null) return;
        float density = context.getResources().getDisplayMetrics().density;
        // The bitmap size in pixels comes from the widget's minimum size options and is capped by
        // a limit based on the screen.
        int[] hmSize = getHeatmapSize(widgetManager, widgetId, context, density);
        int dayNow = todayDayNumber();
        int heatBase = tc.heatBaseColor;
        int textColor = tc.textColor;
        String tableName = TextSource.tableOf(sessionId);
        final int width = hmSize[0], height = hmSize[1];
        // 缓存键：尺寸、日期、颜色、会话与更新版本号
        String key = width + "x" + height + "|" + dayNow + "|" + heatBase + "|" + textColor + "|445155464|" + tableName + "|" + sessionId + "|" + ((int) density) + "|v" + updateCount;
        // The key covers size, day, colors, table, session, integer density and updateCount, so a
        // change in any of them forces a new render. The numeric constant in the key is the same
        // one HeatmapTask passes to drawHeatmap.
        try {
            heatExe.execute(new HeatmapTask(this, key, context, tableName, sessionId, width, height,
                dayNow, heatBase, textColor, density, widgetId, tc, sessionName, layoutSize, widgetManager));
        } catch (Throwable ignored) {}
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                           int appWidgetId, android.os.Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        try {
            // A resize reruns renderWidget, so the layout size and heatmap size follow the new
            // options; failures are swallowed so the callback never throws.
            renderWidget(context, appWidgetManager, appWidgetId);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Switches the views to the heatmap face. It hides the big time, badges and large panel, keeps
     * only the first stat column for the solve total, binds the bitmap and sends taps to the flip
     * activity. A total below 0 shows a dash, and a null bitmap hides the image.
     */
    public final void bindBitmapView(Context context, RemoteViews views, int widgetId,
                                ThemeColors tc, String label, int total, Bitmap heatmap,
                                int layoutSize) {
        views.setTextViewText(ResourceIds.session_name, label);
        views.setTextViewText(ResourceIds.mode_button, context.getString(StringRes.mode_heatmap));
        // 带文字按钮保持可见
        views.setViewVisibility(ResourceIds.mode_button, View.VISIBLE);
        views.setViewVisibility(ResourceIds.main_panel, View.VISIBLE);
        views.setViewVisibility(ResourceIds.mode_button, View.VISIBLE);
        views.setViewVisibility(ResourceIds.big_time, View.GONE);
        views.setViewVisibility(ResourceIds.record_badge, View.GONE);
        views.setViewVisibility(ResourceIds.penalty_badge, View.GONE);
        views.setViewVisibility(ResourceIds.stats_button_wide, View.GONE);
        views.setViewVisibility(ResourceIds.large_panel, View.GONE);
        // 配置按钮：小尺寸时隐藏
        views.setViewVisibility(ResourceIds.config_button, layoutSize == 0 ? View.GONE : View.VISIBLE);
        views.setViewVisibility(ResourceIds.stats_button, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_column_1, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_column_2, View.GONE);
        views.setViewVisibility(ResourceIds.stat_column_3, View.GONE);
        views.setViewVisibility(ResourceIds.stat_value_1, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_label_1, View.VISIBLE);
        views.setViewVisibility(ResourceIds.stat_value_2, View.GONE);
        views.setViewVisibility(ResourceIds.stat_value_3, View.GONE);
        views.setViewVisibility(ResourceIds.stat_label_2, View.GONE);
        views.setViewVisibility(ResourceIds.stat_label_3, View.GONE);
        views.setViewVisibility(ResourceIds.divider_1, View.GONE);
        views.setViewVisibility(ResourceIds.divider_2, View.GONE);
        views.setViewVisibility(ResourceIds.empty_text, View.GONE);
        views.setTextViewText(ResourceIds.stat_value_1, total >= 0 ? String.valueOf(total) : "—");
        if (heatmap == null) views.setViewVisibility(ResourceIds.heatmap_image, View.GONE);
        else {
            views.setImageViewBitmap(ResourceIds.heatmap_image, heatmap);
            views.setViewVisibility(ResourceIds.heatmap_image, View.VISIBLE);
        }
        // Sets the flipper to child 1 and records the heatmap face in preferences.
        setFlipState(context, views, widgetId, 1);

        int immFlag = Build.VERSION.SDK_INT >= 23
            ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            : PendingIntent.FLAG_UPDATE_CURRENT;
        // Taps anywhere on this face, including the mode button, open WidgetFlipActivity with the
        // widget id under request code type 4, separate from the stats face's type 2.
        Intent flipOnceIntent = new Intent(context, WidgetFlipActivity.class);
        flipOnceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        flipOnceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent flipOncePending = PendingIntent.getActivity(context, pendingRequestCode(widgetId, 4), flipOnceIntent, immFlag);
        views.setOnClickPendingIntent(ResourceIds.heatmap_image, flipOncePending);
        views.setOnClickPendingIntent(ResourceIds.session_name, flipOncePending);
        views.setOnClickPendingIntent(ResourceIds.title_bar, flipOncePending);
        views.setOnClickPendingIntent(ResourceIds.mode_button, flipOncePending);

        Intent configIntent = new Intent(context, WidgetConfigActivity.class);
        configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent configPending = PendingIntent.getActivity(context, pendingRequestCode(widgetId, 3), configIntent, immFlag);
        views.setOnClickPendingIntent(ResourceIds.config_button, configPending);
        views.setOnClickPendingIntent(ResourceIds.stats_button, statsPending(context, widgetId, immFlag));

        // 主区域与图表区域点击：翻面
        views.setOnClickPendingIntent(ResourceIds.main_panel, flipOncePending);
        views.setOnClickPendingIntent(ResourceIds.heatmap_panel, flipOncePending);

        // 图表模式背景：半透明渐变底图
        views.setImageViewBitmap(ResourceIds.widget_background, createBackgroundBitmap(context, tc.bgColor));

        // 标题保持原色 textDim
        views.setTextColor(ResourceIds.session_name, tc.textDimColor);
        views.setTextColor(ResourceIds.mode_button, tc.textDimColor);
        views.setTextColor(ResourceIds.stat_value_1, tc.textDimColor);
        views.setTextColor(ResourceIds.stat_label_1, tc.textDimColor);
        views.setTextColor(ResourceIds.button_text, withAlpha(tc.textDimColor, 0x3D));
        // On this face the button hint takes the heat base color instead of a dimmed text color.
        views.setTextColor(ResourceIds.button_hint, tc.heatBaseColor);
        views.setTextColor(ResourceIds.config_button, tc.textDimColor);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id listed by the system is redrawn on the calling thread.
        for (int widgetId : appWidgetIds) {
            renderWidget(context, appWidgetManager, widgetId);
        }
    }

    /**
     * Widget 42 with "mode" gives "widget_mode_42".
     */
    public static String buildPrefKey(int widgetId, String key) {
        return "widget_" + key + "_" + widgetId;
    }

    public static int readMode(int widgetId, IntPrefReader reader) {
        int mode = reader.readInt(buildPrefKey(widgetId, "mode"), 0);
        // Values outside 0 to 3 fall back to the latest-result mode.
        if (mode >= 0 && mode <= 3) return mode;
        return 0;
    }

    public static int readSessionId(int widgetId, int defaultSessionId, IntPrefReader reader) {
        int sid = reader.readInt(buildPrefKey(widgetId, "sid"), defaultSessionId);
        // The default is used when the widget has no "sid" of its own; a negative result becomes
        // 0.
        return sid < 0 ? 0 : sid;
    }

    /** 当前平均模式使用的成绩数：AO12 模式为 12，其余为 5。 */
    public static int averageWindow(int mode) {
        if (mode == MODE_AO12) return 12;
        return 5;
    }

    /** 依次切换到下一个统计模式（0 → 1 → 2 → 0）。 */
    public static int nextMode(int mode) {
        if (mode == 0) return 1;
        if (mode == 1) return 2;
        return 0;
    }

    /**
     * Keeps the "face" pref and the flipper in step. The flipper call is sent when the target is
     * the heatmap or when the stored face is the heatmap; a stored stats face with a stats target
     * sends nothing. The pref is written, with apply, only when the face changes.
     */
    public static void setFlipState(Context context, RemoteViews views, int widgetId, int target) {
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        String key = buildPrefKey(widgetId, "face");
        boolean currentHeatmap = sp.getInt(key, 0) == 1;
        boolean targetHeatmap = target == 1;
        if (target == 1 || currentHeatmap) {
            views.setInt(ResourceIds.face_flipper, "setDisplayedChild", target);
        }
        if (targetHeatmap != currentHeatmap) sp.edit().putInt(key, target).apply();
    }

    public static String getSessionTable(int sessionId) {
        // Ids 0 to 14 index their own table, and 15 and above all share index 15.
        return sessionId >= 15 ? DatabaseHelper.sessionTables[15] : DatabaseHelper.sessionTables[Math.min(sessionId, 14)];
    }

    /**
     * From 15 up, sessions share one table and are told apart by the sid column, so the id becomes
     * the only arg. Lower ids have a table to themselves and need no args. Both forms keep only
     * rows with no project.
     */
    public static SolveFilter buildFilter(int sessionId) {
        SolveFilter f = new SolveFilter();
        if (sessionId >= 15) {
            f.whereClause = "sid = ? AND (project IS NULL OR project = '')";
            f.whereArgs = new String[] {String.valueOf(sessionId)};
        } else {
            f.whereClause = "(project IS NULL OR project = '')";
            f.whereArgs = null;
        }
        return f;
    }

    public static Map<Integer, int[]> getDayStats(Context context, String tableName, SolveFilter filter) {
        return queryDayStats(context, tableName, filter);
    }

    /**
     * Accessors for the static heatmap cache used by HeatmapTask; each setter returns its
     * argument.
     */
    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public static Bitmap setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
        return bitmap;
    }

    public static String getCachedKey() {
        return cachedKey;
    }

    public static String setCachedKey(String key) {
        cachedKey = key;
        return key;
    }

    public static int getCachedTotal() {
        return cachedTotal;
    }

    public static int setCachedTotal(int value) {
        cachedTotal = value;
        return value;
    }

    public static SolveFilter getFilter(int sessionId) {
        return buildFilter(sessionId);
    }

    /**
     * Static bridge that lets WidgetPushTask call the instance method bindBitmapView on the task's
     * provider.
     */
    public static void bindBitmapViewOf(NormeRoWidgetProvider instance, Context context,
                                          RemoteViews views, int widgetId, ThemeColors colors,
                                          String label, int total, Bitmap heatmap, int layoutSize) {
        instance.bindBitmapView(context, views, widgetId, colors, label, total, heatmap, layoutSize);
    }

    public static boolean isDarkTheme(Context context) {
        // True when the night bits of the current configuration's uiMode say night mode is on.
        return (context.getResources().getConfiguration().uiMode
            & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
            == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public static String formatSolveTime(Context context, int time) {
        // -2 is the no-average marker from computeAverage, and -1 is the DNF marker from
        // penalizedTime; any other value is formatted as a time.
        if (time == -2) return "N/A";
        if (time == -1) return context.getString(StringRes.dnf);
        return TimeFormat.format(time);
    }

    public static String getStringAt(int idx, String[] arr) {
        if (arr == null || arr.length == 0) return "";
        // An out-of-range index falls back to element 0; mode 3 with three labels shows the first
        // one.
        if (idx < 0 || idx >= arr.length) idx = 0;
        return arr[idx];
    }

    /**
     * 替换颜色的 alpha 通道。
     * alpha: 0-255。
     */
    public static int withAlpha(int baseColor, int alpha) {
        // Keeps the RGB bits and replaces alpha with the low 8 bits of alpha: (0xFF121212, 0x3D)
        // gives 0x3D121212.
        return ((alpha & 0xFF) << 24) | (baseColor & 0x00FFFFFF);
    }

    /** 分隔色块颜色：在给定颜色上使用低透明度。 */
    public static int dimmedColor(int textDimColor) {
        return withAlpha(textDimColor, 0x24);
    }

    // ======== 统计工具 ========

    /**
     * 计算给定 solves 和 penalties 最近 N 次的平均值。
     */
    public static int computeAverage(int[] times, int[] states, int N, int totalSolves) {
        // Returns -2 when N is 2 or less, either array is shorter than N, or the session has fewer
        // than N solves. Only the last N entries are used. A DNF enters as Long.MAX_VALUE and any
        // other solve as time plus state*2000, so a +2 adds 2000; TimeFormat.averageOf then
        // computes the average over these N values.
        if (N <= 2 || times == null || states == null || times.length < N || states.length < N) return -2;
        if (totalSolves < N) return -2;
        List<Long> data = new ArrayList<Long>(N);
        int start = times.length - N;
        for (int i = start; i < times.length; i++) {
            if (states[i] == 2) { data.add(Long.MAX_VALUE); continue; }
            long t = times[i] + states[i] * 2000L;
            data.add(t);
        }
        return (int) TimeFormat.averageOf(data, N);
    }

    public static int penalizedTime(int time, int state) {
        // A DNF maps to -1, matching formatSolveTime's DNF marker. A +2 adds 2000, so (9500, 1)
        // gives 11500.
        if (state == 2) return -1;
        return time + (state == 1 ? 2000 : 0);
    }

    public static int resultCategory(int resp, int resd) {
        // The DNF test comes first, so resp 1 with resd 0 is still a DNF (2), not a +2.
        return (resp == 2 || resd == 0) ? 2 : (resp == 1 ? 1 : 0);
    }

    /**
     * Finds the best valid penalized time among the filter's rows with an id below beforeId. It
     * returns Integer.MAX_VALUE when there is no such row, the minimum is not positive or the
     * query fails, so any real time compares below it.
     */
    public static int minTimeBefore(SQLiteDatabase db, String tableName, SolveFilter filter, int beforeId) {
        Cursor c = null;
        try {
            String where = "(" + filter.whereClause + ") AND id < ? AND NOT (resp = 2 OR resd = 0)";
            // The id arg goes last because its placeholder follows the filter's own placeholders
            // in the where text.
            String[] args = (filter.whereArgs == null) ? new String[]{String.valueOf(beforeId)} : new String[filter.whereArgs.length + 1];
            if (filter.whereArgs != null) {
                System.arraycopy(filter.whereArgs, 0, args, 0, filter.whereArgs.length);
                args[args.length - 1] = String.valueOf(beforeId);
            }
            c = db.rawQuery("SELECT MIN((rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END)) FROM " + tableName + " WHERE " + where, args);
            if (c.moveToFirst()) {
                int min = c.getInt(0);
                return min > 0 ? min : Integer.MAX_VALUE;
            }
        } catch (Exception e) {
            // ignore
        } finally {
            if (c != null) c.close();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 按当前会话过滤，返回 [todayCount, weekCount]。
     */
    public static int[] countSolvesInRange(SQLiteDatabase db, String tableName, SolveFilter filter,
                                             String todayKey, String weekKey) {
        int today = 0;
        int week = 0;
        Cursor c = null;
        try {
            // Dates are the first 10 characters of the time column, and the week test is a plain
            // text comparison of those prefixes against the two keys.
            String sql = "SELECT SUM(CASE WHEN substr(time, 1, 10) = ? THEN 1 ELSE 0 END), " +
                "SUM(CASE WHEN substr(time, 1, 10) >= ? AND substr(time, 1, 10) <= ? THEN 1 ELSE 0 END) " +
                "FROM " + tableName + " WHERE " + filter.whereClause;
            // The three date args come first because their placeholders appear in the select list,
            // before the filter's placeholders in WHERE.
            String[] args = new String[3 + (filter.whereArgs == null ? 0 : filter.whereArgs.length)];
            args[0] = todayKey;
            args[1] = weekKey;
            args[2] = todayKey;
            if (filter.whereArgs != null) System.arraycopy(filter.whereArgs, 0, args, 3, filter.whereArgs.length);
            c = db.rawQuery(sql, args);
            if (c.moveToFirst()) {
                today = c.getInt(0);
                week = c.getInt(1);
            }
        } catch (Throwable ignore) {
        } finally {
            if (c != null) c.close();
        }
        return new int[] { today, week };
    }

    public static int todayDayNumber() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Today's date from the default calendar; the month is made 1-based before the conversion
        // to a day number.
        return CalendarUtils.toDayNumber(
            cal.get(java.util.Calendar.YEAR),
            cal.get(java.util.Calendar.MONTH) + 1,
            cal.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /**
     * Maps each day number to {count, sum of non-DNF penalized time capped at Integer.MAX_VALUE,
     * DNF count}.
     */
    public static Map<Integer, int[]> queryDayStats(Context context, String tableName, SolveFilter filter) {
        Map<Integer, int[]> result = new HashMap<Integer, int[]>();
        Cursor c = null;
        DatabaseHelper helper = null;
        try {
            helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            // Groups rows by their 10-character date prefix. For each day it returns the row
            // count, the DNF count and the sum of penalized times of non-DNF rows.
            c = db.rawQuery("SELECT substr(time, 1, 10) AS d, COUNT(*), " +
                "SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 1 ELSE 0 END), " +
                "SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END) " +
                "FROM " + tableName + " WHERE " + filter.whereClause + " GROUP BY d", filter.whereArgs);

            while (c.moveToNext()) {
                int day = CalendarUtils.parseDayNumber(c.getString(0));
                // 无法解析的日期
                if (day == -1073741824) continue;
                int count = c.getInt(1);
                int dnfCount = c.getInt(2);
                long total = c.getLong(3);
                // Empty groups are skipped. The stored order is count, time sum, DNF count, which
                // differs from the query's column order; the sum is read as a long and clamped to
                // int range.
                if (count <= 0) continue;
                result.put(day, new int[] { count, (int) Math.min(Integer.MAX_VALUE, total), dnfCount });
            }
        } catch (Throwable ig) {
        } finally {
            if (c != null) c.close();
            // Cursor and helper are both closed even on failure, and a failure returns the days
            // read so far.
            if (helper != null) helper.close();
        }
        return result;
    }

    /**
     * 根据尺寸选择布局：0=小, 1=中, 2=大。
     */
    public static int getLayoutSize(int minWidth, int minHeight) {
        // Zero or negative sizes, as when options are missing, give the small layout. Width is
        // checked before height, so 280x300 is still small.
        if (minWidth <= 0 || minHeight <= 0) return 0;
        if (minWidth < 300) return 0;
        if (minHeight >= 220) return 2;
        return 1;
    }

    public static void applyLayoutMode(RemoteViews views, int layoutSize) {
        boolean isSmall = layoutSize == 0;
        views.setViewVisibility(ResourceIds.stats_button_wide, isSmall ? View.GONE : View.VISIBLE);
        views.setViewVisibility(ResourceIds.large_panel, layoutSize == 2 ? View.VISIBLE : View.GONE);
        // 配置按钮：小尺寸时隐藏
        views.setViewVisibility(ResourceIds.config_button, isSmall ? View.GONE : View.VISIBLE);
        // 大字号随尺寸变化
        float bigSp = layoutSize == 2 ? 46f : (layoutSize == 1 ? 38f : 34f);
        views.setTextViewTextSize(ResourceIds.big_time, TypedValue.COMPLEX_UNIT_SP, bigSp);
    }

    public static void setTimerPrefs(boolean prec, int decim, int timeform) {
        // Precision is stored as 1 when enabled and 0 otherwise.
        APP.precision = prec ? 1 : 0;
        APP.decimals = decim;
        APP.timeFormat = timeform;
    }

    /**
     * Minimum width and height in dp from the widget's options. Each is 0 when the manager or
     * options are missing or the call throws.
     */
    public static int[] getWidgetMinSize(AppWidgetManager widgetManager, int widgetId) {
        int w = 0, h = 0;
        try {
            android.os.Bundle opts = widgetManager != null ? widgetManager.getAppWidgetOptions(widgetId) : null;
            if (opts != null) {
                w = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                h = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
            }
        } catch (Throwable ignored) {
        }
        return new int[] {w, h};
    }

    public static int[] getHeatmapSize(AppWidgetManager widgetManager, int widgetId, Context context, float density) {
        // Default dp size, used when the options are absent or report 0.
        int minWidthDp = 230, minHeightDp = 127;
        try {
            android.os.Bundle opts = widgetManager.getAppWidgetOptions(widgetId);
            if (opts != null) {
                int mw = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
                int mh = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
                if (mw > 0) minWidthDp = mw;
                if (mh > 0) minHeightDp = mh;
            }
        } catch (Throwable ignored) {
        }
        int[] dims = HeatmapRenderer.calcInnerSize(minWidthDp, minHeightDp, density);
        // device resolution-based maxPixels cap
        long maxPixels = 0;
        try {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            long screenPx = (long) dm.widthPixels * dm.heightPixels;
            // The pixel cap is twice the screen's pixel count. It stays 0 if the metrics can't be
            // read, and scaleToPixelLimit then receives that 0.
            maxPixels = screenPx * 2;
        } catch (Throwable ignored) {
        }
        dims = HeatmapRenderer.scaleToPixelLimit(dims[0], dims[1], maxPixels);
        return dims;
    }

    /**
     * Fixed 480x300 bitmap with a corner radius of 24 dp converted to pixels. The vertical
     * gradient runs from alpha 0xF2 to 0xC0 of the base color, and the transparent fill leaves the
     * corners outside the rounded shape see-through.
     */
    public final Bitmap createBackgroundBitmap(Context context, int baseColor) {
        float density = context.getResources().getDisplayMetrics().density;
        float radius = 24f * density;
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setColors(new int[]{
            withAlpha(baseColor, 0xF2),
            withAlpha(baseColor, 0xC0)
        });
        gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradient.setCornerRadius(radius);
        Bitmap bitmap = Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        gradient.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        gradient.draw(canvas);
        return bitmap;
    }
}
