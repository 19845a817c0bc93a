package com.zalrenex.maas360.android.sync.policy;

/**
 * These encapsulate the policy choices that the sync service makes about when operations may run
 * and how often they are retried.
 */
public interface ISyncManagerPolicy {
	
	
	/**
	 * @return true if syncs should only be performed while the device is connected to wifi
	 */
	public boolean allowSyncsOnlyOnWifi();
	
	/**
	 * @return true if syncs should not be performed while the device is roaming
	 */
	public boolean disallowSyncsWhenRoaming();
	
	/**
	 * @return the number of retries each operation will follow
	 */
	public int getMaxRetryCount();
	
	
}
