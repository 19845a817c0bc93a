/*
 * Turns user-sync document actions into local database changes plus queued sync, download or
 * upload work, and fetches folder listings from a web service. Local edits follow one order: read
 * or write the row through the shared UserSyncDBHelper, add a SyncOperation to the SyncManager
 * singleton, store its id in the row's "_syncMgrID" column, register the listener, then enqueue.
 * Items that still carry a temporary server id are often handled only locally, with no server
 * operation. Fetches run a synchronous request, pass the result to UserSyncResponseProcessor and
 * report status and response code ordinals in a Bundle; share-link requests work the same way.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.downloads.UserSyncDownloadConnection;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.services.AbstractOperationsWorker;
import com.zalrenex.maas360.android.control.docstore.uploads.UserSyncUploadConnection;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncDirDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreFileOperationsHandler;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;
import com.zalrenex.maas360.android.downloads.DownloadListener;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.downloads.binders.PublicDownloadConnection;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.sync.model.SyncOperationType;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.sync.model.payload.CreateFileOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.CreateFolderOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.DeleteOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.ISyncOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.MoveOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFileContentOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFileOperationPayload;
import com.zalrenex.maas360.android.sync.model.payload.UpdateFolderOperationPayload;
import com.zalrenex.maas360.android.sync.provider.SyncDBHelper;
import com.zalrenex.maas360.android.uploads.IUploadListener;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.BitMaskUtils;
import com.zalrenex.maas360.android.utilities.CommonFileUtils;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsPublicShare;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.FolderView;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Operation worker for documents of the user sync source.
 */
public class UserSyncOperationWorker extends AbstractOperationsWorker implements IDocsOperationWorker {

    private static final String loggerName = UserSyncOperationWorker.class.getSimpleName();

    /**
     * Used to build the database helper, the file handler and the response processor, to read
     * default shared preferences and to resolve duplicate names in moveDocument.
     */
    private Context context;

    /**
     * Every read and write of user-sync files and folders in this class goes through this one
     * helper.
     */
    private UserSyncDBHelper userSyncDBHelper;

    /**
     * Taken once at construction; fetchFolderContent uses it for the synchronous request, while
     * the resource manager that signs requests is fetched fresh from the application on each call.
     */
    private IWebservicesManager webServiceManager;

    /**
     * Constructor for the object
     * @param context
     *            - Context used to create the object
     */
    public UserSyncOperationWorker(final Context context) {
        super();
        this.context = context;
        // Created once and reused by every method; it is tied to the context given here.
        this.userSyncDBHelper = new UserSyncDBHelper(context);
        // The application singleton must already hold its webservices manager, since it is read
        // and cached here.
        this.webServiceManager = MaaS360DocsApplication.getApplication().getWebservicesManager();
    }

    /**
     * itemType and itemParentId are unused, so every fetch is treated as a folder fetch. A page
     * size of 0 means the server's default page, which lets fetchFolderContent decide whether a
     * second, larger request is needed.
     */
    @Override
    public Bundle fetchContent(final String itemId, final DOCUMENT_TYPE itemType, final String itemParentId,
            final boolean isRootLevel) throws Exception {
        return fetchFolderContent(itemId, isRootLevel, 0);
    }

    /**
     * Fetches one folder's listing, or the root listing when isRootLevel is true, and stores it. A
     * pageSize of 0 asks for the server default; if the reply reports more than 50 items, the
     * method calls itself once with the reported total as the page size. For example, a folder of
     * 120 items first returns totalSize 120 with pageSize 0, so a second request is sent with page
     * size 120. That call has a non-zero pageSize and processes whatever it gets, so the recursion
     * never goes deeper than one level.
     */
    private Bundle fetchFolderContent(final String itemLocalId, final boolean isRootLevel, int pageSize) {
        final Bundle responseBundle = new Bundle();

        // Both start as success values; each failure path below overwrites them before
        // populateResponseBundle runs.
        DocsConstants.RESPONSE_CODE responseCodeEnum = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.REQUEST_STATUS requestStatusEnum = DocsConstants.REQUEST_STATUS.SUCCESS;

        // Set before any early return, so every bundle this method produces, including the
        // missing-folder failure, carries the request type.
        responseBundle.putString("REQUEST_TYPE", DocsConstants.REQUEST_TYPE.FETCH_CONTENT.toString());

        final FolderView folderView = new FolderView();
        final String billingId;
        try {

            billingId =  MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {

            // IllegalAccessError is an Error, not an Exception, so an inactive SDK is not reported
            // through the bundle and passes through handlers that catch only Exception.
            throw new IllegalAccessError("User sync fetch data attempt when SDK not activated");
        }
        // The profile DAO supplies the user id for the request and, for root fetches, stores the
        // root sync time afterwards.
        IUserProfileDao userProfileDao = MaaS360DocsApplication.getApplication().getDaoService().getUserProfileDao();
        folderView.setBillingId(billingId);

        // Set UserId from the user profile
        folderView.setUserId(userProfileDao.getValue("docs.webservice.user.id"));

        // Stays null for root-level fetches; the null check after processing decides between
        // updating the folder row and writing the root sync time.
        UserSyncDirDao userSyncDirDao = null;
        // Set FolderId if it's not Root Level MyDocs folder
        if (!isRootLevel) {
            // The lookup is by local id; a non-numeric itemLocalId makes Long.valueOf throw
            // NumberFormatException before any request is made, and nothing here catches it.
            userSyncDirDao = (UserSyncDirDao) userSyncDBHelper.getDirByLocalId(Long.valueOf(itemLocalId));
            if (userSyncDirDao == null) {
                Maas360Logger.e(loggerName, "Dir Info not found for making network request for Id: " + itemLocalId);
                requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
                responseCodeEnum = DocsConstants.RESPONSE_CODE.BAD_REQUEST;
                // Returns early with FAILED and BAD_REQUEST; no network call is made when the
                // folder row is missing.
                populateResponseBundle(responseBundle, responseCodeEnum, requestStatusEnum);
                return responseBundle;
            }
            // The request addresses the folder by its server id, not by the local id the caller
            // passed.
            folderView.setFolderId(userSyncDirDao.getServerId());
        }
        // Set PageSize for paging in case folder size greater than default maximum of 50 files/folders
        if (pageSize > 50) {
            folderView.setPageSize(pageSize);
        }
        // Execute webservice request synchronously
        final IWebservicesResourceManager<WebserviceResource> mgr = MaaS360DocsApplication
                .getApplication().getWebservicesManager().getWebServicesResourceManager();
        // The request is signed with device auth before it is sent; the synchronous get returns
        // either a response object or null, and both cases are handled below.
        final FolderView signedFolderView = (FolderView) mgr.resourceWithDeviceAuth(folderView);
        final FolderView responseFolderView = webServiceManager.getSynchronousWebService().get(
                signedFolderView);

        if (responseFolderView != null && responseFolderView.isRequestSuccessful()) {
            try {

                // A missing or non-numeric total size throws here and is caught by the handler
                // below, which reports UNKNOWN_ERROR.
                final int totalSize = Integer.parseInt(responseFolderView.getPagedFiles().getTotalSize());
                // Only the first call (pageSize 0) may re-request. The bundle returned is the
                // second call's bundle, so the first response is discarded unprocessed.
                if (totalSize > 50 && pageSize == 0) {
                    Maas360Logger.i(loggerName, "Page Size for folder with id " + itemLocalId + "greater than default size"
                            + "Hence scheduling another request");
                    return fetchFolderContent(itemLocalId, isRootLevel, totalSize);
                } else {
                    List<DocFolderDetails> docFolderList = responseFolderView.getFolders();
                    List<DocFileDetails> docFileList = responseFolderView.getPagedFiles().getFiles();

                    // Only non-root fetches have a parent row to inherit from. Each child keeps
                    // its own share id, shared-to user, share bitmask and shared flag when
                    // present, and takes the parent's value when the field is empty, the bitmask
                    // is 0 or the flag is false. For example, a child with bitmask 0 inside a
                    // parent with bitmask 6 is stored as "6".
                    if (userSyncDirDao != null) {
                        // Fill in share info missing on the response items from the parent folder
                        for (DocFolderDetails folder : docFolderList) {
                            folder.setShareId(TextUtils.isEmpty(folder.getShareId()) ? userSyncDirDao.getMaasShareId()
                                    : folder.getShareId());
                            folder.setSharedToUserId(TextUtils.isEmpty(folder.getSharedToUserId()) ? userSyncDirDao
                                    .getSharedToUserId() : folder.getSharedToUserId());
                            folder.setShareBitMask(folder.getShareBitMask() == 0 ? Long.toString(
                                    userSyncDirDao.getShareBitmask()).toString() : Long.toString(folder.getShareBitMask()));
                            folder.setIsShared(folder.isShared() ? Boolean.toString(folder.isShared()) : Boolean
                                    .toString(userSyncDirDao.isShared()));
                        }
                        for (DocFileDetails file : docFileList) {
                            file.setShareId(TextUtils.isEmpty(file.getShareId()) ? userSyncDirDao.getMaasShareId()
                                    : file.getShareId());
                            file.setSharedToUserId(TextUtils.isEmpty(file.getSharedToUserId()) ? userSyncDirDao
                                    .getSharedToUserId() : file.getSharedToUserId());
                            file.setShareBitMask(file.getShareBitMask() == 0 ? Long.toString(
                                    userSyncDirDao.getShareBitmask()).toString() : Long.toString(file.getShareBitMask()));
                            file.setIsShared(file.isShared() ? Boolean.toString(file.isShared()) : Boolean
                                    .toString(userSyncDirDao.isShared()));
                        }

                    }

                    // The processor receives the lists after the share fields are filled in, so
                    // the stored rows carry the inherited share info.
                    final UserSyncResponseProcessor userSyncResponseProcessor = new UserSyncResponseProcessor(context);
                    userSyncResponseProcessor.processResponse(docFileList, docFolderList, itemLocalId, isRootLevel);
                    // update the last synced time for the folder
                    if (!isRootLevel && userSyncDirDao != null) {
                        userSyncDirDao.setUpdateRequired(0);
                        userSyncDirDao.setLastSyncedTime(SystemClock.elapsedRealtime());
                        // update the size of the folder
                        userSyncDirDao = UserSyncOperationUtils.calculateFolderSize(userSyncDBHelper, userSyncDirDao, totalSize);
                        // update in db
                        userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, userSyncDirDao);
                    } else {
                        // Reached only for root-level fetches, because a non-root fetch with no
                        // folder row returned earlier; shouldMakeRequest reads this key for the
                        // root.
                        userProfileDao.insertKey("LAST_MY_DOCS_ROOT_SYNCED_TIME",
                                Long.toString(SystemClock.elapsedRealtime()));
                    }
                    Maas360Logger.i(loggerName, "Inner content of folder with folder id " + itemLocalId);
                }
                // The response code keeps its initial OK value on success.
                requestStatusEnum = DocsConstants.REQUEST_STATUS.SUCCESS;
            } catch (Exception e) {
                responseCodeEnum = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
                Maas360Logger.e(loggerName, "Error in parsing the response for folder " + itemLocalId);
            }
        } else {
            requestStatusEnum = DocsConstants.REQUEST_STATUS.FAILED;
            Maas360Logger.e(loggerName, "Request for Folder View for Id " + itemLocalId
                    + " to get Folder Details did not succeed");
            if (responseFolderView != null) {
                Maas360Logger.e(loggerName, "HttpStatus:" + responseFolderView.getHttpStatusCode());
                Maas360Logger.e(loggerName, "ErrorCode:" + responseFolderView.getErrorCode());
                Maas360Logger.e(loggerName, "Error Description:" + responseFolderView.getErrorDescription());
                responseCodeEnum = DocsConstants.RESPONSE_CODE.getEnumValue(responseFolderView.getHttpStatusCode());
            } else {
                responseCodeEnum = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
            }
        }

        populateResponseBundle(responseBundle, responseCodeEnum, requestStatusEnum);
        return responseBundle;
    }

    /**
     * Stores enum ordinals, not names, so readers must map them back using the same enum order;
     * reordering the constants of REQUEST_STATUS or RESPONSE_CODE changes what stored values mean.
     */
    private void populateResponseBundle(final Bundle responseBundle, final DocsConstants.RESPONSE_CODE responseCodeEnum,
            final DocsConstants.REQUEST_STATUS requestStatusEnum) {
        responseBundle.putInt("REQUEST_STATUS", requestStatusEnum.ordinal());
        responseBundle.putInt("RESPONSE_CODE", responseCodeEnum.ordinal());
    }

    /**
     * Decides whether fetchContent should go to the network. At root level the answer is always
     * true when forcedRefresh is set, and otherwise depends on whether the stored root sync time
     * has expired. Below root it is false when the folder row is missing or its server id is
     * temporary, even if forced. Otherwise it is true when forced, else the result of the expiry
     * check on the folder's local sync time.
     */
    @Override
    public boolean shouldMakeRequest(final String itemId, final DOCUMENT_TYPE itemType, final String rootParentId,
            final boolean isRootLevel, final boolean forcedRefresh, final DocsConstants.Source source) throws Exception {
        boolean result = true;
        if (isRootLevel) {
            if (!forcedRefresh) {
                IUserProfileDao userProfileDao = MaaS360DocsApplication.getApplication().getDaoService()
                        .getUserProfileDao();
                long lastSyncedTime = userProfileDao.getLongValue("LAST_MY_DOCS_ROOT_SYNCED_TIME");
                result = hasSyncTimeExpired(lastSyncedTime);
            }
        } else {
            // A non-numeric itemId makes Long.valueOf throw, and the throws clause lets that reach
            // the caller.
            final UserSyncDirDao dirDao = (UserSyncDirDao) userSyncDBHelper.getDirByLocalId(Long.valueOf(itemId));

            if (dirDao != null) {
                if (DocStoreCommonUtils.isTemporaryId(dirDao.getServerId())) {
                    result = false;
                } else if (!forcedRefresh) {
                    long lastSyncedTime = dirDao.getLocalSyncedTime();
                    result = hasSyncTimeExpired(lastSyncedTime);
                }
            } else {
                Maas360Logger.e(loggerName, "Directory not found while shouldMakeRequest evaluation for ItemId: "
                        + itemId + " rootParentId: " + rootParentId);
                result = false;
            }
        }
        return result;
    }

    /**
     * Starts the download of a synced file into a directory made by a
     * DocStoreFileOperationsHandler for "user_sync". A file whose server id is still temporary, or
     * whose row is missing, is only logged, and the listener is never called. The target is
     * "<itemId>.<docType>" in the directory created for that item; for example, item 42 with doc
     * type pdf is saved as 42.pdf.
     */
    @Override
    public void downloadDocument(final String itemId, final String rootParentId, final boolean isWifiOnly,
            final DownloadListener downloadListener) {
        final DocStoreFileOperationsHandler fileOperationHandler = new DocStoreFileOperationsHandler(context,
                "user_sync", false);
        // Looks the file up by local id with root parent "0"; a non-numeric itemId throws
        // NumberFormatException.
        UserSyncFileDao fileInfo = (UserSyncFileDao) userSyncDBHelper.getItemDetailsByItemId(Long.valueOf(itemId),
                DOCUMENT_TYPE.FILE, "0");
        if (fileInfo != null) {
            if (DocStoreCommonUtils.isTemporaryId(fileInfo.getServerId())) {
                Maas360Logger.e(loggerName, "File is still not synced with server. Hence can't download");
            } else {
                final String tag = "USER_SYNC";
                final File fileDir = fileOperationHandler.createDirectory(fileInfo.getItemId());
                final File file = new File(fileDir, fileInfo.getItemId() + "." + fileInfo.getDocType());
                // The connection is built from the server id, and the URL passed to addDownload is
                // empty.
                UserSyncDownloadConnection connection = new UserSyncDownloadConnection(fileInfo.getServerId());
                DownloadManager downloadManager = DownloadManager.getInstance();
                String localFilePath = file.getAbsolutePath();
                long downloadId = downloadManager.addDownload("",
                        localFilePath, fileInfo.getDisplayName(), false,
                        isWifiOnly, false,
                        true,
                        tag, MimeTypeUtils.getResIdForFileName(fileInfo.getName()), connection, fileInfo.getItemId(),
                        true);
                // Update database for this item
                ContentValues values = new ContentValues();
                // The download id and path are saved on the row before the listener is registered
                // and the download is enqueued, so the row already points at the download when it
                // starts.
                values.put("_downloadMgrID", downloadId);
                values.put("_localFilePath", localFilePath);
                userSyncDBHelper.updateItem(fileInfo.getItemId(), DOCUMENT_TYPE.FILE, values);

                downloadManager.registerListener(downloadId, downloadListener);
                downloadManager.enqueueDownload(downloadId);
            }
        } else {
            Maas360Logger.e(loggerName, "File Info not found for file with id " + itemId);
        }
    }

    /**
     * Queues a create-file operation for a file row already in the database. Returns true only
     * when SyncManager accepted the operation (id above 0) and it was enqueued. rootParentId is
     * unused; the payload uses "0". When the parent folder has a share id, the file row also takes
     * the parent's share id, bitmask, shared-to user and shared flag, and bit 4 of its secondary
     * bitmask is set. addNewFile calls this with a null listener.
     */
    private boolean createFile(final String fileLocalId, final String itemParentId, final String rootParentId,
            ISyncListener SyncListener) {
        boolean isCreateFileOperationSuccesfullyAdded = false;
        // Both this lookup and the parent lookup parse their ids with Long.valueOf, so non-numeric
        // ids throw.
        UserSyncFileDao fileDao = (UserSyncFileDao) userSyncDBHelper.getFileByLocalId(Long.valueOf(fileLocalId));
        UserSyncDirDao parentDao = (UserSyncDirDao) userSyncDBHelper.getItemDetailsByItemId(
                Long.valueOf(itemParentId), DOCUMENT_TYPE.DIR, "0");

        if (fileDao != null) {
            Integer fileTypeResourceId = MimeTypeUtils.getResIdForFileName(fileDao.getName());

            ISyncOperationPayload createFileOperationPayload = new CreateFileOperationPayload(
                    fileDao.getDisplayName(), fileDao.getName(), itemParentId,
                    "0");

            SyncManager syncMgr = SyncManager.getInstance();
            SyncOperation createFileOperation = new SyncOperation(fileLocalId, SyncSource.MAAS360_USER_SYNC,
                    DOCUMENT_TYPE.FILE, fileDao.getDisplayName(), fileTypeResourceId, createFileOperationPayload);
            // A returned id of 0 or less means the operation was not added; the row is then left
            // unchanged and false is returned.
            long syncManagerId = syncMgr.addSyncOperation(createFileOperation);

            if (syncManagerId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", syncManagerId);
                if (parentDao != null && !TextUtils.isEmpty(parentDao.getMaasShareId())) {
                    values.put("secondaryBitmask",
                            BitMaskUtils.setBit(fileDao.getSecondaryBitmask(), 4));
                    values.put("shareId", parentDao.getMaasShareId());
                    values.put("shareBitmask", parentDao.getShareBitmask());
                    values.put("shareToUserId", parentDao.getSharedToUserId());
                    values.put("isShared", parentDao.isShared());
                }
                // Written before registering and enqueueing, so the row records the operation id
                // before the operation can run.
                userSyncDBHelper.updateItem(fileLocalId, DOCUMENT_TYPE.FILE, values);

                syncMgr.registerListener(syncManagerId, SyncListener);
                syncMgr.enqueueSyncOperation(syncManagerId);
                isCreateFileOperationSuccesfullyAdded = true;
            }
        }
        return isCreateFileOperationSuccesfullyAdded;
    }

    /**
     * Creates a row for a file that already exists on disk and queues its creation on the server.
     * Returns the new local id, or -1 when the bundle is null or carries no MAAS_FILE_PATH.
     */
    @Override
    public long addNewFile(final Bundle newFileMetaDataBundle) {

        long fileLocalId = -1;
        if (newFileMetaDataBundle != null) {
            final String filePath = newFileMetaDataBundle.getString("MAAS_FILE_PATH");
            String fileName = newFileMetaDataBundle.getString("FILE_NAME");
            String parentDirId = newFileMetaDataBundle.getString("PARENT_ID");
            // Bundle.getLong yields 0 when PRIMARY_MASK is absent, and the same holds for
            // FILE_SIZE below.
            long primaryMask = newFileMetaDataBundle.getLong("PRIMARY_MASK");

            // A missing PARENT_ID places the file under "0", the value this class passes as the
            // root parent id elsewhere.
            if (parentDirId == null) {
                parentDirId = "0";
            }

            String sha1CheckSum = newFileMetaDataBundle.getString("SHA_CHECK_SUM");
            String encSha1CheckSum = newFileMetaDataBundle.getString("ENC_SHA_CHECK_SUM");

            // Missing checksums are filled from the file path; both fall back to the same
            // CommonFileUtils.sha1(filePath) value.
            if (TextUtils.isEmpty(sha1CheckSum)) {
                sha1CheckSum = CommonFileUtils.sha1(filePath);
            }

            if (TextUtils.isEmpty(encSha1CheckSum)) {
                encSha1CheckSum = CommonFileUtils.sha1(filePath);
            }

            final long fileLength = newFileMetaDataBundle.getLong("FILE_SIZE");

            UserSyncFileDao newFile = null;
            final long localUpdatedTime = System.currentTimeMillis();

            // Without FILE_NAME, the name is the last path segment; for example,
            // "/sdcard/docs/report.pdf" gives "report.pdf".
            if (fileName == null && filePath != null) {
                fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            }

            if (filePath != null) {
                newFile = new UserSyncFileDao();

                UserSyncDirDao parentDirDao = (UserSyncDirDao) userSyncDBHelper.getItemDetailsByItemId(
                        Long.valueOf(parentDirId), DOCUMENT_TYPE.DIR,
                        "0");

                // The cleaned name feeds the display name, the file name, the doc type and,
                // through the doc type, the MIME type.
                fileName = DocStoreCommonUtils.removeTrailingSpacesFromFileName(fileName);
                String displayName = DocStoreCommonUtils.removeExtensionFromName(fileName);
                newFile.setDisplayName(displayName);
                newFile.setFileName(fileName);
                String docType = MimeTypeUtils.getExtensionFromFileName(fileName);
                newFile.setDocType(docType);
                EncryptionInfo encInfo = DocStoreCommonUtils.getEncryptionInfo(DocsConstants.Source.USER_SYNC, filePath);
                newFile.setEncryptionInfo(encInfo);
                newFile.setFileUrl("");
                newFile.setLocalCreatedTime(localUpdatedTime);
                newFile.setLocalFilePath(filePath);
                newFile.setLocalUpdatedTime(localUpdatedTime);
                newFile.setMimeType(MimeTypeUtils.getMimeTypeForExtension(docType));
                newFile.setParentFolderId(parentDirId);
                newFile.setSha1(sha1CheckSum);
                newFile.setEncSha1(encSha1CheckSum);
                // The doc id is "temp_" followed by the creation time in milliseconds, the same
                // temporary form addNewFolder uses for folders.
                newFile.setDocId("temp_" + String.valueOf(localUpdatedTime));
                newFile.setItemSize(fileLength);
                newFile.setPathToReach("");
                newFile.setSettingsBitMask(primaryMask);
                // Inherit share info from a shared parent folder
                if (parentDirDao != null && !TextUtils.isEmpty(parentDirDao.getMaasShareId())) {
                    int docSecondaryMask = newFile.getSecondaryBitmask();
                    docSecondaryMask = BitMaskUtils.setBit(docSecondaryMask, 4);
                    newFile.setSecondaryBitmask(docSecondaryMask);
                    newFile.setMaasShareId(parentDirDao.getMaasShareId());
                    newFile.setShareBitmask(parentDirDao.getShareBitmask());
                    newFile.setSharedToUserId(parentDirDao.getSharedToUserId());
                    newFile.setShared(parentDirDao.isShared());
                }

                // Store the CreateUser
                String createUser = "";
                try {
                    createUser = MaaS360SDK.getContext().getUsername();
                } catch (MaaS360SDKNotActivatedException e) {
                    // As in fetchFolderContent, an inactive SDK ends the call with an Error before
                    // anything is written to the database.
                    throw new IllegalAccessError("UserSync add new file attempt when SDK not activated");
                }
                newFile.setCreateUser(createUser);

                // The existing local file is registered with the download manager as already
                // downloaded, so the row gets a download id that points at it.
                long downloadmgrId = DocStoreCommonUtils.addCompletedDownload(filePath, fileLength, displayName,
                        docType, new PublicDownloadConnection(), "USER_SYNC");
                newFile.setDownloadMgrId(downloadmgrId);

            }
            // Write file in database
            if (newFile != null) {
                Maas360Logger.i(loggerName, "writing in db details for  : " + fileName);

                // The result of createFile is ignored: the local id is returned even if the sync
                // operation could not be added, and no listener is attached.
                fileLocalId = userSyncDBHelper.insertNewDocument(newFile, DOCUMENT_TYPE.FILE);

                createFile(Long.toString(fileLocalId), parentDirId, "0",
                        null);

            }
        }
        return fileLocalId;
    }

    /**
     * Queues a create-folder operation for an existing folder row, stores the operation id on the
     * row and returns true only when SyncManager accepted it. Unlike createFile, it copies no
     * share info; addNewFolder sets that on the row before inserting it. rootParentId is unused.
     */
    public boolean uploadFolder(final String folderId, String itemParentId, String rootParentId,
            ISyncListener SyncListener) {
        boolean isUploadFolderOperationSuccesfullyAdded = false;
        UserSyncDirDao dirDao = (UserSyncDirDao) userSyncDBHelper.getDirByLocalId(Long.valueOf(folderId));

        if (dirDao != null) {
            Integer fileTypeResourceId = R.drawable.folder;

            ISyncOperationPayload createFolderOperationPayload = new CreateFolderOperationPayload(dirDao.getName(),
                    itemParentId);

            SyncManager syncMgr = SyncManager.getInstance();
            SyncOperation createFolderOperation = new SyncOperation(dirDao.getItemId(), SyncSource.MAAS360_USER_SYNC,
                    DOCUMENT_TYPE.DIR, dirDao.getDisplayName(), fileTypeResourceId, createFolderOperationPayload);
            long syncManagerId = syncMgr.addSyncOperation(createFolderOperation);

            if (syncManagerId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", syncManagerId);

                userSyncDBHelper.updateItem(folderId, DOCUMENT_TYPE.DIR, values);

                syncMgr.registerListener(syncManagerId, SyncListener);
                syncMgr.enqueueSyncOperation(syncManagerId);
                isUploadFolderOperationSuccesfullyAdded = true;
            }
        }
        return isUploadFolderOperationSuccesfullyAdded;
    }

    /**
     * Inserts a locally created folder and queues its creation. The bundle must be non-null and
     * PARENT_ID must parse as a long, since both are used without checks; an empty FOLDER_NAME
     * writes nothing. The folder id is "temp_" plus the creation time in milliseconds, and a
     * folder created in a shared parent inherits the parent's share fields, with bit 4 of its
     * secondary bitmask set.
     */
    @Override
    public void addNewFolder(Bundle metaInfoBundle) {
        String folderName = metaInfoBundle.getString("FOLDER_NAME");
        final String parentFolderId = metaInfoBundle.getString("PARENT_ID");

        UserSyncDirDao newDir = null;
        if (!TextUtils.isEmpty(folderName)) {
            newDir = new UserSyncDirDao();
            UserSyncDirDao parentDirDao = (UserSyncDirDao) userSyncDBHelper.getItemDetailsByItemId(
                    Long.valueOf(parentFolderId), DOCUMENT_TYPE.DIR,
                    "0");

            final long localUpdatedTime = System.currentTimeMillis();
            newDir.setLocalCreatedTime(localUpdatedTime);
            newDir.setLocalUpdatedTime(localUpdatedTime);
            folderName = DocStoreCommonUtils.removeTrailingSpacesFromFileName(folderName);
            newDir.setDisplayName(folderName);
            newDir.setParentFolderId(parentFolderId);
            newDir.setFolderId("temp_" + String.valueOf(localUpdatedTime));
            // Inherit share info from a shared parent folder
            if (parentDirDao != null && !TextUtils.isEmpty(parentDirDao.getMaasShareId())) {
                int dirSecondaryMask = newDir.getSecondaryBitmask();
                dirSecondaryMask = BitMaskUtils.setBit(dirSecondaryMask, 4);
                newDir.setSecondaryBitmask(dirSecondaryMask);
                newDir.setMaasShareId(parentDirDao.getMaasShareId());
                newDir.setShareBitmask(parentDirDao.getShareBitmask());
                newDir.setSharedToUserId(parentDirDao.getSharedToUserId());
                newDir.setShared(parentDirDao.isShared());
            }
            // Store the CreateUser
            String createUser = "";
            try {
                createUser = MaaS360SDK.getContext().getUsername();
            } catch (MaaS360SDKNotActivatedException e) {
                throw new IllegalAccessError("User sync add new folder attempt when SDK not activated");
            }
            newDir.setCreateUser(createUser);

        }
        // Write folder in database
        if (newDir != null) {
            Maas360Logger.i(loggerName, "writing in db info for " + folderName);
            // The result of uploadFolder is ignored and no listener is passed, so if queueing
            // fails the row is left without a sync operation id.
            long folderIdToUploads = userSyncDBHelper.insertNewDocument(newDir, DOCUMENT_TYPE.DIR);
            uploadFolder(Long.toString(folderIdToUploads), parentFolderId,
                    "0", null);
        }

    }

    /**
     * Deletes a file or folder locally when it has never reached the server, and otherwise queues
     * a delete. A missing row is logged and returns false. A folder with a temporary server id is
     * removed locally only when every descendant is also temporary; if any descendant is synced,
     * it falls through to a server delete. A file is removed locally when its server id is
     * temporary or its status is 0, the status uploadFile routes to createFile. Local removals
     * return true and drop pending sync operations instead of queueing new ones.
     */
    @Override
    public boolean deleteDocument(final Long itemId, final DOCUMENT_TYPE itemType, final String itemParentId,
            final String rootParentId, ISyncListener syncListener) {
        boolean isDeleteOperationSuccesfullyAdded = false;
        final SyncManager syncMgr = SyncManager.getInstance();

        IDocsDBItem itemToDeleteDao = userSyncDBHelper.getItemDetailsByItemId(itemId, itemType,
                rootParentId);

        if (itemToDeleteDao == null) {
            Maas360Logger.i(loggerName, "Item already deleted with params : " + itemId + " ItemType: " + itemType);
        } else {

            String itemToDeleteLocalId = itemToDeleteDao.getItemId();
            String itemDisplayName = itemToDeleteDao.getDisplayName();
            Integer fileTypeResourceId;
            if (itemType == DOCUMENT_TYPE.DIR) {
                fileTypeResourceId = R.drawable.folder;
                if (DocStoreCommonUtils.isTemporaryId(itemToDeleteDao.getServerId())) {
                    List<String> itemIdsTodelete = new ArrayList<String>();
                    itemIdsTodelete.add(itemToDeleteLocalId);
                    // getChildTempIds adds the temporary subfolder ids to the list and returns it,
                    // or returns null when any descendant has a server id.
                    itemIdsTodelete = getChildTempIds(itemToDeleteLocalId, itemIdsTodelete);
                    if (itemIdsTodelete != null) {
                        Maas360Logger
                                .i(loggerName,
                                        "Deleting temp folder, all children are temp too, skip entry in sync manager. ItemId :"
                                                + itemToDeleteLocalId);

                        // Runs before the folder row is deleted, because it finds child files by
                        // querying the database by parent id.
                        removeChildFileOperations(itemToDeleteLocalId, syncMgr);
                        userSyncDBHelper.deleteUserSyncDir(itemToDeleteLocalId);
                        Maas360Logger.d(loggerName, "Temp file deleted. Removing entries from sync table");
                        // Pending operations are dropped for the folder and for each collected
                        // subfolder id.
                        for (String fileItemToDelete : itemIdsTodelete) {
                            // Every id in the list is a folder, so itemType, which is DIR here,
                            // matches each removal.
                            syncMgr.removeOperationFromSync(fileItemToDelete, SyncSource.MAAS360_USER_SYNC, itemType);
                        }
                        return true;
                    } else {
                        Maas360Logger.i(loggerName,
                                "The temp folder contains a synced folder as child, enqueue in sync manager");
                    }
                }
            } else {
                fileTypeResourceId = MimeTypeUtils.getResIdForFileName(itemToDeleteDao.getName());
                UserSyncFileDao itemToDelete = (UserSyncFileDao) itemToDeleteDao;
                if (DocStoreCommonUtils.isTemporaryId(itemToDeleteDao.getServerId())
                        || itemToDelete.getStatus() == 0) {

                    Maas360Logger.i(loggerName, "Deleting temp file, skip entry in sync manager");

                    userSyncDBHelper.deleteUserSyncFile(itemToDeleteLocalId);

                    Maas360Logger.d(loggerName, "Temp file deleted. Removing entries from sync table");

                    // The row is deleted first and its pending operations are then dropped;
                    // nothing is added to SyncManager on this path.
                    syncMgr.removeOperationFromSync(itemToDeleteLocalId, SyncSource.MAAS360_USER_SYNC, itemType);

                    return true;
                }
            }

            Maas360Logger.i(loggerName, "Adding sync operation to delete the file id : " + itemToDeleteLocalId);
            if (itemToDeleteLocalId != null) {
                // The payload carries the caller's itemId and parent ids, while the operation
                // itself is keyed by the row's local id.
                ISyncOperationPayload deletePayload = new DeleteOperationPayload(Long.toString(itemId),
                        itemParentId, rootParentId);
                SyncOperation deleteOperation = new SyncOperation(itemToDeleteLocalId, SyncSource.MAAS360_USER_SYNC,
                        itemType, itemDisplayName, fileTypeResourceId, deletePayload);
                long operationId = syncMgr.addSyncOperation(deleteOperation);
                if (operationId > 0) {
                    ContentValues values = new ContentValues();
                    values.put("_syncMgrID", operationId);
                    // While the delete is pending, the row's parentFolderId is "-1" and its former
                    // parent is kept in tempParentId.
                    values.put("tempParentId", itemParentId);
                    values.put("parentFolderId", "-1");
                    userSyncDBHelper.updateItem(itemToDeleteLocalId, itemType, values);
                    syncMgr.registerListener(operationId, syncListener);
                    // Any queued upload of the file is cancelled before the delete is enqueued.
                    if (DOCUMENT_TYPE.FILE == itemType) {
                        long uploadMgrId = itemToDeleteDao.getUploadManagerId();
                        if (uploadMgrId > 0) {
                            UploadManager.getInstance().deleteUpload(uploadMgrId);
                        }
                    }
                    syncMgr.enqueueSyncOperation(operationId);
                    isDeleteOperationSuccesfullyAdded = true;
                }
            } else {
                // Reached only if the row has no local id.
                Maas360Logger.i(loggerName, "Invalid params to delete file id : " + itemToDeleteLocalId);
            }
        }
        return isDeleteOperationSuccesfullyAdded;
    }

    /**
     * Adds the local ids of the folder's temporary subfolders to itemIdsToDelete and descends into
     * each of them; files are only checked. Returns null as soon as a child
     * with a server id is found, which means the folder cannot be removed locally. Otherwise it
     * returns the same list it was given.
     */
    private List<String> getChildTempIds(String itemToDeleteLocalId, List<String> itemIdsToDelete) {
        // A file child with a real server id makes the folder unfit for a local-only delete.
        // Temporary files are only checked, not added, because removeChildFileOperations drops
        // their operations separately.
        List<UserSyncFileDao> fileDao = userSyncDBHelper
                .getFilesByParentID(itemToDeleteLocalId);
        if (fileDao != null) {
            for (UserSyncFileDao fileDaoItem : fileDao) {
                if (!DocStoreCommonUtils.isTemporaryId(fileDaoItem.getServerId())) {
                    return null;
                }
            }
        }

        List<UserSyncDirDao> dirDao = userSyncDBHelper
                .getDirectoriesByParentID(itemToDeleteLocalId);
        if (dirDao != null) {
            for (UserSyncDirDao dirDaoObj : dirDao) {
                if (DocStoreCommonUtils.isTemporaryId(dirDaoObj.getServerId())) {
                    itemIdsToDelete.add(dirDaoObj.getItemId());
                    // Temporary subfolders are added to the list and searched the same way, and a
                    // null from any depth is passed straight up. For example, temp folder A
                    // holding temp folder B that holds only temp files yields [A, B]; if B held a
                    // synced file, the result would be null.
                    if (getChildTempIds(dirDaoObj.getItemId(), itemIdsToDelete) == null) {
                        return null;
                    }
                } else {
                    // A synced subfolder ends the search with null.
                    return null;
                }
            }
        }

        return itemIdsToDelete;
    }

    /**
     * Removes the pending sync operations of every file under dirLocalId, at any depth. Folder
     * operations are not touched here; deleteDocument removes those using the list built by
     * getChildTempIds.
     */
    private void removeChildFileOperations(String dirLocalId, SyncManager syncMgr) {
        List<UserSyncFileDao> files = userSyncDBHelper.getFilesByParentID(dirLocalId);
        if (files != null) {
            for (UserSyncFileDao file : files) {
                syncMgr.removeOperationFromSync(file.getItemId(), SyncSource.MAAS360_USER_SYNC, DOCUMENT_TYPE.FILE);
            }
        }
        List<UserSyncDirDao> dirs = userSyncDBHelper.getDirectoriesByParentID(dirLocalId);
        if (dirs != null) {
            for (UserSyncDirDao dir : dirs) {
                removeChildFileOperations(dir.getItemId(), syncMgr);
            }
        }
    }

    /**
     * Moves an item to destItemId by adding a move operation and updating the row at once. Returns
     * false when the item or the destination name cannot be found. The row's display name becomes
     * the name returnNewNameInCaseOfDuplicate gives for the destination; when that differs from
     * the old name, updateDocument is also called so the rename reaches the server. The move
     * operation is added to SyncManager before that rename but enqueued after it.
     */
    @Override
    public boolean moveDocument(final Long itemId, final DOCUMENT_TYPE itemType, final Long destItemId,
            final String itemParentId, final String rootParentId, ISyncListener syncListener) {
        String newParentFolderId = null;
        boolean isMoveOperationSuccesfullyAdded = false;
        IDocsDBItem itemToMove = userSyncDBHelper.getItemDetailsByItemId(itemId, itemType,
                rootParentId);
        // getDestinationName is provided by the base class; a null result means the destination
        // could not be resolved, and nothing is queued.
        final String newFolderName = getDestinationName(userSyncDBHelper, destItemId,
                rootParentId, context);
        if (itemToMove == null || newFolderName == null) {
            Maas360Logger.e(loggerName, "Invalid params to move file id : " + itemId + " to destination id : "
                    + destItemId);
        } else {
            Maas360Logger.i(loggerName,
                    "Sync operation received to move the file : " + itemToMove.getDisplayName()
                            + " to destination : " + newFolderName + " with destinationID: " + destItemId);
            String itemToMoveId = Long.toString(itemId);
            newParentFolderId = Long.toString(destItemId);
            // The payload records the item's current parent as the source, read before the row is
            // changed below.
            final ISyncOperationPayload renamePayload = new MoveOperationPayload(itemToMoveId, itemToMove.getParentId(),
                    newParentFolderId, newFolderName);
            String itemDisplayName = itemToMove.getDisplayName();
            int fileTypeResourceId = DocStoreCommonUtils.getResIdForDbItem(itemToMove);
            SyncOperation moveOperation = new SyncOperation(itemToMoveId, SyncSource.MAAS360_USER_SYNC, itemType,
                    itemDisplayName, fileTypeResourceId, renamePayload);
            SyncManager syncMgr = SyncManager.getInstance();
            long operationId = syncMgr.addSyncOperation(moveOperation);
            if (operationId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", operationId);
                String originalDisplayName = itemToMove.getDisplayName();
                String extension = FilenameUtils.getExtension(itemToMove.getName());
                // Computed only after the operation is accepted, so a rejected move leaves the row
                // as it was.
                String newDisplayName = DocStoreCommonUtils.returnNewNameInCaseOfDuplicate(originalDisplayName,
                        extension, destItemId.toString(), itemType,
                        "0", context, DocsConstants.Source.USER_SYNC);
                if (itemType == DOCUMENT_TYPE.FILE) {
                    values.put("_displayName", newDisplayName);
                    // Files also get a new file name made of the new display name plus the old
                    // extension, or the bare display name when there is no extension; for example,
                    // display name "notes" with extension "txt" gives "notes.txt".
                    values.put("_fileName", TextUtils.isEmpty(extension) ? newDisplayName : newDisplayName + "." + extension);
                    values.put("tempParentId", itemToMove.getParentId());
                } else {
                    values.put("_displayName", newDisplayName);
                    values.put("tempParentId", itemToMove.getParentId());
                }
                // tempParentId keeps the old parent, parentFolderId is set to the destination and
                // localUpdatedAt to the current time.
                values.put("parentFolderId", destItemId);
                // updating the localUpdatedAt
                values.put("localUpdatedAt", System.currentTimeMillis());
                userSyncDBHelper.updateItem(itemToMoveId, itemType, values);
                // The row is written first because updateDocument reads the display name from the
                // database; the rename operation therefore carries the new name, with the old one
                // as originalDocumentName.
                if (!originalDisplayName.equals(newDisplayName)) {
                    updateDocument(itemId, itemType, originalDisplayName, itemParentId, rootParentId, syncListener);
                }
                syncMgr.registerListener(operationId, syncListener);
                syncMgr.enqueueSyncOperation(operationId);
                isMoveOperationSuccesfullyAdded = true;
            }
        }
        return isMoveOperationSuccesfullyAdded;
    }

    /**
     * Queues a metadata update for a file or folder whose new display name is already in the
     * database; originalDocumentName is the previous name. Returns false for a missing row or an
     * empty original name. For a temporary item, no server operation is added: the display name of
     * its pending operations is rewritten and true is returned. If a waiting update of the same
     * kind exists, only its display name is refreshed, so repeated edits collapse into one
     * operation whose payload keeps the first original name.
     */
    @Override
    public boolean updateDocument(final Long itemId, final DOCUMENT_TYPE itemType, final String originalDocumentName,
            final String itemParentId, final String rootParentId, ISyncListener syncListener) {
        boolean isUpdateOperationSuccesfullyAdded = false;
        IDocsDBItem itemToUpdate = userSyncDBHelper.getItemDetailsByItemId(itemId, itemType,
                rootParentId);

        if (itemToUpdate == null || TextUtils.isEmpty(originalDocumentName)) {
            Maas360Logger.e(loggerName, "Invalid params to update doc id : " + (itemToUpdate != null
                    ? itemToUpdate.getServerId() + " : " + itemToUpdate.getDisplayName() : itemId));
        } else if (DocStoreCommonUtils.isTemporaryId(itemToUpdate.getServerId())) {
            ContentValues values = new ContentValues();
            // The value comes from the row, so the caller must have written the new name before
            // calling.
            values.put("DISPLAY_NAME", itemToUpdate.getDisplayName());
            SyncManager.getInstance().updateOperationsForItemInDB(Long.toString(itemId), itemType,
                    SyncSource.MAAS360_USER_SYNC, values);
            Maas360Logger.i(loggerName, "Update operation on a temp doc, skip entry in Sync manager");
            return true;
        } else {
            SyncManager syncMgr = SyncManager.getInstance();
            String itemLocalId = itemToUpdate.getItemId();
            String itemDisplayName = itemToUpdate.getDisplayName();

            SyncOperationType operationType;
            if (itemType == DOCUMENT_TYPE.DIR) {
                operationType = SyncOperationType.UPDATE_FOLDER;
            } else {
                operationType = SyncOperationType.UPDATE_FILE;
            }
            // Only a waiting operation of the matching type, UPDATE_FOLDER or UPDATE_FILE, for
            // this item counts.
            SyncOperation operation = getExistingSyncOperationInfo(itemLocalId, itemType, operationType);
            if (operation != null) {
                Maas360Logger.i(
                        loggerName,
                        "Update operation already exists for : " + itemToUpdate.getServerId() + " : "
                                + itemToUpdate.getDisplayName());
                operation.setDisplayName(itemDisplayName);
                // The operation is rewritten from its content values under its existing id. No
                // listener is registered here, so syncListener is not attached in this case.
                syncMgr.updateSyncOperationInDB(SyncDBHelper.getContentValues(operation), operation.getId());
                return true;
            }

            ISyncOperationPayload updatePayload;

            Integer fileTypeResourceId;
            if (itemType == DOCUMENT_TYPE.DIR) {
                // Folder payloads carry no root parent id and file payloads do; the icon resource
                // follows the kind of item.
                updatePayload = new UpdateFolderOperationPayload(itemLocalId, itemParentId, originalDocumentName);
                fileTypeResourceId = R.drawable.folder;
            } else {
                updatePayload = new UpdateFileOperationPayload(itemLocalId, itemParentId, originalDocumentName,
                        rootParentId);
                fileTypeResourceId = MimeTypeUtils.getResIdForFileName(itemToUpdate.getName());
            }

            SyncOperation updateOperation = new SyncOperation(itemLocalId, SyncSource.MAAS360_USER_SYNC, itemType,
                    itemDisplayName, fileTypeResourceId, updatePayload);
            Maas360Logger.i(
                    loggerName,
                    "Adding sync operation to update meta info for " + itemType.toString() + " with id : "
                            + itemToUpdate.getServerId() + " : " + itemToUpdate.getDisplayName());
            long operationId = syncMgr.addSyncOperation(updateOperation);
            if (operationId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", operationId);
                userSyncDBHelper.updateItem(itemLocalId, itemType, values);
                syncMgr.registerListener(operationId, syncListener);
                syncMgr.enqueueSyncOperation(operationId);
                isUpdateOperationSuccesfullyAdded = true;
            }
        }
        return isUpdateOperationSuccesfullyAdded;
    }

    /**
     * Matches the "user_sync" directory name that downloadDocument passes to
     * DocStoreFileOperationsHandler.
     */
    @Override
    public String getDirectoryForSource() {
        return "user_sync";
    }

    /**
     * Queues an upload of a file's changed content. Returns false when the row is missing. Returns
     * true without queueing when the file still has a temporary server id, or when a waiting
     * content update already exists, so several edits before a sync produce a single operation.
     */
    @Override
    public boolean updateFileContents(final Long fileId, final String itemParentId, final String rootParentId,
            ISyncListener syncListener) {
        boolean isUpdateFileContentOperationSuccesfullyAdded = false;
        IDocsDBItem editedFileDao = userSyncDBHelper.getItemDetailsByItemId(fileId, DOCUMENT_TYPE.FILE,
                rootParentId);
        if (editedFileDao == null) {
            isUpdateFileContentOperationSuccesfullyAdded = false;
        } else if (DocStoreCommonUtils.isTemporaryId(editedFileDao.getServerId())) {
            return true;
        } else {
            String fileLocalId = Long.toString(fileId);
            SyncOperation existingOperation = getExistingSyncOperationInfo(fileLocalId, DOCUMENT_TYPE.FILE,
                    SyncOperationType.UPDATE_FILE_CONTENT);
            if (existingOperation != null) {
                Maas360Logger.i(loggerName,
                        "Sync operation to update the content of file : " + editedFileDao.getDisplayName()
                                + " already exists, skip entry in sync manager.");
                isUpdateFileContentOperationSuccesfullyAdded = true;
            } else {
                Maas360Logger.i(loggerName,
                        "Adding sync operation to update the content of file : " + editedFileDao.getDisplayName());
                ISyncOperationPayload updatePayload = new UpdateFileContentOperationPayload(fileLocalId);
                String editedFileDisplayName = editedFileDao.getDisplayName();
                Integer fileTypeResourceId = MimeTypeUtils.getResIdForFileName(editedFileDao.getName());
                SyncManager syncMgr = SyncManager.getInstance();
                SyncOperation updateFileContentOperation = new SyncOperation(fileLocalId,
                        SyncSource.MAAS360_USER_SYNC, DOCUMENT_TYPE.FILE, editedFileDisplayName, fileTypeResourceId,
                        updatePayload);
                long id = syncMgr.addSyncOperation(updateFileContentOperation);
                if (id > 0) {
                    // If the Sync operation is successfully added, enqueue the same
                    ContentValues values = new ContentValues();
                    values.put("_syncMgrID", id);
                    userSyncDBHelper.updateItem(fileLocalId, DOCUMENT_TYPE.FILE, values);
                    syncMgr.registerListener(id, syncListener);
                    syncMgr.enqueueSyncOperation(id);
                    isUpdateFileContentOperationSuccesfullyAdded = true;
                }
            }
        }
        return isUpdateFileContentOperationSuccesfullyAdded;
    }

    /**
     * Asks SyncManager for a waiting operation of the given type for this item within the
     * user-sync source, and returns null when there is none.
     */
    private SyncOperation getExistingSyncOperationInfo(final String itemId, final DOCUMENT_TYPE itemType,
            final SyncOperationType operationType) {
        SyncOperation existingOperation = SyncManager.getInstance().getExistingWaitingOperationInfo(itemId,
                SyncSource.MAAS360_USER_SYNC, itemType, operationType);

        if (existingOperation == null) {
            existingOperation = null;
        }

        return existingOperation;
    }

    /**
     * Starts the transfer for a file according to its status. Status 0 goes to createFile, which
     * requires uploadListener to also implement ISyncListener, otherwise the cast throws
     * ClassCastException. Statuses 1 and 2 start an upload through UploadManager. Any other
     * status, or a missing row, is logged and returns false.
     */
    @Override
    public boolean uploadFile(String localId, String itemParentId, String rootParentId,
                              final IUploadListener uploadListener) {
        boolean fileuploadQueued = false;
        // Long.valueOf throws NumberFormatException for a non-numeric localId.
        UserSyncFileDao fileInfo = (UserSyncFileDao) userSyncDBHelper.getFileByLocalId(Long.valueOf(localId));
        if (fileInfo != null) {
            int status = fileInfo.getStatus();
            switch (status) {
                case 0:
                    // The ids come from the row; the itemParentId and rootParentId arguments are
                    // used only in the missing-row log.
                    fileuploadQueued = createFile(Long.toString(fileInfo.getId()), fileInfo.getParentId(),
                            fileInfo.getRootParentId(), (ISyncListener) uploadListener);
                    break;
                case 1: // Fall through
                case 2:
                    UploadManager uploadMgr = UploadManager.getInstance();
                    boolean encryptAfterDownload = false;
                    // The Wi-Fi-only preference defaults to false when never set, and the same
                    // flag is passed for both Wi-Fi arguments of addUpload.
                    SharedPreferences wifiUploadPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean isWifiOnly = wifiUploadPrefs.getBoolean(
                            "DOCUMENT_SETTINGS_UPLOAD_ON_WIFI", false);
                    String source = DocsConstants.Source.USER_SYNC.toString();
                    String filePath = fileInfo.getFilePath();

                    // Retrieving key from key store
                    EncryptionInfo encInfo = MaaS360DocsApplication.getApplication().getKeyStoreService().getEncryptionInfo(KEY_SOURCE.USER_SYNC, filePath);
                    int resourceTypeId = MimeTypeUtils.getResIdForFileName(fileInfo.getName());
                    long uploadId = uploadMgr.addUpload(fileInfo.getFileUrl(), filePath, fileInfo.getDisplayName(),
                            encryptAfterDownload, encInfo, isWifiOnly, isWifiOnly, true, source, resourceTypeId,
                            new UserSyncUploadConnection(),
                            false);
                    if (uploadId > 0) {
                        ContentValues values = new ContentValues();
                        values.put("UPLOAD_ID", uploadId);
                        // The upload id is written into the sync operation named by the file's
                        // sync manager id, which ties that operation to this upload. The file row
                        // then stores the id too, before the listener is registered and the upload
                        // is enqueued.
                        SyncManager.getInstance().updateSyncOperationInDB(values, fileInfo.getSyncManagerId());

                        fileInfo.setUploadMgrId(uploadId);
                        userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, fileInfo);
                        uploadMgr.registerListener(uploadId, uploadListener);
                        uploadMgr.enqueueUpload(uploadId);
                        fileuploadQueued = true;
                    } else {
                        Maas360Logger.e(loggerName, "Upload not queued for File. " + fileInfo);
                    }
                    break;
                default:
                    Maas360Logger.e(loggerName, "Unknown Status of File. Not uploading. Status: " + status);
            }
        } else {
            Maas360Logger.e(loggerName, "File Info not found for localId " + localId + " ParentId "
                    + itemParentId + " RootParentId" + rootParentId);
        }
        return fileuploadQueued;
    }

    
    /**
     * Requests a public share link for a synced item. With no connection it returns a bundle
     * holding only IS_CONNECTION_ERROR; on a failed or empty server response it returns null; on
     * success it returns SHARE_LINK and ACCOUNT_USER_NAME. The row must exist, because its server
     * id is read without a null check.
     */
    @Override
    public Bundle getShareLink(Long fileId, DOCUMENT_TYPE itemType, boolean authRequired) {
        Bundle responseBundle = null;

        if (!DocStoreCommonUtils.isConnectionAvailable()) {
            responseBundle = new Bundle();
            responseBundle.putBoolean("IS_CONNECTION_ERROR", true);
            return responseBundle;
        }
        IDocsDBItem docsDBItem = userSyncDBHelper.getItemDetailsByItemId(fileId, itemType, "");
        final MaaS360DocsApplication docsApplication = MaaS360DocsApplication.getApplication();

        String itemId = docsDBItem.getServerId();
        Maas360Logger.i(loggerName, new StringBuilder().append("Webservice call to generate Share Link for ID: ")
                .append(itemId).append(" FileName ").append(docsDBItem.getName()).append(" with AuthRequired as ")
                .append(authRequired).toString());

        final IWebservicesManager webservicesManager = docsApplication.getWebservicesManager();
        IUserProfileDao userProfileDao = docsApplication.getDaoService().getUserProfileDao();
        String billingId;
        try {

            billingId = MaaS360SDK.getContext().getBillingId();
        } catch (MaaS360SDKNotActivatedException e) {

            throw new IllegalAccessError("Share doc WS call attempt when SDK not activated");
        }
        String userId = userProfileDao.getValue("docs.webservice.user.id");

        // The share is requested by server id, with the user id from the profile and the
        // authRequired flag; the billing id is added before signing.
        DocsPublicShare docsPublicShare = new DocsPublicShare(userId,itemId, authRequired);
        docsPublicShare.setBillingId(billingId);

        final IWebservicesResourceManager<WebserviceResource> mgr = webservicesManager.getWebServicesResourceManager();
        // Signed with device auth like the folder fetch, then posted synchronously.
        final DocsPublicShare signedShare = (DocsPublicShare) mgr.resourceWithDeviceAuth(docsPublicShare);

        DocsPublicShare docsPublicShareResponse = webservicesManager
                .getSynchronousWebService().post(signedShare);
             
        if (docsPublicShareResponse != null && docsPublicShareResponse.isRequestSuccessful()) {
            final String publicShareUrl = docsPublicShareResponse.getPayload();
            String createUser = "";
            try {
                // Not blocking operation in case the SDK was somehow deactivated
                createUser = MaaS360SDK.getContext().getUsername();
            } catch (MaaS360SDKNotActivatedException e) {
            }
            // Update the count of public shares for the item in DB
            int sharedCount = docsDBItem.getPublicShareCount();
            ContentValues values = new ContentValues();
            // The count is incremented from the value on the row read earlier; for example, 2 is
            // stored as 3.
            values.put("publicShareCount", ++sharedCount);
            userSyncDBHelper.updateItem(docsDBItem.getItemId(), itemType, values);

            Maas360Logger.i(loggerName, "Share Link generated and count updated in the DB");

            responseBundle = new Bundle();
            responseBundle.putString(
                    "SHARE_LINK", publicShareUrl);
            // ACCOUNT_USER_NAME is empty when the SDK user name could not be read.
            responseBundle.putString("ACCOUNT_USER_NAME", createUser);

        } else {
            Maas360Logger.e(loggerName, new StringBuilder().append("Request for Generating Share Link for Id ")
                    .append(itemId).append(" did not succeed").toString());

            if (docsPublicShareResponse != null) {
                Maas360Logger.e(loggerName, "HttpStatus:" + docsPublicShareResponse.getHttpStatusCode());
                Maas360Logger.e(loggerName, "ErrorCode:" + docsPublicShareResponse.getErrorCode());
                Maas360Logger.e(loggerName, "Error Description:" + docsPublicShareResponse.getErrorDescription());
            }
        }

        return responseBundle;
    }
}
