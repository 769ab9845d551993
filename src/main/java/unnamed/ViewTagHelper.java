package unnamed;

import android.view.View;

/**
 * 往 View 上挂 {@link ViewTarget} 标签。
 */
public abstract class ViewTagHelper
{
	public static final void setViewTarget(View view, ViewTarget target)
	{
		view.setTag(ViewIds.tagKey, target);
	}
}
