/*
 * Resolves a training target name to practicable algorithms. A whole set matched by id or name is
 * tried first; otherwise the first formula whose id equals the remapped code, or whose name equals
 * the raw name, is used. The result carries parallel arrays of algs and display names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 训练目标名 → 公式：先按公式集（id 或名称）取整集，再按公式 id（经 FormulaData.remapCode）或名称取单条。 */
public class FormulaLookup {

    public static final class Match {
        /** algs 与 names 下标一一对应 */
        public final String[] algs;
        public final String[] names;

        Match(List<String> algs, List<String> names) {
            this.algs = algs.toArray(new String[0]);
            this.names = names.toArray(new String[0]);
        }

        /** 名称还在，但已没有可练的公式。 */
        public boolean isStale() { return algs.length == 0; }
    }

    public final List<FormulaSet> sets;

    public FormulaLookup(List<FormulaSet> sets) {
        // A null list becomes an empty list, so find can iterate without checking for null.
        this.sets = sets != null ? sets : Collections.<FormulaSet>emptyList();
    }

    /** 找不到返回 null。 */
    public Match find(String name) {
        if (name == null) return null;
        for (FormulaSet s : sets) {
            // All sets are checked before any single formula, so a set whose id or name equals the
            // target wins over a formula of the same name.
            if (s != null && (name.equals(s.id) || name.equals(s.name))) return match(s.formulas);
        }
        // Formula ids are compared with the remapped code, while formula names are compared with
        // the original text.
        String code = FormulaData.remapCode(name);
        for (FormulaSet s : sets) {
            if (s == null || s.formulas == null) continue;
            for (Formula f : s.formulas) {
                if (f != null && (code.equals(f.id) || name.equals(f.name))) return match(Collections.singletonList(f));
            }
        }
        return null;
    }

    static Match match(List<Formula> formulas) {
        List<String> algs = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (formulas != null) {
            for (Formula f : formulas) {
                // A formula with a blank or missing alg is skipped together with its name, which
                // keeps the two arrays aligned. A set holding only such formulas gives a stale
                // match rather than null.
                if (f == null || f.alg == null || f.alg.trim().isEmpty()) continue;
                algs.add(f.alg);
                // The display name falls back to the id when the name is null or empty.
                names.add(f.name == null || f.name.isEmpty() ? f.id : f.name);
            }
        }
        return new Match(algs, names);
    }
}
