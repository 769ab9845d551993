/*
 * Finds the case of one pair by brute force. The facelet string is first turned so that the pair
 * sits at FR. Then, for each entry in list order, all four AUFs are tried before moving on to the
 * next entry. Order in the list therefore decides which case is reported when several fit.
 */
package unnamed;

import java.util.List;

/**
 * Recognises F2L cases: a case is the first entry whose algorithm, after an AUF, puts the asked
 * pair into its slot with the D cross kept.
 */
public class CaseRegistry {
    /** One known case: its name and algorithm (for the FR slot, D cross). */
    public static final class Entry {
        public final String name;
        public final String alg;

        public Entry(String name, String alg) {
            this.name = name;
            this.alg = alg;
        }

        public String name() { return name; }

        public int moveCount() { return AlgorithmParser.countMoves(alg); }
    }

    public static final class CaseResult {
        public final Entry entry;
        public final String auf;

        CaseResult(Entry entry, String auf) {
            this.entry = entry;
            this.auf = auf;
        }

        /** The solution as applied: AUF, then the algorithm. */
        public String label() { return (auf + " " + entry.alg).trim(); }
    }

    /** Whole-cube turns that bring pair FR, FL, BL, BR to the FR slot. */
    static final String[] TO_FRONT_RIGHT = {"", "y'", "y2", "y"};
    static final String[] AUFS = {"", "U", "U2", "U'"};

    private final List<Entry> entries;

    public CaseRegistry(List<Entry> entries) {
        this.entries = entries;
    }

    /** The case of pair 0..3 (FR FL BL BR) in a D-cross state of 54 facelets, or null if none fits. */
    public CaseResult findCase(String facelets, int pair) {
        String front = CubeUtil.applyAlgorithm(facelets, TO_FRONT_RIGHT[pair]);
        // The isEdgeMatched(…, 3, 2, 1) test that marks success also runs before the search, so a
        // state that already passes yields null.
        if (front == null || CubeUtils.isEdgeMatched(front, 3, 2, 1)) return null;
        for (Entry entry : entries) {
            for (String auf : AUFS) {
                String after = CubeUtil.applyAlgorithm(front, auf + " " + entry.alg);
                if (after != null && crossKept(after) && CubeUtils.isEdgeMatched(after, 3, 2, 1)) {
                    // Example: for pair 1 the cube is turned with y', and a match found with U2 is
                    // labelled "U2 " followed by the algorithm.
                    return new CaseResult(entry, auf);
                }
            }
        }
        return null;
    }

    /**
     * Checks edges 4 to 7 of CubeLayout.EDGES: every sticker must equal the centre of its own
     * face, found through faceOf and centerIndex.
     */
    static boolean crossKept(String facelets) {
        for (int e = 4; e < 8; e++) {
            for (int cell : CubeLayout.EDGES[e]) {
                if (facelets.charAt(cell) != facelets.charAt(CubeUtils.centerIndex(CubeUtils.faceOf(cell)))) return false;
            }
        }
        return true;
    }
}
