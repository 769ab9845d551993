/*
 * Millisecond time source; SYSTEM uses elapsedRealtime, which keeps counting through deep sleep
 * and ignores wall-clock changes.
 */
package unnamed;

import android.os.SystemClock;

/** 联机计时用的时钟（毫秒）。 */
public interface Clock {
    /** 开机以来的单调时间。 */
    Clock SYSTEM = SystemClock::elapsedRealtime;

    long now();
}
