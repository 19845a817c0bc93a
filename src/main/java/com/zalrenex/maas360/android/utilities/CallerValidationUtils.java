/*
 * Serves a Binder call only if it comes from this app's own UID, or if the UID's package name is
 * recognised as a MaaS360 app.
 */
package com.zalrenex.maas360.android.utilities;

import android.content.Context;
import android.os.Binder;

public class CallerValidationUtils {

    public static boolean isValidCaller(Context applicationContext) {
        int calleeUid = Binder.getCallingUid();
        if (applicationContext.getApplicationInfo().uid == calleeUid) {
            return true;
        } else {
            String calleePackage = applicationContext.getPackageManager().getNameForUid(calleeUid);
            return MaaS360AppUtils.MaaS360AppPackageNames.isMaaS360App(calleePackage);
        }

    }
}
