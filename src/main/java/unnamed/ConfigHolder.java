/*
 * Pairs a fixed enabled flag with a configuration; the one-argument constructor leaves the
 * configuration null.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigHolder {
    public final boolean enabled;

    /**
     * Not final, so holders may replace it after construction.
     */
    public Configuration configuration;

    public ConfigHolder(boolean enabled, Configuration configuration) {
        this(enabled);
        this.configuration = configuration;
    }

    public ConfigHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
