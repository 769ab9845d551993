/*
 * Reports whether the app may post notifications. On API 24 and up it asks NotificationManager
 * directly. Below that, it looks up AppOpsManager's checkOpNoThrow method and OP_POST_NOTIFICATION
 * field by reflection and compares the result with MODE_ALLOWED. Each instance wraps a Context and
 * the NotificationManager fetched from it at construction.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class NotificationManagerCompat {
    public static final Object SIDE_CHANNEL_LOCK = new Object();
    public static final Object ENABLED_LOCK = new Object();
    public static Set enabledPackages = new HashSet();
    public final Context mContext;
    public final NotificationManager mNotificationManager;

    public NotificationManagerCompat(Context context) {
        this.mContext = context;
        this.mNotificationManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        // Each call builds a new instance; nothing is cached.
        return new NotificationManagerCompat(context);
    }

    public abstract static class Api24Impl {

        public static boolean areNotificationsEnabled(NotificationManager notificationManager) {
            return notificationManager.areNotificationsEnabled();
        }

        public static int getImportance(NotificationManager notificationManager) {
            return notificationManager.getImportance();
        }
    }

    public boolean areNotificationsEnabled() {
        // The API 24 methods are reached only through Api24Impl and only after this version check.
        if (Build.VERSION.SDK_INT >= 24) {
            return Api24Impl.areNotificationsEnabled(mNotificationManager);
        }
        AppOpsManager appOps = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        String pkg = mContext.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                    Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return (Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                 | InvocationTargetException | IllegalAccessException | RuntimeException ignored) {
            // Any reflection failure is treated as enabled, so on such devices the method reports
            // true.
            return true;
        }
    }
}
