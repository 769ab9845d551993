/*
 * Draws a count heatmap in one of two layouts. The default grid has seven weekday rows and six
 * hour-band columns, with cell index day*6+band. setData sets weekMode, and nothing shown clears
 * it again. From then on the view draws the day grid from the day arrays and the cell keys from
 * CalendarUtils. Counts become the alpha of primaryColor, scaled against maxCount by levelAlpha.
 * The grid geometry fields are written while drawing and read by onTouchEvent, which maps a tap
 * back to a cell index, sets selectedIndex and passes the cell's tip to the listener.
 */
package com.normero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;
import java.util.Map;

import unnamed.AttrIds;
import unnamed.CalendarUtils;
import unnamed.ColorResolver;

/**
 * Either a 7x6 weekday-by-hour-band grid or, once setData has been called, a day grid with one
 * column per week and up to 54 columns.
 */
public class HeatmapChartView extends View {

    /**
     * row and col are grid coordinates; in the day grid, col is the week column and row the
     * weekday.
     */
    public interface OnCellSelectedListener {
        void onCellSelected(int row, int col, String tip);
    }

    public final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cellRect = new RectF();

    /**
     * 42 cells are seven weekday rows times six hour bands, indexed row*6+band.
     */
    public final int[] monthCounts = new int[42];
    public final int[] rawTotals = new int[42];
    public final String[] cellTexts = new String[42];
    public final int[] cellColors = new int[42];
    public final int[] cellTextColors = new int[42];
    public final String[] cellTips = new String[42];
    public String[] weekdayLabels = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    public String[] hourLabels = new String[]{"0-4", "4-8", "8-12", "12-16", "16-20", "20-24"};

    public int primaryColor = 0xFF448AFF;
    public int secondaryColor = 0xFF888888;
    public int strokeColor = 0xFF448AFF;

    /**
     * Cell geometry written by drawWeekGrid or layoutCells and reused by onTouchEvent to turn tap
     * coordinates into a cell.
     */
    public float gridLeft, gridTop, cellWidth, cellHeight, cornerRadius, cellInset;
    public int viewWidth, viewHeight;
    public String emptyText = "";
    public int themeTextColor = 0xFF333333;

    public boolean weekMode = false;
    public int mode = 0;
    public int weekCount = 1;
    /**
     * Day cell i is at column i/7 and row i%7; 378 cells is 54 weeks times 7.
     */
    public final int[] dayCounts = new int[378];
    public final int[] dayColors = new int[378];
    public final int[] dayTextColors = new int[378];
    public final String[] dayTexts = new String[378];
    public final String[] dayTips = new String[378];
    public final int[] dayKeys = new int[378];   // per cell day key, -1073741824 = outside the range
    /**
     * Header label for each week column, built only in mode 1 from the first day of that column.
     */
    public final String[] monthLabels = new String[53];
    public boolean hasMonthLabels = false;
    /**
     * maxCount is the largest single-cell count and sets the top of the alpha scale; totalCount
     * decides hasData.
     */
    public int maxCount = 0;
    public int totalCount = 0;
    public boolean hasData = false;
    /**
     * -1 means no selection; in week mode it indexes the day arrays, otherwise the 42-cell arrays.
     */
    public int selectedIndex = -1;
    public OnCellSelectedListener cellListener;

    public HeatmapChartView(Context context) {
        super(context);
        loadThemeColors();
    }

    public HeatmapChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadThemeColors();
    }

    /**
     * Averages each RGB channel and forces full opacity, e.g. 0xFF333333 with 0xFF888888 gives
     * (51+136)/2=93, so 0xFF5D5D5D.
     */
    public static int blendColors(int c1, int c2) {
        int r = (((c1 >> 16) & 0xFF) + ((c2 >> 16) & 0xFF)) / 2;
        int g = (((c1 >> 8) & 0xFF) + ((c2 >> 8) & 0xFF)) / 2;
        int b = ((c1 & 0xFF) + (c2 & 0xFF)) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Resolves three theme colors with fixed fallbacks and scales text sizes, border width, corner
     * radius and inset by screen density.
     */
    public final void loadThemeColors() {
        float dp = getResources().getDisplayMetrics().density;
        primaryColor = ColorResolver.resolveColor(getContext(), AttrIds.attrId6, 0xFF448AFF);
        secondaryColor = ColorResolver.resolveColor(getContext(), AttrIds.attrId10, 0xFF888888);
        strokeColor = ColorResolver.resolveColor(getContext(), AttrIds.attrId0, 0xFF448AFF);

        cellPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * dp);
        borderPaint.setColor(strokeColor);

        labelPaint.setTextSize(10 * dp);
        labelPaint.setColor(secondaryColor);

        valuePaint.setTextSize(10 * dp);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        emptyPaint.setTextSize(11 * dp);
        emptyPaint.setTextAlign(Paint.Align.CENTER);
        emptyPaint.setColor(secondaryColor);

        cornerRadius = 3 * dp;
        cellInset = 1 * dp;
    }

    /**
     * Maps counts 1..max linearly onto alpha 85..200, e.g. value 3 with max 5 gives
     * 85+2*115/4=142; the long product avoids int overflow and the clamps cover values above max.
     */
    private static int levelAlpha(int value, int max) {
        if (value <= 0) return 0;
        if (max <= 1) return 85;
        int a = 85 + (int) ((long) (value - 1) * 115 / (max - 1));
        if (a > 200) a = 200;
        return a < 85 ? 85 : a;
    }

    /**
     * Empty cells get a faint translucent gray; at alpha 128 or above the cell is dark enough that
     * the count text switches to white.
     */
    public final void updateLevelColors() {
        int rgb = primaryColor & 0x00FFFFFF;
        int empty = 0x1A888888;
        for (int i = 0; i < 42; i++) {
            int v = monthCounts[i];
            if (v <= 0) {
                cellColors[i] = empty;
                cellTextColors[i] = themeTextColor;
            } else {
                int a = levelAlpha(v, maxCount);
                cellColors[i] = (a << 24) | rgb;
                cellTextColors[i] = a >= 128 ? 0xFFFFFFFF : themeTextColor;
            }
        }
    }

    /**
     * Covers only the first weekCount*7 cells; out-of-range cells get color 0, fully transparent,
     * and are skipped when drawn anyway.
     */
    public final void updateDayColors() {
        int rgb = primaryColor & 0x00FFFFFF;
        int empty = 0x1A888888;
        int n = weekCount * 7;
        for (int i = 0; i < n; i++) {
            if (dayKeys[i] == -1073741824) {
                // outside the range: not drawn
                dayColors[i] = 0;
                dayTextColors[i] = themeTextColor;
            } else if (dayCounts[i] <= 0) {
                dayColors[i] = empty;
                dayTextColors[i] = themeTextColor;
            } else {
                int a = levelAlpha(dayCounts[i], maxCount);
                dayColors[i] = (a << 24) | rgb;
                dayTextColors[i] = a >= 128 ? 0xFFFFFFFF : themeTextColor;
            }
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Switches to the day grid: cell days come from the calendar for the given mode and range,
     * counts from the map. Cells past the grid are marked as outside the range.
     */
    public void setData(int modeIn, int rangeN, Map<Integer, int[]> map) {
        weekMode = true;
        mode = modeIn;
        weekCount = CalendarUtils.rowsForMode(modeIn);
        int n = weekCount * 7;
        int[] keys = CalendarUtils.getCellDays(mode, rangeN);
        maxCount = 0;
        totalCount = 0;
        for (int i = 0; i < n; i++) {
            int k = keys[i];
            dayKeys[i] = k;
            int[] info = k == -1073741824 || map == null ? null : map.get(k);
            int c = info == null ? 0 : info[0];
            dayCounts[i] = c;
            totalCount += c;
            if (c > maxCount) {
                maxCount = c;
            }
            dayTexts[i] = c > 0 ? String.valueOf(c) : "";
            dayTips[i] = c > 0 ? buildTip(k, info) : "";
        }
        // Resets the cells past the new grid so that a shorter range after a longer one leaves no
        // stale days for drawing or taps.
        for (int i = n; i < dayKeys.length; i++) {
            dayKeys[i] = -1073741824;
            dayCounts[i] = 0;
            dayTexts[i] = "";
            dayTips[i] = "";
        }
        hasMonthLabels = false;
        if (mode == 1) {
            for (int w = 0; w < weekCount; w++) {
                int key = dayKeys[w * 7];
                monthLabels[w] = key == -1073741824 ? "" : formatMonthDay(key);
                if (monthLabels[w].length() > 0) {
                    hasMonthLabels = true;
                }
            }
        }
        hasData = totalCount > 0;
        // Drops the selection when there is nothing to show, so no border lingers on an empty
        // grid.
        if (!hasData) {
            selectedIndex = -1;
        }
        updateDayColors();
        invalidate();
    }

    /**
     * An array of the wrong length is ignored and the earlier labels stay; accepted arrays are
     * stored as given, not copied.
     */
    public void setLabels(String[] weekdays, String[] hours) {
        if (weekdays != null && weekdays.length == 7) {
            weekdayLabels = weekdays;
        }
        if (hours != null && hours.length == 6) {
            hourLabels = hours;
        }
        invalidate();
    }

    /** "M/D" label for the given day key. */
    public final String formatMonthDay(int dayKey) {
        int[] ymd = CalendarUtils.toYmd(dayKey);
        return String.format(Locale.US, "%d/%d", ymd[1], ymd[2]);
    }

    /**
     * Average is info[1] divided by solved minus good in whole ms, e.g. solved 5, good 1,
     * info[1]=2000 gives 500ms; with no rated entries it shows "-".
     */
    public final String buildTip(int key, int[] info) {
        int solved = info[0];
        int good = info[2];
        int rated = solved - good;
        String avg = rated > 0 ? (info[1] / rated) + "ms" : "-";
        return CalendarUtils.formatDate(key) + " \u00b7 " + solved + " \u00b7 " + avg;
    }

    /** Draws the day grid, one column per week. */
    public final void drawWeekGrid(Canvas canvas, int w, int h) {
        float dp = getResources().getDisplayMetrics().density;
        float legend = 6 * dp;
        float maxLabelW = labelPaint.measureText(weekdayLabels[0]);
        for (String s : weekdayLabels) {
            if (s != null) {
                maxLabelW = Math.max(maxLabelW, labelPaint.measureText(s));
            }
        }
        // Label column fits the widest weekday label plus the margin, capped at 18% of the width,
        // but never narrower than 30dp.
        float labelWidth = Math.max(30 * dp, Math.min(maxLabelW + legend, 0.18f * w));
        float headerHeight = hasMonthLabels ? 16 * dp : 6 * dp;
        gridLeft = legend + labelWidth;
        gridTop = 6 * dp + headerHeight;
        // The max keeps the grid at least one pixel wide and tall, so cell sizes stay positive on
        // tiny views.
        float gridRight = Math.max(gridLeft + 1, w - legend);
        float gridBottom = Math.max(gridTop + 1, h - legend);
        cellWidth = (gridRight - gridLeft) / weekCount;
        cellHeight = (gridBottom - gridTop) / 7.0f;
        viewWidth = w;
        viewHeight = h;

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        float fontH = labelPaint.descent() - labelPaint.ascent();
        // Offset from a row's center to the text baseline that centers the font's
        // ascent-to-descent box vertically.
        float baseline = fontH / 2.0f - labelPaint.descent();
        for (int i = 0; i < 7; i++) {
            float cy = gridTop + i * cellHeight + cellHeight / 2.0f;
            canvas.drawText(weekdayLabels[i], gridLeft - legend, cy + baseline, labelPaint);
        }
        if (hasMonthLabels) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int w2 = 0; w2 < weekCount; w2++) {
                String label = monthLabels[w2];
                if (label == null || label.length() == 0) {
                    continue;
                }
                float ccx = gridLeft + w2 * cellWidth + cellWidth / 2.0f;
                canvas.drawText(label, ccx, gridTop - 2 * dp, labelPaint);
            }
        }

        // With no data, only the labels and the centered empty text are drawn, and no cells.
        if (!hasData) {
            emptyPaint.setColor(themeTextColor);
            float cx = gridLeft + (cellWidth * weekCount) / 2.0f;
            float cy = gridTop + (cellHeight * 7) / 2.0f;
            canvas.drawText(emptyText, cx, cy, emptyPaint);
            return;
        }

        float valueFontH = valuePaint.descent() - valuePaint.ascent();
        float valueBase = valueFontH / 2.0f - valuePaint.descent();
        // Mode 2 draws colored cells without count numbers.
        boolean drawText = mode != 2;
        int n = weekCount * 7;
        for (int i = 0; i < n; i++) {
            if (dayKeys[i] == -1073741824) {
                continue;  // outside the range: drawn as nothing
            }
            // Column-major layout: i/7 is the week and i%7 the weekday, matching the col*7+row
            // index in onTouchEvent.
            int col = i / 7;
            int row = i % 7;
            float x = gridLeft + col * cellWidth;
            float y = gridTop + row * cellHeight;
            cellRect.set(x + cellInset, y + cellInset,
                    x + cellWidth - cellInset, y + cellHeight - cellInset);
            cellPaint.setColor(dayColors[i]);
            canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, cellPaint);
            if (i == selectedIndex) {
                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, borderPaint);
            }
            if (drawText) {
                String t = dayTexts[i];
                if (t.length() > 0) {
                    valuePaint.setColor(dayTextColors[i]);
                    canvas.drawText(t, x + cellWidth / 2.0f, y + cellHeight / 2.0f + valueBase, valuePaint);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }

        if (weekMode) {
            drawWeekGrid(canvas, w, h);
            return;
        }

        // The default grid recomputes its geometry on every frame, so size changes need no
        // separate handling.
        layoutCells(w, h);
        float dp = getResources().getDisplayMetrics().density;
        float padding = 4 * dp;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        float fontH = labelPaint.descent() - labelPaint.ascent();
        float baseline = fontH / 2.0f - labelPaint.descent();
        for (int i = 0; i < 7; i++) {
            float cy = gridTop + i * cellHeight + cellHeight / 2.0f;
            canvas.drawText(weekdayLabels[i], gridLeft - padding, cy + baseline, labelPaint);
        }

        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 6; i++) {
            float cx = gridLeft + i * cellWidth + cellWidth / 2.0f;
            canvas.drawText(hourLabels[i], cx, gridTop - padding, labelPaint);
        }

        if (!hasData) {
            emptyPaint.setColor(themeTextColor);
            float cx = gridLeft + (cellWidth * 6) / 2.0f;
            float cy = gridTop + (cellHeight * 7) / 2.0f;
            canvas.drawText(emptyText, cx, cy, emptyPaint);
            return;
        }

        float valueFontH = valuePaint.descent() - valuePaint.ascent();
        float valueBase = valueFontH / 2.0f - valuePaint.descent();
        for (int day = 0; day < 7; day++) {
            for (int hour = 0; hour < 6; hour++) {
                // idx = day*6+hour is the same index as row*6+col in onTouchEvent, so taps select
                // what is drawn.
                int idx = day * 6 + hour;
                float x = gridLeft + hour * cellWidth;
                float y = gridTop + day * cellHeight;
                cellRect.set(x + cellInset, y + cellInset,
                        x + cellWidth - cellInset, y + cellHeight - cellInset);
                cellPaint.setColor(cellColors[idx]);
                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, cellPaint);
                if (idx == selectedIndex) {
                    canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, borderPaint);
                }
                String t = cellTexts[idx];
                if (t.length() > 0) {
                    valuePaint.setColor(cellTextColors[idx]);
                    canvas.drawText(t, x + cellWidth / 2.0f, y + cellHeight / 2.0f + valueBase, valuePaint);
                }
            }
        }
    }

    /**
     * Reserves a fixed 34dp label column and a 14dp header row plus 4dp padding, e.g. at dp=2 and
     * w=400: gridLeft=76, gridRight=392, cellWidth=316/6≈52.7.
     */
    public final void layoutCells(int w, int h) {
        float dp = getResources().getDisplayMetrics().density;
        float padding = 4 * dp;
        gridLeft = 34 * dp + padding;
        gridTop = 14 * dp + padding;
        float gridRight = Math.max(gridLeft + 1, w - padding);
        float gridBottom = Math.max(gridTop + 1, h - padding);
        cellWidth = (gridRight - gridLeft) / 6.0f;
        cellHeight = (gridBottom - gridTop) / 7.0f;
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                // If no frame has yet stored geometry for the current width, the 42-cell layout is
                // recomputed before the tap is mapped.
                if (cellWidth <= 0 || cellHeight <= 0 || viewWidth != getWidth()) {
                    layoutCells(getWidth(), getHeight());
                }
                float x = event.getX();
                float y = event.getY();
                if (x < gridLeft || y < gridTop) {
                    break;
                }
                // Truncation gives the cell index; taps left of or above the grid were already
                // rejected, so col and row cannot be negative.
                int col = (int) ((x - gridLeft) / cellWidth);
                int row = (int) ((y - gridTop) / cellHeight);
                if (weekMode) {
                    if (col < 0 || col >= weekCount || row < 0 || row >= 7) {
                        break;
                    }
                    int wi = col * 7 + row;
                    // Only in-range days with a positive count can be selected; other taps fall
                    // through to the default handling.
                    if (dayKeys[wi] == -1073741824 || dayCounts[wi] <= 0) {
                        break;
                    }
                    selectedIndex = wi;
                    invalidate();
                    if (cellListener != null) {
                        cellListener.onCellSelected(row, col, dayTips[wi]);
                    }
                    return true;
                }
                if (col < 0 || col >= 6 || row < 0 || row >= 7) {
                    break;
                }
                int index = row * 6 + col;
                if (monthCounts[index] <= 0) {
                    break;
                }
                selectedIndex = index;
                invalidate();
                if (cellListener != null) {
                    cellListener.onCellSelected(row, col, cellTips[index]);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setEmptyText(String text) {
        emptyText = text != null ? text : "";
        invalidate();
    }

    public void setOnCellSelectedListener(OnCellSelectedListener listener) {
        cellListener = listener;
    }

    /**
     * Color 0 counts as unset and labels fall back to secondaryColor; only the 42-cell colors are
     * recomputed here, and day colors pick up the new text color on the next setData.
     */
    public void setThemeTextColor(int color) {
        themeTextColor = color;
        labelPaint.setColor(color != 0 ? blendColors(color, secondaryColor) : secondaryColor);
        valuePaint.setColor(color);
        updateLevelColors();
        invalidate();
    }
}
