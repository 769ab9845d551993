package unnamed;

/** Throws an IllegalArgumentException whose message joins the given parts. */
public final class ArgumentErrors {
  /**
   * Always throws. The parts are appended with no separator between them.
   */
  public static void fail(String action, Object a0, Object a1, Object a2) {
    throw new IllegalArgumentException(new StringBuilder(action).append(a0).append(a1).append(a2).toString());
  }
}
