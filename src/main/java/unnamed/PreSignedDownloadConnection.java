/*
 * Adapts an HTTP GET to the DownloadConnection interface for a file fetched through a pre-signed
 * URL. initWithParams comes first and creates the client and request; getRequestUrl then asks the
 * web service for a pre-signed URL for fileId and points the request at it. Headers and redirect
 * settings go on before connect executes the request, and the response getters read what connect
 * stored. disconnect shuts down the client's connection manager and drops the client and request.
 */
package unnamed;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.PreSignedUrlDetails;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class PreSignedDownloadConnection implements DownloadConnection {
    public static final String TAG = "Lc0";
    public String url;
    public HttpClient httpClient = null;
    public HttpGetRequest connection = null;
    /**
     * getResponseCode reports -1 while this is null.
     */
    public HttpResponse response = null;
    public String fileId;
    
    public PreSignedDownloadConnection() {
        
    }
    
    public PreSignedDownloadConnection(final String newFileId) {
        this.fileId = newFileId;
    }
    
    @Override
    public void addRequestProperty(final String headerName, final String value) {
        // Needs initWithParams to have created the request first.
        connection.addHeader(headerName, value);
    }
    
    @Override
    public void connect() throws IOException {
        // The client's parameter object gets a 30000 ms socket timeout and is attached to the
        // request, carrying along any redirect settings placed on it earlier.
        final FactoryInput httpClientParams = httpClient.getParams();
        httpClientParams.setIntParameter("http.socket.timeout", 30000);
        connection.setParams(httpClientParams);
        response = httpClient.execute(connection);
    }
    
    @Override
    public void disconnect() {
        // Leaves response set, so getResponseCode still returns the last status.
        httpClient.getConnectionManager().shutdown();
        httpClient = null;
        connection = null;
    }
    
    @Override
    public String getHeaderField(final String headerName) {
        String headerValue = null;
        final NameValueHolder headerElement = response.getFirstHeader(headerName);
        if (null != headerElement) {
            headerValue = headerElement.getValue();
        }
        return headerValue;
    }
    
    @Override
    public InputStream getInputStream() throws FileNotFoundException {
        return response.getEntity().getContent();
    }
    
    /**
     * Returns the single parameter that initWithParams reads back as params[0].
     */
    @Override
    public String[] getParams() {
        return new String[] { fileId };
    }
    
    /**
     * On success it stores the URL in url, retargets the request and returns it; on failure it
     * logs the status and error details and returns an empty string without changing the request.
     * A ConfigException while reading the billing id becomes an IllegalAccessError.
     */
    @Override
    public String getRequestUrl() {
        String requestUrl = "";
        final AppPreferenceStore preferences = MaaS360DocsApplication.getInstance().getDaoService().getPreferences();
        String billingId;
        try {
            billingId = SdkManager.getUserInfo().getBillingId();
        } catch (final ConfigException e) {
            throw new IllegalAccessError("Download user sync file attempt when SDK not activated");
        }
        final String userId = preferences.getString("docs.webservice.user.id");
        final PreSignedUrlDetails request = new PreSignedUrlDetails(billingId, userId, fileId, "GET");
        
        final WebServiceContext webServiceManager = MaaS360DocsApplication.getInstance().getWebServicesManager();
        // The processor's output is cast back to PreSignedUrlDetails and handed to the executor,
        // whose result carries the status and URL.
        final PreSignedUrlDetails serviceResponse = (PreSignedUrlDetails) webServiceManager
                .getRequestProcessor().process(request);
        
        final PreSignedUrlDetails response = webServiceManager
                .getRequestExecutor().execute(serviceResponse);
        
        if (response.isRequestSuccessful()) {
            Logger3.debug(TAG, "Get Request successful for fetching preSigned Url by Download connection");
            url = response.getPreSignedUrl();
            connection.setURI(URI.create(url));
            requestUrl = url;
        } else {
            Logger3.error(TAG, "Request to fetch preSigned Url did not succeed for fileId " + fileId);
            Logger3.error(TAG, "HttpStatus:" + response.getHttpStatusCode());
            Logger3.error(TAG, "ErrorCode:" + response.getErrorCode());
            Logger3.error(TAG, "Error Description:" + response.getErrorDescription());
        }
        
        return requestUrl;
    }
    
    @Override
    public int getResponseCode() {
        int status = -1;
        if (null != response) {
            status = response.getStatusLine().getStatusCode();
        }
        return status;
    }
    
    @Override
    public String getResponseMessage() {
        return response.getStatusLine().getReasonPhrase();
    }
    
    @Override
    public void initWithParams(final String requestUrl, final String[] params) {
        // params needs at least one element; the first becomes fileId, replacing any id given to
        // the constructor.
        this.url = requestUrl;
        this.httpClient = new HttpClient();
        this.connection = new HttpGetRequest(url);
        this.fileId = params[0];
    }
    
    @Override
    public void setInstanceFollowRedirects(final boolean instanceFollowRedirects) {
        final FactoryInput httpParams = httpClient.getParams();
        httpParams.setBooleanParameter("http.protocol.handle-redirects", instanceFollowRedirects);
        httpParams.setParameter("http.protocol.max-redirects", 3);
        connection.setParams(httpParams);
    }
    
    @Override
    public boolean shouldFollowRedirects() {
        return true;
    }
    
}
