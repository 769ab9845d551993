/*
 * Clips a view through an outline provider that copies the inherited clipPath into the outline.
 * invalidateView keys both clip mode and refresh on canClip(), which reports hasClip.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clip the path using an outline provider.
 */
public class OutlineClipHelper extends ClipShapeHelper {

    public OutlineClipHelper(View forView) {
        super();
        installOutline(forView);
    }

    private void installOutline(View forView) {
        forView.setOutlineProvider(
                new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // An empty path leaves the outline unset.
                        if (!clipPath.isEmpty()) {
                            outline.setPath(clipPath);
                        }
                    }
                });
    }

    @Override
    public void invalidateView(View forView) {
        // Outline clipping is on only while canClip() is false; in that case the outline is
        // recomputed, otherwise the view is just redrawn.
        forView.setClipToOutline(!canClip());

        if (canClip()) {
            forView.invalidate();
        } else {
            forView.invalidateOutline();
        }
    }

    @Override
    public boolean canClip() {
        return hasClip;
    }
}
