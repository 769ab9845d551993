package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

public abstract class ColorResolver {
    /** 当前主题中属性 attr 的颜色，未设置时为 0。 */
    public static int resolve(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
