package unnamed;

import android.content.Context;
import android.util.TypedValue;

/** 主题属性里的颜色。 */
public abstract class ColorResolver {
    public static int resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
    }

    public static int background(Context context) {
        return resolve(context, android.R.attr.colorBackground);
    }
}
