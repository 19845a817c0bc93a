/*
 * Reads an app's version code and signing details, using the API level 28 calls where the platform
 * has them.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

public final class PackageVersions {
    public static long getVersionCode(PackageInfo packageInfo) {
        // Below API level 28 the int versionCode is widened to long; from 28 the long form also
        // carries versionCodeMajor in its upper 32 bits.
        if (Build.VERSION.SDK_INT >= 28) {
            return VersionApi.getLongVersionCode(packageInfo);
        }
        return packageInfo.versionCode;
    }

    /**
     * Each method forwards directly to a SigningInfo, PackageInfo or PackageManager call that
     * exists only from API level 28, so callers must check the level first, as getVersionCode
     * does.
     */
    public static class VersionApi {
        public static Signature[] getSigners(SigningInfo signingInfo) {
            return signingInfo.getApkContentsSigners();
        }

        public static long getLongVersionCode(PackageInfo packageInfo) {
            return packageInfo.getLongVersionCode();
        }

        /**
         * Unlike getSigners, this returns past signing certificates from key rotation as well as
         * the current one.
         */
        public static Signature[] getSigningHistory(SigningInfo signingInfo) {
            return signingInfo.getSigningCertificateHistory();
        }

        public static boolean hasMultipleSigners(SigningInfo signingInfo) {
            return signingInfo.hasMultipleSigners();
        }

        public static boolean hasSigningCertificate(PackageManager packageManager, String packageName, byte[] bArr, int type) {
            return packageManager.hasSigningCertificate(packageName, bArr, type);
        }
    }


}
