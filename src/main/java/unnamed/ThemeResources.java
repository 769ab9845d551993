package unnamed;

/**
 * Resource identifier definitions.
 */
public abstract class ThemeResources {
    /**
     * Android resource identifier; it must match the packaged resources.
     */
    public static int carouselStyleId = 2131230838;
}
