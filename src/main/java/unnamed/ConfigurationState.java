package unnamed;

import android.content.res.Configuration;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds a fixed enabled flag and, when given, the configuration.
 */
public final class ConfigurationState {

    public final boolean enabled;
    /**
     * The current {@link Configuration}.
     */
    public Configuration configuration;

    /**
     * The configuration stays null with this constructor.
     */
    public ConfigurationState(final boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    /**
     * Constructor.
     *
     * @param enableWorker the enabled flag.
     * @param newConfig    contains the the current {@link Configuration}.
     */
    public ConfigurationState(final boolean enableWorker, final Configuration newConfig) {
        this(enableWorker);
        // Rejects a null configuration before it is stored.
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        this.configuration = newConfig;
    }
}
