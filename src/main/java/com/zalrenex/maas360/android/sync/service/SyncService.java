package com.zalrenex.maas360.android.sync.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.sync.ISyncListener;
import unnamed.SyncManager;
import com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import unnamed.OperationState;
import unnamed.ProviderType;
import com.zalrenex.maas360.android.sync.policy.ISyncManagerPolicy;
import unnamed.DocSyncDatabaseHelper;
import com.zalrenex.maas360.android.sync.provider.SyncOperationsContract;
import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.android.utilities.NetworkType;
import com.zalrenex.maas360.android.utilities.SQLWhereMaker;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * The Sync service is responsible for scheduling sync requests on connections
 * provided by the passed in connection factory. This service launches worker
 * threads.
 * 
 */
public class SyncService implements SyncWorkerCallback, Runnable {

	private static final String LOG_TAG = SyncService.class.getSimpleName();

	private final Map<Long, ISyncListener> mListeners;

	private final Context mContext;

	/**
	 * Capacity 2 keeps wakeups coalesced: offer() drops a request when two are already pending,
	 * which loses nothing because each pass scans every source.
	 */
	private final LinkedBlockingQueue<Boolean> mReEvaluateRequestQueue;

	/**
	 * Holds at most one worker per source, so each source runs one operation at a time.
	 */
	private final Map<ProviderType, SyncWorker> mActiveSyncs;

	private final SyncConnectionFactory mSyncConnectionFactory;

	private final Handler mHandler;

	/**
	 * Both flags are volatile because stop() writes them from other threads while run() reads them
	 * on the loop thread.
	 */
	private volatile boolean mNetworkChanged = false;

	private volatile boolean mShouldStop = false;

	public SyncService(Context context, ISyncManagerPolicy policy,
			SyncConnectionFactory syncConnectionFactory) {
		this.mContext = context;
		mActiveSyncs = new ConcurrentHashMap<ProviderType, SyncWorker>(
				ProviderType.values().length);
		mListeners = new ConcurrentHashMap<Long, ISyncListener>();
		this.mSyncConnectionFactory = syncConnectionFactory;
		mReEvaluateRequestQueue = new LinkedBlockingQueue<Boolean>(2);
		// Runs on the main looper, so crash restarts and delayed retry wakeups do not depend on
		// the loop thread being alive.
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {
		Maas360Logger.i(LOG_TAG, "Starting SyncService");
		ExecutorService executorService = null;
		try {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			if (NetworkType.NONE == AbstractNetworkChangeReceiver
					.getCurrentNetworkType(mContext)) {
				Maas360Logger.e(LOG_TAG,
						"Cannot run service without data connectivity");
				// Mark service as stopped
				mShouldStop = true;
				return;
			}
			mNetworkChanged = false;
			mShouldStop = false;
			// One thread per source is enough because at most one worker per source is ever
			// submitted.
			executorService = Executors
					.newFixedThreadPool(ProviderType.values().length);
			// Queues the first pass so operations already waiting in the DB are scheduled without
			// an external trigger.
			reEvaluateSyncs();
			while (!mShouldStop) {
				try {
					// Blocks until a re-evaluation is requested; an interrupt is only logged, and
					// the stop flag is checked next.
					mReEvaluateRequestQueue.take();
				} catch (InterruptedException ioe) {
					Maas360Logger.e(LOG_TAG, ioe);
				}
				// stop() sets the flag before offering, so the wakeup it causes always sees the
				// flag.
				if (mShouldStop) {
					// Service should stop
					break;
				}
				for (ProviderType source : ProviderType.values()) {
					// Skip if an ongoing sync for this source
					if (mActiveSyncs.containsKey(source)) {
						continue;
					}
					SyncOperation syncOperation = getNextSyncOperation(source);
					if (syncOperation != null) {
						try {
							SyncWorker syncWorker = new SyncWorker(mContext,
									syncOperation, this);
							mActiveSyncs.put(syncOperation.getSource(),
									syncWorker);
							executorService.submit(syncWorker);
						} catch (Exception e) {
							Maas360Logger.e(
									LOG_TAG,
									"Error scheduling sync: "
											+ syncOperation.toString(), e);
							onSyncFailed(syncOperation,
									SyncOperation.ERROR_TYPES.CLIENT_SIDE);
							// The remaining sources are skipped for this pass; onSyncFailed queues
							// another re-evaluation, so they are picked up on the next pass.
							break;
						}
					}
				}
			}
			// Workers read these flags only when their run begins; ones already syncing are
			// interrupted by shutdownNow in the finally block.
			for (SyncWorker syncWorker : mActiveSyncs.values()) {
				syncWorker.stop(mNetworkChanged);
			}
		} catch (Exception e) {
			Maas360Logger.e(LOG_TAG, "SyncService died with exception ", e);
			// Restarting from the main thread leaves this thread free to run its finally block and
			// exit.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Maas360Logger.i(LOG_TAG,
							"Restarting crashed sync service");
					SyncManager.getInstance().startSyncService();
				}
			});
		} finally {
			// Resets shared state so a later run() starts with no stale workers or pending
			// wakeups; shutdownNow interrupts running workers and drops queued ones.
			mShouldStop = false;
			mActiveSyncs.clear();
			mReEvaluateRequestQueue.clear();
			if (executorService != null) {
				executorService.shutdownNow();
			}
		}
	}

	/**
	 * This method is called to trigger the evaluation of the pending sync
	 * requests.
	 */
	private void reEvaluateSyncs() {
		Maas360Logger.d(LOG_TAG, "Re-evaluating syncs");
		mReEvaluateRequestQueue.offer(true);
	}

	/**
	 * Stops the service. The ongoing sync operations are interrupted.
	 * 
	 * @param networkChanged
	 */
	public void stop(boolean networkChanged) {
		Maas360Logger.i(LOG_TAG, "Stopping SyncService (NetworkChange:"
				+ networkChanged + ")");
		this.mNetworkChanged = networkChanged;
		mShouldStop = true;
		reEvaluateSyncs();
	}

	/**
	 * This method is called to get the next sync operation for the passed in
	 * source that needs to be processed.
	 * 
	 * @param source
	 * @return
	 */
	private SyncOperation getNextSyncOperation(ProviderType source) {
		// Get next waiting sync operation
		SQLWhereMaker sql = new SQLWhereMaker();
		// Picks waiting operations whose retry time is unset (0) or already past, for this source
		// only. States are stored as enum ordinals, so reordering OperationState changes the
		// meaning of stored rows.
		sql.openBrace()
				.with("STATE")
				.Equals(OperationState.WAITING.ordinal())
				.or()
				.with("STATE")
				.Equals(OperationState.WAITING_FOR_NETWORK.ordinal())
				.closeBrace()
				.and()
				.openBrace()
				.with("NEXT_RETRY_TIME")
				.Equals("0")
				.or()
				.with("NEXT_RETRY_TIME")
				.lessThanEquals(Long.toString(System.currentTimeMillis()))
				.closeBrace()
				.and()
				.with("SOURCE")
				.Equals(Integer.toString(source.ordinal()));
		Maas360Logger.d(LOG_TAG,
				"SQL query to get next sync operation: " + sql.toString());
		Cursor cursor = mContext.getContentResolver().query(
				SyncManager.CONTENT_URI,
				SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION,
				sql.toString(), null,
				"TIMESTAMP asc");
		if (null != cursor && cursor.getCount() >= 1) {
			SyncOperation sync = null;
			if (cursor.moveToNext()) {
				sync = SyncOperation.fromCursor(cursor);
			}
			cursor.close();
			return sync;
		} else {
			Maas360Logger
					.d(LOG_TAG,
							"SyncService found no sync operations to process for source: "
									+ source.name());
			if (null != cursor) {
				cursor.close();
			}
			return null;
		}
	}

	@Override
	public void onSyncInterrupted(SyncOperation syncOperation) {
		ISyncListener syncListener = mListeners.get(syncOperation.getId());
		if (null != syncListener) {
			syncListener.onSyncPending(syncOperation.getId());
		}
		reEvaluateSyncs();
	}

	@Override
	public void onSyncProgress(SyncOperation syncOperation) {
		ISyncListener syncListener = mListeners.get(syncOperation.getId());
		if (null != syncListener) {
			syncListener.onSyncInProgress(syncOperation.getId());
		}
	}

	@Override
	public void onSyncFailed(SyncOperation syncOperation, SyncOperation.ERROR_TYPES errorType) {
		ISyncListener syncListener = mListeners.get(syncOperation.getId());
		int retryCount = syncOperation.getRetryCount();
		// Retries only while under the policy maximum and only for retryable error types. The
		// listener gets the delay in seconds after the count is incremented, e.g. the third retry
		// reports 90.
		if ((retryCount < SyncManager.getInstance().getSyncPolicy()
				.getMaxRetryCount()) && shouldRetry(errorType)) {
			markSyncForRetry(syncOperation);
			if (null != syncListener) {
				syncListener.onSyncRetry(syncOperation.getId(),
						syncOperation.getRetryCount() * 30);
			}
		} else {
			syncOperation.setState(OperationState.FAILED);
			ContentValues contentValues = new ContentValues();
			// On final failure the stored count is set to the maximum, whatever the actual count
			// was.
			contentValues
					.put("RETRY_COUNT",
							SyncManager.getInstance().getSyncPolicy()
									.getMaxRetryCount());
			contentValues
					.put("STATE",
							syncOperation.getState().ordinal());
			contentValues
					.put("ERROR_STRING",
							errorType.toString());
			SyncManager.getInstance().updateOperation(contentValues,
					syncOperation.getId());
			if (null != syncListener) {
				syncListener.onSyncFailed(syncOperation.getId());
			}
		}
		// Freeing the source slot before re-evaluating lets the next pass schedule another
		// operation for it.
		mActiveSyncs.remove(syncOperation.getSource());
		reEvaluateSyncs();
	}

	@Override
	public void onSyncCancelPending(SyncOperation syncOperation) {
		ISyncListener syncListener = mListeners.get(syncOperation.getId());
		if (null != syncListener) {
			syncListener.onSyncCancelPending(syncOperation.getId());
		}
		mActiveSyncs.remove(syncOperation.getSource());
		reEvaluateSyncs();
		// Notify the cancel service
		SyncManager.getInstance().getCancelService().reEvaluateOperations();
	}

	@Override
	public void onSyncComplete(SyncOperation syncOperation) {
		syncOperation.setState(OperationState.COMPLETE);
		// Update in DB
		ContentValues contentValues = new ContentValues();
		contentValues
				.put("STATE",
						syncOperation.getState().ordinal());
		SyncManager.getInstance().updateOperation(contentValues,
				syncOperation.getId());
		ISyncListener syncListener = mListeners.get(syncOperation.getId());
		if (null != syncListener) {
			syncListener.onSyncComplete(syncOperation.getId());
		}
		mActiveSyncs.remove(syncOperation.getSource());
		reEvaluateSyncs();
	}

	@Override
	public void onUploadQueued(SyncOperation syncOperation, long uploadMgrId) {
		ISyncListener syncListener = mListeners.get(syncOperation.getId());
		if (null != syncListener) {
			syncListener.onUploadQueued(syncOperation.getId(), uploadMgrId);
		}
	}

	/**
	 * Checks if retry is required for a failing operation.
	 * 
	 * @param errorType
	 * @return
	 */
	public boolean shouldRetry(SyncOperation.ERROR_TYPES errorType) {
		// CLIENT_SIDE and any other type not listed here are never retried automatically.
		return ((SyncOperation.ERROR_TYPES.NETWORK == errorType)
				|| (SyncOperation.ERROR_TYPES.SERVER_SIDE == errorType)
				|| (SyncOperation.ERROR_TYPES.INVALID == errorType) || (SyncOperation.ERROR_TYPES.UNKNOWN == errorType));
	}

	@Override
	public void onException(SyncOperation syncOperation, Exception e,
			SyncOperation.ERROR_TYPES errorType) {
		ISyncListener syncListener = mListeners.get(syncOperation.getId());
		if (null != syncListener) {
			// The listener sees the exception before the retry-or-fail decision.
			syncListener.onSyncException(syncOperation.getId(), e);
		}
		int retryCount = syncOperation.getRetryCount();
		if ((retryCount < SyncManager.getInstance().getSyncPolicy()
				.getMaxRetryCount()) && shouldRetry(errorType)) {
			markSyncForRetry(syncOperation);
			if (null != syncListener) {
				syncListener.onSyncRetry(syncOperation.getId(),
						syncOperation.getRetryCount() * 30);
			}
		} else {
			syncOperation.setState(OperationState.FAILED);
			ContentValues contentValues = new ContentValues();
			contentValues
					.put("RETRY_COUNT",
							SyncManager.getInstance().getSyncPolicy()
									.getMaxRetryCount());
			contentValues
					.put("STATE",
							syncOperation.getState().ordinal());
			contentValues
					.put("ERROR_STRING",
							errorType.toString());
			SyncManager.getInstance().updateOperation(contentValues,
					syncOperation.getId());
			if (null != syncListener) {
				syncListener.onSyncFailed(syncOperation.getId());
			}
		}
		mActiveSyncs.remove(syncOperation.getSource());
		reEvaluateSyncs();
	}

	/**
	 * Checks if the service is stopped.
	 * 
	 * @return
	 */
	public boolean isStopped() {
		return mShouldStop;
	}

	/**
	 * Registers a listener for notifications.
	 * 
	 * @param syncId
	 * @param syncListener
	 */
	public void registerListener(long syncId, ISyncListener syncListener) {
		mListeners.put(syncId, syncListener);
	}

	/**
	 * Unregisters a listener.
	 * 
	 * @param syncId
	 */
	public void unregisterListener(long syncId) {
		mListeners.remove(syncId);
	}

	/**
	 * This method is used to add a sync operation. The operation is saved in
	 * the DB.
	 * 
	 * @param operation
	 */
	public long addSyncOperation(SyncOperation operation) {
		ContentValues contentValues = DocSyncDatabaseHelper.toContentValues(operation);
		// The provider assigns the row id.
		contentValues
				.remove("_id");
		// insert in DB
		Uri _id = mContext.getContentResolver().insert(SyncManager.CONTENT_URI,
				contentValues);
		Long id = -1L;
		if (null == _id) {
			Maas360Logger.e(LOG_TAG, "Sync insert failed:"
					+ operation.toString());
			return id;
		}
		try {
			// The new id is taken from the second path segment of the returned URI. A non-numeric
			// segment leaves -1, which is returned to the caller.
			id = Long.valueOf(_id.getPathSegments().get(1));
			if (id <= 0) {
				Maas360Logger.e(LOG_TAG, "Sync insert failed:"
						+ operation.toString());
			} else {
				Maas360Logger.i(LOG_TAG, "Added sync successfully: "
						+ operation.toString());
			}
		} catch (NumberFormatException nfe) {
			Maas360Logger.e(LOG_TAG, "Inserting request failed:"
					+ operation.toString());
		}
		return id;
	}

	/**
	 * This method is used to queue a sync operation for sync processing. The
	 * operation must be in {@link OperationState#NOT_STARTED} state if this
	 * method is expected to do any action.
	 * 
	 * @param operation
	 *            Operation object with operation id.
	 */
	public void enqueueSyncOperation(SyncOperation operation) {
		// Any other state makes this a no-op, so an operation cannot be queued twice.
		if (operation.getState() != OperationState.NOT_STARTED) {
			Maas360Logger.e(LOG_TAG, "Cannot enqueue operation with ID: "
					+ operation.getId() + " State: " + operation.getState().name());
			return;
		}
		// Update state
		operation.setState(OperationState.WAITING);
		// Update in DB
		ContentValues contentValues = new ContentValues();
		contentValues
				.put("STATE",
						operation.getState().ordinal());
		SyncManager.getInstance().updateOperation(contentValues,
				operation.getId());
		ISyncListener syncListener = mListeners.get(operation.getId());
		if (null != syncListener) {
			syncListener.onSyncPending(operation.getId());
		}
		reEvaluateSyncs();
	}

	/**
	 * This method is used to cancel a sync operation.
	 * 
	 * @param operation
	 *            The operation to be cancelled.
	 */
	public void cancelSyncOperation(final SyncOperation operation) {
		// Every state except COMPLETE can be cancelled.
		if (operation.getState() == OperationState.COMPLETE) {
			Maas360Logger.e(LOG_TAG, "Cannot cancel sync with ID: "
					+ operation.getId() + " State: " + operation.getState().name());
			return;
		}
		// Mark the sync operation as waiting for cancel
		operation.setState(OperationState.WAITING_FOR_CANCEL);
		ContentValues contentValues = new ContentValues();
		contentValues
				.put("STATE",
						operation.getState().ordinal());
		SyncManager.getInstance().updateOperation(contentValues,
				operation.getId());
		// If sync operation is currently running, cancel it
		SyncWorker syncWorker = mActiveSyncs.get(operation.getSource());
		// The worker reads the cancel flag only when its run begins. Its slot is freed when it
		// reports the cancel or ends its sync, so no other operation for this source runs beside it.
		if (null != syncWorker) {
			syncWorker.userCancelledSync();
		} else {
			// No operation running, so notify the cancel service
			onSyncCancelPending(operation);
		}
	}

	/**
	 * This method is used to retry a sync operation.
	 * 
	 * @param operation
	 *            The operation to be retried.
	 */
	public void retrySyncOperation(SyncOperation operation) {
		// Only FAILED operations can be retried; RETRY_COUNT is not reset here.
		if (OperationState.FAILED != operation.getState()) {
			Maas360Logger.e(LOG_TAG, "Cannot retry sync with ID: "
					+ operation.getId() + " State: " + operation.getState().name());
			return;
		}
		// Update state
		operation.setState(OperationState.WAITING);
		// Update in DB
		ContentValues contentValues = new ContentValues();
		contentValues
				.put("STATE",
						operation.getState().ordinal());
		SyncManager.getInstance().updateOperation(contentValues,
				operation.getId());
		ISyncListener syncListener = mListeners.get(operation.getId());
		if (null != syncListener) {
			syncListener.onSyncPending(operation.getId());
		}
		reEvaluateSyncs();
	}

	/**
	 * This method is used to mark sync for retry. Also, this method posts a
	 * delayed runnable on the main thread that re-evaluates the pending syncs
	 * once the retry delay has passed.
	 * 
	 * @param syncOperation
	 */
	private void markSyncForRetry(final SyncOperation syncOperation) {
		syncOperation.setState(OperationState.WAITING);
		syncOperation.incrementRetryCount();
		// The delay grows linearly with the incremented count, e.g. a count of 2 gives 60000 ms.
		long nextRetryIntervalInMillis = 30 * 1000 * syncOperation
				.getRetryCount();
		long nextRetryTimeInMillis = System.currentTimeMillis()
				+ nextRetryIntervalInMillis;
		// The stored NEXT_RETRY_TIME keeps getNextSyncOperation from returning the operation
		// before the delay has passed.
		syncOperation.setNextRetryTime(nextRetryTimeInMillis);
		ContentValues contentValues = new ContentValues();
		contentValues
				.put("RETRY_COUNT",
						syncOperation.getRetryCount());
		contentValues
				.put("NEXT_RETRY_TIME",
						syncOperation.getNextRetryTime());
		contentValues
				.put("STATE",
						syncOperation.getState().ordinal());
		contentValues
				.put("ERROR_STRING",
						syncOperation.getErrorString());
		SyncManager.getInstance().updateOperation(contentValues,
				syncOperation.getId());
		// Wakes the loop when the delay ends, since nothing else may request a re-evaluation at
		// that moment.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reEvaluateSyncs();
			}
		}, nextRetryIntervalInMillis);
	}

	/**
	 * This method is used to get the connection factory for this service.
	 * 
	 * @return
	 */
	@Override
	public SyncConnectionFactory getConnectionFactory() {
		return mSyncConnectionFactory;
	}

	/**
	 * Package private call to get the registered listener for a given sync
	 * operation ID.
	 * 
	 * @param id
	 * @return
	 */
	ISyncListener getListener(long id) {
		return mListeners.get(id);
	}
}
