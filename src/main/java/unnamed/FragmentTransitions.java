/*
 * Holds two transition implementations and small helpers for view lists and name maps. IMPL_BASE
 * is built directly, while IMPL_ANDROID is created by reflection from
 * FragmentTransitionImplPlatform and is null if that fails, so callers must check it.
 * applyTransition calls r() on the incoming fragment when popping and on the outgoing fragment
 * otherwise.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import androidx.collection.ArrayMap;

public abstract class FragmentTransitions {

    public static final SharedElementTransitionImpl IMPL_BASE = new FragmentTransitionImplBase();

    public static final SharedElementTransitionImpl IMPL_ANDROID = loadImpl();

    public static void applyTransition(Fragment outFragment, Fragment inFragment, boolean isPop, ArrayMap namedViews, boolean isInEnd) {
        if (isPop) {
            inFragment.r();
        } else {
            outFragment.r();
        }
    }

    public static SharedElementTransitionImpl loadImpl() {
        try {
            return (SharedElementTransitionImpl) FragmentTransitionImplPlatform.class.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setVisibilityAll(ArrayList views, int visibility) {
        // A null list is ignored.
        if (views != null) {
            for (int i = views.size() - 1; i >= 0; i--) {
                ((View) views.get(i)).setVisibility(visibility);
            }
        }
    }

    public static void retainNames(ArrayMap namedViews, ArrayMap viewsToRetain) {
        // Walking from the end keeps removeAt from shifting entries that have not been checked
        // yet.
        for (int i = namedViews.size() - 1; i >= 0; i--) {
            if (!viewsToRetain.containsKey((String) namedViews.keyAt(i))) {
                namedViews.removeAt(i);
            }
        }
    }
}
