/*
 * Requests the list of shares for one user and reads the JSON reply into a list of Share objects.
 * The constructor forces the JSON channel, getEndPointWithQuery builds the per-customer, per-user
 * path, and copyGsonObject turns the parsed Share[] into the list that getShareList returns.
 * setUserId must be called before the endpoint is built, because userId is concatenated straight
 * into the path.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.JsonName;
import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import unnamed.XmlObjectReader;
import unnamed.XmlReader;

public class DocsShareDetails extends AbstractWebserviceResource {

	private static final String REQUEST_TYPE = "SHARES";
	private static final String SHARE_VIEWS = "ShareViews";

	private String userId;

	/**
	 * XML lists the entries under "share" with no parent element, and JSON uses the same key.
	 */
	@JsonName(value = "share")
	@ListSerializationWithoutParent
	@SerializedName( value="share")
	private List<Share> shareList;


	
	public DocsShareDetails() {
		super();
		/*Force JSON parsing*/
		this.transmissionChannel = ModelBase.TransmissionChannel.JSON;
	}

	@Override
	public String getXmlRootTag() {
		return SHARE_VIEWS;
	}

	@Override
	public String getRequestType() {
		return REQUEST_TYPE;
	}

	@Override
	public XmlReader getPojofier() {

		return new XmlObjectReader();
	}

	@Override
	public Map<String, String> getExtraGETRequestHeaders() {
		// Every GET made through this resource carries these two fixed header values.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("WSClient", "DEVICE"); 
		headers.put("platformId", "5");

		return headers;
	}


	@Override
	public String getEndPointWithQuery(String host, WebserviceQuery requestParams) {
		// Builds host + /doc-apis/docs/1.0/customers/{billingId}/users/{userId}/shares and adds
		// "?" plus the query string only when requestParams is non-null. A null userId would
		// appear as the text "null" in the path.
		String url = host;
		url += "/doc-apis/docs/1.0/customers/" + getBillingId() + "/users/"
				+ userId + "/shares";
		if (requestParams != null) {
			url += "?" + requestParams.buildQueryString();
		}
		return url;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}

	public List<Share> getShareList() {
		return shareList;
	}

	public void setShareList(List<Share> shareList) {
		this.shareList = shareList;
	}


	@Override
	public AuthToken getAuthToken() {
		return authTokenManager.retrieveDeviceAuthToken();
	}

	@Override
	public Class<?> getJsonParseClass() {
		return Share[].class;
	}

	@Override
	public <T> void copyGsonObject(T t) {
		// The parsed array is copied into a new ArrayList, so the stored list is independent of
		// the array and can grow.
		Share[] shareListArr = (Share[]) t;
		ArrayList<Share> deserializedShares = new ArrayList<Share>(
				Arrays.asList(shareListArr));
		setShareList(deserializedShares);
	}


}
