package unnamed;

import android.content.Context;

import com.microsoft.identity.client.Logger;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sets up the MSAL sign-in library with the agent's start up data.
 */
public class CloudKeyInitializer {

    public static final String TAG = "CloudKeyInitializer";

    public static void init(Map<String, String> startUpData) {
        Logger3.info(TAG, "Initializing MSAL");
        applyLogSettings(startUpData);
    }

    /**
     * MSAL is used where the administrator has turned it on.
     */
    public static boolean isMsalSupported(Context context) {
        return AppSettings.getInstance().isMsalEnabled();
    }

    /**
     * The given client id and the other client ids the administrator set for MSAL.
     */
    public static Set<String> getClientIds(String clientId) {
        Set<String> clientIds = new LinkedHashSet<String>();
        if (clientId != null) {
            clientIds.add(clientId);
        }
        clientIds.addAll(AppSettings.getInstance().getSet("msal.clientIds"));
        return clientIds;
    }

    /**
     * Sets MSAL's log level from the agent's log level (Android log priorities); a missing or
     * unreadable level leaves MSAL's level as it is.
     */
    public static void applyLogSettings(Map<String, String> logSettings) {
        try {
            int level = Integer.parseInt(logSettings.get("MAAS_APP_LOG_LEVEL"));
            Logger.LogLevel msalLevel;
            if (level <= 3) {
                msalLevel = Logger.LogLevel.VERBOSE;
            } else if (level == 4) {
                msalLevel = Logger.LogLevel.INFO;
            } else if (level == 5) {
                msalLevel = Logger.LogLevel.WARNING;
            } else {
                msalLevel = Logger.LogLevel.ERROR;
            }
            Logger.getInstance().setLogLevel(msalLevel);
        } catch (Exception e) {
            Logger3.warn(TAG, "No log level for MSAL");
        }
    }
}
