/*
 * Builds a new name-to-palette map on every call. classic uses fixed light and dark colours, while
 * custom reads the saved preference colours at call time, so changed preferences show only after
 * loading again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.normero.APP;

import java.util.HashMap;
import java.util.Map;

/**
 * 各主题（ThemeNames）的配色。custom 取配置里的自选颜色：cl1 背景，cl3 文字，cl0 主题色。
 */
public abstract class ThemeRegistry {

    public static Map<String, ThemePalette> loadThemes(Context context) {
        Map<String, ThemePalette> themes = new HashMap<String, ThemePalette>();
        themes.put("classic", new ThemePalette()
                .set("bg", 0xFFFFFFFF, 0xFF121212)
                .set("text", 0xFF212121, 0xFFEEEEEE)
                .set("textDim", 0x99000000, 0xB3EEEEEE)
                .set("accent", 0xFF1E88E5, 0xFF448AFF));
        SharedPreferences sp = context.getSharedPreferences("normero", Context.MODE_PRIVATE);
        // Missing preferences fall back to the matching APP.colors entry, e.g. no cl1 gives
        // APP.colors[1] as the background.
        int bg = sp.getInt("cl1", APP.colors[1]);
        int text = sp.getInt("cl3", APP.colors[3]);
        int accent = sp.getInt("cl0", APP.colors[0]);
        // The same colour serves light and dark, so custom looks the same in both modes; textDim
        // is left unset, so lookups take its alias or the caller's fallback.
        themes.put("custom", new ThemePalette().set("bg", bg, bg).set("text", text, text).set("accent", accent, accent));
        return themes;
    }
}
