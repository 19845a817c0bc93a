package unnamed;

/**
 * The state of a download. The downloads table stores the ordinal, so the order must not change.
 */
public enum DownloadState {
    NOT_STARTED, WAITING, WAITING_FOR_NETWORK, ONGOING, POST_DOWNLOAD_PROCESSING, COMPLETE, FAILED, USER_PAUSED,
    USER_CANCELLED
}
