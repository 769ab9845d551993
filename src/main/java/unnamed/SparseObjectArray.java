/*
 * Keeps int keys sorted ascending in keys, with each value at the same index in values and only
 * the first size slots in use. Lookups binary-search that prefix, and put appends when the key
 * exceeds the last one or otherwise defers to insert, which shifts later entries right. Values
 * equal to TOMBSTONE count as absent and are compacted away by gc. gc runs lazily from size() and
 * the index-based accessors whenever the public garbage flag is set, and from put and insert when
 * the arrays are full.
 */
package unnamed;

/**
 * Maps int keys to objects, keeping keys sorted in parallel arrays.
 */
public class SparseObjectArray implements Cloneable {
    /**
     * Sentinel compared by identity against stored values: a slot holding it is reported absent by
     * getOrDefault, reused by insert and dropped by gc.
     */
    public static final Object TOMBSTONE = new Object();

    /**
     * When true, size(), keyAt and valueAt call gc first so indices count only live entries; gc
     * and clear reset it.
     */
    public boolean garbage = false;

    /**
     * Compacts the arrays by dropping tombstoned entries.
     */
    public final void gc() {
        // Two cursors: i scans every used slot and o is the next write position for a live entry,
        // so o <= i throughout and o ends as the live count; e.g. values [a, TOMBSTONE, b] moves b
        // from index 2 to 1 and sets size to 2.
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != TOMBSTONE) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the old slot so the array does not hold a second reference to the
                    // moved value.
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    /**
     * Adds the specified key-value pair. It is appended when the key is greater
     * than all keys added so far, otherwise it is inserted in key order.
     */
    public void put(int key, Object value) {
        int size = this.size;
        // A key no larger than the current last key cannot be appended without breaking the sort
        // order, so insert places it or overwrites an equal key.
        if (size != 0 && key <= this.keys[size - 1]) {
            insert(key, value);
            return;
        }

        // When full and tombstones exist, compacting may free room and avoid growing.
        if (garbage && size >= this.keys.length) {
            gc();
        }

        // Re-reads the field rather than the local size, because gc above may have shrunk it.
        int pos = this.size;
        if (pos >= keys.length) {
            // Both arrays grow to the same new length so every key keeps a matching value slot.
            int n = ArrayUtils.idealArraySize(pos + 1);
            int[] newKeys = new int[n];
            Object[] newObjects = new Object[n];
            System.arraycopy(keys, 0, newKeys, 0, keys.length);
            System.arraycopy(this.values, 0, newObjects, 0, this.values.length);
            keys = newKeys;
            this.values = newObjects;
        }

        keys[pos] = key;
        values[pos] = value;
        this.size = pos + 1;
    }


    public void clear() {
        final int n = size;
        final Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        garbage = false;
    }

    @Override
    public SparseObjectArray clone() {
        SparseObjectArray clone = null;
        try {
            clone = (SparseObjectArray) super.clone();
            // Copies both arrays so the clone and this object never share storage; the stored
            // values themselves are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse); // no path can lead here.
        }

        return clone;
    }

    /**
     * Creates an empty SparseObjectArray.
     */
    public SparseObjectArray() {
        this(10);
    }

    /**
     * Capacity 0 uses the shared empty arrays; any other value is rounded by idealArraySize.
     */
    public SparseObjectArray(int cap) {
        if (cap == 0) {
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_OBJECTS;
        } else {
            cap = ArrayUtils.idealArraySize(cap);
            keys = new int[cap];
            values = new Object[cap];
        }
    }

    public Object get(int key) {
        return getOrDefault(key, null);
    }

    public Object getOrDefault(int key, Object dv) {
        // Searches only the first size slots; a negative result means the key is absent, and a
        // tombstoned match also yields dv.
        int i = ArrayUtils.binarySearch(keys, size, key);
        Object o;
        return (i < 0 || (o = values[i]) == TOMBSTONE) ? dv : o;
    }

    public int keyAt(int index) {
        if (garbage) gc();
        return keys[index];
    }

    public void insert(int key, Object value) {
        int i = ArrayUtils.binarySearch(keys, size, key);

        // Existing key: overwrite in place, which also revives a tombstoned slot.
        if (i >= 0) {
            values[i] = value;
        } else {
            // The complement turns the negative search result into the insertion point, the index
            // of the first larger key; e.g. keys [2, 5, 9] and key 6 give i = 2.
            i = ~i;

            // The tombstone's key is the first one greater than key and the previous key is
            // smaller, so writing key into that slot keeps the order without shifting.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;

                return;
            }

            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayUtils.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int n = ArrayUtils.idealArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Moves entries i..size-1 one slot right to open position i; skipped when inserting at
            // the end.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            ++size;
        }
    }

    public int size() {
        if (garbage) gc();
        return size;
    }

    public Object valueAt(int index) {
        if (garbage) gc();
        return values[index];
    }

    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {
        // size() runs gc first, so the loop's direct reads of the size field see only live
        // entries.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Printing a self-reference as text prevents endless recursion through toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    public int size;
    public int[] keys;
    public Object[] values;
}
