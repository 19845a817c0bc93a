/*
 * Downloads over java.net.HttpURLConnection, which exists only once connect runs, so the redirect
 * flag and request headers are buffered in fields and applied on each connection. connect sends
 * the request and caches the status code and message. It follows 301 and 302 responses itself by
 * rewriting url and reconnecting, so getRequestUrl reports the last URL requested.
 */
package com.zalrenex.maas360.android.downloads.binders;

import com.zalrenex.maas360.util.Maas360Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class PublicDownloadConnection implements IDownloadConnection {
	private static final String LOG_TAG = PublicDownloadConnection.class
			.getSimpleName();
	private String url;
	private HttpURLConnection urlConnection = null;
	private int responseCode;
	private String responseMessage;
	private boolean shouldSetInstanceRedirects;
	private HashMap<String, String> requestPropsToSet = new HashMap<String, String>();
	private int redirectCount = 0;

	@Override
	public void initWithParams(String url, String[] params) {
		this.url = url;
	}

	@Override
	public String[] getParams() {
		return new String[0];
	}

	@Override
	public void connect() throws IOException {
		URL url = new URL(this.url);
		urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setInstanceFollowRedirects(shouldSetInstanceRedirects);
		urlConnection.setConnectTimeout(30000);
		urlConnection.setReadTimeout(30000);
		// Replaying the stored headers here means every redirected request carries them too.
		for (String key : requestPropsToSet.keySet()) {
			urlConnection.addRequestProperty(key, requestPropsToSet.get(key));
		}
		responseCode = urlConnection.getResponseCode();
		responseMessage = urlConnection.getResponseMessage();

		// Follow redirects manually, up to a limited number of hops
		if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM)) {

			// redirectCount starts at zero and rises once per hop, so at most four redirects are
			// followed; after that, the 3xx code and message stay as the result.
			if (redirectCount > 3) {
				Maas360Logger.e(LOG_TAG, "Exceeded Max redirects; giving up");
			} else {
				String location = urlConnection.getHeaderField("Location");
				if (location == null) {
					Maas360Logger.e(LOG_TAG, "Redirect without Location header; giving up");
					return;
				}
				this.url = new URL(urlConnection.getURL(), location).toString();
				redirectCount++;
				// The old connection is closed before the recursive call opens a new one for the
				// new URL.
				disconnect();
				connect();
			}
		}
	}

	@Override
	public boolean shouldFollowRedirects() {
		return true;
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
		shouldSetInstanceRedirects = followRedirect;
	}

	@Override
	public void addRequestProperty(String name, String value) {
		requestPropsToSet.put(name, value);
	}

	@Override
	public int getResponseCode() throws IOException {
		return responseCode;
	}

	@Override
	public String getHeaderField(String key) {
		return urlConnection.getHeaderField(key);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return urlConnection.getInputStream();
	}

	@Override
	public String getResponseMessage() {
		return responseMessage;
	}

	@Override
	public void disconnect() throws IOException {
		urlConnection.disconnect();
	}

	@Override
	public String getRequestUrl() {
		return url;
	}

}
