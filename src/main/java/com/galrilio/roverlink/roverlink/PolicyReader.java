/*
 * Fetches the gateway's policy document on a background thread; params must hold the gateway URI,
 * the username and the password, in that order. It sends an authenticated GET for the /policies
 * path on the gateway's host, routed through the local microproxy host and port that RoverLink
 * holds. The response's content type decides whether the PolicyResult gets a parsed PolicyContent
 * or a RoverError. Failures are recorded as an empty RoverError, and the connection manager is
 * shut down in every case.
 */
package com.galrilio.roverlink.roverlink;

import android.os.AsyncTask;
import android.util.Log;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.conn.params.ConnRoutePNames;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Asynchronously retrieves the policy content and returns it
 * as the result of the AsyncTask.
 *
 */
public class PolicyReader extends AsyncTask<String,Void,PolicyResult> {
	
	public static String TAG = "PolicyReader";
	
	// The result of the async task
	private PolicyResult result = new PolicyResult();
	
	@Override
	protected PolicyResult doInBackground(String... params) {
		URI gatewayUri;
		try {
			gatewayUri = new URI(params[0]);
		} catch (URISyntaxException e) {
			setExceptionError(e);
			return result;
		}
		
		String username = params[1];
		String password = params[2];
		RLHttpClient client = null;
		try {
			client = new RLHttpClient();
			client.log.enableDebug(true);
			client.setCredentials(new UsernamePasswordCredentials(username, password));
			// An absolute path replaces the gateway URI's whole path, so a gateway at /app/login
			// still fetches /policies on the same host.
			URI policyUri = gatewayUri.resolve("/policies");
			HttpGet request = new HttpGet(policyUri);
			HttpHost httpproxy = new HttpHost(RoverLink.getProxyServer(),  RoverLink.getProxyPort(), "http");
			request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpproxy);
			RLLog.debug("Retrieving gateway policy");
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			// A response without a Content-Type header yields an empty string, which takes the
			// policy branch below.
			String ct = entity.getContentType() != null ? entity.getContentType().getValue() : "";
			// Drops parameters, so "application/vnd.galrilio.error+xml; charset=utf-8" compares
			// as the bare type.
			ct = ct.split(";")[0].trim();
			if (ct.equals(RoverError.classMimeType)) {
				RLLog.debug("Could not get gateway policy");
				RoverError error = new RoverError(entity.getContent());
				result.setError(error);
				RLLog.debug("Unable to get gateway policy - "+error.getMessage());
			} else {
				result.setPolicies(new PolicyContent(entity.getContent()));
				RLLog.debug("Gateway policy established");
			}
			// Reads any remaining body so the pooled connection can be released before shutdown.
			EntityUtils.consume(entity);
		} catch (IllegalStateException e) {
			setExceptionError(e);
		} catch (IOException e) {
			e.printStackTrace();
			setExceptionError(e);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		
		return result;
	}
	
	/**
	 * Records a RoverError with no fields set, so callers see that the fetch failed but get no
	 * code or message.
	 */
	private void setExceptionError(Exception e) {
		result.setError(new RoverError());
	}
			
	@Override
	protected void onPostExecute(PolicyResult policyResult) {
		// Runs on the UI thread after doInBackground and only logs the outcome; callers must
		// obtain the result from the task themselves.
		Log.d(TAG, "Policy reader result: "+policyResult.toString());
	}
}
