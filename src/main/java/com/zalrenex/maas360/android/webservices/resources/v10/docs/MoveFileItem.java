/*
 * Describes a request that moves a file or folder under a new parent folder. The constructor fixes
 * the item, its new parent and its type, but the user id must be set through setUserId before
 * getEndPointWithQuery builds the URL. Requests send and accept XML and expect a blank response
 * body on success. Error bodies are parsed into the Error held here, which setErrorResource can
 * replace.
 */
package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ExcludeFromGsonSerialization;
import com.zalrenex.maas360.android.webservices.resources.v10.AbstractWebserviceResource;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.usersync.errors.Error;

import com.zalrenex.maas360.android.webservices.ErrorResource;
import com.zalrenex.maas360.android.webservices.WebserviceQuery;
import com.zalrenex.maas360.android.webservices.AuthToken;

public class MoveFileItem extends AbstractWebserviceResource {

	private String fileItemId;
	private String newParentId;
	/**
	 * Starts as an empty Error created in the constructor, so getErrorResource returns an object
	 * until it is replaced.
	 */
	@ExcludeFromGsonSerialization
	private Error error;
	private String itemType;
	private String userId;

	private static final String MOVE = "move";
	private static final String REQUEST_TYPE = "MOVFIT";

	/**
	 * 
	 * @param fileItemId
	 * 			- Id of the item which will be moved
	 * @param newParentId
	 *            - New parent fileItem id under which we have to move this file
	 *            item
	 * @param itemType
	 *            - "DIR" for a folder, otherwise a file
	 */
	public MoveFileItem(String fileItemId, String newParentId, String itemType) {
		this.fileItemId = fileItemId;
		this.itemType = itemType;
		this.newParentId = newParentId;

		this.error = new Error();
	}

	/**
	 * Example: endpoint E, billing id B, user U, item I, parent P and type DIR give
	 * E/doc-apis/docs/1.0/customers/B/users/U/folders/I/move/P; any other type, including null or
	 * lowercase dir, uses files instead of folders.
	 */
	private String buildRequestUrl(String endPoint, String itemType) {
		StringBuilder sb = new StringBuilder();
		// A user id that was never set appends the text null here, since StringBuilder writes null
		// strings that way.
		sb.append(endPoint).append("/")
				.append("doc-apis/docs/1.0/customers").append("/")
				.append(this.getBillingId()).append("/")
				.append("users").append("/").append(this.userId).append("/");
		if("DIR".equals(itemType)) {
			sb.append("folders");
		}
		else {
			sb.append("files");
		}
		sb.append("/").append(this.fileItemId).append("/").append(MOVE).append("/").append(this.newParentId);
		return sb.toString();
	}

	/*
	 * @see AbstractWebserviceResource#getAcceptsHeader()
	 */
	@Override
	public String getAcceptsHeader() {
		return "application/xml";
	}

	/*
	 * @see AbstractWebserviceResource#getAuthToken()
	 */
	@Override
	public AuthToken getAuthToken() {
		return this.authTokenManager.retrieveDeviceAuthToken();
	}

	/*
	 * @see AbstractWebserviceResource#getContentTypeHeader()
	 */
	@Override
	public String getContentTypeHeader() {
		return "application/xml";
	}

	/*
	 * @see AbstractWebserviceResource#getEndPointWithQuery()
	 */
	@Override
	public String getEndPointWithQuery(String endPoint, WebserviceQuery requestQuery) {
		return buildRequestUrl(endPoint, this.itemType);
	}

	/*
	 * @see AbstractWebserviceResource#getErrorResource()
	 */
	@Override
	public ErrorResource getErrorResource() {
		return this.error;
	}

	public String getFileItemId() {
		return fileItemId;
	}

	public String getItemType() {
		return itemType;
	}

	public String getNewParentId() {
		return newParentId;
	}

	/*
	 * @see AbstractWebserviceResource#getRequestType()
	 */
	@Override
	public String getRequestType() {
		return REQUEST_TYPE;
	}

	public String getUserId() {
		return userId;
	}
	/*
	 * @see AbstractWebserviceResource#hasPlainBlankResponse()
	 */
	@Override
	public boolean hasPlainBlankResponse() {
		return true;
	}

	/*
	 * @see AbstractWebserviceResource#setErrorResource(ErrorResource)
	 */
	@Override
	public void setErrorResource(ErrorResource errorResource) {
		// The cast means any ErrorResource that is not this package's Error throws
		// ClassCastException.
		this.error = (Error) errorResource;
	}

	public void setFileItemID(String fileItemID) {
		this.fileItemId = fileItemID;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setNewParentId(String newParentId) {
		this.newParentId = newParentId;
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
