/*
 * A single check comparing a stored record count with the number actually restored.
 */
package unnamed;

/** 恢复时核对备份的记录数。 */
public abstract class BackupCounts {
    /** expected 为负表示不核对。 */
    public static boolean matches(int expected, int actual) {
        return expected < 0 || expected == actual;
    }
}
