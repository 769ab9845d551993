/*
 * Base for shared-element fragment transitions: subclasses supply the operations on an opaque
 * transition object, and the concrete helpers here work on views. getViewBoundsOnScreen maps a
 * view's rectangle to screen coordinates. captureNames and swapSharedElementNames move transition
 * names between outgoing and incoming shared elements, and the swap restores them before the next
 * draw. addTransitioningViews gathers the named views under a starting view.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.core.os.CancellationSignal;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;

public abstract class SharedElementTransitionImpl {

    public abstract void addTarget(Object transitionObj, View view);

    public abstract void addTargets(Object transitionObj, ArrayList<View> views);

    public abstract void beginDelayedTransition(ViewGroup sceneRoot, Object transitionObj);

    public abstract boolean canHandle(Object transitionObj);

    public abstract Object cloneTransition(Object transitionObj);

    public abstract Object mergeTransitions(Object transitionObj1, Object transitionObj2,
            Object transitionObj3);

    public abstract void replaceTargets(Object transitionObj, View view, ArrayList<View> sharedElements);

    public abstract void setSharedElementTargets(Object transitionObj, Object enteringTransitionObj,
            ArrayList<View> inViews, Object exitingTransitionObj,
            ArrayList<View> outViews, Object sharedElementTransitionObj,
            ArrayList<View> sharedElementsIn);

    public abstract Object mergeTransitionsTogether(Object previousTransitionObj, Object exitingTransitionObj,
            Object overallTransitionObj);

    public abstract void setEpicenterRect(Object transitionObj, Rect rect);

    public abstract void removeTarget(Object transitionObj, View view);

    public abstract void prepareFragmentTransition(Fragment prevFragment,
                                                                    Object transition, CancellationSignal cancellationSignal, Runnable startSharedElementTransition);

    public abstract void excludeTargets(Object transitionObj, View view, ArrayList<View> views);

    public abstract void swapTargets(Object transitionObj,
            ArrayList<View> views1, ArrayList<View> views2);

    public abstract Object copyTransition(Object transitionObj);

    /**
     * Leaves newBounds unchanged when the view has not been laid out yet.
     */
    public void getViewBoundsOnScreen(View view, Rect newBounds) {
        if (!ViewCompat.isLaidOut(view)) {
            return;
        }
        // Starts from the view's own size in local coordinates, applies its transform matrix, then
        // shifts by its position to reach parent coordinates.
        final RectF top = new RectF();
        top.set(0, 0, view.getWidth(), view.getHeight());
        view.getMatrix().mapRect(top);
        top.offset(view.getLeft(), view.getTop());
        ViewParent parent = view.getParent();
        // For each ancestor View, this undoes its scroll, applies its matrix and adds its
        // position, so the rect ends up in root coordinates. The walk stops at the first parent
        // that is not a View.
        while (parent instanceof View) {
            final View parentView = (View) parent;
            top.offset(-parentView.getScrollX(), -parentView.getScrollY());
            parentView.getMatrix().mapRect(top);
            top.offset(parentView.getLeft(), parentView.getTop());
            parent = parentView.getParent();
        }
        final View rootView = view.getRootView();
        final int[] loc = new int[2];
        // Adding the root's screen location turns root coordinates into screen coordinates, and
        // each edge is then rounded to the nearest pixel.
        rootView.getLocationOnScreen(loc);
        top.offset(loc[0], loc[1]);
        newBounds.set(Math.round(top.left), Math.round(top.top), Math.round(top.right),
                Math.round(top.bottom));
    }

    /**
     * Returns the names in list order, nulls included, and clears each view's transition name as
     * it reads it.
     */
    public ArrayList<String> captureNames(ArrayList<View> views) {
        ArrayList<String> names = new ArrayList<>();
        int numSharedElements = views.size();
        for (int i = 0; i < numSharedElements; i++) {
            View view = views.get(i);
            names.add(ViewCompat.getTransitionName(view));
            ViewCompat.setTransitionName(view, null);
        }
        return names;
    }

    /**
     * Each from-element's name moves to the to-element whose incoming name equals
     * nameOverrides[name], and the from-element's own name is cleared. fromSharedElements and
     * inNames must be at least as long as toSharedElements. Every non-null name needs an entry in
     * nameOverrides, because the looked-up value is dereferenced.
     */
    public void swapSharedElementNames(View decor,
                                          final ArrayList<View> fromSharedElements,
                                          final ArrayList<View> toSharedElements,
                                          final ArrayList<String> inNames,
                                          Map<String, String> nameOverrides) {
        final int count = toSharedElements.size();
        final ArrayList<String> outNames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final View fromSharedElement = fromSharedElements.get(i);
            final String name = ViewCompat.getTransitionName(fromSharedElement);
            outNames.add(name);
            if (name != null) {
                ViewCompat.setTransitionName(fromSharedElement, null);
                final String inName = nameOverrides.get(name);
                // Stops at the first matching incoming name. If none matches, no to-element is
                // renamed.
                for (int j = 0; j < count; j++) {
                    if (inName.equals(inNames.get(j))) {
                        final View toSharedElement = toSharedElements.get(j);
                        ViewCompat.setTransitionName(toSharedElement, name);
                        break;
                    }
                }
            }
        }
        // Once, before the next draw, every to-element gets back its incoming name and every
        // from-element gets back its outgoing name, nulls included.
        OneShotPreDrawListener.add(decor, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    ViewCompat.setTransitionName(toSharedElements.get(i), inNames.get(i));
                    ViewCompat.setTransitionName(fromSharedElements.get(i), outNames.get(i));
                }
            }
        });
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Adds all Views that can be reached from view to views.
     * @param views The list of found views
     * @param view The view to start from
     */
    public static void addTransitioningViews(List<View> views, View view) {
        // start marks where this call begins appending; duplicates are checked only against views
        // present before the call.
        int start = views.size();
        if (containsView(views, view, start)) {
            return; // This view has already been added so we can stop the search
        }
        // Only views with a transition name are added, and only added views are expanded. A named
        // child under an unnamed ViewGroup is therefore not reached, and an unnamed start view
        // adds nothing.
        if (ViewCompat.getTransitionName(view) != null) {
            views.add(view);
        }
        // views.size() is read again on each pass, so children appended inside the loop are
        // expanded in turn, giving a breadth-first walk.
        for (int i = start; i < views.size(); i++) {
            View viewAtI = views.get(i);
            if (viewAtI instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewAtI;
                final int count = viewGroup.getChildCount();
                for (int childIndex = 0; childIndex < count; childIndex++) {
                    View child = viewGroup.getChildAt(childIndex);
                    if (!containsView(views, child, start)
                            && ViewCompat.getTransitionName(child) != null) {
                        views.add(child);
                    }
                }
            }
        }
    }

    /**
     * Returns true if view is contained in the first numViews views in views. We pass the
     * numViews so we can search for items only before we started adding views from the
     * children.
     */
    public static boolean containsView(List<View> views, View view, int numViews) {
        // Compares by reference, not with equals.
        for (int i = 0; i < numViews; i++) {
            View viewInList = views.get(i);
            if (viewInList == view) {
                return true;
            }
        }
        return false;
    }
}
