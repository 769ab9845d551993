package unnamed;

/**
 * View ids.
 */
public abstract class ViewIds3 {
    /**
     * Fields are mutable statics, not compile-time constants.
     */
    public static int viewId0 = 0x7f0a0304;
    public static int viewId1 = 0x7f0a03ad;
    public static int viewId2 = 0x7f0a03ae;
    public static int viewId3 = 0x7f0a03b1;
}
