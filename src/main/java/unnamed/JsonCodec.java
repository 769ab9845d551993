/*
 * Thin helpers around JsonValues that turn room state into ordered maps for JSON, plus small
 * integer rules and a reader for the text field.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class JsonCodec {
    public static Map<String, Object> parseMap(String j) {
        return JsonValues.parseObject(j);
    }

    public static String toJson(Map<String, Object> m) {
        return JsonValues.stringify(m);
    }

    /**
     * Maps 1, 0 and negatives to 0 and anything above 1 to 1, so 2 gives 1.
     */
    public static int clampToBit(int w) {
        return w <= 1 ? 0 : 1;
    }

    /**
     * Builds a one-key map under "t", the key that getText reads back.
     */
    public static Map<String, Object> singleTextMap(String t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("t", t);
        return m;
    }

    /**
     * LinkedHashMap keeps keys in insertion order, so they iterate as listed here, with short keys
     * such as mv for moves and el for elapsed.
     */
    public static Map<String, Object> timerStateMap(RoomState.PlayerState p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("name", p.name);
        m.put("ready", p.ready);
        m.put("conn", p.connected);
        m.put("phase", p.phase);
        m.put("mv", p.moves);
        m.put("el", p.elapsed);
        m.put("time", p.time);
        m.put("ok", p.ok);
        m.put("points", p.points);
        return m;
    }

    public static Map<String, Object> resultMap(RoomState.ResultRow x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id);
        m.put("name", x.name);
        m.put("rank", x.rank);
        m.put("time", x.time);
        m.put("points", x.points);
        m.put("ok", x.ok);
        m.put("reason", x.reason);
        return m;
    }

    /**
     * Halves and rounds up, with a floor of 1: 5 gives 3, 4 gives 2 and 0 gives 1.
     */
    public static int ceilHalf(int n) {
        return n <= 1 ? 1 : (n + 1) / 2;
    }

    /**
     * Passes an empty string as the fallback for a missing "t".
     */
    public static String getText(Map<String, Object> d) {
        return JsonValues.getString(d, "t", "");
    }

}
