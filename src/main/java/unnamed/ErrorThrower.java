/*
 * Appends the four values to the prefix in order, with nulls written as "null", and then throws,
 * so the method never returns normally.
 */
package unnamed;

/**
 * 拼接消息后抛出 IllegalStateException。
 */
public final class ErrorThrower {
	public static void throwIllegalState(final String prefix, final Object first, final Object second,
			final Object third, final Object fourth) {
		throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
	}
}
