/*
 * Reads up to six non-negative durations from a JSON object's segments array, or from phases when
 * segments is absent, and returns them only when at least two are positive; normalizeMode keeps
 * modes 1 and 2 and maps every other mode to 0.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SegmentParser {

    public static int normalizeMode(int mode) {
        return (mode == 1 || mode == 2) ? mode : 0;
    }

    public static int[] parseSegments(JSONObject obj) {
        JSONArray arr = obj.optJSONArray("segments");
        if (arr == null) arr = obj.optJSONArray("phases");
        if (arr == null || arr.length() < 2) return null;

        int max = Math.min(arr.length(), 6);
        int[] out = new int[max];
        int positive = 0;

        for (int i = 0; i < max; i++) {
            JSONArray pair = arr.optJSONArray(i);
            long v;
            if (pair != null) {
                if (pair.length() >= 2) {
                    // A [start, end] pair becomes end minus start; a one-element array or a plain
                    // number is taken as is, and missing values read as 0.
                    v = pair.optLong(1) - pair.optLong(0);
                } else {
                    v = pair.optLong(0);
                }
            } else {
                v = arr.optLong(i);
            }

            // Example: [[100,400],[400,250],50] gives 300, 0, 50, which has two positives and is
            // returned.
            if (v < 0) v = 0;
            out[i] = (int) Math.min(v, Integer.MAX_VALUE);
            if (out[i] > 0) positive++;
        }

        return positive >= 2 ? out : null;
    }

}
