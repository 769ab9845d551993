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
     */
    public static String format(long ms) {
        boolean millis = APP.precision == 1;
        long fraction = millis ? ms % 1000 : ms % 1000 / 10;
        long seconds = ms / 1000;
        String tail = String.format(Locale.US, millis ? ".%03d" : ".%02d", fraction);
        if (APP.timeFormat == 0 && seconds >= 60) {
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60) + tail;
        }
        return seconds + tail;
    }

    /**
     * 去尾平均：去掉最快和最慢各 max(1, ceil(5%)) 次后取均值。DNF 记为 Long.MAX_VALUE，
     * 去掉之后仍有 DNF 时返回 -1，不足 n 次时返回 -2。
     */
    public static long averageOf(List<Long> times, int n) {
        if (times == null || times.size() < n || n <= 2) return -2;
        List<Long> sorted = new ArrayList<Long>(times.subList(times.size() - n, times.size()));
        Collections.sort(sorted);
        int trim = Math.max(1, (n * 5 + 99) / 100);
        long sum = 0;
        for (int i = trim; i < n - trim; i++) {
            if (sorted.get(i) == Long.MAX_VALUE) return -1;
            sum += sorted.get(i);
        }
        return sum / (n - 2 * trim);
    }
}
