/*
 * Makes CubieCube specs with open slots, taking corner orientation from a base cube.
 */
package unnamed;

/** Builds partly given cubie specs: -1 marks a slot whose piece (and orientation) is left open. */
public abstract class CoordUtil {
    /** The solved cube, the base whose corner orientations a spec keeps where a corner is given. */
    public static final CubieCube identity = new CubieCube();

    /** A spec with the given corner pieces, edge pieces and edge flips; open corners get co -1. */
    public static CubieCube buildCubie(CubieCube base, int[] cp, int[] ep, int[] eo) {
        int[] co = new int[8];
        for (int i = 0; i < 8; i++) {
            // A given corner keeps base's twist at that slot and an open one (cp[i] -1) gets -1;
            // the edge arrays pass through unchanged, and the constructor clones all four.
            co[i] = cp[i] < 0 ? -1 : base.co[i];
        }
        return new CubieCube(cp, co, ep, eo);
    }
}
