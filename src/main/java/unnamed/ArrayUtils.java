/*
 * binarySearch takes an explicit used length, so the slots of a larger array past size are never
 * read.
 */
package unnamed;

/**
 * Array helpers for SparseObjectArray: capacity rounding, binary search over the used part of a
 * sorted key array, and the shared empty arrays.
 */
public abstract class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];

    /** A capacity of at least need slots: 4-byte slots filling a power of two less 12 bytes of header. */
    public static int idealArraySize(int need) {
        for (int bits = 4; bits < 32; bits++) {
            // Example: need 5 fails at 4 bytes and fits 32 - 12 = 20, giving 5 slots; need 6 moves
            // on to 64 - 12 = 52 bytes, giving 13 slots.
            if (need * 4 <= (1 << bits) - 12) return ((1 << bits) - 12) / 4;
        }
        // Reached only for very large need, which is returned as it is.
        return need;
    }

    /** The index of key among the first size keys, or ~insertionPoint when it is absent. */
    public static int binarySearch(int[] keys, int size, int key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows an int.
            int mid = (lo + hi) >>> 1;
            int k = keys[mid];
            if (k < key) {
                lo = mid + 1;
            } else if (k > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // ~lo is negative for every insertion point, including 0. Example: keys 2 and 5 with key 3
        // end at lo = 1 and return ~1 = -2, and ~(-2) gives the point back.
        return ~lo;
    }
}
