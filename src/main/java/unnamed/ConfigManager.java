package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.agent.MaaS360Agent;
import com.zalrenex.maas360.android.ipc.model.packageValidation.PackageValidationData;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360AppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsUploadInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.util.AuthenticationStatus;
import com.zalrenex.maas360sdk.external.IMaaS360SDKPolicyAutoEnforceInfo;

/**
 * The SDK's entry: activates the app with the agent, and once activated gives the docs
 * configuration and policy the agent handed over.
 */
public class ConfigManager {

    public static final String TAG = "ConfigManager";

    public static final ConfigManager instance = new ConfigManager();

    public volatile Context context;

    public volatile MaaS360DocsAppConfig config = new MaaS360DocsAppConfig();

    public volatile MaaS360Policy policy = new MaaS360Policy();

    public volatile IMaaS360SDKPolicyAutoEnforceInfo autoEnforceInfo;

    /**
     * Asks the agent to activate this app with its developer and licence keys. The outcome goes to
     * the listener (onActivationSucceeded / onActivationFailed), then to the init callback.
     * @param autoEnforceInfo Which policies the SDK enforces itself; may be null
     * @param keepListening True to keep the listener for the agent's later events
     */
    public static void activate(Context context, String developerKey, String licenseKey,
            SdkEventListener listener, SdkInitCallback initCallback,
            IMaaS360SDKPolicyAutoEnforceInfo autoEnforceInfo, boolean keepListening) throws ConfigException {
        if (context == null || listener == null
                || TextUtils.isEmpty(developerKey) || TextUtils.isEmpty(licenseKey)) {
            throw new ConfigException("Missing activation parameters");
        }
        instance.context = context.getApplicationContext();
        instance.autoEnforceInfo = autoEnforceInfo;
        SdkManager.onActivationStarted(listener);
        AuthenticationStatus reply = MaaS360Agent.requestActivation(context.getPackageName(),
                developerKey, licenseKey, SdkManager.SDK_VERSION);
        ActivationState state = toActivationState(reply);
        Logger3.info(TAG, "Activation answer from agent: " + reply);
        SdkManager.onActivationEnded(state);
        if (!keepListening) {
            SdkManager.listener = null;
        }
        if (state == ActivationState.AUTHENTICATION_SUCCESSFUL) {
            listener.onActivationSucceeded();
        } else {
            listener.onActivationFailed(state, reply.name());
        }
        if (initCallback != null) {
            initCallback.onInitComplete(instance.context, state);
        }
    }

    public static ActivationState toActivationState(AuthenticationStatus status) {
        switch (status) {
            case AUTHENTICATION_SUCCESSFUL:
            case AUTHENTICATION_SUCCESSFUL_KEY_EXCHANGE_NEEDED:
                return ActivationState.AUTHENTICATION_SUCCESSFUL;
            case MAAS_NOT_ENROLLED:
                return ActivationState.MAAS_NOT_ENROLLED;
            case MAAS_CONTAINER_BLOCKED:
                return ActivationState.MAAS_CONTAINER_BLOCKED;
            case MAAS_NOT_INITIALIZED:
            case UNABLE_TO_CONNECT_MAAS:
                return ActivationState.MAAS_NOT_OPERATIONAL;
            case SHARED_USER_NOT_SIGNED_IN:
                return ActivationState.SDK_ACTIVATION_BLOCKED;
            default:
                return ActivationState.SDK_NOT_ACTIVATED;
        }
    }

    /**
     * @param allowInactive True to get the instance before activation
     * @throws ConfigException When not activated and allowInactive is false
     */
    public static ConfigManager getInstance(boolean allowInactive) throws ConfigException {
        if (!allowInactive) {
            SdkManager.checkActivated();
        }
        return instance;
    }

    /**
     * Asks the agent whether the calling package may use this app; the answer goes to
     * AppInitializer's validation listener.
     */
    public static void validatePackage(String packageName) throws ConfigException {
        SdkManager.checkActivated();
        PackageValidationData.PackageAuthStatus status = MaaS360Agent.validatePackage(
                instance.context.getPackageName(), packageName);
        AppInitializer.getInstance().onPackageValidated(
                status == PackageValidationData.PackageAuthStatus.AUTHORIZED, status);
    }

    /**
     * Reports the app's document usage and sources to the agent.
     * @throws ConfigException When not activated, or the agent does not take the report
     */
    public static void reportDocsUploadInfo(MaaS360DocsUploadInfo uploadInfo) throws ConfigException {
        AppPreferences.getInstance(false).send(new DocsUploadRequest(uploadInfo));
    }

    public MaaS360DocsAppConfig getConfig() {
        return config;
    }

    public MaaS360Policy getPolicy() {
        return policy;
    }

    /** The administrator's settings for the app, as the agent handed them. */
    public MaaS360AppConfig getAppConfig() {
        return AppSettings.getInstance().appConfig;
    }

    /** The administrator's settings for the app, read by name (the same as AppSettings.getInstance()). */
    public AppSettings.AgentSettings getSettings() {
        return AppSettings.getInstance();
    }
}
