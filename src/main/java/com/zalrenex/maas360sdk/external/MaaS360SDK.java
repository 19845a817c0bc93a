package com.zalrenex.maas360sdk.external;

import android.content.Context;
import android.content.Intent;

import com.zalrenex.maas360.agent.MaaS360Agent;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import unnamed.ActivationState;
import unnamed.SdkManager;

/**
 * The SDK's older entry: activates the app with the agent and, once activated, gives what the
 * agent handed over. It shares the activation state with SdkManager.
 */
public class MaaS360SDK {

    private static final String TAG = MaaS360SDK.class.getSimpleName();

    /** The SDK version this entry speaks to the agent with. */
    public static final int SDK_VERSION = 510;

    /**
     * Asks the agent to activate this app with its developer and licence keys; the outcome goes
     * to the listener.
     */
    public static void initSDK(Context context, String developerKey, String licenseKey,
            IMaaS360SDKListener listener, IMaaS360SDKPolicyAutoEnforceInfo autoEnforceInfo) {
        if (context == null || listener == null || developerKey == null || licenseKey == null) {
            throw new IllegalArgumentException("Missing activation parameters");
        }
        MaaS360SDKContextWrapper wrapper;
        try {
            wrapper = MaaS360SDKContextWrapper.getSharedInstance(true);
        } catch (MaaS360SDKNotActivatedException e) {
            throw new IllegalStateException(e);
        }
        wrapper.init(context, developerKey, licenseKey, listener, autoEnforceInfo);
        SdkManager.onActivationStarted(null);
        AuthenticationStatus reply = MaaS360Agent.requestActivation(context.getPackageName(),
                developerKey, licenseKey, SDK_VERSION);
        if (reply == AuthenticationStatus.AUTHENTICATION_SUCCESSFUL
                || reply == AuthenticationStatus.AUTHENTICATION_SUCCESSFUL_KEY_EXCHANGE_NEEDED) {
            SdkManager.onActivationEnded(ActivationState.AUTHENTICATION_SUCCESSFUL);
            listener.onActivationSuccess();
        } else {
            wrapper.onAppAuthFailed(MaaS360Agent.PACKAGE_NAME, reply, reply.name());
        }
    }

    public static boolean isSDKActivated() {
        return MaaS360SDKContextWrapper.isSDKActivated();
    }

    public static MaaS360Context getContext() throws MaaS360SDKNotActivatedException {
        return MaaS360SDKContextWrapper.getSharedInstance(false).getContext();
    }

    public static MaaS360Policy getPolicy() throws MaaS360SDKNotActivatedException {
        return MaaS360SDKContextWrapper.getSharedInstance(false).getPolicy();
    }

    public static MaaS360DeviceSecurityInfo getDeviceSecurityInfo() throws MaaS360SDKNotActivatedException {
        return MaaS360SDKContextWrapper.getSharedInstance(false).getDeviceSecurityInfo();
    }

    public static MaaS360SelectiveWipeStatus getSelectiveWipeStatus() throws MaaS360SDKNotActivatedException {
        return MaaS360SDKContextWrapper.getSharedInstance(false).getSelectiveWipeStatus();
    }

    /**
     * True once the agent's single sign-on session has ended.
     */
    public static boolean hasSSOTimerExpired() throws MaaS360SDKNotActivatedException {
        long expiry = MaaS360SDKContextWrapper.getSharedInstance(false).getSsoExpiryTime();
        return expiry > 0 && System.currentTimeMillis() > expiry;
    }

    /**
     * When the single sign-on session has ended, opens the agent so the user signs in again.
     */
    public static void checkForSSO() {
        try {
            if (!hasSSOTimerExpired()) {
                return;
            }
            Context context = MaaS360SDKContextWrapper.getSharedInstance(false).getApplicationContext();
            Intent signIn = context.getPackageManager().getLaunchIntentForPackage(MaaS360Agent.PACKAGE_NAME);
            if (signIn != null) {
                signIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(signIn);
            } else {
                Maas360Logger.e(TAG, "MaaS360 agent not found for sign in");
            }
        } catch (MaaS360SDKNotActivatedException e) {
            Maas360Logger.i(TAG, "SDK not activated");
        }
    }
}
