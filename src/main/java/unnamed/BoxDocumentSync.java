/*
 * Connects the app's local document database to a Box account. Adding, moving, renaming, deleting
 * and re-uploading a document each write or update a row through BoxDocsProvider, then queue a
 * SyncOperation with the shared SyncManager and store the returned operation id in the row's
 * _syncMgrID column. fetchContent lists a Box folder page by page with a BoxClient built from
 * stored credentials and merges each page into the database through populateDB. shouldMakeRequest
 * decides from stored sync times whether that listing is needed. Downloads and share links are
 * handled directly against Box, and several methods branch on DocsUtils.isTempFileName of a row's
 * server id, which new local rows get as "temp_" plus the current milliseconds.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.box.boxandroidlibv2.dao.BoxAndroidCollection;
import com.box.boxandroidlibv2.dao.BoxAndroidFile;
import com.box.boxandroidlibv2.dao.BoxAndroidFolder;
import com.box.boxandroidlibv2.jsonparsing.AndroidBoxResourceHub;
import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.dao.BoxItem;
import com.box.boxjavalibv2.dao.BoxResourceType;
import com.box.boxjavalibv2.dao.BoxTypedObject;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.boxjavalibv2.jsonentities.BoxSharedLinkRequestEntity;
import com.box.boxjavalibv2.jsonparsing.BoxJSONParser;
import com.box.boxjavalibv2.requests.requestobjects.BoxPagingRequestObject;
import com.box.boxjavalibv2.requests.requestobjects.BoxSharedLinkRequestObject;
import com.box.boxjavalibv2.utils.ISO8601DateParser;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsTask;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.OperationStatus;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.RESPONSE_CODE;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BoxDocumentSync provides APIs to browse and update files/folders in Box
 * Account.
 * 
 */
public class BoxDocumentSync extends SyncHelperBase {

    /**
     * Tag passed to every Logger3 call in this class.
     */
    public static final String TAG = "o9";

    /**
     * instance of database access class
     */
    public BoxDocsProvider itemDao;

    /**
     * Singleton captured when the instance is created; downloadDocument registers its observer
     * here but starts and retries the job through DownloadManager.getInstance().
     */
    public DownloadManager downloadManager = DownloadManager.getInstance();

    /**
     * Context to be used throughout.
     */
    public Context context;

    /**
     * @param context
     *            parent context
     **/
    public BoxDocumentSync(Context context) {
        // The context is stored before the provider is built because BoxDocsProvider is
        // constructed from this.context.
        this.context = context;
        this.itemDao = new BoxDocsProvider(this.context);
    }

    /**
     * Builds a file row from the Bundle, inserts it and queues its upload through createFile.
     * Returns the new row id, or -1 when arguments is null or MAAS_FILE_PATH is missing; in those
     * cases no row is written.
     */
    @Override
    public long addNewFile(Bundle arguments) {
        if (arguments != null) {
            String destinationPath = arguments.getString("MAAS_FILE_PATH");
            String destinationName = arguments.getString("FILE_NAME");
            String rootParentId = arguments.getString("ROOT_PARENT_ID");
            String parentId = arguments.getString("PARENT_ID");
            long primaryMask = arguments.getLong("PRIMARY_MASK");
            int localBitMask = arguments.getInt("LOCAL_BIT_MASK");

            // A missing parent, or one equal to the root parent id, becomes "0", the id that
            // fetchContent also lists for a root share, so root-level items are uploaded under
            // that folder.
            if (parentId == null || parentId.equals(rootParentId)) {
                parentId = "0";
            }
            // Bundle.getLong returns 0 when FILE_SIZE is absent, and PRIMARY_MASK and
            // LOCAL_BIT_MASK above default to 0 in the same way.
            long fileSize = arguments.getLong("FILE_SIZE");

            long time = System.currentTimeMillis();
            String newFileName = null;

            // FILE_NAME takes priority; otherwise the name is the text after the last separator,
            // so "/docs/a/report.pdf" gives "report.pdf".
            if (destinationName != null) {
                newFileName = destinationName;
            } else if (destinationPath != null) {
                newFileName = destinationPath.substring(destinationPath.lastIndexOf(File.separator) + 1);
            }

            BoxFileRecord fileObj = null;
            if (destinationPath != null) {

                fileObj = new BoxFileRecord();
                // The joined name is stored as the file name, the same name without its suffix
                // becomes the display name, and the extension taken from the joined name selects
                // the MIME type.
                String sanitizedName = DocsUtils.joinNameAndExtension(newFileName);
                String displayName = DocsUtils.stripFileSuffix(sanitizedName);
                fileObj.setDisplayName(displayName);
                fileObj.setName(sanitizedName);
                String fileExt = DocsUtils.getFileExtension(sanitizedName);
                fileObj.setExtension(fileExt);
                fileObj.setVersion("");
                fileObj.setCreatedTime(time);
                fileObj.setLocalFilePath(destinationPath);
                fileObj.setModifiedTime(time);
                String mimeType = FileExtensions.getMimeTypeForExtension(fileExt);
                fileObj.setMimeType(mimeType);
                fileObj.setParentId(parentId);
                fileObj.setRootParentId(rootParentId);
                // The single time value serves as created time, modified time and the placeholder
                // server id, so a value of 12345 yields "temp_12345". Later calls recognise the
                // placeholder through DocsUtils.isTempFileName.
                fileObj.setServerId("temp_" + String.valueOf(time));
                fileObj.setSizeInBytes(fileSize);
                fileObj.setCreatedBy("");
                fileObj.setPrimaryMask(primaryMask);
                // Starts from an empty flag set and adds only bit 128.
                fileObj.setFlags(BitFlags.addFlags(0, 128));
                fileObj.setLocalBitMask(localBitMask);
                // The local file is registered with the transfer layer, and the returned job id is
                // kept on the row.
                long jobIdentity = DocsUtils.enqueueDownload(destinationPath, fileSize, displayName, fileExt,
                        new TransferListener2(), DocsConstants.DocsSource.BOX.toString(), sanitizedName);
                fileObj.setJobIdentity(jobIdentity);
            }

            if (fileObj != null) {
                Logger3.debug(TAG, "writing in db");
                // The row must be inserted first because createFile reloads it by this id through
                // getFileById. The result of createFile is not checked, so the row id is returned
                // even when no upload was queued.
                long id = itemDao.insertItem(fileObj, ItemType.FILE);
                String itemId = Long.toString(id);
                createFile(itemId, parentId, rootParentId, null);
                return id;
            }
        }
        // Reached when arguments is null or no destination path was given.
        return -1;
    }

    /**
     * Inserts a folder row with a placeholder server id and queues its creation on Box through
     * uploadFolder. Nothing is written when FOLDER_NAME is absent.
     */
    @Override
    public void addNewFolder(Bundle arguments) {
        String parentId = arguments.getString("PARENT_ID");
        String newFolderName = arguments.getString("FOLDER_NAME");
        String rootParentId = arguments.getString("ROOT_PARENT_ID");
        if (parentId == null || parentId.equals(rootParentId)) {
            parentId = "0";
        }

        BoxFolderRecord newFolderObj = null;
        if (newFolderName != null) {
            newFolderObj = new BoxFolderRecord();
            long time = System.currentTimeMillis();
            newFolderObj.setCreatedTime(time);
            newFolderObj.setModifiedTime(time);
            newFolderObj.setDisplayName(newFolderName);
            newFolderObj.setParentId(parentId);
            newFolderObj.setRootParentId(rootParentId);
            // Same "temp_" plus milliseconds scheme as addNewFile, so shouldMakeRequest will not
            // list this folder until the placeholder id has been replaced.
            newFolderObj.setFolderServerId("temp_" + String.valueOf(time));
        }
        if (newFolderObj != null) {
            Logger3.debug(TAG, "writing in db");
            long id = itemDao.insertItem(newFolderObj, ItemType.DIR);
            String itemId = Long.toString(id);
            // Passes the normalised parentId, so a folder added at the root is created under "0".
            uploadFolder(itemId, parentId, newFolderObj.getRootParentId(), null);
        }
    }

    /**
     * Loads the stored file row, wraps its names and parent ids in a FileUploadInfo and queues an
     * upload. Returns true only when SyncManager.addOperation gives a positive id. A missing row
     * or a non-positive id returns false and leaves the row unchanged.
     */
    public final boolean createFile(String itemId, String parentId, String rootParentId, SyncCallback internalListener) {
        // Normalised again here because uploadFile calls this method directly without going
        // through addNewFile.
        if (parentId == null || parentId.equals(rootParentId)) {
            parentId = "0";
        }
        BoxFileRecord fileItem = (BoxFileRecord) itemDao.getFileById(Long.valueOf(itemId));
        if (fileItem != null) {
            Integer iconId = DocsUtils.getFileIconByName(fileItem.getName(), fileItem.isProtected());
            FileUploadInfo fileUploadInfo = new FileUploadInfo(fileItem.getDisplayName(), fileItem.getName(), parentId,
                    rootParentId);
            SyncManager syncManager = SyncManager.getInstance();
            SyncOperation opObj = new SyncOperation(itemId, ProviderType.BOX, ItemType.FILE,
                    fileItem.getDisplayName(), iconId, fileUploadInfo);
            // The operation id is written to the row and the listener is registered before
            // enqueueOperation, so both are tied to the operation before it is queued. A null
            // internalListener, as addNewFile passes, is handed on unchanged.
            long operationId = syncManager.addOperation(opObj);
            if (operationId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", operationId);
                itemDao.updateItemValues(itemId, ItemType.FILE, values);
                syncManager.registerListener(operationId, internalListener);
                syncManager.enqueueOperation(operationId);
                return true;
            }
        } else {
            // A missing row is only logged, and the method then returns false.
            Logger3.warn(TAG, "File not found");
        }
        return false;
    }

    /**
     * Creates an empty encrypted file in a new cache folder and a matching local-only row beside
     * the given item, then returns the new in-memory record. The item is cast to BoxFileRecord
     * without a check.
     */
    @Override
    public DocsDBItem createLocalFile(DocsDBItem item) {
        BoxFileRecord localFile = new BoxFileRecord();
        BoxFileRecord fileBase = (BoxFileRecord) item;
        DocsSource source = fileBase.getSource();
        String fileExtension = DocsUtils.getFileExtension(fileBase.getName());

        String mimeType = FileExtensions.getMimeTypeForExtension(fileExtension);
        String rootParent = fileBase.getRootParentId();
        String parentId = fileBase.getParentId();
        long now = System.currentTimeMillis();
        // The new display name is the original display name plus a suffix label for the extension,
        // made unique among siblings of the same parent by getUniqueDocName.
        String displayName = DocsUtils.getUniqueDocName(fileBase.getDisplayName() + DocsUtils.getSuffixLabel(fileExtension, context),fileExtension, parentId, ItemType.FILE, rootParent, context, source, fileBase.getParentType());
        DocsDirectory baseDir = new DocsDirectory(context, "box");
        // Each call gets its own cache subfolder named after the current milliseconds, and the
        // file inside reuses that name with the extension, so folder 12345 holds 12345.pdf.
        File directoryToCache = baseDir.resolveFile(String.valueOf(System.currentTimeMillis()));
        File file = new File(directoryToCache, directoryToCache.getName() + "." + fileExtension);

        EncryptionInfo encryptionInfo = EncryptionUtils.createEncryptionInfo();
        // The encryption mode follows the source item's source, and a new EncryptionInfo is
        // created for each file.
        EncryptionUtils.createEncryptedFile(file.getAbsolutePath(), EncryptionUtils.getEncryptionMode(source), encryptionInfo);
        
        localFile.setName(displayName + "." + fileExtension);
        localFile.setDisplayName(displayName);
        localFile.setExtension(fileExtension);
        localFile.setMimeType(mimeType);
        localFile.setCreatedTime(now);
        localFile.setModifiedTime(now);
        localFile.setLocalFilePath(file.getAbsolutePath());
        localFile.setParentId(parentId);
        localFile.setRootParentId(rootParent);
        // Rows marked local are skipped by updateFileContents, which returns true for them without
        // queuing an upload.
        localFile.setLocal(true);
        localFile.setServerId("temp_" + String.valueOf(now));
        localFile.setCreatedBy("");
        localFile.setVersion("");
        localFile.setFlags(BitFlags.addFlags(0, 128));
        // The size is 0 because the file was just created empty.
        long jobIdentity = DocsUtils.enqueueDownload(file.getAbsolutePath(), 0L, displayName, fileExtension,
                new TransferListener2(), DocsConstants.DocsSource.BOX.toString(), localFile.getName());
        localFile.setJobIdentity(jobIdentity);
        localFile.setLocalBitMask(fileBase.getLocalBitMask());
        // The returned row id is only logged; the caller receives the in-memory record.
        long localItemId = itemDao.insertItem(localFile, ItemType.FILE);
        Logger3.debug(TAG, "Add new local file item id:" + Long.toString(localItemId));
        return localFile;

    }

    /**
     * A row whose server id is still a placeholder exists only locally, so it is deleted at once.
     * Any other row gets a queued delete operation and is detached from its parent. Returns false
     * when the row is missing or addOperation gives a non-positive id.
     */
    @Override
    public boolean deleteDocument(Long itemId, ItemType itemType, String itemPath, String rootParentId,
            SyncCallback callBack) {
        // Background deletion operation
        DocsDBItem foundItem = itemDao.findItem(itemId, itemType, rootParentId);
        if (foundItem != null) {
            // No server request is made for placeholder rows, and no callback is registered on
            // this path.
            if (DocsUtils.isTempFileName(foundItem.getServerId())) {
                itemDao.deleteFileById(Long.toString(itemId));
                return true;
            } else {
                String itemName = foundItem.getDisplayName();
                DeleteOperationInfo deleteOpData = new DeleteOperationInfo(Long.toString(itemId), itemPath,
                        rootParentId);
                int iconId = DocsUtils.getItemIconResId(foundItem);
                SyncManager syncManager = SyncManager.getInstance();
                SyncOperation opObj = new SyncOperation(Long.toString(itemId), ProviderType.BOX, itemType, itemName,
                        iconId, deleteOpData);
                opObj.fileName = foundItem.getName();
                long operationId = syncManager.addOperation(opObj);

                if (operationId > 0) {
                    // While the delete is queued, the row keeps itemPath in tempParentId and its
                    // parentFolderId becomes "-1".
                    ContentValues values = new ContentValues();
                    values.put("_syncMgrID", operationId);
                    values.put("tempParentId", itemPath);
                    values.put("parentFolderId", "-1");
                    itemDao.updateItemValues(foundItem.getItemId(), itemType, values);
                    syncManager.registerListener(operationId, callBack);
                    syncManager.enqueueOperation(operationId);
                    return true;
                }
            }
        } else {
            // Only logged; the method then returns false.
            Logger3.info(TAG, "DbItem found null for Box during delete with ItemId: " + itemId + " ItemType "
                    + itemType + " RootParentID: " + rootParentId);
        }

        return false;
    }

    /**
     * Downloads a file's content from the Box API to a new cache path. It records the job id,
     * local path and action time on the row, attaches the caller's observer, and then calls
     * retryDownload on the job. A missing row is only logged.
     */
    @Override
    public void downloadDocument(String itemId, String rootParentId, boolean shouldMakeFolderAvailable,
    		DownloadObserver callback) {

        DocsDirectory downloadDirectory = new DocsDirectory(context, "box");

        BoxFileRecord itemToDownload = (BoxFileRecord) itemDao.findItem(Long.valueOf(itemId),
                ItemType.FILE, rootParentId);
        if (itemToDownload != null) {

            // The content URL is the API base plus the server id, so server id 42 gives "<api
            // url>/files/42/content".
            String cdUrl = BoxConfig.getApiUrl() + "/files/" + itemToDownload.getServerId()
                    + "/content";

            // Two random UUIDs name the folder and the file, so repeated downloads of the same
            // item go to different paths.
            File cacheDir = downloadDirectory.resolveFile(UUID.randomUUID().toString());
            File localFile = new File(cacheDir, UUID.randomUUID().toString() + "."
                    + itemToDownload.getExtension());
            // The item's protected and hidden states are combined into the mode passed as the last
            // argument.
            int mode = DocsUtils.combineFlags(itemToDownload.isProtected(), itemToDownload.isHidden());
            long jobIdentity = DownloadManager.getInstance().startUrlDownload(cdUrl, localFile.getAbsolutePath(),
                    itemToDownload.getDisplayName(), true, shouldMakeFolderAvailable, false, true,
                    "BN", new TransferListener2(rootParentId, cdUrl,
                            itemToDownload.getServerId()), itemId, true, itemToDownload.getSizeInBytes(),
                    itemToDownload.getName(), mode);

            ContentValues values = new ContentValues();
            values.put("_downloadMgrID", jobIdentity);
            // The row takes the new local path at once, before the download has finished.
            values.put("_localFilePath", localFile.getAbsolutePath());
            values.put("_reportingActionTime", System.currentTimeMillis());
            itemDao.updateItemValues(itemToDownload.getItemId(), ItemType.FILE, values);
            // The observer is attached before retryDownload is called on the job.
            downloadManager.addListener(jobIdentity, callback);
            DownloadManager.getInstance().retryDownload(jobIdentity);
        } else {
            Logger3.info(TAG, "DbItem found null for Box during Download with ItemId: " + itemId + " RootParentID: "
                    + rootParentId);
        }
    }

    /**
     * Lists one Box folder 100 entries at a time and merges each page into the database. Returns a
     * Bundle with REQUEST_TYPE plus REQUEST_STATUS and RESPONSE_CODE as enum ordinals. Errors
     * inside the try become codes, but createBoxClient and the token refresh in the server-error
     * branch run outside that handling, so their exceptions reach the caller.
     */
    @Override
    public Bundle fetchContent(String folderId, ItemType itemType, String cloudId, boolean isRootShare)
            throws AuthFatalFailureException, BoxJSONException, BoxServerException, BoxRestException {
        Bundle resultBundle = new Bundle();
        OperationStatus requestStatus = OperationStatus.PENDING;
        RESPONSE_CODE responseCode = RESPONSE_CODE.OK;
        resultBundle.putString("REQUEST_TYPE", DocsTask.FETCH_CONTENT.toString());
        
        // Requests pages of 100 entries starting at offset 0, asking only for the fields that the
        // BoxFileRecord and BoxFolderRecord constructors read.
        BoxPagingRequestObject req = BoxPagingRequestObject.pagingRequestObject(100, 0);
        req.getRequestExtras().addQueryParam("nav", "0");
        req.getRequestExtras().addQueryParam("sdk_source", "base_chooser");
        req.getRequestExtras().addField("name");
        req.getRequestExtras().addField("type");
        req.getRequestExtras().addField("modified_at");
        req.getRequestExtras().addField("created_at");
        req.getRequestExtras().addField("size");
        req.getRequestExtras().addField("created_by");
        req.getRequestExtras().addField("permissions");
        req.getRequestExtras().addField("version_number");
        req.getRequestExtras().addField("shared_link");
     
        BoxClient client = BoxAuthHelper.createBoxClient(cloudId, context);
        // For a root share, folder "0" is always listed and folderId is ignored.
        String parentId = (isRootShare) ? "0" : folderId;
        try {
            Logger3.debug(TAG, "Making request to fetch content for folder with id: " + parentId);
            Map<String, DocsDBItem> itemsToUpdate = new HashMap<String, DocsDBItem>();
            Map<String, DocsDBItem> localItems = new HashMap<String, DocsDBItem>();

            // Long.valueOf throws NumberFormatException for a non-numeric id, which is reported
            // below as NUMBER_FORMAT_ERROR. The parent's own parent id narrows both listItems
            // queries.
            BoxFolderRecord boxFolder = (BoxFolderRecord) itemDao.findItem(Long.valueOf(parentId),
                    itemType, cloudId);
            String parentParentId = (boxFolder != null) ? boxFolder.getParentId() : null;

            // The two queries differ only in their last two flags. Their results are keyed by
            // server id into itemsToUpdate and localItems for populateDB, and when two rows share
            // a server id the later one wins.
            List<? extends DocsDBItem> boxItems = itemDao.listItems(parentId, ItemType.DIR, parentParentId,
                    0, null, cloudId, false, true);
            List<? extends DocsDBItem> localBoxItems = itemDao.listItems(parentId, ItemType.DIR, parentParentId,
                    0, null, cloudId, true, false);

            for (DocsDBItem faObj : boxItems) {
                itemsToUpdate.put(faObj.getServerId(), faObj);
            }
            for (DocsDBItem faObj : localBoxItems) {
                localItems.put(faObj.getServerId(), faObj);
            }
            // Counters for logging only; count is also the next page offset.
            int totalFiles = 0;
            int totalFolders = 0;
            int count = 0;
            while (true) {
                List<DocsDBItem> boxFileItems = new ArrayList<DocsDBItem>();
                List<DocsDBItem> folderItems = new ArrayList<DocsDBItem>();
                BoxAndroidCollection response;
                // The folder's server id is read from the database again for each page.
                String serverParentId = itemDao.getItemServerId(Long.valueOf(parentId), itemType);
                response = (BoxAndroidCollection) client.getFoldersManager().getFolderItems(
                        serverParentId, req);
                // The page number is count/100+1, so at count 200 it logs page 3.
                Logger3.debug(TAG, "Making a fetch request to get page number " + (count / 100 + 1)
                        + ". The total number of files are " + response.getTotalCount());
                List<BoxTypedObject> serverItems = response.getEntries();
                // Entries that are neither BoxAndroidFile nor BoxAndroidFolder are skipped and not
                // counted.
                for (BoxTypedObject f : serverItems) {
                    if (f instanceof BoxAndroidFile) {
                        BoxAndroidFile androidFile = (BoxAndroidFile) f;
                        boxFileItems.add(new BoxFileRecord(androidFile, cloudId, parentId));
                        totalFiles++;
                    } else if (f instanceof BoxAndroidFolder) {
                        BoxAndroidFolder andFolder = (BoxAndroidFolder) f;
                        folderItems.add(new BoxFolderRecord(andFolder, cloudId, parentId));
                        totalFolders++;
                    }
                }
                count += 100;
                // The request object is moved to the next offset before populateDB runs and before
                // the end check.
                req.setPage(100, count);
                // The page offset is advanced before the end check. With a total of 250, pages at
                // offsets 0, 100 and 200 are fetched, and the loop stops once count reaches 300.
                // With a total of exactly 200, a third request at offset 200 is still made. The
                // flag passed to populateDB is true on the last page, when rows Box no longer has go.
                super.populateDB(itemDao, parentId, cloudId, boxFileItems, folderItems, itemsToUpdate, localItems,
                        response.getTotalCount().intValue() < count,
                        DocsSource.BOX);
                // Same condition as the last-page flag above, so the sync time is stored only
                // after the final page has been merged.
                if (response.getTotalCount().intValue() < count) {
                    Logger3.debug(TAG, "Found " + totalFolders + " folders and " + totalFiles + " files");

                    // elapsedRealtime counts from device boot, and that value is what
                    // hasSyncTimeExpired later checks in shouldMakeRequest.
                    if (!isRootShare) {
                        itemDao.updateLastSyncedTime(parentId, SystemClock.elapsedRealtime(), cloudId);
                    } else {
                        new RootShareStore(context).updateLastSyncedTime(cloudId, SystemClock.elapsedRealtime(), "Box");
                    }
                    break;
                }
            }
            // Reached only after the loop breaks on the last page.
            requestStatus = OperationStatus.SUCCESS;
        } catch (BoxRestException e) {
            requestStatus = OperationStatus.FAILED;
            responseCode = RESPONSE_CODE.SERVER_NOT_RESPONDING;
            Logger3.error(TAG, e, "Exception fetching content");
        } catch (BoxServerException e) {
            requestStatus = OperationStatus.FAILED;
            // A 401 removes the account's data through onSignOut and reports UNAUTHORIZED_REMOVE;
            // a 404 is only logged as a warning.
            if (401 == e.getStatusCode()) {
                responseCode = RESPONSE_CODE.UNAUTHORIZED_REMOVE;
                Logger3.error(TAG, e, "Exception with credentials or account. Signing user out");
                itemDao.onSignOut(cloudId);
            } else if (404 == e.getStatusCode()) {
                Logger3.warn(TAG, "Exception fetching content - Not Found.");
                responseCode = RESPONSE_CODE.NOT_FOUND;
            } else {
                Logger3.error(TAG, e, "Exception fetching content");
                responseCode = RESPONSE_CODE.INTERNAL_SERVER_ERROR;
                // Any other server error refreshes the OAuth tokens with the stored refresh token
                // and saves the new auth data as JSON under this cloudId, so later clients start
                // from the refreshed credentials.
                client.getOAuthManager().refreshOAuth(client.getAuthData().getRefreshToken(),
                        BoxAuthHelper.BOX_CLIENT_ID, BoxAuthHelper.BOX_CLIENT_SECRET);
                BoxJSONParser parser = new BoxJSONParser(new AndroidBoxResourceHub());
                String credsString = parser.convertBoxObjectToJSONString(client.getAuthData());
                BoxAuthHelper.saveCredentials(credsString, cloudId);
            }
        } catch (AuthFatalFailureException e) {
            requestStatus = OperationStatus.FAILED;
            responseCode = RESPONSE_CODE.UNAUTHORIZED_REMOVE;
            Logger3.error(TAG, e, "Exception fetching content");
            itemDao.onSignOut(cloudId);
        } catch (NumberFormatException ne) {
            requestStatus = OperationStatus.FAILED;
            responseCode = RESPONSE_CODE.NUMBER_FORMAT_ERROR;
            Logger3.error(TAG, ne, "Exception parsing data");
        } catch (Exception e) {
            requestStatus = OperationStatus.FAILED;
            responseCode = RESPONSE_CODE.UNKNOWN_ERROR;
            Logger3.error(TAG, e, "Exception fetching content");
        }
        // Ordinals are stored, so readers must map them back with the same enum order.
        resultBundle.putInt("REQUEST_STATUS", requestStatus.ordinal());
        resultBundle.putInt("RESPONSE_CODE", responseCode.ordinal());
        return resultBundle;
    }

    /**
     * Matches the "box" folder name that createLocalFile and downloadDocument pass to
     * DocsDirectory.
     */
    @Override
    public String getDirectoryForSource() {
        return "box";
    }

    /**
     * Returns a stored link when there is one and it has not expired. Otherwise, when online, it
     * asks Box for an "open" shared link, stores its URL and expiry, and adds the account user
     * name. Returns an IS_CONNECTION_ERROR bundle when offline and null when a Box call throws.
     * The row is looked up with root parent id "0".
     */
    @Override
    public Bundle getShareLink(Long itemId, ItemType itemType, boolean isRootShare) {
        DocsDBItem itemToShare = itemDao.findItem(itemId, itemType, "0");
        Bundle bundle = new Bundle();
        if (ItemType.FILE == itemType) {
            BoxFileRecord fileToShare = (BoxFileRecord) itemToShare;
            // An empty link, or an expiry at or before now, leads to a new request. A stored
            // expiry of -1, written when Box gave no unshare time, always counts as expired, so
            // such links are requested again on every call.
            if (!(TextUtils.isEmpty(fileToShare.getShareLink()) || fileToShare.getShareLinkExpiration() <= System.currentTimeMillis())) {
            	bundle.putString("SHARE_LINK", fileToShare.getShareLink());
                return bundle;
            }
        } else {
            BoxFolderRecord folderToShare = (BoxFolderRecord) itemToShare;
            if (!(TextUtils.isEmpty(folderToShare.getShareLink()) || folderToShare.getShareLinkExpiration() <= System.currentTimeMillis())) {
            	bundle.putString("SHARE_LINK", folderToShare.getShareLink());
                return bundle;
            }
        }

    	// The offline check comes only after the stored link has been tried, so a valid stored
    	// link is returned even without a connection.
    	if (!DocsUtils.isNetworkConnected()) {
    		bundle.putBoolean("IS_CONNECTION_ERROR", true);
    		return bundle;
    	}
    	try {
            String cloudId = itemToShare.getRootParentId();
            BoxClient client = BoxAuthHelper.createBoxClient(cloudId, context);
            BoxSharedLinkRequestObject req = BoxSharedLinkRequestObject.createSharedLinkRequestObject(new BoxSharedLinkRequestEntity(
                    "open"));
            BoxResourceType type = ItemType.FILE == itemType ? BoxResourceType.FILE : BoxResourceType.FOLDER;
            // Sets the current user name from the item's root parent id before any Box request is
            // made.
            BoxAuthHelper.setCurrentUserName(itemToShare.getRootParentId());
            BoxItem item;
            String sharedUrl = "";
            long expireTime = -1;
            item = client.getBoxItemsManager().createSharedLink(itemToShare.getServerId(), req, type);
            if (item.getSharedLink() != null) {
                sharedUrl = item.getSharedLink().getUrl();
                // unshared_at is parsed as ISO 8601 into epoch milliseconds; without it the expiry
                // stays -1.
                expireTime = (item.getSharedLink().getUnsharedAt() != null) ? ISO8601DateParser.parseSilently(
                        item.getSharedLink().getUnsharedAt()).getTime() : -1;
            }
            ContentValues values = new ContentValues();
            values.put("shareLink", sharedUrl);
            values.put("shareLinkExpiration", expireTime);
            itemDao.updateItemValues(Long.toString(itemId), itemType, values);
            // A second request fetches the user's name. If it throws, null is returned even though
            // the new link is already stored on the row.
            bundle.putString("ACCOUNT_USER_NAME",
                    client.getUsersManager().getCurrentUser(new BoxDefaultRequestObject()).getName());
            // An empty URL, including the case where Box returned no shared link, is reported as a
            // null SHARE_LINK.
            bundle.putString("SHARE_LINK", TextUtils.isEmpty(sharedUrl) ? null : sharedUrl);
            return bundle;
        } catch (BoxRestException e) {
            Logger3.error(TAG, e, "Exception fetching shared link");
        } catch (BoxServerException e) {
            Logger3.error(TAG, e, "Server exception fetching user name");
        } catch (AuthFatalFailureException e) {
            Logger3.error(TAG, e, "Auth failure fetching shared link");
        }
        return null;
    }

    /**
     * Queues a move and updates the row at once: it gets a name unique within the destination, the
     * destination as parentFolderId, the old parent in tempParentId, and a new localUpdatedAt.
     * Returns false when the item or destination name is missing or addOperation gives a
     * non-positive id.
     */
    @Override
    public boolean moveDocument(Long itemId, ItemType itemType, Long dstDocId, String dstDocPath, String rootParentId,
            SyncCallback cb, ItemType parentType) {
        DocsDBItem itemToMove = itemDao.findItem(itemId, itemType, rootParentId);

        // getDestinationName returns null when the destination cannot be resolved, and that also
        // aborts the move.
        String destinationDocName = getDestinationName(itemDao, dstDocId, rootParentId, context);
        if (itemToMove != null && destinationDocName != null) {
            Logger3.debug(TAG, "Sync operation received to move the file : " + itemToMove.getDisplayName()
                    + " to destination : " + destinationDocName + " with destinationID: " + dstDocId);
            DocumentChangeParams opData = new DocumentChangeParams(itemToMove.getItemId(), itemToMove.getParentId(),
                    Long.toString((long) dstDocId), itemToMove.getRootParentId(), itemToMove.getName(),
                    destinationDocName, OperationType.MOVE, itemToMove.getParentType());
            String itemName = itemToMove.getDisplayName();
            int iconId = DocsUtils.getItemIconResId(itemToMove);

            SyncManager syncManager = SyncManager.getInstance();
            SyncOperation opObj = new SyncOperation(itemToMove.getItemId(), ProviderType.BOX, itemType, itemName,
                    iconId, opData);
            long operationId = syncManager.addOperation(opObj);

            if (operationId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", operationId);
                String fileExtension = DocsUtils.getFileExtension(itemToMove.getName());
                // The name is made unique among the destination's children, so a clash with an
                // existing sibling is resolved before the row moves.
                String updatedDocumentName = 
                		DocsUtils.getUniqueDocName(itemToMove.getDisplayName(),fileExtension, String.valueOf(dstDocId), 
                				itemType, itemToMove.getRootParentId(),	context, DocsSource.BOX, parentType);
                if (itemType == ItemType.FILE) {
                	values.put("_displayName", updatedDocumentName);
                	// Files also get _fileName, which is the unique name plus "." and the
                	// extension, or the bare name when there is no extension; "report" with "pdf"
                	// gives "report.pdf".
                	values.put("_fileName", TextUtils.isEmpty(fileExtension) ? updatedDocumentName : updatedDocumentName + "." + fileExtension);
                	values.put("tempParentId", itemToMove.getParentId());
			   } else {
			        values.put("_displayName", updatedDocumentName);
			        values.put("tempParentId", itemToMove.getParentId());
			   }
                values.put("parentFolderId", dstDocId);
        		// Local changes are time-stamped in wall-clock milliseconds, unlike the sync
        		// times, which use elapsedRealtime.
        		values.put("localUpdatedAt", System.currentTimeMillis());
                itemDao.updateItemValues(itemToMove.getItemId(), itemType, values);
                syncManager.registerListener(operationId, cb);
                syncManager.enqueueOperation(operationId);
                return true;
            }
        }
        Logger3.info(TAG, "ItemToMove or destinationDocName during Move is null for ItemId: " + itemId + " ItemTyep: "
                + itemType + " RootParentId: " + rootParentId);
        return false;
    }

    /**
     * Decides whether fetchContent should run. A folder with a placeholder server id is never
     * listed, even on a forced refresh. Otherwise a forced refresh always returns true, and
     * anything else depends on hasSyncTimeExpired of the stored sync time. A missing folder row or
     * root-share row returns false.
     */
    @Override
    public boolean shouldMakeRequest(String folderId, ItemType itemType, String cloudId, boolean isRootShare,
            boolean isForcedRefresh, DocsSource source) {
    	if (!isRootShare) {
            // For a non-root folder, folderId must be a numeric row id, or Long.valueOf throws.
            BoxFolderRecord dirFile = (BoxFolderRecord) itemDao.getDirectoryById(Long.valueOf(folderId));
            if (dirFile != null) {
                if (DocsUtils.isTempFileName(dirFile.getServerId())) {
                    return false;
                }

                if (isForcedRefresh) {
                	return true;
                }

                // Checks the time written by fetchContent through updateLastSyncedTime.
                return hasSyncTimeExpired(dirFile.getLastSyncedTime());
            } else {
                Logger3.warn(TAG, "Directory not found while shouldMakeRequest evaluation for ItemId: " + folderId
                        + " rootParentId: " + cloudId);
                return false;
            }
        } else {
	        // For a root share, a forced refresh returns true even when no root-share row exists
	        // yet.
	        if (isForcedRefresh) {
	        	return true;
	        }
	        
	        // Looks up the root-share row under the type "Box", the same type fetchContent passes
	        // when it records the root sync time.
	        DocsRootShare dbObj = new RootShareStore(context).getRootShareByIdAndType(cloudId, "Box");
	        if (dbObj != null) {
	            return hasSyncTimeExpired(dbObj.getLastSyncedTime());
	        } else {
                return false;
            }
        }
    }

    /**
     * Queues a rename. DocumentChangeParams gets itemPath as both old and new location, plus the
     * new and current display names. Unlike moveDocument, the row's name is not changed now; only
     * tempParentId and _syncMgrID are written. Returns false when the row is missing or no
     * operation id is given.
     */
    @Override
    public boolean updateDocument(Long itemId, ItemType itemType, String newDisplayName, String itemPath,
            String rootParentId, SyncCallback cb) {
        DocsDBItem fileObj = itemDao.findItem(itemId, itemType, rootParentId);
        if (fileObj != null) {
            String documentName = fileObj.getDisplayName();
            int iconId = DocsUtils.getItemIconResId(fileObj);
            DocumentChangeParams opData = new DocumentChangeParams(fileObj.getItemId(), itemPath, itemPath,
                    rootParentId, newDisplayName, documentName, OperationType.UPDATE, fileObj.getParentType());
            SyncManager syncManager = SyncManager.getInstance();
            SyncOperation opObj = new SyncOperation(Long.toString(itemId), ProviderType.BOX, itemType, documentName,
                    iconId, opData);
            long operationId = syncManager.addOperation(opObj);

            if (operationId > 0) {
                ContentValues values = new ContentValues();
                // The current parent is kept in tempParentId, in the same way as moveDocument and
                // deleteDocument.
                values.put("tempParentId", fileObj.getParentId());

                values.put("_syncMgrID", operationId);
                itemDao.updateItemValues(fileObj.getItemId(), itemType, values);
                syncManager.registerListener(operationId, cb);
                syncManager.enqueueOperation(operationId);
                return true;
            }
        }
        Logger3.info(TAG, "fileDao is null during Update for ItemId: " + itemId + " ItemTyep: " + itemType
                + " RootParentId: " + rootParentId);
        return false;
    }

    /**
     * Queues an upload of newFilePath for a file that already exists on Box. Rows with a
     * placeholder server id, or rows marked local, return true without queuing anything. A missing
     * row, or a non-positive operation id, returns false.
     */
    @Override
    public boolean updateFileContents(Long id, String oldFilePath, String newFilePath, SyncCallback cb) {
        if (oldFilePath != null) {
            oldFilePath.equals(newFilePath);
        }
        BoxFileRecord item = (BoxFileRecord) itemDao.getFileById(id);
        if (item == null) {
            return false;
        }
        // Both conditions must hold: a row that is only local or still a placeholder has no server
        // file to update.
        if (!DocsUtils.isTempFileName(item.getServerId()) && !item.isLocal()) {
            Integer iconId = DocsUtils.getFileIconByName(item.getName(), item.isProtected());
            FileUploadInfo fileUploadInfo = new FileUploadInfo(item.getDisplayName(), item.getName(),
                    item.getParentId(), newFilePath);
            SyncManager syncManager = SyncManager.getInstance();
            SyncOperation opObj = new SyncOperation(Long.toString(id), ProviderType.BOX, ItemType.FILE,
                    item.getDisplayName(), iconId, fileUploadInfo);
            long operationId = syncManager.addOperation(opObj);
            if (operationId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", operationId);
                itemDao.updateItemValues(Long.toString(id), ItemType.FILE, values);
                syncManager.registerListener(operationId, cb);
                syncManager.enqueueOperation(operationId);
                return true;
            }
            return false;
        }
        return true;
    }
        
    @Override
    public boolean uploadFile(String filePath, String parentId, String cloudId, TransferListener transferListener) {
    	return createFile(filePath, parentId, cloudId, (SyncCallback) transferListener);
    }
    
    /**
     * Create Folder on the server
     * 
     * @param folderId
     *            local document id
     * @param parentId
     *            parent id of the folder(can be root as well)
     * @param cloudId
     *            root parent id of the folder
     * @param internalListener
     *            listener which enables notification on completion of
     *            add folder request
     **/
    public boolean uploadFolder(String folderId, String parentId, String cloudId,
            SyncCallback internalListener) {
        BoxFolderRecord folderObj = (BoxFolderRecord) itemDao.getDirectoryById(Long.valueOf(folderId));
        if (folderObj != null) {
            // Folder operations always use the generic folder icon rather than one derived from
            // the name.
            Integer iconId = DocsIcons.ic_folder;
            // The folder's name, parent id and cloud id are packed into an Account object as the
            // operation's data.
            Account newFolderData = new Account(folderObj.getName(), parentId, cloudId);
            SyncManager syncManager = SyncManager.getInstance();
            SyncOperation opObj = new SyncOperation(folderId, ProviderType.BOX, ItemType.DIR, folderObj.getDisplayName(),
                    iconId, newFolderData);
            long operationId = syncManager.addOperation(opObj);
            // Returns false without touching the row when the folder is missing or addOperation
            // gives a non-positive id.
            if (operationId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", operationId);
                itemDao.updateItemValues(folderId, ItemType.DIR, values);
                syncManager.registerListener(operationId, internalListener);
                syncManager.enqueueOperation(operationId);
                return true;
            }
        }
        return false;
    }
}
