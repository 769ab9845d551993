package unnamed;

/**
 * Holds one style id; styleCount 0 selects it.
 */
public abstract class StyleIds {
    public static int[] styleIds = new int[]{
            2130968964
    };

    // Index into styleIds; left at its default of 0.
    public static int styleCount;

    public static int defaultCheckBoxStyle = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * Android style resource id; it must match the generated R value.
     */
    public static int primaryStyle = 2131820554;
}
