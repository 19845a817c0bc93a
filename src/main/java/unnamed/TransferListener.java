package unnamed;

/**
 * Lifecycle callbacks for transfers, each keyed by operation id. onError carries the exception
 * itself, while onHttpError carries only an error code and message. onProgress reports bytes
 * completed against the request's total bytes. onRetryScheduled passes the time the retry is
 * expected.
 */
public interface TransferListener {

    /**
     * Indicates that a particular operation has been paused by the user.
     *
     * @param operationId the operation id
     */
    void onPaused(long operationId);

    /**
     * Indicates that a particular operation has been cancelled.
     *
     * @param operationId the operation id
     */
    void onCancelled(long operationId);

    /**
     * Indicates that a particular operation is waiting in the queue (or for network).
     *
     * @param operationId the operation id
     */
    void onPending(long operationId);

    /**
     * Indicates that post processing of a particular operation has failed or was cancelled.
     *
     * @param operationId the operation id
     */
    void onPostProcessingFailed(long operationId);

    /**
     * Indicates that a particular operation has failed for good.
     *
     * @param operationId the operation id
     */
    void onFailed(long operationId);
	
	/**
     * Indicates that post processing of a particular operation has started.
     *
     * @param operationId the operation id
     */
    void onPostProcessingStarted(long operationId);

    /**
     * Indicates that a particular operation could not be resumed and starts over.
     *
     * @param operationId the operation id
     */
    void onResumeFailed(long operationId);

    /**
     * Indicates that a particular operation has encountered an error.
     *
     * @param operationId the operation id
     * @param exc         the exception which occured
     */
    void onError(long operationId, Exception exc);

    /**
     * Indicates that a particular operation got an HTTP error from the server.
     *
     * @param operationId the operation id
     */
    void onHttpError(long operationId, int errorCode, String errorMessage);

    /**
     * Indicates that a failed operation was handed back to its sync operation.
     *
     * @param operationId the operation id
     */
    void onSyncQueued(long operationId);

    /**
     * Indicates progress for a particular operation.
     *
     * @param operationId  the operation id
     * @param completed    number of bytes completed
     * @param totalRequest total number of bytes in this request
     */
    void onProgress(long operationId, long completed, long totalRequest);

    /**
     * Indicates that a particular operation is scheduled to be retried.
     *
     * @param operationId the operation id
     * @param timestamp   timestamp for when retry is expected
     */
    void onRetryScheduled(long operationId, long timestamp);

    /**
     * Indicates that a particular operation has been completed.
     *
     * @param operationId the operation id
     */
    void onCompleted(long operationId);
}
