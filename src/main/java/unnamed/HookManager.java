package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The point through which activities hand their lifecycle, launches, action-mode menus and system
 * services to the container's hooks. The container's own hook library is not part of this app,
 * so every hook here passes its input through unchanged: launches go ahead with the intent as
 * given and no system service is replaced. It keeps the state the hooks are told about: the
 * activity last resumed and whether the app runs in multi-window mode.
 */
public class HookManager {

    public static volatile HookManager instance;

    public static volatile boolean inMultiWindowMode;

    public WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    public static HookManager getInstance() {
        if (instance == null) {
            synchronized (HookManager.class) {
                if (instance == null) {
                    instance = new HookManager();
                }
            }
        }
        return instance;
    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        inMultiWindowMode = isInMultiWindowMode;
    }

    public void onCreate(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public void onResume(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public void onUserInteraction(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public void onNewIntent(Intent intent, Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Menu items are left as they are.
     */
    public void onActionModeStarted(Menu menu, Activity activity) {
    }

    /**
     * Menu items are left as they are; extraPaths names files the activity shows besides its own.
     */
    public void applyToMenu(Menu menu, Activity activity, List<String> extraPaths) {
    }

    /**
     * Returns the replacement service, or null to keep the platform one.
     */
    public Object onGetSystemService(Object systemService, Activity activity, String name) {
        return null;
    }

    /**
     * Returns the intent to start, or null to drop the launch.
     */
    public Intent interceptIntent(Activity activity, Intent intent) {
        return intent;
    }

    public Intent[] interceptIntents(Activity activity, Intent[] intents) {
        return intents;
    }
}
