/*
 * Builds and searches move tables for a puzzle state made of two 8-element permutations, each
 * ranked into 0..40319 by BinomialTable, and turns random states into move strings. initTables
 * fills cornerMoveTable and edgeMoveTable for five faces, plus the two distance tables used for
 * pruning. randomSolution calls initTables, draws a random corner rank and edge rank, and runs the
 * iterative-deepening searchSolution, which records its moves in the shared solutionMoves array.
 * Separately, parseMoves replays a move string on the 42-entry facelets array through applyFace,
 * which numbers its six faces in the order UDLRFB rather than the table order U, L, R, F, B.
 */
package unnamed;

import java.util.Random;

public abstract class CubeMoveTables {
    /**
     * Indexed [permutation rank][table face]; char holds ranks up to 40319, which a short could
     * not.
     */
    public static char[][] cornerMoveTable = new char[40320][5];
    public static char[][] edgeMoveTable = new char[40320][5];
    public static byte[] cornerDist = new byte[40320];
    public static byte[] edgeDist = new byte[40320];
    /**
     * How many times searchSolution may apply each table face in a row: table face 0 (U) one to
     * three times, every other face once.
     */
    public static byte[] movePowers = new byte[]{3, 1, 1, 1, 1};
    /**
     * Colour codes of the 42 facelets as laid out by resetFacelets: 9 top entries, two rings of 12
     * side entries, then 9 bottom entries.
     */
    public static int[] facelets;
    public static Random random;
    public static String[] faceNames = new String[]{"U", "L", "R", "F", "B"};
    /**
     * Filled by searchSolution while it unwinds: entry d holds the move taken with d moves left,
     * coded face * 3 + power; entry 0 is never written, and each search overwrites the last.
     */
    public static int[] solutionMoves = new int[20];
    public static boolean tablesReady = false;

    static {
        random = new Random();
        facelets = new int[42];
    }

    /**
     * Tokens are split on single spaces and empty tokens are skipped. The first character picks
     * the face by its position in UDLRFB, and a character not in that string gives -1, which
     * applyFace ignores. Only U and D read a suffix: any second character adds a second turn and
     * an apostrophe adds a third, so U2 turns twice and U' turns three times, while L2 or F' turn
     * once.
     */
    public static int[] parseMoves(String moveStr) {
        resetFacelets();
        String[] tokens = moveStr.split(" ");

        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].length() > 0) {
                int face = "UDLRFB".indexOf(tokens[i].charAt(0));
                applyFace(face);
                if (tokens[i].length() > 1 && face < 2) {
                    applyFace(face);
                    if (tokens[i].charAt(1) == '\'') {
                        applyFace(face);
                    }
                }
            }
        }

        // This is the array resetFacelets just created, so a later call replaces it rather than
        // changing the one returned here.
        return facelets;
    }

    public static void initTables() {
        // Later calls return at once, so the tables are built once per class load.
        if (tablesReady) {
            return;
        }
        int[] perm = new int[8];
        int[] moved = new int[8];

        for (int i = 0; i < 40320; i++) {
            BinomialTable.indexToPermutation(perm, i, 8, false);

            for (int face = 0; face < 5; face++) {
                // Apply corner move
                System.arraycopy(perm, 0, moved, 0, 8);
                // moved was just reset from perm, so each face acts on the unmoved permutation of
                // rank i.
                switch (face) {
                    case 0: // U
                        BinomialTable.cycle(moved, 0, 3, 2, 1);
                        break;
                    case 1: // L
                        BinomialTable.cycleReverse(moved, 0, 7, 3, 4);
                        break;
                    case 2: // R
                        BinomialTable.cycleReverse(moved, 1, 6, 2, 5);
                        break;
                    case 3: // F
                        BinomialTable.cycleReverse(moved, 3, 6, 2, 7);
                        break;
                    case 4: // B
                        BinomialTable.cycleReverse(moved, 0, 5, 1, 4);
                        break;
                }

                cornerMoveTable[i][face] = (char) BinomialTable.permutationToIndex(moved, 8, false);

                // Apply edge move
                System.arraycopy(perm, 0, moved, 0, 8);
                // Edges use the same U cycle as corners, but for L, R, F and B they only swap two
                // entries, so applying one of those edge moves twice gives back the start.
                switch (face) {
                    case 0: // U
                        BinomialTable.cycle(moved, 0, 3, 2, 1);
                        break;
                    case 1: // L
                        BinomialTable.swap(moved, 3, 7);
                        break;
                    case 2: // R
                        BinomialTable.swap(moved, 1, 5);
                        break;
                    case 3: // F
                        BinomialTable.swap(moved, 2, 6);
                        break;
                    case 4: // B
                        BinomialTable.swap(moved, 0, 4);
                        break;
                }

                edgeMoveTable[i][face] = (char) BinomialTable.permutationToIndex(moved, 8, false);
            }
        }

        // Every rank but 0 starts at -1, and rank 0, the search goal, gets distance 0. Any entry
        // fillDepth leaves at -1 never fails the pruning test in searchSolution, since -1 is below
        // any remaining depth.
        for (int i = 1; i < 40320; i++) {
            edgeDist[i] = -1;
            cornerDist[i] = -1;
        }

        edgeDist[0] = 0;
        cornerDist[0] = 0;
        BinomialTable.fillDepth(cornerDist, 13, cornerMoveTable, 3);
        BinomialTable.fillDepth(edgeDist, 11, edgeMoveTable, 3);
        tablesReady = true;
    }

    public static void resetFacelets() {
        facelets = new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 5, 5, 5, 4, 4, 4, 2, 2, 2, 1, 1, 1, 5, 5, 5, 4, 4, 4, 2, 2, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    public static void applyFace(int face) {
        // Face values outside 0..5, such as the -1 from parseMoves, match no case and leave
        // facelets unchanged. U and D each run five 4-cycles: two on their own 9-entry face and
        // three that step by 3 through a 12-entry side ring (9..20 for U, 21..32 for D).
        switch (face) {
            case 0: // U
                BinomialTable.cycle(facelets, 0, 6, 8, 2);
                BinomialTable.cycle(facelets, 1, 3, 7, 5);
                BinomialTable.cycle(facelets, 9, 12, 15, 18);
                BinomialTable.cycle(facelets, 10, 13, 16, 19);
                BinomialTable.cycle(facelets, 11, 14, 17, 20);
                break;
            case 1: // D
                BinomialTable.cycle(facelets, 33, 39, 41, 35);
                BinomialTable.cycle(facelets, 34, 36, 40, 38);
                BinomialTable.cycle(facelets, 30, 27, 24, 21);
                BinomialTable.cycle(facelets, 31, 28, 25, 22);
                BinomialTable.cycle(facelets, 32, 29, 26, 23);
                break;
            case 2: // L
                BinomialTable.cycleReverse(facelets, 9, 23, 11, 21);
                BinomialTable.cycleReverse(facelets, 10, 22, 3, 36);
                BinomialTable.cycleReverse(facelets, 0, 33, 6, 39);
                BinomialTable.cycleReverse(facelets, 20, 24, 32, 12);
                break;
            case 3: // R
                BinomialTable.cycleReverse(facelets, 15, 29, 17, 27);
                BinomialTable.cycleReverse(facelets, 16, 28, 5, 38);
                BinomialTable.cycleReverse(facelets, 8, 41, 2, 35);
                BinomialTable.cycleReverse(facelets, 14, 30, 26, 18);
                break;
            case 4: // F
                BinomialTable.cycleReverse(facelets, 12, 26, 14, 24);
                BinomialTable.cycleReverse(facelets, 13, 25, 7, 34);
                BinomialTable.cycleReverse(facelets, 6, 35, 8, 33);
                BinomialTable.cycleReverse(facelets, 11, 27, 15, 23);
                break;
            case 5: // B
                BinomialTable.cycleReverse(facelets, 18, 32, 20, 30);
                BinomialTable.cycleReverse(facelets, 19, 31, 1, 40);
                BinomialTable.cycleReverse(facelets, 2, 39, 0, 41);
                BinomialTable.cycleReverse(facelets, 17, 21, 29, 9);
        }
    }

    public static String randomSolution() {
        initTables();
        int cornerIdx = random.nextInt(40320);
        int edgeIdx = random.nextInt(40320);

        // The first depth at which searchSolution succeeds is the shortest under its rules. A hit
        // below depth 2 draws a fresh random state by recursion. A hit at depth 2 or 3 is not
        // returned, and the loop goes on to deeper searches, so only results of 4 to 18 moves come
        // back; otherwise the method returns error.
        for (int depth = 0; depth < 19; depth++) {
            if (searchSolution(cornerIdx, edgeIdx, depth, -1)) {
                if (depth < 2) {
                    return randomSolution();
                } else if (depth >= 4) {
                    StringBuilder sb = new StringBuilder();
                    // Index 1 holds the move that reached rank 0 and index depth holds the first
                    // move taken from the random state, so the text lists the found sequence last
                    // move first. Example: code 7 is face 7 / 3 = 2, R, with SUFFIXES[1].
                    for (int i = 1; i <= depth; i++) {
                        sb.append(faceNames[solutionMoves[i] / 3]);
                        sb.append(BinomialTable.SUFFIXES[solutionMoves[i] % 3]);
                        sb.append(' ');
                    }
                    return sb.toString();
                }
            }
        }
        return "error";
    }

    public static boolean searchSolution(int cornerIdx, int edgeIdx, int remainingDepth, int lastFace) {
        // With no moves left, the state must be rank 0 in both tables.
        if (remainingDepth == 0) return cornerIdx == 0 && edgeIdx == 0;
        // Prune when either part needs more moves than remain.
        if (cornerDist[cornerIdx] > remainingDepth || edgeDist[edgeIdx] > remainingDepth) {
            return false;
        }

        for (int face = 0; face < 5; face++) {
            // Repeated turns of one face are covered by the inner loop, so the previous face is
            // not tried again.
            if (face == lastFace) {
                continue;
            }

            int currentCorner = cornerIdx;
            int currentEdge = edgeIdx;
            int move = 0;

            // Each pass applies the face once more, so for U the values 0, 1 and 2 of move mean
            // one, two and three applications.
            while (move < movePowers[face]) {
                currentCorner = cornerMoveTable[currentCorner][face];
                currentEdge = edgeMoveTable[currentEdge][face];
                if (searchSolution(currentCorner, currentEdge, remainingDepth - 1, face)) {
                    // The code is face * 3 + move for U and face * 3 + 1 for every other face; for
                    // example, U applied twice gives 1 and F gives 10.
                    solutionMoves[remainingDepth] = face * 3 + (face >= 1 ? 1 : move);
                    return true;
                }

                move++;
            }
        }

        return false;
    }
}
