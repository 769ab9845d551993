/*
 * Facelet index tables for the 8 corner and 12 edge slots, read and written by CubieCube; entry k
 * of a slot is its k-th sticker in the stated order.
 */
package unnamed;

/**
 * Facelet indices of the cubie slots: corners URF UFL ULB UBR DFR DLF DBL DRB (U/D sticker first,
 * then clockwise) and edges UR UF UL UB DR DF DL DB FR FL BL BR (U/D, else F/B sticker first).
 */
public abstract class CubeLayout {
    static final int[][] CORNERS = {{8, 9, 20}, {6, 18, 38}, {0, 36, 47}, {2, 45, 11},
            {29, 26, 15}, {27, 44, 24}, {33, 53, 42}, {35, 17, 51}};
    static final int[][] EDGES = {{5, 10}, {7, 19}, {3, 37}, {1, 46}, {32, 16}, {28, 25},
            {30, 43}, {34, 52}, {23, 12}, {21, 41}, {50, 39}, {48, 14}};

    /** The three facelets of corner slot 0..7, or null. */
    public static int[] cornerCells(int corner) {
        // Returns a copy, so callers cannot change the shared table; an index out of range gives
        // null.
        return corner >= 0 && corner < 8 ? CORNERS[corner].clone() : null;
    }

    /** The two facelets of edge slot 0..11, or null. */
    public static int[] edgeCells(int edge) {
        return edge >= 0 && edge < 12 ? EDGES[edge].clone() : null;
    }
}
