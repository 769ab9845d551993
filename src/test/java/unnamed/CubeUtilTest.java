/*
 * Checks facelet-string algorithm application by round trips from the solved cube, and checks the
 * basic shape of a generated scramble.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CubeUtilTest {

    @Test
    public void algorithmAndItsInverseGiveTheSolvedCubeBack() {
        String turned = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, "R U R' U'");
        assertNotEquals(ReplayTimeline.SOLVED, turned);
        // Equal sorted keys show that turning only rearranges stickers and keeps the count of each
        // colour.
        assertEquals(CubeUtil.sortedKey(ReplayTimeline.SOLVED), CubeUtil.sortedKey(turned));
        // "U R U' R'" is "R U R' U'" reversed with each move inverted, so applying it must restore
        // the exact solved string.
        assertEquals(ReplayTimeline.SOLVED, CubeUtil.applyAlgorithm(turned, "U R U' R'"));
        assertEquals(ReplayTimeline.SOLVED, CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, "R2 R2"));
    }

    @Test
    public void scrambleHasTwentyMovesAndNeverTurnsOneFaceTwiceInARow() {
        String[] moves = CubeScrambleGenerator.createScramble().split(" ");
        assertEquals(20, moves.length);
        for (int i = 1; i < moves.length; i++) {
            // Only the first characters are compared, so "R" followed by "R2" or "R'" also fails.
            assertNotEquals(moves[i - 1].charAt(0), moves[i].charAt(0));
        }
        // Replaying the whole scramble shows that every token is a move applyAlgorithm accepts.
        assertNotNull(CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, String.join(" ", moves)));
    }
}
