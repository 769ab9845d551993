/*
 * Static helpers that decide the column count, the extra row and the extra column from multiPhase
 * alone.
 */
package unnamed;

/**
 * 成绩列表的列：普通模式为成绩、两列滚动统计与附加列；分段模式（multiPhase 段）为各段用时，
 * 列表末尾多一行段名。
 */
public abstract class SolveRules {
    public static boolean isPhaseMode(int multiPhase, int phaseType) {
        return multiPhase > 0;
    }

    public static int getColumnCount(int multiPhase, int phaseType) {
        // Phase mode shows at most six phase columns plus two, so multiPhase 8 gives 8 columns and
        // 3 gives 5; normal mode always has 4.
        return isPhaseMode(multiPhase, phaseType) ? Math.min(multiPhase, 6) + 2 : 4;
    }

    public static int resolveQueueMode(int rows, int multiPhase, int phaseType) {
        // In phase mode one extra row holds the phase names.
        return isPhaseMode(multiPhase, phaseType) ? rows + 1 : rows;
    }

    public static boolean showsExtraColumn(int multiPhase, int phaseType) {
        return !isPhaseMode(multiPhase, phaseType);
    }
}
