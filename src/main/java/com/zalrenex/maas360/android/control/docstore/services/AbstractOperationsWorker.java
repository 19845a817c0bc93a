/*
 * Provides shared sync logic for source-specific document workers, chiefly merging one fetched
 * batch of server files and folders into the local database. populateDB sorts each fetched item
 * into new, changed or skipped and writes the inserts and then the updates. On the last batch it
 * deletes whatever was neither matched nor locally created. The remaining methods are defaults
 * that subclasses can override, plus helpers for naming a destination folder, dropping a download
 * when an item becomes download-restricted, and testing whether a sync timestamp has gone stale.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.R;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsOperationWorker;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.control.docstore.utils.DocRestrictionHelper;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.downloads.DownloadManager;
import com.zalrenex.maas360.android.sync.ISyncListener;
import com.zalrenex.maas360.android.sync.SyncManager;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This class provides a default implementation for worker interface.
 * Workers are specific for a source (like server, device and external share points) and provide 
 * synchronization and other service related functionality for that source.
 * 
 *
 */
public abstract class AbstractOperationsWorker implements IDocsOperationWorker {

    public static final String TAG = AbstractOperationsWorker.class.getSimpleName();

    /**
     * This method is used to get the name of the destination directory which is there in the DB
     * @param dbHelper
     * @param destinationLocalId
     * @param rootParentId
     * @param context
     * @return
     */
    protected String getDestinationName(IDocsDBHelper dbHelper, Long destinationLocalId, String rootParentId, Context context) {
        String destinationDocName = null;
        // The local id is looked up as a directory under the given root; when no row exists, an id
        // of 0 stands for the root folder and gets its localized name, and any other missing id
        // returns null.
        IDocsDBItem destinationItemDao = dbHelper.getItemDetailsByItemId(Long.valueOf(destinationLocalId.longValue()), DOCUMENT_TYPE.DIR, rootParentId);
        if(destinationItemDao != null){
            destinationDocName = destinationItemDao.getDisplayName();
        }else if(destinationLocalId == 0){
            destinationDocName = context.getString(R.string.root_folder);
        }

        return destinationDocName;
    }

    /**
     * Default is a no-op for sources that cannot add items to folders.
     */
    @Override
    public void addToFolder(Bundle params) {
        // cannot be leveraged for all types of source, by default do nothing
    }

    /**
     * Default reports failure by returning false and does nothing.
     */
    @Override
    public boolean removeFromFolder(Long itemParentLocalId, DOCUMENT_TYPE itemType,
            String parentTempId, String itemTempParentId, ISyncListener syncListener) {
        //default do nothing
        return false;
    }

    /**
     * The existing maps are keyed by server id and are changed in place: every matched entry is
     * removed, so only unmatched entries remain for the deletion step when isLast is true.
     */
    public void populateDB(IDocsDBHelper dbHelper,String parentServerId,String rootId, List<IDocsDBItem> newFiles, 
            List<IDocsDBItem> newDirs, 
            Map<String, IDocsDBItem> existingDirs,Map<String, IDocsDBItem> existingFiles, 
            boolean isLast, DocsConstants.Source source) {

        IDocsDBItem dbItem, dbUpdateItem;
        List<IDocsDBItem> folderList = new ArrayList<IDocsDBItem>();
        List<IDocsDBItem> dirToUpdateList = new ArrayList<IDocsDBItem>();
        List<IDocsDBItem> dirToDeleteList = new ArrayList<IDocsDBItem>();
        List<IDocsDBItem> fileList = new ArrayList<IDocsDBItem>();
        List<IDocsDBItem> fileToUpdateList = new ArrayList<IDocsDBItem>();
        List<IDocsDBItem> fileToDeleteList = new ArrayList<IDocsDBItem>();
        dbUpdateItem = null;

        for (IDocsDBItem item : newDirs) {
            dbItem = existingDirs.get(item.getServerId());

            // The item is already known under this parent, so it is queued only if getItemToUpdate
            // reports a difference; a null result means no update.
            if (dbItem != null) {
                try {
                    dbUpdateItem = dbHelper.getItemToUpdate(dbItem, item, DOCUMENT_TYPE.DIR);
                } catch (Exception e) {
                    Maas360Logger.e(TAG, "Exception while Finding dir to update ", e);
                }

                if (dbUpdateItem != null) {
                    dirToUpdateList.add(dbUpdateItem);
                }

                existingDirs.remove(item.getServerId());
            } else {
                // The item is not under this parent but may exist elsewhere under the same root,
                // for example after a move; it is inserted only when no row exists at all.
                dbItem = dbHelper.getItemDetailsByServerId(item.getServerId(), DOCUMENT_TYPE.DIR, rootId);
                if (dbItem == null) {
                    folderList.add(item);
                } else {
                    SyncManager syncManager = SyncManager.getInstance();
                    boolean hasIncompleteOperations = syncManager
                            .hasIncompleteOperations(dbItem.getItemId(), DOCUMENT_TYPE.DIR,
                                    DocStoreCommonUtils.getSyncSourceFromSource(source));
                    // A row with sync operations still pending for this source is left untouched,
                    // so the server copy does not overwrite local changes that have not yet been
                    // sent.
                    if (!hasIncompleteOperations) {
                        try {
                            dbUpdateItem = dbHelper.getItemToUpdate(dbItem, item, DOCUMENT_TYPE.DIR);
                        } catch (Exception e) {
                            Maas360Logger.e(TAG, "Exception while Finding dir to update ", e);
                        }
                        if (dbUpdateItem != null) {
                            dirToUpdateList.add(dbUpdateItem);
                        }
                    }
                }
            }
            // This is reset on each pass so that, when getItemToUpdate throws, the previous item's
            // update is not queued a second time.
            dbUpdateItem = null;
        }

        dbUpdateItem = null;

        for (IDocsDBItem file : newFiles) {
            dbItem = existingFiles.get(file.getServerId());

            if (dbItem != null) {
                try {
                    // This runs before the update is computed, so a cached download is removed as
                    // soon as the new restriction mask arrives.
                    checkUpdatedRestrictDownload(dbItem, file);
                    dbUpdateItem = dbHelper.getItemToUpdate(dbItem, file, DOCUMENT_TYPE.FILE);
                } catch (Exception e) {
                    Maas360Logger.e(TAG, "Exception while Finding file to update ", e);
                }
                if (dbUpdateItem != null) {
                    fileToUpdateList.add(dbUpdateItem);
                }
                existingFiles.remove(file.getServerId());
            } else {
                dbItem = dbHelper.getItemDetailsByServerId(file.getServerId(), DOCUMENT_TYPE.FILE, rootId);
                if (dbItem == null) {
                    fileList.add(file);
                } else {
                    SyncManager syncManager = SyncManager.getInstance();
                    boolean hasIncompleteOperations = syncManager
                            .hasIncompleteOperations(dbItem.getItemId(), DOCUMENT_TYPE.FILE,
                                    DocStoreCommonUtils.getSyncSourceFromSource(source));
                    if (!hasIncompleteOperations) {
                        try {
                            checkUpdatedRestrictDownload(dbItem, file);
                            dbUpdateItem = dbHelper.getItemToUpdate(dbItem, file, DOCUMENT_TYPE.FILE);
                        } catch (Exception e) {
                            Maas360Logger.e(TAG, "Exception while Finding file to update ", e);
                        }
                        if (dbUpdateItem != null) {
                            fileToUpdateList.add(dbUpdateItem);
                        }
                    }
                }
            }
            dbUpdateItem = null;
        }

        // Inserts are written before updates, and both are written before any deletion, all under
        // the same parent and root ids.
        Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> insBundle = new HashMap<DOCUMENT_TYPE, List<? extends IDocsDBItem>>();
        insBundle.put(DOCUMENT_TYPE.FILE, fileList);
        insBundle.put(DOCUMENT_TYPE.DIR, folderList);

        dbHelper.putData(parentServerId, rootId, insBundle);

        Map<DOCUMENT_TYPE, List<? extends IDocsDBItem>> updBundle = new HashMap<DOCUMENT_TYPE, List<? extends IDocsDBItem>>();
        updBundle.put(DOCUMENT_TYPE.FILE, fileToUpdateList);
        updBundle.put(DOCUMENT_TYPE.DIR, dirToUpdateList);

        dbHelper.updateData(parentServerId, rootId, updBundle);

        // Deletion waits for the last batch, because an entry left unmatched by an earlier batch
        // may still be matched by a later one.
        if(isLast) {

            dirToDeleteList = new ArrayList<IDocsDBItem>(
                    existingDirs.values());
            fileToDeleteList = new ArrayList<IDocsDBItem>(
                    existingFiles.values());
            List<String> delDirIds = new ArrayList<String>();
            List<String> delFileIds = new ArrayList<String>();
            // Items with a temporary server id, or with any temp parent id, were created or moved
            // locally and are not yet known to the server, so their absence from the server
            // listing is not treated as a deletion.
            for (IDocsDBItem fileDao : fileToDeleteList) {
                // In case of a temporary file created locally, prevent server sync
                // from deleting it
                if (!DocStoreCommonUtils.isTemporaryId(fileDao.getServerId())
                        && TextUtils.isEmpty(fileDao.getTempParentId())) {
                    delFileIds.add(fileDao.getItemId());
                }
            }
            for (IDocsDBItem dirDao : dirToDeleteList) {
                // In case of a temporary dir created locally, prevent server sync
                // from deleting it
                if (!DocStoreCommonUtils.isTemporaryId(dirDao.getServerId())
                        && TextUtils.isEmpty(dirDao.getTempParentId())) {
                    delDirIds.add(dirDao.getItemId());
                }
            }
            Map<DOCUMENT_TYPE, List<String>> delCon = new HashMap<DOCUMENT_TYPE, List<String>>();
            delCon.put(DOCUMENT_TYPE.FILE, delFileIds);
            delCon.put(DOCUMENT_TYPE.DIR, delDirIds);
            // Both type lists are passed even when empty, and deletion goes by local item id
            // rather than server id.
            dbHelper.deleteData(delCon, rootId);

        }

    }


    /**
     * This method is checking whether download managerId is present or not
     * and if items restriction mask is restricted download or not
     * 
     * @param itemDao
     * @param updatedfileItem
     */
    protected void checkUpdatedRestrictDownload(IDocsDBItem itemDao,
            IDocsDBItem updatedfileItem) {
        // Acts only on the change from unrestricted to restricted; an item that stays restricted,
        // or becomes unrestricted, keeps its download.
        if (!DocRestrictionHelper.isRestrictDownload(itemDao.getRestrictionsMask()) 
                && DocRestrictionHelper.isRestrictDownload(updatedfileItem.getRestrictionsMask())) {
            long downloadId = itemDao.getDownloadManagerId();
            // A download manager id of 0 or less means no download was recorded for this item.
            if (downloadId > 0) {
                DownloadManager.getInstance().deleteDownload(downloadId);
            }
        }
    }

    /**
     * Default for sources without share links: logs an error and returns null, so callers must
     * handle null.
     */
    @Override
    public Bundle getShareLink(Long id, DOCUMENT_TYPE documentType, boolean authenticated) {
        // method not supported.
        Maas360Logger.e(TAG, "Method type not supported");
        return null;
    }

    protected boolean hasSyncTimeExpired(long lastSynced) {
        // elapsedRealtime counts milliseconds since boot, so a stored time later than now means
        // the device restarted, which also counts as expired; 0 means never synced. With
        // lastSynced 1,000,000 and now 1,950,000 the gap is 950,000 ms, over 900,000, so the
        // result is true.
        long now = SystemClock.elapsedRealtime();

        // expired after 15 minutes
        return now < lastSynced 
                || now - lastSynced > 900000L 
                || lastSynced == 0;
    }


}
