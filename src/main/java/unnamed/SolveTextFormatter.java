/*
 * Builds a solve label from a zero-based index shown one-based and a time that may be null;
 * penalty 1 appends +2, 2 appends DNF.
 */
package unnamed;

/**
 * Formats a numbered solve line with its penalty.
 */
public abstract class SolveTextFormatter {

    public static String formatSolveEntry(int index, String normalizedTime, int penaltyType) {
        String suffix;
        if (penaltyType == 1) {
            suffix = "（+2）";
        } else if (penaltyType == 2) {
            suffix = "（DNF）";
        } else {
            suffix = "";
        }
        String timeText = normalizedTime == null ? "" : normalizedTime;
        return "第 " + (index + 1) + " 把：" + timeText + suffix;
    }
}
