/*
 * Keeps a local document database in step with a Google Drive account and turns local changes into
 * queued sync work. Create, upload, delete, move, rename and content-update requests first look up
 * or insert a row in DocumentDatabase, then build a SyncOperation that SyncManager stores. The
 * returned scheduler id is written into the row as _syncMgrID before the listener is registered
 * and the operation enqueued. fetchContent goes the other way: it lists a Drive folder page by
 * page and hands each page to the inherited populateDB merge. Items made on the device carry temp_
 * server ids until synced, and several methods use this to stay local or skip server calls.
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

/**
 * Relies on SyncHelperBase for populateDB, getDestinationName and hasSyncTimeExpired, which are
 * called unqualified and are not declared in this class.
 */
public class GoogleDriveDocsProvider extends SyncHelperBase {

    /**
     * Tag passed to every Logger3 call here and to ErrorTypeMapper when a fetch fails.
     */
    public static final String logTag = "wu";

    /**
     * Needed for string resources, DocsDirectory and RootShareStore instances, and unique-name
     * checks in FileUtils.
     */
    public Context context;

    /**
     * Singleton captured once at construction; only downloadDocument uses this field (for
     * addListener), while other calls go through DownloadManager.getInstance() directly.
     */
    public DownloadManager downloadManager;

    /**
     * Single database handle used for every lookup, insert and update made by this provider.
     */
    public DocumentDatabase database;

    /**
     * The database is built from the same context stored just above, so both must come from the
     * caller's Context.
     */
    public GoogleDriveDocsProvider(Context context) {
        this.context = context;
        this.downloadManager = DownloadManager.getInstance();
        database = new DocumentDatabase(this.context);
    }

    /**
     * Queues an upload for a file row that already exists; returns true only when SyncManager
     * accepted the operation with a positive id.
     */
    private boolean createFile(String docId, String destinationDocId, String rootPArentId, SyncCallback listener) {
        // docId must be a numeric row id, or Long.parseLong throws; the row is assumed to be a
        // GoogleDriveFile and is cast without a check.
        GoogleDriveFile fileToCopy = (GoogleDriveFile) database.findFileById(Long.parseLong(docId));
        boolean enqueued = false;
        if (fileToCopy != null) {
            Integer iconId = FileUtils.getFileIconByName(fileToCopy.getName(), fileToCopy.isProtected());
            // The upload info names the destination folder and share, so the sync worker knows
            // where the file goes rather than where it came from.
            FileUploadInfo info = new FileUploadInfo(fileToCopy.getDisplayName(), fileToCopy.getName(), destinationDocId, rootPArentId);

            SyncManager syncMgr = SyncManager.getInstance();

            // The operation is keyed by the local row id, which lets the row and the operation be
            // matched later through _syncMgrID.
            SyncOperation syncOperation = new SyncOperation(docId, ProviderType.GOOGLE_DRIVE, ItemType.FILE, fileToCopy.getName(), iconId, info);
            long schedulerId = syncMgr.addOperation(syncOperation);
            Logger3.d(logTag, "Enqueue upload file sync operation id:" +
                    schedulerId + " for item:" + docId + " name: " + fileToCopy.getName());

            // A non-positive scheduler id means nothing was stored; the row is left untouched and
            // false is returned.
            if (schedulerId > 0) {
                ContentValues values = new ContentValues();
                // The row gets its _syncMgrID before the listener is registered and the operation
                // enqueued, so the operation id is already on the row when the work is handed off.
                values.put("_syncMgrID", Long.valueOf(schedulerId));
                database.updateItemValues(docId, ItemType.FILE, values);
                enqueued = true;
                syncMgr.registerListener(schedulerId, listener);
                syncMgr.enqueueOperation(schedulerId);
            }

        } else {
            // A missing row is only logged; no operation is created.
            Logger3.e(logTag, "Upload file failed for item:" + docId + " in share:" + rootPArentId + " as item not found in db");
        }
        return enqueued;
    }

    /**
     * Builds the virtual "My Drive" folder for a share, keyed by Drive's alias of the user's root
     * folder. It is never written to the database here and is rebuilt on each root fetch.
     */
    public final DirectoryRecord getRootDirectory(String rootParentId, String parentId) {
        DirectoryRecord item = new DirectoryRecord();
        // This fixed server id is what fetchContent later puts in the parents query when the user
        // opens this folder.
        item.setServerId("root");
        item.setPath(context.getString(StringResources.my_drive));
        // The display name is copied from whatever getName returns after setPath, so the path has
        // to be set first.
        item.setDisplayName(item.getName());
        item.setRootParentId(rootParentId);
        item.setParentId(parentId);
        item.setSize(System.currentTimeMillis());
        // Modified time 0 marks the virtual folder as having no real server timestamp.
        item.setServerModifiedTime(0L);
        // Sets flags 1, 4 and 2; the shared-with-me folder below sets the same three plus 8, which
        // is the only difference between the two masks.
        int secondaryBitMask = BitFlags.addFlags(0, 1);
        secondaryBitMask = BitFlags.addFlags(secondaryBitMask, 4);
        secondaryBitMask = BitFlags.addFlags(secondaryBitMask, 2);

        item.setSecondaryBitmask(secondaryBitMask);

        return item;
    }

    @Override
    public long addNewFile(Bundle bundle) {

        // Stays -1 when the bundle is null or has no MAAS_FILE_PATH, so callers can tell that no
        // row was inserted.
        long id = -1;
        if (bundle != null) {
            String localFilePath = bundle.getString("MAAS_FILE_PATH");
            String name = bundle.getString("FILE_NAME");
            String rootParentId = bundle.getString("ROOT_PARENT_ID");
            String parentId = bundle.getString("PARENT_ID");
            long secondaryMask = bundle.getLong("PRIMARY_MASK");
            int bitMask = bundle.getInt("LOCAL_BIT_MASK");

            // A file placed directly under the share root is stored with parent "0", the same
            // container id fetchContent uses for the root share.
            if (parentId.equals(rootParentId)) {
                parentId = "0";
            }

            long fileSize = bundle.getLong("FILE_SIZE");
            long timeNow = System.currentTimeMillis();
            // Falls back to the last path segment, e.g. "/sdcard/a/report.pdf" gives "report.pdf";
            // with no separator lastIndexOf returns -1, so the whole path is used.
            if (name == null && localFilePath != null) {
                name = localFilePath.substring(localFilePath.lastIndexOf(File.separator) + 1);
            }

            GoogleDriveFile file = null;

            if (localFilePath != null) {
                file = new GoogleDriveFile();
                // The normalised name becomes the path, and the display name and extension are
                // both derived from it afterwards.
                name = FileUtils.joinNameAndExtension(name);
                file.setPath(name);
                String displayName = FileUtils.stripFileSuffix(name);
                file.setDisplayName(displayName);
                String fileExtension = FileUtils.getFileExtension(name);

                file.setSize(timeNow);
                file.setFilePath(localFilePath);

                file.setServerModifiedTime(timeNow);
                file.setMimeType(MimeTypeUtils.getMimeType(fileExtension));
                file.setParentId(parentId);
                file.setRootParentId(rootParentId);
                // The server id is "temp_" plus the current millisecond count, e.g. timeNow 1234
                // gives "temp_1234"; it stays until sync replaces it, and the delete, refresh and
                // update paths check for it.
                String serverId = "temp_" + String.valueOf(timeNow);
                file.setServerId(serverId);
                file.setFileSize(fileSize);
                file.setLastSyncTime(secondaryMask);

                // Flag 128 marks a locally created item; createLocalFile sets the same value.
                int secondaryBitmask = BitFlags.addFlags(0, 128);
                file.setSecondaryBitmask(secondaryBitmask);
                file.setLocalBitMask(bitMask);

                // Registers the local copy with the download manager and keeps the returned id on
                // the row, so the file is tracked like a downloaded one.
                file.setDownloadManagerId(FileUtils.enqueueDownload(localFilePath, fileSize, displayName,
                        fileExtension, new DriveRequestInfo(), DocsConstants.DocsSource.GOOGLE_DRIVE.toString(),
                        name));
            }
            // The row must be inserted before the upload, because createFile finds the file again
            // by the new row id; the id is returned even if the upload was not queued.
            if (file != null) {
                id = database.insertItem(file, ItemType.FILE);
                Logger3.d(logTag, "Add new file item id:" + Long.toString(id));
                String iD = Long.toString(id);
                SyncCallback listener = null;
                // No listener is attached, so the caller hears only through the database row and
                // SyncManager.
                createFile(iD, parentId, rootParentId, listener);
            }
        }
        return id;
    }

    @Override
    public void addNewFolder(Bundle bundle) {
        // Stays null when FOLDER_NAME is missing, in which case nothing is inserted or uploaded.
        DirectoryRecord dir = null;

        String parentId = bundle.getString("PARENT_ID");
        String folderName = bundle.getString("FOLDER_NAME");
        String folderRootParentId = bundle.getString("ROOT_PARENT_ID");

        // Same root-to-"0" mapping as addNewFile, so new folders at the top of a share match the
        // root listing.
        if (parentId.equals(folderRootParentId)) {
            parentId = "0";
        }

        if (folderName != null) {
            dir = new DirectoryRecord();
            long timeNow = System.currentTimeMillis();
            dir.setSize(timeNow);
            dir.setServerModifiedTime(timeNow);
            dir.setDisplayName(folderName);
            dir.setParentId(parentId);
            dir.setRootParentId(folderRootParentId);
            // Gives the new folder a temp_ id; shouldMakeRequest returns false for it until the
            // server assigns a real id.
            String serverId = "temp_" + String.valueOf(timeNow);
            dir.setServerId(serverId);
        }
        if (dir != null) {
            long id = database.insertItem(dir, ItemType.DIR);
            Logger3.d(logTag, "Add new file item id:" + Long.toString(id));
            String iD = Long.toString(id);
            SyncCallback listener = null;
            // Uploads the folder by its new row id, with no listener.
            uploadFolder(iD, parentId, dir.getRootParentId(), listener);
        }

    }

    public final DirectoryRecord getSharedWithMeDirectory(String rootParentId, String parentId) {
        DirectoryRecord record = new DirectoryRecord();
        // This server id makes fetchContent switch to the shared-with-me query instead of a
        // parents query.
        record.setServerId("sharedWithMe");
        record.setPath(context.getString(StringResources.shared_with_me));
        record.setDisplayName(record.getName());
        record.setRootParentId(rootParentId);
        record.setParentId(parentId);
        record.setSize(System.currentTimeMillis());
        record.setServerModifiedTime(0L);
        // Flags 1, 4 and 2 as in getRootDirectory, plus 8, which sets this folder apart from My
        // Drive.
        int secondaryMask = BitFlags.addFlags(0, 1);
        secondaryMask = BitFlags.addFlags(secondaryMask, 4);
        secondaryMask = BitFlags.addFlags(secondaryMask, 8);
        secondaryMask = BitFlags.addFlags(secondaryMask, 2);

        record.setSecondaryBitmask(secondaryMask);

        return record;
    }


    @Override
    public DocsDBItem createLocalFile(DocsDBItem updateItem) {
        String displayName;
        GoogleDriveFile document = new GoogleDriveFile();
        // The incoming item must be a GoogleDriveFile, or the cast throws ClassCastException.
        GoogleDriveFile target = (GoogleDriveFile) updateItem;
        DocsConstants.DocsSource source = target.getSource();
        String fileExtension = FileUtils.getFileExtension(target.getName());

        String mimeType = MimeTypeUtils.getMimeType(fileExtension);
        String rootParentId = target.getRootParentId();

        String parentId = target.getParentId();

        long timeNow = System.currentTimeMillis();
        String fileSuffixLabel = FileUtils.getSuffixLabel(fileExtension, context);
        // The display name gets a label for its extension, then getUniqueDocName resolves clashes
        // with siblings in the same parent and share.
        displayName = target.getDisplayName() + fileSuffixLabel;

        String newDocName = FileUtils.getUniqueDocName(displayName, fileExtension, parentId,
                ItemType.FILE, rootParentId, context, source, target.getParentType());

        DocsDirectory directory = new DocsDirectory(context, "google_drive");
        // The file is placed under a path resolved from the current millisecond count, then named
        // after that path's last segment, e.g. a path ending 1234 with extension docx gives
        // .../1234/1234.docx.
        File file = directory.resolveFile(String.valueOf(System.currentTimeMillis()));

        //creating a new filename
        File newFile = new File(file, file.getName() + "." + fileExtension);

        //encryption
        EncryptionInfo encryptionInfo = EncryptionUtils.createEncryptionInfo();
        // Encryption is applied with the key for the item's source and fresh EncryptionInfo before
        // the row points at the file.
        EncryptionUtils.encryptFile(newFile.getAbsolutePath(), EncryptionUtils.getEncryptionKey(source), encryptionInfo);

        document.setPath(newDocName + "." + fileExtension);
        document.setDisplayName(newDocName);
        document.setMimeType(mimeType);
        document.setSize(timeNow);
        document.setServerModifiedTime(timeNow);
        document.setFilePath(newFile.getAbsolutePath());
        document.setParentId(parentId);
        document.setRootParentId(rootParentId);
        // Locally created, with a temp_ id and flag 128, so the item is treated as not yet on the
        // server.
        document.setLocallyCreated(true);

        String serverId = "temp_" + String.valueOf(timeNow);
        document.setServerId(serverId);

        int bitmask = BitFlags.addFlags(0, 128);
        document.setSecondaryBitmask(bitmask);

        // Size 0 is passed to the download manager for the newly created file.
        document.setDownloadManagerId(FileUtils.enqueueDownload(newFile.getAbsolutePath(), 0L, newDocName,
                fileExtension, new DriveRequestInfo(), DocsConstants.DocsSource.GOOGLE_DRIVE.toString(),
                document.getName()));

        document.setLocalBitMask(target.getLocalBitMask());
        ItemType itemType = ItemType.FILE;
        // The primary key is only logged; callers get the document object, not the key.
        long primaryKey = database.insertItem(document, itemType);

        Logger3.d(logTag, "Added new local file item id:" + Long.toString(primaryKey));

        return document;
    }

    @Override
    public boolean deleteDocument(Long id, ItemType type, String destinationFolderId, String rootParentId, SyncCallback listener) {
        Integer iconId = null;
        String displayName = null;
        ContentValues values = new ContentValues();
        // parentFolderId -1 takes the row out of its folder; together with tempParentId it is
        // written only once the delete is enqueued.
        values.put("parentFolderId", "-1");
        boolean enqueued = false;

        if (ItemType.FILE == type) {
            GoogleDriveFile fileToDelete = (GoogleDriveFile) database.findFileById(id);
            if (fileToDelete == null) {
                Logger3.e(logTag, "Delete document failed for item:" + id + " in share:" + rootParentId + " as item not found in db");
                return enqueued;
            } else {
                // An item with a temp id has nothing on the server, so the local row is removed
                // and enqueued is set to true to skip the sync step.
                if (FileUtils.isTempFileName(fileToDelete.getServerId())) {
                    Logger3.d(logTag, "File has not yet been synced to the server, so deletion is being done locally");
                    database.deleteFileById(Long.toString(id));
                    enqueued = true;
                } else {
                    // The current parent is kept in tempParentId so the row's original place is
                    // still recorded after parentFolderId becomes -1.
                    values.put("tempParentId", fileToDelete.getParentId());
                    displayName = fileToDelete.getDisplayName();
                    iconId = FileUtils.getFileIconByName(fileToDelete.getName(), fileToDelete.isProtected());
                }
            }
        } else {
            DirectoryRecord folderToDelete = (DirectoryRecord) database.findDirectoryById(id);
            if (folderToDelete == null) {
                Logger3.e(logTag, "Delete document failed for item:" + id + " in share:" + rootParentId + " as item not found in db");
                return enqueued;
            } else {
                if (FileUtils.isTempFileName(folderToDelete.getServerId())) {
                    Logger3.d(logTag, "Dir has not yet been synced to the server, so deletion is being done locally");
                    // Folders are removed with removeShareData scoped to the share, while files
                    // use deleteFileById.
                    database.removeShareData(Long.toString(id), rootParentId);
                    enqueued = true;
                } else {
                    values.put("tempParentId", folderToDelete.getParentId());
                    displayName = folderToDelete.getDisplayName();
                    iconId = DocsIcons.ic_folder;
                }

            }
        }

        // Here enqueued doubles as "already handled locally"; only server-backed items reach the
        // sync step.
        if (!enqueued) {
            // The destination folder id is passed into the delete info as given by the caller.
            DeleteOperationInfo info = new DeleteOperationInfo(id.toString(), destinationFolderId, rootParentId);

            SyncManager syncMgr = SyncManager.getInstance();

            SyncOperation syncOperation = new SyncOperation(id.toString(), ProviderType.GOOGLE_DRIVE, type, displayName, iconId, info);

            long schedulerId = syncMgr.addOperation(syncOperation);

            Logger3.d(logTag, "Enqueue delete document sync operation id:" + schedulerId + " for item:" + id + " name: " + displayName);

            // If the scheduler id is not positive, no values are written and the method returns
            // false, so the item stays in its folder.
            if (schedulerId > 0) {
                values.put("_syncMgrID", Long.valueOf(schedulerId));
                database.updateItemValues(id.toString(), type, values);
                syncMgr.registerListener(schedulerId, listener);
                syncMgr.enqueueOperation(schedulerId);
                enqueued = true;
            }
        }


        return enqueued;
    }


    @Override
    public void downloadDocument(String itemDocId, String rootParentId, boolean isWifiOnly, DownloadObserver listener) {
        long downloadId;
        // The same "google_drive" directory name is returned by getDirectoryForSource.
        DocsDirectory directory = new DocsDirectory(context, "google_drive");
        GoogleDriveFile file = (GoogleDriveFile) database.findFileById(Long.parseLong(itemDocId));

        if (file == null) {
            Logger3.e(logTag, "Download document failed for item:" + itemDocId + " in share:" + rootParentId + " as item not found in db");
            return;
        }

        String downloadUrl = file.getUrl();

        // Rows without a download url are skipped with a log entry and no download is started.
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger3.e(logTag, "Download document failed for item:" + itemDocId + " in share:" + rootParentId + " as download url is empty");
            return;
        }

        // Two separate random UUIDs are used, one for the containing path and one for the file
        // name, e.g. <dir>/<uuid1>/<uuid2>.pdf for a pdf.
        File localFile = directory.resolveFile(UUID.randomUUID().toString());
        String fileName = UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(file.getName());
        localFile = new File(localFile, fileName);

        // The protected and hidden states are packed into one flags value handed to the download
        // manager.
        int fileFlags = FileUtils.combineFlags(file.isProtected(), file.isHidden());

        downloadId = DownloadManager.getInstance().startUrlDownload(downloadUrl, localFile.getAbsolutePath(),
                file.getDisplayName(), true, isWifiOnly, false, true,
                "GoogleDrive",
                new DriveRequestInfo(rootParentId, downloadUrl), itemDocId, true,
                file.getSizeInBytes(), file.getName(), fileFlags);

        // The download id, target path and request time go onto the row so the download can be
        // found again from the item.
        ContentValues values = new ContentValues();
        values.put("_downloadMgrID", Long.valueOf(downloadId));
        values.put("_localFilePath", localFile.getAbsolutePath());
        values.put("_reportingActionTime", Long.valueOf(System.currentTimeMillis()));

        database.updateItemValues(file.getItemId(), ItemType.FILE, values);
        // The listener is attached before retryDownload is called for the new id, so it is in
        // place when the manager acts on that id.
        downloadManager.addListener(downloadId, listener);
        Logger3.d(logTag, "Enqueue download id:" + downloadId + " for item:" + itemDocId + " name: " + localFile.getName());
        DownloadManager.getInstance().retryDownload(downloadId);
    }

    @Override
    public Bundle fetchContent(String containerItemId, ItemType type, String rootParentId, boolean isRootShare) {
        Bundle bundle = new Bundle();

        DocsConstants.RESPONSE_CODE code = DocsConstants.RESPONSE_CODE.OK;
        DocsConstants.OperationStatus status = DocsConstants.OperationStatus.SUCCESS;
        bundle.putString("REQUEST_TYPE", DocsConstants.DocsTask.FETCH_CONTENT.toString());

        // Each share has its own authorised Drive client, looked up by its root parent id.
        com.google.api.services.drive.Drive client = DriveAuthStore.authorize(rootParentId);

        String folderId = null;
        DirectoryRecord dirLocal = null;
        List<? extends DocsDBItem> localDirectories = null;
        List<? extends DocsDBItem> localFiles = null;

        ArrayList<DocsDBItem> rootFiles = new ArrayList<>();
        ArrayList<DocsDBItem> rootDirs = new ArrayList<>();

        try {
            Map<String, DocsDBItem> localDirMap = new HashMap<>();
            Map<String, DocsDBItem> localFileMap = new HashMap<>();

            // containerItemId must be numeric; a parse failure is caught by the catch below and
            // reported as FAILED.
            dirLocal = (DirectoryRecord) database.findItem(Long.valueOf(containerItemId), type, rootParentId);
            String parentId = dirLocal != null ? dirLocal.getParentId() : null;
            // Existing child rows are indexed by server id so populateDB can match server records
            // to local rows; with duplicate server ids, the later row wins.
            localDirectories = database.queryItems(containerItemId, ItemType.DIR, parentId, 0, null, rootParentId, false, true);
            localFiles = database.queryItems(containerItemId, ItemType.FILE, parentId, 0, null, rootParentId, true, false);

            for (DocsDBItem directory : localDirectories) {
                localDirMap.put(directory.getServerId(), directory);
            }


            for (DocsDBItem file : localFiles) {
                localFileMap.put(file.getServerId(), file);
            }


            com.google.api.services.drive.Drive.Files.List doRequest = null;
            // The share root is never listed from Drive: it always holds the two virtual folders,
            // merged in one populateDB call marked as done.
            if (isRootShare) {
                // the share root holds the virtual "My Drive" and "Shared with me" folders
                containerItemId = "0";
                rootDirs.add(getRootDirectory(rootParentId, "0"));
                rootDirs.add(getSharedWithMeDirectory(rootParentId, "0"));

                super.populateDB(database, containerItemId, rootParentId, rootFiles, rootDirs, localDirMap, localFileMap, true, DocsConstants.DocsSource.GOOGLE_DRIVE);
            } else {
                folderId = database.getServerIdForItem(Long.parseLong(containerItemId), ItemType.DIR);

                // With no server id stored, no request is built, and the else branch below only
                // logs before the sync time is updated.
                if (!TextUtils.isEmpty(folderId)) {
                    doRequest = client.files().list();

                    // For folder id abc this gives "'abc' in parents and trashed = false"; the
                    // virtual shared-with-me folder uses Drive's sharedWithMe filter instead.
                    String searchString = String.format("'%s' in parents and trashed = false", folderId);
                    if (folderId.equals("sharedWithMe")) {
                        searchString = "sharedWithMe and trashed = false";
                    }

                    doRequest.setQ(searchString);
                }
            }

            if (doRequest != null) {
                Logger3.d(logTag, "Fetch content for item:" + containerItemId + " in share: " + rootParentId);
                // Fetch a list of the directory's files.
                do {
                    ArrayList<DocsDBItem> dirFiles = new ArrayList<>();
                    ArrayList<DocsDBItem> dirFolders = new ArrayList<>();
                    com.google.api.services.drive.model.FileList list = doRequest.execute();

                    for (com.google.api.services.drive.model.File driveRecord : list.getItems()) {
                        DocsDBItem serverItem;
                        String mimeType = driveRecord.getMimeType();
                        // Drive folders are recognised only by their folder mime type; every other
                        // record becomes a file row.
                        if (mimeType.equals("application/vnd.google-apps.folder")) {
                            // New records take the version of the container row, so the container
                            // must exist in the database here.
                            serverItem = new DirectoryRecord(driveRecord, rootParentId, containerItemId, dirLocal.getVersion());
                            dirFolders.add(serverItem);
                        } else {
                            serverItem = new GoogleDriveFile(driveRecord, rootParentId, containerItemId, dirLocal.getVersion());
                            dirFiles.add(serverItem);
                        }
                    }

                    // A null or empty next-page token ends the loop and marks the current page as
                    // the last.
                    doRequest.setPageToken(list.getNextPageToken());
                    boolean done = doRequest.getPageToken() == null || doRequest.getPageToken().length() <= 0;
                    super.populateDB(database, containerItemId, rootParentId, dirFiles, dirFolders, localDirMap, localFileMap, done, DocsConstants.DocsSource.GOOGLE_DRIVE);
                } while (doRequest.getPageToken() != null && doRequest.getPageToken().length() > 0);
            } else {
                Logger3.d(logTag, "Fetch content not executed for item:" + containerItemId + " in share: " + rootParentId);
            }

            Logger3.d(logTag, "Updating last synced time for item:" + containerItemId + " in share: " + rootParentId);
            // The sync time uses elapsedRealtime and goes on the folder row or, for the root
            // share, into RootShareStore; shouldMakeRequest reads it back from the same place.
            if (!isRootShare) {
                ContentValues values = new ContentValues();
                long now = SystemClock.elapsedRealtime();
                values.put("lastSyncedTime", Long.valueOf(now));
                database.updateItemValues(containerItemId, ItemType.DIR, values);
            } else {
                RootShareStore shareStore = new RootShareStore(context);
                long now = SystemClock.elapsedRealtime();
                shareStore.updateLastSyncedTime(rootParentId, now, "Google Drive");
            }

        } catch (Exception e) {
            // Any failure, including parse and network errors, maps to FAILED with a response code
            // derived from the exception.
            status = DocsConstants.OperationStatus.FAILED;
            code = ErrorTypeMapper.toDocsResponseCode(e, logTag, containerItemId);

            // This response code clears the share's data through onSignOut.
            if (code == DocsConstants.RESPONSE_CODE.UNAUTHORIZED_REMOVE) {
                database.onSignOut(rootParentId);
            }
        }

        // Status and code are sent as ordinals, so the receiver must decode them with the same
        // enum order.
        bundle.putInt("REQUEST_STATUS", status.ordinal());
        bundle.putInt("RESPONSE_CODE", code.ordinal());
        return bundle;
    }

    @Override
    public String getDirectoryForSource() {
        return "google_drive";
    }

    @Override
    public Bundle getShareLink(Long itemId, ItemType type, boolean isSingleFileShared) {

        Bundle bundle = new Bundle();

        if (ItemType.DIR == type) {
            return null;
        } else {
            GoogleDriveFile file = (GoogleDriveFile) database.findFileById(itemId);

            bundle.putString("SHARE_LINK", file.getWebViewLink());
            bundle.putString("ACCOUNT_USER_NAME", DriveAuthStore.getAccountName(file.getRootParentId()));
        }

        return bundle;
    }

    @Override
    public boolean moveDocument(Long itemId, ItemType itemType, Long destinationDocId, String destinationDocType,
                                String rootParentId, SyncCallback listener, ItemType itemDocType) {
        boolean enqueued = false;
        // Both the item and the destination name must resolve; otherwise no operation is created
        // and only a warning is logged.
        DocsDBItem itemToMove = database.findItem(itemId, itemType, rootParentId);
        String destinationDocName = getDestinationName(database, destinationDocId, rootParentId, context);
        if (itemToMove != null && destinationDocName != null) {
            // The change info carries both the item's current name and the destination's name,
            // with MOVE as the operation type.
            DocumentChangeParams info = new DocumentChangeParams(Long.toString(itemId), destinationDocType, Long.toString(destinationDocId), rootParentId, itemToMove.getName(), destinationDocName, OperationType.MOVE, itemToMove.getParentType());

            String displayName = itemToMove.getDisplayName();

            int iconId = FileUtils.getItemIconResId(itemToMove);

            SyncManager syncMgr = SyncManager.getInstance();

            SyncOperation syncOperation = new SyncOperation(Long.toString(itemId), ProviderType.GOOGLE_DRIVE, itemType, displayName, iconId, info);
            long schedulerId = syncMgr.addOperation(syncOperation);
            Logger3.d(logTag, "Enqueue move document sync operation id:" + schedulerId + " for item:" + itemId + " name: " + itemToMove.getName());
            if (schedulerId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", Long.valueOf(schedulerId));
                if (itemType == ItemType.FILE) {
                    values.put("tempParentId", itemToMove.getParentId());
                } else {
                    values.put("tempParentId", itemToMove.getParentId());
                }
                // The row is moved to the destination at once, while tempParentId keeps the
                // previous parent.
                values.put("parentFolderId", destinationDocId);
                values.put("localUpdatedAt", System.currentTimeMillis());
                database.updateItemValues(itemToMove.getItemId(), itemType, values);

                syncMgr.registerListener(schedulerId, listener);
                syncMgr.enqueueOperation(schedulerId);
                enqueued = true;
            }
        }
        // Also covers a non-positive scheduler id, so the warning fires whenever false is
        // returned.
        if (!enqueued) {
            Logger3.w(logTag, "ItemToMove or destinationDocName during Move is null for ItemId: " + itemId + " ItemTyep: " + itemType + " RootParentId: " + rootParentId);
        }
        return enqueued;
    }

    @Override
    public boolean shouldMakeRequest(String containerItemId, ItemType containerType, String rootParentId,
                                     boolean isRootShare, boolean forceSync, DocsConstants.DocsSource source) {
        Logger3.d(logTag, "Should make request evaluation for ItemId: " + containerItemId + " in share:" + rootParentId);
        boolean shouldMakeRequest = false;
        if (!isRootShare) {
            // A non-numeric id throws here, since this method does not catch exceptions.
            long id = Long.parseLong(containerItemId);
            DirectoryRecord directoryRecord = (DirectoryRecord) database.findDirectoryById(id);
            if (directoryRecord == null) {
                Logger3.e(logTag, "Should make request evaluation failed for item:" + containerItemId +
                        " in share:" + rootParentId + " as item not found in db");
            } else {
                // A folder created locally but not yet uploaded has no server contents to fetch.
                if (FileUtils.isTempFileName(directoryRecord.getServerId())) {
                    shouldMakeRequest = false;
                } else {
                    if (forceSync) {
                        shouldMakeRequest = true;
                    } else {
                        long lastSyncedTime = directoryRecord.getLastSyncedTime();
                        shouldMakeRequest = hasSyncTimeExpired(lastSyncedTime);
                    }
                }
            }
        } else {
            if (forceSync) {
                shouldMakeRequest = true;
            } else {
                RootShareStore shareStore = new RootShareStore(context);
                DocsRootShare share = shareStore.getRootShareByIdAndType(rootParentId, "Google Drive");

                // With no stored root share row, the default false is kept and no request is made.
                if (share != null) {
                    shouldMakeRequest = hasSyncTimeExpired(share.getLastSyncedTime());
                }
            }
        }
        return shouldMakeRequest;
    }

    @Override
    public boolean updateDocument(Long itemId, ItemType itemType, String newName, String rootParentId, String destinationRootParentId, SyncCallback listener) {
        boolean enqueued = false;
        DocsDBItem itemToUpdate = database.findItem(itemId, itemType, destinationRootParentId);
        if (itemToUpdate != null) {
            Integer iconId = FileUtils.getItemIconResId(itemToUpdate);

            // The change info carries the new name and the current name, with UPDATE as the
            // operation type.
            DocumentChangeParams info = new DocumentChangeParams(itemToUpdate.getItemId(), rootParentId, rootParentId, destinationRootParentId, newName, itemToUpdate.getName(), OperationType.UPDATE, itemToUpdate.getParentType());

            SyncManager syncMgr = SyncManager.getInstance();

            SyncOperation syncOperation = new SyncOperation(Long.toString(itemId), ProviderType.GOOGLE_DRIVE, itemType, itemToUpdate.getDisplayName(), iconId, info);

            long schedulerId = syncMgr.addOperation(syncOperation);

            Logger3.d(logTag, "Enqueue update document sync operation id:" + schedulerId + " for item:" + itemId + " name: " + itemToUpdate.getName());

            if (schedulerId > 0) {
                ContentValues values = new ContentValues();
                // Unlike move, rename records tempParentId without changing parentFolderId, so the
                // item stays in its folder.
                values.put("tempParentId", itemToUpdate.getParentId());
                values.put("_syncMgrID", Long.valueOf(schedulerId));
                database.updateItemValues(itemToUpdate.getItemId(), itemType, values);
                syncMgr.registerListener(schedulerId, listener);
                syncMgr.enqueueOperation(schedulerId);
                enqueued = true;
            }
        }
        // Logged both when the row is missing and when SyncManager rejects the operation.
        if (!enqueued) {
            Logger3.e(logTag, "Update document failed for item:" + itemId + " in share:" + destinationRootParentId + " as item not found in db");
        }
        return enqueued;
    }

    @Override
    public boolean updateFileContents(Long id, String destinationDocId, String rootParentId,
                                      SyncCallback listener) {

        boolean enqueued = false;

        if (destinationDocId != null) {
            destinationDocId.equals(rootParentId);
        }

        GoogleDriveFile fileToSync = (GoogleDriveFile) database.findFileById(id);
        if (fileToSync == null) {
            return false;
        }

        if (FileUtils.isTempFileName(fileToSync.getServerId()) || fileToSync.isLocal()) {
            enqueued = true;
        } else {

            Integer iconId = FileUtils.getFileIconByName(fileToSync.getName(), fileToSync.isProtected());

            // The target folder is taken from the file's own parent, not from destinationDocId.
            FileUploadInfo info = new FileUploadInfo(fileToSync.getDisplayName(), fileToSync.getName(), fileToSync.getParentId(), rootParentId);

            SyncManager syncMgr = SyncManager.getInstance();

            SyncOperation syncOperation = new SyncOperation(Long.toString(id), ProviderType.GOOGLE_DRIVE, ItemType.FILE, fileToSync.getDisplayName(), iconId, info);
            long schedulerId = syncMgr.addOperation(syncOperation);

            Logger3.d(logTag,
                    "Enqueue update document contents sync operation id:" + schedulerId + " for item:" + id + " name: " + fileToSync.getName());

            if (schedulerId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", Long.valueOf(schedulerId));
                database.updateItemValues(Long.toString(id), ItemType.FILE, values);
                enqueued = true;
                syncMgr.registerListener(schedulerId, listener);
                syncMgr.enqueueOperation(schedulerId);
            }
        }

        return enqueued;
    }

    @Override
    public boolean uploadFile(String itemDocId, String destinationFolderId, String rootParentId, TransferListener listener) {
        // The listener must also implement SyncCallback, or this cast throws ClassCastException.
        return createFile(itemDocId, destinationFolderId, rootParentId, (SyncCallback) listener);
    }


    /**
     * Counterpart of createFile for folders: queues the upload of an existing directory row into
     * destinationDocId.
     */
    public boolean uploadFolder(String folderDocId, String destinationDocId, String rootParentId, SyncCallback listener) {
        boolean enqueued = false;

        DirectoryRecord directoryToCopy = (DirectoryRecord) database.findDirectoryById(Long.parseLong(folderDocId));
        if (directoryToCopy != null) {
            Integer iconId = DocsIcons.ic_folder;
            // The folder's name, destination and share are packed into this info object for the
            // sync operation.
            Account info = new Account(directoryToCopy.getName(), destinationDocId, rootParentId);

            SyncManager syncMgr = SyncManager.getInstance();

            SyncOperation syncOperation = new SyncOperation(folderDocId, ProviderType.GOOGLE_DRIVE, ItemType.DIR, directoryToCopy.getName(), iconId, info);
            long schedulerId = syncMgr.addOperation(syncOperation);
            Logger3.d(logTag, "Enqueue upload folder sync operation id:" + schedulerId + " for item:" + folderDocId + " name: " + directoryToCopy.getName());

            // Same pattern as createFile: store _syncMgrID, register the listener, then enqueue,
            // returning true only when the id is positive.
            if (schedulerId > 0) {
                ContentValues values = new ContentValues();
                values.put("_syncMgrID", Long.valueOf(schedulerId));
                database.updateItemValues(folderDocId, ItemType.DIR, values);
                enqueued = true;
                syncMgr.registerListener(schedulerId, listener);
                syncMgr.enqueueOperation(schedulerId);
            }
        } else {
            Logger3.e(logTag, "Upload folder failed for item:" + folderDocId + " in share:" + rootParentId + " as item not found in db");
        }
        return enqueued;
    }
}
