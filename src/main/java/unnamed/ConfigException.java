package unnamed;

/**
 * Thrown when the SDK's configuration, policy or preferences are asked for while the app is not
 * activated, or when activation is asked for with missing parameters.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
