/*
 * Reads the display configuration and adjusts views: inset listeners add the status or navigation
 * bar height to padding captured once, and the card helpers give views a rounded surface-colour
 * background sized in dp.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 与显示相关的判断。
 */
public abstract class DisplayUtils {
    /** 当前配置是否为夜间模式。 */
    public static boolean isNightMode(Context context) {
        // uiMode also holds the mode type bits, so the night bits are masked out before comparing.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 最短边至少 600dp 算平板。 */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** 页面是否画到状态栏之下（targetSdk 35 起在 Android 15 上强制）。 */
    public static boolean isEdgeToEdge(Context context) {
        // Both the device and the app's targetSdk must be at least 35.
        return Build.VERSION.SDK_INT >= 35 && context.getApplicationInfo().targetSdkVersion >= 35;
    }

    /** 顶部让出状态栏的高度，再留 dp 的间距。 */
    public static void applyTopPadding(Context context, View view, int dp) {
        // Padding is read once outside the listener, so repeated inset passes reset to base plus
        // bar instead of stacking.
        final int top = view.getPaddingTop() + px(context, dp);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int bar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top + bar, v.getPaddingRight(), v.getPaddingBottom());
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });
    }

    /** 夜间的卡片：表面色圆角底，圆角 dp。 */
    public static void applyCardStyle(Context context, View view, int dp) {
        GradientDrawable card = new GradientDrawable();
        card.setColor(ColorResolver.surfaceColor(context));
        card.setCornerRadius(px(context, dp));
        view.setBackground(card);
    }

    /** 几段文字各自成卡片，圆角与内边距都是 dp。 */
    public static void applyStyle(Context context, int dp, TextView... views) {
        for (TextView v : views) {
            applyCardStyle(context, v, dp);
            int p = px(context, dp);
            // The padding equals the corner radius in pixels.
            v.setPadding(p, p, p, p);
        }
    }

    private static int px(Context context, int dp) {
        // E.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
    /** 按导航栏的高度给 view 加上底部内边距（在原有内边距之上）。 */
    public static void applyInsetsPadding(Context context, View view) {
        // Same capture-once rule as applyTopPadding, here for the bottom edge.
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                    bottom + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
            return insets;
        });
    }
}
