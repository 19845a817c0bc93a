package unnamed;

/**
 * The columns of the downloads table that a DownloadRecord is read from.
 */
public final class DownloadColumns {
    public static final String[] PROJECTION = { "_id", "URL", "FILE_PATH", "FILE_NAME", "STATE", "SCHEDULED_TIME",
            "WIFI_ONLY", "DISALLOW_ON_ROAMING", "TOTAL_BYTES", "EXPECTED_TOTAL_BYTES", "COMPLETED_BYTES", "DISPLAY_NAME",
            "ENCRYPT_WHILE_DOWNLOADING", "RETRY_COUNT", "ENCRYPTION_KEY", "ERROR_MESSAGE", "SHOW_IN_SETTINGS",
            "SOURCE_TAG", "CONNECTION_TYPE", "CONNECTION_PARAMS", "NEEDS_POST_PROCESSING", "SUPPORTS_RESUME",
            "NEXT_RETRY_TIME", "POST_PROCESSOR_TAG", "INITIALIZATION_VECTOR", "EXTRA_BIT_FILE_TYPE" };

    private DownloadColumns() {
    }
}
