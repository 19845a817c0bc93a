package unnamed;

/**
 * When downloads may run, how many at once and how often they are retried.
 */
public interface NetworkPolicy {

    int getMaxConcurrentDownloads();

    /** 0 means no limit. */
    long getMaxTotalBytes();

    boolean isWifiOnly();

    int getMaxRetries();

    boolean isRoamingDisabled();
}
