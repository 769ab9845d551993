package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 与显示相关的判断。
 */
public abstract class DisplayUtils {
    /** 当前配置是否为夜间模式。 */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 窗口是否铺到系统栏下面（API 35 起、目标版本 35 起强制如此）。 */
    public static boolean isEdgeToEdge(Context context) {
        return Build.VERSION.SDK_INT >= 35 && context.getApplicationInfo().targetSdkVersion >= 35;
    }

    /** 顶部内边距设为状态栏高度加 dp。 */
    public static void applyTopPadding(Context context, View view, int dp) {
        final int extra = Math.round(dp * context.getResources().getDisplayMetrics().density);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top + extra, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }

    /** 卡片样式：表面色底、radiusDp 圆角。 */
    public static void applyCardStyle(Context context, View view, int radiusDp) {
        GradientDrawable card = new GradientDrawable();
        card.setColor(ColorResolver.surfaceColor(context));
        card.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        view.setBackground(card);
    }

    /** 最短边至少 600dp 算平板。 */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
