/*
 * Draws an array of colors as equal-width rounded cells across the padded width of the view and
 * tracks one selected index into that array, with -1 meaning no selection. Touch down and move
 * events map the x coordinate to a cell through selectColorAt. setColors and setSelectedColor also
 * change the index. Each path that reports a color goes through notifyListener, which first checks
 * that the index lies inside the array.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.OnColorChangedListener;

/**
 * A horizontal strip of color cells; touching or dragging selects one.
 */
public class LineColorPicker extends View {

    /**
     * setColors and setSelectedColor reset selectedIndex to -1 whenever this array is empty.
     */
    public int[] colors = new int[0];
    public int selectedIndex = -1;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cellRect = new RectF();

    public OnColorChangedListener colorListener;

    public LineColorPicker(Context context) {
        super(context);
        initPaints();
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public final void initPaints() {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dpToPx(2));
        strokePaint.setColor(Color.WHITE);
    }

    public final boolean isLight(int color) {
        // Weighted brightness on a 0 to 255 scale: yellow 0xFFFFFF00 gives 255*886/1000 = 225,
        // which counts as light, while pure green gives 149, which does not.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 200;
    }

    public final void notifyListener() {
        OnColorChangedListener listener = colorListener;
        if (listener != null && selectedIndex >= 0 && selectedIndex < colors.length) {
            listener.onColorChanged(colors[selectedIndex]);
        }
    }

    /**
     * Updates the selection, redraws and notifies the listener only when the computed index
     * differs from the current one, so dragging inside one cell reports nothing.
     */
    public final void selectColorAt(float x) {
        float start = getPaddingLeft();
        float end = getWidth() - getPaddingRight();

        // Skips views with no usable width after padding.
        if (end <= start) return;

        // With no left padding, a width of 300 and 5 colors, each cell is 60 wide, so x = 130
        // gives index 2 and x = 310 gives 5, which is clamped to 4.
        int index = (int) ((x - start) / ((end - start) / colors.length));

        if (index < 0) index = 0;
        else if (index >= colors.length) index = colors.length - 1;

        if (selectedIndex != index) {
            selectedIndex = index;
            invalidate();
            notifyListener();
        }
    }


    public int getColor() {
        // Returns 0 when nothing is selected.
        if (colors.length == 0 || selectedIndex < 0 || selectedIndex >= colors.length) {
            return 0;
        }
        return colors[selectedIndex];
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colors.length == 0) return;

        // 1. Calculate the full drawing area
        float paddingX = getPaddingLeft();
        float paddingY = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        // 2. Find out how much space one cell should take
        float colorWidth = (right - paddingX) / colors.length;
        float cornerRadius = dpToPx(4);

        // 3. Draw each color block
        for (int i = 0; i < colors.length; i++) {
            cellRect.set(paddingX + i * colorWidth, paddingY, paddingX + (i + 1) * colorWidth, bottom);

            fillPaint.setColor(colors[i]);
            canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, fillPaint);

            // Outline the selected cell: dark on light colors, white otherwise
            if (i == selectedIndex) {
                strokePaint.setColor(isLight(colors[i]) ? 0xFF212121 : Color.WHITE);
                canvas.drawRoundRect(cellRect, cornerRadius, cornerRadius, strokePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no colors, the touch goes to the default handling instead of being consumed here.
        if (colors.length == 0) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            selectColorAt(event.getX());
            return true;
        }

        if (action == MotionEvent.ACTION_UP) {
            // Routes the release through performClick so click listeners and accessibility
            // handling run.
            performClick();
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setColors(int[] colorsArg) {
        if (colorsArg == null) {
            colors = new int[0];
            selectedIndex = -1;
        } else {
            // The caller's array is cloned, so later changes to it do not affect the picker. A
            // selection that is still in range is kept, and any other selection becomes 0.
            colors = colorsArg.clone();
            if (colors.length == 0) {
                selectedIndex = -1;
            } else if (selectedIndex < 0 || selectedIndex >= colors.length) {
                selectedIndex = 0;
            }
        }
        invalidate();
        notifyListener(); // Report the current selection after the color set changes
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.colorListener = onColorChangedListener;
    }

    public void setSelectedColor(int color) {
        // An empty picker clears the selection without notifying the listener.
        if (colors.length == 0) {
            selectedIndex = -1;
            invalidate();
            return;
        }

        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                if (selectedIndex != i) {
                    selectedIndex = i;
                    invalidate();
                    notifyListener();
                }
                return;
            }
        }

        // A color that is not in the array selects the first cell and notifies the listener, even
        // if index 0 was already selected.
        selectedIndex = 0;
        invalidate();
        notifyListener();
    }
}
