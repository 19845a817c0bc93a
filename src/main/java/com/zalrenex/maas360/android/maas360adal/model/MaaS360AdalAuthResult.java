package com.zalrenex.maas360.android.maas360adal.model;

import com.microsoft.aad.adal.AuthenticationResult;

/**
 * The outcome of an ADAL token request: the result on success, or the exception on failure.
 */
public class MaaS360AdalAuthResult {

	private final AuthenticationResult result;

	private final Exception exception;

	public MaaS360AdalAuthResult(AuthenticationResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public AuthenticationResult getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}
}
