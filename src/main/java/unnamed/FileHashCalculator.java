package unnamed;

import com.zalrenex.maas360.android.downloads.binders.PublicDownloadConnection;

/**
 * The download connection of documents that need no credentials (local and corporate documents
 * copied into the container): a plain connection to the document's url.
 */
public class FileHashCalculator extends PublicDownloadConnection implements DownloadConnection {
}
