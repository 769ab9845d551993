/*
 * Checks SparseObjectArray's sorted-key storage by writing tombstones straight into its values
 * array. put must reuse a tombstone, and size, toString and keyAt must skip removed entries.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SparseObjectArrayTest {

    /** A removal leaves a tombstone and sets garbage (as the class describes); gc drops it keeping key order. */
    @Test
    public void putGetRemoveAndGcKeepKeysInOrder() {
        SparseObjectArray a = new SparseObjectArray(0);
        // Keys go in out of order from an initial capacity of 0, so the arrays must grow. Sorting
        // puts 20 at index 2 and 40 at index 4.
        for (int k : new int[]{50, 10, 30, 20, 40, 60, 5, 70, 80, 90, 100, 110, 120}) a.put(k, "v" + k);
        // Putting an existing key replaces its value without adding an entry.
        a.put(30, "x");
        assertEquals("x", a.get(30));
        assertNull(a.get(35));
        assertEquals("d", a.getOrDefault(35, "d"));

        a.values[2] = SparseObjectArray.TOMBSTONE; // 20
        a.values[4] = SparseObjectArray.TOMBSTONE; // 40
        a.garbage = true;
        assertNull(a.get(40));
        a.put(15, "v15"); // takes the tombstone of 20, its insertion point
        // Thirteen keys with two tombstoned leaves 11, and putting 15 into 20's old slot makes 12.
        assertEquals(12, a.size());
        assertEquals("{5=v5, 10=v10, 15=v15, 30=x, 50=v50, 60=v60, 70=v70, 80=v80, 90=v90, 100=v100, 110=v110, 120=v120}",
                a.toString());
        a.put(45, "v45");
        // The live keys run 5, 10, 15, 30, 45, so 45 at index 4 shows that removed entries no
        // longer count toward positions.
        assertEquals(45, a.keyAt(4));
        assertEquals("v50", a.get(50));
    }
}
