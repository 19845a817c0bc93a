package com.zalrenex.maas360.android.sync.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.sync.ISyncListener;
import unnamed.SyncManager;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import unnamed.OperationState;
import unnamed.ProviderType;
import com.zalrenex.maas360.android.sync.provider.SyncOperationsContract;
import com.zalrenex.maas360.android.utilities.SQLWhereMaker;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *
 * Sync service responsible for cancelling sync operations. It runs on its own thread and reverts
 * operations that are waiting for cancellation at the transport level.
 *
 */
public class SyncCancelService implements Runnable {

    private static final String LOG_TAG = SyncCancelService.class.getSimpleName();

    private final Context mContext;

    private final Handler mHandler;

    /**
     * Queue where requests for re-evaluation are added
     */
    private final LinkedBlockingQueue<Boolean> mReEvaluateRequestQueue;

    /**
     * Operations on which we are currently attempting to cancel sync, by source
     */
    private final Map<ProviderType, SyncOperation> mActiveOperations;

    /**
     * Volatile, so a stop request written by another thread is seen by the loop without locking.
     */
    private volatile boolean mShouldStop = false;

    /**
     * Reused for every state update and cleared first, so no column from an earlier update carries
     * over.
     */
    private final ContentValues mContentValues;

    private SyncConnectionFactory mConnectionFactory;

    /**
     * Constructor
     *
     * @param context
     * @param connectionFactory
     */
    public SyncCancelService(Context context, SyncConnectionFactory connectionFactory) {
        this.mContext = context;
        // Capacity 2: offer() never blocks and drops requests once two are queued. One queued
        // request already guarantees another pass, so extra requests add nothing.
        mReEvaluateRequestQueue = new LinkedBlockingQueue<Boolean>(2);
        mActiveOperations = new HashMap<ProviderType, SyncOperation>();
        mHandler = new Handler(Looper.getMainLooper());
        mContentValues = new ContentValues();
        mConnectionFactory = connectionFactory;
    }

    @Override
    public void run() {
        Maas360Logger.i(LOG_TAG, "Starting SyncCancelService");
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            mShouldStop = false;
            // Queues the first request so the initial take() returns at once and pending
            // cancellations are processed on startup.
            reEvaluateOperations();
            while (!mShouldStop) {
                try {
                    // An interrupt is logged and the loop carries on into a pass. Only mShouldStop
                    // ends the service.
                    mReEvaluateRequestQueue.take();
                } catch (InterruptedException e) {
                    Maas360Logger.e(LOG_TAG, e);
                }

                if (mShouldStop) {
                    break;
                }

                // Cancel the next pending operation of each source, stopping at the first error
                for (ProviderType currentSource : ProviderType.values()) {
                    if (!mActiveOperations.containsKey(currentSource)) {
                        SyncOperation sOP = getNextOperation(currentSource);
                        if (sOP != null) {
                            try {
                                ISyncConnection connection = mConnectionFactory.getConnection(sOP, null);
                                if (connection.revertOperation()) {
                                    Maas360Logger.i(LOG_TAG, "Sync cancel success for : " + sOP);
                                    // The cancel callbacks queue another request, so the loop
                                    // keeps making passes until no operation is waiting for
                                    // cancellation.
                                    onSyncCancelled(sOP);
                                } else {
                                    Maas360Logger.e(LOG_TAG, "Sync cancel failed for : " + sOP);
                                    onSyncCancelFailed(sOP);
                                }
                            } catch (Exception e) {
                                Maas360Logger.e(LOG_TAG, "Error canceling sync: " + sOP, e);
                                onSyncCancelFailed(sOP);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Maas360Logger.e(LOG_TAG, "SyncCancelService died with exception ", e);
            // The restart is posted to the main thread rather than started from the thread that
            // failed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Maas360Logger.i(LOG_TAG, "Restarting crashed sync cancel service");
                    SyncManager.getInstance().startCancelService();
                }
            });
        } finally {
            // Resets per-run state so the next run starts with no queued requests and no active
            // operations.
            mShouldStop = false;
            mActiveOperations.clear();
            mReEvaluateRequestQueue.clear();
        }
    }

    /*
     * Request the service to re-evaluate the sync operations, the actual work is done asynchronously.
     * */
    void reEvaluateOperations() {
        Maas360Logger.d(LOG_TAG, "Re-evaluating sync cancel operations");
        mReEvaluateRequestQueue.offer(true);
    }

    /**
     * Returns the oldest sync operation that is waiting to be cancelled.
     *
     * @param source
     * @return the operation, or null if there is none
     */
    private SyncOperation getNextOperation(ProviderType source) {
        SyncOperation retValue = null;

        SQLWhereMaker whereClause = new SQLWhereMaker()
                .with("STATE").Equals(OperationState.WAITING_FOR_CANCEL.ordinal());

        Maas360Logger.d(LOG_TAG, "SQL query to get next sync cancel operation: " + whereClause.toString());

        // Sorting by TIMESTAMP ascending makes the first row the oldest waiting operation.
        Cursor cursor = mContext.getContentResolver().query(SyncManager.CONTENT_URI,
                SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION,
                whereClause.toString(),
                null, "TIMESTAMP asc");
        if (cursor == null || cursor.getCount() < 1) {
            Maas360Logger.d(LOG_TAG, "SyncCancelService found no sync cancel operations to process for source: " + source.name());
        } else {
            // Take the first operation of this source only
            while (cursor.moveToNext()) {
                SyncOperation candidate = SyncOperation.fromCursor(cursor);
                if (source.equals(candidate.getSource())) {
                    retValue = candidate;
                    break;
                }
            }
        }
        // The cursor is closed on every path, including when it is empty.
        if (cursor != null) {
            cursor.close();
        }
        return retValue;
    }

    /**
     * Marks the operation as failed in the database.
     * Retrieves the sync listener when available and calls {@link ISyncListener#onSyncFailed(long)} if present.
     * Then requests re-evaluation of the pending operations.
     */
    public void onSyncCancelFailed(SyncOperation sync) {
        // The listener is looked up first and notified only after the database holds the FAILED
        // state.
        final ISyncListener listener = SyncManager.getInstance().getSyncService().getListener(sync.getId());
        sync.setState(OperationState.FAILED);
        mContentValues.clear();
        mContentValues.put("STATE", sync.getState().ordinal());
        mContentValues.put("ERROR_STRING", sync.getErrorString());
        SyncManager.getInstance().updateOperation(mContentValues, sync.getId());
        if (listener != null) {
            listener.onSyncFailed(sync.getId());
        }
        mActiveOperations.remove(sync.getSource());
        reEvaluateOperations();
    }

    /**
     * Marks the operation as cancelled in the database.
     * Retrieves the sync listener when available and calls {@link ISyncListener#onSyncCancelled(long)} if present.
     * Then requests re-evaluation of the pending operations.
     */
    public void onSyncCancelled(SyncOperation sync) {
        final ISyncListener listener = SyncManager.getInstance().getSyncService().getListener(sync.getId());
        sync.setState(OperationState.CANCELLED);
        mContentValues.clear();
        mContentValues.put("STATE", sync.getState().ordinal());
        // An empty string replaces any error text left over from earlier attempts.
        mContentValues.put("ERROR_STRING", "");
        SyncManager.getInstance().updateOperation(mContentValues, sync.getId());
        if (listener != null) {
            listener.onSyncCancelled(sync.getId());
        }
        reEvaluateOperations();
    }
}
