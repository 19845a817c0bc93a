/*
 * Shared base for token-refresh requests. It fixes the endpoint to a per-customer refreshToken
 * path and makes each subclass supply a request type and a way to store the new refresh token.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.auth.refresh;

import com.zalrenex.maas360.android.webservices.resources.v10.auth.AuthResource;

import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public abstract class RefreshAuthTokenResource extends AuthResource {

    /**
     * The provider argument is not read; the billing id comes from getBillingId. With billing id
     * 1234 this gives "/auth/2.0/refreshToken/customer/1234/", including the trailing slash.
     */
    @Override
    public String getApiPath(WebserviceQuery billingIdProvider) {
        final StringBuilder apiPath = new StringBuilder("/auth/2.0/refreshToken/customer/");
        apiPath.append(getBillingId());
        apiPath.append("/");
        return apiPath.toString();
    }

    /**
     * @return Complete endpoint with Query
     */
    @Override
    public String getEndPointWithQuery(String host, WebserviceQuery billingIdProvider) {
        // Puts "/auth-apis" between the host and the API path. For example, host H and billing id
        // 1234 give "H/auth-apis/auth/2.0/refreshToken/customer/1234/".
        final StringBuilder endPoint = new StringBuilder(host);
        endPoint.append("/auth-apis");
        endPoint.append(getApiPath(billingIdProvider));
        return endPoint.toString();
    }

    /**
     * Returns itself, so any subclass counts as its own refresh resource.
     */
    @Override
    public RefreshAuthTokenResource getRefreshAuthResource() {
        return this;
    }

    @Override
    public abstract String getRequestType();

    public abstract void storeRefreshToken(String refreshToken);

}
