package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Wipes the app's data when the agent deactivates it or the database can't be opened: the
 * databases, the stored documents and caches, and the shared preferences.
 */
public class AppCleaner {

    public static final String TAG = "AppCleaner";

    public static void clearAll(Context context) {
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        deleteContents(context.getFilesDir());
        deleteContents(context.getCacheDir());
        deleteContents(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
        Logger3.info(TAG, "App data wiped");
    }

    /** The wipe after deactivation, the same as clearAll. */
    public static void cleanUp(Context context) {
        clearAll(context);
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            if (!child.delete()) {
                Logger3.warn(TAG, "Could not delete ", child.getAbsolutePath());
            }
        }
    }
}
