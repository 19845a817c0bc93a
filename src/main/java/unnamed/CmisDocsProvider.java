/*
 * Keeps a local database of CMIS files and folders in step with a remote CMIS repository. Each
 * change (new file or folder, move, delete, content or metadata update) reads or writes the row
 * through CmisDataSource, builds a SyncOperation, adds it to the SyncManager singleton, stores the
 * returned id in the row's "_syncMgrID" column, registers the caller's callback and then enqueues
 * it, always registering before enqueueOperation. Items whose server id is still a "temp_" name
 * have no server copy and are handled locally. fetchContent pulls a folder's children from an
 * OpenCMIS session page by page and merges them into the database through populateDB, while
 * downloadDocument starts a download and points every local row for that server document at the
 * new file.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;

/**
 * Provider for one docs source; the source chosen at construction decides the data source, the
 * sync provider type, the connection class and the encryption mode used by every method.
 */
public class CmisDocsProvider extends SyncHelperBase {

    public static final String TAG = "Ca";

    public Context context;
    public DocsConstants.DocsSource source;
    /**
     * Created once in the constructor for the same source, so every lookup, insert and update made
     * by this provider goes to that source's data.
     */
    public CmisDataSource dbManager;

    public CmisDocsProvider(Context context, DocsConstants.DocsSource source) {
        this.context = context;
        this.source = source;
        dbManager = new CmisDataSource(this.context, source);
    }

    @Override
    public boolean updateFileContents(Long itemId, String shareType, String filePath, SyncCallback callback) {
        boolean result = false;
        if (shareType != null) {
            // the outcome of this comparison is not used
            shareType.equals(filePath);
        }

        DocsFileEntry file = (DocsFileEntry) dbManager.getFileById(itemId);
        if (file == null) {
            return false;
        }
        // Rows created by this class get a server id of "temp_" plus the creation time;
        // FileUtils.isTempFileName is used to spot them, and such a row, like one flagged local,
        // has no server copy whose contents could be replaced.
        if (!FileUtils.isTempFileName(file.getServerId()) && !file.isLocal()) {
            Integer resourceId = null;
            String itemName = null;
            ItemType itemType = ItemType.FILE;
            FileUploadInfo folder = null;

            resourceId = FileUtils.getFileIconByName(file.getName(), file.isProtected());
            itemName = file.getDisplayName();

            String parentPath = file.getParentId();
            // The fourth argument is the local path of the new contents, so the sync operation
            // knows which file to send.
            folder = new FileUploadInfo(file.getDisplayName(), file.getName(), parentPath, filePath);

            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncSrcType = FileUtils.getSyncSource(source);
            SyncOperation syncOp = new SyncOperation(Long.toString(itemId), syncSrcType, itemType, itemName,
                    resourceId, folder);
            // Only a positive id counts as an accepted operation; on zero or a negative id nothing
            // is stored, registered or enqueued and the method returns false.
            long id = syncManager.addOperation(syncOp);

            Logger3.debug(TAG, "Enqueue update document contents sync operation id:" + id + " for item:" + itemId
                    + " name: " + file.getName());

            if (id > 0) {
                ContentValues cv = new ContentValues();
                // Links the row to its pending operation through the operation id.
                cv.put("_syncMgrID", id);
                dbManager.updateItemValues(Long.toString(itemId), ItemType.FILE, cv);
                // register for callback
                syncManager.registerListener(id, callback);
                // enqueue operation
                syncManager.enqueueOperation(id);
                result = true;
            }
        } else {
            // the file has not yet been uploaded on server.
            // there is no need to update the contents on server.
            result = true;
        }
        return result;
    }

    /**
     * Queues creation of a folder row on the server, with an Account payload built from the folder
     * name, rootParentId and rootParentDocId. itemId must parse as a long or Long.parseLong
     * throws; a missing row is only logged and gives false.
     */
    public boolean uploadFolder(String itemId, String rootParentId, String rootParentDocId, SyncCallback callback) {
        boolean result = false;

        CmisDirectory directory = (CmisDirectory) dbManager.getDirectoryById(Long.parseLong(itemId));
        String itemName = null;
        ItemType itemType = ItemType.DIR;
        Integer resourceId = null;
        if (directory != null) {

            resourceId = DocsIcons.ic_folder;
            itemName = directory.getName();
            Account account = new Account(itemName, rootParentId, rootParentDocId);

            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncSrcType = FileUtils.getSyncSource(source);
            SyncOperation syncOp = new SyncOperation(itemId, syncSrcType, itemType, itemName, resourceId, account);
            long id = syncManager.addOperation(syncOp);
            Logger3.debug(TAG, "Enqueue upload folder sync operation id:" + id + " for item:" + itemId + " name: "
                    + directory.getName());
            // As in the other enqueue paths, a non-positive id leaves the row untouched and the
            // result false.
            if (id > 0) {
                ContentValues cv = new ContentValues();
                cv.put("_syncMgrID", id);
                dbManager.updateItemValues(itemId, itemType, cv);
                // register for callback
                syncManager.registerListener(id, callback);
                // enqueue operation
                syncManager.enqueueOperation(id);
                result = true;
            }

        } else {
            Logger3.error(TAG, "Upload folder failed for item:" + itemId + " in share:" + rootParentDocId
                    + " as item not found in db");
        }

        return result;
    }

    @Override
    public boolean shouldMakeRequest(String itemId, ItemType itemType, String rootParentId, boolean rootItem,
            boolean isMappingRequired, DocsConstants.DocsSource s) {
        boolean shouldRequest = false;
        Logger3.debug(TAG, "Should make request evaluation for ItemId: " + itemId + " in share:" + rootParentId);
        if (!rootItem) {
            // fetch the item
            CmisDirectory directory = (CmisDirectory) dbManager.getDirectoryById(Long.parseLong(itemId));
            if (directory != null) {
                // A folder still carrying a temp server id cannot be listed on the server, so no
                // request is made for it whatever the mapping flag says.
                if (!FileUtils.isTempFileName(directory.getServerId())) {
                    // when mapping is required the time check is skipped
                    if (isMappingRequired || hasSyncTimeExpired(directory.getLastSyncedTime())) {
                        shouldRequest = true;
                    }
                }
            } else {
                Logger3.error(TAG, "Should make request evaluation failed for item:" + itemId + " in share:"
                        + rootParentId + " as item not found in db");
            }
        } else {
            // when mapping is required the time check is skipped
            if (isMappingRequired) {
                shouldRequest = true;
            } else {
                // if this is root item then validate the last synced time and
                // then take a decision.
                ShareDao shareDao = new ShareDao(context);
                // The share is looked up by the root id together with the share type derived from
                // this provider's source.
                DocsRootShare rootShare = shareDao.getRootShareByIdAndType(rootParentId,
                        ShareTypeHelper.getShareTypeForSource(source));
                if (rootShare != null) {
                    shouldRequest = hasSyncTimeExpired(rootShare.getLastSyncedTime());
                }
            }
        }
        return shouldRequest;
    }

    @Override
    public long addNewFile(Bundle bundle) {
        long id = -1;
        if (bundle != null) {
            DocsFileEntry file = null;
            String filePath = bundle.getString("MAAS_FILE_PATH");
            String fileName = bundle.getString("FILE_NAME");
            String rootParentPath = bundle.getString("ROOT_PARENT_ID");
            String parentPath = bundle.getString("PARENT_ID");
            long flags = bundle.getLong("PRIMARY_MASK");
            int localFlags = bundle.getInt("LOCAL_BIT_MASK");

            // A parent equal to the root is stored as "0", the same parent id fetchContent gives
            // to children of the root; for example PARENT_ID "abc" with ROOT_PARENT_ID "abc"
            // becomes "0", while PARENT_ID "def" stays "def".
            parentPath = parentPath.equals(rootParentPath) ? "0" : parentPath;
            long fileSize = bundle.getLong("FILE_SIZE");
            long currDateTime = System.currentTimeMillis();
            if (fileName == null && filePath != null) {
                // Without FILE_NAME the name is the part after the last separator, so
                // "/files/docs/report.pdf" gives "report.pdf".
                fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            }

            if (filePath != null) {
                file = new DocsFileEntry();
                fileName = FileUtils.joinNameAndExtension(fileName);
                file.setName(fileName);

                String displayName = FileUtils.stripFileSuffix(fileName);
                file.setDisplayName(displayName);

                String fileExtn = FileUtils.getFileExtension(fileName);
                file.setSize(currDateTime);
                file.setLocalFilePath(filePath);
                file.setLocalModifiedTime(currDateTime);
                String mimeType = MimeTypeUtils.getMimeType(fileExtn);
                file.setFileMimeType(mimeType);
                file.setParentId(parentPath);
                file.setParentPath(rootParentPath);
                // The temp prefix marks the row as not yet on the server until sync replaces it;
                // with currDateTime 12345 the server id is "temp_12345".
                file.setServerId("temp_" + String.valueOf(currDateTime));
                file.setSizeInBytes(fileSize);
                file.setFlags(flags);
                file.setSpecialItemType(source);
                file.setLocalBitMask(localFlags);

                String itemType = source.toString();

                CmisUrlConnection fileRequest = new CmisUrlConnection();
                // The id returned by enqueueDownload for the local path is stored on the row.
                file.setDownloadManagerId(FileUtils.enqueueDownload(filePath, fileSize, displayName, fileExtn,
                        fileRequest, itemType, fileName));

            }

            if (file != null) {
                // insert item to DB
                id = dbManager.insertItem(file, ItemType.FILE);
                Logger3.debug(TAG, "Add new file item id:" + Long.toString(id));
                // update the item attributes with operation id once sync op is
                // enqueued
                createFile(Long.toString(id), parentPath, rootParentPath, null);
            }
        }
        return id;
    }

    @Override
    public void addNewFolder(Bundle bundle) {
        CmisDirectory dir = null;
        String parentPath = bundle.getString("PARENT_ID");
        String folderName = bundle.getString("FOLDER_NAME");
        String rootParentPath = bundle.getString("ROOT_PARENT_ID");
        // Same root-to-"0" mapping as in addNewFile.
        parentPath = parentPath.equals(rootParentPath) ? "0" : parentPath;
        if (folderName != null) {
            dir = new CmisDirectory();
            long currDateTime = System.currentTimeMillis();
            dir.setSize(currDateTime);
            dir.setLocalModifiedTime(currDateTime);
            dir.setDisplayName(folderName);
            dir.setParentId(parentPath);
            dir.setParentPath(rootParentPath);
            dir.setServerId("temp_" + String.valueOf(currDateTime));
            dir.setSpecialItemType(source);
        }
        // create a new folder
        if (dir != null) {
            // insert item to DB
            long id = dbManager.insertItem(dir, ItemType.DIR);
            Logger3.debug(TAG, "Add new file item id:" + Long.toString(id));
            // update the item attributes with operation id once sync op is
            // enqueued
            uploadFolder(Long.toString(id), parentPath, dir.getRootParentId(), null);
        }
    }

    @Override
    public DocsDBItem createLocalFile(DocsDBItem file) {
        DocsFileEntry item = new DocsFileEntry();
        DocsFileEntry docFile = (DocsFileEntry) file;
        DocsConstants.DocsSource source = docFile.getSource();
        String source_extension = FileUtils.getFileExtension(docFile.getName());
        String mimeType = MimeTypeUtils.getMimeType(source_extension);
        String rootParentId = docFile.getRootParentId();
        String parentId = docFile.getParentId();
        long currDateTime = System.currentTimeMillis();
        // The display name plus the label from getSuffixLabel is made unique within the parent
        // before use, so two local copies in one folder get different names.
        String itemName = FileUtils.getUniqueDocName(docFile.getDisplayName() + FileUtils.getSuffixLabel(source_extension, context),
                source_extension, parentId, ItemType.FILE, rootParentId, context, source, docFile.getParentType());

        DocsDirectory dirProvider = new DocsDirectory(context, "cmis");
        // Both the directory and the file take their names from the current time, so a directory
        // "12345" with extension "docx" gives the file "12345/12345.docx".
        File cmisRoot = dirProvider.resolveFile(String.valueOf(System.currentTimeMillis()));
        File tempFile = new File(cmisRoot, cmisRoot.getName() + "." + source_extension);

        EncryptionInfo mEncryptionInfo = EncryptionUtils.createEncryptionInfo();
        EncryptionUtils.encryptFile(tempFile.getAbsolutePath(), EncryptionUtils.getEncryptionMode(source),
                mEncryptionInfo);

        item.setName(itemName + "." + source_extension);
        item.setDisplayName(itemName);
        item.setFileMimeType(mimeType);
        item.setSize(currDateTime);
        item.setLocalModifiedTime(currDateTime);
        item.setLocalFilePath(tempFile.getAbsolutePath());
        item.setParentId(parentId);
        item.setParentPath(rootParentId);
        item.setLocallyCreated(true);
        item.setSpecialItemType(this.source);
        item.setServerId("temp_" + String.valueOf(currDateTime));

        CmisUrlConnection fileRequest = null;
        String itemType = this.source.toString();

        // MEG_CMIS needs the CmisMegConnection variant; every other source uses the plain
        // CmisUrlConnection.
        if (DocsConstants.DocsSource.MEG_CMIS == this.source) {
            fileRequest = new CmisMegConnection();
        } else {
            fileRequest = new CmisUrlConnection();
        }
        item.setDownloadManagerId(FileUtils.enqueueDownload(tempFile.getAbsolutePath(), 0, itemName,
                source_extension, fileRequest, itemType, item.getName()));
        item.setLocalBitMask(docFile.getLocalBitMask());
        // insert item to DB
        long id = dbManager.insertItem(item, ItemType.FILE);
        Logger3.debug(TAG, "Add new local file item id:" + Long.toString(id));
        return item;
    }

    @Override
    public boolean moveDocument(Long itemId, ItemType itemType, Long destinationId, String rootParentId, String shareType,
            SyncCallback callback, ItemType destinationType) {

        boolean result = false;
        DocsDBItem item = dbManager.findItem(itemId, itemType, shareType);
        String destinationName = getDestinationName(dbManager, destinationId, shareType, context);

        // getDestinationName returning null is treated like a missing item, so nothing is queued
        // for a destination the database cannot name.
        if (item != null && destinationName != null) {

            DocumentChangeParams syncItemData = new DocumentChangeParams(Long.toString(itemId), rootParentId, Long.toString(destinationId),
                    shareType, item.getName(), destinationName, OperationType.MOVE, item.getParentType());
            String itemName = item.getDisplayName();
            int resourceId = FileUtils.getItemIconResId(item);

            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncSrcType = FileUtils.getSyncSource(source);
            SyncOperation syncOp = new SyncOperation(Long.toString(itemId), syncSrcType, itemType, itemName, resourceId, syncItemData);
            long id = syncManager.addOperation(syncOp);

            Logger3.debug(TAG, "Enqueue move document sync operation id:" + id + " for item:" + itemId + " name: " + item.getName());
            if (id > 0) {
                ContentValues cv = new ContentValues();
                cv.put("_syncMgrID", id);

                String extension = FileUtils.getFileExtension(item.getName());
                // Uniqueness is checked against the destination, so moving next to a same-named
                // item yields a different name. destinationType is passed as the parent's type.
                String updatedName = FileUtils.getUniqueDocName(item.getDisplayName(), extension,
                        destinationId.toString(), itemType, item.getRootParentId(), context, source, destinationType);
                // Files also need _fileName rebuilt with the extension: updatedName "notes" with
                // extension "txt" gives "notes.txt", while an empty extension keeps "notes".
                // Folders only get the display name.
                if (itemType == ItemType.FILE) {
                    cv.put("_displayName", updatedName);
                    cv.put("_fileName", TextUtils.isEmpty(extension) ? updatedName : updatedName + "." + extension);
                    // The old parent is saved before parentFolderId is overwritten with the
                    // destination.
                    cv.put("tempParentId", item.getParentId());
                } else {
                    cv.put("_displayName", updatedName);
                    cv.put("tempParentId", item.getParentId());
                }
                cv.put("parentFolderId", destinationId);
                cv.put("localUpdatedAt", System.currentTimeMillis());
                dbManager.updateItemValues(item.getItemId(), itemType, cv);
                // register for callback
                syncManager.registerListener(id, callback);
                // enqueue operation
                syncManager.enqueueOperation(id);

                result = true;
            }
        }
        if (!result) {
            Logger3.error(TAG, "Move document failed for item:" + itemId + " in share:" + shareType
                    + " as item not found in db");
        }
        return result;
    }

    @Override
    public boolean deleteDocument(Long itemId, ItemType itemType, String rootParentId, String shareType,
            SyncCallback callback) {
        boolean result = false;
        ContentValues cv = new ContentValues();
        // Parent "-1" takes the row out of its folder locally before the server has answered.
        cv.put("parentFolderId", "-1");

        AccountData accData = null;
        String itemName = null;
        Integer resourceId = null;
        if (ItemType.FILE == itemType) {
            DocsFileEntry item = (DocsFileEntry) dbManager.getFileById(itemId);
            if (item != null) {
                if (!FileUtils.isTempFileName(item.getServerId())) {
                    // Update the item locally, prior to queueing the DELTA request.
                    cv.put("tempParentId", item.getParentId());
                    // This update runs before addOperation, so it stays in place even when the
                    // returned id is not positive and the method returns false.
                    dbManager.updateItemValues(itemId.toString(), ItemType.FILE, cv);
                    itemName = item.getDisplayName();

                    resourceId = FileUtils.getFileIconByName(item.getName(), item.isProtected());
                    accData = new AccountData(itemId.toString(), rootParentId, shareType);
                    SyncManager syncManager = SyncManager.getInstance();
                    ProviderType syncSrcType = FileUtils.getSyncSource(source);
                    SyncOperation syncOp = new SyncOperation(itemId.toString(), syncSrcType, itemType, itemName, resourceId,
                            accData);
                    long id = syncManager.addOperation(syncOp);
                    Logger3.debug(TAG, "Enqueue delete document sync operation id:" + id + " for item:" + itemId
                            + " name: " + itemName);
                    // The delete paths never store _syncMgrID on the row.
                    if (id > 0) {

                        // register for callback
                        syncManager.registerListener(id, callback);
                        // enqueue operation
                        syncManager.enqueueOperation(id);
                        result = true;
                    }
                } else {
                    // The item has not yet synced to the server. Delete it locally.
                    Logger3.debug(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
                    // Nothing exists on the server yet, so a local delete is enough and counts as
                    // success.
                    dbManager.deleteFileById(Long.toString(itemId));
                    result = true;
                }

            } else {
                Logger3.error(TAG, "Delete document failed for item:" + itemId + " in share:" + shareType
                        + " as item not found in db");
            }
        } else {
            // Any itemType other than FILE is handled as a directory.
            CmisDirectory dir = (CmisDirectory) dbManager.getDirectoryById(itemId);
            if (dir != null) {
                if (!FileUtils.isTempFileName(dir.getServerId())) {
                    cv.put("tempParentId", dir.getParentId());
                    dbManager.updateItemValues(itemId.toString(), ItemType.DIR, cv);
                    itemName = dir.getDisplayName();
                    resourceId = DocsIcons.ic_folder;

                    accData = new AccountData(itemId.toString(), rootParentId, shareType);
                    SyncManager syncManager = SyncManager.getInstance();
                    ProviderType syncSrcType = FileUtils.getSyncSource(source);
                    SyncOperation syncOp = new SyncOperation(itemId.toString(), syncSrcType, itemType, itemName, resourceId,
                            accData);
                    long id = syncManager.addOperation(syncOp);
                    Logger3.debug(TAG, "Enqueue delete document sync operation id:" + id + " for item:" + itemId
                            + " name: " + itemName);
                    if (id > 0) {

                        // register for callback
                        syncManager.registerListener(id, callback);
                        // enqueue operation
                        syncManager.enqueueOperation(id);
                        result = true;
                    }
                } else {
                    // The item has not yet synced to the server. Delete it locally.
                    Logger3.debug(TAG, "Item hasn't yet been synced to the server so deletion is being done locally");
                    // Folders are removed through removeSafely with the share type, not through
                    // deleteFileById as files are.
                    dbManager.removeSafely(Long.toString(itemId), shareType);
                    result = true;
                }

            } else {
                Logger3.error(TAG, "Delete document failed for item:" + itemId + " in share:" + shareType
                        + " as item not found in db");
            }
        }
        return result;
    }

    @Override
    public boolean uploadFile(String itemId, String parentId, String shareType, TransferListener callback) {
        return createFile(itemId, parentId, shareType, (SyncCallback) callback);
    }

    @Override
    public boolean updateDocument(Long contentId, ItemType itemType, String contentHandle, String parentId,
            String shareType, SyncCallback callback) {

        boolean result = false;
        SyncPayload accData = null;
        Integer resourceId = null;
        DocsDBItem item = dbManager.findItem(contentId, itemType, shareType);

        if (item != null) {
            resourceId = FileUtils.getItemIconResId(item);
            accData = new SyncPayload(item.getItemId(), parentId, contentHandle, shareType);
            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncSrcType = FileUtils.getSyncSource(source);
            SyncOperation syncOp = new SyncOperation(Long.toString(contentId), syncSrcType, itemType, item.getDisplayName(), resourceId,
                    accData);
            long id = syncManager.addOperation(syncOp);
            Logger3.debug(TAG, "Enqueue update document sync operation id:" + id + " for item:" + contentId + " name: "
                    + item.getName());

            if (id > 0) {
                ContentValues cv = new ContentValues();
                cv.put("_syncMgrID", id);
                dbManager.updateItemValues(item.getItemId(), itemType, cv);
                // register for callback
                syncManager.registerListener(id, callback);
                syncManager.enqueueOperation(id);
                result = true;
            }
        }
        if (!result) {
            Logger3.error(TAG, "Update document failed for item:" + contentId + " in share:" + shareType
                    + " as item not found in db");
        }
        return result;
    }

    /**
     * Shared upload path for addNewFile and uploadFile: queues a FileUploadInfo for an existing
     * file row. Unlike the other methods it names the operation with the full file name, not the
     * display name. itemId must parse as a long.
     */
    private boolean createFile(String itemId, String parentPath, String rootParentPath, SyncCallback callback) {
        boolean result = false;
        DocsFileEntry file = (DocsFileEntry) dbManager.getFileById(Long.parseLong(itemId));
        String itemName = null;
        Integer resourceId = null;
        ItemType itemType = ItemType.FILE;
        FileUploadInfo item = null;
        if (file != null) {

            resourceId = FileUtils.getFileIconByName(file.getName(), file.isProtected());
            itemName = file.getDisplayName();

            item = new FileUploadInfo(itemName, file.getName(), parentPath, rootParentPath);

            SyncManager syncManager = SyncManager.getInstance();
            ProviderType syncSrcType = FileUtils.getSyncSource(source);
            SyncOperation syncOp = new SyncOperation(itemId, syncSrcType, itemType, file.getName(), resourceId, item);
            long id = syncManager.addOperation(syncOp);
            Logger3.debug(TAG, "Enqueue upload file sync operation id:" + id + " for item:" + itemId + " name: "
                    + file.getName());
            if (id > 0) {
                ContentValues cv = new ContentValues();
                cv.put("_syncMgrID", id);
                dbManager.updateItemValues(itemId, itemType, cv);
                // register for callback
                syncManager.registerListener(id, callback);
                // enqueue operation
                syncManager.enqueueOperation(id);
                result = true;
            }

        } else {
            Logger3.error(TAG, "Upload file failed for item:" + itemId + " in share:" + rootParentPath
                    + " as item not found in db");
        }

        return result;
    }

    @Override
    public String getDirectoryForSource() {
        return "cmis";
    }

    @Override
    public Bundle fetchContent(String rootItemId, ItemType itemType, String shareType, boolean rootItem) {
        Bundle bundle = new Bundle();
        DocsConstants.RESPONSE_CODE respCode = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.OperationStatus status = DocsConstants.OperationStatus.SUCCESS;
        bundle.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT.toString());
        Session session = CmisSessionManager.getSession(shareType, source);
        Folder targetFolder = null;
        String parentPath = null;
        try {
            // Existing children are keyed by server id so populateDB can match server objects
            // against them; two rows with the same server id leave only the later one in the map.
            Map<String, DocsDBItem> dirMapFromDB = new HashMap<String, DocsDBItem>();
            Map<String, DocsDBItem> fileMapFromDB = new HashMap<String, DocsDBItem>();
            CmisDirectory directory = (CmisDirectory) dbManager.findItem(Long.valueOf(rootItemId), itemType,
                    shareType);
            if (directory != null) {
                parentPath = directory.getParentId();
            }

            // fetch content from database
            List<? extends DocsDBItem> dirList = dbManager.getFilteredChildItems(rootItem ? "0" : rootItemId, ItemType.DIR, parentPath, 0, null, shareType,
                    false, true);
            List<? extends DocsDBItem> fileList = dbManager.getFilteredChildItems(rootItem ? "0" : rootItemId, ItemType.FILE, parentPath, 0, null, shareType,
                    true, false);
            for (DocsDBItem item : dirList) {
                dirMapFromDB.put(item.getServerId(), item);
            }
            for (DocsDBItem item : fileList) {
                fileMapFromDB.put(item.getServerId(), item);
            }

            if (!rootItem) {
                // A non-root folder is reached through the server id stored on its row, and the
                // fetched object is cast to Folder.
                targetFolder = (Folder) session.getObject(session.createObjectId(dbManager.getServerId(
                        Long.parseLong(rootItemId), ItemType.DIR)));
            } else {
                // Reset to "0" so every entry built below gets "0" as its parent, matching how
                // root children are stored.
                rootItemId = "0";
                targetFolder = session.getRootFolder();
            }

            int pageCount = 0;

            // fetch the list from CMIS client
            Logger3.debug(TAG, "Fetch content for item:" + rootItemId + " in share: " + shareType);
            while (true) {
                // Each pass re-reads the children and skips to the next block of 100: pageCount 2
                // skips 200 objects and reads up to 100 more.
                ItemIterable<CmisObject> page = targetFolder.getChildren().skipTo(pageCount * 100)
                        .getPage(100);
                List<DocsDBItem> fileLst = new ArrayList<DocsDBItem>();
                List<DocsDBItem> dirLst = new ArrayList<DocsDBItem>();
                // Only folders and documents are turned into entries; objects of any other base
                // type are left out.
                for (CmisObject cmisObject : page) {
                    if (cmisObject.getBaseTypeId() == BaseTypeId.CMIS_FOLDER) {
                        Folder fldr = (Folder) cmisObject;
                        CmisDirectory dir = new CmisDirectory(fldr, shareType, rootItemId, source);
                        dirLst.add(dir);
                    } else if (cmisObject.getBaseTypeId() == BaseTypeId.CMIS_DOCUMENT) {
                        Document aDocument = (Document) cmisObject;
                        DocsFileEntry file = new DocsFileEntry(aDocument, shareType, rootItemId, source);
                        fileLst.add(file);
                    }
                }
                // Tells populateDB whether this call carries the final page.
                boolean isLastPage = !(page.getHasMoreItems());

                super.populateDB(dbManager, rootItemId, shareType, fileLst, dirLst, dirMapFromDB, fileMapFromDB,
                        isLastPage, source);

                pageCount++;

                // The sync time is written only once the last page has merged, so a failure part
                // way through leaves the old time in place and shouldMakeRequest can still ask
                // again.
                if (page.getHasMoreItems() == false) {
                    Logger3.debug(TAG, "Updating last synced time for item:" + rootItemId + " in share: " + shareType);
                    if (!rootItem) {
                        CmisDirectory dir = (CmisDirectory) dbManager
                                .getDirectoryById(Long.parseLong(rootItemId));
                        // update last synced time.
                        dir.setLastSyncedTime(SystemClock.elapsedRealtime());
                        // Update the last synced time in db
                        dbManager.updateItem(ItemType.DIR, dir);
                    } else {
                        ShareDao shareDao = new ShareDao(context);
                        shareDao.updateLastSyncedTime(shareType, SystemClock.elapsedRealtime(),
                                ShareTypeHelper.getShareTypeForSource(source));
                    }

                    break;
                }

            }

        } catch (Exception e) {
            status = DocsConstants.OperationStatus.FAILED;
            respCode = CMISConnectionExceptions.getResponseCodeForException(e, TAG, rootItemId);
        }
        bundle.putInt("REQUEST_STATUS", status.ordinal());
        bundle.putInt("RESPONSE_CODE", respCode.ordinal());
        return bundle;
    }

    @Override
    public void downloadDocument(String itemId, String shareType, boolean isPreviewable, DownloadObserver callback) {
        DocsDirectory dirProvider = new DocsDirectory(context, "cmis");
        DocsFileEntry file = (DocsFileEntry) dbManager.getFileById(Long.parseLong(itemId));
        if (file == null) {
            Logger3.error(TAG, "Download document failed for item:" + itemId + " in share:" + shareType
                    + " as item not found in db");
            return;
        }
        File downloadDir = dirProvider.resolveFile(UUID.randomUUID().toString());
        // A random name avoids clashes with earlier copies, with only the extension taken from the
        // stored name so the file type is kept.
        String downloadFileName = UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(file.getName());
        File downloadFile = new File(downloadDir, downloadFileName);
        DownloadManager downloadManager = DownloadManager.getInstance();
        // Same connection choice as in createLocalFile: MEG_CMIS gets CmisMegConnection, other
        // sources CmisUrlConnection.
        CmisUrlConnection fileRequest = DocsConstants.DocsSource.MEG_CMIS == source
                ? new CmisMegConnection(file.getServerId(), shareType, source)
                : new CmisUrlConnection(file.getServerId(), shareType, source);
        int downloadFlags = FileUtils.getDownloadFlags(file.isProtected(), file.isHidden());
        long downloadId = downloadManager.startUrlDownload("", downloadFile.getAbsolutePath(), file.getDisplayName(), true,
                isPreviewable, false, true, "CMIS", fileRequest, itemId, true, file.getSizeInBytes(), file.getName(),
                downloadFlags);
        // point every local copy of this server item at the new download
        for (DocsDBItem item : dbManager.getFilesByDocId(file.getServerId(), shareType)) {
            ContentValues cv = new ContentValues();
            cv.put("_downloadMgrID", downloadId);
            cv.put("_localFilePath", downloadFile.getAbsolutePath());
            cv.put("_reportingActionTime", System.currentTimeMillis());
            dbManager.updateItemValues(item.getItemId(), ItemType.FILE, cv);
        }
        downloadManager.addListener(downloadId, callback);
        Logger3.debug(TAG, "Enqueue download id:" + downloadId + " for item: " + itemId + " server id: "
                + file.getServerId() + " name: " + downloadFile.getName());
        downloadManager.retryDownload(downloadId);
    }

}
