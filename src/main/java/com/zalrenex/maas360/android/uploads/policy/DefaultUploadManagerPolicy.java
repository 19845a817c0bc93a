/*
 * Gives fixed upload settings: uploads may use any network, including when roaming, up to five may
 * run in parallel, and both the retry count and the maximum file size are zero.
 */
package com.zalrenex.maas360.android.uploads.policy;

public class DefaultUploadManagerPolicy implements IUploadManagerPolicy {

    /*
     * (non-Javadoc)
     * @see com.zalrenex.maas360.android.uploads.policy.IUploadManagerPolicy#allowUploadsOnlyOnWifi()
     */
    @Override
    public boolean allowUploadsOnlyOnWifi() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.zalrenex.maas360.android.uploads.policy.IUploadManagerPolicy#getMaxRetryCount()
     */
    @Override
    public int getMaxRetryCount() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see com.zalrenex.maas360.android.uploads.policy.IUploadManagerPolicy#getMaxParallelUploads()
     */
    @Override
    public int getMaxParallelUploads() {
        // Only this method returns a nonzero limit; the other numeric settings return 0.
        return 5;
    }

    /*
     * (non-Javadoc)
     * @see com.zalrenex.maas360.android.uploads.policy.IUploadManagerPolicy#disallowUploadsWhenRoaming()
     */
    @Override
    public boolean disallowUploadsWhenRoaming() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zalrenex.maas360.android.uploads.policy.IUploadManagerPolicy#getMaxUploadableFileSize()
     */
    @Override
    public long getMaxUploadableFileSize() {
        return 0;
    }

}
