/*
 * Moves a RecyclerView item view by the offsets given to onDrawOver, and while the item is active
 * lifts its translationZ above every sibling. The old elevation is kept in a view tag so that
 * clearView can restore it and reset the translation to zero.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.view.ViewCompat;

public class DefaultItemTouchUi implements TouchDrawCallbacks {
    /**
     * The class has no fields, so this one shared instance can serve every caller.
     */
    public static final TouchDrawCallbacks DEFAULT = new DefaultItemTouchUi();

    /**
     * Returns the highest translationZ among the RecyclerView's children other than itemView, or 0
     * when there are none or all are lower; siblings at 2 and 5 give 5.
     */
    public static float findMaxElevation(RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getTranslationZ(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view,
                           float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (isCurrentlyActive) {
            // Lift the active item above its siblings and remember its previous elevation.
            Object originalElevation = view.getTag(ItemTouchTagIds.previousElevation);
            // The tag is set only on the first active draw, so repeated draws do not keep raising
            // the elevation, and the first saved value lasts until clearView.
            if (originalElevation == null) {
                originalElevation = ViewCompat.getTranslationZ(view);
                // With siblings at 2 and 5, the item is placed at 6.
                ViewCompat.setTranslationZ(view, findMaxElevation(recyclerView, view) + 1);
                view.setTag(ItemTouchTagIds.previousElevation, originalElevation);
            }
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                       int actionState, boolean isCurrentlyActive) {
    }

    @Override
    public void clearView(View view) {
        final Object tag = view.getTag(ItemTouchTagIds.previousElevation);
        // Only a Float tag is restored, and with no saved tag the elevation is left as it is; the
        // tag is then cleared so the next activation saves afresh.
        if (tag instanceof Float) {
            ViewCompat.setTranslationZ(view, (Float) tag);
        }
        view.setTag(ItemTouchTagIds.previousElevation, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onSelected(View view) {
    }

}
