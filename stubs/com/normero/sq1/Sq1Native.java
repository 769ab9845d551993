package com.normero.sq1;

import cs.sq12phase.FullCube;
import cs.sq12phase.Search;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.SolveOptions;

/**
 * Stand-in for the native Square-1 solver library (JNI), which is not part of this build. It hands
 * the search on to the two-phase Square-1 solver of org.worldcubeassociation.tnoodle:
 * scrambler-sq12phase (cs.sq12phase): a position as Sq1PositionCodec reads it, or "(u,d) / …"
 * moves from the solved puzzle, becomes that solver's state, and its answer becomes the
 * {exit code, stdout, stderr} that Sq1Solver reads ("moves [twists|turns]", or "depth 0").
 * State: 24 slots (top 0-11, bottom 12-23, one hex digit each as the library numbers its pieces:
 * odd = corner, on two slots) and the middle layer at 24 (1 = flipped). "(u,d)" turns the top so
 * that slot i takes slot i+u, the bottom likewise; "/" swaps slots 6-11 with 12-17.
 */
public final class Sq1Native {
    public static final String SOLVED = "011233455677998BBADDCFFE";
    /** Library piece of each Sq1PositionCodec piece (0-7 corners A-H, 8-15 edges 1-8). */
    public static final int[] PIECES = new int[16];
    public static volatile FutureTask<String> running;

    static {
        for (int s = 0; s < 24; s++) PIECES[Sq1PositionCodec.SLOT_MAP[s]] = Character.digit(SOLVED.charAt(slot(s)), 16);
    }

    /** The library slot of a codec slot (top s+1, bottom s-1): where both lay out the solved puzzle alike. */
    public static int slot(int s) {
        return s < 12 ? (s + 1) % 12 : 12 + (s + 11) % 12;
    }

    /**
     * Always true, and getLoadError always gives an empty string: no native library is loaded
     * here, so the load failure that a JNI library can report never shows.
     */
    public static boolean isLoaded() {
        return true;
    }

    public static String getLoadError() {
        return "";
    }

    /**
     * A fixed string that names the Java solver, not the version of a native build.
     */
    public static String nativeVersion() {
        return "cs.sq12phase (tnoodle scrambler-sq12phase 0.19.2)";
    }

    /**
     * mode 0 solves the whole puzzle; the library keeps neither to cube shape (mode 1) nor to 2-gen
     * (mode 2), so those answer "unknown option" (1), and both together (3) 18.
     */
    public static String[] nativeSolve(String input, int mode, int maxDepth, String tablePath, int limit) {
        if (mode == 3) return answer(18, "");
        if (mode != 0) return answer(1, "mode " + mode);
        // Only checks that tablePath names a file. Its contents are never read here.
        if (!new File(tablePath).isFile()) return answer(3, tablePath);
        int[] c = new int[25];
        for (int i = 0; i < 24; i++) c[i] = Character.digit(SOLVED.charAt(i), 16);
        int[] solved = c.clone();
        int code = new SolveOptions().getInputFlags(input) == SolveOptions.INPUT_POSITION ? setPosition(c, input) : applyMoves(c, input);
        if (code != 0) return answer(code, input);
        if (Arrays.equals(c, solved)) return new String[]{"0", "depth 0\n", ""};
        // The library takes a state whose slice can turn: each layer is turned to the first such
        // place, and that turn joins the solution's first one.
        int pu = align(c, 0);
        int pd = align(c, 12);
        if (pu < 0 || pd < 0) return answer(17, input);
        FullCube cube = new FullCube();
        for (int i = 0; i < 25; i++) cube.setPiece(i, c[i]);
        FutureTask<String> task = new FutureTask<>(() -> new Search().solution(cube));
        running = task;
        new Thread(task, "sq12phase").start();
        String moves;
        try {
            // The limit bounds only this wait, in milliseconds. On a timeout the task is cancelled
            // with an interrupt, and code 20 is returned at once.
            moves = task.get(limit, TimeUnit.MILLISECONDS);
        } catch (CancellationException | TimeoutException e) {
            task.cancel(true);
            return answer(20, "");
        } catch (Exception e) {
            return answer(23, String.valueOf(e.getCause()));
        }
        if (moves == null) return answer(19, "");
        String rest = moves.trim();
        Matcher first = Pattern.compile("^\\((-?\\d+),(-?\\d+)\\)").matcher(rest);
        if (first.find()) {
            pu += Integer.parseInt(first.group(1));
            pd += Integer.parseInt(first.group(2));
            rest = rest.substring(first.end()).trim();
        }
        moves = ((pu % 12 == 0 && pd % 12 == 0 ? "" : "(" + (Math.floorMod(pu + 5, 12) - 5) + "," + (Math.floorMod(pd + 5, 12) - 5) + ") ") + rest).trim();
        int twists = moves.length() - moves.replace("/", "").length();
        int turns = twists;
        for (Matcher m = Pattern.compile("-?\\d+").matcher(moves); m.find(); ) if (Integer.parseInt(m.group()) != 0) turns++;
        if (twists > maxDepth) return answer(19, "");
        return new String[]{"0", moves + " [" + twists + "|" + turns + "]\n", ""};
    }

    public static void nativeCancel() {
        FutureTask<String> task = running;
        if (task != null) task.cancel(true);
    }

    /** The library's tables are static and stay; nothing is held per solve. */
    public static void nativeRelease() {
        // Only drops the reference to the last task. It neither cancels that task nor frees
        // anything.
        running = null;
    }

    public static String[] answer(int code, String detail) {
        return new String[]{String.valueOf(code), "", detail};
    }

    /** Fills the slots from a codec position; U-Z blocks take the lowest pieces left in their group. */
    public static int setPosition(int[] c, String input) {
        Sq1PositionCodec.PositionState p;
        try {
            p = Sq1PositionCodec.parsePosition(input);
        } catch (IllegalArgumentException e) {
            return 17;
        }
        boolean[] used = new boolean[16];
        for (int s = 0; s < 24; s++) if (p.orientations[s] == 0) used[p.pieces[s]] = true;
        for (int s = 0; s < 24; s++) {
            int piece = p.pieces[s];
            if (p.orientations[s] != 0) {
                int end = piece + (p.orientations[s] == 2 ? 8 : 4);
                while (piece < end && used[piece]) piece++;
                if (piece == end) return 17;
                used[piece] = true;
            }
            if (piece < 8 && s == 11) return 17; // a corner across both layers
            c[slot(s)] = PIECES[piece];
            if (piece < 8) c[slot(++s)] = PIECES[piece];
        }
        c[24] = p.sliceBit;
        return 0;
    }

    /** Applies "(u,d) / …" moves; 0, or the exit code of the first fault. */
    public static int applyMoves(int[] c, String input) {
        String s = input.replace(" ", "");
        for (int i = 0; i < s.length(); ) {
            char ch = s.charAt(i);
            if (ch == '/') {
                if (blocked(c, 0) || blocked(c, 12)) return 12;
                for (int k = 6; k < 12; k++) {
                    int t = c[k];
                    c[k] = c[k + 6];
                    c[k + 6] = t;
                }
                c[24] ^= 1;
                i++;
            } else if (ch == '(') {
                int comma = s.indexOf(',', i);
                int close = s.indexOf(')', i);
                if (close < 0) return 4;
                if (comma < 0 || comma > close) return 6;
                int open = s.indexOf('(', i + 1);
                if (open > 0 && open < close) return 14;
                String top = s.substring(i + 1, comma);
                String bottom = s.substring(comma + 1, close);
                if (top.isEmpty()) return 7;
                if (bottom.isEmpty()) return 5;
                if (!(top + "," + bottom).matches("-?\\d{1,3},-?\\d{1,3}")) return 15;
                turn(c, 0, Integer.parseInt(top));
                turn(c, 12, Integer.parseInt(bottom));
                i = close + 1;
            } else {
                return i == 0 ? 13 : 8;
            }
        }
        return 0;
    }

    /** Whether a corner of the layer from `from` lies across the slice. */
    public static boolean blocked(int[] c, int from) {
        return c[from + 5] == c[from + 6] || c[from + 11] == c[from];
    }

    /** Turns the layer one slot at a time until the slice can pass: the turn, or -1 when it never can. */
    public static int align(int[] c, int from) {
        for (int u = 0; u < 12; u++, turn(c, from, 1)) {
            if (!blocked(c, from)) return u;
        }
        return -1;
    }

    public static void turn(int[] c, int from, int u) {
        int[] layer = Arrays.copyOfRange(c, from, from + 12);
        for (int i = 0; i < 12; i++) c[from + i] = layer[Math.floorMod(i + u, 12)];
    }
}
