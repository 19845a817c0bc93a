/*
 * Relays a broadcast to the callback proxy activity. It copies the received intent with its
 * action, data and extras, retargets the copy at that activity and starts it from the receiver
 * context. On Android 10 (Q) and later the start is skipped and only a warning is logged.
 */
package com.zalrenex.maas360.android.docstore.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalrenex.maas360.android.docstore.ui.activities.MaaS360SecureViewerCallbackProxyActivity;

import unnamed.Logger3;

/**
 * BroadcastReceiver for forwarding intent data from secure viewer to the callback proxy activity
 */
public class MaaS360SecureViewerCallbackReceiver extends BroadcastReceiver {
    public static final String TAG = MaaS360SecureViewerCallbackReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent embeddedViewerCallback = new Intent(intent);
        embeddedViewerCallback.setComponent(new ComponentName(context, MaaS360SecureViewerCallbackProxyActivity.class));
        // A receiver context has no activity task, so startActivity needs FLAG_ACTIVITY_NEW_TASK.
        embeddedViewerCallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Build.VERSION_CODES.P is API 28, so a device on API 28 starts the activity while API 29
        // only logs.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            context.startActivity(embeddedViewerCallback);
        }
        else Logger3.warn(TAG, "Broadcast receiver cannot open activity from Android Q");
    }
}
