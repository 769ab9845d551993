/*
 * Exposes appcompat's CompoundButton attribute array and the indices into it. The array is passed
 * to obtainStyledAttributes, and each index picks one value from the TypedArray it returns.
 */
package unnamed;

/**
 * The CompoundButton styleable of appcompat, read by CompoundButtonTintHelper.
 */
public abstract class Styleable {
    public static int[] CompoundButton = R.styleable.CompoundButton;
    public static int CompoundButton_android_button = R.styleable.CompoundButton_android_button;
    public static int CompoundButton_buttonCompat = R.styleable.CompoundButton_buttonCompat;
    public static int CompoundButton_buttonTint = R.styleable.CompoundButton_buttonTint;
    public static int CompoundButton_buttonTintMode = R.styleable.CompoundButton_buttonTintMode;
}
