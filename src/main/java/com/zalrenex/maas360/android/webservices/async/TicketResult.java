package com.zalrenex.maas360.android.webservices.async;

import com.zalrenex.maas360.android.webservices.WebserviceResource;

/**
 * What an asynchronous web service call left for its ticket: the parsed resource, or the
 * exception that stopped the call.
 */
public class TicketResult<T extends WebserviceResource> {

	private T resource;

	private Exception exception;

	public T getResource() {
		return resource;
	}

	public void setResource(T resource) {
		this.resource = resource;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
