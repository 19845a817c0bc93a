package unnamed;

import com.zalrenex.maas360.android.control.docstore.downloads.BoxDownloadConnection;

/**
 * The Box download connection as the download manager stores it (type 6): fetches a Box file with
 * the share's access token. Params are the share id and the file id.
 */
public class TransferListener2 extends BoxDownloadConnection implements DownloadConnection {

    public TransferListener2() {
    }

    public TransferListener2(String shareId, String url, String fileId) {
        super(shareId, url, fileId);
    }
}
