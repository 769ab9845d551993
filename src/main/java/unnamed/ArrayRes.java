/*
 * Static handles on three array resource ids: theme colours, scramble types and practice modes.
 */
package unnamed;

public abstract class ArrayRes {
    public static int themeColors = R.array.theme_colors;
    public static int scrambleTypes = R.array.scrambleTypes;
    public static int practiceModes = R.array.practiceModes;
}
