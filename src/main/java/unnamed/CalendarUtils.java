/*
 * Converts between Gregorian dates and a signed day count that rises by one per day, and lays
 * those day numbers out for week, month or year views. toDayNumber and toYmd form the round trip
 * the rest relies on, and weekdayIndex places a day in a Monday-first column. getCellDays,
 * formatRangeTitle and offsetDayNumber share the same mode switch, so a view's grid, title and
 * paging step match. Text is converted in yyyy-mm-dd form, with the sentinel standing for no date.
 */
package unnamed;

import java.util.Arrays;
import java.util.Locale;

// mode：0 = 周，1 = 月，其他 = 年；-1073741824 表示空日期
public abstract class CalendarUtils {
    /**
     * Year and month grids start at the Monday on or before the period's first day, and cells
     * outside the period keep the sentinel; a week fills its seven cells from its Monday.
     */
    public static int[] getCellDays(int mode, int dayNumber) {
        int gridSize = gridSize(mode);
        int[] cells = new int[gridSize];
        Arrays.fill(cells, -1073741824);
        int weekdayIndex = weekdayIndex(dayNumber);
        if (mode != 0 && mode != 1) {
            int[] ymd = toYmd(dayNumber);
            int yearStart = toDayNumber(ymd[0], 1, 1);
            // Example: if Jan 1 falls on a Wednesday (index 2), cells 0 and 1 stay empty; 54 rows
            // give 378 cells, room for 6 leading blanks plus 366 days.
            int gridStart = yearStart - weekdayIndex(yearStart);
            int yearDays = isLeapYear(ymd[0]) ? 366 : 365;
            for (int index = 0; index < gridSize; index++) {
                int day = gridStart + index;
                if (day >= yearStart && day < yearStart + yearDays) {
                    cells[index] = day;
                }
            }
            return cells;
        }
        if (mode == 1) {
            int[] ymd = toYmd(dayNumber);
            int monthStart = toDayNumber(ymd[0], ymd[1], 1);
            int gridStart = monthStart - weekdayIndex(monthStart);
            int daysInMonth = daysInMonth(ymd[0], ymd[1]);
            for (int index = 0; index < gridSize; index++) {
                int day = gridStart + index;
                if (day >= monthStart && day < monthStart + daysInMonth) {
                    cells[index] = day;
                }
            }
            return cells;
        }
        int weekStart = dayNumber - weekdayIndex;
        for (int index = 0; index < 7; index++) {
            cells[index] = weekStart + index;
        }
        return cells;
    }

    /**
     * The week title drops the end year when both ends share it, e.g. 2024-03-04 ~ 03-10, but
     * gives 2024-12-30 ~ 2025-01-05 across a year boundary.
     */
    public static String formatRangeTitle(int mode, int dayNumber) {
        int[] ymd = toYmd(dayNumber);
        if (mode != 0 && mode != 1) {
            return String.format(Locale.US, "%04d", Integer.valueOf(ymd[0]));
        }
        if (mode == 1) {
            return String.format(Locale.US, "%04d-%02d", Integer.valueOf(ymd[0]), Integer.valueOf(ymd[1]));
        }
        int weekStart = dayNumber - weekdayIndex(dayNumber);
        int[] startYmd = toYmd(weekStart);
        int[] endYmd = toYmd(weekStart + 6);
        if (startYmd[0] == endYmd[0]) {
            return String.format(Locale.US, "%04d-%02d-%02d ~ %02d-%02d", Integer.valueOf(startYmd[0]), Integer.valueOf(startYmd[1]), Integer.valueOf(startYmd[2]), Integer.valueOf(endYmd[1]), Integer.valueOf(endYmd[2]));
        }
        return String.format(Locale.US, "%04d-%02d-%02d ~ %04d-%02d-%02d", Integer.valueOf(startYmd[0]), Integer.valueOf(startYmd[1]), Integer.valueOf(startYmd[2]), Integer.valueOf(endYmd[0]), Integer.valueOf(endYmd[1]), Integer.valueOf(endYmd[2]));
    }

    public static int offsetDayNumber(int mode, int dayNumber, int amount) {
        if (mode != 0 && mode != 1) {
            return toDayNumber(toYmd(dayNumber)[0] + amount, 1, 1);
        }
        if (mode == 1) {
            int[] ymd = toYmd(dayNumber);
            int year = ymd[0] + ((ymd[1] + amount) - 1) / 12;
            int monthIndex = (ymd[1] + amount) - 1;
            // Java's / and % truncate toward zero, so going back past January gives a month of 0
            // or less, and the branch below borrows a year. Example: January with amount -1 gives
            // monthIndex -1, year unchanged and month 0, which becomes December of the previous
            // year.
            int month = monthIndex % 12 + 1;
            if (month <= 0) {
                year--;
                month += 12;
            }
            return toDayNumber(year, month, 1);
        }
        return dayNumber + (amount * 7);
    }

    public static int rowsForMode(int mode) {
        return mode == 0 ? 1 : mode == 1 ? 6 : 54;
    }

    public static int gridSize(int mode) {
        return rowsForMode(mode) * 7;
    }

    public static int[] toYmd(int totalDays) {
        // 用公历平均年长粗估年份，再用两个循环修正
        int year = (int) Math.floor(totalDays * 400.0 / 146097.0) + 1;

        while (toDayNumber(year, 1, 1) > totalDays) year--;
        while (toDayNumber(year + 1, 1, 1) <= totalDays) year++;

        // The loops leave totalDays between Jan 1 of year and Jan 1 of the next year, so dayOfYear
        // is 0-based.
        int dayOfYear = totalDays - toDayNumber(year, 1, 1);
        int month = 1;
        while (month < 12 && dayOfYear >= daysInMonth(year, month)) {
            dayOfYear -= daysInMonth(year, month);
            month++;
        }
        return new int[]{year, month, dayOfYear + 1};
    }

    /**
     * Treats March as the first month, so the leap day falls at the end of the counted year;
     * (153*(m-3)+2)/5 is the number of days from March 1 to the start of month m. Example:
     * 2000-01-01 gives 730425.
     */
    public static int toDayNumber(int year, int month, int day) {
        long y = year;
        long m = month;
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        long result = y * 365 + y / 4 - y / 100 + y / 400 + (153 * (m - 3) + 2) / 5 + day - 1;
        return (int) result;
    }

    public static int daysInMonth(int year, int month) {
        if (month == 2) {
            return isLeapYear(year) ? 29 : 28;
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            return 30;
        }
        return 31;
    }

    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    public static String formatDate(int dayNumber) {
        if (dayNumber == -1073741824) {
            return "";
        }
        int[] ymd = toYmd(dayNumber);
        return String.format(Locale.US, "%04d-%02d-%02d", ymd[0], ymd[1], ymd[2]);
    }

    public static int weekdayIndex(int dayNumber) {
        // The +2 makes Monday 0 and Sunday 6: 2000-01-01, a Saturday, gives (730425+2)%7 = 5.
        // Negative day numbers leave a negative remainder, which the next step corrects.
        int delta = (dayNumber + 2) % 7;
        if (delta < 0) {
            delta += 7;
        }
        return delta;
    }

    public static int parseDigits(String str, int start, int end) {
        if (end > str.length()) return -1;
        int value = 0;
        for (int i = start; i < end; i++) {
            char ch = str.charAt(i);
            if (ch < '0' || ch > '9') return -1;
            value = value * 10 + (ch - '0');
        }
        return value;
    }

    /**
     * Reads digits at positions 0-3, 5-6 and 8-9, leaving the separators and any text past ten
     * characters unchecked. A non-digit makes parseDigits return -1, which the range check turns
     * into null.
     */
    public static int[] parseDate(String text) {
        if (text == null || text.length() < 10) return null;
        int year = parseDigits(text, 0, 4);
        int month = parseDigits(text, 5, 7);
        int day = parseDigits(text, 8, 10);
        if (year < 1 || month < 1 || month > 12 || day < 1 || day > 31) return null;
        return new int[]{year, month, day};
    }

    public static int parseDayNumber(String text) {
        int[] ymd = parseDate(text);
        if (ymd == null) return -1073741824;
        return toDayNumber(ymd[0], ymd[1], ymd[2]);
    }
}
