package unnamed;

import android.util.Log;

/**
 * Log front for attachment saving.
 */
public class MWLogger {
    public static void logException(String tag, Throwable throwable, String message) {
        Log.e(tag, message, throwable);
    }
}
