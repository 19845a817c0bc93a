/*
 * Lets callers cancel all pending intents a service has scheduled.
 */
package com.zalrenex.maas360.android.control.docstore.interfaces;

public interface IBaseService {
    void cancelAllPendingIntents();
}
