/*
 * Builds the root list of document sources and root shares for the docs browser, and looks up
 * single source or root-site entries by kind. getFilteredChildItems first adds SOURCE entries:
 * corporate docs when available, user sync when configured, local docs and favourites always, then
 * downloads, active transfers, sync-pending and sync-error entries only when their cursors have
 * rows. It then adds ROOT_SITE entries for each locally stored share type, read through
 * getSharesOfType. getRootSite finds one share through RootShareStore for the four
 * getAllSharePointShares kinds and through ShareRootSyncer for the rest. Most of the write and
 * lookup-by-id operations inherited from BaseDocItemStore do nothing or return null or false.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocsSourceProvider extends BaseDocItemStore {

    public static final String TAG = "Um";
    /**
     * Context used for string lookups and to build a new CorpDocsStore, ShareRootSyncer or
     * RootShareStore on each call; no store instance is kept between calls.
     */
    public Context context2;

    public DocsSourceProvider(Context context2) {
	super();
	this.context2 = context2;
    }

    public boolean isDocsEnabled() {
	// A new CorpDocsStore is built on every call, so nothing is cached here.
	CorpDocsStore store = new CorpDocsStore(context2);
	return store.isCorpDocsAvailable();
    }

    public List<DocsRootShare> getSharePointShares() {
	// Each typed getter below only passes a fixed share-type string to getSharesOfType, so that
	// string alone selects which stored shares come back.
	return getSharesOfType("SharePoint");
    }

    public List<DocsRootShare> getSharePointO365Shares() {
	return getSharesOfType("SHAREPOINT_O365");
    }

    public List<DocsRootShare> getSharePointAzureO365Shares() {
	return getSharesOfType("SHAREPOINT_AZURE_O365");
    }

    public List<DocsRootShare> getSharePointMegShares() {
	return getSharesOfType("SHAREPOINT_MEG");
    }

    public List<DocsRootShare> getBoxShares() {
	return getSharesOfType("Box");
    }

    public List<DocsRootShare> getGoogleDriveShares() {
	return getSharesOfType("Google Drive");
    }

    public List<DocsRootShare> getOneDriveShares() {
	return getSharesOfType("One Drive");
    }

    public List<DocsRootShare> getOtherResourcesShares() {
	return getSharesOfType("Other Resources");
    }

    public List<DocsRootShare> getIbmConnectionShares() {
	return getSharesOfType("IBM Connection");
    }

    public List<DocsRootShare> getWfsMegShares() {
	return getSharesOfType("WFS_MEG");
    }

    public List<DocsRootShare> getOtherResourcesMegShares() {
	return getSharesOfType("OTHER_RES_MEG");
    }

    public List<DocsRootShare> getIbmMegShares() {
	return getSharesOfType("IBM_MEG");
    }

    public final List<DocsRootShare> getSharesOfType(String type) {
	// A new ShareRootSyncer is built per query; callers in this class null-check the returned list
	// before using it.
	return new ShareRootSyncer(context2).getLocalShares(type);
    }

    @Override
    public List<? extends DocsDBItem> getChildItems(String searchString, ItemType type, String filter,
	    int sortType, DocSortField sortCol, String sortOrder) {
	// Passes ascending and shouldSort as false, but getFilteredChildItems never reads the search,
	// filter or sort arguments, so every caller gets the same fixed-order list.
	return getFilteredChildItems(searchString, type, filter, sortType, sortCol, sortOrder, false, false);
    }

    @Override
    public void insertItems(String itemType, String sourceName, Map<ItemType, List<? extends DocsDBItem>> typeMap) {
    }

    @Override
    public void updateItems(String idStr, String label, Map<ItemType, List<? extends DocsDBItem>> sourcesMap) {
    }

    @Override
    public List<? extends DocsDBItem> getFilteredChildItems(String searchString, ItemType type, String filter, int sortType,
	    DocSortField sortCol, String sortOrder, boolean ascending, boolean shouldSort) {
	final Resources resources = MaaS360DocsApplication.getInstance().getResources();

	List<DocsDBItem> docsSources = new ArrayList<DocsDBItem>();
	// docsName is the source-name argument of every SOURCE entry built below; ROOT_SITE entries
	// use a label chosen per share type instead.
	final String docsName = context2.getString(StringResourceIds.docs);

	if (isDocsEnabled()) {
	    // For SOURCE entries the DocsSource name is the string id and its ordinal is the numeric
	    // id, e.g. CORP_DOCS gives the id string CORP_DOCS and CORP_DOCS.ordinal().
	    DocsEntry entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.corporate), 0, 0,
		    DocsSource.CORP_DOCS.toString(), DocsSource.CORP_DOCS.ordinal(), DocsSource.CORP_DOCS, docsName, 0, 0);
	    docsSources.add(entry);
	}

	if (isUserSyncEnabled()) {
	    Logger3.d(TAG, "User Sync is Enabled for the customer in policy and customer property.");
	    // Only the enforce-workplace-setting flag is set in the primary mask, starting from 0; the
	    // secondary mask stays 0.
	    long primaryBitmask = BitFlags.addFlags(0, com.zalrenex.maas360.android.webservices.resources.v10.docs.Share.FLAG_ENFORCE_WORKPLACE_SETTING);
	    DocsEntry entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.my_docs), 0, 0, DocsSource.USER_SYNC.toString(),
		    DocsSource.USER_SYNC.ordinal(), DocsSource.USER_SYNC, docsName, primaryBitmask, 0);
	    docsSources.add(entry);
	}

	// Local docs carries the same flag as user sync, while favourites and the conditional entries
	// below use 0 for both masks.
	long primaryBitmask = BitFlags.addFlags(0, com.zalrenex.maas360.android.webservices.resources.v10.docs.Share.FLAG_ENFORCE_WORKPLACE_SETTING);

	DocsEntry entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.local_docs), 0, 0, DocsSource.LOCAL_DOCS.toString(),
		DocsSource.LOCAL_DOCS.ordinal(), DocsSource.LOCAL_DOCS, docsName, primaryBitmask, 0);
	docsSources.add(entry);

	// Like local docs, favourites is added even when nothing is in it; the four entries that
	// follow appear only when their check finds at least one row.
	entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.favourites), 0, 0, DocsSource.FAVOURITES.toString(),
		DocsSource.FAVOURITES.ordinal(), DocsSource.FAVOURITES, docsName, 0, 0);
	docsSources.add(entry);

	if (hasDownloads()) {
	    entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.downloads), 0, 0, DocsSource.DOWNLOADS.toString(),
		    DocsSource.DOWNLOADS.ordinal(), DocsSource.DOWNLOADS, docsName, 0, 0);
	    docsSources.add(entry);
	}

	if (hasUploads()) {
	    entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.active_transfers), 0, 0, DocsSource.UPLOADS.toString(),
		    DocsSource.UPLOADS.ordinal(), DocsSource.UPLOADS, docsName, 0, 0);
	    docsSources.add(entry);
	}

	if (hasSyncPendingItems()) {
	    entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.sync_pending_items), 0, 0, DocsSource.SYNC_PENDING.toString(),
		    DocsSource.SYNC_PENDING.ordinal(), DocsSource.SYNC_PENDING, docsName, 0, 0);
	    docsSources.add(entry);
	}

	if (hasSyncErrors()) {
	    entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.sync_errors), 0, 0, DocsSource.SYNC_ERROR.toString(),
		    DocsSource.SYNC_ERROR.ordinal(), DocsSource.SYNC_ERROR, docsName, 0, 0);
	    docsSources.add(entry);
	}

	// All merged variants are emitted together under one label, and each share's DocsSource is
	// resolved per share by DocsUtils rather than fixed.
	List<DocsRootShare> sharePoint = getAllSharePointShares();

	if (sharePoint != null && !sharePoint.isEmpty()) {
	    Logger3.d(TAG, "Sharepoint sites available ,hence showing sharepoint section in docstore");
	    for (DocsRootShare share : sharePoint) {
		String sourceName = resources.getString(StringResourceIds.corporate_share_point);
		// A share whose customShareType equals the PLACEHOLDER ordinal gets the template-shares
		// label instead of the normal one.
		if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == share.getCustomShareType()) {
		    sourceName = resources.getString(StringResourceIds.corporate_share_point_template_shares);
		}
		DocsSource docSource = DocsUtils.getSourceForShare(share);
		// recId must parse as a long. A non-numeric value throws NumberFormatException out of
		// getFilteredChildItems, and no list is returned at all.
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), docSource, sourceName,
			share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}

	// Unlike the merged group above, every share here is tagged MEG_WFS directly; placeholders
	// again switch to the template label.
	List<DocsRootShare> wfsRootShares = getWfsMegShares();
	if (wfsRootShares != null && !wfsRootShares.isEmpty()) {
	    for (DocsRootShare share : wfsRootShares) {
		String sourceName = resources.getString(StringResourceIds.windows_file_share);
		if (DocsConstants.ItemKind.PLACEHOLDER.ordinal() == share.getCustomShareType()) {
		    sourceName = resources.getString(StringResourceIds.wfs_template_shares);
		}
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.MEG_WFS, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}

	List<DocsRootShare> boxRootShares = getBoxShares();
	if (boxRootShares != null && !boxRootShares.isEmpty()) {
	    // The label does not depend on the share, so it is looked up once per group rather than
	    // per loop pass.
	    String sourceName = resources.getString(StringResourceIds.box_net);
	    for (DocsRootShare share : boxRootShares) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.BOX, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}

	List<DocsRootShare> googleDriveRootShares = getGoogleDriveShares();
	if (googleDriveRootShares != null && !googleDriveRootShares.isEmpty()) {
	    String sourceName = resources.getString(StringResourceIds.google_drive);
	    for (DocsRootShare share : googleDriveRootShares) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.GOOGLE_DRIVE, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}

	List<DocsRootShare> oneDriveRootShares = getOneDriveShares();
	if (oneDriveRootShares != null && !oneDriveRootShares.isEmpty()) {
	    String sourceName = resources.getString(StringResourceIds.one_drive);
	    for (DocsRootShare share : oneDriveRootShares) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.ONE_DRIVE, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}

	List<DocsRootShare> otherRootShares = getOtherResourcesShares();
	if (otherRootShares != null && !otherRootShares.isEmpty()) {
	    for (DocsRootShare share : otherRootShares) {

		// The label comes from each share's other-source type, so shares in this group can show
		// different labels while all being tagged CMIS.
		String sourceName = ShareResources.getSourceLabel(share.getOtherSourceType());
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.CMIS, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);

	    }
	}

	List<DocsRootShare> ibmConnRootShares = getIbmConnectionShares();
	if (ibmConnRootShares != null && !ibmConnRootShares.isEmpty()) {
	    String sourceName = resources.getString(StringResourceIds.ibm_conn);
	    for (DocsRootShare share : ibmConnRootShares) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.IBM_CONNECTIONS, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}

	// Same per-share labelling as the other-resources group above, but entries are tagged
	// MEG_CMIS.
	List<DocsRootShare> megRootShareList = getOtherResourcesMegShares();
	if (megRootShareList != null && !megRootShareList.isEmpty()) {
	    for (DocsRootShare share : megRootShareList) {
		String sourceName = ShareResources.getSourceLabel(share.getOtherSourceType());
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.MEG_CMIS, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}

	// The list variable is reused; this group shares the ibm_conn label with the non-MEG group but
	// is tagged MEG_IBM_CONNECTIONS.
	megRootShareList = getIbmMegShares();
	if (megRootShareList != null && !megRootShareList.isEmpty()) {
	    String sourceName = resources.getString(StringResourceIds.ibm_conn);
	    for (DocsRootShare share : megRootShareList) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.MEG_IBM_CONNECTIONS, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
		docsSources.add(entry);
	    }
	}
	// The list is returned in the order it was built, with no sorting applied.
	return docsSources;
    }

    /**
     * Appends getSharePointShares, getSharePointO365Shares, getSharePointAzureO365Shares and
     * getSharePointMegShares in that order, which differs from the fetch order; null or empty
     * lists are skipped. E.g. sizes 2, 0, 1, 3 give a list of 6, never null but possibly empty.
     */
    public final List<DocsRootShare> getAllSharePointShares() {
	List<DocsRootShare> sharePoint = new ArrayList<DocsRootShare>();
	List<DocsRootShare> sharePointOnPremise = getSharePointShares();
	List<DocsRootShare> sharePointO365 = getSharePointO365Shares();
	List<DocsRootShare> sharePointMeg = getSharePointMegShares();
	List<DocsRootShare> sharePointAzureO365 = getSharePointAzureO365Shares();
	if (sharePointOnPremise != null && !sharePointOnPremise.isEmpty()) {
	    sharePoint.addAll(sharePointOnPremise);
	}
	if (sharePointO365 != null && !sharePointO365.isEmpty()) {
	    sharePoint.addAll(sharePointO365);
	}
	if (sharePointAzureO365 != null && !sharePointAzureO365.isEmpty()) {
	    sharePoint.addAll(sharePointAzureO365);
	}
	if (sharePointMeg != null && !sharePointMeg.isEmpty()) {
	    sharePoint.addAll(sharePointMeg);
	}
	return sharePoint;
    }

    @Override
    public DocsDBItem getDirectoryById(final long sourceId) {
	return null;
    }

    /**
     * Rebuilds the SOURCE entry for CORP_DOCS, USER_SYNC or LOCAL_DOCS with the same ids, label
     * resource and masks as the listing; any other source, FAVOURITES and DOWNLOADS included, logs
     * a warning and yields null. It does not check isDocsEnabled or isUserSyncEnabled, so it
     * returns an entry even for a source the list would omit.
     */
    public DocsDBItem getSourceDetails(DocsSource docsSource) {
	final Resources resources = context2.getResources();
	// The display name here is the application label, not the docs string used in getFilteredChildItems, so
	// the source-name text can differ between the two paths.
	final String docsName = resources.getString(context2.getApplicationContext().getApplicationInfo().labelRes);
	DocsEntry entry = null;
	if (docsSource == DocsSource.CORP_DOCS) {
	    entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.corporate), 0, 0, DocsSource.CORP_DOCS.toString(),
		    DocsSource.CORP_DOCS.ordinal(), DocsSource.CORP_DOCS, docsName, 0, 0);
	} else if (docsSource == DocsSource.USER_SYNC) {
	    // The bitmask matches getFilteredChildItems, so an entry built here carries the same flags as the
	    // listed one.
	    long primaryBitmask = BitFlags.addFlags(0, com.zalrenex.maas360.android.webservices.resources.v10.docs.Share.FLAG_ENFORCE_WORKPLACE_SETTING);
	    entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.my_docs), 0, 0, DocsSource.USER_SYNC.toString(),
		    DocsSource.USER_SYNC.ordinal(), DocsSource.USER_SYNC, docsName, primaryBitmask, 0);
	} else if (docsSource == DocsSource.LOCAL_DOCS) {
	    // Same single flag as the local docs entry in getFilteredChildItems.
	    long primaryBitmask = BitFlags.addFlags(0, com.zalrenex.maas360.android.webservices.resources.v10.docs.Share.FLAG_ENFORCE_WORKPLACE_SETTING);
	    entry = new DocsEntry(ItemType.SOURCE, resources.getString(StringResourceIds.local_docs), 0, 0, DocsSource.LOCAL_DOCS.toString(),
		    DocsSource.LOCAL_DOCS.ordinal(), DocsSource.LOCAL_DOCS, docsName, primaryBitmask, 0);
	} else {
	    Logger3.w(TAG, "Unknown source as input in getSourceDetails " + docsSource);
	}
	return entry;
    }

    /**
     * Finds one share by name under the share-type string that matches docsSource and wraps it as
     * a ROOT_SITE entry. The four merged kinds go through RootShareStore.getRootShareByIdAndType,
     * which gets name as its id argument, while the rest use
     * ShareRootSyncer.getShareByNameAndType. An unhandled source returns null at once; a share
     * that is not found also yields null, after a not-found warning.
     */
    public DocsDBItem getRootSite(String name, DocsSource docsSource) {
	Resources resources = context2.getResources();
	DocsEntry entry = null;
	if (docsSource == DocsSource.SHARE_POINT) {
	    RootShareStore storage = new RootShareStore(context2);
	    DocsRootShare share = storage.getRootShareByIdAndType(name, "SharePoint");
	    String sourceName = resources.getString(StringResourceIds.corporate_share_point);
	    if (share != null) {
		// These four branches keep the caller's docsSource and always use the
		// corporate_share_point label, with no placeholder check, whereas the listing resolves the
		// source through DocsUtils and switches placeholders to the template label.
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), docsSource, sourceName,
			share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }
	} else if (docsSource == DocsSource.O365_SHARE_POINT) {
	    RootShareStore storage = new RootShareStore(context2);
	    DocsRootShare share = storage.getRootShareByIdAndType(name, "SHAREPOINT_O365");
	    String sourceName = resources.getString(StringResourceIds.corporate_share_point);
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), docsSource, sourceName,
			share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	} else if (docsSource == DocsSource.O365_AZURE_SHARE_POINT) {
	    RootShareStore storage = new RootShareStore(context2);
	    DocsRootShare share = storage.getRootShareByIdAndType(name, "SHAREPOINT_AZURE_O365");
	    String sourceName = resources.getString(StringResourceIds.corporate_share_point);
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), docsSource, sourceName,
			share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	} else if (docsSource == DocsSource.MEG_INTERNAL_SHARE_POINT) {
	    RootShareStore storage = new RootShareStore(context2);
	    DocsRootShare share = storage.getRootShareByIdAndType(name, "SHAREPOINT_MEG");
	    String sourceName = resources.getString(StringResourceIds.corporate_share_point);
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), docsSource, sourceName,
			share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	} else if (docsSource == DocsSource.BOX) {
	    // From here on each branch writes its DocsSource constant into the entry itself, the same
	    // tag the listing uses for that group.
	    String sourceName = resources.getString(StringResourceIds.box_net);
	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    DocsRootShare share = syncer.getShareByNameAndType(name, "Box");
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), DocsSource.BOX, sourceName,
			share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	} else if (docsSource == DocsSource.GOOGLE_DRIVE) {
	    String sourceName = resources.getString(StringResourceIds.google_drive);
	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    DocsRootShare share = syncer.getShareByNameAndType(name, "Google Drive");
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsConstants.DocsSource.GOOGLE_DRIVE, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	} else if (docsSource == DocsSource.ONE_DRIVE) {
	    String sourceName = resources.getString(StringResourceIds.one_drive);
	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    DocsRootShare share = syncer.getShareByNameAndType(name, "One Drive");
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), DocsSource.ONE_DRIVE,
			sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	}
	else if (docsSource == DocsSource.CMIS) {

	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    // The label is resolved only once the share is found, because it depends on the share's
	    // other-source type.
	    DocsRootShare share = syncer.getShareByNameAndType(name, "Other Resources");
	    if (share != null) {
		String sourceName = ShareResources.getSourceLabel(share.getOtherSourceType());
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), DocsSource.CMIS,
			sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	}
	else if (docsSource == DocsSource.IBM_CONNECTIONS) {
	    String sourceName = resources.getString(StringResourceIds.ibm_conn);
	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    DocsRootShare share = syncer.getShareByNameAndType(name, "IBM Connection");
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), DocsSource.IBM_CONNECTIONS,
			sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	}
	else if (docsSource == DocsSource.MEG_WFS) {
	    String sourceName = resources.getString(StringResourceIds.windows_file_share);
	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    DocsRootShare share = syncer.getShareByNameAndType(name, "WFS_MEG");
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), DocsSource.MEG_WFS,
			sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	}
	else if (docsSource == DocsSource.MEG_CMIS) {

	    // Same late label lookup as the CMIS branch, for the MEG other-resources type.
	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    DocsRootShare share = syncer.getShareByNameAndType(name, "OTHER_RES_MEG");
	    if (share != null) {
		String sourceName = ShareResources.getSourceLabel(share.getOtherSourceType());
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()), DocsSource.MEG_CMIS,
			sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	}
	else if (docsSource == DocsSource.MEG_IBM_CONNECTIONS) {
	    String sourceName = resources.getString(StringResourceIds.ibm_conn);
	    final ShareRootSyncer syncer = new ShareRootSyncer(context2);
	    DocsRootShare share = syncer.getShareByNameAndType(name, "IBM_MEG");
	    if (share != null) {
		entry = new DocsEntry(ItemType.ROOT_SITE, share.getName(), 0, 0, share.getRecId(), Long.parseLong(share.getRecId()),
			DocsSource.MEG_IBM_CONNECTIONS, sourceName, share.getPrimaryBitMask(), share.getSecondaryBitMask());
	    }

	} else {
	    // Returning here keeps the not-found warning below for sources that were handled but had
	    // no matching share.
	    Logger3.w(TAG, "Unknown source in getRootSite Details " + docsSource, " ItemId: ", name);
	    return null;
	}

	if (entry == null) {
	    Logger3.w(TAG, "RootSite not found in DB for source: " + docsSource, " ItemId: ", name);
	}
	return entry;
    }

    /**
     * True only when a non-empty user id is stored under docs.webservice.user.id and the app
     * config reports user sync enabled.
     */
    public final boolean isUserSyncEnabled() {

	boolean isUserSyncEnabled = false;

	// First validate if UserId is empty or not
	try {
	    DaoService daoService = MaaS360DocsApplication.getInstance().getDaoService();
	    AppPreferenceStore settings = daoService.getSettings();
	    String usernamePolicy = settings.getString("docs.webservice.user.id");

	    if (TextUtils.isEmpty(usernamePolicy)) {
		return false;
	    }
	} catch (Exception e) {
	    // Any failure reading the stored user id counts as user sync being off.
	    Logger3.e(TAG, e, "Exception while checking UserID");
	    return false;
	}

	// Only ConfigException is caught here, and it leaves the result at its default of false.
	try {
	    final ConfigManager configManager = ConfigManager.getInstance(false);
	    MaaS360DocsAppConfig config = configManager.getConfig();
	    isUserSyncEnabled = config.isUserSyncEnabled();
	} catch (ConfigException e) {
	    // Do nothing
	}

	return isUserSyncEnabled;
    }

    @Override
    public boolean isNameAvailable(String path, String name, ItemType type, String targetPath, ItemType targetType) {
	return false;
    }

    @Override
    public boolean checkItemExists(String path, String name, ItemType type, String targetPath, ItemType targetType) {
	// isNameAvailable returns false for every input, so this returns true for every input.
	return !isNameAvailable(path, name, type, targetPath, targetType);
    }

    @Override
    public void clearDownloadedFile(long id, String sourceId, String path, String filePath, Boolean deleteCache) {
	//do nothing
    }

    /**
     * Quick check to see if any downloads exist.
     */
    public final boolean hasDownloads() {
	// Unlike the other three checks, the query runs inside the try, so a failing queryAll is
	// logged and treated as no downloads; finally closes the cursor either way.
	boolean hasDownloads = false;
	Cursor downloads = null;

	try {
	    downloads = DownloadManager.getInstance().queryAll();
	    if (downloads != null && downloads.getCount() > 0) {
		hasDownloads = true;
	    }
	} catch (Exception ex) {
	    Logger3.e(TAG, ex, "Error getting Downloads");
	} finally {
	    if (downloads != null) {
		downloads.close();
	    }
	}

	return hasDownloads;
    }

    /**
     * Quick check to see if any uploads exist.
     */
    public final boolean hasUploads() {
	boolean hasActiveUploads = false;
	UploadManagerService mgr = UploadManagerService.getInstance();
	// The query runs before the try, so an exception from queryActiveUploads reaches the caller;
	// only failures while counting rows are caught and treated as false.
	Cursor uploads = mgr.queryActiveUploads();
	try {
	    if (uploads != null && uploads.getCount() > 0) {
		hasActiveUploads = true;
	    }
	} catch (Exception e) {
	    Logger3.w(TAG, "Error getting Uploads");
	} finally {
	    if (uploads != null) {
		uploads.close();
	    }
	}
	return hasActiveUploads;
    }

    /**
     * Check to see if there are pending sync operations.
     */
    public final boolean hasSyncPendingItems() {
	boolean hasSyncPendingItems = false;
	SyncManager mgr = SyncManager.getInstance();
	// As in hasUploads, only the row count is guarded; the cursor is closed whether or not
	// counting succeeds.
	Cursor pendingOps = mgr.getWaitingOperationsCursor();
	try {
	    if (pendingOps != null && pendingOps.getCount() > 0) {
		hasSyncPendingItems = true;
	    }
	} catch (Exception e) {
	    Logger3.w(TAG, "Error getting sync errors");
	} finally {
	    if (pendingOps != null) {
		pendingOps.close();
	    }
	}
	return hasSyncPendingItems;
    }

    /**
     * Quick check to see if there were any sync errors.
     */
    public final boolean hasSyncErrors() {
	boolean hasSyncErrors = false;
	SyncManager mgr = SyncManager.getInstance();
	// Same pattern as hasSyncPendingItems, over the failed-operations cursor instead of the
	// waiting one.
	Cursor errors = mgr.getFailedOperationsCursor();
	try {
	    if (errors != null && errors.getCount() > 0) {
		hasSyncErrors = true;
	    }
	} catch (Exception e) {
	    Logger3.w(TAG, "Error getting sync errors");
	} finally {
	    if (errors != null) {
		errors.close();
	    }
	}
	return hasSyncErrors;
    }

    @Override
    public boolean updateItemValues(String id, ItemType type, ContentValues params) {
	return false;
    }

    @Override
    public void deleteItems(Map<ItemType, List<String>> idsMap, String path) {
	//do nothing
    }

    @Override
    public DocsDBItem getFileById(long id) {
	return null;
    }

    @Override
    public void updateShareAccess(DocsRootShare oldShareInfo, DocsRootShare newShareInfo) {
	// Only logs; share restriction changes are not applied to source entries.
	Logger3.w(TAG, " Update item restriction details not supported for Docs Sources");
    }

    @Override
    public void updateFileSize(String path, long size, String filePath, String name, String fileName) {

    }

    @Override
    public DocsDBItem findItem(long id, ItemType type, String label) {
	return null;
    }

    @Override
    public DocsDBItem getItem(String path, ItemType type, String fileName) {
	return null;
    }

    @Override
    public String getServerId(Long id, ItemType type) {
	return null;
    }

    @Override
    public String getShareName(String path, String filePath, String name, ItemType type) {
	return null;
    }

    @Override
    public void markAccessed(String path, ItemType type) {

    }

    @Override
    public Pair<String, Integer> getShareInfo(String path, String filePath, String name, ItemType type) {
	return null;
    }

}
