package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CubeUtilTest {
    static final String SOLVED = "UUUUUUUUURRRRRRRRRFFFFFFFFFDDDDDDDDDLLLLLLLLLBBBBBBBBB";

    @Test
    public void algorithmAndItsInverseGiveTheSolvedCubeBack() {
        String turned = CubeUtil.applyAlgorithm(SOLVED, "R U R' U'");
        assertNotEquals(SOLVED, turned);
        assertEquals(CubeUtil.sortedKey(SOLVED), CubeUtil.sortedKey(turned));
        assertEquals(SOLVED, CubeUtil.applyAlgorithm(turned, "U R U' R'"));
        assertEquals(SOLVED, CubeUtil.applyAlgorithm(SOLVED, "R2 R2"));
    }

    @Test
    public void scrambleHasTwentyMovesAndNeverTurnsOneFaceTwiceInARow() {
        String[] moves = CubeScrambleGenerator.createScramble().split(" ");
        assertEquals(20, moves.length);
        for (int i = 1; i < moves.length; i++) {
            assertNotEquals(moves[i - 1].charAt(0), moves[i].charAt(0));
        }
        assertNotNull(CubeUtil.applyAlgorithm(SOLVED, String.join(" ", moves)));
    }
}
