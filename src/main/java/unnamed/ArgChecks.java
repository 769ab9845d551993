/*
 * Throws an IllegalArgumentException whose text is the message followed directly by the value.
 */
package unnamed;

public final class ArgChecks {
    public static void fail(String message, Object value) {
        throw new IllegalArgumentException(new StringBuilder(message)
                .append(value)
                .toString());
    }
}
