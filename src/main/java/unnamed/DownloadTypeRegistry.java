package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each kind of download connection to the type id stored with a download row, and makes a
 * fresh connection of that kind when the row runs. Ids must not change once rows carry them.
 */
public class DownloadTypeRegistry {

    public static final String TAG = DownloadTypeRegistry.class.getSimpleName();

    public final Map<Integer, Class<? extends DownloadConnection>> types =
            new HashMap<Integer, Class<? extends DownloadConnection>>();

    /**
     * Every registry knows the two plain HTTP types: 1 a public URL, 2 a URL behind basic
     * authentication (the types ModelFactory names).
     */
    public DownloadTypeRegistry() {
        register(1, FirstModel.class);
        register(2, SecondModel.class);
    }

    public void register(int typeId, Class<? extends DownloadConnection> connectionClass) {
        types.put(typeId, connectionClass);
    }

    /**
     * Registers the class of the given name under the id, if this build holds it as a download
     * connection; otherwise the id stays free.
     */
    public void register(int typeId, String connectionClassName) {
        try {
            Class<?> clazz = Class.forName(connectionClassName);
            if (DownloadConnection.class.isAssignableFrom(clazz)) {
                register(typeId, clazz.asSubclass(DownloadConnection.class));
            }
        } catch (ClassNotFoundException | LinkageError e) {
            Logger3.debug(TAG, "No download connection " + connectionClassName);
        }
    }

    /**
     * @return the id of the connection class, -1 if it is unknown
     */
    public int getTypeId(Class<? extends DownloadConnection> connectionClass) {
        for (Map.Entry<Integer, Class<? extends DownloadConnection>> entry : types.entrySet()) {
            if (entry.getValue().equals(connectionClass)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * @return a new connection of the given type, null if the type is unknown
     */
    public DownloadConnection createConnection(int typeId) {
        Class<? extends DownloadConnection> clazz = types.get(typeId);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger3.error(TAG, e, "Cannot create download connection " + clazz.getName());
            return null;
        }
    }
}
