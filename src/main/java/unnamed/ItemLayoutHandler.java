/*
 * Declares a reset and three layouts (centre, start, end), each given RecyclerView state and an
 * int array.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemLayoutHandler {
    void reset(RecyclerView.State state);

    void layoutCenter(RecyclerView.State state, int[] layout);

    void layoutStart(RecyclerView.State state, int[] layout);

    void layoutEnd(RecyclerView.State state, int[] layout);
}
