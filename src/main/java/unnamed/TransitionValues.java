/*
 * Pairs a view with a map of captured values. Two instances are equal when they hold the same view
 * instance and equal maps, and trackedItems plays no part in equals or hashCode.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TransitionValues {
	public final Map values = new HashMap();
	public View view;
	public final ArrayList trackedItems = new ArrayList();

	public TransitionValues(View view) {
		this.view = view;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TransitionValues &&
			view == ((TransitionValues)obj).view &&
			values.equals(((TransitionValues)obj).values);
	}

	@Override
	public int hashCode() {
		// view must be non-null here. The hash follows the contents of values, so an instance used
		// as a hash key must not have its values changed.
		return 31 * view.hashCode() + values.hashCode();
	}

	@Override
	public String toString() {
		String out = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
		out = out + "    view = " + view + "\n";
		out += "    values:";
		// Keys are read as String, so every key in values must be a String, or toString throws
		// ClassCastException.
		Iterator<String> it = values.keySet().iterator();

		while (it.hasNext()) {
			String key = it.next();
			out += "    " + key + ": " + values.get(key) + "\n";
		}

		return out;
	}
}
