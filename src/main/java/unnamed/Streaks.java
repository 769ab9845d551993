/*
 * Computes practice streaks from solve rows. Distinct day numbers go into a sorted set. One pass
 * finds the longest run of consecutive days, and a backward walk from today, or from yesterday,
 * gives the current run.
 */
package unnamed;

import java.util.List;
import java.util.TreeSet;

/**
 * 连续练习的天数。
 */
public abstract class Streaks {
    public static final class Summary {
        /** 截至今天（今天还没练时截至昨天）的连续天数。 */
        public final int current;
        public final int longest;
        /** 有成绩的天数。 */
        public final int days;

        public Summary(int current, int longest, int days) {
            this.current = current;
            this.longest = longest;
            this.days = days;
        }
    }

    /** rows 为 StatsReader.DailyRow（每次成绩一行），today 为今天的日序号（CalendarUtils）。 */
    public static Summary compute(List rows, int today) {
        TreeSet<Integer> days = new TreeSet<Integer>();
        // The set drops duplicates, so several solves on one day count once.
        for (Object row : rows) days.add(((StatsReader.DailyRow) row).timeKey);
        int longest = 0, run = 0, previous = 0;
        for (int day : days) {
            // run is 0 only before the first day, so the starting value of previous never matters;
            // days {3,4,5,8} give runs 1, 2, 3, 1 and longest 3.
            run = run > 0 && day == previous + 1 ? run + 1 : 1;
            longest = Math.max(longest, run);
            previous = day;
        }
        int current = 0;
        // With those days and today 9, the walk starts at 8 and current is 1; with today 10,
        // neither 10 nor 9 is present and current is 0.
        for (int day = days.contains(today) ? today : today - 1; days.contains(day); day--) current++;
        return new Summary(current, longest, days.size());
    }
}
