/*
 * Cubie model whose quarter turns come from applying each face letter to the solved facelet string
 * and reading the pieces back. applyMove composes those turns with multiply, and toFacelets and
 * fromFacelets convert through CubeLayout. Moves always return a new cube and leave this one
 * unchanged.
 */
package unnamed;

/**
 * A 3x3 cube at cubie level: the piece and orientation at each corner slot (URF UFL ULB UBR DFR
 * DLF DBL DRB) and edge slot (UR UF UL UB DR DF DL DB FR FL BL BR), facelets as in CubeLayout. The
 * face turns are read off CubeUtil's facelet moves, so both models turn alike.
 */
public class CubieCube {
    /** Quarter turns of U R F D L B. */
    static final CubieCube[] TURNS = new CubieCube[6];

    static {
        for (int f = 0; f < 6; f++) {
            // Each TURNS entry is the solved cube after one quarter turn of that face, read back
            // into cubie form.
            TURNS[f] = fromFacelets(CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, "URFDLB".substring(f, f + 1)));
        }
    }

    int[] cp = {0, 1, 2, 3, 4, 5, 6, 7};
    int[] co = new int[8];
    int[] ep = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    int[] eo = new int[12];

    public CubieCube() {
    }

    CubieCube(int[] cp, int[] co, int[] ep, int[] eo) {
        set(cp, co, ep, eo);
    }

    void set(int[] cp, int[] co, int[] ep, int[] eo) {
        // Cloning keeps the caller's arrays from aliasing this cube's state.
        this.cp = cp.clone();
        this.co = co.clone();
        this.ep = ep.clone();
        this.eo = eo.clone();
    }

    /** The cube after move m = face * 3 + power (U R F D L B; power 0 quarter, 1 half, 2 inverse). */
    public CubieCube applyMove(int m) {
        CubieCube c = this;
        // Repeats the quarter turn power + 1 times: m 4 is R with power 1, two quarter turns.
        for (int p = 0; p <= m % 3; p++) c = c.multiply(TURNS[m / 3]);
        return c;
    }

    /** This cube followed by b. */
    CubieCube multiply(CubieCube b) {
        CubieCube r = new CubieCube();
        for (int i = 0; i < 8; i++) {
            // Slot i takes the piece this cube has at the slot b draws from; corner twists add mod
            // 3 and edge flips XOR.
            r.cp[i] = cp[b.cp[i]];
            r.co[i] = (co[b.cp[i]] + b.co[i]) % 3;
        }
        for (int i = 0; i < 12; i++) {
            r.ep[i] = ep[b.ep[i]];
            r.eo[i] = eo[b.ep[i]] ^ b.eo[i];
        }
        return r;
    }

    String toFacelets() {
        // Starting from SOLVED leaves the centres as they are.
        char[] f = ReplayTimeline.SOLVED.toCharArray();
        writePieces(f, CubeLayout.CORNERS, cp, co);
        writePieces(f, CubeLayout.EDGES, ep, eo);
        return new String(f);
    }

    static void writePieces(char[] f, int[][] slots, int[] piece, int[] twist) {
        int n = slots[0].length;
        for (int i = 0; i < slots.length; i++) {
            for (int k = 0; k < n; k++) {
                // Sticker k of the piece lands k + twist places on around the slot, e.g. corner
                // twist 1 puts sticker 0 at the slot's second facelet.
                f[slots[i][(k + twist[i]) % n]] = ReplayTimeline.SOLVED.charAt(slots[piece[i]][k]);
            }
        }
    }

    /** Reads the pieces off a facelet string with solved centres. */
    static CubieCube fromFacelets(String facelets) {
        CubieCube c = new CubieCube();
        readPieces(facelets, CubeLayout.CORNERS, c.cp, c.co);
        readPieces(facelets, CubeLayout.EDGES, c.ep, c.eo);
        return c;
    }

    static void readPieces(String facelets, int[][] slots, int[] piece, int[] twist) {
        for (int i = 0; i < slots.length; i++) {
            for (int j = 0; j < slots.length; j++) {
                for (int o = 0; o < slots[0].length; o++) {
                    // Every piece and orientation is tried at every slot; the last match is kept.
                    if (matches(facelets, slots[i], slots[j], o)) {
                        piece[i] = j;
                        twist[i] = o;
                    }
                }
            }
        }
    }

    static boolean matches(String facelets, int[] slot, int[] piece, int twist) {
        for (int k = 0; k < slot.length; k++) {
            if (facelets.charAt(slot[(k + twist) % slot.length]) != ReplayTimeline.SOLVED.charAt(piece[k])) return false;
        }
        return true;
    }
}
