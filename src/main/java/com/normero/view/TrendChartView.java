/*
 * Draws a list of times as a polyline scaled between its smallest and largest value. setData
 * copies the list into values and requests a redraw, and onDraw rebuilds the shared path from
 * values on every draw. The fastest time is labelled at the top-left and the slowest at the
 * bottom-left.
 */
package com.normero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.SampleStats;
import unnamed.TimeFormat;

/**
 * 成绩趋势折线：从旧到新，纵轴为时间（上快下慢），左上与左下标出最快与最慢。
 */
public class TrendChartView extends View {

    /**
     * Filled by copying in setData, so later changes to the caller's list do not reach the chart.
     */
    public final List<Long> values = new ArrayList<>();
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF1E88E5);
        textPaint.setTextSize(11 * density);
        textPaint.setColor(0xFF888888);
    }

    public void setData(List<Long> data) {
        values.clear();
        values.addAll(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A line needs two points; with zero or one value nothing is drawn, which also keeps the x
        // step below from dividing by zero.
        if (values.size() < 2) return;
        // the times are positive, so SampleStats' bounds are the plain min and max
        long min = SampleStats.minValue(values), max = SampleStats.maxValue(values);
        // The text size doubles as the margin on every side, leaving room for the labels above and
        // below the line.
        float pad = textPaint.getTextSize();
        float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
        // At least 1 so equal values do not divide by zero; they all then sit on the top edge.
        long range = Math.max(1, max - min);
        path.rewind();
        for (int i = 0; i < values.size(); i++) {
            float x = pad + w * i / (values.size() - 1);
            // Slower times sit lower: with min 20000 and max 30000, the value 25000 lands at pad +
            // h / 2.
            float y = pad + h * (values.get(i) - min) / range;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        canvas.drawPath(path, linePaint);
        canvas.drawText(TimeFormat.format(min), 0, pad * 0.8f, textPaint);
        canvas.drawText(TimeFormat.format(max), 0, getHeight() - pad * 0.2f, textPaint);
    }
}
