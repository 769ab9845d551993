/*
 * A clipping helper that always reports that clipping is possible and answers a shape change only
 * by requesting a redraw.
 */
package unnamed;

import android.view.View;

/**
 * Below API 22 the view is clipped with the path on every draw, so a change only redraws it.
 */
public class FallbackClipHelper extends ClipShapeHelper {
    @Override
    public boolean canClip() {
        return true;
    }

    @Override
    public void invalidateView(View view) {
        // With no shape or with empty bounds there is nothing to clip, so no redraw is requested.
        if (shape != null && !bounds.isEmpty()) {
            view.invalidate();
        }
    }
}
