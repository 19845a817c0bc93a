package com.zalrenex.maas360.android.control.sharepoint.soapservice;

/**
 * Listener used to receive notifications when the progress of a file download is modified.
 * 
 */
public interface FileDownloadProgressListener {

    /**
     * Method that will be executed when the download is sent to execution.
     */
    public void downloadStarted();

    /**
     * Method that will be executed when the download updates its progress.
     * 
     * @param currentBytes
     *            to download
     * @param totalBytes
     *            to download
     */
    public void downloadProgress(long currentBytes, long totalBytes);

    /**
     * Method that will be executed when the download has finished with success.
     */
    public void downloadFinished();

    /**
     * Method that will be executed when the download has finished with failure.
     * 
     * @param ex
     *            failed exception
     */
    public void downloadFailedWithError(Exception ex);
}
