package unnamed;

/**
 * Five downloads at once, no size limit, any network including roaming, three retries.
 */
public class DefaultNetworkPolicy implements NetworkPolicy {

    @Override
    public int getMaxConcurrentDownloads() {
        return 5;
    }

    @Override
    public long getMaxTotalBytes() {
        return 0;
    }

    @Override
    public boolean isWifiOnly() {
        return false;
    }

    @Override
    public int getMaxRetries() {
        return 3;
    }

    @Override
    public boolean isRoamingDisabled() {
        return false;
    }
}
