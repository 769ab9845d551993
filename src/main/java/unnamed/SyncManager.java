/*
 * Holds three header labels and the most recent listener in static fields. sync stores the
 * listener and calls its onPrepare, which sets the labels. refresh calls back onRefreshRequested
 * and does nothing before the first sync.
 */
package unnamed;

/**
 * 主页标题显示的三个标签（分组名、备注、智能魔方），由 Listener 在同步时填入。
 */
public abstract class SyncManager {
    public interface Listener {
        void onPrepare();

        void onRefreshRequested();
    }

    /**
     * Start empty, so readers get text even before any sync.
     */
    public static String primary = "";
    public static String secondary = "";
    public static String tertiary = "";
    public static Listener listener;

    public static void setPrimary(String label) {
        primary = label;
    }

    public static void setSecondary(String label) {
        secondary = label;
    }

    public static void setTertiary(String label) {
        tertiary = label;
    }

    /** 让 listener 填入标签；它随后请求 refresh。 */
    public static void sync(Listener l) {
        listener = l;
        l.onPrepare();
    }

    public static void refresh() {
        if (listener != null) listener.onRefreshRequested();
    }
}
