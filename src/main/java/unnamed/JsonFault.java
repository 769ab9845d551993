/*
 * Puts throwing IllegalArgumentException with a message for invalid input in one place.
 */
package unnamed;

public final class JsonFault {
    /** Always throws: callers treat a return as impossible. */
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
