package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download connection for OneDrive files (download manager type 16): fetches the item's content
 * URL with the share's OneDrive access token. Params are the share id.
 */
public class OneDriveRequest implements DownloadConnection {

    public static final String TAG = "OneDriveRequest";
    public String shareId;
    public String url;
    public HttpURLConnection connection = null;

    public OneDriveRequest() {
    }

    public OneDriveRequest(String shareId, String url) {
        this.shareId = shareId;
        this.url = url;
    }

    @Override
    public void initWithParams(String requestUrl, String[] params) {
        this.url = requestUrl;
        if (params != null && params.length > 0) {
            this.shareId = params[0];
        }
        try {
            this.connection = (HttpURLConnection) new URL(url).openConnection();
            this.connection.setReadTimeout(30000);
        } catch (IOException e) {
            Logger3.error(TAG, e, "Cannot open OneDrive connection for share: " + shareId);
        }
    }

    @Override
    public String[] getParams() {
        return new String[] { shareId };
    }

    @Override
    public void connect() throws IOException {
        if (connection == null) {
            throw new IOException("No connection for " + url);
        }
        com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveAccessToken token =
                OneDriveAuth.getOneDriveAccessToken(shareId);
        if (token != null && token.getAccessToken() != null) {
            connection.setRequestProperty("Authorization", "bearer " + token.getAccessToken());
        }
        connection.connect();
    }

    @Override
    public boolean shouldFollowRedirects() {
        return true;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        connection.setInstanceFollowRedirects(followRedirect);
    }

    @Override
    public void addRequestProperty(String name, String value) {
        connection.addRequestProperty(name, value);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection != null ? connection.getResponseCode() : -1;
    }

    @Override
    public String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public String getResponseMessage() {
        try {
            return connection.getResponseMessage();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void disconnect() throws IOException {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public String getRequestUrl() {
        return url;
    }
}
