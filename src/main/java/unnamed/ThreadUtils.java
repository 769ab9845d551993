/*
 * Wraps Thread.sleep so callers need not catch InterruptedException.
 */
package unnamed;

/**
 * 线程小工具。
 */
public abstract class ThreadUtils {
    /** 睡 ms 毫秒；被中断时提前返回，并保留中断标记。 */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restoring the flag lets the caller's loop still notice that it was interrupted.
            Thread.currentThread().interrupt();
        }
    }
}
