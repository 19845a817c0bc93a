/*
 * Keeps a local database copy of a remote CMIS document repository's files and folders, and queues
 * user changes to them for later sync. Reads go through fetchContent, which pages through one
 * remote folder's children 100 at a time over a CMIS session and hands each page to
 * mergeRemoteItems. mergeRemoteItems inserts new rows, updates matched ones and, on the last page
 * only, deletes the rows the server no longer lists. The write paths (add, move, delete, update,
 * remove, upload) first change db rows, using "temp_" server ids, tempParentId, a parentFolderId
 * of -1 or _syncMgrID. They then add a SyncOperation to the SyncManager singleton and register a
 * callback and enqueue it, but only when addOperation returned a positive key. Downloads go
 * through DownloadManager into a fresh path under the "ibm_conn" directory, and every db row of
 * the same document in the share gets the download id.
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

public class IbmConnectionsDocsProvider extends SyncHelperBase {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    public String logTag = getClass().getSimpleName();

    /**
     * Store bound to this provider's source; every db read and write in this class goes through
     * it.
     */
    public IbmConnDocsStore docsDao;

    /**
     * Singleton captured at construction; downloadDocument registers its listener on this field
     * but starts and retries the download through getInstance().
     */
    public DownloadManager downloadManager = DownloadManager.getInstance();

    public Context context;

    /**
     * Picks the sync source, the HTTP client type and the root share type. mergeRemoteItems takes
     * its own source parameter, which hides this field inside that method.
     */
    public DocsConstants.DocsSource source;

    public IbmConnectionsDocsProvider(Context context, DocsConstants.DocsSource source) {
        this.context = context;
        this.source = source;
        // The store needs the context, so it is created here and not where the field is declared.
        docsDao = new IbmConnDocsStore(this.context, source);
    }

    /**
     * Looks the file row up by its numeric item id, so a non-numeric itemid makes Long.parseLong
     * throw NumberFormatException. The result is true only when SyncManager accepts the upload
     * operation.
     */
    private boolean createFile(String itemid, String rootParentId, String shareID, SyncCallback syncCallback) {

        IbmConnectionsFile file = (IbmConnectionsFile) docsDao.getFileById(Long.parseLong(itemid));

        if (file != null) {
            Integer icon = DocsUtils.getFileIconByName(file.getName(), file.isProtected());
            FileUploadInfo fileUploadInfo = new FileUploadInfo(file.getDisplayName(), file.getName(), rootParentId, shareID);
            SyncManager synManager = SyncManager.getInstance();
            // addOperation only registers the operation and returns its key; nothing runs until
            // enqueueOperation is called below.
            long syncKey = synManager.addOperation(new SyncOperation(itemid, DocsUtils.getSyncSource(source),
                    ItemType.FILE, file.getName(), icon, fileUploadInfo));
            Logger3.d(logTag, "Enqueue upload file sync operation id:" + syncKey + " for item:" + itemid
                    + " name: " + file.getName());
            // A key of zero or less means the operation was not accepted; the row is left
            // untouched and false is returned.
            if (syncKey > 0) {
                ContentValues values = new ContentValues();
                // The key goes into _syncMgrID before the listener is registered and the operation
                // is enqueued, so the row is already linked to its operation by the time it can
                // run.
                values.put("_syncMgrID", syncKey);
                docsDao.updateItemValues(itemid, ItemType.FILE, values);
                synManager.registerListener(syncKey, syncCallback);
                synManager.enqueueOperation(syncKey);
                return true;
            }
            return false;
        } else {
            Logger3.w(logTag, "Upload file failed for item:" + itemid + " in share:" + shareID
                    + " as item not found in db");
            return false;
        }
    }

    /**
     * Builds a virtual folder that is not fetched from the server. fetchContent adds it to every
     * root-share listing, and mergeRemoteItems then treats it like a remote folder. Its fixed
     * server id lets later fetches match the same db row again instead of inserting a new one.
     */
    public final DocFolderItem createFilesSharedWithMeRoot(String rootParentId, String parentId) {

        DocFolderItem fileSharedWithMeRoot = new DocFolderItem();
        fileSharedWithMeRoot.setServerId("snx:virtual!.!filessharedwith");
        fileSharedWithMeRoot.setName(context.getString(StringResourceIds.files_shared_with_me));
        fileSharedWithMeRoot.setDisplayName(context.getString(StringResourceIds.files_shared_with_me));
        fileSharedWithMeRoot.setRootParentId(rootParentId);
        fileSharedWithMeRoot.setParentId(parentId);
        // The remote modified time is set to the moment of listing, while the server modified time
        // stays at 0.
        fileSharedWithMeRoot.setRemoteModifiedTime(System.currentTimeMillis());
        fileSharedWithMeRoot.setServerModifiedTime(0);
        fileSharedWithMeRoot.setSource(source);
        // Same secondary bitmask as the folders-shared-with-me root built in
        // createFoldersSharedWithMeRoot.
        int bitmask = BitFlags.addFlags(79, 2048);
        fileSharedWithMeRoot.setSecondaryBitmask(bitmask);
        return fileSharedWithMeRoot;
    }

    /**
     * Saves the new file from the source to the local repository. Added file would be enqueued to
     * the SyncManager for upload to the source directory.
     *
     * @param args The bundle containing the necessary data for the new file to be created.
     * @return id for the new file that has been added to the repository, or -1.
     */
    @Override
    public long addNewFile(Bundle args) {
        // Stays -1 when args is null or has no MAAS_FILE_PATH, because no file object is built in
        // those cases.
        long fileId = -1;
        IbmConnectionsFile file = null;
        if (null != args) {
            String srcPath = args.getString("MAAS_FILE_PATH");
            String name = args.getString("FILE_NAME");
            String rootParentId = args.getString("ROOT_PARENT_ID");
            String parentId = args.getString("PARENT_ID");
            long primaryMask = args.getLong("PRIMARY_MASK");
            int localBitMask = args.getInt("LOCAL_BIT_MASK");
            // A parent id equal to the share id is mapped to "0", the local id of the share root.
            // PARENT_ID must be present, or equals throws NullPointerException.
            if (parentId.equals(rootParentId)) {// Local root dir
                parentId = "0";
            }
            long fileSize = args.getLong("FILE_SIZE");
            long now = System.currentTimeMillis();
            // Without FILE_NAME the name is taken from the last path segment, e.g.
            // "/sdcard/docs/report.pdf" gives "report.pdf".
            if (null == name && null != srcPath) {
                name = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1);
            }

            // A row is only built when a source path exists; a name alone is not enough.
            if (null != srcPath) {
                file = new IbmConnectionsFile();
                name = DocsUtils.joinNameAndExtension(name);
                file.setName(name);
                String displayName = DocsUtils.stripFileSuffix(name);
                file.setDisplayName(displayName);
                String extension = DocsUtils.getFileExtension(name);
                file.setLocalModifiedTime(now);
                file.setLocalFilePath(srcPath);
                file.setServerModifiedTime(now);
                file.setFileMimeType(FileExtensions.getMimeType(extension));
                file.setParentId(parentId);
                file.setRootParentId(rootParentId);
                // The "temp_" prefix plus the current time marks a row that has no server id yet.
                // DocsUtils.isTempFileName checks for it in deleteDocument, shouldMakeRequest and
                // mergeRemoteItems. Two files added in the same millisecond get the same temp id.
                file.setServerId("temp_" + String.valueOf(now));
                file.setSizeInBytes(fileSize);
                file.setFlags(primaryMask);
                file.setSource(source);
                file.setLocalBitMask(localBitMask);
                // Registers the existing local copy with the download manager, using the declared
                // size; the returned id is kept on the row so the file can be opened from that
                // entry.
                long downloadId = DocsUtils.enqueueDownload(srcPath, fileSize, displayName, extension, new DocsServiceClient(), source.toString(), name);
                file.setDownloadManagerId(downloadId);
            }
            if (null != file) {
                // The returned row id is what the caller gets back and what createFile uses to
                // find the row again.
                fileId = docsDao.insertItem(file, ItemType.FILE);
                Logger3.d(logTag, "Add new file item id:" + Long.toString(fileId));
                // The upload result is ignored, so the new row id is returned even when
                // SyncManager rejects the operation; no callback is registered.
                createFile(Long.toString(fileId), parentId, rootParentId, null);
            }
        }
        return fileId;
    }

    /**
     * Saves the new folder created in the source to the local repository. Added folder would also
     * be enqueued to the SyncManager for creation of a new folder in the source directory.
     *
     * @param args The bundle containing the necessary data for the new folder to be created.
     */
    @Override
    public void addNewFolder(Bundle args) {
        // args is dereferenced without a null check, so the caller must pass a bundle that carries
        // PARENT_ID.
        String parentId = args.getString("PARENT_ID");
        String name = args.getString("FOLDER_NAME");
        String rootParentId = args.getString("ROOT_PARENT_ID");
        DocFolderItem folder = null;
        // Same share-root mapping as addNewFile: a parent equal to the share id becomes "0".
        if (parentId.equals(rootParentId)) {// Local root dir
            parentId = "0";
        }
        // Only the display name comes from FOLDER_NAME; without it nothing is inserted and nothing
        // is queued.
        if (null != name) {
            folder = new DocFolderItem();
            long now = System.currentTimeMillis();
            folder.setLocalModifiedTime(now);
            folder.setServerModifiedTime(now);
            folder.setDisplayName(name);
            folder.setParentId(parentId);
            folder.setRootParentId(rootParentId);
            // The temp server id keeps mergeRemoteItems from deleting this folder on a later fetch
            // and lets deleteDocument remove it locally before it reaches the server.
            folder.setServerId("temp_" + String.valueOf(now));
            folder.setSource(source);
        }
        if (null != folder) {
            long folderId = docsDao.insertItem(folder, ItemType.DIR);
            Logger3.d(logTag, "Add new file item id:" + Long.toString(folderId));
            // Queues the folder creation; the boolean result is dropped.
            uploadFolder(Long.toString(folderId), parentId, folder.getRootParentId(), null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addToFolder(Bundle args) {
        // Handles copying items between folders. It does nothing unless the copied items and the
        // target folder come from the same source, judged by the SOURCE and LAST_MODIFIED_SOURCE
        // ordinals.
        String rootParentId = args.getString("ROOT_PARENT_ID");
        DocsConstants.DocsSource copySource = DocsConstants.DocsSource.fromOrdinal(args
                .getInt("SOURCE"));
        String targetFolderId = args.getString("LAST_MODIFIED_ITEM");
        DocsConstants.DocsSource targetSource = DocsConstants.DocsSource.fromOrdinal(args.getInt("LAST_MODIFIED_SOURCE"));
        if (copySource == targetSource) {
            ArrayList<UiItem> addItemList = args.getParcelableArrayList("UI_ITEM_LIST");
            IbmConnectionsFile item;
            AddToFolderRequest addRequest;
            // UI_ITEM_LIST must be present; a missing list makes the loop throw
            // NullPointerException.
            for (UiItem itemListItem : addItemList) {
                DocsDBItem found = docsDao.findItem(Long.valueOf(itemListItem.getId()),
                        itemListItem.getType(), rootParentId);
                // Folders and missing rows fail this check and are skipped, so only file rows are
                // added.
                if (!(found instanceof IbmConnectionsFile)) {
                    Logger3.w(logTag, "Add to folder failed for item:" + itemListItem.getId()
                            + " in share:" + rootParentId + " as item not found in db");
                    continue;
                }
                item = (IbmConnectionsFile) found;
                // The found row is inserted again under the target folder. The returned id
                // replaces the item's id, so the sync operation below refers to the inserted row.
                item.setParentId(targetFolderId);
                item.setItemId(Long.toString(docsDao.insertItem(item, ItemType.FILE)));
                Integer icon = DocsUtils.getItemIconResId(item);
                String oldName = item.getName();
                // oldName and targetFolder both hold the file's name; after setParentId the
                // request also gets targetFolderId as both its parent id and its target.
                String targetFolder = item.getName();
                addRequest = new AddToFolderRequest(item.getItemId(), item.getParentId(),
                        targetFolderId, rootParentId, oldName, targetFolder);
                SyncManager syncManager = SyncManager.getInstance();
                long syncKey = syncManager.addOperation(new SyncOperation(item.getItemId(),
                        DocsUtils.getSyncSource(source), item.getType(), item.getDisplayName(),
                        icon, addRequest));
                Logger3.d(logTag, "Enqueue Add to folder document sync operation id:" + syncKey
                        + " for item:" + itemListItem.getId() + " name: " + item.getName());
                if (syncKey > 0) {
                    // No callback is attached, so completion of this operation is not reported to
                    // any caller.
                    syncManager.registerListener(syncKey, null);
                    syncManager.enqueueOperation(syncKey);
                }
                Logger3.w(logTag, "Add to folder failed for item:" + itemListItem.getId()
                        + " in share:" + rootParentId + " as item not found in db");
            }
        }
    }

    /**
     * Virtual counterpart of createFilesSharedWithMeRoot for shared folders; unlike that one it
     * also sets the local modified time.
     */
    public final DocFolderItem createFoldersSharedWithMeRoot(String rootParentId, String parentId) {
        DocFolderItem folderSharedWithMeRoot = new DocFolderItem();
        folderSharedWithMeRoot.setServerId("snx:virtual!.!" + "collectionssharedwith");
        folderSharedWithMeRoot.setName(context.getString(StringResourceIds.folders_shared_with_me));
        folderSharedWithMeRoot.setDisplayName(context.getString(StringResourceIds.folders_shared_with_me));
        folderSharedWithMeRoot.setRootParentId(rootParentId);
        folderSharedWithMeRoot.setParentId(parentId);
        long time = System.currentTimeMillis();
        folderSharedWithMeRoot.setRemoteModifiedTime(time);
        folderSharedWithMeRoot.setLocalModifiedTime(time);
        folderSharedWithMeRoot.setServerModifiedTime(0);
        folderSharedWithMeRoot.setSource(source);
        int bitmask = BitFlags.addFlags(79, 2048);
        folderSharedWithMeRoot.setSecondaryBitmask(bitmask);
        return folderSharedWithMeRoot;
    }

    /**
     * Reconciles one page of remote items with the items stored in the db. On the last page, the
     * db items that were not found on the server are deleted.
     */
    @SuppressWarnings("unchecked")
    public void mergeRemoteItems(String folderItemId, String rootParentId,
                                 List<IbmConnectionsFile> remoteFiles,
                                 List<DocFolderItem> remoteFolders,
                                 Map<String, DocsDBItem> dbFolders,
                                 Map<String, DocsDBItem> dbFiles,
                                 boolean isLastPage,
                                 DocsConstants.DocsSource source) {
        // Rows are collected per kind and written in batches: inserts first, then updates, then
        // deletes on the last page.
        List<DocFolderItem> newDirs = new ArrayList<DocFolderItem>();
        List<DocsDBItem> updateDirs = new ArrayList<DocsDBItem>();
        List<String> removeDirIds = new ArrayList<String>();
        List<IbmConnectionsFile> newFiles = new ArrayList<IbmConnectionsFile>();
        List<DocsDBItem> updateFiles = new ArrayList<DocsDBItem>();
        List<String> removeFileIds = new ArrayList<String>();
        // Remote folders are matched by server id against the db children of this folder. Each
        // match is removed from dbFolders, so whatever is left after the last page was not seen on
        // the server.
        for (DocFolderItem folder : remoteFolders) {
            DocsDBItem item = dbFolders
                    .get(folder.getServerId());
            if (null != item) {// Item present in db
                DocsDBItem updated = null;
                try {
                    // An exception from the store is logged and the folder is skipped for this
                    // page, but its entry is still removed below, so it is not deleted as stale.
                    updated = docsDao.updateItem(item, folder, ItemType.DIR);
                } catch (Exception e) {
                    Logger3.e(logTag, e, "Exception while Finding dir to update ");
                }
                if (null != updated) {
                    updateDirs.add(updated);
                }
                dbFolders.remove(folder.getServerId());
            } else {
                // A folder that is not a child here may still exist elsewhere in the share, for
                // example after a move; only when the share has no row for it at all is it
                // inserted as new.
                DocsDBItem existingItem = docsDao
                        .getItemByServerId(
                                folder.getServerId(),
                                ItemType.DIR, rootParentId);
                if (null == existingItem) {
                    newDirs.add(folder);
                } else { // Don't update items that still have pending sync operations
                    // A row that is still waiting on a sync operation is neither updated nor
                    // inserted again, so remote data does not overwrite a local change that has
                    // not been sent yet.
                    if (!SyncManager.getInstance().hasIncompleteOperationsFor(
                            existingItem.getItemId(), ItemType.DIR,
                            DocsUtils.getSyncSource(source))) {
                        DocsDBItem updated = null;
                        try {
                            updated = docsDao.updateItem(existingItem, folder,
                                    ItemType.DIR);
                        } catch (Exception e) {
                            Logger3.e(logTag, e, "Exception while Finding dir to update ");
                        }
                        if (null != updated) {
                            updateDirs.add(updated);
                        }
                    }
                }
            }
        }
        // Files follow the same matching as folders, against dbFiles.
        for (IbmConnectionsFile file : remoteFiles) {
            DocsDBItem existingItem = dbFiles.get(file
                    .getServerId());
            if (null != existingItem) {// Item present in the db
                DocsDBItem updated = null;
                try {
                    // Runs on the stored row and the remote file before updateItem. An exception
                    // from either call skips the update, but the entry is still removed from
                    // dbFiles.
                    checkUpdatedRestrictDownload(existingItem, file);
                    updated = docsDao.updateItem(
                            existingItem, file, ItemType.FILE);
                } catch (Exception e) {
                    Logger3.e(logTag, e, "Exception while Finding file to update ");
                }
                if (null != updated) {
                    updateFiles.add(updated);
                }
                dbFiles.remove(file.getServerId());
            } else {
                // For a file this folder does not list but the share does, the stored row's
                // download id and non-empty local path are copied onto the new row, so an already
                // downloaded copy stays linked. The file is added as new either way.
                IbmConnectionsFile existingFile = (IbmConnectionsFile) docsDao.getFileByDocAndShare(file
                        .getServerId(), rootParentId);
                if (existingFile != null) {// Keep the download state of the stored copy
                    file.setDownloadManagerIdRaw(existingFile.getDownloadManagerId());
                    String localPath = existingFile.getLocalFilePathValue();
                    if (!TextUtils.isEmpty(localPath)) {
                        file.setLocalFilePath(localPath);
                    }
                }
                newFiles.add(file);
            }
        }
        // The casts only widen the static element type to fit the map; the same list objects are
        // passed.
        Map<ItemType, List<? extends DocsDBItem>> insertItems = new HashMap<ItemType, List<? extends DocsDBItem>>();
        // The casts change only the static type. The same list objects are passed and are read as
        // DocsDBItem.
        insertItems.put(ItemType.FILE, (List<DocsDBItem>) (List<?>) newFiles);
        insertItems.put(ItemType.DIR, (List<DocsDBItem>) (List<?>) newDirs);
        docsDao.insertItems(folderItemId, rootParentId, insertItems);

        Map<ItemType, List<? extends DocsDBItem>> updateItems = new HashMap<ItemType, List<? extends DocsDBItem>>();
        updateItems.put(ItemType.FILE, updateFiles);
        updateItems.put(ItemType.DIR, updateDirs);
        // Updates run after inserts, on the rows that docsDao.updateItem returned.
        docsDao.updateItems(folderItemId, rootParentId, updateItems);

        // Deletion waits for the last page because dbFolders and dbFiles carry over between pages
        // and only shrink as matches are found. Deleting after page one of three would remove
        // items that appear on pages two or three.
        if (isLastPage) {
            List<DocsDBItem> itemsToDeleteDir = new ArrayList<DocsDBItem>(dbFolders.values());
            List<DocsDBItem> itemsToDeleteFile = new ArrayList<DocsDBItem>(dbFiles.values());
            List<String> remoteFilesShareBucketList = new ArrayList<String>();
            List<String> remoteFolderBucketList = new ArrayList<String>();
            boolean isItemTempName = false;
            boolean isLocallyCreated = false;
            // A leftover file is kept when it has a temp server id and is also locally created.
            // Any other leftover is kept when its tempParentId is set, which deleteDocument,
            // moveDocument and removeFromFolder do while their operations are pending.
            for (DocsDBItem item : itemsToDeleteFile) {
                isItemTempName = DocsUtils.isTempFileName(item
                        .getServerId());
                isLocallyCreated = item.isLocal();
                if (!(isItemTempName && isLocallyCreated)) {
                    if (!TextUtils.isEmpty(item.getTempParentId())) {
                        continue;//Don't delete item if it is not yet synced to the server
                    }
                    remoteFilesShareBucketList.add(item.getItemId());
                }
            }

            // Leftover folders are kept on a temp server id alone; locally created is not checked
            // here.
            for (DocsDBItem item : itemsToDeleteDir) {
                if (!DocsUtils.isTempFileName(item.getServerId())) {
                    if (!TextUtils.isEmpty(item.getTempParentId())) {
                        continue;//Don't delete item if it is not yet synced to the server
                    }
                    remoteFolderBucketList.add(item.getItemId());
                }
            }
            Map<ItemType, List<String>> deleteItems = new HashMap<ItemType, List<String>>();
            deleteItems.put(ItemType.FILE, remoteFilesShareBucketList);
            deleteItems.put(ItemType.DIR, remoteFolderBucketList);
            // The delete map always has both keys, possibly with empty lists.
            docsDao.deleteItems(deleteItems, rootParentId);
        }
    }

    /**
     * Creates a new, empty, encrypted file next to the given entry and inserts it as a locally
     * created row. entry must be an IbmConnectionsFile, or the casts throw ClassCastException.
     */
    @Override
    public DocsDBItem createLocalFile(DocsDBItem entry) {
        IbmConnectionsFile file = new IbmConnectionsFile();
        String extension = DocsUtils.getFileExtension(((IbmConnectionsFile) entry).getName());
        String mimeType = FileExtensions.getMimeType(extension);
        DocsConstants.DocsSource sourceCompare = entry.getSource();
        String rootParentId = ((IbmConnectionsFile) entry)
                .getRootParentId();
        String parentId = ((IbmConnectionsFile) entry)
                .getParentId();
        long now = System.currentTimeMillis();
        // The name is the entry's display name plus a suffix label for the extension. It is then
        // made unique within the parent folder, so creating twice in the same folder gives two
        // distinct names.
        String suffix = DocsUtils.getSuffixLabel(extension, context);
        String name = ((IbmConnectionsFile) entry)
                .getDisplayName()
                + suffix;
        name = DocsUtils.getUniqueDocName(name, extension, parentId, ItemType.FILE, rootParentId,
                context, sourceCompare, ((IbmConnectionsFile) entry).getParentType());
        DocsDirectory temp = new DocsDirectory(context,
                "ibm_conn");
        // The directory is named after the current milliseconds, and the file inside it reuses
        // that name plus the extension, e.g. directory "12345" holds "12345.docx".
        File tempPath = temp.resolveFile(String.valueOf(System.currentTimeMillis()));
        File dst = new File(tempPath, tempPath.getName() + "." + extension);
        // Encrypts the file at dst with the key for the entry's source, recording details into
        // encryptionInfo, before the path is stored on the row.
        EncryptionInfo encryptionInfo = EncryptionUtils.createInfo();
        EncryptionUtils.encryptFile(dst.getAbsolutePath(),
                EncryptionUtils.getEncryptionKey(sourceCompare), encryptionInfo);
        // The stored file name is the unique display name plus "." and the extension, e.g. "Notes
        // 2" and "docx" give "Notes 2.docx".
        file.setName(name + "." + extension);
        file.setDisplayName(name);
        file.setFileMimeType(mimeType);
        file.setLocalModifiedTime(now);
        file.setServerModifiedTime(now);
        file.setLocalFilePath(dst.getAbsolutePath());
        file.setParentId(parentId);
        file.setRootParentId(rootParentId);
        // Locally created together with the temp server id makes mergeRemoteItems keep the row. It
        // also makes updateFileContents return true without queuing an upload.
        file.setLocallyCreated(true);
        file.setServerId("temp_" + String.valueOf(now));
        file.setSource(source);
        DocsServiceClient client;
        // The client class depends on the provider's source; the same choice is made in
        // downloadDocument.
        if (DocsConstants.DocsSource.MEG_IBM_CONNECTIONS == source) {
            client = new DocsHttpClientFactory();
        } else {
            client = new DocsServiceClient();
        }

        // Size 0 is passed because the file was just created empty.
        long downloadId = DocsUtils.enqueueDownload(dst.getAbsolutePath(), 0, name, extension, client, source.toString(), file.getName());
        file.setDownloadManagerId(downloadId);
        file.setLocalBitMask(((IbmConnectionsFile) entry).getLocalBitMask());
        // The inserted row id is only logged; the returned object is the built file, on which no
        // item id is set here.
        long id = docsDao.insertItem(file, ItemType.FILE);
        Logger3.d(logTag, "Add new local file item id:" + Long.toString(id));
        return file;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deleteDocument(Long itemId, ItemType itemType, String rootParentId, String deleteShareId, SyncCallback syncCallback) {
        // Deletion goes through a sync operation unless the item never reached the server. Setting
        // parentFolderId to -1 and saving the old parent in tempParentId keeps mergeRemoteItems
        // from deleting the row while the operation is pending.
        ContentValues values = new ContentValues();
        values.put("parentFolderId", "-1");
        String displayName, itemid;
        Integer icon;
        if (ItemType.FILE == itemType) {// File
            IbmConnectionsFile item = (IbmConnectionsFile) docsDao.getFileById(itemId);
            if (null != item) {
                itemid = Long.toString(itemId);
                // A temp server id means the server has no copy, so the row is deleted directly
                // and no operation is queued.
                if (DocsUtils.isTempFileName(item.getServerId())) {
                    // Item hasn't yet been synced to server
                    Logger3.d(logTag, "Item hasn't yet been synced to the server "
                            + "so deletion is being done locally");
                    docsDao.deleteFileById(itemid);
                    return true;
                }
                // These values are written before the operation is added, so the row keeps parent
                // -1 even when addOperation then returns zero or less and false is returned.
                values.put("tempParentId", item.getParentId());
                docsDao.updateItemValues(itemId.toString(), ItemType.FILE, values);
                displayName = item.getDisplayName();
                icon = DocsUtils.getFileIconByName(item.getName(), item.isProtected());
            } else {
                Logger3.w(logTag, "Delete document failed for item:" + itemId + " in share:"
                        + deleteShareId + " as item not found in db");
                return false;
            }
        } else { // Folder
            // Folders take the same path as files but are read through getDirectoryById and use
            // the folder icon.
            DocFolderItem item = (DocFolderItem) docsDao.getDirectoryById(itemId);
            if (null != item) {
                itemid = Long.toString(itemId);
                if (DocsUtils.isTempFileName(item.getServerId())) {
                    // Item hasn't yet been synced to server
                    Logger3.d(logTag, "Item hasn't yet been synced to the server so deletion is"
                            + " being done locally");
                    // The folder row is also removed through deleteFileById.
                    docsDao.deleteFileById(itemid);
                    return true;
                }
                values.put("tempParentId", item.getParentId());
                docsDao.updateItemValues(itemId.toString(), ItemType.DIR, values);
                displayName = item.getDisplayName();
                icon = DocsIcons.ic_folder;
            } else {
                Logger3.w(logTag, "Delete document failed for item:" + itemId + " in share:"
                        + deleteShareId + " as item not found in db");
                return false;
            }
        }

        // The operation carries the item id, the share it belongs to and the share it is deleted
        // from.
        DeleteOperationInfo deleteRequest = new DeleteOperationInfo(itemId.toString(), rootParentId, deleteShareId);
        SyncManager syncManager = SyncManager.getInstance();
        long syncKey = syncManager.addOperation(new SyncOperation(itemId.toString(),
                DocsUtils.getSyncSource(source), itemType, displayName, icon, deleteRequest));
        Logger3.d(logTag, "Enqueue delete document sync operation id:" + syncKey + " for item:"
                + itemId + " name: " + displayName);
        if (syncKey > 0) {
            syncManager.registerListener(syncKey, syncCallback);
            syncManager.enqueueOperation(syncKey);
            return true;
        }
        return false;
    }

    /**
     * Downloads one file into a fresh encrypted-store path and links every row of that document in
     * the share to the download. When the item id has no row, nothing starts and the listener is
     * not registered.
     */
    @Override
    public void downloadDocument(String itemId, String rootParentId, boolean openOnComplete, final DownloadObserver listener) {
        DocsDirectory docbase = new DocsDirectory(context, "ibm_conn");
        IbmConnectionsFile file = (IbmConnectionsFile) docsDao.getFileById(Long.parseLong(itemId));
        long downloadId = -1;
        String localPath;
        if (null != file) {
            // Both the directory and the file name are random UUIDs, so repeated downloads of one
            // document never write to the same path.
            File userDir = docbase.resolveFile(UUID.randomUUID().toString());
            // Only the extension of the stored name is kept, e.g. "plan.xlsx" becomes
            // "<uuid>.xlsx".
            String tempname = UUID.randomUUID().toString() + "." + DocsUtils.getFileExtension(file.getName());
            File path = new File(userDir, tempname);
            localPath = path.getAbsolutePath();
            DocsServiceClient client;
            if (DocsConstants.DocsSource.MEG_IBM_CONNECTIONS == source) {
                client = new DocsHttpClientFactory(file.getServerId(),
                        rootParentId, source);
            } else {
                client = new DocsServiceClient(file.getServerId(),
                        rootParentId, source);
            }
            String appName = "IBM_CONN";
            int primaryFlags = DocsUtils.combineFlags(file.isProtected(), file.isHidden());
            // The URL is empty; the client built above from the server id, share and source is
            // what the download manager is handed to fetch the content.
            downloadId = DownloadManager.getInstance()
                    .startUrlDownload("", localPath, file.getDisplayName(), true, openOnComplete,
                            false, true, appName, client, itemId, false, file.getSizeInBytes(),
                            file.getName(), primaryFlags);
            // One document can appear in several folders of a share; each of those rows gets the
            // same download id and local path, so one download serves all of them.
            List<DocsDBItem> items = docsDao.queryFilesByDocAndShare(file.getServerId(), rootParentId);
            for (DocsDBItem item : items) {// Update all entries of this document in the share
                ContentValues values = new ContentValues();
                values.put("_downloadMgrID", downloadId);
                values.put("_localFilePath", localPath);
                values.put("_reportingActionTime", System.currentTimeMillis());
                docsDao.updateItemValues(item.getItemId(), ItemType.FILE, values);
            }
        } else {
            Logger3.w(logTag, "Download document failed for item:" + itemId + " in share:"
                    + rootParentId + " as item not found in db");
            return;
        }
        // The listener is added before retryDownload, so it is already in place when the download
        // is kicked off.
        downloadManager.addListener(downloadId, listener);
        DownloadManager.getInstance().retryDownload(downloadId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bundle fetchContent(String parentDirId, ItemType type, String rootParentId,
                               boolean forRootShare) {
        // The bundle always carries REQUEST_TYPE, and REQUEST_STATUS and RESPONSE_CODE as enum
        // ordinals; it stays SUCCESS and OK unless an exception is caught.
        Bundle bundle = new Bundle();
        DocsConstants.RESPONSE_CODE code = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.OperationStatus status = DocsConstants.OperationStatus.SUCCESS;
        bundle.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT
                .toString());
        // The session is taken outside the try block, so an exception thrown here is not turned
        // into a FAILED bundle.
        Session session = CmisSessionManager.getSession(rootParentId, source);
        try {
            List<IbmConnectionsFile> files = new ArrayList<IbmConnectionsFile>();
            List<DocFolderItem> folders = new ArrayList<DocFolderItem>();
            Map<String, DocsDBItem> dbFolders = new HashMap<String, DocsDBItem>();
            Map<String, DocsDBItem> dbFiles = new HashMap<String, DocsDBItem>();
            DocFolderItem parentDir = null;
            String parentDirServerId = null;
            String parentId = null;
            Folder ibmConDir = null;
            // The cast expects a folder row; a null result leaves parentId null, and parentId is
            // then passed to listChildren as is.
            parentDir = (DocFolderItem) docsDao.findItem(Long.valueOf(parentDirId), type,
                    rootParentId);
            if (null != parentDir) {
                parentId = parentDir.getParentId();
                // parentDirServerId holds the server id of the row stored as this folder's parent,
                // and is passed into every IbmConnectionsFile built below.
                parentDirServerId = docsDao.getServerId(Long.valueOf(parentId), ItemType.DIR);
            }
            // The db children are keyed by server id so mergeRemoteItems can match remote objects
            // in constant time; two rows with the same server id keep only the last one.
            List<? extends DocsDBItem> dbFolderList = docsDao.listChildren(parentDirId, ItemType.DIR, parentId, 0, null,
                    rootParentId, false, true);
            List<? extends DocsDBItem> dbFileList = docsDao.listChildren(parentDirId, ItemType.FILE, parentId, 0, null,
                    rootParentId, true, false);
            for (DocsDBItem item : dbFolderList) {
                dbFolders.put(item.getServerId(), item);
            }
            for (DocsDBItem item : dbFileList) {
                dbFiles.put(item.getServerId(), item);
            }
            // For a normal folder, the CMIS folder is resolved from the server id stored on its
            // row.
            if (!forRootShare) {
                ibmConDir = (Folder) session.getObject(session.createObjectId(
                        docsDao.getServerId(Long.parseLong(parentDirId), ItemType.DIR)));
            } else {// Listing for root share
                // For a root share, the local parent becomes "0", and the two virtual
                // shared-with-me folders are added before the first page, so they are merged with
                // page one.
                parentDirId = "0";
                folders.add(createFilesSharedWithMeRoot(rootParentId, "0"));
                folders.add(createFoldersSharedWithMeRoot(rootParentId, "0"));
                ibmConDir = session.getRootFolder();
            }
            Logger3.d(logTag, "Fetch content for item:" + parentDirId + " in share: "
                    + rootParentId);
            // Page n skips n * 100 objects, e.g. the third pass skips 200 and reads up to 100
            // more.
            int skipCount = 0;
            int itemsPerPage = 100;
            ItemIterable<CmisObject> children;
            do {// Iterate through all pages of content
                children = ibmConDir.getChildren().skipTo(skipCount * itemsPerPage).getPage(itemsPerPage);
                for (CmisObject child : children) {
                    // Children that are neither folders nor documents are ignored.
                    if (child.getBaseTypeId() == BaseTypeId.CMIS_FOLDER) {
                        Folder dir = (Folder) child;
                        DocFolderItem folder = new DocFolderItem(dir, rootParentId, parentDirId,
                                ibmConDir.getId(), source);
                        folders.add(folder);
                    } else if (child.getBaseTypeId() == BaseTypeId.CMIS_DOCUMENT) {
                        Document file = (Document) child;
                        files.add(new IbmConnectionsFile(file, rootParentId, parentDirId,
                                parentDirServerId, source));
                    }
                }
                // Map db items to remote items
                mergeRemoteItems(parentDirId, rootParentId, files, folders, dbFolders, dbFiles,
                        !children.getHasMoreItems(), source);
                // Fresh lists per page, so each merge sees only that page's remote items while the
                // db maps keep shrinking across pages.
                files = new ArrayList<IbmConnectionsFile>();
                folders = new ArrayList<DocFolderItem>();
                skipCount++;
            } while (children.getHasMoreItems());
            // The sync time uses SystemClock.elapsedRealtime, the clock hasSyncTimeExpired is
            // later given through getLastSyncedTime.
            if (!forRootShare) {
                // If no folder row exists for parentDirId, the call below throws, and the catch
                // reports FAILED after the pages were already merged.
                parentDir = (DocFolderItem) docsDao.getDirectoryById(Long.parseLong(parentDirId));
                parentDir.setLastSyncedTime(SystemClock.elapsedRealtime());
                docsDao.updateItem(ItemType.DIR, parentDir);
            } else {
                new RootShareStore(context).updateLastSyncedTime(rootParentId,
                        SystemClock.elapsedRealtime(),
                        ShareTypeHelper.getShareTypeForSource(source));
            }
        } catch (Exception e) {
            // Any failure, including a single bad page, sets FAILED and maps the exception to a
            // response code; pages merged before the failure stay written.
            Logger3.e(logTag, e, "Exception while fetching IBMConn content ");
            status = DocsConstants.OperationStatus.FAILED;
            code = CMISConnectionExceptions.getResponseCodeForException(e, logTag, parentDirId);
        }
        bundle.putInt("REQUEST_STATUS", status.ordinal());
        bundle.putInt("RESPONSE_CODE", code.ordinal());
        return bundle;
    }

    /**
     * Same directory name that createLocalFile and downloadDocument pass to DocsDirectory.
     */
    @Override
    public String getDirectoryForSource() {
        return "ibm_conn";
    }

    /**
     * Moves a file or folder by queuing a MOVE operation and, once queued, updating the row right
     * away. The item is looked up in the destination share, and getDestinationName must return a
     * path, or nothing is queued.
     */
    @Override
    public boolean moveDocument(Long sourceDoc, ItemType itemType, Long dstFolder,
                                String sourceRootParent, String destRootParent, SyncCallback syncCallback, ItemType parentItemType) {
        DocsDBItem item = docsDao.findItem(sourceDoc, itemType, destRootParent);
        String dstPath = getDestinationName(docsDao, dstFolder, destRootParent, context);
        boolean status = false;
        if (item != null && dstPath != null) {
            DocumentChangeParams moveRequest = new DocumentChangeParams(Long.toString(sourceDoc),
                    sourceRootParent, Long.toString(dstFolder), destRootParent, item.getName(),
                    dstPath, OperationType.MOVE, item.getParentType());
            Integer icon = DocsUtils.getItemIconResId(item);
            SyncManager syncManager = SyncManager.getInstance();
            long syncKey = syncManager.addOperation(new SyncOperation(Long.toString(sourceDoc),
                    DocsUtils.getSyncSource(source), itemType, item.getDisplayName(), icon,
                    moveRequest));
            Logger3.d(logTag, "Enqueue move document sync operation id:" + syncKey + " for item:"
                    + sourceDoc + " name: " + item.getName());
            // The row only changes when SyncManager accepted the operation; otherwise it keeps its
            // old parent and name.
            if (syncKey > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", syncKey);
                // Give the item a unique name in the destination folder
                String extension = DocsUtils.getFileExtension(item.getName());
                // The display name is made unique in the target folder. For files the stored name
                // gets the extension back, e.g. "Report" and "pdf" give "Report.pdf", and a name
                // without an extension is stored as is.
                String newDisplayName = DocsUtils.getUniqueDocName(item.getDisplayName(),
                        extension, dstFolder.toString(), itemType, item.getRootParentId(), context,
                        source, parentItemType);
                if (ItemType.FILE == itemType) {
                    values.put("_displayName", newDisplayName);
                    values.put("_fileName", TextUtils.isEmpty(extension) ? newDisplayName : newDisplayName + "." + extension);
                    // Keeping the old parent in tempParentId protects the row from deletion by
                    // mergeRemoteItems until the move completes.
                    values.put("tempParentId", item.getParentId());
                } else {
                    values.put("_displayName", newDisplayName);
                    values.put("tempParentId", item.getParentId());
                }
                values.put("parentFolderId", dstFolder);
                values.put("localUpdatedAt", System.currentTimeMillis());
                docsDao.updateItemValues(item.getItemId(), itemType, values);
                syncManager.registerListener(syncKey, syncCallback);
                syncManager.enqueueOperation(syncKey);
                status = true;
            }
        }
        // The same warning is logged for every failure, including an operation SyncManager did not
        // accept.
        if (!status) {
            Logger3.w(logTag, "Move document failed for item:" + sourceDoc + " in share:"
                    + destRootParent + " as item not found in db");
        }
        return status;
    }

    /**
     * Works like the file branch of deleteDocument: the row is taken out of its folder and its old
     * parent saved, and then a remove operation is queued. The row is always read as a file,
     * whatever itemType says; itemType only goes into the SyncOperation.
     */
    @Override
    public boolean removeFromFolder(Long itemId, ItemType itemType, String rootParentId, String shareId, SyncCallback syncCallback) {
        // Parent -1 and tempParentId are written before the operation is added and are kept even
        // when addOperation returns zero or less.
        ContentValues values = new ContentValues();
        values.put("parentFolderId", "-1");
        IbmConnectionsFile item = (IbmConnectionsFile) docsDao.getFileById(itemId);
        if (item != null) {
            values.put("tempParentId", item.getParentId());
            docsDao.updateItemValues(itemId.toString(), ItemType.FILE, values);
        } else {
            Logger3.w(logTag, "Remove from folder failed for item:" + itemId + " in share:"
                    + shareId + " as item not found in db");
            return false;
        }
        String name = item.getDisplayName();
        Integer icon = DocsUtils.getFileIconByName(item.getName(),
                item.isProtected());
        RemoveFromFolderRequest removeRequest = new RemoveFromFolderRequest(itemId.toString(), rootParentId,
                shareId);
        SyncManager syncManager = SyncManager.getInstance();
        long syncKey = syncManager.addOperation(new SyncOperation(itemId.toString(),
                DocsUtils.getSyncSource(source), itemType, name, icon, removeRequest));
        Logger3.d(logTag, "Enqueue remove from folder sync operation id:" + syncKey
                + " for item:" + itemId + " name: " + name);
        if (syncKey > 0) {
            syncManager.registerListener(syncKey, syncCallback);
            syncManager.enqueueOperation(syncKey);
            return true;
        }
        return false;
    }

    /**
     * Checks whether this item needs to be synced with remote server.<br>
     * For items that haven't been uploaded to source yet, this method returns <code>false</code>.
     *
     * @param itemId      Id of the folder to be checked
     * @param type        Type of the folder
     * @param shareId     Id of the root share that this item belongs to
     * @param isSharePath Items to be synced are from root share
     * @param forceSync   <code>true</code> if a cache check is not needed
     * @param source      Source of the current location
     * @return <code>true</code> if a sync is forced or the last sync time has expired.
     */
    @Override
    public boolean shouldMakeRequest(String itemId, ItemType type, String shareId,
                                     boolean isSharePath, boolean forceSync, DocsConstants.DocsSource source) {
        // The folder branch reads the row by id, and the share branch reads the root share record,
        // each compared against its last sync time.
        Logger3.d(logTag, "Should make request evaluation for ItemId: " + itemId + " in share:"
                + shareId);

        if (!isSharePath) { // Item is a folder
            DocFolderItem item = (DocFolderItem) docsDao.getDirectoryById(Long.parseLong(itemId));
            if (null != item) {
                // Folders with a temp server id do not exist on the server yet, so there is
                // nothing to fetch.
                if (DocsUtils.isTempFileName(item.getServerId())) {
                    return false;
                }
                // forceSync skips the time check only for folders that exist and already have a
                // server id.
                return (forceSync ? true : hasSyncTimeExpired(item.getLastSyncedTime()));
            } else {
                Logger3.w(logTag, "Should make request evaluation failed for item:" + itemId + " in share:" + shareId + " as item not found in db");
                return false;
            }
        } else {// Item is a root share
            if (forceSync) {
                return true;
            } else {
                // The share type comes from the provider's own source field, not from the source
                // parameter.
                String shareType = ShareTypeHelper.getShareTypeForSource(this.source);
                DocsRootShare rootShare = new RootShareStore(context).getRootShareByIdAndType(
                        shareId, shareType);
                // When no root share record is found, the method falls through and returns false.
                if (rootShare != null) {
                    return hasSyncTimeExpired(rootShare.getLastSyncedTime());
                }
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean updateDocument(Long itemId, ItemType itemType, String newDoc,
                                  String rootParentId, String updateShareId, SyncCallback syncCallback) {
        // The item is looked up in updateShareId, not in rootParentId; the warning below is logged
        // both when the row is missing and when the operation is not accepted.
        DocsDBItem item = docsDao.findItem(itemId, itemType, updateShareId);
        if (null != item) {
            Integer icon = DocsUtils.getItemIconResId(item);
            // newDoc is handed to the operation as is; this method does not read it.
            SyncPayload updateRequest = new SyncPayload(item.getItemId(), rootParentId, newDoc, updateShareId);
            SyncManager syncManager = SyncManager.getInstance();
            long syncKey = syncManager.addOperation(new SyncOperation(Long.toString(itemId),
                    DocsUtils.getSyncSource(source), itemType, item.getDisplayName(), icon,
                    updateRequest));
            Logger3.d(logTag, "Enqueue update document sync operation id:" + syncKey
                    + " for item:" + itemId + " name: " + item.getName());
            if (syncKey > 0) {
                ContentValues values = new ContentValues();
                // Linking the row to the operation follows the same order as in createFile: the
                // key is stored before the listener is registered and the operation is enqueued.
                values.put("_syncMgrID", syncKey);
                docsDao.updateItemValues(item.getItemId(), itemType, values);
                syncManager.registerListener(syncKey, syncCallback);
                syncManager.enqueueOperation(syncKey);
                return true;
            }
        }
        Logger3.w(logTag, "Update document failed for item:" + itemId + " in share:" + updateShareId + " as item not found in db");
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean updateFileContents(Long itemId, String rootParentId, String shareId,
                                      SyncCallback syncCallback) {
        if (null != rootParentId) {
            rootParentId.equals(shareId);
        }
        // Queues an upload of the file's current content for a row that already has a server copy.
        IbmConnectionsFile item = (IbmConnectionsFile) docsDao.getFileById(itemId);
        if (item == null) {
            return false;
        }
        // Locally created items are not synced
        if (item.isLocal()) {
            // Returning true here tells the caller the request is handled even though no operation
            // is queued.
            return true;
        }
        Integer icon = DocsUtils.getFileIconByName(item.getName(), item.isProtected());
        // The upload uses the row's own parent id and the given share id; rootParentId is not
        // passed on.
        FileUploadInfo uploadInfo = new FileUploadInfo(item.getDisplayName(), item.getName(),
                item.getParentId(), shareId);
        SyncManager syncManager = SyncManager.getInstance();
        long syncKey = syncManager.addOperation(new SyncOperation(Long.toString(itemId),
                DocsUtils.getSyncSource(source), ItemType.FILE, item.getDisplayName(), icon,
                uploadInfo));
        Logger3.d(logTag, "Enqueue update document contents sync operation id:" + syncKey
                + " for item:" + itemId + " name: " + item.getName());
        if (syncKey > 0) {
            ContentValues values = new ContentValues();
            values.put("_syncMgrID", syncKey);
            docsDao.updateItemValues(Long.toString(itemId), ItemType.FILE, values);
            syncManager.registerListener(syncKey, syncCallback);
            syncManager.enqueueOperation(syncKey);
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean uploadFile(String itemId, String rootParentId, String shareID, TransferListener syncCallback) {
        // The listener is cast to SyncCallback, so any other TransferListener makes this throw
        // ClassCastException; null passes through.
        return createFile(itemId, rootParentId, shareID, (SyncCallback) syncCallback);
    }

    /**
     * Enqueues a folder in the database for creation in the source directory.
     */
    public boolean uploadFolder(String itemId, String rootParentId, String shareId, SyncCallback syncCallback) {
        // Queues creation of an existing folder row on the server, storing the sync key on the row
        // before enqueuing, as createFile does for files.
        DocFolderItem folder = (DocFolderItem) docsDao.getDirectoryById(Long.parseLong(itemId));
        if (null != folder) {
            Integer icon = DocsIcons.ic_folder;
            // Account is used here only as the payload that carries the folder name, rootParentId
            // and shareId.
            Account folderUploadInfo = new Account(folder.getName(), rootParentId, shareId);
            SyncManager syncManager = SyncManager.getInstance();
            long syncKey = syncManager.addOperation(new SyncOperation(itemId,
                    DocsUtils.getSyncSource(source), ItemType.DIR, folder.getName(), icon, folderUploadInfo));
            Logger3.d(logTag, "Enqueue upload folder sync operation id:" + syncKey
                    + " for item:" + itemId + " name: " + folder.getName());
            // When SyncManager rejects the operation, the row keeps no sync key and false is
            // returned.
            if (syncKey > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", syncKey);
                docsDao.updateItemValues(itemId, ItemType.DIR, values);
                syncManager.registerListener(syncKey, syncCallback);
                syncManager.enqueueOperation(syncKey);
                return true;
            } else {
                return false;
            }
        } else {
            Logger3.w(logTag, "Upload folder failed for item:" + itemId + " in share:" + shareId
                    + " as item not found in db");
            return false;
        }
    }

}
