/*
 * Always throws IllegalArgumentException whose message is the template with the parameter's string
 * form appended directly after it.
 */
package unnamed;

public final class Preconditions {
	public static void fail(String template, Object param) {
		throw new IllegalArgumentException(new StringBuilder(template).append(param).toString());
	}
}
