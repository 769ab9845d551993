/*
 * Always throws IllegalStateException whose message joins the three values' string forms, keeping
 * the cause.
 */
package unnamed;

public final class ExceptionThrower {

    public static void throwIllegalStateWithDetails(final Object value, final Object aspect, final Object theRest, final Throwable cause) {
        throw new IllegalStateException("" + value + aspect + theRest, cause);
    }
}
