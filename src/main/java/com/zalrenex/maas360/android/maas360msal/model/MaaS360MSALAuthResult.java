package com.zalrenex.maas360.android.maas360msal.model;

import com.microsoft.identity.client.IAuthenticationResult;

/**
 * The outcome of an MSAL token request: the result on success, or the exception on failure.
 */
public class MaaS360MSALAuthResult {

	private final IAuthenticationResult result;

	private final Exception exception;

	public MaaS360MSALAuthResult(IAuthenticationResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public IAuthenticationResult getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}
}
