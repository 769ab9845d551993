/*
 * Converts org.json trees into plain LinkedHashMap, ArrayList and boxed values, converts them back
 * to text, and reads typed map entries with fallbacks. parseObject and parseArray both go through
 * toJava, so callers never see JSONObject, JSONArray or JSONObject.NULL. The typed getters return
 * the default when a key is missing or holds a value of another type.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON 文本与 Map/List/Number 之间的转换，以及带默认值的取值。 */
public abstract class JsonValues {
    /** 解析一个 JSON 对象；不是合法对象时抛出 IllegalArgumentException。 */
    public static Map<String, Object> parseObject(String text) {
        try {
            // NullPointerException is caught alongside JSONException, so every failure surfaces as
            // IllegalArgumentException with the input text.
            return (Map<String, Object>) toJava(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("bad json: " + text, e);
        }
    }

    /** 解析一个 JSON 数组；不合法时抛出 IllegalArgumentException。 */
    public static List parseArray(String text) {
        try {
            return (List) toJava(new JSONArray(text));
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("bad json: " + text, e);
        }
    }

    public static String stringify(Object value) {
        // wrap turns Map and Collection values into JSONObject and JSONArray, so the output of
        // toJava can be written back out.
        return JSONObject.wrap(value).toString();
    }

    public static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            // A LinkedHashMap keeps the keys in the iterator's order.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) list.add(toJava(array.get(i)));
            return list;
        }
        // JSONObject.NULL becomes Java null, so a JSON null entry and a missing key look the same
        // to the getters below.
        return value == JSONObject.NULL ? null : value;
    }

    public static Map asMap(Object value) {
        // Any value that is not a Map, including null, gives null rather than throwing.
        return value instanceof Map ? (Map) value : null;
    }

    public static List asList(Object value) {
        return value instanceof List ? (List) value : null;
    }

    public static String getString(Map map, String key, String def) {
        Object value = map.get(key);
        // Numbers are not converted to text; any value that is not a String gives def.
        return value instanceof String ? (String) value : def;
    }

    public static int getInt(Map map, String key, int def) {
        Object value = map.get(key);
        // Any Number is accepted and narrowed: 2.9 gives 2, and a long beyond int range keeps only
        // its low 32 bits.
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public static long getLong(Map map, String key, long def) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public static boolean getBoolean(Map map, String key, boolean def) {
        Object value = map.get(key);
        // Only a real Boolean counts; the string "true" or the number 1 give the default.
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
