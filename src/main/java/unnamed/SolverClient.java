package unnamed;

/**
 * 3x3 两阶段求解：阶段一把魔方转入 &lt;U,D,R2,L2,F2,B2&gt;（角块朝向、棱块朝向、中层棱块位置），
 * 阶段二在该子群内还原；两阶段都用迭代加深 + 剪枝表。转动编码 face*3+power（face 为 URFDLB，
 * power 0 顺时针、1 两次、2 逆时针）。表在第一次求解时建好，之后共用。
 */
public class SolverClient {
    static final int N_TWIST = 2187, N_FLIP = 2048, N_SLICE = 495, N_PERM = 40320, N_SPERM = 24;
    /** 阶段二可用的转动：U U2 U' R2 F2 D D2 D' L2 B2。 */
    static final int[] P2_MOVES = {0, 1, 2, 4, 7, 9, 10, 11, 13, 16};
    static final String FACES = "URFDLB";

    static Cubie[] moveCube;
    static char[][] twistMove, flipMove, sliceMove, cpermMove, udMove, spermMove;
    static byte[] sliceTwistPrune, sliceFlipPrune, cpermPrune, udPrune;

    final int[] sol = new int[31];
    Cubie start;
    int maxDepth;
    long deadline;
    int nodes;

    /**
     * 返回以空格分隔的解法（已还原为 ""），步数不超过 maxDepth；facelets 不是合法状态时抛出
     * IllegalArgumentException（消息即错误说明），超时抛出 IllegalStateException。probeMin、verbose 不用。
     */
    public String solve(String facelets, int maxDepth, long timeoutMs, long probeMin, int verbose) {
        start = fromFacelets(facelets);
        init();
        this.maxDepth = maxDepth;
        deadline = System.currentTimeMillis() + timeoutMs;
        int twist = start.twist(), flip = start.flip(), slice = start.slice();
        for (int depth = 0; depth <= maxDepth; depth++) {
            if (phase1(twist, flip, slice, 0, depth, -1)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < found; i++) {
                    if (i > 0) sb.append(' ');
                    sb.append(FACES.charAt(sol[i] / 3)).append(ReplayTimeline.SUFFIXES[sol[i] % 3]);
                }
                return sb.toString();
            }
        }
        throw new IllegalStateException("Error 7: 在 " + maxDepth + " 步内找不到解法");
    }

    int found;

    static boolean skip(int face, int lastFace) {
        return lastFace >= 0 && (face == lastFace || (face % 3 == lastFace % 3 && face < lastFace));
    }

    boolean phase1(int twist, int flip, int slice, int n, int togo, int lastFace) {
        if (togo == 0) {
            if (twist != 0 || flip != 0 || slice != 0) return false;
            // 阶段一最后一步若是阶段二的转动，更短的阶段一已试过
            if (n > 0 && (lastFace == 0 || lastFace == 3 || sol[n - 1] % 3 == 1)) return false;
            return phase2Start(n);
        }
        if (++nodes % 4096 == 0 && System.currentTimeMillis() > deadline)
            throw new IllegalStateException("Error 8: 超时");
        for (int m = 0; m < 18; m++) {
            if (skip(m / 3, lastFace)) continue;
            int t = twistMove[twist][m], f = flipMove[flip][m], s = sliceMove[slice][m];
            int h = Math.max(sliceTwistPrune[s * N_TWIST + t], sliceFlipPrune[s * N_FLIP + f]);
            if (h > togo - 1) continue;
            sol[n] = m;
            if (phase1(t, f, s, n + 1, togo - 1, m / 3)) return true;
        }
        return false;
    }

    boolean phase2Start(int n1) {
        Cubie c = start;
        for (int i = 0; i < n1; i++) c = c.mul(moveCube[sol[i]]);
        int cp = c.cperm(), ud = c.udPerm(), sp = c.slicePerm();
        int limit = Math.min(10, maxDepth - n1);
        int lastFace = n1 > 0 ? sol[n1 - 1] / 3 : -1;
        for (int depth = 0; depth <= limit; depth++) {
            if (phase2(cp, ud, sp, n1, depth, lastFace)) {
                found = n1 + depth;
                return true;
            }
        }
        return false;
    }

    boolean phase2(int cp, int ud, int sp, int n, int togo, int lastFace) {
        if (togo == 0) return cp == 0 && ud == 0 && sp == 0;
        for (int k = 0; k < P2_MOVES.length; k++) {
            int m = P2_MOVES[k];
            if (skip(m / 3, lastFace)) continue;
            int c = cpermMove[cp][k], u = udMove[ud][k], s = spermMove[sp][k];
            if (Math.max(cpermPrune[s * N_PERM + c], udPrune[s * N_PERM + u]) > togo - 1) continue;
            sol[n] = m;
            if (phase2(c, u, s, n + 1, togo - 1, m / 3)) return true;
        }
        return false;
    }

    /** 54 格（URFDLB 顺序，颜色以各面中心为准）转为块状态；不合法时抛出带错误说明的异常。 */
    static Cubie fromFacelets(String facelets) {
        if (facelets == null || facelets.length() != 54) throw new IllegalArgumentException("Error 1: 状态须为 54 格");
        int[] face = new int[54];
        int[] count = new int[6];
        for (int i = 0; i < 54; i++) {
            int f = -1;
            for (int k = 0; k < 6; k++) if (facelets.charAt(i) == facelets.charAt(k * 9 + 4)) f = k;
            if (f < 0) throw new IllegalArgumentException("Error 1: 有不属于任何中心的颜色");
            face[i] = f;
            count[f]++;
        }
        for (int k = 0; k < 6; k++) if (count[k] != 9) throw new IllegalArgumentException("Error 1: 每种颜色须有 9 格");
        Cubie c = new Cubie();
        int[] seen = new int[12];
        for (int i = 0; i < 12; i++) {
            int[] at = CubeLayout.EDGES[i];
            c.ep[i] = -1;
            for (int j = 0; j < 12; j++) {
                int[] home = CubeLayout.EDGES[j];
                int a = home[0] / 9, b = home[1] / 9;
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
                if (face[at[ori]] == home[0] / 9 && c1 == home[1] / 9 && c2 == home[2] / 9) c.cp[i] = j;
            }
            if (c.cp[i] < 0 || seen[c.cp[i]]++ > 0) throw new IllegalArgumentException("Error 4: 角块不全或重复");
            c.co[i] = ori;
        }
        int eo = 0, co = 0;
        for (int i = 0; i < 12; i++) eo += c.eo[i];
        for (int i = 0; i < 8; i++) co += c.co[i];
        if (eo % 2 != 0) throw new IllegalArgumentException("Error 3: 有一个棱块翻转");
        if (co % 3 != 0) throw new IllegalArgumentException("Error 5: 有一个角块扭转");
        if (parity(c.ep) != parity(c.cp)) throw new IllegalArgumentException("Error 6: 两个块互换（奇偶不对）");
        return c;
    }

    static int parity(int[] p) {
        int s = 0;
        for (int i = 0; i < p.length; i++) for (int j = i + 1; j < p.length; j++) if (p[j] < p[i]) s++;
        return s & 1;
    }

    static synchronized void init() {
        if (udPrune != null) return;
        Cubie[] base = {
            new Cubie(new int[]{3, 0, 1, 2, 4, 5, 6, 7}, new int[8], new int[]{3, 0, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11}, new int[12]),
            new Cubie(new int[]{4, 1, 2, 0, 7, 5, 6, 3}, new int[]{2, 0, 0, 1, 1, 0, 0, 2}, new int[]{8, 1, 2, 3, 11, 5, 6, 7, 4, 9, 10, 0}, new int[12]),
            new Cubie(new int[]{1, 5, 2, 3, 0, 4, 6, 7}, new int[]{1, 2, 0, 0, 2, 1, 0, 0}, new int[]{0, 9, 2, 3, 4, 8, 6, 7, 1, 5, 10, 11}, new int[]{0, 1, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0}),
            new Cubie(new int[]{0, 1, 2, 3, 5, 6, 7, 4}, new int[8], new int[]{0, 1, 2, 3, 5, 6, 7, 4, 8, 9, 10, 11}, new int[12]),
            new Cubie(new int[]{0, 2, 6, 3, 4, 1, 5, 7}, new int[]{0, 1, 2, 0, 0, 2, 1, 0}, new int[]{0, 1, 10, 3, 4, 5, 9, 7, 8, 2, 6, 11}, new int[12]),
            new Cubie(new int[]{0, 1, 3, 7, 4, 5, 2, 6}, new int[]{0, 0, 1, 2, 0, 0, 2, 1}, new int[]{0, 1, 2, 11, 4, 5, 6, 10, 8, 9, 3, 7}, new int[]{0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 1}),
        };
        moveCube = new Cubie[18];
        for (int f = 0; f < 6; f++) {
            Cubie c = base[f];
            for (int p = 0; p < 3; p++) {
                moveCube[f * 3 + p] = c;
                c = c.mul(base[f]);
            }
        }
        twistMove = new char[N_TWIST][18];
        flipMove = new char[N_FLIP][18];
        sliceMove = new char[N_SLICE][18];
        Cubie c = new Cubie();
        for (int m = 0; m < 18; m++) {
            Cubie mv = moveCube[m];
            for (int i = 0; i < N_TWIST; i++) { c.setTwist(i); twistMove[i][m] = (char) c.mul(mv).twist(); }
            for (int i = 0; i < N_FLIP; i++) { c.setFlip(i); flipMove[i][m] = (char) c.mul(mv).flip(); }
            for (int i = 0; i < N_SLICE; i++) { c.setSlice(i); sliceMove[i][m] = (char) c.mul(mv).slice(); }
        }
        // 阶段二的表只有 P2_MOVES 这 10 列
        int n2 = P2_MOVES.length;
        cpermMove = new char[N_PERM][n2];
        udMove = new char[N_PERM][n2];
        spermMove = new char[N_SPERM][n2];
        c = new Cubie();
        for (int k = 0; k < n2; k++) {
            Cubie mv = moveCube[P2_MOVES[k]];
            for (int i = 0; i < N_PERM; i++) {
                setPerm(c.cp, i, 0);
                setPerm(c.ep, i, 0);
                Cubie r = c.mul(mv);
                cpermMove[i][k] = (char) r.cperm();
                udMove[i][k] = (char) r.udPerm();
            }
            for (int i = 0; i < N_SPERM; i++) { setPerm(c.ep, i, 8); spermMove[i][k] = (char) c.mul(mv).slicePerm(); }
        }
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
        t[0] = 0;
        int done = 1;
        for (int d = 0; done < size; d++) {
            boolean back = done > size / 2;
            for (int i = 0; i < size; i++) {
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
        return t;
    }

    /** a[off..] 按排列序号 idx 填 off..off+n-1 的各块（n 由序号范围定：off 为 0 时 8 块，为 8 时 4 块）。 */
    static void setPerm(int[] a, int idx, int off) {
        int n = off == 0 ? 8 : 4;
        for (int i = n - 1; i >= 0; i--) {
            a[off + i] = idx % (n - i);
            idx /= n - i;
            for (int j = i + 1; j < n; j++) if (a[off + j] >= a[off + i]) a[off + j]++;
        }
        for (int i = 0; i < n; i++) a[off + i] += off;
    }

    static int getPerm(int[] a, int off, int n) {
        int idx = 0;
        for (int i = 0; i < n; i++) {
            int less = 0;
            for (int j = i + 1; j < n; j++) if (a[off + j] < a[off + i]) less++;
            idx = idx * (n - i) + less;
        }
        return idx;
    }

    static int binom(int n, int k) {
        if (k < 0 || k > n) return 0;
        int r = 1;
        for (int i = 0; i < k; i++) r = r * (n - i) / (i + 1);
        return r;
    }

    static final class Cubie {
        final int[] cp, co, ep, eo;

        Cubie() {
            this(new int[]{0, 1, 2, 3, 4, 5, 6, 7}, new int[8], new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, new int[12]);
        }

        Cubie(int[] cp, int[] co, int[] ep, int[] eo) {
            this.cp = cp;
            this.co = co;
            this.ep = ep;
            this.eo = eo;
        }

        /** 先 this 后 b。 */
        Cubie mul(Cubie b) {
            Cubie r = new Cubie(new int[8], new int[8], new int[12], new int[12]);
            for (int i = 0; i < 8; i++) {
                r.cp[i] = cp[b.cp[i]];
                r.co[i] = (co[b.cp[i]] + b.co[i]) % 3;
            }
            for (int i = 0; i < 12; i++) {
                r.ep[i] = ep[b.ep[i]];
                r.eo[i] = (eo[b.ep[i]] + b.eo[i]) % 2;
            }
            return r;
        }

        int twist() {
            int t = 0;
            for (int i = 0; i < 7; i++) t = t * 3 + co[i];
            return t;
        }

        void setTwist(int t) {
            int sum = 0;
            for (int i = 6; i >= 0; i--) { co[i] = t % 3; sum += co[i]; t /= 3; }
            co[7] = (3 - sum % 3) % 3;
        }

        int flip() {
            int f = 0;
            for (int i = 0; i < 11; i++) f = f * 2 + eo[i];
            return f;
        }

        void setFlip(int f) {
            int sum = 0;
            for (int i = 10; i >= 0; i--) { eo[i] = f & 1; sum += eo[i]; f >>= 1; }
            eo[11] = sum & 1;
        }

        /** 中层四棱所在位置的组合序号（位置 11-p 取组合数，还原时为 0）。 */
        int slice() {
            int s = 0, k = 0;
            for (int p = 11; p >= 0; p--) if (ep[p] >= 8) s += binom(11 - p, ++k);
            return s;
        }

        void setSlice(int s) {
            boolean[] in = new boolean[12];
            for (int k = 4; k >= 1; k--) {
                int c = k - 1;
                while (binom(c + 1, k) <= s) c++;
                s -= binom(c, k);
                in[11 - c] = true;
            }
            int slice = 8, other = 0;
            for (int p = 0; p < 12; p++) ep[p] = in[p] ? slice++ : other++;
        }

        int cperm() { return getPerm(cp, 0, 8); }

        int udPerm() { return getPerm(ep, 0, 8); }

        int slicePerm() { return getPerm(ep, 8, 4); }
    }
}
