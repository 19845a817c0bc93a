package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-app flags of the docs list kept in shared preferences: whether the user dismissed the
 * notice asking to allow notifications.
 */
public class SyncPrefs {

    public static final String PREFS_NAME = "docsPreferences";
    public static final String KEY_NOTICE_DISMISSED = "notificationNoticeDismissed";

    public static volatile SyncPrefs instance;

    public final SharedPreferences preferences;

    public SyncPrefs(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SyncPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncPrefs.class) {
                if (instance == null) {
                    instance = new SyncPrefs(context);
                }
            }
        }
        return instance;
    }

    public boolean isNoticeDismissed() {
        return preferences.getBoolean(KEY_NOTICE_DISMISSED, false);
    }

    public void setNoticeDismissed(boolean dismissed) {
        preferences.edit().putBoolean(KEY_NOTICE_DISMISSED, dismissed).apply();
    }
}
