/*
 * Lists the accepted theme names and checks a stored name against them.
 */
package unnamed;

/**
 * 可选的主题名：classic 为默认配色，custom 为旧版自选颜色（配置 cl0..cl6）。
 */
public abstract class ThemeNames {
    public static final String[] names = {"classic", "custom"};

    public static boolean isValid(String name) {
        // Exact, case-sensitive match; a null name matches nothing because equals(null) is false.
        for (String n : names) if (n.equals(name)) return true;
        return false;
    }
}
