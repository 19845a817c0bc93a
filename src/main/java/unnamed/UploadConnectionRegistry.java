package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each kind of upload connection to the type id stored with an upload row, and makes a fresh
 * connection of that kind when the row runs. Ids must not change once rows carry them.
 */
public class UploadConnectionRegistry {

    public static final String TAG = UploadConnectionRegistry.class.getSimpleName();

    public final Map<Integer, Class<? extends ConnectionHandler>> types =
            new HashMap<Integer, Class<? extends ConnectionHandler>>();

    public void register(int typeId, Class<? extends ConnectionHandler> connectionClass) {
        types.put(typeId, connectionClass);
    }

    /**
     * Registers the class of the given name under the id, if this build holds it as an upload
     * connection; otherwise the id stays free.
     */
    public void register(int typeId, String connectionClassName) {
        try {
            Class<?> clazz = Class.forName(connectionClassName);
            if (ConnectionHandler.class.isAssignableFrom(clazz)) {
                register(typeId, clazz.asSubclass(ConnectionHandler.class));
            }
        } catch (ClassNotFoundException | LinkageError e) {
            Logger3.debug(TAG, "No upload connection " + connectionClassName);
        }
    }

    /**
     * @return the id of the connection class, -1 if it is unknown
     */
    public int getConnectionType(Class<? extends ConnectionHandler> connectionClass) {
        for (Map.Entry<Integer, Class<? extends ConnectionHandler>> entry : types.entrySet()) {
            if (entry.getValue().equals(connectionClass)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * @return a new connection of the given type, null if the type is unknown
     */
    public ConnectionHandler createConnection(int typeId) {
        Class<? extends ConnectionHandler> clazz = types.get(typeId);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger3.error(TAG, e, "Cannot create upload connection " + clazz.getName());
            return null;
        }
    }
}
