/*
 * Runs a one-shot teardown on a background thread, driven by a single deactivation flag. It marks
 * the application ready, logs, queues an uninitialize intent to the docs intent handler, clears
 * the docs notifications, sends a wipe broadcast, runs the app cleaner, sets a state flag and
 * finally kills its own process. Because the kill ends everything, all cleanup calls are placed
 * before it.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;

/**
 * Cleans up the docs data and then kills the process.
 */
public class DocsCleanUpTask extends AsyncTask<Boolean, Void, Void> {
    public static final String TAG = "Pc";

    @Override
    public Void doInBackground(Boolean... params) {
        // Exactly one flag is expected; an empty array throws and a null Boolean fails on
        // unboxing.
        boolean isMaasDeactivated = params[0];
        MaaS360DocsApplication instance = MaaS360DocsApplication.getInstance();
        instance.setReady(true);
        if (isMaasDeactivated) {
            // Deactivation is reported to the logger only when the flag is true.
            Logger3.onDeactivated();
        }
        Logger3.info(TAG,
                "Starting CleanUpDocsTask with isMaasDeactivated as " + isMaasDeactivated);
        // Ask the intent handler to uninitialize.
        Intent intent = new Intent(instance, DocsIntentHandler.class);
        intent.setAction("ON_UNINITIALIZE");
        // The uninitialize request is queued to the handler rather than done inline.
        BaseIntentHandler.enqueueIntent(instance, DocsIntentHandler.class, intent);
        // Remove the notification from the tray
        NotificationManager nm = (NotificationManager) MaaS360DocsApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notifications posted under the "DOCS" key.
        NotificationPoster.cancelNotifications(nm, "DOCS");
        IntentHelper.sendDeactivatedWipeBroadcast(instance, true);
        AppCleaner.cleanUp(instance);
        IntentFlagUtils.setState(true);
        // Kill the process
        android.os.Process.killProcess(android.os.Process.myPid());
        return null;
    }
}
