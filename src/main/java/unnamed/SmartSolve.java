/*
 * Tracks a live smart-cube solve. reset rebuilds the scrambled state. Each onMove applies the
 * move, appends a timed token to history, updates records and notifies listeners. The move that
 * reaches the solved string stops the clock and fires the finish event. startTime and endTime stay
 * -1 until the first move and the solving move, and isFinished, getTitle and getCaseName read them
 * together with state. getSolveMeta later parses history back and splits its moves into timed
 * phases.
 */
package unnamed;

import com.normero.util.FreePractice;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能魔方正在进行的还原：从打乱后的状态起记下每一步转动与时刻（move_history 的格式，见 ReplayTimeline），
 * 每步经 ListenerRegistry 发出更新，还原时发出结束。
 */
public class SmartSolve {
    public final String scramble;
    /**
     * The 54-sticker string, nine stickers per face, compared against ReplayTimeline.SOLVED and
     * indexed by getProgress.
     */
    public String state;
    public final StringBuilder history = new StringBuilder();
    public int moveCount;
    /**
     * -1 means no move yet; the first onMove sets it, so that move is logged at 0 ms.
     */
    public long startTime = -1L;
    public long endTime = -1L;
    /** 各阶段（十字、F2L、顶面）第一次做成的时刻，从第一步算起。 */
    public PatternChecker.BestRecords records = new PatternChecker.BestRecords();

    public SmartSolve(String scramble) {
        this.scramble = scramble == null ? "" : scramble;
        reset();
    }

    public void reset() {
        // If applyAlgorithm yields null, the cube starts solved rather than staying null, because
        // onMove and getProgress index into state.
        state = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, scramble);
        if (state == null) state = ReplayTimeline.SOLVED;
        history.setLength(0);
        moveCount = 0;
        startTime = -1L;
        endTime = -1L;
        // A fresh object, so stage times from an earlier attempt are not carried over.
        records = new PatternChecker.BestRecords();
    }

    public boolean isFinished() {
        return endTime >= 0;
    }

    /** 魔方转了一步（face*3+power），now 为毫秒时钟；第一步开始计时。 */
    public void onMove(int move, long now) {
        // Moves after the solving one are ignored, so endTime and history stay fixed.
        if (isFinished()) return;
        if (startTime < 0) startTime = now;
        state = ReplayTimeline.applyMove(state, move);
        if (history.length() > 0) history.append(' ');
        history.append(FreePractice.toMoveName(move)).append('@').append(now - startTime);
        moveCount++;
        records.recordAll(state, now - startTime);
        // The update is sent before the solved check, so the solving move still produces an update
        // and the finish event follows it.
        ListenerRegistry.dispatchUpdate(this, moveCount, move);
        if (ReplayTimeline.SOLVED.equals(state)) {
            endTime = now;
            ListenerRegistry.dispatchFinish();
        }
    }

    /**
     * 存作 solve_meta 的各阶段（PhaseStats 由它算每段 TPS）：splits 为各段用时，每段记起止时刻（从第一步算起）
     * 与其间的转动数，做成该段的那一步算在该段里，其余的都算最后一段。
     */
    public String getSolveMeta(long[] splits) {
        List<ReplayTimeline.TimelineEntry> moves = ReplayTimeline.parseTimeline(history.toString());
        JSONArray phases = new JSONArray();
        long start = 0L;
        int m = 0;
        try {
            for (int i = 0; i < splits.length; i++) {
                long end = start + splits[i];
                int count = 0;
                // A move at exactly end counts in this phase, and the last phase takes every
                // remaining move whatever its time. With splits {1000, 2000, 500}, a move at 1000
                // ms is in phase 0, one at 3000 is in phase 1, and one at 4200 is in phase 2
                // although that phase ends at 3500.
                for (; m < moves.size() && (i == splits.length - 1 || moves.get(m).timeMs <= end); m++) count++;
                phases.put(new JSONObject().put("name", PhaseStats.cfopPhases[i]).put("startMs", start)
                        .put("endMs", end).put("moveCount", count));
                start = end;
            }
            return new JSONObject().put("phases", phases).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** 已在原位（与所在面中心同色）的贴纸占比，0–100。 */
    public int getProgress() {
        int n = 0;
        // Sticker i belongs to face i/9, whose center is at i/9*9+4; sticker 17 is compared with
        // 13, and sticker 13 with itself.
        for (int i = 0; i < 54; i++) if (state.charAt(i) == state.charAt(i / 9 * 9 + 4)) n++;
        // Integer division rounds down: 53 matching stickers give 98, and only a fully matching
        // state gives 100.
        return n * 100 / 54;
    }

    public String getLabel() {
        return String.format(Locale.US, "智能魔方 %d 步", moveCount);
    }

    public String getTitle() {
        if (!isFinished()) return getLabel();
        // The duration uses the same clock values that were passed to onMove.
        return String.format(Locale.US, "已还原 · %d 步 · %s", moveCount, TimeFormat.format(endTime - startTime));
    }

    /** 当前所在的 CFOP 阶段：cross、f2l、oll、pll，还原后为 solved。 */
    public String getCaseName() {
        // Checks run from the most complete stage down; each later check is reached only when
        // every earlier stage already holds.
        if (ReplayTimeline.SOLVED.equals(state)) return "solved";
        if (!PatternChecker.hasUniformCross(state)) return "cross";
        if (!PatternChecker.hasUniformFaces(state)) return "f2l";
        return PatternChecker.hasUniformTop(state) ? "pll" : "oll";
    }
}
