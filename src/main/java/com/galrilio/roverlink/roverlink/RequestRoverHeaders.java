/*
 * Sets the User-Agent header on each outgoing request from the DeviceContext that RLHttpClient
 * stores in the request context under "rl.device-context", replacing any value already set.
 * Without that attribute the request goes out unchanged and only a debug line is logged.
 */
package com.galrilio.roverlink.roverlink;

import android.util.Log;

import ch.boye.httpclientandroidlib.HttpException;
import ch.boye.httpclientandroidlib.HttpRequest;
import ch.boye.httpclientandroidlib.HttpRequestInterceptor;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

import java.io.IOException;

/**
 * An HTTP request interceptor that adds Rover-specific headers to outgoing requests.
 * 
 *
 */
public class RequestRoverHeaders implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {

		DeviceContext deviceContext = 
				(DeviceContext) context.getAttribute("rl.device-context");
		if (deviceContext != null) {
			request.setHeader("User-Agent", deviceContext.getUserAgent());
		} else {
			Log.d("RoverLinkSample", "No device context; can't set Rover headers");
		}
		
	}

}
