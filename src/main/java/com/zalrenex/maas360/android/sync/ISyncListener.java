package com.zalrenex.maas360.android.sync;

/**
 * Listener interface for monitoring status of sync operation on the client-side.
 *
 */
public interface ISyncListener {
	/**
	 * The operation has been registered with system and is waiting to be run. If operation fails later, then this state would have occurred before
	 * 
	 * @param id
	 */
	void onSyncPending(long id);

	/**
	 * The operation has been registered and is actively running. If operation fails later, then this state would have occurred before
	 * 
	 * @param id
	 */
	void onSyncInProgress(long id);

	/**
	 * The operation has finished successfully
	 * 
	 * @param id
	 */
	void onSyncComplete(long id);

	/**
	 * The operation has retried the failed operation again
	 * 
	 * @param id
	 * @param failedEntryId
	 */
	void onSyncRetry(long id, long failedEntryId);

	/**
	 * The operation has failed. Can check the error type once this interface returns
	 * 
	 * @param id
	 */
	void onSyncFailed(long id);

	/**
	 * This is an interface that indicates that an exception occurred during execution of this task
	 * 
	 * @param id
	 * @param e
	 */
	void onSyncException(long id, Exception e);

	/**
	 * This is an interface that indicates that a sync was cancelled
	 * 
	 * @param id
	 */
	void onSyncCancelled(long id);

	/**
	 * This is an interface that indicates that an sync cancel pending
	 * 
	 * @param id
	 */
	void onSyncCancelPending(long id);

	/**
	 * This is an interface that indicates that a upload is queued for a upload
	 * 
	 * @param failedId
	 * @param fileUploadId
	 */
	void onUploadQueued(long failedId, long fileUploadId);
}
