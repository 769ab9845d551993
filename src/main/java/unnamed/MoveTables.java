/*
 * Holds move-name tables and boolean tables derived from them over 36 move ids: three turns for
 * each of twelve faces, outer faces first and then their wide forms. Field initializers run before
 * the static block, so the order arrays are already filled when the block reads them. The block
 * builds inverse indexes for two id subsets, a pair table whose extra row 36 is all false, copies
 * of that table restricted to each subset, and, for each row, where the run of true entries
 * starting at the diagonal ends.
 */
package unnamed;

public abstract class MoveTables {

    public static final String[] moveNames = {
            "U",
            "U2",
            "U'",
            "R",
            "R2",
            "R'",
            "F",
            "F2",
            "F'",
            "D",
            "D2",
            "D'",
            "L",
            "L2",
            "L'",
            "B",
            "B2",
            "B'",
            "Uw",
            "Uw2",
            "Uw'",
            "Rw",
            "Rw2",
            "Rw'",
            "Fw",
            "Fw2",
            "Fw'",
            "Dw",
            "Dw2",
            "Dw'",
            "Lw",
            "Lw2",
            "Lw'",
            "Bw",
            "Bw2",
            "Bw'"
    };

    /**
     * Within each face the order is prime, double, plain, the reverse of moveNames, so entry i
     * names the inverse of moveNames[i]; every entry is three characters wide.
     */
    public static final String[] moveNamesPadded = {
            "U' ",
            "U2 ",
            "U  ",
            "R' ",
            "R2 ",
            "R  ",
            "F' ",
            "F2 ",
            "F  ",
            "D' ",
            "D2 ",
            "D  ",
            "L' ",
            "L2 ",
            "L  ",
            "B' ",
            "B2 ",
            "B  ",
            "Uw'",
            "Uw2",
            "Uw ",
            "Rw'",
            "Rw2",
            "Rw ",
            "Fw'",
            "Fw2",
            "Fw ",
            "Dw'",
            "Dw2",
            "Dw ",
            "Lw'",
            "Lw2",
            "Lw ",
            "Bw'",
            "Bw2",
            "Bw "
    };

    public static int[] slotOrder = {
            0, 1, 2, 3, 4, 5, 6, 7,	8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 19, 21,
            22, 23, 25, 28, 30, 31, 32, 34, 36
    };

    public static int[] edgeOrder = {
            0, 1, 2, 4, 6, 7, 8, 9, 10, 11, 13, 15, 16, 17, 19, 22, 25, 28, 31, 34, 36
    };

    public static int[] slotIndex = new int[37];
    public static int[] edgeIndex = new int[37];
    public static boolean[][] slotCommute = new boolean[37][36];
    public static boolean[][] slotPairCommute = new boolean[29][28];
    public static boolean[][] edgePairCommute = new boolean[21][20];
    public static int[] slotMaxRun = new int[36];
    public static int[] slotPairMaxRun = new int[28];
    public static int[] edgePairMaxRun = new int[20];

    static {
        for (int i = 0; i < 29; i++) {
            slotIndex[slotOrder[i]] = i;
        }

        for (int i = 0; i < 21; i++) {
            edgeIndex[edgeOrder[i]] = i;
        }

        for (int i = 0; i < 36; i++) {
            for (int j = 0; j < 36; j++) {
                // This is true when both moves share a face, or when i/3 and j/3 agree modulo 3
                // and i is larger. For example, i=9 (D), j=0 (U) gives true, but i=0, j=9 gives
                // false.
                slotCommute[i][j] = i / 3 == j / 3 || i / 3 % 3 == j / 3 % 3 && i > j;
            }

            slotCommute[36][i] = false;
        }

        for (int i = 0; i < 29; i++) {
            for (int j = 0; j < 28; j++) {
                slotPairCommute[i][j] = slotCommute[slotOrder[i]][slotOrder[j]];
            }
        }

        for (int i = 0; i < 21; i++) {
            for (int j = 0; j < 20; j++) {
                edgePairCommute[i][j] = slotCommute[edgeOrder[i]][edgeOrder[j]];
            }
        }

        for (int i = 0; i < 36; i++) {
            slotMaxRun[i] = 36;

            // For j above i, the entry is true only within the same face, and adjacent faces
            // differ modulo 3. So slotMaxRun[4] is 5, while the last face's rows find no false
            // entry and keep 36.
            for (int j = i; j < 36; j++) {
                if (!slotCommute[i][j]) {
                    slotMaxRun[i] = j - 1;
                    break;
                }
            }
        }

        for (int i = 0; i < 28; i++) {
            slotPairMaxRun[i] = 28;

            // The same scan runs on the subset table. Row 19 (Rw) stays true through columns 20
            // and 21 and stops at 22 (Fw2), giving 21.
            for (int j = i; j < 28; j++) {
                if (!slotPairCommute[i][j]) {
                    slotPairMaxRun[i] = j - 1;
                    break;
                }
            }
        }

        for (int i = 0; i < 20; i++) {
            edgePairMaxRun[i] = 20;

            for (int j = i; j < 20; j++) {
                if (!edgePairCommute[i][j]) {
                    edgePairMaxRun[i] = j - 1;
                    break;
                }
            }
        }
    }
}
