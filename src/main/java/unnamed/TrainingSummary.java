/*
 * Builds two one-line hints from per-target training figures. hints ranks targets by average time,
 * and bottleneck compares the target with the lowest move rate against the overall rate. Targets
 * with no solves or no step data are left out, and each hint is empty unless at least two targets
 * qualify.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 公式训练统计页顶部的提示：最慢的几个公式与执行瓶颈（TPS 最低的公式）。
 */
public abstract class TrainingSummary {

    public static final class TargetSummary {
        public final String target;
        public final int count;
        public final long minRest;
        public final long avgRest;
        public final int stmCount;
        public final long stmMoves;
        public final long stmRest;

        public TargetSummary(String target, int count, long minRest, long avgRest,
                             int stmCount, long stmMoves, long stmRest) {
            this.target = target;
            this.count = count;
            this.minRest = minRest;
            this.avgRest = avgRest;
            this.stmCount = stmCount;
            this.stmMoves = stmMoves;
            this.stmRest = stmRest;
        }

        double tps() {
            // Moves per second, since stmRest is in milliseconds: 40 moves in 10000 ms gives 4.0.
            return stmMoves * 1000.0 / stmRest;
        }
    }

    /** 均速最慢的 n 个，如「最慢：T-Perm 3.20、Y-Perm 2.85」；少于两个公式时为空串。 */
    public static String hints(List<TargetSummary> list, int n) {
        List<TargetSummary> sorted = new ArrayList<>();
        for (TargetSummary t : list) if (t.count > 0) sorted.add(t);
        if (sorted.size() < 2) return "";
        // Descending by average, so the slowest comes first.
        Collections.sort(sorted, (a, b) -> Long.compare(b.avgRest, a.avgRest));
        StringBuilder sb = new StringBuilder("最慢：");
        for (int i = 0; i < Math.min(n, sorted.size()); i++) {
            if (i > 0) sb.append("、");
            sb.append(sorted.get(i).target).append(' ').append(TimeFormat.format(sorted.get(i).avgRest));
        }
        return sb.toString();
    }

    /** 有步数的公式中 TPS 最低的一个与整体 TPS 的对比；不足两个有步数的公式时为空串。 */
    public static String bottleneck(List<TargetSummary> list) {
        TargetSummary worst = null;
        long moves = 0, rest = 0;
        int withSteps = 0;
        for (TargetSummary t : list) {
            // Skipping a zero stmRest keeps tps from dividing by zero.
            if (t.stmCount <= 0 || t.stmRest <= 0) continue;
            withSteps++;
            moves += t.stmMoves;
            rest += t.stmRest;
            if (worst == null || t.tps() < worst.tps()) worst = t;
        }
        if (withSteps < 2) return "";
        // Overall TPS divides total moves by total time, so longer targets weigh more: 40 moves in
        // 10 s and 10 in 5 s give 50/15 = 3.3, not the mean 3.0.
        return String.format(Locale.US, "%s 手速最低（TPS %.1f，整体 %.1f）",
                worst.target, worst.tps(), moves * 1000.0 / rest);
    }
}
