/*
 * Runs SolverClient.solve on facelet strings. A 20-move scramble must be solved within 21 moves
 * and is checked by replaying the solution, and a solved cube must give "". Short scrambles must
 * be solved in exactly their own length, and malformed input must raise IllegalArgumentException
 * with an "Error n" prefix.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SolverClientTest {
    static final String SCRAMBLE = "D2 F' U2 B L2 U2 R2 F U2 F' R2 B2 D' L' F R B' U L' F2";

    @Test
    public void solutionSolvesTheScrambleWithinTheLength() {
        String scrambled = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, SCRAMBLE);
        // 21 is the length bound the assertion checks. The other arguments stay the same across
        // these tests.
        String solution = new SolverClient().solve(scrambled, 21, 4000L, 0L, 0);
        assertTrue(solution.split(" ").length <= 21);
        assertEquals(ReplayTimeline.SOLVED, CubeUtil.applyAlgorithm(scrambled, solution));
        assertEquals("", new SolverClient().solve(ReplayTimeline.SOLVED, 21, 4000L, 0L, 0));
    }

    /** A state a few turns from solved gets its true distance, also where the first two-phase hit is longer. */
    @Test
    public void statesAFewTurnsFromSolvedGetTheirDistance() {
        String[] scrambles = {"R", "U R", "R U F", "L F L F2"};
        for (int n = 0; n < scrambles.length; n++) {
            String solution = new SolverClient().solve(CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, scrambles[n]), 21, 2000L, 0L, 0);
            // The scrambles are 1 to 4 moves long, and the solution must match that length
            // exactly, so the solver cannot stop at a longer first hit.
            assertEquals(scrambles[n], n + 1, solution.split(" ").length);
        }
    }

    @Test
    public void invalidFaceletsGiveTheError() {
        char[] twisted = ReplayTimeline.SOLVED.toCharArray();
        twisted[8] = 'R';
        twisted[9] = 'F';
        twisted[20] = 'U';
        // A string that is too short and one with no B facelets both give "Error 1", while the
        // recoloured string gives "Error 5".
        String[] bad = {"UUU", ReplayTimeline.SOLVED.replace('B', 'U'), new String(twisted)};
        String[] error = {"Error 1", "Error 1", "Error 5"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new SolverClient().solve(bad[i], 21, 4000L, 0L, 0);
                fail(bad[i]);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith(error[i]));
            }
        }
    }
}
