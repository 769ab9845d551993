/*
 * Holds five public static int fields, each initialized to the number in its name.
 */
package unnamed;

public abstract class OtherResourceIds {
    /**
     * Not final, so other code can reassign these values at runtime.
     */
    public static int res2132017156 = 2132017156;
    public static int res2132017391 = 2132017391;
    public static int res2132017708 = 2132017708;
    public static int res2132017720 = 2132017720;
    public static int res2132017721 = 2132017721;
}
