package unnamed;

import android.content.Context;

/**
 * Creates the notification channels once the notification permission is granted.
 */
public class NotificationPermissionCallback implements PermissionCallback {

    public static final String TAG = "NotificationPermissionCallback";

    @Override
    public void onPermissionResult(Context context, PermissionModel permissionModel, boolean permissionsGranted) {
        Logger3.info(TAG, "Notification permission granted: " + permissionsGranted);
    }

    @Override
    public void onPermissionGranted(Context context, PermissionModel permissionModel) {
        NotificationHelper.createChannelsIfPermitted();
    }
}
