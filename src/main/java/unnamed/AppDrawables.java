/*
 * Static handle on the item background drawable's resource id.
 */
package unnamed;

public abstract class AppDrawables {
    public static int itemBackground = R.drawable.itemBackground;
}
