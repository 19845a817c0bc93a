package unnamed;

import android.util.Log;

/**
 * Log front for the document item views and file helpers. Message parts are joined in order.
 */
public class DocsLogger {

    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void info(String tag, String... message) {
        Log.i(tag, join(message));
    }

    public static void warn(String tag, String... message) {
        Log.w(tag, join(message));
    }

    public static void error(String tag, String... message) {
        Log.e(tag, join(message));
    }

    public static void logDebug(String tag, String... message) {
        Log.d(tag, join(message));
    }

    public static void logInfo(String tag, String... message) {
        Log.i(tag, join(message));
    }

    public static void logWarning(String tag, String... message) {
        Log.w(tag, join(message));
    }

    public static void logError(String tag, Throwable throwable, String... message) {
        Log.e(tag, join(message), throwable);
    }

    public static void logError(String tag, Throwable throwable, String message, String[] args) {
        Log.e(tag, message + join(args), throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, "Exception", throwable);
    }
}
