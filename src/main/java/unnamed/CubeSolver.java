/*
 * Tracks only the edges that start at positions 4..7, in states coded as a rank of their four
 * positions times 16 plus four orientation bits. ensureInitialized must run first: loadTables
 * reads each of the 18 moves' edge permutation and orientation from CubieCube by reflection, and
 * buildDistanceTable then fills distances from those tables. generateScramble picks a state, walks
 * it down to solved and applies the inverse moves to a partly filled CubieCube to build its output
 * string. If setup fails, the tables are left null and generateScramble returns null.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

// Builds random scrambles for four tracked edges: a breadth-first search over their positions
// and orientations gives each state's distance from solved, and a state in the wanted distance
// range is walked back to solved.
public abstract class CubeSolver {
    /**
     * ep and eo are not public in CubieCube, so these are filled by initReflection and read through
     * getEp and getEo.
     */
    public static Field epField;
    public static Field eoField;
    public static int[][] permTable; // permTable[m][e] = position of edge e after move m
    public static int[][] orientTable; // orientTable[m][p] = orientation of the edge at position p after move m
    public static int[] distances; // state encoded -> distance to solved
    public static volatile int mode = 1;
    /**
     * Set by initReflection so loadTables does the field lookups only once.
     */
    public static boolean reflectionReady;
    public static Random random = new Random();

    /**
     * edges holds each tracked edge's current position and orientations holds its flip bit. The
     * new position comes from permTable, and the flip stored for that new position is XORed in.
     */
    public static void applyMove(int move, int[] edges, int[] orientations) {
        int[] p = permTable[move];
        int[] o = orientTable[move];

        for (int i = 0; i < 4; i++) {
            int idx = p[edges[i]];
            edges[i] = idx;
            orientations[i] ^= o[idx];
        }
    }

    public static void buildDistanceTable() {
        // The four positions are distinct values in 0..11, giving 12 * 11 * 10 * 9 = 11880 ranks;
        // times 16 orientation patterns this makes 190080 entries, which covers the highest code,
        // 11879 * 16 + 15.
        distances = new int[190080]; // 24 * 16 * 495 perms
        Arrays.fill(distances, -1);

        int[] edges = new int[4];
        int[] eo = new int[4];
        // The solved positions 4, 5, 6, 7 with orientation 0 encode to 5860 * 16 = 93760.
        edges[0] = 4;
        edges[1] = 5;
        edges[2] = 6;
        edges[3] = 7;

        int solved = encodeState(edges, eo);
        distances[solved] = 0;

        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(solved);

        while (!queue.isEmpty()) {
            int state = queue.poll();
            decodeState(state, edges, eo);
            for (int m = 0; m < 18; m++) {
                // The clones leave edges and eo unchanged for the next of the 18 moves.
                int[] tmpP = edges.clone();
                int[] tmpO = eo.clone();
                applyMove(m, tmpP, tmpO);
                int code = encodeState(tmpP, tmpO);
                // States leave the queue in order of distance, so the first time a code is seen
                // gives its fewest-move count; codes never reached stay -1.
                if (distances[code] == -1) {
                    distances[code] = distances[state] + 1;
                    queue.add(code);
                }
            }
        }
    }

    public static void loadTables() throws NoSuchFieldException {
        if (!reflectionReady) {
            initReflection();
        }

        // Each row comes from one move applied to a fresh cube, so it describes that move from the
        // solved state.
        permTable = new int[18][12];
        orientTable = new int[18][12];

        CubieCube current = new CubieCube();
        for (int m = 0; m < 18; m++) {
            CubieCube moved = current.applyMove(m);
            int[] ep = getEp(moved);
            int[] eo = getEo(moved);
            // On a failed read, it logs and stops filling rows.
            if (ep == null || eo == null) {
                LogUtil.warn("cannot read cubie ep/eo");
                break;
            }

            // ep[i] is the edge found at position i after the move, so the edge from old position
            // ep[i] lands at i; this turns ep into an old-to-new position map. eo[i] is stored by
            // position and read at the destination in applyMove.
            for (int i = 0; i < 12; i++) {
                permTable[m][ep[i]] = i;
                orientTable[m][i] = eo[i];
            }
        }
    }

    public static void decodeEdgePerm(int code, int[] out) {
        // Reads mixed-radix digits of base 12, 11, 10 and 9 from the low end, and each digit picks
        // the value at that index among those not yet used. Example: 5860 gives digits 4, 4, 4, 4,
        // which pick 4, then 5 (index 4 among 0, 1, 2, 3, 5), then 6, then 7.
        boolean[] used = new boolean[12];
        for (int i = 0; i < 4; i++) {
            int base = 12 - i;
            int idx = code % base;
            code /= base;

            int count = 0;
            for (int j = 0; j < 12; j++) {
                if (used[j]) {
                    continue;
                }
                if (count == idx) {
                    out[i] = j;
                    used[j] = true;
                    break;
                }
                count++;
            }
        }
    }

    public static void decodeState(int code, int[] edges, int[] eo) {
        // The low 4 bits hold eo[0] in bit 0 through eo[3] in bit 3; the higher bits are the
        // position rank.
        int orient = code & 15;
        int posRank = code >> 4;

        decodeEdgePerm(posRank, edges);
        eo[0] = orient & 1;
        eo[1] = (orient >> 1) & 1;
        eo[2] = (orient >> 2) & 1;
        eo[3] = (orient >> 3) & 1;
    }

    public static int encodeState(int[] edges, int[] eo) {
        int ori = eo[0] | eo[1] << 1 | eo[2] << 2 | eo[3] << 3;
        return (encodePerm(edges) << 4) + ori;
    }

    /**
     * Inverse of decodeEdgePerm. Digit i counts the unused values below values[i] and is
     * weighted 1, 12, 132 or 1320. Values must be distinct and in 0..11. Example: {4, 5, 6, 7}
     * gives 4 + 48 + 528 + 5280 = 5860.
     */
    public static int encodePerm(int[] values) {
        int result = 0;
        int factor = 1;
        boolean[] used = new boolean[12];
        for (int i = 0; i < 4; i++) {
            int count = 0;
            for (int j = 0; j < values[i]; j++) {
                if (!used[j]) {
                    count++;
                }
            }

            result += count * factor;
            factor *= 12 - i;
            used[values[i]] = true;
        }

        return result;
    }

    public static synchronized void ensureInitialized() {
        // Synchronized so only one thread builds the tables; once distances is set, later calls
        // return at once.
        if (distances != null) {
            return;
        }

        try {
            loadTables();
            buildDistanceTable();
        } catch (Throwable e) {
            distances = null;
            permTable = null;
            orientTable = null;
        }
    }

    public static String generateScramble(int minDistance, int maxDistance) {
        ensureInitialized();

        if (distances == null || permTable == null) {
            return null;
        }
        List<Integer> candidates = new ArrayList<>();
        int limit = 190080; // 24 * 16 * 495
        // Unreached states hold -1, so they are left out whenever minDistance is at least 0.
        for (int i = 0; i < limit; i++) {
            int d = distances[i];
            if (d >= minDistance && d <= maxDistance) {
                candidates.add(i);
            }
        }

        if (candidates.isEmpty()) {
            return null;
        }
        int startHash = candidates.get(random.nextInt(candidates.size()));
        int totalDepth = distances[startHash];
        int[] scrambleMoves = new int[totalDepth];
        int curHash = startHash;
        int depthLeft = totalDepth;

        // Generate scramble from start state by replaying reverse
        int[] edgePerm = new int[4];
        int[] edgeOrient = new int[4];
        int[] moveOrder = new int[18];
        for (int i = 0; i < 18; i++) {
            moveOrder[i] = i;
        }
        // Shuffling moveOrder picks randomly among the moves that lower the distance by exactly
        // one. scrambleMoves fills from the end, so index 0 ends up as the last move taken, the
        // one that reaches solved.
        while (depthLeft > 0) {
            decodeState(curHash, edgePerm, edgeOrient);
            shuffle(moveOrder);

            boolean found = false;
            for (int m = 0; m < 18; m++) {
                int move = moveOrder[m];
                int[] tmpP = edgePerm.clone();
                int[] tmpO = edgeOrient.clone();
                applyMove(move, tmpP, tmpO);
                int hash = encodeState(tmpP, tmpO);
                if (distances[hash] == depthLeft - 1) {
                    scrambleMoves[depthLeft - 1] = move;
                    curHash = hash;
                    found = true;
                    break;
                }
            }

            if (!found) {
                return null; // shouldn't happen
            }

            depthLeft--;
        }

        CubieCube cube = new CubieCube();
        // Only edges 4..7 are set, in their own positions with orientation 0, plus a 0 for the
        // last corner entry; every other slot is -1. A non-zero result from CubeUtil.fillState
        // gives null.
        if (CubeUtil.fillState(CoordUtil.buildCubie(CoordUtil.identity, new int[]{-1, -1, -1, -1, -1, -1, -1, 0},
                new int[]{-1, -1, -1, -1, 4, 5, 6, 7, -1, -1, -1, -1},
                new int[]{-1, -1, -1, -1, 0, 0, 0, 0, -1, -1, -1, -1}), cube) != 0) {
            return null;
        }

        // Apply inverse moves to get a valid cube
        for (int i = 0; i < totalDepth; i++) {
            // Running the inverses from index 0 upward retraces the walk from solved back to the
            // chosen start state of the tracked edges.
            int inv = inverseMove(scrambleMoves[i]);
            cube = cube.applyMove(inv);
        }

        return CubeUtil.stateToString(cube);
    }

    public static void initReflection() throws NoSuchFieldException {
        epField = CubieCube.class.getDeclaredField("ep");
        epField.setAccessible(true);
        eoField = CubieCube.class.getDeclaredField("eo");
        eoField.setAccessible(true);
        reflectionReady = true;
    }

    public static int inverseMove(int m) {
        int axis = m / 3;
        // Example: move 9 is axis 3, turn 0, so it maps to 11.
        int turn = 2 - m % 3; // 0->2, 1->1, 2->0
        return axis * 3 + turn;
    }

    public static int[] getAxisMoves(int axis) {
        if (axis <= 0) {
            return new int[]{1, 3};
        } else if (axis >= 2) {
            return new int[]{7, 8};
        } else {
            return new int[]{4, 6};
        }
    }

    public static int[] getEo(CubieCube cube) {
        // Any reflection failure, including eoField not yet being set, comes back as null, which
        // loadTables checks.
        try {
            return (int[]) eoField.get(cube);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static int[] getEp(CubieCube cube) {
        try {
            return (int[]) epField.get(cube);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void shuffle(int[] arr) {
        // Fisher-Yates: each slot, from the end down, swaps with a random index at or below it, so
        // every order is equally likely if Random is uniform.
        for (int i = arr.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = arr[i];
            arr[i] = arr[j];
            arr[j] = t;
        }
    }
}
