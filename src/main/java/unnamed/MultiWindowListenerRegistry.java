/*
 * Registers and removes consumers given ConfigurationState when multi-window mode changes.
 */
package unnamed;

public interface MultiWindowListenerRegistry {
    void addOnMultiWindowModeChangedListener(ValueConsumer<ConfigurationState> listener);

    void removeOnMultiWindowModeChangedListener(ValueConsumer<ConfigurationState> listener);
}
