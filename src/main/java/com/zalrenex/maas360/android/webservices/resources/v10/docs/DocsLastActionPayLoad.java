/*
 * Web-service resource that fetches a user's last-update marker info from the Docs server over
 * JSON, signed with the device auth token. The endpoint is built from the server URL and the
 * billing id. After a response is parsed into another instance, copyGsonObject copies the CDN
 * credentials and the user id. It also copies the last_updated_time_stamp text, which arrives as a
 * JSON array quoted inside a string; setLastUpdatedTimestampJsonStr unescapes that text and parses
 * it with Gson into the LastActionDetails list.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalrenex.maas360.android.webservices.AuthToken;
import unnamed.JsonFieldName;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import com.zalrenex.maas360.android.webservices.WebserviceResource.TransmissionChannel;
import unnamed.XmlObjectReader;
import unnamed.XmlReader;

public class DocsLastActionPayLoad extends AbstractWebserviceResource {

	private static final String REQUEST_TYPE = "LSTMRK";
	private static final String DOCS_LAST_ACTION_PAY_LOAD = "DocsLastActionPayLoad";
	/**
	 * Path suffix that getEndPointWithQuery appends after the billing id.
	 */
	private static final String USER_LAST_UPDATE_MARKER_INFO = "user/lastUpdateMarkerInfo";
	@JsonFieldName(value = "cdnUserName")
	@SerializedName("cdnUserName")
	private String name;
	@JsonFieldName(value = "cdnPassword")
	@SerializedName("cdnPassword")
	private String password;

	/**
	 * Mapped only by JsonFieldName; the raw escaped text stays here, and
	 * setLastUpdatedTimestampJsonStr overwrites it with the unescaped form.
	 */
	@JsonFieldName(value = "last_updated_time_stamp")
	private String lastUpdatedTimestampStr;

	@SerializedName("userId")
	private String userId;

	@SerializedName("lastActionDetails")
	@ListSerializationWithoutParent
	private List<LastActionDetails> lastActionDetails;

	public DocsLastActionPayLoad() {
		super();
		transmissionChannel = TransmissionChannel.JSON;
	}

	/**
	 * The three replacements run in order. For example, ["{\"a\":\"b\"}"] first loses the quote
	 * before "{", giving [{\"a\":\"b\"}"]; then the quote after "}" is removed, giving
	 * [{\"a\":\"b\"}]; then each backslash-quote becomes a plain quote, giving [{"a":"b"}], which
	 * Gson can parse.
	 */
	private void setLastUpdatedTimestampJsonStr(String lastUpdatedTimestampStr) {
		this.lastUpdatedTimestampStr = lastUpdatedTimestampStr;
		// Trim quote that comes before and after json string
		this.lastUpdatedTimestampStr = this.lastUpdatedTimestampStr.replaceAll(
				"\"\\{", "\\{");
		this.lastUpdatedTimestampStr = this.lastUpdatedTimestampStr.replaceAll(
				"\\}\"", "\\}");

		// remove escape character before double quote
		this.lastUpdatedTimestampStr = this.lastUpdatedTimestampStr.replaceAll(
				"\\\\\"", "\"");
		// Convert string json array to json array
		Gson gson = new Gson();
		LastActionDetails[] lastActionDetailsArray = gson.fromJson(
				this.lastUpdatedTimestampStr, LastActionDetails[].class);
		// Copying into an ArrayList turns the fixed-size Arrays.asList view into a list that can
		// be resized.
		List<LastActionDetails> list = new ArrayList<LastActionDetails>(
				Arrays.asList(lastActionDetailsArray));
		setLastActionDetails(list);
	}

	@Override
	public <T> void copyGsonObject(T object) {
		super.copyGsonObject(object);
		// The argument must be a DocsLastActionPayLoad, otherwise the cast throws
		// ClassCastException. The timestamp field is read directly because it has no getter.
		DocsLastActionPayLoad lastActionPayLoad = (DocsLastActionPayLoad) object;
		setName(lastActionPayLoad.getCDNUserName());
		setPassword(lastActionPayLoad.getCDNPassword());
		setLastUpdatedTimestampJsonStr(lastActionPayLoad.lastUpdatedTimestampStr);
		setUserId(lastActionPayLoad.getUserId());
	}

	@Override
	public AuthToken getAuthToken() {
		return authTokenManager.retrieveDeviceAuthToken();
	}

	public String getCDNPassword() {
		if (password == null) {
			return "";
		}
		return password;
	}

	public String getCDNUserName() {
		if (name == null) {
			return "";
		}
		return name;
	}

	@Override
	public String getEndPointWithQuery(String docsURLServer,
			WebserviceQuery queryParams) {
		// This gives <server>/doc-apis/docs/1.0/customers/<billingId>/user/lastUpdateMarkerInfo,
		// with "?" and the query string appended only when queryParams is non-null.
		String url = docsURLServer + "/doc-apis/docs/1.0/customers/"
				+ this.getBillingId() + "/" + USER_LAST_UPDATE_MARKER_INFO;

		if (queryParams != null) {
			String query = queryParams.buildQueryString();
			url += "?" + query;

		}
		return url;
	}

	@Override
	public Map<String, String> getExtraGETRequestHeaders() {
		// A new map is built on each call, so callers can change it without affecting later
		// requests.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("WSClient", "DEVICE");
		extraHeaders.put("platformId", "5");
		return extraHeaders;
	}

	public List<LastActionDetails> getLastActionDetails() {
		// Stays null until copyGsonObject or setLastActionDetails has run.
		return lastActionDetails;
	}

	@Override
	public XmlReader getPojofier() {
		return new XmlObjectReader();
	}

	@Override
	public String getRequestType() {
		return REQUEST_TYPE;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String getXmlRootTag() {
		return DOCS_LAST_ACTION_PAY_LOAD;
	}

	public void setLastActionDetails(
			List<LastActionDetails> lastActionDetailsList) {
		this.lastActionDetails = lastActionDetailsList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
