/*
 * Forwards ViewGroup nested-scroll and transition-group calls straight to the platform methods,
 * which exist from API 21.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class ViewGroupCompat {
    /**
     * Only the transition-group query is exposed at the outer level; the other calls are reached
     * through Api21Impl.
     */
    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return Api21Impl.isTransitionGroup(viewGroup);
    }

    public static abstract class Api21Impl {
        public static int getNestedScrollAxes(ViewGroup viewGroup) {
            return viewGroup.getNestedScrollAxes();
        }

        public static boolean isTransitionGroup(ViewGroup viewGroup) {
            return viewGroup.isTransitionGroup();
        }

        public static void setTransitionGroup(ViewGroup viewGroup, boolean isTransitionGroup) {
            viewGroup.setTransitionGroup(isTransitionGroup);
        }
    }
}
