/*
 * Captures the user-imported sets before an upgrade. build keeps only rows whose setId starts with
 * SET-IMPORT-, and FormulaModel assembles them into a tree. Snapshot flattens that tree into
 * formula, link and alt record lists. setRows hands back the kept rows for writing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 升级前的用户导入集（SET-IMPORT-*）快照：集行及其公式、关联、变体，供 FormulaDbHelper 重建后写回。 */
public final class SnapshotBuilder {

    public static final class Snapshot {
        public final List<FormulaModel.FormulaRow> sets;
        public final List<FormulaModel.FormulaRecord> formulas;
        public final List<FormulaModel.SetFormulaLink> links;
        public final List<FormulaModel.AltRecord> alts;

        /**
         * Only the filtered rows reach buildSets, so formulas, links and alts come only from
         * imported sets.
         */
        Snapshot(List<FormulaModel.FormulaRow> sets, List<FormulaSet> tree) {
            this.sets = sets;
            this.formulas = FormulaModel.toFormulaRecords(tree);
            this.links = FormulaModel.toSetLinks(tree);
            this.alts = FormulaModel.toAltRecords(tree);
        }

        /**
         * Emptiness is judged by set rows alone; with no imported rows there is nothing to
         * restore.
         */
        public boolean isEmpty() { return sets.isEmpty(); }

        public int setCount() { return sets.size(); }
    }

    /** 只留导入集的行（原 pos 不变），其公式、关联与变体经 FormulaModel 装配后取出。 */
    public static Snapshot build(List<FormulaModel.FormulaRow> rows, Map<String, FormulaModel.FormulaRecord> formulas,
                                 List<FormulaModel.SetFormulaLink> links, Map<String, List<String>> alts) {
        List<FormulaModel.FormulaRow> imports = new ArrayList<>();
        for (FormulaModel.FormulaRow r : rows) {
            // Rows with a null setId are skipped rather than throwing.
            if (r.setId != null && r.setId.startsWith("SET-IMPORT-")) imports.add(r);
        }
        return new Snapshot(imports, FormulaModel.buildSets(imports, formulas, links, alts));
    }

    public static List<FormulaModel.FormulaRow> setRows(Snapshot snap) {
        // Returns the snapshot's own list, not a copy, so edits to it show in the snapshot.
        return snap.sets;
    }
}
