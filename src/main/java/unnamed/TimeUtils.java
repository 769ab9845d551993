/*
 * Maps timestamps to local day numbers and answers whether the record list needs a full refresh.
 */
package unnamed;

import java.util.Calendar;

public abstract class TimeUtils {
    /** 列表的项目键（CoordinateTable：0 全部、1 今天、2 最近七天）。APP.project 是专项，其成绩已由 TextSource 单独读入，列表仍是全部。 */
    public static int getProjectKey(int project) {
        // Always 0 whatever project is passed, so needsFullRefresh is always false.
        return 0;
    }

    /** 筛选后的列表不能按单行增删更新。 */
    public static boolean needsFullRefresh(int project) {
        return getProjectKey(project) != 0;
    }

    /** 本地日期的天数，与 CalendarUtils.parseDayNumber 同一计数。 */
    public static int getDayNumber(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar months start at 0, hence the +1; the default time zone decides which day a
        // timestamp falls on.
        return CalendarUtils.toDayNumber(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
