/*
 * fromFacelets converts and checks the stickers; init builds the shared move and pruning tables
 * once. solve then deepens phase1, which calls phase2Start for each phase-1 solution. phase2Start
 * replays those moves on start and searches phase 2 for a strictly shorter total. sol is the move
 * buffer written by both searches. best, bestLength, deadline and nodes are per-instance search
 * state, so one instance runs one solve at a time while the static tables are shared.
 */
package unnamed;

import com.normero.util.FreePractice;

/**
 * 3x3 两阶段求解：阶段一把魔方转入 &lt;U,D,R2,L2,F2,B2&gt;（角块朝向、棱块朝向、中层棱块位置），
 * 阶段二在该子群内还原；两阶段都用迭代加深 + 剪枝表。转动编码 face*3+power（face 为 URFDLB，
 * power 0 顺时针、1 两次、2 逆时针）。表在第一次求解时建好，之后共用。块状态用 CubieCube，
 * 坐标的编号用 BinomialTable。
 */
public class SolverClient {
    /**
     * Sizes of the coordinate ranges the tables cover: 2187 = 3^7, 2048 = 2^11, 495 = C(12,4),
     * 40320 = 8!, 24 = 4!.
     */
    static final int N_TWIST = 2187, N_FLIP = 2048, N_SLICE = 495, N_PERM = 40320, N_SPERM = 24;
    /** 阶段二可用的转动：U U2 U' R2 F2 D D2 D' L2 B2。 */
    static final int[] P2_MOVES = {0, 1, 2, 4, 7, 9, 10, 11, 13, 16};

    /**
     * One cube per move, used to build the tables and to replay phase-1 moves in phase2Start.
     */
    static CubieCube[] moveCube;
    /**
     * Move tables are indexed [coordinate][column]. Phase-1 tables have 18 columns, one per move;
     * phase-2 tables have 10, indexed by position in P2_MOVES. Prune tables are flat, indexed
     * outer * innerSize + inner, as prune builds them.
     */
    static char[][] twistMove, flipMove, sliceMove, cpermMove, udMove, spermMove;
    static byte[] sliceTwistPrune, sliceFlipPrune, cpermPrune, udPrune;

    /**
     * Phase 2 writes after the n1 phase-1 moves; entries of best beyond bestLength are leftover
     * and never read.
     */
    final int[] sol = new int[31];
    /** 目前最短的解与其步数。 */
    int[] best;
    int bestLength;
    CubieCube start;
    int maxDepth;
    long deadline;
    int nodes;

    /**
     * 返回以空格分隔的解法（已还原为 ""），步数不超过 maxDepth：找到一个解后在 timeoutMs 内接着找更短的，
     * 阶段一加深到不短于已有解为止（那时已是最短）。facelets 不是合法状态时抛出
     * IllegalArgumentException（消息即错误说明），超时仍无解时抛出 IllegalStateException。probeMin、verbose 不用。
     */
    public String solve(String facelets, int maxDepth, long timeoutMs, long probeMin, int verbose) {
        // fromFacelets runs before init, so an invalid string throws before any table is built.
        start = fromFacelets(facelets);
        init();
        this.maxDepth = maxDepth;
        deadline = System.currentTimeMillis() + timeoutMs;
        int twist = twist(start), flip = flip(start), slice = slice(start);
        best = null;
        // maxDepth + 1 means no solution yet and bounds the deepening at maxDepth; each solution
        // lowers it, ending the loop once depth reaches it.
        bestLength = maxDepth + 1;
        try {
            // For a cube already solved, depth 0 reaches phase2Start(0), phase 2 succeeds at depth
            // 0, bestLength becomes 0 and the result is "".
            for (int depth = 0; depth < bestLength; depth++) phase1(twist, flip, slice, 0, depth, -1);
        } catch (IllegalStateException timeout) {
            // A timeout after a solution was found is swallowed, and the best so far is returned.
            if (best == null) throw timeout;
        }
        if (best == null) throw new IllegalStateException("Error 7: 在 " + maxDepth + " 步内找不到解法");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bestLength; i++) {
            if (i > 0) sb.append(' ');
            sb.append(FreePractice.toMoveName(best[i]));
        }
        return sb.toString();
    }

    static boolean skip(int face, int lastFace) {
        // The same face is never turned twice in a row. For opposite faces (same index mod 3, e.g.
        // U 0 and D 3) only the lower-first order is tried, so U D is searched but D U is not.
        return lastFace >= 0 && (face == lastFace || (face % 3 == lastFace % 3 && face < lastFace));
    }

    boolean phase1(int twist, int flip, int slice, int n, int togo, int lastFace) {
        if (togo == 0) {
            if (twist != 0 || flip != 0 || slice != 0) return false;
            // 阶段一最后一步若是阶段二的转动，更短的阶段一已试过
            if (n > 0 && (lastFace == 0 || lastFace == 3 || sol[n - 1] % 3 == 1)) return false;
            return phase2Start(n);
        }
        // Only phase-1 calls are counted, so the clock is read every 1024 of them and a running
        // phase-2 search is not cut short.
        if (++nodes % 1024 == 0 && System.currentTimeMillis() > deadline)
            throw new IllegalStateException("Error 8: 超时");
        for (int m = 0; m < 18; m++) {
            if (skip(m / 3, lastFace)) continue;
            int t = twistMove[twist][m], f = flipMove[flip][m], s = sliceMove[slice][m];
            // The larger of the two table distances is a lower bound on the moves left, and a
            // branch is cut when it exceeds the remaining depth.
            int h = Math.max(sliceTwistPrune[s * N_TWIST + t], sliceFlipPrune[s * N_FLIP + f]);
            if (h > togo - 1) continue;
            sol[n] = m;
            // true propagates up only when phase2Start reports that this depth cannot do better,
            // which ends the current phase-1 iteration.
            if (phase1(t, f, s, n + 1, togo - 1, m / 3)) return true;
        }
        return false;
    }

    /** 阶段一之后最短的阶段二若使总步数更短就记下；总步数已等于阶段一的步数时返回 true（本层不会更短了）。 */
    boolean phase2Start(int n1) {
        CubieCube c = start;
        // The cube is rebuilt because phase 2 needs permutation coordinates that phase 1 does not
        // track.
        for (int i = 0; i < n1; i++) c = c.multiply(moveCube[sol[i]]);
        int cp = cperm(c), ud = udPerm(c), sp = slicePerm(c);
        // Only totals strictly shorter than the best are searched, with phase 2 capped at 10
        // moves. With bestLength 21 and n1 12 the limit is 8, so any hit totals at most 20.
        int limit = Math.min(10, bestLength - 1 - n1);
        // Passing the last phase-1 face keeps skip's rules across the boundary between the phases.
        int lastFace = n1 > 0 ? sol[n1 - 1] / 3 : -1;
        for (int depth = 0; depth <= limit; depth++) {
            if (phase2(cp, ud, sp, n1, depth, lastFace)) {
                bestLength = n1 + depth;
                best = sol.clone();
                // Depth 0 means phase 1 alone solved the cube at this total, which no other path
                // of the same phase-1 depth can beat.
                return depth == 0;
            }
        }
        return false;
    }

    boolean phase2(int cp, int ud, int sp, int n, int togo, int lastFace) {
        // Phase 1 already fixed orientations and the slice, so zero on all three permutation
        // coordinates means solved.
        if (togo == 0) return cp == 0 && ud == 0 && sp == 0;
        for (int k = 0; k < P2_MOVES.length; k++) {
            int m = P2_MOVES[k];
            if (skip(m / 3, lastFace)) continue;
            // Tables are indexed by k, the column in P2_MOVES, while sol stores the real move
            // number m.
            int c = cpermMove[cp][k], u = udMove[ud][k], s = spermMove[sp][k];
            if (Math.max(cpermPrune[s * N_PERM + c], udPrune[s * N_PERM + u]) > togo - 1) continue;
            sol[n] = m;
            if (phase2(c, u, s, n + 1, togo - 1, m / 3)) return true;
        }
        return false;
    }

    /** 54 格（URFDLB 顺序，颜色以各面中心为准）转为块状态；不合法时抛出带错误说明的异常。 */
    static CubieCube fromFacelets(String facelets) {
        if (facelets == null || facelets.length() != 54) throw new IllegalArgumentException("Error 1: 状态须为 54 格");
        int[] face = new int[54];
        int[] count = new int[6];
        for (int i = 0; i < 54; i++) {
            int f = -1;
            // Each sticker takes the face whose center has the same character, and the last match
            // wins. If two centers share a color, the earlier face counts 0 stickers and the
            // nine-per-color check throws.
            for (int k = 0; k < 6; k++) if (facelets.charAt(i) == facelets.charAt(k * 9 + 4)) f = k;
            if (f < 0) throw new IllegalArgumentException("Error 1: 有不属于任何中心的颜色");
            face[i] = f;
            count[f]++;
        }
        for (int k = 0; k < 6; k++) if (count[k] != 9) throw new IllegalArgumentException("Error 1: 每种颜色须有 9 格");
        CubieCube c = new CubieCube();
        int[] seen = new int[12];
        for (int i = 0; i < 12; i++) {
            int[] at = CubeLayout.EDGES[i];
            c.ep[i] = -1;
            for (int j = 0; j < 12; j++) {
                int[] home = CubeLayout.EDGES[j];
                int a = home[0] / 9, b = home[1] / 9;
                // Orientation is 0 when the piece's colors appear in home order at this slot and 1
                // when reversed; seen then rejects a piece found twice.
                if (face[at[0]] == a && face[at[1]] == b) { c.ep[i] = j; c.eo[i] = 0; }
                else if (face[at[0]] == b && face[at[1]] == a) { c.ep[i] = j; c.eo[i] = 1; }
            }
            if (c.ep[i] < 0 || seen[c.ep[i]]++ > 0) throw new IllegalArgumentException("Error 2: 棱块不全或重复");
        }
        seen = new int[8];
        for (int i = 0; i < 8; i++) {
            int[] at = CubeLayout.CORNERS[i];
            int ori = 0;
            while (ori < 3 && face[at[ori]] != 0 && face[at[ori]] != 3) ori++;
            if (ori == 3) throw new IllegalArgumentException("Error 4: 角块不全或重复");
            int c1 = face[at[(ori + 1) % 3]], c2 = face[at[(ori + 2) % 3]];
            c.cp[i] = -1;
            for (int j = 0; j < 8; j++) {
                int[] home = CubeLayout.CORNERS[j];
                // The other two colors must follow in the home corner's cyclic order, so a
                // mirrored corner finds no match and is rejected.
                if (face[at[ori]] == home[0] / 9 && c1 == home[1] / 9 && c2 == home[2] / 9) c.cp[i] = j;
            }
            if (c.cp[i] < 0 || seen[c.cp[i]]++ > 0) throw new IllegalArgumentException("Error 4: 角块不全或重复");
            c.co[i] = ori;
        }
        // A legal cube has an even total edge flip, a total corner twist divisible by 3, and
        // matching edge and corner permutation parity.
        int eo = 0, co = 0;
        for (int i = 0; i < 12; i++) eo += c.eo[i];
        for (int i = 0; i < 8; i++) co += c.co[i];
        if (eo % 2 != 0) throw new IllegalArgumentException("Error 3: 有一个棱块翻转");
        if (co % 3 != 0) throw new IllegalArgumentException("Error 5: 有一个角块扭转");
        if (BinomialTable.isEvenPermutation(c.ep) != BinomialTable.isEvenPermutation(c.cp)) {
            throw new IllegalArgumentException("Error 6: 两个块互换（奇偶不对）");
        }
        return c;
    }

    static synchronized void init() {
        // udPrune is assigned last, so a non-null value means every table is complete; keep it
        // last when adding tables.
        if (udPrune != null) return;
        moveCube = new CubieCube[18];
        for (int m = 0; m < 18; m++) moveCube[m] = new CubieCube().applyMove(m);
        twistMove = new char[N_TWIST][18];
        flipMove = new char[N_FLIP][18];
        sliceMove = new char[N_SLICE][18];
        CubieCube c = new CubieCube();
        for (int m = 0; m < 18; m++) {
            CubieCube mv = moveCube[m];
            // Each entry sets the scratch cube to coordinate i, applies the move and reads the
            // coordinate back. One cube serves all three loops because each coordinate reads only
            // the array its setter writes.
            for (int i = 0; i < N_TWIST; i++) { setTwist(c, i); twistMove[i][m] = (char) twist(c.multiply(mv)); }
            for (int i = 0; i < N_FLIP; i++) { setFlip(c, i); flipMove[i][m] = (char) flip(c.multiply(mv)); }
            for (int i = 0; i < N_SLICE; i++) { setSlice(c, i); sliceMove[i][m] = (char) slice(c.multiply(mv)); }
        }
        // 阶段二的表只有 P2_MOVES 这 10 列
        int n2 = P2_MOVES.length;
        cpermMove = new char[N_PERM][n2];
        udMove = new char[N_PERM][n2];
        spermMove = new char[N_SPERM][n2];
        c = new CubieCube();
        for (int k = 0; k < n2; k++) {
            CubieCube mv = moveCube[P2_MOVES[k]];
            for (int i = 0; i < N_PERM; i++) {
                BinomialTable.indexToPermutation(c.cp, i, 8, false);
                // One index writes both the corner permutation and the first eight edge slots, so
                // a single pass fills the corner table and the U/D-edge table.
                BinomialTable.indexToPermutation(c.ep, i, 8, false);
                CubieCube r = c.multiply(mv);
                cpermMove[i][k] = (char) cperm(r);
                udMove[i][k] = (char) udPerm(r);
            }
            for (int i = 0; i < N_SPERM; i++) { setSlicePerm(c, i); spermMove[i][k] = (char) slicePerm(c.multiply(mv)); }
        }
        // Phase-1 tables pair the slice with twist and with flip over all 18 moves; phase-2 tables
        // pair the slice permutation with each 8-piece permutation over the 10 phase-2 moves.
        sliceTwistPrune = prune(sliceMove, twistMove, N_TWIST, N_SLICE * N_TWIST, 18);
        sliceFlipPrune = prune(sliceMove, flipMove, N_FLIP, N_SLICE * N_FLIP, 18);
        cpermPrune = prune(spermMove, cpermMove, N_PERM, N_SPERM * N_PERM, n2);
        udPrune = prune(spermMove, udMove, N_PERM, N_SPERM * N_PERM, n2);
    }

    /**
     * 两个坐标之积到 0 的距离表（按层广度优先；过半之后改为从未到的格子反查，转动集合都含逆转动）。
     */
    static byte[] prune(char[][] outer, char[][] inner, int nInner, int size, int moves) {
        byte[] t = new byte[size];
        java.util.Arrays.fill(t, (byte) -1);
        // Index 0 is the solved pair of coordinates at distance 0; -1 marks cells not yet reached.
        t[0] = 0;
        int done = 1;
        for (int d = 0; done < size; d++) {
            // Once more than half the cells are known, scanning the unknown ones is cheaper. A
            // cell gets d + 1 when any neighbor has d, which holds because every move's inverse is
            // in the set. For slice and twist the size is 1,082,565, so the switch comes after
            // 541,282 cells.
            boolean back = done > size / 2;
            for (int i = 0; i < size; i++) {
                // A forward pass expands only cells at distance d, so cells set to d + 1 during
                // this pass wait for the next one.
                if (t[i] != (back ? -1 : d)) continue;
                int o = i / nInner, in = i % nInner;
                for (int k = 0; k < moves; k++) {
                    int j = outer[o][k] * nInner + inner[in][k];
                    if (back && t[j] == d) {
                        t[i] = (byte) (d + 1);
                        done++;
                        break;
                    } else if (!back && t[j] < 0) {
                        t[j] = (byte) (d + 1);
                        done++;
                    }
                }
            }
        }
        // Distances are stored as bytes, so they must stay below 128.
        return t;
    }

    static int twist(CubieCube c) { return BinomialTable.orientationToIndex(c.co, 8, 3, true); }

    static void setTwist(CubieCube c, int t) { BinomialTable.indexToOrientation(c.co, t, 8, 3, true); }

    static int flip(CubieCube c) { return BinomialTable.orientationToIndex(c.eo, 12, 2, true); }

    static void setFlip(CubieCube c, int f) { BinomialTable.indexToOrientation(c.eo, f, 12, 2, true); }

    /** 中层四棱所在位置的组合序号（位置 11-p 取组合数，还原时为 0）。 */
    static int slice(CubieCube c) {
        int s = 0, k = 0;
        // Adds C(11-p, k) for the k-th slice edge found scanning down from position 11. Solved has
        // them at 11 to 8, giving C(0,1)+C(1,2)+C(2,3)+C(3,4) = 0; moving the last one to 7 gives
        // C(4,4) = 1.
        for (int p = 11; p >= 0; p--) if (c.ep[p] >= 8) s += BinomialTable.coefficients[11 - p][++k];
        return s;
    }

    static void setSlice(CubieCube c, int s) {
        boolean[] in = new boolean[12];
        // Inverts slice: for k from 4 down to 1 it takes the largest n with C(n,k) not above s.
        // For s = 0 that gives n = 3, 2, 1, 0, marking positions 8 to 11.
        for (int k = 4; k >= 1; k--) {
            int n = k - 1;
            while (BinomialTable.coefficients[n + 1][k] <= s) n++;
            s -= BinomialTable.coefficients[n][k];
            in[11 - n] = true;
        }
        int slice = 8, other = 0;
        // Pieces 8 to 11 go to the marked positions in increasing order and pieces 0 to 7 to the
        // rest; slice() reads only which positions hold pieces 8 or above.
        for (int p = 0; p < 12; p++) c.ep[p] = in[p] ? slice++ : other++;
    }

    static int cperm(CubieCube c) { return BinomialTable.permutationToIndex(c.cp, 8, false); }

    static int udPerm(CubieCube c) { return BinomialTable.permutationToIndex(c.ep, 8, false); }

    /** 中层四棱（ep[8..11]，块号 8..11）的排列序号。 */
    static int slicePerm(CubieCube c) { return BinomialTable.permutationToIndex(java.util.Arrays.copyOfRange(c.ep, 8, 12), 4, false); }

    static void setSlicePerm(CubieCube c, int idx) {
        int[] p = new int[4];
        BinomialTable.indexToPermutation(p, idx, 4, false);
        // Only ep[8..11] changes, and slicePerm reads nothing else.
        for (int i = 0; i < 4; i++) c.ep[8 + i] = p[i] + 8;
    }
}
