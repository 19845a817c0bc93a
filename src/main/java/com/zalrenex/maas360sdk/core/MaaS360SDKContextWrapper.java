package com.zalrenex.maas360sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import com.zalrenex.maas360.agent.MaaS360Agent;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Context;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360FirstPartyAppContext;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.IMaaS360SDKListener;
import com.zalrenex.maas360sdk.external.IMaaS360SDKPolicyAutoEnforceInfo;

import unnamed.AppSettings;
import unnamed.ConfigManager;
import unnamed.SdkManager;

/**
 * The SDK's session with the agent: the app's keys and listener, and what the agent handed over
 * (first party context, single sign-on expiry). The activation state and the agent's other data
 * are the ones SdkManager and ConfigManager keep, so both SDK entries agree.
 */
public class MaaS360SDKContextWrapper {

    private static final String TAG = MaaS360SDKContextWrapper.class.getSimpleName();

    /** The action the agent's remote service answers to. */
    public static final String REMOTE_SERVICE_ACTION = "com.zalrenex.maas360.android.ipc.aidl.MaaS360RemoteService";

    private static final MaaS360SDKContextWrapper sharedInstance = new MaaS360SDKContextWrapper();

    private volatile Context applicationContext;

    private volatile String developerKey;

    private volatile String licenseKey;

    private volatile IMaaS360SDKListener listener;

    private volatile IMaaS360SDKPolicyAutoEnforceInfo autoEnforceInfo;

    /** When the agent's single sign-on session ends, in epoch milliseconds; 0 for none. */
    private volatile long ssoExpiryTime;

    /**
     * @param allowInactive True to get the session before activation
     * @throws MaaS360SDKNotActivatedException When not activated and allowInactive is false
     */
    public static MaaS360SDKContextWrapper getSharedInstance(boolean allowInactive)
            throws MaaS360SDKNotActivatedException {
        if (!allowInactive && !isSDKActivated()) {
            throw new MaaS360SDKNotActivatedException();
        }
        return sharedInstance;
    }

    public static boolean isSDKActivated() {
        return SdkManager.isActivated();
    }

    public void init(Context context, String developerKey, String licenseKey, IMaaS360SDKListener listener,
            IMaaS360SDKPolicyAutoEnforceInfo autoEnforceInfo) {
        this.applicationContext = context.getApplicationContext();
        this.developerKey = developerKey;
        this.licenseKey = licenseKey;
        this.listener = listener;
        this.autoEnforceInfo = autoEnforceInfo;
    }

    public MaaS360Context getContext() {
        return SdkManager.activationContext;
    }

    public MaaS360DeviceSecurityInfo getDeviceSecurityInfo() {
        return SdkManager.deviceInfo;
    }

    public MaaS360SelectiveWipeStatus getSelectiveWipeStatus() {
        return SdkManager.selectiveWipeStatus;
    }

    public long getSsoExpiryTime() {
        return ssoExpiryTime;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public IMaaS360SDKListener getListener() {
        return listener;
    }

    public IMaaS360SDKPolicyAutoEnforceInfo getAutoEnforceInfo() {
        return autoEnforceInfo;
    }

    public MaaS360DocsAppConfig getDocsAppConfig() {
        return ConfigManager.instance.getConfig();
    }

    public MaaS360Policy getPolicy() {
        return ConfigManager.instance.getPolicy();
    }

    /** Whether the agent keeps the container locked (the agent's app settings). */
    public boolean isContainerLocked() {
        return AppSettings.getInstance().isContainerLocked();
    }

    public MaaS360FirstPartyAppContext getFirstPartyAppContext() {
        return SdkManager.firstPartyAppContext;
    }

    /**
     * @return The agent's package when it is installed, otherwise null
     */
    public String getInstalledMaaSAppPackageName() {
        try {
            applicationContext.getPackageManager().getPackageInfo(MaaS360Agent.PACKAGE_NAME, 0);
            return MaaS360Agent.PACKAGE_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The agent did not accept the app: activation ends with the agent's status, and the listener
     * is told.
     */
    public void onAppAuthFailed(String maasPackageName, AuthenticationStatus status, String message) {
        Maas360Logger.e(TAG, "Activation refused by " + maasPackageName + ": " + status);
        SdkManager.onActivationEnded(ConfigManager.toActivationState(status));
        IMaaS360SDKListener sdkListener = listener;
        if (sdkListener != null) {
            sdkListener.onActivationFailed(status, message);
        }
    }

    /**
     * Binds the agent's remote service for one remote call; the call runs once connected.
     */
    public void executeRemoteMethod(ServiceConnection remoteMethod) {
        Intent intent = new Intent(REMOTE_SERVICE_ACTION);
        intent.setPackage(MaaS360Agent.PACKAGE_NAME);
        if (!applicationContext.bindService(intent, remoteMethod, Context.BIND_AUTO_CREATE)) {
            onAppAuthFailed(MaaS360Agent.PACKAGE_NAME, AuthenticationStatus.UNABLE_TO_CONNECT_MAAS,
                    "UNABLE_TO_CONNECT");
        }
    }
}
