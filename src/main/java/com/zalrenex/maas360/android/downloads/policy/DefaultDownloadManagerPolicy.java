/*
 * Supplies fixed policy values: five parallel downloads, three retries, no Wi-Fi-only or roaming
 * restriction, and 0 as the maximum file size.
 */
package com.zalrenex.maas360.android.downloads.policy;

public class DefaultDownloadManagerPolicy implements IDownloadManagerPolicy {

    @Override
    public int getMaxParallelDownloads() {
        return 5;
    }

    @Override
    public long getMaxDownloadableFileSize() {
        return 0;
    }

    @Override
    public boolean allowDownloadsOnlyOnWifi() {
        return false;
    }

    @Override
    public int getMaxRetryCount() {
        return 3;
    }

    @Override
    public boolean disallowDownloadsWhenRoaming() {
        return false;
    }
}
