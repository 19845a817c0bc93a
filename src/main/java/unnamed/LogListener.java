/*
 * Receives log output either as two strings or as a LogEvent.
 */
package unnamed;

public interface LogListener {

    void logMessage(String message, String s1);

    void logEvent(LogEvent logEvent);
}
