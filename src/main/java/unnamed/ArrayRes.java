package unnamed;

public abstract class ArrayRes {
    public static int themeColors = R.array.theme_colors;
}
