package unnamed;

/**
 * Common interface for objects that report their name, namespace and {@code enabled} status.
 */
public interface NamespacedSetting {
    /**
     * Gets the namespace to which the setting belongs.
     *
     * @return namespace of the setting
     */
    String getNs();

    /**
     * Gets the name of the setting.
     *
     * @return name of the setting
     */
    String getName();

    /**
     * Determines if the setting is enabled in its namespace.
     *
     * @return {@code true} if the setting is enabled in its namespace
     */
    boolean isEnabled();
}
