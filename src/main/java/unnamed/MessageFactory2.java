package unnamed;

/**
 * Creates new instances of LogRecord and is responsible for formatting messages encapsulated by the LogRecord.
 *
 */
public interface MessageFactory2 {

    /**
     * Creates a new LogRecord instance which encapsulates the given Message.
     *
     * @param message the String message.
     * @return the LogRecord message.
     */
    LogRecord createMessage(String message);

    /**
     * Creates a new LogRecord instance which encapsulates the given Message.
     *
     * @param message the String portion of the message
     * @param params  the parameters to the message.
     * @return the LogRecord.
     */
    LogRecord formatMessage(String message, Object... params);
}
