/*
 * Reconciles the local corporate-documents database with a list of shares received from the server
 * for one parent folder. processSharesReceived first marks every stored file and folder under that
 * parent as unconfirmed. It then routes each share to processReceivedFile or
 * processReceivedFolder, which insert, update or confirm rows and set the matching map entry to
 * true. Items left false afterwards are deleted, folders recursively, and a root request ("0")
 * then repairs parent ids that point at folders no longer stored. Parents of changed items are
 * flagged new, and inserted or updated files whose settings mask asks for auto-download are
 * returned to the caller.
 */
package com.zalrenex.maas360.android.control.docstore.corpdocs.services;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpDirectoryDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpItemDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CorporateDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.DocsDBItemAdapter;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import unnamed.DownloadManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Processes the received shares response and updates the database accordingly.
 */
public class CorpDocsResponseProcessor {

    private static final String loggerName = CorpDocsResponseProcessor.class.getSimpleName();
    private Context context;
    /**
     * Maps item id to a confirmation flag for stored files. False means the current response has
     * not kept the file, and processSharesReceived deletes every entry still false once all shares
     * are handled. Nothing clears these collections, so a later call on the same instance starts
     * with what earlier calls left behind.
     */
    private Map<String, Boolean> existingFileMap = new HashMap<String, Boolean>();
    private Map<String, Boolean> existingDirMap = new HashMap<String, Boolean>();
    /**
     * Holds files inserted or updated in this pass; processSharesReceived scans both lists for the
     * auto-download bit. An existing file lands in filesToUpdate whenever it passes the group
     * check, whether or not it changed.
     */
    private List<CorpFileDao> filesToInsert = new ArrayList<CorpFileDao>();
    private List<CorpFileDao> filesToUpdate = new ArrayList<CorpFileDao>();
    private List<CorpDirectoryDao> dirToInset = new ArrayList<CorpDirectoryDao>();
    private List<CorpDirectoryDao> dirToUpdate = new ArrayList<CorpDirectoryDao>();
    /**
     * Ids of ancestor folders of files or folders found changed. After cleanup, each one still
     * stored is reloaded and saved with its new flag set.
     */
    Set<String> parentsUpdated = new HashSet<String>();

    public CorpDocsResponseProcessor(Context mContext) {
        this.context = mContext;
    }

    /**
     * Returns the auto-download candidates. Every database write happens inside this call, share
     * by share, before the cleanup passes run.
     */
    public List<CorpFileDao> processSharesReceived(List<Share> shares, String parentId) {
        Maas360Logger.i(loggerName,
                "Processing the list of shares recived and storing in the database");
        CorporateDocsDBHelper corporateDocsDBHelper = new CorporateDocsDBHelper(context);
        // Takes a snapshot of what is stored under parentId before the response is applied. The
        // two getData calls differ only in their last two flags, and the second result is treated
        // as folders.
        List<? extends IDocsDBItem> existingDocFiles = corporateDocsDBHelper.getData(
                parentId, null, null, 0, null, null, true, false);
        List<CorpDirectoryDao> existingDocFolders = (List<CorpDirectoryDao>) corporateDocsDBHelper
                .getData(parentId, null, null, 0, null, null, false, true);
        // Starts every stored item as unconfirmed (false); the share handlers set true for those
        // that remain.
        for (IDocsDBItem file : existingDocFiles) {
            existingFileMap.put(file.getItemId(), false);
        }
        for (CorpDirectoryDao folder : existingDocFolders) {
            existingDirMap.put(folder.getItemId(), false);
        }
        // An empty or null share list goes straight to cleanup, so every stored item under
        // parentId is deleted.
        if (shares != null && shares.size() > 0) {
            Maas360Logger.i(loggerName, shares.size() + " shares received in the docs request with parentId " + parentId);
            for (Share share : shares) {
                // Each share is isolated so one malformed entry does not abort the rest. Its
                // existing item is kept as confirmed so the cleanup pass does not delete it.
                try {
                    if (share.isShareTypeFolder()) {
                        processReceivedFolder(corporateDocsDBHelper, share);
                    } else if (share.isShareTypeFile()) {
                        processReceivedFile(corporateDocsDBHelper, share);
                    } else {
                        Maas360Logger.w(loggerName, "Share does not have a file or folder element");
                    }
                } catch (Exception e) {
                    Maas360Logger.e(loggerName, "Error in parsing the received share" + share.getDocShareId());
                    Maas360Logger.e(loggerName, e);
                    keepExistingItem(share);
                }

            }
        }
        // Check if the files and folders which are present in the existing list
        // are there in the shared response.
        // If not present, then remove them from the DB.
        Set<String> dirKeySet = existingDirMap.keySet();
        // Folders are removed first. recursiveDeleteFolderContent removes every stored file and
        // subfolder under a folder, including ones this response confirmed. A file already removed
        // that way is skipped later because deleteFile checks presence first.
        Iterator<String> iterator = dirKeySet.iterator();
        while (iterator.hasNext()) {
            String itemId = iterator.next();
            Boolean shouldFolderBeRemoved = existingDirMap.get(itemId);
            // False here means no share confirmed the folder, or the folder failed the user-group
            // check in processReceivedFolder.
            if (shouldFolderBeRemoved != null && !shouldFolderBeRemoved) {
                Maas360Logger.i(loggerName, "Removing existing folder with Id " + itemId
                        + " since it is deleted from share response");
                recursiveDeleteFolderContent(corporateDocsDBHelper, itemId);
            }
        }

        Set<String> fileKeySet = existingFileMap.keySet();
        iterator = fileKeySet.iterator();
        while (iterator.hasNext()) {
            String itemId = iterator.next();
            Boolean shouldFileBeRemoved = existingFileMap.get(itemId);
            // Uses the same rule for files: an entry left false by the share handlers is deleted.
            if (shouldFileBeRemoved != null && !shouldFileBeRemoved) {
                Maas360Logger.i(loggerName, "Removing existing doc with Id " + itemId
                        + " since it is deleted from share response");
                deleteFile(corporateDocsDBHelper, itemId);
            }
        }

        // Validate the parent folder ids of all the files and folders.If any of
        // the parent
        // folder ids are removed from the docs list, prune them from the parent
        // directory list.
        // Update the new parent Id in both file and folder table
        processParentFolderIds(corporateDocsDBHelper, parentId);

        // Runs after the deletions, so a parent removed in this pass comes back null from
        // getDirInfoFor and is skipped. The others are saved with the new flag so the change shows
        // along the folder path.
        if (parentsUpdated != null && parentsUpdated.size() > 0) {
            for (String id : parentsUpdated) {
                CorpDirectoryDao corpDirectoryDao = (CorpDirectoryDao) corporateDocsDBHelper
                        .getDirInfoFor(id, "0");
                if (corpDirectoryDao != null) {
                    corpDirectoryDao.setNew(true);
                    corporateDocsDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, corpDirectoryDao);
                }
            }
        }

        // Only inserted and updated files are candidates. New files that failed the group check
        // never entered either list, and rejected existing ones are deleted instead.
        List<CorpFileDao> filesToAutoDownload = new ArrayList<CorpFileDao>();
        for (CorpFileDao corpFileDao : filesToInsert) {
            if (DocRestrictionHelper.isAutoDownload(corpFileDao.getSettingsBitMask())) {
                filesToAutoDownload.add(corpFileDao);
            }
        }

        for (CorpFileDao corpFileDao : filesToUpdate) {
            if (DocRestrictionHelper.isAutoDownload(corpFileDao.getSettingsBitMask())) {
                filesToAutoDownload.add(corpFileDao);
            }
        }
        // Nothing is downloaded here; the caller acts on the returned list.
        return filesToAutoDownload;
    }

    /**
     * Called when handling a share threw. If the share's item already existed, it is marked true
     * so cleanup keeps the stored copy. An id not in the map is left out, so no new entry is
     * created. If reading the id itself throws, the error is only logged and the item keeps its
     * false flag.
     */
    private void keepExistingItem(Share share) {
        try {
            boolean isFolder = share.isShareTypeFolder();
            String itemId = isFolder ? share.getFolderDetails().getDocItemId()
                    : share.getFileDetails().getDocItemId();
            Map<String, Boolean> map = isFolder ? existingDirMap : existingFileMap;
            if (map.containsKey(itemId)) {
                map.put(itemId, true);
            }
        } catch (Exception e) {
            Maas360Logger.e(loggerName, e);
        }
    }

    private void processParentFolderIds(CorporateDocsDBHelper corporateDocsDBHelper,
            String parentFolderId) {
        // Only a root request ("0") repairs parent links, and it scans every stored file and
        // folder, not just the ones under parentId.
        if (parentFolderId.equals("0")) {
            List<IDocsDBItem> docsList = new ArrayList<IDocsDBItem>();
            List<IDocsDBItem> files = corporateDocsDBHelper.getAllFiles();
            List<IDocsDBItem> dirs = corporateDocsDBHelper.getAllDirectories();
            if (files != null && files.size() > 0) {
                docsList.addAll(files);
            }
            if (dirs != null && dirs.size() > 0) {
                docsList.addAll(dirs);
            }

            // Builds a lookup of every stored folder id; a parent id missing here is a folder that
            // no longer exists locally.
            Map<String, Boolean> dirMap = new HashMap<String, Boolean>();
            for (IDocsDBItem dir : dirs) {
                dirMap.put(dir.getItemId(), true);
            }

            for (IDocsDBItem docsDBItem : docsList) {
                boolean shouldIdBeReplaced = false;
                // Files are the newer CorpFileDao (held in an adapter), folders are CorpItemDao.
                Object dao = DocsDBItemAdapter.unwrap(docsDBItem);
                // Files keep their ancestors in getPathSegments and folders in getParentFolders;
                // both are walked in list order.
                List<String> parentIds = dao instanceof CorpFileDao ? ((CorpFileDao) dao).getPathSegments()
                        : ((CorpItemDao) dao).getParentFolders();
                if (parentIds != null && parentIds.size() > 0) {
                    // existingId ends as the last ancestor still stored, falling back to "0" when
                    // none is, and newPath keeps only the surviving ancestors. Example: parents
                    // [A, B, C] with B deleted give parent C and path "/A/C/". With all three
                    // deleted, they give parent "0" and path "/".
                    String existingId = parentFolderId;
                    StringBuilder newPath = new StringBuilder();
                    newPath.append("/");
                    for (String parentId : parentIds) {
                        Boolean dirExists = dirMap.get(parentId);
                        if (dirExists != null && dirExists) {
                            existingId = parentId;
                            newPath.append(parentId + "/");
                        } else {
                            shouldIdBeReplaced = true;
                        }
                    }
                    // Items whose whole ancestor chain survives are not rewritten.
                    if (shouldIdBeReplaced) {
                        if (dao instanceof CorpFileDao) {
                            ((CorpFileDao) dao).setParentFolderId(existingId);
                            ((CorpFileDao) dao).setPathToReach(newPath.toString());
                        } else {
                            ((CorpItemDao) dao).setParentFolderId(existingId);
                            ((CorpItemDao) dao).setPathToReach(newPath.toString());
                        }
                        // The fields were set on the unwrapped object, and the item as read from
                        // the helper is what gets saved, with its own type.
                        corporateDocsDBHelper.updateDbItem(docsDBItem.getType(), docsDBItem);
                    }
                }
            }
        }
    }

    /**
     * Works depth-first: files in the folder, then each subfolder's contents, then the folder row
     * itself. Every file and folder found under it by parent id is removed before the folder row.
     */
    private void recursiveDeleteFolderContent(CorporateDocsDBHelper corporateDocsDBHelper,
            String folderId) {
        List<CorpFileDao> children = corporateDocsDBHelper.getFilesByParentID(folderId);
        if (children != null && children.size() > 0) {
            for (CorpFileDao corpFileDao : children) {
                deleteFile(corporateDocsDBHelper, corpFileDao.getItemId());
            }
        }
        List<CorpDirectoryDao> directories = corporateDocsDBHelper
                .getDirectoriesByParentID(folderId);
        if (directories != null && directories.size() > 0) {
            for (CorpDirectoryDao corpDirectoryDao : directories) {
                recursiveDeleteFolderContent(corporateDocsDBHelper, corpDirectoryDao.getItemId());
            }
        }
        corporateDocsDBHelper.deleteCorporateDir(folderId);
    }

    private void deleteFile(CorporateDocsDBHelper corporateDocsDBHelper, String fileId) {
        // Checks presence with the same "0" argument the lookups in this class use. An id reached
        // twice, once through its folder and once through the file map, is deleted only the first
        // time.
        if (corporateDocsDBHelper.isFilePresent(fileId, "0")) {
            corporateDocsDBHelper.deleteCorporateFile(fileId);
        }
    }

    private void processReceivedFile(CorporateDocsDBHelper corporateDocsDBHelper, Share share) {

        DocFileDetails docFileDetails = share.getFileDetails();
        // Reads the user's group bits again for every share; each received or stored item must
        // pass isUserGroupBitValid against them to stay.
        String userGroupsBits = MaaS360DocsApplication.getApplication().getDaoService()
                .getUserProfileDao().getValue("AUTH_USER_GROUPS_BITS");

        String fileId = docFileDetails.getDocItemId();
        // A share without an id is skipped without touching either map.
        if (TextUtils.isEmpty(fileId)) {
            Maas360Logger.w(loggerName, "Empty document id");
        } else {
            CorpFileDao existingFile = (CorpFileDao) DocsDBItemAdapter.unwrap(corporateDocsDBHelper.getFileInfoFor(fileId,
                    "0"));

            // A new file is inserted only if it passes the group check; otherwise nothing is
            // stored and no map entry is made.
            if (existingFile == null) {
                CorpFileDao newFile = new CorpFileDao();
                newFile = CorpDocsOperationsUtils.populateFileServerFields(share, docFileDetails,
                        fileId, newFile);
                Maas360Logger.i(loggerName, "checking group validity for doc : " + newFile.getName());
                boolean ifUserGroupValid = DocStoreCommonUtils.isUserGroupBitValid(
                        newFile.getUserGroupBits(), userGroupsBits);
                if (ifUserGroupValid) {
                    newFile.setNew(true);
                    newFile.setShowNotification(true);
                    newFile.setReportingActionTime(System.currentTimeMillis());
                    Maas360Logger.i(loggerName, "Inserting File with share id "
                            + newFile.getShareId() + " , Item id " + newFile.getItemId() + " , Name " + newFile.getName() + " and settingsBitMask " + newFile.getRestrictionsMask());
                    filesToInsert.add(newFile);
                    existingFileMap.put(newFile.getItemId(), true);
                    corporateDocsDBHelper.insertNewDocument(DocsDBItemAdapter.of(newFile), DOCUMENT_TYPE.FILE);
                }
            } else {
                Maas360Logger.i(loggerName, "Checking group validity for an existing doc : " + existingFile.getName());
                // Captures the old version and sha1 before populateFileServerFields refreshes the
                // file from the share. Afterwards existingFile holds the server values that
                // checkDocUpdated compares against.
                String existingDocVesion = existingFile.getItemVersion();
                String existingSha1 = existingFile.getSha1();
                existingFile = CorpDocsOperationsUtils.populateFileServerFields(share, docFileDetails,
                        fileId, existingFile);
                boolean ifUserGroupValid = DocStoreCommonUtils.isUserGroupBitValid(
                        existingFile.getUserGroupBits(), userGroupsBits);
                if (ifUserGroupValid) {
                    // If this throws, the put(true) below is never reached; the caller then
                    // marks the existing file as confirmed so it is kept.
                    boolean bDocUpdated = checkDocUpdated(existingFile, existingDocVesion, existingSha1);
                    if (bDocUpdated) {
                        Maas360Logger.i(loggerName, "Updating file with share " + existingFile.getShareId() + " ,Name " +
                                existingFile.getDisplayName() + " ,FileId " + existingFile.getItemId() + " and SettingsBitMask " +existingFile.getRestrictionsMask()+"with last modified time: "
                                + existingFile.getLocalUpdatedTime());
                        existingFile.setNew(true);
                        existingFile.setShowNotification(true);
                        // Remember the parent folders so they are marked as new too
                        parentsUpdated.addAll(existingFile.getPathSegments());
                        Maas360Logger
                                .i(loggerName,
                                        "Doc with id " + existingFile.getItemId() + " and name " + existingFile.getDisplayName() + " updated");

                        //Delete corresponding download if no longer valid
                        if (existingFile.getDownloadManagerId() > 0L) {
                            Maas360Logger.i(loggerName, "Doc updated hence download removed");
                            // A changed file invalidates its local copy. The pending download is
                            // cancelled, the stored file is removed from disk, and the download id
                            // is set to -2, which the greater-than-zero check above no longer
                            // matches.
                            DownloadManager downloadMgr = DownloadManager.getInstance();
                            downloadMgr.cancelDownload(existingFile
                                    .getDownloadManagerId());

                            File docFile = new File(existingFile.getFilePath());
                            if (docFile != null && docFile.exists()) {
                                docFile.delete();
                            }

                            existingFile.setDownloadMgrId(-2L);
                        }
                    }
                    // The file is added and confirmed whether or not it changed, so an unchanged
                    // file with auto-download set is returned again.
                    filesToUpdate.add(existingFile);
                    existingFileMap.put(existingFile.getItemId(), true);
                    // Update in the db
                    corporateDocsDBHelper.updateDbItem(DOCUMENT_TYPE.FILE, DocsDBItemAdapter.of(existingFile));
                } else {
                    // Mark the file for removal from the db
                    Maas360Logger.i(loggerName, "Deleting File with share " + existingFile.getShareId() + " and details: " + existingFile);
                    // An existing file that now fails the group check is set false, so cleanup
                    // deletes it.
                    existingFileMap.put(existingFile.getItemId(), false);
                }
            }
        }

    }

    /**
     * Decides whether a refreshed file changed: a higher numeric version counts first, otherwise
     * differing non-empty sha1 values. Example: stored "3" and received "4" means updated. Stored
     * "3" and received empty compares 1 with 3, which is not higher, so sha1 decides. An empty
     * stored version leaves current at -1, so only sha1 counts. A non-numeric version makes
     * Integer.parseInt throw NumberFormatException, which reaches processSharesReceived's catch.
     */
    private boolean checkDocUpdated(CorpFileDao existingFile, String existingDocVesion,
                                    String existingSha1) {
        boolean bDocUpdated = false;
        int newRevisionNo = 1;
        int currentRevisionNo = -1;
        if (!TextUtils.isEmpty(existingFile.getItemVersion())) {
            newRevisionNo = Integer.parseInt(existingFile.getItemVersion());
        }
        if (!TextUtils.isEmpty(existingDocVesion)) {
            currentRevisionNo = Integer.parseInt(existingDocVesion);
        }

        if (currentRevisionNo != -1 && newRevisionNo > currentRevisionNo) {
            bDocUpdated = true;
        } else if (!TextUtils.isEmpty(existingFile.getSha1())
                && !TextUtils.isEmpty(existingSha1)
                && (!existingFile.getSha1().equals(existingSha1))) {
            bDocUpdated = true;
        }
        return bDocUpdated;
    }

    /**
     * Mirrors processReceivedFile for folders, but detects change from the server modified time,
     * and new or changed folders get updateRequired set to 1. Folders are read and stored as
     * CorpDirectoryDao directly, without the adapter used for files.
     */
    private void processReceivedFolder(CorporateDocsDBHelper corporateDocsDBHelper, Share share) {

        DocFolderDetails docFolderDetails = share.getFolderDetails();
        String userGroupsBits = MaaS360DocsApplication.getApplication().getDaoService()
                .getUserProfileDao().getValue("AUTH_USER_GROUPS_BITS");
        String folderId = docFolderDetails.getDocItemId();

        if (TextUtils.isEmpty(folderId)) {
            Maas360Logger.w(loggerName, "Empty document id");
        } else {

            CorpDirectoryDao existingDir = (CorpDirectoryDao) corporateDocsDBHelper.getDirInfoFor(
                    folderId, "0");
            if (existingDir == null) {
                CorpDirectoryDao receivedDir = new CorpDirectoryDao();
                receivedDir = CorpDocsOperationsUtils.populateDirServerFields(share,
                        docFolderDetails, folderId, receivedDir);
                Maas360Logger.i(loggerName, "Checking validity for " + receivedDir.getShareId()
                        + " and Item id " + receivedDir.getItemId() + "and name " + receivedDir.getName());
                boolean ifUserGroupValid = DocStoreCommonUtils.isUserGroupBitValid(
                        receivedDir.getUserGroupBits(), userGroupsBits);

                // The timestamp is taken once so the local creation time and the reporting time
                // match exactly.
                if (ifUserGroupValid) {
                    // Insert the folder into the database
                    receivedDir.setUpdateRequired(1);
                    receivedDir.setNew(true);
                    receivedDir.setShowNotification(true);
                    long currentTimeStamp = System.currentTimeMillis();
                    receivedDir.setLocalCreatedTime(currentTimeStamp);
                    receivedDir.setReportingActionTime(currentTimeStamp);
                    Maas360Logger.i(loggerName, "Inserting Dir with share id "
                            + receivedDir.getShareId() + " , Item id " + receivedDir.getItemId() + " , Name " + receivedDir.getName() + " and SettingsBitMask " + receivedDir.getRestrictionsMask());
                    dirToInset.add(receivedDir);
                    existingDirMap.put(receivedDir.getItemId(), true);
                    corporateDocsDBHelper.insertNewDocument(receivedDir, DOCUMENT_TYPE.DIR);
                }

            } else {
                Maas360Logger.i(loggerName, "Checking validity for " + existingDir.getShareId()
                        + " and Item id " + existingDir.getItemId() + "and name " + existingDir.getName());
                // Captured before populateDirServerFields refreshes the folder, so any change of
                // the server time, not just an increase, marks it updated.
                long previousModifiedTime = existingDir.getServerModifiedTime();
                existingDir = CorpDocsOperationsUtils.populateDirServerFields(share,
                        docFolderDetails, folderId, existingDir);
                boolean ifUserGroupValid = DocStoreCommonUtils.isUserGroupBitValid(
                        existingDir.getUserGroupBits(), userGroupsBits);

                if (ifUserGroupValid) {
                    // Mark as updated only if the server modified time changed
                    if (previousModifiedTime != existingDir.getServerModifiedTime()) {
                        Maas360Logger.i(loggerName, "Updating Folder with share " + existingDir.getShareId() + " , Name " + existingDir.getDisplayName() + " , " +
                                "FolderId " + existingDir.getItemId() + " and SettingsBitMask " + existingDir.getRestrictionsMask() + "with last modified time: "
                                + existingDir.getLocalUpdatedTime());
                        existingDir.setUpdateRequired(1);
                        existingDir.setNew(true);
                        existingDir.setShowNotification(true);
                        // Ancestors are flagged new after cleanup, the same way as for changed
                        // files.
                        parentsUpdated.addAll(existingDir.getParentFolders());
                    }
                    // The folder is confirmed even when unchanged, so cleanup keeps it.
                    dirToUpdate.add(existingDir);
                    existingDirMap.put(existingDir.getItemId(), true);
                    // Update in the db
                    corporateDocsDBHelper.updateDbItem(DOCUMENT_TYPE.DIR, existingDir);
                } else {
                    // Mark the directory for removal from the database
                    Maas360Logger.i(loggerName, "Deleting Folder with share " + existingDir.getShareId() + " and details: " + existingDir);
                    // A folder rejected by the group check is set false, which schedules it and
                    // everything under it for recursive deletion.
                    existingDirMap.put(existingDir.getItemId(), false);
                }
            }
        }
    }

}
