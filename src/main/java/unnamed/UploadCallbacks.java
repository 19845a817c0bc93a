package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

/**
 * The docs container's post processors for finished uploads: user sync uploads are committed on
 * the server; every other source has none.
 */
public class UploadCallbacks extends Opener {

    @Override
    public UploadPostProcessor getProcessor(long uploadId, String sourceTag) {
        // The null check must come first because valueOf throws on null, and a name that is no
        // DocsSource constant throws IllegalArgumentException. A negative upload id skips the
        // lookup.
        if (sourceTag != null && uploadId >= 0
                && DocsConstants.DocsSource.USER_SYNC == DocsConstants.DocsSource.valueOf(sourceTag)) {
            UserSyncFile file = new FileRepository(MaaS360DocsApplication.getInstance()).getFileByUploadId(uploadId);
            if (file != null) {
                return new FilePostProcessor(uploadId, file);
            }
        }
        // Null when no user sync file carries this upload id.
        return null;
    }
}
