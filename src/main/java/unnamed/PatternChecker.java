/*
 * Tests a state string of at least 54 characters for three character-equality patterns, each
 * returning false for null or shorter input. BestRecords keeps the elapsed time at which each
 * pattern first held. recordAll checks the patterns in a fixed order on each call, and
 * computeSplits turns the recorded times into four consecutive segments of a total time.
 */
package unnamed;

public abstract class PatternChecker {
	public static final class BestRecords {
		public long bestFirst = -1L;
		public long bestSecond = -1L;
		public long bestThird = -1L;
		public long lastRecordTime = -1L;

		/**
		 * For example, best times 1000, 2500 and unset with totalTime 4000 give [1000, 1500, 0,
		 * 1500]. A missing time yields a zero segment and counts as 0 when subtracted. With only
		 * the second time set, at 2000, the result is [0, 2000, 0, totalTime − 2000].
		 */
		public long[] computeSplits(long totalTime) {
			long firstSplit = bestFirst >= 0 ? bestFirst : 0L;
			long secondSplit = bestSecond >= 0 ?
				Math.max(0L, bestSecond - (bestFirst < 0 ? 0L : bestFirst)) :
				0L;
			long thirdSplit = bestThird >= 0 ?
				Math.max(0L, bestThird - (bestSecond < 0 ? 0L : bestSecond)) :
				0L;
			long lastRecorded = Math.max(Math.max(bestFirst, bestSecond), bestThird);
			long lastSplit = lastRecorded >= 0 ?
				Math.max(0L, totalTime - lastRecorded) :
				Math.max(0L, totalTime);

			return new long[] {firstSplit, secondSplit, thirdSplit, lastSplit};
		}

		public boolean hasAnyBest() {
			return bestFirst >= 0 || bestSecond >= 0 || bestThird >= 0;
		}

		/**
		 * Each record sets lastRecordTime, so two patterns that first hold in the same call are
		 * not both stored. At elapsed 1200 the first is stored and the second is skipped because
		 * the gap is 0. It is stored on a later call at 1250 or after, if it still holds.
		 */
		public void recordAll(String state, long elapsed) {
			recordIfDue(0, hasUniformCross(state), elapsed);
			recordIfDue(1, hasUniformFaces(state), elapsed);
			recordIfDue(2, hasUniformTop(state), elapsed);
		}

		/**
		 * Indexes 0 and 1 pick the first two fields, and every other index, not just 2, maps to
		 * the third.
		 */
		public final void setBest(int i, long v) {
			switch (i) {
				case 0: bestFirst = v; break;
				case 1: bestSecond = v; break;
				default: bestThird = v; break;
			}
		}

		public final long getBest(int i) {
			switch (i) {
				case 0: return bestFirst;
				case 1: return bestSecond;
				default: return bestThird;
			}
		}

		// Records only the first hit and at least 50 after the previous record
		public final void recordIfDue(int i, boolean condition, long elapsed) {
			if (!condition || getBest(i) >= 0 || (lastRecordTime >= 0 && (elapsed - lastRecordTime) < 50)) {
				return;
			}

			setBest(i, elapsed);
			lastRecordTime = elapsed;
		}
	}

	public static boolean hasUniformCross(String state) {
		if (!hasValidLength(state)) {
			return false;
		}

		// Reading characters 27 to 35 as three rows of three, 31 is the middle, and 28, 30, 32 and
		// 34 are the positions directly above, left, right and below it.
		char center = state.charAt(31);
		return state.charAt(28) == center &&
			state.charAt(30) == center &&
			state.charAt(32) == center &&
			state.charAt(34) == center;
	}

	public static boolean hasUniformFaces(String state) {
		if (!hasValidLength(state)) {
			return false;
		}

		char center = state.charAt(31);

		for (int i = 27; i <= 35; i++) {
			if (state.charAt(i) != center) {
				return false;
			}
		}

		// For each nine-character block starting at these offsets, offsets 3 and 5 to 8 must equal
		// the block's middle at offset 4. The first three characters are not checked.
		int[] faceCenters = new int[] {9, 18, 36, 45};

		for (int center2 : faceCenters) {
			char color = state.charAt(center2 + 4);

			if (
				state.charAt(center2 + 3) != color ||
				state.charAt(center2 + 5) != color ||
				state.charAt(center2 + 6) != color ||
				state.charAt(center2 + 7) != color ||
				state.charAt(center2 + 8) != color
			) {
				return false;
			}
		}

		return true;
	}

	public static boolean hasUniformTop(String state) {
		if (!hasValidLength(state)) {
			return false;
		}

		char color = state.charAt(4);

		for (int i = 0; i <= 8; i++) {
			if (state.charAt(i) != color) {
				return false;
			}
		}

		return true;
	}

	public static boolean hasValidLength(String state) {
		return state != null && state.length() >= 54;
	}
}
