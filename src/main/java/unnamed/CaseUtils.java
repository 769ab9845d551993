package unnamed;

import android.graphics.Color;

public abstract class CaseUtils {
    /** 颜色的感知亮度 0–255（0.299R + 0.587G + 0.114B），大于 200 算浅色。 */
    public static int brightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
