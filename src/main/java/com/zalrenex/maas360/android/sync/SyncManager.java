/*
 * Keeps document sync operations in a content provider at SYNC_URI and hands them to a SyncService
 * for queueing, cancelling, retrying and listener callbacks. Callers look up rows by id, by upload
 * id, or by file id, source and item type, and get back SyncOperation objects built from cursors.
 * initialize builds the one shared instance and at once starts a SyncCancelService on its own
 * thread. The main SyncService thread starts only through startService. Connectivity changes stop
 * that service and, when the network and policy allow, schedule a restart 30 seconds later on the
 * main looper. Enum values are stored and queried by their ordinal, so STATE, SOURCE, ITEM_TYPE
 * and OPERATION_TYPE selection arguments are ordinal strings.
 */
package com.zalrenex.maas360.android.sync;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalrenex.maas360.android.sync.connection.SyncConnectionFactory;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import unnamed.OperationState;
import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.sync.policy.DefaultSyncManagerPolicy;
import com.zalrenex.maas360.android.sync.policy.ISyncManagerPolicy;
import com.zalrenex.maas360.android.sync.provider.SyncOperationsContract;
import com.zalrenex.maas360.android.sync.service.SyncCancelService;
import com.zalrenex.maas360.android.sync.service.SyncService;
import com.zalrenex.maas360.android.utilities.AbstractNetworkChangeReceiver;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.utilities.NetworkType;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.List;

public class SyncManager {

	/**
	 * Set by initialize and replaced on each call; getInstance returns null until then, which
	 * SyncManagerNetworkChangeReceiver checks before use.
	 */
	private static SyncManager sharedInstance;

	public static final Uri SYNC_URI = Uri.parse("content://com.zalrenex.maas360.android.documentSync/docsyncs");

	private static final String LOG_TAG = SyncManager.class.getSimpleName();

	private final Context mContext;

	private final SyncService mService;

	private final SyncCancelService mCancelService;

	private Thread mServiceThread;

	private ISyncManagerPolicy mPolicy;

	/**
	 * Shared WHERE clause that matches one item by file id, source ordinal and item-type ordinal.
	 * removeOperationFromSync uses it alone and getExistingWaitingOperationInfo extends it, so
	 * both must bind their arguments in this order.
	 */
	private StringBuilder uniqueSelectionQuery = new StringBuilder().append("FILE_ID=?").append(" AND ")
			.append("SOURCE=? ").append(" AND ").append("ITEM_TYPE=? ");

	/**
	 * The policy is created before the service because SyncService receives it. The cancel-service
	 * thread starts here, so building a manager also starts a thread.
	 */
	private SyncManager(Context ctx, SyncConnectionFactory connFactory) {
		mContext = ctx;
		mPolicy = new DefaultSyncManagerPolicy();
		mService = new SyncService(ctx, mPolicy, connFactory);
		mCancelService = new SyncCancelService(ctx, connFactory);
		startCancelService();
	}

	/**
	 * Each call builds a new manager, and with it a new cancel-service thread; the previous
	 * instance is not stopped here.
	 */
	public static void initialize(Context ctx, SyncConnectionFactory connFactory) {
		sharedInstance = new SyncManager(ctx, connFactory);
	}

	public static SyncManager getInstance() {
		return sharedInstance;
	}

	/**
	 * Each call starts another thread running the same mCancelService runnable.
	 */
	public void startCancelService() {
		// Runs the cancel service on its own thread
		Thread serviceThread = new Thread(mCancelService);
		serviceThread.setName("SyncManagerCancelService");
		serviceThread.start();
	}

	/**
	 * A live thread whose service is not stopped means nothing to do. Otherwise, while an old
	 * thread is still alive with its service marked stopped, this spins and logs on every pass. A
	 * fresh thread is started only after the old one has exited, so the old and new threads do not
	 * run mService together.
	 */
	public void startService() {
		if (mServiceThread != null && mServiceThread.isAlive() && !mService.isStopped()) {
			Maas360Logger.e(LOG_TAG, "Already started service. Doing nothing!");
		} else {
			while (mServiceThread != null && mServiceThread.isAlive() && mService.isStopped()) {
				Maas360Logger.d(LOG_TAG, "Waiting for prev. scheduled service thread to stop");
			}
			mServiceThread = new Thread(mService);
			mServiceThread.setName("SyncManagerService");
			mServiceThread.start();
		}
	}

	/**
	 * temporary is passed straight to SyncService.stop. The connectivity handlers pass true and
	 * deleteAllSyncEntries passes false.
	 */
	public void stopService(boolean temporary) {
		mService.stop(temporary);
	}

	/**
	 * Synchronized on the class, so concurrent cleanups run one at a time. The instance itself is
	 * kept; only its stored rows are removed.
	 */
	public static synchronized void cleanUp() {
		if (sharedInstance == null) {
			Maas360Logger.e(LOG_TAG, "Sync manager already cleaned up");
		} else {
			sharedInstance.deleteAllSyncEntries();
		}
	}

	/**
	 * Stops the service for good and waits for its thread to exit, so the delete of every row
	 * under SYNC_URI runs only after the worker has finished.
	 */
	private void deleteAllSyncEntries() {
		stopService(false);
		while (mServiceThread != null && mServiceThread.isAlive() && mService.isStopped()) {
			Maas360Logger.d(LOG_TAG, "Waiting for service thread to stop");
		}
		sharedInstance.mContext.getContentResolver().delete(SYNC_URI, null, null);
	}

	/**
	 * Registers with the service first, then reports the operation's current stored state, so a
	 * listener added late still learns where the operation stands. For example, a row in
	 * WAITING_FOR_NETWORK triggers onSyncPending. States without a branch, such as CANCELLED,
	 * produce no callback here.
	 */
	public void registerListener(long id, ISyncListener listener) {
		if (listener == null) {
			Maas360Logger.d(LOG_TAG, "Null listener. Doing nothing.");
			return;
		}
		SyncOperation operation = getSyncOperation(id);
		if (operation == null) {
			Maas360Logger.e(LOG_TAG, "No operation while registering listener with ID: " + id);
			return;
		}
		Maas360Logger.d(LOG_TAG, "Registering listener for id: " + id + " listener: " + listener.hashCode());
		mService.registerListener(id, listener);
		OperationState state = operation.getState();

		if (state == OperationState.WAITING || state == OperationState.WAITING_FOR_NETWORK) {
			listener.onSyncPending(id);
		} else if (state == OperationState.ONGOING) {
			listener.onSyncInProgress(id);
		} else if (state == OperationState.COMPLETE) {
			listener.onSyncComplete(id);
		} else if (state == OperationState.FAILED) {
			listener.onSyncFailed(id);
		}
	}

	public void unregisterListener(long id) {
		mService.unregisterListener(id);
	}

	public ISyncManagerPolicy getPolicy() {
		return mPolicy;
	}

	/**
	 * Bound to the main looper, so the delayed restart runs on the main thread; the only thing
	 * posted to it here is that restart.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Any pending restart is cancelled first, and every branch stops the service temporarily, so a
	 * burst of changes leaves at most one restart scheduled. A restart is scheduled only in the
	 * last branch, when the network passes both policy checks. For example, with a wifi-only
	 * policy on MOBILE the service stops and stays stopped until a later change reaches that
	 * branch.
	 */
	public void onConnectivityChange() {
		NetworkType currNetwork = AbstractNetworkChangeReceiver.getCurrentNetworkType(mContext);
		mHandler.removeCallbacksAndMessages(null);
		if (currNetwork == NetworkType.NONE) { // No connectivity
			Maas360Logger.d(LOG_TAG, "Lost connectivity. Stopping sync manager service");
			stopService(true);
		} else if (mPolicy.allowSyncsOnlyOnWifi() && currNetwork != NetworkType.WIFI) {
			Maas360Logger.d(LOG_TAG, "Not connected to wifi, but policy allows syncs only on wifi. Stopping sync manager service");
			stopService(true);
		} else if (mPolicy.disallowSyncsWhenRoaming() && currNetwork == NetworkType.MOBILE_ROAMING) {
			Maas360Logger.d(LOG_TAG, "In roaming network, but policy does not allow sync when roaming. Stopping sync manager service");
			stopService(true);
		} else {
			Maas360Logger.d(LOG_TAG, "Connectivity changed. Temporarily stopping sync manager service");
			stopService(true);
			// The restart goes through onConnectivityStabilized. If another change arrives within
			// the delay, removeCallbacksAndMessages drops this task and the wait starts again.
			Runnable task = new Runnable() {
				@Override
				public void run() {
					onConnectivityStabilized();
				}
			};
			// wait for 30 seconds and startService again
			mHandler.postDelayed(task, 30 * 1000);
		}
	}

	public void onConnectivityStabilized() {
		Maas360Logger.d(LOG_TAG, "Connectivity stabilized. Restarting sync manager service");
		startService();
	}

	/**
	 * Duplicates are detected only by the operation's own id. A negative id is never looked up, so
	 * such an operation always goes to the service. When a row with the id already exists, that
	 * row's id is returned.
	 */
	public long addSyncOperation(SyncOperation operation) {
		SyncOperation existing = getSyncOperation(operation.getId());
		if (existing != null) {
			Maas360Logger.w(LOG_TAG, "Operation already exists. Hence not adding");
			return existing.getId();
		}

		return mService.addSyncOperation(operation);
	}

	/**
	 * Reloads the row so the service acts on the stored copy; unknown ids are logged and ignored.
	 * Cancel and retry below follow the same pattern.
	 */
	public void enqueueSyncOperation(long id) {
		SyncOperation op = getSyncOperation(id);
		if (op == null) {
			Maas360Logger.e(LOG_TAG, "No operation to enque with ID: " + id);
			return;
		}
		mService.enqueueSyncOperation(op);
	}

	public void cancelSyncOperation(long id) {
		SyncOperation op = getSyncOperation(id);
		if (op == null) {
			Maas360Logger.e(LOG_TAG, "No operation to cancel with ID: " + id);
			return;
		}
		mService.cancelSyncOperation(op);
	}

	public void retrySyncOperation(long id) {
		SyncOperation op = getSyncOperation(id);
		if (op == null) {
			Maas360Logger.e(LOG_TAG, "No operation to retry with ID: " + id);
			return;
		}
		mService.retrySyncOperation(op);
	}

	/**
	 * Returns null when no row exists, so callers must check the result before comparing states.
	 */
	public OperationState getSyncOperationState(long id) {
		SyncOperation op = getSyncOperation(id);
		if (op == null) {
			Maas360Logger.e(LOG_TAG, "No operation while fetching state with ID: " + id);
			return null;
		}
		return op.getState();
	}

	/**
	 * Negative ids skip the query and yield null. The id is appended to the URI, and only the
	 * first row returned is read.
	 */
	public SyncOperation getSyncOperation(long id) {
		SyncOperation op = null;
		if (id >= 0) {
			Uri uri = ContentUris.withAppendedId(SYNC_URI, id);

			Cursor c = mContext.getContentResolver().query(uri, SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION, null, null, null);
			try {
				if (c.getCount() > 0) {
					c.moveToFirst();
					op = SyncOperation.fromCursor(c);
				}
			} finally {
				c.close();
			}
		}
		return op;
	}

	/**
	 * Matches by _id in the selection rather than by an id appended to the URI. Zero updated rows
	 * is only logged, for example when the row was deleted meanwhile.
	 */
	public void updateSyncOperationInDB(ContentValues contentValues, long syncOperationId) {
		int updateCount = mContext.getContentResolver().update(SYNC_URI, contentValues,
				"_id=?", new String[] { Long.toString(syncOperationId) });
		if (updateCount <= 0) {
			Maas360Logger.e(LOG_TAG, "Update failed for sync operation with ID: " + syncOperationId
					+ ". This may be because the file was deleted");
		}
	}

	/**
	 * Maps an upload id back to its sync operation through the UPLOAD_ID column. The first match
	 * wins; with no match it logs and returns null.
	 */
	public SyncOperation getSyncOperationFromUploadId(long id) {
		SyncOperation op = null;

		Cursor c = mContext.getContentResolver().query(SYNC_URI,
				SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION,
				"UPLOAD_ID=?", new String[] { Long.toString(id) }, null);

		try {
			if (c != null && c.moveToFirst()) {
				op = SyncOperation.fromCursor(c);
			} else {
				Maas360Logger.e(LOG_TAG, "Can't find sync operation to retry with upload id: " + id);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return op;
	}

	/**
	 * Sends an upload failure to the owning operation: with an exception it goes to onException,
	 * otherwise to onSyncFailed, both with errorType. An upload id with no matching row is
	 * dropped.
	 */
	public void informOnUploadFail(long id, Exception e, SyncOperation.ERROR_TYPES errorType) {
		SyncOperation op = getSyncOperationFromUploadId(id);
		if (op != null) {
			if (e != null) {
				mService.onException(op, e, errorType);
			} else {
				mService.onSyncFailed(op, errorType);
			}
		}
	}

	/**
	 * Returns an empty list, not null, when nothing matches. Results are newest first by
	 * TIMESTAMP, and all columns are read because the projection is null.
	 */
	public List<SyncOperation> getFailedOperationsForItem(String fileId, DOCUMENT_TYPE itemType, SyncSource source) {
		List<SyncOperation> failedOperations = new ArrayList<SyncOperation>();

		String selection = "FILE_ID = ? AND SOURCE = ? AND ITEM_TYPE = ? AND STATE = ?";
		
		String[] selectionArgs = new String[] { fileId, String.valueOf(source.ordinal()), String.valueOf(itemType.ordinal()), String.valueOf(OperationState.FAILED.ordinal()) };

		// Most recent operations first
		Cursor failedOperationsCursor = mContext.getContentResolver().query(SYNC_URI, null, selection, selectionArgs, "TIMESTAMP DESC ");

		if (failedOperationsCursor != null) {
			try {
				if (failedOperationsCursor.moveToFirst()) {
					do {
						SyncOperation operation = SyncOperation.fromCursor(failedOperationsCursor);
						failedOperations.add(operation);
					} while (failedOperationsCursor.moveToNext());
				}
			} finally {
				failedOperationsCursor.close();
			}
		}
		return failedOperations;
	}

	/**
	 * Applies the same values to each row for the item not in CANCELLED, WAITING_FOR_CANCEL or
	 * COMPLETE, one update per row, oldest first. An exception is logged and ends the loop, and
	 * rows already updated stay changed.
	 */
	public void updateOperationsForItemInDB(String itemId, DOCUMENT_TYPE documentType, SyncSource syncSource, ContentValues contentValues) {

		String selection = "FILE_ID = ? AND SOURCE = ? AND ITEM_TYPE = ? AND STATE NOT IN (?, ?, ?)";
		
		String[] selectionArgs = new String[] { itemId, String.valueOf(syncSource.ordinal()), 
				String.valueOf(documentType.ordinal()), String.valueOf(OperationState.CANCELLED.ordinal()), 
				String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()), String.valueOf(OperationState.COMPLETE.ordinal()) };

		Cursor incompleteOperationsCursor = mContext.getContentResolver().query(SYNC_URI, new String[] { "_id" }, selection, selectionArgs, "TIMESTAMP ASC ");
		if (incompleteOperationsCursor != null) {
			try {
				if (incompleteOperationsCursor.moveToFirst()) {
					do {
						updateSyncOperationInDB(contentValues, incompleteOperationsCursor.getLong(incompleteOperationsCursor.getColumnIndex("_id")));
					} while (incompleteOperationsCursor.moveToNext());
				}
			} catch (Exception e) {
				Maas360Logger.e(LOG_TAG, "Exception while checking incomplete operations for ItemID: " + itemId + " ItemType: " + documentType + " Source: " + syncSource, e);
			} finally {
				if (incompleteOperationsCursor != null) {
					incompleteOperationsCursor.close();
				}
			}

		}
	}

	/**
	 * True if at least one row for this item is in a state other than CANCELLED,
	 * WAITING_FOR_CANCEL or COMPLETE. An exception while reading the cursor is logged and gives
	 * false.
	 */
	public boolean hasIncompleteOperations(String itemId, DOCUMENT_TYPE documentType, SyncSource syncSource) {
		boolean result = false;

		String selection = "FILE_ID = ? AND SOURCE = ? AND ITEM_TYPE = ? AND STATE NOT IN (?, ?, ?)";
		
		String[] selectionArgs = new String[] { itemId, String.valueOf(syncSource.ordinal()), String.valueOf(documentType.ordinal()), String.valueOf(OperationState.CANCELLED.ordinal()), String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()), String.valueOf(OperationState.COMPLETE.ordinal()) };

		Cursor incompleteOperationsCursor = mContext.getContentResolver().query(SYNC_URI, null, selection, selectionArgs, "TIMESTAMP ASC ");

		if (incompleteOperationsCursor != null) {
			try {
				if (incompleteOperationsCursor.moveToFirst()) {
					result = true;
				}
			} catch (Exception e) {
				Maas360Logger.e(LOG_TAG, "Exception while checking incomplete operations for ItemID: " + itemId + " ItemType: " + documentType + " Source: " + syncSource, e);
			} finally {
				if (incompleteOperationsCursor != null) {
					incompleteOperationsCursor.close();
				}
			}

		}

		return result;
	}

	/**
	 * Same test as above, across all items.
	 */
	public boolean hasIncompleteOperations() {
		boolean result = false;

		String selection = "STATE NOT IN (?, ?, ?)";
		String[] selectionArgs = new String[] { String.valueOf(OperationState.CANCELLED.ordinal()), String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()), String.valueOf(OperationState.COMPLETE.ordinal()) };

		Cursor incompleteOperationsCursor = mContext.getContentResolver().query(SYNC_URI, null, selection, selectionArgs, "TIMESTAMP ASC ");

		if (incompleteOperationsCursor != null) {
			try {
				if (incompleteOperationsCursor.moveToFirst()) {
					result = true;
				}
			} catch (Exception e) {
				Maas360Logger.e(LOG_TAG, "Exception while checking incomplete operations ", e);
			} finally {
				if (incompleteOperationsCursor != null) {
					incompleteOperationsCursor.close();
				}
			}

		}

		return result;
	}

	/**
	 * Deletes every row for the item except COMPLETE ones, so finished operations remain. Returns
	 * the count of deleted rows reported by the provider.
	 */
	public int deleteOperationsForItem(String itemId, DOCUMENT_TYPE documentType, SyncSource syncSource) {

		String selection = "FILE_ID = ? AND SOURCE = ? AND ITEM_TYPE = ? AND STATE != ? ";
		
		String[] selectionArgs = new String[] { itemId, String.valueOf(syncSource.ordinal()), String.valueOf(documentType.ordinal()), String.valueOf(OperationState.COMPLETE.ordinal()) };

		int numRowsDeleted = mContext.getContentResolver().delete(SYNC_URI, selection, selectionArgs);
		Maas360Logger.i(LOG_TAG, numRowsDeleted + " Operations Deleted for the ItemId: " + itemId + " itemType " + documentType + " SyncSource " + syncSource);
		return numRowsDeleted;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor getFailedOperations() {
		String selection = "STATE = ? ";
		String[] selectionArgs = new String[] { String.valueOf(OperationState.FAILED.ordinal()) };
		return mContext.getContentResolver().query(SYNC_URI, SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION, selection, selectionArgs, "TIMESTAMP ASC ");
	}

	public Cursor getPendingOperations() {
		String selection = "STATE = ? OR STATE = ? ";
		String[] selectionArgs = new String[] { String.valueOf(OperationState.WAITING.ordinal()), String.valueOf(OperationState.WAITING_FOR_NETWORK.ordinal()) };
		return mContext.getContentResolver().query(SYNC_URI, SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION, selection, selectionArgs, "TIMESTAMP ASC ");
	}

	/**
	 * This loader's failed list also includes WAITING_FOR_CANCEL rows, unlike getFailedOperations.
	 */
	public CursorLoader getFailedOperationsCursorLoader() {
		String selection = "STATE IN(?,?) ";
		String[] selectionArgs = new String[] { String.valueOf(OperationState.FAILED.ordinal()),
				String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()) };
		return new CursorLoader(mContext, SYNC_URI, SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION, selection, selectionArgs, "TIMESTAMP ASC ");
	}

	/**
	 * Unlike getPendingOperations, this loader also includes WAITING_FOR_CANCEL rows.
	 */
	public CursorLoader getPendingOperationsCursorLoader() {
		String selection = "STATE IN(?,?,?)";
		String[] selectionArgs = new String[] { String.valueOf(OperationState.WAITING.ordinal()),
				String.valueOf(OperationState.WAITING_FOR_NETWORK.ordinal()),
				String.valueOf(OperationState.WAITING_FOR_CANCEL.ordinal()) };
		return new CursorLoader(mContext, SYNC_URI, SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION, selection, selectionArgs, "TIMESTAMP ASC ");
	}

	/**
	 * Deletes the item's rows in every state, including COMPLETE, unlike deleteOperationsForItem.
	 */
	public void removeOperationFromSync(String fileId, SyncSource source, DOCUMENT_TYPE itemType) {
		Maas360Logger.i(LOG_TAG, "Removing operations with fileId : " + fileId + " Source : " + source.toString() + " ItemType : " + itemType.toString());
		int numRowsDeleted = mContext.getContentResolver().delete(SYNC_URI, uniqueSelectionQuery.toString(), new String[] { fileId, Integer.toString(source.ordinal()), Integer.toString(itemType.ordinal()) });
		Maas360Logger.i(LOG_TAG, "Deleted : " + numRowsDeleted + " for FileId : " + fileId + " Source : " + source.toString() + " ItemType : " + itemType.toString());
	}

	/**
	 * The two state ordinals are written into the SQL, while the other four values are bound in
	 * order: file id, source, item type, operation type. Returns the first matching WAITING or
	 * WAITING_FOR_NETWORK row, or null.
	 */
	public SyncOperation getExistingWaitingOperationInfo(String fileId, SyncSource source, DOCUMENT_TYPE itemType, SyncOperationType operationType) {
		SyncOperation op = null;
		StringBuilder selectionQueryBuilder = new StringBuilder();
		selectionQueryBuilder.append(uniqueSelectionQuery);
		selectionQueryBuilder.append(" AND ");
		selectionQueryBuilder.append("OPERATION_TYPE=? ");
		selectionQueryBuilder.append(" AND ( ");
		selectionQueryBuilder.append("STATE=" + OperationState.WAITING.ordinal());
		selectionQueryBuilder.append(" OR ");
		selectionQueryBuilder.append("STATE=" + OperationState.WAITING_FOR_NETWORK.ordinal());
		selectionQueryBuilder.append(" ) ");

		Cursor cursor = mContext.getContentResolver().query(SYNC_URI, SyncOperationsContract.SyncOperations.COMPLETE_PROJECTION, selectionQueryBuilder.toString(), new String[] { fileId, Integer.toString(source.ordinal()), Integer.toString(itemType.ordinal()), Integer.toString(operationType.ordinal()) }, null);
		try {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				op = SyncOperation.fromCursor(cursor);
			}
		} finally {
			cursor.close();
		}
		return op;
	}

	public SyncService getSyncService() {
		return mService;
	}

	public SyncCancelService getSyncCancelService() {
		return mCancelService;
	}
}
