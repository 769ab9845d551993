/*
 * Seek bar whose constructors check the AppCompat theme and then have a SeekBarHelper load
 * attributes, with state changes and drawing forwarded to that helper after the platform's own
 * work.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A {@link SeekBar} that hands drawable state, attribute loading and extra drawing to a
 * {@link SeekBarHelper}.
 */
public class TintSeekBar extends SeekBar {
  public final SeekBarHelper tintHelper;

  public TintSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, StyleDefaults.seekBarStyle);
  }

  public TintSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    ThemeUtils.checkAppCompatTheme(this, getContext());

    // The helper gets this bar and loads the same attrs and default style that the superclass
    // constructor used.
    tintHelper = new SeekBarHelper(this);
    tintHelper.loadFromAttributes(attrs, defStyleAttr);
  }

  @Override
  public void drawableStateChanged() {
    super.drawableStateChanged();

    tintHelper.drawableStateChanged();
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();

    tintHelper.jumpDrawablesToCurrentState();
  }

  @Override
  public synchronized void onDraw(Canvas c) {
    super.onDraw(c);

    // Helper drawing runs after super.onDraw, so it paints over whatever the bar itself drew.
    tintHelper.draw(c);
  }
}
