package unnamed;

/**
 * Attribute resource ids.
 */
public abstract class AttrIds2 {
    /**
     * Ids are plain fields, not constants, so they can be reassigned at run time.
     */
    public static int attrId0 = 0x7f040421;
    public static int attrId1 = 0x7f040422;
    public static int attrId2 = 0x7f040423;
    public static int attrId3 = 0x7f040424;
    public static int attrId4 = 0x7f040425;
    public static int attrId5 = 0x7f040426;
    public static int attrId6 = 0x7f040427;
    public static int attrId7 = 0x7f040428;
    /**
     * The values are not contiguous, so an id cannot be derived from a neighbour.
     */
    public static int attrId8 = 0x7f04042a;
    public static int attrId9 = 0x7f04042b;
    public static int attrId10 = 0x7f04042c;
    public static int attrId11 = 0x7f04042e;
    public static int colorBackground = android.R.attr.colorBackground;
    public static int colorText = R.attr.colorText;
    public static int colorTextHint = R.attr.colorTextHint;
    public static int colorAccent = R.attr.colorAccent;
    public static int colorDivider = R.attr.colorDivider;
    public static int selectedTabText = R.attr.selectedTabText;
    public static int tabText = R.attr.tabText;
}
