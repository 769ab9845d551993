/*
 * Keeps a wanted offset for a view relative to its laid-out position. Call onViewLayout after each
 * layout and then applyOffsets, because layout puts the view back at its laid-out place.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Keeps a view at the top and left offsets set here, measured from where its last layout put it.
 */
public class ViewOffsetHelper {
  public final View view;
  public int layoutTop;
  public int layoutLeft;
  public int offsetTop;
  public int offsetLeft;

  public ViewOffsetHelper(View view) {
    this.view = view;
  }

  /** Records the laid-out position that the offsets are relative to. */
  public void onViewLayout() {
    layoutTop = view.getTop();
    layoutLeft = view.getLeft();
  }

  public void applyOffsets() {
    // Moves only by the difference from the offset already applied: with layoutTop 100, top 110
    // and offsetTop 25, the view shifts by 15 to 125.
    ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
    ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
  }

  /** Returns whether the offset changed. */
  public boolean setTopAndBottomOffset(int offset) {
    // An unchanged offset skips the move and reports false.
    if (offsetTop == offset) return false;
    offsetTop = offset;
    applyOffsets();
    return true;
  }

  /** Returns whether the offset changed. */
  public boolean setLeftAndRightOffset(int offset) {
    if (offsetLeft == offset) return false;
    offsetLeft = offset;
    applyOffsets();
    return true;
  }

  public int getTopAndBottomOffset() {
    return offsetTop;
  }
}
