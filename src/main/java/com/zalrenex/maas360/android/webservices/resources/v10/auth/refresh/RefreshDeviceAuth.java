/*
 * Builds a device-token refresh request that is signed with HMAC and checked on the way back. The
 * body is a maaS360DeviceAuth element holding the csn and the refresh token. The POST headers are
 * signed with the csn, the agent secret key and a timestamp fixed when the object is created.
 * isRequestSuccessful then checks the server's signature header against the same values. The
 * results go to the device slots of authTokenManager.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.auth.refresh;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.HmacAuthHelper;
import unnamed.Logger3;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class RefreshDeviceAuth extends RefreshAuthTokenResource {
    
    private static final String LOG_TAG = RefreshDeviceAuth.class.getSimpleName();

    private static final String REQUEST_TYPE = "REFDEV";

    // Elements
    private static final String TAG_XML_CSN = "csn";
    private static final String TAG_XML_REFRESH_TOKEN = "refreshToken";
    /**
     * XML starting element name
     */
    private static final String TAG_XML_CHILD = "maaS360DeviceAuth";

    private String csn;
    /**
     * The secret used both to sign the request and to check the response signature, so it must be
     * set before either step runs.
     */
    private String agentSecKey;

    /**
     * Captured once when the object is built, so signing and verifying use the same timestamp.
     * Reusing an instance later keeps this first value.
     */
    private final String dateMs = String.valueOf(System.currentTimeMillis());

    /**
     * Adds csn and then refreshToken to the root; the refresh token comes from the inherited
     * getRefreshToken.
     */
    @Override
    public void appendElementsToChild(Document xmlDoc, Element rootElem) {
        // Creating csn element
        Element csnElem = xmlDoc.createElement(TAG_XML_CSN);
        csnElem.appendChild(xmlDoc.createTextNode(csn));
        rootElem.appendChild(csnElem);

        // Creating refresh token
        Element refreshTokenElem = xmlDoc.createElement(TAG_XML_REFRESH_TOKEN);
        refreshTokenElem.appendChild(xmlDoc.createTextNode(getRefreshToken()));
        rootElem.appendChild(refreshTokenElem);
    }

    public String getAgentSecKey() {
        return agentSecKey;
    }

    @Override
    public Element getChildAuthElem(Document xmlDoc) {
        Element deviceAuthRoot = xmlDoc.createElement(TAG_XML_CHILD);

        return deviceAuthRoot;
    }

    public String getCsn() {
        return csn;
    }

    /**
     * Signs the POST with the billing id, both content headers, dateMs, the API path and the built
     * request body, keyed by csn and agentSecKey. Passing null as the provider works because
     * getApiPath does not read it.
     */
    @Override
    public Map<String, String> getExtraPOSTRequestHeaders() {
        return HmacAuthHelper.buildSignedHeaders(getBillingId(),
                "POST",
                getContentTypeHeader(),
                getAcceptsHeader(),
                dateMs,
                getApiPath((WebserviceQuery) null),
                csn,
                agentSecKey, buildRequestEntity());
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

    /**
     * Each check can fail the request on its own: an empty body, a missing header map, a missing
     * or empty server-authorization header, or a signature mismatch. Only when all of them pass is
     * the decision handed to the parent.
     */
    @Override
    public boolean isRequestSuccessful() {
        if (TextUtils.isEmpty(responseXML)) {
            return false;
        }

        final Map<String, List<String>> extraResponseHeader = getExtraResponseHeader();
        if (extraResponseHeader == null) {
            return false;
        }
        // Only the first value of this header is checked; any other values are ignored.
        final List<String> values = extraResponseHeader.get("x-fbl-server-authorization");

        if (values == null || values.isEmpty()) {
            return false;
        }
        String serverAuthHeader = values.get(0);
        if (TextUtils.isEmpty(serverAuthHeader)) {
            return false;
        }

        // The check uses the same method, headers, dateMs and path that were used for signing. If
        // any of these differs from the request, the check fails.
        final boolean result = HmacAuthHelper.getInstance()
                .verifyResponseSignature(responseXML, getBillingId(), serverAuthHeader, "POST",
                        getContentTypeHeader(),
                        getAcceptsHeader(),
                        dateMs,
                        getApiPath((WebserviceQuery) null),
                        agentSecKey);
        if (!result) {
            Logger3.warn(LOG_TAG, "HMAC comparision on agent failed");
            return false;
        }

        // The parent's own success check runs only after the HMAC check passes.
        return super.isRequestSuccessful();

    }

    public void setAgentSecKey(String agentSecKey) {
        this.agentSecKey = agentSecKey;
    }

    public void setCsn(String csn) {
        this.csn = csn;
    }

    @Override
    public void storeRefreshToken(String refreshToken) {
        authTokenManager.storeDeviceAuthRefreshToken(refreshToken);
    }

    @Override
    public void storeToken(AuthToken token) {
        authTokenManager.storeDeviceAuthToken(token);
    }

}
