package com.zalrenex.maas360.android.maas360msal.model;

/**
 * A service found through Microsoft Graph discovery (OneDrive or SharePoint): the resource id to
 * ask tokens for, the service's endpoint, and the signed-in user. When discovery failed, only the
 * exception (and the user) is set.
 */
public class MaaS360MSALResource {

	private final String resourceId;

	private final String endPointUri;

	private final String emailId;

	private final Exception exception;

	public MaaS360MSALResource(String resourceId, String endPointUri, String emailId, Exception exception) {
		this.resourceId = resourceId;
		this.endPointUri = endPointUri;
		this.emailId = emailId;
		this.exception = exception;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getEndPointUri() {
		return endPointUri;
	}

	public String getEmailId() {
		return emailId;
	}

	public Exception getException() {
		return exception;
	}
}
