package unnamed;

/**
 * Hears the state of one queued sync operation. SyncManager.registerListener calls it at once with
 * the operation's stored state; the sync service calls it again as the operation moves on.
 */
public interface SyncCallback {

    /** The operation waits in the queue or for a network. */
    void onWaiting(long operationId);

    /** The operation is running. */
    void onStarted(long operationId);

    /** The operation has reached the server. */
    void onCompleted(long operationId);

    /** The operation has failed. */
    void onSyncFailed(long operationId);
}
