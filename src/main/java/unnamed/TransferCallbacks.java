package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.services.CorpDocDownloadPostProcessor;
import com.zalrenex.maas360.android.control.docstore.factories.MaaS360DocStoreDownloadPostProcessorFactory;
import com.zalrenex.maas360.android.downloads.binders.IDownloadPostProcessor;

/**
 * The docs container's post processors for finished downloads, chosen by the download's source
 * tag; the tag names the stored file the download belongs to.
 */
public class TransferCallbacks extends ResultProvider {

    public static final String TAG = TransferCallbacks.class.getSimpleName();

    @Override
    public IDownloadPostProcessor create(final String filePath, final String tag, final String source) {
        // A null tag returns null before the source is examined, even for a known source.
        if (tag == null) {
            Logger3.error(TAG, "Got null tag for file path " + filePath);
            return null;
        }
        if ("CorporateMedia-Docs".equals(source)) {
            // Corporate docs are looked up by the tag, their doc id, under the root "0".
            DocsDBItem fileInfo = new CorpDocsStore(MaaS360DocsApplication.getInstance()).getCorpFileByDocId(tag, "0");
            if (fileInfo == null) {
                Logger3.error(TAG, "Got null corporate file for tag " + tag);
                return null;
            }
            return new CorpDocDownloadPostProcessor((CorpFileDao) fileInfo, filePath);
        }
        if ("USER_SYNC".equals(source)) {
            // User sync files are looked up by the tag, their local id, as the docs store's factory does.
            return new MaaS360DocStoreDownloadPostProcessorFactory().getPostProcessor(filePath, tag, source);
        }
        // Other sources (CMIS, IBM Connections, file shares, Box, Drive, OneDrive, SharePoint) need nothing
        // after the bytes: the viewer opens the row's _localFilePath with the download's key once it is COMPLETE.
        return () -> true;
    }
}
