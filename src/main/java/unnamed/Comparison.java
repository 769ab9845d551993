/*
 * Compares two Stats periods: the solve count difference always, and the mean difference only when
 * both periods have valid solves.
 */
package unnamed;

/**
 * 本期与上一期（同样长的前一段时间）的对比。
 */
public abstract class Comparison {
    public static final class Result {
        public final int countDelta;
        /** 平均之差（毫秒，负为变快）；任一期没有有效成绩时为 0。 */
        public final long meanDelta;
        public final boolean hasMean;

        public Result(int countDelta, long meanDelta, boolean hasMean) {
            this.countDelta = countDelta;
            this.meanDelta = meanDelta;
            this.hasMean = hasMean;
        }
    }

    public static Result compare(Stats current, Stats previous) {
        // hasMean keeps an absent mean apart from equal means, since both give meanDelta 0; e.g.
        // 12 vs 9 solves with no valid times gives countDelta 3, meanDelta 0, hasMean false.
        boolean hasMean = current.hasValidSolves() && previous.hasValidSolves();
        return new Result(current.getTotalCount() - previous.getTotalCount(),
                hasMean ? current.averageSolveTime() - previous.averageSolveTime() : 0, hasMean);
    }
}
