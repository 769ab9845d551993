/*
 * Builds a space-separated scramble of random face turns, each with a random suffix; a face is
 * redrawn while it repeats the last face, or returns to the face two moves back on one shared
 * axis.
 */
package unnamed;

import java.util.Random;

/**
 * Random-move 3x3x3 scrambler: no face is turned twice in a row and no three consecutive moves share an axis.
 */
public abstract class CubeScrambleGenerator {

    public static Random random = new Random();
    public static final String[] FACES = {"U", "D", "L", "R", "F", "B"};
    public static final String[] SUFFIXES = {"", "'", "2"};

    public static String createScramble() {
        return generateScramble(20);
    }

    public static String generateScramble(int length) {
        StringBuilder sb = new StringBuilder(length * 3);
        // -1 means no earlier move; sameAxis is false for it, so the first two moves face only the
        // repeat check.
        int previousFace = -1;
        int previousFace2 = -1;
        for (int index = 0; index < length; index++) {
            int face;
            // Example: after U then D, drawing U is rejected as the face two back, and D as the
            // last face.
            do {
                face = random.nextInt(FACES.length);
            } while (face == previousFace
                    || (sameAxis(face, previousFace) && sameAxis(previousFace, previousFace2) && face == previousFace2));
            sb.append(FACES[face]).append(SUFFIXES[random.nextInt(SUFFIXES.length)]);
            if (index != length - 1) {
                sb.append(' ');
            }
            previousFace2 = previousFace;
            previousFace = face;
        }
        return sb.toString();
    }

    public static int axisIndex(int face) {
        if (face == 0 || face == 1) {
            return 0;
        }
        if (face == 2 || face == 3) {
            return 1;
        }
        return 2;
    }

    public static boolean sameAxis(int first, int second) {
        return first >= 0 && second >= 0 && axisIndex(first) == axisIndex(second);
    }
}
