/*
 * Builds placement masks for 54-facelet cube strings, where face f owns cells f*9 to f*9+8 and its
 * center is f*9+4. buildPlacements picks one base face that some input string satisfies, then
 * records, for each string, which side slots around that face already match their centers. It
 * turns those bit sets into one orientation per string with nextFreeOrientation and builds each
 * Placement with findPlacement. The corner and edge cell lists come from CubeLayout, and every
 * face and slot lookup goes through the faceOf, findEdgeIndex and findCornerIndex helpers.
 */
package unnamed;

import java.util.List;

public abstract class CubeUtils {
    /**
     * Result of findPlacement: mask holds one bit per facelet left free, flags marks the placed
     * cells, and orientation -1 marks a failed or empty placement.
     */
    public static final class Placement {
        public final long mask;
        public final byte[] flags;
        public final int orientation;

        public Placement(long mask, byte[] flags, int orientation) {
            this.mask = mask;
            this.flags = flags;
            this.orientation = orientation;
        }

        /**
         * Needs both a real slot and at least one placed cell, so a placement whose pieces were
         * not found is invalid even with a non-negative orientation.
         */
        public boolean isValid() { return orientation >= 0 && countSet() > 0; }
        /**
         * Bits outside 0..53 read as unset instead of shifting past the 54 facelets.
         */
        public boolean hasBit(int bit) { return bit >= 0 && bit < 54 && (mask & (1L << bit)) != 0L; }
        public boolean isCellSet(int idx) { return idx >= 0 && idx < 54 && flags[idx] != 0; }
        public int countSet() { int c = 0; for (byte b : flags) if (b != 0) c++; return c; }
    }

    /**
     * Returns null for null or empty input; if no face satisfies any string, every entry is an
     * empty placement with orientation -1.
     */
    public static Placement[] buildPlacements(String[] sides, List availableDirs) {
        if (sides == null || sides.length == 0) return null;
        Placement[] out = new Placement[sides.length];
        int baseFace = findBestFace(sides);
        if (baseFace < 0) {
            for (int i = 0; i < sides.length; i++) out[i] = emptyPlacement();
            return out;
        }
        // Bit s of masks[i] is set when slot s around the base face is already solved in string i.
        int[] masks = new int[sides.length];
        for (int i = 0; i < sides.length; i++) {
            masks[i] = faceOrientationMask(sides[i], baseFace);
        }
        for (int i = 0; i < sides.length; i++) {
            // The orientation depends on the masks of later strings, so every mask must be filled
            // before this loop starts.
            int orient = nextFreeOrientation(masks, i);
            out[i] = findPlacement(sides[i], baseFace, orient);
        }
        return out;
    }

    /**
     * side selects the slot (0..3) around faceIndex; out-of-range input or a missing slot gives a
     * zero mask with orientation -1.
     */
    public static Placement findPlacement(String cube, int faceIndex, int side) {
        final byte[] mask = new byte[54];
        if (!hasValidLength(cube) || faceIndex < 0 || faceIndex >= 6 || side < 0 || side >= 4) {
            return new Placement(0L, mask, -1);
        }

        long resultMask = 0L;

        int[] edge = findNthFreeEdge(faceIndex, side);
        if (edge == null) return new Placement(0L, mask, -1);
        // The five cells are those currently holding the pieces whose colors match the slot, which
        // may sit anywhere on the cube.
        int[] cells = getCellsForPlacement(cube, faceIndex, edge[0], edge[1]);
        if (cells != null) {
            for (int idx : cells) { mask[idx] = 1; resultMask |= (1L << idx); }
        }

        // The face's own edge cells are always excluded, and each already matched slot adds its
        // corner and edge cells.
        long prohibit = faceEdgeMask(faceIndex);
        for (int s = 0; s < 4; s++) {
            int[] fe = findNthFreeEdge(faceIndex, s);
            if (fe != null && isEdgeMatched(cube, faceIndex, fe[0], fe[1])) {
                prohibit |= cornerMask(faceIndex, fe[0], fe[1]);
            }
        }

        // Cells that are neither placed nor prohibited, limited to the 54 facelets
        resultMask = ~(prohibit | resultMask);
        // ~ also sets bits 54..63, so they are cleared to keep hasBit and mask consistent.
        resultMask &= ((1L << 54) - 1L);

        return new Placement(resultMask, mask, side);
    }

    /**
     * Returns the lowest bit of the first later entry that has a bit not in orientations[index];
     * with none, it falls back to the lowest bit index owns not. Example: {0b0011, 0b0110} at
     * index 0 gives 0b0110 & ~0b0011 = 0b0100, so 2; at index 1 it gives 0.
     */
    public static int nextFreeOrientation(int[] orientations, int index) {
        if (orientations == null || index < 0 || index >= orientations.length) return -1;
        int used = orientations[index];
        for (int j = index + 1; j < orientations.length; j++) {
            int candidates = orientations[j] & ~used;
            if (candidates != 0) {
                for (int bit = 0; bit < 4; bit++) {
                    if ((candidates & (1 << bit)) != 0) return bit;
                }
            }
        }
        if (used == 0x0F) return -1; // все заняты
        for (int bit = 0; bit < 4; bit++) if ((used & (1 << bit)) == 0) return bit;
        return -1;
    }

    /**
     * ORs the cells of the four edges that touch faceIdx; if getFaceEdges finds fewer than four it
     * returns an empty array and the mask stays 0.
     */
    public static long faceEdgeMask(int faceIdx) {
        long mask = 0L;
        if (faceIdx < 0 || faceIdx >= 6) return mask;
        int[] edges = getFaceEdges(faceIdx);
        for (int e : edges) {
            int[] idxs = CubeLayout.edgeCells(e);
            if (idxs != null) {
                for (int idx : idxs) mask |= (1L << idx);
            }
        }
        return mask;
    }

    /**
     * Covers the corner shared by face, a and b plus the edge between a and b; a lookup that fails
     * adds nothing.
     */
    public static long cornerMask(int face, int a, int b) {
        long mask = 0L;
        int cIdx = findCornerIndex(face, a, b);
        if (cIdx >= 0) {
            int[] cA = CubeLayout.cornerCells(cIdx);
            if (cA != null) for (int idx : cA) mask |= (1L << idx);
        }
        int eIdx = findEdgeIndex(a, b);
        if (eIdx >= 0) {
            int[] eA = CubeLayout.edgeCells(eIdx);
            if (eA != null) for (int idx : eA) mask |= (1L << idx);
        }
        return mask;
    }

    /**
     * Lists the four faces next to face in ascending order and counts only pairs that share an
     * edge, so n is an index among adjacent pairs; n past the last one gives null.
     */
    public static int[] findNthFreeEdge(int face, int n) {
        if (face < 0 || face >= 6) return null;
        int opposite = oppositeFace(face);

        int[] faces = new int[4];
        int fi = 0;
        // fi can only fall short of 4 if oppositeFace returns -1 or face itself.
        for (int f = 0; f < 6; f++) if (f != face && f != opposite) faces[fi++] = f;
        if (fi != 4) return null;

        int counter = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                int a = faces[i], b = faces[j];
                int e = findEdgeIndex(a, b);
                if (e >= 0) {
                    if (counter == n) return new int[]{a, b};
                    counter++;
                }
            }
        }
        return null;
    }

    /**
     * True only if every cell of the slot's corner and edge shows the center color of the face
     * that cell lies on.
     */
    public static boolean isEdgeMatched(String cube, int face, int a, int b) {
        if (!hasValidLength(cube)) return false;
        int[] adv = cornerAndEdgeIndices(face, a, b);
        int cIdx = adv[0], eIdx = adv[1];
        if (cIdx < 0 || eIdx < 0) return false;
        int[] cornerCells = CubeLayout.cornerCells(cIdx);
        int[] edgeCells = CubeLayout.edgeCells(eIdx);
        if (cornerCells == null || edgeCells == null) return false;
        for (int idx : cornerCells) {
            if (cube.charAt(idx) != cube.charAt(centerIndex(faceOf(idx)))) return false;
        }
        for (int idx : edgeCells) {
            if (cube.charAt(idx) != cube.charAt(centerIndex(faceOf(idx)))) return false;
        }
        return true;
    }

    public static int faceOrientationMask(String cube, int faceIdx) {
        int mask = 0;
        for (int s = 0; s < 4; s++) {
            int[] e = findNthFreeEdge(faceIdx, s);
            if (e != null && isEdgeMatched(cube, faceIdx, e[0], e[1])) mask |= (1 << s);
        }
        return mask;
    }

    /**
     * Element 0 is the corner index and element 1 the edge index; either may be -1.
     */
    public static int[] cornerAndEdgeIndices(int face, int a, int b) {
        int cIdx = findCornerIndex(face, a, b);
        int eIdx = findEdgeIndex(a, b);
        return new int[]{cIdx, eIdx};
    }

    /**
     * Matches pieces by color, not by position: the corner must carry the centers of faceIdx, a
     * and b, and the edge those of a and b. Returns the three corner cells followed by the two
     * edge cells.
     */
    public static int[] getCellsForPlacement(String cube, int faceIdx, int a, int b) {
        if (!hasValidLength(cube)) return null;
        char fc = cube.charAt(centerIndex(faceIdx));
        char ca = cube.charAt(centerIndex(a));
        char cb = cube.charAt(centerIndex(b));
        int ci = findCornerFromColors(cube, fc, ca, cb);
        int ei = findEdgeFromColors(cube, ca, cb);
        if (ci < 0 || ei < 0) return null;
        int[] cornerCells = CubeLayout.cornerCells(ci);
        int[] edgeCells = CubeLayout.edgeCells(ei);
        if (cornerCells == null || edgeCells == null) return null;
        return new int[]{cornerCells[0], cornerCells[1], cornerCells[2], edgeCells[0], edgeCells[1]};
    }

    /**
     * Prefers the face satisfied by the earliest string; a tie goes to the face satisfied by more
     * strings, and a full tie keeps the lower face because both tests are strict. Example: face 2
     * with first 0 and count 1 loses to face 4 with first 0 and count 3.
     */
    public static int findBestFace(String[] sides) {
        if (sides == null || sides.length == 0) return -1;
        int best = -1;
        int bestFirst = Integer.MAX_VALUE;
        int bestCount = -1;
        for (int f = 0; f < 6; f++) {
            int first = findFirstMatch(sides, f);
            if (first < 0) continue;
            int cnt = 0;
            for (String s : sides) if (isFaceConsistent(s, f)) cnt++;
            if (first < bestFirst || (first == bestFirst && cnt > bestCount)) {
                bestFirst = first;
                bestCount = cnt;
                best = f;
            }
        }
        return best;
    }

    public static int findFirstMatch(String[] sides, int face) {
        if (sides == null) return -1;
        for (int i = 0; i < sides.length; i++) if (isFaceConsistent(sides[i], face)) return i;
        return -1;
    }

    /**
     * Checks the face's own four edge facelets against its center; corners and the adjacent faces
     * are not examined.
     */
    public static boolean isFaceConsistent(String cube, int face) {
        if (!hasValidLength(cube) || face < 0 || face >= 6) return false;
        char cc = cube.charAt(centerIndex(face));
        int[] es = getFaceEdges(face);
        for (int e : es) {
            int cell = getEdgeCellOnFace(e, face);
            if (cell < 0 || cube.charAt(cell) != cc) return false;
        }
        return true;
    }

    public static int[] getFaceEdges(int face) {
        int[] tmp = new int[4];
        int k = 0;
        // Takes the first four edges that have a cell on face, in edge-index order.
        for (int e = 0; e < 12 && k < 4; e++) {
            int[] idxs = CubeLayout.edgeCells(e);
            if (idxs != null && (faceOf(idxs[0]) == face || faceOf(idxs[1]) == face)) tmp[k++] = e;
        }
        return (k == 4) ? tmp : new int[0];
    }

    public static int getEdgeCellOnFace(int edgeIndex, int face) {
        int[] idxs = CubeLayout.edgeCells(edgeIndex);
        if (idxs == null) return -1;
        if (faceOf(idxs[0]) == face) return idxs[0];
        if (faceOf(idxs[1]) == face) return idxs[1];
        return -1;
    }

    public static int faceOf(int cellIndex) { return cellIndex / 9; }

    public static int centerIndex(int face) { return face * 9 + 4; }

    /**
     * Pairs faces f and f+3 as opposites.
     */
    public static int oppositeFace(int f) {
        switch (f) {
            case 0: return 3;
            case 1: return 4;
            case 2: return 5;
            case 3: return 0;
            case 4: return 1;
            case 5: return 2;
            default: return -1;
        }
    }

    /**
     * Order-insensitive color match on the three corner facelets; the first corner found wins.
     */
    public static int findCornerFromColors(String cube, char f, char r, char u) {
        for (int i = 0; i < 8; i++) {
            int[] idxs = CubeLayout.cornerCells(i);
            if (idxs == null) continue;
            char a = cube.charAt(idxs[0]);
            char b = cube.charAt(idxs[1]);
            char c = cube.charAt(idxs[2]);
            if (isSameColorTriple(a, b, c, f, r, u)) return i;
        }
        return -1;
    }

    /**
     * Either orientation of the edge counts, and the lowest matching index is returned.
     */
    public static int findEdgeFromColors(String cube, char c1, char c2) {
        for (int i = 0; i < 12; i++) {
            int[] idxs = CubeLayout.edgeCells(i);
            if (idxs == null) continue;
            char a = cube.charAt(idxs[0]);
            char b = cube.charAt(idxs[1]);
            if ((a == c1 && b == c2) || (a == c2 && b == c1)) return i;
        }
        return -1;
    }

    public static int findCornerIndex(int face, int a, int b) {
        for (int i = 0; i < 8; i++) {
            int[] idxs = CubeLayout.cornerCells(i);
            if (idxs == null) continue;
            int f1 = faceOf(idxs[0]);
            int f2 = faceOf(idxs[1]);
            int f3 = faceOf(idxs[2]);
            if (isSameTriple(f1, f2, f3, face, a, b)) return i;
        }
        return -1;
    }

    public static int findEdgeIndex(int a, int b) {
        for (int i = 0; i < 12; i++) {
            int[] idxs = CubeLayout.edgeCells(i);
            if (idxs == null) continue;
            int f1 = faceOf(idxs[0]);
            int f2 = faceOf(idxs[1]);
            if ((f1 == a && f2 == b) || (f1 == b && f2 == a)) return i;
        }
        return -1;
    }

    /**
     * Only tests that each of a1..a3 appears among t1..t3, in any order.
     */
    public static boolean isSameTriple(int a1, int a2, int a3, int t1, int t2, int t3) {
        return (a1 == t1 || a1 == t2 || a1 == t3) && (a2 == t1 || a2 == t2 || a2 == t3) && (a3 == t1 || a3 == t2 || a3 == t3);
    }

    public static boolean isSameColorTriple(char a, char b, char c, char t1, char t2, char t3) {
        if (a == t1) return (b == t2 && c == t3) || (b == t3 && c == t2);
        if (a == t2) return (b == t1 && c == t3) || (b == t3 && c == t1);
        if (a == t3) return (b == t1 && c == t2) || (b == t2 && c == t1);
        return false;
    }

    /**
     * Longer strings are accepted; only their leading characters are read.
     */
    public static boolean hasValidLength(String cube) { return cube != null && cube.length() >= 54; }

    public static Placement emptyPlacement() { return new Placement(0L, new byte[54], -1); }
}
