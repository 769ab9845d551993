/*
 * Holds one formula set's metadata and its formulas; addFormula keeps formulaCount equal to the
 * list size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** 公式集：集元信息（formula_sets 一行）与集内公式。 */
public class FormulaSet {
    /** setId；用户导入集以 SET-IMPORT- 开头 */
    public String id;
    /** 魔方类型（puzzle），默认 "3" */
    public String type = "3";
    public String category;
    public String name;
    public String desc;
    public int position;
    /** 用户导入集（自建集） */
    public boolean imported;
    /** 公式条数；-1 表示未知（FormulaData 元数据按需加载） */
    public int formulaCount;
    public List<Formula> formulas = new ArrayList<>();

    /**
     * formulaCount starts at 0 here, not at the -1 that means unknown, until someone sets it or a
     * formula is added.
     */
    public FormulaSet(String category, String id, String name, String desc) {
        this.category = category;
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    /** 内置种子 JSON 的集（FormulaData.parseSet）。 */
    public FormulaSet(String type, String category, String id, String name, String desc) {
        this(category, id, name, desc);
        this.type = type;
    }

    public void addFormula(Formula formula) {
        formulas.add(formula);
        // Only addFormula updates the count; adding straight to formulas leaves formulaCount
        // unchanged.
        formulaCount = formulas.size();
    }
}
