package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Clips a view to its shape through the view's outline.
 */
public class ApiSpecificClipHelper extends ClipShapeHelper {

    public boolean hasRoundedShape = false;
    public float cornerRadius = 0;

    /**
     * The outline provider is installed once, here. Later invalidateView calls only recompute the
     * fields it reads.
     */
    public ApiSpecificClipHelper(View view) {
        super();
        setupOutline(view);
    }

    private void setupOutline(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View outlineView, Outline outline) {
                // If there is no shape, or the bounds are empty, the outline is left untouched.
                if (shape != null && !bounds.isEmpty()) {
                    // The float bounds are truncated to int, so a 10.7 edge becomes 10.
                    // cornerRadius stays a float.
                    outline.setRoundRect((int) bounds.left, (int) bounds.top, (int) bounds.right,
                            (int) bounds.bottom, cornerRadius);
                }
            }
        });
    }

    /**
     * All four corners must be rounded. Any other corner treatment cannot be expressed as a single
     * round-rect outline.
     */
    public static boolean hasRoundedCorners(ShapeAppearanceModel shape) {
        return shape.getTopLeftCorner() instanceof RoundedCornerTreatment
                && shape.getTopRightCorner() instanceof RoundedCornerTreatment
                && shape.getBottomRightCorner() instanceof RoundedCornerTreatment
                && shape.getBottomLeftCorner() instanceof RoundedCornerTreatment;
    }

    @Override
    public void invalidateView(View view) {
        // This must run before expandBoundsForEdges, which may overwrite cornerRadius with the
        // radius of a one-sided shape.
        cornerRadius = computeCornerRadius();
        // expandBoundsForEdges is evaluated only when the shape is not already a round rect within
        // the bounds. Only then can it widen the bounds.
        hasRoundedShape = isRoundRectBounds() || expandBoundsForEdges();
        // Outline clipping is on only when canClip() is false, which happens only when
        // hasRoundedShape is true and hasClip is false.
        view.setClipToOutline(!canClip());
        if (canClip()) {
            view.invalidate();
        } else {
            view.invalidateOutline();
        }
    }

    @Override
    public boolean canClip() {
        // Any shape that is not rounded always reports true, which keeps outline clipping off for
        // it.
        return hasRoundedShape ? hasClip : true;
    }

    public final float computeCornerRadius() {
        // Returns 0 when the shape or the bounds are missing. The outline then has square corners.
        return shape != null && bounds != null ? shape.getTopLeftCornerSize().getCornerSize(bounds) : 0;
    }

    /**
     * Returns whether the shape is a round rect within {@link #bounds}.
     */
    public final boolean isRoundRectBounds() {
        // Empty bounds or a missing shape give false, without asking the shape.
        return !bounds.isEmpty() && shape != null ? shape.isRoundRect(bounds) : false;
    }

    public final boolean expandBoundsForEdges() {
        if (bounds.isEmpty() || shape == null) {
            return false;
        }

        // Widening applies only with a shadow, and only when the shape is not already a round rect
        // in these bounds.
        if (!hasShadow || shape.isRoundRect(bounds)) {
            return false;
        }

        // Check if all corners have rounded treatment.
        if (!hasRoundedCorners(shape)) {
            return false;
        }

        // The four corner radii are measured against the current bounds, before any widening
        // below.
        float topLeft = shape.getTopLeftCornerSize().getCornerSize(bounds);
        float topRight = shape.getTopRightCornerSize().getCornerSize(bounds);
        float bottomRight = shape.getBottomRightCornerSize().getCornerSize(bounds);
        float bottomLeft = shape.getBottomLeftCornerSize().getCornerSize(bounds);

        // When two corners are square and the other two share one radius, grow the bounds on one side
        // by that radius so that a single round rect covers the shape.
        if (topLeft == 0 && bottomLeft == 0 && topRight == bottomRight) {
            // Example: bounds (0,0,100,50), with top-left and bottom-left at 0 and the other two
            // at 8. The left edge moves to -8, the radius becomes 8, and the rounded corners
            // beyond the real edge fall outside it. This mutates the shared bounds.
            bounds.set(bounds.left - topRight, bounds.top, bounds.right, bounds.bottom);
            cornerRadius = topRight;
        }
        else if (topLeft == 0 && topRight == 0 && bottomRight == bottomLeft) {
            bounds.set(bounds.left, bounds.top - bottomRight, bounds.right, bounds.bottom);
            cornerRadius = bottomRight;
        }
        else if (topRight == 0 && bottomRight == 0 && topLeft == bottomLeft) {
            bounds.set(bounds.left, bounds.top, bounds.right + topLeft, bounds.bottom);
            cornerRadius = topLeft;
        }
        else if (bottomRight == 0 && bottomLeft == 0 && topLeft == topRight) {
            bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + topLeft);
            cornerRadius = topLeft;
        } else {
            // Any other mix of radii leaves the bounds and cornerRadius as computed.
            return false;
        }
        return true;
    }
}
