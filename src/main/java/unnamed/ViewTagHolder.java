/*
 * set stores the holder as the group's tag under ViewIds.viewId2; get passes that tag to
 * ResourceChecker.check and returns null.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewTagHolder {

    public static ViewTagHolder get(ViewGroup viewGroup) {
        ResourceChecker.check(viewGroup.getTag(ViewIds.viewId2));
        return null;
    }

    public static void set(ViewGroup viewGroup, ViewTagHolder viewTagHolder) {
        viewGroup.setTag(ViewIds.viewId2, viewTagHolder);
    }
}
