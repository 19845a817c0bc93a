/*
 * Lets listeners register and unregister to receive each new Configuration.
 */
package unnamed;

import android.content.res.Configuration;

public interface ConfigurationChangeSource {

    void addOnConfigurationChangedListener(ValueConsumer<Configuration> listener);

    void removeOnConfigurationChangedListener(ValueConsumer<Configuration> listener);

}
