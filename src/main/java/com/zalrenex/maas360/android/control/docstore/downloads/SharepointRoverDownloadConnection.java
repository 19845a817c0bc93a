/*
 * Downloads a SharePoint file through a Rover NTLM transport, which holds the HTTP client, the GET
 * and the credentials. initWithParams creates the transport and gives it the URL and the NTLM
 * credentials before keeping its own copies. getParams returns those copies in the same order.
 * connect sets read and connection timeouts on the transport's client and lets the transport run
 * the download. The response getters read the result of the last connect, and disconnect shuts
 * down the transport and clears it.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.params.ClientPNames;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;
import ch.boye.httpclientandroidlib.params.HttpParams;

import com.zalrenex.maas360.android.control.sharepoint.soapclient.AuthorizationException;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.RoverNtlmTransport;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;

import java.io.IOException;
import java.io.InputStream;

public class SharepointRoverDownloadConnection implements IDownloadConnection {

    /**
     * Owns the client and the GET; every request setting here goes through it.
     */
    private RoverNtlmTransport transport;
    private HttpResponse response;
    private String mUrl = null;
    
    private String mAccessCode = null;
    private String mUsername = null;
    private String mPassword = null;
    private String mDomain = null;
    private String mWorkstation = null;
    
    
    public SharepointRoverDownloadConnection() {
      
    }
    
    /**
     * Only stores the fields and leaves transport null, so initWithParams is still needed before
     * connect.
     */
    public SharepointRoverDownloadConnection(String accessCode, String userName, String password,
                                             String domain, String workstation) {
        mAccessCode = accessCode;
        mUsername = userName;
        mPassword = password;
        mDomain = domain;
        mWorkstation = workstation;
    }
    
    /**
     * params needs at least five entries. Entries 1 to 4 are username, password, domain and
     * workstation. Entry 0 is the access code. getParams returns the fields this method sets.
     */
    @Override
    public void initWithParams(String url, String[] params) {
        transport = new RoverNtlmTransport();
        // The access code in entry 0 is not passed to the transport; only the URL and the four
        // NTLM values are.
        transport.setCredentials(url, params[1], params[2], params[3], params[4]);
        mUrl = url;
        mAccessCode = params[0];
        mUsername = params[1];
        mPassword = params[2];
        mDomain = params[3];
        mWorkstation = params[4];
    }

    @Override
    public String[] getParams() {
        return new String[]{mAccessCode, mUsername, mPassword, mDomain, mWorkstation};
    }

    @Override
    public void connect() throws IOException {
        HttpParams httpParams = transport.getHttpClient().getParams();
        // Both timeouts are 30000 ms: the read timeout here and the connection-establishment
        // timeout on the next line.
        httpParams.setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
        httpParams.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 30000);
        try {
            // An AuthorizationException is reported to the caller as an IOException.
            response = transport.downloadFile();
        } catch (AuthorizationException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
    

    @Override
    public boolean shouldFollowRedirects() {
        return false;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        transport.getHttpClient().getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirect);
    }

    @Override
    public void addRequestProperty(String name, String value) {
        // Changes the transport's own GET, so it needs initWithParams first and must come before
        // connect; setHeader replaces a header with the same name.
        transport.getHttpGet().setHeader(name, value);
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
        // The field is cleared, so a new initWithParams is needed before the next connect or
        // header change.
        transport.shutdown();
        transport = null;
    }

    @Override
    public String getRequestUrl() {
        return mUrl;
    }
}
