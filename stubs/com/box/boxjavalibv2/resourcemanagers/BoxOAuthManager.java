/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.resourcemanagers;

import com.box.boxjavalibv2.BoxClient;
import com.box.boxjavalibv2.BoxConfig;
import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.box.boxjavalibv2.exceptions.AuthFatalFailureException;
import com.box.boxjavalibv2.exceptions.BoxJSONException;
import com.box.boxjavalibv2.exceptions.BoxServerException;
import com.box.restclientv2.BoxRestClient;
import com.box.restclientv2.exceptions.BoxRestException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The OAuth 2 token endpoint (BoxConfig.getOAuthUrl() + "/token"). */
public class BoxOAuthManager extends BoxResourceManager {
    public BoxOAuthManager(BoxClient client) {
        super(client);
    }

    /** Trades the refresh token for new tokens; the client takes them and tells its refresh listeners. */
    public BoxOAuthToken refreshOAuth(String refreshToken, String clientId, String clientSecret)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        BoxOAuthToken token = token("grant_type=refresh_token&refresh_token=" + enc(refreshToken)
                + "&client_id=" + enc(clientId) + "&client_secret=" + enc(clientSecret));
        client.onTokensRefreshed(token);
        return token;
    }

    /** Trades the sign-in page's authorization code for tokens. */
    public BoxOAuthToken createOAuth(String code, String clientId, String clientSecret, String redirectUrl)
            throws BoxRestException, BoxServerException, AuthFatalFailureException {
        String form = "grant_type=authorization_code&code=" + enc(code) + "&client_id=" + enc(clientId)
                + "&client_secret=" + enc(clientSecret);
        if (redirectUrl != null) {
            form += "&redirect_uri=" + enc(redirectUrl);
        }
        BoxOAuthToken token = token(form);
        client.authenticate(token);
        return token;
    }

    private BoxOAuthToken token(String form) throws BoxRestException, BoxServerException, AuthFatalFailureException {
        String answer;
        try {
            answer = BoxRestClient.send("POST", BoxConfig.getOAuthUrl() + "/token", null,
                    "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
        } catch (BoxServerException e) {
            // 400/401 from the token endpoint: the grant is no longer valid, the user must sign in again
            if (e.getStatusCode() == 400 || e.getStatusCode() == 401) {
                throw new AuthFatalFailureException("Box refused the OAuth grant: " + e.getMessage());
            }
            throw e;
        }
        try {
            return client.getJSONParser().parseIntoBoxObject(answer, client.getResourceHub().getOAuthClass());
        } catch (BoxJSONException e) {
            throw new BoxRestException(e, "Box token answer is no JSON");
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
