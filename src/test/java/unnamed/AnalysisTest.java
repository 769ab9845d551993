/*
 * Tests the solve-analysis helpers against fixed cube states. Reconstruction text is parsed into
 * per-stage move counts, and a known six-move solution is split into F2L segments. Face-pattern
 * predicates are checked on staged cubes, and coordinate objects are checked against their
 * precomputed move tables. The states helper builds the seven positions that the F2L and pattern
 * tests read. It starts from the inverse scramble and applies SOLUTION one move at a time, then
 * re-orients every position.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class AnalysisTest {
    static final String SOLUTION = "R U R' L' U' L";

    @Test
    public void stageCountsOfAReconstruction() {
        // The expected counts trace as follows: "D R2 F'" gives 3, SOLUTION gives 6, the OLL line
        // gives 7 and "U2" gives 1. The text after "//" names the stage and is never counted as a
        // move.
        String comment = "D R2 F' // 十字\n" + SOLUTION + " // F2L\nR U2 R' U' R U' R' // OLL\nU2 // PLL";
        assertArrayEquals(new int[]{3, 6, 7, 1}, AlgorithmParser.parseStageCounts(comment));
        // a stage's moves may span lines, with its comment on the last
        assertArrayEquals(new int[]{3, 6, 7, 1}, AlgorithmParser.parseStageCounts(comment.replace("R' L'", "R'\nL'")));
    }

    /** The states of SOLUTION played from its inverse scramble, each turned whole by rotation. */
    static String[] states(String rotation) {
        // states[0] is the solved cube scrambled by "L' U L R U' R'", which reverses SOLUTION with
        // every move inverted. Playing SOLUTION's six moves therefore makes states[6] solved
        // again, and the array holds seven entries.
        String[] moves = SOLUTION.split(" ");
        String[] states = new String[moves.length + 1];
        states[0] = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, "L' U L R U' R'");
        for (int i = 0; i < moves.length; i++) states[i + 1] = CubeUtil.applyAlgorithm(states[i], moves[i]);
        // The rotation is applied after every position is built, so the whole sequence becomes the
        // same solve seen with a different face down. The empty rotation leaves the positions
        // unchanged.
        for (int i = 0; i < states.length; i++) states[i] = CubeUtil.applyAlgorithm(states[i], rotation);
        return states;
    }

    @Test
    public void f2lSegmentsOfAKnownSolutionOnAnyCrossFace() {
        // The two registry algorithms are exactly the two three-move halves of SOLUTION, so each
        // segment can match a registry entry.
        CaseRegistry registry = new CaseRegistry(Arrays.asList(
                new CaseRegistry.Entry("右插", "R U R'"), new CaseRegistry.Entry("左插", "F' U' F")));
        // The expected text is identical for all three rotations. Segment bounds, slot names and
        // algorithms must therefore not depend on which face holds the cross.
        for (String rotation : new String[]{"", "z", "x"}) {
            List<F2LSolver.F2LStep> steps = F2LSolver.collectSteps(states(rotation), registry);
            assertEquals(rotation, "[F2L[0..3] FR R U R' std=3 actual=3, F2L[3..6] FL F' U' F std=3 actual=3]",
                    steps.toString());
        }
        // Formats the second segment (slot FL, matched to the second registry entry) as item 1 of
        // 2, which is displayed as "2/2". Both its standard and actual counts are 3.
        assertEquals("F2L 2/2 · FL · 左插 · 标准 3 步 · 本段 3 步 ✓",
                F2LSolver.formatStep(F2LSolver.collectSteps(states(""), registry).get(1), 1, 2, 6));
    }

    @Test
    public void patternChecksOnCrossF2lAndOllStates() {
        // Three staged cubes are checked. cross is the scrambled start of SOLUTION. f2l comes from
        // a sequence that keeps the lower layers whole but disturbs the top. oll comes from a
        // sequence that keeps the top colour uniform but moves pieces on the sides.
        String cross = states("")[0];
        String f2l = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, "R U R' U R U2 R'");
        String oll = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, "R U R' U' R' F R2 U' R' U' R U R' F'");
        assertTrue(PatternChecker.hasUniformCross(cross));
        assertFalse(PatternChecker.hasUniformFaces(cross));
        assertTrue(PatternChecker.hasUniformFaces(f2l));
        assertFalse(PatternChecker.hasUniformTop(f2l));
        assertTrue(PatternChecker.hasUniformTop(oll));
        // The OLL cube has a uniform top, yet its side faces are not uniform, so the face check
        // must fail.
        assertFalse(CubeValidator.hasUniformFaces(oll));
        assertEquals("ok", CubeValidator.validateSolutionStatus(10000, 60, ReplayTimeline.SOLVED));
    }

    @Test
    public void fourByFourCoordinatesFollowTheirMoveTables() {
        // All three tables are built before the loop, because the loop indexes sliceTable,
        // cornerTable and cubeTable directly.
        CubeCoords.buildCornerTables();
        CubeCoords.buildTables();
        CubeCoordinate.buildFaceTable();
        // The fixed seed makes the 200-move sequence the same on every run.
        Random r = new Random(3);
        CubeCoords coords = new CubeCoords();
        coords.setEdgeBits(0);
        coords.setCornerBits(0);
        CubeCoordinate coordinate = new CubeCoordinate();
        coordinate.setFromIndex(0);
        int edge = 0, corner = 0, index = 0;
        for (int i = 0; i < 200; i++) {
            // m selects a table column from 0 to 27, but coords receives MoveTables.slotOrder[m].
            // The test therefore also checks that slotOrder maps columns to the moves those
            // columns encode.
            int m = r.nextInt(28);
            coords.applyMove(MoveTables.slotOrder[m]);
            edge = CubeCoords.sliceTable[edge][m];
            corner = CubeCoords.cornerTable[corner][m];
            assertEquals(edge, coords.getEdgeIndex());
            assertEquals(corner, coords.getCornerIndex());
            // The second coordinate uses the same number n both for applyMove and as its table
            // column, choosing among 20 moves.
            int n = r.nextInt(20);
            coordinate.applyMove(n);
            index = CubeCoordinate.cubeTable[index][n];
            assertEquals(index, coordinate.getIndex());
        }
    }
}
