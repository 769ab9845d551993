/*
 * Fixed-capacity stack of objects: contains and fill push onto the top while there is room, and
 * next pops the most recently pushed one. Pushes beyond capacity are dropped instead of growing
 * the array.
 */
package unnamed;

public class ObjectPool implements ElementStream {

    public final Object[] items;
    public int count;

    public ObjectPool(int capacity) {
        if (capacity <= 0) {
            JsonFault.fail("The max pool size must be > 0");
            // If fail ever returns, throw null still ends construction with a
            // NullPointerException.
            throw null;
        }

        items = new Object[capacity];
    }

    /** {@inheritDoc} */
    @Override
    public boolean contains(Object instance) {
        // Stores the instance in the next free slot and returns true; when the pool is full it
        // returns false and leaves the instance out.
        if (count < items.length) {
            items[count] = instance;
            count++;
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Object next() {
        // Returns null when empty. The vacated slot is nulled so the pool keeps no reference to an
        // object it has handed out.
        if (count > 0) {
            final int index = count - 1;
            Object instance = items[index];
            items[index] = null;
            count--;
            return instance;
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void fill(Object[] instances, int amount) {
        // amount is capped to the array length, and elements beyond the free space are skipped:
        // with capacity 4, count 3 and amount 3, only instances[0] is stored.
        if (amount > instances.length) {
            amount = instances.length;
        }

        for (int i = 0; i < amount; i++) {
            Object instance = instances[i];
            if (count < items.length) {
                items[count] = instance;
                count++;
            }
        }
    }

}
