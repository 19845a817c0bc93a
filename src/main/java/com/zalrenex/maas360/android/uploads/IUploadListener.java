package com.zalrenex.maas360.android.uploads;

/**
 * Callbacks for one upload, keyed by its upload id. UploadManager.registerListener calls one of
 * these right away to report the state already stored for that upload, before any later change is
 * reported.
 */
public interface IUploadListener {
    
    public void onUploadComplete(long id);

    public void onUploadProgress(long id, long uploadedBytes, long totalBytes);

    public void onSyncQueued(long id);
    
    public void onUploadPaused(long id);

    public void onUploadFailed(long id);
    
    public void onUploadRetry(long id, long retryAfterMillis);

    public void onUploadCancelled(long id);
    
    public void onUploadPending(long id);
    
    public void onUploadPostProcessingStarted(long id);
    
    public void onUploadPostProcessingFailed(long id);

    /**
     * Returned when upload fails due to a HTTP error.
     * 
     * @param responseCode the HTTP response code
     */
    public void onUploadHttpError(long id, final int responseCode, String errorBody);
    
    public void onUploadResumeFailed(long id);

    /**
     * Exception occurred during the upload.
     * @param uploadId The upload id of the affected upload
     * @param exception Exception that caused this to occur
     */
    public void onUploadException(long uploadId, Exception exception);
}
