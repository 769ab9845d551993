/*
 * Static helpers for a practice feature: they map a solving method's name and stage number to a
 * list of set names, pick the timed segment whose average lags furthest behind its best, and draw
 * a weighted random order of indices. The three methods share no state except the static Random,
 * which pickRandomIndices uses only when its caller passes null. Each method returns a fixed
 * fallback (emptySets, -1 or an empty array) on null or empty input instead of throwing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public abstract class PracticeUtils {
    /**
     * Shared generator that pickRandomIndices falls back on when its caller passes no Random.
     */
    public static Random random = new Random();

    public static final String[] crossSets = {"LBL-CROSS", "XCROSS", "XXCROSS"};

    public static final String[] f2lSets = {"F2L", "F2L-IF2L", "F2L-NS", "F2L-4WAY", "F2L-MULTI", "F2L-PSEUDO", "F2LL", "VHLS", "ZBLS", "WV", "SV", "CLS", "ELS"};

    public static final String[] ollSets = {"OLL", "OLL-P", "2LOOK-OLL", "OCLL", "OLLCP", "COLL", "ZBLL", "1LLL", "ALL"};

    public static final String[] pllSets = {"PLL", "PLL-P", "ANTI-PLL", "2LOOK-PLL", "EPLL", "ELL", "ZZLL", "2GLL"};

    public static final String[] eolineSets = {"ZZ-EOLINE"};

    /**
     * Returned for unknown methods, unknown stages and invalid input.
     */
    public static final String[] emptySets = new String[0];

    public static final String[] secondBlockSets = {"SBLS"};

    public static final String[] cmllSets = {"CMLL", "CMLL2S", "COLL", "CLL"};

    public static final String[] lseSets = {"LSE", "LSE-ADV", "LSE-EO", "LSE-EP", "EOLR"};

    public static final String[] blindSets = {"3BLD", "M2-M2", "M2-OP"};

    /**
     * Trims and upper-cases the name with the root locale, so " roux " matches ROUX, then picks
     * the list for stage i from 0 to 3. A null name, a negative i, an unknown name or a stage
     * above 3 gives emptySets, while BLIND ignores i. The arrays themselves are returned, so a
     * caller writing into one changes it for every later caller.
     */
    public static String[] getStageSets(String str, int i) {
        if (str == null || i < 0) {
            return emptySets;
        }
        String trim = str.trim().toUpperCase(Locale.ROOT);
        if ("CFOP".equals(trim)) {
            if (i == 0) {
                return crossSets;
            }
            if (i == 1) {
                return f2lSets;
            }
            if (i == 2) {
                return ollSets;
            }
            return i != 3 ? emptySets : pllSets;
        }
        if ("ROUX".equals(trim)) {
            if (i == 0) {
                // ROUX has no set list for its first stage.
                return emptySets;
            }
            if (i == 1) {
                return secondBlockSets;
            }
            if (i == 2) {
                return cmllSets;
            }
            return i != 3 ? emptySets : lseSets;
        } else if ("ZZ".equals(trim)) {
            if (i == 0) {
                return eolineSets;
            }
            if (i == 1) {
                return f2lSets;
            }
            if (i == 2) {
                return ollSets;
            }
            return i != 3 ? emptySets : pllSets;
        } else if ("BLIND".equals(trim)) {
            return blindSets;
        } else {
            return emptySets;
        }
    }

    /**
     * Returns the index of the segment whose average sits furthest above its minimum. It returns
     * -1 when the list is null, empty, or has no qualifying entry.
     */
    public static int findBestIndex(List<PhaseStats.SegmentStats> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        long bestGap = -1;
        long bestAverage = -1;
        int bestIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            PhaseStats.SegmentStats segmentStats = list.get(i);
            // An entry qualifies only with at least 5 samples and a positive minimum that is not
            // above its positive average; null entries are skipped.
            if (segmentStats != null && segmentStats.sampleCount >= 5 && segmentStats.averageMs > 0 && segmentStats.minMs > 0 && segmentStats.minMs <= segmentStats.averageMs) {
                long gap = segmentStats.averageMs - segmentStats.minMs;
                // Ties on gap go to the larger average, so the gaps of 500 from (avg 2000, min
                // 1500) and (avg 3000, min 2500) pick the second. When gap and average both tie,
                // the earlier index stays because the comparison is strict.
                if (gap > bestGap || (gap == bestGap && segmentStats.averageMs > bestAverage)) {
                    bestAverage = segmentStats.averageMs;
                    bestGap = gap;
                    bestIndex = i;
                }
            }
        }
        return bestIndex;
    }

    /**
     * The first weighted indices get copies copies each and the next extra get one copy each. After
     * the shuffle, distinct values are kept in order up to limit (default 30). Example: weighted=2,
     * extra=1, copies=3 fills [0,0,0,1,1,1,2].
     */
    public static int[] pickRandomIndices(int weighted, int extra, int copies, int limit, Random rnd) {
        if (weighted <= 0 && extra <= 0) {
            return new int[0];
        }
        if (copies < 1) {
            copies = 1;
        }
        if (limit <= 0) {
            limit = 30;
        }
        Random r = rnd != null ? rnd : random;
        ArrayList pool = new ArrayList();
        for (int index = 0; index < weighted; index++) {
            for (int copy = 0; copy < copies; copy++) {
                pool.add(Integer.valueOf(index));
            }
        }
        for (int i = 0; i < extra; i++) {
            pool.add(Integer.valueOf(weighted + i));
        }
        // Fisher–Yates shuffle: each slot from the end swaps with a random slot at or below it, so
        // every order of the pool is equally likely.
        for (int size = pool.size() - 1; size > 0; size--) {
            int other = r.nextInt(size + 1);
            Integer value = (Integer) pool.get(size);
            pool.set(size, pool.get(other));
            pool.set(other, value);
        }
        ArrayList picked = new ArrayList();
        boolean[] taken = new boolean[weighted + extra];
        // Keeps each value at its first position in the shuffled pool, so an index with more
        // copies tends to surface earlier. The result holds min(limit, weighted + extra) indices;
        // for example weighted=40, extra=0 and limit 0 give 30.
        for (int i = 0; i < pool.size() && picked.size() < limit; i++) {
            Integer value = (Integer) pool.get(i);
            if (!taken[value]) {
                taken[value] = true;
                picked.add(value);
            }
        }
        for (int i = 0; i < weighted + extra && picked.size() < limit; i++) {
            if (!taken[i]) {
                taken[i] = true;
                picked.add(i);
            }
        }
        int count = picked.size();
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = ((Integer) picked.get(i)).intValue();
        }
        return result;
    }
}
