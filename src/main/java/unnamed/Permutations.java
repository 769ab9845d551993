/*
 * Builds index permutations of a given size keyed by theme and uses them to reorder string arrays,
 * map values to positions and map positions to values; each helper rebuilds the permutation on
 * every call.
 */
package unnamed;

public abstract class Permutations {
  public static final int[] ORDER = new int[]{3, 0, 1, 2, 12, 7, 9, 11, 6, 10, 5, 8, 4};

  // Theme 21 puts the in-range slots of ORDER first, then the remaining indices in ascending order;
  // every other theme gets the identity order.
  public static int[] createPermutation(int theme, int size) {
    if (size <= 0) return new int[0];
    if (theme != 21) {
      int[] values = new int[size];
      for (int i = 0; i < size; i++) {
        values[i] = i;
      }
      return values;
    }

    int[] values = new int[size];
    boolean[] used = new boolean[size];
    int index = 0;

    // Slots of size or more are skipped, and used stops a slot from being placed twice; for size 5
    // this yields 3, 0, 1, 2, 4.
    for (int slot : ORDER) {
      if (slot >= 0 && slot < size && !used[slot]) {
        values[index] = slot;
        used[slot] = true;
        index++;
      }
    }

    // Fills the tail so the result holds each of 0 to size-1 exactly once.
    for (int i = 0; i < size; i++) {
      if (!used[i]) {
        values[index] = i;
        index++;
      }
    }

    return values;
  }

  public static String[] permuteStrings(int theme, String[] values) {
    if (values == null) return new String[0];
    int[] order = createPermutation(theme, values.length);
    String[] mapped = new String[order.length];
    for (int i = 0; i < order.length; i++) {
      // Output position i takes the element at order[i], so theme 21 with five strings puts the
      // fourth string first.
      mapped[i] = values[order[i]];
    }
    return mapped;
  }

  public static int indexOfValue(int theme, int value, int size) {
    int[] order = createPermutation(theme, size);
    for (int i = 0; i < order.length; i++) {
      if (order[i] == value) return i;
    }
    // Reached only when value is outside 0 to size-1, which yields 0.
    return (value >= 0 && value < size) ? value : 0;
  }

  public static int valueAt(int theme, int index, int size) {
    int[] order = createPermutation(theme, size);
    // An index outside the permutation yields 0.
    return (index >= 0 && index < order.length) ? order[index] : 0;
  }
}
