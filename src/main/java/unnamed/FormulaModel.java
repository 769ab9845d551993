package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公式集与公式的列表转换工具：把公式集描述行、关联行与公式详情记录合并为
 * {@link FormulaSet}/{@link Formula} 结构，并从该结构反向构建各类记录列表。
 * <p>
 * 合并逻辑（buildSets）：
 * <ul>
 *   <li>以公式集描述行为骨架：每行产生一个 FormulaSet，顺序与输入一致；
 *   <li>通过关联行在对应集合下挂载详情记录；
 *   <li>没有关联的集合保留为空集合；找不到详情记录的关联被跳过。
 * </ul>
 */
public abstract class FormulaModel {

    /**
     * 公式详情记录。
     */
    public static final class FormulaRecord {
        public final String id;
        public final String puzzle;
        public final String method;
        public final String sub;
        public final String name;
        public final String alg;
        public final String desc;
        public final List tags;

        public FormulaRecord(String id, String puzzle, String method, String sub,
                             String name, String alg, String desc, List tags) {
            this.id = id;
            this.puzzle = puzzle;
            this.method = method;
            this.sub = sub;
            this.name = name;
            this.alg = alg;
            this.desc = desc;
            this.tags = tags;
        }
    }

    /**
     * 公式集描述行。
     */
    public static final class FormulaRow {
        public final String setId;
        public final String puzzle;
        public final String category;
        public final String name;
        public final String desc;
        public final int pos;

        public FormulaRow(String setId, String puzzle, String category, String name, String desc,
                          int pos) {
            this.setId = setId;
            this.puzzle = puzzle;
            this.category = category;
            this.name = name;
            this.desc = desc;
            this.pos = pos;
        }
    }

    /**
     * 公式集与公式的关联行。
     */
    public static final class SetFormulaLink {
        public final String setId;
        public final String formulaId;
        public final int pos;

        public SetFormulaLink(String setId, String formulaId, int pos) {
            this.setId = setId;
            this.formulaId = formulaId;
            this.pos = pos;
        }
    }

    /**
     * 公式子项索引：父公式 key、子项下标与子项 label。
     */
    public static final class AltRecord {
        public final String fid;
        public final int seq;
        public final String alg;

        public AltRecord(String fid, int seq, String alg) {
            this.fid = fid;
            this.seq = seq;
            this.alg = alg;
        }
    }

    /**
     * 将公式集描述行、关联行与详情记录拼装为 FormulaSet 列表。
     *
     * @param setRows  公式集描述行，输出顺序与其一致。
     * @param records  公式 id 到 FormulaRecord 的映射；可为 null。
     * @param links    公式集与公式的关联行，按公式集名称分组。
     * @param children 公式 id 到子公式标题列表的映射；可为 null。
     * @return 合并后的 FormulaSet 列表。
     */
    public static List<FormulaSet> buildSets(List setRows, java.util.Map records,
                                  List links, java.util.Map children) {
        // Links are grouped by set id in input order, and that order becomes the formula order
        // inside each set. The link's pos field plays no part in the ordering.
        java.util.Map linksBySet = new java.util.LinkedHashMap<>();
        if (links != null) {
            for (SetFormulaLink link : (List<SetFormulaLink>) links) {
                List list = (List) linksBySet.get(link.setId);
                if (list == null) {
                    list = new ArrayList();
                    linksBySet.put(link.setId, list);
                }
                list.add(link);
            }
        }

        List out = new ArrayList();
        // With no set rows the result is empty, and every link is dropped. Links whose set id
        // matches no row are also dropped.
        if (setRows == null) return out;
        for (FormulaRow row : (List<FormulaRow>) setRows) {
            FormulaSet set = new FormulaSet(row.category, row.setId, row.name, row.desc);
            set.type = row.puzzle;

            // If several rows share a set id, each of them receives all links for that id.
            List setLinks = (List) linksBySet.get(row.setId);
            if (setLinks != null) {
                for (SetFormulaLink link : (List<SetFormulaLink>) setLinks) {
                    // A missing record, or a null records map, skips the link and leaves no
                    // placeholder in the set.
                    FormulaRecord record = records == null ? null : (FormulaRecord) records.get(link.formulaId);
                    if (record == null) continue;

                    // The record's tags are copied into a new list, so the formula does not share
                    // the record's list. Tags must be non-null.
                    Formula formula = new Formula(record.puzzle, record.method, record.sub,
                            record.id, record.name, record.alg, record.desc,
                            new ArrayList(record.tags));

                    // 按序挂上 children 中该公式 id 对应的子公式标题。
                    if (children != null) {
                        // Children are looked up by the record's id, not by the link key.
                        List childTitles = (List) children.get(record.id);
                        if (childTitles != null) {
                            for (String t : (List<String>) childTitles) {
                                formula.addChild(new Formula(t));
                            }
                        }
                    }

                    set.addFormula(formula);
                }
            }
            out.add(set);
        }
        return out;
    }

    /**
     * 复制列表；null 返回空列表。
     */
    public static List copyList(List src) {
        List list = new ArrayList();
        if (src != null) list.addAll(src);
        return list;
    }

    /**
     * 按逗号拆分为列表；null 或空串返回空列表，保留空项。
     */
    public static List parseTags(String s) {
        List out = new ArrayList();
        if (s == null || s.isEmpty()) return out;
        // The limit of -1 keeps trailing empty items, so "a,,b," gives ["a", "", "b", ""]. An
        // empty string gives [], not [""], so joinTags([""]) followed by parseTags returns [].
        String[] parts = s.split(",", -1);
        for (String p : parts) out.add(p);
        return out;
    }

    /**
     * 把字符串列表用逗号拼接；null 或空列表返回空串。
     */
    public static String joinTags(List list) {
        // Items are not escaped. A joined item "a,b" comes back from parseTags as two items.
        if (list == null || list.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append((String) list.get(i));
        }
        return sb.toString();
    }

    /**
     * 按列表下标构造 FormulaRow；跳过 null 或无名称的公式集。
     */
    public static List<FormulaRow> toFormulaRows(List sets) {
        List list = new ArrayList();
        if (sets == null) return list;
        // The order is the index in the input list, skipped entries included. Sets [A, null, B]
        // give orders 0 and 2.
        for (int i = 0; i < sets.size(); i++) {
            FormulaSet s = (FormulaSet) sets.get(i);
            if (s != null && s.id != null) {
                // The category passes through unchanged and may be null. The other text fields
                // become empty strings.
                list.add(new FormulaRow(s.id, nullToEmpty(s.type), nullToEmpty(s.category), nullToEmpty(s.name), s.desc, i));
            }
        }
        return list;
    }

    /**
     * 为每个公式集中有 key 的公式生成 SetFormulaLink，序号为其在公式集中的下标。
     */
    public static List<SetFormulaLink> toSetLinks(List sets) {
        List list = new ArrayList();
        if (sets == null) return list;
        for (FormulaSet s : (List<FormulaSet>) sets) {
            if (s == null || s.formulas == null) continue;
            // The link index counts skipped null or keyless formulas too, so it matches the
            // formula's position in the set.
            for (int i = 0; i < s.formulas.size(); i++) {
                Formula f = (Formula) s.formulas.get(i);
                if (f == null || f.id == null) continue;
                // The set id may be null here, unlike in toFormulaRows.
                list.add(new SetFormulaLink(s.id, f.id, i));
            }
        }
        return list;
    }

    /**
     * 把 FormulaSet 列表中的公式去重收集为 {@link FormulaRecord}。
     * 同一 key 取首次出现，保持出现顺序。
     */
    public static List<FormulaRecord> toFormulaRecords(List sets) {
        // The first occurrence of a key wins. Later formulas with the same key are ignored even if
        // their fields differ.
        java.util.LinkedHashMap map = new java.util.LinkedHashMap();
        if (sets != null) {
            for (FormulaSet s : (List<FormulaSet>) sets) {
                if (s == null || s.formulas == null) continue;
                for (Formula f : (List<Formula>) s.formulas) {
                    if (f == null || f.id == null || map.containsKey(f.id)) continue;
                    // The desc is kept as is and may be null.
                    map.put(f.id, new FormulaRecord(f.id,
                            nullToEmpty(f.type), nullToEmpty(f.method), nullToEmpty(f.sub),
                            nullToEmpty(f.name), nullToEmpty(f.alg), f.desc, copyList(f.tags)));
                }
            }
        }
        return new ArrayList(map.values());
    }

    /**
     * 收集每个公式子项的 (父 key, 子项下标, 子项 label)，按父 key 与下标去重。
     * 跳过空引用。
     */
    public static List<AltRecord> toAltRecords(List sets) {
        List out = new ArrayList();
        Set seen = new HashSet();
        if (sets == null) return out;
        for (FormulaSet s : (List<FormulaSet>) sets) {
            if (s == null || s.formulas == null) continue;
            for (Formula f : (List<Formula>) s.formulas) {
                if (f == null || f.id == null || f.alternatives == null) continue;
                for (int ci = 0; ci < f.alternatives.size(); ci++) {
                    Formula child = (Formula) f.alternatives.get(ci);
                    if (child == null) continue;
                    // The NUL separator keeps keys distinct. Key "a1" with index 0 and key "a"
                    // with index 10 would both be "a10" without it.
                    String k = f.id + "\0" + ci;
                    if (seen.contains(k)) continue;
                    seen.add(k);
                    // Deduplication spans all sets, so a key that appears in several sets yields
                    // each index once, from the first set.
                    out.add(new AltRecord(f.id, ci, nullToEmpty(child.alg)));
                }
            }
        }
        return out;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
