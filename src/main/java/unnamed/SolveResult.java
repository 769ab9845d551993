/*
 * Mutable record of one Square-1 solve, filled in by its caller; failure builds one with only the
 * exit code and message set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Outcome of one Square-1 solve: success with its solution lines, or an exit code and message. */
public class SolveResult {
    public int inputFlags;
    public long elapsedMs;
    public int exitCode;
    public String output = "";
    public boolean success;
    public String error;
    public final List<SolutionMove> moves = new ArrayList<>();

    public static SolveResult failure(int code, String msg) {
        // On this path success stays false, output stays empty and moves stays empty.
        SolveResult result = new SolveResult();
        result.exitCode = code;
        result.error = msg;
        return result;
    }
}
