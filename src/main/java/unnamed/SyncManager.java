package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.service.SyncCancelService;
import com.zalrenex.maas360.android.sync.service.SyncService;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages sync operations stored as rows behind CONTENT_URI. Enum values are stored as ordinals,
 * so reordering OperationState, ItemType, ProviderType or OperationType changes what stored rows
 * mean. Work runs on two threads: the sync service thread and the cancel thread.
 */
public class SyncManager {

    public static final String TAG = SyncManager.class.getSimpleName();

    public static SyncManager instance;

    public final Context context;

    public final SyncService syncService;

    public final SyncCancelService cancelService;

    public SyncPolicy syncPolicy;

    /**
     * Three placeholders, bound in this order: file id, source ordinal, item type ordinal.
     * removeOperations uses the clause on its own. getWaitingOperation appends it into a new
     * builder, so this field itself is never extended.
     */
    public StringBuilder whereClause = new StringBuilder().append("FILE_ID"
            + "=?").append(" AND ")
            .append("SOURCE" + "=? ").append(" AND ").append("ITEM_TYPE" + "=? ");

    public Thread syncThread;

    public Handler handler = new Handler(Looper.getMainLooper());

    public static final Uri CONTENT_URI = Uri.parse("content://com.zalrenex.maas360.android.documentSync/docsyncs");

    public ConnectivityReceiver connectivityReceiver;

    /**
     * Building a manager has side effects. It starts a cancel thread and registers a connectivity
     * receiver. Each call to initialize therefore starts another thread and registers another
     * receiver.
     */
    public SyncManager(Context context, com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory syncCallbacks) {
        this.context = context;
        syncPolicy = new DefaultTransferOptions();
        syncService = new SyncService(context, syncPolicy, syncCallbacks);
        cancelService = new SyncCancelService(context, syncCallbacks);
        startCancelService();
        connectivityReceiver = new ConnectivityReceiver();
        ReceiverRegistrar.registerReceiver(context, connectivityReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_EXPORTED);
    }

    /**
     * Returns null until initialize has run.
     */
    public static SyncManager getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance; callers holding the old one keep using it.
     */
    public static void initialize(Context context, com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory syncCallbacks) {
        instance = new SyncManager(context, syncCallbacks);
    }

    /**
     * Starts the cancel service on a new thread.
     */
    public void startCancelService() {
        Thread cThread = new Thread(cancelService);
        cThread.setName("SyncManagerCancelService");
        cThread.start();
    }

    /**
     * Starts the sync service. If the thread is already started, does nothing.
     */
    public void startSyncService() {
        // A thread counts as running only if it is alive and has not been asked to stop. A live
        // thread that is stopping falls through to the wait below.
        if ((syncThread != null && syncThread.isAlive()) && !syncService.isStopped()) {
            Logger3.warn(TAG, "Already started service. Doing nothing!");
            return;
        }
        // Waits, logging on every pass, until the previous thread has exited or its stop request
        // is cleared. Only then is a replacement created.
        while (syncThread != null && syncThread.isAlive() && syncService.isStopped()) {
            Logger3.info(TAG, "Waiting for prev. scheduled service thread to stop");
        }
        syncThread = new Thread(syncService);
        syncThread.setName("SyncManagerService");
        syncThread.start();
    }

    /**
     * Sets whether the sync service should stop.
     */
    public void setStopRequested(boolean stop) {
        syncService.stop(stop);
    }

    public void setPollInterval(long pollInterval) {
        syncService.unregisterListener(pollInterval);
    }

    /**
     * Gets a SyncOperation to be executed and returns its id. If there's an existing operation with
     * the same id, does nothing and returns the operation id of this existing operation
     *
     * @param op the operation to add
     * @return the operation id
     */
    public long addOperation(SyncOperation op) {
        // Deduplication is by id only. A negative id or an id with no stored row goes straight to
        // the service, because getOperation returns null for both.
        SyncOperation operation =
                getOperation(op.getId());
        if (operation != null) {
            Logger3.verbose(TAG, "Operation already exists. Hence not adding");
            return operation.getId();
        }
        return syncService.addSyncOperation(op);
    }

    /**
     * Cancels an existing operation. If there's no operation with the supplied id, does nothing.
     */
    public void cancelOperation(long operationId) {
        // The service receives the operation as currently stored, not a caller-held copy.
        SyncOperation op =
                getOperation(operationId);
        if (op == null) {
            Logger3.warn(TAG, "No operation to cancel with ID: " + operationId);
            return;
        }
        syncService.cancelSyncOperation(op);
    }

    /**
     * Enqueues an existing operation. If there's no operation with the supplied id, does nothing.
     */
    public void enqueueOperation(long operationId) {
        SyncOperation op =
                getOperation(operationId);
        if (op == null) {
            Logger3.warn(TAG, "No operation to enque with ID: " + operationId);
            return;
        }
        syncService.enqueueSyncOperation(op);
    }

    /**
     * Retries an existing operation. If there's no operation with the supplied id, does nothing.
     */
    public void retryOperation(long operationId) {
        SyncOperation op =
                getOperation(operationId);
        if (op == null) {
            Logger3.warn(TAG, "No operation to retry with ID: " + operationId);
            return;
        }
        syncService.retrySyncOperation(op);
    }

    /**
     * Gets operation state for a particular ID. If there aren't any operations with the supplied id,
     * returns null.
     */
    public OperationState getOperationState(long operationId) {
        SyncOperation op =
                getOperation(operationId);
        if (op == null) {
            Logger3.warn(TAG, "No operation while fetching state with ID: " + operationId);
            return null;
        }
        return op.getState();
    }

    /**
     * Reports an error for the operation with the given upload id.
     *
     * @param uploadID  the upload id of sync operation
     * @param exception the exception occured
     * @param errorType the type of error
     */
    public void markOperationError(long uploadID, Exception exception, SyncOperation.ERROR_TYPES errorType) {
        // Looks the operation up by upload id, not operation id. An unknown upload id is dropped
        // after the lookup's warning. A null exception is reported as a failure, and a non-null
        // one as an error.
        SyncOperation syncOperation = getOperationByUploadId(uploadID);
        if (syncOperation != null) {
            if (exception != null) {
                syncService.onException(syncOperation, exception, errorType);
            } else {
                syncService.onSyncFailed(syncOperation, errorType);
            }
        }
    }

    /**
     * Registers a listener session for the operation with the given operation id. If there are no
     * operations with the given operation id, does nothing.
     */
    public void registerListener(long operationId, SyncCallback callback) {
        if (callback == null) {
            Logger3.info(TAG, "Null listener. Doing nothing.");
            return;
        }
        SyncOperation op =
                getOperation(operationId);
        if (op == null) {
            Logger3.warn(TAG, "No operation while registering listener with ID: " + operationId);
            return;
        }
        Logger3.info(TAG, "Registering listener for id: " + operationId + " listener: "
                + callback.hashCode());
        // The listener is registered first, then given one immediate callback for the stored
        // state. Other states, such as CANCELLED, produce no immediate callback.
        syncService.registerListener(operationId, callback);

        // Notify the listener of the operation's current state immediately.
        OperationState state = op.getState();
        if (state == OperationState.WAITING || state == OperationState.WAITING_FOR_NETWORK) {
            callback.onSyncPending(operationId);
        } else if (state == OperationState.ONGOING) {
            callback.onSyncInProgress(operationId);
        } else if (state == OperationState.COMPLETE) {
            callback.onSyncComplete(operationId);
        } else if (state == OperationState.FAILED) {
            callback.onSyncFailed(operationId);
        }
    }

    /**
     * Gets an SyncOperation from the database corresponding to the given operation id. If there are
     * no SyncOperation for the given operation id, returns null.
     */
    public SyncOperation getOperation(long operationId) {
        // Negative ids return null without a query. The id appended to the URI addresses a single
        // row.
        if (operationId < 0) {
            return null;
        }
        Uri url = ContentUris.withAppendedId(CONTENT_URI, operationId);
        ContentResolver resolver = context.getContentResolver();
        Cursor opCursor = resolver.query(url, OperationColumns.PROJECTION, null, null, null);
        try {
            if (opCursor.getCount() > 0) {
                opCursor.moveToFirst();
                return SyncOperation.fromCursor(opCursor);
            }
            return null;
        } finally {
            opCursor.close();
        }
    }

    /**
     * Gets the waiting operation of the given operation type for the file, source and item type.
     * Returns null if there is none.
     */
    public SyncOperation getWaitingOperation(String fileId, ProviderType source, ItemType type,
                                             OperationType operationType) {
        // Example clause: FILE_ID=? AND SOURCE=? AND ITEM_TYPE=? AND OPERATION_TYPE=? AND (
        // STATE=a OR STATE=b ). Here a and b are the inlined ordinals of WAITING and
        // WAITING_FOR_NETWORK. The four arguments must follow that order. No sort order is given,
        // so if several rows match, the one returned is the provider's first.
        StringBuilder where = new StringBuilder().append(whereClause).append(" AND ").append("OPERATION_TYPE=? ")
                .append(" AND ( ").append("STATE=" + OperationState.WAITING.ordinal()).append(" OR ")
                .append("STATE=" + OperationState.WAITING_FOR_NETWORK.ordinal()).append(" ) ");
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, OperationColumns.PROJECTION,
                where.toString(), new String[]{fileId, Integer.toString(source.ordinal()),
                        Integer.toString(type.ordinal()), Integer.toString(operationType.ordinal())}, null);
        try {
            if (cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            return SyncOperation.fromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Gets operation with the supplied unique upload ID.
     *
     * @param uploadId the upload id of operation to loop up
     * @return the SyncOperation object
     */
    public SyncOperation getOperationByUploadId(long uploadId) {
        SyncOperation result = null;
        // Both a null cursor and no matching row give null. With several matches, only the first
        // row is used.
        Cursor prevActiveCursor = context.getContentResolver().query(CONTENT_URI,
                OperationColumns.PROJECTION, "UPLOAD_ID" + "=?", new String[]{Long
                        .toString(uploadId)}, null);
        try {
            if (prevActiveCursor != null && prevActiveCursor.moveToFirst()) {
                result = SyncOperation.fromCursor(prevActiveCursor);
            } else {
                Logger3.warn(TAG, "Can't find sync operation to retry with upload id: "
                        + uploadId);
            }
        } finally {
            if (prevActiveCursor != null) {
                prevActiveCursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the cancel service.
     *
     * @return SyncCancelService
     */
    public SyncCancelService getCancelService() {
        return cancelService;
    }

    /**
     * Sync Service
     *
     * @return SyncService
     */
    public SyncService getSyncService() {
        return syncService;
    }

    /**
     * Get SyncPolicy
     *
     * @return SyncPolicy
     */
    public SyncPolicy getSyncPolicy() {
        return syncPolicy;
    }

    /**
     * Deletes the operations of the item that are not complete.
     *
     * @param fileId the file id
     * @param type   the item type
     * @param source the source
     * @return the number of deleted operations
     */
    public int deleteOperations(String fileId, ItemType type, ProviderType source) {
        // Keeps COMPLETE rows and deletes every other state for the item. removeOperations, by
        // contrast, deletes all states.
        String[] logArr = new String[4];
        String whereClause = "FILE_ID"
                + " = ? AND "
                + "SOURCE"
                + " = ? AND "
                + "ITEM_TYPE"
                + " = ? AND "
                + "STATE"
                + " != ? ";
        String whereArgs[] = new String[]{fileId, String.valueOf(source.ordinal()),
                String.valueOf(type.ordinal()),
                String.valueOf(OperationState.COMPLETE.ordinal())};

        int deletedRows = context.getContentResolver().delete(CONTENT_URI, whereClause, whereArgs);
        logArr[0] = deletedRows + " Operations Deleted for the ItemId: ";
        logArr[1] = fileId;
        logArr[2] = " itemType "
                + type;
        logArr[3] = " SyncSource "
                + source;
        Logger3.debug(TAG, logArr);

        return deletedRows;
    }

    /**
     * Removes all operations with the given file id, source and item type.
     */
    public void removeOperations(String fileId, ProviderType source, ItemType type) {
        Logger3.debug(TAG, "Removing operations with fileId : " + fileId + " Source : " + source.toString()
                + " ItemType : " + type.toString());
        Logger3.debug(TAG, "Deleted : " + context.getContentResolver().delete(CONTENT_URI, whereClause.toString(),
                new String[]{fileId, Integer.toString(source.ordinal()), Integer.toString(type.ordinal())})
                + " for FileId : " + fileId + " Source : " + source.toString() + " ItemType : " + type.toString());
    }

    /**
     * Checks if there are any incomplete operations which are waiting, ongoing or failed.
     *
     * @return true if there are incomplete operations.
     */
    public boolean hasIncompleteOperations() {
        // Anything other than CANCELLED, WAITING_FOR_CANCEL or COMPLETE counts as incomplete, so
        // FAILED rows make this true. A query exception is logged and reported as false.
        String[] operationParams = new String[]{String.valueOf(OperationState.CANCELLED.ordinal()),
                String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()),
                String.valueOf(OperationState.COMPLETE.ordinal())};
        String where = "STATE" + " NOT IN (?, ?, ?)";
        boolean areIncompleteOperationsPresent = false;
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, where,
                operationParams, "TIMESTAMP" + " ASC ");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                areIncompleteOperationsPresent = true;
            }
        } catch (
                Exception e) {
            Logger3.error(TAG, e,
                    "Exception while checking incomplete operations ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return areIncompleteOperationsPresent;
    }

    /**
     * Get cursor for failed operations.
     *
     * @return the cursor
     */
    public Cursor getFailedOperationsCursor() {
        // The caller owns the returned cursor and must close it. ContentResolver.query may return
        // null.
        return context.getContentResolver().query(CONTENT_URI, OperationColumns.PROJECTION, "STATE" + " = ? ", new String[]{String.valueOf(OperationState.FAILED.ordinal())}, "TIMESTAMP" + " ASC ");
    }

    /**
     * Get cursor for waiting operations.
     *
     * @return the cursor
     */
    public Cursor getWaitingOperationsCursor() {
        // Rows in WAITING or WAITING_FOR_NETWORK, oldest first. The caller closes the cursor.
        return context.getContentResolver().query(CONTENT_URI, OperationColumns.PROJECTION, "STATE" + " = ? OR "
                        + "STATE" + " = ? ",
                new String[]{String.valueOf(OperationState.WAITING.ordinal()), String
                        .valueOf(OperationState.WAITING_FOR_NETWORK.ordinal())},
                "TIMESTAMP" + " ASC ");
    }

    /**
     * Get failed or cancelling CursorLoader object.
     *
     * @return the loader
     */
    public CursorLoader getFailedOrCancellingLoader() {
        // WAITING_FOR_CANCEL rows also appear in getWaitingOperationsLoader, so a cancelling
        // operation shows up in both loaders.
        String whereClause = "STATE" + " IN(?,?) ";
        String[] whereArgs = new String[]{String.valueOf(OperationState.FAILED.ordinal()),
                String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal())};

        return new CursorLoader(context, CONTENT_URI, OperationColumns.PROJECTION,
                whereClause, whereArgs,
                "TIMESTAMP" + " ASC ");
    }

    /**
     * Get waiting, waiting for network, waiting for cancel CursorLoader object.
     *
     * @return the loader
     */
    public CursorLoader getWaitingOperationsLoader() {
        String whereClause = "STATE" + " IN(?,?,?)";
        String[] whereArgs = new String[]{String.valueOf(OperationState.WAITING.ordinal()),
                String.valueOf(OperationState.WAITING_FOR_NETWORK.ordinal()),
                String.valueOf(OperationState.WAITING_FOR_CANCEL
                        .ordinal())};

        return new CursorLoader(context, CONTENT_URI, OperationColumns.PROJECTION,
                whereClause, whereArgs,
                "TIMESTAMP" + " ASC ");
    }

    /**
     * Get failed operations for the file id, item type and source.
     *
     * @param fileId the file id
     * @param type   the item type
     * @param source the source
     * @return the failed operations, newest first
     */
    public List<SyncOperation> getFailedOperations(String fileId, ItemType type, ProviderType source) {
        // Never returns null: no match or a null cursor gives an empty list.
        List<SyncOperation> list = new ArrayList<>();
        Cursor cursor = null;
        String whereClause = "FILE_ID" + " = ? AND "
                + "SOURCE"
                + " = ? AND "
                + "ITEM_TYPE"
                + " = ? AND "
                + "STATE"
                + " = ?";

        String whereArgs[] = new String[]{fileId, String.valueOf(source.ordinal()),
                String.valueOf(type.ordinal()),
                String.valueOf(OperationState.FAILED.ordinal())};
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null,
                    whereClause, whereArgs,
                    "TIMESTAMP" + " DESC ");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(SyncOperation.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Checks if there are any incomplete operations with the fileId, itemType, source
     *
     * @return true if there are incomplete operations.
     */
    public boolean hasIncompleteOperationsFor(String fileId, ItemType type, ProviderType source) {
        // Same state exclusion as hasIncompleteOperations, limited to one item. A query exception
        // is logged and reported as false.
        String whereClause = "FILE_ID"
                + " = ? AND "
                + "SOURCE"
                + " = ? AND "
                + "ITEM_TYPE"
                + " = ? AND "
                + "STATE"
                + " NOT IN (?, ?, ?)";

        String[] operationParams = new String[]{fileId, String.valueOf(source.ordinal()),
                String.valueOf(type.ordinal()),
                String.valueOf(OperationState.CANCELLED.ordinal()),
                String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()),
                String.valueOf(OperationState.COMPLETE.ordinal())};
        boolean areIncompleteOperationsPresent = false;

        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, whereClause,
                operationParams, "TIMESTAMP" + " ASC ");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                areIncompleteOperationsPresent = true;
            }
        } catch (
                Exception e) {
            Logger3.error(TAG, e,
                    "Exception while checking incomplete operations for ItemID: ",
                    fileId,
                    " ItemType: "
                            + type,
                    " Source: "
                            + source);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return areIncompleteOperationsPresent;
    }

    /**
     * Method to apply the new values to all the incomplete operations filtered based on the fileID,
     * type, source
     *
     * @param fileID    the file id
     * @param type      the item type
     * @param source    the source
     * @param newvalues the values to apply
     */
    public void applyToIncompleteOperations(String fileID, ItemType type, ProviderType source,
                                            ContentValues newvalues) {
        // Each matching row is updated separately by _id. An exception partway through is only
        // logged and leaves earlier rows already updated.
        String[] operationParams = new String[]{fileID, String.valueOf(source.ordinal()),
                String.valueOf(type.ordinal()),
                String.valueOf(OperationState.CANCELLED.ordinal()),
                String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()), String.valueOf(
                OperationState.COMPLETE.ordinal())};
        String whereClause = "FILE_ID"
                + " = ? AND "
                + "SOURCE"
                + " = ? AND "
                + "ITEM_TYPE"
                + " = ? AND "
                + "STATE"
                + " NOT IN (?, ?, ?)";

        Cursor cursor = context.getContentResolver().query(CONTENT_URI,
                new String[]{"_id"}, whereClause, operationParams,
                "TIMESTAMP" + " ASC ");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    updateOperation(newvalues, id);
                } while (cursor.moveToNext());
            }
        } catch (
                Exception e) {
            Logger3.error(TAG, e,
                    "Exception while checking incomplete operations for ItemID: ",
                    fileID,
                    " ItemType: "
                            + type,
                    " Source: "
                            + source);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Method to update data to the content provider.
     *
     * @param newValues   the values to apply
     * @param operationId the operation id
     */
    public void updateOperation(ContentValues newValues, long operationId) {
        // Zero rows updated is only logged; the caller gets no signal.
        if (context.getContentResolver().update(CONTENT_URI, newValues,
                "_id" + "=?",
                new String[]{Long.toString(operationId)}) <= 0) {
            Logger3.warn(TAG,
                    "Update failed for sync operation with ID: "
                            + operationId
                            + ". This may be because the file was deleted");
        }
    }

    /**
     * Every connectivity change stops the service. A restart is scheduled only when a network
     * exists and the policy allows it. Pending restarts are cleared first, so a burst of changes
     * yields one restart, 30 s after the last allowed change. A wifi-only policy accepts both WIFI
     * and ETHERNET.
     */
    public void onConnectivityChanged() {
        NetworkType networkType = NetworkUtils.getNetworkType(context);
        handler.removeCallbacksAndMessages(null);
        if (networkType == NetworkType.NONE) {
            Logger3.info(TAG, "Lost connectivity. Stopping sync manager service");
            setStopRequested(true);
        } else if (syncPolicy.allowSyncsOnlyOnWifi()
                && (networkType != NetworkType.WIFI && networkType != NetworkType.ETHERNET)) {
            Logger3.info(TAG, "Not connected to wifi, but policy allows syncs only on wifi. Stopping sync manager service");
            setStopRequested(true);
        } else if (syncPolicy.disallowSyncsWhenRoaming() && networkType == NetworkType.MOBILE_ROAMING) {
            Logger3.info(TAG, "In roaming network, but policy does not allow sync when roaming. Stopping sync manager service");
            setStopRequested(true);
        } else {
            Logger3.info(TAG, "Connectivity changed. Temporarily stopping sync manager service");
            setStopRequested(true);
            Runnable startRunnable = new Runnable() {
                @Override
                public void run() {
                    restartSyncService();
                }
            };
            // 30000 ms is 30 s. The restart runs on the main looper.
            handler.postDelayed(startRunnable, 30000);
        }
    }

    public void restartSyncService() {
        Logger3.info(TAG, "Connectivity stabilized. Restarting sync manager service");
        startSyncService();
    }

    /**
     * Hands connectivity changes on to the sync manager that registered it.
     */
    public class ConnectivityReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            onConnectivityChanged();
        }
    }

}
