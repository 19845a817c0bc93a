/*
 * Permits syncs on any network, including while roaming, and allows three retries per operation.
 */
package com.zalrenex.maas360.android.sync.policy;

public class DefaultSyncManagerPolicy implements ISyncManagerPolicy{

	public boolean allowSyncsOnlyOnWifi() {
		return false;
	}

	public boolean disallowSyncsWhenRoaming() {
		return false;
	}

	public int getMaxRetryCount() {
		return 3;
	}
}
