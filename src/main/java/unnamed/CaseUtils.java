package unnamed;

import android.graphics.Color;

public abstract class CaseUtils {
    /** 感知亮度 0–255。 */
    public static int brightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
