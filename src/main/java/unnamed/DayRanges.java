/*
 * Gives date keys for today and for this week's Monday from a millisecond time.
 */
package unnamed;

/**
 * 按本地日期给出 "yyyy-MM-dd" 键，与成绩 time 列的前 10 个字符比较。一周从周一开始（同 CalendarUtils.weekdayIndex）。
 */
public abstract class DayRanges {

    public static String todayKey(long millis) {
        return CalendarUtils.formatDate(TimeUtils.getDayNumber(millis));
    }

    /** 本周第一天（周一）。 */
    public static String rangeStartKey(long millis) {
        int day = TimeUtils.getDayNumber(millis);
        // Subtracting the weekday index steps back to Monday.
        return CalendarUtils.formatDate(day - CalendarUtils.weekdayIndex(day));
    }
}
