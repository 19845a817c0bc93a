package unnamed;

import android.Manifest;

/**
 * The name a user knows a runtime permission by, for the permission screens. Permissions without a
 * known group name show their own constant name, e.g. "READ_CALENDAR".
 */
public class PermissionNames {

    public static String getDisplayName(String permission) {
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return "Storage";
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return "Camera";
        } else if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
            return "Notifications";
        } else if (Manifest.permission.READ_CONTACTS.equals(permission)
                || Manifest.permission.GET_ACCOUNTS.equals(permission)) {
            return "Contacts";
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return "Phone";
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return "Location";
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return "Microphone";
        }
        if (permission == null) {
            return "";
        }
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
