/*
 * Turns a scramble string and a timed move history into move codes, then replays them from the
 * solved state into one state per step. parseMove is the one decoder that parseScramble and
 * parseTimeline share, so both accept the same notation. buildMoves feeds every code through
 * applyMove, which splits the code back into face and suffix for CubeUtil. Malformed tokens are
 * dropped without being reported, so the returned lists can be shorter than the input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 复盘数据：打乱与转动记录（move_history）解析成转动序列和逐步的魔方状态。
 * move_history 是空格分隔的 "转动@毫秒"，毫秒从开始还原算起，例如 "R@0 U'@180 R2@420"。
 * 转动编码 face*3+suffix：face 为 URFDLB 的下标，suffix 0 无、1 为 2、2 为 '。
 */
public abstract class ReplayTimeline {
    /**
     * Nine facelets per face, in the same URFDLB order that parseMove indexes.
     */
    public static final String SOLVED = "UUUUUUUUURRRRRRRRRFFFFFFFFFDDDDDDDDDLLLLLLLLLBBBBBBBBB";

    public static final class TimelineEntry {
        public final long timeMs;
        public final int face;

        public TimelineEntry(long timeMs, int face) {
            this.timeMs = timeMs;
            this.face = face;
        }
    }

    /** "R'"、"U2" 等转为编码；不是单层转动时为 -1。 */
    public static int parseMove(String token) {
        // A one-character token looks up the space and so gets suffix 0. For example, "U2" gives
        // 0*3+1 = 1 and "R'" gives 1*3+2 = 5, while "R3" or "x" give -1.
        if (token.isEmpty() || token.length() > 2) return -1;
        int face = "URFDLB".indexOf(token.charAt(0));
        int suffix = " 2'".indexOf(token.length() == 1 ? ' ' : token.charAt(1));
        return face < 0 || suffix < 0 ? -1 : face * 3 + suffix;
    }

    /** 打乱公式的各步编码，认不出的记号跳过。 */
    public static int[] parseScramble(String scramble) {
        List<Integer> out = new ArrayList<Integer>();
        if (scramble != null) {
            // Splitting a blank string yields one empty token, which parseMove rejects, so a blank
            // scramble gives an empty array.
            for (String token : scramble.trim().split("\\s+")) {
                int m = parseMove(token);
                if (m >= 0) out.add(m);
            }
        }
        int[] faces = new int[out.size()];
        for (int i = 0; i < faces.length; i++) faces[i] = out.get(i);
        return faces;
    }

    public static List<TimelineEntry> parseTimeline(String moveHistory) {
        List<TimelineEntry> out = new ArrayList<TimelineEntry>();
        if (moveHistory == null) return out;
        for (String token : moveHistory.trim().split("\\s+")) {
            int at = token.indexOf('@');
            if (at < 0) continue;
            int m = parseMove(token.substring(0, at));
            try {
                // Long.parseLong runs only for a recognised move, because of the m >= 0 test.
                // Entries keep input order and are not sorted by time.
                if (m >= 0) out.add(new TimelineEntry(Long.parseLong(token.substring(at + 1)), m));
            } catch (NumberFormatException e) {
                // 时间不是数字的记号跳过
            }
        }
        return out;
    }

    public static String applyMove(String state, int face) {
        // For example, code 5 becomes face 1 with suffix 2.
        return CubeUtil.permuteFacelets(state, CubeUtil.getMovePerm(face / 3, face % 3));
    }

    /** 各步之后的状态：[0] 为打乱后的状态，共 entries.size()+1 个。 */
    public static String[] buildMoves(List<TimelineEntry> entries, int[] scrambleFaces) {
        String state = SOLVED;
        for (int f : scrambleFaces) state = applyMove(state, f);
        String[] states = new String[entries.size() + 1];
        states[0] = state;
        // Each state is built from the previous one, so states[k] is the scramble plus the first k
        // entries; an empty list gives a one-element array.
        for (int i = 0; i < entries.size(); i++) states[i + 1] = applyMove(states[i], entries.get(i).face);
        return states;
    }

    /** 最后一步的时刻，即整把用时；没有转动时为 0。 */
    public static long totalDuration(List<TimelineEntry> entries) {
        // Takes the last entry in list order, not the largest time; a negative time gives 0.
        return entries.isEmpty() ? 0L : Math.max(0L, entries.get(entries.size() - 1).timeMs);
    }

    /** 这一步没有让最优步数变少（两者都已知时）。 */
    public static boolean isOptimalAhead(int prevOpt, int opt) {
        // -1 marks unknown: (5, 5) gives true, (5, 4) gives false, and any -1 gives false.
        return prevOpt >= 0 && opt >= 0 && opt >= prevOpt;
    }
}
