package unnamed;

import android.content.Context;

/**
 * Wraps a platform service with the wrapper registered for its name.
 */
public class SystemServiceFactory {

    /**
     * @return The wrapped service, or null when no wrapper is registered or there is no service
     */
    public static Object wrap(Context context, Object service, SystemServiceRegistry registry, String name) {
        if (service == null) {
            return null;
        }
        SystemServiceRegistry.Wrapper wrapper = registry.get(name);
        return wrapper == null ? null : wrapper.wrap(context, service);
    }
}
