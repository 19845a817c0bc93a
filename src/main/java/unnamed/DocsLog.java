package unnamed;

import android.util.Log;

/**
 * Log front for the recents dialog.
 */
public class DocsLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
