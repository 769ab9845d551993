/*
 * Projects the visible U, R and F faces of a cube isometrically: each sticker is a square in 3D
 * inset by the gap, then mapped to screen x,y, and getBounds scans those points for the drawing's
 * extent.
 */
package unnamed;

/**
 * 魔方 case 图的几何：等轴测视角下 U、R、F 三面的贴纸四边形，顺序与 CubeFaces.parseFacelets 一致
 * （按面 U、R、F，面内逐行、行内逐列；U 面第一行在后，R 面每行从前到后）。
 */
public abstract class CubeShapes {
    private static final float COS30 = 0.8660254f;

    /** 三阶（segment 3）的外框。 */
    public static float[] cornerBounds(float size, float space) {
        return getBounds(size, space, 3);
    }

    /** 三阶（segment 3）的 27 块贴纸。 */
    public static float[][] facePolygons(float size, float space) {
        return getFaceQuads(size, space, 3);
    }

    /** 全部贴纸的外框 {minX, minY, 宽, 高}。 */
    public static float[] getBounds(float size, float space, int segment) {
        // Starting at the extremes lets the first corner set every bound.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] q : getFaceQuads(size, space, segment)) {
            for (int i = 0; i < 8; i += 2) {
                minX = Math.min(minX, q[i]);
                maxX = Math.max(maxX, q[i]);
                minY = Math.min(minY, q[i + 1]);
                maxY = Math.max(maxY, q[i + 1]);
            }
        }
        return new float[]{minX, minY, maxX - minX, maxY - minY};
    }

    /**
     * 3·segment² 块贴纸，每块 4 个角 x,y。每格边长 size，贴纸四周各留 space/2 的缝。
     * 立体坐标 x 向右、y 向上、z 向后，屏幕 y 向下。
     */
    public static float[][] getFaceQuads(float size, float space, int segment) {
        // n is the full edge of the cube; gap insets each sticker by half the space on every side.
        float n = size * segment, gap = space / 2f;
        float[][] quads = new float[3 * segment * segment][];
        int k = 0;
        for (int face = 0; face < 3; face++) {
            for (int r = 0; r < segment; r++) {
                for (int c = 0; c < segment; c++) {
                    float a0 = c * size + gap, a1 = (c + 1) * size - gap;
                    float b0 = n - r * size - gap, b1 = n - (r + 1) * size + gap;
                    float[] as = {a0, a1, a1, a0}, bs = {b0, b0, b1, b1};
                    float[] q = new float[8];
                    for (int i = 0; i < 4; i++) {
                        // U: 行沿 z 由后向前；R: 列沿 z 由前向后；F: z = 0
                        float x = face == 1 ? n : as[i];
                        float y = face == 0 ? n : bs[i];
                        float z = face == 0 ? bs[i] : face == 1 ? as[i] : 0f;
                        // Screen x is (x + z)·cos30° and screen y is (x − z)/2 − y; e.g. size 10,
                        // space 2, U sticker r0 c0: first corner x 1, y 30, z 29 gives (25.98,
                        // −44).
                        q[2 * i] = (x + z) * COS30;
                        q[2 * i + 1] = (x - z) * 0.5f - y;
                    }
                    // k runs face by face, then row, then column, so sticker index = face·segment²
                    // + r·segment + c.
                    quads[k++] = q;
                }
            }
        }
        return quads;
    }
}
