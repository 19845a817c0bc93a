/*
 * Builds the list of document sources shown on the docstore home screen and resolves a single
 * source or root site by id for navigation. getData appends entries in a fixed order. Corporate
 * docs, user sync, downloads, uploads, sync-pending and sync-error entries appear only when their
 * checks pass, and local docs is always added. After those come one entry per stored SharePoint
 * site, then Windows share, Box, Google Drive, CMIS and IBM Connections root shares. Each entry is
 * a new DocsSourcesModel built from resources, SDK config, the download, upload and sync managers,
 * and per-call DB helpers. The write, update and item lookup overrides do nothing and return false
 * or null, because the entries are rebuilt on every read.
 */
package com.zalrenex.maas360.android.control.docstore.dbhelpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.cmis.services.CMISUtils;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.docsourcesrootshares.DocsRootShareDbOps;
import com.zalrenex.maas360.android.control.docstore.models.DocsSourcesModel;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSiteDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.core.MaaS360SDKContextWrapper;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DB Helper for navigating Docs Data
 */
public class DocsSourcesDBHelper extends AbstractDbHelper {

    /**
     * Tag passed to every Maas360Logger call in this helper.
     */
    private static final String loggerName = DocsSourcesDBHelper.class.getSimpleName();

    /**
     * Context used to create the SharePoint, corporate-docs and root-share DB helpers on each
     * call, and to read the app label and resources.
     */
    private Context mContext;

    public DocsSourcesDBHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does nothing: source entries are rebuilt on each getData call, so there is no stored data to
     * write.
     */
    @Override
    public void putData(String parentId, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {

    }

    /**
     * Short form of getData that passes false for both includeFiles and includeDir.
     */
    @Override
    public List<? extends IDocsDBItem> getData(final String itemId, final DOCUMENT_TYPE itemType, String parentId, int selectedFilters,
            DocsSortOrder sortOrder, String rootParentId) {
        return getData(itemId, itemType, parentId, selectedFilters, sortOrder, rootParentId, false, false);
    }

    /**
     * None of the arguments change the result: the list depends only on app state at call time.
     * Entries follow a fixed order, so the home screen order comes from the sequence of blocks
     * below. A root share whose rec id is not numeric text makes Long.parseLong throw
     * NumberFormatException, and getData does not catch it.
     */
    @Override
    public List<? extends IDocsDBItem> getData(final String itemId, final DOCUMENT_TYPE itemType, String parentId, int selectedFilters,
            DocsSortOrder sortOrder, String rootParentId, boolean includeFiles, boolean includeDir) {
        // String resources for entry names come from the application object, while
        // getSourceDetails reads them through mContext.
        MaaS360DocsApplication docsApp = MaaS360DocsApplication.getApplication();
        Resources res = docsApp.getResources();
        List<IDocsDBItem> docsDBItems = new ArrayList<IDocsDBItem>();
        // Every fixed source entry gets the app's own label as its item title, resolved from the
        // labelRes of the application info.
        final String itemTitle = res.getString(mContext.getApplicationContext().getApplicationInfo().labelRes);
        // Delegates to CorporateDocsDBHelper.areDocsAvailableForUI, so the corporate entry appears
        // only when that helper reports docs to show.
        final boolean corpDocsPresent = areCorpDocsAvailable();
        if (corpDocsPresent) {
            final long primaryBitMask = 0;
            DocsSourcesModel docsSourcesItem = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.corporate), primaryBitMask, 0,
                    DocsConstants.Source.CORP_DOCS.toString(), DocsConstants.Source.CORP_DOCS.ordinal(), DocsConstants.Source.CORP_DOCS, itemTitle, 0);
            docsDBItems.add(docsSourcesItem);
        }
        // Needs both a stored user id and an activated SDK whose docs config enables user sync;
        // see isUserSyncEnabled.
        if (isUserSyncEnabled()) {
            Maas360Logger.i(loggerName, "User Sync is Enabled for the customer in policy and customer property.");
            // Unlike the corporate entry, user sync is built with
            // Share.FLAG_ENFORCE_WORKPLACE_SETTING set, passed in the last constructor argument.
            final long primaryBitMask = BitMaskUtils.setBit(0, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
            DocsSourcesModel docsSourcesItem = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.my_docs), 0L, 0,
                    DocsConstants.Source.USER_SYNC.toString(), DocsConstants.Source.USER_SYNC.ordinal(), DocsConstants.Source.USER_SYNC, itemTitle,
                    primaryBitMask);
            docsDBItems.add(docsSourcesItem);
        }

        // Local docs is added with no condition and carries the same workplace-setting flag as
        // user sync. getSourceDetails builds the same model, so the two must stay in step.
        DocsSourcesModel docsSourcesItemLocalDocs = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.local_docs), 0L, 0,
                DocsConstants.Source.LOCAL_DOCS.toString(), DocsConstants.Source.LOCAL_DOCS.ordinal(), DocsConstants.Source.LOCAL_DOCS, itemTitle,
                BitMaskUtils.setBit(0, Share.FLAG_ENFORCE_WORKPLACE_SETTING));
        docsDBItems.add(docsSourcesItemLocalDocs);
        // The downloads, uploads, sync-pending and sync-error entries each appear only when their
        // manager's cursor has at least one row.
        final boolean isDownloadRequired = shouldShowDownloads();
        if (isDownloadRequired) {
            final long primaryBitMask = 0;
            DocsSourcesModel docsSourcesItem = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.downloads), primaryBitMask, 0,
                    DocsConstants.Source.DOWNLOADS.toString(), DocsConstants.Source.DOWNLOADS.ordinal(), DocsConstants.Source.DOWNLOADS, itemTitle, 0);
            docsDBItems.add(docsSourcesItem);
        }
        final boolean isUploadRequired = shouldShowUploads();
        if (isUploadRequired) {
            final long primaryBitMask = 0;
            DocsSourcesModel docsSourcesItem = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.active_transfers), primaryBitMask, 0,
                    DocsConstants.Source.UPLOADS.toString(), DocsConstants.Source.UPLOADS.ordinal(), DocsConstants.Source.UPLOADS, itemTitle, 0);
            docsDBItems.add(docsSourcesItem);
        }
        final boolean isSyncPendingSectionRequired = shouldShowSyncPendingSection();
        if (isSyncPendingSectionRequired) {
            final long primaryBitMask = 0;
            DocsSourcesModel docsSourcesItem = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.sync_pending_items), primaryBitMask, 0,
                    DocsConstants.Source.SYNC_PENDING.toString(), DocsConstants.Source.SYNC_PENDING.ordinal(), DocsConstants.Source.SYNC_PENDING,
                    itemTitle, 0);
            docsDBItems.add(docsSourcesItem);
        }
        final boolean isSyncErrorsRequired = shouldShowSyncErrorSection();
        if (isSyncErrorsRequired) {
            final long primaryBitMask = 0;
            DocsSourcesModel docsSourcesItem = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.sync_errors), primaryBitMask, 0,
                    DocsConstants.Source.SYNC_ERROR.toString(), DocsConstants.Source.SYNC_ERROR.ordinal(), DocsConstants.Source.SYNC_ERROR, itemTitle, 0);
            docsDBItems.add(docsSourcesItem);
        }
        // SharePoint sites come from SharePointDBHelper. Both a null list and an empty list skip
        // the section.
        final List<SpSiteDao> sharedPointSites = getSharePointRootSites();
        final boolean isSharePointDataAvailable = (sharedPointSites != null) && (!sharedPointSites.isEmpty());
        if (isSharePointDataAvailable) {
            String spItemTitle = res.getString(R.string.corporate_share_point);
            Maas360Logger.i(loggerName, "Sharepoint sites available ,hence showing sharepoint section in docstore");
            for (SpSiteDao spSite : sharedPointSites) {
                DocsConstants.Source itemSource;
                String gatewayAccessCode = spSite.getGatewayAccessCode();
                // A gateway access code that compares equal to "0" gives SHARE_POINT; any other
                // value gives INTERNAL_SHARE_POINT. getRootSiteDetails accepts both sources for
                // the same lookup.
                if (DocStoreCommonUtils.compareStrings(gatewayAccessCode, "0")) {
                    itemSource = DocsConstants.Source.SHARE_POINT;
                } else {
                    itemSource = DocsConstants.Source.INTERNAL_SHARE_POINT;
                }
                // SharePoint entries use the site's item id and local id and its restrictions
                // mask, and all share the corporate SharePoint title.
                DocsSourcesModel docsSiteItem = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, spSite.getTitle(), 0L, 0,
                        spSite.getItemId(), spSite.getLocalId(), itemSource, spItemTitle, spSite.getRestrictionsMask());
                docsDBItems.add(docsSiteItem);
            }
        }
        // Windows file shares are root shares stored under the type "Windows Share". The rec id
        // serves as the string id and, parsed to a long, as the local id.
        List<DocsRootShare> wfsRootShares = getWindowsFileShareRootShares();
        final boolean isWFSDataAvailable = (wfsRootShares != null) && (!wfsRootShares.isEmpty());
        if (isWFSDataAvailable) {
            Maas360Logger.i(loggerName, "Windows file shares available ,hence showing windows file share section in docstore");
            String wfsItemTitle = res.getString(R.string.windows_file_share);
            for (DocsRootShare wfsRootShare : wfsRootShares) {
                final DocsConstants.Source wfsSource = DocsConstants.Source.WFS;
                DocsSourcesModel docsWFSItem = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, wfsRootShare.getName(), 0L, 0,
                        wfsRootShare.getRecId(), Long.parseLong(wfsRootShare.getRecId()), wfsSource, wfsItemTitle, wfsRootShare.getPrimaryBitMask());
                docsDBItems.add(docsWFSItem);
            }
        }
        // Box root shares are stored under the type "Box" and are built like Windows shares, with
        // the Box title.
        List<DocsRootShare> boxNetRootShares = getBoxNetRootShares();
        final boolean isBoxNetDataAvailable = (boxNetRootShares != null) && (!boxNetRootShares.isEmpty());
        if (isBoxNetDataAvailable) {
            String boxItemTitle = res.getString(R.string.box_net);
            for (DocsRootShare rootShare : boxNetRootShares) {
                final DocsConstants.Source source = DocsConstants.Source.BOX;
                DocsSourcesModel docsRSItem = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0, rootShare.getRecId(),
                        Long.parseLong(rootShare.getRecId()), source, boxItemTitle, rootShare.getPrimaryBitMask());
                docsDBItems.add(docsRSItem);
            }
        }
        // Google Drive entries are built like Box ones, plus a secondary bit mask set below.
        List<DocsRootShare> googleDriveRootShares = getGoogleDriveRootShares();
        final boolean isGoogleDriveDataAvailable = (googleDriveRootShares != null) && (!googleDriveRootShares.isEmpty());
        if (isGoogleDriveDataAvailable) {
            String googleDriveItemTitle = res.getString(R.string.google_drive);
            for (DocsRootShare rootShare : googleDriveRootShares) {
                final DocsConstants.Source source = DocsConstants.Source.GOOGLE_DRIVE;
                DocsSourcesModel docsGDriveItem = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0,
                        rootShare.getRecId(), Long.parseLong(rootShare.getRecId()), source, googleDriveItemTitle, rootShare.getPrimaryBitMask());
                // Bit 15 of the secondary mask is set for Google Drive and IBM Connections entries
                // only, both here and in getRootSiteDetails.
                int secondaryBitMask = 0;
                secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 15);
                docsGDriveItem.setSecondaryBitMask(secondaryBitMask);
                docsDBItems.add(docsGDriveItem);
            }
        }
        // CMIS shares are stored under the type "Other Resources".
        List<DocsRootShare> cmisRootShares = getCMISRootShares();
        final boolean isCMISDataAvailable = (cmisRootShares != null) && (!cmisRootShares.isEmpty());
        if (isCMISDataAvailable) {
            for (DocsRootShare rootShare : cmisRootShares) {
                // Unlike the other share types, the title is chosen per share from its
                // other-source type, so CMIS entries in one list can carry different titles.
                String cmisItemTitle = CMISUtils.getItemTitleForOtherSourceType(rootShare.getOtherSourceType());
                final DocsConstants.Source source = DocsConstants.Source.CMIS;
                DocsSourcesModel docsCMISItem = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0,
                        rootShare.getRecId(), Long.parseLong(rootShare.getRecId()), source, cmisItemTitle, rootShare.getPrimaryBitMask());
                docsDBItems.add(docsCMISItem);
            }
        }
        // IBM Connections shares are stored under the type "IBM Connection" and get the same
        // bit-15 secondary mask as Google Drive.
        List<DocsRootShare> ibmConnRootShares = getIBMConnRootShares();
        final boolean isIBMConnDataAvailable = (ibmConnRootShares != null) && (!ibmConnRootShares.isEmpty());
        if (isIBMConnDataAvailable) {
            String ibmConnItemTitle = res.getString(R.string.ibm_conn);
            for (DocsRootShare rootShare : ibmConnRootShares) {
                final DocsConstants.Source source = DocsConstants.Source.IBM_CONNECTIONS;
                DocsSourcesModel docsIBMSourceItem = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0,
                        rootShare.getRecId(), Long.parseLong(rootShare.getRecId()), source, ibmConnItemTitle, rootShare.getPrimaryBitMask());
                int secondaryBitMask = 0;
                secondaryBitMask = BitMaskUtils.setBit(secondaryBitMask, 15);
                docsIBMSourceItem.setSecondaryBitMask(secondaryBitMask);
                docsDBItems.add(docsIBMSourceItem);
            }
        }
        // A new list is returned on each call. It always holds at least the local docs entry.
        return docsDBItems;
    }

    /**
     * Does nothing, for the same reason as putData.
     */
    @Override
    public void updateData(String parentId, String rootParentId, Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> data) {

    }

    /**
     * Does nothing: there are no stored source rows to delete.
     */
    @Override
    public void deleteData(Map<DOCUMENT_TYPE, List<String>> data, String rootParentId) {

    }

    /**
     * Does nothing: there is no source data to clear.
     */
    @Override
    public void deleteAllData() {

    }

    /**
     * Always returns false, so callers see that no update happened.
     */
    @Override
    public boolean updateItem(String itemId, final DOCUMENT_TYPE itemType, ContentValues values) {
        return false;

    }

    /**
     * Does nothing: source entries are not files.
     */
    @Override
    public void updateFileAfterEdit(String fileId, long newSize, String sha1, String encSha1, String rootParentId) {

    }

    /**
     * Does nothing: no view time is kept for source entries.
     */
    @Override
    public void updateLastViewedTime(String itemId, final DOCUMENT_TYPE itemType) {

    }

    /**
     * Always returns false for any name, parent or type.
     */
    @Override
    public boolean isItemNameAllowed(String parentId, String itemName, DOCUMENT_TYPE itemType, String rootParentId) {
        return false;

    }

    /**
     * Always returns null: source entries cannot be looked up by local id through this helper.
     */
    @Override
    public IDocsDBItem getFileByLocalId(long id) {
        return null;
    }

    /**
     * Always returns null; source and root-site lookups go through getSourceDetails and
     * getRootSiteDetails instead.
     */
    @Override
    public IDocsDBItem getItemDetailsByServerId(String itemId, final DOCUMENT_TYPE itemType, String rootParentId) {
        return null;
    }

    /**
     * Always returns null.
     */
    @Override
    public String getItemTitle(String itemId, String parentId, String rootParentId, DOCUMENT_TYPE itemType) {
        return null;
    }

    /**
     * Returns true only when a non-empty user id is stored and the SDK docs config reports user
     * sync enabled. A missing id, a DAO exception or an inactive SDK all yield false.
     */
    private boolean isUserSyncEnabled() {
        boolean isUSerIdAvailable = false;
        try {
            // An exception from the profile DAO is logged and treated the same as a missing id.
            String userId = MaaS360DocsApplication.getApplication().getDaoService().getUserProfileDao().getValue("docs.webservice.user.id");
            if (!TextUtils.isEmpty(userId)) {
                isUSerIdAvailable = true;
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Exception while checking UserID", e);
        }
        if (isUSerIdAvailable) {
            try {
                // With a user id present, the SDK config alone decides the result.
                return MaaS360SDKContextWrapper.getSharedInstance(false).getDocsAppConfig().isUserSyncEnabled();
            } catch (MaaS360SDKNotActivatedException e) {
                // If the SDK is not activated, user sync is treated as disabled.
                isUSerIdAvailable = false;
            }
        }
        return isUSerIdAvailable;
    }

    /**
     * Always returns null.
     */
    @Override
    public IDocsDBItem getItemDetailsByItemId(long id, final DOCUMENT_TYPE itemType, String rootParentId) {
        return null;
    }

    /**
     * Does nothing: source entries have no downloaded file.
     */
    @Override
    public void deleteDownloadedFile(long downloadMgrId, String itemId, String filePath, String itemName) {

    }

    /**
     * Always returns null.
     */
    @Override
    public Pair<String, Integer> getItemNameAndSettingsBitMask(String itemId, String parentId, String rootParentId, DOCUMENT_TYPE itemType) {
        return null;
    }

    /**
     * Returns whether downloads should be shown in docstore home screen
     * 
     * @return true if should be shown , false otherwise
     */
    private boolean shouldShowDownloads() {
        boolean show = false;
        Cursor cursorDownloads = null;
        try {
            DownloadManager downloadManager = DownloadManager.getInstance();
            // The instance and cursor are fetched inside the try, so any failure here is logged
            // and yields false rather than propagating.
            cursorDownloads = downloadManager.getSettingsUIQueuedCursor();
            if (cursorDownloads != null && cursorDownloads.getCount() > 0) {
                show = true;
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error getting Downloads", e);
        } finally {
            // The cursor is closed on every path, including when counting it threw.
            if (cursorDownloads != null) {
                cursorDownloads.close();
            }
        }
        return show;
    }

    /**
     * Returns whether uploads should be shown in docstore home screen
     * 
     * @return true if should be shown , false otherwise
     */
    private boolean shouldShowUploads() {
        boolean show = false;
        UploadManager uploadManager = UploadManager.getInstance();
        // The cursor is fetched before the try, so an exception from UploadManager here propagates
        // to getData. Only failures while counting are caught.
        Cursor cursorUploads = uploadManager.getSettingsUIUploadsCursor();
        try {
            if (cursorUploads != null && cursorUploads.getCount() > 0) {
                show = true;
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error getting Uploads");
        } finally {
            if (cursorUploads != null) {
                cursorUploads.close();
            }
        }
        return show;
    }

    /**
     * Returns the SharePoint root sites stored in the DB
     * 
     * @return list of SharePoint root sites
     */
    private List<SpSiteDao> getSharePointRootSites() {
        // A new SharePointDBHelper is created on each call. The result may be null, which getData
        // treats like an empty list.
        SharePointDBHelper sharepointDbHelper = new SharePointDBHelper(mContext);
        return sharepointDbHelper.getSharePointRootSites();
    }


    /**
     * Returns whether Sync Error section should be shown in docstore home screen
     * 
     * @return true if should be shown , false otherwise
     */
    private boolean shouldShowSyncErrorSection() {
        boolean show = false;
        SyncManager syncManager = SyncManager.getInstance();
        // Failed sync operations are fetched outside the try, as with uploads. A row count above
        // zero shows the sync-error entry.
        Cursor cursorSyncErrors = syncManager.getFailedOperations();
        try {
            if (cursorSyncErrors != null && cursorSyncErrors.getCount() > 0) {
                show = true;
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error getting sync errors");
        } finally {
            if (cursorSyncErrors != null) {
                cursorSyncErrors.close();
            }
        }
        return show;
    }

    /**
     * Returns whether Sync Pending section should be shown in docstore home screen
     * 
     * @return true if should be shown , false otherwise
     */
    private boolean shouldShowSyncPendingSection() {
        boolean show = false;
        SyncManager syncManager = SyncManager.getInstance();
        // Pending sync operations decide the sync-pending entry, with the same cursor handling as
        // the sync-error check.
        Cursor cursorSyncPending = syncManager.getPendingOperations();
        try {
            if (cursorSyncPending != null && cursorSyncPending.getCount() > 0) {
                show = true;
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, "Error getting sync errors");
        } finally {
            if (cursorSyncPending != null) {
                cursorSyncPending.close();
            }
        }
        return show;
    }

    /**
     * Public, so other code can ask the same question that decides whether getData adds the
     * corporate entry.
     */
    public boolean areCorpDocsAvailable() {
        CorporateDocsDBHelper corpDocsDBHelper = new CorporateDocsDBHelper(mContext);
        return corpDocsDBHelper.areDocsAvailableForUI();
    }

    /**
     * Each of these getters passes the fixed type string under which that kind of root share is
     * stored. getData and getRootSiteDetails use the same strings.
     */
    public List<DocsRootShare> getWindowsFileShareRootShares() {
        return getRootSharesOfType("Windows Share");
    }

    public List<DocsRootShare> getBoxNetRootShares() {
        return getRootSharesOfType("Box");
    }

    public List<DocsRootShare> getGoogleDriveRootShares() {
        return getRootSharesOfType("Google Drive");
    }

    public List<DocsRootShare> getCMISRootShares() {
        return getRootSharesOfType("Other Resources");
    }

    public List<DocsRootShare> getIBMConnRootShares() {
        return getRootSharesOfType("IBM Connection");
    }

    /**
     * A new DocsRootShareDbOps is created on each call. The result can be null or empty, and
     * callers check both.
     */
    private List<DocsRootShare> getRootSharesOfType(String rootShareType) {
        DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
        return rootShareDbOps.getAllRootShares(rootShareType);
    }

    /**
     * Rebuilds one fixed source entry, matching what getData creates for it. Only CORP_DOCS,
     * USER_SYNC and LOCAL_DOCS are handled, and itemId is not used. Any other source, including
     * downloads or uploads, is logged and returns null.
     */
    public IDocsDBItem getSourceDetails(final String itemId, final DocsConstants.Source source) {
        Resources res = mContext.getResources();
        DocsSourcesModel docsModel = null;
        final String itemTitle = res.getString(mContext.getApplicationContext().getApplicationInfo().labelRes);
        // Only the source decides the result. Whether corporate docs or user sync are currently
        // available is not checked here.
        if (source == DocsConstants.Source.CORP_DOCS) {
            final long primaryBitMask = 0;
            docsModel = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.corporate), primaryBitMask, 0,
                    DocsConstants.Source.CORP_DOCS.toString(), DocsConstants.Source.CORP_DOCS.ordinal(), DocsConstants.Source.CORP_DOCS, itemTitle, 0);
        } else if (source == DocsConstants.Source.USER_SYNC) {
            // User sync and local docs both carry the workplace-setting flag in the last argument,
            // as in getData.
            final long primaryBitMask = BitMaskUtils.setBit(0, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
            docsModel = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.my_docs), 0L, 0, DocsConstants.Source.USER_SYNC.toString(),
                    DocsConstants.Source.USER_SYNC.ordinal(), DocsConstants.Source.USER_SYNC, itemTitle, primaryBitMask);
        } else if (source == DocsConstants.Source.LOCAL_DOCS) {
            final long primaryBitMask = BitMaskUtils.setBit(0, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
            docsModel = new DocsSourcesModel(DOCUMENT_TYPE.SOURCE, res.getString(R.string.local_docs), 0L, 0, DocsConstants.Source.LOCAL_DOCS.toString(),
                    DocsConstants.Source.LOCAL_DOCS.ordinal(), DocsConstants.Source.LOCAL_DOCS, itemTitle, primaryBitMask);
        } else {
            Maas360Logger.e(loggerName, "Unknown source as input in getSourceDetails " + source);
        }
        return docsModel;
    }

    /**
     * Loads one root site by id for the given source and builds the same model getData would build
     * for it. When a known source's lookup finds nothing, control falls through to the final log
     * and returns null.
     */
    public IDocsDBItem getRootSiteDetails(final String itemId, final DocsConstants.Source source) {
        Resources res = mContext.getResources();
        if ((source == DocsConstants.Source.INTERNAL_SHARE_POINT) || (source == DocsConstants.Source.SHARE_POINT)) {
            SharePointDBHelper sharepointDbHelper = new SharePointDBHelper(mContext);
            // For SharePoint, itemId is matched against the site's local id, not its server item
            // id.
            SpSiteDao site = sharepointDbHelper.queryForSpSiteDaoWithLocalId(itemId);
            String spItemTitle = res.getString(R.string.corporate_share_point);
            // A null site skips the return and reaches the shared not-found log below.
            if (site != null) {
                return new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, site.getTitle(), 0L, 0, site.getItemId(), site.getLocalId(),
                        source, spItemTitle, site.getRestrictionsMask());
            }
        } else if (source == DocsConstants.Source.WFS) {
            String wfsItemTitle = res.getString(R.string.windows_file_share);
            DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
            // Root-share lookups pass the same type string the list getters use. The rec id must
            // parse as a long, or NumberFormatException is thrown.
            DocsRootShare rootShare = rootShareDbOps.getRootShareForID(itemId, "Windows Share");
            if (rootShare != null) {
                return new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0, rootShare.getRecId(),
                        Long.parseLong(rootShare.getRecId()), DocsConstants.Source.WFS, wfsItemTitle, rootShare.getPrimaryBitMask());
            }
        } else if (source == DocsConstants.Source.BOX) {
            String boxItemTitle = res.getString(R.string.box_net);
            DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
            DocsRootShare rootShare = rootShareDbOps.getRootShareForID(itemId, "Box");
            if (rootShare != null) {
                return new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0, rootShare.getRecId(),
                        Long.parseLong(rootShare.getRecId()), DocsConstants.Source.BOX, boxItemTitle, rootShare.getPrimaryBitMask());
            }
        } else if (source == DocsConstants.Source.GOOGLE_DRIVE) {
            String gDriveSiteTitle = res.getString(R.string.google_drive);
            DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
            DocsRootShare rootShare = rootShareDbOps.getRootShareForID(itemId, "Google Drive");
            if (rootShare != null) {
                DocsSourcesModel docsModel = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0,
                        rootShare.getRecId(), Long.parseLong(rootShare.getRecId()), DocsConstants.Source.GOOGLE_DRIVE, gDriveSiteTitle,
                        rootShare.getPrimaryBitMask());
                // The secondary mask repeats getData's bit-15 setting, so a Google Drive entry
                // reached by id matches its list entry.
                int secondaryBitmask = 0;
                secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 15);
                docsModel.setSecondaryBitMask(secondaryBitmask);
                return docsModel;
            }
        } else if (source == DocsConstants.Source.CMIS) {
            DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
            DocsRootShare rootShare = rootShareDbOps.getRootShareForID(itemId, "Other Resources");
            if (rootShare != null) {
                // The CMIS title is resolved from the found share's other-source type, as in
                // getData.
                String cmisItemTitle = CMISUtils.getItemTitleForOtherSourceType(rootShare.getOtherSourceType());
                return new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0, rootShare.getRecId(),
                        Long.parseLong(rootShare.getRecId()), DocsConstants.Source.CMIS, cmisItemTitle, rootShare.getPrimaryBitMask());
            }
        } else if (source == DocsConstants.Source.IBM_CONNECTIONS) {
            String ibmConnSiteTitle = res.getString(R.string.ibm_conn);
            DocsRootShareDbOps rootShareDbOps = new DocsRootShareDbOps(mContext);
            DocsRootShare rootShare = rootShareDbOps.getRootShareForID(itemId, "IBM Connection");
            if (rootShare != null) {
                DocsSourcesModel docsModel = new DocsSourcesModel(DOCUMENT_TYPE.ROOT_SITE, rootShare.getName(), 0L, 0,
                        rootShare.getRecId(), Long.parseLong(rootShare.getRecId()), DocsConstants.Source.IBM_CONNECTIONS, ibmConnSiteTitle,
                        rootShare.getPrimaryBitMask());
                int secondaryBitmask = 0;
                secondaryBitmask = BitMaskUtils.setBit(secondaryBitmask, 15);
                docsModel.setSecondaryBitMask(secondaryBitmask);
                return docsModel;
            }
        } else {
            // An unhandled source returns here, so it never reaches the not-found log below.
            Maas360Logger.e(loggerName, "Unknown source in getRootSite Details " + source + " ItemId: " + itemId);
            return null;
        }
        // Reached only when a handled source's lookup returned null.
        Maas360Logger.e(loggerName, "RootSite not found in DB for source: " + source + " ItemId: " + itemId);
        return null;
    }

}
