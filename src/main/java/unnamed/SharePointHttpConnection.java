/*
 * Downloads a file's content from a SharePoint share through HttpURLConnection. initWithParams
 * must run first: it stores the share id and request URL, rewrites the URL into a file-content
 * request and opens the connection that every other method uses. connect then looks up the share
 * and its stored credentials, gets a bearer token, sets the headers, method and timeout, and sends
 * the request by reading the response code. Failures in both methods are logged and not rethrown,
 * so callers learn the outcome only from getResponseCode and the stream methods.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.sharepoint.connections.SPConnectionUtils;
import com.zalrenex.maas360.android.control.docstore.sharepoint.services.SPUtils;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NetworkCommunicationException;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SharePointHttpConnection implements DownloadConnection {
    /**
     * Assigned only in initWithParams; it stays null if opening the connection fails there.
     */
    public HttpURLConnection connection;
    public String shareUrl;
    public String requestUrl = null;

    public static final String TAG = "mO";

    public SharePointHttpConnection() {}

    public SharePointHttpConnection(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Method to wrap non successful http return codes and converts
     * them to NetworkCommunicationException.
     *
     * @param responseCode - response code for http request.
     */
    public void checkResponseCode(final int responseCode)
            throws NetworkCommunicationException {
        // Only 500, 502, 504, 404, 406 and 408 raise an exception carrying the code. Any other
        // code, including other 4xx and 5xx codes, returns normally.
        if (responseCode == 504
                || responseCode == 500
                || responseCode == 502) {
            NetworkCommunicationException exception = new NetworkCommunicationException();
            exception.setStatusCode(responseCode);
            throw exception;
        } else if (responseCode == 406
                || responseCode == 404
                || responseCode == 408) {
            NetworkCommunicationException exception = new NetworkCommunicationException();
            exception.setStatusCode(responseCode);
            throw exception;
        }
    }

    @Override
    public void addRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    @Override
    public void connect() {

        try {

            // The share URL doubles as the key for both the root share lookup and the credential
            // lookup.
            DocsRootShare rootShare = new RootShareStore(MaaS360DocsApplication.getInstance()).getRootShareById(shareUrl);

            String credentials = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.O365_AZURE_SHARE_POINT, shareUrl);

            SPCredentials spCredentials = new SPCredentials(credentials);
            // Get token
            String token = SPConnectionUtils.getToken(rootShare.getCloudSourceClientId(), spCredentials.getUsername(), spCredentials.getResource());

            connection.setRequestProperty("Accept", "application/json;odata=verbose");
            connection.setRequestProperty("Authorization", "bearer " + token);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            // Reading the response code is what sends the request, so every header and setting has
            // to be in place before this line.
            int responseCode = connection.getResponseCode();

            Logger3.debug(TAG, "http response status code: " + responseCode);

            // 401 and 403 become an AuthorizationException, but it is caught and logged below like
            // every other failure.
            if ((responseCode == 401)
                    || (responseCode == 403)) {
                throw new AuthorizationException();
            }else {
                checkResponseCode(responseCode);
            }
        } catch (ReauthenticationRequired | AuthenticatorNotInstalledException e) {
           Logger3.logThrowable(TAG, e);
        } catch (NetworkCommunicationException e) {
            Logger3.logThrowable(TAG, e);
        } catch (AuthorizationException e) {
            Logger3.logThrowable(TAG, e);
        } catch (Exception e) {
            Logger3.logThrowable(TAG, e);
        }
    }

    @Override
    public void disconnect() {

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
    public String[] getParams() {
        // Returns the share URL as the single entry that initWithParams reads back from params[0].
        return new String[]{shareUrl};
    }

    @Override
    public String getRequestUrl() {
        return this.requestUrl;
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getResponseMessage() {
        // Any failure is swallowed and reported as an empty message.
        try {
            return connection.getResponseMessage();
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void initWithParams(String url, String[] params) {
        // Requires a params array with at least one element; the share id comes from its first
        // slot.
        this.shareUrl = params[0];
        this.requestUrl = url;

        try {
            URL object = new URL(SPUtils.encodeSpecialChars(buildFileUrl(this.requestUrl)));

            connection = (HttpURLConnection) UrlConnectionFactory.openConnection(object, null);


        } catch (Exception ex) {
            Logger3.logThrowable(TAG, ex);
        }
    }

    /**
     * Inserts the file-content call after the first "web/". For "x/_api/web/Docs/a.txt" it returns
     * "x/_api/web/GetFileByServerRelativeUrl('/Docs/a.txt')/$value". Without "web/", the split
     * falls at index 3, so "abcdef" becomes "abcGetFileByServerRelativeUrl('/def')/$value".
     */
    public final String buildFileUrl(String fileUrl) {
        // Wraps the path after "web/" in GetFileByServerRelativeUrl('/...')/$value to request the file content
        String preFileName = fileUrl.substring(0, fileUrl.indexOf("web/") + 4);
        String fileName = fileUrl.substring(fileUrl.indexOf("web/") + 4);
        return preFileName + "GetFileByServerRelativeUrl('" + "/" + fileName + "')/$value";
    }


    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean shouldFollowRedirects() {
        // Always reports true, whatever was passed to setInstanceFollowRedirects.
        return true;
    }
}
