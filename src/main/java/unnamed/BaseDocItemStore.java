/*
 * Keeps file and folder rows in a content provider, reached through context's ContentResolver at
 * fileUri and dirUri. Each URI passes through asContentUri before use, and single rows are matched
 * by their _id column. Updates go through updateItemValues, which picks the file or folder URI by
 * item type; toggleFavourite, markAccessed, updateFileSize and clearCacheDoc build their
 * ContentValues and hand them to it. deleteItems and deleteDirectory call each other, so that a
 * folder's contents go before the folder row. clearCacheDoc also works with the download manager,
 * upload manager and key store service before it resets the cache columns of a file row.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Abstract class for all file and folder related actions
 */
public abstract class BaseDocItemStore implements DocsStore {

    /**
     * Used for every resolver call and never assigned in this class, so it and both URIs must be
     * set before any query, update or delete.
     */
    public Context context;
    public static final String TAG = "D";
    public Uri dirUri;
    public Uri fileUri;
    /**
     * Writes the size and one shared clock reading into both localUpdatedAt and
     * recentlyAccessedAt, so the two timestamps always match.
     */
    public void updateFileSize(String docId, long size,String displayName, String serverId,
                               String parentFolderId) {
        ContentValues values = new ContentValues();
        values.put("size", size);
        long currTime = System.currentTimeMillis();
        values.put("localUpdatedAt", currTime);
        values.put("recentlyAccessedAt", currTime);
        updateItemValues(docId, ItemType.FILE, values);
    }

    @Override public abstract DocsDBItem findItem(long itemId, ItemType itemtype, String rootParentId);

    // Lets subclasses adapt the content URI before it is used
    public Uri asContentUri(Uri uri) {
        return uri;
    }

    /**
     * Deletes by the _id column; returns true only if at least one row went, and returns false
     * after logging any exception.
     */
    public boolean deleteFileById(final String docId) {
        try {
            String whereClause = "_id = ? ";
            String[] args = new String[] { docId };
            int updateCount = context.getContentResolver().delete(asContentUri(
                       fileUri), whereClause, args);
            return updateCount > 0;
        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
        return false;
    }

    @Override public void markAccessed(final String itemId, final ItemType itemType) {
        ContentValues value = new ContentValues();
        long currTime = System.currentTimeMillis();
        value.put("recentlyAccessedAt", currTime);
        // Files also get _reportingActionTime, set to the same time as recentlyAccessedAt; folders
        // get only the access time.
        if (itemType == ItemType.FILE) {
            value.put("_reportingActionTime", currTime);
        }
        updateItemValues(itemId, itemType, value);
    }

    @Override public DocsDBItem updateItem(final DocsDBItem item, final DocsDBItem itemToUpdate,
                                        final ItemType itemType) {
        // The base version changes nothing and always returns null.
        Logger3.error(TAG, "Item To Update not Implemented here");
        return null;
    }

    @Override public boolean updateItemValues(final String itemId, final ItemType itemType,
                                              final ContentValues value) {
        int updateCount = 0;
        try {
            // Any item type other than FILE or DIR runs no update, leaves the count at 0 and so
            // returns false.
            if (ItemType.FILE == itemType) {
                updateCount = context.getContentResolver().update(asContentUri(fileUri)
                        , value, "_id = ? ", new String[] { itemId });
            } else if (itemType == ItemType.DIR) {
                updateCount = context.getContentResolver().update(asContentUri(dirUri)
                        , value, "_id = ? ", new String[] { itemId });
            }
        } catch (Exception e) {
            Logger3.logError(TAG, e, "Update Item failed for Id ", itemId, " itemType " + itemType);
            return false;
        }
        return updateCount > 0;
    }

    @Override public boolean toggleFavourite(final DocsDBItem item) {
        ContentValues values = new ContentValues();
        // Stores the opposite of the flag the item holds now; the item object itself is not
        // changed here, and the write always targets the file table.
        values.put("_favouriteFile", !item.isFavourite());
        return updateItemValues(item.getItemId(), ItemType.FILE, values);
    }

    /**
     Replaces characters not allowed in file or folder names with an underscore:
     : (colon), * (asterisk), | (pipe), ? (question mark), < (opening angle bracket),
  > (closing angle bracket), " (quotation marks), \ (backward slash) and / (forward slash)
     */
    @Override public String sanitizeFileName(final String name)
    {
        // Each forbidden character is replaced on its own, so "a:b/c?.txt" becomes "a_b_c_.txt".
        return name.replaceAll("[:\\*\\|\\?<>\"\\\\/]",  "_");
    }

    @Override public void deleteItems(final Map<ItemType, List<String>> allItems,
                         final String limitToParentId) {
        // A null or empty map returns at once, so nothing is deleted.
        if (allItems == null || allItems.size() <= 0) {
            return;
        }
        List<String> itemList = allItems.get(ItemType.FILE);
        if (itemList != null && itemList.size() > 0) {
            for (String l : itemList) {
                context.getContentResolver().delete(asContentUri(fileUri)
                        , "_id = ? "
                        , new String[] { l });
            }
        }
        //Now for directories
        itemList = allItems.get(ItemType.DIR);
        // Each folder goes through deleteDirectory, which calls back into this method for its
        // contents, so recursion depth follows how deep the folders nest.
        if (itemList != null && itemList.size() > 0) {
           for (String l : itemList) {
                this.deleteDirectory(l, limitToParentId);
            }
        }
    }

    /**
     * Delete a directory along with all files and directories
     * inside it.
     * @param dirId The id of the directory to delete.
     */
    public void deleteDirectory(final String dirId, final String limitToParentId) {
       //First get all items inside this directory
        List<? extends DocsDBItem> itemList = listItems(dirId, ItemType.DIR, dirId, 0,
                        null, limitToParentId);
        // Anything that is not FILE is placed in dirs and so is deleted as a folder.
        List<String> files = new ArrayList<>();
        List<String> dirs = new ArrayList<>();
        //Now we have all items
        for (DocsDBItem item : itemList) {
            if (ItemType.FILE == item.getType()) {
                files.add(item.getItemId());
            } else {
               dirs.add(item.getItemId());
            }
        }

        Map<ItemType, List<String>> allHidden = new HashMap<>();
        allHidden.put(ItemType.FILE, files);
        allHidden.put(ItemType.DIR, dirs);

        // Contents are removed before the folder's own row, which is deleted last by the call
        // below.
        deleteItems(allHidden, limitToParentId);

        //Final directory delete
        String selection = "_id = ? ";
        String[] selectionArgs = { dirId };
        context.getContentResolver().delete(asContentUri(dirUri), selection, selectionArgs);
    }

    /**
     * Returns null when itemId is not a number, when no item is found, or when the item's parent
     * id is "-1".
     */
    public Pair<String, Integer> getNameAndBitmask(final String itemId
            , final ItemType itemType, String rootParentId) {
        try {
            DocsDBItem item = findItem(Long.parseLong(itemId), itemType, rootParentId);
            if (item != null && !"-1".equals(item.getParentId())) {
                return new Pair<>(item.getName(), item.getSecondaryBitmask());
            }
            Logger3.error(TAG, "No Item Found for ItemID: " + itemId + " ItemTyep: " + itemType
                    + " RootParentId: " + rootParentId);
        } catch (NumberFormatException e) {
            Logger3.logError(TAG, e, "NFE for itemId: ", itemId);
        }
        return null;
    }

    /**
     * Works like getNameAndBitmask but has no parent check and returns an empty string instead of
     * null.
     */
    public String getDisplayName(final String itemId
            , final ItemType itemType, String rootParentId) {
        try {
            DocsDBItem item = findItem(Long.parseLong(itemId), itemType, rootParentId);
            if (item != null) {
                return item.getDisplayName();
            }
            Logger3.error(TAG, "No Item Found for ItemID: " + itemId + " ItemTyep: " + itemType
                    + " RootParentId: " + rootParentId);
        } catch (NumberFormatException e) {
            Logger3.logError(TAG, e, "NFE for itemId: ", itemId);
        }
        return "";
    }

    /**
     * Temporary or local items lose their whole row. Other items keep the row but have their
     * download cancelled, their cached file and key removed, and their path and manager columns
     * reset.
     */
    public boolean clearCacheDoc(final DocsDBItem item, final DocsConstants.DocsSource source) {
        if (item == null) {
            Logger3.warn(TAG, source.toString() + " File Null during clearCacheDoc");
            return false;
        }
        boolean isTempFile = DocsUtils.isTempFileName(item.getServerId());
        boolean forceClearFile = item.isLocal();
        final String id = Long.toString(item.getLocalId());
        if (isTempFile || forceClearFile) {
            return deleteFileById(id);
        }
        UploadManagerService uploadManager = UploadManagerService.getInstance();
        DownloadManager downloadManager = DownloadManager.getInstance();
        long uploadManagerId = item.getUploadManagerId();
        long downloadManagerId = item.getDownloadManagerId();
        // When no download record exists the path is "", new File("").getParentFile() is null, and
        // both the folder removal and removeCachedEntry do nothing.
        DownloadRecord downloadRecord = downloadManager.getDownload(downloadManagerId);
        if (uploadManagerId > 0) {
            uploadManager.resumeUpload(uploadManagerId);
        }
        if (downloadRecord != null) {
            downloadManager.cancelDownloadEntry(downloadRecord);
        }
        String localcachePath = downloadRecord != null ? downloadRecord.getFilePath() : "";
        File localFiledir = new File(localcachePath).getParentFile();
        removeCachedEntry(localcachePath, source);
        // File.delete removes a folder only if it is empty, so a folder that still holds other
        // files stays.
        if (localFiledir != null && localFiledir.isDirectory()) {
            localFiledir.delete();
        }
        // The three manager id columns get the string "-1", and the local path is cleared.
        ContentValues values = new ContentValues();
        values.put("_localFilePath", "");
        values.put("_reportingActionTime", System.currentTimeMillis());
        values.put("_downloadMgrID", "-1");
        values.put("_syncMgrID", "-1");
        values.put("_uploadMgrID", "-1");
        if (updateItemValues(id, ItemType.FILE, values)) {
            return true;
        }
        return false;
    }

    /**
     * Same as deleteFileById, but matches the _docId column instead of _id.
     */
    public boolean deleteFileByDocId(final String docId) {
        try {
            String whereClause = "_docId = ? ";
            String[] args = new String[] { docId };
            int updateCount = context.getContentResolver().delete(asContentUri(
                       fileUri), whereClause, args);
            return updateCount > 0;
        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
        return false;
    }

    public boolean isDirectoryAvailable(DocsDBItem item, final ProviderType providerType) {
        SyncManager syncManager = SyncManager.getInstance();
        // Returns true only when the sync manager reports incomplete work for this folder id.
        if (syncManager.hasIncompleteOperationsFor(item.getItemId(), ItemType.DIR
                            , providerType)) {
            return true;
        }
        return false;
    }

    public boolean isFileAvailable(DocsDBItem item, final ProviderType providerType) {
        SyncManager syncManager = SyncManager.getInstance();
        UploadManagerService uploadManager = UploadManagerService.getInstance();
        // True when the sync manager has incomplete work for this file, or the upload manager
        // reports its upload as incomplete.
        if (syncManager.hasIncompleteOperationsFor(item.getItemId(), ItemType.FILE
                            , providerType)
                || uploadManager.isUploadIncomplete(item.getUploadManagerId())) {
            return true;
        }
        return false;
    }

    public void removeCachedEntry(final String filePath, final DocsConstants.DocsSource source) {
        // A null or empty path does nothing. The cache request's enum name is looked up in
        // KEY_SOURCE, and Enum.valueOf throws IllegalArgumentException if that name is absent.
        if (!TextUtils.isEmpty(filePath)) {
            CacheRequest k = EncryptionUtils.getCacheRequest(source);
            // The cached key of the file leaves the key store, which knows the source by the same name.
            MaaS360DocsApplication.getInstance().getKeyStoreService().removeEncryptionInfo(KEY_SOURCE.valueOf(k.name()), filePath);
        }
    }

    public int resolveDownloadStatus(final DownloadManager downloadMgr
            , final DocReportEntry re, final long downloadMgrId) {
        // Example: id 7 with a COMPLETE record gives 23 and copies its scheduled time into re.
        // USER_CANCELLED gives 25. A missing record or any other state stays 21. Exactly -2 gives
        // 24, and zero or any other negative id gives 21.
        int reportStatus = 21;
        if (downloadMgrId > 0) {
            DownloadRecord record = downloadMgr.getDownload(downloadMgrId);
            if (record != null) {
                DownloadState state = record.getState();
                if (state == DownloadState.COMPLETE) {
                    reportStatus = 23;
                    re.setScheduledTime(record.getScheduledTime());
                } else if (state == DownloadState.USER_CANCELLED) {
                    reportStatus = 25;
                }
            }
        } else if (downloadMgrId == -2) {
            reportStatus = 24;
        }
        return reportStatus;
    }

    public int resolveSyncStatus(long mgrId, DocReportEntry re) {
        // A positive id gives 3 and is stored on re; otherwise the result is 1 and re is left
        // untouched.
        int reportStatus = 1;
        if (mgrId > 0) {
            reportStatus = 3;
            re.setSyncManagerId(mgrId);
        }
        return reportStatus;
    }

    public boolean isNameAvailable(final String parentId, final String value
            , final ItemType itemtype, final DocsConstants.DocsSource source) {
        if (TextUtils.isEmpty(value)) {
            Logger3.error(TAG, "Empty/null name not allowed for Item with type"
                    + itemtype
                    + " at FolderId: " + parentId + " for Source " + source);
            return false;
        }
        // The name is lowercased and trimmed first, so "  Report.PDF " is checked as "report.pdf"
        // against names lowercased in SQL, which makes the match case-insensitive.
        String name = DocsUtils.joinNameAndExtension(value.toLowerCase().trim());

        // Also rejects a name whose base part comes out empty after joining.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(FileNameUtils.getBaseName(name))) {
            Logger3.error(TAG, "Empty filename not allowed for Item with type"
                    + itemtype
                    + " at FolderId: " + parentId + " for Source " + source);
            return false;
        }

        // Stays true if the query throws or if the type is neither FILE nor DIR, since no query
        // runs then.
        boolean available = true;
        Cursor cursor = null;
        if (ItemType.FILE == itemtype) {
            try {
                // Files are compared by _fileName, but folders by _displayName.
                String whereClause = "parentFolderId = ? AND LOWER(_fileName) = ? ";
                String[] args = new String[] {parentId, name};
                cursor = context.getContentResolver().query(asContentUri(fileUri)
                        , null, whereClause, args, null);
                // Any matching row in the same parent means the name is taken; a null cursor
                // counts as free.
                available = cursor == null || !cursor.moveToFirst();
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while querying for file names ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (ItemType.DIR == itemtype) {
            try {
                String whereClause = "parentFolderId = ? "
                        + "AND LOWER(_displayName) = ? ";
                String[] args = new String[] {parentId, name};
                cursor = context.getContentResolver().query(asContentUri(dirUri)
                        , null, whereClause, args, null);
                available = cursor == null || !cursor.moveToFirst();
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception while querying for directory names ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (available) {
            Logger3.debug(TAG, " Name allowed for Item with type"
                    + itemtype
                    + " at FolderId: " + parentId + " for Source " + source);
        } else {
            Logger3.warn(TAG, name + " Name already exists for Item with type"
                    + itemtype
                    + " at FolderId: " + parentId + " for Source " + source);
        }
        return available;
    }

    @Override
    public void onSignOut(String emailId) {
        //Nothing to do here
        Logger3.warn(TAG, "Nothing to do in Sign Out");
    }

    public void clearDownloadedFile(long downloadManagerId, String documentId
            , String docId, String docName
                                    , Boolean fileviewRequest) {
        // Only positive manager ids act. documentId is parsed outside the try, so a
        // NumberFormatException reaches the caller, and the lookup passes a null root parent id.
        if (downloadManagerId > 0) {
            DocsDBItem item =  this.findItem(Long.parseLong(documentId), ItemType.FILE, null);
            try {
                if (clearCacheDoc(item, item.getSource())) {
                    Logger3.debug(TAG, "Document with Id: " + documentId
                                    + " ,DownloadMgrId: " + downloadManagerId + " succesfully " +
                            "cleared");
                }
            } catch (Exception e) {
                Logger3.logError(TAG, e, "Exception Deleting" + (item != null ? item.getSource() : null)
                        + " File from device");
            }
        } else {
            Logger3.warn(TAG, "DownloadMgr ID is less than 0 for document with Id: ",
                    documentId, " ,DownloadMgrId: " + downloadManagerId);
        }
    }

    @Override
    public String getItemPath(String documentId) {
        // The base store returns null for every id.
        return null;
    }

    public void deleteAll() {
        Logger3.warn(TAG, "Deleting all files and folders for " + getClass().getSimpleName());
        try {
            // A null selection deletes every row. Files go first, then folders, and an exception
            // on the files skips the folder delete because both share one try.
            context.getContentResolver().delete(asContentUri(fileUri)
                    , null, null);

            context.getContentResolver().delete(asContentUri(dirUri)
                    , null, null);

        } catch (Exception e) {
            Logger3.logException(TAG, e);
        }
    }
}
