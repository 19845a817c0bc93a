/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.restclientv2.requestsbase;

import com.box.boxjavalibv2.filetransfer.IFileTransferListener;

import java.io.InputStream;

/** An upload: the target folder, the file name and the content to send. */
public class BoxFileUploadRequestObject extends BoxDefaultRequestObject {
    private String parentId;
    private String fileName;
    private InputStream content;
    private IFileTransferListener listener;
    private volatile boolean cancelled;

    public static BoxFileUploadRequestObject uploadFileRequestObject(String parentId, String fileName, InputStream content) {
        BoxFileUploadRequestObject obj = new BoxFileUploadRequestObject();
        obj.parentId = parentId;
        obj.fileName = fileName;
        obj.content = content;
        return obj;
    }

    public String getParentId() {
        return parentId;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getContent() {
        return content;
    }

    public IFileTransferListener getListener() {
        return listener;
    }

    public void setListener(IFileTransferListener listener) {
        this.listener = listener;
    }

    /** Stops the upload at its next block; the upload then ends with an InterruptedException. */
    public void cancelUpload() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
