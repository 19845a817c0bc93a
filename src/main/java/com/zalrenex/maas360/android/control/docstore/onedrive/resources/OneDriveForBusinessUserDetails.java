/*
 * Requests the caller's user profile properties from a SharePoint-style endpoint under
 * serviceResourceId and keeps the parsed Email and odata metadata. execute builds the GET URL,
 * adds a bearer token and JSON Accept header, and passes the request with this object to
 * executeHttpClient. copyGsonObject copies the response fields from a parsed instance onto this
 * one.
 */
package com.zalrenex.maas360.android.control.docstore.onedrive.resources;

import android.net.Uri;

import unnamed.HttpGetRequest;
import unnamed.SerializedName;

public class OneDriveForBusinessUserDetails extends OneDriveResourceWebservice {
	public static final String TAG = "OneDriveForBusinessUserDetails";
	private String shareId;
	private String accessToken;
	private String serviceResourceId;

	@SerializedName("odata.metadata")
	private String odataMetadata;

	@SerializedName("odata.type")
	private String odataType;

	@SerializedName("odata.id")
	private String odataId;

	@SerializedName("odata.editLink")
	private String odataEditlink;

    @SerializedName("Email")
	private String email;

    public OneDriveForBusinessUserDetails(String shareId, String accessToken, String serviceResourceId) {
        this.shareId = shareId;
        this.accessToken = accessToken;
        this.serviceResourceId = serviceResourceId;
    }

    /**
     * Appends the path _api/SP.UserProfiles.PeopleManager/GetMyProperties to serviceResourceId and
     * adds a $SELECT query parameter so only Email is asked for; serviceResourceId must be a
     * parseable base URL.
     */
    private String buildUri() {
        String SELECTED_FIELDS = "Email";

		Uri.Builder builder = Uri.parse(serviceResourceId).buildUpon();
		builder.appendPath("_api").appendPath("SP.UserProfiles.PeopleManager").appendPath("GetMyProperties");
		builder.appendQueryParameter("$SELECT", SELECTED_FIELDS);

		return builder.build().toString();
    }

    @Override
	public <T> void copyGsonObject(T paramObject) {
        // The cast throws ClassCastException for any other type; shareId, accessToken and
        // serviceResourceId are left untouched, so only the response fields change.
        OneDriveForBusinessUserDetails resource = (OneDriveForBusinessUserDetails) paramObject;
        odataMetadata = resource.getOdataMetadata();
        odataType = resource.getOdataType();
        odataId = resource.getOdataId();
        odataEditlink = resource.getOdataEditlink();
        email = resource.getEmail();
    }

    public String getEmail() {
        return email;
    }

    public String getOdataEditlink() {
        return odataEditlink;
    }

    public String getOdataId() {
        return odataId;
    }

    public String getOdataMetadata() {
        return odataMetadata;
    }

    public String getOdataType() {
        return odataType;
    }

    public String getShareId() {
        return shareId;
    }

    @Override
    public void execute() {
        HttpGetRequest httpGet = new HttpGetRequest(buildUri());
        // The token is sent as-is after "bearer ", so a null accessToken yields the literal text
        // "bearer null".
        httpGet.addHeader("Authorization", "bearer " + accessToken);
        httpGet.addHeader("Accept", "application/json");
        executeHttpClient(httpGet, this);
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
