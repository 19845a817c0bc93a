/*
 * Returns the user-sync post-processor for a finished upload when the source names USER_SYNC and a
 * stored file record carries that upload id; otherwise it returns null.
 */
package com.zalrenex.maas360.android.control.docstore.factories;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.usersync.connection.UserSyncPostProcessor;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.uploads.processing.IUploadPostProcessor;
import com.zalrenex.maas360.android.uploads.processing.UploadPostProcessingFactory;

public class MaaS360DocStoreUploadPostProcessorFactory extends UploadPostProcessingFactory {

    @Override
    public IUploadPostProcessor getPostProcessor(long uploadId, String source) {
        UserSyncPostProcessor postProcessor = null;
        // The null and negative-id checks run first, so a null source never reaches
        // Source.valueOf, and an id such as -1 skips the database lookup.
        if (source != null && uploadId >= 0
                && DocsConstants.Source.USER_SYNC == DocsConstants.Source.valueOf(source)) {
            UserSyncDBHelper dbHelper = new UserSyncDBHelper(MaaS360DocsApplication.getApplication());
            // The file record is found by upload id; if none exists, postProcessor stays null and
            // null is returned.
            UserSyncFileDao fileInfo = dbHelper.getFileInfoWithUploadId(uploadId);
            if (fileInfo != null) {
                postProcessor = new UserSyncPostProcessor(uploadId, fileInfo);
            }
        }
        return postProcessor;
    }
}
