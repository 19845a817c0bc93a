package unnamed;

/**
 * Five uploads at once, no size limit, any network including roaming, no retries.
 */
public class DefaultUploadServiceConfig implements UploadServiceConfig {

    @Override
    public int getMaxConcurrentUploads() {
        return 5;
    }

    @Override
    public long getMaxFileSize() {
        return 0;
    }

    @Override
    public boolean isWifiOnly() {
        return false;
    }

    @Override
    public int getMaxRetries() {
        return 0;
    }

    @Override
    public boolean isRoamingDisallowed() {
        return false;
    }
}
