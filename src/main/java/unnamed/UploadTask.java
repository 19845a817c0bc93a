package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.zalrenex.maas360.android.sync.model.SyncOperation;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Runs one upload on a worker thread. cancel, pause, delete and interrupt set a volatile flag and
 * close the connection. The flags are read at the start of execute, after a failed transfer and in
 * handleStateChange.
 */
public class UploadTask implements Runnable {

	public static final String TAG = "Wb0";

	public DownloadItem upload;

	public final Context context;

	public volatile boolean cancelled;

	public volatile boolean paused;

	public final ConnectionHandler connection;

	public volatile boolean deleted;

	// Should the complete method be called when the file
	// upload is done.
	public volatile boolean completeOnFinish;

	public final ContentValues values;

	public final UploadListener listener;

	// Set when the upload is interrupted.
	public volatile boolean interrupted;

	public volatile boolean finished;

	public UploadTask(Context context, DownloadItem upload, ConnectionHandler connection, UploadListener listener) {
		this.context = context;
		this.upload = upload;
		this.connection = connection;
		this.listener = listener;
		values = new ContentValues();
	}

	/**
	 * Executes the upload. Uploads in a post processing state are post processed instead.
	 * Logic
	 * On 200 mark upload in progress and transfer the file
	 * On 401 report the upload as unauthorized
	 * On 206 Resume operation
	 * Default fail with an error message
	 */
	public final void execute() {

		// Renames the running thread to TAG. The name is not restored afterwards.
		Thread.currentThread().setName(TAG);

		try {

			// Handle a pending cancel, pause, delete or interrupt request
			if (cancelled || paused || deleted || interrupted) {
				handleStateChange();
				return;
			}

			UploadState state = upload.getState();

			// Post-processing states never connect. The post processor decides the final state.
			if (state == UploadState.UPLOAD_POST_PROCESSING || state == UploadState.UPLOAD_POST_PROCESSING_FAILED
					|| state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
				postProcess(state);
				return;
			}

			Logger3.debug(TAG, "Trying connection to " + upload.getUrl());
			connection.connect();
			Logger3.debug(TAG, "Connection established with " + upload.getUrl());

			int responseCode = connection.getResponseCode();
			// On 200 and on a resumable 206, ONGOING is persisted before onStarted and the
			// transfer.
			if (responseCode == 200) {
				upload.setState(UploadState.ONGOING);
				values.clear();
				values.put("STATE", upload.getState().ordinal());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				listener.onStarted(upload);
				transferFile();
			} else if (responseCode == 206) {
				// A 206 with zero completed bytes has nothing to resume from, so it is reported as
				// a failed resume.
				if (upload.getCompletedBytes() == 0) {
					Logger3.warn(TAG, "Upload cannot be resumed " + upload);
					listener.onResumeFailed(upload);
				} else {
					Logger3.info(TAG, "Resuming upload " + upload);
					upload.setState(UploadState.ONGOING);
					values.clear();
					values.put("STATE", upload.getState().ordinal());
					UploadManagerService.getInstance().updateUpload(values, upload.getId());
					listener.onStarted(upload);
					transferFile();
				}
			} else if (responseCode == 401) {
				Logger3.warn(TAG, "Upload unauthorized " + upload);

				listener.onUnauthorized(upload);

			} else if (responseCode == 416) {
				// Upload cannot be resumed. Request range unsatisfied.
				Logger3.warn(TAG, "Upload cannot be resumed. Request range unsatisfied " + upload);
				listener.onResumeFailed(upload);
			} else {
				// Every other response code is recorded and reported as it is.
				Logger3.warn(TAG, "on Http Error:" + responseCode + " " + upload);
				upload.setErrorMessage("Http Error:" + responseCode);
				values.clear();
				values.put("ERROR_MESSAGE", upload.getErrorMessage());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				listener.onError(upload, responseCode, "Unknown HTTP internal error");
			}
		} catch (Exception ex) {
			// Any exception resets the upload to NOT_STARTED and stores the exception message.
			Logger3.error(TAG, ex, "On exception for Upload: " + upload);
			upload.setState(UploadState.NOT_STARTED);
			upload.setErrorMessage(ex.getMessage());
			values.clear();
			values.put("STATE", upload.getState().ordinal());
			values.put("ERROR_MESSAGE", upload.getErrorMessage());
			UploadManagerService.getInstance().updateUpload(values, upload.getId());
			listener.onException(upload, ex, SyncOperation.ERROR_TYPES.UNKNOWN);
		}
	}

	public UploadListener getListener() {
		return listener;
	}

	public ContentValues getValues() {
		return values;
	}

	public DownloadItem getUpload() {
		return upload;
	}

	/**
	 * Persists COMPLETE, then notifies the listener. transferFile calls this only when
	 * completeOnFinish is set.
	 */
	public final void onComplete() {
		Logger3.info(TAG, "Completed upload " + upload);
		upload.setState(UploadState.COMPLETE);
		values.clear();
		values.put("STATE", upload.getState().ordinal());
		UploadManagerService.getInstance().updateUpload(values, upload.getId());
		listener.onCompleted(upload);
	}

	/**
	 * Runs the registered post processor for the given state. An accepted state maps to COMPLETE,
	 * USER_CANCELLED or NOT_STARTED. It returns false when no processor is found or the processor
	 * rejects the state, and both cases call onPostProcessingFailed.
	 */
	public boolean postProcess(UploadState state) {
		listener.onPostProcessing(upload);

		final UploadPostProcessor processor = listener.getPostProcessors()
				.getProcessor(upload.getId(), upload.getSourceTag());

		if (processor == null) {
			Logger3.warn(TAG, "Expected post processing, but processor is null. Mark failed.");
			listener.onPostProcessingFailed(upload);
			return false;
		}

		final boolean isAccepted = processor.accept(state);
		if (isAccepted) {
			Logger3.info(TAG, "Post processing completed successfully on success " + state);
			if (state == UploadState.UPLOAD_POST_PROCESSING) {
				upload.setState(UploadState.COMPLETE);
				values.clear();
				values.put("STATE", upload.getState().ordinal());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				listener.onCompleted(upload);
			} else if (state == UploadState.UPLOAD_POST_PROCESSING_CANCELLED) {
				upload.setState(UploadState.USER_CANCELLED);
				values.clear();
				values.put("STATE", upload.getState().ordinal());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				listener.onCancelled(upload);
			} else if (state == UploadState.UPLOAD_POST_PROCESSING_FAILED) {
				upload.setState(UploadState.NOT_STARTED);
				values.clear();
				values.put("STATE", upload.getState().ordinal());
				values.put("ERROR_MESSAGE", upload.getErrorMessage());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				listener.onError(upload, 500,upload.getErrorMessage());
			}
		} else {
			Logger3.info(TAG, "Post processing unsuccessful");
			listener.onPostProcessingFailed(upload);
			listener.onFailed(upload);
		}
		return isAccepted;
	}

	/**
	 * Checks whether the task is finished or not.
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Handles a cancel, delete, pause or interrupt request.
	 */
	public void handleStateChange() {

		// Check whether the entry still exists
		DownloadItem newUpload = UploadManagerService.getInstance().getUpload(upload.getId());
		// The row may already be gone. In that case no listener is called.
		if (newUpload == null) {
			Logger3.warn(TAG, "Upload with ID " + upload.getId(), " not found in DB. Nothing to do");
			return;
		}
		// Replaces the in-memory upload with the stored copy, so later writes start from current
		// values.
		upload = newUpload;

		// Cancel takes precedence over delete, pause and interrupt when several flags are set.
		if (cancelled) {
			Logger3.info(TAG, "Upload cancelled by user " + upload);
			// A connected connection means the transfer had started, so cancelling goes through
			// post processing.
			if (connection.isConnected()) {
				// Upload was in progress
				UploadState state = UploadState.UPLOAD_POST_PROCESSING_CANCELLED;
				upload.setState(state);
				values.clear();
				values.put("STATE", upload.getState().ordinal());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				postProcess(state);
			} else {
				// Yet to transfer bytes
				listener.onCancelled(upload);
			}
		} else if (deleted) {
			Logger3.info(TAG, "Upload deleted by user " + upload);
			listener.onDeleted(upload);
		} else if (paused) {
			Logger3.info(TAG, "Upload paused by user " + upload);
			listener.onPaused(upload);
		} else if (interrupted) {
			Logger3.info(TAG, "Upload interrupted " + upload);
			upload.setState(UploadState.FAILED);
			values.clear();
			values.put("STATE", upload.getState().ordinal());
			UploadManagerService.getInstance().updateUpload(values, upload.getId());
			listener.onFailed(upload);
		}
	}

	public void setCompleteOnFinish(boolean completeOnFinish) {
		this.completeOnFinish = completeOnFinish;
	}

	/**
	 * Interrupt the upload task. This will close the connection
	 */
	public void interrupt() {
		interrupted = true;
		connection.close();
	}

	// Performs the file transfer task
	public final void transferFile() {
		// On an I/O failure, a pending cancel, pause, delete or interrupt is handled first. Otherwise
		// completed bytes are reset to 0. If the connection is still up, the failure goes through post
		// processing; otherwise the upload returns to NOT_STARTED.
		try {
			connection.setRequest(this);
		} catch (IOException e) {
			if (cancelled || paused || deleted || interrupted) {
				handleStateChange();
				return;
			}
			Logger3.error(TAG, e, "on Http Error:500");
			upload.setErrorMessage(e.getMessage());
			upload.setCompletedBytes(0);
			values.clear();
			if (!connection.isConnected()) {
				upload.setState(UploadState.NOT_STARTED);
				values.put("STATE", upload.getState().ordinal());
				values.put("ERROR_MESSAGE", upload.getErrorMessage());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				listener.onError(upload, 500,e.getLocalizedMessage());
			} else {
				UploadState state = UploadState.UPLOAD_POST_PROCESSING_FAILED;
				upload.setState(state);
				values.put("STATE", upload.getState().ordinal());
				values.put("ERROR_MESSAGE", upload.getErrorMessage());
				UploadManagerService.getInstance().updateUpload(values, upload.getId());
				postProcess(state);
			}
			return;
		} catch (GeneralSecurityException e) {
			Logger3.error(TAG, e, "on Encryption Key error:");
			upload.setState(UploadState.NOT_STARTED);
			upload.setErrorMessage(e.getMessage());
			upload.setCompletedBytes(0);
			values.clear();
			values.put("STATE", upload.getState().ordinal());
			values.put("ERROR_MESSAGE", upload.getErrorMessage());
			UploadManagerService.getInstance().updateUpload(values, upload.getId());
			listener.onException(upload, e, SyncOperation.ERROR_TYPES.UNKNOWN);
			return;
		} finally {
			// Runs after every path, including the returns in the catch blocks, so the completed
			// byte count is always persisted last.
			values.clear();
			values.put("COMPLETED_BYTES", upload.getCompletedBytes());
			UploadManagerService.getInstance().updateUpload(values, upload.getId());
		}
		// Reached only when setRequest returned normally.
		if (completeOnFinish) {
			onComplete();
		}
	}

	public void cancel() {
		this.cancelled = true;
		connection.close();
	}

	public void delete() {
		this.deleted = true;
		connection.close();
	}

	public void pause() {
		this.paused = true;
		connection.close();
	}

	@Override
	public void run() {
		execute();
		// finished becomes true only after execute returns.
		finished = true;
	}
}
