/*
 * Immutable holder for one Square-1 solution line; all four fields are set once by the constructor
 * and never change afterwards.
 */
package unnamed;

/** One solution line of the Square-1 solver: "moves [size|cross]" or "moves [size|cross|extra]". */
public class SolutionMove {
    public final String moves;
    public final int size;
    public final int cross;
    /** -1 when the line has no third count. */
    public final int extra;

    public SolutionMove(String moves, int size, int cross, int extra) {
        this.moves = moves;
        this.size = size;
        this.cross = cross;
        this.extra = extra;
    }
}
