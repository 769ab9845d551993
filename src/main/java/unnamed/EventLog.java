/*
 * Writes info-level logcat lines tagged by category, each formatted as event, a colon, then the
 * message.
 */
package unnamed;

import android.util.Log;

/**
 * 事件日志：按类别写入 logcat（标签为类别）。
 */
public abstract class EventLog {
    public static void log(String category, String event, String message) {
        Log.i(category, event + ": " + message);
    }
}
