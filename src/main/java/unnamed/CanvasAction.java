/*
 * A single callback that receives the Canvas to draw on.
 */
package unnamed;

import android.graphics.Canvas;

/**
 * Drawing that ClipShapeHelper runs inside or outside its clip path.
 */
public interface CanvasAction {
    void draw(Canvas canvas);
}
