/*
 * Provides one static method that takes no arguments and does nothing.
 */
package unnamed;

public abstract class Placeholder {

    /** No operation. */
    public static void doNothing() {
    }
}
