/*
 * Ready only when the calling package is a known control package and also passes isSignatureValid;
 * the signature check runs only for known package names.
 */
package unnamed;

import android.content.Context;

public class StorageCheck {

    public static boolean isReady(Context context) {
        String packageName = AppPackageHelper.getCallingPackageName(context);

        return AppPackageHelper.ControlAppVariant.isKnownControlPackage(packageName)
                && AppPackageHelper.isSignatureValid(context, packageName);
    }
}
