/*
 * Performs an HTTP GET download with HTTP Basic credentials through the Apache HttpClient. Callers
 * must run initWithParams first, because it creates the client and the request that every later
 * method uses. Headers and the redirect flag are then applied to those objects, connect executes
 * the request and stores the response, and the response getters read that stored response.
 * disconnect shuts the client down and clears the client and request, so initWithParams must run
 * again before the object is reused.
 */
package com.zalrenex.maas360.android.downloads.binders;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;

public class BasicAuthDownloadConnection implements IDownloadConnection {
	private HttpClient httpClient = null;
	private HttpGet httpGet = null;
	private HttpResponse response = null;
	private String url;
	String username = null;
	String password = null;

	public BasicAuthDownloadConnection() {

	}

	public BasicAuthDownloadConnection(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	public void initWithParams(String url, String[] params) {
		this.url = url;
		// Credentials come from params only when it holds exactly two entries, username then
		// password, which is the order getParams returns; any other length keeps the values given
		// to the constructor.
		if (params.length == 2) {
			this.username = params[0];
			this.password = params[1];
		}
		httpClient = new DefaultHttpClient();
		httpGet = new HttpGet(url);
	}

	@Override
	public String[] getParams() {
		// Passing this array back to initWithParams rebuilds a connection with the same
		// credentials.
		return new String[] { username, password };
	}

	@Override
	public void connect() throws IOException {
		HttpParams httpParams = httpClient.getParams();
		httpParams.setIntParameter("http.socket.timeout", 30000);
		httpParams.setIntParameter("http.connection.timeout", 30000);

		URL urlObj = new URL(url);
		// URL.getPort returns -1 when the URL has no explicit port, and AuthScope treats -1 as any
		// port on that host.
		AuthScope scope = new AuthScope(urlObj.getHost(), urlObj.getPort());
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(
				this.username, this.password);
		CredentialsProvider cp = new BasicCredentialsProvider();
		cp.setCredentials(scope, creds); // Prime a provider with the
											// credentials

		BasicHttpContext customContext = new BasicHttpContext();
		// The provider goes into a per-request context rather than onto the client, so the
		// credentials apply only to this execution.
		customContext.setAttribute("http.auth.credentials-provider", cp);
		response = httpClient.execute(httpGet, customContext);
	}

	@Override
	public boolean shouldFollowRedirects() {
		return false;
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirect) throws IOException {
		// Needs initWithParams first, since httpClient is null before it.
		httpClient.getParams().setBooleanParameter(
				"http.protocol.handle-redirects", followRedirect);
	}

	@Override
	public void addRequestProperty(String name, String value) {
		// setHeader replaces any header already set under the same name.
		httpGet.setHeader(name, value);
	}

	@Override
	public int getResponseCode() throws IOException {
		return response.getStatusLine().getStatusCode();
	}

	@Override
	public String getHeaderField(String key) {
		Header h = response.getFirstHeader(key);
		return h != null ? h.getValue() : null;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return response.getEntity().getContent();
	}

	@Override
	public String getResponseMessage() {
		return response.getStatusLine().getReasonPhrase();
	}

	@Override
	public void disconnect() throws IOException {
		httpClient.getConnectionManager().shutdown();
		httpClient = null;
		httpGet = null;
	}

	@Override
	public String getRequestUrl() {
		return url;
	}

}
