/*
 * Returns a new WindowInsets.Builder on each call, for callers that build insets by hand.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * 创建 {@link WindowInsets.Builder}。
 */
public abstract class InsetsBuilderFactory
{
	public static WindowInsets.Builder newInsetsBuilder()
	{
		return new WindowInsets.Builder();
	}
}
