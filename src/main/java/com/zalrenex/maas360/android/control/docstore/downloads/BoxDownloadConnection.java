/*
 * Downloads a Box file over Apache HttpClient, authorizing the GET with a bearer token from the
 * Box client looked up by share id. initWithParams stores the URL, creates the client and the GET,
 * and reads the share id and then the file id. connect, addRequestProperty and
 * setInstanceFollowRedirects all use those objects, so initWithParams must run first. connect logs
 * every exception and does not rethrow it, so a failed connect leaves response null. Only
 * getResponseCode checks for that, returning -1, while the other response getters need a response.
 * disconnect shuts the client down and clears it.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.restclientv2.exceptions.BoxRestException;
import com.box.restclientv2.requestsbase.BoxDefaultRequestObject;
import com.zalrenex.maas360.android.control.docstore.auth.DocsCredentialsDaoImpl;
import com.zalrenex.maas360.android.control.docstore.boxnet.dao.BoxCredentialsDao;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class BoxDownloadConnection implements IDownloadConnection {

    private static final String loggerName = BoxDownloadConnection.class.getSimpleName();
    private String url;
    private String shareId = null;
    private String fileId = null;
    private HttpClient httpClient = null;
    private HttpGet httpGet = null;
    private HttpResponse response = null;
    
    public BoxDownloadConnection() {
        
    }
    
    /**
     * The share id and file id go into a two-entry params array in the order initWithParams reads
     * them.
     */
    public BoxDownloadConnection(String shareId, String Url, String fileId) {
        this.initWithParams(Url, new String[] {shareId, fileId});
    }
    
    @Override
    public void initWithParams(String url, String[] params) {
        this.url = url;
        this.httpClient = new DefaultHttpClient();
        this.httpGet = new HttpGet(this.url);
        // params needs at least two entries: index 0 is the share id and index 1 is the file id,
        // the same order getParams returns.
        shareId = params[0];
        fileId = params[1];
    }

    @Override
    public String[] getParams() {
        return new String[]{shareId, fileId};
    }

    @Override
    public void connect() throws IOException {

        BoxAndroidClient client = BoxCredentialsDao.getClient(shareId, null);
        try {
            // The returned file is not kept. Only an exception from this call changes the flow,
            // and it skips the token, the header and the request below.
            client.getFilesManager().getFile(fileId, new BoxDefaultRequestObject());
            String boxAccessToken = client.getAuthData().getAccessToken();
            // Read timeout of 30000 ms, set on the shared client params at every connect.
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
            // addHeader appends to the same HttpGet, so calling connect twice leaves two
            // Authorization headers on the request.
            addRequestProperty("Authorization", "Bearer " + boxAccessToken);
            response = httpClient.execute(httpGet);
        }catch(AuthFatalFailureException e) {
            Maas360Logger.e(loggerName, "Auth Fatal Exception downloading file", e);
            // A fatal auth failure also removes the stored Box credential entry for this share id.
            DocsCredentialsDaoImpl.getInstance().deleteEntry(DocsConstants.Source.BOX, shareId);
        }catch (BoxRestException e) {
            Maas360Logger.e(loggerName, "RestException downloading file", e);
        } catch (BoxServerException e) {
            Maas360Logger.e(loggerName, "ServerException downloading file", e);
        }catch(Exception e) {
            Maas360Logger.e(loggerName, "Exception downloading file", e);
        }
    }

    @Override
    public boolean shouldFollowRedirects() {
        return true;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        httpClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirect);
    }

    @Override
    public void addRequestProperty(String name, String value) {
        httpGet.addHeader(name, value);
    }

    
    @Override
    public int getResponseCode() throws IOException {
        // -1 marks that connect produced no response, for example after any of the caught
        // exceptions.
        return response != null ? response.getStatusLine().getStatusCode() : -1;
    }

    @Override
    public String getHeaderField(String key) {
        Header h = response.getFirstHeader(key);
        return h != null ? h.getValue() : null;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return response.getEntity().getContent();
    }

    @Override
    public String getResponseMessage() {
        return response.getStatusLine().getReasonPhrase();
    }

    @Override
    public void disconnect() throws IOException {
        // After this, connect and addRequestProperty need a new initWithParams.
        httpClient.getConnectionManager().shutdown();
        httpClient = null;
        httpGet = null;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

}
