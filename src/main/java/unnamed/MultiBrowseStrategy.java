/*
 * Derives a carousel keyline layout from one measured child, measured along the scroll axis: width
 * and side margins when horizontal, otherwise height and top/bottom margins. A clamped small size
 * and a midpoint size feed KeylineState.create. If that state holds more items than the carousel,
 * shiftKeylines trims its counts and the state is rebuilt. The unshifted count is kept in
 * anchorIndex for shouldKeepItem.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Carousel strategy that builds its keyline state from the measured size of a child.
 */
public final class MultiBrowseStrategy extends CarouselStrategy {
    public static final int[] startKeylineCounts = {1};
    public static final int[] endKeylineCounts = {1, 0};

    /** Item count of the most recently computed keyline state. */
    public int anchorIndex = 0;

    @Override
    public com.google.android.material.carousel.b createLayout(CarouselState state, View child) {
        final float maxSize = state.getContainerHeight();

        float containerSize = maxSize;
        if (state.isHorizontal()) {
            containerSize = state.getContainerWidth();
        }

        // The cast needs RecyclerView.LayoutParams; any other params type throws
        // ClassCastException.
        final ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        float childMargins = lp.topMargin + lp.bottomMargin;
        float measuredChildSize = child.getMeasuredHeight();
        if (state.isHorizontal()) {
            childMargins = lp.leftMargin + lp.rightMargin;
            measuredChildSize = child.getMeasuredWidth();
        }

        // Take min item size 40, max 80, no margins, a 400 container and a 300 child. That gives
        // childSize 300, smallSizeStart clamp(100, 40, 80) = 80, smallSize (300 + 80) / 2 = 190
        // and trailingMaxItems ceil(400 / 300) = 2. Raising the max to at least the min keeps the
        // clamp range valid.
        final float smallChildSizeMin = getMinItemSize() + childMargins;
        final float smallChildSizeMax = Math.max(getMaxItemSize() + childMargins, smallChildSizeMin);
        final float childSize = Math.min(measuredChildSize + childMargins, containerSize);

        float smallSizeStart =
                MathUtils.clamp(
                        measuredChildSize / 3F + childMargins, smallChildSizeMin, smallChildSizeMax);
        float smallSize = (childSize + smallSizeStart) / 2F;

        int[] largeCounts = startKeylineCounts;
        // A container narrower than two minimum small sizes gets a zero count instead of the
        // shared default.
        if (containerSize < smallChildSizeMin * 2) {
            largeCounts = new int[]{0};
        }

        int[] smallCounts = endKeylineCounts;
        // Only alignment value 1 passes both count arrays through CarouselStrategy.doubleValues.
        if (state.getCarouselAlignment() == 1) {
            largeCounts = CarouselStrategy.doubleValues(largeCounts);
            smallCounts = CarouselStrategy.doubleValues(smallCounts);
        }

        // Fewest full-size items that fit beside the other keyline groups, at least one.
        final int leadingMaxItems = (int) Math.max(
                1,
                Math.floor(
                        (containerSize
                                - (com.google.android.material.carousel.a.i(smallCounts) * smallSize)
                                - (com.google.android.material.carousel.a.i(largeCounts) * smallChildSizeMax))
                                / childSize));

        // Most full-size items the container can hold.
        final int trailingMaxItems = (int) Math.ceil(containerSize / childSize);
        // smallIndices counts down from trailingMaxItems to leadingMaxItems: with 4 and 2 it is
        // {4, 3, 2}.
        final int trailingIndex = trailingMaxItems - leadingMaxItems + 1;
        final int[] smallIndices = new int[trailingIndex];
        for (int i = 0; i < smallIndices.length; i++) {
            smallIndices[i] = trailingMaxItems - i;
        }

        KeylineState shiftedKeylineState = KeylineState.create(
                containerSize,
                smallSizeStart,
                smallChildSizeMin,
                smallChildSizeMax,
                largeCounts,
                smallSize,
                smallCounts,
                childSize,
                smallIndices);

        // This is recorded before any shift, so shouldKeepItem compares against the unshifted
        // item count.
        anchorIndex = shiftedKeylineState.getItemCount();

        // shiftKeylines changes startCount and endCount in place; when it reports a change, the
        // state is rebuilt from single-element arrays of the reduced counts.
        if (shiftKeylines(shiftedKeylineState, state.getItemCount())) {
            shiftedKeylineState = KeylineState.create(
                    containerSize,
                    smallSizeStart,
                    smallChildSizeMin,
                    smallChildSizeMax,
                    new int[]{shiftedKeylineState.startCount},
                    smallSize,
                    new int[]{shiftedKeylineState.endCount},
                    childSize,
                    new int[]{shiftedKeylineState.trailingCount});
        }

        return com.google.android.material.carousel.a.d(
                child.getContext(), childMargins, containerSize, shiftedKeylineState, state.getCarouselAlignment());
    }

    /**
     * True only when count and the carousel's item count fall on opposite sides of anchorIndex.
     * With anchorIndex 5, count 3 and 7 items gives true, while count 6 and 7 items gives false.
     */
    @Override
    public boolean shouldKeepItem(CarouselState state, int count) {
        if (count < anchorIndex && state.getItemCount() >= anchorIndex) {
            return true;
        } else if (count >= anchorIndex && state.getItemCount() < anchorIndex) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes one keyline per surplus item, taking from startCount down to 0 and then from
     * endCount down to 1; further iterations do nothing. Item count 5, anchorShift 3, start 1 and
     * end 2 ends at 0 and 1 and returns true.
     */
    public boolean shiftKeylines(KeylineState state, int anchorShift) {
        int difference = state.getItemCount() - anchorShift;
        boolean shifted = difference > 0 && (state.startCount > 0 || state.endCount > 1);
        for (int i = 0; i < difference; i++) {
            if (state.startCount > 0) {
                state.startCount--;
            } else if (state.endCount > 1) {
                state.endCount--;
            }
        }
        return shifted;
    }
}
