/*
 * Builds a random scramble by choosing random indices for three coordinates, then running an
 * iterative-deepening search that applies per-face move tables and cuts branches with two distance
 * tables. All tables are static and filled once in the class initializer: move tables first, then
 * breadth-first distance tables walked over them. The found path is written as face letters with
 * suffixes into the shared moves buffer. applyMoves is separate from the search: it replays a
 * scramble string on a 30-entry face-number array through fixed three-way cycles and returns a
 * copy.
 */
package unnamed;

import java.util.Arrays;
import java.util.Random;

/**
 * Solver for a puzzle whose state is split into three coordinates (permutation, slice permutation,
 * orientation). It picks a random reachable state and searches for a move sequence by
 * depth-limited search with lookup-table pruning.
 */
public abstract class SkewbScrambler {
    /**
     * Each move table maps [index][face] to the index after one turn of that face. Faces 0..3 are
     * R, U, L, B, matching faceNames.
     */
    public static final short[][] permTable = new short[360][4];
    /**
     * Row i*3+j packs a 4-entry permutation index i (0..11) with a 3-entry index j (0..2), as
     * buildMoveTables writes it.
     */
    public static final byte[][] slicePermTable = new byte[36][4];
    /**
     * Rows 0..2186 (3^7) are the orientation indices that buildMoveTables walks.
     */
    public static final short[][] orientTable = new short[2187][4];
    /**
     * Fewest moves from index 0, or -1 if not reached within the 5 layers built.
     */
    public static final byte[] pruneDepth = new byte[360];
    /**
     * Indexed [orientation][slicePermutation]. Holds the fewest moves from [0][0], or -1 if not
     * reached within the 7 layers built.
     */
    public static final byte[][] pruneTable = new byte[2187][36];

    /**
     * moves, lastMove and state are shared statics, so calls to generateScramble or applyMoves
     * must not overlap.
     */
    public static StringBuilder moves;
    /**
     * Draws both the start indices and the face re-picks in search; reassigning it changes both.
     */
    public static Random random = new Random();
    /**
     * The face index used by every table, and by the "RULB" lookup in applyMoves, follows this
     * order.
     */
    public static final String[] faceNames = new String[]{"R", "U", "L", "B"};
    public static final String[] suffixes = new String[]{"'", ""};
    /**
     * 6 faces × 5 columns; entry face*5+column holds a face number.
     */
    public static final int[] state = new int[5 * 6];
    /**
     * Holds the last token appended, trailing space included; only the startsWith check in search
     * reads it.
     */
    public static String lastMove = "";

    static {
        // Runs on class load, so the first access to the class pays for building every table.
        initTables();
    }

    public static String generateScramble() {
        // Cleared so the repeat check does not see the last move of the previous scramble.
        lastMove = "";
        int permutation = random.nextInt(360);
        int slicePermutation;
        int orientation;
        // Only pairs that the prune table reached are accepted; a -1 entry would never satisfy the
        // depth-0 test in search.
        do {
            slicePermutation = random.nextInt(36);
            orientation = random.nextInt(2187);
        } while (pruneTable[orientation][slicePermutation] < 0);

        // A new builder per call, so the previous scramble's text is dropped.
        moves = new StringBuilder();

        // Iterative deepening, so the first success is the shortest path up to 12 moves. If none
        // is found, moves stays empty and "" is returned.
        for (int depth = 0; depth < 13; depth++) {
            // true means moves now holds the path; false leaves moves untouched, since tokens are
            // appended only on success.
            if (search(permutation, slicePermutation, orientation, depth, -1)) {
                break;
            }
        }

        // trim drops the trailing space that every appended token carries.
        return moves.toString().trim();
    }

    /**
     * Returns true once the remaining depth reaches 0 at index 0 of every table. On success, moves
     * are appended while the recursion unwinds.
     */
    public static boolean search(int permutation, int slicePermutation,
                                 int orientation, int depth, int lastFace) {
        if (depth == 0) {
            // Both tables must read 0, meaning every coordinate is back at index 0, exactly when
            // the depth budget runs out.
            return pruneDepth[permutation] == 0 && pruneTable[orientation][slicePermutation] == 0;
        }

        // Each table value is a lower bound on the moves still needed, so the branch is cut when
        // it exceeds depth. A -1 entry never triggers this cut.
        if (pruneDepth[permutation] > depth || pruneTable[orientation][slicePermutation] > depth) {
            // For example, with bounds 3 and 5, the depth 1..4 calls from generateScramble return
            // here at the root, and the real search starts at depth 5.
            return false;
        }

        // At the root, lastFace is -1, so all four faces are tried.
        for (int face = 0; face < 4; face++) {
            // The same face is never turned twice in a row; its single and double turns are both
            // covered by the suffix loop.
            if (face == lastFace) continue;

            // Reset per face and not per suffix, so the second suffix pass continues from the
            // first step and lands two steps away.
            int nextPermutation = permutation;
            int nextSlicePermutation = slicePermutation;
            int nextOrientation = orientation;

            // Suffix 0 means one table step, named with "'". Suffix 1 applies the step again, two
            // in total, named plainly.
            for (int suffix = 0; suffix < 2; suffix++) {
                nextPermutation = permTable[nextPermutation][face];
                nextSlicePermutation = slicePermTable[nextSlicePermutation][face];
                nextOrientation = orientTable[nextOrientation][face];

                // Passing face as lastFace is what enforces the no-repeat rule one level down.
                if (search(nextPermutation, nextSlicePermutation, nextOrientation, depth - 1, face)) {
                    // re-pick the face a few times while it repeats the previous move's face
                    int extra = 8;
                    // Up to eight tries: while a token is already appended and it starts with this
                    // face's letter, face becomes random.nextInt(3), so a re-pick can only yield
                    // R, U or L.
                    while (extra-- > 0 && moves.length() > 0 && lastMove.startsWith(faceNames[face])) {
                        face = random.nextInt(3);
                    }
                    // Because appending happens on the way back up, the string lists the path last
                    // move first.
                    lastMove = faceNames[face] + suffixes[suffix] + " ";
                    moves.append(lastMove);
                    // Each level up appends its own token and returns true, so the whole path is
                    // written once and every remaining loop stops.
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Always starts from the solved state and returns a copy, so callers never hold the shared
     * array. Null or blank input gives the solved state.
     */
    public static int[] applyMoves(String scramble) {
        resetState();

        if (scramble == null || scramble.trim().length() == 0) {
            return state.clone();
        }

        // Runs of whitespace count as one separator.
        String[] tokens = scramble.trim().split("\\s+");
        for (String token : tokens) {
            if (token.length() == 0) continue;
            // Only the first character picks the face; tokens starting with anything else are
            // skipped.
            int faceIndex = "RULB".indexOf(token.charAt(0));
            if (faceIndex < 0) continue;

            applyFaceMove(faceIndex);
            // Any longer token, such as "R'" or "R2", applies the face move twice.
            if (token.length() > 1) {
                applyFaceMove(faceIndex);
            }
        }

        return state.clone();
    }

    public static void applyFaceMove(int face) {
        // The cycles within each case touch disjoint positions, so three applications restore the
        // array, and applying a face twice, as applyMoves does for longer tokens, undoes one turn.
        // A face outside 0..3 matches no case and leaves the array unchanged.
        switch (face) {
            case 0: // R
                cycleState(17, 22, 2);
                cycleState(1, 16, 20);
                cycleState(0, 15, 23);
                cycleState(21, 4, 19);
                break;
            case 1: // U
                cycleState(2, 22, 7);
                cycleState(0, 21, 5);
                cycleState(3, 20, 8);

                cycleState(10, 16, 28);
                cycleState(6, 1, 24);
                cycleState(4, 23, 9);
                break;
            case 2: // L
                cycleState(12, 2, 7);
                cycleState(3, 6, 10);
                cycleState(4, 5, 13);
                cycleState(11, 0, 9);
                break;
            case 3: // B
                cycleState(22, 27, 7);
                cycleState(24, 28, 8);
                cycleState(5, 23, 25);
                cycleState(21, 29, 9);
                break;
        }
    }

    /**
     * Three-way rotation: values a, b, c at (index, from, to) become b, c, a.
     */
    public static void cycleState(int index, int from, int to) {
        int temp = state[index];
        state[index] = state[from];
        state[from] = state[to];
        state[to] = temp;
    }

    public static void initTables() {
        // Move tables must exist first, because the prune tables are built by walking them.
        buildMoveTables();
        buildPruneTables();
    }

    /**
     * Each face's 5 entries get the face number, e.g. index 12 = face 2, column 2 → 2.
     */
    public static void resetState() {
        for (int column = 0; column < 5; column++) {
            for (int face = 0; face < 6; face++) {
                state[face * 5 + column] = face;
            }
        }
    }

    public static void buildPruneTables() {
        // Breadth-first from index 0; an entry is set only when still -1, so it keeps its smallest
        // layer number.
        Arrays.fill(pruneDepth, (byte)-1);
        pruneDepth[0] = 0;

        // Five layers, so stored depths range over 0..5; rows farther away keep -1.
        for (int depth = 0; depth < 5; depth++) {
            for (int i = 0; i < 360; i++) {
                // Entries set during this pass hold depth + 1, so they are expanded only in the
                // next layer.
                if (pruneDepth[i] != depth) continue;

                for (int face = 0; face < 4; face++) {
                    int current = i;
                    // One and two steps of the same face both count as a single move, matching the
                    // suffix loop in search, so the table stays a lower bound for that search.
                    for (int move = 0; move < 2; move++) {
                        current = permTable[current][face];
                        if (pruneDepth[current] == -1) {
                            pruneDepth[current] = (byte)(depth + 1);
                        }
                    }
                }
            }
        }

        for (byte[] table : pruneTable) {
            Arrays.fill(table, (byte)-1);
        }
        pruneTable[0][0] = 0;

        // Same layered fill over the combined orientation and slice coordinate, 7 layers deep.
        for (int depth = 0; depth < 7; depth++) {
            for (int i = 0; i < 2187; i++) {
                for (int j = 0; j < 36; j++) {
                    if (pruneTable[i][j] != depth) continue;

                    for (int face = 0; face < 4; face++) {
                        int orientation = i;
                        int slicePerm = j;
                        // Orientation and slice coordinate advance together, so each entry is the
                        // distance of that exact pair, not of either coordinate alone.
                        for (int move = 0; move < 2; move++) {
                            orientation = orientTable[orientation][face];
                            slicePerm = slicePermTable[slicePerm][face];
                            if (pruneTable[orientation][slicePerm] == -1) {
                                pruneTable[orientation][slicePerm] = (byte)(depth + 1);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void buildMoveTables() {
        // The 7-slot buffer is reused for the 6-, 4- and 7-entry decodes; edge holds the 3-entry
        // part.
        int[] cornerPerm = new int[7];
        int[] edge = new int[3];

        for (int i = 0; i < 360; i++) {
            for (int face = 0; face < 4; face++) {
                // Decoded again for every face because cycle changes the buffer in place; decoding
                // once per row would stack the faces' cycles.
                BinomialTable.indexToPermutation(cornerPerm, i, 6, true);

                // Each face is a single 3-cycle of the six entries; B is the only one that leaves
                // entry 0 fixed.
                switch (face) {
                    case 0: // R
                        BinomialTable.cycle(cornerPerm, 0, 2, 3);
                        break;
                    case 1: // U
                        BinomialTable.cycle(cornerPerm, 0, 3, 4);
                        break;
                    case 2: // L
                        BinomialTable.cycle(cornerPerm, 0, 4, 1);
                        break;
                    case 3: // B
                        BinomialTable.cycle(cornerPerm, 3, 5, 4);
                        break;
                }

                permTable[i][face] = (short)BinomialTable.permutationToIndex(cornerPerm, 6, true);
            }
        }

        // The 12 × 3 pairs pack into 0..35 as i*3 + j, e.g. i=5, j=2 → 17.
        for (int i = 0; i < 12; i++) {
            for (int j = 0; j < 3; j++) {
                for (int move = 0; move < 4; move++) {
                    // Both buffers are decoded afresh for each move, for the same in-place reason.
                    BinomialTable.indexToPermutation(cornerPerm, i, 4, true);
                    BinomialTable.indexToPermutation(edge, j, 3, true);

                    // Faces 0..2 each cycle three of the four entries and leave a different one
                    // fixed: R keeps entry 1, U keeps entry 2 and L keeps entry 0.
                    switch (move) {
                        case 0: // R
                            BinomialTable.cycle(cornerPerm, 2, 0, 3);
                            break;
                        case 1: // U
                            BinomialTable.cycle(cornerPerm, 0, 1, 3);
                            break;
                        case 2: // L
                            BinomialTable.cycle(cornerPerm, 1, 2, 3);
                            break;
                        case 3: // B
                            // B changes only the 3-entry part; the other faces change only the
                            // 4-entry part.
                            BinomialTable.cycle(edge, 0, 2, 1);
                            break;
                    }

                    int permIndex = BinomialTable.permutationToIndex(cornerPerm, 4, true);
                    int orientIndex = BinomialTable.permutationToIndex(edge, 3, true);

                    // For example, results 7 and 1 pack to 7*3+1 = 22.
                    slicePermTable[i * 3 + j][move] = (byte)(permIndex * 3 + orientIndex);
                }
            }
        }

        // As above, the buffer is decoded again for each face before the face changes it.
        for (int i = 0; i < 2187; i++) {
            for (int face = 0; face < 4; face++) {
                // Each face cycles three entries and then adds twist amounts to four of them
                // before re-encoding.
                BinomialTable.indexToOrientation(cornerPerm, i, 7, 3, false);

                // Every face adds twists totalling 7 to four entries: one +1 and three +2.
                switch (face) {
                    case 0: // R
                        BinomialTable.cycle(cornerPerm, 1, 3, 6);
                        cornerPerm[1] += 2;
                        cornerPerm[3] += 2;
                        cornerPerm[4] += 1;
                        cornerPerm[6] += 2;
                        break;
                    case 1: // U
                        BinomialTable.cycle(cornerPerm, 1, 2, 3);
                        cornerPerm[0] += 1;
                        cornerPerm[1] += 2;
                        cornerPerm[2] += 2;
                        cornerPerm[3] += 2;
                        break;
                    case 2: // L
                        BinomialTable.cycle(cornerPerm, 2, 6, 3);
                        cornerPerm[2] += 2;
                        cornerPerm[3] += 2;
                        cornerPerm[5] += 1;
                        cornerPerm[6] += 2;
                        break;
                    case 3: // B
                        BinomialTable.cycle(cornerPerm, 0, 5, 4);
                        cornerPerm[0] += 2;
                        cornerPerm[3] += 1;
                        cornerPerm[4] += 2;
                        cornerPerm[5] += 2;
                        break;
                }

                orientTable[i][face] = (short)BinomialTable.orientationToIndex(cornerPerm, 7, 3, false);
            }
        }
    }
}
