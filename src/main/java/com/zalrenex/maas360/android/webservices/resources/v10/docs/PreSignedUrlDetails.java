/*
 * Requests a pre-signed URL for one file and operation, and holds the URL, name and id that come
 * back. The constructor fixes the billing id, user, file and operation; calling setShareId before
 * the request adds a shareId query to the URL. After parsing, copyGsonObject copies the response
 * fields in while keeping this instance's choice about the share query.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error;

import com.zalrenex.maas360.android.webservices.ErrorResource;
import unnamed.XmlReader;
import unnamed.XmlObjectReader;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import unnamed.ModelBase;
import com.zalrenex.maas360.android.webservices.AuthToken;

public class PreSignedUrlDetails extends AbstractWebserviceResource {

	private static final String PRE_SIGNED_URL_DETAILS = "PreSignedUrlDetails";
	private static final String REQUEST_TYPE = "FILPSU";
	/**
	 * Turned on only by setShareId and kept as it was across copyGsonObject; it decides whether
	 * the shareId query is appended.
	 */
	private boolean addQueryParam;
	private String userId;
	private String shareId;
	private String operation;

	@ExcludeFromGsonSerialization
	private com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error error;

	/**
	 * fileId forms part of the URL; name is filled only by setName, including the call from
	 * copyGsonObject.
	 */
	private String name, fileId;

	private String preSignedUrl;

	/**
	 * Gson reads this from the response key id.
	 */
	@com.google.gson.annotations.SerializedName("id")
	private String identifier;


	public PreSignedUrlDetails(String billingId, String userId, String fileId, String operation) {
		super();
		this.setBillingId(billingId);
		this.userId = userId;
		this.fileId = fileId;
		this.operation = operation;
		this.error = new Error();
		transmissionChannel = ModelBase.TransmissionChannel.JSON;
	}

	/**
	 * @see AbstractWebserviceResource#copyGsonObject()
	 */
	@Override
	public <T> void copyGsonObject(T object) {
		super.copyGsonObject(object);
		final PreSignedUrlDetails other = (PreSignedUrlDetails) object;
		// setShareId below always turns addQueryParam on, so the flag is saved first and restored
		// afterwards, leaving the URL shape as it was before the response was copied.
		final boolean hadShareId = addQueryParam;
		setFileId(other.getFileId());
		setIdentifier(other.getIdentifier());
		setName(other.getName());
		setOperation(other.getOperation());
		setPreSignedUrl(other.getPreSignedUrl());
		setShareId(other.getShareId());
		addQueryParam = hadShareId;
	}

	/*
	 * @see AbstractWebserviceResource#getAuthToken()
	 */
	@Override
	public AuthToken getAuthToken() {
		return this.authTokenManager.retrieveDeviceAuthToken();
	}

	/*
	 * @see AbstractWebserviceResource#getEndPointWithQuery()
	 */
	@Override
	public String getEndPointWithQuery(String endPoint, WebserviceQuery requestQuery) {
		// Example: endpoint E, billing id B, user U, file F and operation OP give
		// E/doc-apis/docs/1.0/customers/B/users/U/files/F/presignedURL/OP; after setShareId(S) the
		// same URL is followed by ?shareId=S. The request query argument is not used.
		StringBuilder sb = new StringBuilder();
		sb.append(endPoint).append("/")
				.append("doc-apis/docs/1.0/customers").append("/")
				.append(this.getBillingId()).append("/")
				.append("users").append("/").append(userId)
				.append("/").append("files").append("/")
				.append(fileId).append("/").append("presignedURL").append("/")
				.append(operation);

		String endPointWithQuery = sb.toString();
		if(addQueryParam) {
			// Appending to the same builder extends the base URL built above.
			sb = sb.append("?").append("shareId").append("=").append(shareId);
			endPointWithQuery = sb.toString();
		}

		return endPointWithQuery;
	}

	/*
	 * @see AbstractWebserviceResource#getErrorResource()
	 */
	@Override
	public ErrorResource getErrorResource() {
		return this.error;
	}

	public String getFileId() {
		return fileId;
	}

	/**
	 * The getters for response fields turn null into an empty string, while getFileId and
	 * getUserId return the raw value.
	 */
	public String getIdentifier() {
		return identifier == null ? "" : identifier;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getOperation() {
		return operation == null ? "" : operation;
	}

	/*
	 * @see AbstractWebserviceResource#getPojofier()
	 */
	@Override
	public XmlReader getPojofier() {
		return new XmlObjectReader();
	}

	public String getPreSignedUrl() {
		return preSignedUrl == null ? "" : preSignedUrl;
	}

	/*
	 * @see AbstractWebserviceResource#getRequestType()
	 */
	@Override
	public String getRequestType() {
		return REQUEST_TYPE;
	}

	public String getShareId() {
		return shareId == null ? "" : shareId;
	}

	public String getUserId() {
		return userId;
	}


	@Override
	public String getXmlRootTag() {
		return PRE_SIGNED_URL_DETAILS;

	}

	/*
	 * @see
	 * AbstractWebserviceResource#setErrorResource(ErrorResource
	 * )
	 */
	@Override
	public void setErrorResource(ErrorResource errorResource) {
		this.error = (Error) errorResource;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setPreSignedUrl(String preSignedUrl) {
		this.preSignedUrl = preSignedUrl;
	}

	/**
	 * Any call, even with null, marks the request to carry a shareId query.
	 */
	public void setShareId(String shareId) {
		this.shareId = shareId;
		addQueryParam = true;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/*
	 * @see AbstractWebserviceResource#shouldParseErrorResource()
	 */
	@Override
	public boolean shouldParseErrorResource() {
		return true;
	}

}
