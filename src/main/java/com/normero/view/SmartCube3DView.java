/*
 * Draws a cube from a 54-character URFDLB state string. The sticker geometry is computed once in
 * the static block; each frame rotates it by an optional turning layer and the view matrix, drops
 * back-facing stickers, projects the rest with perspective and paints them far to near. Matrices
 * are row-major 3x3 float[9]; apply computes m·v and mul computes a·b. An animation lasts while
 * nextState is set and keeps redrawing through postInvalidateOnAnimation until onDraw's progress
 * reaches 1.
 */
package com.normero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;

import unnamed.CubeFaceStore;
import unnamed.CubeUtil;
import unnamed.CubeUtils.Placement;
import unnamed.FaceKeys;
import unnamed.ReplayTimeline;

/**
 * 魔方的立体画面：54 格按 URFDLB 状态串着色，透视投影，只画朝向观者的格子；animateMove 转动一层，
 * 拖动（或 rotate/applyRotation）改变视角；可叠加复盘的 F2L 高亮和各面的皮肤图片。
 */
public class SmartCube3DView extends View {
    /** 各面的法向和格子的行、列方向（行向下、列向右，按该面展开图的看法）。 */
    static final float[][] NORMAL = {{0, 1, 0}, {1, 0, 0}, {0, 0, 1}, {0, -1, 0}, {-1, 0, 0}, {0, 0, -1}};
    /**
     * Together with NORMAL these place sticker (row, col) of face f at normal·1.5 + row·(r-1) +
     * col·(c-1).
     */
    static final float[][] ROW = {{0, 0, 1}, {0, -1, 0}, {0, -1, 0}, {0, 0, -1}, {0, -1, 0}, {0, -1, 0}};
    static final float[][] COL = {{1, 0, 0}, {0, 0, -1}, {1, 0, 0}, {1, 0, 0}, {0, 0, 1}, {-1, 0, 0}};
    /** 格子四角相对中心的列、行偏移（按展开图：左上、右上、右下、左下）。 */
    static final float[] DU = {-0.46f, 0.46f, 0.46f, -0.46f}, DV = {-0.46f, -0.46f, 0.46f, 0.46f};
    /** 54 格未转动时的中心和四角，只随格子序号而定。 */
    static final float[][] CENTER = new float[54][3];
    static final float[][][] CORNERS = new float[54][4][3];
    /** 初始视角。 */
    static final float[] BASE_VIEW = mul(rot(0, 30), rot(1, -35));

    static {
        for (int i = 0; i < 54; i++) {
            // Sticker 13 is face 1 (R), row 1, column 1, its centre; sticker 4, the U centre, sits
            // at (0, 1.5, 0).
            int f = i / 9, r = i % 9 / 3, c = i % 3;
            float[] center = CENTER[i];
            for (int k = 0; k < 3; k++)
                center[k] = NORMAL[f][k] * 1.5f + ROW[f][k] * (r - 1) + COL[f][k] * (c - 1);
            for (int p = 0; p < 4; p++)
                for (int k = 0; k < 3; k++) CORNERS[i][p][k] = center[k] + ROW[f][k] * DV[p] + COL[f][k] * DU[p];
        }
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public String state = ReplayTimeline.SOLVED;
    /**
     * Non-null only while a move is animating; stop commits it to state.
     */
    public String nextState;
    /**
     * A value of -1 means no layer is turning; otherwise it is face*3+power.
     */
    public int animFace = -1;
    public long animStart, animDuration;
    public float[] view = new float[9];
    public boolean fullRotation;
    /**
     * While true, onDraw ends any animation on its next frame and stops the pulse redraws.
     */
    public boolean paused;
    public Placement overlay;
    public int highlightColor = 0xFF9C27B0, highlightMode;
    public boolean pulse;
    public boolean tickerPaused;
    public Bitmap[] skins = new Bitmap[6];
    public String caseName;
    public float lastX, lastY;
    /**
     * Reused for each sticker so a draw does not allocate a matrix per skin.
     */
    private final Matrix skinMatrix = new Matrix();
    /**
     * Indices 0, 1, 3 and 6 stay zero, and onDraw fills in width and height, giving the corners
     * (0,0), (w,0), (w,h), (0,h) in the same order as each projected quad.
     */
    private final float[] skinRect = new float[8];

    public SmartCube3DView(Context context) {
        this(context, null);
    }

    public SmartCube3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetView();
        refreshSkin(context);
    }

    void resetView() {
        // A copy keeps the shared BASE_VIEW apart from later changes to view.
        view = BASE_VIEW.clone();
    }

    public void setFullRotationEnabled(boolean enabled) {
        fullRotation = enabled;
    }

    public void setState(String facelets) {
        // Null or short strings are ignored and the current state is kept.
        if (facelets == null || facelets.length() < 54) return;
        // Unlike stop, this drops a pending nextState instead of committing it.
        animFace = -1;
        nextState = null;
        state = facelets;
        invalidate();
    }

    /** 从 fromState 转 face（face*3+power）到 toState，用时 durationMs。 */
    public void animateMove(String fromState, String toState, int face, long durationMs) {
        state = fromState;
        nextState = toState;
        animFace = face;
        animStart = SystemClock.uptimeMillis();
        // A floor of 1 ms keeps the progress division in onDraw from dividing by zero.
        animDuration = Math.max(1L, durationMs);
        invalidate();
    }

    /** 结束正在进行的转动，直接显示转完的状态。 */
    public void stop() {
        if (nextState != null) state = nextState;
        nextState = null;
        animFace = -1;
        invalidate();
    }

    public void reset() {
        stop();
        state = ReplayTimeline.SOLVED;
        resetView();
        invalidate();
    }

    /** 在 solvedState（空则为还原态）上做打乱公式，视角绕竖轴转 degrees 度。 */
    public void scramble(String scramble, String solvedState, int degrees) {
        // A missing or short solved state falls back to the standard solved cube.
        String base = solvedState == null || solvedState.length() < 54 ? ReplayTimeline.SOLVED : solvedState;
        String s = CubeUtil.applyAlgorithm(base, scramble == null ? "" : scramble);
        // When the scramble cannot be applied, the base state is shown.
        setState(s == null ? base : s);
        // Multiplying on the right turns the cube about its own vertical axis, under the current
        // view.
        view = mul(view, rot(1, degrees));
    }

    /** 魔方的姿态（四元数 w x y z，如智能魔方陀螺仪给出的）。 */
    public void applyRotation(float w, float x, float y, float z) {
        // The standard rotation matrix of a unit quaternion.
        float[] q = {
            1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
            2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
            2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)};
        // Replaces the view outright, so earlier drag rotations are discarded.
        view = mul(BASE_VIEW, q);
        invalidate();
    }

    /** 从屏幕上 (fromX, fromY) 拖到 (toX, toY)：横向绕竖轴转，开启全向旋转时纵向绕横轴转。 */
    public void rotate(float fromX, float fromY, float toX, float toY) {
        // Half a degree per pixel: a 100 px horizontal drag turns 50°.
        float[] r = rot(1, (toX - fromX) * 0.5f);
        if (fullRotation) r = mul(rot(0, (toY - fromY) * 0.5f), r);
        // Multiplying on the left rotates about the screen axes, whatever the current orientation.
        view = mul(r, view);
        invalidate();
    }

    public void setCase(String name) {
        caseName = name;
        invalidate();
    }

    public void setReviewOverlay(Placement placement) {
        overlay = placement;
        invalidate();
    }

    /** mode 0 不高亮，1 其余格子半透明，2 其余格子隐去（画成灰色）；pulse 时高亮框闪动。 */
    public void setReviewHighlight(int argb, int mode, boolean pulse) {
        highlightColor = argb;
        highlightMode = mode;
        this.pulse = pulse;
        invalidate();
    }

    public void setReviewTickerPaused(boolean paused) {
        tickerPaused = paused;
        invalidate();
    }

    public void onPause() {
        paused = true;
        stop();
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /** 重新读入各面的皮肤图片（CubeFaceStore）。 */
    public void refreshSkin(Context context) {
        skins = CubeFaceStore.loadAllFaces(context);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // lastX and lastY update on every event, including the initial touch, so the first move is
        // measured from the touch point.
        if (e.getAction() == MotionEvent.ACTION_MOVE) rotate(lastX, lastY, e.getX(), e.getY());
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float t = 1f;
        if (nextState != null) {
            // With a 200 ms duration, 50 ms in gives t = 0.25.
            t = (SystemClock.uptimeMillis() - animStart) / (float) animDuration;
            if (t >= 1f || paused) {
                // stop clears nextState, so the turn block below is skipped and the final state is
                // drawn flat.
                stop();
                t = 1f;
            }
        }
        float[] turn = null;
        int layerAxis = -1, layerSign = 0;
        if (nextState != null && animFace >= 0) {
            int face = animFace / 3, power = animFace % 3;
            float[] n = NORMAL[face];
            // The turning axis comes from the face normal, and the sign says which end of that
            // axis the face is on.
            layerAxis = n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2;
            layerSign = (int) (n[0] + n[1] + n[2]);
            // 顺时针（从该面看）即绕外法向转负角
            float angle = (power == 0 ? -90 : power == 1 ? 180 : 90) * t * layerSign;
            turn = rot(layerAxis, angle);
        }
        float size = Math.min(getWidth(), getHeight());
        // About 6.5 cube units fit across the shorter side; with a case name the cube moves up to
        // leave room for the label.
        float scale = size / 6.5f, cx = getWidth() / 2f, cy = getHeight() / 2f - (caseName != null ? size / 20 : 0);
        final float[][] quads = new float[54][];
        final float[] depth = new float[54];
        Integer[] order = new Integer[54];
        for (int i = 0; i < 54; i++) {
            order[i] = i;
            // CENTER、CORNERS、NORMAL 是共用的常量，apply 只读不写
            boolean turned = turn != null && CENTER[i][layerAxis] * layerSign > 0.5f;
            float[] normal = NORMAL[i / 9];
            if (turned) normal = apply(turn, normal);
            normal = apply(view, normal);
            // Stickers whose normal barely faces the viewer are skipped and marked NaN so the sort
            // puts them first.
            if (normal[2] <= 0.05f) {
                depth[i] = Float.NaN;
                continue;
            }
            float[] q = new float[8];
            float z = 0;
            for (int p = 0; p < 4; p++) {
                float[] v = apply(view, turned ? apply(turn, CORNERS[i][p]) : CORNERS[i][p]);
                // Perspective as if the eye were at z = 9: points nearer the viewer (larger z) are
                // drawn larger.
                float persp = 9f / (9f - v[2]);
                q[p * 2] = cx + v[0] * scale * persp;
                q[p * 2 + 1] = cy - v[1] * scale * persp;
                // The sum of the four corner depths orders stickers for painting.
                z += v[2];
            }
            quads[i] = q;
            depth[i] = z;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Ascending depth paints far stickers first, so nearer ones cover them.
                return Float.compare(Float.isNaN(depth[a]) ? -1e9f : depth[a], Float.isNaN(depth[b]) ? -1e9f : depth[b]);
            }
        });
        // While pulsing, the highlight toggles every 400 ms; with pulse off or the ticker paused
        // it stays on.
        boolean glow = !pulse || tickerPaused || SystemClock.uptimeMillis() / 400 % 2 == 0;
        boolean review = highlightMode != 0 && overlay != null && overlay.isValid();
        for (int i : order) {
            float[] q = quads[i];
            if (q == null) continue;
            path.reset();
            path.moveTo(q[0], q[1]);
            for (int p = 1; p < 4; p++) path.lineTo(q[p * 2], q[p * 2 + 1]);
            path.close();
            char key = state.charAt(i);
            // The letter's position in URFDLB selects the skin image; any other letter gives -1,
            // which means no skin.
            int face = "URFDLB".indexOf(key);
            int color = FaceKeys.faceColor(key);
            if (review && overlay.hasBit(i) && !overlay.isCellSet(i))
                color = highlightMode == 2 ? 0xFF757575 : (color & 0x00FFFFFF) | 0x55000000;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(path, paint);
            Bitmap skin = face >= 0 && skins != null && face < skins.length ? skins[face] : null;
            // Skins are drawn only on fully opaque stickers, so dimmed cells stay plain.
            if (skin != null && (color >>> 24) == 0xFF) {
                float w = skin.getWidth(), h = skin.getHeight();
                float[] src = skinRect;
                src[2] = src[4] = w;
                src[5] = src[7] = h;
                // 算不出映射时 setPolyToPoly 不改矩阵：同原先的 new Matrix() 一样退回单位矩阵
                if (!skinMatrix.setPolyToPoly(src, 0, q, 0, 4)) skinMatrix.reset();
                canvas.drawBitmap(skin, skinMatrix, null);
            }
            paint.setStyle(Paint.Style.STROKE);
            boolean mark = review && overlay.isCellSet(i) && glow;
            // Highlighted edges are twice as thick as normal outlines.
            paint.setStrokeWidth(mark ? scale * 0.12f : scale * 0.06f);
            paint.setColor(mark ? highlightColor : 0xFF202020);
            canvas.drawPath(path, paint);
        }
        if (caseName != null && caseName.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF424242);
            paint.setTextSize(size / 14);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(caseName, cx, getHeight() - size / 20, paint);
        }
        // Keeps scheduling frames while a move animates or the highlight pulses.
        if (nextState != null || (pulse && !tickerPaused && overlay != null && highlightMode != 0 && !paused))
            postInvalidateOnAnimation();
    }

    /** 绕 axis（0 x、1 y、2 z）转 deg 度的矩阵。 */
    static float[] rot(int axis, float deg) {
        float c = (float) Math.cos(Math.toRadians(deg)), s = (float) Math.sin(Math.toRadians(deg));
        // Right-handed rotation about x; the cases below are y and z.
        if (axis == 0) return new float[]{1, 0, 0, 0, c, -s, 0, s, c};
        if (axis == 1) return new float[]{c, 0, s, 0, 1, 0, -s, 0, c};
        return new float[]{c, -s, 0, s, c, 0, 0, 0, 1};
    }

    static float[] mul(float[] a, float[] b) {
        float[] r = new float[9];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 3; k++) r[i * 3 + j] += a[i * 3 + k] * b[k * 3 + j];
        return r;
    }

    static float[] apply(float[] m, float[] v) {
        return new float[]{
            m[0] * v[0] + m[1] * v[1] + m[2] * v[2],
            m[3] * v[0] + m[4] * v[1] + m[5] * v[2],
            m[6] * v[0] + m[7] * v[1] + m[8] * v[2]};
    }
}
