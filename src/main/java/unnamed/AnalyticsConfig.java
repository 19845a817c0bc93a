package unnamed;

/**
 * Settings of the analytics SDK: which process-wide hooks EventHandlerRegistrar installs. Fixed once
 * built, since the registrar rereads them when it removes the hooks.
 */
public class AnalyticsConfig {

    public final boolean crashHandlingEnabled;
    public final boolean lifecycleTrackingEnabled;
    public final boolean networkMonitoringEnabled;

    public AnalyticsConfig(boolean crashHandlingEnabled, boolean lifecycleTrackingEnabled,
                           boolean networkMonitoringEnabled) {
        this.crashHandlingEnabled = crashHandlingEnabled;
        this.lifecycleTrackingEnabled = lifecycleTrackingEnabled;
        this.networkMonitoringEnabled = networkMonitoringEnabled;
    }

    public boolean isCrashHandlingEnabled() {
        return crashHandlingEnabled;
    }

    public boolean isLifecycleTrackingEnabled() {
        return lifecycleTrackingEnabled;
    }

    public boolean isNetworkMonitoringEnabled() {
        return networkMonitoringEnabled;
    }
}
