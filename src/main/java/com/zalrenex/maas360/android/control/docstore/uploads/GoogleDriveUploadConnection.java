/*
 * Uploads a locally stored, encrypted file to Google Drive, using the local file id held in
 * params. The file is decrypted through a buffered stream wrapped as InputStreamContent. It is
 * then either inserted as a new file under its server parent or used to update the content of the
 * existing Drive file. Both paths use the chunked, non-direct media uploader, whose listener
 * passes byte counts to onProgress and completion to onComplete. stopDataTransfer closes the
 * content stream and raises a flag, so the failure that follows is reported as a cancel. After
 * execute returns, the local row is rebuilt from the returned file and from the parent directory's
 * record.
 */
package com.zalrenex.maas360.android.control.docstore.uploads;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.GoogleDriveDBHelper;
import com.zalrenex.maas360.android.control.docstore.googledrive.connections.GoogleDriveConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveDirDao;
import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveFileDao;
import com.zalrenex.maas360.android.control.docstore.keystore.IKeyStoreService;
import com.zalrenex.maas360.android.control.docstore.utils.DocStoreCommonUtils;
import com.zalrenex.maas360.android.control.docstore.utils.KEY_SOURCE;
import com.zalrenex.maas360.android.dlpsdk.encrypt.MaaS360SecureInputStream;
import com.zalrenex.maas360.android.sync.model.SyncOperation;
import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.service.UploadWorker;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.secure.EncryptionInfo;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.ParentReference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

public class GoogleDriveUploadConnection implements IUploadConnection {
  private static final String TAG = GoogleDriveUploadConnection.class.getSimpleName();
  /**
   * Set by stopDataTransfer and read in the catch of upload; being volatile, a stop made on
   * another thread is seen here.
   */
  private volatile boolean isInterrupted = false;
  /**
   * Kept so stopDataTransfer can close its input stream; it is null until upload first builds it.
   */
  private InputStreamContent mediaContent;
  UploadWorker worker;
  String fileId;
  private Context context = MaaS360DocsApplication.getApplication();
  String[] params;

  public GoogleDriveUploadConnection() {}

  public GoogleDriveUploadConnection(String fileId) {
    params = new String[] {fileId};
  }

  @Override
  public void initWithParams(String url, String[] params) {
    this.params = params;
  }

  @Override
  public String[] getParams() {
    return this.params;
  }

  private int responseCode;

  @Override
  public void connect() throws IOException {
    // No special initialization
    responseCode = 200;
  }

  @Override
  public int getResponseCode() throws IOException {
    return responseCode;
  }

  @Override
  public void upload(UploadWorker worker) {
    fileId = params[0];
    // Cleared at the start of every run, so an earlier stop does not mark this run as cancelled.
    isInterrupted = false;
    GoogleDriveDBHelper helper = new GoogleDriveDBHelper(context);
    // The id is parsed outside the try block, so a non-numeric id throws out of upload instead of
    // reaching the worker callback.
    GoogleDriveFileDao fileDao = (GoogleDriveFileDao) helper.getFileByLocalId(Long.valueOf(fileId));

    String filePath = fileDao.getFilePath();
    String mimeType = fileDao.getMimeType();
    String shareId = fileDao.getShareId();
    String fileName = fileDao.getName();
    String parentId = fileDao.getLocalParentId();
    this.worker = worker;
    File file = new File(filePath);
    // If the local file is missing, upload returns without calling any callback.
    if (file.exists()) {
      try {
        IKeyStoreService keyStoreService =
            MaaS360DocsApplication.getApplication().getKeyStoreService();
        // A missing key store or missing encryption info throws here; the catch reports it as an
        // ordinary error.
        if (keyStoreService == null) {
          throw new IllegalStateException("Key store Service not initialized.");
        }
        EncryptionInfo encryptionInfo =
            keyStoreService.getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
        if (encryptionInfo == null) {
          throw new IllegalArgumentException(
              "Encryption Info not found for filePath: " + filePath);
        }

        MaaS360SecureInputStream inputStream = new MaaS360SecureInputStream(new FileInputStream(file), encryptionInfo);
        BufferedInputStream buffStream = new BufferedInputStream(inputStream);
        mediaContent = new InputStreamContent(mimeType, buffStream);
        // The declared length comes from the upload record's total bytes, not from the size of the
        // file on disk.
        mediaContent.setLength(worker.getUpload().getTotalBytes());
        Drive service = GoogleDriveCredentialsDao.getClient(shareId);

        Drive.Files.Insert insert;
        Drive.Files.Update update;
        com.google.api.services.drive.model.File newFile;
        String serverItemId =
            helper.getServerIdFromLocalId(Long.parseLong(fileId), DOCUMENT_TYPE.FILE);
        // A temporary server id means the item has never reached Drive, so it is inserted;
        // otherwise the existing file is updated.
        if (DocStoreCommonUtils.isTemporaryId(serverItemId)) {
          // New File
          Maas360Logger.i(TAG, "Upload connection beginning for new file id:" + fileId);
          com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
          body.setTitle(fileName);
          body.setDescription("Uploaded from MaaS360 Android");
          body.setMimeType(mimeType);
          String serverParentId =
              helper.getServerIdFromLocalId(Long.parseLong(parentId), DOCUMENT_TYPE.DIR);
          // For a null or empty server parent id, no parent is set on the new file.
          if (serverParentId != null && serverParentId.length() > 0) {
            body.setParents(Arrays.asList(new ParentReference().setId(serverParentId)));
          }
          insert = service.files().insert(body, mediaContent);
          MediaHttpUploader uploader = insert.getMediaHttpUploader();
          // With direct upload off, the media goes in chunks of the library's minimum size, and
          // the listener is called as each chunk moves.
          uploader.setDirectUploadEnabled(false);
          uploader.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
          uploader.setProgressListener(new FileUploadProgressListener());
          newFile = insert.execute();
        } else {
          // File is in edit mode.
          Maas360Logger.i(TAG, "Upload connection beginning for updating file id:" + fileId);
          // Reads the current metadata first, so the update sends that same body together with the
          // new content.
          com.google.api.services.drive.model.File body = service.files().get(serverItemId).execute();
          update = service.files().update(serverItemId, body, mediaContent);
          MediaHttpUploader uploader = update.getMediaHttpUploader();
          uploader.setDirectUploadEnabled(false);
          uploader.setChunkSize(MediaHttpUploader.MINIMUM_CHUNK_SIZE);
          uploader.setProgressListener(new FileUploadProgressListener());
          newFile = update.execute();
        }
        GoogleDriveFileDao existingFileDao =
            (GoogleDriveFileDao) helper.getFileByLocalId(Long.parseLong(fileId));
        // The parent's record supplies the server item id and shared-with-me date used to rebuild
        // the file's DAO; the existing local properties are then copied over.
        GoogleDriveDirDao existingParentDao =
            (GoogleDriveDirDao) helper.getDirByLocalId(Long.parseLong(existingFileDao
                .getParentId()));
        GoogleDriveFileDao newFileDao =
            new GoogleDriveFileDao(newFile, shareId, existingParentDao.getItemId(),
                existingParentDao.getSharedWithMeDate()).populateLocalProperties(existingFileDao);
        helper.updateItem(fileId, DOCUMENT_TYPE.FILE, newFileDao.toContentValues());
      } catch (Exception e) {
        // The null check covers a failure that comes before any content has been created.
        IOUtils.closeQuietly(mediaContent == null ? null : mediaContent.getInputStream());
        // After a stop, the closed stream makes the upload fail and land here, and the flag turns
        // that into a cancel instead of an error.
        if (isInterrupted) {
          onCanceled();
        } else {
          SyncOperation.ERROR_TYPES error =
              GoogleDriveConnectionExceptions.getErrorForException(e, TAG, fileId);
          worker.getCallBack().onException(worker.getUpload(), e, error);
        }
      }
    }
  }

  /**
   * Called from the listener on MEDIA_COMPLETE, which comes before execute returns and so before
   * the local row is rewritten.
   */
  public void onComplete(String status) {
    worker.getUpload().setCompletedBytes(worker.getUpload().getTotalBytes());
    Maas360Logger.i(TAG, "Upload complete " + status + " for: " + worker.getUpload());
    worker.getCallBack().onUploadComplete(worker.getUpload());
    worker.setStreamFinished(true);
  }

  public void onCanceled() {
    Maas360Logger.i(TAG, "Upload cancelled by user " + worker.getUpload());
    worker.getCallBack().onUploadCancelled(worker.getUpload());
  }

  /**
   * The count is the uploader's bytes sent so far, so it moves in chunk-sized steps rather than
   * per read.
   */
  public void onProgress(long bytesTransferred) {
    Maas360Logger.d(TAG, "Uploaded " + bytesTransferred + " of total:" + worker.getUpload().getTotalBytes());
    worker.getUpload().setCompletedBytes(bytesTransferred);
    if (UploadManager.getInstance().shouldUpdateUploadProgressInDB()) {
      worker.getContentValues().clear();
      worker.getContentValues().put("COMPLETED_BYTES", bytesTransferred);
      UploadManager.getInstance().updateUploadInfoInDB(worker.getContentValues(),
          worker.getUpload().getId());
    }
    worker.getCallBack().onUploadProgress(worker.getUpload());
  }

  @Override
  public void stopDataTransfer() {
    // The flag is set before the close, so the failure that follows is already seen as a cancel;
    // before upload has built the content, a stop does nothing.
    if (mediaContent != null) {
      isInterrupted = true;
      IOUtils.closeQuietly(mediaContent.getInputStream());
    }
  }

  @Override
  public boolean needsPostProcessing() {
    return false;
  }

  class FileUploadProgressListener implements MediaHttpUploaderProgressListener {
    @Override
    public void progressChanged(MediaHttpUploader uploader) throws IOException {
      // The initiation states are ignored, and with no default branch any other state is ignored
      // as well; only media progress and completion reach the callbacks.
      switch (uploader.getUploadState()) {
        case INITIATION_STARTED:
          break;
        case INITIATION_COMPLETE:
          break;
        case MEDIA_IN_PROGRESS:
          onProgress(uploader.getNumBytesUploaded());
          break;
        case MEDIA_COMPLETE:
          onComplete("Sucess!");
      }
    }

  }

}
