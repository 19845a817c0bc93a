/*
 * Downloads a file with an RLHttpClient, sending username and password credentials and routing the
 * GET through the Rover proxy set up by RoverServiceImpl for the access code. initWithParams
 * creates the client and the GET and reads the access code, username and password in that order;
 * getParams returns the same order. The credentials constructor fills only the three fields, so
 * initWithParams is still needed before connect, and it overwrites them. shouldFollowRedirects
 * returns false for this connection.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.params.ClientPNames;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;

import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.rover.services.RoverCredentials;
import com.zalrenex.maas360.android.rover.services.impl.RoverServiceImpl;
import com.galrilio.roverlink.roverlink.RLHttpClient;

import java.io.IOException;
import java.io.InputStream;

public class RoverDownloadConnection implements IDownloadConnection {

    private String url;
    private RLHttpClient httpClient = null;
    private HttpGet httpGet = null;
    private HttpResponse response = null;
    
    private String roverUsername = null;
    private String roverPassword = null;
    private String roverAccessCode = null;
    
    public RoverDownloadConnection() {
        
    }
    
    public RoverDownloadConnection(RoverCredentials creds) {
        this.roverAccessCode = creds.getAccessCode();
        this.roverUsername = creds.getFullUsername();
        this.roverPassword = creds.getPassword();
    }
    
    @Override
    public void initWithParams(String url, String[] params) {
        this.url = url;
        httpClient = new RLHttpClient();
        httpGet = new HttpGet(this.url);
        // params needs at least three entries: access code, username, password.
        roverAccessCode = params[0];
        roverUsername = params[1];
        roverPassword = params[2];
    }

    @Override
    public String[] getParams() {
        return new String[]{roverAccessCode, roverUsername, roverPassword};
    }

    @Override
    public void connect() throws IOException {
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
        httpClient.setCredentials(new UsernamePasswordCredentials(roverUsername, roverPassword));
        // Sets up the GET for the Rover proxy of this access code; this has to happen before
        // execute to affect the request.
        RoverServiceImpl.getInstance().setupHttpGetRequestProxy(httpGet, roverAccessCode);
        response = httpClient.execute(httpGet);
    }

    @Override
    public boolean shouldFollowRedirects() {
        return false;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        httpClient.getParams().setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, followRedirect);
    }

    @Override
    public void addRequestProperty(String name, String value) {
        // setHeader replaces any header with the same name, so repeated calls keep the last value.
        httpGet.setHeader(name, value); 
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
        // Afterwards connect and addRequestProperty need a new initWithParams.
        httpClient.getConnectionManager().shutdown();
        httpClient = null;
        httpGet = null;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

}
