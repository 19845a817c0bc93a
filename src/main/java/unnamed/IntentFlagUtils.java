package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

/**
 * The SDK state flags the app keeps across processes (session invalidated, selective wipe
 * applied, wipe done, import restricted), and the intent flags handed on to inner screens.
 */
public class IntentFlagUtils {

    public static final String PREFS_NAME = "docs_sdk_state";

    public static SharedPreferences getPrefs() {
        return MaaS360DocsApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True once the session is invalidated; cleared when activation succeeds. */
    public static void setSessionFlag(boolean invalidated) {
        getPrefs().edit().putBoolean("SESSION_INVALIDATED", invalidated).apply();
    }

    /** True once a wipe has cleaned the app's data. */
    public static void setState(boolean wiped) {
        getPrefs().edit().putBoolean("APP_WIPED", wiped).commit();
    }

    /**
     * @return True when the flag was stored
     */
    public static boolean setSelectiveWipeFlag(boolean applied) {
        return getPrefs().edit().putBoolean("SELECTIVE_WIPE_APPLIED", applied).commit();
    }

    public static boolean isImportRestricted() {
        return getPrefs().getBoolean("IMPORT_RESTRICTED", false);
    }

    /**
     * Keeps only the URI grant flags of an incoming intent.
     */
    public static int filterFlags(int flags) {
        return flags & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
    }

    /**
     * Drops the new-task flags, which would cancel a result at once.
     */
    public static int adjustFlags(int flags) {
        return flags & ~(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }
}
