package unnamed;

/**
 * Builds a display order for a list whose first entry is shown first.
 *
 * <p>Order indices are offsets such that entry {@code index + 1} of the list is shown; -1 stands
 * for the first entry. The order is -1, 0, 1, then 21 and 22 when they are in range, then the
 * remaining indices in ascending order.
 */
public abstract class CarouselIndices {

    /**
     * Builds the index order.
     *
     * @param total Total number of entries
     * @return Array of order indices
     */
    public static int[] buildIndexOrder(int total) {
        if (total <= 0) {
            return new int[0];
        }

        // -1 first, then 0 and 1, then 21 and 22 (if in range), then the rest
        int[] pos = new int[total];
        pos[0] = -1;
        // The special indices move only when they are below the last offset total − 2. For total
        // 23, 22 is not moved and stays in ascending order.
        boolean idx21Exists = 21 < total - 1;
        boolean idx22Exists = 22 < total - 1;

        int i = 1;
        // For total 25 this gives -1, 0, 1, 21, 22, 2…20, 23: every offset exactly once, filling
        // pos.
        for (int next = 0; next < total - 1; next++) {
            if (idx21Exists && next == 21) continue;
            if (idx22Exists && next == 22) continue;
            pos[i++] = next;
            if (next == 1) {
                if (idx21Exists) pos[i++] = 21;
                if (idx22Exists) pos[i++] = 22;
            }
        }

        return pos;
    }

    /**
     * Reorders items for display.
     *
     * @param items Array of items to reorder
     * @return Reordered items array
     */
    public static String[] reorderItems(String[] items) {
        if (items == null) {
            return new String[0];
        }

        int[] pos = buildIndexOrder(items.length);
        String[] order = new String[pos.length];

        for (int i = 0; i < pos.length; i++) {
            // The +1 undoes the -1 offset, so order[i] is always a valid element of items.
            order[i] = items[pos[i] + 1];
        }

        return order;
    }

    /**
     * Gets the display position of an order index. Indices not found fall back to
     * {@code index + 1}, and -1 to position 0.
     */
    public static int getPositionInOrder(int scrambleIndex, int totalCount) {
        // This rebuilds the order on every call, so the cost is linear in totalCount.
        int[] pos = buildIndexOrder(totalCount);
        for (int i = 0; i < pos.length; i++) {
            if (pos[i] == scrambleIndex){
                return i;
            }
        }

        if (scrambleIndex == -1) {
            return 0;
        } else {
            return Math.max(0, scrambleIndex + 1);
        }
    }

    /**
     * Gets the order index at a specific display position.
     *
     * @param displayPosition Position in the display order
     * @param totalCount Total number of entries
     * @return Order index at that position, or -1 if out of range
     */
    public static int getOrderedIndex(int displayPosition, int totalCount) {
        int[] indexOrder = buildIndexOrder(totalCount);

        if (displayPosition < 0 || displayPosition >= indexOrder.length) {
            return -1;
        }

        return indexOrder[displayPosition];
    }
}
