/*
 * Lets a worker fetch its connection factory and report each outcome of its operation. SyncService
 * implements it, storing state changes, telling the operation's listener and, on completion,
 * failure, exception or cancel, freeing the source's slot.
 */
package com.zalrenex.maas360.android.sync.service;

import com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory;
import com.zalrenex.maas360.android.sync.model.SyncOperation;

import unnamed.UploadQueuedListener;

/**
 * 
 * Callback interface for the sync worker.
 * 
 */
public interface SyncWorkerCallback extends UploadQueuedListener {
	
	public SyncConnectionFactory getConnectionFactory();
	
	/**
	 * Called after a stopped worker has stored its new state.
	 */
	public void onSyncInterrupted(SyncOperation syncOperation);
	
	public void onSyncProgress(SyncOperation syncOperation);
	
	public void onException(SyncOperation syncOperation, Exception e, SyncOperation.ERROR_TYPES errorType);
	
	public void onSyncFailed(SyncOperation syncOperation, SyncOperation.ERROR_TYPES errorType);
	
	public void onSyncCancelPending(SyncOperation syncOperation);
	
	public void onSyncComplete(SyncOperation syncOperation);
	
	public void onUploadQueued(SyncOperation syncOperation, long uploadMgrId);
	
}
