package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Sets up the directory the SDK's log files go to (debug builds). The files themselves are handed to
 * Logger3.setLogFiles by the caller.
 */
public class LogFileSetup {
    public static final String TAG = "LogFileSetup";

    public static volatile String logDirectory;

    /** Starts a new setup: no log directory until setLogDirectory is called. */
    public static synchronized void initialize() {
        logDirectory = null;
    }

    /**
     * Keeps dir as the log directory, making it if missing. The context is the caller's; dir is a
     * full path. Returns false, keeping no directory, when dir can't be made.
     */
    public static synchronized boolean setLogDirectory(String dir, Context context) {
        File directory = new File(dir);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Logger3.warn(TAG, "Log directory could not be made: ", dir);
            return false;
        }
        logDirectory = dir;
        return true;
    }
}
