package unnamed;

import java.io.IOException;

/**
 * Sets a file's permission mode ("775") by running chmod on it. The three names are the ones the
 * callers use; each does the same.
 */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void chmod(String mode, String path) {
        try {
            Process process = Runtime.getRuntime().exec(new String[] {"chmod", mode, path});
            process.waitFor();
        } catch (IOException e) {
            Logger3.e(TAG, e, "chmod failed for " + path);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void log(String mode, String path) {
        chmod(mode, path);
    }

    public static void logEvent(String mode, String path) {
        chmod(mode, path);
    }
}
