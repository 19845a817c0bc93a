/*
 * Describes a lookup of a user's UPN by user name and domain, sent with XML content and accept
 * headers and a device auth token. Callers set the query user name and domain first; the setters
 * URL-encode them as UTF-8, and getEndPointWithQuery splices the stored values into its query,
 * ignoring its queryParams argument. The reply's upn and userName are held through their setters
 * under the root tag user.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.policies;

import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.Logger3;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;

public class UPN extends AbstractWebserviceResource {
    private static final String TAG = UPN.class.getSimpleName();
    private static final String REQUEST_TYPE = "UPNSRV";

    public static final String USER_NAME = "userName";
	public static final String DOMAIN = "domain";
	private static final String USER = "user";

	private String upn;
	private String userName;
	private String queryUserName;
	private String queryDomain;

    @Override
    public String getAcceptsHeader() {
        return "application/xml";
    }

    @Override
    public AuthToken getAuthToken() {
        return authTokenManager.retrieveDeviceAuthToken();
    }

    @Override
    public String getContentTypeHeader() {
        return "application/xml";
    }

    @Override
    public String getEndPointWithQuery(String webServiceDomain, WebserviceQuery queryParams) {
        // A query setter that was never called leaves its field null, and string concatenation
        // then writes the word null into the address.
        return webServiceDomain + "/user-apis/user/1.0/upn/" + getBillingId() + "?" + USER_NAME
                + "=" + queryUserName + "&" + DOMAIN + "=" + queryDomain;
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

	public String getUpn() {
		return upn;
	}

    public String getUserName() {
        return userName;
    }


	@Override
	public String getXmlRootTag() {
		return USER;
	}

    public void setQueryDomain(String queryDomain) {
        try {
            // Encoding keeps spaces, ampersands and equals signs from breaking the query: a domain
            // of a b&c is stored as a+b%26c. A null argument makes URLEncoder.encode throw.
            queryDomain = URLEncoder.encode(queryDomain, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // On this exception the value is kept unencoded and is still stored.
            Logger3.i(TAG, e, "UnsupportedEncodingException for ", queryDomain);
        }
        this.queryDomain = queryDomain;
    }

    public void setQueryUserName(String queryUserName) {
        try {
            queryUserName = URLEncoder.encode(queryUserName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger3.i(TAG, e, "UnsupportedEncodingException for ", queryUserName);
        }
        this.queryUserName = queryUserName;
    }

    public void setUpn(String upn) {
        this.upn = upn;
    }

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
