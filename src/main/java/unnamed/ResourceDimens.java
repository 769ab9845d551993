/*
 * Holds named int values in public static fields that are not final, so any code can reassign them
 * at runtime; nothing here derives or checks them.
 */
package unnamed;

public abstract class ResourceDimens {
    public static int marginSmall = 2131165281;
    public static int marginMedium = 2131165993;
    public static int marginLarge = 2131165996;
    public static int paddingSmall = 2131165999;
    public static int paddingMedium = 2131166000;
    public static int paddingLarge = 2131166001;
    public static int textSizeSmall = 2131166004;
    public static int textSizeMedium = 2131166005;
    public static int iconSize = 2131166008;
    public static int cornerRadius = 2131166012;
    public static int elevationSize = 2131166029;
}
