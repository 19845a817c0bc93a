package com.zalrenex.maas360.android.downloads.service;

import com.zalrenex.maas360.android.downloads.binders.DownloadPostProcessorFactory;
import com.zalrenex.maas360.android.downloads.model.DownloadInfo;

/**
 * Interface which defines the High-Level actions that can be taken on a download scheduled on the
 * Download service
 */
public interface DownloadWorkerCallback {

    /**
     * Called when the download is interrupted.
     *
     * @param download {@link DownloadInfo} representing the interrupted download.
     */
    void onDownloadInterrupted(DownloadInfo download);

    /**
     * Called when the download is paused by the user.
     *
     * @param download {@link DownloadInfo} representing the paused download.
     */
    void onDownloadPaused(DownloadInfo download);

    /**
     * Called when we are unable to resume the download.
     *
     * @param download {@link DownloadInfo} representing the download that couldn't be resumed.
     */
    void onDownloadCannotBeResumed(DownloadInfo download);

    /**
     * Called when we have started a download
     *
     * @param download {@link DownloadInfo} representing the started download.
     */
    void onDownloadStarted(DownloadInfo download);

    /**
     * Called when we are unable to authorize ourselves with the server for download in progress.
     *
     * @param download {@link DownloadInfo} representing the download to be authorized.
     */
    void onDownloadUnauthorized(DownloadInfo download);

    /**
     * Called when there's a progress update on ongoing download.
     *
     * @param download {@link DownloadInfo} representing the ongoing download
     */
    void onDownloadProgress(DownloadInfo download);

    /**
     * Called when the download fails.
     *
     * @param download {@link DownloadInfo} representing the failed download
     */
    void onDownloadFailed(DownloadInfo download);

    /**
     * Called when the user cancelled the download
     *
     * @param download {@link DownloadInfo} representing the cancelled download
     */
    void onDownloadCancelled(DownloadInfo download);

    /**
     * Called when the download is complete.
     *
     * @param download {@link DownloadInfo} representing the completed download
     */
    void onDownloadComplete(DownloadInfo download);

    /**
     * Called when the download enters the post-processing phase
     *
     * @param download {@link DownloadInfo} representing the download
     */
    void onDownloadStartPostProcessing(DownloadInfo download);

    /**
     * Called when there's an error in downloading the file.
     *
     * @param download     {@link DownloadInfo} representing the ongoing download
     * @param responseCode the HTTP status Code
     * @param description  description of the failure
     */
    void onHttpError(DownloadInfo download, int responseCode, String description);

    /**
     * Called when there's an exception during the download operation.
     *
     * @param download  {@link DownloadInfo} representing the ongoing download
     * @param exception {@link Exception} thrown during the download operation
     */
    void onException(DownloadInfo download, Exception exception);

    /**
     * Called when the download fails due to a storage error.
     *
     * @param download {@link DownloadInfo} representing the ongoing download
     */
    void onDownloadStorageError(DownloadInfo download);

    /**
     * Get the Post-processor factory.
     *
     * @return the {@link DownloadPostProcessorFactory}
     */
    DownloadPostProcessorFactory getPostProcessorFactory();
}
