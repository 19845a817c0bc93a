package com.zalrenex.maas360.android.downloads.policy;

/**
 * Limits that the download manager reads for downloads. DefaultDownloadManagerPolicy is the
 * implementation that returns fixed values for each of them.
 */
public interface IDownloadManagerPolicy {

    /**
     * Returns the maximum number of parallel downloads that are allowed at any point of time
     * 
     * @return
     */
    int getMaxParallelDownloads();

    /**
     * Returns the max allowed size of the download in bytes.
     * 
     * @return
     */
    long getMaxDownloadableFileSize();

    /**
     * Returns if files can be downloaded only on WIFI
     * 
     * @return
     */
    boolean allowDownloadsOnlyOnWifi();

    /**
     * Returns the maximum number of retries allowed for a download
     * 
     * @return
     */
    int getMaxRetryCount();

    /**
     * Returns if downloads are not allowed to run when the device is in roaming
     * 
     * @return
     */
    boolean disallowDownloadsWhenRoaming();
}
