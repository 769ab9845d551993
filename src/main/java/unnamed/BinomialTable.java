/*
 * Static helpers over int arrays used as puzzle coordinates. They rank and unrank permutations,
 * optionally counting only even ones, and orientation vectors; apply three- and four-cycles for
 * turns; and build breadth-first distance tables from move tables. Permutation ranks are
 * lexicographic factorial-base numbers, so indexToPermutation and permutationToIndex are inverses
 * for the same n and evenOnly. The only state is the binomial table, filled once at class load.
 */
package unnamed;

/**
 * Permutation, orientation and binomial helpers shared by the puzzle tables (3x3x2, L6E, Skewb,
 * sliding puzzle, 4x4 parts). A permutation array holds the piece at each slot; rank 0 is the
 * identity.
 */
public abstract class BinomialTable {
    /** Turn suffixes by power: 0 quarter, 1 half, 2 inverse. */
    public static final String[] SUFFIXES = {"", "2", "'"};
    /** coefficients[n][k] = C(n, k) for n < 25, k < 13. */
    public static final int[][] coefficients = new int[25][13];

    static {
        // Pascal's rule builds each row from the one above. Row 0 sets only C(0,0) because the
        // inner loop needs k <= n, and entries with k > n stay 0.
        for (int n = 0; n < 25; n++) {
            coefficients[n][0] = 1;
            for (int k = 1; k < 13 && k <= n; k++) {
                coefficients[n][k] = coefficients[n - 1][k - 1] + coefficients[n - 1][k];
            }
        }
    }

    /**
     * Writes the permutation of rank into a[0..n-1]. With evenOnly the rank counts the n!/2 even
     * permutations only.
     */
    public static void indexToPermutation(int[] a, int rank, int n, boolean evenOnly) {
        // In lexicographic order, ranks 2r and 2r+1 differ only by swapping the last two slots, so
        // exactly one of them is even; doubling lands on 2r, and the final swap picks the even
        // one.
        if (evenOnly) rank <<= 1;
        boolean odd = false;
        int used = 0;
        for (int i = 0; i < n; i++) {
            // factorial(n - 1) must fit in an int, so n is at most 13.
            int f = factorial(n - 1 - i);
            int digit = rank / f;
            rank %= f;
            // The digits count inversions, so their sum has the parity of the permutation.
            odd ^= (digit & 1) == 1;
            for (int v = 0; ; v++) {
                // Takes the digit-th value not yet marked in the used bit mask.
                if ((used >> v & 1) == 0 && digit-- == 0) {
                    a[i] = v;
                    used |= 1 << v;
                    break;
                }
            }
        }
        // Example: n = 3 and rank 1 double to 2, which gives 1 0 2 with digit sum 1, so the last
        // two swap to give 1 2 0, the even permutation at full rank 3.
        if (evenOnly && odd) swap(a, n - 2, n - 1);
    }

    public static int permutationToIndex(int[] a, int n, boolean evenOnly) {
        int rank = 0;
        for (int i = 0; i < n; i++) {
            int smaller = 0;
            for (int j = i + 1; j < n; j++) {
                if (a[j] < a[i]) smaller++;
            }
            // Horner form of the factorial-base number: 1 2 0 has digits 1, 1, 0, giving rank (1 *
            // 2 + 1) * 1 + 0 = 3.
            rank = rank * (n - i) + smaller;
        }
        // Halving undoes the doubling in indexToPermutation: 3 >> 1 = 1.
        return evenOnly ? rank >> 1 : rank;
    }

    public static boolean isEvenPermutation(int[] a) {
        int inversions = 0;
        for (int i = 0; i < a.length; i++) {
            for (int j = i + 1; j < a.length; j++) {
                if (a[j] < a[i]) inversions++;
            }
        }
        return (inversions & 1) == 0;
    }

    /**
     * Writes n orientations (0..base-1) from rank, first entry most significant. With lastByParity
     * only n-1 are free and the last makes the sum a multiple of base.
     */
    public static void indexToOrientation(int[] a, int rank, int n, int base, boolean lastByParity) {
        int free = lastByParity ? n - 1 : n;
        int sum = 0;
        for (int i = free - 1; i >= 0; i--) {
            a[i] = rank % base;
            sum += a[i];
            rank /= base;
        }
        // The outer % base turns a sum that is already divisible into 0 rather than base. Example:
        // n 3, base 3, rank 5 give a[1] = 2 and a[0] = 1, sum 3, so a[2] = 0.
        if (lastByParity) a[n - 1] = (base - sum % base) % base;
    }

    /** Inverse of indexToOrientation; entries are taken mod base. */
    public static int orientationToIndex(int[] a, int n, int base, boolean lastByParity) {
        int index = 0;
        // With lastByParity the last entry is left out, since it follows from the others.
        for (int i = 0; i < (lastByParity ? n - 1 : n); i++) {
            index = index * base + a[i] % base;
        }
        return index;
    }

    /** Three-cycle: a[i] takes a[j], a[j] takes a[k], a[k] takes a[i]. */
    public static void cycle(int[] a, int i, int j, int k) {
        int t = a[i];
        a[i] = a[j];
        a[j] = a[k];
        a[k] = t;
    }

    /** Quarter-turn four-cycle in the same sense as the three-cycle. */
    public static void cycle(int[] a, int i, int j, int k, int l) {
        int t = a[i];
        a[i] = a[j];
        a[j] = a[k];
        a[k] = a[l];
        a[l] = t;
    }

    /** The four-cycle applied power + 1 times (0 quarter, 1 half, 2 inverse). */
    public static void cycle(int[] a, int i, int j, int k, int l, int power) {
        // power 2 runs the quarter cycle three times, which equals one inverse turn.
        for (int p = 0; p <= power; p++) cycle(a, i, j, k, l);
    }

    /** Half turn of four slots: swaps i with j and k with l. */
    public static void cycleReverse(int[] a, int i, int j, int k, int l) {
        swap(a, i, j);
        swap(a, k, l);
    }

    public static void swap(int[] a, int i, int j) {
        int t = a[i];
        a[i] = a[j];
        a[j] = t;
    }

    /**
     * Layered breadth-first fill over one coordinate: entries at 0 are the start, -1 unreached;
     * each column of moveTable is applied up to powers times.
     */
    public static void fillDepth(byte[] dist, int maxDepth, char[][] moveTable, int powers) {
        // Each pass expands only entries equal to the current depth, so a state keeps the first
        // depth at which it is reached. States not reached within maxDepth stay -1, and byte
        // entries keep depths below 128.
        for (int depth = 0; depth < maxDepth; depth++) {
            for (int i = 0; i < dist.length; i++) {
                if (dist[i] != depth) continue;
                for (int m = 0; m < moveTable[i].length; m++) {
                    int j = i;
                    // Each power follows the same move column from the previous result and counts
                    // as one step, not several.
                    for (int p = 0; p < powers; p++) {
                        j = moveTable[j][m];
                        if (dist[j] < 0) dist[j] = (byte) (depth + 1);
                    }
                }
            }
        }
    }

    /** The same fill over two coordinates, indexed perm * orientMoves.length + orient. */
    public static void fillDepth(byte[] dist, int maxDepth, short[][] permMoves, short[][] orientMoves, int powers) {
        // Packs both coordinates into one index: with 3 orientations, perm 4 and orient 2 give 14.
        int orients = orientMoves.length;
        for (int depth = 0; depth < maxDepth; depth++) {
            for (int i = 0; i < dist.length; i++) {
                if (dist[i] != depth) continue;
                // The move count comes from row 0 of permMoves, so every row of both tables needs
                // that many columns.
                for (int m = 0; m < permMoves[0].length; m++) {
                    // Both coordinates restart from i for each move, then advance together across
                    // the powers.
                    int perm = i / orients;
                    int orient = i % orients;
                    for (int p = 0; p < powers; p++) {
                        perm = permMoves[perm][m];
                        orient = orientMoves[orient][m];
                        int j = perm * orients + orient;
                        if (dist[j] < 0) dist[j] = (byte) (depth + 1);
                    }
                }
            }
        }
    }

    static int factorial(int n) {
        int f = 1;
        for (int i = 2; i <= n; i++) f *= i;
        return f;
    }
}
