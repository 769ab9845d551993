/*
 * Callback contract whose one method receives the View an event concerns.
 */
package unnamed;

import android.view.View;

public interface ViewEventListener
{
    void onViewEvent(View v);
}
