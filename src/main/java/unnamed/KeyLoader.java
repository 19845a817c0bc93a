package unnamed;

import com.microsoft.aad.adal.Logger;

import java.util.Map;

/**
 * Sets up the ADAL sign-in library with the agent's start up data (used when the app signs in
 * through ADAL rather than MSAL).
 */
public class KeyLoader {

    public static final String TAG = "KeyLoader";

    public static void init(Map<String, String> startUpData) {
        Logger3.info(TAG, "Initializing ADAL");
        applyLogSettings(startUpData);
    }

    /**
     * Sets ADAL's log level from the agent's log level (Android log priorities); a missing or
     * unreadable level leaves ADAL's level as it is.
     */
    public static void applyLogSettings(Map<String, String> logSettings) {
        try {
            int level = Integer.parseInt(logSettings.get("MAAS_APP_LOG_LEVEL"));
            Logger.LogLevel adalLevel;
            if (level <= 3) {
                adalLevel = Logger.LogLevel.Verbose;
            } else if (level == 4) {
                adalLevel = Logger.LogLevel.Info;
            } else if (level == 5) {
                adalLevel = Logger.LogLevel.Warn;
            } else {
                adalLevel = Logger.LogLevel.Error;
            }
            Logger.getInstance().setLogLevel(adalLevel);
        } catch (Exception e) {
            Logger3.warn(TAG, "No log level for ADAL");
        }
    }
}
