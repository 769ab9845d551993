/*
 * Lists the practice project names in the order that the filter indices follow.
 */
package unnamed;

/**
 * 专项练习写入成绩表 project 列的名称；统计页的专项筛选以 0 为完整复原，i 为 names[i - 1]。
 */
public abstract class Projects {
    public static final String[] names = {"十字", "EO", "CO", "CP", "EP", "色相"};
}
