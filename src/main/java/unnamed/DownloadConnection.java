package unnamed;

import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;

/**
 * A connection the download manager reads a file through: the same contract as
 * IDownloadConnection, under the name the newer download code uses.
 */
public interface DownloadConnection extends IDownloadConnection {
}
