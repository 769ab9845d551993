package unnamed;

import android.view.View;
import android.widget.ListView;
import androidx.core.widget.AutoScrollHelper;

public class ListViewScrollHelper extends AutoScrollHelper {
    public final ListView listView;

    public ListViewScrollHelper(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        // A ListView scrolls only vertically.
        return false;
    }

    @Override
    public void scrollTargetBy(int x, int y) {
        ListView listView = this.listView;
        // Only y is applied; x is ignored.
        listView.scrollListBy(y);
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        ListView listView = this.listView;
        final int itemCount = listView.getCount();
        if (itemCount == 0) {
            return false;
        }
        final int childCount = listView.getChildCount();
        final int firstPosition = listView.getFirstVisiblePosition();
        if (direction > 0) {
            // check if scrolling down.
            final int lastPosition = firstPosition + childCount;
            if (lastPosition < itemCount) {
                // fast case. Not at the end yet.
                return true;
            }
            // ok, now verify the last child to see if we are done scrolling or not.
            final View lastView = listView.getChildAt(childCount - 1);
            // The list can still scroll while the last child extends past the bottom edge.
            return lastView.getBottom() > listView.getHeight();

        } else if (direction < 0) {
            // check if scrolling up.
            if (firstPosition > 0) {
                // fast case. There are more views above.
                return true;
            }
            // ok, now verify the first child to see if we are done scrolling or not.
            final View firstView = listView.getChildAt(0);
            // The list can still scroll while the first child starts above the top edge.
            return firstView.getTop() < 0;
        } else {
            // fast case. We are not scrolling.
            return false;
        }
    }
}
