/*
 * Forwards connectivity-change callbacks from AbstractNetworkChangeReceiver to the shared
 * SyncManager, and does nothing until SyncManager.initialize has run.
 */
package com.zalrenex.maas360.android.sync;

import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.util.Maas360Logger;

public class SyncManagerNetworkChangeReceiver extends AbstractNetworkChangeReceiver {

	private static final String LOG_TAG = SyncManagerNetworkChangeReceiver.class.getSimpleName();

	@Override
	protected void onConnectivityChange() {
		SyncManager manager = SyncManager.getInstance();
		if (manager == null) {
			Maas360Logger.d(LOG_TAG, "Sync manager not yet inited. Doing nothing!");
		} else {
			manager.onConnectivityChange();
		}
	}
}
