package unnamed;

import android.app.Application;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

/**
 * Builds the per-source document view model (a SourceViewModel subclass, or the source list for
 * DOCS_SOURCES); the sources kept on the device share LocalSourceViewModel. Gateway CMIS shares,
 * which have no view model of their own, take CMIS's (as the store and updater factories group
 * them). A source without a view model is logged and gives null.
 */
public class DocViewModelFactory {

    public static final String TAG = "DocViewModelFactory";

    public static DocViewModel create(DocsSource source, Application application) {
        if (DocsSource.DOCS_SOURCES == source) {
            return new SourceListViewModel(application);
        }
        return forSource(source, application);
    }

    public static DocViewModel getDocStore(DocsSource source, Application application) {
        return create(source, application);
    }

    public static SourceViewModel forSource(DocsSource source, Application application) {
        if (DocsSource.USER_SYNC == source) {
            return new DocsRootConfig(application);
        } else if (DocsSource.BOX == source) {
            return new BoxShareProvider(application);
        } else if (DocsSource.GOOGLE_DRIVE == source) {
            return new GoogleDriveShareSource(application);
        } else if (DocsSource.ONE_DRIVE == source) {
            return new OneDriveDocsProvider(application);
        } else if (DocsSource.O365_SHARE_POINT == source) {
            return new O365SharePointShareProvider(application);
        } else if (DocsSource.SHARE_POINT == source) {
            return new SharePointShareProvider(application);
        } else if (DocsSource.MEG_INTERNAL_SHARE_POINT == source) {
            return new MegIspShareProvider(application);
        } else if (DocsSource.O365_AZURE_SHARE_POINT == source) {
            return new Office365AzureShareHandler(application);
        } else if (DocsSource.IBM_CONNECTIONS == source) {
            return new ConnectionsDocsSource(application);
        } else if (DocsSource.MEG_IBM_CONNECTIONS == source) {
            return new IbmConnectionsShareHandler(application);
        } else if (DocsSource.CMIS == source || DocsSource.MEG_CMIS == source) {
            return new CmisShareSource(application);
        } else if (DocsSource.MEG_WFS == source) {
            return new WfsShareDocsProvider(application);
        } else if (DocsSource.LOCAL_DOCS == source) {
            return new LocalSourceViewModel(application, source, new LocalDocsRepository(application), StringResourceIds.local_docs);
        } else if (DocsSource.FAVOURITES == source) {
            return new LocalSourceViewModel(application, source, new FavouriteFilesRepository(application), StringResourceIds.favourites);
        } else if (DocsSource.CORP_DOCS == source) {
            return new LocalSourceViewModel(application, source, new CorpDocsStore(application), StringResourceIds.corporate);
        } else if (DocsSource.DOWNLOADS == source) {
            return new LocalSourceViewModel(application, source, null, StringResourceIds.downloads);
        } else if (DocsSource.UPLOADS == source) {
            return new LocalSourceViewModel(application, source, null, StringResourceIds.active_transfers);
        } else if (DocsSource.SYNC_PENDING == source) {
            return new LocalSourceViewModel(application, source, null, StringResourceIds.sync_pending_items);
        } else if (DocsSource.SYNC_ERROR == source) {
            return new LocalSourceViewModel(application, source, null, StringResourceIds.sync_errors);
        }
        Logger3.warn(TAG, "No view model for source: " + source);
        return null;
    }
}
