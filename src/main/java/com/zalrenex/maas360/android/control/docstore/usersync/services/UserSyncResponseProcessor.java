/*
 * Reconciles one folder level of the user-sync database with the file and folder lists the server
 * returned for it. processResponse loads the stored items under the parent into seen-maps marked
 * false. It then passes each received folder, and then each received file, to
 * processReceivedFolder or processReceivedFile, which either queue a new row or merge server
 * fields into the stored row, queue it for update and mark it seen. After a batch insert and a
 * batch update, stored items still unseen and without temporary ids are deleted, and the parent
 * folders of changed items are flagged new. The maps, the lists and parentsUpdated live on the
 * instance and are filled during the call.
 */
package com.zalrenex.maas360.android.control.docstore.usersync.services;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.dbhelpers.UserSyncDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncDirDao;
import com.zalrenex.maas360.android.control.docstore.usersync.dao.UserSyncFileDao;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.sync.model.SyncSource;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSyncResponseProcessor {

    private static final String loggerName = UserSyncResponseProcessor.class.getSimpleName();

    /**
     * Server id of each file stored under the parent, mapped to whether the current response
     * accounted for it. Entries still false after processing are deletion candidates. New files
     * and files moved in from elsewhere are added with true.
     */
    private Map<String,Boolean> existingFileMap = new HashMap<String, Boolean>();
    /**
     * Same seen-tracking as existingFileMap, applied to folders.
     */
    private Map<String,Boolean> existingDirMap = new HashMap<String, Boolean>();
    /**
     * Rows collected while processing; processResponse writes the insert lists with one putData
     * call and the update lists with one updateData call.
     */
    private List<UserSyncFileDao> filesToInsert = new ArrayList<UserSyncFileDao>();
    private List<UserSyncFileDao> filesToUpdate = new ArrayList<UserSyncFileDao>();
    private List<UserSyncDirDao > dirToInsert = new ArrayList<UserSyncDirDao>();
    private List<UserSyncDirDao > dirToUpdate = new ArrayList<UserSyncDirDao>();
    /**
     * Parent folder ids collected from items whose content changed. processResponse parses each
     * one with Long.valueOf and looks it up as a local directory id, so entries must be decimal
     * local ids.
     */
    Set<String> parentsUpdated = new HashSet<String>();
    private Context context;

    public UserSyncResponseProcessor(Context c) {
        context = c;
    }

    /**
     * isRootLevel replaces originalParentId with "0". Folders are processed before files, and all
     * inserts reach the database before the updates and the deletions.
     */
    public void processResponse(List<DocFileDetails> receivedFiles,
            List<DocFolderDetails> receivedDirs, String originalParentId,
            boolean isRootLevel) {

        // Root level items are kept under the parent id "0"
        final String parentId = isRootLevel ? "0" : originalParentId;

        // Get all files and directories currently stored under this parent
        UserSyncDBHelper userSyncDBHelper = new UserSyncDBHelper(context);

        Maas360Logger.i(loggerName, "Processing the list of shares recived and storing in the database");
        // The two queries differ only in their last two flags, which select files in the first
        // query and folders in the second.
        List<UserSyncFileDao> existingFiles = (List<UserSyncFileDao>) userSyncDBHelper
                .getData(parentId, null, null, 0, null, null, true, false);
        List<UserSyncDirDao> existingDirs = (List<UserSyncDirDao>) userSyncDBHelper
                .getData(parentId, null, null, 0, null, null, false, true);
        // Every stored item starts as unseen; the per-item handlers flip entries to true.
        for (UserSyncFileDao file : existingFiles) {
            existingFileMap.put(file.getServerId(), false);
        }

        for (UserSyncDirDao dir : existingDirs) {
            existingDirMap.put(dir.getServerId(), false);
        }

        if (receivedDirs != null && receivedDirs.size() > 0) {
            Maas360Logger.i(loggerName, receivedDirs.size() + " Folders received in the docs request with parentId "
                    + parentId);
            for (DocFolderDetails receivedDir : receivedDirs) {
                // A failure on one item is logged and the loop continues. A stored item that
                // fails is still marked as seen, so its stored copy is not deleted.
                try {
                    processReceivedFolder(userSyncDBHelper, receivedDir, parentId, isRootLevel);
                } catch (Exception ex) {
                    Maas360Logger.e(loggerName, "Error in parsing the received folder" + receivedDir.getDocItemId());
                    Maas360Logger.e(loggerName, ex);
                    // The containsKey guard marks only ids already stored under this parent, so
                    // failed ids from elsewhere are not added to the map.
                    if (existingDirMap.containsKey(receivedDir.getDocItemId())) {
                        existingDirMap.put(receivedDir.getDocItemId(), true);
                    }
                }
            }
        }

        // Now parse all the files and update it
        if (receivedFiles != null && receivedFiles.size() > 0) {
            Maas360Logger.i(loggerName, receivedFiles.size() + " Files received in the docs request with parentId "
                    + parentId);
            for (DocFileDetails receivedFile : receivedFiles) {

                try {
                    processReceivedFile(userSyncDBHelper, receivedFile, parentId, isRootLevel);
                } catch (Exception ex) {
                    Maas360Logger.e(loggerName, "Error in parsing the received file" + receivedFile.getDocItemId());
                    Maas360Logger.e(loggerName, ex);
                    // A non-numeric version string makes checkDocUpdated throw
                    // NumberFormatException, which ends up here for that file.
                    if (existingFileMap.containsKey(receivedFile.getDocItemId())) {
                        existingFileMap.put(receivedFile.getDocItemId(), true);
                    }
                }
            }
        }

        // First add all new items in the database

        Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> newItems = new HashMap<DOCUMENT_TYPE, List<? extends IDocsDBItem>>();
        // Only non-empty lists are put, and putData is skipped when both lists are empty.
        if (filesToInsert.size() > 0) {
            newItems.put(DOCUMENT_TYPE.FILE, filesToInsert);
        }

        if (dirToInsert.size() > 0) {
            newItems.put(DOCUMENT_TYPE.DIR, dirToInsert);
        }

        if (newItems.size() > 0) {
            userSyncDBHelper.putData(parentId, "0", newItems);
        }

        // Then update all existing items in the database
        Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> updatedItems = new HashMap<DOCUMENT_TYPE, List<? extends IDocsDBItem>>();
        if (filesToUpdate.size() > 0) {
            updatedItems.put(DOCUMENT_TYPE.FILE, filesToUpdate);
        }

        if (dirToUpdate.size() > 0) {
            updatedItems.put(DOCUMENT_TYPE.DIR, dirToUpdate);
        }

        if (updatedItems.size() > 0) {
            userSyncDBHelper.updateData(parentId, "0", updatedItems);
        }

        // Remove the existing files and folders which were not part of list of shares

        Set<String> dirKeySet = existingDirMap.keySet();
        // A folder is removed only when it was stored under this parent, stayed false through
        // processing and has no temporary id. A stored folder that processReceivedFolder skipped
        // because of pending sync operations also stays false here.
        for (String dirId : dirKeySet) {
            Boolean value = existingDirMap.get(dirId);
            boolean isUserCreated = DocStoreCommonUtils.isTemporaryId(dirId);
            // If present previously but not in the current share list, delete
            // them
            if (value != null && !value && !isUserCreated) {
                Maas360Logger.i(loggerName, "Removing existing folder with Id " +  dirId 
                        + " since it is deleted from share response");
                recursiveDeleteFolderContent(userSyncDBHelper, dirId);
            }
        }

        Set<String> fileKeySet = existingFileMap.keySet();
        for (String docId : fileKeySet) {
            Boolean value = existingFileMap.get(docId);
            boolean isUserCreated = DocStoreCommonUtils.isTemporaryId(docId);
            
            // If the file is present in our db but not in the response delete
            // it
            // if file is user created not deleting the doc. 
            if (value != null && !value && !isUserCreated) {
                Maas360Logger.i(loggerName, "Removing existing doc with Id " +  docId 
                        + " since it is deleted from share response");
                // deleteFile keeps any file whose status is not 2.
                deleteFile(userSyncDBHelper, docId);
            }
        }

        if (parentsUpdated != null && parentsUpdated.size() > 0) {
            for (String folderId : parentsUpdated) {
                // Long.valueOf throws NumberFormatException for a non-numeric id, and nothing in
                // this method catches it.
                UserSyncDirDao directory = (UserSyncDirDao) userSyncDBHelper.getDirByLocalId(Long.valueOf(folderId));
                // Ids with no matching row are skipped; each folder found gets the new flag and is
                // written back on its own.
                if (directory != null) {
                    directory.setNew(true);
                    userSyncDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, directory);
                }
            }
        }

    }

    /**
     * Looks the folder up by server id and calls deleteUserSyncDir with its local id as a string;
     * nothing else is deleted here.
     */
    private void recursiveDeleteFolderContent(UserSyncDBHelper userSyncDbHelper, String dirId) {
        IDocsDBItem dirDetails = userSyncDbHelper.getDirInfoFromServerId(dirId);
        userSyncDbHelper.deleteUserSyncDir(String.valueOf(dirDetails.getLocalId()));
    }

    /**
     * A file is removed only when a row exists for the server id and its status equals 2; any
     * other status is logged and the row is kept.
     */
    private void deleteFile(UserSyncDBHelper userSyncDBHelper, String docId) {
        if (userSyncDBHelper.isFilePresent(docId)) {
            UserSyncFileDao fileDetails = (UserSyncFileDao) userSyncDBHelper.getFileInfoForServerId(docId);
            if (fileDetails.getStatus() == 2) {
                userSyncDBHelper.deleteUserSyncFile(String.valueOf(fileDetails.getLocalId()));
            } else {
                Maas360Logger.i(loggerName, "File " + fileDetails.getName() + " is not committed so not deleting");
            }
        }
    }

    /**
     * Empty server ids are logged and dropped without marking anything seen. An unknown id becomes
     * a new row. A stored file is merged only when neither the user-sync queue of SyncManager nor
     * UploadManager reports incomplete operations for it; otherwise it is neither queued nor
     * marked seen.
     */
    private void processReceivedFile(UserSyncDBHelper userSyncDBHelper, DocFileDetails receivedFile, String parentId,
            boolean isRootLevel) {
        String docId = receivedFile.getDocItemId();

        if (TextUtils.isEmpty(docId)) {
            Maas360Logger.w(loggerName, "Empty document id");
            return;
        }

        UserSyncFileDao existingFile = (UserSyncFileDao) userSyncDBHelper.getFileInfoForServerId(docId);

        if (existingFile == null) {
            UserSyncFileDao newFile = new UserSyncFileDao();

            newFile = UserSyncOperationUtils.populateFileServerFields(receivedFile, docId, newFile, parentId, isRootLevel);

            Maas360Logger.i(loggerName, "Inserting File with Item id " + newFile.getItemId() + "and name "
                    + newFile.getName());
            newFile.setLocalCreatedTime(System.currentTimeMillis());
            // Both branches give the same value, since processResponse already passes "0" as
            // parentId at root level.
            if (isRootLevel) {
                newFile.setParentFolderId("0");
            } else {
                newFile.setParentFolderId(parentId);
            }

            filesToInsert.add(newFile);
            // Marking the id seen also covers a file that was not stored under this parent before.
            existingFileMap.put(docId, true);
        } else {
            if (!SyncManager.getInstance().hasIncompleteOperations(existingFile.getItemId(), DOCUMENT_TYPE.FILE,
                    SyncSource.MAAS360_USER_SYNC)
                    && !UploadManager.getInstance().hasIncompleteOperations(existingFile.getUploadManagerId())) {

                // A parent mismatch means the file was stored under another folder; its parent is
                // rewritten to this one before the merge, and it joins this level's update batch.
                if(!existingFile.getParentId().equals(parentId)){
                    //File exists under some other folder, hence updating its parent because a move has occurred on some other device
                    Maas360Logger.i(loggerName, "File exists under some other folder, " +
                            "hence updating its parent because a move has occurred on some other device" 
                            + existingFile.getDisplayName());
                    existingFile.setParentFolderId(parentId);
                    updateExistingFileData(existingFile, receivedFile, parentId, isRootLevel);
                }else{
                    updateExistingFileData(existingFile, receivedFile, parentId, isRootLevel);
                }
                
            }
        }
    }

    /**
     * The stored version and SHA-1 are read before populateFileServerFields runs, because that
     * call receives existingFile as its target and the merged result is compared against these old
     * values.
     */
    private void updateExistingFileData(UserSyncFileDao existingFile,
            DocFileDetails receivedFile, String parentId, boolean isRootLevel) {

        // Check if the file is different and hence updated
        String existingDocVersion = existingFile.getVersion();
        String existingSha1 = existingFile.getSha1();

        UserSyncFileDao dao = UserSyncOperationUtils.populateFileServerFields(receivedFile,  receivedFile.getDocItemId(),
                existingFile, parentId, isRootLevel);

        boolean bDocUpdated = checkDocUpdated(dao, existingDocVersion, existingSha1);
        if (bDocUpdated) {
            Maas360Logger.i(loggerName, "Updating file with name " + dao.getDisplayName() + " and fileId "
                    + dao.getItemId() + "with last modified time: " + dao.getLocalUpdatedTime());
            // A changed document is flagged for update and its parents are recorded for the new
            // flag; any tracked download is deleted and the download id is set to -2.
            dao.setUpdateRequired(1);
            parentsUpdated.addAll(dao.getParentFolders());
            Maas360Logger.i(loggerName, "Doc with id " + dao.getItemId() + " and name " + dao.getDisplayName() + " updated");
            if (dao.getDownloadManagerId() > 0) {
                Maas360Logger.i(loggerName, "Doc updated hence download removed");
                DownloadManager downloadMgr = DownloadManager.getInstance();
                downloadMgr.deleteDownload(dao.getDownloadManagerId());
                dao.setDownloadMgrId(-2L);
            }
        }
        // Unchanged files are still queued, so the merged server fields get written.
        filesToUpdate.add(dao);
        existingFileMap.put(receivedFile.getDocItemId(), true);
    }

    /**
     * existingFile holds the merged server values, while the two strings are the stored ones. When
     * a stored version exists, a higher received version wins: stored "3" and received "4" give 4
     * > 3, so the result is true. Otherwise differing non-empty SHA-1 values decide. Stored "4",
     * received "4" with different hashes gives true, and so does received "2" against stored "5"
     * with different hashes. A stored empty version becomes -1, so only the hashes count.
     */
    private boolean checkDocUpdated(UserSyncFileDao existingFile, String existingDocVersion,
            String existingSha1) {
        boolean bDocUpdated = false;

        int newRevisionNo = 1;
        int currentRevisionNo = -1;
        if (!TextUtils.isEmpty(existingFile.getVersion())) {
            newRevisionNo = Integer.parseInt(existingFile.getVersion());
        }
        if (!TextUtils.isEmpty(existingDocVersion)) {
            currentRevisionNo = Integer.parseInt(existingDocVersion);
        }

        if (currentRevisionNo != -1 && (newRevisionNo > currentRevisionNo)) {
            bDocUpdated = true;
        } else if (!TextUtils.isEmpty(existingFile.getSha1())
                && !TextUtils.isEmpty(existingSha1)
                && !(existingFile.getSha1().equals(existingSha1))) {
            bDocUpdated = true;
        }
        return bDocUpdated;
    }

    /**
     * Mirrors processReceivedFile for folders, except that a new folder is flagged for update when
     * created and a stored folder is held back only by pending sync operations; the upload queue
     * is not checked.
     */
    private void processReceivedFolder(UserSyncDBHelper userSyncDBHelper, DocFolderDetails receivedDir, String parentId,
            boolean isRootLevel) {

        String folderId = receivedDir.getDocItemId();

        if (TextUtils.isEmpty(folderId)) {
            Maas360Logger.w(loggerName, "Empty document id");
            return;
        }

        UserSyncDirDao existingDir = (UserSyncDirDao) userSyncDBHelper.getDirInfoFromServerId(folderId);

        if (existingDir == null) {
            UserSyncDirDao userSyncDirDao = new UserSyncDirDao();
            userSyncDirDao = UserSyncOperationUtils.populateDirServerFields(receivedDir, folderId, userSyncDirDao, parentId, isRootLevel);
            userSyncDirDao.setUpdateRequired(1);
            userSyncDirDao.setLocalCreatedTime(System.currentTimeMillis());
            if (isRootLevel) {
                userSyncDirDao.setParentFolderId("0");
            } else {
                userSyncDirDao.setParentFolderId(parentId);
            }
            Maas360Logger.i(loggerName,
                    "Inserting Folder with Item id " + userSyncDirDao.getItemId() + "and name " + userSyncDirDao.getName());
            dirToInsert.add(userSyncDirDao);
            existingDirMap.put(folderId, true);
        } else {
            if (!SyncManager.getInstance().hasIncompleteOperations(existingDir.getItemId(), DOCUMENT_TYPE.DIR,
                    SyncSource.MAAS360_USER_SYNC)) {
                // check if parent ID has changed
                if (!existingDir.getParentId().equals(parentId)) {
                    // Dir exists under some other folder, hence updating its parent because a move has occurred
                    Maas360Logger.i(loggerName, "Dir exists under some other folder, " + "hence updating its parent because a move has occurred on some other device"
                                    + existingDir.getDisplayName());
                    existingDir.setParentFolderId(parentId);
                    updateExistingFolder(existingDir, receivedDir,
                            parentId, isRootLevel);
                } else {
                    updateExistingFolder(existingDir, receivedDir,
                            parentId, isRootLevel);
                }
            }
        }
    }

    /**
     * The stored modified time is read before populateDirServerFields merges the server fields
     * into existingDir. Any difference, earlier or later, marks the folder for update: 1000 stored
     * against 2000 received flags it, and so does 2000 against 1000. The folder is queued for
     * update and marked seen either way.
     */
    private void updateExistingFolder(UserSyncDirDao existingDir, DocFolderDetails receivedDir, String parentId, boolean isRootLevel) {

        // Check if you need to update the folder
        long existingModifiedTime = existingDir.getModifiedTime();

        UserSyncDirDao dao = UserSyncOperationUtils.populateDirServerFields(receivedDir, receivedDir.getDocItemId(),
                existingDir,  parentId, isRootLevel);
        long newModifiedTime = dao.getModifiedTime();

        if (existingModifiedTime != newModifiedTime) {
            Maas360Logger.i(loggerName, "Updating Folder with name " + dao.getDisplayName() + " and folderId "
                    + dao.getItemId() + "with last modified time: " + dao.getLocalUpdatedTime());
            dao.setUpdateRequired(1);
            parentsUpdated.addAll(dao.getParentFolders());
        }
        dirToUpdate.add(dao);
        existingDirMap.put(receivedDir.getDocItemId(), true);
    }

}
