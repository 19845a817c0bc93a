package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreSecurityKeys;

public class SdkActivationTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = "vH";

    @Override
    public Void doInBackground(Void... params) {

        //Get instance of application object
        final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();

        try {
            // The started flag is set before activation begins, and reset on the skip path or on
            // any exception.
            if (!SdkManager.isActivationStartedOrDone()) {
                app.setStarted(true);
                Logger3.info(TAG, "SDK activation starting");
                ConfigManager.activate(app,
                        DocStoreSecurityKeys.getDeveloperKey(),
                        DocStoreSecurityKeys.getLicenceKey(),
                        MaaSActivationListener.getInstance(),
                        new SdkInitCallback(), null, true);
            } else
            {
                app.setStarted(false);
                Logger3.debug(TAG, "SDK activation in progress or already activated. Doing nothing");
            }
        } catch (Exception | LinkageError ex) {
            // A missing keys library fails with a LinkageError. On failure, a broadcast limited to
            // this package reports it, so listeners can react instead of waiting.
            app.setStarted(false);
            Logger3.error(TAG, ex, "Exception when activating App SDK");
            Intent i = new Intent("APP_INITIALIZATION_FAILED_ACTION");
            IntentHelper.sendBroadcastToSelf(app, i);
        }

        return null; // No result required
    }
}
