/*
 * Contract for a sync connection: sync() runs the work and returns an error type, and the other
 * methods check validity, revert or disconnect.
 */
package com.zalrenex.maas360.android.sync.connection;

import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.IOException;

public interface ISyncConnection {
	SyncOperation.ERROR_TYPES sync();
	void disconnect() throws IOException;
	boolean isSyncOperationValid();
	public boolean revertOperation();
}
