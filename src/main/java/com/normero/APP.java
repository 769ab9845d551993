package com.normero;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import unnamed.CrashLogger;
import unnamed.FormulaData;

/**
 * 应用入口：全局状态与配色，启动时从 "normero" 配置读入。
 */
public class APP extends Application {
    public static Context context;

    /** 屏幕方向选项：跟随系统、竖屏、横屏。 */
    public static int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED,
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
    public static int orientationIndex;

    /** 当前分组（配置 session）。 */
    public static int currentSessionId;
    /** 计时精度 1 = 毫秒，0 = 百分秒（配置 prec）。 */
    public static int precision = 1;
    public static int decimals;
    public static int timeFormat;
    /** 搜索对话框所选的字段。 */
    public static int selectedOption;
    public static boolean autoBackupEnabled = true;
    /** 当前分组的分段数、分段方式、排序与项目。 */
    public static int multiPhase;
    public static int phaseType;
    public static int sortType;
    public static int project;

    /**
     * 配色 cl0..cl6：0 主题色，1 背景，2 PB，3 文字，4 最佳统计，5 标题栏图标与文字，6 前景。
     */
    public static int[] colors = {0xFFECEFF1, 0xFFFFFFFF, 0xFFE53935, 0xFF212121, 0xFF1E88E5, 0xFF263238, 0xFF37474F};

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        CrashLogger.install(context);
        loadPrefs(context);
        FormulaData.init(context);
    }

    public static void loadPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        currentSessionId = sp.getInt("session", 0);
        precision = sp.getBoolean("prec", true) ? 1 : 0;
        decimals = sp.getInt("decim", 0);
        timeFormat = sp.getInt("timeform", 0);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = sp.getInt("cl" + i, colors[i]);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static int getThemeColor() {
        return colors[0];
    }

    public static int getBackgroundColor() {
        return colors[1];
    }

    public static int getTextColor() {
        return colors[3];
    }

    public static int getItemColor() {
        return colors[5];
    }

    public static int getForegroundColor() {
        return colors[6];
    }
}
