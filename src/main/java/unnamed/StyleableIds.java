/*
 * Exposes three Material attribute arrays with their indices. Each array goes to
 * obtainStyledAttributes, and each index reads one entry of the resulting TypedArray.
 */
package unnamed;

/**
 * Material styleables read by MaterialCheckBox and LineHeightTextView.
 */
public abstract class StyleableIds {
    public static int[] MaterialCheckBox = R.styleable.MaterialCheckBox;
    public static int MaterialCheckBox_buttonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static int MaterialCheckBox_useMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
    /**
     * Each line-height pair holds the android:lineHeight index and an app-namespace lineHeight
     * index named as its fallback; keep every index with the array it belongs to.
     */
    public static int[] textAppearanceAttrs = R.styleable.MaterialTextAppearance;
    public static int textAppearanceLineHeight = R.styleable.MaterialTextAppearance_android_lineHeight;
    public static int textAppearanceLineHeightFallback = R.styleable.MaterialTextAppearance_lineHeight;
    public static int[] textViewAttrs = R.styleable.MaterialTextView;
    public static int textViewLineHeight = R.styleable.MaterialTextView_android_lineHeight;
    public static int textViewLineHeightFallback = R.styleable.MaterialTextView_lineHeight;
    public static int textViewTextAppearance = R.styleable.MaterialTextView_android_textAppearance;
}
