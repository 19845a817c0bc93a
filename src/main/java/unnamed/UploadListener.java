package unnamed;

import com.zalrenex.maas360.android.sync.model.SyncOperation;

/**
 * What a running UploadTask reports to the service that started it. Each call carries the
 * upload's row.
 */
public interface UploadListener {

    void onStarted(DownloadItem upload);

    void onProgress(DownloadItem upload);

    /** The server refused the credentials; treated like a failure. */
    void onUnauthorized(DownloadItem upload);

    /** The server answered with an HTTP error. */
    void onError(DownloadItem upload, int responseCode, String responseMessage);

    void onCancelled(DownloadItem upload);

    void onPaused(DownloadItem upload);

    /** The upload failed; it is retried while the policy allows. */
    void onFailed(DownloadItem upload);

    /** The server can't resume the upload, so it starts over. */
    void onResumeFailed(DownloadItem upload);

    void onCompleted(DownloadItem upload);

    void onException(DownloadItem upload, Exception e, SyncOperation.ERROR_TYPES errorType);

    void onDeleted(DownloadItem upload);

    void onPostProcessing(DownloadItem upload);

    void onPostProcessingFailed(DownloadItem upload);

    /** @return the factory of post processors for finished uploads */
    Opener getPostProcessors();
}
