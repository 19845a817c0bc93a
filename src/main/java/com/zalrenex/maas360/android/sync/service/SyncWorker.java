/*
 * Runs one sync operation on an executor thread and reports how it ended through the callback,
 * which also supplies the connection. The cancel and stop flags may be set from other threads, but
 * run reads them only once, at its start. Once the sync itself has begun, setting them changes
 * nothing for that run. A user cancel is checked before a stop, and a stop before validity; only a
 * valid operation reaches sync().
 */
package com.zalrenex.maas360.android.sync.service;

import android.content.ContentValues;
import android.content.Context;

import unnamed.SyncManager;
import com.zalrenex.maas360.android.sync.connection.ISyncConnection;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import unnamed.OperationState;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;

/**
 * 
 * This is the sync worker which actually runs in another thread and performs the given sync operation.
 * 
 */

public class SyncWorker implements Runnable {
	
	private static final String LOG_TAG = SyncWorker.class.getSimpleName();
	
	private final SyncOperation mSyncOperation;
	
	private final SyncWorkerCallback mCallBack;
	
	private final ContentValues mContentValues;
	
	private volatile boolean mShouldStopExecuting;
	
	private volatile boolean mNetworkChanged;
	
	private volatile boolean mUserCancelled;
	
	private final ISyncConnection mSyncConnection;
	
	public SyncWorker(Context context, SyncOperation syncOperation, SyncWorkerCallback callBack) {
		this.mSyncOperation = syncOperation;
		// The connection is opened here, so a factory failure throws from the constructor before
		// the worker is ever submitted.
		this.mSyncConnection = callBack.getConnectionFactory().getConnection(syncOperation, callBack);
		this.mCallBack = callBack;
		this.mContentValues = new ContentValues();
	}
		
	public void userCancelledSync() {
		mUserCancelled = true;
	}
	
	public void stop(boolean networkChanged) {
		mNetworkChanged = networkChanged;
		mShouldStopExecuting = true;
	}
	
	@Override
	public void run() {		
		Thread.currentThread().setName(LOG_TAG);
		try {
			// The cancel is reported before revertOperation, so if reverting throws, the catch
			// below also reports an exception for the same operation.
			if(mUserCancelled) {
				Maas360Logger.i(LOG_TAG, "Sync cancelled by user " + mSyncOperation);
				mCallBack.onSyncCancelPending(mSyncOperation);
				mSyncConnection.revertOperation();
			} else if(mShouldStopExecuting) {
				Maas360Logger.i(LOG_TAG, "Sync interrupted " + mSyncOperation);
				// WAITING_FOR_NETWORK is still matched by the service's pending-operation query,
				// while NOT_STARTED is not and needs a new enqueue.
				if(mNetworkChanged) {
					mSyncOperation.setState(OperationState.WAITING_FOR_NETWORK);
				} else {
					mSyncOperation.setState(OperationState.NOT_STARTED);
				}
				mContentValues.clear();
				mContentValues.put("STATE", mSyncOperation.getState()
						.ordinal());
				SyncManager.getInstance().updateOperation(mContentValues, mSyncOperation.getId());
				mCallBack.onSyncInterrupted(mSyncOperation);
			} else if(!mSyncConnection.isSyncOperationValid()) {
				Maas360Logger.i(LOG_TAG, "Sync operation is invalid. Marking Failed. " + mSyncOperation);
				mCallBack.onSyncFailed(mSyncOperation, SyncOperation.ERROR_TYPES.INVALID);
			} else {
				mCallBack.onSyncProgress(mSyncOperation);
				// NONE means success; any other error goes to onSyncFailed, where retry or final
				// failure is decided.
				SyncOperation.ERROR_TYPES error = mSyncConnection.sync();
				if(SyncOperation.ERROR_TYPES.NONE == error) {
					mCallBack.onSyncComplete(mSyncOperation);
				} else {
					mCallBack.onSyncFailed(mSyncOperation, error);
				}
			}
		} catch (Exception e) {
			Maas360Logger.e(LOG_TAG, "On exception for Sync operation: " + mSyncOperation, e);
			// The state is stored as NOT_STARTED before onException, which may then overwrite it
			// with WAITING or FAILED.
			mSyncOperation.setState(OperationState.NOT_STARTED);
			mContentValues.clear();
			mContentValues.put("STATE", mSyncOperation.getState()
					.ordinal());
			SyncManager.getInstance().updateOperation(mContentValues, mSyncOperation.getId());
			mCallBack.onException(mSyncOperation, e, SyncOperation.ERROR_TYPES.UNKNOWN);
		} finally {
			try {
				// Runs on every path; an IOException here is only logged.
				mSyncConnection.disconnect();
			} catch (IOException ioe) {
				Maas360Logger.d(LOG_TAG, "Connection disconnect exception: ", ioe);
			}
		}
	}
}
