/*
 * Ten text style identifiers held as public static fields that are not final, so code can read
 * them directly and may reassign them, with later readers seeing the new value.
 */
package unnamed;

/**
 * Resource identifier definitions for text style resources.
 */
public abstract class TextStyleIds {
    public static int textStyleDefault = 2131951703;
    public static int textStyleSmall = 2131951925;
    public static int textStyleLarge = 2131951927;
    public static int textStyleBody = 2131951975;
    public static int textStyleTitle = 2131951984;
    public static int textStyleSubtitle = 2131951985;
    public static int textStyleCaption = 2131951986;
    public static int textStyleHeader = 2131951988;
    public static int textStyleLabel = 2131951989;
    public static int textStyleHint = 2131952224;
}
