package unnamed;

import com.microsoft.identity.client.Logger;

/** Sends MSAL's log, without personal data, to the app's log. */
public class MsalInitializer {
    public void initialize() {
        Logger msalLogger = Logger.getInstance();
        msalLogger.setEnablePII(false);
        msalLogger.setEnableLogcatLog(false);
        msalLogger.setExternalLogger((tag, level, message, containsPII) -> {
            if (!containsPII) {
                Logger3.d("MSAL " + tag, message);
            }
        });
    }
}
