/*
 * Constraint widget that collects other widgets passed to onStart into a growable array and clears
 * them on onStop; onResult does nothing.
 */
package unnamed;

import java.util.Arrays;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

public abstract class ChildContainer extends ConstraintWidget implements ActionCallback {
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    @Override
    public void onResult(ConstraintWidgetContainer event) {}

    @Override
    public void onStart(ConstraintWidget input) {
        // Passing the container itself or null is ignored.
        if (input != this && input != null) {
            // Double the capacity when the array is full.
            if (childCount + 1 > children.length) {
                // Example: with capacity 4, adding a fifth child grows the array to 8.
                children = Arrays.copyOf(children, children.length << 1);
            }
            children[childCount] = input;
            childCount += 1;
        }
    }

    @Override
    public void onStop() {
        childCount = 0;
        // Nulling the slots drops references to the old children, but the capacity is not shrunk.
        Arrays.fill(children, null);
    }
}
