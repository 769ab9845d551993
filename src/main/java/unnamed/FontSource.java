/*
 * Exposes a MapHolder through its single getSource method.
 */
package unnamed;

public interface FontSource {
    MapHolder getSource();
}
