/*
 * Builds a GET request that fetches a session id for a device, sending user credentials and a
 * domain in custom headers and XML as the payload format. The endpoint comes from the caller's
 * actor URL, the inherited billing id and the csn field. The headers come from username, password
 * and domain. So these setters must be called before the request is built.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.auth;

import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class ADAuthenticationResource extends AbstractWebserviceResource {
    private static final String REQUEST_TYPE = "SESSID";
    /**
     * Only set and read through its accessors here. Nothing in this class fills it from a
     * response.
     */
    private String sessionExpiryInSec;
    public static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
    public static final String GMT_TIME_ZONE = "GMT";
    public static final String AUTHORIZATION_HEADER = "Www-Authenticate";
    public static final String FBL_AUTH_HEADER = "X-Fbl-Authtype";
    public static final String FBL_DATE_HEADER = "X-Amz-Date";
    public static final String FBL_DOMAIN_HEADER = "Domain";
    public static final String DEVICE_ID = "deviceId";
    private String sessionId;
    private String username;
    private String password;
    private String domain;
    private String csn;
    private String GET_SESSION_ID = "getSessionId";

    public String getSessionExpiryInSec() {
        return sessionExpiryInSec;
    }

    public void setSessionExpiryInSec(final String sessionExpiryInSec) {
        this.sessionExpiryInSec = sessionExpiryInSec;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public String getCsn() {
        return csn;
    }

    public void setCsn(final String csn) {
        this.csn = csn;
    }

    @Override
    public String getEndPointWithQuery(final String actorURL, final WebserviceQuery queryParams) {
        String endPoint = actorURL + "/device-apis/devices/1.0/"
                + GET_SESSION_ID + "/" + getBillingId() + "/";
        // The csn is appended as is, so a null csn yields "deviceId=null".
        endPoint = endPoint + "?" + DEVICE_ID + "=" + getCsn();
        return endPoint;
    }

    @Override
    public String getContentTypeHeader() {
        return "application/xml";
    }

    @Override
    public String getAcceptsHeader() {
        return "application/xml";
    }

    @Override
    protected String getXmlRootTag() {
        return "sessionInfo";
    }

	@Override
    public AuthToken getAuthToken() {
        // Uses the device token from the inherited authTokenManager rather than a user token.
        return authTokenManager.retrieveDeviceAuthToken();
    }

    /**
     * Public wrapper so code outside the class hierarchy can read the protected root tag
     * "sessionInfo" when parsing.
     */
    public String getXmlRootTagForParsing() {
        return getXmlRootTag();
    }

    @Override
    public Map<String, String> getExtraGETRequestHeaders() {
        final Map<String, String> map = new HashMap<String, String>();
        // A new formatter is made on each call because SimpleDateFormat is not thread safe.
        // Locale.US keeps day and month names in English whatever the device locale.
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // With the GMT zone, the zzz pattern prints "GMT" as the zone name.
        sdf.setTimeZone(TimeZone.getTimeZone(GMT_TIME_ZONE));
        final Date now = new java.util.Date(System.currentTimeMillis());
        // Username "u" and password "p" give "AWS u:p". A null field appears as "null".
        final String headerValue = "AWS " + getUsername() + ":" + getPassword();
        final String currentTime = sdf.format(now);
        map.put(AUTHORIZATION_HEADER, headerValue);
        map.put(FBL_AUTH_HEADER, "USER");
        map.put(FBL_DATE_HEADER, currentTime);
        // Locale.US makes the upper-casing independent of the default locale. A null domain throws
        // NullPointerException here.
        map.put(FBL_DOMAIN_HEADER, getDomain().toUpperCase(Locale.US));
        return map;
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

}
