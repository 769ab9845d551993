/*
 * Casts an object to ViewTagHolder and returns it; null passes through unchanged.
 */
package unnamed;

/**
 * Checks that a scene root's tag is a ViewTagHolder (ClassCastException otherwise).
 */
public abstract class ResourceChecker {
    public static ViewTagHolder check(Object tag) {
        return (ViewTagHolder) tag;
    }
}
