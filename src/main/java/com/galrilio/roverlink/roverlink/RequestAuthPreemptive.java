package com.galrilio.roverlink.roverlink;

import ch.boye.httpclientandroidlib.HttpException;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpRequest;
import ch.boye.httpclientandroidlib.HttpRequestInterceptor;
import ch.boye.httpclientandroidlib.auth.AuthScope;
import ch.boye.httpclientandroidlib.auth.AuthState;
import ch.boye.httpclientandroidlib.auth.Credentials;
import ch.boye.httpclientandroidlib.client.CredentialsProvider;
import ch.boye.httpclientandroidlib.client.protocol.HttpClientContext;
import ch.boye.httpclientandroidlib.impl.auth.BasicScheme;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import java.io.IOException;

/**
 * An HTTP request interceptor that sets up Basic authentication for the target host before the
 * first request, so the credentials go out without waiting for a 401 challenge.
 *
 */
public class RequestAuthPreemptive implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
		HttpClientContext clientContext = HttpClientContext.adapt(context);
		AuthState authState = clientContext.getTargetAuthState();
		// A scheme already chosen (e.g. after a challenge) is left alone.
		if (authState == null || authState.getAuthScheme() != null) {
			return;
		}
		CredentialsProvider credsProvider = clientContext.getCredentialsProvider();
		HttpHost targetHost = clientContext.getTargetHost();
		if (credsProvider == null || targetHost == null) {
			return;
		}
		Credentials creds = credsProvider.getCredentials(
				new AuthScope(targetHost.getHostName(), targetHost.getPort()));
		if (creds != null) {
			// RequestTargetAuthentication, later in the chain, turns this into the header.
			authState.update(new BasicScheme(), creds);
		}
	}

}
