/*
 * Declares a yes/no test on any object and access to one held item.
 */
package unnamed;

public interface ItemFilter {
    boolean accepts(Object item);

    Object getItem();
}
