/*
 * Static logging entry points that take a tag and message and discard them, including the
 * exception given to warning, so calls through them have no effect and produce no output.
 */
package unnamed;

public class NoOpLogger {
    public static void debug(final String tag, final String message) {
    }

    public static void info(final String tag, final String message) {
    }

    public static void warning(final String tag, final String message, final Exception exception) {
    }

    public static void notice(final String tag, final String message) {
    }

    public static void error(final String tag, final String message) {
    }

    public static void trace(final String tag, final String message) {
    }

    public static void verbose(final String tag, final String message) {
    }
}
