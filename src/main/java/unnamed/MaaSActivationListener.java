/*
 * Receives MaaS360 SDK events for the docs app and turns them into app-wide reactions: broadcasts
 * to its own package, toasts, process wipes and session invalidation. A single static instance is
 * created eagerly, and the application object is captured once when the class loads.
 * activationState records the last outcome, written by the success, failure, deactivation and
 * rooted-policy paths. Most teardown funnels into invalidateSession, which does its work only
 * while the application's isReady() is false.
 */
package unnamed;

import com.zalrenex.maas360.android.ipc.util.DeactivationReason;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.MEGISPAuthHandler;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceIdentityAttributes;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;

public class MaaSActivationListener implements SdkEventListener {

    public static final String logTag = "wH";
    /**
     * Eager singleton; getInstance always returns this one object.
     */
    public static final MaaSActivationListener instance = new MaaSActivationListener();
    /**
     * Read once when the class initialises, so the application instance must already exist by
     * then.
     */
    public static final MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
    /**
     * Written by the success, failure, deactivation and rooted-device paths, and exposed through
     * getActivationState and setActivationState.
     */
    public ActivationState activationState;

    /**
     * Bound to the main looper so that toasts are built on the main thread whatever thread
     * delivers the callback.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getLogTag() {
        return logTag;
    }

    public static MaaS360DocsApplication getApp() {
        return app;
    }

    public static MaaSActivationListener getInstance() {
        return instance;
    }

    @Override
    public void onDeviceIdentityChanged(MaaS360DeviceIdentityAttributes deviceIdentity) {
    }

    @Override
    public void onActivationSucceeded() {
        Logger3.debug(logTag, "MaaS360 app SDK activation succeeded");
        MaaS360DocsApplication mainApp = app;
        // Following the comment below, isReady() being true is taken to mean a wipe is running. In
        // that case the success is ignored and activationState is left unchanged.
        if (!mainApp.isReady()) {
            activationState = ActivationState.AUTHENTICATION_SUCCESSFUL;

            Intent activationActionIntent = new Intent("SDK_ACTIVATION_ACTION");
            // setPackage limits the broadcast to this app's own receivers.
            activationActionIntent.setPackage(mainApp.getPackageName());
            mainApp.sendBroadcast(activationActionIntent);

            IntentFlagUtils.setSessionFlag(false);
        } else {
            // if docs is wiping, don't do any more actions, let docs take care of it by
            // sending invalidation when the wipe completes
            Logger3.debug(logTag, "Docs wipe is in progress, " +
                    "skipping any further actions as docs will call invalidation when it completes");
        }
    }

    @Override
    public void onContainerLockChanged(boolean containerLocked) {
        if (containerLocked) {
            Intent i = new Intent("com.zalrenex.maas360.docstore.ACTION_CONTAINER_LOCKED");
            IntentHelper.sendBroadcastToSelf(app, i);
        } else {
            Intent i = new Intent("com.zalrenex.maas360.docstore.ACTION_CONTAINER_UNLOCKED");
            IntentHelper.sendBroadcastToSelf(app, i);
        }
    }


    @Override
    public void onSelectiveWipe(SelectiveWipeReason selectiveWipeReason) {
        Logger3.debug(logTag, "Selective wipe applied for reason: " + selectiveWipeReason);
        // A selective wipe invalidates without the wipe-data flag but with the blocking UI shown.
        invalidateSession(false, true);
    }

    @Override
    public void onDeviceSecurityInfoChanged(MaaS360DeviceSecurityInfo securityInfo) {
        Logger3.debug(logTag, "onDeviceSecurityInfoChange " + securityInfo);
    }


    @Override
    public void onPolicyChanged(MaaS360Policy policy) {
        String logPrefix = "Policy change received from Maas app";
        Logger3.debug(logTag, logPrefix);
        try {
            // Access is blocked only when the policy asks for it and the device reports root.
            // Otherwise the widgets are refreshed with the current allow flag.
            if (policy.shouldRestrictRootedDevice() && SdkManager.getDeviceInfo().isDeviceRooted()) {
                Logger3.info(logTag, "Detected rooted device. Access restricted");
                activationState = ActivationState.MAAS_CONTAINER_BLOCKED;
                invalidateSession(true, true);
            } else {
                boolean widgetsEnabled = ConfigManager.getInstance(false).getConfig().areWidgetsAllowed();
                IntentHelper.sendRefreshWidgetsBroadcastWithAllowed(app, widgetsEnabled);
            }
        } catch (Exception e) {
            // Any exception in either branch, including a null policy or a failure in the widget
            // refresh, is caught and logged with this same message.
            Logger3.error(logTag, "Error reading device root status");
        }

    }

    @Override
    public void onUserInfoChanged(MaaS360UserInfo userInfo) {
    }

    @Override
    public void onEnterpriseGatewayStateChanged(ConnectionState state) {
        // The ConnectionState argument is not passed on. Each of the three managers re-reads
        // gateway state on its own, in this order.
        MEGISPAuthHandler.getInstance().onEnterpriseGatewayStateChanged();
        MegShareManager.getInstance().updateShareStates();
        ShareAuthManager.getInstance().pollConnectionStates();
    }

    @Override
    public void onActivationFailed(ActivationState status, String message) {
        Logger3.error(logTag, "MaaS360 app SDK activation failed because: " + status.name());

        activationState = status;

        // The unrecoverable test runs first, so an unrecoverable status gets the toast and
        // invalidation even if it would also count as non-compliant or blocked.
        if (CryptoUtils.isUnrecoverable(status)) {
            String info = app.getString(StringResourceIds.activation_failed);
            showToast(info);
            invalidateSession(false, true);
        } else if (!isNonCompliant(status) && status != ActivationState.SDK_ACTIVATION_BLOCKED) {
            // Not operational and need-permission invalidate without wiping data. An invalid SDK
            // version only stops the app and shows the blocking UI, with no invalidation. Any
            // other status here shows a toast and invalidates with a wipe.
            if (status == ActivationState.MAAS_NOT_OPERATIONAL) {
                invalidateSession(false, true);
            } else if (status == ActivationState.NEED_PERMISSION) {
                invalidateSession(false, true);
            } else if (status == ActivationState.INVALID_SDK_VERSION) {
                MaaS360DocsApplication mainApp = app;
                mainApp.setStarted(false);
                mainApp.showBlockingUi();
            }
            else {
                String info = app.getString(StringResourceIds.activation_failed);
                showToast(info);
                invalidateSession(true, true);
            }
        } else {
            // Non-compliant or blocked: move the app out of the way to the launcher.
            try {
                Preferences preferences = AppPreferences.getPreferences(true);
                String launcherPackageName = preferences.getLauncherPackage();
                Context context = app;

                // The result tells whether the launcher was started. The follow-up below only
                // happens when isInBackgroundTracked returns true.
                boolean backgrounded = AppPackageHelper.launchHomeApp(context, launcherPackageName);

                if(AppPackageHelper.isInBackgroundTracked(context)) {
                    if (!backgrounded) {
                        //In case above launch home app is not successful,
                        // launching maas app
                        launchMaaSApp(launcherPackageName);
                    } else {
                        String info = context.getString(StringResourceIds.docs_disabled);
                        // The docs_disabled string is used as a format with the app name filled
                        // in.
                        info = String.format(info, context.getString(StringResourceIds.app_name));
                        showToast(info);
                    }
                }
            } catch (Exception e) {
                Logger3.error(logTag, e,"Exception opening launcher");
            }

            IntentHelper.sendRefreshWidgetsBroadcast(app);
            // This branch invalidates without a wipe and without the blocking UI, after the
            // widgets are refreshed.
            invalidateSession(false, false);
        }
    }

    @Override
    public void onDeactivated(DeactivationReason sRemoteDeactivationReason) {
        Logger3.info(logTag, "MaaS360 deactivated. Reason: " + sRemoteDeactivationReason);

        // Set for every reason, including a null reason.
        activationState = ActivationState.MAAS_NOT_ENROLLED;

        if(sRemoteDeactivationReason != null &&
                sRemoteDeactivationReason == DeactivationReason.MAAS_UNINSTALLED){
            MaaS360DocsApplication mainApp = app;
            mainApp.setActivated(false);
            Logger3.flush();
            Logger3.info(logTag, "Wiping Everything as Maas Uninstalled ");
            final String errorDBKeyNA = "DB key not available. Can't clean DB. Clearing the file system ";
            Logger3.error(logTag, errorDBKeyNA);
            Intent onUninitializeIntent = new Intent(mainApp, DocsIntentHandler.class);
            onUninitializeIntent.setAction("ON_UNINITIALIZE");
            // Uninitialisation is queued to DocsIntentHandler before the local data is cleared and
            // the session flag is set.
            BaseIntentHandler.enqueueIntent(mainApp, DocsIntentHandler.class, onUninitializeIntent);
            NotificationManager notificationManager = (NotificationManager)
                    MaaS360DocsApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationPoster.cancelNotification(notificationManager, "DOCS");
            IntentHelper.sendDeactivatedWipeBroadcast(mainApp, true);
            AppCleaner.clearAll(mainApp);
            IntentFlagUtils.setSessionFlag(true);
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        invalidateSession(false, false);
    }

    @Override
    public void onSelectiveWipeStatus(MaaS360SelectiveWipeStatus status) {
        // A status whose wipe is not enforced is ignored; an enforced one reuses onSelectiveWipe
        // with its reason.
        if(status.isSelectiveWipeEnforced()) {
            onSelectiveWipe(status.getSelectiveWipeReason());
        }
    }

    @Override
    public void onContextChanged(MaaS360Context maaS360Context) {
        Logger3.debug(logTag, "onContext changed received");
        // The context's network-block flag is copied into NetworkAccessControl on every context
        // change.
        NetworkAccessControl.setBlockNetworkCall(maaS360Context.isNetworkCallsBlocked());
    }

    @Override
    public void onAppConfigChanged(MaaS360AppConfig maaS360AppConfig) {
    }

    @Override
    public void onOldMaaSVersion(int maasVersion) {
        Logger3.debug(logTag, "Old MaaS version used : " + maasVersion);
    }

    public boolean isNonCompliant(ActivationState status) {
        return status == ActivationState.DEVICE_LOCATION_NOT_COMPLIANT ||
                status == ActivationState.DEVICE_TIME_NOT_COMPLIANT;
    }

    public ActivationState getActivationState() {
        return activationState;
    }

    public final void invalidateSession(boolean shouldWipe, boolean showBlockingUI) {
        MaaS360DocsApplication mainApp = app;

        // Acts only while the app is not ready. Otherwise invalidation is assumed to be running
        // already, and the call only logs.
        if (!mainApp.isReady()) {
            Intent invalidateIntent = new Intent("INVALIDATION_ACTION");
            // Both flags travel as extras, so the receiver of INVALIDATION_ACTION decides whether
            // to wipe data and whether to show the blocking UI.
            invalidateIntent.putExtra("SHOULD_WIPE_DATA", shouldWipe);
            invalidateIntent.putExtra("showBlockingUI", showBlockingUI);
            invalidateIntent.setPackage(mainApp.getPackageName());
            mainApp.sendBroadcast(invalidateIntent);
            mainApp.setActivated(false);
            NotificationManager notificationManager = (NotificationManager)
                    mainApp.getSystemService(Context.NOTIFICATION_SERVICE);
            // Passes a null tag here, unlike the "DOCS" tag used on deactivation.
            NotificationPoster.cancelNotification(notificationManager, null);
        } else {
            Logger3.debug(logTag, "App Invalidation already in progress");
        }
    }

    public final void launchMaaSApp(String launcherPackageName) {
        Logger3.debug(logTag, "Launching Maas app with container key docs");
        Intent intent = MaaS360DocsApplication.getInstance()
                .getPackageManager()
                .getLaunchIntentForPackage(launcherPackageName);
        // getLaunchIntentForPackage returns null when the package has no launcher activity, which
        // is logged below.
        if (intent != null) {
            intent.setAction("com.zalrenex.maas360.MAAS360_LAUNCHED_FROM_FIRST_PARTY_APP_ACTION");
            intent.putExtra("container_key", "container_docs");
            // Clears any internal running activities.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // setFlags replaces any flags that came with the launch intent. NEW_TASK is added back
            // because the start goes through the application context rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            MaaS360DocsApplication.getInstance().startActivity(intent);
        } else {
            Logger3.error(logTag, "MaaS360 Agent launcher activity not found.");
        }
    }

    public void setActivationState(ActivationState activationState) {
        this.activationState = activationState;
    }

    public final void showToast(final String message) {
        try {
            // The toast is posted only when isInBackgroundTracked returns true; otherwise nothing
            // is shown.
            if (AppPackageHelper.isInBackgroundTracked(app)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger3.debug(getLogTag(), "Showing toast message from SDK Listener");
                        Toast.makeText(getApp(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            Logger3.error(logTag, e, "Exception while showing toast message");
        }
    }
}
