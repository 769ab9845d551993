/*
 * Generates a random scramble string for a state made of four coordinates: a permutation index of
 * six pieces, an orientation index, and two cycle positions named corner and edge. The static
 * initializer builds move tables for each coordinate and two pruning tables by layered filling.
 * searchDepth consults those tables to cut branches during iterative deepening. randomScramble
 * draws a random state, runs searchDepth at growing depths and prints the moves left in the static
 * solution array, which holds the result of the latest search.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Random;

public abstract class ScrambleGenerator {
    public static byte[] smallPruneTable;
    public static int[] solution;
    /**
     * Maps each of the 720 permutation indices and each of the two moves to the resulting index;
     * filled in the static initializer.
     */
    public static short[][] permMoves = (short[][]) Array.newInstance(Short.TYPE, 720, 2);
    public static short[][] orientMoves = (short[][]) Array.newInstance(Short.TYPE, 32, 2);
    public static short[][] cornerCycle = {new short[]{1, 0}, new short[]{2, 1}, new short[]{3, 2}, new short[]{0, 3}};
    public static short[][] edgeCycle = {new short[]{0, 1}, new short[]{1, 2}, new short[]{2, 3}, new short[]{3, 0}};
    /**
     * Indexed by (perm << 5) + orient, so 720 × 32 = 23040 entries; each holds a move count that
     * searchDepth compares with the remaining depth, or -1 if the entry was never reached.
     */
    public static byte[] pruneTable = new byte[23040];
    public static String[] moveNames = {"M", "U"};

    // Depth-limited search; on success the moves are stored in solution[1..depth]
    public static boolean searchDepth(int perm, int orient, int corner, int edge, int depth, int lastAxis) {
        if (depth == 0) {
            return edge == 0 && perm == 0 && corner == 0 && orient == 0;
        } else if (pruneTable[(perm << 5) + orient] > depth) {
            return false;
        } else {
            if (smallPruneTable[(corner << 2) + edge + (orient << 4)] > depth) {
                return false;
            }
            // Skipping lastAxis avoids two moves in a row on the same axis, since the power loop
            // already covers every repeat count.
            for (int axis = 0; axis < 2; axis++) {
                if (axis != lastAxis) {
                    int curEdge = edge;
                    int curCorner = corner;
                    int curOrient = orient;
                    int curPerm = perm;
                    // Applies the move up to three times, so power = 0, 1, 2 stands for one, two or
                    // three quarter turns.
                    for (int power = 0; power < 3; power++) {
                        int nextEdge = edgeCycle[curEdge][axis];
                        short nextPerm = permMoves[curPerm][axis];
                        curCorner = cornerCycle[curCorner][axis];
                        short nextOrient = orientMoves[curOrient][axis];
                        if (searchDepth(nextPerm, nextOrient, curCorner, nextEdge, depth - 1, axis)) {
                            // Entries are written as the recursion unwinds, so solution[depth]
                            // holds the move made at this level; for example, axis 1 with power 2
                            // stores 5.
                            solution[depth] = (axis * 3) + power;
                            return true;
                        }
                        curPerm = nextPerm;
                        curEdge = nextEdge;
                        curOrient = nextOrient;
                    }
                }
            }
            return false;
        }
    }

    public static boolean sameParity(int a, int b) {
        // Compares only evenness: 1 and 3 give true, while 1 and 2 give false.
        return (a % 2 == 0) == (b % 2 == 0);
    }

    static {
        smallPruneTable = new byte[512];
        solution = new int[21];
        int[] pieces = new int[6];
        // Each permutation index is decoded, the move's four-cycle is applied, and the result is
        // re-encoded into the table.
        for (int perm = 0; perm < 720; perm++) {
            for (int move = 0; move < 2; move++) {
                BinomialTable.indexToPermutation(pieces, perm, 6, false);
                if (move == 0) {
                    BinomialTable.cycle(pieces, 0, 4, 5, 2);
                } else if (move == 1) {
                    BinomialTable.cycle(pieces, 0, 3, 2, 1);
                }
                permMoves[perm][move] = (short) BinomialTable.permutationToIndex(pieces, 6, false);
            }
        }
        for (int orient = 0; orient < 32; orient++) {
            for (int move = 0; move < 2; move++) {
                BinomialTable.indexToOrientation(pieces, orient, 6, 2, true);
                if (move == 0) {
                    BinomialTable.cycle(pieces, 0, 4, 5, 2);
                    // Move 0 also flips the orientation of the four pieces it cycles, while move 1
                    // only cycles them.
                    pieces[0] = 1 - pieces[0];
                    pieces[2] = 1 - pieces[2];
                    pieces[4] = 1 - pieces[4];
                    pieces[5] = 1 - pieces[5];
                } else if (move == 1) {
                    BinomialTable.cycle(pieces, 0, 3, 2, 1);
                }
                orientMoves[orient][move] = (short) BinomialTable.orientationToIndex(pieces, 6, 2, true);
            }
        }
        int i = 0;
        while (true) {
            if (i >= pruneTable.length) {
                break;
            }
            // -1 marks unreached entries; index 0, the solved state, seeds the fill at distance 0.
            pruneTable[i] = -1;
            i++;
        }
        pruneTable[0] = 0;
        BinomialTable.fillDepth(pruneTable, 14, permMoves, orientMoves, 3);
        int j = 0;
        while (true) {
            if (j < smallPruneTable.length) {
                smallPruneTable[j] = -1;
                j++;
            } else {
                smallPruneTable[0] = 0;
                // Layer-by-layer fill: each pass extends entries at distance depth to unreached
                // neighbours at depth + 1; 12 passes bound the depth reached.
                for (int depth = 0; depth < 12; depth++) {
                    for (int orient = 0; orient < 32; orient++) {
                        for (int cornerEdge = 0; cornerEdge < 16; cornerEdge++) {
                            if (smallPruneTable[(orient << 4) + cornerEdge] == depth) {
                                for (int move = 0; move < 2; move++) {
                                    int curCornerEdge = cornerEdge;
                                    int curOrient = orient;
                                    for (int power = 0; power < 3; power++) {
                                        curOrient = orientMoves[curOrient][move];
                                        // cornerEdge packs corner in its upper two bits and edge
                                        // in its lower two, so both parts are stepped and repacked
                                        // on each power, matching the (orient << 4) + corner * 4 +
                                        // edge lookup in searchDepth.
                                        short corner = cornerCycle[curCornerEdge / 4][move];
                                        curCornerEdge = edgeCycle[curCornerEdge % 4][move] + (corner << 2);
                                        int index = (curOrient << 4) + curCornerEdge;
                                        if (smallPruneTable[index] < 0) {
                                            smallPruneTable[index] = (byte) (depth + 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    public static String randomScramble(Random random) {
        int perm;
        int corner;
        int edge;
        int[] pieces = new int[6];
        do {
            perm = random.nextInt(720);
            corner = random.nextInt(4);
            edge = random.nextInt(4);
            BinomialTable.indexToPermutation(pieces, perm, 6, false);
        } while (BinomialTable.isEvenPermutation(pieces) != sameParity(corner, edge));
        int orient = random.nextInt(32);
        for (int depth = 0; depth < 21; depth++) {
            if (searchDepth(perm, orient, corner, edge, depth, -1)) {
                // Too short: draw a new state
                if (depth < 2) {
                    return randomScramble(random);
                }
                // A hit at depth 2 or 3 returns nothing here, so the loop goes on to the next
                // depth.
                if (depth >= 4) {
                    StringBuilder sb = new StringBuilder();
                    // Prints from solution[1], the move nearest the solved state, up to
                    // solution[depth]; a value v gives the name moveNames[v / 3] and the suffix
                    // SUFFIXES[v % 3], so 4 gives "U" with suffix index 1.
                    for (int i = 1; i <= depth; i++) {
                        sb.append(moveNames[solution[i] / 3]);
                        sb.append(BinomialTable.SUFFIXES[solution[i] % 3]);
                        sb.append(" ");
                    }
                    return sb.toString();
                }
            }
        }
        // Reached only if no depth up to 20 yields a printable result.
        return "error";
    }
}
