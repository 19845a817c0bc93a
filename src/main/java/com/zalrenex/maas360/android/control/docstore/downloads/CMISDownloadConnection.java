/*
 * Downloads the content of a CMIS document, taking the URL from the repository's content link and
 * the auth headers from the CMIS session. The session comes from getSession, keyed by
 * rootParentId, and subclasses override it to use another credential store. getRequestUrl loads
 * and stores the content link for serverId, and connect builds a fresh GET from whatever url is
 * stored at that moment, so the link must be loaded before connecting. Request properties are
 * buffered in a map and applied at connect, followed by the session's authentication headers.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import com.zalrenex.maas360.android.control.docstore.cmis.dao.CMISCredentialsDao;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.bindings.spi.atompub.ObjectServiceImpl;
import org.apache.chemistry.opencmis.commons.spi.AuthenticationProvider;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class CMISDownloadConnection implements IDownloadConnection {

    private static final String TAG = CMISDownloadConnection.class.getSimpleName();
    private HttpClient httpClient = null;
    private HttpGet httpGet = null;
    private HttpResponse response = null;
    protected String url;
    /**
     * Object id of the document whose content link is loaded.
     */
    protected String serverId;
    /**
     * Key used to look up the CMIS session.
     */
    protected String rootParentId;
    /**
     * Headers held until connect, one value per name; a later put with the same name replaces the
     * earlier value.
     */
    private HashMap<String, String> requestPropsToSet = new HashMap<String, String>();
    
    public CMISDownloadConnection() {
        
    }
    
    /**
     * Leaves url and httpClient unset. connect creates the client, but url is filled only by
     * initWithParams or getRequestUrl.
     */
    public CMISDownloadConnection(String serverId, String rootParentId) {
        this.serverId = serverId;
        this.rootParentId = rootParentId;
    }
    
    @Override
    public String getRequestUrl() {
        Session session = getSession();
        String repoId = session.getRepositoryInfo().getId();
        // call load content link
        ObjectServiceImpl objectService = (ObjectServiceImpl) session.getBinding().getObjectService();
        // Overwrites any url given to initWithParams, so later connects use the content link.
        url = objectService.loadContentLink(repoId, serverId);
        return url;
    }
    
    @Override
    public void initWithParams(String url, String[] params) {
        this.url = url;
        httpClient = new DefaultHttpClient();
        serverId = params[0];
        rootParentId = params[1];
    }

    @Override
    public String[] getParams() {
        return new String[]{serverId, rootParentId};
    }

    @Override
    public void connect() throws IOException {
        
        // Covers the two-argument constructor and reuse after disconnect, which both leave the
        // client null.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        // Because a new GET is built on each connect, headers from an earlier attempt are not
        // carried over.
        httpGet = new HttpGet(url);
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
        for (String key : requestPropsToSet.keySet()) {
            httpGet.addHeader(key, requestPropsToSet.get(key));
        }
        // Auth headers are added after the buffered ones and appended, so a buffered header with
        // the same name stays alongside them.
        populateAuthProviderHeaders();
        Maas360Logger.i(TAG, "Download connection beggining for server id: " + serverId);
        response = httpClient.execute(httpGet);
    }
    
    /**
     * Adds the headers of the session's authentication provider to the GET request.
     */
    private void populateAuthProviderHeaders() {
        Session session = getSession();
        AuthenticationProvider authProvider = session.getBinding().getAuthenticationProvider();
                 
        if (authProvider != null) {
            Map<String, List<String>> httpHeaders = authProvider.getHTTPHeaders("");
            if (httpHeaders != null) {
                for (Map.Entry<String, List<String>> header : httpHeaders.entrySet()) {
                    // Headers with a null value list are skipped, and each value of a multi-valued
                    // header becomes its own header on the GET.
                    if (header.getValue() != null) {
                        for (String value : header.getValue()) {
                            httpGet.addHeader(header.getKey(), value);
                        }
                        
                    }
                }                    
            }
        } 
    }
    
    /**
     * Looked up on every call rather than held in a field. getRequestUrl and connect each call it.
     */
    public Session getSession() {
        return CMISCredentialsDao.getClient(rootParentId);
    }

    @Override
    public boolean shouldFollowRedirects() {
        return true;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        // Needs httpClient set, which holds after initWithParams or a connect but not after
        // disconnect.
        httpClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirect);
    }

    @Override
    public void addRequestProperty(String name, String value) {
        requestPropsToSet.put(name, value);
    }

    
    @Override
    public int getResponseCode() throws IOException {
        return response.getStatusLine().getStatusCode();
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
        httpClient.getConnectionManager().shutdown();
        httpClient = null;
        httpGet = null;
    }
}
