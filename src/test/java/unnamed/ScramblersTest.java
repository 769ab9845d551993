/*
 * Checks each scrambler against its own move tables. Every token must fit the puzzle's move
 * syntax, and no face may follow itself. Replaying the tokens through the tables from index 0 must
 * then land on the state the scrambler drew. The expected state is rebuilt by seeding a second
 * Random identically and repeating the scrambler's draws in the same order, so the tests depend on
 * that draw order. A final test checks the cross scramble on the 3x3 cube model by trying every
 * move pair.
 */
package unnamed;

import com.normero.util.FreePractice;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScramblersTest {

    /** Checks each token against the puzzle's move set and that no face follows itself. */
    static String[] tokens(String scramble, String moves) {
        // trim drops outer spaces before splitting on single spaces.
        String[] t = scramble.trim().split(" ");
        for (int i = 0; i < t.length; i++) {
            assertTrue(scramble, t[i].matches(moves));
            // Only the face letter is compared, so "U" followed by "U2" is rejected as well.
            assertTrue(scramble, i == 0 || t[i].charAt(0) != t[i - 1].charAt(0));
        }
        return t;
    }

    /** Table steps of a token: the tables turn the inverse sense, so "X" is three steps. */
    static int inverseSteps(String token) {
        // The tables step by the inverse quarter turn. For example, "R" needs 3 steps, "R2" needs
        // 2, and "R'" needs 1, each equal to the token's own turn.
        return token.length() == 1 ? 3 : token.charAt(1) == '2' ? 2 : 1;
    }

    @Test
    public void randomMoveScrambleNeverTurnsOneAxisThreeTimes() {
        for (int n = 0; n < 200; n++) {
            String[] t = tokens(CubeScrambleGenerator.createScramble(), "[UDLRFB]['2]?");
            for (int i = 2; i < t.length; i++) {
                // axisIndex takes a face index in "UDLRFB" order. Three consecutive tokens on one
                // axis, such as "U D U", must never occur.
                int a = CubeScrambleGenerator.axisIndex("UDLRFB".indexOf(t[i].charAt(0)));
                assertFalse(a == CubeScrambleGenerator.axisIndex("UDLRFB".indexOf(t[i - 1].charAt(0)))
                        && a == CubeScrambleGenerator.axisIndex("UDLRFB".indexOf(t[i - 2].charAt(0))));
            }
        }
    }

    @Test
    public void lastSixEdgesScrambleReachesTheDrawnState() {
        for (long seed = 1; seed < 6; seed++) {
            Random r = new Random(seed);
            int perm, centre, top;
            int[] a = new int[6];
            // perm ranges over 0 to 719, and centre and top over 0 to 3. The draw repeats until
            // the permutation's parity agrees with sameParity(centre, top), so combinations that
            // disagree are never targeted.
            do {
                perm = r.nextInt(720);
                centre = r.nextInt(4);
                top = r.nextInt(4);
                BinomialTable.indexToPermutation(a, perm, 6, false);
            } while (BinomialTable.isEvenPermutation(a) != ScrambleGenerator.sameParity(centre, top));
            int flips = r.nextInt(32);
            // randomScramble receives a Random with the same seed, so it makes the same draws in
            // this order: perm, centre, top, then flips.
            String[] t = tokens(ScrambleGenerator.randomScramble(new Random(seed)), "[MU]['2]?");
            assertTrue(t.length >= 4);
            int p = 0, o = 0, c = 0, u = 0;
            for (String token : t) {
                // Column 0 is M and column 1 is U. All four tables step together from 0.
                int m = token.charAt(0) == 'M' ? 0 : 1;
                for (int k = inverseSteps(token); k > 0; k--) {
                    p = ScrambleGenerator.permMoves[p][m];
                    o = ScrambleGenerator.orientMoves[o][m];
                    c = ScrambleGenerator.cornerCycle[c][m];
                    u = ScrambleGenerator.edgeCycle[u][m];
                }
            }
            assertArrayEquals(new int[]{perm, flips, centre, top}, new int[]{p, o, c, u});
        }
    }

    @Test
    public void dominoScrambleReachesTheDrawnState() {
        for (long seed = 1; seed < 4; seed++) {
            // CubeMoveTables draws from its static random field, so the field is reset before each
            // call.
            CubeMoveTables.random = new Random(seed);
            // U may turn any amount, while L, R, F and B turn only by halves.
            String[] t = tokens(CubeMoveTables.randomSolution(), "U['2]?|[LRFB]2");
            assertTrue(t.length >= 4 && t.length <= 18);
            int corners = 0, edges = 0;
            for (String token : t) {
                int f = "ULRFB".indexOf(token.charAt(0));
                // Only U tokens use inverseSteps. The other faces take a single table step,
                // because their columns already encode the half turn.
                for (int k = f == 0 ? inverseSteps(token) : 1; k > 0; k--) {
                    corners = CubeMoveTables.cornerMoveTable[corners][f];
                    edges = CubeMoveTables.edgeMoveTable[edges][f];
                }
            }
            // The scrambler's first two draws, each in 0 to 40319, are the corner index and the
            // edge index.
            Random r = new Random(seed);
            assertEquals(r.nextInt(40320), corners);
            assertEquals(r.nextInt(40320), edges);
        }
    }

    @Test
    public void skewbScrambleReachesTheDrawnState() {
        for (long seed = 1; seed < 4; seed++) {
            SkewbScrambler.random = new Random(seed);
            String[] t = tokens(SkewbScrambler.generateScramble(), "[RULB]'?");
            int p = 0, s = 0, o = 0;
            for (String token : t) {
                int f = "RULB".indexOf(token.charAt(0));
                // Each Skewb step applies the plain turn, so "R" takes one step and "R'" takes
                // two.
                for (int k = token.length(); k > 0; k--) {
                    p = SkewbScrambler.permTable[p][f];
                    s = SkewbScrambler.slicePermTable[s][f];
                    o = SkewbScrambler.orientTable[o][f];
                }
            }
            Random r = new Random(seed);
            // perm is drawn once, while slice and twist are redrawn until their pruneTable entry
            // is not negative.
            int perm = r.nextInt(360), slice, twist;
            do {
                slice = r.nextInt(36);
                twist = r.nextInt(2187);
            } while (SkewbScrambler.pruneTable[twist][slice] < 0);
            assertArrayEquals(new int[]{perm, slice, twist}, new int[]{p, s, o});
        }
    }

    @Test
    public void slidingScrambleReachesTheDrawnState() {
        Random r = new Random(7);
        // The distance table is built before drawing, because the rejection loop reads it. Only
        // states with a distance of at least 4 are kept, drawn from the 362880 permutations of
        // nine cells.
        SlidingPuzzleScrambler.buildDistanceTable();
        int state;
        do {
            state = r.nextInt(362880);
        } while (SlidingPuzzleScrambler.distanceTable[state] < 4);
        String scramble = SlidingPuzzleScrambler.randomScramble(new Random(7));
        tokens(scramble, "[UDLR]2?");
        // applyMoves yields the permutation after the scramble, and its index must equal the drawn
        // state.
        assertEquals(state, BinomialTable.permutationToIndex(SlidingPuzzleScrambler.applyMoves(scramble), 9, false));
    }

    @Test
    public void crossScrambleNeedsExactlyTwoMovesForTheDCross() {
        // The generated cube must keep every sticker colour, no single move may solve its cross,
        // and at least one two-move pair must solve it.
        String cube = CubeSolver.generateScramble(2, 2);
        assertEquals(CubeUtil.sortedKey(ReplayTimeline.SOLVED), CubeUtil.sortedKey(cube));
        assertFalse(crossSolved(cube));
        boolean solvedInTwo = false;
        // All 18 moves, named by toMoveName, are tried first alone and then followed by each of
        // the 18 again.
        for (int a = 0; a < 18; a++) {
            String one = CubeUtil.applyAlgorithm(cube, move(a));
            assertFalse(crossSolved(one));
            for (int b = 0; b < 18; b++) {
                solvedInTwo |= crossSolved(CubeUtil.applyAlgorithm(one, move(b)));
            }
        }
        assertTrue(solvedInTwo);
    }

    static String move(int m) {
        return FreePractice.toMoveName(m);
    }

    /** The D cross's distance from solved in a cube state, from CubeSolver's table. */
    public static int crossDistance(String facelets) {
        // The solver's tables must be initialized before distances is read.
        CubeSolver.ensureInitialized();
        CubieCube c = CubieCube.fromFacelets(facelets);
        int[] at = new int[4], flip = new int[4];
        for (int p = 0; p < 12; p++) {
            // Records where each of the edges 4 to 7 sits and how it is oriented, then encodes
            // that placement to look up its distance.
            if (c.ep[p] >= 4 && c.ep[p] < 8) {
                at[c.ep[p] - 4] = p;
                flip[c.ep[p] - 4] = c.eo[p];
            }
        }
        return CubeSolver.distances[CubeSolver.encodeState(at, flip)];
    }

    static boolean crossSolved(String facelets) {
        CubieCube c = CubieCube.fromFacelets(facelets);
        // The cross counts as solved only when the edges 4 to 7 are each in their home position
        // with orientation 0.
        for (int i = 4; i < 8; i++) {
            if (c.ep[i] != i || c.eo[i] != 0) return false;
        }
        return true;
    }
}
