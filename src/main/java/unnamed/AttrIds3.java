/*
 * Copies styleable arrays and attribute indices from R into static fields. Each array is followed
 * by the indices meant to be read from a TypedArray obtained with it.
 */
package unnamed;

/**
 * Styleables and indices of the appcompat tint helpers and ThemeUtils.
 */
public abstract class AttrIds3 {
    public static int[] appCompatTheme = R.styleable.AppCompatTheme;
    /**
     * Holds the AppCompatTheme index of windowActionBar.
     */
    public static int appCompatTheme_themeCheck = R.styleable.AppCompatTheme_windowActionBar;
    public static int[] checkedTextView = R.styleable.CheckedTextView;
    public static int checkedTextView_checkMark = R.styleable.CheckedTextView_android_checkMark;
    public static int checkedTextView_checkMarkCompat = R.styleable.CheckedTextView_checkMarkCompat;
    public static int checkedTextView_checkMarkTint = R.styleable.CheckedTextView_checkMarkTint;
    public static int checkedTextView_checkMarkTintMode = R.styleable.CheckedTextView_checkMarkTintMode;
    /**
     * AppCompatImageView array, used with the srcCompat, tint and tintMode indices below it.
     */
    public static int[] IMAGE_VIEW = R.styleable.AppCompatImageView;
    public static int IMAGE_VIEW_SRC = R.styleable.AppCompatImageView_srcCompat;
    public static int IMAGE_VIEW_TINT = R.styleable.AppCompatImageView_tint;
    public static int IMAGE_VIEW_TINT_MODE = R.styleable.AppCompatImageView_tintMode;
    public static int[] textView = R.styleable.EmojiCompatTextView;
    /**
     * Holds the EmojiCompatTextView index of emojiCompatEnabled, to be read with the textView
     * array.
     */
    public static int textView_allCaps = R.styleable.EmojiCompatTextView_emojiCompatEnabled;
}
