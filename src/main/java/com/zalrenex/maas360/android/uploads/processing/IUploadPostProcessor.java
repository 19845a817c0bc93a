/*
 * Declares one callback that takes an upload's state and returns a boolean.
 */
package com.zalrenex.maas360.android.uploads.processing;

import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;

public interface IUploadPostProcessor {

    public boolean process(UploadsContract.UploadState uploadResult);

}
