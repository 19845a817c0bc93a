/*
 * Forwards each connectivity change to the shared upload manager, which stops its service or
 * schedules a delayed restart.
 */
package com.zalrenex.maas360.android.uploads;

import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.util.Maas360Logger;

public class UploadManagerNetworkChangeReceiver extends AbstractNetworkChangeReceiver {
    private static final String LOG_TAG = UploadManagerNetworkChangeReceiver.class
            .getSimpleName();

    @Override
    protected void onConnectivityChange() {
        UploadManager mgr = UploadManager.getInstance();
        // The instance stays null until UploadManager.initialize runs, so changes before then are
        // only logged.
        if (mgr == null) {
            // Just ignore
            Maas360Logger.d(LOG_TAG,
                    "Upload manager not yet inited. Doing nothing!");
        } else {
            mgr.onConnectivityChange();
        }
    }
}
