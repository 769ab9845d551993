/*
 * Draws one quadrilateral per color id, scaled and centered to fill a square ARGB_8888 bitmap,
 * with geometry and bounds taken from CubeShapes for the same segment count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 形状位图渲染类
 * 仅提供静态方法把 faceColors 渲染为 Bitmap。
 */
public abstract class ShapeBitmapView extends View {

    public ShapeBitmapView(Context context) {
        super(context);
    }

    /**
     * segment is forced to 2 or 4, giving 3·segment² faces (12 or 48). Returns null if faceColors
     * has fewer entries, and a non-positive size falls back to 200 px.
     */
    public static Bitmap renderBitmap(int[] faceColors, int segment, int sizePx) {
        if (segment != 2 && segment != 4) segment = 2;
        int pointCount = segment * 3 * segment;
        if (faceColors == null || faceColors.length < pointCount) return null;
        int px = sizePx > 0 ? sizePx : 200;
        Bitmap bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        float[] bounds = CubeShapes.getBounds(20f, 1f, segment);
        // A uniform scale fits the bounds box, read as x, y, width and height, inside the bitmap;
        // the offsets center it and cancel its origin. Example: width 100 and height 80 at 200 px
        // give scale 2 and a 20 px margin above and below.
        float scale = Math.min(px / bounds[2], px / bounds[3]);
        float tx = (px - bounds[2] * scale) / 2f - bounds[0] * scale;
        float ty = (px - bounds[3] * scale) / 2f - bounds[1] * scale;

        float[][] scr = CubeShapes.getFaceQuads(20f, 1f, segment);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(0xFF000000);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeWidth(Math.max(1f, scale * 20f / 20f));

        int[] colorPalette = {0x00000000, 0xFFFFFFFF, 0xFFFF0000, 0xFF009900,
                0xFFFFFF00, 0xFFFF9900, 0xFF0000FF};
        Path path = new Path();
        for (int i = 0; i < pointCount; i++) {
            int cid = faceColors[i];
            float[] pts = scr[i];
            path.rewind();
            path.moveTo(pts[0]*scale+tx, pts[1]*scale+ty);
            path.lineTo(pts[2]*scale+tx, pts[3]*scale+ty);
            path.lineTo(pts[4]*scale+tx, pts[5]*scale+ty);
            path.lineTo(pts[6]*scale+tx, pts[7]*scale+ty);
            path.close();
            // Ids 1 to 6 pick palette colors; 0, negative and larger ids draw gray, so palette
            // entry 0 is never used.
            fill.setColor(cid > 0 && cid <= 6 ? colorPalette[cid] : 0xFF555555);
            c.drawPath(path, fill);
            c.drawPath(path, stroke);
        }
        return bmp;
    }
}
