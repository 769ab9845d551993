/*
 * Plain mutable holder for an online room: room-wide fields plus a list of players, with lookup
 * helpers that scan that list. Per-round fields on each player are cleared by resetRound, while
 * points carry over from round to round.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 联机房间的状态：主机（{@link RoomGame}）与成员（{@link RoomClient}）各持一份，
 * 会话与页面只读。phase：0 大厅，1 打乱，2 倒计时，3 还原中，4 本轮结束，5 整场结束。
 */
public final class RoomState {
    public String roomId = "";
    /** 本机玩家的 id。 */
    public String localId = "";
    public String hostId = "";
    public String scramble = "";
    public String face = "";
    /** 整场胜者 id；平局为 ""。 */
    public String winner = "";
    public String error = "";
    public int phase;
    public int round;
    public int rounds;
    public int format;
    public int mode;
    /** 本机胜局数与对手胜局数（主机：主机与领先的成员）。 */
    public int selfScore;
    public int opponentScore;
    public long deadline;
    public boolean finished;
    /**
     * Raw list; findPlayer and the other scans cast every element to PlayerState, so only that
     * type may be added.
     */
    public final List players = new ArrayList();
    public final List standings = new ArrayList();

    /** 玩家；phase：0 大厅，1 打乱，2 已打乱，3 还原中，4 完成。 */
    public static final class PlayerState {
        public final String id;
        public String name;
        public boolean ready;
        public boolean connected = true;
        public int phase;
        public int moves;
        public long elapsed;
        public int time;
        public boolean ok;
        public int points;
        public String reason = "";

        public PlayerState(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Leaves points, ready, connected and name untouched, so match totals survive into the
         * next round.
         */
        public void resetRound() {
            phase = 0;
            moves = 0;
            elapsed = 0;
            time = 0;
            ok = false;
            reason = "";
        }
    }

    /** 一行名次。 */
    public static final class ResultRow {
        public String id = "";
        public String name = "";
        public int rank;
        public int time;
        public int points;
        public boolean ok;
        public String reason = "";

        public ResultRow() {
        }

        public ResultRow(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public PlayerState findPlayer(String id) {
        for (Object o : players) {
            // Linear scan by id; the first match wins, and null means no player has that id.
            if (((PlayerState) o).id.equals(id)) return (PlayerState) o;
        }
        return null;
    }

    public PlayerState self() {
        return findPlayer(localId);
    }

    public PlayerState winner() {
        // Returns null when no player's id equals the winner string.
        return findPlayer(winner);
    }

    public int playerCount() {
        return players.size();
    }

    /** 在线玩家都已完成本轮。 */
    public boolean allDone() {
        for (Object o : players) {
            PlayerState p = (PlayerState) o;
            // Disconnected players are ignored, so with nobody connected, including an empty list,
            // this returns true.
            if (p.connected && p.phase != 4) return false;
        }
        return true;
    }

    /** 至少两名在线玩家且都已准备。 */
    public boolean canStart() {
        int count = 0;
        for (Object o : players) {
            PlayerState p = (PlayerState) o;
            if (!p.connected) continue;
            // A single connected player who is not ready fails the check at once; disconnected
            // players neither block the start nor count toward the two.
            if (!p.ready) return false;
            count++;
        }
        return count >= 2;
    }

    /** 胜局最多的成员（不含主机）。 */
    public PlayerState leader() {
        PlayerState best = null;
        for (Object o : players) {
            PlayerState p = (PlayerState) o;
            // Strict > keeps the earlier player on a tie; with only the host present, this returns
            // null.
            if (!p.id.equals(hostId) && (best == null || p.points > best.points)) best = p;
        }
        return best;
    }
}
