package unnamed;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drawing and selection callbacks for a dragged or swiped item view.
 */
public interface TouchDrawCallbacks {

   /**
    * dX and dY are the item's displacement from its resting place for the given action state.
    */
   void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

   void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive);

   void onSelected(View view);

   /**
    * Called when interaction ends so the view can drop drawing state set in onSelected.
    */
   void clearView(View view);
}
