package unnamed;

import java.lang.reflect.Array;
import java.util.Random;

public abstract class ScrambleGenerator {
    public static byte[] smallPruneTable;
    public static int[] solution;
    /**
     * Indexed by a permutation code 0..719 (6! arrangements of six pieces) and a move 0 or 1;
     * holds the code after one quarter turn.
     */
    public static short[][] permMoves = (short[][]) Array.newInstance(Short.TYPE, 720, 2);
    /**
     * Indexed by an orientation code 0..31 and a move; 32 = 2^5, since the sixth flip follows from
     * the other five.
     */
    public static short[][] orientMoves = (short[][]) Array.newInstance(Short.TYPE, 32, 2);
    /**
     * Each row gives where a position 0..3 goes under move 0 and move 1.
     */
    public static short[][] cornerCycle = {new short[]{1, 0}, new short[]{2, 1}, new short[]{3, 2}, new short[]{0, 3}};
    public static short[][] edgeCycle = {new short[]{0, 1}, new short[]{1, 2}, new short[]{2, 3}, new short[]{3, 0}};
    /**
     * Indexed as (perm << 5) + orient: 720 * 32 = 23040 entries, each a lower bound on moves to
     * solve, or -1 if unreached.
     */
    public static byte[] pruneTable = new byte[23040];
    public static String[] moveNames = {"M", "U"};

    // Depth-limited search; on success the moves are stored in solution[1..depth]
    public static boolean searchDepth(int i, int i2, int i3, int i4, int i5, int i6) {
        if (i5 == 0) {
            return i4 == 0 && i == 0 && i3 == 0 && i2 == 0;
        } else if (pruneTable[(i << 5) + i2] > i5) {
            return false;
        } else {
            byte[] bArr = smallPruneTable;
            // Second bound over orient, corner and edge: index (orient << 4) + (corner << 2) +
            // edge, below 512.
            if (bArr[(i3 << 2) + i4 + (i2 << 4)] > i5) {
                return false;
            }
            for (int i7 = 0; i7 < 2; i7++) {
                // Turning the same axis twice in a row is never needed, since the three powers are
                // tried in the inner loop.
                if (i7 != i6) {
                    int i8 = i4;
                    int i9 = i3;
                    int i10 = i2;
                    int i11 = i;
                    // Applies the move up to three times, so i12 = 0, 1, 2 stands for one, two or
                    // three quarter turns.
                    for (int i12 = 0; i12 < 3; i12++) {
                        short[][] sArr = edgeCycle;
                        int i13 = sArr[i8][i7];
                        short[][] sArr2 = permMoves;
                        short s = sArr2[i11][i7];
                        short[][] sArr3 = cornerCycle;
                        i9 = sArr3[i9][i7];
                        short[] sArr4 = orientMoves[i10];
                        short s2 = sArr4[i7];
                        if (searchDepth(s, s2, i9, i13, i5 - 1, i7)) {
                            // Encodes axis and power as axis * 3 + power; move 1 with power 2
                            // gives 5.
                            solution[i5] = (i7 * 3) + i12;
                            return true;
                        }
                        i11 = s;
                        i8 = i13;
                        i10 = s2;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Uses % on ints, which is safe here because callers pass non-negative values.
     */
    public static boolean sameParity(int i, int i2) {
        return (i % 2 == 0) == (i2 % 2 == 0);
    }

    static {
        smallPruneTable = new byte[512];
        solution = new int[21];
        int[] iArr2 = new int[6];
        for (int i = 0; i < 720; i++) {
            for (int i2 = 0; i2 < 2; i2++) {
                BinomialTable.indexToPermutation(iArr2, i, 6, false);
                if (i2 == 0) {
                    BinomialTable.cycle(iArr2, 0, 4, 5, 2);
                } else if (i2 == 1) {
                    BinomialTable.cycle(iArr2, 0, 3, 2, 1);
                }
                permMoves[i][i2] = (short) BinomialTable.permutationToIndex(iArr2, 6, false);
            }
        }
        for (int i3 = 0; i3 < 32; i3++) {
            for (int i4 = 0; i4 < 2; i4++) {
                BinomialTable.indexToOrientation(iArr2, i3, 6, 2, true);
                if (i4 == 0) {
                    BinomialTable.cycle(iArr2, 0, 4, 5, 2);
                    // Move 0 flips the orientation of the four pieces it cycles; move 1 leaves it
                    // unchanged.
                    iArr2[0] = 1 - iArr2[0];
                    iArr2[2] = 1 - iArr2[2];
                    iArr2[4] = 1 - iArr2[4];
                    iArr2[5] = 1 - iArr2[5];
                } else if (i4 == 1) {
                    BinomialTable.cycle(iArr2, 0, 3, 2, 1);
                }
                orientMoves[i3][i4] = (short) BinomialTable.orientationToIndex(iArr2, 6, 2, true);
            }
        }
        int i5 = 0;
        while (true) {
            byte[] bArr = pruneTable;
            if (i5 >= bArr.length) {
                break;
            }
            bArr[i5] = -1;
            i5++;
        }
        byte[] bArr2 = pruneTable;
        // Breadth-first start: only the solved state is at distance 0.
        bArr2[0] = 0;
        BinomialTable.fillDepth(bArr2, 14, permMoves, orientMoves, 3);
        int i6 = 0;
        while (true) {
            byte[] bArr3 = smallPruneTable;
            if (i6 < bArr3.length) {
                bArr3[i6] = -1;
                i6++;
            } else {
                bArr3[0] = 0;
                // Layer-by-layer fill: each pass extends entries at distance i7 to unreached
                // neighbours at i7 + 1; 12 passes bound the depth reached.
                for (int i7 = 0; i7 < 12; i7++) {
                    for (int i8 = 0; i8 < 32; i8++) {
                        for (int i9 = 0; i9 < 16; i9++) {
                            if (smallPruneTable[(i8 << 4) + i9] == i7) {
                                for (int i10 = 0; i10 < 2; i10++) {
                                    int i11 = i9;
                                    int i12 = i8;
                                    for (int i13 = 0; i13 < 3; i13++) {
                                        short[] sArr = orientMoves[i12];
                                        i12 = sArr[i10];
                                        short[][] sArr2 = cornerCycle;
                                        short s = sArr2[i11 / 4][i10];
                                        short[][] sArr3 = edgeCycle;
                                        // Packs corner and edge back as corner * 4 + edge; corner
                                        // 2, edge 3 gives 11.
                                        i11 = sArr3[i11 % 4][i10] + (s << 2);
                                        byte[] bArr4 = smallPruneTable;
                                        int i14 = (i12 << 4) + i11;
                                        // Only the first, shortest distance is kept.
                                        if (bArr4[i14] < 0) {
                                            bArr4[i14] = (byte) (i7 + 1);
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
        int i;
        int nextInt;
        int nextInt2;
        int[] iArr = new int[6];
        do {
            i = random.nextInt(720);
            nextInt = random.nextInt(4);
            nextInt2 = random.nextInt(4);
            BinomialTable.indexToPermutation(iArr, i, 6, false);
        } while (BinomialTable.isEvenPermutation(iArr) != sameParity(nextInt, nextInt2));
        int nextInt3 = random.nextInt(32);
        for (int i2 = 0; i2 < 21; i2++) {
            // Iterative deepening: the first depth that succeeds is the shortest solution.
            if (searchDepth(i, nextInt3, nextInt, nextInt2, i2, -1)) {
                // Too short: draw a new state
                if (i2 < 2) {
                    return randomScramble(random);
                }
                // Depths 2 and 3 fall through and the search continues deeper, so the output has
                // at least 4 moves.
                if (i2 >= 4) {
                    StringBuilder sb = new StringBuilder();
                    for (int i3 = 1; i3 <= i2; i3++) {
                        sb.append(moveNames[solution[i3] / 3]);
                        sb.append(BinomialTable.SUFFIXES[solution[i3] % 3]);
                        sb.append(" ");
                    }
                    return sb.toString();
                }
            }
        }
        // Reached only if no solution of 20 moves or fewer exists.
        return "error";
    }
}
