/*
 * Handles a user-removed broadcast by wiping the local TokenStore, but only when the installed
 * control app is older than a fixed version code. The package lookup tries each control app
 * variant's package name in enum order and keeps the first one that is installed. isAgentOutdated
 * compares that package's version code, and onReceive requires both the matching action and an
 * outdated agent.
 */
package com.zalrenex.maas360.android.maas360adal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import unnamed.AppPackageHelper;
import unnamed.Logger3;
import unnamed.TokenStore;

public class MaaS360AdalReceiver extends BroadcastReceiver {
    public static final String TAG = "MaaS360AdalReceiver";

    /**
     * An absent agent counts as not outdated, so tokens are kept. For example, version code
     * 600729999 is outdated, while 600730000 and higher are not.
     */
    public final boolean isAgentOutdated(final Context context) {
        final boolean isOutdated;
        final PackageInfo packageInfo = findMaas360Package(context);
        if (packageInfo != null) {
            Logger3.debug(TAG, "Agent version code " + packageInfo.versionCode);
            isOutdated = packageInfo.versionCode < 600730000;
        } else {
            Logger3.warn(TAG, "MaaS app not installed.");
            isOutdated = false;
        }
        return isOutdated;
    }

    /**
     * Returns null when no variant is installed. getPackageInfo throws NameNotFoundException for
     * each missing package, and the loop moves on to the next variant.
     */
    public final PackageInfo findMaas360Package(final Context context) {
        PackageInfo adalPkgInfo = null;
        final PackageManager packageManager = context.getPackageManager();
        final AppPackageHelper.ControlAppVariant[] variants = AppPackageHelper.ControlAppVariant.values();
        for (final AppPackageHelper.ControlAppVariant variant : variants) {
            try {
                adalPkgInfo = packageManager.getPackageInfo(variant.getPackageName(), 0);
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed under this package name, try the next one
            }
        }
        return adalPkgInfo;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The constant comes first, so a null intent action simply fails the test. Both conditions
        // must hold before TokenStore is cleared.
        if ("com.zalrenex.maas360.ADAL_USER_REMOVED".equals(intent.getAction())
                && isAgentOutdated(context)) {

            TokenStore tokenStore = new TokenStore(context);
            tokenStore.clearAll();
        }
    }
}
