package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Base of socket factories that wrap another SSLSocketFactory: holds the wrapped factory and the
 * listener told about traffic, and the reflection helpers used to read the wrapped factory's state.
 */
public abstract class BaseSocketFactory extends SSLSocketFactory {
    public static final String TAG = "BaseSocketFactory";

    public final SSLSocketFactory delegate;
    public final ShareRangeListener listener;

    public BaseSocketFactory(SSLSocketFactory delegate, ShareRangeListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    /**
     * Returns true when the class can be loaded, without initialising it.
     */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className, false, BaseSocketFactory.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            Logger3.debug(TAG, "Class not available ", className);
            return false;
        }
    }

    /**
     * Finds the first field declared in clazz or one of its superclasses whose type can hold a
     * value of the given type and which is static or not as asked, made accessible. Null if none.
     */
    public static Field findField(Class<?> clazz, Class<?> type, boolean isStatic) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType().isAssignableFrom(type) && Modifier.isStatic(field.getModifiers()) == isStatic) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * Reads the field from target (null target for a static field); null when the field is null.
     */
    public static Object getFieldValue(Field field, Object target) throws IllegalAccessException {
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Hook through which every socket this factory hands out passes; subclasses may prepare it.
     * Returns the socket itself.
     */
    public Socket wrapSocket(Socket socket) {
        return socket;
    }
}
