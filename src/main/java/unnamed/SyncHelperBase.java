/*
 * Shared base for document sync helpers. populateDB reconciles one folder's server listing with
 * the local store. Remote items are matched by server id, first against the caller's maps and then
 * in the store under the parent; new items are inserted and changed ones updated. With
 * deleteUnmatched, local items the server did not list are removed. The DocumentUpdater methods
 * are fixed defaults.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SyncHelperBase implements DocumentUpdater {
  public static final String TAG = "p0";

  public SyncHelperBase() {
  }

  public boolean hasSyncTimeExpired(long lastSyncTime) {
    // Uses time since boot. A last sync later than now, as after a reboot, counts as expired, and
    // so does 0. So does a gap over 900000 ms, which is 15 minutes: last 1,000,000 and now
    // 1,900,001 differ by 900,001, so it has expired.
    long currentTime = SystemClock.elapsedRealtime();
    return currentTime < lastSyncTime || currentTime - lastSyncTime > 900000L || lastSyncTime == 0L;
  }

  public void checkUpdatedRestrictDownload(DocsDBItem docItem, DocsDBItem updateItem) {
    // Acts only when the update turns on download restriction for an item that lacked it. A
    // positive download manager id marks a tracked download, which is cancelled.
    if(!PermissionBits.isDownloadRestricted(docItem.getRestrictionsMask()) && PermissionBits.isDownloadRestricted(updateItem.getRestrictionsMask())) {
      long downloadManagerId = docItem.getDownloadManagerId();
      if(downloadManagerId > 0L) {
        DownloadManager.getInstance().cancelDownload(downloadManagerId);
      }
    }

  }

  /**
   * Mutates localDirMap and localFileMap, which must be keyed by server id. Inserts run first,
   * then updates, and deletes run last and only when deleteUnmatched is set.
   */
  public void populateDB(DocsStore docsStore, String rootServerId, String parentServerId, List<DocsDBItem> remoteFiles, List<DocsDBItem> remoteDirs, Map<String, DocsDBItem> localDirMap, Map<String, DocsDBItem> localFileMap, boolean deleteUnmatched, DocsConstants.DocsSource folderDocsSource) {
    ArrayList updateDirs = new ArrayList();
    ArrayList addDirs = new ArrayList();
    new ArrayList();
    ArrayList updateFiles = new ArrayList();
    ArrayList addFiles = new ArrayList();
    new ArrayList();
    Iterator dirsToDelete = remoteDirs.iterator();

    DocsDBItem filesToDelete;
    while(dirsToDelete.hasNext()) {
      filesToDelete = (DocsDBItem)dirsToDelete.next();
      DocsDBItem localDocs = localDirMap.get(filesToDelete.getServerId());
      DocsDBItem addFolders;
      // A match queues an update only when getUpdatedItem returns non-null; an exception is logged
      // and the item skipped. Either way the entry leaves the map, so it is not treated as
      // unmatched.
      if(localDocs != null) {
        addFolders = null;

        try {
          addFolders = docsStore.getUpdatedItem(localDocs, filesToDelete, ItemType.DIR);
        } catch (Exception e) {
          Logger3.error(TAG, e, "Exception while Finding dir to update ");
        }

        if(addFolders != null) {
          updateDirs.add(addFolders);
        }

        localDirMap.remove(filesToDelete.getServerId());
      } else {
        // Without a map entry, the store is searched under parentServerId. Missing items are
        // queued as new. Found ones are refreshed only if SyncManager reports no incomplete
        // operations for them in this folder's sync source.
        addFolders = docsStore.findByServerId(filesToDelete.getServerId(), ItemType.DIR, parentServerId);
        Object dirPm;
        if(addFolders == null) {
          addDirs.add(filesToDelete);
        } else {
          dirPm = SyncManager.getInstance();
          if(!((SyncManager)dirPm).hasIncompleteOperationsFor(addFolders.getItemId(), ItemType.DIR, DocsUtils.getSyncSource(folderDocsSource))) {
            DocsDBItem updatedDoc = null;

            try {
              updatedDoc = docsStore.getUpdatedItem(addFolders, filesToDelete, ItemType.DIR);
            } catch (Exception e) {
              Logger3.error(TAG, e, "Exception while Finding dir to update ");
            }

            if(updatedDoc != null) {
              updateDirs.add(updatedDoc);
            }
          }
        }
      }
    }

    Iterator itemIterator = remoteFiles.iterator();

    DocsDBItem localFile;
    while(itemIterator.hasNext()) {
      DocsDBItem docItem = (DocsDBItem)itemIterator.next();
      localFile = localFileMap.get(docItem.getServerId());
      if(localFile != null) {
        DocsDBItem updatedFile = null;

        try {
          // The restriction check and the update share one try block, so if the check throws, this
          // file is not updated in this pass.
          this.checkUpdatedRestrictDownload(localFile, docItem);
          updatedFile = docsStore.getUpdatedItem(localFile, docItem, ItemType.FILE);
        } catch (Exception e) {
          Logger3.error(TAG, e, "Exception while Finding file to update ");
        }

        if(updatedFile != null) {
          updateFiles.add(updatedFile);
        }

        localFileMap.remove(docItem.getServerId());
      } else {
        DocsDBItem dbDocs = docsStore.findByServerId(docItem.getServerId(), ItemType.FILE, parentServerId);
        if(dbDocs == null) {
          addFiles.add(docItem);
        } else if(!SyncManager.getInstance().hasIncompleteOperationsFor(dbDocs.getItemId(), ItemType.FILE, DocsUtils.getSyncSource(folderDocsSource))) {
          localFile = null;

          try {
            this.checkUpdatedRestrictDownload(dbDocs, docItem);
            localFile = docsStore.getUpdatedItem(dbDocs, docItem, ItemType.FILE);
          } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while Finding file to update ");
          }

          if(localFile != null) {
            updateFiles.add(localFile);
          }
        }
      }
    }

    HashMap addToDb = new HashMap();
    addToDb.put(ItemType.FILE, addFiles);
    addToDb.put(ItemType.DIR, addDirs);
    docsStore.insertItems(rootServerId, parentServerId, addToDb);
    HashMap updateToDb = new HashMap();
    updateToDb.put(ItemType.FILE, updateFiles);
    updateToDb.put(ItemType.DIR, updateDirs);
    docsStore.updateItems(rootServerId, parentServerId, updateToDb);
    if(deleteUnmatched) {
      // Whatever is still in the maps was not in the server listing.
      ArrayList itemsToDelete = new ArrayList(localDirMap.values());
      ArrayList unmatchedFiles = new ArrayList(localFileMap.values());
      List fileIdsToDelete = new ArrayList();
      List dirIdsToDelete = new ArrayList();
      Iterator fileIterator = unmatchedFiles.iterator();

      while(true) {
        DocsDBItem unmatchedFile;
        boolean isTempFile;
        boolean isLocalFile;
        // Files that are both temp-named and local are kept. Any other file is deleted only if it
        // has no temp parent id: a temp-named file that is not local and has an empty temp parent
        // id is deleted.
        do {
          if(!fileIterator.hasNext()) {
            // After the files, directories are kept if temp-named or given a temp parent id, and
            // then one deleteItems call handles both lists.
            itemIterator = itemsToDelete.iterator();

            while(itemIterator.hasNext()) {
              DocsDBItem dbDocs = (DocsDBItem)itemIterator.next();
              if(!DocsUtils.isTempFileName(dbDocs.getServerId()) && TextUtils.isEmpty(dbDocs.getTempParentId())) {
                dirIdsToDelete.add(dbDocs.getItemId());
              }
            }

            HashMap deleteFromDb = new HashMap();
            deleteFromDb.put(ItemType.FILE, fileIdsToDelete);
            deleteFromDb.put(ItemType.DIR, dirIdsToDelete);
            docsStore.deleteItems(deleteFromDb, parentServerId);
            return;
          }

          unmatchedFile = (DocsDBItem)fileIterator.next();
          isTempFile = DocsUtils.isTempFileName(unmatchedFile.getServerId());
          isLocalFile = unmatchedFile.isLocal();
        } while(isTempFile && isLocalFile);

        if(TextUtils.isEmpty(unmatchedFile.getTempParentId())) {
          fileIdsToDelete.add(unmatchedFile.getItemId());
        }
      }
    }
  }

  @Override
  public boolean canEditDocument(DocsDBItem docItem) {
    // An item is editable when its root parent is a writable share; otherwise only local items
    // are.
    return DocsUtils.isShareWritable(docItem.getRootParentId()) ? true : docItem.isLocal();
  }

  @Override
  public boolean removeFromFolder(Long itemId, ItemType itemType, String parentId, String rootParentId, SyncCallback callback) {
    return false;
  }

  @Override
  public Bundle getShareLink(Long itemId, ItemType itemType, boolean needPublicURL) {
    String e = "Method type not supported";
    Logger3.warn(TAG, e);
    return null;
  }

  @Override
  public void addToFolder(Bundle bundle) {
  }

  public String getDestinationName(DocsStore docsStore, Long sourceServerId, String nameToUse, Context ctx) {
    DocsDBItem cDoc = docsStore.findItem(sourceServerId, ItemType.DIR, nameToUse);
    // When no directory is found, source id 0 gives the localized root folder name, and any other
    // id gives null.
    return cDoc != null?cDoc.getDisplayName():(sourceServerId.longValue() == 0L?ctx.getString(StringResourceIds.root_folder):null);
  }

  @Override
  public DocsDBItem createLocalFile(DocsDBItem docItem) {
    String e = "Create new file not supported for " + docItem.getSource();
    throw new UnsupportedOperationException(e);
  }
}
