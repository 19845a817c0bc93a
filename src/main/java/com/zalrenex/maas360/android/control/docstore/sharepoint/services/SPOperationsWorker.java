/*
 * Bridges a SharePoint document store and the app's local database, sync queue and download
 * manager. fetchContent reads sub-sites, lists, files and folders over the two SOAP clients and
 * reconciles them into the SharePointDocsStore, marking each synced parent with a last-synced
 * time. Local edits (new file, new folder, delete, move, rename, new contents) are first written
 * to the store, often with a "temp_" server id or a temporary parent, and then queued as
 * SyncOperations with SyncManager, whose operation id is saved back on the row. Downloads go
 * through DownloadManager with a connection picked from the share's source. The two SOAP clients
 * are shared fields, so every fetch sets their site, SOAP version and credentials again before
 * calling them.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsTask;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.ItemKind;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.OperationStatus;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpFileDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpFileItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpItemDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpNewListDao;
import com.zalrenex.maas360.android.control.docstore.sharepoint.dao.SpSubSiteDao;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.ResourceForbiddenException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.downloads.SharepointDownloadConnection;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists.ListsSoapServiceImpl;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.webs.WebsSoapServiceImpl;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpList;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpSite;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.MegInternalShareDownload;
import unnamed.RootShareStore;
import unnamed.FileExtensions;
import unnamed.ShareTypeHelper;
import unnamed.DocsDBItem;
import unnamed.EncryptionUtils;
import unnamed.DownloadConnection;
import unnamed.SyncCallback;
import unnamed.DocsUtils;
import unnamed.DocsDirectory;
import unnamed.SyncManager;
import unnamed.TransferListener;
import unnamed.Logger3;
import unnamed.DeleteOperationInfo;
import unnamed.DocsIcons;
import unnamed.FileUploadInfo;
import unnamed.OperationType;
import unnamed.StringResourceIds;
import unnamed.Account;
import unnamed.DocumentChangeParams;
import unnamed.ProviderType;
import unnamed.CredentialsDao;
import unnamed.SyncHelperBase;
import unnamed.SharePointHttpConnection;
import unnamed.SharePointHttpConnection2;
import unnamed.ItemType;
import unnamed.SharePointDocsStore;
import unnamed.DownloadObserver;
import unnamed.FileNameUtils;
import unnamed.DownloadManager;
import unnamed.SoapEnvelope;

/**
 * Helper for all Sharepoint related operations.
 *
 */
public class SPOperationsWorker extends SyncHelperBase {

    /**
     * Tag that downloadDocument passes to startUrlDownload with every SharePoint download it
     * starts.
     */
    public final static String DOWNLOAD_MANAGER_TAG = "SHAREPOINT";
    /**
     * Matched with contains() against a ResourceForbiddenException message in fetchContent, so any
     * message that includes this text maps to the form-based-auth response code.
     */
    private static final String FORM_BASED_AUTH_ERROR = "Form Based Auth";
    private static final String TAG = SPOperationsWorker.class.getSimpleName();
    /**
     * Local store scoped to the source given to the constructor; every query, insert, update and
     * delete in this class goes through it.
     */
    private SharePointDocsStore sharePointDBHelper;
    private Context mContext;
    /**
     * Shared SOAP client for sub-site lookups; its site, SOAP version and credentials are
     * overwritten by each fetch method, so none of them relies on values left by an earlier call.
     */
    private WebsSoapServiceImpl webSoapServiceImpl;
    /**
     * Shared SOAP client for list collections and list items; fetchAndSaveParentData,
     * fetchAndSaveLists and fetchAndSaveFilesAndFolders each reconfigure it in full before use.
     */
    private ListsSoapServiceImpl listSoapServiceImpl;
    /**
     * Source fixed at construction, used for the sync provider type, the transfer tag and the
     * source stamped on new rows; the download connection is chosen from the share's own source
     * instead.
     */
    private DocsSource mSource;

    /**
     * One store is built per worker, bound to the same source, so a worker only sees rows of its
     * own source.
     */
    public SPOperationsWorker(Context context, DocsSource source) {
        mContext = context;
        sharePointDBHelper = new SharePointDocsStore(context, source);
        webSoapServiceImpl = new WebsSoapServiceImpl();
        listSoapServiceImpl = new ListsSoapServiceImpl();
        mSource = source;
    }

    /**
     * Resolves the list id and sub-site id of the parent named in the bundle and writes them back
     * as PARENT_LIST_ID and PARENT_SUB_SITE_ID. A parent equal to the share root gives "0" for
     * both; a LIST parent gives its own id and its parent site; a DIR parent gives the ids stored
     * on the directory row. It returns false for a null bundle, a parent row that is missing, or
     * any other parent type, since both ids then stay null.
     */
    private boolean addParentListAndSiteDetailsToBundle(Bundle args) {
        if (args == null) {
            return false;
        }
        // Bundle.getInt yields 0 when the key is absent, so a missing parent type is read as the
        // type with ordinal 0.
        ItemType parentItemType = ItemType.fromOrdinal(args.getInt("PARENT_ITEM_TYPE"));
        String parentId = args.getString("PARENT_ID");
        String rootParentId = args.getString("ROOT_PARENT_ID");
        String parentListId = null;
        String parentSubSiteId = null;
        // A parent id equal to the share id means the item goes at the share root, which this code
        // stores as "0" for both list and sub-site.
        if (parentId.equals(rootParentId)) {
            parentListId = "0";
            parentSubSiteId = "0";
        } else if (ItemType.LIST == parentItemType) {
            // The parent id must be numeric here; Long.valueOf throws NumberFormatException
            // otherwise and nothing in this method catches it.
            SpNewListDao parentDao = (SpNewListDao) sharePointDBHelper.findItem(Long.valueOf(parentId), parentItemType, rootParentId);
            if (parentDao == null) {
                return false;
            }
            // Example: list row 12 whose parent is sub-site row 5 yields PARENT_LIST_ID "12" and
            // PARENT_SUB_SITE_ID "5".
            parentSubSiteId = parentDao.getParentId();
            parentListId = parentId;
        } else if (ItemType.DIR == parentItemType) {
            // Directories carry their list and sub-site ids, so a new child inherits them directly
            // without walking up the tree.
            SpFileItemDao parentDao = (SpDirectoryDao) sharePointDBHelper.findItem(Long.valueOf(parentId), parentItemType, rootParentId);
            if (parentDao == null) {
                return false;
            }
            parentListId = parentDao.getLocalListId();
            parentSubSiteId = parentDao.getLocalSubSiteId();
        }
        // Also catches a list or directory row whose stored ids are null, not only unknown parent
        // types.
        if (parentListId == null || parentSubSiteId == null) {
            return false;
        }
        args.putString("PARENT_LIST_ID", parentListId);
        args.putString("PARENT_SUB_SITE_ID", parentSubSiteId);
        return true;
    }

    /**
     * Clears the local data of the share, or of the given item, after an auth failure.
     */
    private void clearDataOnAuthFailure(ItemType itemType, String itemId, String shareId) {
        // A failure on the root site removes the whole share's local data through onSignOut; on
        // any other item only that item's row is deleted.
        if (ItemType.ROOT_SITE == itemType) {
            sharePointDBHelper.onSignOut(shareId);
        } else {
            sharePointDBHelper.deleteItem(itemType, itemId, shareId);
        }
    }

    /**
     * Creates a new file. Add this to the sync manager queue.
     *
     * @param itemId   The item id for the item to be created.
     * @param parentId The item id for the parent folder under which this item will be created.
     * @param shareId  The share id for this item.
     * @param listener The listener which will be used to notify the client about the operation.
     * @return True, if the operation was placed in the queue.
     */
    private boolean createFile(final String itemId, String parentId, String shareId,
                               final SyncCallback listener) {

        // Looks up the file row, queues an upload SyncOperation for it and links the row to the
        // operation. The id must parse as a long, otherwise Long.parseLong throws.
        SpFileDao fileDetails = (SpFileDao) sharePointDBHelper.getFileDetails(Long.parseLong(itemId));
        if (fileDetails != null) {
            // The icon depends on the file name and on whether the file is protected, and is shown
            // with the queued operation.
            Integer fileIconResId = DocsUtils.getFileIconByName(fileDetails.getName(), fileDetails.isProtected());
            FileUploadInfo tsi = new FileUploadInfo(fileDetails.getDisplayName(), fileDetails.getName(),
                    parentId, shareId);
            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncDocumentType = DocsUtils.getSyncSource(mSource);
            ItemType fileItemType = ItemType.FILE;
            // addOperation returns the id of the new operation; a value of zero or below means it
            // was not added and nothing is enqueued.
            long operationId = syncManager.addOperation(new SyncOperation(itemId,
                    syncDocumentType, fileItemType, fileDetails.getName(), fileIconResId, tsi));
            Logger3.info(TAG, "Enqueue upload file sync operation id:" + operationId + " for item:" + itemId + " name: " + fileDetails.getName());
            // The operation id is saved on the row as _syncMgrID and the listener registered
            // before enqueueOperation is called, so both are set by the time the operation is
            // queued.
            if (operationId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", operationId);
                sharePointDBHelper.updateItemValues(itemId, fileItemType, values);
                syncManager.registerListener(operationId, listener);
                syncManager.enqueueOperation(operationId);
                return true;
            }
        } else {
            // A missing row makes this return false, so callers like uploadFile report that
            // nothing was queued.
            Logger3.error(TAG, "Upload file failed for item:" + itemId + " in share:" + shareId + " as item not found in db");
        }

        return false;
    }

    /**
     * Fetches the files and folders under one list or folder path, converts each into a DAO, and
     * reconciles them with the local children of the same parent through populateDB. An empty or
     * null server answer skips the reconcile, so local rows are left as they are.
     */
    private void fetchAndSaveFilesAndFolders(DocsRootShare rootShare, String listName,
                                             String folderPath, SPCredentials credential, ItemType parentType,
                                             String parentId, SpNewListDao spNewListDao, String siteUrl) throws IOException, XmlPullParserException {
        Logger3.info(TAG, "Fetching SP files/folders for list with name : " + listName +
                " in site : " + siteUrl);
        // Version, credentials and site are all set before getListItems because the client is
        // shared with the other fetch methods.
        listSoapServiceImpl.setSoapVersion(SoapEnvelope.VER11);
        listSoapServiceImpl.setUserCredentials(credential);
        //Fetch files and folders for the given list/folder path and populate local DB
        listSoapServiceImpl.setSite(siteUrl);
        List<SpListItem> listItems = listSoapServiceImpl.getListItems(listName, folderPath);
        if (listItems != null && !listItems.isEmpty()) {
            // All the files and folders fetched from the server for this particular
            // list and folder path
            List<DocsDBItem> fetchedFiles = new ArrayList<DocsDBItem>();
            List<DocsDBItem> fetchedDirectories = new ArrayList<DocsDBItem>();
            for (SpListItem spItem : listItems) {
                // Each item's SharePoint permission mask is converted into the docs bitmask stored
                // with that item.
                int primaryBitMask = SPSettingsMask.getDocsSecondaryBitMaskFromSPSettingsMask(spItem.getOws_PermMask());
                if (spItem.isFolder()) {
                    // Without a list row (a root share pointing straight at a list or folder) the
                    // list and its parent are recorded as "0".
                    String localListItemId = "0";
                    String localListItemParentId = "0";
                    if (spNewListDao != null) {
                        localListItemId = spNewListDao.getItemId();
                        localListItemParentId = spNewListDao.getParentId();
                    }
                    // Folder rows take the server's created and modified times, the link file
                    // name, the URL and the share's gateway code, bitmask, id and source.
                    SpDirectoryDao dir = new SpDirectoryDao(spItem.getCreatedTime(), spItem.getOws_LinkFilename(),
                            rootShare.getGatewayCode(), spItem.getModifiedTime(), 0L, SystemClock.elapsedRealtime(),
                            localListItemId, parentId, localListItemParentId, 0L, parentType, 0l, primaryBitMask,
                            spItem.getUnEncodedUrl(), rootShare.getPrimaryBitMask(), rootShare.getRecId(),
                            DocsUtils.getSourceForShare(rootShare), 0l, "");
                    fetchedDirectories.add(dir);
                } else {
                    String localListItemId = "0";
                    String localListItemParentId = "0";
                    if (spNewListDao != null) {
                        localListItemId = spNewListDao.getItemId();
                        localListItemParentId = spNewListDao.getParentId();
                    }
                    // File rows also store the item's hidden version value from the server.
                    SpFileDao file = new SpFileDao(spItem.getCreatedTime(), spItem.getOws_LinkFilename(), rootShare.getGatewayCode(),
                            spItem.getModifiedTime(), 0L, localListItemId, parentId, localListItemParentId, 0L,
                            parentType, 0l, primaryBitMask, spItem.getUnEncodedUrl(),
                            rootShare.getPrimaryBitMask(), rootShare.getRecId(), DocsUtils.getSourceForShare(rootShare), 0l,
                            "", -1l, null, 0l, -1l, spItem.getOws_owshiddenversion());
                    fetchedFiles.add(file);
                }
            }
            // Matches rows with the same parent id, parent type and share, i.e. exactly the set
            // this fetch replaces.
            String selectionClause = "parentFolderId = ? AND parentType = ? AND shareId = ? ";
            String[] selectionArgs = new String[]{parentId, String.valueOf(parentType.ordinal()), rootShare.getRecId()};
            List<SpFileDao> localFiles = sharePointDBHelper.queryFiles(selectionClause, selectionArgs);
            List<SpDirectoryDao> localDirectories = sharePointDBHelper.queryDirectories(selectionClause, selectionArgs);
            // Local rows are keyed by server id so populateDB can match fetched items against
            // them; if two rows share a server id, the later one in the query result wins.
            Map<String, DocsDBItem> localFileMap = new HashMap<String, DocsDBItem>();
            Map<String, DocsDBItem> localDirectoryMap = new HashMap<String, DocsDBItem>();
            if (localFiles != null && !localFiles.isEmpty()) {
                for (SpFileDao file : localFiles) {
                    localFileMap.put(file.getServerId(), file);
                }
            }
            if (localDirectories != null && !localDirectories.isEmpty()) {
                for (SpDirectoryDao directory : localDirectories) {
                    localDirectoryMap.put(directory.getServerId(), directory);
                }
            }
            // Files and folders are reconciled in one call, with the share's source passed through
            // for any rows that get created.
            populateDB(sharePointDBHelper, parentId, rootShare.getRecId(), fetchedFiles, fetchedDirectories,
                    localDirectoryMap, localFileMap, true, DocsUtils.getSourceForShare(rootShare));
        }
    }

    /**
     * Reads a site's list collection and brings the local lists under the given parent in line
     * with it: the differ splits the server and local lists into new, changed and removed ones,
     * each turned into DAOs or ids and applied to the store.
     */
    private void fetchAndSaveLists(DocsRootShare rootShare, String siteUrl,
                                   SPCredentials credential, ItemType parentType,
                                   String parentId) throws IOException, XmlPullParserException {
        Logger3.info(TAG, "Fetching SP lists for site with url : " + siteUrl);
        listSoapServiceImpl.setSite(siteUrl);
        // Site, version and credentials are reset because the shared client may still point at
        // another site.
        listSoapServiceImpl.setSoapVersion(SoapEnvelope.VER11);
        listSoapServiceImpl.setUserCredentials(credential);
        //Fetch lists for the given sub site and populate local DB
        List<SpList> lists = listSoapServiceImpl.getListCollection();
        String selectionClause = "parentFolderId = ? AND parentType = ? AND shareId = ? ";
        String[] selectionArgs = new String[]{parentId, String.valueOf(parentType.ordinal()), rootShare.getRecId()};
        List<SpNewListDao> localLists = sharePointDBHelper.queryLists(selectionClause, selectionArgs);
        // The three differ calls take the same local and server lists, so each list lands in at
        // most one of the insert, update or delete results, as the names indicate.
        List<SpList> newLists = LocalToNetworkDiffer.diffListsForInserts(localLists, lists, siteUrl);
        List<SpList> updatedLists = LocalToNetworkDiffer.diffListsForUpdates(localLists, lists, siteUrl);
        List<SpNewListDao> deletedLists = LocalToNetworkDiffer.diffListsForDeletes(localLists, lists, siteUrl);
        //for new lists
        Map<ItemType, List<? extends DocsDBItem>> newListsMap = null;
        // A map stays null when its category is empty, and the null map is passed on to the store
        // unchanged.
        if (!newLists.isEmpty()) {
            newListsMap = new HashMap<ItemType, List<? extends DocsDBItem>>();
            List<DocsDBItem> newListsDaos = new ArrayList<DocsDBItem>();
            for (SpList spList : newLists) {
                // The list URL is built from the web URL, default view URL and site URL;
                // fetchAndSaveParentData builds it the same way to match a folder path to a list.
                String listUrl = SpNewListDao.getListUrl(spList.getWebFullUrl(), spList.getDefaultViewUrl(), siteUrl);
                newListsDaos.add(new SpNewListDao(rootShare.getRecId(), DocsUtils.getSourceForShare(rootShare),
                        rootShare.getGatewayCode(), listUrl, parentType,
                        spList.getTitle(), rootShare.getPrimaryBitMask(), 0l, 0l,
                        parentId, SPSettingsMask.getSecondaryBitMaskForLists(),
                        DocsUtils.parseDateWithFallback(spList.getCreated(), "yyyyMMdd HH:mm:ss",
                                "yyyy-MM-dd HH:mm:ss"),
                        DocsUtils.parseDateWithFallback(spList.getModified(), "yyyyMMdd HH:mm:ss",
                                "yyyy-MM-dd HH:mm:ss")));
            }
            newListsMap.put(ItemType.LIST, newListsDaos);
        }
        //for updated lists
        Map<ItemType, List<? extends DocsDBItem>> updatedListsMap = null;
        if (!updatedLists.isEmpty()) {
            updatedListsMap = new HashMap<ItemType, List<? extends DocsDBItem>>();
            List<DocsDBItem> updatedListsDaos = new ArrayList<DocsDBItem>();
            for (SpList spList : updatedLists) {
                String listUrl = SpNewListDao.getListUrl(spList.getWebFullUrl(), spList.getDefaultViewUrl(), siteUrl);
                SpNewListDao listDao = new SpNewListDao(rootShare.getRecId(), DocsUtils.getSourceForShare(rootShare),
                        rootShare.getGatewayCode(), listUrl, parentType,
                        spList.getTitle(), rootShare.getPrimaryBitMask(), 0l, 0l, parentId,
                        SPSettingsMask.getSecondaryBitMaskForLists(),
                        DocsUtils.parseDateWithFallback(spList.getCreated(), "yyyyMMdd HH:mm:ss",
                                "yyyy-MM-dd HH:mm:ss"),
                        DocsUtils.parseDateWithFallback(spList.getModified(), "yyyyMMdd HH:mm:ss",
                                "yyyy-MM-dd HH:mm:ss"));
                // Updated lists carry the server list id as item id, which new lists do not, so
                // the store can find the row to update.
                listDao.setItemId(spList.getId());
                updatedListsDaos.add(listDao);
            }
            updatedListsMap.put(ItemType.LIST, updatedListsDaos);
        }

        //for deleted lists
        Map<ItemType, List<String>> deletedListsMap = null;
        if (!deletedLists.isEmpty()) {
            deletedListsMap = new HashMap<ItemType, List<String>>();
            List<String> deletedListsStr = new ArrayList<String>();
            for (SpNewListDao list : deletedLists) {
                // Deletes only need the local item ids of the lists that are gone.
                deletedListsStr.add(list.getItemId());
            }
            deletedListsMap.put(ItemType.LIST, deletedListsStr);
        }
        // Inserts, updates and deletes are applied in that order, each scoped to this parent and
        // share.
        sharePointDBHelper.insertItems(parentId, rootShare.getRecId(), newListsMap);
        sharePointDBHelper.updateItems(parentId, rootShare.getRecId(), updatedListsMap);
        sharePointDBHelper.deleteItems(deletedListsMap, rootShare.getRecId());
    }

    /**
     * For a root share with a folder path, finds which list the path names and returns the list's
     * title. It also copies the permission mask of a deeper target item onto the share and stores
     * the title as the share's data extra. Example: "/Documents".split("/") gives ["",
     * "Documents"], so the type stays LIST with list "Documents". "/Documents/Reports/Q1" gives
     * four parts: list "Documents", file "Q1", and the folder path becomes the normalized share
     * URL plus "/Documents/Reports/".
     */
    private String fetchAndSaveParentData(DocsRootShare rootShare, SPCredentials credential)
            throws IOException, XmlPullParserException {
        ItemType itemType = ItemType.LIST;
        String delimiter = "/";
        String[] parts = rootShare.getFolder().split(delimiter);
        String folderPath = rootShare.getFolder();
        String listName = null;
        String fileName = null;
        // Any other part count leaves listName null and the type LIST.
        if (parts != null && parts.length == 2) {
            listName = parts[1];
        } else if (parts != null && parts.length >= 3) {
            //file or folder case
            itemType = ItemType.DIR;
            listName = parts[1];
            fileName = parts[parts.length - 1];
            // Cuts the path just before the last occurrence of the final segment, leaving the
            // parent folder path with its trailing slash.
            String folderPathStr = folderPath.substring(0, folderPath.lastIndexOf(fileName));
            folderPath = DocsUtils.normalizeUrl(rootShare.getUrl() + folderPathStr);
        }
        listSoapServiceImpl.setSite(rootShare.getUrl());
        listSoapServiceImpl.setSoapVersion(SoapEnvelope.VER11);
        listSoapServiceImpl.setUserCredentials(credential);
        List<SpList> lists = listSoapServiceImpl.getListCollection();
        // The URL segment of a list can differ from its title, so each server list's URL is
        // compared with this one and the matching list's title replaces the segment.
        String listUrl = rootShare.getUrl() + '/' + listName;
        if (lists != null && !lists.isEmpty()) {
            for (SpList list : lists) {
                String currentListUrl = "";
                // A null entry gets an empty URL so it never matches.
                if (list != null) {
                    currentListUrl = SpNewListDao.getListUrl(list.getWebFullUrl(), list.getDefaultViewUrl(),
                            rootShare.getUrl());
                }
                if (listUrl.equals(currentListUrl)) {
                    listName = list.getTitle();
                    break;
                }
            }
        }
        if (ItemType.DIR == itemType) {
            if (fileName == null) {
                return listName;
            }
            // Lists the parent folder of the target and looks for the item whose link file name
            // equals the last path segment.
            List<SpListItem> listItems = listSoapServiceImpl.getListItems(listName, folderPath);
            if (listItems != null && !listItems.isEmpty()) {
                for (SpListItem spItem : listItems) {
                    if (fileName.equals(spItem.getOws_LinkFilename())) {
                        // Only the first matching item's permission mask is converted and saved as
                        // the share's secondary bitmask.
                        int secondaryBitMask = SPSettingsMask.getDocsSecondaryBitMaskFromSPSettingsMask(spItem.getOws_PermMask());
                        RootShareStore store = new RootShareStore(mContext);
                        store.updateSecondaryBitmask(secondaryBitMask, rootShare.getRecId());
                        break;
                    }
                }
            }
        }
        if (listName != null) {
            RootShareStore store = new RootShareStore(mContext);
            // The saved title is read back in fetchContent through getDataExtra when a directory's
            // list id is "0".
            store.updateDataExtra(rootShare.getRecId(), listName, rootShare.getShareType());
        }
        return listName;
    }

    /**
     * Reads a site's sub-sites and syncs the local sub-sites under the given parent in the same
     * way lists are synced: diff into new, changed and removed, then insert, update and delete in
     * that order.
     */
    private void fetchAndSaveSubSites(DocsRootShare rootShare, String siteUrl,
                                      SPCredentials credential, ItemType parentType,
                                      String parentId) throws IOException, XmlPullParserException {
        Logger3.info(TAG, "Fetching SP subsites for site with url : " + siteUrl);
        webSoapServiceImpl.setSite(siteUrl);
        webSoapServiceImpl.setSoapVersion(SoapEnvelope.VER11);
        webSoapServiceImpl.setUserCredentials(credential);
        List<SpSite> subSites = new ArrayList<SpSite>();
        // An AuthorizationException from the web collection is only logged; subSites stays an
        // empty list and is diffed as the server's answer.
        try {
            subSites = webSoapServiceImpl.getWebCollection();
        } catch (AuthorizationException ex) {
            Logger3.warn(TAG, "Authorization Exception in get webs");
        }
        String selectionClause = "parentFolderId = ? AND parentType = ? AND shareId = ? ";
        String[] selectionArgs = new String[]{parentId, String.valueOf(parentType.ordinal()), rootShare.getRecId()};
        List<SpSubSiteDao> localSubSites = sharePointDBHelper.querySubSites(selectionClause, selectionArgs);
        List<SpSite> newSubSites = LocalToNetworkDiffer.diffSitesForInserts(localSubSites, subSites);
        List<SpSite> updatedSubSites = LocalToNetworkDiffer.diffSitesForUpdates(localSubSites, subSites);
        List<SpSubSiteDao> deletedSubSites = LocalToNetworkDiffer.diffSitesForDeletes(localSubSites, subSites);
        //for new sub-sites
        Map<ItemType, List<? extends DocsDBItem>> newSubSitesMap = null;
        if (!newSubSites.isEmpty()) {
            newSubSitesMap = new HashMap<ItemType, List<? extends DocsDBItem>>();
            List<DocsDBItem> newSubSitesDaos = new ArrayList<DocsDBItem>();
            for (SpSite site : newSubSites) {
                // New sub-site rows get the current wall-clock time as both created and modified
                // time.
                newSubSitesDaos.add(new SpSubSiteDao(rootShare.getRecId(), DocsUtils.getSourceForShare(rootShare),
                        rootShare.getGatewayCode(), site.getUrl(), parentType, site.getTitle(),
                        rootShare.getPrimaryBitMask(), 0l, 0l, parentId,
                        79, System.currentTimeMillis(), System.currentTimeMillis()));
            }
            newSubSitesMap.put(ItemType.SITE, newSubSitesDaos);
        }
        //for updated sub-sites
        Map<ItemType, List<? extends DocsDBItem>> updatedSubSitesMap = null;

        if (!updatedSubSites.isEmpty()) {
            updatedSubSitesMap = new HashMap<ItemType, List<? extends DocsDBItem>>();
            List<DocsDBItem> updatedSubSitesDaos = new ArrayList<DocsDBItem>();
            for (SpSite site : updatedSubSites) {
                // Updated rows pass 0 for the created time and only refresh the modified time.
                SpSubSiteDao siteDao = new SpSubSiteDao(rootShare.getRecId(), DocsUtils.getSourceForShare(rootShare),
                        rootShare.getGatewayCode(), site.getUrl(), parentType, site.getTitle(),
                        rootShare.getPrimaryBitMask(), 0l, 0l, parentId,
                        79, 0l, System.currentTimeMillis());
                // The server site id becomes the item id, which identifies the row to update.
                siteDao.setItemId(site.getID());
                updatedSubSitesDaos.add(siteDao);
            }
            updatedSubSitesMap.put(ItemType.SITE, updatedSubSitesDaos);
        }

        //for deleted sub-sites
        Map<ItemType, List<String>> deletedSubSitesMap = null;
        if (!deletedSubSites.isEmpty()) {
            deletedSubSitesMap = new HashMap<ItemType, List<String>>();
            List<String> deletedSiteStr = new ArrayList<String>();
            for (SpSubSiteDao site : deletedSubSites) {
                // Deletes carry only the local item ids of the removed sub-sites.
                deletedSiteStr.add(site.getItemId());
            }
            deletedSubSitesMap.put(ItemType.SITE, deletedSiteStr);
        }
        sharePointDBHelper.insertItems(parentId, rootShare.getRecId(), newSubSitesMap);
        sharePointDBHelper.updateItems(parentId, rootShare.getRecId(), updatedSubSitesMap);
        sharePointDBHelper.deleteItems(deletedSubSitesMap, rootShare.getRecId());
    }

    /**
     * Returns the display name of the destination.
     *
     * @param destId   The item id for the item to be found.
     * @param itemType The item type for the item to be found.
     * @param shareId  The share id for the item to be found.
     * @return The root folder name for a root site or source, otherwise the display name of the item,
     * or null if the item is not found
     */
    private String getDestinationName(long destId, ItemType itemType, String shareId) {
        String destName = null;
        if (ItemType.ROOT_SITE == itemType || ItemType.SOURCE == itemType) {
            // Root sites and sources have no row of their own, so a localized root folder label is
            // used as their name.
            destName = mContext.getString(StringResourceIds.root_folder);
        } else {
            DocsDBItem doc = sharePointDBHelper.findItem(destId, itemType, shareId);
            if (doc != null) {
                destName = doc.getDisplayName();
            }
        }
        return destName;
    }

    /**
     * Stamps a parent as just synced, using the time since boot from SystemClock.elapsedRealtime.
     * A root site is stamped in the root share store under the share type for this source; sites,
     * lists and directories get a lastSyncedTime column on their row.
     */
    private void updateLastSyncedTime(ItemType parentType, String parentId, String shareId) {
        if (ItemType.ROOT_SITE == parentType) {
            RootShareStore rootShareStore = new RootShareStore(mContext);
            rootShareStore.updateLastSyncedTime(shareId, SystemClock.elapsedRealtime(),
                    ShareTypeHelper.getShareTypeForSource(mSource));
        } else {
            // Any other parent type reaches updateItemValues with empty values.
            ContentValues values = new ContentValues();
            if (ItemType.SITE == parentType) {
                values.put("lastSyncedTime", SystemClock.elapsedRealtime());
            } else if (ItemType.LIST == parentType) {
                values.put("lastSyncedTime", SystemClock.elapsedRealtime());
            } else if (ItemType.DIR == parentType) {
                values.put("lastSyncedTime", SystemClock.elapsedRealtime());
            }
            sharePointDBHelper.updateItemValues(parentId, parentType, values);
        }
    }

    /**
     * Adds a file picked from device storage under the parent in the bundle. It resolves the
     * parent's list and sub-site, builds a file row with a temporary server id, registers the
     * local copy with the download manager, inserts the row and queues its upload. Returns the new
     * row id, or -1 when args are null, the parent can't be resolved or there is no file path.
     */
    @Override
    public long addNewFile(Bundle args) {
        if (args != null) {
            if (!addParentListAndSiteDetailsToBundle(args)) {
                Logger3.warn(TAG, "Parent list/site details not found for the file, hence not adding it");
                return -1;
            }
            String listId = args.getString("PARENT_LIST_ID");
            String subSiteId = args.getString("PARENT_SUB_SITE_ID");
            String filePathOnSdCard = args.getString("MAAS_FILE_PATH");
            String fileName = args.getString("FILE_NAME");
            String rootParentId = args.getString("ROOT_PARENT_ID");
            String parentId = args.getString("PARENT_ID");
            long primaryBitMask = args.getLong("PRIMARY_MASK");
            int localBitMask = args.getInt("LOCAL_BIT_MASK");
            ItemType parentType = ItemType.fromOrdinal(args.getInt("PARENT_ITEM_TYPE"));
            // A parent equal to the share id is stored as "0", the root parent id used across this
            // class.
            if (parentId.equals(rootParentId)) {
                parentId = "0";
            }
            long fileSizeInBytes = args.getLong("FILE_SIZE");
            long currentTime = System.currentTimeMillis();
            SpFileDao successfullyAddedFile = null;
            // Without FILE_NAME the name is taken from the path after the last separator, e.g.
            // "/sdcard/x/report.pdf" gives "report.pdf".
            if (fileName == null && filePathOnSdCard != null) {
                fileName = filePathOnSdCard.substring(filePathOnSdCard.lastIndexOf(File.separator) + 1);
            }
            if (filePathOnSdCard != null) {
                SpFileDao newFile = new SpFileDao();
                newFile.setName(fileName);
                String baseName = FileNameUtils.getBaseName(fileName);
                newFile.setDisplayName(baseName);
                String ext = DocsUtils.getFileExtension(fileName);
                newFile.setLocalCreatedTime(currentTime);
                newFile.setFilePath(filePathOnSdCard);
                newFile.setLocalUpdatedTime(currentTime);
                newFile.setMimeType(FileExtensions.getMimeType(ext));
                newFile.setLocalParentId(parentId);
                newFile.setShareId(rootParentId);
                // A "temp_" server id marks a row not yet on the server; deleteDocument checks for
                // it to delete such rows locally only.
                newFile.setServerId("temp_" + String.valueOf(currentTime));
                newFile.setSizeInBytes(fileSizeInBytes);
                newFile.setSettingsBitMask(primaryBitMask);
                newFile.setSource(mSource);
                newFile.setParentType(parentType);
                newFile.setLocalListId(listId);
                newFile.setLocalSubSiteId(subSiteId);
                newFile.setLocalBitMask(localBitMask);
                newFile.setItemVersion("0");
                RootShareStore shareStore = new RootShareStore(mContext);
                DocsRootShare share = shareStore.getRootShareById(rootParentId);
                DocsSource source = DocsUtils.getSourceForShare(share);
                DownloadConnection downloadConnection = null;
                // The connection class follows the share's source: the internal-share download,
                // the second HTTP connection for Office 365, or the SOAP-era download connection
                // for anything else.
                if (DocsSource.MEG_INTERNAL_SHARE_POINT == source) {
                    downloadConnection = new MegInternalShareDownload();
                } else if (DocsSource.O365_SHARE_POINT == source) {
                    downloadConnection = new SharePointHttpConnection2();
                } else {
                    downloadConnection = new SharepointDownloadConnection();
                }
                String transferTag = mSource.toString();
                // The local file path and size are handed to enqueueDownload, and the returned id
                // is kept on the row as its download manager id.
                long downloadManagerId = DocsUtils.enqueueDownload(filePathOnSdCard, fileSizeInBytes, baseName,
                        ext, downloadConnection, transferTag, fileName);
                newFile.setDownloadManagerId(downloadManagerId);
                successfullyAddedFile = newFile;
            }
            if (successfullyAddedFile != null) {
                ItemType type = ItemType.FILE;
                long newFileId = sharePointDBHelper.insertItem(successfullyAddedFile, type);
                Logger3.info(TAG, "Add new file item id:"
                        + Long.toString(newFileId));
                // The upload is queued with no listener and its result is ignored, so the row id
                // is returned even if queueing fails.
                createFile(Long.toString(newFileId), parentId, rootParentId, null);
                return newFileId;
            }
        }
        return -1;

    }

    /**
     * Adds a folder under the parent in the bundle: resolves the parent's list and sub-site,
     * inserts a directory row with a temporary server id, then queues an upload for it. A null
     * bundle or an unresolvable parent stops it before any row is written.
     */
    @Override
    public void addNewFolder(Bundle args) {
        if (!addParentListAndSiteDetailsToBundle(args)) {
            Logger3.warn(TAG, "Parent list/site details not found for the folder, hence not adding it");
            return;
        }
        String listId = args.getString("PARENT_LIST_ID");
        String subSiteId = args.getString("PARENT_SUB_SITE_ID");
        String folderParentId = args.getString("PARENT_ID");
        String folderName = args.getString("FOLDER_NAME");
        String rootParentId = args.getString("ROOT_PARENT_ID");
        ItemType parentType = ItemType.fromOrdinal(args.getInt("PARENT_ITEM_TYPE"));
        // As for files, a parent equal to the share id becomes "0".
        if (folderParentId.equals(rootParentId)) {
            folderParentId = "0";
        }
        SpDirectoryDao folder = null;
        // With no FOLDER_NAME no row is written and nothing is queued.
        if (folderName != null) {
            folder = new SpDirectoryDao();
            long now = System.currentTimeMillis();
            folder.setLocalCreatedTime(now);
            folder.setLocalUpdatedTime(now);
            folder.setDisplayName(folderName);
            folder.setLocalParentId(folderParentId);
            folder.setShareId(rootParentId);
            // The "temp_" id marks the folder as not yet created on the server.
            folder.setServerId("temp_" + String.valueOf(now));
            folder.setSource(mSource);
            folder.setParentType(parentType);
            folder.setLocalListId(listId);
            folder.setLocalSubSiteId(subSiteId);
        }
        if (folder != null) {
            ItemType type = ItemType.DIR;
            long newFolderId = sharePointDBHelper.insertItem(folder, type);
            Logger3.info(TAG, "Add new file item id:" + Long.toString(newFolderId));
            // The upload is queued without a listener and its result is ignored.
            uploadFolder(Long.toString(newFolderId),
                    folderParentId, folder.getRootParentId(), null);
        }
    }

    /**
     * Creates a new empty local file of the same type, in the same folder, as the given file. It
     * picks a unique name from the display name plus a suffix label, creates an encrypted file
     * under the "sharepoint" directory, registers it with the download manager, and inserts a row
     * flagged local with a temporary server id. It returns the object built here, and the inserted
     * row id is only logged.
     */
    @Override
    public DocsDBItem createLocalFile(DocsDBItem file) {
        SpFileDao newFile = new SpFileDao();
        // The argument must be an SpFileDao; any other DocsDBItem throws ClassCastException.
        SpFileDao dao = (SpFileDao) file;
        DocsSource source = dao.getSource();
        String ext = DocsUtils.getFileExtension(dao.getName());
        String mimeType = FileExtensions.getMimeType(ext);
        String rootParentId = dao.getRootParentId();
        String parentFolderId = dao.getParentId();
        long now = System.currentTimeMillis();
        // Example: display name "Plan" with extension "docx" gets the label for that extension
        // appended before getUniqueDocName makes it unique in the parent folder.
        String baseName = dao.getDisplayName() + DocsUtils.getSuffixLabel(ext, mContext);
        ItemType type = ItemType.FILE;
        String uniqueFileName = DocsUtils.getUniqueDocName(baseName,
                ext, parentFolderId, type,
                rootParentId, mContext, source, dao.getParentType());
        DocsDirectory dir = new DocsDirectory(mContext, "sharepoint");
        // A directory named by the current millis holds the file, which is named the same plus the
        // extension, e.g. "12345/12345.docx".
        File f = dir.resolveFile(String.valueOf(System.currentTimeMillis()));
        File localFile = new File(f, f.getName() + "." + ext);
        EncryptionInfo info = EncryptionUtils.createEncryptionInfo();
        String encryptionKey = EncryptionUtils.getEncryptionKey(source);
        // Encryption uses a fresh EncryptionInfo and the key for the source of the given file.
        EncryptionUtils.encryptFile(localFile.getAbsolutePath(), encryptionKey, info);
        newFile.setName(uniqueFileName + "." + ext);
        newFile.setDisplayName(uniqueFileName);
        newFile.setDocType(ext);
        newFile.setMimeType(mimeType);
        newFile.setLocalCreatedTime(now);
        newFile.setLocalUpdatedTime(now);
        newFile.setFilePath(localFile.getAbsolutePath());
        newFile.setLocalParentId(parentFolderId);
        newFile.setShareId(rootParentId);
        // The local flag makes updateFileContents return true without queueing an upload for this
        // row.
        newFile.setLocal(true);
        newFile.setServerId("temp_" + String.valueOf(now));
        newFile.setItemVersion("0");
        newFile.setSource(mSource);
        newFile.setParentType(dao.getParentType());
        newFile.setLocalListId(dao.getLocalListId());
        newFile.setLocalSubSiteId(dao.getLocalSubSiteId());
        RootShareStore shareStore = new RootShareStore(mContext);
        DocsRootShare share = shareStore.getRootShareById(rootParentId);
        DocsSource shareSource = DocsUtils.getSourceForShare(share);
        DownloadConnection downloadConnection = null;
        if (DocsSource.MEG_INTERNAL_SHARE_POINT == shareSource) {
            downloadConnection = new MegInternalShareDownload();
        } else if (DocsSource.O365_SHARE_POINT == shareSource) {
            downloadConnection = new SharePointHttpConnection2();
        } else {
            downloadConnection = new SharepointDownloadConnection();
        }
        String transferTag = mSource.toString();
        // Size 0 is passed since the file has just been created.
        long downloadManagerId = DocsUtils.enqueueDownload(localFile.getAbsolutePath(), 0L, uniqueFileName,
                ext, downloadConnection, transferTag, newFile.getName());
        newFile.setDownloadManagerId(downloadManagerId);
        newFile.setLocalBitMask(dao.getLocalBitMask());
        long fileId = sharePointDBHelper.insertItem(newFile, type);
        Logger3.info(TAG, "Add new local file item id:"
                + Long.toString(fileId));
        return newFile;
    }

    /**
     * Delete the document from the server. Add this to the sync manager queue.
     *
     * @param itemId     The id for the item to be deleted.
     * @param itemType   The document type of the item to be deleted.
     * @param parentPath The parent path from the root.
     * @param shareId    The share id for this item.
     * @param listener   The listener which will be used to notify the client about the operation.
     * @return True, if the operation was placed in the queue.
     */
    @Override
    public boolean deleteDocument(Long itemId, ItemType itemType, String parentPath, String shareId,
                                  SyncCallback listener) {
        // Queues a server delete for a file or directory row, unless the row has only a temporary
        // server id, in which case it is deleted locally at once and true is returned. Any type
        // other than FILE is handled as a directory.
        String itemName = "";
        Integer iconResId = null;
        String currentParentId = "";
        ContentValues values = new ContentValues();
        // Setting parentFolderId to "-1" takes the row out of its folder while the delete is
        // pending; tempParentId keeps the old parent.
        values.put("parentFolderId", "-1");
        if (ItemType.FILE == itemType) {
            SpFileDao doc = (SpFileDao) sharePointDBHelper.getFileDetails(itemId);
            if (doc == null) {
                Logger3.error(TAG, "Delete document failed for item:"
                        + itemId + " in share:" + shareId +
                        " as item not found in db");
                return false;
            }
            // A "temp_" server id means the server never had the item, so removing the row is the
            // whole delete.
            if (DocsUtils.isTempFileName(doc.getServerId())) {
                Logger3.info(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
                String fileIdStr = Long.toString(itemId);
                sharePointDBHelper.deleteFileById(fileIdStr);
                return true;
            }
            currentParentId = doc.getParentId();
            values.put("tempParentId", currentParentId);
            sharePointDBHelper.updateItemValues(itemId.toString(), itemType, values);
            itemName = doc.getDisplayName();
            iconResId = DocsUtils.getFileIconByName(doc.getName(), doc.isProtected());
        } else {
            SpDirectoryDao folder = (SpDirectoryDao) sharePointDBHelper.getDirectoryDetails(itemId);
            if (folder == null) {
                Logger3.error(TAG, "Delete document failed for item:"
                        + itemId + " in share:" + shareId +
                        " as item not found in db");
                return false;
            }
            if (DocsUtils.isTempFileName(folder.getServerId())) {
                Logger3.info(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
                // Local delete of an unsynced folder is scoped to the share.
                sharePointDBHelper.deleteDirectory2(Long.toString(itemId), shareId);
                return true;
            }
            currentParentId = folder.getParentId();
            values.put("tempParentId", currentParentId);
            sharePointDBHelper.updateItemValues(itemId.toString(), ItemType.DIR, values);
            itemName = folder.getDisplayName();
            // Directories use the folder icon, while files use an icon derived from name and
            // protection.
            iconResId = DocsIcons.ic_folder;
        }
        DeleteOperationInfo deleteDoc = new DeleteOperationInfo(itemId.toString(), parentPath, shareId);
        SyncManager syncManager = SyncManager.getInstance();
        ProviderType syncDocumentType = DocsUtils.getSyncSource(mSource);
        long operationId = syncManager.addOperation(new SyncOperation(itemId.toString(),
                syncDocumentType, itemType, itemName, iconResId, deleteDoc));
        Logger3.info(TAG, "Enqueue delete document sync operation id:" + operationId + " for item:" + itemId + " name: " + itemName);
        // Only a positive operation id gets the listener registered and the operation enqueued;
        // otherwise false is returned even though the row was already moved under "-1".
        if (operationId > 0) {
            syncManager.registerListener(operationId, listener);
            syncManager.enqueueOperation(operationId);
            return true;
        }
        return false;
    }

    /**
     * Downloads document from server.
     *
     * @param fileId        The id of the doc to be downloaded.
     * @param shareId       The share id for this item.
     * @param isBackground  Whether this is a background job.
     * @param transferState The listener which will be used to notify the status of the operation.
     */
    @Override
    public void downloadDocument(final String fileId, String shareId, boolean isBackground,
                                 final DownloadObserver transferState) {
        // Starts downloading a file row into a fresh, uniquely named location under the
        // "sharepoint" directory and records the download on the row. Credentials are loaded for
        // the share and wrapped in a connection matching the share's source.
        DocsDirectory docsDirectory = new DocsDirectory(mContext, "sharepoint");
        SpFileDao doc = (SpFileDao) sharePointDBHelper.getFileDetails(Long.valueOf(fileId));
        if (doc == null) {
            Logger3.error(TAG, "Download document failed for item:" + fileId + " in share:" + shareId +
                    " as item not found in db");
            return;
        }

        // A random directory plus a random file name keeps repeated downloads of one file from
        // colliding; only the extension is kept, e.g. "report.pdf" becomes "<uuid>.pdf".
        File tmp = docsDirectory.resolveFile(UUID.randomUUID().toString());

        String name = UUID.randomUUID().toString() + '.' + DocsUtils.getFileExtension(doc.getName());

        File out = new File(tmp, name);
        DownloadManager downloadManager = DownloadManager.getInstance();
        RootShareStore rootShareStore = new RootShareStore(mContext);
        DocsRootShare rootShare = rootShareStore.getRootShareById(shareId);
        String repo = CredentialsDao.getInstance()
                .getCredentials(DocsUtils.getSourceForShare(rootShare), String.valueOf(shareId));
        // The credential string stored for the share is parsed into SPCredentials, which supplies
        // ids, cookie, user, password, domain and workstation to the connections below.
        SPCredentials credentials = new SPCredentials(repo);
        DocsSource source = DocsUtils.getSourceForShare(rootShare);
        DownloadConnection sharepointDownloadConnection = null;
        if (DocsSource.MEG_INTERNAL_SHARE_POINT == source) {
            sharepointDownloadConnection = new MegInternalShareDownload(Long.toString(credentials.getItemId()));
        } else if (DocsSource.O365_SHARE_POINT == source) {
            sharepointDownloadConnection = new SharePointHttpConnection2(Long.toString(credentials.getItemId()),
                    credentials.getCookie());
        } else if (DocsSource.O365_AZURE_SHARE_POINT == source) {
            // Azure files are _api/web URLs, fetched with the share's Azure token.
            sharepointDownloadConnection = new SharePointHttpConnection(shareId);
        } else {
            sharepointDownloadConnection = new SharepointDownloadConnection(credentials.getUsername(),
                    new String(credentials.getPassword()), credentials.getDomain(), credentials.getWorkstation());
        }
        // The protected and hidden flags of the file are combined into the action value passed to
        // the download manager.
        int action = DocsUtils.combineFlags(doc.isProtected(), doc.isHidden());
        long id = downloadManager.startUrlDownload(doc.getUrl(), out.getAbsolutePath(), doc.getDisplayName(),
                true, isBackground, false, true, DOWNLOAD_MANAGER_TAG,
                sharepointDownloadConnection, fileId, false, doc.getSizeInBytes(), doc.getName(), action);
        // The download id, request time and output path are saved on the row before the listener
        // is added and the download is retried.
        ContentValues cv = new ContentValues();
        cv.put("_downloadMgrID", id);
        cv.put("_reportingActionTime", System.currentTimeMillis());
        cv.put("_localFilePath", out.getAbsolutePath());
        sharePointDBHelper.updateItemValues(fileId, ItemType.FILE, cv);
        downloadManager.addListener(id, transferState);
        Logger3.info(TAG, "Enqueue download id:" + id + " for item: " + fileId +
                " server id: " + doc.getServerId() + " name: " + out.getName());
        // The download is started by retryDownload after startUrlDownload returns its id.
        downloadManager.retryDownload(id);
    }

    @Override
    public Bundle fetchContent(String id, ItemType targetType,
                               String rootId, boolean isRoot) throws XmlPullParserException {
        // Syncs one node of the share tree from the server and returns a bundle with REQUEST_TYPE,
        // REQUEST_STATUS and RESPONSE_CODE (both as ordinals). It picks which fetches to run from
        // the target type and the share's folder path, runs them in order (parent data, sub-sites,
        // lists, files and folders), stamps the node as synced and maps any exception to a failure
        // code.
        Bundle result = new Bundle();
        OperationStatus requestResult = OperationStatus.SUCCESS;
        RESPONSE_CODE responseCode = RESPONSE_CODE.OK;
        ItemType type = ItemType.ROOT_SITE;
        // For the root every target type is replaced by ROOT_SITE.
        if (isRoot) {
            targetType = type;
        }
        result.putString("REQUEST_TYPE", DocsTask.FETCH_CONTENT.toString());
        RootShareStore rootShareStore = new RootShareStore(mContext);
        DocsRootShare rootShare = rootShareStore.getRootShareById(rootId);
        String repo = CredentialsDao
                .getInstance().getCredentials(DocsUtils.getSourceForShare(rootShare), rootId);
        // No saved credentials for the share returns FAILED with UNAUTHORIZED_REMOVE before any
        // network call.
        if (TextUtils.isEmpty(repo)) {
            Logger3.warn(TAG, "Credentials not present for this site, hence going back to main docs screen");
            result.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
            result.putInt("RESPONSE_CODE", RESPONSE_CODE.UNAUTHORIZED_REMOVE.ordinal());
            return result;
        }
        SPCredentials credential = new SPCredentials(repo);
        // flag for fetching parent info
        boolean isFetchParentInfo = ItemType.ROOT_SITE == targetType &&
                !TextUtils.isEmpty(rootShare.getFolder());
        // Get sub-sites if this is root site and folder path is empty or this is sub-site
        boolean subSites = (ItemType.ROOT_SITE == targetType && TextUtils.isEmpty(rootShare.getFolder())) ||
                ItemType.SITE == targetType;
        // Get lists if this is root site and folder path is empty or this is sub-site
        boolean lists = (ItemType.ROOT_SITE == targetType && TextUtils.isEmpty(rootShare.getFolder())) ||
                ItemType.SITE == targetType;
        // Get files in lists or directories or if this is the root site and the folder path is non empty.
        boolean filesAndDirs = ItemType.LIST == targetType || ItemType.DIR == targetType ||
                (ItemType.ROOT_SITE == targetType && !TextUtils.isEmpty(rootShare.getFolder()));

        // The share itself is stored as parent "0", so a target equal to the share id is queried
        // under "0".
        if (id.equals(rootId)) {
            id = "0";
        }
        String folderPathNonIdealCase = "";
        try {
            String listName = "";
            if (isFetchParentInfo) {
                listName = fetchAndSaveParentData(rootShare, credential);
            }
            if (subSites) {
                String siteUrl = rootShare.getUrl();
                ItemType siteType = ItemType.SITE;
                // A sub-site is fetched from its own stored URL; if its row is missing the share
                // URL is used instead.
                if (siteType == targetType) {
                    SpSubSiteDao daoToBeFetchedAndUpdated = (SpSubSiteDao) sharePointDBHelper.findItem(Long.valueOf(id),
                            siteType, rootShare.getRecId());
                    if (daoToBeFetchedAndUpdated != null) {
                        siteUrl = daoToBeFetchedAndUpdated.getUrl();
                    }
                }
                fetchAndSaveSubSites(rootShare, siteUrl, credential, targetType, id);
                ContentValues cv = new ContentValues();
                cv.put("lastSyncedTime", SystemClock.elapsedRealtime());
            }
            if (lists) {
                String siteUrl = rootShare.getUrl();
                ItemType siteType = ItemType.SITE;
                if (siteType == targetType) {
                    SpSubSiteDao daoToBeFetchedAndUpdated = (SpSubSiteDao) sharePointDBHelper.findItem(Long.valueOf(id),
                            siteType, rootShare.getRecId());
                    if (daoToBeFetchedAndUpdated != null) {
                        siteUrl = daoToBeFetchedAndUpdated.getUrl();
                    }
                }
                fetchAndSaveLists(rootShare, siteUrl, credential, targetType, id);
            }
            if (filesAndDirs) {
                SpNewListDao spNewListDao = null;
                String siteUrl = rootShare.getUrl();
                String listId = null;
                // check if parent type is list/folder
                if (ItemType.LIST == targetType) {
                    // For a list target the list id is the target id itself.
                    listId = id;
                } else if (ItemType.DIR == targetType) {
                    SpFileItemDao directory = (SpDirectoryDao) sharePointDBHelper.findItem(Long.valueOf(id), targetType, rootShare.getRecId());
                    if (directory == null) {
                        Logger3.warn(TAG, "No folder found for fetching details for item with id : ", id);
                        result.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
                        result.putInt("RESPONSE_CODE", RESPONSE_CODE.BAD_REQUEST.ordinal());
                        return result;
                    }
                    listId = directory.getLocalListId();
                    // A list id of "0" marks a folder reached straight from a root share path, so
                    // the list name comes from the share's data extra saved by
                    // fetchAndSaveParentData.
                    if ("0".equals(listId)) {
                        listId = null;
                        listName = rootShare.getDataExtra();
                    }
                    // The directory's URL becomes the folder path passed to the item fetch.
                    folderPathNonIdealCase = directory.getUrl();
                } else if (ItemType.ROOT_SITE == targetType) {
                    String folderPath = rootShare.getFolder();
                    if (folderPath != null) {
                        String[] parts = folderPath.split("/");
                        // Three or more parts give a folder inside a list and a full folder URL;
                        // exactly two parts name a list root and keep an empty folder path; any
                        // other count names no list and fails with BAD_REQUEST.
                        if (parts != null && parts.length >= 3) {
                            String folderPath2 = rootShare.getFolder();
                            folderPathNonIdealCase = DocsUtils.normalizeUrl(rootShare.getUrl() + folderPath2);
                        } else if (parts == null || parts.length != 2) {
                            Logger3.warn(TAG, "Folder path non empty but does not contain a valid list, its " +
                                    "directly pointing to a site , hence there won't be files/folders for item with id : ", id);
                            result.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
                            result.putInt("RESPONSE_CODE", RESPONSE_CODE.BAD_REQUEST.ordinal());
                            return result;
                        }
                    }
                }
                // Fetching list id from parent item or folder
                if (listId != null) {
                    // A list id that is not numeric throws NumberFormatException, which is caught
                    // below and reported as NUMBER_FORMAT_ERROR.
                    spNewListDao = (SpNewListDao) sharePointDBHelper.findItem(Long.valueOf(listId),
                            ItemType.LIST, rootShare.getRecId());
                    if (spNewListDao == null) {
                        Logger3.warn(TAG, "No parent list found for fetching details for item : ",
                                targetType.name(), " with id : ", id);
                        result.putInt("REQUEST_STATUS", OperationStatus.FAILED.ordinal());
                        result.putInt("RESPONSE_CODE", RESPONSE_CODE.BAD_REQUEST.ordinal());
                        return result;
                    }
                    // The list's parent sub-site, when found, supplies the site URL; otherwise the
                    // share URL stays.
                    SpSubSiteDao daoToBeFetchedAndUpdated = (SpSubSiteDao) sharePointDBHelper.findItem
                            (Long.valueOf(spNewListDao.getParentId()), ItemType.SITE, rootId);
                    if (daoToBeFetchedAndUpdated != null) {
                        siteUrl = daoToBeFetchedAndUpdated.getUrl();
                    }
                    // The list's display name overrides any name from the share's folder path or
                    // data extra.
                    listName = spNewListDao.getDisplayName();
                }
                fetchAndSaveFilesAndFolders(rootShare, listName, folderPathNonIdealCase,
                        credential, targetType, id, spNewListDao, siteUrl);
            }
            // Reached only when every fetch succeeded, so a failed sync leaves the node's
            // last-synced time unchanged.
            updateLastSyncedTime(targetType, id, rootId);
        } catch (NumberFormatException ex) {
            requestResult = OperationStatus.FAILED;
            responseCode = RESPONSE_CODE.NUMBER_FORMAT_ERROR;
            Logger3.error(TAG, ex, " Could not convert " + id + " to long");
        } catch (AuthorizationException ex) {
            requestResult = OperationStatus.FAILED;
            responseCode = RESPONSE_CODE.UNAUTHORIZED;
            // Auth failures clear local data: the whole share for the root, otherwise just the
            // target row.
            clearDataOnAuthFailure(targetType, id, rootId);
            Logger3.error(TAG, ex, " Authorization failed");
        } catch (NetworkCommunicationException ex) {
            requestResult = OperationStatus.FAILED;
            // User-defined shares report INCORRECT_URL on network failure, others
            // SERVER_NOT_RESPONDING.
            if (ItemKind.USERDEFINED.ordinal() == rootShare.getCustomShareType()) {
                responseCode = RESPONSE_CODE.INCORRECT_URL;
            } else {
                responseCode = RESPONSE_CODE.SERVER_NOT_RESPONDING;
            }
            Logger3.error(TAG, ex, " Could not connect to network");
        } catch (ResourceForbiddenException ex) {
            final String errorMessage = ex.getMessage();
            // The exception message selects the code: "Unauthorized Gateway", "SSL Error", any
            // message containing the form-based-auth text, or plain FORBIDDEN; local data is
            // cleared in every case.
            if ("Unauthorized Gateway".equals(ex.getMessage())) {
                responseCode = RESPONSE_CODE.SESSION_TIMEOUT_REMOVE;
            } else if ("SSL Error".equals(errorMessage)) {
                responseCode = RESPONSE_CODE.FORBIDDEN_SSL_ERROR;
            } else if (errorMessage != null && errorMessage.contains(FORM_BASED_AUTH_ERROR)) {
                responseCode = RESPONSE_CODE.FORBIDDEN_FORM_BASED_AUTH_ERROR;
            } else {
                responseCode = RESPONSE_CODE.FORBIDDEN;
            }
            requestResult = OperationStatus.FAILED;
            clearDataOnAuthFailure(targetType, id, rootId);
            Logger3.error(TAG, ex, " Forbidden access");
        } catch (IOException ex) {
            // Any other IOException becomes UNKNOWN_ERROR without clearing local data.
            requestResult = OperationStatus.FAILED;
            responseCode = RESPONSE_CODE.UNKNOWN_ERROR;
            Logger3.error(TAG, ex, " Device not approved");
        }
        result.putInt("REQUEST_STATUS", requestResult.ordinal());
        result.putInt("RESPONSE_CODE", responseCode.ordinal());
        return result;
    }

    @Override
    public String getDirectoryForSource() {
        // Same directory name used for the local files in createLocalFile and downloadDocument.
        return "sharepoint";
    }

    /**
     * Moves the specified item to the target folder. Add this to the sync manager queue.
     *
     * @param sourceItemId     The item id of the item to be moved.
     * @param sourceItemType   The item type of source item
     * @param targetFolderId   The folder id to where the item is to be moved.
     * @param sourceShareId    The source share id for this item.
     * @param targetShareId    The target share id for this item.
     * @param listener         The listener which will be registered with the sync manager to track
     *                         the current state of the operation.
     * @param destinationType The item type of the destination folder.
     * @return True, if the operation was placed in the queue.
     */
    @Override
    public boolean moveDocument(Long sourceItemId, ItemType sourceItemType, Long targetFolderId,
                                String sourceShareId, String targetShareId,
                                SyncCallback listener, ItemType destinationType) {
        // Queues a move of a row to another folder and applies the move locally first: the row
        // gets its new parent and type, a name unique in the target folder and its old parent in
        // tempParentId. Returns false if the row or the destination name isn't found or the
        // operation isn't added; all three cases log the same "not found" message.
        DocsDBItem item = sharePointDBHelper.findItem(sourceItemId, sourceItemType, targetShareId);
        String destinationName = getDestinationName(targetFolderId,
                destinationType, targetShareId);
        // A null destination name means the target folder row is missing, unless the destination
        // is a root site or source.
        if (item != null && destinationName != null) {
            DocumentChangeParams changeParams =
                    new DocumentChangeParams(Long.toString(sourceItemId),
                            sourceShareId, Long.toString(targetFolderId), targetShareId, item.getName(),
                            destinationName, OperationType.MOVE, item.getParentType());
            String backupTitle = item.getDisplayName();
            int noResId = DocsUtils.getItemIconResId(item);
            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncDocumentType = DocsUtils.getSyncSource(mSource);
            long operationId = syncManager.addOperation(new SyncOperation(Long.toString(sourceItemId),
                    syncDocumentType, sourceItemType, backupTitle, noResId, changeParams));
            Logger3.info(TAG, "Enqueue move document sync operation id:" + operationId + " for item:" + sourceItemId + " name: " + item.getName());
            if (operationId > 0) {
                ContentValues cv = new ContentValues();
                cv.put("_syncMgrID", operationId);
                String extension = DocsUtils.getFileExtension(item.getName());
                // The unique name is computed against the target folder so the moved item doesn't
                // clash with a sibling there.
                String uniqueName = DocsUtils.getUniqueDocName(item.getDisplayName(),
                        extension, targetFolderId.toString(), sourceItemType, item.getRootParentId(), mContext,
                        mSource, destinationType);
                if (sourceItemType == ItemType.FILE) {
                    cv.put("_displayName", uniqueName);
                    // An empty extension keeps the bare name; otherwise it is appended, e.g.
                    // "plan" and "docx" give "plan.docx".
                    cv.put("_fileName", TextUtils.isEmpty(extension) ? uniqueName : uniqueName + "." + extension);
                    cv.put("tempParentId", item.getParentId());
                    cv.put("parentType", destinationType.ordinal());
                } else {
                    cv.put("_displayName", uniqueName);
                    cv.put("tempParentId", item.getParentId());
                    cv.put("parentType", destinationType.ordinal());
                }
                // Both file and folder rows get the new parent and a local update time.
                cv.put("parentFolderId", targetFolderId);
                cv.put("localUpdatedAt", System.currentTimeMillis());
                sharePointDBHelper.updateItemValues(item.getItemId(), sourceItemType, cv);
                syncManager.registerListener(operationId, listener);
                syncManager.enqueueOperation(operationId);
                return true;
            }
        }
        Logger3.error(TAG, "Move document failed for item:" + sourceItemId + " in share:" + targetShareId +
                " as item not found in db");
        return false;
    }

    @Override
    public boolean shouldMakeRequest(String id, ItemType itemType,
                                     String rootId, boolean isRootShare, boolean isForceRequest, DocsSource source) {
        // Decides whether fetchContent should hit the server for this node. A forced request
        // always does; otherwise the node's last-synced time is checked by hasSyncTimeExpired.
        if (isForceRequest) {
            return true;
        }
        if (isRootShare) {
            RootShareStore store = new RootShareStore(mContext);
            DocsRootShare rootShare = store.getRootShareById(rootId);
            if (rootShare != null) {
                return hasSyncTimeExpired(rootShare.getLastSyncedTime());
            }
            // A root share missing from the store returns false, so no request is made.
            return false;
        } else {
            if (ItemType.SITE == itemType) {
                SpSubSiteDao parent = (SpSubSiteDao) sharePointDBHelper.findItem(Long.valueOf(id), itemType, rootId);
                if (parent != null) {
                    return hasSyncTimeExpired(parent.getLastSyncedTime());
                }
            } else if (ItemType.LIST == itemType) {
                SpNewListDao parent = (SpNewListDao) sharePointDBHelper.findItem(Long.valueOf(id), itemType, rootId);
                if (parent != null) {
                    return hasSyncTimeExpired(parent.getLastSyncedTime());
                }
            } else if (ItemType.DIR == itemType) {
                SpDirectoryDao parent = (SpDirectoryDao) sharePointDBHelper.findItem(Long.valueOf(id), itemType, rootId);
                // Non-numeric ids throw from Long.valueOf here, as in the site and list branches.
                if (parent != null) {
                    return hasSyncTimeExpired(parent.getLastSyncedTime());
                }
            }
        }
        // Rows not found, and types other than SITE, LIST and DIR, fall through to true.
        return true;
    }


    /**
     * Updates the name of an item. Add this to the sync manager queue.
     *
     * @param directoryId          The item id of the directory to update.
     * @param directoryType        The item type of the directory to update.
     * @param updatedDirectoryName The new display name of the directory.
     * @param parentDirId          The id of the parent of this directory.
     * @param rootId               The root share id that this folder belongs to.
     * @param listener             The listener which will be registered with the sync manager to
     *                             track the current state of the operation.
     * @return True, if the operation was placed in the queue.
     */
    @Override
    public boolean updateDocument(Long directoryId, ItemType directoryType,
                                  String updatedDirectoryName, String parentDirId, String rootId,
                                  SyncCallback listener) {
        // Queues a rename of a row; only the sync operation id is saved locally, and the row's
        // name is left as it is. The new name and the current name both go into the change params,
        // with the parent id given as both the source and the target folder.
        DocsDBItem item = sharePointDBHelper.findItem(directoryId, directoryType, rootId);
        if (item != null) {
            int nodResId = DocsUtils.getItemIconResId(item);
            DocumentChangeParams changeParams =
                    new DocumentChangeParams(Long.toString(directoryId), parentDirId, parentDirId,
                            rootId, updatedDirectoryName, item.getName(),
                            OperationType.UPDATE, item.getParentType());
            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncDocumentType = DocsUtils.getSyncSource(mSource);
            long operationId = syncManager.addOperation(
                    new SyncOperation(Long.toString(directoryId), syncDocumentType, directoryType,
                            item.getDisplayName(), nodResId, changeParams));
            Logger3.info(TAG, "Enqueue update document sync operation id:" + operationId + " for item:" + directoryId + " name: " + item.getName());
            // A non-positive operation id skips the listener and enqueue and falls through to the
            // failure log and false.
            if (operationId > 0) {
                ContentValues cv = new ContentValues();
                cv.put("_syncMgrID", operationId);
                sharePointDBHelper.updateItemValues(item.getItemId(), directoryType, cv);
                syncManager.registerListener(operationId, listener);
                syncManager.enqueueOperation(operationId);
                return true;
            }
        }
        Logger3.error(TAG, "Update document failed for item:" + directoryId + " in share:" + rootId +
                " as item not found in db");
        return false;
    }

    @Override
    public boolean updateFileContents(Long itemId, String targetFolderId,
                                      String sourceShareId, SyncCallback listener) {
        if (targetFolderId != null) {
            targetFolderId.equals(sourceShareId);
        }
        SpFileDao doc = (SpFileDao) sharePointDBHelper.getFileDetails(itemId);
        if (doc == null) {
            Logger3.error(TAG, "Update document contents failed for item:" + itemId + " in share:" + sourceShareId +
                    " as item not found in db");
            return false;
        }
        // Rows flagged local are reported as handled without queueing anything.
        if (doc.isLocal()) {
            return true;
        }
        Integer iconResId = DocsUtils.getFileIconByName(doc.getName(), doc.isProtected());
        // The upload keeps the file's current parent and the given share id.
        FileUploadInfo tsi = new FileUploadInfo(doc.getDisplayName(), doc.getName(),
                doc.getParentId(), sourceShareId);
        SyncManager syncManager = SyncManager.getInstance();
        ProviderType syncDocumentType = DocsUtils.getSyncSource(mSource);
        ItemType fileItemType = ItemType.FILE;
        long operationId = syncManager.addOperation(new SyncOperation(Long.toString(itemId),
                syncDocumentType, fileItemType, doc.getDisplayName(), iconResId, tsi));
        Logger3.info(TAG, "Enqueue update document contents sync operation id:" + operationId + " for item:" + itemId + " name: " + doc.getName());
        // As in createFile, the operation id is saved on the row and the listener registered
        // before the operation is enqueued.
        if (operationId > 0) {
            ContentValues values = new ContentValues();
            values.put("_syncMgrID", operationId);
            sharePointDBHelper.updateItemValues(Long.toString(itemId), fileItemType, values);
            syncManager.registerListener(operationId, listener);
            syncManager.enqueueOperation(operationId);
            return true;
        }
        return false;
    }

    /**
     * Uploads the document to the server. Add this to the sync manager queue.
     *
     * @param itemId         The item id for the item to be uploaded.
     * @param destinationDir The destination folder id to where the item is to be uploaded.
     * @param shareId        The share id for this item.
     * @param transferState  The listener which will be registered with the sync manager to
     *                       track the current state of the operation.
     * @return True, if the operation was placed in the queue.
     */
    @Override
    public boolean uploadFile(String itemId, String destinationDir, String shareId,
                              TransferListener transferState) {
        // The listener must also be a SyncCallback, otherwise the cast throws ClassCastException.
        return createFile(itemId, destinationDir, shareId, (SyncCallback) transferState);
    }

    /**
     * Queues the creation of a directory row on the server, described by its name, destination
     * folder and share. Returns true only when the row exists and the operation was added and
     * enqueued.
     */
    public boolean uploadFolder(final String directoryId, String destinationDir,
                                String sourceShareId, SyncCallback listener) {
        boolean uploadStat = false;
        // The id must parse as a long; Long.parseLong throws otherwise.
        SpItemDao doc = (SpDirectoryDao) sharePointDBHelper.getDirectoryDetails(Long.parseLong(directoryId));
        if (doc != null) {
            Integer iconResId = DocsIcons.ic_folder;
            Account tsi = new Account(doc.getName(), destinationDir, sourceShareId);
            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncDocumentType = DocsUtils.getSyncSource(mSource);
            ItemType folderItemType = ItemType.DIR;
            long operationId = syncManager.addOperation(new SyncOperation(directoryId,
                    syncDocumentType, folderItemType, doc.getName(), iconResId, tsi));
            Logger3.info(TAG, "Enqueue upload folder sync operation id:" + operationId + " for item:" + directoryId + " name: " + doc.getName());
            // A non-positive operation id returns false before the row or listener is touched.
            if (operationId <= 0) {
                return uploadStat;
            }
            ContentValues value = new ContentValues();
            value.put("_syncMgrID", operationId);
            // The operation id is linked to the row and the listener registered before the
            // operation is enqueued.
            sharePointDBHelper.updateItemValues(directoryId, folderItemType, value);
            syncManager.registerListener(operationId, listener);
            syncManager.enqueueOperation(operationId);
            uploadStat = true;
        } else {
            Logger3.error(TAG, "Upload folder failed for item:" + directoryId + " in share:" + sourceShareId +
                    " as item not found in db");
        }
        return uploadStat;
    }
}
