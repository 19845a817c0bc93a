package unnamed;

/**
 * Interface for reading and writing key-value settings.
 */
public interface AppSettings {

    long getLong(String key);

    /**
     * Only getBoolean takes a default; use hasKey to tell a missing key from a stored value.
     */
    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key);

    void putLong(String key, long value);

    String getString(String key);

    String getRawString(String key);

    void putString(String key, String value);

    boolean hasKey(String key);

    void putBoolean(String key, boolean value);

    void remove(String key);

    void putInt(String key, int value);
}
