package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.zalrenex.maas360.agent.MaaS360Agent;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceNetworkState;

/**
 * The SDK's preferences of this app: the agent it is bound to and the first party listener.
 */
public class AppPreferences implements Preferences {

    public static final AppPreferences instance = new AppPreferences();

    public volatile AppInitializer firstPartyListener;

    /** The device's network as the agent last reported it; null until it does. */
    public volatile MaaS360DeviceNetworkState deviceNetworkState;

    /**
     * @param allowInactive True to get the preferences before activation
     * @throws ConfigException When not activated and allowInactive is false
     */
    public static AppPreferences getInstance(boolean allowInactive) throws ConfigException {
        if (!allowInactive) {
            SdkManager.checkActivated();
        }
        return instance;
    }

    /**
     * @param allowInactive True to get the preferences before activation
     * @throws ConfigException When not activated and allowInactive is false
     */
    public static Preferences getPreferences(boolean allowInactive) throws ConfigException {
        return getInstance(allowInactive);
    }

    /**
     * The package that launches this app: the agent (callers open it, or the home screen that goes
     * with it).
     */
    @Override
    public String getLauncherPackage() {
        return getAgentPackageName();
    }

    public void setFirstPartyListener(AppInitializer listener) {
        this.firstPartyListener = listener;
    }

    /** The application context the SDK was activated with. */
    public Context getContext() {
        return ConfigManager.instance.context;
    }

    public SessionInfo getSessionInfo() {
        return SessionInfo.getCurrent();
    }

    public String getAgentPackageName() {
        return MaaS360Agent.PACKAGE_NAME;
    }

    /** Privacy mode hides document names (e.g. in notifications); set by the administrator, off by default. */
    public boolean isPrivacyModeEnabled() {
        return AppSettings.getInstance().getBoolean("privacyModeEnabled", false);
    }

    /** The secret the agent shares with this app for its commands, encrypted, as the agent handed it. */
    public String getEncodedSharedSecret() {
        return AppSettings.getInstance().getString("encodedSharedSecret");
    }

    /** The key the shared secret is encrypted with, as the agent handed it. */
    public String getSharedSecretKey() {
        return AppSettings.getInstance().getString("sharedSecretKey");
    }

    /** The format version the agent writes the selective-wipe status in, as it handed it (1 when it gave none). */
    public int getWipeStatusKey() {
        AppSettings settings = AppSettings.getInstance();
        return settings.hasKey("wipeStatusKey") ? settings.getInt("wipeStatusKey") : 1;
    }

    public MaaS360DeviceNetworkState getDeviceNetworkState() {
        return deviceNetworkState;
    }

    /** Tells the app's SDK listener that a gateway's connection state changed. */
    public void notifyState(ConnectionState state) {
        SdkManager.listener.onEnterpriseGatewayStateChanged(state);
    }

    /**
     * Sends the event to the agent over the channel it opens for this app.
     * @throws ConfigException When not activated, or the agent does not take the event
     */
    public void send(EventHandler handler) throws ConfigException {
        SdkManager.checkActivated();
        String packageName = ConfigManager.instance.context.getPackageName();
        try {
            handler.handle(this, packageName, MaaS360Agent.openEventChannel(packageName));
        } catch (RemoteException e) {
            throw new ConfigException("Agent did not take event " + handler.getEvent(), e);
        }
    }
}
