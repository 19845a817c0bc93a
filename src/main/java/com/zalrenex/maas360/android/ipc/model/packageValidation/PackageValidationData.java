package com.zalrenex.maas360.android.ipc.model.packageValidation;

/**
 * Outcome of validating a calling package against the agent app, as handed to a
 * PackageValidationListener.
 */
public class PackageValidationData {

    /**
     * Why a package was or was not authorized. UPGRADE_MAAS_APP means the agent app is too old to
     * validate packages; the launcher then finishes without showing the blocking screen.
     */
    public static enum PackageAuthStatus {
        AUTHORIZED,
        NOT_AUTHORIZED,
        UPGRADE_MAAS_APP
    }
}
