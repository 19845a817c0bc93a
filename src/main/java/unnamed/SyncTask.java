package unnamed;

/**
 * A sync operation handler that runs as one task (sync, revert, validity check, disconnect).
 */
public interface SyncTask extends SyncOperationHandler {
}
