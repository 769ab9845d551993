/*
 * Keeps the lowest four bits of an int; for example, 0x3A gives 10.
 */
package unnamed;

public abstract class Nibbles {
    public static int lowNibble(int i) {
        return i & 15;
    }
}
