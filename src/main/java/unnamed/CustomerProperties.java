package unnamed;

/**
 * Which document sources the customer's account has, from the agent's settings for the app. A
 * missing setting counts as not enabled.
 */
public class CustomerProperties {

    public final AppSettings settings;

    public CustomerProperties(AppSettings settings) {
        this.settings = settings;
    }

    public boolean isDocsEnabled() {
        return settings.getBoolean("docsEnabled", false);
    }

    public boolean isCloudStorageEnabled() {
        return settings.getBoolean("cloudStorageEnabled", false);
    }

    public boolean isSharePointEnabled() {
        return settings.getBoolean("sharePointEnabled", false);
    }

    public boolean isCmisEnabled() {
        return settings.getBoolean("cmisEnabled", false);
    }

    public boolean isIbmConnectionsEnabled() {
        return settings.getBoolean("ibmConnectionsEnabled", false);
    }

    public boolean isUserSyncEnabled() {
        return settings.getBoolean("userSyncEnabled", false);
    }

    public boolean isMegWfsEnabled() {
        return settings.getBoolean("megWfsEnabled", false);
    }

    public boolean isMegIspEnabled() {
        return settings.getBoolean("megIspEnabled", false);
    }

    public boolean isMegCmisEnabled() {
        return settings.getBoolean("megCmisEnabled", false);
    }

    public boolean isMegIbmConnectionsEnabled() {
        return settings.getBoolean("megIbmConnectionsEnabled", false);
    }

    public boolean hasUnrestrictedAccess() {
        return settings.getBoolean("unrestrictedAccess", false);
    }

    /** True when SharePoint Online is to be synced afresh. */
    public boolean isCleanSyncOfSPO() {
        return settings.getBoolean("cleanSyncOfSPO", false);
    }

    /** True when SharePoint on Office 365 (Azure sign-in) is to be synced afresh. */
    public boolean isCleanSyncOfO365Azure() {
        return settings.getBoolean("cleanSyncOfO365Azure", false);
    }
}
