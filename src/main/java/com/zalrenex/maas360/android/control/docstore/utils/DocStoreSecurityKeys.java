package com.zalrenex.maas360.android.control.docstore.utils;

/**
 * Class to get security keys
 *
 */
public class DocStoreSecurityKeys {

    static {
        // Make sure native code is loaded before we use it.
        System.loadLibrary("docstoreSecurityKeys"); //$NON-NLS-1$
    }

    /**
     * Each key comes from the native library loaded in the static block. If that load fails, first
     * use of the class throws UnsatisfiedLinkError.
     */
    public static native String getLicenceKey();
    public static native String getDeveloperKey();
    public static native String getBoxClientId();
    public static native String getBoxClientSecret();
    public static native String getGoogleDriveClientId();
    public static native String getGoogleDriveClientSecret();
}
