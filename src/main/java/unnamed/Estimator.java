/*
 * Averages the values among the first n entries that are not excluded, using integer division, and
 * reports how many entries were counted.
 */
package unnamed;

/**
 * 由一组成绩估计平均：跳过标记为排除的项。
 */
public abstract class Estimator {
    public static final class Estimate {
        public final long mean;
        public final int count;

        public Estimate(long mean, int count) {
            this.mean = mean;
            this.count = count;
        }
    }

    /** 前 n 项里未排除的值的平均；一项都没有时 mean 为 0。 */
    public static Estimate estimate(long[] values, boolean[] excluded, int n) {
        long sum = 0;
        int count = 0;
        // n must not exceed the length of either array, or indexing throws.
        for (int i = 0; i < n; i++) {
            if (excluded[i]) continue;
            sum += values[i];
            count++;
        }
        // Integer division truncates, so values 3 and 4 give mean 3 with count 2; an all-excluded
        // range skips the division and gives mean 0.
        return new Estimate(count > 0 ? sum / count : 0, count);
    }
}
