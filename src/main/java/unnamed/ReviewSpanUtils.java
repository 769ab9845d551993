/*
 * Recovers the single turns between consecutive replay states, groups them into steps through
 * MoveAnalysis, and greedily matches runs of steps against a FormulaIndex to produce spans that
 * never overlap. Span bounds are state indices, so formatReviewLine can turn a current state index
 * into a step number inside the span.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.MoveAnalysis.MoveSegment;
import unnamed.ReplayTimeline.TimelineEntry;

/** 复盘里的公式复习：在逐步状态中找出连续做完一条公式库里的公式的片段。 */
public abstract class ReviewSpanUtils {
    /** 至少这么多步才算一条公式，免得单步转动也算。 */
    public static final int MIN_MOVES = 3;

    public static final class ReviewSpan {
        /** 公式开始前与做完后的状态下标（含两端）。 */
        public final int start, end;
        public final String name, alg;

        public ReviewSpan(int start, int end, String name, String alg) {
            this.start = start;
            this.end = end;
            this.name = name;
            this.alg = alg;
        }
    }

    /** 从每一步起取能对上的最长公式，对上后从公式结束处接着找；同一面连着的转动并成一步（U U 即 U2），与公式库的写法对上。 */
    public static List<ReviewSpan> buildReviewSpans(String[] states, FormulaIndex index) {
        List<ReviewSpan> spans = new ArrayList<ReviewSpan>();
        // 认出的每步转动，时刻记为它之前的状态下标
        List<TimelineEntry> turns = new ArrayList<TimelineEntry>();
        // A pair of states that none of the 18 codes links is skipped, which leaves a gap that the
        // contiguity check below detects.
        for (int i = 0; i + 1 < states.length; i++) {
            for (int f = 0; f < 18; f++) {
                if (ReplayTimeline.applyMove(states[i], f).equals(states[i + 1])) {
                    // timeMs holds the state index, not a time; stateAt reads it back.
                    turns.add(new TimelineEntry(i, f));
                    break;
                }
            }
        }
        List<MoveSegment> steps = MoveAnalysis.create(turns, turns.size()).segments;
        for (int i = 0; i < steps.size(); ) {
            StringBuilder alg = new StringBuilder();
            int best = -1;
            Formula found = null;
            for (int j = i; j < steps.size(); j++) {
                // 中间有认不出或抵消掉的转动时断开
                if (j > i && stateAt(turns, steps.get(j).first) != stateAt(turns, steps.get(j - 1).last) + 1) break;
                if (alg.length() > 0) alg.append(' ');
                alg.append(steps.get(j).getText());
                // Prefixes only grow, so once the key exceeds the longest formula, no later j can
                // match.
                if (FormulaIndex.key(alg.toString()).length() > index.maxLength) break;
                Formula f = j - i + 1 >= MIN_MOVES ? index.find(alg.toString()) : null;
                if (f != null) {
                    // Overwritten on every hit, so the longest match starting at i wins.
                    best = j;
                    found = f;
                }
            }
            if (found == null) {
                i++;
                continue;
            }
            spans.add(new ReviewSpan(stateAt(turns, steps.get(i).first), stateAt(turns, steps.get(best).last) + 1,
                    found.name == null ? "" : found.name, found.alg));
            // Resuming after best keeps spans from overlapping; for example, a match over steps
            // 2..5 makes the next search start at step 6.
            i = best + 1;
        }
        return spans;
    }

    static int stateAt(List<TimelineEntry> turns, int turn) {
        return (int) turns.get(turn).timeMs;
    }

    /** 当前步所在公式的说明，如 "复习 1/2 · T 顶层：R U R' U' … 第 2/4 步"。 */
    public static String formatReviewLine(ReviewSpan span, int spanIdx, int spanCount, int index) {
        return String.format(Locale.US, "复习 %d/%d · %s：%s · 第 %d/%d 步", spanIdx + 1, spanCount,
                span.name, span.alg, index - span.start, span.end - span.start);
    }
}
