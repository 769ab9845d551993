/*
 * Holds one phase state as 24 ints, all zero until a caller fills them.
 */
package unnamed;

/** A 4x4 phase state: 24 values that CubeCoords.copyFrom and CubeCoordinate.setFromState read. */
public class CubeState {
    public final int[] pieces = new int[24];
}
