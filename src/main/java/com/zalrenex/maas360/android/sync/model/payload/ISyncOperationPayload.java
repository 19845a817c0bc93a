/*
 * Contract each payload follows: report its operation type and round-trip its fields through a
 * string.
 */
package com.zalrenex.maas360.android.sync.model.payload;

import com.zalrenex.maas360.android.sync.model.SyncOperationType;

public interface ISyncOperationPayload {
	
	public SyncOperationType getOperationType(); 
	public String writeToString();
	public void readFromString(String itemDownloadId) throws Exception;
}
