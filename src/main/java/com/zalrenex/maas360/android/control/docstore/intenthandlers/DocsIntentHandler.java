/*
 * Turns document-store intents into calls on the application's doc store service, helper classes
 * and alarms. It is built in state NONE, so every routed intent reaches handleAction whether or
 * not the SDK is active. onInitialize logs app stats and schedules the recurring stats broadcast,
 * plus, for non-MDM customers, an hourly alarm that sends action_sps_check_maas_app back to this
 * class; onUninitialize cancels the doc store's pending intents and both of those alarms.
 * handleAction compares the action with fixed strings, runs the single matching branch and logs
 * unknown actions. The application instance fetched in the constructor is shared by all these
 * methods.
 */
package com.zalrenex.maas360.android.control.docstore.intenthandlers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.services.ScheduledEventReceiver;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsEnabledServices;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsRootShareConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsUploadInfo;

import unnamed.ConfigException;
import unnamed.ConfigManager;
import unnamed.BrandingInfo;
import unnamed.DeviceFileSaver;
import unnamed.DocStoreHelper;
import unnamed.IntentHelper;
import unnamed.Logger3;
import unnamed.PendingIntents;
import unnamed.SdkManager;

public class DocsIntentHandler extends BaseIntentHandler {
    public static final String TAG = "DocsIntentHandler";
    /**
     * Fetched once in the constructor and used by every handler method for services, settings and
     * alarms.
     */
    public MaaS360DocsApplication app;

    public DocsIntentHandler() {
        super(HandlerState.NONE);
        app = MaaS360DocsApplication.getInstance();
    }

    @Override
    public void onInitialize() {
        Logger3.info(TAG, "Initializing intent handler");

        Logger3.logAppStats(getApplication());
        // Stats are logged hourly, or every 300000 ms (five minutes) when debug logging is on.
        long interval = AlarmManager.INTERVAL_HOUR;
        if (Logger3.isDebugLoggingEnabled()) {
            interval = 300000L;
        }
        IntentHelper.scheduleBroadcast(app, interval,
                "action_log_app_stats",
                ScheduledEventReceiver.class, null);
        try {
            // Only non-MDM activations get the hourly check alarm; a ConfigException here is
            // logged and leaves that alarm unset.
            if (!SdkManager.getActivationInfo().isMDMCustomer()) {
                // The first alarm fires one hour from now on the elapsed-realtime clock and then
                // every hour; it targets this class with action_sps_check_maas_app, which
                // handleAction routes to checkSpsStatus.
                IntentHelper.createRepeatingAlarm(app, SystemClock.elapsedRealtime()
                        + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
                        "action_sps_check_maas_app",
                        DocsIntentHandler.class);
            }
        } catch (ConfigException e) {
            Logger3.error(TAG, e, "SDK is not activated ");
        }
    }

    @Override
    public void handleAction(Intent intent) {
        // These guards matter only for direct calls, because dispatchIntent already drops null
        // intents and empty actions before routing.
        if (intent == null) {
            Logger3.warn(TAG, "Received intent is null");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Logger3.warn(TAG, "Received intent without any action:" + intent);
            return;
        }

        Logger3.debug(TAG, "Received intent : " + action);

        // Exactly one branch runs per action; the share-fetch and marker actions pass the whole
        // intent on to the doc store service.
        if ("docs_marker_updated".equals(action)) {
            app.getDocStoreService().updateDocMarker(intent);
        } else if ("get_all_shares".equals(action)) {
            app.getDocStoreService().fetchDocShares(intent);
        } else if ("get_box_shares".equals(action)) {
            app.getDocStoreService().fetchBoxRootShares(intent);
        } else if ("get_google_drive_shares".equals(action)) {
            app.getDocStoreService().fetchGoogleDriveRootShares(intent);
        } else if ("get_one_drive_shares".equals(action)) {
            app.getDocStoreService().fetchOneDriveRootShares(intent);
        } else if ("get_cmis_shares".equals(action)) {
            app.getDocStoreService().fetchCmisRootShares(intent);
        } else if ("get_sp_shares".equals(action)) {
            app.getDocStoreService().fetchSpRootShares(intent);
        } else if ("get_meg_wfs_shares"
                .equals(action)) {
            app.getDocStoreService().fetchMegWfsRootShares(intent);
        } else if ("get_meg_cmis_shares"
                .equals(action)) {
            app.getDocStoreService().fetchMegCmisRootShares(intent);
        } else if ("get_docs_cdn_creds".equals(action)) {
            app.getDocStoreService().fetchUserDataView(intent);
        } else if ("collect_docs_upload_info".equals(action)) {
            // DOCS_LAST_UPLOADED_TIME is read as a string extra and is null when absent; the
            // report combines the file usage XML, root share config, enabled services and the
            // forceRefresh flag, which defaults to false.
            String fileUsageXml = DocStoreHelper
                    .getFileUsageXml(intent
                            .getStringExtra("DOCS_LAST_UPLOADED_TIME"));
            MaaS360DocsRootShareConfig config = DocStoreHelper.getRootShareConfig();
            MaaS360DocsEnabledServices services = DocStoreHelper.getEnabledServices();

            MaaS360DocsUploadInfo info = new MaaS360DocsUploadInfo(fileUsageXml, config, services,
                    intent.getBooleanExtra(
                            "com.zalrenex.maas360.control.refreshData.forceRefresh", false));
            try {
                // A ConfigException while reporting is logged, not rethrown.
                ConfigManager.reportDocsUploadInfo(info);
            } catch (ConfigException e) {
                Logger3.error(TAG, e, "Failed to report docs upload info to MaaS app");
            }
        } else if ("update_docs_branded_icon".equals(action)) {
            MaaS360DocsApplication docsApp = MaaS360DocsApplication.getInstance();
            // Clears cached branding, then records the update time in milliseconds under
            // BRANDED_ICON_UPDATED_TIME.
            BrandingInfo.reset();
            docsApp.getDaoService().getSettings().putLong(
                    "BRANDED_ICON_UPDATED_TIME", System.currentTimeMillis());
        } else if ("auth_response_change".equals(action)) {
            MaaS360DocsApplication.getInstance().getDocsIntentService().handleIntent(intent);
        } else if ("action_log_app_stats".equals(action)) {
            Logger3.logAppStats(app);
            // Re-arms the stats job: scheduleAction cancels the alarm for this action that targets
            // this class, then scheduleBroadcast sets the next receiver broadcast with the same
            // hourly or five-minute interval as onInitialize.
            scheduleAction("action_log_app_stats");
            long interval = AlarmManager.INTERVAL_HOUR;
            if (Logger3.isDebugLoggingEnabled()) {
                interval = 300000L;
            }
            IntentHelper.scheduleBroadcast(app, interval,
                    "action_log_app_stats",
                    ScheduledEventReceiver.class, null);

        } else if ("action_sps_check_maas_app".equals(action)
                || "action_system_boot_check".equals(action)) {
            // The hourly check alarm and the boot check get the same handling.
            checkSpsStatus();
        } else if ("action_fetch_upn".equals(action)) {
            app.getDocStoreService().fetchUpn();
        } else if ("corp_docs_save_to_device".equals(action)) {
            // A new saver is created for each intent and processes whatever files are pending.
            DeviceFileSaver daveToDeviceManager = new DeviceFileSaver(app);

            daveToDeviceManager.processPendingFiles();
        } else {
            Logger3.warn(TAG, "Unknown action: ", action);
        }
    }

    @Override
    public void onUninitialize() {
        Logger3.notice(TAG, "UnInitializing intent handler");
        // Cancels the doc store's pending intents, then both alarms set in onInitialize.
        app.getDocStoreNoCheck().cancelAllPendingIntents();
        scheduleAction("action_log_app_stats");
        scheduleAction("action_sps_check_maas_app");
    }

    /**
     * Cancels the alarm registered for the given action.
     */
    public final void scheduleAction(String action) {
        // The intent is built from this class and the action with request code 0; if
        // getPendingIntent returns null, nothing is cancelled.
        Intent intent = new Intent(app, DocsIntentHandler.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntents.getPendingIntent(
                app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            IntentHelper.cancelAlarm(app, pendingIntent);
        }
    }

    public final void checkSpsStatus() {
        MaaS360DocsApplication docsApp = MaaS360DocsApplication.getInstance();
        // The init task starts only when the app is not activated, not started and not ready; if
        // any of the three holds, nothing happens.
        if (!docsApp.isActivated() && !docsApp.isStarted() && !docsApp.isReady()) {
            Logger3.debug(TAG, "App Activated for checking SPS Status");
            docsApp.startInitTask();
        }
    }
}
