package unnamed;

/**
 * The columns of the uploads table that DownloadItem.fromCursor reads by name; queries feeding it
 * use this projection.
 */
public final class UploadProjection {

    public static final String[] PROJECTION = { "_id", "URL", "FILE_PATH", "STATE", "SCHEDULED_TIME", "WIFI_ONLY",
            "DISALLOW_ON_ROAMING", "COMPLETED_BYTES", "DISPLAY_NAME", "DECRYPT_WHILE_UPLOADING", "RETRY_COUNT",
            "ENCRYPTION_INFO", "ERROR_MESSAGE", "SHOW_IN_SETTINGS", "SOURCE_TAG", "CONNECTION_TYPE",
            "CONNECTION_PARAMS", "SUPPORTS_RESUME", "NEXT_RETRY_TIME", "FILE_NAME", "EXTRA_BIT_FILE_TYPE" };

    /** The same columns, under the name the upload service uses. */
    public static final String[] COLUMNS = PROJECTION;

    private UploadProjection() {
    }
}
