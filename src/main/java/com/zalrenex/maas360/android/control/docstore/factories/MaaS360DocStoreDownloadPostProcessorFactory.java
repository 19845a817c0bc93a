/*
 * Picks the step that runs after a file download finishes, based on the download's source string.
 * The tag is used to load the matching file record from that source's database helper, and the
 * record plus the downloaded path go into the post-processor. Null is returned for a null tag, an
 * unrecognised source, or a tag with no record.
 */
package com.zalrenex.maas360.android.control.docstore.factories;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.services.CorpDocDownloadPostProcessor;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocsDBItemAdapter;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.services.UserSyncDownloadPostProcessor;
import com.zalrenex.maas360.android.downloads.binders.DownloadPostProcessorFactory;
import com.zalrenex.maas360.android.downloads.binders.IDownloadPostProcessor;
import com.zalrenex.maas360.util.Maas360Logger;

public class MaaS360DocStoreDownloadPostProcessorFactory extends DownloadPostProcessorFactory {

    private static final String LOG_TAG = MaaS360DocStoreDownloadPostProcessorFactory.class.getSimpleName();

    @Override
    public IDownloadPostProcessor getPostProcessor(String filePath, String tag, String source) {

        // The tag is checked before the source, so a null tag is logged even when the source would
        // not have matched.
        if (tag == null) {
            Maas360Logger.e(LOG_TAG, "Got null tag for file path " + filePath);
            return null;
        } else if ("CorporateMedia-Docs".equals(source)) {
            // Corporate documents are looked up by tag with a fixed second argument of "0". The
            // result is unwrapped from the adapter and cast to CorpFileDao.
            CorpFileDao fileInfo = (CorpFileDao) DocsDBItemAdapter.unwrap(new CorporateDocsDBHelper(MaaS360DocsApplication.getApplication())
                    .getFileInfoFor(tag, "0"));
            if (fileInfo == null) {
                Maas360Logger.e(LOG_TAG, "Got null corporate file for tag " + tag);
                return null;
            } else {
                return new CorpDocDownloadPostProcessor(fileInfo, filePath);
            }
        } else if ("USER_SYNC".equals(source)) {
            UserSyncDBHelper dbHelper = new UserSyncDBHelper(MaaS360DocsApplication.getApplication());
            // For user sync the tag must be a numeric local id. Long.valueOf throws
            // NumberFormatException on a non-numeric tag, and nothing here catches it.
            UserSyncFileDao fileInfo = (UserSyncFileDao) dbHelper.getFileByLocalId(Long.valueOf(tag));
            if (fileInfo == null) {
                Maas360Logger.e(LOG_TAG, "Got null user Sync file for tag " + tag);
                return null;
            } else {
                return new UserSyncDownloadPostProcessor(fileInfo, filePath);
            }
        }
        // Any other source, including null, ends here with null and no log message.
        return null;
    }
}
