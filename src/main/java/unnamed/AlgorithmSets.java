/*
 * Converts lists of FormulaSet objects, each holding Formula items, to and from a JSON document
 * with a schemaVersion and a "sets" array, and reads or writes that document as a UTF-8 file.
 * Parsing fills missing strings with empty values, turns a blank type into "3" and an unknown
 * category into "other". Serializing writes null strings as empty strings, so every key is
 * present. mergeSets matches incoming sets to existing ones by id, appends incoming items whose id
 * is not yet in the matched set, and adds unmatched incoming sets after all existing ones.
 * MergeResult reports the combined list together with counters.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AlgorithmSets {
    /**
     * Categories that normalizeCategory lets through on parse; any other value, including null, is
     * stored as "other". The static block below fills this mutable public set.
     */
    public static final Set BUILT_IN_CATEGORIES = new HashSet();

    /**
     * Outcome of mergeSets: the combined list in final order, the incoming sets that were not
     * merged into an existing set, and counters; newSetCount is raised together with each add to
     * newSets, so it always equals that list's size.
     */
    public static class MergeResult {
        public final List sets;
        public final List newSets;
        public final int newSetCount;
        public final int addedItemCount;
        public final int duplicateItemCount;

        public MergeResult(List sets, List newSets, int newSetCount, int addedItemCount, int duplicateItemCount) {
            this.sets = sets;
            this.newSets = newSets;
            this.newSetCount = newSetCount;
            this.addedItemCount = addedItemCount;
            this.duplicateItemCount = duplicateItemCount;
        }
    }

    static {
        BUILT_IN_CATEGORIES.add("basic");
        BUILT_IN_CATEGORIES.add("cfop");
        BUILT_IN_CATEGORIES.add("f2l-adv");
        BUILT_IN_CATEGORIES.add("top");
        BUILT_IN_CATEGORIES.add("bld");
        BUILT_IN_CATEGORIES.add("other");
        BUILT_IN_CATEGORIES.add("2x2");
        BUILT_IN_CATEGORIES.add("4x4");
        BUILT_IN_CATEGORIES.add("sq1");
        BUILT_IN_CATEGORIES.add("pyr");
    }

    /**
     * Null lists count as empty and null entries in either list are skipped. Existing sets keep
     * their order. An existing set with no match is reused as the same object, while a matched one
     * is replaced by a fresh copy, so the caller's formulas lists are not appended to.
     */
    public static MergeResult mergeSets(List existingSets, List incomingSets) {
        List mergedSets = new ArrayList();
        List newSets = new ArrayList();
        List source = existingSets != null ? existingSets : new ArrayList();
        List incoming = incomingSets != null ? incomingSets : new ArrayList();

        // If two incoming sets share an id, the later one overwrites the earlier here, so only it
        // is merged. The earlier one never enters matchedSets and is appended as a new set:
        // incoming [A(id x), B(id x)] against an existing x merges B and adds A.
        Map incomingByCode = new LinkedHashMap();
        for (Object obj : incoming) {
            if (obj != null) {
                FormulaSet set = (FormulaSet) obj;
                if (set.id != null) {
                    incomingByCode.put(set.id, set);
                }
            }
        }

        // Incoming sets already merged into an existing set; the final loop uses it to skip them.
        Set matchedSets = new HashSet();
        int addedItemCount = 0;
        int duplicateItemCount = 0;
        int newSetCount = 0;

        for (Object obj : source) {
            if (obj == null) {
                continue;
            }

            FormulaSet existingSet = (FormulaSet) obj;
            // An existing set without an id can never match and passes through unchanged.
            FormulaSet matchedSet = existingSet.id != null
                    ? (FormulaSet) incomingByCode.get(existingSet.id)
                    : null;

            if (matchedSet == null) {
                mergedSets.add(existingSet);
                continue;
            }

            // The copy takes category, id, name, desc, type and imported from the existing set.
            // formulaCount is filled in only after the items are merged.
            FormulaSet mergedSet = new FormulaSet(
                    existingSet.category,
                    existingSet.id,
                    existingSet.name,
                    existingSet.desc);
            mergedSet.type = existingSet.type;
            mergedSet.imported = existingSet.imported;
            mergedSet.formulas = new ArrayList(getItems(existingSet));

            matchedSets.add(matchedSet);

            List items = mergedSet.formulas;
            // The duplicate check scans the growing list, so it also catches items added earlier
            // from the same incoming set. Example: existing ids [a, b] and incoming [b, c, c] add
            // c once, giving addedItemCount 1 and duplicateItemCount 2. Items with a null id are
            // always appended and counted as added.
            for (Object itemObj : getItems(matchedSet)) {
                if (itemObj == null) {
                    continue;
                }

                Formula algorithm = (Formula) itemObj;
                if (algorithm.id != null) {
                    boolean duplicate = false;
                    for (Object existingItem : items) {
                        if (existingItem != null) {
                            String id = ((Formula) existingItem).id;
                            if (id != null && id.equals(algorithm.id)) {
                                duplicate = true;
                                break;
                            }
                        }
                    }
                    if (duplicate) {
                        duplicateItemCount++;
                        continue;
                    }
                }

                items.add(algorithm);
                addedItemCount++;
            }

            mergedSets.add(mergedSet);
            // Appending to items directly does not touch formulaCount, so it is set from the final
            // list.
            mergedSet.formulaCount = getItems(mergedSet).size();
        }

        // Second pass in incoming order: every non-null set not merged above goes after all
        // existing sets and is recorded as new. This includes sets with a null id and earlier sets
        // that share an id.
        for (Object obj : incoming) {
            if (obj == null) {
                continue;
            }

            FormulaSet set = (FormulaSet) obj;
            if (!matchedSets.contains(set)) {
                mergedSets.add(set);
                newSets.add(set);
                newSetCount++;
            }
        }

        return new MergeResult(mergedSets, newSets, newSetCount, addedItemCount, duplicateItemCount);
    }

    /**
     * A null list gives an empty "sets" array and null elements are dropped. schemaVersion is
     * always 1; parseSets never checks it.
     */
    public static String serializeSets(List sets) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("schemaVersion", 1);

        JSONArray setsJson = new JSONArray();
        if (sets != null) {
            for (Object obj : sets) {
                if (obj != null) {
                    setsJson.put(setToJson((FormulaSet) obj));
                }
            }
        }
        root.put("sets", setsJson);
        return root.toString();
    }

    /**
     * Only null, empty or whitespace-only input becomes "3". Any other value is returned
     * untrimmed, so " 4 " stays " 4 ".
     */
    public static String normalizeType(String type) {
        String effectiveType = type;
        if (effectiveType == null || effectiveType.trim().length() == 0) {
            effectiveType = "3";
        }
        return effectiveType;
    }

    /**
     * The match is exact and case-sensitive: "CFOP" becomes "other".
     */
    public static String normalizeCategory(String category) {
        return category != null && BUILT_IN_CATEGORIES.contains(category)
                ? category
                : "other";
    }

    public static String nullToEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Alternatives keep only their alg string, and null tags are skipped. parseAlgorithm reads
     * back the same keys and rebuilds each child from alg alone.
     */
    public static JSONObject algorithmToJson(Formula algorithm) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", nullToEmpty(algorithm.type));
        json.put("method", nullToEmpty(algorithm.method));
        json.put("sub", nullToEmpty(algorithm.sub));
        json.put("id", nullToEmpty(algorithm.id));
        json.put("name", nullToEmpty(algorithm.name));
        json.put("alg", nullToEmpty(algorithm.alg));
        json.put("desc", nullToEmpty(algorithm.desc));

        JSONArray tags = new JSONArray();
        if (algorithm.tags != null) {
            for (Object value : algorithm.tags) {
                if (value != null) {
                    tags.put((String) value);
                }
            }
        }
        json.put("tags", tags);

        JSONArray children = new JSONArray();
        if (algorithm.alternatives != null) {
            for (Object value : algorithm.alternatives) {
                if (value != null) {
                    Formula child = (Formula) value;
                    JSONObject childJson = new JSONObject();
                    childJson.put("alg", nullToEmpty(child.alg));
                    children.put(childJson);
                }
            }
        }
        json.put("alternatives", children);
        return json;
    }

    /**
     * The imported flag is stored under the "custom" key, which is the key parseSet reads it from.
     * formulaCount is not written.
     */
    public static JSONObject setToJson(FormulaSet set) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", nullToEmpty(set.type));
        json.put("category", nullToEmpty(set.category));
        json.put("id", nullToEmpty(set.id));
        json.put("name", nullToEmpty(set.name));
        json.put("desc", nullToEmpty(set.desc));
        json.put("custom", set.imported);

        JSONArray itemsJson = new JSONArray();
        List items = set.formulas;
        if (items != null) {
            for (Object value : items) {
                if (value != null) {
                    itemsJson.put(algorithmToJson((Formula) value));
                }
            }
        }
        json.put("items", itemsJson);
        return json;
    }

    /**
     * When formulas is null, the empty list returned is not attached to the set, so adding to it
     * leaves the set unchanged.
     */
    public static List getItems(FormulaSet set) {
        return set.formulas != null ? set.formulas : new ArrayList();
    }

    /**
     * Null or empty input gives an empty list. Malformed JSON throws JSONException. A missing or
     * non-array "sets" value also gives an empty list, and array entries that are not objects are
     * skipped.
     */
    public static List parseSets(String json) throws JSONException {
        List sets = new ArrayList();
        if (json == null || json.length() == 0) {
            return sets;
        }

        JSONObject root = new JSONObject(json);
        JSONArray setsJson = root.optJSONArray("sets");
        if (setsJson == null) {
            return sets;
        }

        for (int i = 0; i < setsJson.length(); i++) {
            JSONObject setJson = setsJson.optJSONObject(i);
            if (setJson != null) {
                sets.add(parseSet(setJson));
            }
        }
        return sets;
    }

    /**
     * A missing category or type becomes "" and then "other" or "3". A missing id stays "" rather
     * than null, so in mergeSets such a set matches any other set whose id is also "".
     */
    public static FormulaSet parseSet(JSONObject json) {
        String type = json.optString("type", "");
        String category = json.optString("category", "");
        String code = json.optString("id", "");
        String name = json.optString("name", "");
        String description = json.optString("desc", "");

        FormulaSet set = new FormulaSet(
                normalizeCategory(category),
                code,
                name,
                description);
        set.type = normalizeType(type);
        set.imported = json.optBoolean("custom", false);

        JSONArray itemsJson = json.optJSONArray("items");
        if (itemsJson != null) {
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.optJSONObject(i);
                if (itemJson != null) {
                    set.addFormula(parseAlgorithm(itemJson));
                }
            }
        }
        return set;
    }

    /**
     * Each alternative becomes a Formula built from its alg string alone, mirroring what
     * algorithmToJson writes.
     */
    public static Formula parseAlgorithm(JSONObject json) {
        Formula algorithm = new Formula(
                normalizeType(json.optString("type", "")),
                json.optString("method", ""),
                json.optString("sub", ""),
                json.optString("id", ""),
                json.optString("name", ""),
                json.optString("alg", ""),
                json.optString("desc", ""),
                null);

        JSONArray tags = json.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                String tag = tags.optString(i, null);
                if (tag != null) {
                    algorithm.tags.add(tag);
                }
            }
        }

        JSONArray children = json.optJSONArray("alternatives");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                JSONObject childJson = children.optJSONObject(i);
                if (childJson != null) {
                    algorithm.addChild(new Formula(childJson.optString("alg", "")));
                }
            }
        }
        return algorithm;
    }

    /**
     * A parse failure throws before any merging happens, so the existing sets are left untouched.
     */
    public static MergeResult mergeFromJson(String json, List existingSets) throws JSONException {
        return mergeSets(existingSets, parseSets(json));
    }

    /**
     * A serialization failure is rethrown as an IOException that keeps the JSONException as its
     * cause. Missing parent directories are created first. The target is overwritten as UTF-8.
     */
    public static void writeSetsFile(File target, List sets) throws IOException {
        String json;
        try {
            json = serializeSets(sets);
        } catch (JSONException e) {
            throw new IOException("\u516c\u5f0f\u5e93\u5e8f\u5217\u5316\u5931\u8d25: " + e.getMessage(), e);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8)) {
            writer.write(json);
        }
    }

    /**
     * A missing path, a path that is not a file, a read error and a parse error all return an
     * empty list, so callers cannot tell an empty library from a failure. Lines are rejoined with
     * '\n' before parsing.
     */
    public static List readSetsFile(File source) {
        if (source == null || !source.exists() || !source.isFile()) {
            return new ArrayList();
        }

        StringBuilder json = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(source), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line).append('\n');
            }
        } catch (IOException e) {
            return new ArrayList();
        }

        try {
            return parseSets(json.toString());
        } catch (JSONException e) {
            return new ArrayList();
        }
    }

    /**
     * Runs a full merge but returns only the combined list, discarding the counters and newSets.
     */
    public static List mergedSets(List existingSets, List incomingSets) {
        return mergeSets(existingSets, incomingSets).sets;
    }
}
