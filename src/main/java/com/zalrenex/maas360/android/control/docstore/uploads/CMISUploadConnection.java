/*
 * Uploads a locally stored, encrypted file to a CMIS repository, using the local file id held in
 * params. The file is decrypted through a byte-counting stream. It is then either created as a new
 * document in its parent folder (or the root folder) or written as replacement content for the
 * existing server document. Each read moves progress through onProgress to the worker's callback
 * and, when allowed, to the upload table. stopDataTransfer closes that stream and raises a flag,
 * so the failure that follows is reported as a cancel rather than an error. After a successful
 * send, the local row is rebuilt from the returned server document.
 */
package com.zalrenex.maas360.android.control.docstore.uploads;

import android.content.Context;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.cmis.connections.CMISConnectionExceptions;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISFileDao;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.CMISDBHelper;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.commons.io.IOUtils;

public class CMISUploadConnection implements IUploadConnection {
  private static final String TAG = CMISUploadConnection.class.getSimpleName();
  /**
   * Set by stopDataTransfer and read by upload and by the reading stream; being volatile, a write
   * made on one thread is seen by the others.
   */
  private volatile boolean isInterrupted = false;
  /**
   * Kept so stopDataTransfer can close the stream beneath it; it stays null until upload builds
   * it, and before then a stop has no effect.
   */
  private ContentStream contentStream;
  UploadWorker worker;
  String fileId;
  private Context context = MaaS360DocsApplication.getApplication();
  String[] params;
  /**
   * Running count of decrypted bytes read, added to by ProgressInputStream and reported by
   * onProgress.
   */
  private long bytesTransferred;

  public CMISUploadConnection() {}

  public CMISUploadConnection(String fileId) {
    // upload reads this single entry as the local file id in decimal form.
    params = new String[] {fileId};
  }

  @Override
  public void initWithParams(String url, String[] params) {
    // The url is ignored; only the params are kept.
    this.params = params;
  }

  @Override
  public String[] getParams() {
    return this.params;
  }

  /**
   * Zero until connect runs; connect sets it to 200 without any network call.
   */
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
    // The id is parsed outside the try block, so a non-numeric id throws out of upload instead of
    // reaching the worker callback.
    fileId = params[0];
    CMISDBHelper helper = new CMISDBHelper(context);
    CMISFileDao fileDao = (CMISFileDao) helper.getFileByLocalId(Long.valueOf(fileId));
    String filePath = fileDao.getFilePath();
    String mimeType = fileDao.getMimeType();
    String shareId = fileDao.getShareId();
    String fileName = fileDao.getName();
    String parentId = fileDao.getLocalParentId();
    this.worker = worker;
    File file = new File(filePath);
    // If the local file is missing, upload returns without calling any callback.
    if (file.exists()) {
      // A null result selects the repository root folder further down.
      String serverParentId =
          helper.getServerIdFromLocalId(Long.parseLong(parentId), DOCUMENT_TYPE.DIR);
      InputStream inputStream = null;
      // Becomes true once completion has been reported, so any later exception is only logged and
      // is never turned into a cancel or an error.
      boolean uploadDone = false;
      try {
        IKeyStoreService keyStoreService =
            MaaS360DocsApplication.getApplication().getKeyStoreService();
        if (keyStoreService == null) {
          throw new IllegalStateException("Key store Service not initialized.");
        }
        // A missing key store or missing encryption info throws here; the catch then reports it
        // through onException as an ordinary error.
        EncryptionInfo encryptionInfo =
            keyStoreService.getEncryptionInfo(KEY_SOURCE.DOWNLOAD_MANAGER, filePath);
        if (encryptionInfo == null) {
          throw new IllegalArgumentException(
              "Encryption Info not found for filePath: " + filePath);
        }

        inputStream = new ProgressInputStream(new FileInputStream(file), encryptionInfo);
        Session session = CMISCredentialsDao.getClient(shareId);
        Document newDocument;
        String serverItemId =
            helper.getServerIdFromLocalId(Long.parseLong(fileId), DOCUMENT_TYPE.FILE);
        Map<String, Object> properties = new HashMap<String, Object>();
        Folder newFolder = null;
        Document updateContent = null;
        // These properties are used only when a new document is created; an update sends content
        // alone.
        properties.put(PropertyIds.OBJECT_TYPE_ID, "cmis:document");
        properties.put(PropertyIds.NAME, fileName);
        if (serverParentId == null) {
          newFolder = session.getRootFolder();
        } else {
          newFolder = (Folder) session.getObject(session.createObjectId(serverParentId));
        }

        // Cleared just before a new content stream is stored, so a flag left over from an earlier
        // stop does not turn this run's failures into a cancel.
        isInterrupted = false;
        // The declared length comes from the upload record's total bytes, while the stream
        // supplies the decrypted bytes of the file.
        this.contentStream =
            session.getObjectFactory().createContentStream(fileName,
                worker.getUpload().getTotalBytes(), mimeType, inputStream);

        // A temporary server id means the item has never reached the server, so it is created;
        // otherwise the existing document's content is replaced.
        if (DocStoreCommonUtils.isTemporaryId(serverItemId)) {
          Maas360Logger.i(TAG, "Upload connection beginning for new file id:" + fileId);
          // New File
          newDocument =
              newFolder.createDocument(properties, this.contentStream, VersioningState.MAJOR);
        } else {
          // File is in edit mode.
          Maas360Logger.i(TAG, "Upload connection beginning for updating file id:" + fileId);
          updateContent =
              (Document) session.getObject(session.createObjectId(serverItemId));
          // The true flag overwrites the content the document already has.
          updateContent.setContentStream(contentStream, true);
          newDocument = updateContent;
        }
        // Completion is reported before the local row is rewritten. A failure in the database
        // update below is then only logged, as the upload itself has completed.
        onComplete("Success!");
        uploadDone = true;
        // The row is read again after the send; the new DAO takes its server fields from the
        // returned document and keeps the local parent id and local properties.
        CMISFileDao existingFileDao =
            (CMISFileDao) helper.getFileByLocalId(Long.parseLong(fileId));
        CMISFileDao newFileDao =
            new CMISFileDao(newDocument, shareId, existingFileDao.getParentId());
        newFileDao = newFileDao.populateLocalProperties(existingFileDao);
        helper.updateItem(fileId, DOCUMENT_TYPE.FILE, newFileDao.toContentValues());
      } catch (Exception e) {
        if (uploadDone) {
          Maas360Logger.e(TAG, "Local record update failed after upload for file id:" + fileId, e);
        } else if (isInterrupted) {
          // A stop closes the stream, so the read in progress fails and lands here; the flag makes
          // that a cancel.
          onCanceled();
        } else {
          // Maps the exception to a sync error type, using the file's display name.
          SyncOperation.ERROR_TYPES error =
              CMISConnectionExceptions.getErrorForException(e, TAG, fileId,
                  fileDao.getDisplayName());
          worker.getCallBack().onException(worker.getUpload(), e, error);
        }
      } finally {
        // Runs on every path, success included, so the decrypting stream and the file beneath it
        // are closed.
        IOUtils.closeQuietly(inputStream);
      }
    }
  }

  /**
   * Marks completed bytes as equal to the total before notifying, then flags the worker's stream
   * as finished.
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
   * The worker's shared content values are cleared and refilled with only the byte count, and are
   * written only when the upload manager allows it.
   */
  public void onProgress() {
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
    // The flag is set before the stream is closed, so the read failure caused by the close is
    // already seen as a cancel.
    if (contentStream != null) {
      isInterrupted = true;
      IOUtils.closeQuietly(contentStream.getStream());
    }
  }

  /**
   * A decrypting stream that reports progress after each read, as long as no stop has been
   * requested.
   */
  private class ProgressInputStream extends MaaS360SecureInputStream {

    public ProgressInputStream(InputStream in, EncryptionInfo encryptionInfo)
        throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
      super(in, encryptionInfo);
    }

    /**
     * End of stream (-1), empty reads and reads after a stop are not counted. For example, reads
     * of 8192, 8192 and 3000 bytes give counts of 8192, 16384 and then 19384, with one onProgress
     * call each.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      int bytesRead = 0;
      bytesRead = super.read(b,off,len);
      if (!isInterrupted && bytesRead > 0){
        // This adds the count actually read, after reading.
        bytesTransferred += bytesRead;
        onProgress();
      }
      return bytesRead;
    }
  };

  @Override
  public boolean needsPostProcessing() {
    // No post-processing step follows this upload.
    return false;
  }
}
