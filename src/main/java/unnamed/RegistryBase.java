/*
 * Keeps entries in a LinkedHashMap, so iteration follows insertion order; DefaultHolder.INSTANCE
 * provides one shared, otherwise plain registry.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RegistryBase {

    public interface Marker {}

    public final Map entries = new LinkedHashMap();

    public final Map getEntries() { return entries; }

    public static final class DefaultHolder extends RegistryBase {
        public static final DefaultHolder INSTANCE = new DefaultHolder();
    }
}
