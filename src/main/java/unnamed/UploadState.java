package unnamed;

/**
 * The state of an upload. The uploads table stores the ordinal, so the order must not change.
 */
public enum UploadState {
    NOT_STARTED, WAITING, WAITING_FOR_NETWORK, ONGOING, UPLOAD_POST_PROCESSING, COMPLETE, FAILED, USER_PAUSED,
    USER_CANCELLED, UPLOAD_POST_PROCESSING_FAILED, UPLOAD_POST_PROCESSING_CANCELLED
}
