/*
 * Holds the string resource ids for an options dialog's title and its two buttons.
 */
package unnamed;

public abstract class Strings {
    public static int optionsTitle = R.string.optionsTitle;
    public static int positiveButton = R.string.confirm;
    public static int negativeButton = R.string.cancel;
}
