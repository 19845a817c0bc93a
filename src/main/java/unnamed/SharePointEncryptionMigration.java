package unnamed;

import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.utils.SpMigrationUtils;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

/**
 * The SharePoint upgrade steps: encrypting the SharePoint documents stored in the clear, and
 * turning the sites of the old SharePoint tables into root shares.
 */
public class SharePointEncryptionMigration extends SpMigrationUtils {

    public static void run() {
        encryptSharepointDocuments();
    }

    /**
     * The root share of a SharePoint site: its id, title, url, gateway and tag, synced last at the
     * site's last request time.
     */
    public static DocsRootShare buildRootShare(SpSiteDao site) {
        DocsRootShare share = new DocsRootShare();
        share.setRecId(site.getID());
        share.setName(site.getTitle());
        share.setUrl(site.getUrl());
        share.setShareType("SharePoint");
        share.setGatewayCode(site.getGatewayAccessCode());
        share.setMaasGatewayGUID(site.getMaasGatewayGUID());
        share.setRegionalGatewayEnabled(site.getRegionalGatewayEnabled());
        share.setShareTag(site.getSiteTag());
        share.setLastSyncedTime(site.getLastRequestTime());
        return share;
    }
}
