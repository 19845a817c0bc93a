/*
 * Uploads a file with an HTTP PUT through the Apache HttpClient and reports progress by wrapping
 * the request body's output stream. initWithParams stores the URL and connect builds the PUT;
 * upload must follow connect, because it attaches the file to that request and executes it. A 200
 * or 201 response moves the upload into post-processing, other statuses go to onHttpError, and an
 * abort from stopDataTransfer is reported as an interruption.
 */
package com.zalrenex.maas360.android.control.docstore.uploads;

import com.zalrenex.maas360.android.uploads.UploadManager;
import com.zalrenex.maas360.android.uploads.connection.IUploadConnection;
import com.zalrenex.maas360.android.uploads.contracts.UploadsContract;
import com.zalrenex.maas360.android.uploads.service.UploadWorker;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UserSyncUploadConnection implements IUploadConnection {

    private static final String LOG_TAG = UserSyncUploadConnection.class.getSimpleName();

    /**
     * Each entry is added by connect with addHeader after the fixed Content-Type and Accept
     * headers, so a same-named entry is added alongside them rather than replacing them.
     */
    private HashMap<String, String> requestPropsToSet = new HashMap<String, String>();

    private int responseCode;
    private String url;

    private HttpPut mHttpPut;
    /**
     * Volatile because stopDataTransfer sets it from another thread before aborting, which lets
     * upload tell an abort from a network failure.
     */
    private volatile boolean mUploadStopped;

    @Override
    public void initWithParams(String url, String[] params) {
        // Only the URL is kept; the params array is ignored, and getParams returns an empty array.
        this.url = url;
    }

    @Override
    public String[] getParams() {
        return new String[0];
    }

    @Override
    public void connect() throws IOException {

        mHttpPut = new HttpPut(url);
        mHttpPut.setHeader("Content-Type", "");
        mHttpPut.setHeader("Accept", "*/*");
        Set<String> keySet = requestPropsToSet.keySet();
        for (String key : keySet) {
            mHttpPut.addHeader(key, requestPropsToSet.get(key));
        }

        // No request has been sent yet, so 200 is a placeholder until upload stores the real
        // status.
        responseCode = HttpURLConnection.HTTP_OK;
    }


    @Override
    public void upload(UploadWorker uploadWorker) throws IOException,
            GeneralSecurityException {
        FileEntity fileEntity = new ProgressFileEntity(new File(uploadWorker.getUpload().getFilePath()), "binary/octet-stream", uploadWorker);
        mHttpPut.setEntity(fileEntity);
        // A new client with 30-second connect and socket timeouts is created for each upload, and
        // its connection manager is shut down in the finally block.
        HttpClient httpClient = new DefaultHttpClient();
        try {
        HttpParams httpParams = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpResponse response = null;
		try {
			response = httpClient.execute(mHttpPut);
		} catch (IOException e) {
			// An IOException after a stop is expected from the abort and goes to
			// onDataTransferInterrupted; any other IOException propagates to the caller.
			if(!mUploadStopped){
				throw e;
			}
			uploadWorker.onDataTransferInterrupted();
			return;
		}
	    responseCode = response.getStatusLine().getStatusCode();
        // Only 200 and 201 count as success; for example, a 403 goes to onHttpError with the
        // server's reason phrase, and the state stays unchanged.
        if (responseCode != HttpStatus.SC_OK &&
                responseCode != HttpStatus.SC_CREATED) {
            uploadWorker.getCallBack().onHttpError(uploadWorker.getUpload(), responseCode, response.getStatusLine().getReasonPhrase());
        } else {
            uploadWorker.setStreamFinished(true);
            // The new state is set in memory and saved as its ordinal through the worker's shared
            // ContentValues, cleared first, before handlePostProcessing runs.
            uploadWorker.getUpload().setState(UploadsContract.UploadState.UPLOAD_POST_PROCESSING);
            uploadWorker.getContentValues().clear();
            uploadWorker.getContentValues().put("STATE", uploadWorker.getUpload().getState().ordinal());
            UploadManager.getInstance().updateUploadInfoInDB(uploadWorker.getContentValues(), uploadWorker.getUpload().getId());
            uploadWorker.handlePostProcessing(UploadsContract.UploadState.UPLOAD_POST_PROCESSING);
        }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return responseCode;
    }

    @Override
    public void stopDataTransfer() {
        mUploadStopped = true;
        // Abort the upload in a separate thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mHttpPut != null) {
                    mHttpPut.abort();
                }
            }
        }).start();
    }

    private class ProgressFileEntity extends FileEntity {

        private final UploadWorker mUploadWorker;
        private OutputStreamProgress outstream;

        public ProgressFileEntity(File file, String contentType, UploadWorker uploadWorker) {
            super(file, contentType);
            mUploadWorker = uploadWorker;
        }

        @Override
        public void writeTo(final OutputStream outstream) throws IOException {
            // A new counting wrapper is made on each writeTo, so its count starts at 0 every time
            // the entity is written.
            this.outstream=new OutputStreamProgress(outstream, mUploadWorker);
            super.writeTo(this.outstream);
        }
    }

    private class OutputStreamProgress extends OutputStream {

        private final OutputStream outstream;

        private volatile long bytesWritten = 0;

        private final UploadWorker mUploadWorker;

        public OutputStreamProgress(final OutputStream outstream, UploadWorker uploadWorker) {
            this.outstream = outstream;
            this.mUploadWorker = uploadWorker;
        }

        @Override
        public void write(int oneByte) throws IOException {
            this.outstream.write(oneByte);
            // Bytes are counted only after the underlying write returns, so a write that throws is
            // never counted; writes of 4096 and 1000 bytes report 4096 and then 5096.
            bytesWritten++;
            updateUploadProgress();
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            this.outstream.write(buffer);
            bytesWritten+=buffer.length;
            updateUploadProgress();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            this.outstream.write(buffer, offset, count);
            bytesWritten+=count;
            updateUploadProgress();
        }

        @Override
        public void flush() throws IOException {
            this.outstream.flush();
        }

        @Override
        public void close() throws IOException {
            this.outstream.close();
        }

        /*
         * Handle updating the progress of the upload.
         */
        private void updateUploadProgress(){
            // The database write of COMPLETED_BYTES happens only when
            // shouldUpdateUploadProgressInDB allows it, while the in-memory count and the progress
            // callback update after every write.
            Maas360Logger.d(LOG_TAG, "Uploaded " + bytesWritten + " of total:" + mUploadWorker.getUpload().getTotalBytes());
            mUploadWorker.getUpload().setCompletedBytes(bytesWritten);
            if(UploadManager.getInstance().shouldUpdateUploadProgressInDB()){
                mUploadWorker.getContentValues().clear();
                mUploadWorker.getContentValues().put("COMPLETED_BYTES", mUploadWorker.getUpload().getCompletedBytes());
                UploadManager.getInstance().updateUploadInfoInDB(mUploadWorker.getContentValues(), mUploadWorker.getUpload().getId());
            }
            mUploadWorker.getCallBack().onUploadProgress(mUploadWorker.getUpload());
        }
    }

    @Override
    public boolean needsPostProcessing() {
        return true;
    }
}
