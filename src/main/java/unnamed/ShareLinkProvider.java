package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.O365AzureSPOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPOperationsWorker;

/**
 * Gives the operations of a docs source (share links, folder content, uploads, new files and
 * folders, moves and deletes) as a DocumentUpdater. A new one per call; null for a source that
 * has none (the docs sources list, favourites, unknown or null sources), so callers must handle
 * null.
 */
public final class ShareLinkProvider {

    public static final String TAG = "ShareLinkProvider";

    private ShareLinkProvider() {
    }

    public static DocumentUpdater getDocumentUpdater(DocsSource source, Context context) {
        if (DocsSource.CORP_DOCS == source) {
            return new CorpDocsProvider(context);
        } else if (DocsSource.O365_AZURE_SHARE_POINT == source) {
            // Azure shares speak REST under _api/web with the Azure token.
            return new O365AzureSPOperationsWorker(context, source);
        } else if (DocsSource.SHARE_POINT == source || DocsSource.O365_SHARE_POINT == source
                || DocsSource.MEG_INTERNAL_SHARE_POINT == source) {
            // One worker for the other SharePoint variants; it is told the source.
            return new SPOperationsWorker(context, source);
        } else if (DocsSource.BOX == source) {
            return new BoxDocumentSync(context);
        } else if (DocsSource.USER_SYNC == source) {
            return new DocsUserSyncHandler(context);
        } else if (DocsSource.LOCAL_DOCS == source) {
            return new LocalDocsProvider(context);
        } else if (DocsSource.GOOGLE_DRIVE == source) {
            return new GoogleDriveDocsProvider(context);
        } else if (DocsSource.ONE_DRIVE == source) {
            return new OneDriveProvider(context);
        } else if (DocsSource.IBM_CONNECTIONS == source || DocsSource.MEG_IBM_CONNECTIONS == source) {
            return new IbmConnectionsDocsProvider(context, source);
        } else if (DocsSource.CMIS == source || DocsSource.MEG_CMIS == source) {
            return new CmisDocsProvider(context, source);
        } else if (DocsSource.MEG_WFS == source) {
            return new MegWfsDocsProvider(context);
        }
        Logger3.log(TAG, "No document updater for source: " + source);
        return null;
    }
}
