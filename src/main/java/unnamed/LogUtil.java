/*
 * Sends warning-level messages to logcat under one fixed tag shared by the app.
 */
package unnamed;

import android.util.Log;

public final class LogUtil {
    public static void warn(String message) {
        Log.w("normero", message);
    }
}
