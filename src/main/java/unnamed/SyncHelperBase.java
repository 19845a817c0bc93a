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

  /**
   * Expired when the clock reads less than the last sync, when more than 900000 ms (15 minutes)
   * have passed, or when there has never been a sync (0). elapsedRealtime counts from boot, so a
   * reboot triggers the first case.
   */
  public boolean hasSyncTimeExpired(long lastSyncTime) {
    long currentTime = SystemClock.elapsedRealtime();
    return currentTime < lastSyncTime || currentTime - lastSyncTime > 900000L || lastSyncTime == 0L;
  }

  /**
   * A pending download is cancelled only when an item changes from unrestricted to
   * download-restricted. Ids of zero or below are not cancelled.
   */
  public void checkUpdatedRestrictDownload(DocsDBItem docItem, DocsDBItem updateItem) {
    if(!PermissionBits.isDownloadRestricted(docItem.getRestrictionsMask()) && PermissionBits.isDownloadRestricted(updateItem.getRestrictionsMask())) {
      long downloadManagerId = docItem.getDownloadManagerId();
      if(downloadManagerId > 0L) {
        DownloadManager.getInstance().cancelDownload(downloadManagerId);
      }
    }

  }

  /**
   * Reconciles a remote listing with local items. The caller's localDirMap and localFileMap are
   * changed: matched entries are removed, so that afterwards they hold only items absent remotely.
   * Database writes run in order: inserts, then updates, then deletes.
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
      if(localDocs != null) {
        addFolders = null;

        try {
          // If building the update fails, the failure is logged and the item is skipped. The sync
          // continues.
          addFolders = docsStore.getUpdatedItem(localDocs, filesToDelete, ItemType.DIR);
        } catch (Exception e) {
          Logger3.error(TAG, e, "Exception while Finding dir to update ");
        }

        if(addFolders != null) {
          updateDirs.add(addFolders);
        }

        // Removing the entry keeps a matched item out of the delete pass below.
        localDirMap.remove(filesToDelete.getServerId());
      } else {
        addFolders = docsStore.findByServerId(filesToDelete.getServerId(), ItemType.DIR, parentServerId);
        Object dirPm;
        if(addFolders == null) {
          addDirs.add(filesToDelete);
        } else {
          dirPm = SyncManager.getInstance();
          // An existing row is refreshed only when it has no incomplete sync operations, so
          // pending local changes are not overwritten.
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

    Iterator dirPm1 = remoteFiles.iterator();

    DocsDBItem filesToDelete1;
    while(dirPm1.hasNext()) {
      DocsDBItem docItem = (DocsDBItem)dirPm1.next();
      filesToDelete1 = localFileMap.get(docItem.getServerId());
      if(filesToDelete1 != null) {
        DocsDBItem updatedDoc1 = null;

        try {
          // The restriction check runs before the update, so that a download newly restricted by
          // the server is cancelled.
          this.checkUpdatedRestrictDownload(filesToDelete1, docItem);
          updatedDoc1 = docsStore.getUpdatedItem(filesToDelete1, docItem, ItemType.FILE);
        } catch (Exception e) {
          Logger3.error(TAG, e, "Exception while Finding file to update ");
        }

        if(updatedDoc1 != null) {
          updateFiles.add(updatedDoc1);
        }

        localFileMap.remove(docItem.getServerId());
      } else {
        DocsDBItem dbDocs = docsStore.findByServerId(docItem.getServerId(), ItemType.FILE, parentServerId);
        if(dbDocs == null) {
          addFiles.add(docItem);
        } else if(!SyncManager.getInstance().hasIncompleteOperationsFor(dbDocs.getItemId(), ItemType.FILE, DocsUtils.getSyncSource(folderDocsSource))) {
          filesToDelete1 = null;

          try {
            this.checkUpdatedRestrictDownload(dbDocs, docItem);
            filesToDelete1 = docsStore.getUpdatedItem(dbDocs, docItem, ItemType.FILE);
          } catch (Exception e) {
            Logger3.error(TAG, e, "Exception while Finding file to update ");
          }

          if(filesToDelete1 != null) {
            updateFiles.add(filesToDelete1);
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
    // Unmatched items are deleted only on request. Anything with a temp parent id is kept.
    // Directories with a temp server name are kept.
    if(deleteUnmatched) {
      ArrayList itemsToDelete = new ArrayList(localDirMap.values());
      ArrayList addFolders1 = new ArrayList(localFileMap.values());
      List filesToDelete2 = new ArrayList();
      List dirsToDelete1 = new ArrayList();
      Iterator docItem1 = addFolders1.iterator();

      while(true) {
        DocsDBItem dbDocs1;
        boolean isTempFile;
        boolean isLocalFile;
        do {
          if(!docItem1.hasNext()) {
            dirPm1 = itemsToDelete.iterator();

            while(dirPm1.hasNext()) {
              DocsDBItem dbDocs = (DocsDBItem)dirPm1.next();
              if(!DocsUtils.isTempFileName(dbDocs.getServerId()) && TextUtils.isEmpty(dbDocs.getTempParentId())) {
                dirsToDelete1.add(dbDocs.getItemId());
              }
            }

            HashMap docItem2 = new HashMap();
            docItem2.put(ItemType.FILE, filesToDelete2);
            docItem2.put(ItemType.DIR, dirsToDelete1);
            docsStore.deleteItems(docItem2, parentServerId);
            return;
          }

          dbDocs1 = (DocsDBItem)docItem1.next();
          isTempFile = DocsUtils.isTempFileName(dbDocs1.getServerId());
          isLocalFile = dbDocs1.isLocal();
        } while(isTempFile && isLocalFile);

        if(TextUtils.isEmpty(dbDocs1.getTempParentId())) {
          filesToDelete2.add(dbDocs1.getItemId());
        }
      }
    }
  }

  @Override
  public boolean canEditDocument(DocsDBItem docItem) {
    // Editable when the root share is writable. Otherwise only local items are editable.
    return DocsUtils.isShareWritable(docItem.getRootParentId()) ? true : docItem.isLocal();
  }

  @Override
  public boolean removeFromFolder(Long itemId, ItemType itemType, String itemType2, String serverId, SyncCallback callback) {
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
    // Falls back to the root folder label only when no row exists and the id is 0. Otherwise the
    // result is null.
    return cDoc != null?cDoc.getDisplayName():(sourceServerId.longValue() == 0L?ctx.getString(StringResourceIds.root_folder):null);
  }

  @Override
  public DocsDBItem createLocalFile(DocsDBItem docItem) {
    String e = "Create new file not supported for " + docItem.getSource();
    throw new UnsupportedOperationException(e);
  }
}
