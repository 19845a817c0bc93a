/*
 * Forwards each connectivity change seen by the base receiver to the shared DownloadManager, which
 * always stops its service temporarily and, on an allowed network, restarts it after 30 seconds.
 */
package com.zalrenex.maas360.android.downloads;

import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.util.Maas360Logger;

/**
 * <code>AbstractNetworkChangeReceiver</code> implementation for downloads.
 */
public class DownloadManagerNetworkChangeReceiver extends AbstractNetworkChangeReceiver {

    private static final String LOG_TAG = DownloadManagerNetworkChangeReceiver.class
            .getSimpleName();

    @Override
    protected void onConnectivityChange() {
        DownloadManager downloadManager = DownloadManager.getInstance();
        // getInstance stays null until DownloadManager.initialize runs, so broadcasts arriving
        // earlier are logged and ignored instead of throwing.
        if (downloadManager == null) {
            Maas360Logger.d(LOG_TAG, "Download manager not yet inited. Doing nothing!");
            return;
        }

        // Pass the event to the DownloadManager
        downloadManager.onConnectivityChange();
    }
}
