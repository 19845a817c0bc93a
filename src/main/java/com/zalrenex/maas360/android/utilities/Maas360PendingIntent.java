package com.zalrenex.maas360.android.utilities;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalrenex.maas360.util.Maas360Logger;

public class Maas360PendingIntent {
    private static final String LOG_TAG = Maas360PendingIntent.class.getSimpleName();

    private enum Operation {
        GET_ACTIVITY,
        GET_SERVICE,
        GET_BROADCAST,
    }

    /**
     * Returns a pending intent for the requested operation. If the returned
     * pending intent was created by a different uid than this application's,
     * it is cancelled and a new pending intent is created in its place.
     * 
     * @param op Operation whose result to return.
     * @param context The Context in which this PendingIntent should be created.
     * @param requestCode Private request code for the sender.
     * @param flags May be FLAG_ONE_SHOT, FLAG_NO_CREATE,
     *            FLAG_CANCEL_CURRENT, FLAG_UPDATE_CURRENT, or
     *            FLAG_IMMUTABLE or any of the flags as supported by
     *            Intent.fillIn() to control which unspecified parts of the
     *            intent that can be supplied when the actual send happens.
     * @param options Additional options for how the Activity should be started.
     * @return A Pending Intent for the requested parameters
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
    private static PendingIntent getPendingIntent(Operation op, Context context,
            int requestCode, Intent intent, int flags, Bundle options) {
        PendingIntent pendingIntent = getPendingIntentForOp(op, context, requestCode, intent, flags, options);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && pendingIntent != null
                && context.getApplicationInfo().uid != pendingIntent.getCreatorUid()) {
            // The pending intent belongs to another uid, so cancel it and
            // return a new one.
            Maas360Logger.i(LOG_TAG, "Received a pending intent from older uid, cancel " +
            		"and creating a new one");
            pendingIntent.cancel();
            pendingIntent = getPendingIntentForOp(op, context, requestCode, intent, flags, options);
        }

        return pendingIntent;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    private static PendingIntent getPendingIntentForOp(Operation op, Context context,
            int requestCode, Intent intent, int flags, Bundle options) {
        PendingIntent pendingIntent;
        switch (op) {
            case GET_ACTIVITY:
                if (Build.VERSION.SDK_INT >= 16) {
                    pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                            flags, options);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
                }
                break;
            case GET_SERVICE:
                pendingIntent = PendingIntent.getService(context, requestCode, intent, flags);
                break;
            case GET_BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
                break;
            default:
                throw new UnsupportedOperationException("Unknown operation requested: " + op);
        }
        return pendingIntent;
    }

    /**
     * @param context  The Context in which this PendingIntent should start the activity.
     * @param requestCode Private request code for the sender.
     * @param intent Intent of the activity to be launched.
     * @param flags May be FLAG_ONE_SHOT, FLAG_NO_CREATE,
     *            FLAG_CANCEL_CURRENT, FLAG_UPDATE_CURRENT, or
     *            FLAG_IMMUTABLE or any of the flags as supported by
     *            Intent.fillIn() to control which unspecified parts of the
     *            intent that can be supplied when the actual send happens.
     * @return A Pending Intent for the requested parameters
     */
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent,
            int flags) {
        return getPendingIntent(Operation.GET_ACTIVITY, context, requestCode, intent, flags, null);
    }

    /**
     * 
     * @param context  The Context in which this PendingIntent should perform the broadcast.
     * @param requestCode Private request code for the sender.
     * @param intent The Intent to be broadcast.
     * @param flags May be FLAG_ONE_SHOT, FLAG_NO_CREATE,
     *            FLAG_CANCEL_CURRENT, FLAG_UPDATE_CURRENT, or
     *            FLAG_IMMUTABLE or any of the flags as supported by
     *            Intent.fillIn() to control which unspecified parts of the
     *            intent that can be supplied when the actual send happens.
     * @return A Pending Intent for the requested parameters
     */
    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent,
            int flags) {
        return getPendingIntent(Operation.GET_BROADCAST, context, requestCode, intent, flags, null);
    }

    /**
     * @param context  The Context in which this PendingIntent should start the service.
     * @param requestCode Private request code for the sender.
     * @param intent Intent of the service to be started.
     * @param flags May be FLAG_ONE_SHOT, FLAG_NO_CREATE,
     *            FLAG_CANCEL_CURRENT, FLAG_UPDATE_CURRENT, or
     *            FLAG_IMMUTABLE or any of the flags as supported by
     *            Intent.fillIn() to control which unspecified parts of the
     *            intent that can be supplied when the actual send happens.
     * @return A Pending Intent for the requested parameters
     */
    public static PendingIntent getService(Context context, int requestCode, Intent intent,
            int flags) {
        return getPendingIntent(Operation.GET_SERVICE, context, requestCode, intent, flags, null);
    }
}
