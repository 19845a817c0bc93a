package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a user sync file: an HTTP PUT of the stored (still encrypted) file to the upload URL the
 * server gave for it. On success the upload goes to post processing, which commits the file on
 * the server.
 */
public class UploadCallback implements ConnectionHandler {

    public static final String TAG = UploadCallback.class.getSimpleName();

    public String url;

    public int responseCode;

    public String responseMessage;

    public volatile boolean connected;

    public volatile boolean stopped;

    public volatile HttpURLConnection connection;

    @Override
    public void initWithParams(String url, String[] params) {
        this.url = url;
    }

    @Override
    public String[] getParams() {
        // Only the URL is kept, and it comes back from the upload row.
        return new String[0];
    }

    @Override
    public void connect() {
        // The request is made in setRequest; the task goes on to the transfer on 200.
        responseCode = HttpURLConnection.HTTP_OK;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Stops the transfer. The uploading thread then fails on the closed connection.
     */
    @Override
    public void close() {
        stopped = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void setRequest(UploadTask uploadTask) throws DocsIOException {
        DownloadItem upload = uploadTask.getUpload();
        File file = new File(upload.getFilePath());
        stopped = false;
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException e) {
            throw new DocsIOException(e);
        }
        connection = conn;
        try {
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "binary/octet-stream");
            conn.setRequestProperty("Accept", "*/*");
            conn.setFixedLengthStreamingMode(file.length());
            connected = true;
            long written = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    upload.setCompletedBytes(written);
                    uploadTask.getListener().onProgress(upload);
                }
            }
            responseCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();
        } catch (IOException e) {
            throw new DocsIOException(stopped ? new IOException("Upload stopped", e) : e);
        } finally {
            connected = false;
            conn.disconnect();
            connection = null;
        }
        // Only 200 and 201 count as success; any other code is an HTTP error, with no post
        // processing.
        if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
            Logger3.warn(TAG, "Upload failed with HTTP " + responseCode + " for " + upload);
            uploadTask.getListener().onError(upload, responseCode, responseMessage);
            return;
        }
        // The state is stored before post processing runs, so the row already shows it.
        upload.setState(UploadState.UPLOAD_POST_PROCESSING);
        uploadTask.getValues().clear();
        uploadTask.getValues().put("STATE", upload.getState().ordinal());
        UploadManagerService.getInstance().updateUpload(uploadTask.getValues(), upload.getId());
        uploadTask.postProcess(UploadState.UPLOAD_POST_PROCESSING);
    }
}
