/*
 * Callbacks for the states of a download, each identified by its long download ID.
 */
package com.zalrenex.maas360.android.downloads;

/**
 * Listener interface for handling different states of download.
 */
public interface DownloadListener {

    void onDownloadComplete(long id);

    void onDownloadCancelled(long id);

    void onDownloadPaused(long id);

    void onDownloadFailed(long id);

    void onDownloadResumeFailed(long id);

    void onDownloadHttpError(long id, int errorCode, String reasonPhrase);

    void onDownloadPending(long id);

    void onDownloadStorageError(long id);

    void onDownloadException(long id, Exception exception);

    /**
     * Retry and progress callbacks carry byte counts alongside the download ID.
     */
    void onDownloadRetry(long id, long bytesSkipped);

    void onDownloadProgress(long id, long bytesDownloaded, long bytesTotal);

    void onDownloadStartPostProcessing(long id);

}
