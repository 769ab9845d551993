/*
 * Stores nullable colours by key index for light and dark modes; set calls chain to fill them, and
 * colorOf walks the alias chain until it finds a colour that was set.
 */
package unnamed;

/**
 * 一个主题的亮色与暗色配色，按 ThemeKeys 的键存放；没有的键沿 ThemeKeys.aliasOf 找替代键。
 */
public class ThemePalette {
    /**
     * null marks a key this palette leaves unset, which sends colorOf on to the alias.
     */
    public final Integer[] light = new Integer[ThemeKeys.allKeys.length];
    public final Integer[] dark = new Integer[ThemeKeys.allKeys.length];

    /**
     * key must be a known key: unlike colorOf, set does not check for a negative index.
     */
    public ThemePalette set(String key, int lightColor, int darkColor) {
        int i = ThemeKeys.indexOfKey(key);
        light[i] = lightColor;
        dark[i] = darkColor;
        return this;
    }

    public Integer colorOf(String key, boolean isDark, Integer fallback) {
        for (String k = key; k != null; k = ThemeKeys.aliasOf(k)) {
            int i = ThemeKeys.indexOfKey(k);
            Integer c = i < 0 ? null : (isDark ? dark : light)[i];
            if (c != null) return c;
        }
        return fallback;
    }
}
