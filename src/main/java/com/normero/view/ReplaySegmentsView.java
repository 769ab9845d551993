/*
 * Draws a horizontal bar of colored segments with triangle pause markers and reports which segment
 * a tap lands on. Data comes in one of two forms: per-segment durations in segmentsMs, or
 * cumulative ends in segmentEnds measured against totalTime. Each setter clears the other form.
 * When segmentsMs is non-empty it takes priority in both drawing and touch handling. Pause markers
 * come from pauseRatios, which neither data setter resets.
 */
package com.normero.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 阶段条形组件。
 *
 * 该组件负责“渲染阶段 + 处理点击”。
 * 可通过传入 long[] segmentsMs（每段时长）或每段结束位置来更新显示。
 */
public class ReplaySegmentsView extends View {

    /**
     * 点击段落回调接口。
     */
    public interface SegmentClickListener {
        /**
         * 回调：点击到某个阶段。
         *
         * @param segmentIndex 点击命中的段索引
         * @param xRatio 点击位置在组件宽度上的比例（0~1）
         */
        void onSegmentClick(int segmentIndex, float xRatio);
    }

    public final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // segmentEnds：每段结束时的累计位置
    public int[] segmentEnds = new int[0];

    // 总时长，与 segmentEnds 同单位
    public int totalTime;

    // 段落颜色调色板（循环使用）
    public static final int[] segmentColors = new int[]{
            0xFF448AFF,
            0xFF00BFA5,
            0xFFFFB300,
            0xFFE53935,
            0xFF8E24AA,
            0xFF546E7A,
    };

    public static final String[] segmentLabels = new String[]{
            "Cross", "F2L", "OLL", "PLL", "阶段5", "阶段6"
    };
    /**
     * Marker positions as fractions of the width, clamped to 0 to 1 when drawn.
     */
    public float[] pauseRatios = new float[0];
    public SegmentClickListener segmentClickListener;
    public long[] segmentsMs; // 每段的时长（毫秒）

    /**
     * 构造函数。
     */
    public ReplaySegmentsView(Context context) {
        super(context);
        markerPaint.setColor(0xFFFF1744);
        markerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 构造函数。
     */
    public ReplaySegmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(0xFFFF1744);
        markerPaint.setStyle(Paint.Style.FILL);
    }

    // -------------------- 更新接口 --------------------

    /**
     * 更新阶段显示所需的数据。
     *
     * @param ends        每段结束时的累计位置
     * @param totalTimeMs 总时长
     */
    public void setSegmentEnds(int[] ends, int totalTimeMs) {
        // Null becomes an empty array, so drawing and touch code can read its length directly.
        this.segmentEnds = (ends == null) ? new int[0] : ends;
        this.totalTime = totalTimeMs;
        this.segmentsMs = null;
        invalidate();
    }

    /**
     * 直接用每段时长（毫秒）更新显示。
     *
     * @param segmentsMs 每段时长（毫秒）
     */
    public void setSegmentsMs(long[] segmentsMs) {
        this.segmentsMs = segmentsMs;
        this.segmentEnds = new int[0];
        this.totalTime = 0;
        invalidate();
    }

    // -------------------- 绘制与交互 --------------------

    /**
     * 绘制阶段条。
     *
     * 渲染顺序：
     *  1) 背景色块（按比例分段）
     *  2) 暂停标记（三角形）
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (segmentsMs != null && segmentsMs.length > 0) {
            long sum = 0;
            for (long ms : segmentsMs) {
                // Negative durations count as zero, adding nothing to the sum and drawing with
                // zero width.
                sum += Math.max(0, ms);
            }
            if (sum > 0) {
                float w = getWidth();
                float h = getHeight();
                float x = 0f;

                for (int i = 0; i < segmentsMs.length; i++) {
                    long ms = Math.max(0, segmentsMs[i]);
                    // Each width is the segment's share of the sum: durations {1000, 3000} on a
                    // 400-pixel bar give 100 and 300 pixels.
                    float seg = (w * ms) / sum;
                    segmentPaint.setColor(segmentColors[i % segmentColors.length]);
                    canvas.drawRect(x, 0, x + seg, h, segmentPaint);
                    x += seg;
                }

                drawPauseMarkers(canvas, w, h);
            }
            return;
        }

        if (totalTime <= 0 || segmentEnds.length == 0) {
            return;
        }

        float w = getWidth();
        float h = getHeight();

        int lastEnd = 0;
        for (int i = 0; i < segmentEnds.length; i++) {
            // Ends past totalTime are clipped, a segment not ending beyond the previous end is
            // skipped, and a drawn segment is at least one pixel wide.
            int end = Math.min(totalTime, segmentEnds[i]);
            if (end > lastEnd) {
                segmentPaint.setColor(segmentColors[i % segmentColors.length]);
                float left = (w * lastEnd) / totalTime;
                float right = (w * end) / totalTime;
                canvas.drawRect(left, 0, Math.max(left + 1, right), h, segmentPaint);
            }
            lastEnd = end;
        }

        // Remaining time takes the next palette color: ends {2000, 5000}, totalTime 8000 and width
        // 800 give 0-200, 200-500, then 500-800 in color index 2.
        if (lastEnd < totalTime) {
            segmentPaint.setColor(segmentColors[segmentEnds.length % segmentColors.length]);
            float left = (w * lastEnd) / totalTime;
            canvas.drawRect(left, 0, w, h, segmentPaint);
        }

        drawPauseMarkers(canvas, w, h);
    }

    /**
     * 处理点击事件。
     *
     * 点击后会计算命中的段索引并通过 segmentClickListener 回调。
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hasSegmentsMs = segmentsMs != null && segmentsMs.length > 0;
        // With a listener and data, every event is consumed, so the ACTION_UP after a press still
        // reaches this method.
        if (segmentClickListener == null
                || (!hasSegmentsMs && (totalTime <= 0 || segmentEnds.length == 0))) {
            return super.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            // Width of at least 1 avoids dividing by zero before layout, and clamping maps
            // releases outside the bar to 0 or 1.
            float w = Math.max(1, getWidth());
            float ratio = Math.min(1f, Math.max(0f, x / w));

            int idx = 0;
            if (segmentsMs != null && segmentsMs.length > 0) {
                long sum = 0;
                for (long ms : segmentsMs) {
                    sum += Math.max(0, ms);
                }

                float acc = 0f;
                // Picks the first segment whose cumulative fraction reaches the ratio, keeping the
                // last index if rounding passes them all: with {1000, 3000} and ratio 0.3, segment
                // 0 ends at 0.25, so idx is 1.
                for (int i = 0; i < segmentsMs.length; i++) {
                    float part = (float) Math.max(0, segmentsMs[i]) / (float) Math.max(1, sum);
                    if (ratio <= acc + part) {
                        idx = i;
                        break;
                    }
                    acc += part;
                    idx = i;
                }
            } else {
                // Converts the ratio to time and picks the first end at or after it; a tap in the
                // remainder reports the last index, so totalTime 8000, ends {2000, 5000} and ratio
                // 0.7 give 5600 and idx 1.
                int ms = Math.round(totalTime * ratio);
                for (int i = 0; i < segmentEnds.length; i++) {
                    int end = Math.min(totalTime, segmentEnds[i]);
                    if (ms <= end) {
                        idx = i;
                        break;
                    }
                    idx = i;
                }
            }
            segmentClickListener.onSegmentClick(idx, ratio);

            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setOnSegmentClick(SegmentClickListener l) {
        this.segmentClickListener = l;
        // Clickable only while a listener is set.
        setClickable(l != null);
    }

    // -------------------- 内部工具 --------------------

    public void setPauseRatios(float[] pauseRatios) {
        this.pauseRatios = (pauseRatios == null) ? new float[0] : pauseRatios;
        invalidate();
    }

    public final void drawPauseMarkers(Canvas canvas, float w, float h) {
        if (pauseRatios.length == 0 || w <= 0 || h <= 0) {
            return;
        }

        Path triangle = new Path();
        // Marker height is 90% of the view height, at least 4 pixels, and the base is as wide as
        // the height: at height 20 the apex sits at the top and the base spans x-9 to x+9 at y 18.
        float triHeight = Math.max(4f, h * 0.9f);

        for (float ratio : pauseRatios) {
            float clamped = Math.min(1f, Math.max(0f, ratio));
            float x = clamped * w;

            triangle.reset();
            triangle.moveTo(x, 0);
            triangle.lineTo(x - triHeight * 0.5f, triHeight);
            triangle.lineTo(x + triHeight * 0.5f, triHeight);
            triangle.close();

            canvas.drawPath(triangle, markerPaint);
        }
    }
}
