/*
 * Holds the mode and depth limit for one Square-1 solve, and classifies input text as either a
 * position or a move sequence.
 */
package unnamed;

/** Options of one Square-1 solve. */
public class SolveOptions {
    public static final int INPUT_POSITION = 1;
    public static final int INPUT_MOVES = 2;

    /** Solver mode handed to the native solver. */
    public int mode;
    /** Search depth limit; Sq1Solver clamps it to 0..20. */
    public int maxDepth = 20;

    public int getMode() {
        return mode;
    }

    /** INPUT_POSITION for a 16-symbol position (with optional middle-layer mark), else INPUT_MOVES. */
    public int getInputFlags(String input) {
        // String.matches needs the whole text to match, so "ABCDEFGH12345678/" is a position,
        // while any extra character such as a trailing space makes it moves.
        return input.matches("[A-Ha-h1-8U-Zu-z]{16}[-/]?") ? INPUT_POSITION : INPUT_MOVES;
    }
}
