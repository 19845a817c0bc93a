/*
 * Requests the current user's info from the docs service and holds the CDN credentials and
 * customer-specific data it returns. Requests go over JSON with a device auth token and two fixed
 * GET headers, and an XML reader keyed on the UserDataView root tag is offered for XML parsing.
 * After Gson fills a copy, copyGsonObject takes that copy's cdn_credentials text, strips the
 * escaped quotes and parses it into docCdnCredentials.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonDeSerialization;
import com.zalrenex.maas360.android.webservices.annotations.ListSerializationWithoutParent;
import com.zalrenex.maas360.android.webservices.annotations.SerializedName;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import unnamed.XmlReader;
import unnamed.XmlObjectReader;
import unnamed.JsonFieldName;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.AuthToken;

public class UserDataView extends AbstractWebserviceResource {

    private static final String REQUEST_TYPE = "USRINF";
    private static final String USER_DATA_VIEW = "UserDataView";

    @JsonFieldName("cdnCredentials")
    @SerializedName("cdnCredentials")
    private DocCDNCredentials docCdnCredentials;
    /**
     * Credentials can also arrive as escaped JSON text under "cdn_credentials". copyGsonObject
     * parses that text into docCdnCredentials and overwrites any object value already there.
     */
    @JsonFieldName("cdn_credentials")
    private String cdnCredentialsString;
    @ExcludeFromGsonDeSerialization
    @ListSerializationWithoutParent
    @SerializedName("customerSpecificData")
    private CustomerSpecificData customerSpecificData;

    public UserDataView() {
        super();
        this.transmissionChannel = ModelBase.TransmissionChannel.JSON;
    }

    @Override public String getRequestType() {
        return REQUEST_TYPE;
    }

    /**
     * Produces base + /doc-apis/docs/1.0/customers/B/user/userInfo, followed by "?" and the built
     * query string when a query is given. A null query adds no "?".
     */
    @Override
    public String getEndPointWithQuery(String baseUrl, WebserviceQuery query) {
        baseUrl += "/doc-apis/docs/1.0/customers/" + getBillingId() + "/user/userInfo";
        if (query != null) {
            baseUrl += "?";
            baseUrl += query.buildQueryString();
        }
        return baseUrl;
    }

    @Override public Map<String, String> getExtraGETRequestHeaders() {
        Map<String, String> extraGetRequestHeaders = new HashMap<String, String>();
        extraGetRequestHeaders.put("WSClient", "DEVICE");
        extraGetRequestHeaders.put("platformId", "5");
        return extraGetRequestHeaders;
    }

    @Override
    public XmlReader getPojofier() {
        return new XmlObjectReader();
    }

    @Override
    public String getXmlRootTag() {
        return USER_DATA_VIEW;
    }

    public CustomerSpecificData getCustomerSpecificData() {
        return customerSpecificData;
    }

    public DocCDNCredentials getDocCdnCredentials() {
        return docCdnCredentials;
    }

    public void setCustomerSpecificData(CustomerSpecificData customerSpecificData) {
        this.customerSpecificData = customerSpecificData;
    }

    public void setDocCdnCredentials(DocCDNCredentials docCdnCredentials) {
        this.docCdnCredentials = docCdnCredentials;
    }

    /**
     * Uses the device auth token held by authTokenManager.
     */
    @Override public AuthToken getAuthToken() {
        return this.authTokenManager.retrieveDeviceAuthToken();
    }

    /**
     * Copies the parsed model's fields through the superclass, then parses its cdn_credentials
     * text. The other model must be a UserDataView with a non-null string there, because both the
     * cast and replaceAll depend on it.
     */
    @Override public <T> void copyGsonObject(T anotherModel) {
        super.copyGsonObject(anotherModel);
        UserDataView userDataView = (UserDataView) anotherModel;
        // Remove the unwanted escape characters before the double quotes
        setCdnCredentialsString(userDataView.cdnCredentialsString);
    }

    private void setCdnCredentialsString(String cdnCredentialsString) {
        this.cdnCredentialsString = cdnCredentialsString;
        // The regex matches a backslash followed by a quote and keeps only the quote, so
        // {\"k\":\"v\"} becomes {"k":"v"}, which Gson can then read.
        this.cdnCredentialsString = this.cdnCredentialsString.replaceAll("\\\\\"", "\"");
        Gson gson = new Gson();
        docCdnCredentials = gson.fromJson(this.cdnCredentialsString, DocCDNCredentials.class);
    }
}
