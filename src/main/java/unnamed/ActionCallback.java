/*
 * Callback with start, stop and result hooks, passing constraint-layout widgets on start and
 * result.
 */
package unnamed;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

public interface ActionCallback {

    void onStart(ConstraintWidget start);

    void onStop();

    void onResult(ConstraintWidgetContainer result);

}
