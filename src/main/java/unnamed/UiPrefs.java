/*
 * Wraps the private "normero" SharedPreferences file to read and store a theme name and a UI
 * style, normalising whatever is stored to known values. getTheme also migrates: when no theme is
 * stored but a legacy color key is present, it saves "custom" so later calls take the stored-value
 * path. Every accessor tolerates a null Context by returning a default or doing nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Reads and writes UI settings in the "normero" preferences file.
 */
public abstract class UiPrefs {
    public static volatile boolean initialized = false;
    public static volatile String cachedTheme = null;

    public static boolean isNotInitialized() {
        return !initialized;
    }

    /**
     * Returns "modern" only for that exact preference; a null context gives "flat" here, whereas
     * getUiStylePref defaults to "modern".
     */
    public static String getUiStyle(Context context) {
        if (context == null) return "flat";
        String uistyle = getUiStylePref(context);
        if ("modern".equals(uistyle)) {
            return "modern";
        }
        return "flat";
    }

    /**
     * Whether old custom color settings are stored.
     */
    public static boolean hasLegacyThemeKeys(Context context) {
        if (context == null) return false;
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        // Any single one of the cl0 to cl6 or csn1 to csn6 keys is enough to report legacy
        // settings.
        String[] colorKeys = new String[]{"cl0", "cl1", "cl2", "cl3", "cl4", "cl5", "cl6"};
        for (int i = 0; i < colorKeys.length; i++) {
            if (sp.contains(colorKeys[i])) return true;
        }
        String[] csnKeys = new String[]{"csn1", "csn2", "csn3", "csn4", "csn5", "csn6"};
        for (int i = 0; i < csnKeys.length; i++) {
            if (sp.contains(csnKeys[i])) return true;
        }
        return false;
    }

    public static boolean isBright(int cl) {
        final int brightness = CaseUtils.getBrightness(cl);
        // Only a value from CaseUtils.getBrightness strictly above 200 counts as bright.
        return brightness > 200;
    }

    public static String getTheme(Context context) {
        if (context == null) return "classic";
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        // Missing theme key: the result comes from the legacy keys, and writing "custom" means
        // this branch is not taken again once that write lands.
        if (!sp.contains("theme")) {
            if (hasLegacyThemeKeys(context)) {
                sp.edit().putString("theme", "custom").apply();
                return "custom";
            }
            return "classic";
        }
        String name = sp.getString("theme", "classic");
        // A stored name ThemeNames rejects reads as "classic" but is left in the file unchanged.
        if (ThemeNames.isValid(name)) return name;
        return "classic";
    }

    public static String getUiStylePref(Context context) {
        if (context == null) return "modern";
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        String uistyle = sp.getString("uistyle", "modern");
        if ("flat".equals(uistyle)) {
            return "flat";
        }
        return "modern";
    }


    public static int adjustColorForSdk(int cl) {
        // Below API level 23 a color isBright accepts is replaced by the fixed 0x44000000; other
        // colors and newer platforms pass through unchanged.
        if (Build.VERSION.SDK_INT < 23 && isBright(cl)) {
            return 0x44000000;
        }
        return cl;
    }

    public static void setTheme(Context context, String name) {
        // Invalid names are dropped rather than stored, so this setter never writes a value
        // getTheme would reject.
        if (context == null || !ThemeNames.isValid(name)) return;
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        sp.edit().putString("theme", name).apply();
    }

    public static void setUiStyle(Context context, String name) {
        if (context == null) return;
        // Anything other than exactly "modern", including null, is stored as "flat".
        String norm = "modern".equals(name) ? "modern" : "flat";
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        sp.edit().putString("uistyle", norm).apply();
    }

}
