package unnamed;

import android.view.View;
import androidx.lifecycle.LifecycleOwner;

/**
 * 往 View 上挂 {@link LifecycleOwner} 标签。
 */
public abstract class ViewTagHelper
{
	public static final void setViewTarget(View view, LifecycleOwner target)
	{
		view.setTag(ViewIds.tagKey, target);
	}
}
