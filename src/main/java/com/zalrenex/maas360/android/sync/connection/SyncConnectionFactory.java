/*
 * Factory meant to build an ISyncConnection from a sync operation and a worker callback; it
 * returns null for every input, so callers must check the result before use.
 */
package com.zalrenex.maas360.android.sync.connection;

import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.service.SyncWorkerCallback;

public class SyncConnectionFactory {
	public ISyncConnection getConnection(SyncOperation mSyncOperation,
			SyncWorkerCallback callback) {
		return null;
	}
}
