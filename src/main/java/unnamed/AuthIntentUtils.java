package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the data the agent hands the app with activation: start up data (log level, keys,
 * markers), auth data and the agent's package. Everything is empty before activation.
 */
public class AuthIntentUtils {

    public static final String TAG = "AuthIntentUtils";

    public static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static Map<String, String> getStartupData(Context context) {
        return SdkManager.getStartupData();
    }

    public static Map<String, String> getStartUpData(Context context) {
        return getStartupData(context);
    }

    /**
     * Only the log level of the start up data.
     */
    public static Map<String, String> getLogSettings(Context context) {
        Map<String, String> logSettings = new HashMap<String, String>();
        String logLevel = getStartupData(context).get("MAAS_APP_LOG_LEVEL");
        if (logLevel != null) {
            logSettings.put("MAAS_APP_LOG_LEVEL", logLevel);
        }
        return logSettings;
    }

    public static Map<String, String> getAuthData(Context context) {
        return getStartupData(context);
    }

    public static String getAuthPackageName(Context context) {
        try {
            return AppPreferences.getInstance(true).getAgentPackageName();
        } catch (ConfigException e) {
            return null;
        }
    }
}
