/*
 * Lets the user reorder a RecyclerView by long-press dragging rows up or down. Each move step
 * reports its from and to adapter positions to an OnSwapListener. A held row gets a translucent
 * gray background until released, and swiping is turned off.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class FormulaTouchCallback extends ItemTouchHelper.Callback {

    public OnSwapListener listener;

    public FormulaTouchCallback(OnSwapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is off, which is why onSwiped can be empty.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag (action state 2) up or down (UP | DOWN = 3); no swipe.
        return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Dragged item first, then target.
        listener.onPair(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps reporting
        // further steps during the same drag.
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the standard item background once the library's handling in clearView() has run.
        viewHolder.itemView.setBackgroundResource(AppDrawables.itemBackground);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start of a drag tints the row; the idle state at release is handled by
        // clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE)
            return;
        // 0x99 in the top byte makes the gray about 60 percent opaque.
        viewHolder.itemView.setBackgroundColor(0x99D7D7D7);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

}
