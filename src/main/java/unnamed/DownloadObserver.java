package unnamed;

/**
 * Hears what happens to one download row. Every call carries the row id.
 */
public interface DownloadObserver {

    /** The download waits (queued, connecting or interrupted). */
    void onDownloadPending(long id);

    /** The user paused the download. */
    void onDownloadPaused(long id);

    /** Post processing of the downloaded file began. */
    void onDownloadStartPostProcessing(long id);

    /** The download failed with a storage error. */
    void onDownloadStorageError(long id);

    /** The download could not be resumed and starts over. */
    void onDownloadResumeFailed(long id);

    /** The server answered with an HTTP error. */
    void onDownloadHttpError(long id, int statusCode, String statusMessage);

    /** A retry is scheduled after the given number of seconds. */
    void onDownloadRetry(long id, long nextRetryInterval);

    /** The download failed for good. */
    void onDownloadFailed(long id);

    /** The download is complete. */
    void onDownloadComplete(long id);

    /** Bytes downloaded so far out of the total. */
    void onDownloadProgress(long id, long offset, long range);

    /** The download was cancelled and its file removed. */
    void onDownloadCancelled(long id);

    /** The download hit an exception. */
    void onDownloadException(long id, Exception e);
}
