/*
 * Receives download lifecycle events, each keyed by a long id, from queueing and progress through
 * completion, failure, cancellation and removal. The failure event also carries the exception.
 */
package unnamed;

public interface DownloadCallback {

    void onDownloadStarted(long docId);

    void onDownloadQueued(long id);

    void onDownloadPaused(long id);

    void onDownloadResumed(long id);

    void onDownloadCancelled(long id);

    void onDownloadCompleted(long id);

    void onDownloadFailed(long id, Exception exception);

    void onDownloadRemoved(long docId);

    void onDownloadRetried(long id);

    void onDownloadProgress(long docId, long bytesComplete, long rate);

    void onDownloadSizeKnown(long id, long megabytes);

    void onFileDownloading(long id, int fileIndex, String fileName);
}
