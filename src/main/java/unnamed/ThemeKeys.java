package unnamed;

/**
 * Theme color keys.
 *
 * 13 keys (12 base + "mask"):
 *
 *   bg, surface, divider,
 *   text, textDim,
 *   timerText, scrambleText,
 *   accent, warn, danger, ok,
 *   heatBase,
 *   mask (falls back to bg)
 *
 * Keys "timerText" and "scrambleText" fall back to "text".
 */
public abstract class ThemeKeys {

    /**
     * Same order as allKeys minus the trailing "mask", so an index below baseKeys.length means the
     * same key in both arrays.
     */
    public static final String[] baseKeys = new String[]{
            "bg", "text", "textDim", "surface", "divider",
            "accent", "danger", "ok", "warn", "timerText", "scrambleText", "heatBase"
    };

    /**
     * Order fixes each key's index from indexOfKey; "mask" stays last so base keys keep their
     * positions.
     */
    public static final String[] allKeys = new String[]{
            "bg", "text", "textDim", "surface", "divider",
            "accent", "danger", "ok", "warn", "timerText", "scrambleText", "heatBase", "mask"
    };

    /** Keys that default to another key: each entry is {key, fallback key}. */
    public static final String[][] aliases = new String[][]{
            new String[]{"timerText",    "text"},
            new String[]{"scrambleText", "text"},
            new String[]{"textDim",      "text"},
            new String[]{"heatBase",     "accent"},
            new String[]{"mask",         "bg"},
    };

    /**
     * Exact, case-sensitive match; a null or unknown key returns -1.
     */
    public static int indexOfKey(String k) {
        for (int i = 0; i < allKeys.length; i++) if (allKeys[i].equals(k)) return i;
        return -1;
    }

    /**
     * Returns only the direct fallback, not a chain; keys without an alias give null.
     */
    public static String aliasOf(String k) {
        for (String[] a : aliases) if (a[0].equals(k)) return a[1];
        return null;
    }
}
