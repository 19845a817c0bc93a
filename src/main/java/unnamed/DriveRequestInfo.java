package unnamed;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Download connection for Google Drive files: fetches the file's download or export URL through
 * the Drive client of the share, which signs the request with the share's access token.
 * Params are the share id (root parent id).
 */
public class DriveRequestInfo implements DownloadConnection {

    public static final String TAG = "DriveRequestInfo";
    public String rootParentId;
    public String url;
    public HttpRequest request = null;
    public HttpResponse response = null;
    public boolean followRedirects = true;

    public DriveRequestInfo() {
    }

    public DriveRequestInfo(String rootParentId, String url) {
        this.rootParentId = rootParentId;
        this.url = url;
    }

    @Override
    public void initWithParams(String requestUrl, String[] params) {
        this.url = requestUrl;
        if (params != null && params.length > 0) {
            this.rootParentId = params[0];
        }
        try {
            com.google.api.services.drive.Drive drive = DriveAuthStore.authorize(rootParentId);
            if (drive != null) {
                this.request = drive.getRequestFactory().buildGetRequest(new GenericUrl(url));
                this.request.setThrowExceptionOnExecuteError(false);
            }
        } catch (Exception e) {
            Logger3.error(TAG, e, "Cannot build Drive request for share: " + rootParentId);
        }
    }

    @Override
    public String[] getParams() {
        return new String[] { rootParentId };
    }

    @Override
    public void connect() throws IOException {
        if (request == null) {
            throw new IOException("No Drive client for share " + rootParentId);
        }
        request.setFollowRedirects(followRedirects);
        response = request.execute();
    }

    @Override
    public boolean shouldFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        this.followRedirects = followRedirect;
    }

    @Override
    public void addRequestProperty(String name, String value) {
        if (request != null) {
            request.getHeaders().set(name, value);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return response != null ? response.getStatusCode() : -1;
    }

    @Override
    public String getHeaderField(String key) {
        return response != null ? response.getHeaders().getFirstHeaderStringValue(key) : null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return response.getContent();
    }

    @Override
    public String getResponseMessage() {
        return response != null ? response.getStatusMessage() : null;
    }

    @Override
    public void disconnect() throws IOException {
        if (response != null) {
            response.disconnect();
            response = null;
        }
    }

    @Override
    public String getRequestUrl() {
        return url;
    }
}
