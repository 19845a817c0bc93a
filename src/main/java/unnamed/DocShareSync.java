/*
 * Reconciles one folder's server listing with the local file repository. processShareResponse
 * first marks every stored child file and folder of the parent as unseen. It then passes each
 * received folder and file to processFolderDetails or processFileDetails, which queue new items or
 * rebuild stored ones and mark them seen. New and updated items are then written in batches, and
 * stored children still unseen are deleted. Ids gathered from changed items' paths and ancestor
 * lists are then flagged as having updates. The maps, lists and pending set are never cleared, so
 * a second call on the same instance still sees the first call's entries.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocShareSync {

    public static final String TAG = "Tc0";

    /**
     * A stored version of -1 (none stored) turns the version test off; only the hashes decide.
     */
    private static final int NO_MAX_FILE_SIZE_RESTRICTION = -1;

    /**
     * Maps a server id to whether that item appeared in the current response; entries still false
     * after processing are deleted.
     */
    public Map<String, Boolean>    fileSeenById;
    public Map<String, Boolean>    folderSeenById;

    /**
     * Files from the response with no stored match, inserted in one batch.
     */
    public List<UserSyncFile> newFiles;
    /**
     * Stored files rebuilt from the response, whether or not isUpdateRequired found a change; all
     * of them are written back.
     */
    public List<UserSyncFile> updatedFiles;

    /**
     * Folder counterparts of the two file lists above.
     */
    public List<DocsFolderItem> newFolders;
    public List<DocsFolderItem> updatedFolders;

    /**
     * Ids from changed items' paths and ancestor lists; each is later parsed with Long.valueOf and
     * looked up as a local id, so it must be a numeric string.
     */
    public Set<String> pendingIds;

    public Context context;

    /**
     * The context is only used to open the repository.
     */
    public DocShareSync(Context context){
        fileSeenById = new HashMap<String, Boolean>();
        folderSeenById = new HashMap<String, Boolean>();
        newFiles = new ArrayList<UserSyncFile>();
        updatedFiles = new ArrayList<UserSyncFile>();
        newFolders = new ArrayList<DocsFolderItem>();
        updatedFolders = new ArrayList<DocsFolderItem>();
        pendingIds = new HashSet<String>();
        this.context = context;
    }

    /**
     * An update is required when the file's version (revision number) grew, or when both hashes
     * are present and differ. With old "3" and new "4", 4 > 3 gives true. With old "" the old value
     * is -1, so the version alone never triggers. A non-numeric version makes parseInt throw
     * NumberFormatException.
     */
    public final boolean isUpdateRequired(UserSyncFile docsFile, String oldFileMaxSize, String oldFileHash) {
        boolean isUpdateRequired = false;

        // With no new version the value counts as 1. An empty new version therefore triggers only
        // when the old one is 0 or below, other than -1.
        int newFileMaxSize = 1;
        if (!TextUtils.isEmpty(docsFile.getVersion())) {
            newFileMaxSize = Integer.parseInt(docsFile.getVersion());
        }
        int oldFileMaxSizeInt = -1;
        if (!TextUtils.isEmpty(oldFileMaxSize)) {
            oldFileMaxSizeInt = Integer.parseInt(oldFileMaxSize);
        }

        if (oldFileMaxSizeInt != NO_MAX_FILE_SIZE_RESTRICTION && newFileMaxSize > oldFileMaxSizeInt) {
            isUpdateRequired = true;
        }

        // The hash test runs only when both hashes are non-empty, so an old hash of "" with a new
        // hash "abc" never forces an update on its own.
        if (!TextUtils.isEmpty(docsFile.getShaChecksum()) && !TextUtils.isEmpty(oldFileHash)) {
            if(!docsFile.getShaChecksum().equals(oldFileHash)) {
                isUpdateRequired = true;
            }
        }
        return isUpdateRequired;
    }

    public void processShareResponse(java.util.List<DocFileDetails> shares, java.util.List<DocFolderDetails> folders, String parentId, boolean isRootDir) {
        // Root listings use "0" as the parent id for every lookup, insert and update below,
        // whatever parentId holds.
        String actualParentId = (isRootDir) ? "0" : parentId;
        Logger3.info(TAG, "Processing the list of shares recived and storing in the database");
        FileRepository repository = new FileRepository(context);
        // The two lookups differ only in their last two flags and yield the stored files and the
        // stored folders of the parent.
        List<UserSyncFile> existingFiles = repository.getItems(actualParentId, null, null, 0, null, null, true, false);

        List<DocsFolderItem> existingFolders = repository.getItems(actualParentId, null, null, 0, null, null, false, true);

        // Every stored child starts unseen, and only ids that the passes below mark true survive
        // the deletion loops.
        for(UserSyncFile file : existingFiles) {
            fileSeenById.put(file.getServerId(), false);
        }
        for(DocsFolderItem folder : existingFolders) {
            folderSeenById.put(folder.getServerId(), false);
        }

        if(folders != null && folders.size() > 0) {
            Logger3.info(TAG, folders.size() + " Folders received in the docs request with parentId " + actualParentId);
            for(DocFolderDetails folderDetails : folders) {
                // Each item is handled separately so one bad entry does not stop the rest. An
                // existing item that throws is still marked seen, so it is not deleted below.
                try{
                    processFolderDetails(repository, folderDetails, actualParentId, isRootDir);
                }
                catch(Exception exc) {
                    Logger3.error(TAG, "Error in parsing the received folder" + folderDetails.getDocItemId());
                    Logger3.logException(TAG, exc);
                    if (folderSeenById.containsKey(folderDetails.getDocItemId())) {
                        folderSeenById.put(folderDetails.getDocItemId(), true);
                    }
                }
            }
        }
        if(shares != null && shares.size() > 0) {
            Logger3.info(TAG, shares.size() + " Files received in the docs request with parentId " + actualParentId);

            for(DocFileDetails item : shares) {
                try{
                    processFileDetails(repository, item, actualParentId, isRootDir);
                } catch(Exception exc) {
                    Logger3.error(TAG, "Error in parsing the received file" + item.getDocItemId());
                    Logger3.logException(TAG, exc);
                    if (fileSeenById.containsKey(item.getDocItemId())) {
                        fileSeenById.put(item.getDocItemId(), true);
                    }
                }
            }
        }
        // Each kind is added to the map only when it has entries, and the repository is called
        // only when at least one kind is present.
        Map newItems = new HashMap<>();
        if(newFiles.size() > 0) {
            newItems.put(ItemType.FILE, newFiles);
        }
        if(newFolders.size() > 0) {
            newItems.put(ItemType.DIR, newFolders);
        }
        if(newItems.size() > 0) {
            repository.insertItems(actualParentId, "0", newItems);
        }
        Map updatedItems = new HashMap<>();
        if(updatedFiles.size() > 0) {
            updatedItems.put(ItemType.FILE, updatedFiles);
        }
        if(updatedFolders.size() > 0) {
            updatedItems.put(ItemType.DIR, updatedFolders);
        }
        if(updatedItems.size() > 0) {
            repository.updateItems(actualParentId, "0", updatedItems);
        }
        // A stored folder that no received entry marked seen is deleted unless its id is a
        // temporary file name; with stored ids A and B and only A received, B stays false and is
        // removed.
        for(String key : folderSeenById.keySet()) {
            Boolean isSeen = folderSeenById.get(key);
            boolean isTempFolder = DocsUtils.isTempFileName(key);
            if(isSeen != null && !isSeen && !isTempFolder) {
                Logger3.info(TAG, "Removing existing folder with Id " + key + " since it is deleted from share response");
                deleteFolder(repository, key);
            }
        }
        // Same pass for files, but deleteCommittedFile keeps any file that is not yet committed.
        for(String key : fileSeenById.keySet()) {
            Boolean isSeen = fileSeenById.get(key);
            boolean isTempFile = DocsUtils.isTempFileName(key);
            if(isSeen != null && !isSeen && !isTempFile) {
                Logger3.info(TAG, "Removing existing doc with Id " + key + " since it is deleted from share response");
                deleteCommittedFile(repository, key);
            }
        }
        // Each collected id is expected to name a stored folder, which is loaded by local id,
        // flagged with hasUpdates and saved.
        if(pendingIds != null && pendingIds.size() > 0) {
            for(String id : pendingIds) {
                DocsFolderItem item = (DocsFolderItem) repository.getItemByLocalId(Long.valueOf(id));
                if(item != null) {
                    item.setHasUpdates(true);
                    repository.updateItem(ItemType.DIR, item);
                }
            }
        }
    }

    /**
     * Does nothing when no file with this server id exists, and deletes by local id only when the
     * status is 2; any other status keeps the file and logs it as not committed.
     */
    public final void deleteCommittedFile(FileRepository repository, String key) {
        if(repository.isFilePresent(key)) {
            UserSyncFile existingFileInPending = (UserSyncFile) repository.getFileByItemId(key);
            if(existingFileInPending.getStatus() == 2) {
                repository.deleteFileById(String.valueOf(existingFileInPending.getLocalId()));
            } else {
                Logger3.info(TAG, "File " + existingFileInPending.getName() + " is not committed so not deleting");
            }
        }
    }

    /**
     * Looks up by server id and deletes by local id; the lookup result is used without a null
     * check, so the folder must exist.
     */
    public final void deleteFolder(FileRepository repository, String key) {
        DocsFolderItem existingFolder = (DocsFolderItem)repository.getFolderByItemId(key);
        repository.deleteFolder(String.valueOf(existingFolder.getLocalId()));
    }

    /**
     * Rebuilds the folder from the server details on top of the stored item. Only a changed
     * modified time sets sync status 1 and queues its ancestor ids for the hasUpdates pass. The
     * rebuilt folder is queued for update and marked seen either way.
     */
    public final void updateFolder(DocsFolderItem existingFolder, DocFolderDetails folderDetails, String parentId, boolean isRootItem) {
        // Captured before the mapping, which is handed this same object, so the comparison uses
        // the stored value.
        long oldModifiedTime = existingFolder.getModifiedTime();
        // Map folder details
        DocsFolderItem docsFolderItem = ErrorParser.toFolderItem(folderDetails, folderDetails.getDocItemId(), existingFolder, parentId,  isRootItem);

        if(oldModifiedTime != docsFolderItem.getModifiedTime()) {
            Logger3.info(TAG, "Updating Folder with name " + docsFolderItem.getDisplayName() + " and folderId " +
                    docsFolderItem.getItemId() + "with last modified time: " + docsFolderItem.getLastModifiedTime());
            docsFolderItem.setSyncStatus(1);
            pendingIds.addAll(docsFolderItem.getAncestorIds());
        }
        updatedFolders.add(docsFolderItem);
        folderSeenById.put(folderDetails.getDocItemId(), true);
    }


    /**
     * Captures the stored version and hash before mapping, as updateFolder does, then rebuilds the
     * file. When isUpdateRequired holds, the file gets page index 1 and its path segments are
     * queued as pending ids. Any download with a positive id is then cancelled and the id replaced
     * by -2. The file is queued for update and marked seen in every case.
     */
    public final void updateFile(UserSyncFile docsFile, DocFileDetails fileDetails, String parentId, boolean isRootItem) {
        String oldFileMaxSize = docsFile.getVersion();
        String oldFileHash = docsFile.getShaChecksum();

        UserSyncFile newFile = ErrorParser.toDocsFile(fileDetails, fileDetails.getDocItemId(), docsFile, parentId, isRootItem);
        boolean isUpdate = isUpdateRequired(newFile, oldFileMaxSize, oldFileHash);
        if(isUpdate) {
            Logger3.info(TAG, "Updating file with name "+ newFile.getDisplayName() + " and fileId " + newFile.getItemId() + "with last modified time: " + newFile.getModifiedTime());

            newFile.setPageIndex(1);
            pendingIds.addAll(newFile.getPathSegments());

            Logger3.info(TAG, "Doc with id " + newFile.getItemId() + " and name "+ newFile.getDisplayName() + " updated");
            if (newFile.getDownloadManagerId() > 0) {
                Logger3.info(TAG, "Doc updated hence download removed");
                DownloadManager.getInstance().cancelDownload(newFile.getDownloadManagerId());
                newFile.setDownloadMgrId(-2L);
            }
        }
        updatedFiles.add(newFile);
        fileSeenById.put(fileDetails.getDocItemId(), true);
    }


    /**
     * An empty id is ignored and never marked seen. An existing file with an incomplete sync
     * operation or upload is left untouched but marked seen, so the deletion pass keeps it.
     */
    public final void processFileDetails(FileRepository repository, DocFileDetails fileDetails, String parentId, boolean isRootItem) {
        String fileId = fileDetails.getDocItemId();
        if(TextUtils.isEmpty(fileId)) {
            Logger3.notice(TAG, "Empty document id");
            return;
        }
        UserSyncFile docsFile = (UserSyncFile) repository.getFileByItemId(fileId);
        // No stored file has this server id, so a new one is built with the current time as cache
        // time and queued for insertion; root items get parent "0".
        if(docsFile == null) {
            docsFile = ErrorParser.toDocsFile(fileDetails, fileId, new UserSyncFile(), parentId, isRootItem);
            Logger3.info(TAG, "Inserting File with Item id " + docsFile.getItemId() + "and name " + docsFile.getName());
            docsFile.setCacheTime(System.currentTimeMillis());
            if(isRootItem){
                docsFile.setParentId("0");
            } else {
                docsFile.setParentId(parentId);
            }
            newFiles.add(docsFile);
            fileSeenById.put(fileId, true);
        } else {
            fileSeenById.put(fileId, true);
            //if the file is being uploaded right now then do not update it
            if(!SyncManager.getInstance().hasIncompleteOperationsFor(docsFile.getItemId(), ItemType.FILE, ProviderType.MAAS360_USER_SYNC) && !UploadManagerService.getInstance().isUploadIncomplete(docsFile.getUploadManagerId())) {
                // A differing stored parent means the file now lives under this folder, so the
                // parent is reset first; both branches then go through updateFile.
                if (!docsFile.getParentId().equals(parentId)) {
                    Logger3.info(TAG, "File exists under some other folder, hence updating its parent because a move has occurred on some other device" + docsFile.getDisplayName());
                    docsFile.setParentId(parentId);
                    updateFile(docsFile, fileDetails, parentId, isRootItem);
                } else {
                    updateFile(docsFile, fileDetails, parentId, isRootItem);
                }
            }
        }
    }


    /**
     * New folders start with sync status 1. An existing folder with incomplete sync operations is
     * left untouched but marked seen, so the deletion pass keeps it.
     */
    public final void processFolderDetails(FileRepository repository, DocFolderDetails folderDetails, String parentId, boolean isRootItem) {
        String folderId = folderDetails.getDocItemId();
        if(TextUtils.isEmpty(folderId)) {
            Logger3.notice(TAG, "Empty document id");
            return;
        }
        DocsFolderItem folderItem = (DocsFolderItem)repository.getFolderByItemId(folderId);
        // New folder: mapped onto a fresh item, stamped with the current time as last sync time,
        // and queued for insertion under "0" for root listings or under parentId otherwise.
        if(folderItem == null) {
            DocsFolderItem docsFolderItem = ErrorParser.toFolderItem(folderDetails, folderId, new DocsFolderItem(), parentId, isRootItem);
            docsFolderItem.setSyncStatus(1);
            docsFolderItem.setLastSyncTime(System.currentTimeMillis());

            if(isRootItem){
                docsFolderItem.setParentId("0");
            } else {
                docsFolderItem.setParentId(parentId);
            }
            Logger3.info(TAG, "Inserting Folder with Item id " + docsFolderItem.getItemId() + "and name " + docsFolderItem.getName());
            newFolders.add(docsFolderItem);
            folderSeenById.put(folderId, true);
        } else {
            folderSeenById.put(folderId, true);
            //if the folder has pending sync operations then do not update it
            if(!SyncManager.getInstance().hasIncompleteOperationsFor(folderItem.getItemId(), ItemType.DIR, ProviderType.MAAS360_USER_SYNC)) {
                // A differing stored parent is replaced with this folder's id before updateFolder,
                // so a move made on another device is applied here.
                if (!folderItem.getParentId().equals(parentId)) {
                    Logger3.info(TAG, "Dir exists under some other folder, hence updating its parent because a move has occurred on some other device" + folderItem.getDisplayName());
                    folderItem.setParentId(parentId);
                    updateFolder(folderItem, folderDetails, parentId, isRootItem);
                } else {
                    updateFolder(folderItem, folderDetails, parentId, isRootItem);
                }
            }
        }
    }

}
