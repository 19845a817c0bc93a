package unnamed;

import android.content.Context;

/**
 * Told how a permission request went.
 */
public interface PermissionCallback {

    void onPermissionGranted(Context context, PermissionModel permissionModel);

    /**
     * The outcome of the request, after onPermissionGranted on a grant; a denial goes on to
     * onPermissionDenied.
     */
    default void onPermissionResult(Context context, PermissionModel permissionModel, boolean permissionsGranted) {
        if (!permissionsGranted) {
            onPermissionDenied(context, permissionModel, false);
        }
    }

    /**
     * A denial; callers that only act on a grant leave it as it is.
     */
    default void onPermissionDenied(Context context, PermissionModel permissionModel, boolean isFirstTime) {
    }
}
