package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Base for menu action providers: the view and visibility decisions are left to subclasses, and
 * this class only holds the context and two listener fields.
 */
public abstract class ActionProvider {
  /**
   * This interface has no methods and only serves as the type passed to setCallback.
   */
  public interface ProviderCallback {
  }


  /**
   * Listens to changes in the provider's visibility.
   */
  public interface VisibilityListener {
    /**
     * Called when the provider's visibility changes.
     *
     * @param isVisible true if visible
     */
    void onActionProviderVisibilityChanged(boolean isVisible);
  }


  /**
   * Clears both the visibility listener and the callback.
   */
  public void reset() {
    // The context stays set; only the two listener fields are cleared.
    visibilityListener = null;
    callback = null;
  }

  public void setCallback(ProviderCallback callback) {
    this.callback = callback;
  }

  public ActionProvider(Context context) {
    this.context = context;
  }

  public abstract boolean overridesItemVisibility();

  public abstract boolean isVisible();

  public abstract View createActionView(MenuItem forItem);

  public abstract boolean hasSubMenu();

  public abstract void prepareSubMenu(SubMenu subMenu);

  public abstract boolean hasDefaultAction();

  public abstract void setVisibilityListener(VisibilityListener listener);

  public final Context context;
  public VisibilityListener visibilityListener;
  public ProviderCallback callback;
}
