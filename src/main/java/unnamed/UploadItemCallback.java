package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveItem;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveResourceWebservice;
import com.zalrenex.secure.EncryptionInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import ch.boye.httpclientandroidlib.entity.InputStreamEntity;

/**
 * Uploads a locally stored, encrypted OneDrive file: the decrypted content goes up with a PUT to
 * drive/items/{parent}/children/{name}/content for a file the server doesn't have yet, or to
 * drive/items/{id}/content for an existing one. The server's answer is written back to the row.
 */
public class UploadItemCallback extends OneDriveResourceWebservice implements ConnectionHandler {

    public static final String TAG = UploadItemCallback.class.getSimpleName();

    public String[] params;
    public volatile boolean cancelled;
    public volatile InputStream content;
    public int responseCode;
    public UploadTask transfer;
    public Context context = MaaS360DocsApplication.getInstance();

    /**
     * @param fileId the local id of the OneDrive file
     */
    public UploadItemCallback(String fileId) {
        params = new String[] { fileId };
    }

    public UploadItemCallback() {
    }

    @Override
    public void setRequest(UploadTask transfer) {
        this.transfer = transfer;
        String fileId = params[0];
        OneDriveDocStore store = new OneDriveDocStore(context);
        LocalDocItem item = (LocalDocItem) store.getFileById(Long.parseLong(fileId));
        if (item == null) {
            Logger3.warn(TAG, "No OneDrive file with id: " + fileId);
            return;
        }
        File file = new File(item.getFilePath());
        if (!file.exists()) {
            Logger3.warn(TAG, "Local copy missing for OneDrive file id: " + fileId);
            return;
        }
        String shareId = item.getRootParentId();
        try {
            EncryptionInfo info = MaaS360DocsApplication.getInstance().getKeyStoreService()
                    .getEncryptionInfo(CacheRequest.DOWNLOAD_MANAGER, item.getFilePath());
            if (info == null) {
                throw new IllegalArgumentException("Encryption Info not found for filePath: " + item.getFilePath());
            }
            content = new ProgressInputStream(new DecryptingInputStream(new FileInputStream(file), info));

            Uri.Builder builder = OneDriveAuth.getBaseUriBuilder(shareId);
            String serverId = store.getServerId(Long.valueOf(fileId), ItemType.FILE);
            if (DocsUtils.isTempFileName(serverId)) {
                String parentServerId = store.getServerId(Long.valueOf(item.getParentId()), ItemType.DIR);
                builder.appendPath(DRIVE).appendPath(ITEMS).appendPath(parentServerId).appendPath(CHILDREN)
                        .appendPath(item.getName()).appendPath("content");
            } else {
                builder.appendPath(DRIVE).appendPath(ITEMS).appendPath(serverId).appendPath("content");
            }
            HttpPutRequest request = new HttpPutRequest(builder.build().toString());
            request.setEntity(new InputStreamEntity(content, transfer.getUpload().getFileSize()));

            cancelled = false;
            OneDriveItem result = new OneDriveItem();
            executeHttpClient(request, result, shareId);
            if (!isRequestSuccessful()) {
                if (cancelled) {
                    transfer.getListener().onCancelled(transfer.getUpload());
                } else {
                    transfer.getListener().onError(transfer.getUpload(), getHttpStatusCode(),
                            "OneDrive upload failed for file id: " + fileId);
                }
                return;
            }

            ContentValues values = new ContentValues();
            values.put("_docId", result.getId());
            values.put("_modifiedTime", System.currentTimeMillis());
            values.put("size", result.getSize());
            values.put("_fileURL", result.getDownloadUrl());
            values.put("sha1Hash", result.getSha1Hash());
            values.put("webUrl", result.getWebUrl());
            values.put("eTag", result.geteTag());
            values.put("cTag", result.getcTag());
            store.updateItemValues(fileId, ItemType.FILE, values);

            transfer.getUpload().setCompletedBytes(transfer.getUpload().getFileSize());
            transfer.setCompleteOnFinish(true);
        } catch (Exception e) {
            if (cancelled) {
                transfer.getListener().onCancelled(transfer.getUpload());
            } else {
                transfer.getListener().onException(transfer.getUpload(), e,
                        ErrorTypeMapper.toSyncErrorType(e, TAG, fileId));
            }
        } finally {
            StreamUtils.closeQuietly(content);
        }
    }

    /**
     * Reports the bytes read from the local copy as the upload's progress.
     */
    public class ProgressInputStream extends FilterInputStream {

        public long count;

        public ProgressInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b != -1) {
                onRead(1);
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = super.read(buffer, offset, length);
            if (read > 0) {
                onRead(read);
            }
            return read;
        }

        private void onRead(int read) {
            count += read;
            transfer.getUpload().setCompletedBytes(count);
            transfer.getListener().onProgress(transfer.getUpload());
        }
    }

    @Override
    public void execute() {
        // The upload runs in setRequest, with the task that carries the file.
    }

    @Override
    public <T> void copyGsonObject(T gsonObject) {
    }

    @Override
    public void connect() {
        // No network work happens here; the upload runs in setRequest.
        responseCode = 200;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Closing the content stream makes the running request fail, which is then reported as a cancel.
     */
    @Override
    public void close() {
        InputStream stream = content;
        if (stream != null) {
            cancelled = true;
            StreamUtils.closeQuietly(stream);
        }
    }

    @Override
    public void initWithParams(String url, String[] params) {
        this.params = params;
    }

    @Override
    public String[] getParams() {
        return params;
    }
}
