/*
 * Lays out a CoordinatorLayout child, then works through a ViewOffsetHelper that is created lazily
 * on the first layout. Offsets stored in pendingTop and pendingLeft are handed to the helper on
 * the next layout pass and then cleared.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {
  public ViewOffsetHelper viewOffsetHelper;
  public int pendingTop = 0;
  public int pendingLeft = 0;

  public ViewOffsetBehavior() {
  }

  public ViewOffsetBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
    // The child is laid out first; the helper's onViewLayout and applyOffsets are called only
    // after that, on every layout pass.
    layoutView(parent, child, layoutDirection);

    if (viewOffsetHelper == null) {
      viewOffsetHelper = new ViewOffsetHelper(child);
    }
    viewOffsetHelper.onViewLayout();
    viewOffsetHelper.applyOffsets();

    // Zero means nothing is pending; a nonzero value is applied once and then reset.
    if (pendingTop != 0) {
      viewOffsetHelper.setTopAndBottomOffset(pendingTop);
      pendingTop = 0;
    }
    if (pendingLeft != 0) {
      viewOffsetHelper.setLeftAndRightOffset(pendingLeft);
      pendingLeft = 0;
    }
    return true;
  }

  public void layoutView(CoordinatorLayout parent, View child, int layoutDirection) {
    parent.onLayoutChild(child, layoutDirection);
  }

  public int getTopAndBottomOffset() {
    // Returns 0 until the first layout has created the helper.
    return viewOffsetHelper != null ? viewOffsetHelper.getTopAndBottomOffset() : 0;
  }
}
