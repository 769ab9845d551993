/*
 * Sets a view's tooltip text, calling the platform method directly from API 26 and using
 * TooltipCompat on older versions.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import androidx.appcompat.widget.TooltipCompat;

public abstract class TooltipHelper {
	public static void setTooltip(View view, CharSequence text) {
		// View.setTooltipText exists only from API 26. Older versions go through TooltipCompat.
		if (Build.VERSION.SDK_INT >= 26) {
			Api26.applyTooltip(view, text);
		} else {
			TooltipCompat.setTooltipText(view, text);
		}
	}

	/**
	 * The API 26 call sits in its own nested class, which setTooltip reaches only on version 26
	 * and above.
	 */
	public abstract static class Api26 {
		public static void applyTooltip(View view, CharSequence text) {
			view.setTooltipText(text);
		}
	}
}
