/*
 * Names an activity-result callback type for image picks without adding any methods.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

public interface ImagePickCallback<T> extends ActivityResultCallback<T> {
}
