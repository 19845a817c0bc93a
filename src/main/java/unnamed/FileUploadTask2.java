/*
 * Uploads one locally stored document to Google Drive: it looks up the record whose id is in
 * params[0], reads the encrypted local copy through a decrypting stream, and sends it as a chunked
 * upload. When the record's server id is still a temporary name it inserts a new remote file, and
 * otherwise it updates the existing one. UploadListener forwards progress and completion to the
 * UploadTask's listener, and all failures land in one catch block. close() may run from another
 * thread and set the cancelled flag, and the upload's failure is then reported as a cancel.
 */
package unnamed;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.secure.EncryptionInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Uploads a locally stored, encrypted file to the remote drive, either creating a new remote file
 * or updating the existing one, and reports progress to the listener of the upload task.
 */
public class FileUploadTask2 implements ConnectionHandler {
    public static final String TAG = "zu";
    /**
     * Holds the local file id at index 0 and is set by the one-argument constructor or by
     * initWithParams. It must be non-null before setRequest runs, so the no-argument constructor
     * needs initWithParams first.
     */
    public String[] params;
    /**
     * Volatile so the flag written by close() on another thread is seen by the catch block of the
     * uploading thread; setRequest resets it to false.
     */
    public volatile boolean cancelled = false;
    /**
     * Kept as a field so close() can reach the stream of an upload in progress; it stays null
     * until setRequest builds it.
     */
    public com.google.api.client.http.InputStreamContent uploader;
    public int responseCode;
    public Context context = MaaS360DocsApplication.getInstance();
    public UploadTask transfer;
    public String fileId;

    public FileUploadTask2(String fileId) {
        params = new String[] { fileId };
    }

    public FileUploadTask2() {
    }

    @Override
    public void setRequest(UploadTask transfer) {
        fileId = params[0];
        cancelled = false;

        DocumentDatabase database = new DocumentDatabase(context);
        // The cast and the reads below run outside the try block, so anything they throw goes to
        // the caller instead of the listener.
        GoogleDriveFile driveFile = (GoogleDriveFile) database.findFileById(Long.valueOf(fileId));
        String filePath = driveFile.getFilePath();
        String mimeType = driveFile.getMimeType();
        String accountId = driveFile.getRootParentId();
        String fileName = driveFile.getName();
        String parentId = driveFile.getParentId();
        this.transfer = transfer;

        File f = new File(filePath);
        // A missing local file is reported to the listener as a client-side error.
        if (!f.exists()) {
            transfer.getListener().onException(transfer.getUpload(), null, SyncOperation.ERROR_TYPES.CLIENT_SIDE);
            return;
        }

        // Each throw below, and any failure of the Drive calls, lands in the catch block, which
        // maps it to an error type for the listener.
        try {
            KeyStoreService keyStoreService = MaaS360DocsApplication.getInstance().getKeyStoreService();
            if (keyStoreService == null) {
                throw new IllegalStateException("Key store Service not initialized.");
            }

            EncryptionInfo info = keyStoreService.getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, filePath);
            if (info == null) {
                throw new IllegalArgumentException("Encryption Info not found for filePath: " + filePath);
            }

            // The file on disk is encrypted, so it is read through a decrypting stream built from
            // the key info stored for its path.
            InputStream inputStream = new DecryptingInputStream(new FileInputStream(f), info);
            uploader = new com.google.api.client.http.InputStreamContent(mimeType, new BufferedInputStream(inputStream));
            // The declared length comes from the upload record, not from f.length(), because the
            // bytes sent are the decrypted ones.
            uploader.setLength(transfer.getUpload().getFileSize());

            com.google.api.services.drive.Drive driveService = DriveAuthStore.authorize(accountId);
            Long id = Long.parseLong(fileId);
            // A server id that is still a temporary name marks a file with no remote copy yet, and
            // this selects the insert branch.
            String serverId = database.getServerIdForItem(id, ItemType.FILE);

            com.google.api.services.drive.DriveRequest<com.google.api.services.drive.model.File> request;
            com.google.api.services.drive.model.File result;
            if (DocsUtils.isTempFileName(serverId)) {
                Logger.info(TAG, "Upload connection beginning for new file id:" + fileId);

                // Initialize the file metadata.
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
                metadata.setTitle(fileName);
                metadata.setDescription("Uploaded from MaaS360 Android");
                metadata.setMimeType(mimeType);

                //add parents in metadata
                String parent = database.getServerIdForItem(Long.parseLong(parentId), ItemType.DIR);
                if (parent != null && parent.length() > 0) {
                    metadata.setParents(Arrays.asList(new com.google.api.services.drive.model.ParentReference().setId(parent)));
                }

                request = driveService.files().insert(metadata, uploader);

                // Set upload chunk size and progress listener, to support larger upload files.
                com.google.api.client.googleapis.media.MediaHttpUploader mediaUploader = request.getMediaHttpUploader();

                mediaUploader.setDirectUploadEnabled(false);
                // 262144 bytes is 256 KiB per request. For example, a 1,000,000-byte file goes as
                // three full chunks and one chunk of 213568 bytes.
                mediaUploader.setChunkSize(262144); // We can define the number of bytes per upload chunk.
                mediaUploader.setProgressListener(new UploadListener());

                // If close() runs during the upload it sets the flag, and the catch block then
                // reports a cancel, not an error.
                result = request.execute();
            } else {
                Logger.info(TAG, "Upload connection beginning for updating file id:" + fileId);

                // The current remote metadata is fetched and passed back unmodified, so this call
                // sets no new title, type or parents.
                com.google.api.services.drive.model.File metadata = driveService.files().get(serverId).execute();
                request = driveService.files().update(serverId, metadata, uploader);

                // Set upload chunk size and progress listener, to support larger upload files.
                com.google.api.client.googleapis.media.MediaHttpUploader mediaUploader = request.getMediaHttpUploader();

                mediaUploader.setDirectUploadEnabled(false);
                mediaUploader.setChunkSize(262144); // We can define the number of bytes per upload chunk.
                mediaUploader.setProgressListener(new UploadListener());

                result = request.execute();
            }

            //update google drive file fields to local database
            GoogleDriveFile oldItem = (GoogleDriveFile) database.findFileById(Long.parseLong(fileId));
            DirectoryRecord parentDir = (DirectoryRecord) database.findDirectoryById(Long.parseLong(oldItem.getParentId()));

            GoogleDriveFile newDriveFile = new GoogleDriveFile(result, accountId, parentDir.getItemId(), parentDir.getVersion());
            newDriveFile = newDriveFile.copyFrom(oldItem);
            database.updateItemValues(fileId, ItemType.FILE, newDriveFile.toContentValues());
        } catch (Exception e) {
            // The stream is closed on every failure path; uploader is still null when the failure
            // came before it was built.
            StreamUtils.closeQuietly(uploader == null ? null : uploader.getInputStream());
            if (cancelled) {
                onUploadCancelled();
            } else {
                SyncOperation.ERROR_TYPES type = ErrorTypeMapper.toSyncErrorType(e, TAG, fileId);
                transfer.getListener().onException(transfer.getUpload(), e, type);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void close() {
        // Does nothing before setRequest has built the uploader. Otherwise the flag is set before
        // the stream closes, so the read failure this causes is already seen as a cancel.
        if (uploader != null) {
            cancelled = true;
            InputStream isc = uploader.getInputStream();
            StreamUtils.closeQuietly(isc);
        }
    }

    @Override
    public void connect() {
        responseCode = 200;
    }

    public void onUploadCancelled() {
        Logger.info(TAG, "Upload cancelled by user " + transfer.getUpload());
        transfer.getListener().onCancelled(transfer.getUpload());
    }

    public void onUploadComplete(String message) {
        // Completed bytes are set to the full file size, so the listener sees the whole file done
        // even if the last progress callback reported less.
        transfer.getUpload().setCompletedBytes(transfer.getUpload().getFileSize());
        Logger.info(TAG, "Upload complete " + message + " for: " + transfer.getUpload());
        transfer.getListener().onCompleted(transfer.getUpload());

        transfer.setCompleteOnFinish(true);
    }

    public void onUploadProgress(long numUploaded) {
        Logger.debug(TAG, "Uploaded " + numUploaded + " of total:" + transfer.getUpload().getFileSize());
        transfer.getUpload().setCompletedBytes(numUploaded);

        // On a stop request the progress so far is saved. values is cleared first so the update
        // writes only COMPLETED_BYTES, for example 524288 after two chunks.
        if (UploadManagerService.getInstance().isStopRequested()) {
            transfer.getValues().clear();
            transfer.getValues().put("COMPLETED_BYTES", Long.valueOf(numUploaded));
            UploadManagerService.getInstance().updateUpload(transfer.getValues(), transfer.getUpload().getId());
        }

        transfer.getListener().onProgress(transfer.getUpload());
    }

    /**
     * Routes MediaHttpUploader state changes to the outer task; states other than in-progress and
     * complete are ignored.
     */
    public class UploadListener implements com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener {

        @Override
        public void progressChanged(com.google.api.client.googleapis.media.MediaHttpUploader result) {
            switch (result.getUploadState()) {
                case MEDIA_IN_PROGRESS:
                    onUploadProgress(result.getNumBytesUploaded());
                    break;
                case MEDIA_COMPLETE:
                    onUploadComplete("Sucess!");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String[] getParams() {
        return params;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void initWithParams(String uri, String[] params) {
        // Replaces params; the next setRequest reads the file id from params[0].
        this.params = params;
    }
}
