/*
 * Builds a lookup from normalized algorithm text to formulas across every set, including flattened
 * variants, and tracks the longest key.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 回放复习用的公式索引：按规整后的公式文本（去空白与括号，’ 记作 '）查公式，变体也收录。 */
public final class FormulaIndex {
    public final Map<String, Formula> byAlg = new HashMap<>();
    /** 最长的规整公式文本长度，供调用方限定查找窗口 */
    public int maxLength;

    public static FormulaIndex indexFormulas(List<FormulaSet> sets) {
        FormulaIndex index = new FormulaIndex();
        if (sets == null) return index;
        for (FormulaSet s : sets) {
            if (s == null || s.formulas == null) continue;
            for (Formula f : s.formulas) {
                if (f == null) continue;
                for (Formula one : f.getFlattened()) {
                    String key = key(one.alg);
                    // The first formula seen for a key wins, so set order decides between
                    // duplicates; empty keys, from null or blank algs, are never stored.
                    if (key.isEmpty() || index.byAlg.containsKey(key)) continue;
                    index.byAlg.put(key, one);
                    index.maxLength = Math.max(index.maxLength, key.length());
                }
            }
        }
        return index;
    }

    /** 无则 null。 */
    public Formula find(String alg) {
        return byAlg.get(key(alg));
    }

    public static String key(String alg) {
        // Example: "(R U R’ U’)" becomes "RUR'U'". A null alg maps to the empty key, so find(null)
        // returns null.
        return alg == null ? "" : alg.replaceAll("[\\s()]", "").replace('\u2019', '\'');
    }
}
