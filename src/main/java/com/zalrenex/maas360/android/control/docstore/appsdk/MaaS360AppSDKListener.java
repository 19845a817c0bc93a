/*
 * Singleton that turns MaaS360 SDK callbacks into app-level broadcasts and state changes.
 * Retryable activation failures reschedule MaaS360AppSDKActivatorTask on a main-thread Handler.
 * Other failures, a rooted-device policy hit, MaaS deactivation and selective wipes all route to
 * handleInvalidation. handleInvalidation sends INVALIDATION_ACTION only when no invalidation is
 * already running. Activation success broadcasts SDK_ACTIVATION_ACTION and resets retry state
 * unless a wipe is running. authStatus records the latest outcome, and CleanUpDocsTask resets it
 * through setSDKAuthStatus.
 */
package com.zalrenex.maas360.android.control.docstore.appsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.dlpsdk.MaaS360DLPSDKUtils;
import com.zalrenex.maas360.android.dlpsdk.eg.EnterpriseGatewayServiceState;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceIdentityAttributes;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360UserInfo;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;
import com.zalrenex.maas360.android.ipc.util.DeactivationReason;
import unnamed.SelectiveWipeReason;
import com.zalrenex.maas360.android.ipc.util.Utils;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.zalrenex.maas360.android.utilities.IntentUtils;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;
import com.zalrenex.maas360.android.utilities.Maas360NotificationManager;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.external.IMaaS360SDKListener;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

/**
 * Class that receives callbacks from maas app on policy and other changes.
 *
 */
public class MaaS360AppSDKListener implements IMaaS360SDKListener {
    private static final String LOG_TAG = MaaS360AppSDKListener.class.getSimpleName();

    private static final MaaS360AppSDKListener sharedInstance = new MaaS360AppSDKListener();
    /**
     * Captured once, when the class loads. getApplication must already return the app at that
     * point, because every callback below uses this field.
     */
    private static final MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();

    private AuthenticationStatus authStatus;
    /**
     * A single shared runnable lets removeCallbacks cancel a pending retry before a new one is
     * posted, so at most one retry is queued.
     */
    private static RetrySDKActivationRunnable retrySDKActivation;

    /**
     * Counts scheduled retries. It is reset to 0 on success, after giving up, and on a
     * non-retryable failure.
     */
    private int connectionRetryCount;

    private MaaS360AppSDKListener() {
    }

    public static MaaS360AppSDKListener getInstance() {
        return sharedInstance;
    }

    @Override
    public void onActivationFailed(AuthenticationStatus errorCode,String failureMessage) {
        Maas360Logger.e(LOG_TAG,"MaaS360 app SDK activation failed because: " + errorCode.name());

        authStatus = errorCode;

        // For retryable failures one through five, a retry is posted two seconds out and the count
        // goes from 0 to 5. The sixth retryable failure finds the count at 5, resets it, shows a
        // toast, and invalidates without requesting a wipe.
        if(Utils.shouldRetrySDKActivation(errorCode)) {
            Maas360Logger.e(LOG_TAG, "MaaS360 app not initialized. Retrying after 2s");
            if (retrySDKActivation == null) {
                retrySDKActivation = new RetrySDKActivationRunnable();
            } else {
                mHandler.removeCallbacks(retrySDKActivation);
            }
            if (connectionRetryCount < 5) {
                mHandler.postDelayed(retrySDKActivation, 2000);
                connectionRetryCount++;
            } else {
                connectionRetryCount = 0;
                showToastMessage(R.string.activation_failed);
                handleInvalidation(false);
            }
        } else {
            connectionRetryCount = 0;
            showToastMessage(R.string.activation_failed);
            // Non-retryable failures request invalidation with data wipe.
            handleInvalidation(true);
        }
    }

    @Override
    public void onActivationSuccess() {
        Maas360Logger.i(LOG_TAG,"MaaS360 app SDK activation succeeded");

        // While CleanUpDocsTask is wiping, success is ignored. authStatus, the retry count and any
        // pending retry are left untouched.
        if (application.isInvalidationInProgress()) {
            Maas360Logger
                    .i(LOG_TAG,
                            "Docs wipe is in progress, skipping any further actions as docs will call invalidation when it completes");
        } else {
            authStatus = AuthenticationStatus.AUTHENTICATION_SUCCESSFUL;
            Intent sdkActivationIntent = new Intent("SDK_ACTIVATION_ACTION");
            // Restricting the broadcast to this package keeps other apps' receivers from getting
            // it.
            sdkActivationIntent.setPackage(application.getPackageName());
            application.sendBroadcast(sdkActivationIntent);
            connectionRetryCount = 0;

            // Cancels any queued retry and drops the runnable, so the next failure creates a fresh
            // one.
            if (retrySDKActivation != null) {
                mHandler.removeCallbacks(retrySDKActivation);
                retrySDKActivation = null;
            }
        }
    }

    @Override
    public void onContextChange(MaaS360Context context) {

    }

    @Override
    public void onDeviceSecurityInfoChange(MaaS360DeviceSecurityInfo securityInfo) {
        Maas360Logger.i(LOG_TAG, "onDeviceSecurityInfoChange "+securityInfo);
    }

    @Override
    public void onEnterpriseGatewayStateUpdated(
            EnterpriseGatewayServiceState enterpriseGatewayServiceState) {
    }

    @Override
    public void onPolicyChange(MaaS360Policy policy) {
        Maas360Logger.i(LOG_TAG,"Policy change received from Maas app");
        try {
            // The device security info is read only when the policy restricts rooted devices. If
            // either call throws, the catch only logs, leaving authStatus unchanged and the
            // widgets not refreshed.
            if(policy.shouldRestrictRootedDevice() && MaaS360SDK.getDeviceSecurityInfo().isDeviceRooted()) {
                Maas360Logger.w(LOG_TAG, "Detected rooted device. Access restricted");
                authStatus = AuthenticationStatus.MAAS_CONTAINER_BLOCKED;
                handleInvalidation(true);
            } else {
                boolean areWidgetsAllowed = MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig().areWidgetsAllowed();
                IntentUtils.refreshWidgets(application, areWidgetsAllowed);
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "Error reading device root status");
        }
    }

    @Override
    public void onUserInfoChange(MaaS360UserInfo userInfo) {
    }

    @Override
    public void onMaaSDeactivated(DeactivationReason deactivationReason) {
        Maas360Logger.w(LOG_TAG, "MaaS360 deactivated. Reason: " + deactivationReason);
        authStatus = AuthenticationStatus.MAAS_NOT_ENROLLED;
        // Only an uninstall triggers the immediate in-process wipe. killProcess on its own pid
        // ends this process, so in practice only other reasons reach the handleInvalidation call
        // below.
        if (deactivationReason != null && deactivationReason == DeactivationReason.MAAS_UNINSTALLED) {
            application.setStartupInitializationComplete(false);
            //delete all existing logs on account removal (Only in case of Maas Deactivation).
            Maas360Logger.deleteLogFiles(DocsConstants.LOG_PATH);
            Maas360Logger.w(LOG_TAG, "Wiping Everything as Maas Uninstalled ");
            Maas360Logger.e(LOG_TAG, "DB key not available. Can't clean DB. Clearing the file system ");
            Intent stopIntent = new Intent(application, DocsIntentHandler.class);
            stopIntent.setAction("ON_UNINITIALIZE");
            IntentUtils.startService(application, stopIntent);
            NotificationManager manager = (NotificationManager) MaaS360DocsApplication
                    .getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels only notifications under the "DOCS" tag, whereas CleanUpDocsTask cancels all
            // notifications.
            Maas360NotificationManager.cancelAll(manager, "DOCS");
            IntentUtils.refreshWidgetsOnWipe(application, true);
            RoverServiceImpl.getInstance().cleanUp();
            MaaS360DLPSDKUtils.wipeAppData(application);
            Process.killProcess(Process.myPid());
        }
        handleInvalidation(false);
    }

    @Override
    public void onDeviceIdentityAttributesChange(MaaS360DeviceIdentityAttributes identityAttributes) {

    }

    @Override
    public void onAppConfigUpdate(MaaS360AppConfig appConfig) {
    }

    @Override
    public void onContainerLockUpdate(boolean isLocked) {
        if (isLocked) {
            final Intent intent = new Intent(
                    "com.zalrenex.maas360.docstore.ACTION_CONTAINER_LOCKED");
            application.sendBroadcast(intent);
        } else {
            final Intent intent = new Intent(
                    "com.zalrenex.maas360.docstore.ACTION_CONTAINER_UNLOCKED");
            application.sendBroadcast(intent);
        }
        // After the lock broadcast, an SSO check is requested only when the app is in the
        // foreground.
        if(isLocked) {
            if(MaaS360AppUtils.isAppInForeground(application)) {
                MaaS360SDK.checkForSSO();
            }
        }
    }

    @Override
    public void onSelectiveWipeStatusChange(MaaS360SelectiveWipeStatus selectiveWipeStatus) {
        // Statuses that are not enforced are ignored. Enforced ones invalidate without requesting
        // a wipe.
        if(selectiveWipeStatus.isSelectiveWipeEnforced()) {
            onSelectiveWipeApplied(selectiveWipeStatus.getSelectiveWipeReason());
        }
    }

    @Override
    public void onSelectiveWipeApplied(SelectiveWipeReason selectiveWipeReason) {
        Maas360Logger.i(LOG_TAG, "Selective wipe applied for reason: " + selectiveWipeReason);
        handleInvalidation(false);
    }

    /**
     * Bound to the main looper, so queued retries and toasts run on the main thread. As an
     * instance field it is initialized when the singleton is constructed, before any callback can
     * use it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private class RetrySDKActivationRunnable implements Runnable {

        @Override
        public void run() {
            Maas360Logger.i(LOG_TAG, "Retrying SDK activation to MaaS");
            // A new task is created on each retry because an AsyncTask instance can be executed
            // only once.
            new MaaS360AppSDKActivatorTask().execute();
        }
    }

    /**
     * CleanUpDocsTask calls this with null after it sees the SDK deactivated.
     */
    public void setSDKAuthStatus(AuthenticationStatus authStatus) {
        this.authStatus = authStatus;
    }

    private void handleInvalidation(boolean shouldWipeData) {
        // If invalidation is already running, the request is dropped, not queued. The
        // startup-complete flag is cleared only when a broadcast is actually sent.
        if(!application.isInvalidationInProgress()) {
            Intent invalidationIntent = new Intent("INVALIDATION_ACTION");
            // Wipe is true for non-retryable activation failures and rooted-device blocks. It is
            // false for exhausted retries, MaaS deactivation and selective wipe.
            invalidationIntent.putExtra("SHOULD_WIPE_DATA", shouldWipeData);
            invalidationIntent.setPackage(application.getPackageName());
            application.sendBroadcast(invalidationIntent);
            application.setStartupInitializationComplete(false);
        } else {
            Maas360Logger.i(LOG_TAG,"App Invalidation already in progress");
        }
    }

    private void showToastMessage(final int message) {
        try {
            // Shown only while the app is in the foreground. The toast is posted to the
            // main-thread handler because Toast needs a Looper thread, and callbacks may arrive on
            // other threads.
            if (MaaS360AppUtils.isAppInForeground(application)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(application, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "Exception while showing toast message", e);
        }
    }
}
