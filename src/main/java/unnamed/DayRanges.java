package unnamed;

import java.util.Calendar;

/**
 * 按本地日期给出 "yyyy-MM-dd" 键，与成绩 time 列的前 10 个字符比较。一周从周一开始（同 CalendarUtils.weekdayIndex）。
 */
public abstract class DayRanges {

    public static int dayNumber(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return CalendarUtils.toDayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    public static String todayKey(long millis) {
        return CalendarUtils.formatDate(dayNumber(millis));
    }

    /** 本周第一天（周一）。 */
    public static String rangeStartKey(long millis) {
        int day = dayNumber(millis);
        return CalendarUtils.formatDate(day - CalendarUtils.weekdayIndex(day));
    }
}
