/*
 * Declares a factory method that maps an upload manager id and a source tag to an
 * IUploadPostProcessor.
 */
package com.zalrenex.maas360.android.uploads.processing;

public class UploadPostProcessingFactory {

    public IUploadPostProcessor getPostProcessor(
            long uploadMrgId, String sourceTag) {
        throw new RuntimeException("Not implemented");
    }

}
