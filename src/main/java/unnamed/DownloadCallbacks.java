package unnamed;

/**
 * What a running DownloadTask reports to the service that started it. Each call carries the
 * download's row.
 */
public interface DownloadCallbacks {

    /** The download was cancelled; its file is removed. */
    void onCancelled(DownloadRecord download);

    /** The user paused the download. */
    void onPaused(DownloadRecord download);

    /** The download stopped for another reason (e.g. the network changed) and waits. */
    void onInterrupted(DownloadRecord download);

    /** The download failed; it is retried while the policy allows. */
    void onFailed(DownloadRecord download);

    /** The target directory could not be made; the download fails at once. */
    void onDirectoryError(DownloadRecord download);

    /** The server can't resume the download, so it starts over. */
    void onCannotResume(DownloadRecord download);

    /** The download connected and started. */
    void onStarted(DownloadRecord download);

    /** The server refused the credentials; treated like a failure. */
    void onUnauthorized(DownloadRecord download);

    /** The server answered with an HTTP error. */
    void onHttpError(DownloadRecord download, int responseCode, String description);

    /** The download hit an exception. */
    void onError(DownloadRecord download, Exception exception);

    /** More bytes arrived. */
    void onProgress(DownloadRecord download);

    /** The file is complete and post processing begins. */
    void onPostProcessing(DownloadRecord download);

    /** The download and its post processing are done. */
    void onCompleted(DownloadRecord download);

    /** @return the factory of post processors for finished files */
    ResultProvider getPostProcessorFactory();
}
