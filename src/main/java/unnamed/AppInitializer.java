package unnamed;

import com.zalrenex.maas360.android.ipc.model.packageValidation.PackageValidationData;

/**
 * Receives the agent's answers to this app's first party requests (package validation) and hands
 * them to the screen that asked.
 */
public class AppInitializer {

    public static final String TAG = "AppInitializer";

    public static final AppInitializer instance = new AppInitializer();

    public volatile PackageValidationListener validationListener;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void setValidationListener(PackageValidationListener listener) {
        this.validationListener = listener;
    }

    public void onPackageValidated(boolean authorized, PackageValidationData.PackageAuthStatus status) {
        PackageValidationListener listener = validationListener;
        if (listener != null) {
            listener.onPackageAuthResult(authorized, status);
        } else {
            Logger3.warn(TAG, "Package validation result with no listener: " + status);
        }
    }
}
