/*
 * Carries the text shown on a share card. The getters turn null fields into empty text,
 * getScramble substitutes a caller fallback, and fitTextSize shrinks a font size until measured
 * text fits.
 */
package unnamed;

/** 分享卡片上的一次成绩：成绩、日期、附注（滚动统计）、打乱与是否个人最佳。 */
public class SolveInfo {
    public final String time;
    public final String date;
    public final String subtitle;
    public final String scramble;
    /**
     * Unlike the other fields it is not final, so the badge can be switched after construction.
     */
    public boolean showBadge;

    public SolveInfo(String time, String date, String subtitle, String scramble, boolean showBadge) {
        this.time = time;
        this.date = date;
        this.subtitle = subtitle;
        this.scramble = scramble;
        this.showBadge = showBadge;
    }

    public String getTimeText() {
        return time == null ? "" : time;
    }

    public String getDateText() {
        return date == null ? "" : date;
    }

    public String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public String getScramble(String fallback) {
        // A scramble of only spaces also takes the fallback; a non-blank one is returned
        // untrimmed.
        return scramble == null || scramble.trim().isEmpty() ? fallback : scramble;
    }

    /** 按量得的宽度把字号 max 缩到放得下 avail，不小于 min。 */
    public static float fitTextSize(int max, int min, float measured, float avail) {
        // Text that already fits, or a zero or negative measurement, keeps max, which also avoids
        // dividing by zero.
        if (measured <= avail || measured <= 0) return max;
        // Scales linearly: with max 40 and avail 200, measured 300 gives 26.67, while measured 600
        // gives 13.3 and is raised to min 20.
        return Math.max(min, max * avail / measured);
    }
}
