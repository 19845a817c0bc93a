/*
 * Builds the HTTP client and request headers for a SharePoint root share according to its source
 * type. It also gets Azure access tokens through MSAL or ADAL, chosen by MsalManager.isUseMsal.
 * getHttpClient reads the share and its stored credentials. It then sets up NTLM for SHARE_POINT,
 * a cookie header for O365_SHARE_POINT, or a gateway-configured client for any other source.
 * getToken is used by the Azure update connection for a bearer token. It returns null when no
 * token was obtained, and rethrows reauthentication and missing-authenticator failures only on the
 * MSAL path.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.connections;

import android.content.Context;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.sharepoint.soapclient.NtlmTransport;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.SPCredentials;
import com.zalrenex.maas360.android.maas360adal.model.MaaS360AdalAuthResult;
import com.zalrenex.maas360.android.maas360msal.model.MaaS360MSALAuthResult;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.io.IOException;

import unnamed.SdkManager;
import unnamed.ConfigException;
import unnamed.HttpClient;
import unnamed.RootShareStore;
import unnamed.AuthenticatorNotInstalledException;
import unnamed.DocsUtils;
import unnamed.AdalTokenManager;
import unnamed.Logger3;
import unnamed.CredentialsDao;
import unnamed.AppSettings;
import unnamed.ReauthenticationRequired;
import unnamed.BaseHttpRequest;
import unnamed.MsalManager;

public class SPConnectionUtils {

    private static final String LOG_TAG = SPConnectionUtils.class.getSimpleName();
    private static final String STRING_COOKIE = "Cookie";

    public static final String DO_HEAD_REQUEST_HEADER = "MEG-HEAD-REQUEST-REQUIRED";
    /**
     * This value is also sent as the MEG-IG-AUTH-FAIL header in the gateway branch of
     * getHttpClient.
     */
    public static final String DO_HEAD_REQUEST_HEADER_VALUE = "1";

    /**
     * The passed request is mutated with headers, so callers must pass the same request they will
     * send. Returns the NTLM transport's client for SHARE_POINT and the new HttpClient otherwise.
     */
    public static HttpClient getHttpClient(String rootfolderId, BaseHttpRequest baseHttpRequest) throws IOException{
        DocsRootShare rootShare = new RootShareStore(MaaS360DocsApplication.getInstance()).
                getRootShareById(rootfolderId);

        HttpClient httpClient = null;
        DocsConstants.DocsSource sourceType = DocsUtils.getSourceForShare(rootShare);
        NtlmTransport ntlmTransport = null;
        SPCredentials spCredentials = null;

        String credentials = CredentialsDao.getInstance().getCredentials(sourceType, rootfolderId);
        if (TextUtils.isEmpty(credentials)) {
            // Missing credentials are only logged; an SPCredentials is still built from the empty
            // value, so any failure shows up later rather than here.
            Logger3.warn(LOG_TAG, "Credentials not present for the request to go forward");
        }
        spCredentials = new SPCredentials(credentials);

        // The webs.asmx endpoint of the share is the URL the NTLM credentials are bound to.
        String url = rootShare.getUrl() + "/_vti_bin/webs.asmx";

        if (DocsConstants.DocsSource.SHARE_POINT == sourceType) {
            ntlmTransport = new NtlmTransport();
            ntlmTransport.setCredentials(url, spCredentials.getUsername(), spCredentials.getPassword(),
                    spCredentials.getDomain(), spCredentials.getWorkstation());
            // Credentials are set on the transport before the NTLM handshake is set up with the
            // same URL and user.
            ntlmTransport.setupNtlm(url, spCredentials.getUsername(), spCredentials.getPassword());
        } else if(DocsConstants.DocsSource.O365_SHARE_POINT == sourceType) {
            httpClient = new HttpClient();
            // The session cookie from the stored credentials authenticates Office 365 requests; no
            // gateway headers are added in this branch.
            baseHttpRequest.addHeader(STRING_COOKIE, spCredentials.getCookie());
        }
         else {
            // If configureClient throws, the exception is logged and rethrown as an IOException.
            try {
                httpClient = new HttpClient();
                SdkManager.getInstance().configureClient(httpClient, rootfolderId);
                baseHttpRequest.setHeader("MEG-GW", rootfolderId);
                baseHttpRequest.setHeader("MEG-IG-AUTH-FAIL", DO_HEAD_REQUEST_HEADER_VALUE);
            } catch (ConfigException e) {
                Logger3.logException(LOG_TAG, e);
                throw new IOException(e);
            }
        }
        return ntlmTransport != null? ntlmTransport.getHttpClient() : httpClient;
    }
    
    /**
     * Both paths pass the username so the token is requested for that account; see the comments
     * below for how each path reports failure.
     */
    public static String getToken(String cloudSourceClientId, String username, String resource) 
            throws AuthenticatorNotInstalledException, ReauthenticationRequired {
        Context context = MaaS360DocsApplication.getInstance().getApplicationContext();
        MsalManager msalManager = MsalManager.getInstance(context);
        if(msalManager.isUseMsal()) {
            Logger3.debug(LOG_TAG, "Acquire azure token - start for resource ", resource);
            // username is passed as the OAuth login_hint parameter so the sign-in targets that
            // account.
            MaaS360MSALAuthResult result = msalManager.acquireToken(context, msalManager.createAuthRequest(resource, 
                    cloudSourceClientId, "msauth://com.example.docs/SIGNATURE_HASH_PLACEHOLDER", 
                    false, AppSettings.getInstance().getAuthority(), false, false,
                    java.util.Collections.singletonMap("login_hint", username)));
            if(result != null && result.getResult() != null 
                    && result.getResult().getAccessToken() != null) {
                Logger3.debug(LOG_TAG, "Acquire Azure token - successful");
                return result.getResult().getAccessToken();
            }else if(result != null && result.getException() != null &&
                    result.getException() instanceof ReauthenticationRequired) {
                throw new ReauthenticationRequired();
            }else if(result != null && result.getException() instanceof AuthenticatorNotInstalledException) {
                throw new AuthenticatorNotInstalledException();
            }else {
                Logger3.error(LOG_TAG, "Received null result") ;
            }
        }else {
            String redirectUri = "exampleapp://adal/auth";
            // When the broker is enabled the msauth redirect URI replaces the default ADAL one,
            // and the same flag is passed to acquireTokenSync.
            if(AppSettings.getInstance().isBrokerEnabled()) {
                redirectUri = "msauth://com.example.docs/SIGNATURE_HASH_PLACEHOLDER";
            }
            AdalTokenManager adal = AdalTokenManager.getInstance(MaaS360DocsApplication.getInstance()
                    .getApplicationContext());
            Logger3.debug(LOG_TAG, "Acquire azure token - start for resource ", resource);
            MaaS360AdalAuthResult result = adal.acquireTokenSync(resource
                    ,cloudSourceClientId,redirectUri,false,username, null,AppSettings.getInstance().isBrokerEnabled(),null, null, null);
            // On the ADAL path failures are never rethrown; a missing token only leads to null.
            if (result != null && result.getResult() != null &&
                    result.getResult().getAccessToken() != null) {
                Logger3.debug(LOG_TAG, "Acquire Azure token - successful");
                return result.getResult().getAccessToken();
            } else {
                Logger3.error(LOG_TAG, "Received null result") ;
            }
        }
        
        // Reached on either path when no token was obtained; callers receive null rather than an
        // exception.
        return null;
    }
}
