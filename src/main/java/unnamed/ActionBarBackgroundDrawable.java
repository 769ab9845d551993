/*
 * A background Drawable that paints nothing itself and instead draws drawables held by the given
 * ActionBarContainer. When the container's j flag is set, only drawable i is drawn. Otherwise g is
 * drawn first, and h is drawn over it when k is also set. getOutline makes the same choice between
 * i and g and copies that drawable's outline through OutlineHelper. Alpha and color filter calls
 * are accepted but ignored, and opacity is reported as PixelFormat.UNKNOWN.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer actionBarContainer;

    public ActionBarBackgroundDrawable(ActionBarContainer actionBarContainer) {
        this.actionBarContainer = actionBarContainer;
    }

    @Override
    public void draw(Canvas canvas) {
        // The early return keeps g and h from drawing when this branch is taken.
        if (this.actionBarContainer.j) {
            Drawable drawable = this.actionBarContainer.i;
            if (drawable != null) {
                drawable.draw(canvas);
            }
            return;
        }
        Drawable drawable2 = this.actionBarContainer.g;
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        ActionBarContainer actionBarContainer = this.actionBarContainer;
        if (actionBarContainer.h != null && actionBarContainer.k) {
            actionBarContainer.h.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void getOutline(Outline outline) {
        if (this.actionBarContainer.j) {
            if (this.actionBarContainer.i != null) {
                OutlineHelper.applyOutline(this.actionBarContainer.i, outline);
            }
        } else {
            Drawable drawable = this.actionBarContainer.g;
            if (drawable != null) {
                OutlineHelper.applyOutline(drawable, outline);
            }
        }
    }

    public abstract static class OutlineHelper {
        public static void applyOutline(Drawable drawable, Outline outline) {
            drawable.getOutline(outline);
        }
    }
}
