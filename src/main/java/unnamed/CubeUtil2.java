package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Completes cubie specs at random into legal cubes, and writes cubes as facelet strings. */
public abstract class CubeUtil2 {
    public static Random random = new Random();

    /**
     * Fills the open (-1) entries of spec at random, keeping the cube solvable, into out. Returns
     * 0, or 1 when a piece is given twice, 2 when the given entries leave no legal cube.
     */
    public static int fillState(CubieCube spec, CubieCube out) {
        int[] cp = spec.cp.clone();
        int[] co = spec.co.clone();
        int[] ep = spec.ep.clone();
        int[] eo = spec.eo.clone();
        List<Integer> openCorners = fillPieces(cp);
        List<Integer> openEdges = fillPieces(ep);
        if (openCorners == null || openEdges == null) return 1;
        if (BinomialTable.isEvenPermutation(cp) != BinomialTable.isEvenPermutation(ep)) {
            List<Integer> open = openEdges.size() >= 2 ? openEdges : openCorners;
            if (open.size() < 2) return 2;
            BinomialTable.swap(open == openEdges ? ep : cp, open.get(0), open.get(1));
        }
        if (!fillTwists(co, 3) || !fillTwists(eo, 2)) return 2;
        out.set(cp, co, ep, eo);
        return 0;
    }

    public static String stateToString(CubieCube cube) {
        return cube.toFacelets();
    }

    /** Puts the unused pieces into the open slots in random order; the open slots, or null. */
    static List<Integer> fillPieces(int[] slots) {
        List<Integer> open = new ArrayList<>();
        List<Integer> unused = new ArrayList<>();
        boolean[] used = new boolean[slots.length];
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] < 0) {
                open.add(i);
            } else if (slots[i] >= slots.length || used[slots[i]]) {
                return null;
            } else {
                used[slots[i]] = true;
            }
        }
        for (int p = 0; p < slots.length; p++) {
            if (!used[p]) unused.add(p);
        }
        Collections.shuffle(unused, random);
        for (int k = 0; k < open.size(); k++) slots[open.get(k)] = unused.get(k);
        return open;
    }

    /** Random twists in the open entries, the last open one making the sum a multiple of base. */
    static boolean fillTwists(int[] twists, int base) {
        int sum = 0;
        int last = -1;
        for (int i = 0; i < twists.length; i++) {
            if (twists[i] < 0) {
                last = i;
                twists[i] = random.nextInt(base);
            }
            sum += twists[i];
        }
        if (last < 0) return sum % base == 0;
        twists[last] = ((twists[last] - sum) % base + base) % base;
        return true;
    }
}
