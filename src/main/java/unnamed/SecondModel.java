package unnamed;

import com.zalrenex.maas360.android.downloads.binders.BasicAuthDownloadConnection;

/**
 * Download connection type 2: an HTTP GET with basic authentication; the user name and password are
 * the stored connection parameters.
 */
public class SecondModel extends BasicAuthDownloadConnection implements DownloadConnection {
}
