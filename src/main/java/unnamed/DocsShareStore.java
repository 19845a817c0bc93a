package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

/**
 * The root shares of the docs sources, as the OneDrive store names the store: RootShareStore.
 */
public class DocsShareStore extends RootShareStore {

    public DocsShareStore(Context context) {
        super(context);
    }

    /** The share with the id, of the type; the same lookup as getRootShareByIdAndType. */
    public DocsRootShare getShareByNameAndType(String shareId, String shareType) {
        return getRootShareByIdAndType(shareId, shareType);
    }
}
