/*
 * Routes view transition helpers to an implementation chosen once by API level when the class
 * loads. It also exposes two animatable properties for transitions. Every static method forwards
 * to the shared IMPL object, so that choice decides the behaviour on each device.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

public abstract class ViewUtils {
    public static ViewUtilsImpl IMPL;
    public static final Property clipBoundsProperty;
    public static final Property translationAlphaProperty;

    static {
        // Checks run from the newest level down, and a device gets the first matching branch; API
        // 26 gets VisibilityViewUtils and API 21 gets ViewUtilsBase.
        if (Build.VERSION.SDK_INT >= 29) {
            IMPL = new ViewUtilsApi29();
        } else if (Build.VERSION.SDK_INT >= 23) {
            IMPL = new VisibilityViewUtils();
        } else if (Build.VERSION.SDK_INT >= 22) {
            IMPL = new ViewBoundsCompat();
        } else {
            IMPL = new ViewUtilsBase();
        }
        // Reads and writes go through getTransitionAlpha and setTransitionAlpha, so animating this
        // property uses the same IMPL as direct calls. The untyped get and set cast their
        // arguments, so only a View target and a Float value work.
        translationAlphaProperty = new Property(Float.class, "translationAlpha") {
            public Float getValue(View view) {
                return Float.valueOf(ViewUtils.getTransitionAlpha(view));
            }

            public void setValue(View view, Float value) {
                ViewUtils.setTransitionAlpha(view, value.floatValue());
            }

            @Override
            public Object get(Object obj) {
                return getValue((View) obj);
            }

            @Override
            public void set(Object obj, Object obj2) {
                setValue((View) obj, (Float) obj2);
            }
        };
        // Works on the View's own clip bounds directly, without going through IMPL; setting null
        // removes the clip.
        clipBoundsProperty = new Property(Rect.class, "clipBounds") {
            public Rect getValue(View view) {
                return view.getClipBounds();
            }

            public void setValue(View view, Rect bounds) {
                view.setClipBounds(bounds);
            }

            @Override
            public Object get(Object obj) {
                return getValue((View) obj);
            }

            @Override
            public void set(Object obj, Object obj2) {
                setValue((View) obj, (Rect) obj2);
            }
        };
    }

    public static void saveNonTransitionAlpha(View view) {
        IMPL.saveNonTransitionAlpha(view);
    }

    public static float getTransitionAlpha(View view) {
        return IMPL.getTransitionAlpha(view);
    }

    public static void clearNonTransitionAlpha(View view) {
        IMPL.clearNonTransitionAlpha(view);
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        IMPL.setLeftTopRightBottom(view, left, top, right, bottom);
    }

    public static void setTransitionAlpha(View view, float alpha) {
        IMPL.setTransitionAlpha(view, alpha);
    }

    public static void setTransitionVisibility(View view, int visibility) {
        IMPL.setTransitionVisibility(view, visibility);
    }

    public static void setAnimationMatrix(View view, Matrix matrix) {
        IMPL.setAnimationMatrix(view, matrix);
    }

    public static void transformMatrixToLocal(View view, Matrix matrix) {
        IMPL.transformMatrixToLocal(view, matrix);
    }

}
