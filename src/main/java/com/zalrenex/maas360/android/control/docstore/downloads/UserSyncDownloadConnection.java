/*
 * Fetches a user-sync file over HTTP in two steps. getRequestUrl first asks the docs web service,
 * with device authentication, for a pre-signed GET URL for the file id and stores it in url.
 * connect then opens an HttpURLConnection to that url. Request properties and the redirect flag
 * are only held until connect applies them; connect also sets 30-second timeouts and caches the
 * response code and message. The header, input-stream and disconnect calls use the connection that
 * connect created, so connect must run before them.
 */
package com.zalrenex.maas360.android.control.docstore.downloads;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesManager;
import com.zalrenex.maas360.android.control.docstore.interfaces.IWebservicesResourceManager;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.downloads.binders.IDownloadConnection;
import com.zalrenex.maas360.android.webservices.WebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.PreSignedUrlDetails;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class UserSyncDownloadConnection implements IDownloadConnection {

    private HttpURLConnection urlConnection = null;

    private static final String loggerName = UserSyncDownloadConnection.class.getSimpleName();

    /**
     * Filled by addRequestProperty and copied onto the connection in connect; a repeated name
     * replaces the earlier value because HashMap.put overwrites it.
     */
    private HashMap<String,String> requestPropsToSet = new HashMap<String,String>();

    private String fileId;

    /**
     * The address connect opens; set by initWithParams and replaced by the pre-signed URL when
     * getRequestUrl succeeds.
     */
    protected String url;

    /**
     * Cached during connect, so getResponseCode and getResponseMessage return without touching the
     * connection again.
     */
    private int responseCode;

    private String responseMessage;

    /**
     * Stored by setInstanceFollowRedirects and applied only when connect opens the connection, so
     * it must be set before connect.
     */
    private boolean shouldSetInstanceRedirects;

    public UserSyncDownloadConnection() {

    }

    public UserSyncDownloadConnection(String id) {
        fileId = id;
    }

    @Override
    public void initWithParams(String url, String[] params) {
        this.url = url;
        // Only the first element of params is read, as the file id; getParams hands it back in a
        // one-element array.
        fileId = params[0];
    }

    @Override
    public String[] getParams() {
        return new String[]{fileId};
    }

    @Override
    public String getRequestUrl() {
        // Stays empty when the service reports failure, so the caller gets an empty string and url
        // keeps its previous value.
        String dataUrl = "";
        IUserProfileDao userProfileDao= MaaS360DocsApplication.getApplication().getDaoService().getUserProfileDao();
        try {
            // The billing id comes from the SDK context and the user id from the stored user
            // profile; with the file id and the GET method they describe the object to presign.
            String billingId = MaaS360SDK.getContext().getBillingId();
            String userId = userProfileDao.getValue("docs.webservice.user.id");
            PreSignedUrlDetails preSignedUrlDetails = new PreSignedUrlDetails(billingId, userId, fileId, "GET");
            IWebservicesManager webServiceManager=MaaS360DocsApplication.getApplication().getWebservicesManager();
            IWebservicesResourceManager<WebserviceResource> mgr = webServiceManager.getWebServicesResourceManager();
            // Device authentication is attached to the resource before the synchronous GET sends
            // it.
            preSignedUrlDetails = (PreSignedUrlDetails) mgr.resourceWithDeviceAuth(preSignedUrlDetails);
            preSignedUrlDetails = webServiceManager.getSynchronousWebService().get(preSignedUrlDetails);
            if (preSignedUrlDetails.isRequestSuccessful()){
                Maas360Logger.i(loggerName,
                        "Get Request successful for fetching preSigned Url by Download connection");
                dataUrl = preSignedUrlDetails.getPreSignedUrl();
                url = dataUrl;
            }else{
                Maas360Logger.e(loggerName,
                        "Request to fetch preSigned Url did not succeed for fileId " +fileId);
                Maas360Logger.e(loggerName,
                        "HttpStatus:" + preSignedUrlDetails.getHttpStatusCode());
                Maas360Logger.e(loggerName,
                        "ErrorCode:" + preSignedUrlDetails.getErrorCode());
                Maas360Logger.e(loggerName,
                        "Error Description:" + preSignedUrlDetails.getErrorDescription());
            }
        }catch (MaaS360SDKNotActivatedException e) {
            // An inactive SDK surfaces as an IllegalAccessError, an Error rather than a checked
            // exception.
            throw new IllegalAccessError("Download user sync file attempt when SDK not activated");
        }
        return dataUrl;
    }


    @Override
    public void connect() throws IOException {
        URL connectionUrl = new URL(url);
        urlConnection = (HttpURLConnection) connectionUrl.openConnection();
        urlConnection.setInstanceFollowRedirects(shouldSetInstanceRedirects);
        urlConnection.setConnectTimeout(30000);
        urlConnection.setReadTimeout(30000);
        // Properties are added in HashMap iteration order, which is not defined.
        Iterator<String> iterator = requestPropsToSet.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            urlConnection.addRequestProperty(key, requestPropsToSet.get(key));
        }
        // getResponseCode sends the request and reads the status line, so the properties, timeouts
        // and redirect flag must all be set before this call.
        responseCode = urlConnection.getResponseCode();
        responseMessage = urlConnection.getResponseMessage();
    }

    @Override
    public boolean shouldFollowRedirects() {
        return false;
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
        shouldSetInstanceRedirects = followRedirect;
    }

    @Override
    public void addRequestProperty(String name, String value) {
        requestPropsToSet.put(name, value);
    }

    @Override
    public int getResponseCode() throws IOException {
        return responseCode;
    }

    @Override
    public String getHeaderField(String key) {
        return urlConnection.getHeaderField(key);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return urlConnection.getInputStream();
    }

    @Override
    public String getResponseMessage() {
        return responseMessage;
    }

    @Override
    public void disconnect() throws IOException {
        urlConnection.disconnect();
    }
}
