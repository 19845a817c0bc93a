/*
 * Implementations read an Apache HttpResponse into their own state through parseResponse.
 */
package com.zalrenex.maas360.android.webservices;

import org.apache.http.HttpResponse;

public interface ErrorResource {
	void parseResponse(HttpResponse response);
}
