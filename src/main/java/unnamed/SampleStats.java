/*
 * Reduces a formula's solve records to a stage, a sample count and the latest practice time. The
 * min/max helpers supply the fastest and slowest averages that estimate compares against.
 */
package unnamed;

import java.util.List;

/**
 * 公式训练的熟练度估计：由最近成绩相对全部公式均速的位置给出阶段（1 学习中、2 熟练、3 已掌握），
 * 并给出最后一次练习的时间，供复习队列按天数排序。
 */
public abstract class SampleStats {
    /** 少于这么多次成绩时停在阶段 1。 */
    public static final int MIN_SAMPLES = 5;

    public static final class SolveRecord {
        public final long restMs;
        public final long whenMs;

        public SolveRecord(long restMs, long whenMs) {
            this.restMs = restMs;
            this.whenMs = whenMs;
        }
    }

    public static final class SampleEstimate {
        public final int stage;
        public final int sampleCount;
        /** 最后一次练习的时间（毫秒时间戳），没有时为 0。 */
        public final long lastPracticedMs;

        public SampleEstimate(int stage, int sampleCount, long lastPracticedMs) {
            this.stage = stage;
            this.sampleCount = sampleCount;
            this.lastPracticedMs = lastPracticedMs;
        }
    }

    /** 空表为 0。 */
    public static long minValue(List<Long> values) {
        long min = Long.MAX_VALUE;
        for (long v : values) min = Math.min(min, v);
        // Long.MAX_VALUE is only the starting point; the empty case is caught here so it never
        // reaches the caller.
        return values.isEmpty() ? 0 : min;
    }

    /** 空表为 0。 */
    public static long maxValue(List<Long> values) {
        // Starting at 0 means negative values give 0, just like an empty list.
        long max = 0;
        for (long v : values) max = Math.max(max, v);
        return max;
    }

    /**
     * 没有成绩为阶段 0；不足 MIN_SAMPLES 次为 1；否则按均速在 [fastest, slowest] 中的位置三等分：
     * 前三分之一为 3，中间为 2，最慢的三分之一为 1。各公式均速相同时算最快。
     */
    public static SampleEstimate estimate(List<SolveRecord> samples, long fastest, long slowest) {
        long sum = 0, last = 0;
        for (SolveRecord r : samples) {
            sum += r.restMs;
            // Latest timestamp, not the last one in list order.
            last = Math.max(last, r.whenMs);
        }
        int n = samples.size();
        if (n == 0) return new SampleEstimate(0, 0, 0);
        if (n < MIN_SAMPLES) return new SampleEstimate(1, n, last);
        // sum / n is integer division. For example, fastest 1000, slowest 4000 and mean 2000 give
        // 1/3 and stage 3, while mean 3000 gives 2/3 and stage 2. A mean outside the range gives
        // pos below 0 (stage 3) or above 1 (stage 1).
        double pos = slowest > fastest ? (double) (sum / n - fastest) / (slowest - fastest) : 0;
        int stage = pos <= 1.0 / 3 ? 3 : pos <= 2.0 / 3 ? 2 : 1;
        return new SampleEstimate(stage, n, last);
    }
}
