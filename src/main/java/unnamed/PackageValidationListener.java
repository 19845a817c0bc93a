package unnamed;

import com.zalrenex.maas360.android.ipc.model.packageValidation.PackageValidationData;

/**
 * Receives the result of a package validation started through ConfigManager.validatePackage.
 */
public interface PackageValidationListener {
    void onPackageAuthResult(boolean authorized, PackageValidationData.PackageAuthStatus status);
}
