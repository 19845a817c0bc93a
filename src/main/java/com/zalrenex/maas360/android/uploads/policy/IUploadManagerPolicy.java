/*
 * Declares the settings an upload manager reads: network limits, retries, parallel uploads and
 * maximum file size.
 */
package com.zalrenex.maas360.android.uploads.policy;

public interface IUploadManagerPolicy {

    public boolean allowUploadsOnlyOnWifi();
    public int getMaxRetryCount();
    public int getMaxParallelUploads();
    public boolean disallowUploadsWhenRoaming();
    public long getMaxUploadableFileSize();

}
