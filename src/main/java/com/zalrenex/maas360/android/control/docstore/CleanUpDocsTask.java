/*
 * Wipes the docs app's local data on a background thread, then either leaves the process running
 * or wipes app data and kills the process. It first marks invalidation as in progress, optionally
 * deletes logs, and cancels notifications. It then reads startup data so the database key can be
 * cached. If the key is cached, it cleans databases, widgets, branding, temp files and Rover
 * state, and asks DocsIntentHandler to uninitialize. It then polls for SDK deactivation. Every
 * other outcome ends in wipeAppData and killProcess.
 */
package com.zalrenex.maas360.android.control.docstore;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Process;

import com.zalrenex.maas360.android.control.docstore.appsdk.MaaS360AppSDKListener;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.utils.BrandingUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKUtils;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.zalrenex.maas360.android.utilities.DocsBaseProjectUtils;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.android.utilities.MaaS360SQLiteOpenHelper;
import com.zalrenex.maas360.android.utilities.Maas360NotificationManager;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.util.Map;

/**
 * Async task to cleanup docs database files
 *
 */
public class CleanUpDocsTask extends AsyncTask<Boolean, Void, Void> {
    private static final String LOG_TAG = CleanUpDocsTask.class.getSimpleName();

    @Override
    public Void doInBackground(Boolean... params) {
        // The flag comes from the first execute argument. Calling with no argument throws
        // ArrayIndexOutOfBoundsException, and passing null throws NullPointerException on
        // unboxing.
        boolean isMaasDeactivated = params[0];
        MaaS360DocsApplication docsApplication = MaaS360DocsApplication.getApplication();
        // This is set before any cleanup starts. While it is true,
        // MaaS360AppSDKListener.onActivationSuccess skips its broadcast and handleInvalidation
        // drops new invalidation requests.
        docsApplication.setInvalidationInProgress(true);

        if(isMaasDeactivated) {
            //delete all existing logs on account removal (Only in case of Maas Deactivation).
            Maas360Logger.deleteLogFiles(DocsConstants.LOG_PATH);
        }

        Maas360Logger.w(LOG_TAG, "Starting CleanUpDocsTask with isMaasDeactivated as " + isMaasDeactivated);
        NotificationManager manager = (NotificationManager) MaaS360DocsApplication
                .getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Maas360NotificationManager.cancelAll(manager);
        try {
            // These calls sit inside the try. If either throws, cleanup is skipped and control
            // falls through to the wipe and kill at the end.
            docsApplication.loadLibsIntoMemory();
            docsApplication.initializeDownloadUploadSyncManager();

            Map<String, String> startUpMap =  DocsBaseProjectUtils.queryForAppStartUpData(docsApplication);
            docsApplication.setLogLevel(startUpMap);
            // The database cleanup branch runs only when the key could be cached from the startup
            // map. Otherwise the method goes straight to wipeAppData.
            boolean cachingStatus = MaaS360SQLiteOpenHelper.cacheDBKey(startUpMap);
            Maas360Logger.i(LOG_TAG, "Caching of Key status " + cachingStatus);

            if(cachingStatus) {
                // if the key is not available then database does not need to be cleaned up.
                Maas360Logger.e(LOG_TAG, "Cleaning up Docs as there could be some data");
                DocStoreCommonUtils.cleanUpDocsDatabases();
                IntentUtils.refreshWidgetsOnWipe(docsApplication, isMaasDeactivated);
                BrandingUtils.deleteBrandedIcon();
                DocStoreCommonUtils.deleteTempFiles(false);
                RoverServiceImpl.getInstance().cleanUp();

                Intent stopIntent = new Intent(docsApplication, DocsIntentHandler.class);
                stopIntent.setAction("ON_UNINITIALIZE");
                IntentUtils.startService(docsApplication, stopIntent);
                // Checks up to five times with one second between checks, so it waits about five
                // seconds at worst. For example, if the SDK reports deactivated on the third
                // check, i is 2, the log says "after 2 attempts", and the process stays alive.
                for (int i = 0; i < 5; i++) {
                    if (!MaaS360SDK.isSDKActivated()) {
                        Maas360Logger.i(LOG_TAG,
                                "SDK is deactivated after " + i + " attempts. "
                                        + "Marking invalidation as completed");
                        docsApplication.setInvalidationInProgress(false);
                        // Resets the listener's recorded authentication status to null once the
                        // SDK has gone away.
                        MaaS360AppSDKListener.getInstance().setSDKAuthStatus(null);
                        return null;
                    }
                    // An InterruptedException from this sleep is caught below, which leads to the
                    // wipe and kill.
                    Thread.sleep(1000);
                }

                Maas360Logger.e(LOG_TAG, "Call for deactivation of SDK not received. Wiping app data and killing app");
            } else {
                Maas360Logger.e(LOG_TAG, "Error while cleaning up database. Issue caching db key");
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "Exception cleaning up database", e);
        }
        // Reached when the key was not cached, when any step threw, or when the SDK was still
        // activated after five checks.
        MaaS360DLPSDKUtils.wipeAppData(docsApplication);
        Process.killProcess(Process.myPid());
        return null;
    }
}
