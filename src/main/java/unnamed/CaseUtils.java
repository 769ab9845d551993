/*
 * Stand-alone static helpers: a brightness score for a colour, the app's own version name and code
 * read from PackageManager, and showing or hiding the soft keyboard for a view.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 零散的小工具：颜色亮度、应用版本、软键盘。
 */
public abstract class CaseUtils {
    /** 感知亮度 0..255（权重 299/587/114），大于 200 算浅色。 */
    public static int getBrightness(int color) {
        // Example: pure red gives 255 * 299 / 1000 = 76 and white gives 255; alpha is ignored.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** 清单里的 versionName；读不到时为空串。 */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 清单里的 versionCode；读不到时为 0。 */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks only for basic PackageInfo, which already carries the version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service is skipped instead of throwing.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
