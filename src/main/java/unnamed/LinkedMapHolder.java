/*
 * Holds one insertion-ordered map, exposed both as a public field and through a getter.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LinkedMapHolder extends ResourceRegistry {
	public final Map allTable = new LinkedHashMap<>();

	public final Map getAllTable() {
		return allTable;
	}
}
