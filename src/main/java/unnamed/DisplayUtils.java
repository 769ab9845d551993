package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 与显示相关的判断。
 */
public abstract class DisplayUtils {
    /** 当前配置是否为夜间模式。 */
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** 最短边至少 600dp 算平板。 */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
