/*
 * Starts MaaS360 SDK activation on a background thread unless the SDK already reports itself
 * activated, and sets the application's activation-in-progress flag to match. initSDK receives the
 * developer and licence keys, the singleton listener, and the auto-enforce policy answers. The
 * outcome arrives later through MaaS360AppSDKListener callbacks, whose retry runnable runs this
 * task again. If anything throws, the flag is cleared and a failure broadcast is sent.
 */
package com.zalrenex.maas360.android.control.docstore.appsdk;

import android.content.Intent;
import android.os.AsyncTask;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreSecurityKeys;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

/**
 * Async task for MaaS360 app sdk activation.
 *
 */
public class MaaS360AppSDKActivatorTask extends AsyncTask<Void, Void, Void> {
    private final static String LOG_TAG = MaaS360AppSDKActivatorTask.class.getSimpleName();

    @Override
    protected Void doInBackground(Void... params) {
        MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();
        try {
            if (!MaaS360SDK.isSDKActivated()) {
                //intimate application to wait for activation
                application.setActivationInProgress(true);
                Maas360Logger.i(LOG_TAG, "SDK activation starting");
                MaaS360SDK.initSDK(application,
                        DocStoreSecurityKeys.getDeveloperKey(),
                        DocStoreSecurityKeys.getLicenceKey(),
                        MaaS360AppSDKListener.getInstance(),
                        new MaaS360SDKPolicyAutoEnforceInfo());
            } else {
                //SDK is already activated
                application.setActivationInProgress(false);
                Maas360Logger.e(LOG_TAG, "SDK activation in progress or already activated. Doing nothing");
            }
        } catch (Exception e) {
            application.setActivationInProgress(false);
            Maas360Logger.e(LOG_TAG, "Exception when activating App SDK", e);
            // This broadcast carries no extras. Receivers must match this exact action string.
            Intent initializationFailedIntent = new Intent("APP_INITIALIZATION_FAILED_ACTION");
            application.sendBroadcast(initializationFailedIntent);
        }
        return null;
    }
}
