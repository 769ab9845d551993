/*
 * Holds the options dialog layout id as a static field that can be reassigned.
 */
package unnamed;

public abstract class Layouts {
    public static int optionsDialog = R.layout.options_dialog;
}
