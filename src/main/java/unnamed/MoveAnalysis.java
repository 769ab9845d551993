/*
 * Collapses a timeline of turns into runs of consecutive turns on the same face, summing quarter
 * turns modulo four and dropping runs that cancel out. Each surviving run keeps the first and last
 * timeline index it spans, so a replay can find the step that contains a given turn. count keeps
 * the full merged total even when only the first limit segments are stored.
 */
package unnamed;

import com.normero.util.FreePractice;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReplayTimeline.TimelineEntry;

/**
 * 转动记录的整理：同一面连着的转动并成一步（R R → R2，R R' 抵消），得到的各步即复盘里的公式条；
 * getS2Count 为并后的步数，超过 limit 步时只留前 limit 步。
 */
public class MoveAnalysis {
    public static final class MoveSegment {
        public final int face, power, first, last;

        MoveSegment(int face, int power, int first, int last) {
            this.face = face;
            this.power = power;
            this.first = first;
            this.last = last;
        }

        public String getText() {
            // power is 1 to 3 quarter turns, so face*3+power-1 gives back the face*3+(0, 1, 2)
            // move index that timeline entries use.
            return FreePractice.toMoveName(face * 3 + power - 1);
        }

        /** 第 stepIdx 次转动（从 0 算）并在这一步里。 */
        public boolean covers(int stepIdx) {
            return stepIdx >= first && stepIdx <= last;
        }
    }

    public final List<MoveSegment> segments = new ArrayList<MoveSegment>();
    public int count;
    public boolean truncated;

    public static MoveAnalysis create(List<TimelineEntry> timeline, int limit) {
        MoveAnalysis a = new MoveAnalysis();
        List<MoveSegment> merged = new ArrayList<MoveSegment>();
        int face = -1, quarters = 0, first = 0;
        // The loop runs one step past the end with the sentinel face -2, which forces the last run
        // to be closed.
        for (int i = 0; i <= timeline.size(); i++) {
            // face holds a move index face*3+power, so dividing by 3 gives the face.
            int f = i < timeline.size() ? timeline.get(i).face / 3 : -2;
            if (f != face) {
                // Example: R, R, R' give 1+1+3 = 5 quarters, and 5 % 4 = 1 leaves one R segment
                // spanning indices 0 to 2; R then R' total 4 and vanish. Runs are not re-merged
                // after a cancellation, so R U U' R leaves two R segments.
                if (face >= 0 && quarters % 4 != 0) merged.add(new MoveSegment(face, quarters % 4, first, i - 1));
                face = f;
                quarters = 0;
                first = i;
            }
            if (f >= 0) quarters += timeline.get(i).face % 3 + 1;
        }
        a.count = merged.size();
        // limit must not be negative, because subList with a negative end throws.
        a.truncated = merged.size() > limit;
        a.segments.addAll(merged.subList(0, Math.min(limit, merged.size())));
        return a;
    }

    public int getS2Count() {
        return count;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public Iterable<MoveSegment> getSegments() {
        return segments;
    }
}
