/*
 * Turns solve times in milliseconds into display strings, reads typed times back into
 * milliseconds, and computes trimmed averages over the latest solves. The display settings are
 * read from APP on every call.
 */
package unnamed;

import com.normero.APP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 成绩时间（毫秒）的显示与平均。
 */
public abstract class TimeFormat {

    /**
     * APP.precision 为 1 时保留三位小数，否则两位（截断）；APP.timeFormat 为 0 时一分钟以上写成 m:ss.xx。
     * 负数为 DNF，0 为尚无数据。
     */
    public static String format(long ms) {
        if (ms < 0) return "DNF";
        if (ms == 0) return "-";
        boolean millis = APP.precision == 1;
        // Truncates rather than rounds: 75436 ms gives fraction 436, or 43 with two digits.
        long fraction = millis ? ms % 1000 : ms % 1000 / 10;
        long seconds = ms / 1000;
        String tail = String.format(Locale.US, millis ? ".%03d" : ".%02d", fraction);
        // With the minute form, 75436 ms becomes "1:15.43"; otherwise it becomes "75.43".
        if (APP.timeFormat == 0 && seconds >= 60) {
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60) + tail;
        }
        return seconds + tail;
    }

    /**
     * 读入手输的成绩 [分:]秒[.小数]（如 12.34、1:02.5），返回毫秒；空、格式不对或为 0 时返回 -1。
     */
    public static long parse(String text) {
        if (text == null || !text.matches("(\\d+:)?(\\d+(\\.\\d*)?|\\.\\d+)")) return -1;
        String[] parts = text.split(":");
        String seconds = parts[parts.length - 1];
        long ms = Math.round(Double.parseDouble(seconds.startsWith(".") ? "0" + seconds : seconds) * 1000);
        // For "1:02.5", 60000 is added to 2500, giving 62500 ms.
        if (parts.length == 2) ms += Long.parseLong(parts[0]) * 60000;
        return ms > 0 ? ms : -1;
    }

    /**
     * 去尾平均：去掉最快和最慢各 max(1, ceil(5%)) 次后取均值。DNF 记为 Long.MAX_VALUE，
     * 去掉之后仍有 DNF 时返回 -1，不足 n 次时返回 -2。
     */
    public static long averageOf(List<Long> times, int n) {
        if (times == null || times.size() < n || n <= 2) return -2;
        List<Long> sorted = new ArrayList<Long>(times.subList(times.size() - n, times.size()));
        Collections.sort(sorted);
        // Integer ceiling of 5% of n: n=12 gives (60+99)/100=1, n=50 gives 3 and n=100 gives 5.
        int trim = Math.max(1, (n * 5 + 99) / 100);
        long sum = 0;
        for (int i = trim; i < n - trim; i++) {
            // After sorting, DNFs sit at the end; one inside the kept window means too many went
            // unfinished, e.g. two DNFs in five.
            if (sorted.get(i) == Long.MAX_VALUE) return -1;
            sum += sorted.get(i);
        }
        return sum / (n - 2 * trim);
    }
}
