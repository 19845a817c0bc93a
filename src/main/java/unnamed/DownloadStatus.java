package unnamed;

/**
 * The state of a download as the older docs code names it: the same constants, in the same order,
 * as DownloadState.
 */
public enum DownloadStatus {
    NOT_STARTED, WAITING, WAITING_FOR_NETWORK, ONGOING, POST_DOWNLOAD_PROCESSING, COMPLETE, FAILED, USER_PAUSED,
    USER_CANCELLED
}
