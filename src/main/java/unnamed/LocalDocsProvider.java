/*
 * Backs a document source whose items live only in a local repository: delete, move and add go
 * straight to LocalDocsRepository, while the server-facing operations do nothing, return fixed
 * results or throw. A move looks up the item and validates the destination, picks a name that is
 * unique there, and writes the changed columns in one update. addNewFile builds a LocalDocFile
 * from bundle keys, enqueues it through DocsUtils and inserts the row. addNewFolder inserts a
 * folder under the given parent or the root "0". The constructor's context is used for the
 * repository and for resolving destination names.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.utils.MimeTypeUtils;

import java.io.File;

/**
 * Provider for local docs.
 * Implements the DocumentProviderBase operations needed for LOCAL_DOCS.
 */
public class LocalDocsProvider extends SyncHelperBase {

    public static final String TAG = "nF";
    /**
     * Every read and write of items in this class goes through this repository.
     */
    public LocalDocsRepository repository;
    public Context context;

    public LocalDocsProvider(Context context) {
        this.repository = new LocalDocsRepository(context);
        this.context = context;
    }

    @Override
    public String getDirectoryForSource() {
        return "local_docs";
    }

    @Override
    public boolean deleteDocument(Long id, ItemType type, String identifier, String serverId, SyncCallback mServerResultListener) {
        boolean isSuccess;
        // DIR goes to folder deletion; any other type, including null, is deleted as a file by its
        // numeric id, and identifier, serverId and the callback are not used.
        if (type == ItemType.DIR) {
            isSuccess = repository.deleteFolder(String.valueOf(id));
        } else {
            isSuccess = repository.deleteFileById(String.valueOf(id));
        }
        return isSuccess;
    }

    @Override
    public boolean moveDocument(Long id, ItemType type, Long possibleDestinationId, String serverId, String possibleParentServerId, SyncCallback syncCallback, ItemType possibleDestinationType) {
        // Both this lookup and the destination name must be non-null; otherwise nothing is written
        // and false is returned.
        DocsDBItem fileToMove = repository.findItem(id, type, possibleParentServerId);
        String displayName = getDestinationName(repository, possibleDestinationId, possibleParentServerId, context);

        if (fileToMove != null && displayName != null) {
            Logger3.info(TAG, "Sync operation received to move the file : "
                    + fileToMove.getDisplayName() + " to destination : "
                    + displayName + " with destinationID: "
                    + possibleDestinationId);

            // The id is turned into a string because the repository update is keyed by a string
            // id.
            String itemId = Long.toString(id);
            ContentValues updateValues = new ContentValues();
            String newName = fileToMove.getDisplayName();

            MaaS360DocsApplication application = MaaS360DocsApplication.getInstance();
            // The extension comes from the stored file name and is used both for the uniqueness
            // check and to rebuild the file name below.
            String docType = DocsUtils.getFileExtension(fileToMove.getName());
            // A null destination id would throw here, since toString is called on it.
            String parentFolderId = possibleDestinationId.toString();
            // Pick a name that is unique in the destination folder
            newName = DocsUtils.getUniqueDocName(newName, docType,
                    parentFolderId, type,
                    "0",
                    application, DocsConstants.DocsSource.LOCAL_DOCS, possibleDestinationType);

            // For files the stored file name is the unique name plus the extension, e.g. newName
            // "report" with docType "pdf" gives "report.pdf"; with an empty extension the bare
            // name is stored.
            if (type == ItemType.FILE) {
                updateValues.put("_displayName", newName);
                updateValues.put("_fileName", TextUtils.isEmpty(docType) ? newName : newName + "." + docType);

            } else {
                // It might be a case of folder
                updateValues.put("_displayName", newName);
            }

            // Reparenting and the new localUpdatedAt go into the same update as the name, so the
            // row changes in a single write.
            updateValues.put("parentFolderId", possibleDestinationId);
            updateValues.put("localUpdatedAt", System.currentTimeMillis());

            repository.updateItemValues(itemId, type, updateValues);
            return true;
        } else {
            Logger3.error(TAG, "Invalid params to move file id : " + id
                    + " to destination id : " + possibleDestinationId);
            return false;
        }
    }

    @Override
    public boolean canEditDocument(DocsDBItem docItem) {
        // Every local item is editable, whatever the item.
        return true;
    }

    @Override
    public boolean shouldMakeRequest(String identifier, ItemType type, String path, boolean makeCacheRequest, boolean onlyServedCacheIfusedLatestFetched, DocsConstants.DocsSource origin) {
        // No network request is ever made for this source.
        return false;
    }

    @Override
    public Bundle fetchContent(String downloadUrl, ItemType itemType, String path, boolean checkDB) {
        // There is no remote content for local docs, so null is returned.
        return null;
    }

    @Override
    public boolean updateDocument(Long itemId, ItemType itemType, String filePath, String parentServerId, String serverId, SyncCallback mServerResultListener) {
        // Metadata updates need no server call here and always report success.
        return true;
    }

    @Override
    public boolean updateFileContents(Long itemId, String itemServerId, String filePath, SyncCallback mServerResultListener) {
       // Replacing file contents is not supported for this source and reports failure.
       return false;
    }

    @Override
    public void downloadDocument(String downloadUrl, String path, boolean checkDB, DownloadObserver contentCallback) {
    }

    @Override
    public boolean uploadFile(String localFilePath, String parentServerId, String fileServerId, TransferListener downloadCallback) {
        // Local files have no upload target, so every call throws with the given ids in the
        // message.
        throw new UnsupportedOperationException("Cannot Upload a Local Doc File. " +
                "Details: ItemId: " + localFilePath + " ParentId: "
                + parentServerId + " RootParentId: "+ fileServerId);
    }

    @Override
    public long addNewFile(Bundle bundle) {
        // Stays -1 when the bundle is null or has no MAAS_FILE_PATH, because no item is built in
        // those cases.
        long id = -1;
        if (bundle != null) {
            String localFilePath = bundle.getString("MAAS_FILE_PATH");
            String fileName = bundle.getString("FILE_NAME");
            String parentId = bundle.getString("PARENT_ID");
            // Bundle reads of missing numeric keys give 0.
            long primaryMask = bundle.getLong("PRIMARY_MASK");
            int localBitMask = bundle.getInt("LOCAL_BIT_MASK");
            long fileSize = bundle.getLong("FILE_SIZE");

            long currentTimeMillis = System.currentTimeMillis();
            // e.g. path "/a/b/notes.txt" gives "notes.txt"; a path with no separator is taken
            // whole, since lastIndexOf returns -1 and the substring starts at 0.
            if (fileName == null && localFilePath != null) //If no file name is given, take it from the path.
                fileName = localFilePath.substring(localFilePath.lastIndexOf(File.separator) + 1);

            LocalDocFile localDocFile = null;
            if (localFilePath != null) {
                localDocFile = new LocalDocFile();
                // The name is normalised first, and the display name and extension are then both
                // derived from the normalised form.
                fileName = DocsUtils.joinNameAndExtension(fileName);
                String docName = DocsUtils.stripFileSuffix(fileName);
                localDocFile.setDisplayName(docName);
                localDocFile.setFileName(fileName);

                String docType = DocsUtils.getFileExtension(fileName);
                String mimeType = MimeTypeUtils.getMimeTypeForExtension(docType);
                localDocFile.setMimeType(mimeType);
                localDocFile.setDocType(docType);

                String fileUrl = "";
                localDocFile.setFileUrl(fileUrl);
                localDocFile.setFileSize(currentTimeMillis);
                localDocFile.setLocalFilePath(localFilePath);
                localDocFile.setUnifiedModifiedTime(currentTimeMillis);
                localDocFile.setParentId(parentId);
                localDocFile.setSizeInBytes(fileSize);
                localDocFile.setFlags(primaryMask);
                localDocFile.setLocalBitMask(localBitMask);
                // The id returned by the enqueue call is stored on the record before the row is
                // inserted.
                long downloadManagerId = DocsUtils.enqueueDownload(localFilePath, fileSize, docName, docType, new FileHashCalculator(), DocsConstants.DocsSource.LOCAL_DOCS.toString(), fileName);
                localDocFile.setDownloadManagerId(downloadManagerId);
            }

            if (localDocFile != null) {
                Logger3.info(TAG, "writing in db details for  : " + fileName);
                // The new row id is what the method returns.
                id = repository.insertItem(localDocFile, ItemType.FILE);
            }
        }
        return id;
    }

    @Override
    public void addNewFolder(Bundle bundle) {
        // Unlike addNewFile, a null bundle is not checked here and would throw on this read.
        String parentId = bundle.getString("PARENT_ID");
        String folderName = bundle.getString("FOLDER_NAME");
        if (parentId == null)
            parentId = "0"; //To put data in root folder
        LocalDocsFolder docsFolder = null;

        // Without FOLDER_NAME nothing is inserted and the call returns silently.
        if (folderName != null) {
            docsFolder = new LocalDocsFolder();
            long currentTimeMillis = System.currentTimeMillis();
            // Created and modified times share one timestamp, so a new folder starts out
            // unmodified.
            docsFolder.setCreatedTime(currentTimeMillis);
            docsFolder.setUnifiedModifiedTime(currentTimeMillis);
            docsFolder.setDisplayName(DocsUtils.joinNameAndExtension(folderName));
            docsFolder.setParentId(parentId);
        }

        if (docsFolder != null) {
            repository.insertItem(docsFolder, ItemType.DIR);
        }
    }
}
