/*
 * Lets a caller obtain an AndroidX ActivityResultRegistry from any implementer.
 */
package unnamed;

import androidx.activity.result.ActivityResultRegistry;

public interface ActivityResultRegistryProvider {

    ActivityResultRegistry getActivityResultRegistry();
}
