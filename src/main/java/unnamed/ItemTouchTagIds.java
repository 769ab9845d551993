/*
 * Exposes the generated view id as a static field that can be reassigned, used as a tag key.
 */
package unnamed;

/**
 * The view tag under which DefaultItemTouchUi keeps a dragged item's elevation.
 */
public abstract class ItemTouchTagIds {
    public static int previousElevation = R.id.item_touch_helper_previous_elevation;
}
