/*
 * Runs one upload on a worker thread. It connects, picks a path from the HTTP response code,
 * streams data through the connection, and writes each state change to the upload database before
 * telling the callback. The user and stop methods are called from other threads: they set volatile
 * flags and halt the connection, and the flags are read both before connecting and in
 * onDataTransferInterrupted. Uploads already in a post processing state skip the network and go
 * through handlePostProcessing, which maps the processor's result to a final state. A single
 * ContentValues buffer is cleared and refilled for every database write.
 */
package com.zalrenex.maas360.android.uploads.service;

import android.content.ContentValues;
import android.content.Context;

import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract.UploadState;
import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.android.uploads.processing.IUploadPostProcessor;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;

public class UploadWorker implements Runnable {

	/**
	 * Caller threads write these flags and the worker thread reads them; volatile makes each write
	 * visible without locking. When several are set, onDataTransferInterrupted honours cancel
	 * first, then delete, then pause, then stop.
	 */
	private volatile boolean mUserPaused;
	private volatile boolean mUserCancelled;
	private volatile boolean mUserDeleted;
	private volatile boolean mHasFinished;
	/**
	 * Set through setStreamFinished and read only after upload returns without an exception, to
	 * decide whether the upload is complete.
	 */
	private volatile boolean mStreamFinished;
	private volatile boolean mShouldStopExecuting;
	/**
	 * Not final, because onDataTransferInterrupted replaces it with a fresh copy loaded from the
	 * database.
	 */
	private UploadInfo mUpload;
	private final Context mContext;
	private final IUploadConnection mUploadConnection;
	private final UploadWorkerCallback mCallBack;
	/**
	 * Scratch buffer shared by every database write; each write clears it first, so only the
	 * columns put since then are sent.
	 */
	private final ContentValues mContentValues;

	private static final String LOG_TAG = UploadWorker.class.getSimpleName();

	public UploadWorker(Context context, UploadInfo upload, IUploadConnection connection, UploadWorkerCallback callBack) {
		mContext = context;
		mUpload = upload;
		mUploadConnection = connection;
		mCallBack = callBack;
		mContentValues = new ContentValues();
	}

	/*
	 * User methods. Direct actions in the current thread.
	 */

	public void userPausedUpload() {
		// The flag is set before the transfer is halted, so the code that reacts to the halt
		// already sees the reason.
		this.mUserPaused = true;
		mUploadConnection.stopDataTransfer();
	}

	public void userCancelledUpload() {
		this.mUserCancelled = true;
		mUploadConnection.stopDataTransfer();
	}

	public void userDeletedUpload() {
		this.mUserDeleted = true;
		mUploadConnection.stopDataTransfer();
	}

	public void stop() {
		this.mShouldStopExecuting = true;
		mUploadConnection.stopDataTransfer();
	}

	@Override
	public void run() {
		doRun();
		// Set after doRun returns, on success and on handled failure alike, because doRun catches
		// every Exception.
		mHasFinished = true;
	}

	private void doRun() {

		Thread.currentThread().setName(LOG_TAG);

		try {

			// If a flag was set before the thread started, the upload never connects and the
			// interruption is resolved from the flags at once.
			if (mUserCancelled || mUserPaused || mUserDeleted || mShouldStopExecuting) {
				onDataTransferInterrupted();
				return;
			}

			// Uploads already in a post processing state skip the connection
			UploadState state = mUpload.getState();

			// transferData and onDataTransferInterrupted persist these three states after a failed
			// or cancelled transfer, so a later run picks up here.
			if (state == UploadState.UPLOAD_POST_PROCESSING
					|| state == UploadState.UPLOAD_POST_PROCESSING_FAILED
					|| state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
				handlePostProcessing(state);
				return;
			}

			// ---------------------------------------------------------------------------------
			// First connect
			// ---------------------------------------------------------------------------------

			Maas360Logger.d(LOG_TAG, "Trying connection to " + mUpload.getUrl());
			mUploadConnection.connect();
			Maas360Logger.d(LOG_TAG, "Connection established with " + mUpload.getUrl());

			// ---------------------------------------------------------------------------------
			// Check if server accepts range upload
			// ---------------------------------------------------------------------------------

			int responseCode = mUploadConnection.getResponseCode();
			// Only 200 and 206 lead to a data transfer; every other code ends the run with a
			// callback and no bytes sent.
			switch (responseCode) {
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					Maas360Logger.e(LOG_TAG, "Upload unauthorized " + mUpload);
					mCallBack.onUploadUnauthorized(mUpload);
					break;

				case HttpURLConnection.HTTP_OK:
					// ONGOING is persisted before onUploadStarted, so the database already holds
					// the new state when listeners are told.
					mUpload.setState(UploadState.ONGOING);
					mContentValues.clear();
					mContentValues.put("STATE", mUpload.getState().ordinal());
					UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
					mCallBack.onUploadStarted(mUpload);
					transferData();
					break;

				case HttpURLConnection.HTTP_PARTIAL:
					// A 206 needs saved progress to resume from. With zero completed bytes there
					// is no offset, so the upload is reported as not resumable rather than
					// restarted.
					if (mUpload.getCompletedBytes() == 0) {
						Maas360Logger.e(LOG_TAG, "Upload cannot be resumed " + mUpload);
						mCallBack.onUploadCannotBeResumed(mUpload);
					} else {
						Maas360Logger.i(LOG_TAG, "Resuming upload " + mUpload);
						mUpload.setState(UploadState.ONGOING);
						mContentValues.clear();
						mContentValues.put("STATE", mUpload.getState().ordinal());
						UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
						mCallBack.onUploadStarted(mUpload);
						transferData();
					}
					break;

				case 416: // Requested range not satisfiable
					Maas360Logger.e(LOG_TAG, "Upload cannot be resumed. Request range unsatisfied " + mUpload);
					mCallBack.onUploadCannotBeResumed(mUpload);
					break;

				// The state is left unchanged and only the message is stored; for example, a 503
				// stores "Http Error:503" and passes 503 to onHttpError.
				default:
					Maas360Logger.e(LOG_TAG, "on Http Error:" + responseCode + " " + mUpload);
					mUpload.setErrorMessage("Http Error:" + responseCode);
					mContentValues.clear();
					mContentValues.put("ERROR_MESSAGE", mUpload.getErrorMessage());
					UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
					mCallBack.onHttpError(mUpload, responseCode, "Unknown HTTP internal error");
					break;
			}
		}
		catch (Exception e) {
			// Reached by failures in the connect or response steps and by runtime exceptions;
			// IOException and GeneralSecurityException from the transfer are handled inside
			// transferData instead. The upload goes back to NOT_STARTED with the exception message
			// stored.
			Maas360Logger.e(LOG_TAG, "On exception for Upload: " + mUpload, e);
			
			mUpload.setState(UploadState.NOT_STARTED);
			mUpload.setErrorMessage(e.getMessage());
			mContentValues.clear();
			mContentValues.put("STATE", mUpload.getState().ordinal());
			mContentValues.put("ERROR_MESSAGE", mUpload.getErrorMessage());
			UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
			mCallBack.onException(mUpload, e, SyncOperation.ERROR_TYPES.UNKNOWN);
		}
	}

	/**
	 * Returns true only when a processor is found and its process call succeeds. On success the
	 * given state picks the final one: POST_PROCESSING becomes COMPLETE, POST_PROCESSING_CANCELLED
	 * becomes USER_CANCELLED, and POST_PROCESSING_FAILED returns to NOT_STARTED and is reported as
	 * HTTP 500 with the stored message. A missing or failing processor fires both failure
	 * callbacks and writes no new state.
	 */
	public boolean handlePostProcessing(UploadState state) {

		boolean postProcessingSuccessful = false;

		mCallBack.onUploadPostProcessingStarted(mUpload);

		IUploadPostProcessor postProcessor = mCallBack.getUploadPostProcessingFactory().getPostProcessor(mUpload.getId(), mUpload.getSourceTag());

		if (postProcessor == null) {
			Maas360Logger.e(LOG_TAG, "Expected post processing, but processor is null. Mark failed.");
			mCallBack.onUploadPostProcessingFailed(mUpload);
			mCallBack.onUploadFailed(mUpload);
		} else if (postProcessor.process(state)) {
			Maas360Logger.i(LOG_TAG, "Post processing completed successfully on success " + state);
			postProcessingSuccessful = true;

			if (state == UploadState.UPLOAD_POST_PROCESSING) {
				mUpload.setState(UploadState.COMPLETE);
				mContentValues.clear();
				mContentValues.put("STATE", mUpload.getState().ordinal());
				UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
				mCallBack.onUploadComplete(mUpload);
			} else if (state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
				mUpload.setState(UploadState.USER_CANCELLED);
				mContentValues.clear();
				mContentValues.put("STATE", mUpload.getState().ordinal());
				UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
				mCallBack.onUploadCancelled(mUpload);
			} else if (state == UploadState.UPLOAD_POST_PROCESSING_FAILED) {
				mUpload.setState(UploadState.NOT_STARTED);
				mContentValues.clear();
				mContentValues.put("STATE", mUpload.getState().ordinal());
				mContentValues.put("ERROR_MESSAGE", mUpload.getErrorMessage());
				UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
				mCallBack.onHttpError(mUpload, HttpURLConnection.HTTP_INTERNAL_ERROR, mUpload.getErrorMessage());
			}
		} else {
			Maas360Logger.i(LOG_TAG, "Post processing unsuccessful");
			mCallBack.onUploadPostProcessingFailed(mUpload);
			mCallBack.onUploadFailed(mUpload);
		}
		return postProcessingSuccessful;
	}

	/**
	 * Blocks in upload until the connection returns or throws; the worker itself is passed in, so
	 * the connection can reach it during the transfer.
	 */
	private void transferData() {

		try {
			// Upload data
			mUploadConnection.upload(this);
		} catch (IOException e) {
			Maas360Logger.e(LOG_TAG, "on Http Error:" + HttpURLConnection.HTTP_INTERNAL_ERROR, e);

			mUpload.setErrorMessage(e.getMessage());
			// Progress is reset to zero and the finally block then persists that zero, so a
			// transfer that failed after 5000 bytes stores COMPLETED_BYTES as 0.
			mUpload.setCompletedBytes(0);
			mContentValues.clear();
			// When the connection needs post processing, the failed state is persisted first, so a
			// later run resumes at handlePostProcessing even if this one stops here.
			if (mUploadConnection.needsPostProcessing()) {
				mUpload.setState(UploadState.UPLOAD_POST_PROCESSING_FAILED);
				mContentValues.put("STATE", mUpload.getState().ordinal());
				mContentValues.put("ERROR_MESSAGE", mUpload.getErrorMessage());
				UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
				handlePostProcessing(UploadState.UPLOAD_POST_PROCESSING_FAILED);
			} else {
				mUpload.setState(UploadState.NOT_STARTED);
				mContentValues.put("STATE", mUpload.getState().ordinal());
				mContentValues.put("ERROR_MESSAGE", mUpload.getErrorMessage());
				UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
				mCallBack.onHttpError(mUpload, HttpURLConnection.HTTP_INTERNAL_ERROR, e.getLocalizedMessage());
			}
			return;
		} catch (GeneralSecurityException e) {
			Maas360Logger.e(LOG_TAG, "on Encryption Key error:", e);

			mUpload.setState(UploadState.NOT_STARTED);
			mUpload.setErrorMessage(e.getMessage());
			mUpload.setCompletedBytes(0);
			mContentValues.clear();
			mContentValues.put("STATE", mUpload.getState().ordinal());
			mContentValues.put("ERROR_MESSAGE", mUpload.getErrorMessage());
			UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
			mCallBack.onException(mUpload, e, SyncOperation.ERROR_TYPES.UNKNOWN);
			return;
		} finally {
			// Runs on every exit, including both catch returns, so the stored byte count matches
			// mUpload after each transfer attempt.
			mContentValues.clear();
			mContentValues.put("COMPLETED_BYTES", mUpload.getCompletedBytes());
			UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
		}

		// A normal return from upload is not enough on its own; a return without this flag records
		// no completion.
		if (mStreamFinished)
			handleEndOfStream();
	}

	private void handleEndOfStream() {
		Maas360Logger.i(LOG_TAG, "Completed upload " + mUpload);
		mUpload.setState(UploadState.COMPLETE);
		mContentValues.clear();
		mContentValues.put("STATE", mUpload.getState().ordinal());
		UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());
		mCallBack.onUploadComplete(mUpload);

	}

	/**
	 * Reloads the upload first, so callbacks receive the database copy; if the row is gone, no
	 * callback fires. Only a cancel that needs post processing or a stop changes the stored state;
	 * delete, pause and a plain cancel only notify.
	 */
	public void onDataTransferInterrupted() {

		// Reload the upload from the db
		UploadInfo upload = UploadManager.getInstance().getUploadInfo(mUpload.getId());

		if (upload == null) {
			Maas360Logger.e(LOG_TAG, "Upload with ID " + mUpload.getId() + " not found in DB. Nothing to do");
			return;
		}
		mUpload = upload;

		if (mUserCancelled) {
			Maas360Logger.i(LOG_TAG, "Upload cancelled by user " + mUpload);

			boolean needPostProcessing = mUploadConnection.needsPostProcessing();

			if (needPostProcessing) {
				mUpload.setState(UploadState.UPLOAD_POST_PROCESSING_CANCELLED);
				mContentValues.clear();
				mContentValues.put("STATE", mUpload.getState().ordinal());
				UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());

				handlePostProcessing(UploadState.UPLOAD_POST_PROCESSING_CANCELLED);
			} else {
				mCallBack.onUploadCancelled(mUpload);
			}

		} else if (mUserDeleted) {
			Maas360Logger.i(LOG_TAG, "Upload deleted by user " + mUpload);
			mCallBack.onUploadDeleted(mUpload);
		} else if (mUserPaused) {
			Maas360Logger.i(LOG_TAG, "Upload paused by user " + mUpload);
			mCallBack.onUploadPaused(mUpload);
		} else if (mShouldStopExecuting) {
			Maas360Logger.i(LOG_TAG, "Upload interrupted " + mUpload);

			// The worker was stopped; mark the upload failed
			mUpload.setState(UploadState.FAILED);
			mContentValues.clear();
			mContentValues.put("STATE", mUpload.getState().ordinal());
			UploadManager.getInstance().updateUploadInfoInDB(mContentValues, mUpload.getId());

			mCallBack.onUploadFailed(mUpload);
		}
	}

	/**
	 * Lets the owner poll whether run has returned.
	 */
	public boolean hasFinished() {
		return mHasFinished;
	}

	public void setStreamFinished(boolean streamFinished) {
		this.mStreamFinished = streamFinished;
	}

	/**
	 * May return a different object once onDataTransferInterrupted has reloaded the upload.
	 */
	public UploadInfo getUpload() {
		return mUpload;
	}

	public UploadWorkerCallback getCallBack() {
		return mCallBack;
	}

	/**
	 * Exposes the same buffer the worker clears and refills before each of its own database
	 * writes.
	 */
	public ContentValues getContentValues() {
		return mContentValues;
	}

 
}
