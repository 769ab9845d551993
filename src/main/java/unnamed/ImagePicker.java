/*
 * Wraps an ActivityResultLauncher so callers can start picking content by passing only a MIME
 * type.
 */
package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/** BaseActivity.registerPicker 注册的图片选择器。 */
public class ImagePicker {
    private final ActivityResultLauncher<String> launcher;

    public ImagePicker(ActivityResultLauncher<String> launcher) {
        this.launcher = launcher;
    }

    /**
     * Nothing is returned here; the launcher delivers the result to the callback supplied at
     * registration.
     */
    public void launch(String mimeType) {
        launcher.launch(mimeType);
    }
}
