package unnamed;

/**
 * The SDK session the app runs in: whether it is activated, the agent's SDK version and the
 * session's security key.
 */
public class SessionInfo {

    public final boolean activated;

    public final int agentSdkVersion;

    public final String securityKey;

    public SessionInfo(boolean activated, int agentSdkVersion, String securityKey) {
        this.activated = activated;
        this.agentSdkVersion = agentSdkVersion;
        this.securityKey = securityKey;
    }

    public static SessionInfo getCurrent() {
        return new SessionInfo(SdkManager.isActivated(), SdkManager.agentSdkVersion, SdkManager.securityKey);
    }

    public String getSecurityKey() {
        return securityKey;
    }
}
