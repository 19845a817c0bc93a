/*
 * Defines how the upload worker reports each outcome, from start and completion to pause, cancel,
 * delete and errors, and how it obtains a post processor for an upload.
 */
package com.zalrenex.maas360.android.uploads.service;

import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.uploads.model.UploadInfo;
import com.zalrenex.maas360.android.uploads.processing.UploadPostProcessingFactory;

// Callbacks the upload worker can call
public interface UploadWorkerCallback {

	public void onUploadStarted(UploadInfo upload);

	public void onUploadProgress(UploadInfo upload);

	public void onUploadUnauthorized(UploadInfo upload);

	/**
	 * UploadWorker passes the server's status for an unhandled response, and
	 * HttpURLConnection.HTTP_INTERNAL_ERROR for a failed transfer or post-processing.
	 */
	public void onHttpError(UploadInfo upload, int errorCode, String message);

	public void onUploadCancelled(UploadInfo upload);

	public void onUploadPaused(UploadInfo upload);

	public void onUploadFailed(UploadInfo upload);

	/**
	 * UploadWorker calls this for a 206 response when no bytes have been completed, and for a 416
	 * response.
	 */
	public void onUploadCannotBeResumed(UploadInfo upload);

	public void onUploadComplete(UploadInfo upload);

	/**
	 * Both calls in UploadWorker pass ERROR_TYPES.UNKNOWN.
	 */
	public void onException(UploadInfo upload, Exception e, SyncOperation.ERROR_TYPES errorType);

	public void onUploadDeleted(UploadInfo upload);

	// ---------------------------------------------------------------
	// Post processing
	// ---------------------------------------------------------------

	public void onUploadPostProcessingStarted(UploadInfo upload);

	public void onUploadPostProcessingFailed(UploadInfo upload);

	// ---------------------------------------------------------------
	// Internal methods
	// ---------------------------------------------------------------

	public UploadPostProcessingFactory getUploadPostProcessingFactory();
}
