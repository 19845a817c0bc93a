package unnamed;

/**
 * The app's key-value settings store (implemented over the user profile table by
 * SqlUserProfileStore). getDecryptedString reads a value as the store keeps it for callers; getRawString
 * reads the stored text unchanged.
 */
public interface AppPreferenceStore {

    void putLong(String key, long value);

    long getLong(String key);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    void putInt(String key, int value);

    int getInt(String key);

    void putString(String key, String value);

    String getDecryptedString(String key);

    String getRawString(String key);

    void remove(String key);

    boolean hasKey(String key);

    /** A flag that was never set reads false. */
    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** The same read as getDecryptedString. */
    default String getString(String key) {
        return getDecryptedString(key);
    }

    /** The same write as putString. */
    default void setValue(String key, String value) {
        putString(key, value);
    }
}
