/*
 * Runs a timed case-training attempt as a state machine driven by update, which takes a move
 * index, the elapsed milliseconds and the current 54-character facelet string. The string is
 * normalized by its center colors first. IDLE waits for a target match, or arms at once when
 * repeat is set; ARMED starts timing on the next move; RUNNING adds time and counts actions until
 * the cube is solved; DONE waits for the cube to leave the solved state. Actions are counted
 * through a pending currentGroup and currentTurn that commitPending folds into committedMoves.
 */
package com.normero.util;

/**
 * Rubik's Cube case training session.
 *
 * Timing starts on the first physical turn.
 * Consecutive moves on the same face group are counted as one action.
 * Example: R F R' = 3 actions, R R F = 2 actions.
 */
public class TrainingSession {

    public enum State { IDLE, ARMED, RUNNING, DONE }

    public static final class TrainingResult {
        public final State state;
        public final long elapsedMs;
        public final int moveCount;
        public final String message;

        public TrainingResult(State state, long elapsedMs, int moveCount, String message) {
            this.state = state;
            this.elapsedMs = elapsedMs;
            this.moveCount = moveCount;
            this.message = message;
        }

        @Override
        public String toString() {
            return state + " t=" + elapsedMs + "ms moves=" + moveCount + " (" + message + ")";
        }
    }

    /**
     * Holds the start state first if it is non-null, then each distinct target string of at least
     * 54 characters.
     */
    public final String[] targets;
    public final boolean repeat;
    public final String normalizedStart;

    public State state = State.IDLE;
    public long elapsedMs;
    public int committedMoves;
    public int currentGroup = -1;
    public int currentTurn = 0;

    public TrainingSession(String startState, String[] targetStates, boolean repeat) {
        this.normalizedStart = normalizeState(startState);
        java.util.ArrayList all = new java.util.ArrayList();
        if (startState != null) all.add(startState);
        if (targetStates != null) {
            for (int i = 0; i < targetStates.length; i++) {
                String t = targetStates[i];
                if (t != null && t.length() >= 54 && !all.contains(t)) {
                    all.add(t);
                }
            }
        }
        this.targets = (String[]) all.toArray(new String[0]);
        this.repeat = repeat;
    }

    public void reset() {
        state = State.IDLE;
        elapsedMs = 0;
        resetCounters();
    }

    public TrainingResult update(int moveIdx, int dtMs, String curState) {
        // dt is clamped to 0..5000 ms, so one long gap adds at most five seconds.
        if (dtMs < 0) dtMs = 0;
        if (dtMs > 5000) dtMs = 5000;

        String cur = normalizeState(curState);
        // An unrecognizable state returns a result without changing the state or the counters.
        if (cur == null) return makeResult("状态无法识别");

        switch (state) {
            case IDLE:
                // Target matching uses the raw string rather than the normalized one, so it
                // compares the actual sticker characters.
                if (repeat || matchesTarget(curState)) {
                    state = State.ARMED;
                    return makeResult("已就位，请开始");
                }
                return makeResult("等待打乱到目标 case");

            case ARMED:
                // The move that leaves ARMED starts the clock at 0, so its own dt is not counted.
                state = State.RUNNING;
                elapsedMs = 0;
                resetCounters();
                applyMove(moveIdx);
                // isSolved gets the normalized string, so any color scheme in which every face
                // matches its center counts as solved.
                if (isSolved(cur)) {
                    commitPending();
                    state = State.DONE;
                    return makeResult("完成");
                }
                return makeResult("计时中");

            case RUNNING:
                elapsedMs += dtMs;
                applyMove(moveIdx);
                if (isSolved(cur)) {
                    commitPending();
                    state = State.DONE;
                    return makeResult("完成");
                }
                return makeResult("计时中");

            case DONE:
                // DONE holds while the cube stays solved; the first unsolved state returns to
                // IDLE, or straight to ARMED when repeat is set.
                if (isSolved(cur)) {
                    return makeResult("完成");
                }
                state = State.IDLE;
                if (repeat) {
                    state = State.ARMED;
                    return makeResult("可以开始下一次");
                }
                return makeResult("等待打乱到目标 case");

            default:
                return makeResult("");
        }
    }

    /**
     * Merges consecutive turns of the same group into one pending action, summing quarter turns
     * mod 4. R (index 3, one quarter) then R leaves currentTurn 2, and a following F commits one
     * action. R then R' sums to 4 & 3 = 0, which commitPending does not count.
     */
    public final void applyMove(int moveIdx) {
        int group = moveToGroup(moveIdx);
        if (group < 0) return;
        int turn = turnOf(moveIdx) & 3;
        if (group == currentGroup) {
            currentTurn = (currentTurn + turn) & 3;
        } else {
            commitPending();
            currentGroup = group;
            currentTurn = turn;
        }
    }
    public final int getMoveCount() {
        // A pending group with a nonzero turn counts as one more action before it is committed.
        return committedMoves + ((currentGroup >= 0 && currentTurn != 0) ? 1 : 0);
    }

    public final void commitPending() {
        if (currentGroup >= 0 && currentTurn != 0) committedMoves++;
        // Clearing the group makes the next move start a new action even if it is on the same
        // face.
        currentGroup = -1;
        currentTurn = 0;
    }

    public final void resetCounters() {
        committedMoves = 0;
        currentGroup = -1;
        currentTurn = 0;
    }

    public final TrainingResult makeResult(String message) {
        return new TrainingResult(state, elapsedMs, getMoveCount(), message);
    }

    public boolean matchesTarget(String curState) {
        // Only the first 54 characters are compared, and targets shorter than that are skipped.
        if (curState == null || curState.length() < 54) return false;
        for (int i = 0; i < targets.length; i++) {
            String t = targets[i];
            if (t.length() < 54) continue;
            boolean ok = true;
            for (int p = 0; p < 54; p++) {
                if (curState.charAt(p) != t.charAt(p)) {
                    ok = false;
                    break;
                }
            }
            if (ok) return true;
        }
        return false;
    }

    /**
     * Returns the smallest number of differing positions among the first 54 characters over all
     * targets, or 54 when there is nothing to compare.
     */
    public int distanceToTarget(String curState) {
        if (curState == null || curState.length() < 54 || targets.length == 0) return 54;
        int best = 54;
        for (int i = 0; i < targets.length; i++) {
            String t = targets[i];
            int diff = 0;
            for (int p = 0; p < 54; p++) {
                if (curState.charAt(p) != t.charAt(p)) diff++;
            }
            if (diff < best) best = diff;
        }
        return best;
    }

    public static int moveToGroup(int moveIdx) {
        return moveIdx < 0 ? -1 : moveIdx / 3;
    }

    /**
     * Suffix 0, 1 and 2 become 1, 2 and 3 quarter turns, so a prime turn counts as three quarters.
     */
    public static int turnOf(int moveIdx) {
        if (moveIdx < 0) return 0;
        int t = moveIdx % 3;
        if (t == 0) return 1;
        if (t == 1) return 2;
        return 3;
    }

    public static boolean isSolved(String state) {
        return "UUUUUUUUURRRRRRRRRFFFFFFFFFDDDDDDDDDLLLLLLLLLBBBBBBBBB".equals(state);
    }

    /**
     * Maps each sticker to the face letter of the center with the same character, reading centers
     * at 4, 13, 22, 31, 40 and 49 in U R F D L B order. Returns null if a center is non-ASCII or
     * repeated, or if any sticker matches no center; characters past index 53 are dropped.
     */
    public static String normalizeState(String state) {
        if (state == null || state.length() < 54) return null;
        char[] out = new char[54];
        int[] centers = {4, 13, 22, 31, 40, 49};
        char[] chars = {'U', 'R', 'F', 'D', 'L', 'B'};
        char[] map = new char[128];
        for (int i = 0; i < 6; i++) {
            char c = state.charAt(centers[i]);
            if (c >= 128 || map[c] != 0) return null;
            map[c] = chars[i];
        }
        for (int i = 0; i < 54; i++) {
            char c = state.charAt(i);
            if (c >= 128 || map[c] == 0) return null;
            out[i] = map[c];
        }
        return new String(out);
    }
}
