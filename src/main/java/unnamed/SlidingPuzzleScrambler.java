/*
 * Generates scrambles for the 3x3 sliding puzzle. It draws a random state at least 4 moves from
 * the goal and finds a shortest move string by depth-limited search, pruned with a breadth-first
 * distance table. applyMoves replays such a string from the solved layout. Every method works
 * through the same static arrays, and buildDistanceTable must run before canSolveInDepth, which
 * randomScramble ensures by calling it first.
 */
package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.Random;

// Scrambler for the 3x3 sliding puzzle; tile 8 is the blank, states are indexed by permutation rank (9! states).
public abstract class SlidingPuzzleScrambler {

    /**
     * Moves needed from each state index to index 0, filled breadth-first; -1 marks states never
     * reached.
     */
    public static byte[] distanceTable = new byte[362880];

    /**
     * Scratch tile array shared by every method; each call overwrites what the last left, and
     * applyMoves returns this same array.
     */
    public static int[] workState = new int[9];

    /**
     * moveCodes[d] holds the move chosen at remaining depth d, encoded as direction times two plus
     * (steps minus one).
     */
    public static int[] moveCodes = new int[25];

    public static String[] moveSuffixes = {" ", "2 "};

    public static boolean initialized = false;

    public static int[][] neighbors = {new int[]{-1, 3, -1, 1}, new int[]{-1, 4, 0, 2}, new int[]{-1, 5, 1, -1}, new int[]{0, 6, -1, 4}, new int[]{1, 7, 3, 5}, new int[]{2, 8, 4, -1}, new int[]{3, -1, -1, 7}, new int[]{4, -1, 6, 8}, new int[]{5, -1, 7, -1}};

    /**
     * Draws states until one lies at least 4 moves away, which also rejects the -1 entries. It
     * then tries depths 0 to 23 in turn, so the first success is a shortest sequence.
     */
    public static String randomScramble(Random rnd) {

        int stateIndex = 0;
        buildDistanceTable();
        int distance = 0;
        do{
            stateIndex = rnd.nextInt(362880);
            distance = distanceTable[stateIndex];
        }while(distance < 4);

        for (int depth=0; depth < 24; depth++) {

            if (canSolveInDepth(stateIndex, depth)) {

                StringBuilder stringBuilder = new StringBuilder();
                // moveCodes[1] is the last move of the search path, so moves are written from the
                // goal back toward the drawn state. For example, code 5 is direction 2 with a
                // double step and prints "L2 ".
                for (int step = 1; step <= depth; step++) {
                    stringBuilder.append("UDLR".charAt((moveCodes[step] >> 1)));
                    stringBuilder.append(moveSuffixes[(moveCodes[step] & 1)]);
                }
                return stringBuilder.toString();
            }
        }
        return "error";
    }

    public static boolean canSolveInDepth(int stateIndex, int depth) {

        if (depth == 0)
            return stateIndex == 0;

        // The table distance is exact, so a state farther than depth cannot reach the goal in
        // time; -1 entries are not pruned here.
        if (distanceTable[stateIndex] > depth)
            return false;

        int direction = 0;
        int curState[] = new int[9];
        BinomialTable.indexToPermutation(curState, stateIndex, 9, false);

        while (direction < 4) {

            // Recursive calls overwrite workState, so each direction starts again from this call's
            // own copy.
            System.arraycopy(curState, 0, workState, 0, 9);

            for (int steps = 0; steps < 2; steps++) {

                if (moveBlank(direction) == -1)
                    break;

                int nextIndex = BinomialTable.permutationToIndex(workState, 9, false);

                if (canSolveInDepth(nextIndex, depth - 1)) {
                    moveCodes[depth] = (direction << 1) | steps;
                    return true;
                }
                // Restores the one-step state before the second step, since the recursion changed
                // workState.
                BinomialTable.indexToPermutation(workState, nextIndex, 9, false);
            }
            direction++;
        }
        return false;
    }
    public static void buildDistanceTable() {
        if (initialized)
            return;

        long startTime = System.currentTimeMillis();
        int perm[] = new int[9];
        Arrays.fill(distanceTable, (byte) -1);
        distanceTable[0] = (byte) 0;

        // Each pass scans every index for states at the current depth and marks unvisited states
        // one or two cells away as depth+1. A two-cell slide therefore counts as one move.
        for (int depth = 0; depth < 24; depth++) {
            for (int idx = 0; idx < 362880; idx++) {
                if (distanceTable[idx] == depth) {
                    BinomialTable.indexToPermutation(perm, idx, 9, false);
                    for (int move = 0; move < 4; move++) {
                        System.arraycopy(perm, 0, workState, 0, 9);
                        int subMove = 0;
                        while (subMove < 2 && moveBlank(move) != -1) {
                            int tmpId = BinomialTable.permutationToIndex(workState, 9, false);
                            if (distanceTable[tmpId] < 0)
                                distanceTable[tmpId] = (byte) (depth + 1);
                            subMove++;
                        }
                    }
                }
            }
        }
        Log.w("dct", "init " + (System.currentTimeMillis() - startTime) + "ms");
        initialized = true;
    }

    public static int[] applyMoves(String mStr) {
        for (int i = 0; i < 9; i++) {
            workState[i] = i;
        }

        String[] moves = mStr.split(" ");

        int blankPos = 8;
        for (int mv = 0; mv < moves.length; mv++) {
            if (moves[mv].length() > 0) {
                // Letters are looked up in "DURL", the reverse of the "UDLR" order used for
                // output, so a letter printed for a blank step up moves the blank down here. A
                // first character outside DURL gives -1, and the array lookup throws.
                int move = "DURL".indexOf(moves[mv].charAt(0));
                int nxt = neighbors[blankPos][move];
                if (nxt != -1) {
                    BinomialTable.swap(workState, blankPos, nxt);
                    blankPos = nxt;
                }
                // A "2" after the letter repeats the same step from the new blank position; a
                // blocked step is skipped without notice.
                if (moves[mv].length() > 1 && moves[mv].charAt(1) == '2') {
                    nxt = neighbors[blankPos][move];
                    if (nxt != -1) {
                        BinomialTable.swap(workState, blankPos, nxt);
                        blankPos = nxt;
                    }
                }
            }
        }
        return workState;
    }

    public static int moveBlank(int move) { // column of neighbors: cell above, below, left, right
        int i = 0;

        // Finds the blank, tile 8. The method returns the cell the blank moved to, or -1 with
        // workState unchanged when an edge blocks the move.
        while (i < 9 && workState[i] != 8)
            i++;

        int nxt = neighbors[i][move];
        if (nxt != -1)
            BinomialTable.swap(workState, i, nxt);

        return nxt;
    }
}
