package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The wrappers the app puts around platform services, by service name.
 */
public class SystemServiceRegistry {

    public interface Wrapper {
        Object wrap(Context context, Object service);
    }

    public static final SystemServiceRegistry instance = new SystemServiceRegistry();

    public final Map<String, Wrapper> wrappers = new ConcurrentHashMap<String, Wrapper>();

    public static SystemServiceRegistry getInstance() {
        return instance;
    }

    public void register(String name, Wrapper wrapper) {
        wrappers.put(name, wrapper);
    }

    public Wrapper get(String name) {
        return name == null ? null : wrappers.get(name);
    }
}
