/*
 * Merges one server response of file and folder shares into the local CorpDocsStore. processShares
 * first seeds docStatus and folderStatus with the items already stored under the given sync state,
 * then routes each share to processFolderShare or processFileShare, which insert or update
 * matching items and mark their ids true, or mark them false when the group bits do not match.
 * After the loop, ids still marked false are deleted, paths are repaired, parents of changed items
 * are flagged, and new plus updated files that pass PermissionBits come back. The maps, lists and
 * set grow across calls on one instance, since no method resets them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.corpdocs.models.CorpFileDao;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFileDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocFolderDetails;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareSyncProcessor {
    public static final String TAG;
    /**
     * Item id to keep flag; entries still false once the shares are processed are deleted from the
     * store.
     */
    public Map<String, Boolean> docStatus;
    public CorpDocsStore docsStore;
    /**
     * Same keep flags for folders; a false entry leads to deleting the folder together with its
     * contents.
     */
    public Map<String, Boolean> folderStatus;
    /**
     * Together with updatedFiles, the source of the list processShares returns.
     */
    public List<CorpFileDao> newFiles;
    public List<CorpDocsFolder> newFolders;
    public List<CorpFileDao> updatedFiles;
    public List<CorpDocsFolder> updatedFolders;
    /**
     * Parent folder ids of files and folders whose content changed; each one still stored is
     * marked changed at the end of processShares.
     */
    public Set<String> uniqueFolderIDs;

    static {
        TAG = "Ph";
    }

    public ShareSyncProcessor(final Context context) {
        this.docStatus = new HashMap<String, Boolean>();
        this.folderStatus = new HashMap<String, Boolean>();
        this.newFiles = new ArrayList<CorpFileDao>();
        this.updatedFiles = new ArrayList<CorpFileDao>();
        this.newFolders = new ArrayList<CorpDocsFolder>();
        this.updatedFolders = new ArrayList<CorpDocsFolder>();
        this.uniqueFolderIDs = new HashSet<String>();
        // Used by processShares; the other methods work on whichever store they are given.
        this.docsStore = new CorpDocsStore(context);
    }

    /**
     * True when the new version is above a known previous version, or when both SHA-1 values are
     * present and differ. A missing new version counts as 1 and a missing previous one as -1,
     * which skips the version test. Example: "3" against "2" gives true; "2" against "2" gives
     * true only if the hashes are both non-empty and different. A non-numeric version makes
     * parseInt throw, which processShares catches for that share.
     */
    public final boolean isContentChanged(final CorpFileDao corpFileDao, final String previousItemVersion, final String previousSha1) {
        int intValue = 1;
        if (!TextUtils.isEmpty((CharSequence)corpFileDao.getItemVersion())) {
            intValue = Integer.parseInt(corpFileDao.getItemVersion());
        }
        int previousVersion = -1;
        if (!TextUtils.isEmpty((CharSequence)previousItemVersion)) {
            previousVersion = Integer.parseInt(previousItemVersion);
        }
        if ((previousVersion == -1 || intValue <= previousVersion) && (TextUtils.isEmpty((CharSequence)corpFileDao.getSha1()) || TextUtils.isEmpty((CharSequence)previousSha1) || corpFileDao.getSha1().equals(previousSha1))) {
            return false;
        }
        return true;
    }

    public final void deleteFileIfExists(final CorpDocsStore corpDocsStore, final String docId) {
        // Only the copy looked up with "0" is checked before deletion, so an absent id is a no-op.
        if (corpDocsStore.existsByDocId(docId, "0")) {
            corpDocsStore.deleteFileByDocId(docId);
        }
    }

    // Rebuilds the path of every item from the parent folders that still exist
    public final void fixParentPaths(final CorpDocsStore corpDocsStore, final String newPath) {
        // Runs only when the sync state is "0"; any other value leaves every path untouched. For
        // each item with parent ids, the path becomes "/" followed by each parent still stored as
        // a directory, each ending in "/". Example: parents [A, B, C] with B gone give path
        // "/A/C/" and sync state "C".
        if (newPath.equals("0")) {
            final List<DocsDBItem> list = new ArrayList<DocsDBItem>();
            final List<DocsDBItem> allFiles = corpDocsStore.getAllFiles();
            final List<DocsDBItem> allDirectories = corpDocsStore.getAllDirectories();
            if (allFiles != null && allFiles.size() > 0) {
                list.addAll(allFiles);
            }
            if (allDirectories != null && allDirectories.size() > 0) {
                list.addAll(allDirectories);
            }
            // Membership only; every value stored is true.
            final Map<String, Boolean> hashMap = new HashMap<String, Boolean>();
            if (allDirectories != null) {
                for (final DocsDBItem docItem2 : allDirectories) {
                    hashMap.put(docItem2.getItemId(), true);
                }
            }
            for (final DocsDBItem docItem3 : list) {
                // Every file and directory returned must be a CorpDocsItemBase, or this cast throws.
                final CorpDocsItemBase docItem3Entry = (CorpDocsItemBase) docItem3;
                final List<String> parentIds = docItem3Entry.getParentIds();
                if (parentIds == null || parentIds.size() <= 0) {
                    continue;
                }
                final StringBuilder sb = new StringBuilder();
                sb.append("/");
                boolean hasMissingParent = false;
                // Stays "0" when none of the parents survive, so such an item moves to the top
                // level with path "/".
                String syncState = newPath;
                final Iterator<String> iterator2 = parentIds.iterator();
                while (iterator2.hasNext()) {
                    final String parentId = iterator2.next();
                    final Boolean value = hashMap.get(parentId);
                    if (value != null && value) {
                        sb.append(parentId + "/");
                        syncState = parentId;
                    }
                    else {
                        hasMissingParent = true;
                    }
                }
                // Items whose parents all exist keep their stored path and are not rewritten.
                if (!hasMissingParent) {
                    continue;
                }
                docItem3Entry.setSyncState(syncState);
                docItem3Entry.setPath(sb.toString());
                corpDocsStore.updateItem(docItem3.getType(), docItem3);
            }
        }
    }

    /**
     * Both branches read the user's group bits from preferences and check them against the file's
     * encryption info. A file not yet stored is inserted only on a match; a non-match is skipped
     * without a docStatus entry. A stored file is updated and marked true on a match, or marked
     * false so processShares deletes it.
     */
    public final void processFileShare(final CorpDocsStore corpDocsStore, final Share share) {
        final DocFileDetails fileDetails = share.getFileDetails();
        final String groupBits = MaaS360DocsApplication.getInstance().getDaoService().getPreferences().getString("AUTH_USER_GROUPS_BITS");
        final String docItemId = fileDetails.getDocItemId();
        // An empty doc item id only logs a warning and records nothing.
        if (!TextUtils.isEmpty(docItemId)) {
            final CorpFileDao corpFileDao = (CorpFileDao)corpDocsStore.getCorpFileByDocId(docItemId, "0");
            if (corpFileDao == null) {
                final CorpFileDao newFile = ShareConverter.toCorpFile(share, fileDetails, docItemId, new CorpFileDao());
                Logger3.debug(ShareSyncProcessor.TAG, "checking group validity for doc : " + newFile.getName());
                if (DocsUtils.areGroupBitsMatching(newFile.getEncryptionInfo(), groupBits)) {
                    newFile.setChanged(true);
                    newFile.setSynced(true);
                    newFile.setCreatedTime(System.currentTimeMillis());
                    Logger3.debug(ShareSyncProcessor.TAG, "Inserting File with share id " + newFile.getShareId() + " , Item id " + newFile.getItemId() + " , Name " + newFile.getName() + " and settingsBitMask " + newFile.getRestrictionsMask());
                    this.newFiles.add(newFile);
                    this.docStatus.put(newFile.getItemId(), true);
                    corpDocsStore.insertItem(newFile, ItemType.FILE);
                }
            }
            else {
                Logger3.debug(ShareSyncProcessor.TAG, "Checking group validity for an existing doc : " + corpFileDao.getName());
                // Version and hash are read before the stored object is passed to toCorpFile, so
                // isContentChanged compares the new values with the old ones.
                final String itemVersion = corpFileDao.getItemVersion();
                final String sha1 = corpFileDao.getSha1();
                final CorpFileDao updatedFile = ShareConverter.toCorpFile(share, fileDetails, docItemId, corpFileDao);
                if (DocsUtils.areGroupBitsMatching(updatedFile.getEncryptionInfo(), groupBits)) {
                    // On a real content change the file is flagged, its parents are queued for
                    // marking, and any pending download is cancelled with its local copy deleted.
                    if (isContentChanged(updatedFile, itemVersion, sha1)) {
                        Logger3.debug(ShareSyncProcessor.TAG, "Updating file with share " + updatedFile.getShareId() + " ,Name " + updatedFile.getDisplayName() + " ,FileId " + updatedFile.getItemId() + " and SettingsBitMask " + updatedFile.getRestrictionsMask() + "with last modified time: " + updatedFile.getLastModifiedTime());
                        updatedFile.setChanged(true);
                        updatedFile.setSynced(true);
                        this.uniqueFolderIDs.addAll(updatedFile.getParentIds());
                        Logger3.debug(ShareSyncProcessor.TAG, "Doc with id " + updatedFile.getItemId() + " and name " + updatedFile.getDisplayName() + " updated");
                        if (updatedFile.getDownloadManagerId() > 0L) {
                            Logger3.debug(ShareSyncProcessor.TAG, "Doc updated hence download removed");
                            DownloadManager.getInstance().cancelDownload(updatedFile.getDownloadManagerId());
                            final File file = new File(updatedFile.getFilePath());
                            if (file.exists()) {
                                file.delete();
                            }
                            updatedFile.setDownloadMgrId(-2L);
                        }
                    }
                    // Unchanged files that match are also added, updated and marked true, so they
                    // reach the returned list too.
                    this.updatedFiles.add(updatedFile);
                    this.docStatus.put(updatedFile.getItemId(), true);
                    corpDocsStore.updateItem(ItemType.FILE, updatedFile);
                }
                else {
                    Logger3.debug(ShareSyncProcessor.TAG, "Deleting File with share " + updatedFile.getShareId() + " and details: " + updatedFile);
                    this.docStatus.put(updatedFile.getItemId(), false);
                }
            }
            return;
        }
        Logger3.warn(ShareSyncProcessor.TAG, "Empty document id");
    }

    /**
     * Same flow as processFileShare for folders, except change is detected by comparing the
     * modified stamp from before the conversion with the one after it.
     */
    public final void processFolderShare(final CorpDocsStore corpDocsStore, final Share share) {
        final DocFolderDetails folderDetails = share.getFolderDetails();
        final String groupBits = MaaS360DocsApplication.getInstance().getDaoService().getPreferences().getString("AUTH_USER_GROUPS_BITS");
        final String docItemId = folderDetails.getDocItemId();
        if (!TextUtils.isEmpty(docItemId)) {
            final CorpDocsFolder corpDocsFolder = (CorpDocsFolder)corpDocsStore.getDirectoryByFolderId(docItemId, "0");
            if (corpDocsFolder == null) {
                final CorpDocsFolder newFolder = ShareConverter.toCorpFolder(share, folderDetails, docItemId, new CorpDocsFolder());
                Logger3.debug(ShareSyncProcessor.TAG, "Checking validity for " + newFolder.getShareId() + " and Item id " + newFolder.getItemId() + "and name " + newFolder.getName());
                if (DocsUtils.areGroupBitsMatching(newFolder.getEncryptionInfo(), groupBits)) {
                    newFolder.setUpdateRequired(1);
                    newFolder.setChanged(true);
                    newFolder.setSynced(true);
                    // One timestamp is read so the last sync time and created time of a new folder
                    // are equal.
                    final long currentTimeMillis = System.currentTimeMillis();
                    newFolder.setLastSyncTime(currentTimeMillis);
                    newFolder.setCreatedTime(currentTimeMillis);
                    Logger3.debug(ShareSyncProcessor.TAG, "Inserting Dir with share id " + newFolder.getShareId() + " , Item id " + newFolder.getItemId() + " , Name " + newFolder.getName() + " and SettingsBitMask " + newFolder.getRestrictionsMask());
                    this.newFolders.add(newFolder);
                    this.folderStatus.put(newFolder.getItemId(), true);
                    corpDocsStore.insertItem(newFolder, ItemType.DIR);
                }
            }
            else {
                Logger3.debug(ShareSyncProcessor.TAG, "Checking validity for " + corpDocsFolder.getShareId() + " and Item id " + corpDocsFolder.getItemId() + "and name " + corpDocsFolder.getName());
                final long previousStamp = corpDocsFolder.getModifiedStamp();
                final CorpDocsFolder updatedFolder = ShareConverter.toCorpFolder(share, folderDetails, docItemId, corpDocsFolder);
                if (DocsUtils.areGroupBitsMatching(updatedFolder.getEncryptionInfo(), groupBits)) {
                    // Any difference in the stamp, up or down, counts as a change.
                    if (previousStamp != updatedFolder.getModifiedStamp()) {
                        Logger3.debug(ShareSyncProcessor.TAG, "Updating Folder with share " + updatedFolder.getShareId() + " , Name " + updatedFolder.getDisplayName() + " , FolderId " + updatedFolder.getItemId() + " and SettingsBitMask " + updatedFolder.getRestrictionsMask() + "with last modified time: " + updatedFolder.getLastModifiedTime());
                        updatedFolder.setUpdateRequired(1);
                        updatedFolder.setChanged(true);
                        updatedFolder.setSynced(true);
                        this.uniqueFolderIDs.addAll(updatedFolder.getParentIds());
                    }
                    this.updatedFolders.add(updatedFolder);
                    this.folderStatus.put(updatedFolder.getItemId(), true);
                    corpDocsStore.updateItem(ItemType.DIR, updatedFolder);
                }
                else {
                    Logger3.debug(ShareSyncProcessor.TAG, "Deleting Folder with share " + updatedFolder.getShareId() + " and details: " + updatedFolder);
                    this.folderStatus.put(updatedFolder.getItemId(), false);
                }
            }
            return;
        }
        Logger3.warn(ShareSyncProcessor.TAG, "Empty document id");
    }

    /**
     * Returns the new and updated files allowed by PermissionBits, new ones first; returns an
     * empty list when neither list has such files.
     */
    public List<CorpFileDao> processShares(final List<Share> list, final String newSyncState) {
        Logger3.debug(ShareSyncProcessor.TAG, "Processing the list of shares recived and storing in the database");
        // The two lookups differ only in their last two flags; the first result is treated as
        // files and the second as folders.
        final List childItems = this.docsStore.listChildItems(newSyncState, (String)null, (String)null, 0, (String)null, (String)null, true, false);
        final List childItems2 = this.docsStore.listChildItems(newSyncState, (String)null, (String)null, 0, (String)null, (String)null, false, true);
        for (final CorpFileDao corpFileDao : (List<CorpFileDao>) childItems) {
            // Files stored as local start as kept and survive even if no share names them; other
            // files are deleted unless a share confirms them.
            this.docStatus.put(corpFileDao.getItemId(), corpFileDao.isLocal());
        }
        for (final CorpDocsFolder corpDocsFolder : (List<CorpDocsFolder>) childItems2) {
            // Every stored folder starts as not kept, so it is removed unless a matching share
            // marks it true.
            this.folderStatus.put(corpDocsFolder.getItemId(), false);
        }
        if (list != null && list.size() > 0) {
            Logger3.debug(ShareSyncProcessor.TAG, list.size() + " shares received in the docs request with parentId " + newSyncState);
            for (final Share share : list) {
                // A share that throws is logged and skipped; its item keeps the status seeded
                // above, so a stored folder whose share fails is deleted.
                try {
                    if (share.isShareTypeFolder()) {
                        this.processFolderShare(this.docsStore, share);
                        continue;
                    }
                    if (share.isShareTypeFile()) {
                        this.processFileShare(this.docsStore, share);
                        continue;
                    }
                    Logger3.warn(ShareSyncProcessor.TAG, "Share does not have a file or folder element");
                }
                catch (Exception ex) {
                    Logger3.error(ShareSyncProcessor.TAG, "Error in parsing the received share" + share.getDocShareId());
                    Logger3.logException(ShareSyncProcessor.TAG, ex);
                }
            }
        }
        // Folders are removed before files; files inside them go with the recursive delete, and
        // the existence check in deleteFileIfExists makes a later repeat harmless.
        for (final String s : this.folderStatus.keySet()) {
            final Boolean b = this.folderStatus.get(s);
            if (b != null && !b) {
                Logger3.debug(ShareSyncProcessor.TAG, "Removing existing folder with Id " + s + " since it is deleted from share response");
                this.deleteFolderRecursively(this.docsStore, s);
            }
        }
        for (final String s2 : this.docStatus.keySet()) {
            final Boolean b2 = this.docStatus.get(s2);
            if (b2 != null && !b2) {
                Logger3.debug(ShareSyncProcessor.TAG, "Removing existing doc with Id " + s2 + " since it is deleted from share response");
                this.deleteFileIfExists(this.docsStore, s2);
            }
        }
        // Runs after the deletions so removed folders are no longer found as parents when paths
        // are rebuilt.
        this.fixParentPaths(this.docsStore, newSyncState);
        if (this.uniqueFolderIDs != null && this.uniqueFolderIDs.size() > 0) {
            for (final String s3 : this.uniqueFolderIDs) {
                // Parents deleted in this pass are no longer found and are skipped.
                final CorpDocsFolder corpDocsFolder = (CorpDocsFolder)this.docsStore.getDirectoryByFolderId(s3, "0");
                if (corpDocsFolder != null) {
                    corpDocsFolder.setChanged(true);
                    this.docsStore.updateItem(ItemType.DIR, corpDocsFolder);
                }
            }
        }
        // Only files handled by this instance are candidates; deletions and folders never appear
        // in the result.
        final List<CorpFileDao> list2 = new ArrayList<CorpFileDao>();
        for (final CorpFileDao corpFileDao : this.newFiles) {
            if (PermissionBits.isAllowed(corpFileDao.getRestrictionsMask())) {
                list2.add(corpFileDao);
            }
        }
        for (final CorpFileDao corpFileDao2 : this.updatedFiles) {
            if (PermissionBits.isAllowed(corpFileDao2.getRestrictionsMask())) {
                list2.add(corpFileDao2);
            }
        }
        return list2;
    }

    /**
     * Depth first: files in the folder, then each subfolder recursively, and only then the folder
     * itself, so children are gone before their parent row is removed.
     */
    public final void deleteFolderRecursively(final CorpDocsStore corpDocsStore, final String folderId) {
        final List<CorpFileDao> files = corpDocsStore.getFilesInFolder(folderId);
        if (files != null && files.size() > 0) {
            for (final CorpFileDao corpFileDao : files) {
                this.deleteFileIfExists(corpDocsStore, corpFileDao.getItemId());
            }
        }
        final List<CorpDocsFolder> subFolders = corpDocsStore.getSubFolders(folderId);
        if (subFolders != null && subFolders.size() > 0) {
            for (final CorpDocsFolder corpDocsFolder : subFolders) {
                this.deleteFolderRecursively(corpDocsStore, corpDocsFolder.getItemId());
            }
        }
        corpDocsStore.deleteFolder(folderId);
    }
}
