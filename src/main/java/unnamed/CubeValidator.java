/*
 * Validates a submitted cube solve: the 54-character facelet string must hold six uniform
 * nine-character faces over the letters U, R, F, D, L and B, and the move count, the duration and
 * the moves per second must each fall in a fixed range.
 */
package unnamed;

public abstract class CubeValidator {
    public static String validateSolutionStatus(int durationMs, int fowMoves, String facelets) {
        // Checks run in order and the first failure wins, so a bad facelet string hides any bad
        // move count or time.
        if (!hasUniformFaces(facelets)) return "bad_facelet";
        if (fowMoves <= 0 || fowMoves > 400) return "bad_moves";
        if (durationMs < 300 || durationMs > 300_000) return "bad_time";
        // Rejects more than 20 moves per second: 100 moves in 4000 ms gives 100000 > 80000, so the
        // result is bad_tps.
        if ((long) fowMoves * 1_000L > (long) durationMs * 20L) return "bad_tps";
        return "ok";
    }

    public static boolean hasValidFaceletChars(String facelets) {
        if (facelets == null || facelets.length() != 54) return false;

        for (int i = 0; i < 54; i++) {
            char c = facelets.charAt(i);
            if (c != 'U' && c != 'R' && c != 'F' && c != 'D' && c != 'L' && c != 'B') {
                return false;
            }
        }
        return true;
    }

    public static boolean hasUniformFaces(String facelets) {
        if (!hasValidFaceletChars(facelets)) return false;

        // Face k occupies indices 9k to 9k+8, and every character there must equal the face's
        // first character.
        for (int face = 0; face < 6; face++) {
            int start = face * 9;
            char center = facelets.charAt(start);
            for (int i = 1; i < 9; i++) {
                if (facelets.charAt(start + i) != center) return false;
            }
        }
        return true;
    }
}
