package unnamed;

/**
 * Hears what happens to one download row. Every call carries the row id.
 */
public interface TransferListener3 {

    /** The download waits (queued, connecting or interrupted). */
    void onPause(long id);

    /** The user paused the download. */
    void onStop(long id);

    /** Post processing of the downloaded file began. */
    void onStart(long id);

    /** The download failed with a storage error. */
    void onResume(long id);

    /** The download could not be resumed and starts over. */
    void onRetry(long id);

    /** The server answered with an HTTP error. */
    void onStatus(long id, int statusCode, String statusMessage);

    /** A retry is scheduled after the given number of seconds. */
    void onProgress(long id, long nextRetryInterval);

    /** The download failed for good. */
    void onCancel(long id);

    /** The download is complete. */
    void onBegin(long id);

    /** Bytes downloaded so far out of the total. */
    void onRangeUpdate(long id, long offset, long range);

    /** The download was cancelled and its file removed. */
    void onDeleted(long id);

    /** The download hit an exception. */
    void onError2(long id, Exception e);
}
