/*
 * Downloads a Google Drive file with a GET built by the Drive service's request factory, so the
 * Drive client for the root parent id supplies the authorization. initWithParams builds the
 * request at once. If building throws an IOException, it is logged and kept, and connect rethrows
 * it. Headers and the redirect setting go onto that request and must be set before connect. An
 * Apache HttpClient is also created and given the redirect setting, and disconnect shuts it down
 * after closing the Drive response.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import com.zalrenex.maas360.android.control.docstore.googledrive.dao.GoogleDriveCredentialsDao;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.util.Maas360Logger;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class GoogleDriveDownloadConnection implements IDownloadConnection {

    /**
     * Uses the runtime class name, so log entries from a subclass carry the subclass's name.
     */
    private String TAG = getClass().getSimpleName();
    private String url;
    private HttpClient httpClient = null;
    private HttpRequest request = null;
    private HttpResponse response = null;
    private IOException caughtException = null;
    /**
     * Only index 0, the root parent id, is read; getParams returns the array as given.
     */
    private String[] params;
    
    public GoogleDriveDownloadConnection() {
        
    }
    
    public GoogleDriveDownloadConnection(String rootParentId, String urlToMakedownloadRequestTo) {
        // A one-entry array is enough because only params[0] is read.
        String[] params = new String[1];
        params[0] = rootParentId;
        initWithParams(urlToMakedownloadRequestTo, params);
        
    }
    
    @Override
    public void initWithParams(String url, String[] params) {
        this.url = url;
        httpClient = new DefaultHttpClient();
        this.params = params;
        Drive service = GoogleDriveCredentialsDao.getClient(params[0]);
        try {
            request = service.getRequestFactory().buildGetRequest(new GenericUrl(this.url));
        } catch (IOException e) {
            Maas360Logger.e(TAG, "Exception in building get request for download", e);
            // Kept so that connect reports the build failure to its caller.
            caughtException = e;
        }
    }

    @Override
    public String[] getParams() {
        return params;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public void connect() throws IOException {
        Maas360Logger.i(TAG, "Download connection beggining for share id: " + params[0]);
        // With no request and no stored exception, connect returns and response stays null.
        if (request != null) {
            response = request.execute();
        }else if(caughtException != null){
            throw caughtException;
        }
    }

    @Override
    public boolean shouldFollowRedirects() {
        return true;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        httpClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirect);
        if (request != null) {
            request.setFollowRedirects(followRedirect);
        }
    }

    @Override
    public void addRequestProperty(String name, String value) {
        if (request != null) {
            List<String> headerValue = new ArrayList<String>();
            headerValue.add(value);
            // set replaces any existing value for this name with a one-element list, so only the
            // last call counts; before a request exists the call is ignored.
            request.getHeaders().set(name, headerValue);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return response.getStatusCode();
    }

    @Override
    public String getHeaderField(String key) {
        return response.getHeaders().getFirstHeaderStringValue(key);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return response.getContent();
    }

    @Override
    public String getResponseMessage() {
        return response.getStatusMessage();
    }

    /**
     * Disconnects the Drive response, if any, and shuts down the Apache client.
     */
    @Override
    public void disconnect() throws IOException {
        if (response != null) {
            response.disconnect();
        }
        httpClient.getConnectionManager().shutdown();
        // The Drive request is kept, but httpClient is null afterwards, so
        // setInstanceFollowRedirects needs a new initWithParams.
        httpClient = null;
    }
}
