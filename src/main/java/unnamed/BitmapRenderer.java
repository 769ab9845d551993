/*
 * Paints line charts onto a Canvas supplied by the caller. drawSingle builds one series from a
 * TextSource, and drawDual splits the canvas height between the two rows of source.stats. Both
 * clear the canvas to the app background first. drawSeries then draws a baseline in the text
 * colour before any data line.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.normero.APP;

/** DialogHelper 的成绩走势图：单图画各次成绩，双图上半画第一列滚动统计、下半画第二列。 */
public abstract class BitmapRenderer {

    public static void drawSingle(Activity activity, TextSource source, int width, Paint paint, Canvas canvas) {
        int n = source.getCount();
        long[] values = new long[n];
        // Excluded entries become 0, which drawSeries skips; the line joins their neighbours, and
        // later entries keep their x positions.
        for (int i = 0; i < n; i++) values[i] = source.isExcluded(i) ? 0 : source.getValue(i);
        canvas.drawColor(APP.getBackgroundColor());
        drawSeries(canvas, paint, values, 0, canvas.getHeight(), width, APP.colors[4]);
    }

    public static void drawDual(Activity activity, TextSource source, int width, Paint paint, Canvas canvas) {
        int half = canvas.getHeight() / 2;
        canvas.drawColor(APP.getBackgroundColor());
        drawSeries(canvas, paint, source.stats[0], 0, half, width, APP.colors[4]);
        drawSeries(canvas, paint, source.stats[1], half, canvas.getHeight(), width, APP.colors[2]);
    }

    /** 折线：不足数（0）与 DNF（负数）不画，纵向按最小到最大铺满 top..bottom。 */
    static void drawSeries(Canvas canvas, Paint paint, long[] values, int top, int bottom, int width, int color) {
        // The bounds cover positive values only; max stays 0 when there are none, and then only
        // the baseline is drawn.
        long min = Long.MAX_VALUE, max = 0;
        for (long v : values) {
            if (v <= 0) continue;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float pad = width * 0.06f;
        paint.setColor(APP.getTextColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(pad, bottom - pad, width - pad, bottom - pad, paint);
        if (max == 0) return;
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(2, width / 200f));
        // With a single value, stepX is 0 and the point sits at the left margin.
        float stepX = values.length > 1 ? (width - 2 * pad) / (values.length - 1) : 0;
        // span is at least 1, so a series with one distinct value does not divide by zero; its
        // points all sit at bottom - pad.
        float span = Math.max(1, max - min), h = bottom - top - 2 * pad;
        float lastX = -1, lastY = 0;
        for (int i = 0; i < values.length; i++) {
            long v = values[i];
            if (v <= 0) continue;
            // Faster times sit lower: v == min lands at bottom - pad and v == max lands at top +
            // pad.
            float x = pad + i * stepX, y = bottom - pad - (v - min) / span * h;
            if (lastX >= 0) canvas.drawLine(lastX, lastY, x, y, paint);
            else canvas.drawCircle(x, y, paint.getStrokeWidth(), paint);
            lastX = x;
            lastY = y;
        }
    }
}
