package unnamed;

import android.os.Build;
import android.view.View;

public abstract class TooltipHelper {
	public static void setTooltip(View view, CharSequence text) {
		// View.setTooltipText exists only from API 26. Older versions go through ViewTooltips.
		if (Build.VERSION.SDK_INT >= 26) {
			Api26.applyTooltip(view, text);
		} else {
			ViewTooltips.setTooltipText(view, text);
		}
	}

	public abstract static class Api26 {
		public static void applyTooltip(View view, CharSequence text) {
			view.setTooltipText(text);
		}
	}
}
