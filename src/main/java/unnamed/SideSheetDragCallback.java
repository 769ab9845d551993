/*
 * Supplies the edge geometry SheetEdgeDelegate needs for a sheet that slides in from the left.
 * Everything is expressed through leftMargin and the view's left and right positions, with sizes
 * taken from the SideSheetBehavior. The slide offset runs from 0 at the hidden position to 1 when
 * fully expanded.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetDragCallback extends SheetEdgeDelegate {
    public final SideSheetBehavior sheet;

    public SideSheetDragCallback(SideSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public int getInnerMargin(ViewGroup.MarginLayoutParams lp) {
        return lp.leftMargin;
    }

    @Override
    public float calculateSlideOffset(int l) {
        // With hidden at -300 and expanded at 0, a left of -150 gives 0.5. Because m is a float,
        // the division is not truncated.
        float m = getHiddenOffset();
        return (l - m) / (getExpandedOffset() - m);
    }

    @Override
    public int getOuterMargin(ViewGroup.MarginLayoutParams lp) {
        return lp.leftMargin;
    }

    @Override
    public int getExpandedOffset() {
        // Clamped at 0 so the expanded offset is never negative.
        return Math.max(0, sheet.m0() + sheet.k0());
    }

    @Override
    public int getHiddenOffset() {
        return -sheet.d0() - sheet.k0();
    }

    @Override
    public int getSheetMargin() {
        return sheet.k0();
    }

    @Override
    public int getOuterOffset() {
        return -sheet.d0();
    }

    @Override
    public int getOuterEdge(View v) {
        return v.getRight() + sheet.k0();
    }

    @Override
    public int getParentEdge(CoordinatorLayout col) {
        return col.getLeft();
    }

    @Override
    public int getSheetEdge() {
        return 1;
    }

    @Override
    public boolean isExpandingVelocity(float f) {
        return f > 0.0F;
    }

    @Override
    public boolean isReleasedCloseToInnerEdge(View v) {
        // Compares the right edge with half the span between the expanded and hidden offsets.
        return v.getRight() < (getExpandedOffset() - getHiddenOffset()) / 2;
    }

    @Override
    public boolean isSwipeSignificant(float a, float b) {
        return SheetSwipeUtils.isMostlyHorizontal(a, b) && Math.abs(a) > sheet.o0();
    }

    @Override
    public boolean shouldHide(View v, float f) {
        // Projects the left edge by the velocity scaled by sheet.i0() and hides the sheet when the
        // magnitude passes sheet.j0().
        return Math.abs(v.getLeft() + f * sheet.i0()) > sheet.j0();
    }

    @Override
    public void setMargin(ViewGroup.MarginLayoutParams lp, int l) {
        lp.leftMargin = l;
    }

    @Override
    public void updateMargin(ViewGroup.MarginLayoutParams lp, int l, int r) {
        // The margin changes to r only while l is at most sheet.n0().
        if (l <= sheet.n0()) {
            lp.leftMargin = r;
        }
    }
}
