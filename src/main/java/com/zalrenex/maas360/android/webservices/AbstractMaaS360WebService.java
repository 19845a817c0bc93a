/*
 * Sends web service resources to a server over Apache HTTP and handles getting auth tokens,
 * including one retry after a 401 response. The public post, put, get and delete methods take the
 * resource's own token, or negotiate one when it has none. They then call the matching execute
 * method to build and send the request, and hand the final response to the resource's
 * parseResponse. negotiateForAuthToken posts the resource's refresh or full auth resource back
 * through post, whose AuthResource branch skips token lookup and persists tokens on success. A
 * static client is shared by all instances, while baseUrl, userAgent and billingId are per
 * instance and go into every request.
 */
package com.zalrenex.maas360.android.webservices;

import android.text.TextUtils;

import com.zalrenex.maas360.android.webservices.http.MaaSHttpClientFactory;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.auth.AuthResource;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Abstract implementation for web service.
 *
 */
public class AbstractMaaS360WebService implements MaaS360WebService {
    private static final String TAG = "AbstractMaaS360WebService";
    
    private String baseUrl;
    private String userAgent;
    private String billingId;
    private String hardwareId;
    /**
     * One client shared by every instance of this class; it is used whenever a caller passes a
     * null client, and always by the one-argument post and two-argument get.
     */
    private static final HttpClient WS_HTTP_CLIENT = MaaSHttpClientFactory.getInstance(false, null);

    /**
     * Creates the AbstractMaaS360WebService class
     * @param endPointUrl The base url for the web service
     * @param userAgent The user agent for the MaaS360 App
     * @param billingId the billing id

     */
    public AbstractMaaS360WebService(final String endPointUrl, final String userAgent, final String billingId) {
        baseUrl = endPointUrl;
        this.userAgent = userAgent;
        this.billingId = billingId;
        Maas360Logger.d(TAG, "BaseURL:"+baseUrl+", userAgent:"+userAgent+", billingId:"+billingId);
    }
    


    /**
     * Convenience overload that sends through the shared static client; negotiateForAuthToken uses
     * it, so auth and refresh requests go through that client even when the original call supplied
     * a different one.
     */
    public <T extends WebserviceResource> T post(final T resource)
            throws ClientProtocolException, IOException {
        return post(resource, WS_HTTP_CLIENT);
    }

    /**
     * Posts the resource to the web service
     * @param resource The webservice resource
     * @param httpClient the {@HttpClient} for the service
     * @return The resource after completing its operation
     * @throws ClientProtocolException for any http protocol errors.
     * @throws IOException for any connection errors
     */
    @Override
    public <T extends WebserviceResource> T post(final T resource, final HttpClient httpClient)
            throws ClientProtocolException, IOException {
        if (WebservicesDebug.isHTTPDebugEnabled()) {
            Maas360Logger.d(TAG, "Received post request for:"+resource.getClass().getSimpleName());
        }
        HttpResponse response = null;
        HttpClient clientToUse = httpClient;
        // A null client falls back to the shared one, so callers may pass null to mean the
        // default.
        if (clientToUse == null) {
            clientToUse = WS_HTTP_CLIENT;
        }
        // Auth resources are sent with a null token, so addTokenToHeader adds no auth headers.
        // This branch never calls negotiateForAuthToken, which keeps the mutual recursion between
        // post and negotiateForAuthToken to one level.
        if (resource instanceof AuthResource) {
            response = executePost(resource, null, clientToUse);
        } else {
            String auth = null;
            AuthToken authToken = resource.getAuthToken();
            if (authToken != null) {
                auth = authToken.getToken();
            }
            // Only a missing token triggers negotiation; an existing token is sent as is and is
            // only replaced if the server answers 401.
            if (auth == null) {
                auth = negotiateForAuthToken(resource);
            }
            // Unlike put, get and delete, this check also covers a non-null empty token from the
            // resource. Returning here skips parseResponse, so the resource keeps whatever error
            // fields negotiateForAuthToken copied onto it.
            if (TextUtils.isEmpty(auth)) {
                return resource;
            }
            response = executePost(resource, auth, clientToUse);
            int httpCode = response.getStatusLine().getStatusCode();
            // The 401 body is consumed before the request is reissued, so the connection is
            // released back to the client before the same client runs the retry.
            if (httpCode == HttpStatus.SC_UNAUTHORIZED && response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            // At most one retry: a fresh token is negotiated and the request is sent again. The
            // second response is parsed whatever its status, including another 401.
            if (httpCode == HttpStatus.SC_UNAUTHORIZED) {
                auth = negotiateForAuthToken(resource);
                if (TextUtils.isEmpty(auth)) {
                    return resource;
                }
                response = executePost(resource, auth, clientToUse);
            }
        }
        // The resource reads its own outcome from the response. isRequestSuccessful and the error
        // fields used below and in negotiateForAuthToken depend on this call.
        resource.parseResponse(response);

        // Token persistence runs only for auth resources whose request succeeded. This is how
        // tokens obtained in negotiateForAuthToken get stored.
        if (resource.isRequestSuccessful() && resource instanceof AuthResource) {
            AuthResource authResource = (AuthResource) resource;
            authResource.handleTokenPersistence();
        }
        return resource;
    }

    @Override
    public <T extends WebserviceResource> T put(final T resource, HttpClient httpClient)
            throws ClientProtocolException, IOException {
        if (WebservicesDebug.isHTTPDebugEnabled()) {
            Maas360Logger.d(TAG, "Received Put request for:"+resource.getClass().getSimpleName());
        }
        HttpResponse response = null;
        if (httpClient == null) {
            httpClient = WS_HTTP_CLIENT;
        }
        String auth = null;
        AuthToken authToken = resource.getAuthToken();
        if (authToken != null) {
            auth = authToken.getToken();
        }
        // Here the emptiness check sits inside the null branch. A non-null but empty token is sent
        // anyway, and addTokenToHeader then leaves out the auth headers.
        if (auth == null) {
            auth = negotiateForAuthToken(resource);
            if (TextUtils.isEmpty(auth)) {
                return resource;
            }
        }
        response = executePut(resource, auth, httpClient);
        int httpCode = response.getStatusLine().getStatusCode();
        if (httpCode == HttpStatus.SC_UNAUTHORIZED && response.getEntity() != null) {
            response.getEntity().consumeContent();
        }
        // Same single-retry rule as post: consume the 401 body, renegotiate, resend once, then
        // parse whatever comes back.
        if (httpCode == HttpStatus.SC_UNAUTHORIZED) {
            auth = negotiateForAuthToken(resource);
            if (TextUtils.isEmpty(auth)) {
                return resource;
            }
            response = executePut(resource, auth, httpClient);
        }

        // No token persistence step here, because only post handles auth resources.
        resource.parseResponse(response);

        return resource;
    }

    @Override
    public <T extends WebserviceResource> T delete(final T resource, HttpClient httpClient)
            throws ClientProtocolException, IOException {
        if (WebservicesDebug.isHTTPDebugEnabled()) {
            Maas360Logger.d(TAG, "Received Delete request for:"+resource.getClass().getSimpleName());
        }
        HttpResponse response = null;
        if (httpClient == null) {
            httpClient = WS_HTTP_CLIENT;
        }
        String auth = null;
        AuthToken authToken = resource.getAuthToken();
        if (authToken != null) {
            auth = authToken.getToken();
        }
        if (auth == null) {
            auth = negotiateForAuthToken(resource);
            if (TextUtils.isEmpty(auth)) {
                return resource;
            }
        }
        response = executeDelete(resource, auth, httpClient);
        int httpCode = response.getStatusLine().getStatusCode();
        if (httpCode == HttpStatus.SC_UNAUTHORIZED && response.getEntity() != null) {
            response.getEntity().consumeContent();
        }
        if (httpCode == HttpStatus.SC_UNAUTHORIZED) {
            auth = negotiateForAuthToken(resource);
            if (TextUtils.isEmpty(auth)) {
                return resource;
            }
            response = executeDelete(resource, auth, httpClient);
        }

        resource.parseResponse(response);

        return resource;
    }
    
    @Override
    public <T extends WebserviceResource> T get(final T resource, final WebserviceQuery query)
            throws ClientProtocolException, IOException {
        // Delegates with the shared client; the three-argument form also accepts null for it.
        return get(resource, query, WS_HTTP_CLIENT);
    }

    @Override
    public <T extends WebserviceResource> T get(final T resource, final WebserviceQuery query,
            HttpClient httpClient) throws ClientProtocolException,IOException {
        if (WebservicesDebug.isHTTPDebugEnabled()) {
            Maas360Logger.d(TAG, "Received get request for:"+resource.getClass().getSimpleName());
        }
        HttpResponse response = null;
        if (httpClient == null) {
            httpClient = WS_HTTP_CLIENT;
        }

        String auth = null;
        AuthToken authToken = resource.getAuthToken();
        if (authToken != null) {
            auth = authToken.getToken();
        }
        // As in put, only a null token is negotiated; an empty token proceeds to executeGet
        // without auth headers.
        if (auth == null) {
            auth = negotiateForAuthToken(resource);
            if (TextUtils.isEmpty(auth)) {
                return resource;
            }
        }
        response = executeGet(resource, auth, query, httpClient);
        int httpCode = response.getStatusLine().getStatusCode();
        if (httpCode == HttpStatus.SC_UNAUTHORIZED && response.getEntity() != null) {
            response.getEntity().consumeContent();
        }
        // On 401 the same query and client are reused for the single retry, so only the token
        // changes between the two requests.
        if (httpCode == HttpStatus.SC_UNAUTHORIZED) {
            auth = negotiateForAuthToken(resource);

            if (TextUtils.isEmpty(auth)) {
                return resource;
            }

            response = executeGet(resource, auth, query, httpClient);
        }

        resource.parseResponse(response);

        return resource;
    }

    /**
     * Returns null when the resource has no auth resource; callers treat that like an empty token
     * and return the resource without sending it.
     */
    private String negotiateForAuthToken(final WebserviceResource webRes)
        throws ClientProtocolException, IOException {

        AuthResource authRes = webRes.getAuthResource();
        if (WebservicesDebug.isHTTPDebugEnabled() && authRes != null) {
            Maas360Logger.d(TAG, "Negotiating for auth token:"+authRes.getClass().getSimpleName());
        }
        String auth = null;

        if (authRes != null) {
            AuthResource refreshAuthRes = authRes.getRefreshAuthResource();

            // The refresh path is tried only when a refresh resource exists and holds a non-empty
            // refresh token. If it fails, control falls through to full authentication rather than
            // giving up.
            if (refreshAuthRes != null && !TextUtils.isEmpty(refreshAuthRes.getRefreshToken())) {
                // The refresh resource is an AuthResource, so post sends it without a token and
                // persists the result if it succeeds.
                refreshAuthRes = post(refreshAuthRes);

                if (refreshAuthRes.isRequestSuccessful()) {
                    return refreshAuthRes.getAuthTokenString();
                }
            }

            // Full authentication runs after a missing or failed refresh; its token string is
            // returned even on failure, and callers then reject it if it is empty.
            authRes = post(authRes);

            if (!authRes.isRequestSuccessful()) {
                // Copies the auth failure's error code, description and HTTP status onto the
                // original resource, so a caller that gets its resource back unsent can see why.
                // The cast requires the resource to be an AbstractWebserviceResource.
                AbstractWebserviceResource origRes = (AbstractWebserviceResource) webRes;

                origRes.setErrorCode(authRes.getErrorCode());
                origRes.setErrorDescription(authRes.getErrorDescription());
                origRes.setHttpStatusCode(authRes.getHttpStatusCode());
            }
            auth = authRes.getAuthTokenString();
        }
        return auth;

    }

    private HttpResponse executeGet(final WebserviceResource resource, final String authToken,
            final WebserviceQuery query, final HttpClient httpClient)
            throws ClientProtocolException, IOException {
        // The query is folded into the URL by the resource itself; the other execute methods pass
        // a null query, so only GET carries one.
        String url = resource.getEndPointWithQuery(baseUrl, query);
        Maas360Logger.i(TAG, "Executing get resource :"+resource.getClass().getSimpleName()+" to url:"+url);
        Map<String, String> headerMap = new HashMap<>();
        headerMap = resource.getExtraGETRequestHeaders();

        HttpGet getReq = new HttpGet(url);
        getReq.addHeader("Content-Type", resource.getContentTypeHeader());
        getReq.addHeader("Accept", resource.getAcceptsHeader());
        getReq.addHeader("Content-Encoding", "utf-8");
        getReq.addHeader("Version", "Android WebServices Client - 1.0");
        getReq.addHeader("BILLID", billingId);
        getReq.addHeader("RQTP", resource.getRequestType());
            
        // Extra headers are added after the fixed ones. addHeader appends rather than replaces, so
        // an extra key such as Accept yields two Accept headers on the request.
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                getReq.addHeader(key, headerMap.get(key));
            }
        }
        if (!TextUtils.isEmpty(hardwareId)) {
            getReq.addHeader("Hardware-id", hardwareId);
        }
        
        // Adds the auth headers only for a non-empty token; see addTokenToHeader.
        addTokenToHeader(getReq, authToken);

        HttpParams params = getReq.getParams();

        // The user agent is set on this request's own params, so this instance's value applies
        // without touching the client's shared params.
        HttpProtocolParams.setUserAgent(params, userAgent);

        // Exceptions from execute propagate to the public method, which then never reaches
        // parseResponse.
        HttpResponse response = httpClient.execute(getReq);

        return response;
    }

    private HttpResponse executePost(final WebserviceResource resource, final String authToken,
            final HttpClient httpClient) throws ClientProtocolException, IOException {
        // A null query gives the plain endpoint URL under baseUrl.
        String url = resource.getEndPointWithQuery(baseUrl, null);
        Maas360Logger.x(TAG, "PostResouce:"+resource.getClass().toString()+" and URL:"+url);
        Maas360Logger.i(TAG, "PostResouce:"+resource.getClass().toString()+" and URL:"+url);
        Map<String, String> headerMap = new HashMap<>();
        headerMap = resource.getExtraPOSTRequestHeaders();

        HttpPost postReq = new HttpPost(url);
        
        postReq.addHeader("Content-Type", resource.getContentTypeHeader());
        postReq.addHeader("Accept", resource.getAcceptsHeader());
        postReq.addHeader("Content-Encoding", "utf-8");
        postReq.addHeader("Version", "Android WebServices Client - 1.0");
        postReq.addHeader("BILLID", billingId);     
        postReq.addHeader("RQTP", resource.getRequestType());

        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                postReq.addHeader(key, headerMap.get(key));
            }
        }
        
        if (!TextUtils.isEmpty(hardwareId)) {
            postReq.addHeader("Hardware-id", hardwareId);
        }
        // The body comes from the resource, so each resource type decides the payload that goes
        // with the Content-Type header it reports.
        HttpEntity entity = resource.buildRequestEntity();

        postReq.setEntity(entity);
        
        addTokenToHeader(postReq, authToken);

        HttpParams params = postReq.getParams();

        HttpProtocolParams.setUserAgent(params, userAgent);

        HttpResponse response = httpClient.execute(postReq);

        return response;
    }

    private HttpResponse executePut(final WebserviceResource resource, final String authToken,
            final HttpClient httpClient) throws ClientProtocolException, IOException {
        // Same header and URL scheme as executePost; only the HTTP method and the resource's
        // PUT-specific extra headers differ.
        String url = resource.getEndPointWithQuery(baseUrl, null);
        Maas360Logger.x(TAG, "PutResouce:"+resource.getClass().toString()+" and URL:"+url);
        if (WebservicesDebug.isHTTPDebugEnabled()) {
            Maas360Logger.d(TAG, "Executing post resource :"+resource.getClass().getSimpleName()+" to url:"+url);
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap = resource.getExtraPUTRequestHeaders();

        HttpPut putReq = new HttpPut(url);
        putReq.addHeader("Content-Type", resource.getContentTypeHeader());
        putReq.addHeader("Accept", resource.getAcceptsHeader());
        putReq.addHeader("Content-Encoding", "utf-8");
        putReq.addHeader("Version", "Android WebServices Client - 1.0");
        putReq.addHeader("BILLID", billingId); 
        putReq.addHeader("RQTP", resource.getRequestType());
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                putReq.addHeader(key, headerMap.get(key));
            }
        }
        
        if (!TextUtils.isEmpty(hardwareId)) {
            putReq.addHeader("Hardware-id", hardwareId);
        }
        // PUT carries a body built by the resource, just as POST does.
        HttpEntity entity = resource.buildRequestEntity();

        putReq.setEntity(entity);
        
        addTokenToHeader(putReq, authToken);

        HttpParams params = putReq.getParams();

        HttpProtocolParams.setUserAgent(params, userAgent);

        HttpResponse response = httpClient.execute(putReq);

        return response;
    }
    
    
    private HttpResponse executeDelete(final WebserviceResource resource, final String authToken,
            final HttpClient httpClient) throws ClientProtocolException, IOException {
        // DELETE uses the endpoint without a query, and the request built below gets no entity.
        String url = resource.getEndPointWithQuery(baseUrl, null);
        Maas360Logger.x(TAG, "Delete Resouce:"+resource.getClass().toString()+" and URL:"+url);
        if (WebservicesDebug.isHTTPDebugEnabled()) {
            Maas360Logger.d(TAG, "Executing post resource :"+resource.getClass().getSimpleName()+" to url:"+url);
        }
        Map<String, String> headerMap = new HashMap<>();
        headerMap = resource.getExtraDELETERequestHeaders();

        // Apart from the body, the fixed headers match the other methods, so server-side checks on
        // BILLID and RQTP see the same fields for every verb.
        HttpDelete deleteReq = new HttpDelete(url);
        deleteReq.addHeader("Content-Type", resource.getContentTypeHeader());
        deleteReq.addHeader("Accept", resource.getAcceptsHeader());
        deleteReq.addHeader("Content-Encoding", "utf-8");
        deleteReq.addHeader("Version", "Android WebServices Client - 1.0");
        deleteReq.addHeader("BILLID", billingId);
        deleteReq.addHeader("RQTP", resource.getRequestType());
        if (headerMap != null) {
            for (String key : headerMap.keySet()) {
                deleteReq.addHeader(key, headerMap.get(key));
            }
        }
        if (!TextUtils.isEmpty(hardwareId)) {
            deleteReq.addHeader("Hardware-id", hardwareId);
        }
        // The token is attached last, after the resource's extra headers, so both auth headers are
        // appended after them.
        addTokenToHeader(deleteReq, authToken);

        HttpParams params = deleteReq.getParams();

        HttpProtocolParams.setUserAgent(params, userAgent);

        HttpResponse response = httpClient.execute(deleteReq);

        return response;
    }


	@Override
	public void setHardwareId(String hardwareId) {
	}

    /**
     * Sends the token in two headers at once. For example, the token abc gives Authorization: MaaS
     * token="abc" and X-AUTH-TOKEN-ID: abc.
     */
    private void addTokenToHeader(HttpRequest req, String authToken){
        // A null or empty token adds neither header. This is how auth resources, which executePost
        // gets with a null token, go out unauthenticated.
        if(!TextUtils.isEmpty(authToken)){
            req.addHeader("Authorization",
                    "MaaS token=\"" + authToken + "\"");
            req.addHeader("X-AUTH-TOKEN-ID", authToken);
        }
    }


}
