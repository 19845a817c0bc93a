package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;

/**
 * Tells DocsActivity whether a newer version of this app waits to be installed, and takes the user
 * to the store to install it. An update counts as available while the package installer holds an
 * install session for this app's package (the store stages a downloaded update in one).
 * Both calls may run off the main thread.
 */
public class UpdateChecker {

    public static final String TAG = "UpdateChecker";

    private static UpdateChecker instance;

    private final Context context;

    /**
     * What one check found.
     */
    public static class UpdateResult {
        /** True when an update of this app waits to be installed. */
        public final boolean available;

        public UpdateResult(boolean available) {
            this.available = available;
        }
    }

    private UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context);
        }
        return instance;
    }

    /**
     * Looks for an install session of this app's package. Never null; a failing look-up is logged
     * and reported as no update.
     */
    public UpdateResult getUpdateStatus() {
        String packageName = context.getPackageName();
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            for (PackageInstaller.SessionInfo session : installer.getAllSessions()) {
                if (packageName.equals(session.getAppPackageName())) {
                    DocsLogger.info(TAG, "Update session " + session.getSessionId() + " found for " + packageName);
                    return new UpdateResult(true);
                }
            }
        } catch (Exception e) {
            DocsLogger.logError(TAG, e, "Could not check for app update");
        }
        return new UpdateResult(false);
    }

    /**
     * Opens this app's page in the store, where the user installs the update. The activity gets the
     * result under requestCode. The start is posted to the activity's main thread.
     */
    public void startUpdate(final Activity activity, final int requestCode) {
        final String packageName = context.getPackageName();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)), requestCode);
                } catch (ActivityNotFoundException e) {
                    // No store app: the store's web page offers the same.
                    try {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), requestCode);
                    } catch (ActivityNotFoundException ex) {
                        DocsLogger.logError(TAG, ex, "No app can open the store page");
                    }
                }
            }
        });
    }
}
