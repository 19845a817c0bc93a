package unnamed;

/**
 * When uploads may run, how many at once, how large and how often they are retried.
 */
public interface UploadServiceConfig {

    int getMaxConcurrentUploads();

    /** 0 means no limit. */
    long getMaxFileSize();

    boolean isWifiOnly();

    int getMaxRetries();

    boolean isRoamingDisallowed();
}
