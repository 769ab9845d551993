/*
 * Draws a 27-sticker cube case diagram, coloring each sticker from a per-sticker face index.
 * setCase fills caseFaces from a digit string or an int array. onSizeChanged scales the polygons
 * from CubeShapes to fit the view and caches their screen corners in cubePoints. onDraw then fills
 * and outlines each quadrilateral. needsLayout keeps onDraw from drawing anything until a positive
 * size has been laid out.
 */
package com.normero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CubeShapes;

public class CubeCaseView extends View {

    /**
     * Face index per sticker, in the same order as the 27 polygons; 0 means unset and draws
     * grayColor, while 1 to 6 select entries of faceColors.
     */
    public final int[] caseFaces = new int[27];
    /**
     * Entry 0 is never read, because faceColor returns grayColor for index 0 before it looks here.
     */
    public final int[] faceColors = new int[7];
    public int grayColor = 0xFF555555;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Path facePath = new Path();
    /**
     * Eight floats per sticker: four x,y corners in view pixels, sticker i starting at i*8,
     * written only by onSizeChanged.
     */
    public final float[] cubePoints = new float[27 * 8];

    /**
     * Cleared only by onSizeChanged after a positive size, so nothing is drawn from the all-zero
     * cubePoints before the first layout.
     */
    public boolean needsLayout = true;

    public float strokeWidth = 1f;

    public CubeCaseView(Context context) {
        super(context);
        initPaints();
    }

    public CubeCaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF000000);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        faceColors[1] = Color.WHITE;
        faceColors[2] = Color.RED;
        faceColors[3] = 0xFF009900;
        faceColors[4] = Color.YELLOW;
        faceColors[5] = 0xFFFF9900;
        faceColors[6] = Color.BLUE;
    }

    /**
     * Each character sets one sticker, so "1203" gives faces 1,2,0,3 and the rest 0; characters
     * outside '0'..'6' leave 0, characters past 27 are ignored, and null clears all.
     */
    public void setCase(String state) {
        for (int i = 0; i < 27; i++) {
            caseFaces[i] = 0;
        }
        if (state != null) {
            int n = Math.min(27, state.length());
            for (int i = 0; i < n; i++) {
                char c = state.charAt(i);
                if (c >= '0' && c <= '6') {
                    caseFaces[i] = c - '0';
                }
            }
        }
        invalidate();
    }

    public void setCase(int[] faces) {
        // A short or null array clears every sticker rather than copying part of it; a longer
        // array contributes only its first 27 values, unchecked here because faceColor maps
        // out-of-range values to gray.
        if (faces == null || faces.length < 27) {
            for (int i = 0; i < 27; i++) {
                caseFaces[i] = 0;
            }
        } else {
            System.arraycopy(faces, 0, caseFaces, 0, 27);
        }
        invalidate();
    }

    public void setGrayColor(int color) {
        grayColor = color;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }

        float space = 1f;
        float[] bounds = CubeShapes.cornerBounds(20f, space);
        float sw = bounds[2];
        float sh = bounds[3];
        // bounds is read as x, y, width, height of the shapes; the smaller ratio makes the whole
        // shape fit, e.g. w=300, h=100, width 100, height 50 gives scale min(3,2)=2 and centers it
        // horizontally with 50 px spare on each side.
        float scale = Math.min((float) w / sw, (float) h / sh);
        float ox = (w - sw * scale) / 2f - bounds[0] * scale;
        float oy = (h - sh * scale) / 2f - bounds[1] * scale;

        float[][] polys = CubeShapes.facePolygons(20f, space);
        for (int i = 0; i < 27; i++) {
            float[] poly = polys[i];
            int j = i * 8;
            // Copies the four corners of the polygon, mapping each from shape units to pixels with
            // the same scale and offset.
            for (int p = 0; p < 8; p += 2) {
                cubePoints[j + p] = poly[p] * scale + ox;
                cubePoints[j + p + 1] = poly[p + 1] * scale + oy;
            }
        }

        // Multiplying by 20 and dividing by 20 leaves the scale itself, so the outline thickens
        // with the drawing but never drops below 1 px.
        strokeWidth = Math.max(1f, scale * 20f / 20f);
        strokePaint.setStrokeWidth(strokeWidth);

        needsLayout = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square view, 120dp unless the parent constrains it
        int defaultSize = (int) (120 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        // Taking the smaller resolved size keeps the view square even when only one dimension is
        // constrained by its parent.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needsLayout) {
            return;
        }

        // The path object is rewound and reused for every sticker; the stroke is drawn after the
        // fill so the black outline sits on top.
        for (int i = 0; i < 27; i++) {
            int j = i * 8;
            facePath.rewind();
            facePath.moveTo(cubePoints[j], cubePoints[j + 1]);
            facePath.lineTo(cubePoints[j + 2], cubePoints[j + 3]);
            facePath.lineTo(cubePoints[j + 4], cubePoints[j + 5]);
            facePath.lineTo(cubePoints[j + 6], cubePoints[j + 7]);
            facePath.close();

            fillPaint.setColor(faceColor(i));
            canvas.drawPath(facePath, fillPaint);
            canvas.drawPath(facePath, strokePaint);
        }
    }

    /**
     * Returns grayColor both for unset stickers and for any index outside 0..6.
     */
    public final int faceColor(int p) {
        int f = caseFaces[p];
        if (f == 0) {
            return grayColor;
        }
        return (f >= 0 && f <= 6) ? faceColors[f] : grayColor;
    }
}
