package unnamed;

/**
 * 3x3 的块与贴纸位置：角块 URF UFL ULB UBR DFR DLF DBL DRB、棱块 UR UF UL UB DR DF DL DB FR FL BL BR
 * 各自占的贴纸下标（U R F D L B 各 9 格，顺序同 CubeUtil），每块先列 U/D 面（棱块 FR 等先列 F/B 面）。
 */
public abstract class CubeLayout {
    public static final int[][] CORNERS = {
        {8, 9, 20}, {6, 18, 38}, {0, 36, 47}, {2, 45, 11},
        {29, 26, 15}, {27, 44, 24}, {33, 53, 42}, {35, 17, 51}
    };
    public static final int[][] EDGES = {
        {5, 10}, {7, 19}, {3, 37}, {1, 46}, {32, 16}, {28, 25},
        {30, 43}, {34, 52}, {23, 12}, {21, 41}, {50, 39}, {48, 14}
    };

    /** 第 corner 个角块的三格；下标不对时为 null。 */
    public static int[] cornerCells(int corner) {
        return corner >= 0 && corner < 8 ? CORNERS[corner] : null;
    }

    /** 第 edge 个棱块的两格；下标不对时为 null。 */
    public static int[] edgeCells(int edge) {
        return edge >= 0 && edge < 12 ? EDGES[edge] : null;
    }
}
