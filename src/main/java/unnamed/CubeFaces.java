package unnamed;

/**
 * Samples a facelet string (faces in URFDLB order, 9 stickers each) down to
 * size x size grids for the first three faces.
 */

public abstract class CubeFaces {

    public static final char[] FACES = {'U', 'R', 'F', 'D', 'L', 'B'};

    /** Whether the grid size is supported. */
    public static boolean isValidSize(int size) {
        // Size 3 would sample the face unchanged but is not accepted.
        return size == 2 || size == 4;
    }

    public static int faceIndex(char f) {
        switch (f) {
            case 'U':
                // Indices start at 1 so 0 can mark an unrecognised character.
                return 1;
            case 'R':
                return 2;
            case 'F':
                return 3;
            case 'D':
                return 4;
            case 'L':
                return 5;
            case 'B':
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Maps size positions evenly onto the three rows/columns of a 3x3 face,
     * e.g. 2 -> [0, 2], 4 -> [0, 1, 1, 2].
     */
    public static int[] evenlySpacedIndices(int size) {
        int[] a = new int[size];
        // To prevent division by zero, handle the edge case for size = 1.
        if (size <= 1) {
            for (int i = 0; i < size; i++) {
                a[i] = 1;
            }
            return a;
        }
        for (int i = 0; i < size; i++) {
            // The formula is: round( i * 2 / (size-1) )
            a[i] = Math.round((float) i * 2 / (size - 1));
        }
        return a;
    }

    /**
     * Parse the facelets.
     *
     * @return 3 faces of size x size values, or null on malformed input.
     */
    public static int[] parseFacelets(String facelets, int size) {
        // Needs all 54 stickers even though only the first three faces (27 characters) are read.
        if (facelets == null || facelets.length() < 54 || !isValidSize(size)) {
            return null;
        }

        int[] cube = new int[3 * size * size];
        int[] rowFaceIndices = evenlySpacedIndices(size);

        for (int fIdx = 0; fIdx < 3; fIdx++) {
            int sourceFaceOffset = fIdx * 9;
            // Output is face-major, then row, then column, size*size values per face.
            int destinationFaceOffset = fIdx * size * size;

            for (int i = 0; i < size; i++) {
                int sourceRowIdx = rowFaceIndices[i];
                for (int j = 0; j < size; j++) {
                    int sourceColIdx = rowFaceIndices[j];

                    char f = facelets.charAt(sourceFaceOffset + sourceRowIdx * 3 + sourceColIdx);
                    cube[destinationFaceOffset + i * size + j] = faceIndex(f);
                }
            }
        }

        return cube;
    }

}
