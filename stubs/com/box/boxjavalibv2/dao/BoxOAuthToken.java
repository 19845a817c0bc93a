/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxjavalibv2.dao;

/** The answer of Box's OAuth token endpoint. */
public class BoxOAuthToken extends BoxObject implements IAuthData {
    @Override
    public String getAccessToken() {
        return getString("access_token");
    }

    @Override
    public String getRefreshToken() {
        return getString("refresh_token");
    }

    @Override
    public Integer getExpiresIn() {
        Object v = getValue("expires_in");
        return v == null ? null : Integer.valueOf((int) Double.parseDouble(v.toString()));
    }

    public String getTokenType() {
        return getString("token_type");
    }
}
