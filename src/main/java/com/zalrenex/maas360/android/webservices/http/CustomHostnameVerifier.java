package com.zalrenex.maas360.android.webservices.http;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

/**
 * Host name check for the MaaS360 web service connections: the host must match the certificate's
 * common name or one of its subject alternative names, where a wildcard stands for any one label.
 */
public class CustomHostnameVerifier extends AbstractVerifier {

	@Override
	public final void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
		verify(host, cns, subjectAlts, false);
	}

	@Override
	public final String toString() {
		return "CUSTOM";
	}
}
