package unnamed;

/**
 * Key-value store of the analytics SDK (first time initialization state and the values the agent
 * hands over), implemented by DatabaseSessionStore. Values are kept as text.
 */
public interface AnalyticsSessionStore {

    void put(String key, String value);

    /** Throws NumberFormatException when the key holds no number. */
    long getLong(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void clear();
}
