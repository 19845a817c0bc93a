package unnamed;

import com.zalrenex.maas360.android.downloads.binders.BasicAuthDownloadConnection;

/**
 * The download connection of documents served behind basic authentication (the corporate media
 * server), with the user name and password it was made with.
 */
public class CredentialsConnection extends BasicAuthDownloadConnection implements DownloadConnection {

    public CredentialsConnection() {
        super();
    }

    public CredentialsConnection(String username, String password) {
        super(username, password);
    }
}
