package unnamed;

public abstract class FeatureFlags {

  /**
   * Whether the feature is enabled.
   */
  public static boolean enabled;

  /**
   * This checks if the feature is enabled or not.
   */
  public static boolean isEnabled() {
    return enabled;
  }
}
