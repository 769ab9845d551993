package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class FormulaTouchCallback extends ItemTouchHelper.Callback {

    public SwapListener listener;

    public FormulaTouchCallback(SwapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        return true;
    }


    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Arguments 2 and 3 go to the library helper s as given.
        return ItemTouchHelper.Callback.s(2, 3);
    }

    @Override
    public boolean x(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Positions come from j() on each holder and are passed in order: dragged item first, then
        // target.
        listener.onSwap(viewHolder.j(), target.j());
        return true;
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.c(recyclerView, viewHolder);

        // Restores the standard item background once the library's handling in c() has run.
        viewHolder.a.setBackgroundResource(AppDrawables.itemBackground);
    }

    @Override
    public void z(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.z(viewHolder, actionState);
        // Action state 0 keeps the default look, and any other state gets a translucent grey
        // highlight.
        if (actionState == 0)
            return;
        viewHolder.a.setBackgroundColor(0x99D7D7D7);
    }

    @Override
    public void A(RecyclerView.ViewHolder viewHolder, int direction) {
    }

}
