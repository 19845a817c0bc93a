/*
 * Carries SOAP calls over HTTP with NTLM authentication. setCredentials stores the encoded URL,
 * the credentials and a prepared GET, and it must run before call or downloadFile. Each call or
 * download first runs setupNtlm, which registers the NTLM scheme, sets credentials and makes a
 * probe GET; the real request then runs with the same RetryContext. Status codes are mapped to
 * exceptions by checkNetworkCommunicationErrors, and a successful SOAP response is parsed into the
 * envelope, with the response headers returned.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.AuthScope;
import unnamed.BaseTransport;
import unnamed.ByteArrayEntity;
import unnamed.ComponentInstance;
import unnamed.ComponentInstanceFactory;
import unnamed.ContentEntity;
import unnamed.DefaultComponent;
import unnamed.DefaultRetryContext;
import unnamed.Descriptor;
import unnamed.FactoryInput;
import unnamed.HttpClient;
import unnamed.HttpGetRequest;
import unnamed.HttpPostRequest;
import unnamed.HttpResponse;
import unnamed.Logger3;
import unnamed.NameValueHolder;
import unnamed.NtlmCredentials;
import unnamed.RetryContext;
import unnamed.ServiceConnectionHandle;
import unnamed.SoapEnvelope;
import unnamed.StringPair;

public class NtlmTransport extends BaseTransport {
    private static final String TAG = NtlmTransport.class.getSimpleName();

    // Configuration properties
    private final HttpClient client = new HttpClient();
    
    private HttpGetRequest httpGet;
    ///////////////////////////////////////////////////////
    // Request Config
    ///////////////////////////////////////////////////////
    protected String urlString;
    protected String user;
    protected String password;
    protected String ntDomain;
    protected String ntWorkstation;
    
    /**
     * Shared by the setupNtlm probe and the request that follows, so both executions use one
     * context.
     */
    protected final RetryContext localContext = new DefaultRetryContext();

    protected static final String FORM_BASED_AUTH_HEADER = "X-Forms_Based_Auth_Required";
    protected static final String FORM_BASED_AUTH_ERROR = "Form Based Auth";
    
    static final String ENCODING = "utf-8";

    public HttpClient getHttpClient() {
        return client;
    }
    
    /**
     * Credentials are built from the user and password parameters plus the ntWorkstation and
     * ntDomain fields, and apply to AuthScope.ANY. Any WWW-Authenticate header in the probe
     * response counts as failed authentication and throws AuthorizationException; otherwise the
     * body is consumed and the status code checked.
     */
    public void setupNtlm(final String url, final String user, final String password) throws IOException {
        getHttpClient().getAuthSchemes().register("ntlm",
                new NTLMSchemeFactory());
        final NtlmCredentials cred = new NtlmCredentials(user, password,
                ntWorkstation, ntDomain);
        getHttpClient().getCredentialsProvider().setCredentials(AuthScope.ANY,
                cred);

        final HttpGetRequest httpGet = new HttpGetRequest(url);
        final HttpResponse response = getHttpClient().execute(httpGet,
                localContext);

        final ContentEntity entity = response.getEntity();

        final NameValueHolder[] headers = response.getAllHeaders();
        final int code = response.getStatusLine().getVersion();

        for (final NameValueHolder entry : headers) {
            if (entry.getName().equals("WWW-Authenticate")) {
                entity.consumeContent();
                Logger3.w(TAG,"Authorization failed when setting up ntlm");
                throw new AuthorizationException("Failed Authentication");
            }
        }
        entity.consumeContent();

        checkNetworkCommunicationErrors(code);
    }
    
    @Override
    public List call(final String soapAction, final SoapEnvelope envelope, final List headers)
            throws IOException, XmlPullParserException {
        // Setup and the probe GET are repeated before every SOAP post, so each call makes two
        // requests.
        setupNtlm(urlString, user, password);

        Logger3.d(TAG,"Making sharepoint request for URL : ",urlString);

        final HttpPostRequest httpPost = new HttpPostRequest(urlString);
        setHeaders(soapAction, envelope, httpPost, headers);

        HttpResponse response = null;
        try {
            response = getHttpClient().execute(httpPost, localContext);
        } catch (final Exception e) {
            Logger3.e(TAG, e, "Exception while executing request");
            throw new NetworkCommunicationException();
        }
        final ContentEntity responseEntity = response.getEntity();
        final int code = response.getStatusLine().getVersion();
        Logger3.i(TAG,"Response code for request : " + code);
        // A 403 carrying the form-based auth header becomes ResourceForbiddenException, which
        // separates it from the AuthorizationException a plain 403 gets below.
        if (code == 403) {
            if (response.getHeadersByName(FORM_BASED_AUTH_HEADER).length > 0) {
                responseEntity.consumeContent();
                throw new ResourceForbiddenException(FORM_BASED_AUTH_ERROR);
            }
        }
        try {
            checkNetworkCommunicationErrors(code);
        } catch (RuntimeException e) {
            responseEntity.consumeContent();
            throw e;
        }
        final InputStream is = responseEntity.getContent();
        if (is != null) {
            parseResponse(envelope, is);
            return Arrays.asList(response.getAllHeaders());
        }
        return null;
    }

    /**
     * Maps 500, 502, 504, 404, 406 and 408 to NetworkCommunicationException carrying the code, and
     * 401 and 403 to AuthorizationException. Any other code, such as 400 or 503, returns normally.
     */
    public void checkNetworkCommunicationErrors(final int statusCode) throws NetworkCommunicationException {
        if (statusCode == 504 || statusCode == 500 || statusCode == 502) {
            final NetworkCommunicationException exception = new NetworkCommunicationException();
            exception.setStatusCode(statusCode);
            throw exception;
        } else if (statusCode == 401 || statusCode == 403) {
            throw new AuthorizationException();
        } else if (statusCode == 406 || statusCode == 404 || statusCode == 408) {
            final NetworkCommunicationException exception = new NetworkCommunicationException();
            exception.setStatusCode(statusCode);
            throw exception;
        }
    }
    
    /**
     * Runs setupNtlm first and reuses the GET prepared by setCredentials. The response is returned
     * with its body unread, so the caller must consume it.
     */
    public HttpResponse downloadFile() throws IOException {
        setupNtlm(urlString, user, password);
        getHttpGet().setHeader("User-Agent", "ksoap2-android/2.6.0+");
        HttpResponse response = getHttpClient().execute(getHttpGet(), localContext);
        final Descriptor status = response.getStatusLine();
        
        if(status.getVersion() == 401) {
            throw new AuthorizationException();
        }
        
        checkNetworkCommunicationErrors(status.getVersion());
        
        return response;
    }

    /**
     * Supplies the NTLM auth scheme registered in setupNtlm, wrapping a new JCIFSEngine in a
     * DefaultComponent for each instance.
     */
    public class NTLMSchemeFactory implements ComponentInstanceFactory {

        /**
         * Constructor for NTLMSchemeFactory.
         */
        private NTLMSchemeFactory() {
        }

        @Override
        public ComponentInstance newInstance(final FactoryInput params) {
            return new DefaultComponent(new JCIFSEngine());
        }
    }
    
    /**
     * Uses the same encoding as SPUtils.encodeSpecialChars: only space, caret, backtick and square
     * brackets are changed.
     */
    public String encodeSpecialChars(String urlString) {
        urlString = urlString.replaceAll(" ", "%20");
        urlString = urlString.replaceAll("\\^", "%5E");
        urlString = urlString.replaceAll("`", "%60");
        urlString = urlString.replaceAll("\\[", "%5B");
        urlString = urlString.replaceAll("\\]", "%5D");
        return urlString;
    }
    
    /**
     * Must be called before call or downloadFile, because both read the urlString and httpGet set
     * here; the GET uses the encoded URL.
     */
    public void setCredentials(final String url, final String user, final String password, 
            final String ntDomain, final String ntWorkstation) {
        this.urlString = encodeSpecialChars(url);
        this.httpGet = new HttpGetRequest(this.urlString);
        this.user = user;
        this.password = password;
        this.ntDomain = ntDomain;
        this.ntWorkstation = ntWorkstation;
    }
    
    /**
     * Sets up the URL and GET as the full variant does, but sets user, password, domain and
     * workstation to empty strings.
     */
    public void setCredentials(final String url) {
        this.urlString = encodeSpecialChars(url);
        this.httpGet = new HttpGetRequest(this.urlString);
        this.user = "";
        this.password = "";
        this.ntDomain = "";
        this.ntWorkstation = "";
    }

    public HttpGetRequest getHttpGet() {
        return httpGet;
    }

    /**
     * Shuts down the connection manager of whatever client getHttpClient returns, so in a subclass
     * it acts on that subclass's client.
     */
    public void shutdown() {
        getHttpClient().getConnectionManager().shutdown();
    }
    
    /**
     * Service connections are not used by this transport.
     * 
     * @throws IOException always
     */
    public ServiceConnectionHandle getServiceConnection() throws IOException {
        throw new IOException("Not using ServiceConnection in transport");
    }

    /**
     * These read the inherited url field, not urlString. A malformed url yields -1 for the port
     * and null for path and host, and URL.getPort also returns -1 when the url has no explicit
     * port.
     */
    @Override
    public int getPort() {
        int port = -1;
        try {
            URL myUrl = new URL(this.url);
            port = myUrl.getPort();
        } catch (MalformedURLException e) {
            Logger3.e(TAG, e);
        }
        return port;
    }

    @Override
    public String getPath() {
        String path = null;
        try {
            final URL myUrl = new URL(this.url);
            path = myUrl.getPath();
        } catch (MalformedURLException e) {
            Logger3.e(TAG, e);
        }
        return path;
    }

    @Override
    public String getHost() {
        String hostName = null;
        try {
            final URL myUrl = new URL(this.url);
            hostName = myUrl.getHost();
        } catch (MalformedURLException e) {
        }
        return hostName;
    }
    
    /**
     * Serialises the envelope into the request body and sets headers by SOAP version. VER12 gets
     * the application/soap+xml content type and no SOAPAction header; other versions get text/xml
     * plus SOAPAction. Extra headers are added after these, and each must be a StringPair or the
     * cast throws ClassCastException.
     */
    public void setHeaders(final String soapAction, final SoapEnvelope envelope, final HttpPostRequest httpPost, final List headers) {
        byte[] requestData = null;
        try {
            requestData = createRequestData(envelope);
        } catch (final IOException e) {
        }

        final ByteArrayEntity byteArrayEntity = new ByteArrayEntity(requestData);
        httpPost.setEntity(byteArrayEntity);

        httpPost.addHeader("User-Agent", "ksoap2-android/2.6.0+");
        if (envelope.version != SoapEnvelope.VER12) {
            httpPost.addHeader("SOAPAction", soapAction);
        }

        if (envelope.version == SoapEnvelope.VER12) {
            httpPost.addHeader("Content-Type", "application/soap+xml;charset=" + ENCODING);
        } else {
            httpPost.addHeader("Content-Type", "text/xml;charset=" + ENCODING);
        }

        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                final StringPair pair = (StringPair) headers.get(i);
                httpPost.addHeader(pair.getFirst(), pair.getSecond());
            }
        }
    }

}
