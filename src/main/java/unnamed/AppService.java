/*
 * Abstract base Service with a static helper that looks up this class's own ServiceInfo through
 * PackageManager; the nested PackageFlags supplies one flag value for that lookup.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

public abstract class AppService extends Service {

	public static abstract class PackageFlags {
		public static int getFlags() {
			return 512;
		}
	}

	public static ServiceInfo getServiceInfo(Context context) throws PackageManager.NameNotFoundException {
		// On API 24 and above the flags are PackageFlags.getFlags() OR 128, which is 640; below
		// that the literal 640 is passed.
		int flags = Build.VERSION.SDK_INT >= 24 ? PackageFlags.getFlags() | 128 : 640;
		return context.getPackageManager().getServiceInfo(new ComponentName(context, AppService.class), flags);
	}

}
