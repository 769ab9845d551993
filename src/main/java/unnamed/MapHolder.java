/*
 * Holds a single mutable HashMap that callers read and fill directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MapHolder {
    public final Map entries = new HashMap<>();
}
