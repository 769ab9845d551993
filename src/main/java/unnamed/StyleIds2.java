package unnamed;

public abstract class StyleIds2 {
    /**
     * Android style resource id; it must match the generated R value.
     */
    public static int primaryStyle = 2131820554;
}
