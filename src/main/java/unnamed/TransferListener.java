package unnamed;

/**
 * Lifecycle callbacks for transfers, each keyed by operation id. onError carries the exception
 * itself, while onFailed carries only an error code and message. onProgress reports bytes
 * completed against the request's total bytes. onRetryScheduled passes the time the retry is
 * expected.
 */
public interface TransferListener {

    /**
     * Indicates that a particular operation was added to the active operations queue.
     *
     * @param operationId the operation id
     */
    void onQueued(long operationId);

    /**
     * Indicates that a particular operation's execution has started.
     *
     * @param operationId the operation id
     */
    void onStarted(long operationId);

    /**
     * Indicates that a particular operation is waiting for network.
     *
     * @param operationId the operation id
     */
    void onWaitingForNetwork(long operationId);

    /**
     * Indicates that a particular operation is waiting in the queue.
     *
     * @param operationId the operation id
     */
    void onWaiting(long operationId);

    /**
     * Indicates that a particular operation has been resumed
     *
     * @param operationId the operation id
     */
    void onResumed(long operationId);
	
	/**
     * Indicates that a particular operation has finished
     *
     * @param operationId the operation id
     */
    void onFinished(long operationId);

    /**
     * Indicates that a particular operation has been cancelled.
     *
     * @param operationId the operation id
     */
    void onCancelled(long operationId);

    /**
     * Indicates that a particular operation has encountered an error.
     *
     * @param operationId the operation id
     * @param exc         the exception which occured
     */
    void onError(long operationId, Exception exc);

    /**
     * Indicates that a particular operation has failed.
     *
     * @param operationId the operation id
     */
    void onFailed(long operationId, int errorCode, String errorMessage);

    /**
     * Indicates that a particular operation has been completed.
     *
     * @param operationId the operation id
     */
    void onCompleted(long operationId);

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
     * Indicates that a particular operation has been stopped from execution.
     *
     * @param operationId the operation id
     */
    void onStopped(long operationId);
}
