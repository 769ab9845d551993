/*
 * Base for carousel sizing strategies. It holds a minimum and a maximum item size, which initSizes
 * fills from the context, and leaves the layout and item-keeping decisions to subclasses.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public abstract class CarouselStrategy {
	public float minItemSize;
	public float maxItemSize;

	/**
	 * Each value is shifted left one bit, which doubles it, so [3, 5] gives [6, 10].
	 */
	public static int[] doubleValues(int[] values) {
		int len = values.length;
		int[] result = new int[len];

		for (int i = 0; i < len; i++) {
			result[i] = values[i] << 1;
		}

		return result;
	}

	/**
	 * Gives 1 when offset equals containerSize and 0 when it equals childSize. With childSize 200
	 * and containerSize 100, an offset of 150 yields 1 − 50/100 = 0.5.
	 */
	public static float computeOffsetFraction(float offset, float childSize, float containerSize) {
		return 1.0f - (offset - containerSize) / (childSize - containerSize);
	}

	public float getMinItemSize() {
		return minItemSize;
	}

	public float getMaxItemSize() {
		return maxItemSize;
	}

	/**
	 * Only a size that is zero or negative is replaced, so a positive value set beforehand
	 * survives.
	 */
	public void initSizes(Context context) {
		maxItemSize = maxItemSize > 0.0f ? maxItemSize : com.google.android.material.carousel.a.h(context);
		minItemSize = minItemSize > 0.0f ? minItemSize : com.google.android.material.carousel.a.g(context);
	}

	public boolean supportsDynamicSizing() {
		return true;
	}

	public abstract com.google.android.material.carousel.b createLayout(CarouselState state, View child);

	public abstract boolean shouldKeepItem(CarouselState state, int index);
}
