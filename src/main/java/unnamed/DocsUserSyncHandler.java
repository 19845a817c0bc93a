/*
 * Turns user-sync document actions into local database rows and queued sync operations, and
 * fetches folder listings from the docs web service. Most write paths follow one pattern: build a
 * SyncOperation, add it to the SyncManager singleton, and only when the returned id is positive
 * store that id in the item's "_syncMgrID" column, register the listener and enqueue the
 * operation. New rows get a "temp_" plus creation-time id, and several methods test an item's
 * server id with isTempFileName and take a local-only path when it matches. addNewFile and
 * addNewFolder insert the row first and then queue it through queueFileSync or uploadFolder using
 * the new row id. Folder fetches fill missing share fields from the parent row, pass the lists to
 * DocShareSync, and record a cache time that shouldMakeRequest later compares.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsPublicShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.FolderView;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the DocumentUpdater for the user-sync provider; every SyncOperation it builds is
 * tagged ProviderType.MAAS360_USER_SYNC so the SyncManager can find and remove them by item id and
 * type.
 */
public class DocsUserSyncHandler extends SyncHelperBase
        implements DocumentUpdater {

    /**
     * Kept for the helpers that need an Android context: DocShareSync, DocsDirectory and the
     * unique-name lookup in moveDocument.
     */
    public Context context;

    /**
     * Supplies the docs web service used by fetchFolderContent; getShareLink fetches its own copy
     * from the application instead of using this field.
     */
    public WebServiceContext docsComponent;

    /**
     * Local store for every file and folder row this handler reads, inserts, updates or deletes.
     */
    public DocDatabase dbHelper;

    /**
     * Log tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "Rc0";

    /**
     * Each handler opens its own DocDatabase on the given context, while the web services manager
     * is shared through the application singleton.
     */
    public DocsUserSyncHandler(Context context) {
        this.context = context;
        this.dbHelper = new DocDatabase(context);
        this.docsComponent = MaaS360DocsApplication.getInstance()
                .getWebServicesManager();
    }

    /**
     * Queues an upload sync for an existing file row and returns true only when the SyncManager
     * accepted the operation. Both ids are decimal strings parsed with Long.valueOf, so a
     * non-numeric value throws NumberFormatException. A missing file row returns false with no
     * side effects; a missing parent folder only skips the share inheritance step.
     */
    public final boolean queueFileSync(String itemId, String parentId,
            SyncCallback progressListener) {
        UserSyncFile file = (UserSyncFile) dbHelper.getFileById(Long
                .valueOf(itemId));
        // The parent is looked up as a directory under the root parent "0".
        DocsFolderItem parentFolder = (DocsFolderItem) dbHelper.getItem(Long
                .valueOf(parentId), ItemType.DIR, "0");

        boolean retVal = false;
        if (file != null) {
            Integer icon = DocsUtils.getFileIconByName(
                    file.getName(), file.isProtected());
            // The upload payload carries display name, file name, parent id and root parent "0";
            // the SyncManager later hands it to the upload side.
            FileUploadInfo syncInfo = new FileUploadInfo(
                    file.getDisplayName(), file.getName(), parentId,
                    "0");
            SyncManager syncManager = SyncManager
                    .getInstance();
            long syncItemId = syncManager.addOperation(new SyncOperation(
                    itemId, ProviderType.MAAS360_USER_SYNC, ItemType.FILE,
                    file.getDisplayName(), icon, syncInfo));
            // A non-positive id means the operation was not added, so the row is left untouched
            // and the method returns false.
            if (syncItemId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID",
                        syncItemId);

                // A parent with a non-empty checksum is treated as shared, and its values are
                // copied onto the file: checksum becomes shareId, file size becomes shareBitmask,
                // content type becomes shareToUserId and the folder flag becomes isShared, while
                // flag 4 is added to the file's secondary bitmask. The same mapping appears in
                // addNewFile and addNewFolder, so a change here must be mirrored there.
                if (parentFolder != null
                        && !TextUtils.isEmpty(parentFolder.getChecksum())) {
                    values.put(
                            "secondaryBitmask",
                            BitFlags.addFlags(file.getSecondaryBitmask(),
                                    4));
                    values.put("shareId",
                            parentFolder.getChecksum());
                    values.put("shareBitmask",
                            parentFolder.getFileSize());
                    values.put(
                            "shareToUserId",
                            parentFolder.getContentType());
                    values.put("isShared",
                            parentFolder.isFolder());
                }
                // The row gets the operation id first; the listener is then registered before
                // enqueueing, so progress callbacks have a target from the moment the operation
                // can start.
                dbHelper.updateItem(itemId, ItemType.FILE,
                        values);
                syncManager.registerListener(syncItemId, progressListener);
                syncManager.enqueueOperation(syncItemId);
                retVal = true;
            }
        }
        return retVal;
    }

    @Override
    public long addNewFile(Bundle bundle) {
        long result = -1L;
        if (bundle != null) {
            String mAASFilePath = bundle
                    .getString("MAAS_FILE_PATH");
            String fileName = bundle
                    .getString("FILE_NAME");
            String parentId = bundle.getString("PARENT_ID");
            long local_file_mask = bundle.getLong("PRIMARY_MASK");
            int local_bit_mask = bundle.getInt("LOCAL_BIT_MASK");

            // A missing PARENT_ID places the file at the root, whose id is "0".
            if (parentId == null) {
                parentId = "0";
            }

            String shaCheckSum = bundle
                    .getString("SHA_CHECK_SUM");

            String encShaCheckSum = bundle.getString("ENC_SHA_CHECK_SUM");

            // Each missing checksum is computed from the file at the path; both fallbacks use the
            // same computation, so when both keys are absent the plain and encrypted checksums end
            // up equal.
            if (TextUtils.isEmpty(shaCheckSum)) {
                shaCheckSum = FileUtil.computeChecksum(mAASFilePath);
            }

            if (TextUtils.isEmpty(encShaCheckSum)) {
                encShaCheckSum = FileUtil.computeChecksum(mAASFilePath);
            }

            long fileSize = bundle.getLong("FILE_SIZE");

            UserSyncFile userSyncFile = null;
            long currentTimeMillis = System.currentTimeMillis();

            // Without FILE_NAME the name is taken after the last separator; for example
            // "/data/docs/report.pdf" gives index 11 and the name "report.pdf".
            if (fileName == null) {
                int index = mAASFilePath.lastIndexOf(File.separator) + 1;
                fileName = mAASFilePath.substring(index);
            }

            if (mAASFilePath != null) {
                userSyncFile = new UserSyncFile();
                DocsFolderItem folderItem = (DocsFolderItem) dbHelper
                        .getItem(Long.valueOf(parentId),
                                ItemType.DIR, "0");
                fileName = DocsUtils.joinNameAndExtension(fileName);
                String fileWithoutSuffix = DocsUtils
                        .stripFileSuffix(fileName);
                userSyncFile.setDisplayName(fileWithoutSuffix);
                userSyncFile.setFileName(fileName);
                String docExtension = DocsUtils.getFileExtension(fileName);
                userSyncFile.setDocType(docExtension);
                // Encryption details are built for the USER_SYNC source from the stored file path.
                userSyncFile.setEncryptionInfo(EncryptionUtils
                        .buildEncryptionInfo(DocsConstants.DocsSource.USER_SYNC,
                                mAASFilePath));
                // The file URL and server path stay empty because the server has not assigned them
                // yet.
                userSyncFile.setFileUrl("");
                userSyncFile.setSyncedTime(currentTimeMillis);
                userSyncFile.setLocalFilePath(mAASFilePath);
                userSyncFile.setServerTime(currentTimeMillis);
                userSyncFile.setMimeType(FileExtensions
                        .getMimeType(docExtension));
                userSyncFile.setParentId(parentId);
                userSyncFile.setShaChecksum(shaCheckSum);
                userSyncFile.setShaChecksumEnc(encShaCheckSum);
                // The "temp_" prefix with the creation time gives a placeholder id until the
                // server returns a real one, e.g. "temp_1700000000000".
                userSyncFile
                        .setDocId("temp_" + currentTimeMillis);
                userSyncFile.setTotalSize(fileSize);
                userSyncFile.setPath("");
                // The PRIMARY_MASK bundle value is stored as the revision and LOCAL_BIT_MASK as
                // the local bitmask.
                userSyncFile.setRevision(local_file_mask);
                userSyncFile.setLocalBitMask(local_bit_mask);

                if (folderItem != null
                        && !TextUtils.isEmpty(folderItem.getChecksum())) {
                    userSyncFile.setSecondaryBitmask(BitFlags.addFlags(
                            userSyncFile.getSecondaryBitmask(),
                            4));
                    userSyncFile.setChecksum(folderItem.getChecksum());
                    userSyncFile.setFileSize(folderItem.getFileSize());
                    userSyncFile.setContentType(folderItem.getContentType());
                    userSyncFile.setFolder(folderItem.isFolder());
                }

                String userName = "";
                // IllegalAccessError is an Error, not an Exception, so callers that catch only
                // Exception do not stop it; no row is inserted in that case.
                try {
                    userName = SdkManager.getUserInfo().getUsername();
                } catch (ConfigException e) {
                    throw new IllegalAccessError(
                            "UserSync add new file attempt when SDK not activated");
                }

                userSyncFile.setCreatedBy(userName);

                // The returned download-manager id is saved on the row before insertion, so the
                // file is registered with the download manager as well as the sync queue.
                userSyncFile.setDownloadMgrId(DocsUtils.enqueueDownload(
                        mAASFilePath, fileSize, fileWithoutSuffix,
                        docExtension, new FileHashCalculator(),
                        "USER_SYNC", fileName));
            }
            if (userSyncFile != null) {
                Logger3.info(TAG, "writing in db details for  : " + fileName);
                // The row must be inserted before queueFileSync, because that method looks the
                // file up by the id returned here.
                long itemId = dbHelper.insertItem(
                        userSyncFile, ItemType.FILE);
                queueFileSync(Long.toString(itemId), parentId, null);
                result = itemId;
            }
        }
        return result;
    }

    @Override
    public void addNewFolder(Bundle bundle) {
        String folderName = bundle.getString("FOLDER_NAME");
        String parentId = bundle.getString("PARENT_ID");

        DocsFolderItem docsFolderItem = null;
        if (!TextUtils.isEmpty(folderName)) {
            docsFolderItem = new DocsFolderItem();
            DocsFolderItem folderItem = (DocsFolderItem) dbHelper
                    .getItem(Long.valueOf(parentId),
                            ItemType.DIR, "0");
            long currentTimeMillis = System.currentTimeMillis();
            docsFolderItem.setSyncedTime(currentTimeMillis);
            docsFolderItem.setServerTime(currentTimeMillis);
            // The name goes through the same normalization that addNewFile applies to file names.
            folderName = DocsUtils.joinNameAndExtension(folderName);
            docsFolderItem.setDisplayName(folderName);
            docsFolderItem.setParentId(parentId);
            // Placeholder folder id built from the creation time, matching the "temp_" scheme used
            // for new files.
            docsFolderItem
                    .setFolderId("temp_" + currentTimeMillis);

            // Same share inheritance as for files: a parent with a non-empty checksum passes on
            // its checksum, size, content type and folder flag, and flag 4 is set on the secondary
            // bitmask.
            if (folderItem != null
                    && !TextUtils.isEmpty(folderItem.getChecksum())) {
                docsFolderItem.setSecondaryBitmask(BitFlags.addFlags(
                        docsFolderItem.getSecondaryBitmask(),
                        4));
                docsFolderItem.setChecksum(folderItem.getChecksum());
                docsFolderItem.setFileSize(folderItem.getFileSize());
                docsFolderItem.setContentType(folderItem.getContentType());
                docsFolderItem.setFolder(folderItem.isFolder());
            }
            String userName = "";
            try {
                userName = SdkManager.getUserInfo().getUsername();
            } catch (ConfigException e) {
                throw new IllegalAccessError(
                        "User sync add new folder attempt when SDK not activated");
            }

            docsFolderItem.setCreatedBy(userName);
        }
        if (docsFolderItem != null) {
            Logger3.info(TAG, "writing in db info for " + folderName);
            // Insert first so uploadFolder can read the folder back by the new id; the sync is
            // queued with root "0", no listener, and its result is ignored.
            long id = dbHelper.insertItem(docsFolderItem,
                    ItemType.DIR);
            uploadFolder(Long.toString(id), parentId,
                    "0", null);
        }
    }

    /**
     * Fetches one folder's listing (or the root's when isRoot is true) and stores it locally,
     * returning a bundle with REQUEST_TYPE plus REQUEST_STATUS and RESPONSE_CODE as enum ordinals.
     * pageSize 0 means the server default; a positive value is only sent when above 50. Any
     * exception while handling a successful response is reported as UNKNOWN_ERROR with FAILED
     * status rather than thrown.
     */
    public final Bundle fetchFolderContent(String folderId, boolean isRoot,
                                     int pageSize) {

        Bundle bundle = new Bundle();

        // These defaults stand unless a later branch changes them, so a successful fetch reports
        // OK.
        DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.OperationStatus requestStatus = DocsConstants.OperationStatus.PENDING;

        bundle.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT.toString());

        FolderView folderViewRequest = new FolderView();

        DocsFolderItem folderItem = null;

        // Without activated user info the fetch throws IllegalAccessError before any network call.
        String billingId = "";
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError(
                    "User sync fetch data attempt when SDK not activated");
        }

        // Create the Folder WS payload
        MaaS360DocsApplication mAASDocsApplication = MaaS360DocsApplication
                .getInstance();
        DaoService daoService = mAASDocsApplication.getDaoService();
        AppPreferenceStore mAASDocsPrefStore = daoService.getPreferenceStore();
        folderViewRequest.setBillingId(billingId);
        // The user id comes from the decrypted "docs.webservice.user.id" preference, the same key
        // getShareLink uses.
        folderViewRequest.setUserId(mAASDocsPrefStore
                .getDecryptedString("docs.webservice.user.id"));

        // A root request sends no folder id; any other request needs the folder row to supply the
        // server id.
        if (!isRoot) {
            folderItem = (DocsFolderItem) dbHelper
                    .getFolderById(Long.valueOf(folderId));

            if (folderItem != null) {

                folderViewRequest.setFolderId(folderItem.getServerId());
            } else {
                Logger3.error(TAG, "Dir Info not found for making network request for Id: "
                        + folderId);
                // A missing folder row ends the call early with BAD_REQUEST and FAILED, without a
                // network request.
                responseCode = DocsConstants.RESPONSE_CODE.BAD_REQUEST;
                requestStatus = DocsConstants.OperationStatus.FAILED;

                putResponseStatus(bundle, responseCode, requestStatus);
                return bundle;
            }
        }
        // Only a page size above the default of 50 is sent
        if (pageSize > 50) {
            folderViewRequest.setPageSize(pageSize);
        }

        // The request preparer completes the payload before it is sent; its return value replaces
        // the local request object.
        folderViewRequest = (FolderView) MaaS360DocsApplication
                .getInstance().getWebServicesManager().getRequestPreparer()
                .prepare(folderViewRequest);
        FolderView response = docsComponent.getDocsService()
                .getFolderView(folderViewRequest);
        if (response != null && response.isRequestSuccessful()) {

            try {
                // The total comes back as a string; a non-numeric or missing value throws and
                // lands in the catch below as UNKNOWN_ERROR.
                int totalCount = Integer.parseInt(response
                        .getPagedFiles().getTotalSize());
                // Make the folder content request again with page size as total count
                if (totalCount > 50 && pageSize == 0) {
                    Logger3.info(TAG, "Page Size for folder with id " + folderId + "greater than default size" +
                            "Hence scheduling another request");
                    // The nested call sends the full count as page size. For example, a total of
                    // 120 gives a second request with pageSize 120, which passes the above-50
                    // check. Because pageSize is then nonzero, it does not recurse again. The
                    // nested call stores the content, and its bundle is the result.
                    return fetchFolderContent(folderId, isRoot, totalCount);

                } else {
                    // Folders come from the response's folder list and files from its paged file
                    // list.
                    List<DocFolderDetails> folderDetailsList = response
                            .getFolders();
                    List<DocFileDetails> docDetailsList = response
                            .getPagedFiles().getFiles();

                    // Fill in missing share id, shared-to user id, share bitmask and shared flag from the parent folder
                    if (folderItem != null) {
                        for (DocFolderDetails child : folderDetailsList) {
                            // Worked case for these four lines: a child with empty share id, empty
                            // shared-to id, share bitmask 0 and isShared false, under a parent
                            // with checksum "abc", content type "u1", file size 6 and folder flag
                            // true, ends with "abc", "u1", "6" and "true". A child whose own flag
                            // is false always takes the parent's flag.
                            child.setShareId(TextUtils.isEmpty(child.getShareId()) ? folderItem.getChecksum() : child.getShareId());
                            child.setSharedToUserId(TextUtils.isEmpty(child.getSharedToUserId()) ? folderItem.getContentType() : child.getSharedToUserId());
                            child.setShareBitMask(child.getShareBitMask() == 0 ? Long.toString(folderItem.getFileSize()) : Long.toString(child.getShareBitMask()));
                            child.setIsShared(child.isShared() ? Boolean.toString(child.isShared()) : Boolean.toString(folderItem.isFolder()));
                        }

                        // The same fill rules as for subfolders are applied to each file in the
                        // page.
                        for (DocFileDetails child : docDetailsList) {
                            child.setShareId(TextUtils.isEmpty(child.getShareId()) ? folderItem.getChecksum() : child.getShareId());
                            child.setSharedToUserId(TextUtils.isEmpty(child.getSharedToUserId()) ? folderItem.getContentType() : child.getSharedToUserId());
                            child.setShareBitMask(child.getShareBitMask() == 0 ? Long.toString(folderItem.getFileSize()) : Long.toString(child.getShareBitMask()));
                            child.setIsShared(child.isShared() ? Boolean.toString(child.isShared()) : Boolean.toString(folderItem.isFolder()));
                        }
                    }

                    // DocShareSync takes the adjusted lists and writes them for this folder id;
                    // its exceptions are caught below like parsing errors.
                    DocShareSync shareSync = new DocShareSync(
                            context);
                    shareSync.processShareResponse(docDetailsList,
                            folderDetailsList, folderId, isRoot);

                    // For a real folder, the page index is reset to 0, the cache time is set to
                    // elapsedRealtime and paging is updated from the total count before saving; a
                    // root fetch instead records the root sync time preference. shouldMakeRequest
                    // compares these same values through hasSyncTimeExpired.
                    if (!isRoot && folderItem != null) {
                        folderItem.setPageIndex(0);
                        folderItem.setCacheTime(SystemClock.elapsedRealtime());
                        DocsFolderItem updateFolderPaging = SyncErrorMapper.updateFolderPaging(dbHelper, folderItem, totalCount);
                        dbHelper.saveItem(
                                ItemType.DIR, updateFolderPaging);
                    } else {
                        mAASDocsPrefStore.putString("LAST_MY_DOCS_ROOT_SYNCED_TIME",
                                Long.toString(SystemClock.elapsedRealtime()));
                    }

                    Logger3.info(TAG, "Inner content of folder with folder id " + folderId);
                }
                // Success is set only after all storage steps ran without an exception.
                requestStatus = DocsConstants.OperationStatus.SUCCESS;

            } catch (Exception ex) {
                responseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                requestStatus = DocsConstants.OperationStatus.FAILED;
                Logger3.error(TAG, "Error in parsing the response for folder " + folderId);
            }
        } else {
            // A null or unsuccessful response fails the request; a present response maps its HTTP
            // status through RESPONSE_CODE.getEnumValue, while a null one gives UNKNOWN_ERROR.
            requestStatus = DocsConstants.OperationStatus.FAILED;
            Logger3.error(TAG, "Request for Folder View for Id " + folderId
                    + " to get Folder Details did not succeed");

            if (response != null) {

                Logger3.error(TAG, "HttpStatus:"
                        + response.getHttpStatusCode());
                Logger3.error(TAG,
                        "ErrorCode:" + response.getErrorCode());
                Logger3.error(TAG,
                        "Error Description:"
                                + response.getErrorDescription());
                responseCode = DocsConstants.RESPONSE_CODE
                        .getEnumValue(response.getHttpStatusCode());
            } else {
                responseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
            }
        }

        putResponseStatus(bundle, responseCode, requestStatus);

        return bundle;

    }

    // Returns null as soon as a child that is already synced with the server is found
    public final List<String> collectTempChildIds(String parentId,
            List<String> tempItemIds) {

        List<UserSyncFile> docChildren = dbHelper
                .getFilesByParent(parentId);

        // Files are only checked here; any file whose server id is not temp makes the whole
        // subtree non-deletable locally.
        if (docChildren != null) {

            for (UserSyncFile child : docChildren) {
                // A temp server id means the child has not been created on the server yet. File
                // ids are not collected; their operations are removed by file type.
                if (!DocsUtils.isTempFileName(child.getServerId())) {
                    tempItemIds = null;
                    break;
                }
            }
        }

        List<DocsFolderItem> folderChildren = dbHelper
                .getFoldersByParent(parentId);

        // Skips the folder scan once a synced file has set the list to null.
        if (folderChildren != null && tempItemIds != null) {

            for (DocsFolderItem child : folderChildren) {
                if (DocsUtils.isTempFileName(child.getServerId())) {
                    tempItemIds.add(child.getItemId());
                    // A null from the recursive call means a synced item lies deeper in the tree,
                    // so the null is passed straight up.
                    if (collectTempChildIds(child.getItemId(), tempItemIds) == null) {
                        return null;
                    }
                } else {
                    // A synced subfolder stops the scan, and null is returned to the caller.
                    tempItemIds = null;
                    break;
                }
            }
        }
        return tempItemIds;
    }

    /**
     * Walks the folder tree below folderId and removes each file's queued user-sync operations,
     * recursing into every subfolder; it reads children from the database, so it has to run while
     * those rows still exist.
     */
    private void removeChildFileOperations(String folderId, SyncManager syncManager) {
        List<UserSyncFile> files = dbHelper.getFilesByParent(folderId);
        if (files != null) {
            for (UserSyncFile file : files) {
                syncManager.removeOperations(file.getItemId(), ProviderType.MAAS360_USER_SYNC, ItemType.FILE);
            }
        }
        List<DocsFolderItem> folders = dbHelper.getFoldersByParent(folderId);
        if (folders != null) {
            for (DocsFolderItem folder : folders) {
                removeChildFileOperations(folder.getItemId(), syncManager);
            }
        }
    }

    @Override
    public boolean canEditDocument(DocsDBItem docItem) {
        boolean canEdit = true;
        return canEdit;
    }

    /**
     * Looks up a waiting user-sync operation for this item and operation type so callers can reuse
     * it instead of adding a duplicate; returns null when there is none.
     */
    public final SyncOperation findSyncOperation(String localId, ItemType itemType,
            OperationType operationType) {
        SyncOperation operation = SyncManager.getInstance()
                .getWaitingOperation(localId, ProviderType.MAAS360_USER_SYNC,
                        itemType, operationType);
        if (operation != null) {
            return operation;
        }
        return null;
    }

    @Override
    public boolean deleteDocument(Long localItemId, ItemType itemType,
            String serverItemId, String parentId, SyncCallback progressListener) {

        boolean retVal = true;
        SyncManager syncManager = SyncManager.getInstance();
        DocsDBItem item = dbHelper.getItem(localItemId,
                itemType, parentId);

        if (item != null) {
            String itemId = item.getItemId();
            String displayName = item.getDisplayName();

            Integer iconId;
            if (itemType == ItemType.DIR) {
                iconId = DocsIcons.ic_folder;
                if (DocsUtils.isTempFileName(item.getServerId())) {

                    // The list starts with the folder itself, so its own queued operations are
                    // removed along with those of its subfolders.
                    List<String> tempChildIds = new ArrayList<String>();
                    tempChildIds.add(itemId);
                    tempChildIds = collectTempChildIds(itemId,
                            tempChildIds);
                    // A non-null list means every descendant is temp, so no server call is needed:
                    // queued file operations are cleared, the folder row is deleted, and each
                    // collected folder id has its directory operations removed.
                    if (tempChildIds != null) {
                        Logger3.info(
                                TAG,
                                "Deleting temp folder, all children are temp too, skip entry in sync manager. ItemId :"
                                        + itemId);
                        // Runs before deleteFolderById because it finds child files by querying
                        // the database under this folder.
                        removeChildFileOperations(itemId, syncManager);
                        dbHelper.deleteFolderById(itemId);

                        Logger3.debug(TAG,
                                "Temp file deleted. Removing entries from sync table");
                        for (String temp : tempChildIds) {
                            syncManager.removeOperations(temp,
                                    ProviderType.MAAS360_USER_SYNC, itemType);
                        }
                        return retVal;
                    }
                    // A synced item inside the temp folder forces the normal path below, which
                    // queues a server delete for the folder.
                    Logger3.info(
                            TAG,
                            "The temp folder contains a synced folder as child, enqueue in sync manager");
                }
            } else {
                iconId = DocsUtils.getFileIconByName(item.getName(),
                        item.isProtected());
                UserSyncFile fileInfo = (UserSyncFile) item;
                // Status 0 is also handled locally; it is the same status that uploadFile routes
                // to queueFileSync.
                if (DocsUtils.isTempFileName(item.getServerId())
                        || fileInfo.getStatus() == 0) {
                    Logger3.info(TAG,
                            "Deleting temp file, skip entry in sync manager");
                    dbHelper.deleteFileById(itemId);

                    Logger3.debug(TAG,
                            "Temp file deleted. Removing entries from sync table");
                    // Removing the file's queued operations stops a pending upload from recreating
                    // it on the server.
                    syncManager.removeOperations(itemId,
                            ProviderType.MAAS360_USER_SYNC, itemType);
                    return retVal;
                }
            }

            Logger3.info(TAG,
                    "Adding sync operation to delete the file id : " + itemId);

            if (itemId != null) {
                // The delete payload carries the local id, server id and parent id for the server
                // request.
                DeleteOperationInfo opInfo = new DeleteOperationInfo(
                        Long.toString(localItemId.longValue()), serverItemId,
                        parentId);
                long id = syncManager.addOperation(new SyncOperation(
                        itemId, ProviderType.MAAS360_USER_SYNC, itemType,
                        displayName, iconId, opInfo));
                if (id > 0) {
                    ContentValues values = new ContentValues();
                    // While the delete waits, the row keeps the server id in tempParentId and its
                    // parentFolderId is set to "-1".
                    values.put("_syncMgrID", id);
                    values.put("tempParentId", serverItemId);
                    values.put("parentFolderId", "-1");
                    dbHelper.updateItem(itemId, itemType,
                            values);
                    syncManager.registerListener(id, progressListener);

                    // Only a file that has an upload manager id gets its upload deleted before
                    // the delete is enqueued.
                    if (ItemType.FILE == itemType && item.getUploadManagerId() > 0) {
                        UploadManagerService.getInstance().deleteUpload(
                                item.getUploadManagerId());
                    }
                    // The upload is deleted before enqueueing, so the delete operation only starts
                    // after that step.
                    syncManager.enqueueOperation(id);
                } else {
                    retVal = false;
                }
            } else {
                retVal = false;
                Logger3.info(TAG,
                        "Invalid params to delete file id : " + itemId);
            }
        } else {
            retVal = false;
            Logger3.info(TAG,
                    "Item already deleted with params : " + localItemId + " ItemType: "
                            + itemType);
        }

        return retVal;
    }

    @Override
    public void downloadDocument(String localId, String fileName,
            boolean shouldOpenOnDownload, DownloadObserver transferListener) {
        DocsDirectory userSyncDir = new DocsDirectory(this.context,
                "user_sync");
        UserSyncFile file = (UserSyncFile) dbHelper.getItem(
                Long.valueOf(localId), ItemType.FILE,
                "0");
        if (file != null) {
            if (DocsUtils.isTempFileName(file.getServerId())) {
                Logger3.error(TAG,
                        "File is still not synced with server. Hence can't download");
                return;
            }
            // Two random UUIDs give both the folder and the file name, e.g.
            // ".../<uuid>/<uuid>.pdf" for doc type "pdf", so repeated downloads of the same file
            // never share a path.
            String downloadId = UUID.randomUUID().toString();
            File folder = userSyncDir.resolveFile(downloadId);
            File mAASFile = new File(folder, UUID.randomUUID().toString() + "."
                    + file.getDocType());

            DownloadManager downloadManager = DownloadManager.getInstance();
            String mAASFilePath = mAASFile.getAbsolutePath();

            // The mask combines the protected and hidden flags, the same way uploadFile and
            // updateDocument build theirs.
            int downloadMask = DocsUtils.combineFlags(file.isProtected(),
                    file.isHidden());

            // The URL is empty; the PreSignedDownloadConnection built from the server id supplies
            // the connection instead.
            long downloadMgrId = downloadManager.startUrlDownload("",
                    mAASFilePath, file.getDisplayName(), false,
                    shouldOpenOnDownload, false, true,
                    "USER_SYNC",
                    new PreSignedDownloadConnection(file.getServerId()),
                    file.getItemId(), true, file.getSizeInBytes(),
                    file.getName(), downloadMask);

            // The row records the download id and the new local path before the download starts,
            // so the row points at the file being written.
            ContentValues values = new ContentValues();
            values.put("_downloadMgrID",
                    downloadMgrId);
            values.put("_localFilePath",
                    mAASFilePath);
            dbHelper.updateItem(file.getItemId(), ItemType.FILE, values);
            // The listener is attached before retryDownload starts the transfer.
            downloadManager.addListener(downloadMgrId, transferListener);
            downloadManager.retryDownload(downloadMgrId);
        } else {
            Logger3.error(TAG,
                    "File Info not found for file with id " + localId);
        }

    }

    /**
     * Stores both values as ordinals, so readers must decode them with the same enum order;
     * reordering either enum's constants would change what stored values mean.
     */
    public final void putResponseStatus(Bundle bundle, DocsConstants.RESPONSE_CODE respCode,
            DocsConstants.OperationStatus status) {
        bundle.putInt("REQUEST_STATUS", status.ordinal());

        bundle.putInt("RESPONSE_CODE", respCode.ordinal());

    }

    @Override
    public Bundle fetchContent(String localId, ItemType itemType,
            String serverItemId, boolean auth) {
        return fetchFolderContent(localId, auth, 0);
    }

    @Override
    public String getDirectoryForSource() {
        return "user_sync";
    }

    @Override
    public Bundle getShareLink(Long itemId, ItemType itemType, boolean auth) {
        if (!DocsUtils.isNetworkConnected()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_CONNECTION_ERROR", true);
            return bundle;
        }

        String userName = "";
        // The item is looked up with an empty parent id.
        DocsDBItem docItem = dbHelper.getItem(itemId, itemType,
                "");
        MaaS360DocsApplication mAASDocsApplication = MaaS360DocsApplication
                .getInstance();
        String mAASDocId = docItem.getServerId();

        Logger3.info(
                TAG,
                "Webservice call to generate Share Link for ID: "
                        + mAASDocId + " FileName " + docItem.getName()
                        + " with AuthRequired as " + auth);
        // A local variable of the same name hides the field for the rest of this method.
        WebServiceContext docsComponent = mAASDocsApplication
                .getWebServicesManager();
        DaoService daoService = mAASDocsApplication.getDaoService();
        AppPreferenceStore mAASDocsPrefStore = daoService.getPreferenceStore();

        String billingId = "";
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError(
                    "Share doc WS call attempt when SDK not activated");
        }
        // The request is built from the decrypted user id, the item's server id and the auth flag,
        // then completed with the billing id.
        String userId = mAASDocsPrefStore.getDecryptedString("docs.webservice.user.id");
        DocsPublicShare publicShare = new DocsPublicShare(userId, mAASDocId,
                auth);
        publicShare.setBillingId(billingId);
        publicShare = (DocsPublicShare) docsComponent.getRequestPreparer()
                .prepare(publicShare);
        DocsPublicShare response = docsComponent.getDocsService()
                .getPublicShare(publicShare);
        if (response != null && response.isRequestSuccessful()) {
            String url = response.getPayload();

            try {
                userName = SdkManager.getUserInfo().getUsername();
            } catch (ConfigException e) {
                // user name stays empty when the SDK is not activated
            }

            ContentValues values = new ContentValues();
            // The stored share count goes up by one per generated link, e.g. from 2 to 3; the
            // count read here comes from the row loaded at the start.
            int count = docItem.getPublicShareCount();
            values.put("publicShareCount", count + 1);
            dbHelper.updateItem(docItem.getItemId(), itemType, values);
            Logger3.info(TAG, "Share Link generated and count updated in the DB");
            Bundle bundle = new Bundle();
            bundle.putString("SHARE_LINK", url);
            bundle.putString("ACCOUNT_USER_NAME", userName);
            return bundle;

        } else {
            // Failure details are only logged, and the caller receives null with no
            // connection-error flag.
            Logger3.error(TAG, "Request for Generating Share Link for Id "
                    + mAASDocId + " did not succeed");
            if (response != null) {
                Logger3.error(TAG, "HttpStatus:"
                        + response.getHttpStatusCode());
                Logger3.error(TAG, "ErrorCode:" + response.getErrorCode());
                Logger3.error(TAG, "Error Description:"
                        + response.getErrorDescription());
            }
            return null;
        }
    }

    @Override
    public boolean moveDocument(Long localItemId, ItemType itemType,
            Long destinationId, String destinationServerId, String parentId,
            SyncCallback progressListener, ItemType destinationType) {
        boolean retVal = true;
        DocsDBItem item = dbHelper.getItem(localItemId,
                itemType, parentId);
        String destName = getDestinationName(dbHelper, destinationId,
                parentId, context);
        if (item != null && destName != null) {
            Logger3.info(TAG, "Sync operation received to move the file : "
                    + item.getDisplayName() + " to destination : " + destName
                    + " with destinationID: " + destinationId);

            String id = Long.toString(localItemId.longValue());
            // The payload holds the local id, old parent, destination id, root "0", both names,
            // the MOVE type and the item's parent type.
            DocumentChangeParams opInfo = new DocumentChangeParams(
                    id, item.getParentId(),
                    Long.toString(destinationId.longValue()), "0",
                    item.getName(), destName, OperationType.MOVE,
                    item.getParentType());

            String displayName = item.getDisplayName();
            int iconResId = DocsUtils.getItemIconResId(item);
            SyncManager syncManager = SyncManager
                    .getInstance();
            long syncItemId = syncManager.addOperation(new SyncOperation(id,
                    ProviderType.MAAS360_USER_SYNC, itemType, displayName,
                    iconResId, opInfo));
            if (syncItemId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID",
                        syncItemId);
                String rename = item.getDisplayName();
                String extension = DocsUtils.getFileExtension(item
                        .getName());

                // A unique name is chosen within the destination so the moved item does not clash
                // with an existing one there.
                rename = DocsUtils.getUniqueDocName(rename, extension,
                        destinationId.toString(), itemType, "0", context
                        , DocsConstants.DocsSource.USER_SYNC, destinationType);

                // Files also get a new file name from the unique name and extension, e.g. "report"
                // and "pdf" give "report.pdf"; folders only change display name.
                if (itemType == ItemType.FILE) {
                    values.put("_displayName",
                            rename);
                    values.put("_fileName", rename
                            + "." + extension);
                    values.put("tempParentId",
                            item.getParentId());
                } else {
                    values.put("_displayName",
                            rename);
                    values.put("tempParentId",
                            item.getParentId());
                }
                values.put("parentFolderId",
                        destinationId);
                values.put("localUpdatedAt",
                        System.currentTimeMillis());
                dbHelper.updateItem(id, itemType, values);

                // When the destination forced a different name, updateDocument is called as well;
                // it runs before the move is enqueued, so any update operation it adds is enqueued
                // first.
                if (!displayName.equals(rename)) {
                    updateDocument(localItemId, itemType, displayName,
                            destinationServerId, parentId, progressListener);
                }

                syncManager.registerListener(syncItemId, progressListener);
                syncManager.enqueueOperation(syncItemId);
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
            Logger3.error(TAG, "Invalid params to move file id : " + localItemId
                    + " to destination id : " + destinationId);
        }
        return retVal;
    }

    @Override
    public boolean shouldMakeRequest(String id, ItemType itemType,
            String parentId, boolean isRoot, boolean isHomeRefreshed,
            DocsConstants.DocsSource source) {
        boolean shouldMakeRequest = true;

        if (isRoot) {
            if (isHomeRefreshed) {
                shouldMakeRequest = true;
            } else {
                MaaS360DocsApplication mAASDocsApplication = MaaS360DocsApplication
                        .getInstance();
                DaoService daoService = mAASDocsApplication.getDaoService();
                AppPreferenceStore mAASDocsPrefStore = daoService.getPreferenceStore();
                shouldMakeRequest = hasSyncTimeExpired(mAASDocsPrefStore
                        .getLong("LAST_MY_DOCS_ROOT_SYNCED_TIME"));
            }
        } else {
            DocsFolderItem docsFolderItem = (DocsFolderItem) dbHelper
                    .getFolderById(Long.valueOf(id));

            if (docsFolderItem != null) {
                // A temp folder has no server copy yet, so there is nothing to fetch.
                if (DocsUtils.isTempFileName(docsFolderItem.getServerId())) {
                    return false;
                }

                if (isHomeRefreshed) {
                    shouldMakeRequest = true;
                } else {
                    shouldMakeRequest = hasSyncTimeExpired(docsFolderItem.getCacheTime());
                }
            } else {
                // A missing folder row never triggers a request.
                shouldMakeRequest = false;
                Logger3.error(TAG,
                        "Directory not found while shouldMakeRequest evaluation for ItemId: "
                                + id
                                + " rootParentId: "
                                + parentId);
            }
        }

        return shouldMakeRequest;
    }

    @Override
    public boolean updateDocument(Long localItemId, ItemType itemType,
            String updatedDisplayName, String parentId, String docsParentId,
            SyncCallback progressListener) {
        boolean retVal = true;
        DocsDBItem item = dbHelper.getItem(localItemId,
                itemType, docsParentId);
        if (item != null && !TextUtils.isEmpty(updatedDisplayName)) {
            if (DocsUtils.isTempFileName(item.getServerId())) {

                // The values taken here are the row's current display name, file name and
                // protected/hidden mask, not updatedDisplayName.
                ContentValues values = new ContentValues();

                values.put("DISPLAY_NAME",
                        item.getDisplayName());

                values.put("FILE_NAME", item.getName());

                values.put("EXTRA_BIT_FILE_TYPE",
                        DocsUtils.combineFlags(item.isProtected(),
                                item.isHidden()));

                SyncManager.getInstance().applyToIncompleteOperations(
                        Long.toString(localItemId),
                        itemType,
                        ProviderType.MAAS360_USER_SYNC, values);

                Logger3.info(TAG,
                        "Update operation on a temp doc, skip entry in Sync manager");
                return retVal;
            }
            SyncManager syncManager = SyncManager.getInstance();
            String itemId = item.getItemId();
            String displayName = item.getDisplayName();

            OperationType operationType = itemType == ItemType.DIR ? OperationType.UPDATE_FOLDER
                    : OperationType.UPDATE_FILE;
            // Reusing a waiting operation keeps at most one pending update per item and type from
            // this path.
            SyncOperation info = findSyncOperation(itemId,
                    itemType, operationType);
            if (info != null) {
                Logger3.info(
                        TAG,
                        "Update operation already exists for : "
                                + item.getServerId() + " : "
                                + item.getDisplayName());
                // The existing operation is saved back through toContentValues with the row's
                // current display name.
                info.setDisplayName(displayName);
                ContentValues values = DocSyncDatabaseHelper
                        .toContentValues(info);
                syncManager.updateOperation(values, info.getId());
                return retVal;
            } else {
                Integer icon;
                SyncOperationPayload newInfo;
                // Folder updates use UpdateFolderPayload; file updates use SyncPayload, which also
                // carries docsParentId.
                if (itemType == ItemType.DIR) {
                    UpdateFolderPayload folderInfo = new UpdateFolderPayload(
                            itemId, parentId, updatedDisplayName);
                    newInfo = folderInfo;
                    icon = DocsIcons.ic_folder;
                } else {
                    SyncPayload fileInfo = new SyncPayload(
                            itemId,
                            parentId,
                            updatedDisplayName,
                            docsParentId);
                    newInfo = fileInfo;
                    icon = DocsUtils.getFileIconByName(
                            item.getName(), item.isProtected());
                }
                SyncOperation syncOp = new SyncOperation(itemId,
                        ProviderType.MAAS360_USER_SYNC, itemType, displayName,
                        icon, newInfo);
                Logger3.info(TAG,
                        "Adding sync operation to update meta info for "
                                + itemType.toString() + " with id : "
                                + item.getServerId() + " : "
                                + item.getDisplayName());
                long id = syncManager.addOperation(syncOp);
                if (id > 0) {
                    ContentValues values = new ContentValues();
                    values.put("_syncMgrID", id);
                    dbHelper.updateItem(itemId, itemType,
                            values);
                    syncManager.registerListener(id, progressListener);
                    syncManager.enqueueOperation(id);
                } else {
                    retVal = false;
                }
            }
        } else {
            retVal = false;
            Logger3.error(TAG,
                    "Invalid params to update doc id : "
                            + (item != null ? item.getServerId() + " : "
                            + item.getDisplayName() : localItemId));
        }
        return retVal;
    }

    @Override
    public boolean updateFileContents(Long localItemId, String serverItemId,
            String parentId, SyncCallback progressListener) {
        boolean retVal = true;
        DocsDBItem file = dbHelper.getItem(localItemId,
                ItemType.FILE, parentId);

        if (file != null) {
            if (DocsUtils.isTempFileName(file.getServerId())) {
                return true;
            }

            String itemId = Long.toString(localItemId.longValue());
            SyncOperation operation = findSyncOperation(itemId,
                    ItemType.FILE, OperationType.UPDATE_FILE_CONTENT);
            // Both the new-operation and the existing-operation paths return true unless
            // addOperation returns a non-positive id.
            if (operation == null) {
                Logger3.info(TAG, "Adding sync operation to update the content of file : "
                        + file.getDisplayName());
                UpdateFileContentPayload info = new UpdateFileContentPayload(itemId);
                SyncManager syncManager = SyncManager.getInstance();
                String displayName = file.getDisplayName();
                Integer iconId = DocsUtils.getFileIconByName(file.getName(),
                        file.isProtected());
                long id = syncManager.addOperation(new SyncOperation(itemId,
                        ProviderType.MAAS360_USER_SYNC, ItemType.FILE,
                        displayName, iconId, info));
                if (id > 0) {
                    ContentValues values = new ContentValues();
                    values.put("_syncMgrID", id);
                    dbHelper.updateItem(itemId,
                            ItemType.FILE,
                            values);
                    syncManager.registerListener(id, progressListener);
                    syncManager.enqueueOperation(id);
                } else {
                    retVal = false;
                }
            } else {
                Logger3.info(
                        TAG,
                        "Sync operation to update the content of file : "
                                + file.getDisplayName()
                                + " already exists, skip entry in sync manager.");
            }
        } else {
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean uploadFile(String localItemId, String serverItemId,
            String parentId, TransferListener progressListener) {

        boolean result = false;
        UserSyncFile file = (UserSyncFile) dbHelper
                .getFileById(Long.valueOf(localItemId));

        if (file != null) {
            int fileStatus = file.getStatus();
            switch (fileStatus) {
                case 0:
                    result = queueFileSync(
                            Long.toString(file.getContentLength()),
                            file.getParentId(),
                            (SyncCallback) progressListener);
                    break;

                case 1:
                case 2:
                    UploadManagerService uploadMgr = UploadManagerService.getInstance();

                    MaaS360DocsApplication mAASDocsApplication = MaaS360DocsApplication.getInstance();
                    DaoService daoService = mAASDocsApplication.getDaoService();
                    AppPreferenceStore mAASDocsPrefStore = daoService.getPreferenceStore();
                    // The single upload-on-Wi-Fi preference, false by default, is passed for two
                    // separate addUpload arguments.
                    boolean uploadOnWifi = mAASDocsPrefStore.getBoolean("DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);

                    String mProviderName = DocsConstants.DocsSource.USER_SYNC.toString();
                    String filePath = file.getFilePath();

                    KeyStoreService encService = MaaS360DocsApplication.getInstance().getKeyStoreService();
                    // Encryption info for the stored file path is fetched from the key store
                    // service for the USER_SYNC cache.
                    EncryptionInfo encInfo = encService.getEncryptionInfo(
                            CacheRequest.USER_SYNC,
                            filePath);

                    int bitMask = DocsUtils.combineFlags(file.isProtected(),
                            file.isHidden());

                    UploadCallback uploadManagerProgress = new UploadCallback();

                    long uploadMgrUploadId = uploadMgr
                            .addUpload(file.getFileUrl(),
                                    filePath, file.getDisplayName(), false,
                                    encInfo, uploadOnWifi, uploadOnWifi, true,
                                    mProviderName, uploadManagerProgress,
                                    false, file.getName(),
                                    bitMask);

                    // On success the upload id is written in three places before starting: the
                    // file's sync operation, the file row and the listener registration.
                    if (uploadMgrUploadId > 0) {
                        ContentValues values = new ContentValues();

                        values.put("UPLOAD_ID",
                                uploadMgrUploadId);
                        SyncManager.getInstance().updateOperation(values,
                                file.getSyncManagerId());

                        file.setUploadMgrId(uploadMgrUploadId);
                        dbHelper.saveItem(ItemType.FILE, file);

                        uploadMgr.registerListener(uploadMgrUploadId, progressListener);
                        uploadMgr.startUpload(uploadMgrUploadId);
                        result = true;
                    } else {
                        // When addUpload returns a non-positive id, nothing is written and the
                        // method returns false.
                        Logger3.error(TAG, "Upload not queued for File. " + file);
                    }
                    break;
                default:
                    Logger3.error(TAG, "Unknown Status of File. Not uploading. Status: " + fileStatus);
            }

        } else {
            Logger3.error(TAG, "File Info not found for localId " + localItemId +
                    " ParentId " + serverItemId + " RootParentId" + parentId);
        }

        return result;
    }

    /**
     * Queues creation of a folder row on the server and stores the operation id on the row.
     * Returns false when the folder row is missing or the SyncManager rejects the operation; the
     * rootParentId argument is not read.
     */
    public boolean uploadFolder(String folderId, String parentFolderId,
            String rootParentId, SyncCallback mSyncProgress) {

        DocsFolderItem folderItem = (DocsFolderItem) dbHelper
                .getFolderById(Long.valueOf(folderId));
        boolean retVal = false;
        if (folderItem != null) {
            Integer iconId = DocsIcons.ic_folder;
            // A user sync folder belongs to no root share.
            Account accountInfo = new Account(
                    folderItem.getName(), parentFolderId, null);
            SyncManager syncManager = SyncManager
                    .getInstance();
            long id = syncManager.addOperation(new SyncOperation(
                    folderItem.getItemId(), ProviderType.MAAS360_USER_SYNC,
                    ItemType.DIR, folderItem.getDisplayName(), iconId,
                    accountInfo));
            // As in the other methods, the row update, listener registration and enqueue only
            // happen for a positive operation id.
            if (id > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", id);
                dbHelper.updateItem(folderId, ItemType.DIR,
                        values);
                syncManager.registerListener(id, mSyncProgress);
                syncManager.enqueueOperation(id);
                retVal = true;
            }
        }
        return retVal;
    }
}
