/*
 * Records a free-practice move sequence with timestamps and decides when the player has been idle
 * long enough. addMove appends to the parallel moves and moveTimes lists and updates lastMoveTime.
 * getSequenceText turns the stored indices into names through toMoveName. isIdleFor reads paused,
 * the list size and lastMoveTime together, and reset restores all of this state.
 */
package com.normero.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 自由练习模式的纯逻辑状态。
 *
 * <p>动作编码：moveIdx / 3 → 字母（0..8 = U R F D L B M E S），moveIdx % 3 → 后缀（0 = 无后缀、1 = 2、2 = '）。</p>
 */
public class FreePractice {

    public enum Mode { OFF, AUTO, MANUAL }

    /**
     * moves holds Integer move indices and moveTimes holds the matching Long timestamps at the
     * same positions.
     */
    public final List moves = new ArrayList();
    public final List moveTimes = new ArrayList();
    public boolean paused;
    /**
     * -1 means no move has been recorded since construction or the last reset.
     */
    public long lastMoveTime = -1L;

    public static String toMoveName(int moveIdx) {
        if (moveIdx < 0) return "";
        String faces = "URFDLBMES";
        // Index 5 gives letter 1 and suffix 2, so "R'"; an index past the nine letters, such as
        // 28, prints '?' plus the letter number, giving "?92".
        int letter = moveIdx / 3;
        int suffix = moveIdx % 3;
        String key = letter < faces.length() ? String.valueOf(faces.charAt(letter)) : "?" + letter;
        return key + (suffix == 1 ? "2" : (suffix == 2 ? "'" : ""));
    }

    public void addMove(int moveIdx, long now) {
        if (moveIdx < 0) return;
        // At most 500 moves are kept. The 501st move clears both lists and starts a new sequence.
        if (moves.size() >= 500) {
            moves.clear();
            moveTimes.clear();
        }
        moves.add(Integer.valueOf(moveIdx));
        moveTimes.add(Long.valueOf(now));
        lastMoveTime = now;
    }

    public int getMoveCount() {
        return moves.size();
    }

    public boolean isPaused() {
        return paused;
    }

    public String getSequenceText() {
        StringBuilder sequence = new StringBuilder();
        for (Iterator i = moves.iterator(); i.hasNext(); ) {
            int moveIdx = ((Integer) i.next()).intValue();
            if (sequence.length() > 0) sequence.append(' ');
            sequence.append(toMoveName(moveIdx));
        }
        return sequence.toString();
    }

    public void reset() {
        moves.clear();
        moveTimes.clear();
        paused = false;
        lastMoveTime = -1L;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 判定是否已空闲足够久。
     *
     * <p>要求同时满足：当前未暂停、已有动作记录、动作数已达到 minLength、且距上次动作至少 idleMs 毫秒。</p>
     */
    public boolean isIdleFor(long now, int idleMs, int minLength) {
        if (paused) return false;
        if (lastMoveTime < 0) return false;
        if (moves.size() < minLength) return false;
        // With the last move at 10000 and idleMs 2000, now 12000 returns true and 11999 returns
        // false.
        return (now - lastMoveTime) >= idleMs;
    }
}
