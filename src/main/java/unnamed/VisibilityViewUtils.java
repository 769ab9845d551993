/*
 * Sets a view's transition visibility. On API level 28 it defers to ViewUtilsBase; on other levels
 * it calls View.setTransitionVisibility directly until a NoSuchMethodError clears the shared
 * nativeAvailable2 flag, after which calls on those levels do nothing.
 */
package unnamed;

import android.os.Build;
import android.view.View;

public class VisibilityViewUtils extends ViewUtilsBase {
    public static boolean nativeAvailable2 = true;

    @Override
    public void setTransitionVisibility(View v, int visibility) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            super.setTransitionVisibility(v, visibility);
        } else if (nativeAvailable2) {
            try {
                DirectCall.setTransitionVisibility(v, visibility);
            } catch (NoSuchMethodError e) {
                nativeAvailable2 = false;
            }
        }
    }

    public static abstract class DirectCall {
        public static void setTransitionVisibility(View v, int i) {
            v.setTransitionVisibility(i);
        }
    }
}
