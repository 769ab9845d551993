/*
 * Accumulates solve statistics from two kinds of input. setResults, setHistogram and setTimes load
 * precomputed totals, while addMoves, addDuration and addKeyed add values one at a time. The query
 * methods derive averages, spread, percentiles and rates from these fields and return zero when
 * they have no data. setResults writes each input into two fields, so the getters for both fields
 * of a pair agree.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Stats {
	public long[] values = new long[128];
	public boolean[] excluded = new boolean[128];
	public final Map<Integer, int[]> byKey = new HashMap<>();
	public final int[] counts = new int[42];
	public final long[] sums = new long[42];
	public final int[] flags = new int[42];
	public final Set<Integer> keys = new HashSet<>();
	public int binWidth = 500;
	public Estimator.Estimate estimate;
	public int[] histogram;
	/**
	 * Long.MAX_VALUE stands for "no best time" until setResults supplies one.
	 */
	public long bestTime = Long.MAX_VALUE;
	public long minTime = Long.MAX_VALUE;
	public int attemptCount;
	public int penaltySum;
	public int solveCount;
	public long timeTotal;
	public long timeSquaredSum;
	public int validCount;
	public int totalCount;
	public int penaltySnapshot;
	public long totalTime;
	public long[] times;
	public boolean finalized;
	public int moveSampleCount;
	public long moveSum;
	public long durationSum;

	/**
	 * Each key maps to an int array [count sum, time sum, penalty sum], created on first use.
	 */
	public void addKeyed(int key, int count, int penalty, long time) {
		int[] kd = byKey.get(key);

		if (kd == null) {
			kd = new int[3];
			byKey.put(key, kd);
		}

		kd[0] += count;
		// Clamp so the int sum cannot overflow
		int timeCapacity = (int)Math.min(Integer.MAX_VALUE - kd[1], time);
		// With kd[1] at Integer.MAX_VALUE − 100 and a time of 500, only 100 is added, and the sum
		// stops at the maximum.
		kd[1] += timeCapacity;
		kd[2] += penalty;
	}

	public void addMoves(int moves) {
		// Zero and negative counts are ignored and are not counted.
		if (moves <= 0) {
			return;
		}

		moveSampleCount++;
		moveSum += moves;
	}

	public void addDuration(long ms) {
		// Long.MAX_VALUE counts as no duration, like zero and negative values.
		if (ms > 0 && ms != Long.MAX_VALUE) {
			durationSum += ms;
		}
	}

	public long averageMoves() {
		if (moveSampleCount <= 0) {
			return 0L;
		}

		// Integer division truncates, so 7 moves over 2 samples averages 3.
		return moveSum / moveSampleCount;
	}

	public double coefficientOfVariation() {
		long average = averageSolveTime();

		if (average <= 0L) {
			return 0.0;
		}

		// The standard deviation is divided by the truncated average from averageSolveTime, not by
		// the exact mean.
		return stdDeviation() / average;
	}

	public Map<Integer, int[]> getByKey() {
		return byKey;
	}

	public int getPenaltySnapshot() {
		return penaltySnapshot;
	}

	public double averagePenalty() {
		if (attemptCount <= 0) {
			return 0.0;
		}

		return (double)penaltySum / attemptCount;
	}

	/**
	 * Once finalized is set, later calls return at once even if the data has changed. If any solve
	 * or attempt was counted, estimate is cleared and values stay untouched. Otherwise, among the
	 * first totalCount entries, any that are excluded, equal to Long.MAX_VALUE or not positive are
	 * marked excluded and zeroed before Estimator.estimate sees them.
	 */
	public Stats smooth() {
		if (finalized) {
			return this;
		}

		finalized = true;

		if (solveCount > 0 || attemptCount > 0) {
			estimate = null;
			return this;
		}

		int len = totalCount;

		for (int i = 0; i < len; i++) {
			if (
				excluded[i] ||
				values[i] == Long.MAX_VALUE ||
				values[i] <= 0
			) {
				excluded[i] = true;
				values[i] = 0L;
			}
		}

		estimate = Estimator.estimate(values, excluded, len);
		return this;
	}

	public boolean hasValidSolves() {
		return validCount > 0;
	}

	public long averageSolveTime() {
		if (solveCount <= 0) {
			return 0L;
		}

		return timeTotal / solveCount;
	}

	public long getBestTime() {
		return bestTime;
	}

	public Set<Integer> getKeys() {
		return keys;
	}

	/**
	 * Returns the lower edge of the bin holding the ceil(q × solveCount)-th solve. For example,
	 * histogram [2, 3, 5] with binWidth 500, solveCount 10 and q 0.5 gives target 4. The running
	 * count first passes 4 in bin 1, where it reaches 5, so the result is 500. If the running
	 * count never passes the target, the last bin's edge is returned.
	 */
	public long percentile(double q) {
		if (histogram == null || solveCount <= 0) {
			return 0L;
		}

		int target = (int)Math.ceil(q * solveCount) - 1;

		if (target < 0) {
			target = 0;
		}

		int seen = 0;

		for (int bin = 0; bin < histogram.length; bin++) {
			if ((seen += histogram[bin]) > target) {
				return (long)bin * binWidth;
			}
		}

		return (long)(histogram.length - 1) * binWidth;
	}

	public double stdDeviation() {
		if (solveCount <= 0) {
			return 0.0;
		}

		double mean = timeTotal / (double)solveCount;
		// This is the population variance, the mean of the squares minus the squared mean. For
		// times 1000 and 3000 it is 5,000,000 − 4,000,000, giving a deviation of 1000. Rounding
		// can push the value slightly below zero, which the check below covers.
		double variance = timeSquaredSum / (double)solveCount - (mean * mean);

		if (variance <= 0.0) {
			return 0.0;
		}

		return Math.sqrt(variance);
	}

	public void setHistogram(int[] h, int binMs) {
		histogram = h;
		binWidth = binMs;
	}

	public void setResults(
		int count,
		int penaltySum,
		int valid,
		long timeTotal,
		long bestMs,
		long timeSquaredSum
	) {
		attemptCount = count;
		this.penaltySum = penaltySum;
		solveCount = valid;
		this.timeTotal = timeTotal;
		minTime = bestMs;
		this.timeSquaredSum = timeSquaredSum;
		totalCount = count;
		validCount = valid;
		penaltySnapshot = penaltySum;
		totalTime = timeTotal;
		bestTime = bestMs;
	}

	public void setTimes(long[] t) {
		times = t;
	}

	/**
	 * Moves per second of duration. For example, a moveSum of 3000 over a duration of 1500 gives
	 * 2000.0.
	 */
	public double movesPerSecond() {
		if (moveSum <= 0 || durationSum <= 0) {
			return 0.0;
		}

		return (moveSum * 1000.0) / durationSum;
	}

	public long[] getTimes() {
		// Returns the stored array itself, or a new empty array when none was set, so callers
		// never get null.
		return times == null ? new long[0] : times;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getValidCount() {
		return validCount;
	}
}
