/*
 * Holds a OneDrive OAuth token and makes the two token requests against the login endpoints:
 * exchanging an authorization code, and renewing with a refresh token. The share id decides the
 * flavour. With no business client id from OneDriveAuth, the personal endpoint and personal client
 * credentials are used; otherwise the request goes to the Azure common endpoint with the business
 * id as client_id and a resource parameter. Both requests post a form body through the inherited
 * executeHttpClient, whose JSON parsing fills the annotated fields on a 200 response. After a
 * successful refresh that also passes the scope check, the new access token is encrypted and
 * written over the share's stored credentials.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import unnamed.CharsetNames;
import unnamed.CredentialsDao;
import unnamed.FormRequestBody;
import unnamed.JsonKey;
import unnamed.KeyValuePair;
import unnamed.Logger3;
import unnamed.NameValuePair;
import unnamed.OneDriveAuth;
import unnamed.PostRequest;
import unnamed.RootShareStore;

public class OneDriveAccessToken extends OneDriveAuthorizationWebservice {
    public static final int MAX_ACCESS_TOKEN_REFRESH_COUNTS = 1;

    private static final String TAG = "OneDriveAccessToken";
    @JsonKey("access_token")
    private String accessToken;
    @JsonKey("token_type")
    private String tokenType;
    @JsonKey("expires_in")
    private int expiresIn;
    @JsonKey("refresh_token")
    private String refreshToken;
    @JsonKey("user_id")
    private String userId;
    private String scope;
    private String code;
    private String shareId;
    /**
     * Resource sent with a business refresh; when it is null, the refresh request has no resource
     * field.
     */
    private String serviceResourceId = null;

    /**
     * Used for the authorization-code exchange made by execute, which reads code.
     */
    public OneDriveAccessToken(String shareId, String code) {
        this.shareId = shareId;
        this.code = code;
    }

    public OneDriveAccessToken(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Builds a token from known values, so a refresh can be sent with refreshToken and
     * serviceResourceId already set.
     */
    public OneDriveAccessToken(String shareId, String tokenType, int expiresIn, String scope,
            String accessToken, String refreshToken, String userId, String serviceResourceId) {
        this.shareId = shareId;
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.userId = userId;
        this.scope = scope;
        this.serviceResourceId = serviceResourceId;
    }

    private String buildUri() {
        String uriPath = null;
        String onDriveRefreshTokenPath = null;

        if (OneDriveAuth.getBusinessClientId(shareId) == null) {
            onDriveRefreshTokenPath = "login.live.com";
            uriPath = "oauth20_token.srf";
            Logger3.debug(TAG, "OneDrive for Personal");
        } else {
            onDriveRefreshTokenPath = "login.windows.net";
            // for authentication token for azure
            uriPath = "common/oauth2/token";
            Logger3.debug(TAG, "OneDrive for Business");
        }

        Uri.Builder b = new Uri.Builder();
        b.scheme("https").authority(onDriveRefreshTokenPath)
                .appendEncodedPath(uriPath);
        return b.build().toString();
    }

    /**
     * Stage 0 is the authorization-code grant and stage 1 the refresh grant; any other stage gives
     * only the redirect and client fields. Both flavours send the same desktop redirect_uri.
     * Personal adds the client secret and never a resource, while business stage 0 asks for the
     * discovery resource.
     */
    private List<NameValuePair> getPostRequestBody(int stage) {
        List<NameValuePair> reqbody = new ArrayList<NameValuePair>();
        String tenantId = OneDriveAuth.getBusinessClientId(shareId);

        if (tenantId == null) {
            Logger3.debug(TAG, "adding header", "OneDrive for Personal");
            reqbody.add(new KeyValuePair("redirect_uri",
                    "https://login.live.com/oauth20_desktop.srf"));
            reqbody.add(new KeyValuePair("client_id", OneDriveAuth.getPersonalClientId()));
            reqbody.add(new KeyValuePair("client_secret", OneDriveAuth.getPersonalClientSecret()));
        } else {
            Logger3.debug(TAG, "adding header", "OneDrive for Business");
            reqbody.add(new KeyValuePair("redirect_uri",
                    "https://login.live.com/oauth20_desktop.srf"));
            reqbody.add(new KeyValuePair("client_id", tenantId));

            if (stage == 0) {
                reqbody.add(new KeyValuePair("resource",
                        "https://api.office.com/discovery/"));
            } else if (stage == 1) {
                if (serviceResourceId != null) {
                    reqbody.add(new KeyValuePair("resource", serviceResourceId));
                }
            }
        }

        if (stage == 0) {
            reqbody.add(new KeyValuePair("grant_type",
                    "authorization_code"));
            reqbody.add(new KeyValuePair("code", code));
        } else if (stage == 1) {
            reqbody.add(new KeyValuePair("grant_type", "refresh_token"));
            reqbody.add(new KeyValuePair("refresh_token", refreshToken));
        }

        return reqbody;
    }

    @Override
    public <T> void copyGsonObject(T object) {
        // The argument must be an OneDriveAccessToken or the cast throws; shareId, code and
        // serviceResourceId on this instance are kept.
        OneDriveAccessToken other = (OneDriveAccessToken) object;

        setTokenType(other.getTokenType());
        setAccessToken(other.getAccessToken());
        setExpiresIn(other.getExpiresIn());
        setScope(other.getScope());
        setRefreshToken(other.getRefreshToken());
        setUserId(other.getUserId());
    }

    @Override
    public void execute() {
        // Always sends stage 0, so code must have been set through the two-argument constructor;
        // the results are left in the fields and status flags for the caller to read.
        PostRequest postRequest = new PostRequest(buildUri());
        postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

        FormRequestBody postBody = null;
        postBody = new FormRequestBody(getPostRequestBody(0), Charset.forName(CharsetNames.DEFAULT_CHARSET));
        postRequest.setEntity(postBody);

        executeHttpClient(postRequest);
    }

    public void executeToGetNewAccessTokenUsingRefreshToken() {
        Logger3.debug(TAG, "requesting for new access_token using refersh_token");

        PostRequest postRequest = new PostRequest(buildUri());
        postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

        FormRequestBody postBody = null;
        postBody = new FormRequestBody(getPostRequestBody(1), Charset.forName(CharsetNames.DEFAULT_CHARSET));
        postRequest.setEntity(postBody);

        executeHttpClient(postRequest);

        // Credentials are written only when this check passes and the share already has a stored
        // entry; otherwise nothing is saved.
        if (isRequestSuccessfulToGetNewAccessToken()) {
            Logger3.debug(TAG,
                    "request successful received new access_token using old refersh_token");

            CredentialsDao dao = CredentialsDao.getInstance();

            // The token is encrypted with the key and salt stored for this share id.
            String encryptedAccessToken = OneDriveAuth.encryptToken(this,
                    OneDriveAuth.getEncryptionKey(shareId), OneDriveAuth
                            .getEncryptionSalt(shareId));

            int expiresInSeconds = this.getExpiresIn();

            if (dao.isEntryPresent(DocsConstants.DocsSource.ONE_DRIVE, shareId)) {
                Logger3.debug(TAG,
                        "updating new access_token and new refresh_token just received ");

                // Records the current elapsedRealtime together with the expiresIn seconds from the
                // new response.
                dao.updateCredentials(DocsConstants.DocsSource.ONE_DRIVE, shareId, 1, SystemClock.elapsedRealtime(),
                        expiresInSeconds, encryptedAccessToken, "");
            }
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getShareId() {
        return shareId;
    }

    public String getServiceResourceId() {
        return serviceResourceId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Needs the HTTP and parse flags to both be set. A share with an empty cloud source client id
     * then accepts any scope, while one with a client id also needs every REQUIRED_SCOPES entry
     * granted. The share must exist in RootShareStore, because rootShare is used without a null
     * check.
     */
    public boolean isRequestSuccessfulToGetNewAccessToken() {
        DocsRootShare rootShare = new RootShareStore(MaaS360DocsApplication.getInstance())
                .getRootShareById(shareId);

        if (isRequestSuccessful()) {
            if (TextUtils.isEmpty(rootShare.getCloudSourceClientId())) {
                return true;
            } else {
                if (isRequiredPermissionAvailable(OneDriveAuth.REQUIRED_SCOPES)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts the required entries found among the space-separated scopes. For example, required
     * {a, b} with scope "b a c" finds 2 of 2 and returns true, while "a c" finds 1 and returns
     * false. An empty required array returns true; scope must be non-null.
     */
    public boolean isRequiredPermissionAvailable(String[] requiredPermissions) {
        String[] givenScopes = scope.split(" ");
        int foundCount = 0;

        for (String givenReq : requiredPermissions) {
            for (String givenScope : givenScopes) {
                if (givenReq.equals(givenScope)) {
                    foundCount++;
                    break;
                }
            }
        }
        if (foundCount == requiredPermissions.length) {
            return true;
        }
        return false;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setServiceResourceId(String serviceResourceId) {
        this.serviceResourceId = serviceResourceId;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
