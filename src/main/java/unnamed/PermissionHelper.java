package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalrenex.maas360.android.permission.support.PermissionBlockingActivity;
import com.zalrenex.maas360.android.permission.support.PermissionRationaleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runtime permissions: checks, the request screen (AppPermissionActivity, which finds the waiting
 * callback by the model's key), and the record of what was granted.
 */
public class PermissionHelper {

    public static final String TAG = "PermissionHelper";

    public static final String PREFS_NAME = "docs_permissions";

    public static final Map<String, PermissionCallback> callbacks = new ConcurrentHashMap<String, PermissionCallback>();

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static List<String> toPermissionList(String[] permissions) {
        return new ArrayList<String>(Arrays.asList(permissions));
    }

    public static List<String> permissionList(String[] permissions) {
        return toPermissionList(permissions);
    }

    /** Opens the system's usage access settings in place of the request screen. */
    public static void showUsagePermissionScreen(Activity activity, PermissionModel permissionModel) {
        showSettings(activity, android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }

    /** Opens the system's exact alarm settings for this app in place of the request screen. */
    public static void showExactAlarmPermissionScreen(Activity activity, PermissionModel permissionModel) {
        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                android.net.Uri.parse("package:" + activity.getPackageName()));
        startSettings(activity, intent);
    }

    /** Opens the system's location settings in place of the request screen. */
    public static void showLocationSettings(Activity activity, PermissionModel permissionModel) {
        showSettings(activity, android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static void showSettings(Activity activity, String action) {
        startSettings(activity, new Intent(action));
    }

    public static void startSettings(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger3.error(TAG, e, "No settings screen for " + intent.getAction());
        }
        activity.finish();
    }

    /**
     * Records whether each permission was granted through the app's own request.
     */
    public static void updatePermissionStatus(Context context, String[] permissions, boolean granted) {
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, granted);
        }
        editor.apply();
    }

    /**
     * The intent of the request screen; the callback waits under a new key carried in the model.
     */
    public static Intent createPermissionIntent(Context context, PermissionModel permissionModel,
            PermissionCallback callback) {
        String key = UUID.randomUUID().toString();
        permissionModel.setCallbackKey(key);
        callbacks.put(key, callback);
        Intent intent = new Intent();
        intent.setClassName(context, "com.zalrenex.maas360.android.permission.support.AppPermissionActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.putExtra("permissionData", permissionModel.toBytes());
        } catch (java.io.IOException e) {
            Logger3.error(TAG, e, "Unable to write permission model");
        }
        return intent;
    }

    /**
     * Posts a notification whose tap opens the request screen; the callback waits for the answer.
     */
    public static void showPermissionNotification(Context context, PermissionNotification data,
            PermissionCallback callback) {
        Intent intent = createPermissionIntent(context, data.model, callback);
        android.app.Notification notification = new androidx.core.app.NotificationCompat.Builder(context, "M360IMP")
                .setSmallIcon(data.smallIcon)
                .setLargeIcon(data.largeIcon)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntentFactory.create(context, data.notificationId, intent,
                        android.app.PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        android.app.NotificationManager manager = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(data.tag, data.notificationId, notification);
    }

    public static PermissionCallback getCallback(String key) {
        return key == null ? null : callbacks.get(key);
    }

    public static void unregisterCallback(String key) {
        if (key != null) {
            callbacks.remove(key);
        }
    }

    public static void requestPermissions(Activity activity, PermissionModel permissionModel,
            PermissionCallback callback) {
        activity.requestPermissions(permissionModel.getPermissions(), permissionModel.getRequestCode());
    }

    /**
     * Tells the waiting callback whether every permission was granted, then closes the request
     * screen. A denial first opens the screen the model asks for: the rationale screen, or else
     * the model's blocking screen; either offers the app's settings once Android no longer asks.
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions,
            int[] grantResults, PermissionModel permissionModel) {
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback callback = getCallback(permissionModel.getCallbackKey());
        if (callback != null) {
            if (allGranted) {
                callback.onPermissionGranted(activity, permissionModel);
            }
            callback.onPermissionResult(activity, permissionModel, allGranted);
        }
        if (!allGranted) {
            Intent screen = new Intent(activity, PermissionScreen.SHOW_RATIONALE_SCREEN.equals(permissionModel.getScreen())
                    ? PermissionRationaleActivity.class : PermissionBlockingActivity.class);
            screen.putExtra("permissionData", activity.getIntent().getByteArrayExtra("permissionData"));
            screen.putExtra("permission", permissionModel.getPermissions());
            screen.putExtra("showSettingBtn", !PermissionUtils.shouldShowRationale(activity, permissionModel.getPermissions()));
            activity.startActivity(screen);
        }
        activity.finish();
    }
}
