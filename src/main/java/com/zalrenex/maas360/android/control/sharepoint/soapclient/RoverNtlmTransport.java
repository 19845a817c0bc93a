/*
 * Sends SOAP posts and file downloads through the RoverLink HTTP proxy, using username/password
 * credentials on one shared RLHttpClient. call posts the envelope, maps error statuses to
 * exceptions, buffers the body in memory and parses it into the envelope. downloadFile executes a
 * GET and hands back the open response. dummyFirstIntSPRequest sends a GET and discards the
 * result.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapclient;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.zalrenex.maas360.util.Maas360Logger;
import com.galrilio.roverlink.roverlink.RLHttpClient;
import com.galrilio.roverlink.roverlink.RoverLink;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import unnamed.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class RoverNtlmTransport extends NtlmTransport {

	private static final String TAG = RoverNtlmTransport.class.getSimpleName();
	/**
	 * Every request on this transport shares this one client. Each request sets the credentials
	 * again, so the latest user and password win.
	 */
	private RLHttpClient roverHttpClient = new RLHttpClient();

	@SuppressWarnings("rawtypes")
	@Override
	public List call(String soapAction, SoapEnvelope envelope, List headers) throws NetworkCommunicationException, ResourceForbiddenException,
			XmlPullParserException, IOException {
		HttpPost httppost = new HttpPost(urlString);
		setHeaders(soapAction, envelope, httppost, headers);

		roverHttpClient.setCredentials(new UsernamePasswordCredentials(user, password));

		HttpParams httpParameters = new BasicHttpParams();

		roverHttpClient.setParams(httpParameters);

		HttpHost httpproxy = new HttpHost(RoverLink.getProxyServer(), RoverLink.getProxyPort(), "http");
		// The RoverLink proxy is set as the default route on the request itself, not on the
		// client.
		httppost.getParams().setParameter("http.route.default-proxy", httpproxy);
		HttpResponse resp = null;
		// Any exception, including runtime ones, is logged and rethrown as
		// NetworkCommunicationException without its cause.
		try {
			resp = roverHttpClient.execute(httppost);
		} catch (Exception e) {
			Maas360Logger.e(TAG, "Exception while executing request ", e);
			throw new NetworkCommunicationException();
		}

		HttpEntity respEntity = resp.getEntity();

		int statusCode = resp.getStatusLine().getStatusCode();
		Maas360Logger.i(TAG, "Request completed with code : " + statusCode);
		// A 403 is checked before the generic status check so it gets its own exception. The
		// entity is consumed first to release the connection.
		if (statusCode == 403) {
			EntityUtils.consume(respEntity);
			throw new ResourceForbiddenException();
		}

		// Other error statuses surface from checkNetworkCommunicationErrors as runtime exceptions,
		// and the body is consumed before rethrowing.
		try {
			checkNetworkCommunicationErrors(statusCode);
		} catch (RuntimeException e) {
			EntityUtils.consume(respEntity);
			throw e;
		}

		// The whole body is buffered in memory. If reading fails, the helper returns null and call
		// returns null without parsing.
		InputStream is = respEntity.getContent();
		is = getInputStream(is);

		if (is != null) {
			if (logTofile) {
				logToFile(is);
			}
			parseResponse(envelope, is);
			if (resp != null) {
				// On success, the response headers come back as a fixed-size list.
				return Arrays.asList(resp.getAllHeaders());
			}
		}
		return null;
	}

	/**
	 * Reads the network response fully into an in-memory stream.
	 * 
	 * @param is the response stream
	 * @return a stream over the read content
	 */
	private InputStream getInputStream(InputStream is) {
		// Reads until end of stream. Bytes are kept exactly as received.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Copies the body in blocks of up to 1024 bytes. For example, a 2500-byte body may take
		// reads of 1024, 1024 and 452 bytes before -1.
		byte[] block = new byte[1024];
		int length = 0;
		try {
			while ((length = is.read(block)) != -1) {
				bos.write(block, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());

		return bais;
	}

	@Override
	public DefaultHttpClient getHttpClient() {
		return roverHttpClient;
	}

	@Override
	public HttpResponse downloadFile() throws IOException

	{
		getHttpGet().setHeader("User-Agent", "ksoap2-android/2.6.0+");
		roverHttpClient.setCredentials(new UsernamePasswordCredentials(user, password));
		HttpHost httpproxy = new HttpHost(RoverLink.getProxyServer(), RoverLink.getProxyPort(), "http");
		getHttpGet().getParams().setParameter("http.route.default-proxy", httpproxy);
		HttpResponse resp = roverHttpClient.execute(getHttpGet());

		StatusLine statusLine = resp.getStatusLine();

		// Here a 401 gets its own AuthorizationException, and the entity is consumed first.
		if (statusLine.getStatusCode() == 401) {
			EntityUtils.consume(resp.getEntity());
			throw new AuthorizationException();
		}

		try {
			checkNetworkCommunicationErrors(statusLine.getStatusCode());
		} catch (RuntimeException e) {
			EntityUtils.consume(resp.getEntity());
			throw e;
		}
		// The entity is left open, so the caller must read or consume it.
		return resp;
	}

	/**
	 * Sends one GET with the given credentials through the proxy and discards the body. Protocol
	 * and I/O failures are only logged, never thrown.
	 */
	public void dummyFirstIntSPRequest(String url, String username, String password) {
		roverHttpClient.setCredentials(new UsernamePasswordCredentials(username, password));
		HttpGet request = new HttpGet(url.toString());
		HttpHost proxy = new HttpHost(RoverLink.getProxyServer(), RoverLink.getProxyPort(), "http");
		request.getParams().setParameter("http.route.default-proxy", proxy);

		try {
			HttpResponse dummyResp = roverHttpClient.execute(request);
			EntityUtils.consume(dummyResp.getEntity());
		} catch (ClientProtocolException cpe) {
			Maas360Logger.e(TAG, "Rover request failed with exception : " + cpe);
		} catch (IOException ioe) {
			Maas360Logger.e(TAG, "Rover request failed with exception : " + ioe);
		}

		Maas360Logger.i(TAG, "Dummy internal sharepoint request successful ");
	}

}
