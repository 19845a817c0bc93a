package unnamed;

import com.zalrenex.maas360.android.downloads.binders.PublicDownloadConnection;

/**
 * Download connection type 1: a plain HTTP GET of a public URL, as the download manager rebuilds it
 * from a stored row.
 */
public class FirstModel extends PublicDownloadConnection implements DownloadConnection {
}
