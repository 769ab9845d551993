package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;

/**
 * Caches one MenuItemWrapper per SupportMenuItem, so repeated lookups return the same wrapper.
 */
public abstract class MenuWrapperBase {
  public final Context context;
  public SimpleArrayMap menuItemCache;
  public SimpleArrayMap subMenuCache;

  public MenuWrapperBase(Context context) {
    this.context = context;
  }

  public final MenuItem getMenuItemWrapper(final MenuItem nativeItem) {
    if (nativeItem instanceof SupportMenuItem) {
      SupportMenuItem item = (SupportMenuItem) nativeItem;

      if (menuItemCache == null) {
        menuItemCache = new SimpleArrayMap();
      }

      // Keys are the SupportMenuItem instances stored by getMenuItemWrapper; the casts in
      // removeGroup and removeItem depend on that.
      MenuItem menuItem = (MenuItem) menuItemCache.get(item);
      if (menuItem == null) {
        menuItem = new MenuItemWrapperICS(context, item);
        menuItemCache.put(item, menuItem);
      }

      return menuItem;
    }
    // Items that are not a SupportMenuItem are returned unwrapped and never cached.
    return nativeItem;
  }

  // Sub-menus are passed through unwrapped.
  public final SubMenu getSubMenuWrapper(final SubMenu subMenu) {
    return subMenu;
  }

  public final void clearCaches() {
    if (menuItemCache != null) {
      menuItemCache.clear();
    }
    if (subMenuCache != null) {
      subMenuCache.clear();
    }
  }

  /**
   * Removes all menu items which belongs to the specified {@code groupId}.
   *
   * @param groupId The group id of the target menu items.
   */
  public final void removeGroup(int groupId) {
    if (menuItemCache == null) {
      return;
    }

    for (int i = 0; i < menuItemCache.size(); ) {
      SupportMenuItem item = (SupportMenuItem) menuItemCache.keyAt(i);
      if (item.getGroupId() == groupId) {
        menuItemCache.removeAt(i);
        // removeAt shifts later entries down, so stepping back keeps i on the entry that moved
        // into this slot.
        i--;
      }
      i++;
    }
  }

  /**
   * Removes a menu item which has the specific {@code id}.
   *
   * @param id The item id of the target menu item.
   */
  public final void removeItem(int id) {
    if (menuItemCache == null) {
      return;
    }

    for (int i = 0; i < menuItemCache.size(); i++) {
      SupportMenuItem item = (SupportMenuItem) menuItemCache.keyAt(i);
      if (item.getItemId() == id) {
        menuItemCache.removeAt(i);
        // Only the first matching entry is removed.
        break;
      }
    }
  }
}
