/*
 * Serves the corporate document source, which only fetches and downloads. fetchContent sends a
 * root request to fetchDocsRoot and a folder request to fetchFolderListing. Each one builds a
 * web-service request from the SDK billing id and the stored user id, runs it through the request
 * processor and then the executor, and gives the returned shares to CorpDocsResponseProcessor to
 * store under root "0" or the folder id. Results come back as a Bundle of enum ordinals plus
 * change notifications. createLocalFile adds an editable local copy, while the add, delete,
 * upload, update and move operations throw UnsupportedOperationException.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.services.CorpDocsResponseProcessor;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.BaseIntentHandler;
import com.zalrenex.maas360.android.control.docstore.intenthandlers.DocsIntentHandler;
import com.zalrenex.maas360.android.control.docstore.services.DocStoreService;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsShareDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.FolderView;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Read-only provider for corporate docs. Fetches pull shares and folder listings from the web
 * service, save them through CorpDocsResponseProcessor and start auto-downloads. Adding, deleting,
 * uploading, updating and moving all throw UnsupportedOperationException.
 */
public class CorpDocsProvider extends SyncHelperBase {

    /**
     * Android context passed to the store, the response processors, the directory helpers and the
     * intents built in broadcastDocsUpdate.
     */
    public Context context;

    /**
     * Application singleton captured at construction; its web-services manager becomes
     * docsService.
     */
    public MaaS360DocsApplication docsApp;

    public static final String TAG = "Oh";

    /**
     * Supplies the request processor and executor that both fetch methods use.
     */
    public WebServiceContext docsService;

    /**
     * Local database of corp files and folders; the id lookups in this class all pass "0" as the
     * root id.
     */
    public CorpDocsStore corpFileStore;

    /**
     * The application singleton must already be running, because the web-services manager is read
     * from it here.
     */
    public CorpDocsProvider(Context context) {
        super();
        this.context = context;
        this.docsApp = MaaS360DocsApplication.getInstance();
        this.docsService = this.docsApp.getWebServicesManager();
        this.corpFileStore = new CorpDocsStore(context);
    }

    /**
     * The request is chosen by isRoot alone; shareID and itemType are not used. The root fetch
     * passes a null update time, so nothing is saved as DOCS_UPDATE_TIME, and false, so new docs
     * are announced. A folder fetch starts at the default page size of 50, which
     * fetchFolderListing may raise.
     */
    @Override
    public Bundle fetchContent(String id, ItemType itemType, String shareID, boolean isRoot) {
        Bundle returnBundle = null;
        if (isRoot) {
            returnBundle = fetchDocsRoot(null, false);
        } else {
            int pageSize = 50;
            returnBundle = fetchFolderListing(id, pageSize);
        }
        return returnBundle;
    }

    /**
     * Fetches all shares visible to the user and rebuilds the root of the corp tree. A non-null
     * docsUpdateTime is saved only after a successful response, and skipAutoUpdate true suppresses
     * DocStoreService.notifyNewDocs. The returned Bundle holds REQUEST_STATUS and RESPONSE_CODE as
     * ordinal() values, so readers must compare against ordinals.
     */
    public Bundle fetchDocsRoot(String docsUpdateTime, boolean skipAutoUpdate) {
        Bundle returnBundle = new Bundle();
        DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.OperationStatus requestStatus = DocsConstants.OperationStatus.PENDING;
        returnBundle.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT.toString());
        //Fetch Data From Web Services
        Logger3.debug(TAG, "webservice call to get the docs root share");
        DocsShareDetails docsShareDetails = new DocsShareDetails();
        AppPreferenceStore mDaoService = MaaS360DocsApplication.getInstance().getDaoService().getPreferenceStore();
        String billingID;
        // Without an activated SDK there is no billing id. The ConfigException becomes an
        // unchecked IllegalAccessError, so the caller gets no status Bundle in that case.
        try {
            billingID = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("Corp docs fetch data attempt when SDK not activated");
        }
        String userID = mDaoService.getDecryptedString("docs.webservice.user.id");
        docsShareDetails.setBillingId(billingID);
        docsShareDetails.setUserId(userID);
        // The processor runs before the executor, and the processed object, not the original, is
        // the one executed.
        docsShareDetails = (DocsShareDetails) docsService.getRequestProcessor().process(docsShareDetails);
        DocsShareDetails docsShareDetailsResponse = docsService.getRequestExecutor().execute(docsShareDetails);
        // A null response and an unsuccessful one both take the failure branch below.
        if (docsShareDetailsResponse != null && docsShareDetailsResponse.isRequestSuccessful()) {

            if (docsUpdateTime != null) {
                //Save Docs Update Time
                mDaoService.putString("DOCS_UPDATE_TIME", docsUpdateTime);
                Logger3.debug(TAG, "doc update time updated in db");
            }

            List<Share> docShares = docsShareDetailsResponse.getShareList();
            CorpDocsResponseProcessor csw = new CorpDocsResponseProcessor(context);
            // "0" is the root under which all received shares are stored; downloadDocument and the
            // folder lookups use the same value.
            String corpDocsroot = "0";

            // Stores the shares and returns the files picked for automatic download.
            List<CorpFileDao> autoDownloadDocs = csw.processSharesReceived(docShares, corpDocsroot);

            // Stored as a decimal string of time since boot from elapsedRealtime, not wall-clock
            // time.
            mDaoService.putString("LAST_DOC_ROOT_SYNCED_TIME", Long.toString(SystemClock.elapsedRealtime()));

            //Do an Auto Download
            for (CorpFileDao dao : autoDownloadDocs) {
                // Only items whose isDownloadFinished() returns true are passed to
                // downloadDocument. The Wi-Fi requirement comes from the item's restriction mask,
                // and no listener is attached.
                if (dao.isDownloadFinished()) {
                    Logger3.debug(TAG, "Auto-downloading doc " + dao.getName());
                    downloadDocument(dao.getItemId(), dao.getRootParentId(), PermissionBits.requiresWifi(dao.getRestrictionsMask()), null);
                }
            }

            // A successful root update passes true twice, so broadcastDocsUpdate also queues the
            // save-to-device intent.
            broadcastDocsUpdate(true, true);
            if (!skipAutoUpdate) {
                DocStoreService.notifyNewDocs(corpDocsroot);
            }

            requestStatus = DocsConstants.OperationStatus.SUCCESS;
        } else {
            Logger3.error(TAG, "Request for Docs Shares did not succeed");
            if (docsShareDetailsResponse != null) {
                Logger3.error(TAG, "HttpStatus:" + docsShareDetailsResponse.getHttpStatusCode());
                Logger3.error(TAG, "ErrorCode:" + docsShareDetailsResponse.getErrorCode());
                Logger3.error(TAG, "Error Description:" + docsShareDetailsResponse.getErrorDescription());
                // The failure code is mapped from the HTTP status by getEnumValue; a null response
                // has no status and becomes UNKNOWN_ERROR below.
                responseCode = DocsConstants.RESPONSE_CODE.getEnumValue(docsShareDetailsResponse.getHttpStatusCode());
                requestStatus = DocsConstants.OperationStatus.FAILED;


            } else {
                responseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                requestStatus = DocsConstants.OperationStatus.FAILED;
            }

            broadcastDocsUpdate(true, false);

        }
        // Runs on both success and failure, so the combined docs-sources view refreshes either
        // way.
        ChangeNotifier.getInstance().notifySourceChanged(DocsConstants.DocsSource.DOCS_SOURCES);

        returnBundle.putInt("REQUEST_STATUS", requestStatus.ordinal());
        returnBundle.putInt("RESPONSE_CODE", responseCode.ordinal());
        return returnBundle;

    }

    /**
     * This and the other mutating operations below throw rather than return a failure value, so a
     * caller that reaches them gets an UnsupportedOperationException.
     */
    @Override
    public void addNewFolder(Bundle args) {
        throw new UnsupportedOperationException("addNewFolder not Supported for Corp Docs");
    }

    @Override
    public long addNewFile(Bundle args) {
        throw new UnsupportedOperationException("addNewFile not Supported for Corp Docs");
    }

    @Override
    public boolean deleteDocument(Long localId, ItemType itemType, String id, String emailId, SyncCallback mSyncCallback) {
        throw new UnsupportedOperationException("deleteDocument not Supported for Corp Docs");
    }

    @Override
    public boolean uploadFile(String absolutePath, String sourceId, String destinationShareId, TransferListener listener) {
        throw new UnsupportedOperationException("Upload file not Supported for Corp Docs");
    }

    /**
     * Downloads one file to a new randomly named file under the app files directory and records
     * the download on the item's row. shareID is not used. The item is looked up by itemID under
     * root "0" and must exist, because dao is dereferenced without a check. listener may be null,
     * as it is in the auto-download calls.
     */
    @Override
    public void downloadDocument(final String itemID, final String shareID, boolean mustDownloadOverWifi, DownloadObserver listener) {

        File rootPath = new File(MaaS360DocsApplication.getInstance().getFilesDir().getAbsolutePath()
                + File.separator + "download_manager/maas_distributed_docs");
        // Creates the directory chain on first use; an existing directory is left as it is.
        rootPath.mkdirs();
        // A random UUID name keeps repeated downloads of the same item from overwriting each
        // other.
        File downloadFile = new File(rootPath, UUID.randomUUID().toString());
        String destinationPath = downloadFile.getAbsolutePath();
        CorpFileDao dao = (CorpFileDao) corpFileStore.getCorpFileByDocId(itemID, "0");

        // CDN credentials from preferences
        AppPreferenceStore mDaoService = MaaS360DocsApplication.getInstance().getDaoService().getPreferenceStore();
        // The name and password are stored encrypted in preferences and decrypted here for the
        // credentials connection.
        String mediaCredentialsName = mDaoService.getDecryptedString("CORP_MEDIA_CDN_CREDENTIALS_NAME");
        String mediaCredentialsPassword = mDaoService.getDecryptedString("CORP_MEDIA_CDN_CREDENTIALS_PASSWORD");

        // create the connection factory
        DownloadConnection downloadConnection = (CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING.equals(dao.getEncryptionType())) ? new FileHashCalculator() : new CredentialsConnection(mediaCredentialsName, mediaCredentialsPassword);

        //request the download
        int restrictionsMask = DocsUtils.combineFlags(dao.isProtected(), dao.isHidden());
        // Items encrypted while downloading get a FileHashCalculator connection, and the same test
        // sets the encrypt flag below; other items use a CredentialsConnection with the stored
        // name and password. The mask passed in is built from the protected and hidden flags, not
        // from the item's restriction mask.
        DownloadManager downloadManager = DownloadManager.getInstance();
        // startUrlDownload returns the manager's id for this download, which the rest of the
        // method keys on.
        long downloadID = downloadManager.
                startUrlDownload(
                        dao.getFileUrl(),
                        destinationPath,
                        dao.getDisplayName(),
                        CorpFileDao.ENCRYPTION_TYPE.WHILE_DOWNLOADING.equals(dao.getEncryptionType()),
                        mustDownloadOverWifi,
                        false,
                        true,
                        "CorporateMedia-Docs",
                        downloadConnection,
                        itemID,
                        true,
                        dao.getSizeInBytes(),
                        dao.getName(),
                        restrictionsMask);

        // Writes the download id, the time of the request and the version being fetched onto the
        // item's row, linking that row to the manager's download.
        ContentValues contentValues = new ContentValues();
        contentValues.put("_downloadMgrID", downloadID);
        contentValues.put("_reportingActionTime", System.currentTimeMillis());
        contentValues.put("_downloadedVersion", dao.getItemVersion());
        corpFileStore.updateItemValues(dao.getItemId(), ItemType.FILE, contentValues);
        // The listener is registered on the new id before retryDownload is called, and the
        // CORP_DOCS notification follows once the row is updated.
        downloadManager.addListener(downloadID, listener);
        downloadManager.retryDownload(downloadID);
        ChangeNotifier.getInstance().notifySourceChanged(DocsConstants.DocsSource.CORP_DOCS);
    }

    @Override
    public boolean canEditDocument(DocsDBItem item) {
        // Only items whose special type is IS_LOCAL are editable; every other type returns false.
        return item.getSpecialItemType() == SpecialItemType.IS_LOCAL ? true : false;
    }

    @Override
    public DocsDBItem createLocalFile(DocsDBItem item) {
        // The cast requires a CorpFileDao. The copy gets a fresh, empty encrypted file, a unique
        // name in the same parent and its own database row.
        CorpFileDao dao = (CorpFileDao) item;
        CorpFileDao returnDao = new CorpFileDao();
        DocsConstants.DocsSource source = dao.getSource();
        String extension = DocsUtils.getFileExtension(dao.getName());
        String parentID = dao.getParentId();
        // A label chosen by extension is appended to the display name, and getUniqueDocName then
        // avoids clashing with existing names under the same parent.
        String duplicateName = dao.getDisplayName() + DocsUtils.getSuffixLabel(extension, context);
        ItemType newItemType = ItemType.FILE;
        String uniqueDocName = DocsUtils.getUniqueDocName(duplicateName, extension, parentID, newItemType, dao.getRootParentId(), context, source, dao.getParentType());
        //Save the Doc and add a db entry
        long currentTime = System.currentTimeMillis();
        String mimeType = FileExtensions.getMimeType(extension);
        DocsDirectory outputDocsDirectory = new DocsDirectory(context, source);
        // A fresh millisecond timestamp names a path in the source's docs directory, and the file
        // sits inside it under that name plus the extension. For example, at time 1000 with
        // extension pdf the file is .../1000/1000.pdf.
        File outputFile = outputDocsDirectory.resolveFile(String.valueOf(System.currentTimeMillis()));
        outputFile = new File(outputFile, outputFile.getName() + "." + extension);
        EncryptionInfo info = EncryptionUtils.newEncryptionInfo();
        String keyAlias = EncryptionUtils.getKeyAlias(source);
        // Creates the empty file encrypted with a new EncryptionInfo and this source's key alias.
        EncryptionUtils.createEncryptedFile(outputFile.getAbsolutePath(), keyAlias, info);

        // set the new file values
        returnDao.setDisplayName(uniqueDocName);
        returnDao.setName(uniqueDocName + "." + extension);
        returnDao.setMimeType(mimeType);
        returnDao.setExtension(extension);
        returnDao.setCreatedTime(currentTime);
        returnDao.setFilePath(outputFile.getAbsolutePath());
        returnDao.setModifiedTime(currentTime);
        returnDao.setParentId(parentID);
        long restrictionsMask = dao.getRestrictionsMask();

        //Clear the delete-after-download and password flags, enforce the workplace setting
        restrictionsMask = BitFlags.clearFlagsLong(restrictionsMask, Share.FLAG_RESTRICT_DELETE_AFTER_DOWNLOAD);
        restrictionsMask = BitFlags.clearFlagsLong(restrictionsMask, Share.FLAG_REQUIRES_PASSWORD);
        restrictionsMask = BitFlags.setFlagsLong(restrictionsMask, Share.FLAG_ENFORCE_WORKPLACE_SETTING);
        returnDao.setRestrictionsMask(restrictionsMask);
        // The id is the negated creation time, so time 1000 gives "-1000".
        returnDao.setItemId(String.valueOf(-1L * currentTime));
        //local files are always visible
        returnDao.setHidden(false);
        returnDao.setShareName(dao.getShareName());
        returnDao.setLastAccessTime(currentTime);
        returnDao.setShareId(dao.getShareId());

        // The local file is registered with the download manager as a zero-byte entry with a
        // FileHashCalculator connection, and the returned id is kept on the new row.
        long downloadID = DocsUtils.enqueueDownload(outputFile.getAbsolutePath(), 0L, uniqueDocName, extension, new FileHashCalculator(), DocsConstants.DocsSource.CORP_DOCS.toString(), returnDao.getName());
        returnDao.setDownloadId(downloadID);
        returnDao.setLocalBitMask(dao.getLocalBitMask());
        returnDao.setLocalFile(true);


        Logger3.debug(TAG, "writing in db details for  : " + uniqueDocName);
        // Inserted as a FILE row; the returned object is the new copy, not the argument.
        corpFileStore.insertItem(returnDao, newItemType);
        return returnDao;
    }

    @Override
    public boolean updateDocument(Long localId, ItemType itemType, String id, String name, String path, SyncCallback callback) {
        throw new UnsupportedOperationException("updateDocument not Supported for Corp Docs");
    }

    @Override
    public boolean updateFileContents(Long localId, String id, String filePath, SyncCallback callback) {
        // Unlike the other write operations, this one returns false instead of throwing.
        return false;
    }

    @Override
    public boolean moveDocument(Long sourceDocId, ItemType itemType, Long destDocId, String newName, String destinationPath, SyncCallback callback, ItemType destinationType) {
        throw new UnsupportedOperationException("moveDocument not Supported for Corp Docs");
    }


    @Override
    public String getDirectoryForSource() {
        return "docs";
    }

    /**
     * Fetches one folder's children and stores them under folderId. The folder must already be
     * stored under root "0" as a CorpDocsFolder, which supplies the share id and type. When the
     * reported total exceeds 50 on a default-size call, the method calls itself with the total as
     * the page size. For example, a total of 120 with pageSize 50 re-requests with 120, and that
     * inner call stores everything.
     */
    public Bundle fetchFolderListing(String folderId, int pageSize) {
        Bundle returnBundle = new Bundle();
        DocsConstants.RESPONSE_CODE responseCode = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.OperationStatus requestStatus = DocsConstants.OperationStatus.PENDING;
        returnBundle.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT.toString());
        FolderView folderViewDetails = new FolderView();
        AppPreferenceStore mDaoService = MaaS360DocsApplication.getInstance().getDaoService().getPreferenceStore();
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (ConfigException e) {
            throw new IllegalAccessError("Corp docs fetch data attempt when SDK not activated");
        }
        String userID = mDaoService.getDecryptedString("docs.webservice.user.id");
        DocsDBItem docItem = corpFileStore.getDirectoryByFolderId(folderId, "0");
        if (docItem != null && docItem instanceof CorpDocsFolder) {
            CorpDocsFolder corpDocsFolder = (CorpDocsFolder) docItem;
            folderViewDetails.setBillingId(billingId);
            folderViewDetails.setUserId(userID);
            folderViewDetails.setShareId(corpDocsFolder.getShareId());
            folderViewDetails.setShareType(corpDocsFolder.getShareType());
            folderViewDetails.setFolderId(folderId);

            //If we need to set a different Page Size
            if (pageSize > 50) {
                folderViewDetails.setPageSize(pageSize);
            }

            folderViewDetails = (FolderView) docsService.getRequestProcessor().process(folderViewDetails);
            FolderView folderViewResponseDetails = docsService.getRequestExecutor().execute(folderViewDetails);
            if (folderViewResponseDetails != null && folderViewResponseDetails.isRequestSuccessful()) {
                try {

                    // A non-numeric total or missing paged files throws here and ends in the catch
                    // below as UNKNOWN_ERROR.
                    int documentsSize = Integer.parseInt(folderViewResponseDetails.getPagedFiles().getTotalSize());
                    // Exactly 50 files fit the default page and are processed here. On the
                    // recursive path this call does not use the inner Bundle, does not broadcast,
                    // and still reports SUCCESS.
                    if (documentsSize > 50 && pageSize == 50) {
                        Logger3.debug(TAG, "Page Size for folder with id " + folderId + "greater than default sizeHence scheduling another request");
                        fetchFolderListing(folderId, documentsSize);
                    } else {
                        // Folders and files from the response are merged into one share list,
                        // folders first, each tied to the parent folder.
                        List<Share> docShares = new ArrayList<>();
                        List<DocFolderDetails> folderShareList = folderViewResponseDetails.getFolders();
                        if (folderShareList != null && folderShareList.size() > 0) {
                            for (DocFolderDetails folderDetails : folderShareList) {
                                docShares.add(DocShareUtils.createFolderShare(folderDetails, corpDocsFolder));
                            }
                        }

                        List<DocFileDetails> fileShareList = folderViewResponseDetails.getPagedFiles().getFiles();
                        if (fileShareList != null && fileShareList.size() > 0) {
                            for (DocFileDetails fileDetails : fileShareList) {
                                docShares.add(DocShareUtils.createFileShare(fileDetails, corpDocsFolder));
                            }
                        }

                        CorpDocsResponseProcessor corpDocsStoreWrapper = new CorpDocsResponseProcessor(context);
                        List<CorpFileDao> autoDownloadDocs = corpDocsStoreWrapper.processSharesReceived(docShares, folderId);

                        // Clearing updateRequired makes shouldMakeRequest skip this folder on
                        // later non-manual requests until the flag is 1 again. The sync time is
                        // elapsed time since boot.
                        long currentTime = SystemClock.elapsedRealtime();
                        corpDocsFolder.setUpdateRequired(0);
                        corpDocsFolder.setLastSyncedTime(currentTime);
                        // The folder's size is recomputed from the reported total before its row
                        // is saved.
                        CorpDocsFolder updatedFolder = DocShareUtils.recalcItemSize(corpFileStore, corpDocsFolder, documentsSize);
                        corpFileStore.updateItem(ItemType.DIR, updatedFolder);
                        Logger3.debug(TAG, "Inner content of folder with folder id " + folderId + " and name " + corpDocsFolder.getDisplayName() + " updated in DB");

                        //Do an Auto Download
                        Iterator<CorpFileDao> iterator = autoDownloadDocs.iterator();
                        while (iterator.hasNext()) {
                            CorpFileDao dao = iterator.next();
                            Logger3.debug(TAG, "Auto-downloading doc " + dao.getName());
                            // As in the root fetch, only items whose isDownloadFinished() is true
                            // are downloaded, although every item is logged.
                            if (dao.isDownloadFinished()) {
                                downloadDocument(dao.getItemId(), dao.getRootParentId(), PermissionBits.requiresWifi(dao.getRestrictionsMask()), null);
                            }
                        }
                        broadcastDocsUpdate(false, true);
                    }

                    requestStatus = DocsConstants.OperationStatus.SUCCESS;
                } catch (Exception e) {
                    Logger3.error(TAG, "Error in parsing the response for folder " + folderId);
                    Logger3.logException(TAG, e);
                    responseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                    requestStatus = DocsConstants.OperationStatus.FAILED;
                    broadcastDocsUpdate(false, false);
                }
            } else {
                Logger3.error(TAG, "Request for Folder View for Id " + folderId + " to get Folder Details did not succeed");
                if (folderViewResponseDetails != null) {
                    Logger3.error(TAG, "HttpStatus:" + folderViewResponseDetails.getHttpStatusCode());
                    Logger3.error(TAG, "ErrorCode:" + folderViewResponseDetails.getErrorCode());
                    Logger3.error(TAG, "Error Description:" + folderViewResponseDetails.getErrorDescription());
                    // An HTTP 400 is reported as NOT_FOUND; other statuses are mapped through
                    // getEnumValue.
                    if (400 == folderViewResponseDetails.getHttpStatusCode()) {
                        responseCode = DocsConstants.RESPONSE_CODE.NOT_FOUND;
                    } else {
                        responseCode = DocsConstants.RESPONSE_CODE.getEnumValue(folderViewResponseDetails.getHttpStatusCode());
                    }
                    requestStatus = DocsConstants.OperationStatus.FAILED;
                } else {
                    responseCode = DocsConstants.RESPONSE_CODE.UNKNOWN_ERROR;
                    requestStatus = DocsConstants.OperationStatus.FAILED;
                }

                broadcastDocsUpdate(false, false);
            }

        } else {
            // A folder that is missing locally, or stored as another type, is reported as SUCCESS
            // with OK and no request is sent.
            Logger3.error(TAG, "callWSGetFolderListing : No Folder Found while making WS call");
            requestStatus = DocsConstants.OperationStatus.SUCCESS;

            broadcastDocsUpdate(false, false);
        }
        returnBundle.putInt("REQUEST_STATUS", requestStatus.ordinal());
        returnBundle.putInt("RESPONSE_CODE", responseCode.ordinal());
        return returnBundle;

    }

    /**
     * Notifies corp docs listeners and, after a successful root update, queues the save-to-device intent.
     */
    public void broadcastDocsUpdate(boolean docRootUpdated, boolean localIntentsForSharePlugin) {
        // Listeners are notified on every call, whatever the flags.
        ChangeNotifier.getInstance().notifySourceChanged(DocsConstants.DocsSource.CORP_DOCS);
        if (docRootUpdated && localIntentsForSharePlugin) {
            Intent intent = new Intent(context, DocsIntentHandler.class);
            intent.setAction("corp_docs_save_to_device");
            BaseIntentHandler.enqueueIntent(context, DocsIntentHandler.class, intent);
        }
    }

    @Override
    public boolean shouldMakeRequest(String id, ItemType itemType, String folderId, boolean isAutoSync, boolean isManualSync, DocsConstants.DocsSource docSource) {
        // Manual sync always fetches and auto sync never does. Otherwise only a stored folder with
        // updateRequired equal to 1 fetches, and an unknown id gives false. itemType, folderId and
        // docSource are not consulted.
        boolean returnBool = true;

        if (isManualSync) {
            returnBool = true;
        } else {
            if (isAutoSync) {
                returnBool = false;
            } else {
                CorpDocsFolder folderDetails = null;
                folderDetails = (CorpDocsFolder) corpFileStore.getDirectoryByFolderId(id, "0");
                if (folderDetails != null) {
                    if (folderDetails.getUpdateRequired() == 1) {
                        returnBool = true;
                    } else {
                        returnBool = false;
                    }
                } else {
                    returnBool = false;
                }
            }
        }
        return returnBool;
    }

}
