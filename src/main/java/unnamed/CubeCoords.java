/*
 * Builds lookup tables for a two-part coordinate: a 16-slot edge pattern whose index sizes tables
 * at 6435, and an 8-slot corner pattern plus a parity bit whose index sizes them at 70. A scratch
 * instance is decoded from each index, turned with applyMove or applySymmetry, and re-encoded,
 * which gives the move tables (sliceTable, cornerTable) and the symmetry tables (edgeFlipTable,
 * cornerTwistTable). buildCornerTables must run before buildTables, because the breadth-first fill
 * of pruneTable reads cornerTable. pruneTable then holds, for each edge*70+corner pair, the pass
 * at which that pair was first reached from six seed entries using the first 23 move columns.
 */
package unnamed;

import java.util.Arrays;

public class CubeCoords {
    /**
     * Row is a corner index and column a move position 0..27, which MoveTables.slotOrder turns
     * into an applyMove code; the cell is the corner index after that move, parity bit included.
     */
    public static int[][] cornerTable = new int[70][28];
    public static char[][] sliceTable = new char[6435][28];
    /**
     * Cell [corner][k] is the corner index after the first k steps of the 16-step symmetry walk in
     * buildCornerTables; edgeFlipTable holds the same walk for edges.
     */
    public static char[][] cornerTwistTable = new char[70][16];
    public static char[][] edgeFlipTable = new char[6435][16];
    /**
     * Indexed edge * 70 + corner; -1 means not yet reached, and any other value is the pass that
     * reached it.
     */
    public static byte[] pruneTable = new byte[70 * 6435];
    /**
     * Indexed by applyMove code 0..35; a 1 toggles parity, which getCornerIndex adds as the low
     * bit.
     */
    public static int[] parityTable = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0,
            0, 0, 0, 1, 0, 1, 0, 0, 0
    };
    /**
     * Each slot holds a marker; the indices depend only on which slots differ from the last slot,
     * so a pattern and its complement encode to the same index.
     */
    public int[] cornerBits = new int[8];
    public int[] edgeBits = new int[16];
    public int parity = 0;

    public static void buildTables() {
        CubeCoords coords = new CubeCoords();

        for (int edge = 0; edge < 6435; ++edge) {
            coords.setEdgeBits(edge);

            // The instance is not reset between steps: entry sym is the index after sym steps,
            // each step applying symmetry 0, then 1 after odd sym, then 2 after sym 7 and 15.
            for (int sym = 0; sym < 16; ++sym) {
                edgeFlipTable[edge][sym] = (char) coords.getEdgeIndex();
                coords.applySymmetry(0);
                if ((sym & 1) == 1) {
                    coords.applySymmetry(1);
                }

                if ((sym & 7) == 7) {
                    coords.applySymmetry(2);
                }
            }
        }

        for (int edge = 0; edge < 6435; ++edge) {
            for (int move = 0; move < 28; ++move) {
                // Reset before every move, so each cell is exactly one move away from the decoded
                // state.
                coords.setEdgeBits(edge);
                coords.applyMove(MoveTables.slotOrder[move]);
                sliceTable[edge][move] = (char) coords.getEdgeIndex();
            }
        }

        Arrays.fill(pruneTable, (byte) -1);
        // Six entries with edge index 0 start at pass 0; filled counts the entries that are no
        // longer -1.
        pruneTable[56] = 0;
        pruneTable[54] = 0;
        pruneTable[46] = 0;
        pruneTable[28] = 0;
        pruneTable[18] = 0;
        pruneTable[0] = 0;
        int filled = 6;
        int depth = 0;

        // 按深度逐层广度优先填充剪枝表
        fill:
        while (true) {
            while (true) {
                if (filled == 70 * 6435) {
                    break fill;
                }

                // Each pass scans the whole table for entries at the current depth and marks their
                // unreached neighbours depth+1, so every entry keeps the first pass that reached
                // it; entry 130, for example, is edge 1 and corner 60.
                for (int entry = 0; entry < 70 * 6435; ++entry) {
                    if (pruneTable[entry] == depth) {
                        int edge = entry / 70;
                        int corner = entry % 70;

                        for (int move = 0; move < 23; ++move) {
                            int next = sliceTable[edge][move] * 70 + cornerTable[corner][move];
                            if (pruneTable[next] == -1) {
                                pruneTable[next] = (byte) (depth + 1);
                                ++filled;
                            }
                        }
                    }
                }

                ++depth;
            }
        }
    }

    public static void buildCornerTables() {
        CubeCoords coords = new CubeCoords();

        for (int corner = 0; corner < 70; ++corner) {
            for (int move = 0; move < 28; ++move) {
                coords.setCornerBits(corner);
                coords.applyMove(MoveTables.slotOrder[move]);
                cornerTable[corner][move] = coords.getCornerIndex();
            }
        }

        for (int corner = 0; corner < 70; ++corner) {
            coords.setCornerBits(corner);

            for (int sym = 0; sym < 16; ++sym) {
                cornerTwistTable[corner][sym] = (char) coords.getCornerIndex();
                coords.applySymmetry(0);
                if ((sym & 1) == 1) {
                    coords.applySymmetry(1);
                }

                if ((sym & 7) == 7) {
                    coords.applySymmetry(2);
                }
            }
        }

    }

    /**
     * Walks slots 14 down to 0, adding BinomialTable.coefficients[pos][remaining] for each slot
     * that differs from slot 15, with remaining starting at 8 and dropping on each hit; all slots
     * equal gives 0.
     */
    public int getEdgeIndex() {
        int index = 0;
        int remaining = 8;

        for (int pos = 14; pos >= 0; --pos) {
            if (this.edgeBits[pos] != this.edgeBits[15]) {
                index += BinomialTable.coefficients[pos][remaining];
                --remaining;
            }
        }

        return index;
    }

    /**
     * Same walk over slots 6..0 against slot 7, with remaining starting at 4; the sum is doubled
     * and parity added, so all-equal bits with parity 1 give 1.
     */
    public int getCornerIndex() {
        int index = 0;
        int remaining = 4;

        for (int pos = 6; pos >= 0; --pos) {
            if (this.cornerBits[pos] != this.cornerBits[7]) {
                index += BinomialTable.coefficients[pos][remaining];
                --remaining;
            }
        }

        return (index << 1) + this.parity;
    }

    public final void applyMove(int move) {
        // Parity is toggled first; move / 3 picks the group of 4-cycles and move % 3 goes to
        // BinomialTable.cycle as the turn amount, so move 20 runs case 6 with turns 2.
        this.parity ^= parityTable[move];
        int turns = move % 3;
        switch (move / 3) {
            case 0:
                BinomialTable.cycle(this.edgeBits, 0, 1, 2, 3, turns);
                break;
            case 1:
                BinomialTable.cycle(this.cornerBits, 0, 1, 2, 3, turns);
                break;
            case 2:
                BinomialTable.cycle(this.edgeBits, 8, 9, 10, 11, turns);
                break;
            case 3:
                BinomialTable.cycle(this.edgeBits, 4, 5, 6, 7, turns);
                break;
            case 4:
                BinomialTable.cycle(this.cornerBits, 4, 5, 6, 7, turns);
                break;
            case 5:
                BinomialTable.cycle(this.edgeBits, 12, 13, 14, 15, turns);
                break;
            case 6:
                BinomialTable.cycle(this.edgeBits, 0, 1, 2, 3, turns);
                BinomialTable.cycle(this.cornerBits, 0, 5, 4, 1, turns);
                BinomialTable.cycle(this.edgeBits, 8, 9, 12, 13, turns);
                break;
            case 7:
                BinomialTable.cycle(this.cornerBits, 0, 1, 2, 3, turns);
                BinomialTable.cycle(this.edgeBits, 1, 15, 5, 9, turns);
                BinomialTable.cycle(this.edgeBits, 2, 12, 6, 10, turns);
                break;
            case 8:
                BinomialTable.cycle(this.edgeBits, 8, 9, 10, 11, turns);
                BinomialTable.cycle(this.cornerBits, 0, 3, 6, 5, turns);
                BinomialTable.cycle(this.edgeBits, 3, 2, 5, 4, turns);
                break;
            case 9:
                BinomialTable.cycle(this.edgeBits, 4, 5, 6, 7, turns);
                BinomialTable.cycle(this.cornerBits, 3, 2, 7, 6, turns);
                BinomialTable.cycle(this.edgeBits, 11, 10, 15, 14, turns);
                break;
            case 10:
                BinomialTable.cycle(this.cornerBits, 4, 5, 6, 7, turns);
                BinomialTable.cycle(this.edgeBits, 0, 8, 4, 14, turns);
                BinomialTable.cycle(this.edgeBits, 3, 11, 7, 13, turns);
                break;
            case 11:
                BinomialTable.cycle(this.edgeBits, 12, 13, 14, 15, turns);
                BinomialTable.cycle(this.cornerBits, 1, 4, 7, 2, turns);
                BinomialTable.cycle(this.edgeBits, 1, 0, 7, 6, turns);
        }

    }

    /**
     * Symmetries 0 and 1 are pairs of applyMove codes, so they also toggle parity through
     * parityTable; symmetry 2 permutes slots directly and leaves parity alone.
     */
    public final void applySymmetry(int symmetry) {
        switch (symmetry) {
            case 0:
                this.applyMove(19);
                this.applyMove(28);
                break;
            case 1:
                this.applyMove(21);
                this.applyMove(32);
                break;
            case 2:
                BinomialTable.cycle(this.edgeBits, 0, 3, 1, 2, 1);
                BinomialTable.cycle(this.edgeBits, 8, 11, 9, 10, 1);
                BinomialTable.cycle(this.edgeBits, 4, 7, 5, 6, 1);
                BinomialTable.cycle(this.edgeBits, 12, 15, 13, 14, 1);
                BinomialTable.cycle(this.cornerBits, 0, 3, 5, 6, 1);
                BinomialTable.cycle(this.cornerBits, 1, 2, 4, 7, 1);
        }

    }

    /**
     * Edge markers are state.pieces[0..15] shifted right by one bit, corner markers are
     * pieces[16..23] as they are, and parity comes from the caller.
     */
    public void copyFrom(CubeState state, int parity) {
        for (int pos = 0; pos < 16; ++pos) {
            this.edgeBits[pos] = state.pieces[pos] >> 1;
        }

        System.arraycopy(state.pieces, 16, this.cornerBits, 0, 8);
        this.parity = parity;
    }

    /**
     * Inverse of getEdgeIndex: slot 15 is fixed at 0, and each slot from 14 down becomes 1 when
     * the remaining index reaches the coefficient, which is then subtracted.
     */
    public final void setEdgeBits(int index) {
        this.edgeBits[15] = 0;
        int remaining = 8;

        for (int pos = 14; pos >= 0; --pos) {
            int coefficient = BinomialTable.coefficients[pos][remaining];
            if (index >= coefficient) {
                --remaining;
                index -= coefficient;
                this.edgeBits[pos] = 1;
            } else {
                this.edgeBits[pos] = 0;
            }
        }

    }

    /**
     * The low bit becomes parity and the rest is decoded like setEdgeBits over slots 6..0; index 1
     * gives parity 1 and decodes index 0.
     */
    public final void setCornerBits(int index) {
        this.parity = index & 1;
        index >>>= 1;
        this.cornerBits[7] = 0;
        int remaining = 4;

        for (int pos = 6; pos >= 0; --pos) {
            int coefficient = BinomialTable.coefficients[pos][remaining];
            if (index >= coefficient) {
                --remaining;
                index -= coefficient;
                this.cornerBits[pos] = 1;
            } else {
                this.cornerBits[pos] = 0;
            }
        }

    }
}
