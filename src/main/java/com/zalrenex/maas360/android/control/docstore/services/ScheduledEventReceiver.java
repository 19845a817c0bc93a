/*
 * Hands each received broadcast intent, unchanged, to DocsIntentHandler's work queue instead of
 * processing it in the receiver.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;

public class ScheduledEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The same enqueue path the configuration service uses, so processing happens
        // asynchronously.
        BaseIntentHandler.enqueueIntent(context, DocsIntentHandler.class, intent);
    }
}
