/*
 * Interface that extends the Android Menu contract and declares no members of its own.
 */
package unnamed;

import android.view.Menu;

public interface ExtendedMenu extends Menu {
}
