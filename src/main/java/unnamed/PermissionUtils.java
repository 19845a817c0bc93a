package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * Texts and checks for the permission rationale screen. The rationale text asks the user to grant
 * the permission; the denied text, shown once Android no longer offers the request, says it was
 * denied and has to be granted in the app's settings.
 */
public class PermissionUtils {

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** True when Android would still show the request for any of the permissions. */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (shouldShowRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static String getSingleRationaleText(String displayName, Context context) {
        return context.getString(R.string.grant_permission_to_continue) + ": " + displayName;
    }

    public static String getSingleDeniedText(String displayName, Context context) {
        return context.getString(R.string.permission_denied_text) + ": " + displayName;
    }

    public static String getMultipleRationaleText(Context context, String[] permissions) {
        return context.getString(R.string.grant_permission_to_continue) + ": " + joinDisplayNames(permissions);
    }

    public static String getMultipleDeniedText(Context context, String[] permissions) {
        return context.getString(R.string.permission_denied_text) + ": " + joinDisplayNames(permissions);
    }

    /** Display names in order, each named once: storage read and write both show "Storage". */
    public static String joinDisplayNames(String[] permissions) {
        StringBuilder sb = new StringBuilder();
        java.util.Set<String> seen = new java.util.LinkedHashSet<String>();
        for (String permission : permissions) {
            seen.add(PermissionNames.getDisplayName(permission));
        }
        for (String name : seen) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
