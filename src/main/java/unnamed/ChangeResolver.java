package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

/**
 * Looks up the stored root shares of the gateway's Windows file shares.
 */
public class ChangeResolver {

    /**
     * @return The URL of the MEG WFS share with the id, or null when none is stored
     */
    public static String getShareUrl(String shareId) {
        DocsRootShare share = new RootShareStore(MaaS360DocsApplication.getInstance())
                .getRootShareByIdAndType(shareId, "WFS_MEG");
        return share == null ? null : share.getUrl();
    }
}
