/*
 * Keeps a clip Path built from a bounds rectangle and a Material ShapeAppearanceModel, and draws
 * through that path when the subclass allows clipping. setBounds and setShape store their value,
 * rebuild the path and then invalidate the view, so the next draw sees the new path. clipAndDraw
 * wraps the action in save and restore so the clip does not carry into later drawing. create picks
 * the subclass by API level: 33 and up, 22 to 32, or a fallback below 22.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeAppearancePathProvider;

public abstract class ClipShapeHelper {

    public final Path clipPath = new Path();
    public boolean hasClip = false;
    public boolean hasShadow = false;
    public RectF bounds = new RectF();
    public ShapeAppearanceModel shape;

    public abstract boolean canClip();

    public abstract void invalidateView(View view);

    public final boolean hasValidBounds() {
        // Equal edges count as valid, so a zero-size rect still rebuilds the path.
        return bounds.left <= bounds.right && bounds.top <= bounds.bottom;
    }

    public void clipAndDraw(Canvas canvas, CanvasAction action) {
        boolean shouldClip = canClip() && !clipPath.isEmpty();
        if (shouldClip) {
            canvas.save();
            canvas.clipPath(clipPath);
            action.draw(canvas);
            canvas.restore();
        } else {
            action.draw(canvas);
        }
    }

    public void setBounds(View view, RectF bounds) {
        this.bounds = bounds;
        updateClipPath();
        invalidateView(view);
    }

    public void setShape(View view, ShapeAppearanceModel shape) {
        this.shape = shape;
        updateClipPath();
        invalidateView(view);
    }

    public void setClip(View view, boolean clip) {
        if (clip != this.hasClip) {
            this.hasClip = clip;
            invalidateView(view);
        }
    }

    public void setShadow(View view, boolean shadow) {
        this.hasShadow = shadow;
        invalidateView(view);
    }

    public final void updateClipPath() {
        // With inverted bounds or no shape, the path keeps its previous contents.
        if (hasValidBounds() && shape != null) {
            ShapeAppearancePathProvider.getInstance().calculatePath(shape, 1.0F, bounds, clipPath);
        }
    }

    public static ClipShapeHelper create(View view) {
        if (Build.VERSION.SDK_INT >= 33) {
            return new OutlineClipHelper(view);
        }
        if (Build.VERSION.SDK_INT >= 22) {
            return new ApiSpecificClipHelper(view);
        }
        return new FallbackClipHelper();
    }
}
