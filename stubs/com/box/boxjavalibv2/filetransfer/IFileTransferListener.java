/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.filetransfer;

import java.io.IOException;

/** Progress of an upload. */
public interface IFileTransferListener {
    void onComplete(String status);

    void onCanceled();

    void onProgress(long completedBytes);

    void onIOException(IOException e);
}
