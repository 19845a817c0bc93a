package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

/**
 * Creates notification channels and requests the notification permission.
 */
public class NotificationHelper {

    public static final String TAG = "dO";

    /**
     * Set true when a request starts on Android 13 or later, cleared only after the first-launch
     * rationale is shown; otherwise it stays true.
     */
    public static boolean permissionRequestPending = false;

    /**
     * Create the Notification channels.
     * Allow permission to access android notification
     * otherwise creation of notification channels fail.
     */
    public static void createChannelsIfPermitted() {
        // For Android 13, we check notification permission
        if (isAndroid13OrLater()) {
            // On Android 13 or later, channels are created only once POST_NOTIFICATIONS is
            // granted; otherwise nothing is created and a later call tries again.
            if (isNotificationPermissionGranted())
                createNotificationChannels();
            else
                Logger3.info(TAG, "Android 13 notification permission not granted");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //for other OS versions, we create notification channels always
            createNotificationChannels();
        }
    }
    /**
     * Create the Notification channels.
     * Note: For OS versions below Android 13,
     * calling this method will always create notification channels
     * as needed
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels() {
        // Runtime guard despite the annotation, so below Android O this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MaaS360DocsApplication app = MaaS360DocsApplication.getInstance();
            AppPreferenceStore preferenceStore = app.getStorageManager().getPreferenceStore();
            // Skip when the channels have already been created.
            if (!preferenceStore
                    .getBoolean("NOTIFICATION_CHANNEL_CREATED")) {
                Logger3.info(TAG, "Creating notification channels");
                NotificationManager notificationMgr = (NotificationManager) app
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannelUtils.createChannel(
                        notificationMgr, "M360IMP",
                        app.getString(
                                StringResourceIds.notif_chnl_important),
                        NotificationManager.IMPORTANCE_DEFAULT);

                NotificationChannelUtils.createChannel(
                        notificationMgr,
                        "M360INFO",
                        app.getString(StringResourceIds.notif_chnl_info),
                        NotificationManager.IMPORTANCE_LOW);
                // The flag is written only after both channels are created, so a failure before
                // this point lets the next call retry. Once set, changed channel names or
                // importance are never reapplied.
                preferenceStore.setValue(
                        "NOTIFICATION_CHANNEL_CREATED", Boolean.TRUE.toString());
            }
        }
    }

    /**
     * Request notification permission for Andorid 13 devices,
     * for OS versions below 13, we assume permission is already grated
     * @param activity - parent activity used to show the request notification message
     */
    @TargetApi(33)
    public static void requestNotificationPermissionOnFirstLaunch(Activity activity) {
        // A missing key counts as a first launch.
        boolean isFirst = activity.getSharedPreferences("AndroidDocs.Main", Context.MODE_PRIVATE).getBoolean("IS_FIRST_LAUNCH", true);
        if (isAndroid13OrLater()) {
            permissionRequestPending = true;
            if (!isNotificationPermissionGranted()) {
                if(isFirst) {
                    Logger3.info(TAG, "Android 13 First launch, Notification permission not granted, so staring the workflow of notification");
                    // Cleared before the rationale is shown, so the rationale appears at most once
                    // even if the user declines. commit() writes synchronously.
                    activity.getSharedPreferences("AndroidDocs.Main", Context.MODE_PRIVATE).edit().putBoolean("IS_FIRST_LAUNCH", false).commit();
                    showNotificationPermissionRationale(activity);
                    permissionRequestPending = false;
                }else{
                    Logger3.info(TAG, "Android 13 and above, Notification permission not granted");
                }

            } else { // Android 13 and we have permission
                // This re-checks the permission and then creates the channels if they were not
                // created yet.
                createChannelsIfPermitted();
            }
        }
    }

    /**
     * Removes a posted notification by its tag and id. A null manager does nothing.
     */
    public static void cancelNotification(NotificationManager notificationManager, String tag, int id) {
        if (notificationManager != null) {
            notificationManager.cancel(tag, id);
        }
    }

    /**
     * Method to check if Android OS v13 or later
     * @return true if Android OS v13 or later, false otherwise;
     */
    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Method to check if notification permission is granted
     * @return true if notification permission is granted, false otherwise
     */
    public static boolean isNotificationPermissionGranted() {
        return PermissionHelper.isPermissionGranted(
                MaaS360DocsApplication.getInstance(),
                Manifest.permission.POST_NOTIFICATIONS);
    }

    @TargetApi(26)
    public static boolean isNotificationPermissionBlocked() {
        // Below Android 13 this is always false, since no runtime permission applies there.
        return isAndroid13OrLater() && !isNotificationPermissionGranted();
    }

    /**
     * Show a dialog explaining why notification permission is needed,
     * it also allows user to go to settings screen if permission has been blocked
     * @param activity - parent activity used to show the request notification message
     */
    @TargetApi(26)
    public static void showNotificationPermissionRationale(Activity activity) {
        String title = activity.getString(StringResourceIds.notification_permission_rationale_title);
        String msg = activity.getString(StringResourceIds.notification_permission_rationale_msg);
        String notifPermBlockingTitle = activity.getString(StringResourceIds.notification_permission_blocking_title);
        String notifPermBlockingMsg = activity.getString(StringResourceIds.notification_permission_blocking_msg);
        PermissionModel permissionRequest = new PermissionModel(
                PermissionScreen.SHOW_RATIONALE_SCREEN,
                6,
                PermissionHelper.toPermissionList(new String[]{Manifest.permission.POST_NOTIFICATIONS}),
                title, msg, notifPermBlockingTitle, notifPermBlockingMsg);

        Intent intent = PermissionHelper.createPermissionIntent(activity,
                permissionRequest, new NotificationPermissionCallback());
        // The permission result comes back through the NotificationPermissionCallback passed to
        // the intent.
        activity.startActivity(intent);
    }

}
